/*
 * Receives Firebase Cloud Messaging events for the app. onNewToken caches the refreshed token and,
 * when a user id is stored, sends a createOrUpdateProfile request with that token through the
 * Volley queue. onMessageReceived checks the push_noti preference and passes the message to
 * generateNotification. That method parses the "message" data field as JSON and hands it to
 * handleReceivedMessage, which stores a DBMessage and posts a notification that opens
 * MainActivity. The static id, type and dbNotify fields are overwritten by each handled push.
 */
package com.calnotro.haltermanstoyota.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.dao.DBMessage;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.database.DatabaseHelper;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.database.IDatabaseMyMessage;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.model.ProfileResponse;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.volley.GsonRequest;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Overwritten by handleReceivedMessage with the values of the most recent push.
     */
    public static  String id;
    public static String type;
    public static  String message;
    public static String title;
    public static String dbNotify;
    private Context context;
    /**
     * Static, and reassigned from DatabaseManager.getInstance on each handled message.
     */
    private static IDatabaseMyMessage databaseManager;
    private int pushFlag;
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor prefsEditor;
    private String token;
    private Cursor cur;
    private DatabaseHelper dataHelper;
    private SQLiteDatabase database;
    private DatabaseManager databaseUserManager;

    private Cursor userCursor;
    private List<DBUser> user;
    private int userId;


    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d("firebaseBtoekn",refreshedToken);
        sendRegistrationToServer(refreshedToken);

        // Keeps the latest token under "notification_token" in the pushtokenpref file;
        // sendRegistrationToServer writes the same key with the same value.
        SharedPreferences settings = getSharedPreferences("pushtokenpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("notification_token",refreshedToken);
        editor.apply();
    }


    /*push notification*/
    public void handleReceivedMessage(JSONObject message, Context context) {
        // Stays "" when AlertID is missing, because get throws and the catch leaves it unchanged;
        // an empty value later selects the push_home extra.
        String alertId="";

        long timeStamp = System.currentTimeMillis();
        // One timestamp serves as both created and updated time.
        Timestamp tsTemp = new Timestamp(timeStamp);

        Log.d("jobj", String.valueOf(message));

        try {
            alertId = String.valueOf(message.get("AlertID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        DBMessage myMessage = new DBMessage();

        try {
            // id must be a decimal integer string. A missing id, message, db or type key throws
            // JSONException, which skips everything after it, including the notification.
            myMessage.setInventoryId(Integer.parseInt(message.getString("id")));
            id = message.getString("id");
            myMessage.setType("Android");
            myMessage.setDetails(message.getString("message"));
            myMessage.setCreatedAt(tsTemp);
            myMessage.setUpdatedAt(tsTemp);
            dbNotify=message.getString("db");


            databaseManager = DatabaseManager.getInstance(context);


            // The title is assigned only after this insert, and is then used as the notification
            // title.
            databaseManager.insertMessage(myMessage);
            // The title is set only when the push's db value equals the app's API database name;
            // otherwise the DBMessage keeps whatever title it already has.
            if (dbNotify != null) {
                if (dbNotify.equals(DealershipApplication.getAPIDatabaseName())) {
                    myMessage.setTitle(context.getString(R.string.haltermans_toyota));
                }
            }

            type = message.getString("type");
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front and closes the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("id", id);
            intent.putExtra("type", type);
            // A non-empty AlertID routes the launch to the service reminder, with the alert id
            // attached; any other push gets the push_home flag.
            if (!alertId.equals("")) {
                intent.putExtra("service_remainder_alertId", alertId);
                intent.putExtra("push_service_remainder", true);
            } else {
                intent.putExtra("push_home", true);
            }

            intent.putExtra("db",dbNotify);
            // The request code comes from the current time truncated to an int, so each push gets
            // its own PendingIntent and FLAG_UPDATE_CURRENT doesn't replace the extras of an
            // earlier one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.push_47img)
                            .setColor(Color.parseColor("#f01a2f"))
                            .setContentTitle(myMessage.getTitle())
                            .setContentText(myMessage.getDetails())
                            .setContentIntent(pendingIntent)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(myMessage.getDetails()))
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setAutoCancel(true)
                            .setChannelId("3")
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .build();
            // The notification id is also time-based, so a new push adds an entry rather than
            // replacing the last one.
            mNotificationManager.notify((int) System.currentTimeMillis(), notification);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /* push notification */
    private void generateNotification(Context context, RemoteMessage message) {

        try {
            // The "message" data value is itself JSON text; malformed text throws JSONException
            // and no notification is shown.
            JSONObject json = new JSONObject(message.getData().get("message"));
            // Copies the top-level AlertID into the parsed object; org.json drops the key when the
            // value is null, which leaves alertId empty later.
            json.put("AlertID", message.getData().get("AlertID"));
            Map<String, String> data = message.getData();

            if (data != null && data.size() > 0) {
                handleReceivedMessage(json, context);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        context =getApplicationContext();
        // push_noti defaults to 0, so a push is neither stored nor shown until the preference
        // holds 1.
        pushFlag = SharedDataUtils.getPreferences(context, "push_noti", 0);
        if (pushFlag == 1) {
            generateNotification(context, remoteMessage);
        }

    }

    private void sendRegistrationToServer(String token) {
        Log.i("Token", token);
        SharedPreferences settings = getSharedPreferences("pushtokenpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("notification_token",token);
        editor.apply();

        // A user id of 0 means none is stored, and then no server request is made.
        userId = SharedDataUtils.getPreferences(getApplicationContext(), "user_id", 0);

        dataHelper = DealershipApplication.getDatabaseHelper(this);

        if(userId!=0)
        {
            databaseUserManager = DatabaseManager.getInstance(this);
            // The first row returned for this user id supplies the profile fields sent with the
            // token.
            user = databaseUserManager.getByUserListId(userId);
            JSONObject obj = new JSONObject();

            try {
                obj.put("webservice", "createOrUpdateProfile");
                obj.put("userId",userId);
                // The flag is sent as the string "true", not as a JSON boolean.
                obj.put("pushNotifFlag", "true");
                obj.put("dealer_id", getString(R.string.dealer_id));
                obj.put("firstName", user.get(0).getPersonal_profile_first_name());
                obj.put("lastName", user.get(0).getPersonal_profile_last_name());
                obj.put("phoneNumber", user.get(0).getPersonal_profile_mobile());
                obj.put("email", user.get(0).getPersonal_profile_email());
                obj.put("address", user.get(0).getPersonal_profile_address());
                obj.put("postalCode", user.get(0).getPersonal_profile_postal_code());
                obj.put("userName", "");
                obj.put("password", "");
                obj.put("referral_name", "");
                obj.put("device", "Android");
                obj.put("token", token);
                Log.i("pushnotification Id", "" + token);

                String jsonString = obj.toString();

                // Uri.encode escapes the JSON for the query string; the replaceAll then turns any
                // spaces left in the URL, such as in the database name, into %20.
                String url = "https://uat.api-host.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(jsonString);
                url = url.replaceAll(" ", "%20");

                GsonRequest<ProfileResponse> serverRequest = new GsonRequest<ProfileResponse>(com.android.volley.Request.Method.GET, url, ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {

                        // A result code of 0 is logged as success.
                        if (response.getResultCode() == 0) {
                            Log.d("TOKENUPDATE", "TOken updated in database");
                        } else {
                            Log.d("TOKENUPDATE", "TOken not updated in database");
                        }

                        // Saves the user id from the response whatever its result code.
                        SharedDataUtils.savePreferences(getApplicationContext(), "user_id", response.getUserId());


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("response", "error");

                        // Any Volley error shows a long toast from this service's application
                        // context.
                        if (error != null) {
                            Toast.makeText(getApplicationContext(), "Network issue please try after some time", Toast.LENGTH_LONG).show();
                        }


                    }
                }, null);

                // The tag string labels the request in the application's Volley queue.
                DealershipApplication.getInstance().addToRequestQueue(serverRequest, "Token updated activity");


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
