/*
 * Sends a request through WebServiceApi; its answer is only logged.
 */
package com.calnotro.haltermanstoyota.Widget;

import android.content.Context;

public class CallCountApi extends WebServiceApi {
    public CallCountApi(Context context, String dbName) {
        super(context, dbName);
    }
}
