/*
 * Drives the goal list with Robolectric and plays the forms it starts. The intent the list started
 * for a result is used to build the form, the form is filled and pressed, and its result code is
 * handed back with receiveResult, which makes the list reload. Rows are checked by asking the
 * list's current adapter for a view, so they show what loadGoals last built. TestSupport.reset
 * runs before each test, and the store helpers put goals and credits in directly, without the
 * forms.
 */
package com.zenrodor.mn.moneygoal;

import static com.zenrodor.mn.moneygoal.TestSupport.day;
import static com.zenrodor.mn.moneygoal.TestSupport.idle;
import static com.zenrodor.mn.moneygoal.TestSupport.search;
import static com.zenrodor.mn.moneygoal.TestSupport.storeCredit;
import static com.zenrodor.mn.moneygoal.TestSupport.storeGoal;
import static com.zenrodor.mn.moneygoal.TestSupport.text;
import static com.zenrodor.mn.moneygoal.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.RepositoryItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActGoalTest {
    private ActGoal list;
    private ListView lstGoal;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private void openList() {
        // A fresh activity reads the store anew, so tests can store data first and open the list
        // afterwards.
        list = Robolectric.buildActivity(ActGoal.class).setup().get();
        lstGoal = list.findViewById(R.id.lstGoal);
    }

    /** Fills and saves the form that the list started, hands its result back to the list. */
    private ActAddGoal saveForm(ShadowActivity.IntentForResult started, String description, String value, String date) {
        // Building the form from the list's own intent gives it the same extras, including the
        // Goal a long press put there.
        ActAddGoal form = Robolectric.buildActivity(ActAddGoal.class, started.intent).setup().get();
        type(form, R.id.txtDescription, description);
        type(form, R.id.txtVlGoal, value);
        type(form, R.id.txtDtGoal, date);
        form.findViewById(R.id.cmdSave).performClick();
        // Only a form that finished after a good save hands back a result; a refused save leaves
        // the list as it was.
        if (form.isFinishing())
            shadowOf(list).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
        return form;
    }

    private ShadowActivity.IntentForResult tapAdd() {
        list.findViewById(R.id.cmdAdd).performClick();
        return shadowOf(list).getNextStartedActivityForResult();
    }

    private ShadowActivity.IntentForResult longPress(int position) {
        // The listener is called directly with no row view; the position doubles as the id.
        lstGoal.getOnItemLongClickListener().onItemLongClick(lstGoal, null, position, position);
        return shadowOf(list).getNextStartedActivityForResult();
    }

    @Test
    public void newGoalsWithAndWithoutDateAreListedWithAmountsAndSituation() {
        openList();
        // The store is empty after reset, so the list gives way to the empty label.
        assertEquals(View.VISIBLE, list.findViewById(R.id.lblNoGoal).getVisibility());

        String date = DataBase.dateFormat.format(day(30));
        assertEquals(Activity.RESULT_OK, shadowOf(saveForm(tapAdd(), "Car", "1000", date)).getResultCode());
        // An empty date field saves the goal with no target date.
        saveForm(tapAdd(), "Trip", "500", "");
        // The test relies on the two saved goals getting ids 1 and 2 in the order they were saved.
        Goal car = new RepositoryGoal().getGoal(1);
        storeCredit(car, 250, day(0), "first");
        storeCredit(new RepositoryGoal().getGoal(2), 600, day(0), "all");
        list.findViewById(R.id.cmdBack).performClick();
        assertTrue(list.isFinishing());

        // Reopening renders the rows from the stored goals and credits rather than from the forms'
        // results.
        openList();
        assertEquals(View.GONE, list.findViewById(R.id.lblNoGoal).getVisibility());
        View carRow = lstGoal.getAdapter().getView(0, null, lstGoal);
        assertEquals("Car", text(carRow, R.id.lblDescription));
        // 250 of 1000 is 25%, with both amounts shown to two decimals.
        assertEquals("250.00 / 1000.00(25%)", text(carRow, R.id.lblValue));
        assertEquals(date, text(carRow, R.id.lblDate));
        assertEquals(R.drawable.glnonachieved,
                shadowOf(((ImageView) carRow.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        View tripRow = lstGoal.getAdapter().getView(1, null, lstGoal);
        // 600 against 500 is expected as 100%, not 120%, and the goal counts as reached today.
        assertEquals("600.00 / 500.00(100%)", text(tripRow, R.id.lblValue));
        assertEquals("", text(tripRow, R.id.lblDate));
        assertEquals(DataBase.dateFormat.format(day(0)), text(tripRow, R.id.lblReached));
        assertEquals(R.drawable.glachieved,
                shadowOf(((ImageView) tripRow.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void keywordFiltersGoalsWithAndWithoutTargetDate() {
        Goal car = storeGoal("Car", 1000, day(0));
        // Saved a second time so that only Car has a target date.
        car.setDate(day(30));
        new RepositoryGoal().save(car);
        storeGoal("Trip", 500, day(0));
        openList();

        // The upper-case query still finds Trip, and an empty query brings both goals back.
        search(list, "TRIP");
        assertEquals(1, lstGoal.getAdapter().getCount());
        assertEquals("Trip", ((Goal) lstGoal.getAdapter().getItem(0)).getDescription());
        search(list, "");
        assertEquals(2, lstGoal.getAdapter().getCount());
    }

    @Test
    public void tapOpensTheGoalAndLongPressEditsIt() {
        Goal goal = storeGoal("Car", 1000, day(0));
        openList();

        // The id goes as an Integer, which is how ActViewGoal reads it back.
        lstGoal.performItemClick(null, 0, 0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(ActViewGoal.class.getName(), view.getComponent().getClassName());
        assertEquals(Integer.valueOf(goal.getIdGoal()), view.getSerializableExtra("goal"));

        ShadowActivity.IntentForResult edit = longPress(0);
        ActAddGoal form = Robolectric.buildActivity(ActAddGoal.class, edit.intent).setup().get();
        assertEquals("Car", text(form.getWindow().getDecorView(), R.id.txtDescription));
        assertEquals(View.VISIBLE, form.findViewById(R.id.cmdDelete).getVisibility());
        // Handing back the result reloads the list, so the row shows the new value; the save
        // updated the goal instead of adding one.
        saveForm(edit, "Car", "2000", DataBase.dateFormat.format(day(10)));

        View row = lstGoal.getAdapter().getView(0, null, lstGoal);
        assertEquals("0.00 / 2000.00(0%)", text(row, R.id.lblValue));
        assertEquals(1, new RepositoryGoal().getGoals().size());
        assertEquals(day(10), new RepositoryGoal().getGoal(goal.getIdGoal()).getDate());
    }

    @Test
    public void deletingAGoalDeletesItsCredits() {
        Goal goal = storeGoal("Car", 1000, day(0));
        storeCredit(goal, 100, day(0), "first");
        openList();

        ShadowActivity.IntentForResult edit = longPress(0);
        ActAddGoal form = Robolectric.buildActivity(ActAddGoal.class, edit.intent).setup().get();
        form.findViewById(R.id.cmdDelete).performClick();
        assertTrue(form.isFinishing());
        // Deleting the only goal leaves the list empty and takes its credit with it.
        shadowOf(list).receiveResult(edit.intent, shadowOf(form).getResultCode(), null);

        assertEquals(View.VISIBLE, list.findViewById(R.id.lblNoGoal).getVisibility());
        assertTrue(new RepositoryItemGoal().getItemGoals(goal).isEmpty());
    }

    @Test
    public void formRefusesEmptyDescriptionEmptyValueAndUnreadableDate() {
        openList();
        ShadowActivity.IntentForResult add = tapAdd();
        ActAddGoal form = Robolectric.buildActivity(ActAddGoal.class, add.intent).setup().get();
        assertEquals(View.GONE, form.findViewById(R.id.cmdDelete).getVisibility());

        // Each case holds the description, value, date and expected toast. The blank description
        // fails on trimming, the empty value on parsing, and the word date on the date format.
        String[][] cases = {{" ", "100", "", "Enter a description"}, {"Car", "", "", "Enter a value"},
                {"Car", "100", "tomorrow", "Enter a valid date"}};
        for (String[] c : cases) {
            // Each case builds a new form from the same add intent, so nothing from the previous
            // case carries over.
            form = saveForm(add, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
        assertTrue(new RepositoryGoal().getGoals().isEmpty());
        idle();
    }
}
