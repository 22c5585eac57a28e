/*
 * Loads inventory in two steps through the getInventory web call: first the makes for the spinner,
 * then the vehicles of whichever make is selected. Both go through loadInventory, which tells the
 * steps apart by whether make is null.
 */
package com.calnotro.haltermanstoyota.inventory;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.Widget.WebServiceApi;
import com.calnotro.haltermanstoyota.adapter.CommonAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealer's inventory: the makes from the web service in a spinner; choosing one lists that
 * make's vehicles.
 */
public class InventorySearch extends AppCompatActivity {
    private Spinner makeSpinner;
    private LinearLayout vehicleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_search);
        makeSpinner = findViewById(R.id.inventory_make_spinner);
        vehicleList = findViewById(R.id.inventory_list);
        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadInventory((String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Once the adapter is set the spinner selects the first make, which fires onItemSelected
        // and loads its vehicles without a tap.
        loadInventory(null);
    }

    /**
     * Without a make: fills the spinner with the makes. With one: lists that make's vehicles.
     */
    private void loadInventory(final String make) {
        JSONObject json = new JSONObject();
        try {
            json.put("webservice", "getInventory");
            // JSONObject.put with a null value removes the key, so the first request carries no
            // make.
            json.put("make", make);
        } catch (JSONException ignored) {
        }
        WebServiceApi.read(this, json, R.string.inventory_failed, answer -> {
            if (make == null) {
                JSONArray makes = answer.getJSONArray("makes");
                List<String> items = new ArrayList<>();
                for (int i = 0; i < makes.length(); i++) {
                    items.add(makes.getString(i));
                }
                makeSpinner.setAdapter(new CommonAdapter(InventorySearch.this, R.layout.inventory_make, items));
            } else if (make.equals(makeSpinner.getSelectedItem())) {
                // An answer for a make no longer chosen is dropped.
                JSONArray vehicles = answer.getJSONArray("vehicles");
                // The list is cleared only when a current answer arrives, so the old vehicles stay
                // visible meanwhile.
                vehicleList.removeAllViews();
                for (int i = 0; i < vehicles.length(); i++) {
                    JSONObject v = vehicles.getJSONObject(i);
                    // The inventory_make layout's root must be a TextView, since rows reuse it and
                    // are cast.
                    TextView row = (TextView) getLayoutInflater().inflate(R.layout.inventory_make, vehicleList, false);
                    // A vehicle with year Y, make M, model Q and price P reads "Y M Q  $P";
                    // getString throws JSONException if any of these is missing.
                    row.setText(v.getString("year") + " " + v.getString("make") + " " + v.getString("model") + "  $" + v.getString("price"));
                    vehicleList.addView(row);
                }
            }
        });
    }
}
