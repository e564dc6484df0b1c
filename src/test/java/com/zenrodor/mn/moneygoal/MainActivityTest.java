/*
 * Robolectric tests that start MainActivity through its full lifecycle and check its buttons,
 * menu, about screen, rating prompt and interstitial ad entry. Each test begins with the static
 * database connection closed and null, so anything open afterwards was opened by the activity
 * itself. The rating-prompt tests write the launch counter and first-launch time into the app's
 * shared preferences before each launch, then read the same preferences to see what the prompt
 * changed.
 */
package com.zenrodor.mn.moneygoal;

import static com.zenrodor.mn.moneygoal.TestSupport.idle;
import static com.zenrodor.mn.moneygoal.TestSupport.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.zenrodor.mn.moneygoal.common.InterstitialAdLoader;
import com.zenrodor.mn.moneygoal.db.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // reset() opens a fresh connection, which is closed and nulled right away so that
        // MainActivity has to open its own, as the first test expects.
        TestSupport.reset();
        DataBase.conn.close();
        DataBase.conn = null;
    }

    /** The start command of the README: the main screen, its menu, the database, a picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsMainScreenAndOpensTheDatabase() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // menu() idles the main looper first, so work the activity posted during start, such as
        // the ad's load callback, has run before the menu is read.
        Menu menu = menu(activity);

        assertTrue(DataBase.conn.isOpen());
        assertEquals("My goals", ((Button) activity.findViewById(R.id.cmdMyGoals)).getText().toString());
        assertEquals("Goal simulator", ((Button) activity.findViewById(R.id.cmdGoalSimulator)).getText().toString());
        assertEquals("About", ((Button) activity.findViewById(R.id.cmdAbout)).getText().toString());
        assertEquals("My goals", menu.findItem(R.id.mnuMyGoals).getTitle().toString());
        // The interstitial is asked for at start, and its entry shows once it has loaded.
        assertTrue(menu.findItem(R.id.mnuAD).isVisible());

        // The NATIVE graphics mode lets the decor view draw real pixels, which are saved as a PNG
        // under target for viewing.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void buttonsAndMenuEntriesOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row pairs a screen's button id with its menu id, in the same order as screens.
        int[][] entries = {{R.id.cmdMyGoals, R.id.mnuMyGoals}, {R.id.cmdGoalSimulator, R.id.mnuGoalSimulator},
                {R.id.cmdAbout, R.id.mnuAbout}};
        Class<?>[] screens = {ActGoal.class, ActGoalSimulator.class, ActAbout.class};
        for (int i = 0; i < screens.length; i++) {
            activity.findViewById(entries[i][0]).performClick();
            // getNextStartedActivity removes the intent it returns, so the check after the menu
            // click sees only the intent that click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            shadowOf(activity).clickMenuItem(entries[i][1]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheAppAndWhatItDoes() {
        ActAbout about = Robolectric.buildActivity(ActAbout.class).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertEquals("Money Goal", ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue(((TextView) layout.getChildAt(1)).getText().toString().contains("money goals"));
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.strPrefFile), 0);
    }

    /** Launches the app after the given launches, the first one the given days ago. */
    private MainActivity launchAfter(int launches, int days) {
        // 24L keeps the product a long, since days times 86,400,000 ms overflows an int from 25
        // days on; commit() writes synchronously so the activity started next reads these values.
        prefs().edit().putLong("countLaunches", launches)
                .putLong("dtFirstLaunch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void clickDialogButton(Dialog dialog, String label) {
        // The dialog's content view holds one container whose children are the buttons; each child
        // is cast to TextView and clicked when its text equals the label.
        ViewGroup buttons = (ViewGroup) dialog.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(label))
                buttons.getChildAt(i).performClick();
    }

    @Test
    public void ratingPromptWaitsForFiveLaunchesAndFiveDaysAndLaterStartsOver() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // With no stored counter, one launch stores 1.
        assertEquals(1, prefs().getLong("countLaunches", 0));

        // 4 earlier launches but only 4 days: no prompt; then only 2 earlier launches after 6
        // days: still none. 4 launches after 6 days passes both thresholds.
        launchAfter(4, 4);
        assertNull(ShadowDialog.getLatestDialog());
        launchAfter(2, 6);
        assertNull(ShadowDialog.getLatestDialog());

        launchAfter(4, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickDialogButton(dialog, "Later");
        assertFalse(dialog.isShowing());
        // The default of 9 fails these checks if a key were removed, so Later must leave both
        // values stored at 1 or less.
        assertTrue(prefs().getLong("countLaunches", 9) <= 1);
        assertTrue(prefs().getLong("dtFirstLaunch", 9) <= 1);
    }

    @Test
    public void rateNowOpensTheStoreAndNoStopsThePrompt() {
        MainActivity activity = launchAfter(4, 6);
        clickDialogButton(ShadowDialog.getLatestDialog(), "Rate now");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zenrodor.mn.moneygoal", store.getDataString());

        launchAfter(4, 6);
        // After "No, thanks", neverAgain is stored; reset() clears the latest dialog so the null
        // check below sees only the next launch.
        clickDialogButton(ShadowDialog.getLatestDialog(), "No, thanks");
        assertTrue(prefs().getBoolean("neverAgain", false));
        ShadowDialog.reset();
        launchAfter(4, 6);
        assertNull(ShadowDialog.getLatestDialog());
        // The counter stays at 4, so a launch does not count once neverAgain is set.
        assertEquals(4, prefs().getLong("countLaunches", 0));
    }

    @Test
    public void rateNowWithoutAStoreAppOnlyClosesTheDialog() {
        // With activity checking on, startActivity throws when no app can handle the intent, as
        // with no store installed; the dialog must close anyway.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launchAfter(4, 6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickDialogButton(dialog, "Rate now");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adEntryIsHiddenUntilTheAdLoadsAndShowingItLoadsTheNext() {
        // An ad still loading: MainActivity asks for none and keeps the entry hidden.
        InterstitialAdLoader.mInterstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        // A new InterstitialAd has had no load, so isLoaded() is false and the entry stays hidden.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = menu(activity);
        assertFalse(menu.findItem(R.id.mnuAD).isVisible());

        InterstitialAdLoader.requestInterstitialAd(RuntimeEnvironment.getApplication());
        // loadAd posts its work to the main looper; idling runs it, marking the ad loaded and
        // calling onAdLoaded, after which the entry is visible.
        idle();
        assertTrue(menu.findItem(R.id.mnuAD).isVisible());

        InterstitialAd shown = InterstitialAdLoader.mInterstitialAd;
        shadowOf(activity).clickMenuItem(R.id.mnuAD);
        // show() on a loaded ad clears its loaded flag and calls onAdClosed; after idling, the
        // loader must hold a different ad that is already ready.
        assertFalse(shown.isLoaded());
        idle();
        assertNotSame(shown, InterstitialAdLoader.mInterstitialAd);
        assertTrue(InterstitialAdLoader.isAdReady());
    }
}
