/*
 * Shows the stored goals in a list and starts the other goal screens. loadGoals rebuilds the
 * adapter from RepositoryGoal and switches between the list and the empty label. Each screen
 * started for a result leads back to onActivityResult, which calls loadGoals again. The search box
 * stores its query in strFilter and filters the adapter; strFilter is kept so that a rebuilt
 * adapter, which starts unfiltered, can be filtered the same way. A tap hands ActViewGoal only the
 * goal's id, while a long press hands the goal form the whole Goal object.
 */
package com.zenrodor.mn.moneygoal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;

/**
 * Lists the goals. A tap opens the goal, a long press opens it in the goal form.
 */
public class ActGoal extends AppCompatActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, SearchView.OnQueryTextListener {

    private RepositoryGoal repositoryGoal;
    private ArrayAdapter<Goal> adpGoal;

    private ListView lstGoal;
    private TextView lblNoGoal;

    /**
     * The last query typed; empty means no filter, so loadGoals skips filtering.
     */
    private String strFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal);

        DataBase.createOpenDB(getApplicationContext());

        lstGoal = (ListView) findViewById(R.id.lstGoal);
        lblNoGoal = (TextView) findViewById(R.id.lblNoGoal);
        ImageButton cmdAdd = (ImageButton) findViewById(R.id.cmdAdd);
        ImageButton cmdBack = (ImageButton) findViewById(R.id.cmdBack);

        repositoryGoal = new RepositoryGoal();
        loadGoals();

        lstGoal.setOnItemClickListener(this);
        lstGoal.setOnItemLongClickListener(this);
        cmdAdd.setOnClickListener(this);
        cmdBack.setOnClickListener(this);
    }

    // Loads the goals again, as FragmentItemGoal.loadItensGoal does for the credits
    private void loadGoals() {
        // A new adapter replaces the old one, so any filter it held is lost until strFilter is
        // applied again below.
        adpGoal = new ArrayAdapterGoal(this, R.layout.listadapter_goals, repositoryGoal.getGoals());
        lstGoal.setAdapter(adpGoal);

        if (adpGoal.getCount() > 0) {
            // Filtering is only reapplied when there are goals; with none, the empty label is
            // shown whatever the query.
            if (!strFilter.isEmpty()) {
                adpGoal.getFilter().filter(strFilter);
            }
            lstGoal.setVisibility(View.VISIBLE);
            lblNoGoal.setVisibility(View.GONE);
        } else {
            lstGoal.setVisibility(View.GONE);
            lblNoGoal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ActViewGoal's fragments read the goal's id, as an Integer, under "goal".
        Intent intent = new Intent(this, ActViewGoal.class);
        intent.putExtra("goal", Integer.valueOf(adpGoal.getItem(position).getIdGoal()));
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActAddGoal.class);
        // The form needs the whole Goal to fill its fields and keep its id when saving.
        intent.putExtra("goal", adpGoal.getItem(position));
        startActivityForResult(intent, 0);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cmdAdd:
                // Without a "goal" extra the form starts a new goal.
                startActivityForResult(new Intent(this, ActAddGoal.class), 0);
                break;
            case R.id.cmdBack:
                finish();
                break;
        }
    }

    // Credits added in ActViewGoal change the goals too, so the list is loaded again whatever the
    // result.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadGoals();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        ((SearchView) menu.findItem(R.id.mnuSearch).getActionView()).setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Pressing search does nothing beyond what typing already did.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Kept so that loadGoals can filter the next adapter the same way.
        strFilter = newText;
        adpGoal.getFilter().filter(newText);
        return true;
    }
}
