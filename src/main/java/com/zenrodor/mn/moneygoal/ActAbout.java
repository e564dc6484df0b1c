/*
 * Shows the about screen; the activity only inflates its layout and holds no state or behavior.
 */
package com.zenrodor.mn.moneygoal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
