/*
 * Shows one store's deals. createInstance stores the store id and name as arguments, the name
 * becomes the host's header, and getDeals is read for that store id. Gson maps the answer's deals
 * array into Deals objects, which are kept alongside a title list. A tap hands that deal's id to
 * the host.
 */
package com.calnotro.haltermanstoyota.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.model.Deals;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One store's deals (getDeals); a deal opens its details through the host's dealItemClick.
 */
public class DealListFragment extends Fragment {
    public interface OnDealInfoListener {
        void dealItemClick(String dealID);
    }

    private OnDealInfoListener listener;

    public static DealListFragment createInstance(String storeId, String storeName) {
        DealListFragment fragment = new DealListFragment();
        Bundle args = new Bundle();
        args.putString("storeId", storeId);
        args.putString("storeName", storeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException on attach when the host does not implement OnDealInfoListener.
        listener = (OnDealInfoListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.deal_list_fragment, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText(getArguments().getString("storeName"));
        ListView dealList = rootView.findViewById(R.id.deal_list);
        List<Deals> deals = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles);
        dealList.setAdapter(adapter);
        DealInfoFragment.read(getActivity(), "getDeals", "storeId", getArguments().getString("storeId"), answer -> {
            // deals and titles are filled in the same order, so list position n shows titles[n]
            // and maps to deals[n]. getJSONArray throws when deals is missing, and execute only
            // logs that.
            deals.addAll(Arrays.asList(new Gson().fromJson(answer.getJSONArray("deals").toString(), Deals[].class)));
            for (Deals deal : deals) {
                titles.add(deal.getTitle());
            }
            adapter.notifyDataSetChanged();
        });
        dealList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the adapter over titles, which is non-empty only after deals
                // has been filled.
                listener.dealItemClick(deals.get(position).getDealId());
            }
        });
        return rootView;
    }
}
