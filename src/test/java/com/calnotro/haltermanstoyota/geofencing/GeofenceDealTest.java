/*
 * Exercises geofenced deals under Robolectric with the shared dealer web service. In the first
 * test, launch fetches allGeoFencingDeals into TinyDB lists and Geofencing_JobService.onStartJob
 * fetches them again. A geofence broadcast to GeofenceBroadcastReceiver then posts a notification,
 * and starting MainActivity with that notification's intent shows Geofence_Push_Deal_Fragment and
 * records dealViewedCustomers. The second test uses the firstRunComplete preference as the trace
 * that the job's refresh reached MainActivity, and checks that this happens only while the
 * activity is started. Both tests set push_noti to 1 and take call counts before each action,
 * since the service keeps calls across tests.
 */
package com.calnotro.haltermanstoyota.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.calnotro.haltermanstoyota.AppTest;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.TinyDB;
import com.calnotro.haltermanstoyota.backend.DealerWebService;
import com.calnotro.haltermanstoyota.fragments.Geofence_Push_Deal_Fragment;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceDealTest {

    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    /** Fetched at launch, refreshed by the job; entering a geofence notifies; the tap shows the deal. */
    @Test
    public void geofencedDealFetchedNotifiedAndOpened() {
        Application app = RuntimeEnvironment.getApplication();
        DealerWebService web = AppTest.web();
        AppTest.pastFirstLaunch(app);
        AppTest.saveUser(app);
        // Setting push_noti to 1 turns push on; the notification below depends on it.
        SharedDataUtils.savePreferences(app, "push_noti", 1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Baseline count before launch, because the shared service keeps earlier tests' calls.
        int fetches = web.calls("allGeoFencingDeals").size();
        AppTest.launch();
        TinyDB tinydb = new TinyDB(app);
        // Three TinyDB lists are kept in step by index: unique id 501 goes with deal id 21 and
        // "Downtown Oil Change", and 502 goes with deal 12 and "Bay Area Trade-In Bonus".
        assertTrue(AppTest.await(() -> tinydb.getListInt("Triggred_Geofence_dealID_list").size() == 2));
        assertEquals(Arrays.asList(501, 502), tinydb.getListInt("Triggred_Geofence_uniqueID_list"));
        assertEquals(Arrays.asList(21, 12), tinydb.getListInt("Triggred_Geofence_dealID_list"));
        assertEquals(Arrays.asList("Downtown Oil Change", "Bay Area Trade-In Bonus"),
                tinydb.getListString("Triggred_Geofence_dealname_List"));
        int launched = web.calls("allGeoFencingDeals").size();
        assertTrue(launched > fetches);

        // The job is built and started by hand with null JobParameters, which onStartJob must
        // tolerate; its refresh shows up as a further allGeoFencingDeals call.
        Robolectric.buildService(Geofencing_JobService.class).create().get().onStartJob(null);
        assertTrue(AppTest.await(() -> web.calls("allGeoFencingDeals").size() > launched));

        // Request id "502" is a stored unique id, so the receiver resolves it to deal 12, as the
        // geofence_dealid check below shows; the coordinates and radius only need to be valid.
        Geofence fence = new Geofence.Builder().setRequestId("502").setCircularRegion(37.7749, -122.4194, 800)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        ArrayList<byte[]> fences = new ArrayList<>();
        // The extras copy what Play Services sends, the transition type and a list of serialized
        // geofences, which is the form GeofencingEvent.fromIntent parses.
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        app.sendBroadcast(new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Exactly one notification: the enter event for a single fence posts once.
        assertTrue(AppTest.await(() -> shadowOf(manager).getAllNotifications().size() == 1));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(12, SharedDataUtils.getPreferences(app, "geofence_dealid", 0));
        assertEquals("3", posted.get(0).getChannelId());
        // The saved intent is what the notification's PendingIntent would start when tapped.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("GeoDeal", tap.getStringExtra("type"));

        int views = web.calls("dealViewedCustomers").size();
        // Starting MainActivity with that intent stands for the tap; setup runs it through resume,
        // so the deal fragment is in place when it returns.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Geofence_Push_Deal_Fragment);
        // The title shown is the deal's own title, fetched for deal 12, not the stored geofence
        // name.
        assertTrue(AppTest.await(() -> "Trade-In Bonus".contentEquals(((TextView) a.findViewById(R.id.deal_title)).getText())));
        assertTrue(AppTest.await(() -> web.calls("dealViewedCustomers").size() > views));
        JsonObject view = web.calls("dealViewedCustomers").get(views);
        assertEquals("12", view.get("dealid").getAsString());
        // viewedFrom is "4" for a geofence deal, where a pushed deal tap in PushNotificationTest
        // sends "3".
        assertEquals("4", view.get("viewedFrom").getAsString());
    }

    /** The job's refresh reaches MainActivity only while it is started. */
    @Test
    public void refreshReachesOnlyStartedHome() {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.pastFirstLaunch(app);
        // setup takes the activity through create, start and resume before the job is built.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        SharedDataUtils.savePreferences(app, "push_noti", 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Geofencing_JobService job = Robolectric.buildService(Geofencing_JobService.class).create().get();
        home.pause().stop();
        // Clearing firstRunComplete makes a later true the trace of a delivered refresh.
        prefs.edit().putBoolean("firstRunComplete", false).commit();
        job.onStartJob(null);
        // Runs the work posted to the main thread, so any delivery has happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Still false: the stopped activity took no refresh.
        assertFalse(prefs.getBoolean("firstRunComplete", false));
        // restart and resume make the activity started again, so the next run must reach it.
        home.restart().resume();
        job.onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("firstRunComplete", false));
        assertTrue(AppTest.await(() -> new TinyDB(app).getListInt("Triggred_Geofence_dealID_list").size() == 2));
    }
}
