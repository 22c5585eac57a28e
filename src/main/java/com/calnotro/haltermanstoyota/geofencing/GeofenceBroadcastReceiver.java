/*
 * Handles geofence events delivered by broadcast: error and non-entry events are logged and
 * ignored. For an entry it looks each triggering geofence's request id up in the lists TinyDB
 * holds, and the first match both stores its deal id for the deal screen and posts a notification
 * naming the deal.
 */
package com.calnotro.haltermanstoyota.geofencing;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.TinyDB;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;

/**
 * Target of the geofence PendingIntent: entering a stored geofence saves its deal id as
 * "geofence_dealid" and posts a notification whose tap shows that deal (type GeoDeal).
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GeofenceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // fromIntent may give null for an intent that is not a geofencing event; dwell and exit
        // transitions end here too.
        if (event == null || event.hasError() || event.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER) {
            Log.d(TAG, "No geofence entry in " + intent);
            return;
        }
        // The lists are index-aligned: MainActivity.Start_Geofence stores them together.
        TinyDB tinydb = new TinyDB(context);
        ArrayList<Integer> uniqueIds = tinydb.getListInt("Triggred_Geofence_uniqueID_list");
        ArrayList<Integer> dealIds = tinydb.getListInt("Triggred_Geofence_dealID_list");
        ArrayList<String> dealNames = tinydb.getListString("Triggred_Geofence_dealname_List");
        for (Geofence geofence : event.getTriggeringGeofences()) {
            // Request ids must be decimal integers since Integer.valueOf parses them; an id not in
            // the list is skipped.
            int index = uniqueIds.indexOf(Integer.valueOf(geofence.getRequestId()));
            if (index >= 0) {
                // The preference keeps only the newest deal id, which Geofence_Push_Deal_Fragment
                // reads when the deal is opened.
                SharedDataUtils.savePreferences(context, "geofence_dealid", dealIds.get(index));
                showNotification(context, dealIds.get(index), dealNames.get(index));
                // Only the first matching geofence notifies; entering two at once shows one deal.
                return;
            }
        }
    }

    private void showNotification(Context context, int dealId, String dealName) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The intent carries no deal id; the deal travels through the geofence_dealid preference.
        intent.putExtra("type", "GeoDeal");
        // Using dealId as request code gives each deal its own PendingIntent; FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, dealId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "3")
                .setSmallIcon(R.drawable.push_47img)
                .setContentTitle(context.getString(R.string.haltermans_toyota))
                .setContentText(context.getString(R.string.geofence_deal_nearby, dealName))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same dealId as notification id makes a repeat entry for one deal replace its
        // notification instead of adding another.
        manager.notify(dealId, builder.build());
    }
}
