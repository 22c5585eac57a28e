/*
 * Sets up process-wide state when the app starts. onCreate stores the instance, starts Firebase
 * and, on Android O and later, creates a high-importance notification channel. It then opens the
 * database helper and sends GetInfo, whose answer fills the basicinfo table, HomeFragment's static
 * phone numbers and several preferences. getAPIDatabaseName reads the stored instance, so it works
 * only after onCreate has run. Requests passed to addToRequestQueue share one Volley queue whose
 * HTTP stack sends each URL through API_REWRITER, so the dealer.api.url system property can
 * redirect them.
 */
package com.calnotro.haltermanstoyota.marketing;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.Widget.WebServiceApi;
import com.calnotro.haltermanstoyota.database.DatabaseHelper;
import com.calnotro.haltermanstoyota.fragments.HomeFragment;
import com.calnotro.haltermanstoyota.geofencing.Geofencing_JobService;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app: starts Firebase, creates notification channel "3", holds the one Volley queue and
 * loads the dealer's info at start.
 */
public class DealershipApplication extends Application {
    private static final String TAG = "DealershipApplication";
    public static final String API_URL = "https://uat.api-host.example/api/WebserviceMasterController.php";
    public static String Db_name = "HMToyota";
    /**
     * Set first in onCreate; getAPIDatabaseName dereferences it, so calling that before the
     * application exists throws NullPointerException.
     */
    private static DealershipApplication instance;
    /**
     * Screen names from firebaseAnalytics pile up here until clearAnalyticEvnets empties the list;
     * being static, it lasts as long as the process.
     */
    private static final List<String> analyticEvents = new ArrayList<>();
    /**
     * Built on the first addToRequestQueue call, not in onCreate, and reused for every later
     * request.
     */
    private RequestQueue requestQueue;
    /**
     * Returned by getAPIDatabaseName, which the profile screen sends as db_name and loadDealerInfo
     * hands to WebServiceApi; setDatabaseName changes it for later calls.
     */
    private String databaseName = "HMToyota";
    private String preferenceName = "HMToyota";

    /**
     * With the system property dealer.api.url set (e.g. http://127.0.0.1:8089), every request
     * goes to that scheme, host and port instead of the one written in its URL.
     */
    private static final HurlStack.UrlRewriter API_REWRITER = url -> {
        String base = System.getProperty("dealer.api.url");
        int path = url.indexOf('/', url.indexOf("://") + 3);
        // A missing or empty property, or a URL with nothing after the host, leaves the URL
        // unchanged; otherwise the property's value replaces scheme, host and port.
        return base == null || base.isEmpty() || path < 0 ? url : base + url.substring(path);
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else so the calls below, and anything they start, can already
        // reach getInstance.
        instance = this;
        FirebaseApp.initializeApp(this);
        // Notification channels exist only from Android O on, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("3", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        getDatabaseHelper(this);
        loadDealerInfo();
    }

    public static DealershipApplication getInstance() {
        return instance;
    }

    /**
     * GetInfo: the dealer's name, address, hours and numbers go to the basicinfo table, the
     * social links and the collision number to the preferences the home screen reads.
     */
    private void loadDealerInfo() {
        JSONObject request = new JSONObject();
        try {
            request.put("webservice", "GetInfo");
            request.put("version", "0");
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        new WebServiceApi(this, getAPIDatabaseName()) {
            @Override
            protected void onResult(JSONObject answer) throws JSONException {
                // getInt throws when resultCode is absent or not a number; a non-zero code returns
                // before anything is written, so rows and preferences from an earlier start stay
                // as they were.
                if (answer.getInt("resultCode") != 0) {
                    return;
                }
                ContentValues values = new ContentValues();
                // optString gives an empty string for a missing key, so every column gets a value
                // and none is null.
                for (String column : new String[]{"dealerName", "address", "hours", "appcontactphone",
                        "mainSalesNum", "mainServiceNum", "mainPartsNum", "collisionNum"}) {
                    values.put(column, answer.optString(column));
                }
                DatabaseHelper helper = getDatabaseHelper(context);
                // Deleting before inserting leaves basicinfo with one row, the latest answer; the
                // two calls are separate statements, not one transaction.
                helper.getWritableDatabase().delete("basicinfo", null, null);
                helper.getWritableDatabase().insert("basicinfo", null, values);
                // The home screen reads these only when its view is built: hand them on for one that already is.
                HomeFragment.appcontactno = values.getAsString("appcontactphone");
                HomeFragment.salesNo = values.getAsString("mainSalesNum");
                HomeFragment.serviceNo = values.getAsString("mainServiceNum");
                HomeFragment.partsNo = values.getAsString("mainPartsNum");
                // A link missing from the answer is saved as an empty string, so later reads get
                // that rather than their own default value.
                SharedDataUtils.savePreferences(context, "FACEBOOK_URL", answer.optString("facebookUrl"));
                SharedDataUtils.savePreferences(context, "TWITTER_URL", answer.optString("twitterUrl"));
                SharedDataUtils.savePreferences(context, "INSTAGRAM_URL", answer.optString("instagramUrl"));
                SharedDataUtils.savePreferences(context, "YOUTUBE_URL", answer.optString("youtubeUrl"));
                SharedDataUtils.savePreferences(context, "COLLISION_NO", answer.optString("collisionNum"));
            }
        }.execute(request.toString());
    }

    public static boolean isConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Schedules the periodic geofence refresh unless a job with its id is already pending.
     */
    public static void setJobs(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A pending job with the same id means the refresh is already scheduled, so it is neither
        // replaced nor rescheduled.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == Geofencing_JobService.JOB_ID) {
                return;
            }
        }
        // Runs at most once every 10 hours, on any network, and being persisted it stays scheduled
        // across reboots.
        scheduler.schedule(new JobInfo.Builder(Geofencing_JobService.JOB_ID, new ComponentName(context, Geofencing_JobService.class))
                .setPeriodic(TimeUnit.HOURS.toMillis(10))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build());
    }

    /**
     * No analytics package is served: screen events are kept in the app and logged.
     */
    public static void firebaseAnalytics(Activity activity, String screen) {
        analyticEvents.add(screen);
        Log.i(TAG, "screen: " + screen);
    }

    public static void clearAnalyticEvnets() {
        analyticEvents.clear();
    }

    public static String getAPIDatabaseName() {
        return instance.databaseName;
    }

    public static void showSnackBar(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static DatabaseHelper getDatabaseHelper(Context context) {
        return DatabaseHelper.getInstance(context);
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The first call builds the queue on a HurlStack with API_REWRITER, so every queued
        // request's URL goes through the dealer.api.url override.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack(API_REWRITER));
        }
        // The tag marks the caller's requests in the queue; the profile screen passes its TAG.
        request.setTag(tag);
        requestQueue.add(request);
    }
}
