/*
 * Drives the goal view with Robolectric. setUp stores a goal created nine days ago, open starts
 * the view with that goal's id as ActGoal would, and each page is found among the support
 * fragments by its class. Credit forms started by a page are run from the recorded intent, and
 * their result is handed back to the activity, which is what refreshes the pages. The tests then
 * read labels and list adapters on the pages to follow amounts, situation, filtering, suspension
 * and recreation.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.RepositoryItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActViewGoalTest {
    private Goal goal;
    private ActivityController<ActViewGoal> controller;
    private ActViewGoal activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The creation date day(-9) feeds the mean and forecast figures checked on the goal page.
        goal = storeGoal("House", 1000, day(-9));
    }

    private void open() {
        Intent intent = new Intent().putExtra("goal", Integer.valueOf(goal.getIdGoal()));
        controller = Robolectric.buildActivity(ActViewGoal.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private View page(Class<? extends Fragment> type) {
        // Whichever instance the fragment manager holds now is used, so after recreation the
        // restored pages are found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        // A page that is not there fails the test with its class named.
        throw new AssertionError(type);
    }

    private String goalText(int id) {
        return text(page(FragmentViewGoal.class), id);
    }

    private ListView credits() {
        return page(FragmentItemGoal.class).findViewById(R.id.lstItemGoal);
    }

    private ListView months() {
        return page(FragmentItemGoalMonth.class).findViewById(R.id.lstItemGoal);
    }

    /** Runs the credit form that the page started, then hands its result back to the page. */
    private ActAddItemGoal creditForm(int requestCode, String value, String date) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request 2 comes from the goal page's new credit button and 0 from the credit list, the
        // two codes ActViewGoal refreshes on.
        assertEquals(requestCode, started.requestCode);
        ActAddItemGoal form = Robolectric.buildActivity(ActAddItemGoal.class, started.intent).setup().get();
        if (value != null)
            type(form, R.id.txtVlItem, value);
        if (date != null)
            type(form, R.id.txtDtItem, date);
        // A null value means the credit is deleted instead of saved; a null date keeps the date
        // the form filled in.
        form.findViewById(value == null ? R.id.cmdDelete : R.id.cmdSave).performClick();
        // Only a finished form returns its result, so a refused save leaves the pages unchanged.
        if (form.isFinishing())
            shadowOf(activity).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
        return form;
    }

    @Test
    public void goalPageShowsSituationValuesMeansAndForecast() {
        storeCredit(goal, 300, day(0), "salary");
        open();

        assertEquals("House", goalText(R.id.lblGoalName));
        assertEquals("ENABLED", goalText(R.id.lblSituation));
        assertEquals("300.00", goalText(R.id.lblVlReached));
        assertEquals("1000.00", goalText(R.id.lblVlGoal));
        assertEquals("700.00", goalText(R.id.lblVlRemaining));
        // Ten days counted (nine since the goal was created, plus today) in one month.
        assertEquals("30.00", goalText(R.id.lblMeanDailyIncome));
        assertEquals("300.00", goalText(R.id.lblMeanMonthlyIncome));
        // 700 left at 30 a day is 23.3 days, rounded up to 24.
        assertEquals("24", goalText(R.id.lblExpectedDaysAchieveGoal));
        assertEquals(DataBase.dateFormat.format(day(24)), goalText(R.id.lblExpectedDateAchieveGoal));
        // The goal is not yet achieved, so the reached date is hidden.
        assertEquals(View.GONE, page(FragmentViewGoal.class).findViewById(R.id.lblDtReached).getVisibility());
    }

    @Test
    public void creditsFromTheGoalPageAndTheCreditListUpdateEveryPage() {
        open();
        assertEquals(View.VISIBLE, page(FragmentItemGoal.class).findViewById(R.id.lblNoItemGoal).getVisibility());

        page(FragmentViewGoal.class).findViewById(R.id.cmdNewCredit).performClick();
        // The first credit comes through request 2 and must update all three pages, not only the
        // goal page.
        ActAddItemGoal form = creditForm(2, "400", null);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("400.00", goalText(R.id.lblVlReached));
        assertEquals(1, credits().getAdapter().getCount());
        assertEquals(1, months().getAdapter().getCount());

        page(FragmentItemGoal.class).findViewById(R.id.cmdAdd).performClick();
        creditForm(0, "600", null);
        // 400 plus 600 meets the goal of 1000, so the goal is achieved today with nothing
        // remaining.
        assertEquals("ACHIEVED", goalText(R.id.lblSituation));
        assertEquals("0.00", goalText(R.id.lblVlRemaining));
        assertEquals(DataBase.dateFormat.format(day(0)), goalText(R.id.lblDtReached));
        assertEquals(2, credits().getAdapter().getCount());
        // Both credits fall today, so they sum into one month row.
        assertEquals("1000.00", text(months().getAdapter().getView(0, null, months()), R.id.lblTotalMonth));
    }

    @Test
    public void tappedCreditIsChangedOrDeleted() {
        storeCredit(goal, 100, day(-1), "salary");
        open();

        credits().performItemClick(null, 0, 0);
        // Only the value is typed; the date and description shown afterwards are those of the
        // stored credit the form was filled with.
        creditForm(0, "150", null);
        assertEquals("150.00", goalText(R.id.lblVlReached));
        View row = credits().getAdapter().getView(0, null, credits());
        assertEquals("150.00", text(row, R.id.lblValue));
        assertEquals(DataBase.dateFormat.format(day(-1)), text(row, R.id.lblDate));
        assertEquals("salary", text(row, R.id.lblDescription));

        credits().performItemClick(null, 0, 0);
        // With no value the helper presses delete, which empties both lists.
        creditForm(0, null, null);
        assertEquals("0.00", goalText(R.id.lblVlReached));
        assertEquals(View.VISIBLE, page(FragmentItemGoal.class).findViewById(R.id.lblNoItemGoal).getVisibility());
        assertEquals(View.VISIBLE, page(FragmentItemGoalMonth.class).findViewById(R.id.lblNoItemGoal).getVisibility());
    }

    @Test
    public void keywordFiltersCreditsAndMonths() {
        // Being 70 days apart, the two credits fall in different months.
        storeCredit(goal, 250, day(-70), "bonus");
        storeCredit(goal, 100, day(0), "salary");
        open();

        // 250 matches the bonus credit's value and the month that totals 250.
        search(activity, "250");
        assertEquals(1, credits().getAdapter().getCount());
        assertEquals(1, months().getAdapter().getCount());
        assertEquals("250.00", text(months().getAdapter().getView(0, null, months()), R.id.lblTotalMonth));
        // The mixed-case description matches one credit but no month row.
        search(activity, "Salary");
        assertEquals(1, credits().getAdapter().getCount());
        assertEquals(0, months().getAdapter().getCount());
    }

    @Test
    public void pagesStillFollowAfterTheActivityIsRecreated() {
        storeCredit(goal, 100, day(0), "salary");
        open();
        // Recreation restores the pages; the search and the new credit below only reach them if
        // the activity took the restored instances.
        activity = controller.recreate().get();
        idle();

        search(activity, "salary");
        assertEquals(1, credits().getAdapter().getCount());
        page(FragmentViewGoal.class).findViewById(R.id.cmdNewCredit).performClick();
        creditForm(2, "200", null);
        // 100 stored before plus 200 added after recreation.
        assertEquals("300.00", goalText(R.id.lblVlReached));
    }

    private void answerConfirmation(int button) {
        // Opens the confirmation from the goal page, then presses the given button on the dialog.
        page(FragmentViewGoal.class).findViewById(R.id.cmdSuspendResumeGoal).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void goalIsSuspendedAndResumedAfterConfirmation() {
        open();
        // Answering no leaves the goal enabled.
        answerConfirmation(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("ENABLED", goalText(R.id.lblSituation));

        answerConfirmation(AlertDialog.BUTTON_POSITIVE);
        assertEquals("SUSPENDED", goalText(R.id.lblSituation));
        assertEquals("Resume goal", goalText(R.id.cmdSuspendResumeGoal));
        assertTrue(new RepositoryGoal().getGoal(goal.getIdGoal()).isSuspended());

        // Answering yes again resumes the suspended goal, and the button label switches back.
        answerConfirmation(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ENABLED", goalText(R.id.lblSituation));
        assertEquals("Suspend goal", goalText(R.id.cmdSuspendResumeGoal));
    }

    @Test
    public void creditFormRefusesEmptyValueAndUnreadableDateAndBackLeavesNoResult() {
        open();
        page(FragmentItemGoal.class).findViewById(R.id.cmdAdd).performClick();
        // Peeked, not taken, so creditForm below can still take this first request.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(DataBase.dateFormat.format(day(0)), text(
                Robolectric.buildActivity(ActAddItemGoal.class, started.intent).setup().get().getWindow().getDecorView(),
                R.id.txtDtItem));

        // An empty value is refused first; the date kept is the prefilled today.
        assertFalse(creditForm(0, "", null).isFinishing());
        assertEquals("Enter a value", ShadowToast.getTextOfLatestToast());
        // The button is pressed again to start a form for the second case.
        page(FragmentItemGoal.class).findViewById(R.id.cmdAdd).performClick();
        assertFalse(creditForm(0, "50", "someday").isFinishing());
        assertEquals("Enter a valid date", ShadowToast.getTextOfLatestToast());
        assertTrue(new RepositoryItemGoal().getItemGoals(goal).isEmpty());

        ActAddItemGoal form = Robolectric.buildActivity(ActAddItemGoal.class, started.intent).setup().get();
        // Leaving with back gives RESULT_CANCELED, which ActViewGoal ignores, so nothing is
        // refreshed.
        form.onBackPressed();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
    }
}
