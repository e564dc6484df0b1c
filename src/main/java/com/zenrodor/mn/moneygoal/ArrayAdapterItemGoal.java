/*
 * Lists ItemGoal entries, each row showing the item amount with two decimals, its description and
 * its formatted date. Row data comes from filteredItemGoals, which the Filter replaces in
 * publishResults. performFiltering keeps a one-time copy of the rows in itemGoals and keeps each
 * entry whose contains method accepts the lower-cased keyword. getCount and getItem read the same
 * filtered list, so ListView positions map to the filtered entries.
 */
package com.zenrodor.mn.moneygoal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zenrodor.mn.moneygoal.db.DataBase;
import com.zenrodor.mn.moneygoal.domain.entity.ItemGoal;

import java.util.ArrayList;
import java.util.List;

public class ArrayAdapterItemGoal extends ArrayAdapter<ItemGoal> {

    private List<ItemGoal> filteredItemGoals;
    /**
     * Filter source. It is copied from the visible rows on the first filtering pass and reused for
     * every later keyword.
     */
    private List<ItemGoal> itemGoals;
    private int mViewResourceId;
    private LayoutInflater mInflater;

    public ArrayAdapterItemGoal(Context context, int textViewResourceId, ArrayList<ItemGoal> filteredList) {
        super(context, textViewResourceId, filteredList);

        this.filteredItemGoals = filteredList;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {

        // A fresh row is inflated each time, and the passed-in view is replaced.
        mView = mInflater.inflate(mViewResourceId, null);

        ItemGoal itemGoal = filteredItemGoals.get(position);

        if (itemGoal != null) {

            TextView lblValue = (TextView) mView.findViewById(R.id.lblValue);
            TextView lblDate = (TextView) mView.findViewById(R.id.lblDate);
            TextView lblDescription = (TextView) mView.findViewById(R.id.lblDescription);

            lblValue.setText(String.format("%.02f", itemGoal.getVlItem()));
            lblDescription.setText(itemGoal.getDescription());
            // The date is formatted with no null check, so every ItemGoal listed here is expected
            // to carry a date.
            lblDate.setText(DataBase.dateFormat.format(itemGoal.getDate()));

        }

        return mView;
    }

    @Override
    public int getCount() {
        return filteredItemGoals.size();
    }

    @Override
    public ItemGoal getItem(int position) {
        return filteredItemGoals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position in the filtered list, so it changes whenever the filter
        // changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                filteredItemGoals = (List<ItemGoal>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                List<ItemGoal> filterItemGoals = new ArrayList<>();

                // The copy is made only if no filtering has run yet. It holds whatever
                // filteredItemGoals held at that moment.
                if (itemGoals == null)
                    itemGoals = new ArrayList<>(filteredItemGoals);  // keeps the complete data in itemGoals

                if (constraint != null && constraint.length() != 0) { // constraint is the filter key word

                    // The keyword is lower-cased before ItemGoal.contains is called. Any further
                    // matching rules live in contains.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < itemGoals.size(); i++) {
                        ItemGoal g = itemGoals.get(i);

                        // If the item matches the key word add it to the filter list
                        if (g.contains(constraint.toString())) {
                            filterItemGoals.add(g);
                        }

                    }
                    results.count = filterItemGoals.size();
                    results.values = filterItemGoals;
                } else {    // when no key word entered show all the data from the adapter
                    // An empty keyword publishes the stored snapshot itself, which restores the
                    // full list.
                    results.count = itemGoals.size();
                    results.values = itemGoals;
                }

                return results;
            }
        };
    }
}
