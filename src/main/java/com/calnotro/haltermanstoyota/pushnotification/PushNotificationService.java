/*
 * Older Google Cloud Messaging listener that turns each incoming data bundle into a stored
 * DBMessage and a notification. onMessageReceived acts only when the push_noti preference equals
 * 1, and then calls generateNotificationPush. That method reads id, title and desc from the
 * bundle, inserts the message through DatabaseManager, and posts a notification whose tap opens
 * MainActivity.
 */
package com.calnotro.haltermanstoyota.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.dao.DBMessage;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.database.IDatabaseMyMessage;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;

import java.sql.Timestamp;

public class PushNotificationService extends GcmListenerService {
    private Context context;
    private int pushFlag;
    private static IDatabaseMyMessage databaseManager;

    /**
     * The bundle must hold "id" as a decimal integer string; parseInt throws on a missing or
     * non-numeric value before anything is stored or shown.
     */
    private static void generateNotificationPush(Context context, Bundle data) {
        long timeStamp = System.currentTimeMillis();
        Timestamp tsTemp = new Timestamp(timeStamp);

        DBMessage myMessage = new DBMessage();
        myMessage.setInventoryId(Integer.parseInt(data.getString("id")));
        myMessage.setTitle(data.getString("title"));
        myMessage.setType("Android");
        myMessage.setDetails(data.getString("desc"));
        myMessage.setCreatedAt(tsTemp);
        myMessage.setUpdatedAt(tsTemp);
        databaseManager = DatabaseManager.getInstance(context);
        databaseManager.insertMessage(myMessage);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK is set here, while the Firebase path uses CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The request code comes from the current time truncated to an int, so successive pushes
        // get separate PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.car_icon)
                        .setContentTitle(myMessage.getTitle())
                        .setContentText(data.getString("title"))
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(myMessage.getDetails()))
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .build();
        // A time-based id keeps earlier notifications instead of replacing them.
        mNotificationManager.notify((int) System.currentTimeMillis(), notification);

    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        context = getApplicationContext();
        pushFlag = SharedDataUtils.getPreferences(context, "push_noti", 0);
        // push_noti defaults to 0, so a message is dropped until the preference is set to 1.
        if (pushFlag == 1) {
            generateNotificationPush(context, data);
        }
    }

}
