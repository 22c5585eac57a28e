/*
 * Stand-in for the GCM listener service (play-services-gcm is not served): a Service whose
 * subclass receives each message through onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public abstract void onMessageReceived(String from, android.os.Bundle data);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
