/*
 * Runs the start screen: three buttons open the goal list, the goal simulator and the about
 * screen, and the options menu mirrors them. It also handles a shared interstitial ad. It requests
 * one when none exists, registers itself as the static load listener, and shows an ad menu item
 * only while an ad is ready. The database is opened and the rating check runs on every creation.
 */
package com.zenrodor.mn.moneygoal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrodor.mn.moneygoal.common.AppRater;
import com.zenrodor.mn.moneygoal.common.InterstitialAdLoader;
import com.zenrodor.mn.moneygoal.common.InterstitialListener;
import com.zenrodor.mn.moneygoal.db.DataBase;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterstitialListener {
    private Button cmdMyGoals;
    private Button cmdGoalSimulator;
    private Button cmdAbout;
    /**
     * Stays null until onCreateOptionsMenu runs, so every method that touches it checks for null
     * first.
     */
    private MenuItem mnuAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The interstitial is static and shared, so it is requested only when none exists yet. The
        // listener is also static, and it points at the most recently created MainActivity until
        // that one is destroyed.
        if (InterstitialAdLoader.mInterstitialAd == null)
            InterstitialAdLoader.requestInterstitialAd(getApplicationContext());
        InterstitialAdLoader.mInterstitialListener = MainActivity.this;

        cmdMyGoals = (Button) findViewById(R.id.cmdMyGoals);
        cmdGoalSimulator=(Button) findViewById(R.id.cmdGoalSimulator);
        cmdAbout=(Button) findViewById(R.id.cmdAbout);

        cmdMyGoals.setOnClickListener(this);
        cmdGoalSimulator.setOnClickListener(this);
        cmdAbout.setOnClickListener(this);

        DataBase.createOpenDB(getApplicationContext());

        AppRater.app_launched(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_principal, menu);

        mnuAD = menu.findItem(R.id.mnuAD);

        // Sets the ad item's visibility as soon as the menu exists, because onResume may already
        // have run while it was still null.
        checkADS();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.mnuMyGoals:
                // Menu entries reuse the buttons' click path through callOnClick, so onClick alone
                // decides which screen opens.
                cmdMyGoals.callOnClick();
                return true;
            case R.id.mnuGoalSimulator:
                cmdGoalSimulator.callOnClick();
                return true;
            case R.id.mnuAbout:
                cmdAbout.callOnClick();
                return true;
            case R.id.mnuAD:
                InterstitialAdLoader.showInterstitial(getApplicationContext());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cmdMyGoals:
                startActivity(new Intent(this, ActGoal.class));
                break;
            case R.id.cmdGoalSimulator:
                startActivity(new Intent(this, ActGoalSimulator.class));
                break;
            case R.id.cmdAbout:
                startActivity(new Intent(this, ActAbout.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecks on every return to this screen, since the ad's readiness may have changed while
        // another screen was in front.
        checkADS();
    }

    private void checkADS(){
        if (mnuAD != null) {
            if (InterstitialAdLoader.isAdReady()) {
                mnuAD.setVisible(true);
            } else {
                mnuAD.setVisible(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer MainActivity's registration is not
        // erased.
        if (InterstitialAdLoader.mInterstitialListener == this)
            InterstitialAdLoader.mInterstitialListener = null;
        super.onDestroy();
    }

    @Override
    public void interstitialAdLoaded(){
        if (mnuAD != null) {
            mnuAD.setVisible(true);
        }
    }
}
