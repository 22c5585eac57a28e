/*
 * Tests the app's push entry points. FCM messages go through NotificationMessagingService, legacy
 * GCM goes through PushNotificationService and GCMClientManager, and notification taps reach
 * MainActivity as intents carrying type, id, db and alert id extras. Each test checks some of the
 * following: the messages table via DatabaseHelper, the notifications posted, the fragment or
 * toast shown, and the calls recorded by the shared web service. Call counts are read before each
 * action because the service keeps calls across tests.
 */
package com.calnotro.haltermanstoyota.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calnotro.haltermanstoyota.AppTest;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.ServiceReminder;
import com.calnotro.haltermanstoyota.database.DatabaseHelper;
import com.calnotro.haltermanstoyota.fragments.PushNotificationDealFragment;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    /**
     * Newest recorded request for a webservice; the lists keep calls from every test.
     */
    private static JsonObject last(String webservice) {
        List<JsonObject> calls = AppTest.web().calls(webservice);
        return calls.get(calls.size() - 1);
    }

    private List<Notification> posted() {
        return shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * setup runs the activity through resume, so the intent extras have been handled by the time
     * it returns.
     */
    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The stored message's created time is the time it came. */
    private static void assertStoredNow() {
        // created_at must be in Timestamp.valueOf form, yyyy-[m]m-[d]d hh:mm:ss[.f...], read in
        // the JVM's local time zone; a time stored in another zone comes out off by the offset.
        long age = System.currentTimeMillis() - Timestamp.valueOf(DatabaseHelper.getAllDetails("messages").get(0).get("created_at")).getTime();
        // The age must lie from 0 up to just under a minute: a time in the future, or one 60000 ms
        // old or more, fails.
        assertTrue(age >= 0 && age < 60000);
    }

    /** Push off: nothing; push on: stored, shown, and the tap opens that reminder. */
    @Test
    public void fcmMessageStoredShownAndTapped() {
        AppTest.pastFirstLaunch(ctx);
        // The payload is a JSON string under the "message" data key, and the alert id also travels
        // as its own "AlertID" key.
        String json = "{\"id\":\"7\",\"message\":\"Oil change due\",\"db\":\"HMToyota\",\"type\":\"Service Reminder\"}";
        RemoteMessage message = new RemoteMessage.Builder("to").addData("message", json).addData("AlertID", "7").build();
        NotificationMessagingService service = Robolectric.setupService(NotificationMessagingService.class);
        service.onMessageReceived(message);
        // push_noti is not set yet, so the message is dropped: nothing is stored and nothing is
        // posted.
        assertEquals(0, DatabaseHelper.getAllDetails("messages").size());
        assertEquals(0, posted().size());

        SharedDataUtils.savePreferences(ctx, "push_noti", 1);
        service.onMessageReceived(message);
        // The same message, now with push on, is stored with its "message" text as details.
        assertEquals("Oil change due", DatabaseHelper.getAllDetails("messages").get(0).get("details"));
        assertStoredNow();
        assertEquals(1, posted().size());
        assertEquals("3", posted().get(0).getChannelId());
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals("7", tap.getStringExtra("id"));
        assertEquals("HMToyota", tap.getStringExtra("db"));
        // The AlertID data key reaches the tap intent as service_remainder_alertId.
        assertEquals("7", tap.getStringExtra("service_remainder_alertId"));

        int clicks = AppTest.web().calls("reminderClickedDetails").size();
        MainActivity a = open(tap);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ServiceReminder);
        // The reminder text comes from the seed reminders fetched for alert 7, not from the pushed
        // message text.
        assertTrue(AppTest.await(() -> "Your vehicle is due for an oil change."
                .contentEquals(((TextView) a.findViewById(R.id.reminder_message)).getText())));
        // Opening the reminder also reports the click, carrying the alert id checked below.
        assertTrue(AppTest.await(() -> AppTest.web().calls("reminderClickedDetails").size() > clicks));
        assertEquals("7", last("reminderClickedDetails").get("AlertID").getAsString());
    }

    @Test
    public void dealTapShowsDealAndRecordsView() {
        AppTest.pastFirstLaunch(ctx);
        AppTest.saveUser(ctx);
        int views = AppTest.web().calls("dealViewedCustomers").size();
        // A hand-built intent with the extras a deal notification tap carries.
        MainActivity a = open(new Intent(ctx, MainActivity.class)
                .putExtra("id", "11").putExtra("type", "deal").putExtra("db", "HMToyota"));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PushNotificationDealFragment);
        assertTrue(AppTest.await(() -> "Spring Sales Event".contentEquals(((TextView) a.findViewById(R.id.deal_title)).getText())));
        assertTrue(AppTest.await(() -> AppTest.web().calls("dealViewedCustomers").size() > views));
        assertEquals("11", last("dealViewedCustomers").get("dealid").getAsString());
        // viewedFrom "3" marks this path, where a geofence deal tap sends "4".
        assertEquals("3", last("dealViewedCustomers").get("viewedFrom").getAsString());
    }

    /** Without an alert id only a toast; an unknown reminder: a toast instead of the screen. */
    @Test
    public void serviceReminderFaults() {
        AppTest.pastFirstLaunch(ctx);
        int clicks = AppTest.web().calls("reminderClickedDetails").size();
        // Type alone, with no alert id, gives only a toast and no click report.
        open(new Intent(ctx, MainActivity.class).putExtra("type", "Service Reminder"));
        assertEquals("Please Check Service Remainder Option", ShadowToast.getTextOfLatestToast());
        assertEquals(clicks, AppTest.web().calls("reminderClickedDetails").size());

        // Alert 999 has no seed reminder, so getServiceReminder answers resultCode 1 and the app
        // toasts reminder_unavailable instead of opening the screen.
        open(new Intent(ctx, MainActivity.class).putExtra("type", "Service Reminder").putExtra("service_remainder_alertId", "999"));
        assertTrue(AppTest.await(() -> ctx.getString(R.string.reminder_unavailable).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void newTokenUpdatesProfileOfSavedUser() {
        AppTest.saveUser(ctx);
        Robolectric.setupService(NotificationMessagingService.class).onNewToken("token-42");
        // anyMatch, since other profile calls may be on record; the saved user's id 101 must go
        // with the new token.
        assertTrue(AppTest.await(() -> AppTest.web().calls("createOrUpdateProfile").stream()
                .anyMatch(c -> "token-42".equals(c.get("token").getAsString()) && c.get("userId").getAsInt() == 101)));
    }

    /** GCM message stored and shown; registerIfNeeded meets missing Play Services: its dialog. */
    @Test
    public void legacyGcm() {
        AppTest.pastFirstLaunch(ctx);
        SharedDataUtils.savePreferences(ctx, "push_noti", 1);
        Bundle data = new Bundle();
        data.putString("id", "21");
        data.putString("title", "Oil Change Special");
        data.putString("desc", "Synthetic oil change.");
        // The legacy service takes a sender and a Bundle whose id, title and desc keys feed the
        // stored message.
        Robolectric.setupService(PushNotificationService.class).onMessageReceived("sender", data);
        assertEquals("Oil Change Special", DatabaseHelper.getAllDetails("messages").get(0).get("title"));
        assertStoredNow();
        assertEquals(1, posted().size());

        boolean[] answered = {false};
        // Both callbacks only set a flag, so the flag shows whether registration gave any answer
        // at all.
        new GCMClientManager(AppTest.launch(), "1234567890").registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                answered[0] = true;
            }

            @Override
            public void onFailure(String ex) {
                answered[0] = true;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Google Play services"));
        // Neither callback ran: the dialog ends the attempt without a result.
        assertFalse(answered[0]);
    }
}
