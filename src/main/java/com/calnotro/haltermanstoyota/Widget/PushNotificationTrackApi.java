/*
 * Sends a tracking request through WebServiceApi; the base class only logs its answer.
 */
package com.calnotro.haltermanstoyota.Widget;

import android.content.Context;

public class PushNotificationTrackApi extends WebServiceApi {
    public PushNotificationTrackApi(Context context, String dbName) {
        super(context, dbName);
    }
}
