/*
 * Sends a tracking request through WebServiceApi unchanged, so the base class only logs its answer
 * or failure.
 */
package com.calnotro.haltermanstoyota;

import android.content.Context;

import com.calnotro.haltermanstoyota.Widget.WebServiceApi;

public class GeoFence_PushNotification_TrackApi extends WebServiceApi {
    public GeoFence_PushNotification_TrackApi(Context context, String dbName) {
        super(context, dbName);
    }
}
