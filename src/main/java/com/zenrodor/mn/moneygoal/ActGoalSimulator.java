package com.zenrodor.mn.moneygoal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrodor.mn.moneygoal.db.DataBase;

import java.util.Calendar;

/**
 * Forecasts a goal the way FragmentViewGoal does: a month is 30 days, so the daily mean is the
 * monthly amount / 30 and the days needed are the goal value / daily mean, rounded up.
 */
public class ActGoalSimulator extends AppCompatActivity implements View.OnClickListener {
    private EditText txtVlGoal;
    private EditText txtVlMonthly;
    private TextView lblDays;
    private TextView lblDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goalsimulator);
        DataBase.createOpenDB(getApplicationContext());

        txtVlGoal = (EditText) findViewById(R.id.txtVlGoal);
        txtVlMonthly = (EditText) findViewById(R.id.txtVlMonthly);
        lblDays = (TextView) findViewById(R.id.lblDays);
        lblDate = (TextView) findViewById(R.id.lblDate);

        findViewById(R.id.cmdSimulate).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        lblDays.setText("");
        lblDate.setText("");
        double vlGoal = parseValue(txtVlGoal);
        double vlMonthly = parseValue(txtVlMonthly);
        if (vlGoal <= 0 || vlMonthly <= 0) {
            Toast.makeText(this, getString(R.string.strSimulatorEmpty), Toast.LENGTH_LONG).show();
            return;
        }
        int days = (int) Math.ceil(vlGoal / (vlMonthly / 30));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        lblDays.setText(getString(R.string.strSimulatorDays, days));
        lblDate.setText(getString(R.string.strSimulatorDate, DataBase.dateFormat.format(c.getTime())));
    }

    // An empty or unreadable field counts as 0, which the caller refuses.
    private double parseValue(EditText txt) {
        try {
            return Double.parseDouble(txt.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
