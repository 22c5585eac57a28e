/*
 * Renders a flat list in which StaffDepartments entries become header rows and every other
 * SalesStaffs entry becomes a tappable name row. Both layouts are a bare TextView used as the
 * holder's itemView. The view type picks the layout in onCreateViewHolder, and in onBindViewHolder
 * it decides whether the click and bold logic is attached.
 */
package com.calnotro.haltermanstoyota.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.fragments.referralfragments.SelectSalesRepFragment;
import com.calnotro.haltermanstoyota.listener.SalesStaffs;
import com.calnotro.haltermanstoyota.model.StaffDepartments;

import java.util.ArrayList;

/**
 * Staff picker rows: a department header, then that department's names. A name tap goes to the
 * listener; the name chosen before is shown in bold when staffNameStatus is set.
 */
public class SelectSalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header rows are recognised by runtime type, not by position, so the list order alone sets
     * the grouping.
     */
    private static final int TYPE_DEPARTMENT = 0, TYPE_NAME = 1;
    private final Activity activity;
    private final ArrayList<SalesStaffs> items;
    private final boolean staffNameStatus;
    private final SelectSalesRepFragment.OnItemTouchListener listener;

    public SelectSalesAdapter(Activity activity, ArrayList<SalesStaffs> items, boolean staffNameStatus, SelectSalesRepFragment.OnItemTouchListener listener) {
        this.activity = activity;
        this.items = items;
        this.staffNameStatus = staffNameStatus;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof StaffDepartments ? TYPE_DEPARTMENT : TYPE_NAME;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DEPARTMENT ? R.layout.sales_rep_header : R.layout.sales_rep_name;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        // An empty holder subclass is enough because binding casts itemView to TextView directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final String name = items.get(position).getName();
        TextView text = (TextView) holder.itemView;
        text.setText(name);
        if (getItemViewType(position) == TYPE_NAME) {
            // The chosen name is read from SelectSalesRepFragment at bind time and compared
            // ignoring case, so "abc" matches "ABC"; with staffNameStatus false no row is bold.
            boolean chosen = staffNameStatus && name.equalsIgnoreCase(SelectSalesRepFragment.getStaffName());
            // The typeface is set in both cases because a recycled row may still carry bold from
            // an earlier binding.
            text.setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCardViewTap(view, name);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
