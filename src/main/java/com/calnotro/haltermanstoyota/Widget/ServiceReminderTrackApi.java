/*
 * Sends a reminder tracking request; its answer and any failure go to WebServiceApi's logging
 * defaults.
 */
package com.calnotro.haltermanstoyota.Widget;

import android.content.Context;

public class ServiceReminderTrackApi extends WebServiceApi {
    public ServiceReminderTrackApi(Context context, String dbName) {
        super(context, dbName);
    }
}
