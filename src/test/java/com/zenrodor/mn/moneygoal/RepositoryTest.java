/*
 * Tests for the goal and credit repositories, run against the database that TestSupport opens
 * before each test. Goals and credits are stored through TestSupport, then read back through
 * reload so each assertion sees what the database holds rather than the object in memory. They
 * cover how a goal's situation and reached value follow its credits, removal of a goal's credits,
 * per-goal numbering of credits, monthly totals and the means per day and per month.
 */
package com.zenrodor.mn.moneygoal;

import static com.zenrodor.mn.moneygoal.TestSupport.day;
import static com.zenrodor.mn.moneygoal.TestSupport.storeCredit;
import static com.zenrodor.mn.moneygoal.TestSupport.storeGoal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.RepositoryItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoalMonth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The repositories' rules for goals and credits, through the real DataBase. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private final RepositoryGoal repositoryGoal = new RepositoryGoal();
    private final RepositoryItemGoal repositoryItemGoal = new RepositoryItemGoal();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private Goal reload(Goal goal) {
        return repositoryGoal.getGoal(goal.getIdGoal());
    }

    @Test
    public void situationFollowsTheCreditsAndASuspendedGoalKeepsIt() {
        // 60 of 100 keeps the goal ENABLED; another 50 brings it to 110, so it becomes ACHIEVED
        // and its reached date is that of the credit that crossed the value, day(-1).
        Goal goal = storeGoal("Bike", 100, day(-5));
        storeCredit(goal, 60, day(-2), "a");
        assertEquals(Goal.ENABLED, reload(goal).getSituation());

        ItemGoal last = storeCredit(goal, 50, day(-1), "b");
        goal = reload(goal);
        assertEquals(Goal.ACHIEVED, goal.getSituation());
        assertEquals(110, goal.getVlReached(), 0.001);
        assertEquals(day(-1), goal.getDtReached());

        // A higher goal value puts it back under.
        goal.setVlGoal(200);
        repositoryGoal.save(goal);
        assertEquals(Goal.ENABLED, reload(goal).getSituation());
        // The value goes back to 100 so the credit removal below starts from an achieved goal.
        goal.setVlGoal(100);
        repositoryGoal.save(goal);

        // The list comes newest first, so index 0 is the credit "b" just stored; its item number
        // is copied onto last so remove() finds that row. Removing it leaves 60 of 100.
        last.setItem(repositoryItemGoal.getItemGoals(goal).get(0).getItem());
        repositoryItemGoal.remove(last);
        goal = reload(goal);
        assertEquals(Goal.ENABLED, goal.getSituation());
        assertNull(goal.getDtReached());

        // While suspended, reaching the value still sets the reached date, but the situation stays
        // SUSPENDED until resumeGoal turns it into ACHIEVED.
        repositoryGoal.suspendGoal(goal);
        storeCredit(goal, 40, day(0), "c");
        goal = reload(goal);
        assertEquals(Goal.SUSPENDED, goal.getSituation());
        assertEquals(day(0), goal.getDtReached());
        repositoryGoal.resumeGoal(goal);
        assertEquals(Goal.ACHIEVED, reload(goal).getSituation());
    }

    @Test
    public void removingAGoalRemovesItsCreditsOnly() {
        Goal goal = storeGoal("Bike", 100, day(0));
        Goal other = storeGoal("Car", 100, day(0));
        storeCredit(goal, 10, day(0), "a");
        storeCredit(other, 10, day(0), "b");

        repositoryGoal.remove(goal);
        // Reading a removed goal gives back a goal with id -1.
        assertEquals(-1, reload(goal).getIdGoal());
        assertTrue(repositoryItemGoal.getItemGoals(goal).isEmpty());
        assertEquals(1, repositoryItemGoal.getItemGoals(other).size());
    }

    @Test
    public void creditsAreNumberedPerGoal() {
        Goal goal = storeGoal("Bike", 100, day(0));
        Goal other = storeGoal("Car", 100, day(0));
        storeCredit(goal, 10, day(0), "a");
        storeCredit(goal, 10, day(0), "b");
        storeCredit(other, 10, day(0), "c");

        // Items come highest number first, so the second credit is one above the first; the other
        // goal's first credit gets the same number as this goal's first.
        List<ItemGoal> items = repositoryItemGoal.getItemGoals(goal);
        int first = items.get(1).getItem();
        assertEquals(first + 1, items.get(0).getItem());
        assertEquals(first, repositoryItemGoal.getItemGoals(other).get(0).getItem());
    }

    @Test
    public void monthlyTotalsAreGroupedByMonthNewestFirst() {
        Goal goal = storeGoal("Bike", 1000, day(0));
        // January holds 100 + 50 = 150 and February 30, listed newest first with 1-based months;
        // the expected 5 per day is 150 / 30.
        storeCredit(goal, 100, new GregorianCalendar(2026, Calendar.JANUARY, 10).getTime(), "a");
        storeCredit(goal, 50, new GregorianCalendar(2026, Calendar.JANUARY, 31).getTime(), "b");
        storeCredit(goal, 30, new GregorianCalendar(2026, Calendar.FEBRUARY, 1).getTime(), "c");

        List<ItemGoalMonth> months = repositoryItemGoal.getItemGoalsByMonth(goal);
        assertEquals(2, months.size());
        assertEquals(2, months.get(0).getMonth());
        assertEquals(30, months.get(0).getVlMonth(), 0.001);
        assertEquals(1, months.get(1).getMonth());
        assertEquals(2026, months.get(1).getYear());
        assertEquals(150, months.get(1).getVlMonth(), 0.001);
        assertEquals(5, months.get(1).getVlAverageDay(), 0.001);
    }

    @Test
    public void meansCountDaysAndMonthsFromTheEarlierOfCreationAndFirstCredit() {
        // 44 days since creation, plus today: 45 days, 2 months.
        Goal goal = storeGoal("Bike", 2000, day(-44));
        // 900 over 45 days is 20 per day, and over 2 months 450; index 0 holds the per-day mean,
        // index 1 the per-month one.
        storeCredit(goal, 900, day(0), "a");
        List<Double> means = new ArrayList<>();
        repositoryGoal.getMeanDayMonth(reload(goal), means);
        assertEquals(20, means.get(0), 0.001);
        assertEquals(450, means.get(1), 0.001);

        // A credit dated before the goal was created: 30 days from that credit, 1 month.
        Goal late = storeGoal("Car", 2000, day(0));
        storeCredit(late, 300, day(-29), "b");
        // The list is reused, so it is emptied before the second goal's means are read: 300 / 30
        // days = 10, and 300 over 1 month.
        means.clear();
        repositoryGoal.getMeanDayMonth(reload(late), means);
        assertEquals(10, means.get(0), 0.001);
        assertEquals(300, means.get(1), 0.001);
    }
}
