/*
 * Shows one deal. The id comes from dealId(), getDealDetails is sent through the shared read
 * helper, and Gson maps the answer's deal object onto Deals, which fills four text views. read has
 * package access, so DealFragment and DealListFragment send their reads the same way and show the
 * same failure toast.
 */
package com.calnotro.haltermanstoyota.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.Widget.WebServiceApi;
import com.calnotro.haltermanstoyota.model.Deals;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one deal from getDealDetails. Subclasses (push and geofence deals) override dealId().
 */
public class DealInfoFragment extends Fragment {

    private View rootView;

    public static DealInfoFragment createInstance(String dealID) {
        DealInfoFragment fragment = new DealInfoFragment();
        Bundle args = new Bundle();
        args.putString("dealId", dealID);
        fragment.setArguments(args);
        return fragment;
    }

    protected String dealId() {
        // Returns null when no arguments were set; read then calls JSONObject.put with a null
        // value, which removes the key, so the request goes out without dealId.
        return getArguments() == null ? null : getArguments().getString("dealId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.deal_info_fragment, container, false);
        read(getActivity(), "getDealDetails", "dealId", dealId(), answer -> {
            // Gson maps fields by name, so a key absent from the deal object leaves that field at
            // its default.
            Deals deal = new Gson().fromJson(answer.getJSONObject("deal").toString(), Deals.class);
            ((TextView) rootView.findViewById(R.id.deal_title)).setText(deal.getTitle());
            ((TextView) rootView.findViewById(R.id.deal_description)).setText(deal.getDescription());
            ((TextView) rootView.findViewById(R.id.deal_price)).setText(deal.getPrice());
            ((TextView) rootView.findViewById(R.id.deal_end_date)).setText(rootView.getContext().getString(R.string.deal_ends, deal.getEndDate()));
        });
        return rootView;
    }

    /**
     * Sends one deal read (webservice name plus an optional key/value); a refused or failed read
     * shows a toast instead.
     */
    static void read(Context context, String webservice, String key, String value, WebServiceApi.Answer ok) {
        JSONObject json = new JSONObject();
        try {
            json.put("webservice", webservice);
            if (key != null) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            // With a literal or null-checked name and string values, put cannot throw here; the
            // wrap only meets the checked exception.
            throw new IllegalStateException(e);
        }
        WebServiceApi.read(context, json, R.string.deals_read_failed, ok);
    }
}
