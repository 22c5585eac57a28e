/*
 * Reads the force-update answer and, only when resultCode is 0, stores the latest version name and
 * the force flag in shared preferences; any other code leaves the stored values as they were.
 */
package com.calnotro.haltermanstoyota;

import android.content.Context;

import com.calnotro.haltermanstoyota.Widget.WebServiceApi;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends forceUpdateStatus and keeps the latest version name and the force flag for onRestart.
 */
public class ForceupdateApi extends WebServiceApi {
    public ForceupdateApi(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    protected void onResult(JSONObject answer) throws JSONException {
        // getString and getBoolean throw on a missing key, and execute only logs that
        // JSONException.
        if (answer.getInt("resultCode") == 0) {
            SharedDataUtils.savePreferences(context, "latestappversionname", answer.getString("latestVersionName"));
            SharedDataUtils.savePreferences(context, "forceupdatebooleanvalue", answer.getBoolean("forceUpdate"));
        }
    }
}
