/*
 * Edits one goal through a form: onCreate picks a new goal or the one passed as the serialized
 * extra "goal", fills the fields from it, and wires both buttons to onClick. Save checks the
 * fields in order and stops at the first bad one with a toast, leaving the form open. Only a good
 * save or a delete goes through RepositoryGoal, sets RESULT_OK and finishes. Both paths act on the
 * same goal held in the field.
 */
package com.zenrodor.mn.moneygoal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;

import java.text.ParseException;
import java.util.Date;

/**
 * The goal form: a new goal, or the stored one given as the extra "goal" to edit or delete.
 */
public class ActAddGoal extends AppCompatActivity implements View.OnClickListener {
    private RepositoryGoal repositoryGoal;
    private Goal goal;

    private EditText txtDescription;
    private EditText txtVlGoal;
    private EditText txtDtGoal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgoal);
        // Opens the database before the repository below is created or used, as each screen here
        // does in onCreate.
        DataBase.createOpenDB(getApplicationContext());

        txtDescription = (EditText) findViewById(R.id.txtDescription);
        txtVlGoal = (EditText) findViewById(R.id.txtVlGoal);
        txtDtGoal = (EditText) findViewById(R.id.txtDtGoal);
        Button cmdSave = (Button) findViewById(R.id.cmdSave);
        Button cmdDelete = (Button) findViewById(R.id.cmdDelete);

        repositoryGoal = new RepositoryGoal();
        goal = (Goal) getIntent().getSerializableExtra("goal");
        // No extra means a new goal: an empty Goal to fill and nothing to delete yet, so the
        // delete button is hidden.
        if (goal == null) {
            goal = new Goal();
            cmdDelete.setVisibility(View.GONE);
        } else {
            txtDescription.setText(goal.getDescription());
            txtVlGoal.setText(String.valueOf(goal.getVlGoal()));
            // A goal saved without a target date has none, so the field stays empty instead of
            // formatting null.
            if (goal.getDate() != null)
                txtDtGoal.setText(DataBase.dateFormat.format(goal.getDate()));
        }

        cmdSave.setOnClickListener(this);
        cmdDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cmdSave:
                save();
                break;
            case R.id.cmdDelete:
                // The goal's credits go with it through the foreign key's cascade.
                repositoryGoal.remove(goal);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void save() {
        String description = txtDescription.getText().toString().trim();
        // The description is checked after trimming, so a text of spaces only counts as empty.
        if (description.isEmpty()) {
            showMessage(R.string.strEmptyDescription);
            return;
        }
        double vlGoal;
        try {
            // An empty or non-numeric value throws here and is reported as a missing value.
            vlGoal = Double.parseDouble(txtVlGoal.getText().toString());
        } catch (NumberFormatException e) {
            showMessage(R.string.strEmptyValue);
            return;
        }
        // The target date is optional: an empty field clears it.
        Date date = null;
        String strDate = txtDtGoal.getText().toString().trim();
        if (!strDate.isEmpty()) {
            try {
                date = (Date) DataBase.dateFormat.parseObject(strDate);
            } catch (ParseException e) {
                showMessage(R.string.strInvalidDate);
                return;
            }
        }

        goal.setDescription(description);
        goal.setVlGoal(vlGoal);
        goal.setDate(date);
        // Only a goal whose id is still DataBase.NULL gets a creation date, so editing keeps the
        // date it was first saved with.
        if (goal.getIdGoal() == DataBase.NULL)
            goal.setDtCreate(new Date());
        repositoryGoal.save(goal);
        // The list that started this form reloads whatever the result; RESULT_OK marks that
        // something was stored.
        setResult(RESULT_OK);
        finish();
    }

    private void showMessage(int idMessage) {
        Toast.makeText(this, getString(idMessage), Toast.LENGTH_LONG).show();
    }
}
