/*
 * Turns an allGeoFencingDeals answer into seven parallel lists, with each deal at the same index
 * in every list, and passes them to MainActivity.Start_Geofence. Nothing is started when the
 * answer is refused, has no deals, or the context is not a MainActivity.
 */
package com.calnotro.haltermanstoyota.Widget;

import android.content.Context;

import com.calnotro.haltermanstoyota.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends allGeoFencingDeals and hands the deals, as index-aligned lists, to the MainActivity that
 * started it.
 */
public class Geofence_initial_Api extends WebServiceApi {
    public Geofence_initial_Api(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    protected void onResult(JSONObject answer) throws JSONException {
        JSONArray deals = answer.optJSONArray("deals");
        // optJSONArray yields null for a missing deals key, so that case returns quietly instead
        // of throwing.
        if (answer.getInt("resultCode") != 0 || deals == null || deals.length() == 0 || !(context instanceof MainActivity)) {
            return;
        }
        ArrayList<Double> latitudes = new ArrayList<>(), longitudes = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>(), dealIds = new ArrayList<>();
        ArrayList<Float> radii = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>(), dbNames = new ArrayList<>();
        for (int i = 0; i < deals.length(); i++) {
            JSONObject deal = deals.getJSONObject(i);
            // A deal missing any key throws here and execute logs it, so no geofence is started
            // for the whole batch.
            latitudes.add(deal.getDouble("latitude"));
            longitudes.add(deal.getDouble("longitude"));
            ids.add(deal.getInt("geofenceId"));
            radii.add((float) deal.getDouble("radius"));
            names.add(deal.getString("dealName"));
            dealIds.add(deal.getInt("dealId"));
            dbNames.add(deal.getString("dbName"));
        }
        ((MainActivity) context).Start_Geofence(latitudes, longitudes, ids, radii, names, dealIds, dbNames);
    }
}
