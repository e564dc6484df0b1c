/*
 * Renders Goal rows for a ListView and filters them by keyword. getView fills a freshly inflated
 * row from filteredGoals with the reached and target amounts, a capped percentage, two optional
 * dates, an icon and a background that depend on the goal's state. The Filter copies the rows
 * shown at its first run into goals and always filters from that copy. publishResults swaps
 * filteredGoals and refreshes the list. getCount, getItem and getView all read filteredGoals, so
 * they follow the filtered rows, not the list handed to the superclass.
 */
package com.zenrodor.mn.moneygoal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.entity.Goal;

import java.util.ArrayList;
import java.util.List;

public class ArrayAdapterGoal extends ArrayAdapter<Goal> {

    /**
     * Rows currently shown. It starts as the constructor's list and is replaced by each published
     * filter result.
     */
    private List<Goal> filteredGoals;
    /**
     * Full snapshot used as the filter source. It stays null until the first filtering pass fills
     * it.
     */
    private List<Goal> goals;
    private int mViewResourceId;
    private LayoutInflater mInflater;

    public ArrayAdapterGoal(Context context, int textViewResourceId, ArrayList<Goal> filteredList) {
        super(context, textViewResourceId, filteredList);

        this.filteredGoals = filteredList;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {

        // A new row is inflated on every call and the incoming view is overwritten, so nothing
        // carries over from a recycled row.
        mView = mInflater.inflate(mViewResourceId, null);

        Goal goal = filteredGoals.get(position);

        if (goal != null) {

            ImageView imageView = (ImageView) mView.findViewById(R.id.imageView);
            TextView lblValue = (TextView) mView.findViewById(R.id.lblValue);
            TextView lblReached = (TextView) mView.findViewById(R.id.lblReached);
            TextView lblDescription = (TextView) mView.findViewById(R.id.lblDescription);
            TextView lblDate = (TextView) mView.findViewById(R.id.lblDate);

            int porcentagem = 0;

            // A target of zero or less leaves the percentage at 0, which also keeps the division
            // below from running on a zero divisor.
            if (goal.getVlGoal() > 0){

                porcentagem = (int) Math.floor((goal.getVlReached() / goal.getVlGoal()) * 100);

                // Reached amounts above the target are shown as 100%. For example, 1500 reached of
                // 1000 computes 150 and is capped here.
                if (goal.getVlReached() > goal.getVlGoal()){
                    porcentagem = 100;
                }

            }

            lblValue.setText(String.format("%.02f", goal.getVlReached()) + " / " + String.format("%.02f", goal.getVlGoal()) + "(" + porcentagem + "%)");

            lblDescription.setText(goal.getDescription());

            // Either date may be null. The label is then left as the layout provides it.
            if (goal.getDate() != null) {
                lblDate.setText(DataBase.dateFormat.format(goal.getDate()));
            }

            if (goal.getDtReached() != null) {
                lblReached.setText(DataBase.dateFormat.format(goal.getDtReached()));
            }

            // The icon comes from isAchieved and isSuspended, while the background below comes
            // from getSituation. The two checks are independent.
            if (goal.isAchieved()) {
                imageView.setImageResource(R.drawable.glachieved);
            } else if (goal.isSuspended()) {
                imageView.setImageResource(R.drawable.glsuspended);
            } else {
                imageView.setImageResource(R.drawable.glnonachieved);
            }

            switch (goal.getSituation()) {
                case Goal.ACHIEVED:
                    mView.setBackgroundResource(R.drawable.selectorachieved);
                    break;
                case Goal.SUSPENDED:
                    mView.setBackgroundResource(R.drawable.selectorsuspended);
                    break;
                default:
                    mView.setBackgroundResource(R.drawable.selectordefault);
                    break;
            }

        }

        return mView;
    }

    @Override
    public int getCount() {
        return filteredGoals.size();
    }

    @Override
    public Goal getItem(int position) {
        return filteredGoals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Only the overridden getters see this swap. The list held by the ArrayAdapter
                // superclass is not changed.
                filteredGoals = (List<Goal>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                List<Goal> filterGoals = new ArrayList<Goal>();

                // The snapshot is taken once, from the rows shown at that moment. Later passes
                // always search this copy, so widening a keyword after narrowing it brings rows
                // back.
                if (goals == null)
                    goals = new ArrayList<>(filteredGoals);  // keeps the complete data in goals

                if (constraint != null && constraint.length() != 0) { // constraint is the filter key word

                    // The keyword is lower-cased before it is passed to Goal.contains. How the
                    // match is made is decided inside contains.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < goals.size(); i++) {
                        Goal g = goals.get(i);

                        // If the goal matches the key word add it to the filter list
                        if (g.contains(constraint.toString())) {
                            filterGoals.add(g);
                        }

                    }
                    results.count = filterGoals.size();
                    results.values = filterGoals;
                } else {    // when no key word entered show all the data from the adapter
                    // With a null or empty keyword, the snapshot list itself is published, so
                    // filteredGoals and goals then refer to the same list.
                    results.count = goals.size();
                    results.values = goals;
                }

                return results;
            }
        };
    }

}
