/*
 * Checks the goal simulator with Robolectric by typing into its two fields, pressing simulate and
 * reading the two result labels; TestSupport.reset runs first in setUp.
 */
package com.zenrodor.mn.moneygoal;

import static com.zenrodor.mn.moneygoal.TestSupport.day;
import static com.zenrodor.mn.moneygoal.TestSupport.type;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenrodor.mn.moneygoal.db.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActGoalSimulatorTest {
    private ActGoalSimulator simulator;

    @Before
    public void setUp() {
        TestSupport.reset();
        simulator = Robolectric.buildActivity(ActGoalSimulator.class).setup().get();
    }

    private void simulate(String vlGoal, String vlMonthly) {
        type(simulator, R.id.txtVlGoal, vlGoal);
        type(simulator, R.id.txtVlMonthly, vlMonthly);
        simulator.findViewById(R.id.cmdSimulate).performClick();
    }

    private String result(int id) {
        return ((TextView) simulator.findViewById(id)).getText().toString();
    }

    @Test
    public void simulationShowsDaysNeededAndTheDate() {
        // 300 a month is 10 a day, so 1200 takes 120 days, and the date shown is day(120) in
        // DataBase.dateFormat.
        simulate("1200", "300");
        assertEquals("Days needed: 120", result(R.id.lblDays));
        assertEquals("Goal reached on: " + DataBase.dateFormat.format(day(120)), result(R.id.lblDate));

        // Rounded up: 1000 at 7 a day is 142.9 days.
        simulate("1000", "210");
        assertEquals("Days needed: 143", result(R.id.lblDays));
    }

    @Test
    public void emptyOrZeroFieldShowsMessageAndNoResult() {
        // A good run first fills both labels, so each refused case below proves they are cleared,
        // since onClick empties them before it validates.
        simulate("1200", "300");
        // An empty goal value and a zero monthly amount both read as 0 and are refused alike.
        for (String[] values : new String[][]{{"", "300"}, {"1200", "0"}}) {
            simulate(values[0], values[1]);
            assertEquals("Enter a goal value and a monthly amount above zero", ShadowToast.getTextOfLatestToast());
            assertEquals("", result(R.id.lblDays));
            assertEquals("", result(R.id.lblDate));
        }
    }
}
