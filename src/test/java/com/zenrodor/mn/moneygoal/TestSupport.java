/*
 * Static helpers shared by the tests. reset() clears the static database and ad-loader state and
 * opens a new connection, and the looper helpers run posted work so that screens and callbacks
 * settle before assertions. The rest read the toolbar menu, type into and read from views, build
 * midnight dates and store goals and credits through the real repositories.
 */
package com.zenrodor.mn.moneygoal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.zenrodor.mn.moneygoal.common.InterstitialAdLoader;
import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.RepositoryItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

/** Shared set-up for the tests: static state reset, loopers, menus and stored goals. */
final class TestSupport {

    static void reset() {
        // The previous connection is closed before being dropped, and the date format and ad state
        // are cleared so nothing carries over between tests; the database is opened last.
        if (DataBase.conn != null)
            DataBase.conn.close();
        DataBase.conn = null;
        DataBase.dateFormat = null;
        InterstitialAdLoader.mInterstitialAd = null;
        InterstitialAdLoader.mInterstitialListener = null;
        DataBase.createOpenDB(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the filters' own thread finish, then publishes what it posted back. */
    static void idleAll() {
        // Other loopers are drained first so whatever they post to the main looper is already
        // queued when the main looper is idled.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper != Looper.getMainLooper())
                shadowOf(looper).idle();
        idle();
    }

    static Menu menu(Activity activity) {
        idle();
        // The toolbar is found by the appcompat action bar id after idling, so its menu has been
        // built.
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    static void search(Activity activity, String text) {
        ((SearchView) menu(activity).findItem(R.id.mnuSearch).getActionView()).setQuery(text, false);
        idleAll();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Midnight of today plus the given days. */
    static Date day(int days) {
        Calendar c = Calendar.getInstance();
        // All time fields are zeroed before adding days, so day(-1) is yesterday at 00:00:00.000
        // and two calls for the same day compare equal.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    static Goal storeGoal(String description, double vlGoal, Date dtCreate) {
        Goal goal = new Goal();
        goal.setDescription(description);
        goal.setVlGoal(vlGoal);
        goal.setDtCreate(dtCreate);
        new RepositoryGoal().save(goal);
        // The new goal's id is taken as the largest IdGoal in the table, and the goal is read back
        // so the returned object holds the stored values.
        Cursor c = DataBase.conn.rawQuery("SELECT MAX(IdGoal) FROM goal", null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return new RepositoryGoal().getGoal(id);
    }

    static ItemGoal storeCredit(Goal goal, double vlItem, Date date, String description) {
        ItemGoal item = new ItemGoal();
        item.setIdGoal(goal.getIdGoal());
        item.setVlItem(vlItem);
        item.setDate(date);
        item.setDescription(description);
        new RepositoryItemGoal().save(item);
        // The item is returned as built and not read back, so its item number is not filled in
        // here.
        return item;
    }
}
