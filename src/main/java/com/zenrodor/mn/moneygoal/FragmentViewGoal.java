/*
 * Shows one stored goal in a screen fragment. The goal id comes from the host activity's intent,
 * the goal is fetched through RepositoryGoal, and loadGoal writes its description, dates,
 * situation, amounts and income averages into the bound views. Each optional row is shown or
 * hidden together with its caption and separator, depending on which data exist. Taps either close
 * the host, open ActAddItemGoal with the goal, or raise a suspend or resume dialog whose answers
 * go to the host activity. The host can pass in a changed goal through updateGoal, which redraws
 * the same views.
 */
package com.zenrodor.mn.moneygoal;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentViewGoal extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView, the same call that binds the labels, so loadGoal's label null check
     * also guarantees this repository exists.
     */
    private RepositoryGoal repositoryGoal;
    private ImageButton cmdBack;
    private Button cmdNewCredit;
    private Button cmdSuspendResumeGoal;
    private TextView lblGoalName;
    private TextView lblDtCreated;
    private TextView lblSituation;
    private TextView lblVlReached;
    private TextView lblVlGoal;
    private TextView lblDtReached;
    private TextView lblDtGoal;
    private TextView lblDtGoalLabel;
    private TextView lblDtReachedLabel;
    private TextView lblExpectedDateAchieveGoal;
    private TextView lblExpectedDaysAchieveGoal;
    private TextView lblMeanDailyIncome;
    private TextView lblMeanMonthlyIncome;
    private TextView lblVlRemaining;
    private TextView lblMeanMonthlyIncomeLabel;
    private TextView lblMeanDailyIncomeLabel;
    private TextView lblExpectedDateAchieveGoalLabel;
    private TextView lblExpectedDaysAchieveGoalLabel;
    private TextView lblVlRemainingLabel;
    private View sixthSeparator;
    private View seventhSeparator;
    private View eighthSeparator;
    private View ninethSeparator;
    private View tenthSeparator;

    /**
     * Key read from the host intent's "goal" extra and used once to fetch the goal.
     */
    private int idGoal;
    /**
     * The goal being displayed. loadGoal reads it, updateGoal replaces it, and ActAddItemGoal
     * receives it as an extra.
     */
    private Goal goal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewgoal, container, false);
        // The database is opened before the goal is read from the repository further down.
        DataBase.createOpenDB(getActivity().getApplicationContext());

        cmdBack = (ImageButton) view.findViewById(R.id.cmdBack);
        cmdNewCredit=(Button) view.findViewById(R.id.cmdNewCredit);
        cmdSuspendResumeGoal=(Button) view.findViewById(R.id.cmdSuspendResumeGoal);
        lblGoalName = (TextView) view.findViewById(R.id.lblGoalName);
        lblDtCreated = (TextView) view.findViewById(R.id.lblDtCreated);
        lblSituation = (TextView) view.findViewById(R.id.lblSituation);
        lblVlReached = (TextView) view.findViewById(R.id.lblVlReached);
        lblVlGoal = (TextView) view.findViewById(R.id.lblVlGoal);
        lblDtReached = (TextView) view.findViewById(R.id.lblDtReached);
        lblDtGoal = (TextView) view.findViewById(R.id.lblDtGoal);
        lblDtGoalLabel = (TextView) view.findViewById(R.id.lblDtGoalLabel);
        lblDtReachedLabel = (TextView) view.findViewById(R.id.lblDtReachedLabel);
        lblExpectedDateAchieveGoal = (TextView) view.findViewById(R.id.lblExpectedDateAchieveGoal);
        lblExpectedDaysAchieveGoal = (TextView) view.findViewById(R.id.lblExpectedDaysAchieveGoal);
        lblMeanDailyIncome = (TextView) view.findViewById(R.id.lblMeanDailyIncome);
        lblMeanMonthlyIncome = (TextView) view.findViewById(R.id.lblMeanMonthlyIncome);
        lblVlRemaining = (TextView) view.findViewById(R.id.lblVlRemaining);
        lblMeanMonthlyIncomeLabel=(TextView) view.findViewById(R.id.lblMeanMonthlyIncomeLabel);
        lblMeanDailyIncomeLabel=(TextView) view.findViewById(R.id.lblMeanDailyIncomeLabel);
        lblExpectedDateAchieveGoalLabel=(TextView) view.findViewById(R.id.lblExpectedDateAchieveGoalLabel);
        lblExpectedDaysAchieveGoalLabel=(TextView) view.findViewById(R.id.lblExpectedDaysAchieveGoalLabel);
        lblVlRemainingLabel=(TextView)  view.findViewById(R.id.lblVlRemainingLabel);

        // Separators belong to rows: the sixth goes with the reached date, the seventh and eighth
        // with the income averages, and the ninth and tenth with the expected days and date.
        sixthSeparator=view.findViewById(R.id.sixthSeparator);
        ninethSeparator=view.findViewById(R.id.ninethSeparator);
        tenthSeparator=view.findViewById(R.id.tenthSeparator);
        eighthSeparator=view.findViewById(R.id.eighthSeparator);
        seventhSeparator=view.findViewById(R.id.seventhSeparator);

        // Here the "goal" extra must be an Integer id, while the same key carries the whole Goal
        // when passed on to ActAddItemGoal. Missing extras, a null value or another type ends in
        // an exception.
        idGoal= (Integer)getActivity().getIntent().getExtras().getSerializable("goal");
        repositoryGoal = new RepositoryGoal();
        goal = repositoryGoal.getGoal(idGoal);
        // The labels are already bound, so this first draw passes loadGoal's null check.
        loadGoal();

        cmdBack.setOnClickListener(this);
        cmdNewCredit.setOnClickListener(this);
        cmdSuspendResumeGoal.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cmdBack:
                getActivity().finish();
                break;
            case R.id.cmdNewCredit:
                Intent intent= new Intent(getActivity(), ActAddItemGoal.class);
                intent.putExtra("goal", goal);
                // Started through the activity, so the result for request code 2 arrives in the
                // host's onActivityResult rather than in this fragment.
                getActivity().startActivityForResult(intent, 2);
                break;
            case R.id.cmdSuspendResumeGoal:
                suspendResumeGoalDialog();
                break;
        }
    }

    /**
     * Both answers go to the host activity. This fragment changes nothing itself, and only
     * a suspended goal asks to resume.
     */
    private void suspendResumeGoalDialog(){
        // The host is cast to ActViewGoal as the click listener, so showing this dialog from any
        // other activity throws ClassCastException.
        if (goal.getSituation()== Goal.SUSPENDED) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.strConfirmEnableGoal))
                    .setPositiveButton(getString(R.string.strYes), (ActViewGoal) getActivity())
                    .setNegativeButton(getString(R.string.strNo), (ActViewGoal) getActivity())
                    .show();
        }else {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.strConfirmSuspendGoal))
                    .setPositiveButton(getString(R.string.strYes), (ActViewGoal) getActivity())
                    .setNegativeButton(getString(R.string.strNo), (ActViewGoal) getActivity())
                    .show();
        }
    }

    /**
     * Does nothing until onCreateView has bound the views. Each pass sets the visibility of every
     * optional row, so rows from an earlier goal are not left showing.
     */
    public void loadGoal(){
        if (lblGoalName != null) {
            lblGoalName.setText(goal.getDescription());

            // Opened again on each redraw, before DataBase.dateFormat is used for the dates below.
            DataBase.createOpenDB(getActivity().getApplicationContext());
            lblDtCreated.setText(DataBase.dateFormat.format(goal.getDtCreate()));

            // A situation value other than these three leaves the label colour, label text and
            // button text as they were.
            switch (goal.getSituation()) {
                case Goal.ACHIEVED:
                    lblSituation.setTextColor(Color.parseColor("#006402"));
                    lblSituation.setText(getString(R.string.strAchieved).toUpperCase());

                    // An achieved goal can still be suspended, so it gets the same button text as
                    // an enabled one.
                    cmdSuspendResumeGoal.setText(getString(R.string.strSuspendGoal));
                    break;
                case Goal.ENABLED:
                    lblSituation.setTextColor(Color.BLACK);
                    lblSituation.setText(getString(R.string.strEnabled).toUpperCase());

                    cmdSuspendResumeGoal.setText(getString(R.string.strSuspendGoal));
                    break;
                case Goal.SUSPENDED:
                    lblSituation.setTextColor(Color.parseColor("#d20000"));
                    lblSituation.setText(getString(R.string.strSuspended).toUpperCase());

                    cmdSuspendResumeGoal.setText(getString(R.string.strResumeGoal));
                    break;

            }

            // The goal date is optional. When it is null, the value and its caption are hidden
            // together.
            if (goal.getDate() != null) {
                lblDtGoal.setVisibility(View.VISIBLE);
                lblDtGoalLabel.setVisibility(View.VISIBLE);
                lblDtGoal.setText(DataBase.dateFormat.format(goal.getDate()));
            }else {
                lblDtGoal.setVisibility(View.GONE);
                lblDtGoalLabel.setVisibility(View.GONE);
            }

            // The reached date also controls the sixth separator, so the row and its divider
            // appear or disappear as one.
            if (goal.getDtReached() != null) {
                sixthSeparator.setVisibility(View.VISIBLE);
                lblDtReached.setVisibility(View.VISIBLE);
                lblDtReachedLabel.setVisibility(View.VISIBLE);
                lblDtReached.setText(DataBase.dateFormat.format(goal.getDtReached()));
            }else {
                sixthSeparator.setVisibility(View.GONE);
                lblDtReached.setVisibility(View.GONE);
                lblDtReachedLabel.setVisibility(View.GONE);
            }

            // %.02f prints two decimals in the default locale, so 1234.5 shows as 1234.50 or
            // 1234,50 depending on the device settings.
            lblVlGoal.setText(String.format("%.02f", goal.getVlGoal()));
            lblVlReached.setText(String.format("%.02f", goal.getVlReached()));

            List<Double> listMonthlyDaily = new ArrayList<>();
            // Fills the list in place. Index 0 is read below as the mean daily income and index 1
            // as the mean monthly income.
            repositoryGoal.getMeanDayMonth(goal, listMonthlyDaily);
            double vlRemaining=0;
            // Clamped at zero: 500 reached against a 400 target shows 0 left instead of -100.
            if ( goal.getVlGoal() > goal.getVlReached() )
                vlRemaining = goal.getVlGoal() - goal.getVlReached();
            // An achieved goal always shows zero remaining, even when its reached value is below
            // the target.
            if (goal.getSituation() != Goal.ACHIEVED) {
                lblVlRemaining.setText(String.format("%.02f", vlRemaining));
            } else {
                lblVlRemaining.setText(String.format("%.02f", 0f));
            }

            // Averages appear only when the list was filled and more than a tiny amount has been
            // reached. The list must then hold both entries, because index 1 is read.
            if (listMonthlyDaily.size() > 0 && goal.getVlReached() > 0.0001) {
                lblMeanMonthlyIncome.setText(String.format("%.02f", listMonthlyDaily.get(1)));
                lblMeanDailyIncome.setText(String.format("%.02f", listMonthlyDaily.get(0)));

                // Projection rows appear only for enabled goals. Suspended or achieved goals show
                // the averages without an expected date.
                if (goal.getSituation() == Goal.ENABLED) {
                    // Days are rounded up: 150 remaining at 40 a day gives 3.75, shown as 4 days.
                    int days = (int) Math.ceil(vlRemaining / listMonthlyDaily.get(0));
                    lblExpectedDaysAchieveGoal.setText(String.valueOf(days));
                    try {
                        // Formatting now and parsing it back gives today as DataBase.dateFormat
                        // keeps it, and the days are added to that value. If parsing fails, the
                        // expected-date text keeps its previous value.
                        Date d = (Date) DataBase.dateFormat.parseObject(DataBase.dateFormat.format(Calendar.getInstance().getTime()));
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        c.add(Calendar.DATE, days);
                        Date expectedDate = c.getTime();
                        lblExpectedDateAchieveGoal.setText(DataBase.dateFormat.format(expectedDate));
                    } catch (ParseException e) {
                    }

                    ninethSeparator.setVisibility(View.VISIBLE);
                    tenthSeparator.setVisibility(View.VISIBLE);
                    lblExpectedDaysAchieveGoal.setVisibility(View.VISIBLE);
                    lblExpectedDateAchieveGoal.setVisibility(View.VISIBLE);
                    lblExpectedDaysAchieveGoalLabel.setVisibility(View.VISIBLE);
                    lblExpectedDateAchieveGoalLabel.setVisibility(View.VISIBLE);
                } else {
                    ninethSeparator.setVisibility(View.GONE);
                    tenthSeparator.setVisibility(View.GONE);
                    lblExpectedDaysAchieveGoal.setVisibility(View.GONE);
                    lblExpectedDateAchieveGoal.setVisibility(View.GONE);
                    lblExpectedDaysAchieveGoalLabel.setVisibility(View.GONE);
                    lblExpectedDateAchieveGoalLabel.setVisibility(View.GONE);
                }

                seventhSeparator.setVisibility(View.VISIBLE);
                eighthSeparator.setVisibility(View.VISIBLE);
                lblMeanMonthlyIncome.setVisibility(View.VISIBLE);
                lblMeanDailyIncome.setVisibility(View.VISIBLE);
                lblMeanMonthlyIncomeLabel.setVisibility(View.VISIBLE);
                lblMeanDailyIncomeLabel.setVisibility(View.VISIBLE);
            } else {
                // With no averages, all four separators and every mean and projection row are
                // hidden.
                ninethSeparator.setVisibility(View.GONE);
                tenthSeparator.setVisibility(View.GONE);
                seventhSeparator.setVisibility(View.GONE);
                eighthSeparator.setVisibility(View.GONE);

                lblMeanMonthlyIncome.setVisibility(View.GONE);
                lblMeanDailyIncome.setVisibility(View.GONE);
                lblExpectedDaysAchieveGoal.setVisibility(View.GONE);
                lblExpectedDateAchieveGoal.setVisibility(View.GONE);
                lblMeanMonthlyIncomeLabel.setVisibility(View.GONE);
                lblMeanDailyIncomeLabel.setVisibility(View.GONE);
                lblExpectedDaysAchieveGoalLabel.setVisibility(View.GONE);
                lblExpectedDateAchieveGoalLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the displayed goal and redraws at once. Before the view exists, it only stores the
     * goal.
     */
    public void updateGoal(Goal goal){
        this.goal=goal;
        loadGoal();
    }

}
