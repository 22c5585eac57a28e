/*
 * Shows the deal of the last geofence the user entered, reusing DealInfoFragment's screen and
 * changing only where the deal id comes from.
 */
package com.calnotro.haltermanstoyota.fragments;

import android.os.Bundle;

import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;

/**
 * The deal of the geofence the user entered (pref "geofence_dealid", saved by
 * GeofenceBroadcastReceiver); opening it records the view (viewedFrom 4).
 */
public class Geofence_Push_Deal_Fragment extends DealInfoFragment {

    public Geofence_Push_Deal_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).geofence_pushnotificationApicall();
    }

    @Override
    protected String dealId() {
        // With no saved id the default 0 yields "0"; the preference keeps only the latest saved
        // id.
        return String.valueOf(SharedDataUtils.getPreferences(getActivity(), "geofence_dealid", 0));
    }
}
