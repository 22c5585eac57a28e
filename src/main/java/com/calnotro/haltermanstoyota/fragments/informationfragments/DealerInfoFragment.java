/*
 * Fills the dealer contact screen once, when its view is created, from the first row of the local
 * basicinfo table; each row comes back as a map from column name to text.
 */
package com.calnotro.haltermanstoyota.fragments.informationfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the dealer's name, address, hours and numbers that the app stored in basicinfo at launch.
 */
public class DealerInfoFragment extends Fragment {

    private View rootView;
    private TextView dealerName, address, hours, salesNo, serviceNo, partsNo, collisionNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.dealer_info_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        dealerName = rootView.findViewById(R.id.info_dealer_name);
        address = rootView.findViewById(R.id.info_address);
        hours = rootView.findViewById(R.id.info_hours);
        salesNo = rootView.findViewById(R.id.info_sales);
        serviceNo = rootView.findViewById(R.id.info_service);
        partsNo = rootView.findViewById(R.id.info_parts);
        collisionNo = rootView.findViewById(R.id.info_collision);

        // Empty until the launch's GetInfo answer has been stored; then the one row holds it all.
        ArrayList<HashMap<String, String>> info = DatabaseHelper.getAllDetails("basicinfo");
        // With the table empty the views keep whatever text the layout gives them; with several
        // rows, only the first is shown.
        if (!info.isEmpty()) {
            HashMap<String, String> dealer = info.get(0);
            dealerName.setText(dealer.get("dealerName"));
            address.setText(dealer.get("address"));
            hours.setText(dealer.get("hours"));
            // Each of these string resources takes the number as its format argument, so the
            // resource's text wraps the stored number.
            salesNo.setText(getString(R.string.info_sales, dealer.get("mainSalesNum")));
            serviceNo.setText(getString(R.string.info_service, dealer.get("mainServiceNum")));
            partsNo.setText(getString(R.string.info_parts, dealer.get("mainPartsNum")));
            collisionNo.setText(getString(R.string.info_collision, dealer.get("collisionNum")));
        }
    }
}
