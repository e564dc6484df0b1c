/*
 * Shows one goal across three pager pages and keeps them in step. The pages come from a
 * FragmentPagerAdapter, whose instantiateItem records each page in a field so this activity can
 * call into it. Three events reach the pages through those fields: the suspend or resume
 * confirmation reloads the goal into the goal page, a successful credit form result reloads all
 * three pages, and a search query filters the credit and month pages. Each reload reads the goal
 * fresh from RepositoryGoal by idGoal, so the pages show what is stored.
 */
package com.zenrodor.mn.moneygoal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.RepositoryGoal;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;

/**
 * Hosts the goal page, its credits and its monthly totals as three pages. The goal's id arrives as
 * the Integer extra "goal", which the fragments read themselves.
 */
public class ActViewGoal extends AppCompatActivity implements DialogInterface.OnClickListener,
        SearchView.OnQueryTextListener {

    private RepositoryGoal repositoryGoal;
    private int idGoal;

    private FragmentViewGoal fragmentViewGoal;
    private FragmentItemGoal fragmentItemGoal;
    private FragmentItemGoalMonth fragmentItemGoalMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewgoal);
        DataBase.createOpenDB(getApplicationContext());

        // The extra must be present, since it is cast to Integer and unboxed; idGoal then stays
        // the goal's id for the life of the screen.
        idGoal = (Integer) getIntent().getExtras().getSerializable("goal");
        repositoryGoal = new RepositoryGoal();

        final int[] titles = {R.string.strGoal, R.string.strCredits, R.string.strMonths};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // All three pages stay created, since this activity calls into each of them.
        pager.setOffscreenPageLimit(titles.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FragmentViewGoal();
                    case 1:
                        return new FragmentItemGoal();
                    default:
                        return new FragmentItemGoalMonth();
                }
            }

            // After a restart the pager hands back the fragments it restored, not new ones.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The references are taken here rather than in getItem, which the pager calls only
                // when it has no fragment for the position, so both first creation and restoration
                // set them.
                Fragment page = (Fragment) super.instantiateItem(container, position);
                if (page instanceof FragmentViewGoal)
                    fragmentViewGoal = (FragmentViewGoal) page;
                else if (page instanceof FragmentItemGoal)
                    fragmentItemGoal = (FragmentItemGoal) page;
                else
                    fragmentItemGoalMonth = (FragmentItemGoalMonth) page;
                return page;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }

    // FragmentViewGoal's confirmation: Yes suspends the goal, or resumes it when it is suspended.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The goal is read again so the toggle follows the stored state, not the state the
            // page last showed.
            Goal goal = repositoryGoal.getGoal(idGoal);
            if (goal.isSuspended())
                repositoryGoal.resumeGoal(goal);
            else
                repositoryGoal.suspendGoal(goal);
            // Reads the goal once more after the change so the page shows the new situation.
            fragmentViewGoal.updateGoal(repositoryGoal.getGoal(idGoal));
        }
    }

    // Request 2 is FragmentViewGoal's new credit, request 0 the credit lists' new or changed credit.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form, such as one left with back, stores nothing and refreshes no page. A
        // stored credit changes the reached value, the credit list and the monthly totals, hence
        // all three reloads.
        if (resultCode == RESULT_OK && (requestCode == 0 || requestCode == 2)) {
            fragmentViewGoal.updateGoal(repositoryGoal.getGoal(idGoal));
            fragmentItemGoal.loadItensGoal();
            fragmentItemGoalMonth.loadItensGoal();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        ((SearchView) menu.findItem(R.id.mnuSearch).getActionView()).setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The goal page has no list and is left unfiltered.
        fragmentItemGoal.filter(newText);
        fragmentItemGoalMonth.filter(newText);
        return true;
    }
}
