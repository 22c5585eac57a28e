/*
 * Builds a sectioned staff list from string lists passed in the fragment arguments and shows it in
 * a RecyclerView so the user can pick one name. Each non-empty group (sales, management, service,
 * then parts) adds a department header row followed by one row per name. Tapping a name stores it
 * in a static field and pops the back stack, so the screen underneath can read it through
 * getStaffName or staffName once it resumes. When the list is rebuilt, a stored name that matches
 * any entry of the all_staffs list sets a flag that is passed to the adapter.
 */
package com.calnotro.haltermanstoyota.fragments.referralfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.adapter.SelectSalesAdapter;
import com.calnotro.haltermanstoyota.listener.SalesStaffs;
import com.calnotro.haltermanstoyota.model.StaffDepartments;
import com.calnotro.haltermanstoyota.model.StaffNames;

import java.util.ArrayList;

public class SelectSalesRepFragment extends Fragment {

    View rootView;
    Activity activity;
    Context mContext;

    RecyclerView rvStaffList;
    RelativeLayout root;
    private ArrayList<SalesStaffs> items = new ArrayList<>();
    private ArrayList<String> salesStaffs;
    private ArrayList<String> serviceStaffs;
    private ArrayList<String> managementStaffs;
    private ArrayList<String> partsStaff;
    private LinearLayoutManager rcLayoutManager;
    private ArrayList<String> allStaffs;
    /**
     * Static, so the value is shared by every instance and outlives this fragment after it is
     * popped. It stays null until the first tap and is then replaced by each later pick.
     */
    private static String staffName;
    /**
     * Set to true in initViews only when the stored name matches an entry of all_staffs. It is
     * handed to the adapter as its flag argument.
     */
    private boolean staffNameStatus;
    /**
     * Callback handed to the adapter. onCardViewTap receives the tapped name, which is the value
     * later stored in staffName.
     */
    public interface OnItemTouchListener{
        void onCardViewTap(View view, String selectedStaff);
        void onButton1Click(View view, int position);
    }

    public static void setStaffName(String staffNames) {
        staffName = staffNames;
    }
    public static String getStaffName() {
        return staffName;
    }

    public SelectSalesRepFragment() {}

    /**
     * initViews reads the arguments without a null check, so the bundle passed here must be
     * non-null and should carry the staff lists under the keys read there.
     */
    public static Fragment createInstance(Bundle args) {
        SelectSalesRepFragment fragment = new SelectSalesRepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same value as getStaffName.
     */
    public static String staffName(){
        return getStaffName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_sales_rep, container, false);
        activity = getActivity();
        // The application context is used only to build the layout manager.
        mContext = activity.getApplicationContext();
        initViews();
        getActivity().setTitle(getResources().getString(R.string.sales_rep));
        return rootView;
    }

    private void initViews() {
        root = (RelativeLayout) rootView.findViewById(R.id.salesRepRoot);
        rcLayoutManager = new LinearLayoutManager(mContext);
        rvStaffList = (RecyclerView) rootView.findViewById(R.id.sales_rep_list);
        Bundle bundle = this.getArguments();
        // A key missing from the bundle yields null, and that group's header and names are then
        // skipped.
        salesStaffs = bundle.getStringArrayList("sales_staffs");
        serviceStaffs = bundle.getStringArrayList("service_staffs");
        managementStaffs = bundle.getStringArrayList("mgmt_staffs");
        partsStaff = bundle.getStringArrayList("parts_staffs");
        allStaffs = bundle.getStringArrayList("all_staffs");
        // The view is rebuilt when this screen returns from the back stack; start the rows anew.
        items.clear();


        // Groups are always added as sales, management, service, parts. For example, sales
        // ["A","B"] and parts ["C"] give the rows: Sales header, A, B, Parts header, C.
        if (salesStaffs != null && salesStaffs.size() > 0)
        {
            items.add(new StaffDepartments("Sales"));
            for (int i = 0; i < salesStaffs.size(); i++) {
                items.add(new StaffNames(salesStaffs.get(i)));
            }
        }
        if(managementStaffs != null && managementStaffs.size() > 0) {
            items.add(new StaffDepartments("Management"));
            for (int i = 0; i < managementStaffs.size(); i++) {
                items.add(new StaffNames(managementStaffs.get(i)));
            }
        }
        if (serviceStaffs != null && serviceStaffs.size() > 0)
        {
            items.add(new StaffDepartments("Service"));
            for (int i = 0; i < serviceStaffs.size(); i++) {
                items.add(new StaffNames(serviceStaffs.get(i)));
            }
        }
        if(partsStaff != null && partsStaff.size() > 0) {
            items.add(new StaffDepartments("Parts"));
            for (int i = 0; i < partsStaff.size(); i++) {
                items.add(new StaffNames(partsStaff.get(i)));
            }
        }
        // A null or empty stored name skips the check. The comparison ignores case, so a stored
        // "jane" matches "Jane" in all_staffs and ends the loop early.
        if (!TextUtils.isEmpty(staffName)) {
            if (allStaffs != null && allStaffs.size() > 0) {
                for (int i = 0; i < allStaffs.size(); i++) {
                    if (staffName.equalsIgnoreCase(allStaffs.get(i))) {
                        staffNameStatus = true;
                        break;
                    }
                }
            }
        } 

        OnItemTouchListener onItemTouchListener = new OnItemTouchListener() {
            @Override
            public void onCardViewTap(View view, String selectedStaff) {

                FragmentManager fm = getFragmentManager();

                // The name is stored and the screen is popped only when there is a back stack
                // entry. With an empty back stack the tap is only logged and staffName keeps its
                // old value.
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    //Selected staff name
                    SelectSalesRepFragment.setStaffName(selectedStaff);
                    // The name is stored before the pop, so it is already set when the previous
                    // screen resumes.
                    fm.popBackStack();
                    closeKeyboard();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }
            }
            @Override
            public void onButton1Click(View view, int position) {
                Log.i("", "button click ");
            }
        };

        // The adapter gets the header and name rows, the match flag and the tap callback.
        SelectSalesAdapter sma = new SelectSalesAdapter(getActivity(), items, staffNameStatus, onItemTouchListener);
        rvStaffList.setLayoutManager(rcLayoutManager);
        rvStaffList.setAdapter(sma);
    }


    /**
     * Sets the activity window's soft input mode to always hidden. Any exception, for example when
     * no activity is attached after the pop, is caught and printed.
     */
    private void closeKeyboard()
    {
        try {
            Activity activity = getActivity();
            Window window = activity.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new listener on each call. It does nothing until the caller registers it, and it
     * only logs the name of the top back stack entry.
     */
    public FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getFragmentManager();
                if (manager != null)
                {
                    if (manager != null && manager.getBackStackEntryCount() >= 1) {
                        String name = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
                        Log.i("TOP ON BACK STACK", name);
                    }
                }
            }
        };

        return result;
    }

}
