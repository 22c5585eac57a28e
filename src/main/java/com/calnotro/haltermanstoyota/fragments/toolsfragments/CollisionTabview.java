/*
 * Edits one collision report identified by processId, which setValue supplies before the view is
 * created; null means a new report. onCreateView binds the seven fields and fills them from the
 * matching database row. On send, saveReport validates, saves locally through DatabaseManager,
 * then posts the values with the user id and the first stored vehicle to the web service, popping
 * back on success.
 */
package com.calnotro.haltermanstoyota.fragments.toolsfragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.Widget.WebServiceApi;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseHelper;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The form of one collision report: saved to the database, then sent to the web service with the
 * user's id and first vehicle. The other driver's name and the date are required.
 */
public class CollisionTabview extends Fragment {
    private static final String TAG = "CollisionTabview";
    // Database columns (and request fields), index-aligned with the form's fields.
    private static final String[] COLUMNS = {"accidentDate", "place", "otherDriverName", "otherDriverPhone",
            "otherDriverInsurance", "otherDriverPlate", "description"};
    /**
     * Must keep the same length and order as COLUMNS: fields[i] is shown and stored under
     * COLUMNS[i].
     */
    private static final int[] FIELDS = {R.id.collision_date, R.id.collision_place, R.id.collision_other_name,
            R.id.collision_other_phone, R.id.collision_other_insurance, R.id.collision_other_plate, R.id.collision_description};

    /**
     * Null until setValue passes an id or a report is saved; after a save it holds the id
     * saveCollisionReport returned, which later saves pass back.
     */
    private Long processId;
    private final EditText[] fields = new EditText[FIELDS.length];

    public void setValue(Long processId) {
        this.processId = processId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.collision_tabview, container, false);
        for (int i = 0; i < FIELDS.length; i++) {
            fields[i] = rootView.findViewById(FIELDS[i]);
        }
        // A saved report shows what it holds.
        for (HashMap<String, String> row : DatabaseHelper.getAllDetails("collision_reports")) {
            // String.valueOf turns a null processId into "null", which is then compared like any
            // id.
            if (String.valueOf(processId).equals(row.get("id"))) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    fields[i].setText(row.get(COLUMNS[i]));
                }
            }
        }
        rootView.findViewById(R.id.collision_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReport();
            }
        });
        return rootView;
    }

    private void saveReport() {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], fields[i].getText().toString().trim());
        }
        // Other driver's name (index 2), then date (index 0): the first one empty gets the error.
        for (int i : new int[]{2, 0}) {
            if (TextUtils.isEmpty(values.getAsString(COLUMNS[i]))) {
                fields[i].setError(getString(R.string.collision_required));
                fields[i].requestFocus();
                return;
            }
        }
        DatabaseManager databaseManager = DatabaseManager.getInstance(getActivity());
        // The local save happens before the send, so the report stays in the database even when
        // the web call fails.
        processId = databaseManager.saveCollisionReport(processId, values);
        // get(0) needs at least one stored vehicle; the report goes with the first one listed.
        DBVehicle vehicle = databaseManager.listVehicle().get(0);
        try {
            JSONObject json = new JSONObject();
            json.put("webservice", "saveCollisionReport");
            // Without a stored user id the request carries 0.
            json.put("userId", SharedDataUtils.getPreferences(getActivity(), "user_id", 0));
            json.put("make", vehicle.getVehicle_profile_make());
            json.put("model", vehicle.getVehicle_profile_model());
            json.put("year", vehicle.getVehicle_profile_year());
            json.put("vin", vehicle.getVehicle_profile_vin());
            // The same seven values as stored locally, under the same names.
            for (String column : COLUMNS) {
                json.put(column, values.getAsString(column));
            }
            new WebServiceApi(getActivity(), DealershipApplication.getAPIDatabaseName()) {
                @Override
                protected void onResult(JSONObject answer) throws JSONException {
                    // An answer after the fragment has left is dropped, since
                    // getParentFragmentManager throws when the fragment is not attached.
                    if (!isAdded()) {
                        return;
                    }
                    if (answer.getInt("resultCode") == 0) {
                        Toast.makeText(context, R.string.collision_thanks, Toast.LENGTH_LONG).show();
                        getParentFragmentManager().popBackStack();
                    } else {
                        // On failure the form stays open with the server's message, or an empty
                        // text if none.
                        Toast.makeText(context, answer.optString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            }.execute(json.toString());
        } catch (JSONException e) {
            Log.i(TAG, "Collision report JSONException" + e);
        }
    }
}
