/*
 * Builds the settings screen each time its view is created: it retitles the activity header,
 * starts UserProfileActivity for profile edits, pushes VehicleFormFragment through the host, and
 * mirrors the push_noti preference in a switch.
 */
package com.calnotro.haltermanstoyota.fragments.settingsfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.listener.OnFragmentChangeListener;
import com.calnotro.haltermanstoyota.marketing.UserProfileActivity;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;

/**
 * Settings: edit the profile, add a vehicle, and turn push notifications (push_noti) on or off.
 * The host activity must implement OnFragmentChangeListener.
 */
public class CustomizeFragment extends Fragment {
    private View rootView;

    public static CustomizeFragment createInstance() {
        return new CustomizeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customize_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Set again here since returning from the vehicle form rebuilds this view.
        ((TextView) getActivity().findViewById(R.id.headerText)).setText(R.string.customize_title);
        rootView.findViewById(R.id.customize_edit_profile).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), UserProfileActivity.class)));
        rootView.findViewById(R.id.customize_add_vehicle).setOnClickListener(
                v -> ((OnFragmentChangeListener) getActivity()).fragmentChange(new VehicleFormFragment()));
        Switch push = rootView.findViewById(R.id.customize_push_switch);
        // Stored as 1 for on and 0 for off; a missing preference reads as 0, so the switch starts
        // off.
        push.setChecked(SharedDataUtils.getPreferences(getActivity(), "push_noti", 0) == 1);
        // The listener is set after setChecked, so showing the stored value never writes it back;
        // each toggle saves at once.
        push.setOnCheckedChangeListener(
                (button, checked) -> SharedDataUtils.savePreferences(getActivity(), "push_noti", checked ? 1 : 0));
    }
}
