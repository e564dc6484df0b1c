/*
 * Shows one row per month, with that month's total amount and a month/year label, and filters
 * those monthly entries by keyword. Rows are read from filteredItemGoals. The Filter stores the
 * initial rows in itemGoals on its first pass and filters that copy with ItemGoalMonth.contains.
 * publishResults then replaces filteredItemGoals and asks the list to redraw. getCount and getItem
 * follow the filtered list.
 */
package com.zenrodor.mn.moneygoal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zenrodor.mn.moneygoal.domain.entity.ItemGoalMonth;

import java.util.ArrayList;
import java.util.List;

public class ArrayAdapterItemGoalMonth extends ArrayAdapter<ItemGoalMonth> {

    private List<ItemGoalMonth> filteredItemGoals;
    /**
     * Full list used as the filter source. It stays null until the first filtering pass copies the
     * rows shown at that time.
     */
    private List<ItemGoalMonth> itemGoals;
    private int mViewResourceId;
    private LayoutInflater mInflater;

    public ArrayAdapterItemGoalMonth(Context context, int textViewResourceId, ArrayList<ItemGoalMonth> filteredList) {
        super(context, textViewResourceId, filteredList);

        this.filteredItemGoals = filteredList;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {

        // Each call inflates a new row and ignores the view passed in.
        mView = mInflater.inflate(mViewResourceId, null);

        ItemGoalMonth itemGoalByMonth = filteredItemGoals.get(position);

        if (itemGoalByMonth != null) {

            TextView lblTotalmonth = (TextView) mView.findViewById(R.id.lblTotalMonth);
            TextView lblDate = (TextView) mView.findViewById(R.id.lblDate);

            lblTotalmonth.setText(String.format("%.02f", itemGoalByMonth.getVlMonth()));
            // The month is zero-padded to two digits and followed by a slash and the year, so
            // month 3 prints as "03/" plus the year.
            lblDate.setText(String.format("%02d", itemGoalByMonth.getMonth()) + "/" + itemGoalByMonth.getYear());

        }

        return mView;
    }

    @Override
    public int getCount() {
        return filteredItemGoals.size();
    }

    @Override
    public ItemGoalMonth getItem(int position) {
        return filteredItemGoals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position in the filtered list doubles as the row id, so ids shift whenever the
        // filter changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                filteredItemGoals = (List<ItemGoalMonth>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                List<ItemGoalMonth> filterItemGoals = new ArrayList<>();

                // The snapshot is made only once, so later keywords search every month that was
                // visible before any filtering.
                if (itemGoals == null)
                    itemGoals = new ArrayList<>(filteredItemGoals);  // keeps the complete data in itemGoals

                if (constraint != null && constraint.length() != 0) { // constraint is the filter key word

                    // The keyword is lower-cased before being handed to ItemGoalMonth.contains.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < itemGoals.size(); i++) {
                        ItemGoalMonth g = itemGoals.get(i);

                        // If the month matches the key word add it to the filter list
                        if (g.contains(constraint.toString())) {
                            filterItemGoals.add(g);
                        }

                    }
                    results.count = filterItemGoals.size();
                    results.values = filterItemGoals;
                } else {    // when no key word entered show all the data from the adapter
                    results.count = itemGoals.size();
                    // A null or empty keyword publishes the snapshot list itself, bringing back
                    // every month.
                    results.values = itemGoals;
                }

                return results;
            }
        };
    }
}
