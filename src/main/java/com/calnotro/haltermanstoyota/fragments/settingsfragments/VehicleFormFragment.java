/*
 * Validates and stores a vehicle: on save it checks make, then mileage, inserts a DBVehicle built
 * from the five trimmed fields through DatabaseManager, and pops back to the caller.
 */
package com.calnotro.haltermanstoyota.fragments.settingsfragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The vehicle profile form: make and mileage (required), model, year and VIN are saved locally,
 * then the previous screen returns.
 */
public class VehicleFormFragment extends Fragment {
    private View rootView;
    private EditText make, model, year, mileage, vin;
    private TextInputLayout makeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vehicle_form_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        ((TextView) getActivity().findViewById(R.id.headerText)).setText(R.string.vehicle_form_title);
        make = rootView.findViewById(R.id.vehicle_make);
        model = rootView.findViewById(R.id.vehicle_model);
        year = rootView.findViewById(R.id.vehicle_year);
        mileage = rootView.findViewById(R.id.vehicle_mileage);
        vin = rootView.findViewById(R.id.vehicle_vin);
        makeLayout = rootView.findViewById(R.id.vehicle_make_layout);
        rootView.findViewById(R.id.vehicle_save).setOnClickListener(v -> saveVehicle());
    }

    /**
     * Trimming means a field of spaces counts as empty in the checks and is stored as an empty
     * string.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void saveVehicle() {
        // Make is checked first; with both make and mileage empty only the make error shows.
        if (TextUtils.isEmpty(text(make))) {
            makeLayout.setError(getString(R.string.profile_required));
            return;
        }
        // The quote screen reads the stored mileage as a number.
        if (TextUtils.isEmpty(text(mileage))) {
            // This error sits on the EditText itself, not on a TextInputLayout; only presence is
            // checked, not that the text is a number.
            mileage.setError(getString(R.string.mileage));
            return;
        }
        DatabaseManager.getInstance(getActivity()).insertVehicle(
                new DBVehicle(text(make), text(model), text(year), text(mileage), text(vin)));
        // Returns to whichever screen pushed this form.
        getParentFragmentManager().popBackStack();
    }
}
