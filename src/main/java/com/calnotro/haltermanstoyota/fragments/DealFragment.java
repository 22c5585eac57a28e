/*
 * Builds the store list screen. It sets the host's header, binds an empty ArrayAdapter to a list,
 * and fills parallel id and name lists when the getDealStores read answers. A tap passes the store
 * at that position to the host, which must implement OnDealListener.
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

import org.json.JSONArray;

import com.calnotro.haltermanstoyota.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the dealer's stores (getDealStores); a store opens its deals through the host's dealClick,
 * the quote button asks the host for the quote screen.
 */
public class DealFragment extends Fragment {
    public interface OnDealListener {
        void dealClick(String storeId, String storeName);

        void quoteClick();
    }

    private OnDealListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement OnDealListener.
        listener = (OnDealListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.deal_fragment, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText(R.string.deals_title);
        ListView stores = rootView.findViewById(R.id.deal_store_list);
        // ids and names grow together in the callback, so one list-view position indexes both.
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        stores.setAdapter(adapter);
        // No key is sent, so the request holds only the webservice name. The callback runs on the
        // main thread, where notifying the adapter is allowed.
        DealInfoFragment.read(getActivity(), "getDealStores", null, null, answer -> {
            JSONArray list = answer.getJSONArray("stores");
            for (int i = 0; i < list.length(); i++) {
                ids.add(list.getJSONObject(i).getString("storeId"));
                names.add(list.getJSONObject(i).getString("storeName"));
            }
            adapter.notifyDataSetChanged();
        });
        stores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the answer arrives the list has no rows, so a tap only reaches here with
                // an index that exists.
                listener.dealClick(ids.get(position), names.get(position));
            }
        });
        rootView.findViewById(R.id.deal_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.quoteClick();
            }
        });
        return rootView;
    }
}
