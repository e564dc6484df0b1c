/*
 * Edits one credit of a goal. onCreate takes the ItemGoal in the extra "itemgoal" to change, or
 * builds a new one tied to the id of the Goal in the extra "goal", so a new credit needs that
 * extra. Save reads the value and the date, each of which must parse, or the form stays open with
 * a toast; the description is optional. A good save or a delete goes through RepositoryItemGoal,
 * sets RESULT_OK and finishes, which the calling screen takes as its cue to refresh.
 */
package com.zenrodor.mn.moneygoal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryItemGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoal;

import java.text.ParseException;
import java.util.Date;

/**
 * The credit form for the Goal given as the extra "goal": a new credit, or the ItemGoal given as
 * "itemgoal" to edit or delete.
 */
public class ActAddItemGoal extends AppCompatActivity implements View.OnClickListener {
    private RepositoryItemGoal repositoryItemGoal;
    private ItemGoal itemGoal;

    private EditText txtVlItem;
    private EditText txtDtItem;
    private EditText txtDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additemgoal);
        DataBase.createOpenDB(getApplicationContext());

        txtVlItem = (EditText) findViewById(R.id.txtVlItem);
        txtDtItem = (EditText) findViewById(R.id.txtDtItem);
        txtDescription = (EditText) findViewById(R.id.txtDescription);
        Button cmdSave = (Button) findViewById(R.id.cmdSave);
        Button cmdDelete = (Button) findViewById(R.id.cmdDelete);

        repositoryItemGoal = new RepositoryItemGoal();
        itemGoal = (ItemGoal) getIntent().getSerializableExtra("itemgoal");
        if (itemGoal == null) {
            itemGoal = new ItemGoal();
            itemGoal.setIdGoal(((Goal) getIntent().getSerializableExtra("goal")).getIdGoal());
            // A new credit's date starts as today, formatted with the same DataBase.dateFormat
            // that save parses it with.
            txtDtItem.setText(DataBase.dateFormat.format(new Date()));
            cmdDelete.setVisibility(View.GONE);
        } else {
            txtVlItem.setText(String.valueOf(itemGoal.getVlItem()));
            // Unlike the goal form, there is no null check here, since save accepts no credit
            // without a readable date.
            txtDtItem.setText(DataBase.dateFormat.format(itemGoal.getDate()));
            txtDescription.setText(itemGoal.getDescription());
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
                repositoryItemGoal.remove(itemGoal);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void save() {
        double vlItem;
        Date date;
        try {
            vlItem = Double.parseDouble(txtVlItem.getText().toString());
        } catch (NumberFormatException e) {
            showMessage(R.string.strEmptyValue);
            return;
        }
        try {
            // The date is required: an empty or unreadable field raises ParseException and keeps
            // the form open.
            date = (Date) DataBase.dateFormat.parseObject(txtDtItem.getText().toString().trim());
        } catch (ParseException e) {
            showMessage(R.string.strInvalidDate);
            return;
        }

        itemGoal.setVlItem(vlItem);
        itemGoal.setDate(date);
        // The description may be left empty; it is stored trimmed.
        itemGoal.setDescription(txtDescription.getText().toString().trim());
        repositoryItemGoal.save(itemGoal);
        setResult(RESULT_OK);
        finish();
    }

    private void showMessage(int idMessage) {
        Toast.makeText(this, getString(idMessage), Toast.LENGTH_LONG).show();
    }
}
