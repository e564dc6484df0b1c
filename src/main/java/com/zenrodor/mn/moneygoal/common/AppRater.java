/*
 * Tracks launches and the first-launch time in the app's shared preferences and, once both
 * thresholds are passed, shows a rating dialog built in code. app_launched does the counting and
 * passes its still-open preferences editor to showRateDialog. The dialog's buttons later write
 * through that same editor. They either restart the wait with a small launch count and a cleared
 * first-launch time, or set the "neverAgain" flag that stops all further counting and prompting.
 */
package com.zenrodor.mn.moneygoal.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrodor.mn.moneygoal.R;

import java.util.Random;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 5;
    private final static int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Call once per launch. Once "neverAgain" is set it returns before touching any counter.
     * Otherwise it stages the new count, and the first-launch time when none is stored, then
     * commits them at the end whether or not the dialog was shown.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getString(R.string.strPrefFile), 0);
        if (prefs.getBoolean("neverAgain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        //Increment launch counter
        long launch_count = prefs.getLong("countLaunches", 0) + 1;
        editor.putLong("countLaunches", launch_count);

        //Get date of first launch
        Long date_firstLaunch = prefs.getLong("dtFirstLaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("dtFirstLaunch", date_firstLaunch);
        }

        //Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The day threshold is 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, which still fits in
            // an int, so the product does not overflow before it is added to the long.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The dialog does not block, so the commit below runs before any button is
                // pressed. Each button commits its own changes later through the same editor.
                showRateDialog(mContext, editor);
            }
        }
        editor.commit();
    }

    /**
     * With a null editor the buttons only close the dialog and store nothing. Any exception while
     * building or showing the dialog is logged, and no dialog appears.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        try {
            // Used only by the "later" button to pick the restarted launch count.
            final Random rand = new Random();
            rand.setSeed(System.currentTimeMillis());

            final Dialog dialog = new Dialog(mContext);
            dialog.setTitle(mContext.getString(R.string.strRate) + " " + mContext.getString(R.string.app_name));

            // Holds the message and the four buttons stacked vertically, in the order they are
            // added.
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);

            TextView tv = new TextView(mContext);
            tv.setText(mContext.getString(R.string.strTextRateDialog));
            tv.setWidth(240);
            tv.setPadding(4, 0, 4, 10);
            ll.addView(tv);

            Button b1 = new Button(mContext);
            b1.setText(mContext.getString(R.string.strRateNow));
            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this package's store page through the market: scheme. Without a store
                    // app nothing opens and the dialog only closes.
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                    } catch (ActivityNotFoundException ex) {
                        Log.e("ERROR", ex.getMessage());
                    }
                    dialog.dismiss();
                }
            });
            ll.addView(b1);

            Button b2 = new Button(mContext);
            b2.setText(mContext.getString(R.string.strRateLater));
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editor != null) {
                        // DAYS_UNTIL_PROMPT - 3 = 2, so the launch count restarts at 0 or 1. The
                        // stored 0 makes the next launch record a new first-launch time.
                        editor.putLong("countLaunches", rand.nextInt(DAYS_UNTIL_PROMPT - 3));
                        editor.putLong("dtFirstLaunch", 0);
                        editor.commit();
                    }
                    dialog.dismiss();
                }
            });
            ll.addView(b2);

            Button b3 = new Button(mContext);
            b3.setText(mContext.getString(R.string.strAlreadyRated));
            b3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editor != null) {
                        // With this flag set, app_launched returns at its first check on every
                        // later launch.
                        editor.putBoolean("neverAgain", true);
                        editor.commit();
                    }
                    dialog.dismiss();
                }
            });
            ll.addView(b3);

            Button b4 = new Button(mContext);
            b4.setText(mContext.getString(R.string.strRateNo));
            // Stores the same flag as the "already rated" button, so declining also ends all
            // prompting.
            b4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editor != null) {
                        editor.putBoolean("neverAgain", true);
                        editor.commit();
                    }
                    dialog.dismiss();
                }
            });
            ll.addView(b4);

            dialog.setContentView(ll);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ERROR", ex.getMessage());
        }
    }
}
