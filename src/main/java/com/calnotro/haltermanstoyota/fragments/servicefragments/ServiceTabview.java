/*
 * Hosts AppointmentFragment in its child fragment manager under service_container.
 */
package com.calnotro.haltermanstoyota.fragments.servicefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;

/**
 * The "Request For Appointment" screen: it holds the appointment form.
 */
public class ServiceTabview extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.service_tabview, container, false);
        // After recreation the child manager restores its own AppointmentFragment, so adding only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.service_container, new AppointmentFragment()).commit();
        }
        return rootView;
    }
}
