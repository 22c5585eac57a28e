/*
 * Opens a pushed deal in DealInfoFragment's screen; createInstance must be used so the id reaches
 * the fragment as its "dealId" argument.
 */
package com.calnotro.haltermanstoyota.fragments;

import android.os.Bundle;

/**
 * The deal a push notification points to, shown as DealInfoFragment shows any deal.
 */
public class PushNotificationDealFragment extends DealInfoFragment {

    public static PushNotificationDealFragment createInstance(String id) {
        PushNotificationDealFragment fragment = new PushNotificationDealFragment();
        Bundle args = new Bundle();
        args.putString("dealId", id);
        fragment.setArguments(args);
        return fragment;
    }
}
