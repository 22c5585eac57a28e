/*
 * Hosts the app's main screen: it swaps fragments into a single container, shows the first-run
 * dialogs, opens the screen that matches push-notification extras, and sets up geofences for
 * location-based deals. During creation it stores the messaging token, builds and connects a
 * GoogleApiClient whose onConnected fetches the last location, and, when the push_noti preference
 * is 1, requests all geofence deals and schedules a periodic job. Start_Geofence takes parallel
 * lists of coordinates, ids, radii and names, saves the id and name lists in TinyDB, then
 * registers circular geofences whose transitions go to GeofenceBroadcastReceiver. While the
 * activity is started, a local broadcast of RECEIVER_INTENT runs the geofence setup again. Flags
 * kept through SharedDataUtils, such as SHOW_LOCATION_ALERT, Initial Login Screen and flagvalue,
 * decide which dialogs and one-time calls happen on each launch.
 */
package com.calnotro.haltermanstoyota;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calnotro.haltermanstoyota.Widget.CallCountApi;
import com.calnotro.haltermanstoyota.Widget.Geofence_initial_Api;
import com.calnotro.haltermanstoyota.Widget.PushNotificationTrackApi;
import com.calnotro.haltermanstoyota.Widget.ServiceReminderTrackApi;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.database.IDatabaseManager;
import com.calnotro.haltermanstoyota.fragments.DealFragment;
import com.calnotro.haltermanstoyota.fragments.DealInfoFragment;
import com.calnotro.haltermanstoyota.fragments.DealListFragment;
import com.calnotro.haltermanstoyota.fragments.Geofence_Push_Deal_Fragment;
import com.calnotro.haltermanstoyota.fragments.HomeFragment;
import com.calnotro.haltermanstoyota.fragments.PushNotificationDealFragment;
import com.calnotro.haltermanstoyota.fragments.VechileQuoteFragment;
import com.calnotro.haltermanstoyota.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.haltermanstoyota.fragments.toolsfragments.CollisionIfoFragment;
import com.calnotro.haltermanstoyota.fragments.toolsfragments.CollisionTabview;
import com.calnotro.haltermanstoyota.geofencing.GeofenceBroadcastReceiver;
import com.calnotro.haltermanstoyota.geofencing.Geofencing_JobService;
import com.calnotro.haltermanstoyota.listener.OnFragmentChangeListener;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.marketing.UserProfileActivity;
import com.calnotro.haltermanstoyota.model.Deals;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.utils.Utils;
import com.calnotro.haltermanstoyota.utils.VersionChecker;
import com.calnotro.haltermanstoyota.views.Progress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragments report clicks through the listener interfaces, and each click becomes an addFragment
 * call here; ResultCallback<Status> is the callback for the geofence add request handled in
 * onResult.
 */
public class MainActivity extends AppCompatActivity implements
        DealFragment.OnDealListener,
        DealListFragment.OnDealInfoListener,
        CollisionIfoFragment.OnCollisionListener,
        OnFragmentChangeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ResultCallback<Status> {

    Toolbar toolbar;
    TextView title;
    ImageButton back;
    Button home;
    TextView header;
    private Context mContext;
    private Progress progress;
    private String userf_name;
    /**
     * Read from preferences in onCreate with 0 as the default when no user is stored.
     */
    private int userId;
    String notificationID;
    SharedPreferences preferences;

    private Calendar calendar;

    String dbName = "dma";
    boolean checkBool;
    AlertDialog.Builder builder;
    /**
     * Static, so it holds for the whole process; storecountapicall sets it once the download-count
     * request has been started.
     */
    public static boolean flag;
    private String date;
    private SimpleDateFormat dateFormat;
    boolean notificationHome;

    private List<DBUser> user;
    IDatabaseManager databaseUSerManager;
    private Dialog pDialog;
    private List<Deals> deals;
    private static final String Geofence_TAG = "geofence";
    private FusedLocationProviderClient fusedLocationClient;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Loaded from the "flagvalue" preference; while it is false, initView sends the download
     * count, and storecountapicall then saves true so later launches skip the call.
     */
    boolean flagvalueforApiCall;

    /**
     * The geofence lists are parallel: index i of each list describes the same geofence, and
     * Start_Geofence replaces them all together.
     */
    private List rec_latitudes_list;
    private List rec_longitudes_list;
    private List geo_id;
    private List sel_deal_name;
    private List selected_store_list;
    private List geo_deal_id;
    private List geo_deal_dbname;
    private List geo_radius;
    /**
     * Cached copy of the push_noti preference; 1 means the user accepted the notification prompt
     * in showmessage.
     */
    private int push;
    /**
     * Both intervals are in milliseconds, so 10000 gives one location request every 10 seconds.
     */
    private final int UPDATE_INTERVAL = 10000;  // 10 sec
    private final int FASTEST_INTERVAL = 10000; // 10 sec
    /**
     * A duration of -1 tells the geofencing API that the fence does not expire on its own.
     */
    private static long NEVER_EXPIRE = -1;
    private LocationRequest locationRequest;
    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";
    private GoogleApiClient googleApiClient;
    /**
     * The same request code together with the same intent lets createGeofencePendingIntent yield a
     * matching PendingIntent for both adding and removing geofences.
     */
    private final int GEOFENCE_REQ_CODE = 0;
    private GeofencingRequest geofenceRequest;
    /**
     * Static and overwritten by createGeofence for each fence, so after a batch it holds the id of
     * the last fence built.
     */
    private static String GEOFENCE_REQ_ID = "";
    private static final float GEOFENCE_RADIUS = 100.0f;
    private List<Geofence>geofencelist;
    private PendingIntent geoFencePendingIntent;
    public static final int REQUEST_CHECK_SETTINGS = 100;
    double user_currentLatitude;
    private static final long GEO_DURATION = 60 * 60 * 1000;
    double user_currentLongitude;
    public static final int REQUEST_PERMISSION = 100;
    /**
     * Stores lists in preferences; Start_Geofence writes the id, deal id, db name and deal name
     * lists to it.
     */
    TinyDB tinydb;
    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so it only receives
     * broadcasts while the activity is started.
     */
    BroadcastReceiver mBroadcastReceiver;
    public static final String RECEIVER_INTENT = "RECEIVER_INTENT";
    public static final String RECEIVER_MESSAGE = "GEO_API_CALL";
    /**
     * Identifies the periodic geofence job; isJobServiceOn looks for this id so the job is not
     * scheduled twice.
     */
    int JOB_ID = 1024;
    int JOB_ID_CLEAR_GEO_LIST = 1028;
    private boolean check_geo_dealpush_apicall_status = false;
    /**
     * Alert id from a service-reminder notification; redirectView sets it and
     * serviceremaindertrackapicall sends it.
     */
    String serviceRemainderAlertId;


    static final String TAG = "MainActivity";
    public static final int MY_REQUEST_CODE = 1;

    /**
     * Sets up views and dialogs before reading the user id, then starts token retrieval, the
     * location client and the geofence flow. mContext must be set before initView, which reads
     * preferences through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        calendar = Calendar.getInstance();
        // The date is formatted as day-month-year with dashes and is read once here, so every
        // tracking call in this activity instance reports the day the activity was created as
        // seendate.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(calendar.getTime());
        builder = new AlertDialog.Builder(this);
        mContext = this;
        tinydb = new TinyDB(MainActivity.this);
        // Must be read before initView, which uses it to decide whether the download-count call is
        // still needed.
        flagvalueforApiCall = SharedDataUtils.getPreferences(mContext, "flagvalue", false);
        rec_latitudes_list = new ArrayList();
        rec_longitudes_list = new ArrayList();
        geo_id = new ArrayList();
        geo_deal_id= new ArrayList();

        // initView adds the home fragment; redirectView runs after it, so a notification screen is
        // placed on top of home in the back stack.
        initView();
        header = (TextView) findViewById(R.id.headerText);
        setPrimary();
        redirectView();
        databaseUSerManager = DatabaseManager.getInstance(mContext);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);

        // Fetching the token is asynchronous; the result arrives later on the listener and does
        // not block the rest of onCreate.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the token is only logged and nothing is stored, so any
                        // earlier saved token stays in place.
                        if (!task.isSuccessful()) {
                            Log.w("firebase", "Fetching FCM token failed", task.getException());
                            return;
                        }
                        // Get the FCM registration token
                        String token = task.getResult();
                        Log.d("Firebase Pn", token);
                        // Kept in its own private preference file under notification_token,
                        // separate from the default preferences.
                        SharedPreferences.Editor editor = getSharedPreferences("pushtokenpref", MODE_PRIVATE).edit();
                        editor.putString("notification_token", token);
                        editor.apply();
                    }
                });

        // Connects the client right away; its onConnected callback starts the last-location
        // lookup.
        createGoogleApi();
        // Does nothing unless push_noti is 1; otherwise it fetches geofence deals and schedules
        // the recurring job.
        geofence_initial_method();

        // Any RECEIVER_INTENT broadcast makes geofence_initial_method run again, repeating the
        // push_noti check and the deal request.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                 geofence_initial_method();

            }
        };

    }



    /**
     * Schedules the recurring job only while firstRunComplete is false; geofence_initial_method
     * sets that flag to true.
     */
    private void scheduleJob() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstRunComplete = preferences.getBoolean("firstRunComplete", false);
        if (!firstRunComplete) {
            scheduleJob_toUpdate_Apicall();
        }
    }

    /**
     * Builds a job that runs every 10 hours whenever any network is available and survives device
     * reboots because it is persisted. If a job with JOB_ID is already pending, jp stays null and
     * nothing is scheduled, so repeated calls never stack up duplicate jobs.
     */
    private void scheduleJob_toUpdate_Apicall() {
        JobScheduler js = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
        JobInfo jp = null;
        ComponentName jobName = new ComponentName(this, Geofencing_JobService.class);
        boolean isJobScheduled = isJobServiceOn(this);
        if (!isJobScheduled) {
            jp = new JobInfo.Builder(JOB_ID, jobName)
                    .setPeriodic(TimeUnit.HOURS.toMillis(10))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .build();
        }
        // jp is null exactly when isJobServiceOn found the job already pending.
        if (jp != null)
            js.schedule(jp);
    }

    /**
     * Walks every pending job of this app and returns true on the first one whose id equals
     * JOB_ID; it returns false when the list is empty.
     */
    private boolean isJobServiceOn(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        boolean hasBeenScheduled = false ;

        for ( JobInfo jobInfo : scheduler.getAllPendingJobs() ) {
            if ( jobInfo.getId() == JOB_ID) {
                hasBeenScheduled = true ;
                break ;
            }
        }
        return hasBeenScheduled;
    }


    /**
     * Runs only when push_noti equals 1. It marks firstRunComplete, asks the server for every
     * geofence deal, and makes sure the 10-hour job exists. Each call sends a new request, while
     * the job is scheduled at most once.
     */
    public void geofence_initial_method(){

        push = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        if (push == 1 ){

        // preferences may still be null here, because onCreate can reach this method before
        // scheduleJob has ever set the field.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the flag is on disk before the API call and job
        // scheduling that follow.
        editor.putBoolean("firstRunComplete", true);
        editor.commit();

        geofence_initial_apicall(); // Call API on very first initial launch

        scheduleJob_toUpdate_Apicall(); //Set Recurring JOB to run in every 10 hrs

        }
    }

    /**
     * Wires the toolbar buttons, picks the launch dialog and shows the home fragment. On the first
     * launch SHOW_LOCATION_ALERT is 0, so the location disclosure shows. Once it has been
     * answered, Initial Login Screen 0 shows the notification prompt and moves the flag to 1, and
     * after that every launch asks the server for the force-update status.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        title = (TextView) findViewById(R.id.headerText);
        back = (ImageButton) findViewById(R.id.back);
        home = (Button) findViewById(R.id.home);
        userf_name = SharedDataUtils.getPreferences(mContext, "user_fname", "");
        progress = new Progress(MainActivity.this);

        back.setClickable(true);

        // The else branch is reached only after one of the disclosure buttons in alertMessage has
        // stored SHOW_LOCATION_ALERT as 1.
        if (SharedDataUtils.getPreferences(mContext, "SHOW_LOCATION_ALERT", 0) == 0) {
            alertMessage();
        } else {
            if (SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 0) {
                showmessage(getString(R.string.halter_notification_alert));

                // Setting the flag to 1 right after showing the prompt ensures the prompt appears
                // at most once, whichever button the user picks.
                SharedDataUtils.savePreferences(mContext, "Initial Login Screen", 1);
                SharedDataUtils.savePreferences(mContext, "settings_complete", true);

                DealershipApplication.setJobs(mContext);
            } else if (SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 1) {
                // Later launches only ask for the force-update status; onRestart shows the update
                // dialog when the stored flag says so.
                forceupdateapicall();
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                onBackPressed();
            }
        });


        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(new HomeFragment(), 200);
                hideSoftKeyboard();
            }
        });
        // Each launch pushes a HomeFragment entry with tag 200, which checkLastFragment treats as
        // the bottom of the stack.
        addFragment(new HomeFragment(), 200);
        // Sends the download count at most once, as long as the flagvalue preference is kept.
        if (!flagvalueforApiCall) {
            storecountapicall();
        }
        hideSoftKeyboard();
    }

    /**
     * Does nothing when no view has focus, because no window token is then available to hide the
     * keyboard from.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Replaces whatever is in frame_container and pushes the change onto the back stack, using
     * fragment_id as both the fragment tag and the entry name. The toolbar is hidden only for
     * HomeFragment. Because every call adds an entry, pressing home adds a new HomeFragment entry
     * on top of the stack.
     */
    public void addFragment(Fragment fragment, int fragment_id) {
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment,
                        Integer.toString(fragment_id)).addToBackStack(Integer.toString(fragment_id)).commit();

    }

    /**
     * The client may already be connected from createGoogleApi, so it reconnects only when it is
     * not. The receiver registration here is paired with the unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Call GoogleApiClient connection when starting the Activity
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
        // Registered on every start and released in onStop. Broadcasts of RECEIVER_INTENT make
        // geofence_initial_method run again while the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(RECEIVER_INTENT));
    }

    /**
     * Reads the notification extras from the launching intent and opens the matching fragment.
     * "deal" or "deals" in any letter case opens the deal screen and tracks the view, "Service
     * Reminder" (trimmed, exact case) opens the reminder after an alert id check, and "GeoDeal"
     * opens the geofence deal screen.
     */
    private void redirectView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            serviceRemainderAlertId = bundle.getString("service_remainder_alertId");
            notificationID = bundle.getString("id");
            String fragType = bundle.getString("type");
            notificationHome = bundle.getBoolean("push_home");
            String dbName = bundle.getString("db");
            // Any non-null db extra, whatever its value, switches the application to the same
            // fixed database and preference name.
            if (dbName != null) {
                ((DealershipApplication) getApplication()).setDatabaseName("HMToyota");
                ((DealershipApplication) getApplication()).setPreferenceName("HMToyota");
            }

            // The deal view is recorded only when a connection exists, and the fragment is opened
            // before the tracking call starts.
            if (fragType.equalsIgnoreCase("deal") || fragType.equalsIgnoreCase("deals")) {
                if (DealershipApplication.isConnection(mContext)) {
                    addFragment(PushNotificationDealFragment.createInstance(notificationID), 0);
                    pushnotificationApicall();
                } else {
                    Toast.makeText(MainActivity.this, "Please switch ON your internet connection to receive Push Notifications ...", Toast.LENGTH_LONG).show();
                }

            } else if (fragType.trim().equals("Service Reminder")) {
                // An empty or missing alert id shows a toast instead of the reminder screen.
                if (serviceRemainderAlertId == null || serviceRemainderAlertId.equals("")) {
                    Toast.makeText(MainActivity.this, "Please Check Service Remainder Option", Toast.LENGTH_SHORT).show();
                } else {
                    if (DealershipApplication.isConnection(mContext)) {
                        addFragment(ServiceReminder.createInstance(serviceRemainderAlertId), 4);
                        serviceremaindertrackapicall();
                    } else {
                        Toast.makeText(MainActivity.this, "Please switch ON your internet connection to receive Push Notifications ...", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (fragType.trim().equals("GeoDeal")) {
                // Unlike the other types, this branch does no connection check and sends no
                // tracking call.
                addFragment(new Geofence_Push_Deal_Fragment(), 0);
            }
        }
    }

    /**
     * Reports that a service-reminder notification was opened, sending the alert id taken from the
     * intent extras.
     */
    private void serviceremaindertrackapicall() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("webservice", "reminderClickedDetails");
            jsonObject.put("notificaionClicked", "1");
            jsonObject.put("AlertID", serviceRemainderAlertId);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        new ServiceReminderTrackApi(mContext, "HMToyota").execute(jsonObject.toString());
    }

    /**
     * Records a deal view that came from a push notification; viewedFrom "3" marks this source,
     * the deal id comes from the intent and the user id is read fresh from preferences.
     */
    private void pushnotificationApicall() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("webservice", "dealViewedCustomers");
            jsonObject.put("db", "HMToyota");
            jsonObject.put("dealid", notificationID);
            jsonObject.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
            jsonObject.put("seendate", date);
            jsonObject.put("viewedFrom", "3");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        new PushNotificationTrackApi(mContext, "HMToyota").execute(jsonObject.toString());
    }

    /**
     * Same deal-view body as pushnotificationApicall, except viewedFrom is "4" and the deal id is
     * read from the geofence_dealid preference, which defaults to 0.
     */
    public void geofence_pushnotificationApicall() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("webservice", "dealViewedCustomers");
            jsonObject.put("db", "HMToyota");
            jsonObject.put("dealid", SharedDataUtils.getPreferences(mContext, "geofence_dealid", 0));
            jsonObject.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
            jsonObject.put("seendate", date);
            jsonObject.put("viewedFrom", "4");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        new GeoFence_PushNotification_TrackApi(mContext, "HMToyota").execute(jsonObject.toString());
    }

    /**
     * Checked on every return to the activity, so the update dialog reappears each time while the
     * stored flag stays true and the installed version is older.
     */
    @Override
    protected void onRestart() {
        if (SharedDataUtils.getPreferences(mContext, "forceupdatebooleanvalue", false))
            forceupdatealertdialog();

        super.onRestart();
    }

    /**
     * Window bar colours can only be set from API 21 up, so older devices keep the theme defaults.
     */
    private void setPrimary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Utils.darker(R.color.color_light_gery, 0.8f));
            getWindow().setStatusBarColor(Utils.darker(R.color.color_light_gery, 0.8f));
        }
    }

    /**
     * Shows the non-cancelable notification consent dialog. OK saves push_noti as 1, which lets
     * geofence_initial_method act on its next run, and opens the profile screen; the other button
     * saves 0. The message argument is set on a view that is then hidden, so only the fixed title
     * text is shown.
     */
    private void showmessage(String message) {
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View subView = inflater.inflate(R.layout.custom_alert_dialog, null);
        final TextView titleText = (TextView) subView.findViewById(R.id.txt_title);
        final TextView messageText = (TextView) subView.findViewById(R.id.txt_message);
        titleText.setText("Thank you for downloading our app! We'd prefer we had your basic contact info so we can communicate properly and offer the very best customer service.We DO NOT share any personal data to outside third party resources.");
        messageText.setText(message);
        messageText.setVisibility(View.GONE);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        View okButton = subView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedDataUtils.savePreferences(mContext, "push_noti", 1);
                alertDialog.dismiss();
                Intent profileIntent = new Intent(MainActivity.this, UserProfileActivity.class);
                MainActivity.this.startActivity(profileIntent);
            }
        });
        View cancelButton = subView.findViewById(R.id.btn_dont_allow);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedDataUtils.savePreferences(mContext, "push_noti", 0);
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(subView);
        alertDialog.show();
        // With cancel disabled, the dialog can only be closed through its two buttons, so
        // push_noti always gets an explicit value.
        alertDialog.setCancelable(false);
    }

    /**
     * Location disclosure shown once, before any permission request. Both buttons save
     * SHOW_LOCATION_ALERT as 1 so it never shows again. OK requests fine and coarse location with
     * code 112 and the other button requests storage access with code 125; neither code is handled
     * in onRequestPermissionsResult. Both then show the notification prompt if it has not been
     * shown yet.
     */
    public void alertMessage() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialogTheme);
        dialog.setContentView(R.layout.location_disclosure_layout);
        final Button buttonok = (Button) dialog.findViewById(R.id.buttonok);
        final Button buttonno = (Button) dialog.findViewById(R.id.buttonno);
        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedDataUtils.savePreferences(mContext, "SHOW_LOCATION_ALERT", 1);
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 112);

                if (SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 0) {
                    showmessage(getString(R.string.halter_notification_alert));
                    SharedDataUtils.savePreferences(mContext, "Initial Login Screen", 1);
                    SharedDataUtils.savePreferences(mContext, "settings_complete", true);

                    DealershipApplication.setJobs(mContext);
                }
            }
        });

        buttonno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 125);

                SharedDataUtils.savePreferences(mContext, "SHOW_LOCATION_ALERT", 1);
                if (SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 0) {
                    showmessage(getString(R.string.halter_notification_alert));
                    SharedDataUtils.savePreferences(mContext, "Initial Login Screen", 1);
                    SharedDataUtils.savePreferences(mContext, "settings_complete", true);

                    DealershipApplication.setJobs(mContext);
                }
            }
        });
        dialog.show();
    }

    /**
     * Offered when a quote is requested without stored profile data; Create opens the vehicle form
     * under tag 7 and Cancel only closes the dialog.
     */
    public void createVechileProfileInfo() {
        new android.app.AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Hi " + this.userf_name + "!")
                .setMessage("We'd prefer you create your Vehicle profile so we have your details.")
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        addFragment(new VehicleFormFragment(), 7);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                })

                .show();
    }

    @Override
    public void dealClick(String storeId, String storeName) {
        addFragment(DealListFragment.createInstance(storeId, storeName), 33);
    }

    /**
     * A quote needs at least one stored user and at least one stored vehicle; if either table is
     * empty, the profile dialog shows instead.
     */
    @Override
    public void quoteClick() {
        List<DBUser> userList = databaseUSerManager.listUsers();
        List<DBVehicle> vehicleList = DatabaseManager.getInstance(mContext).listVehicle();
        if (userList.isEmpty() || vehicleList.isEmpty()) {
            createVechileProfileInfo();
        } else {
            addFragment(VechileQuoteFragment.createInstance(), 0);
        }
    }

    @Override
    public void dealItemClick(String dealID) {
        addFragment(DealInfoFragment.createInstance(dealID), 0);
    }

    @Override
    public void fragmentChange(Fragment frag) {
        addFragment(frag, 2);
    }

    @Override
    public void collisionClick(Long processId) {
        Log.d("collision Id : ", "  " + processId);
        CollisionTabview collisionTabview = new CollisionTabview();
        collisionTabview.setValue(processId);
        addFragment(collisionTabview, 110);

    }

    /**
     * Does not call super, so the back stack is handled only in checkLastFragment. While the
     * false_login preference is false (its default is true), the back press has no effect.
     */
    @Override
    public void onBackPressed() {
        checkBool = SharedDataUtils.getPreferences(MainActivity.this, "false_login", true);
        if (checkBool) {
            checkLastFragment();
        } else {
            SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0);
        }

    }

    /**
     * lastFrag is the back stack size minus one. With home plus one more screen the size is 2, so
     * lastFrag is 1: the toolbar is hidden because home will be on top again, and the top entry is
     * popped. With only home left, lastFrag is 0, so analytics events are cleared and the device
     * home screen is launched, leaving this activity in the background.
     */
    private void checkLastFragment() {
        int lastFrag = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (lastFrag == 1)
            toolbar.setVisibility(View.GONE);
        else
            toolbar.setVisibility(View.VISIBLE);

        if (lastFrag >= 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            DealershipApplication.clearAnalyticEvnets();
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    /**
     * Places the call directly only when CALL_PHONE is already granted; otherwise nothing happens
     * and no permission is requested.
     */
    public void phoneNumber() {

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "5550100123"));

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }

    }


    /**
     * The download count is marked as sent in both the static flag and the preference as soon as
     * the request starts, whatever its result, so it is not sent again on later launches.
     */
    void storecountapicall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "saveDownloadCounts");
            jsonObject.put("mobile_type", "android");
            jsonObject.put("dbName", "HMToyota");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallCountApi(mContext, dbName).execute(jsonObject.toString());
        flag = true;
        SharedDataUtils.savePreferences(mContext, "flagvalue", true);
        Log.d("boolean", "" + flag);
    }

    /**
     * Copies the current configuration with fontScale set to 1.0, so the system font size setting
     * does not scale this activity's text. applyOverrideConfiguration must run before the
     * activity's resources are first used, which is why it happens here, and it applies only from
     * API 17.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration newConfig = new Configuration(newBase.getResources().getConfiguration());
        newConfig.fontScale = 1.0f;
        super.attachBaseContext(newBase);
        if (Build.VERSION.SDK_INT >= 17) {
            applyOverrideConfiguration(newConfig);
        }
    }

    /**
     * Compares the installed versionName with the latestappversionname preference. Only when the
     * installed one is LESSER does it show a non-cancelable dialog whose OK opens the app's store
     * page.
     */
    public void forceupdatealertdialog() {
        String currentversionname = SharedDataUtils.getPreferences(mContext, "latestappversionname", "");
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

            if (VersionChecker.compare(packageInfo.versionName, currentversionname) == VersionChecker.ComparisonResult.LESSER) {
                alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setMessage("Your phone didn't have the latest version of Maplewood App, Click OK to Update the app from playstore");
                alertDialogBuilder.setPositiveButton(Html.fromHtml("<font color='#000000'>OK</font>"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Intent browse = new Intent(Intent.ACTION_VIEW);
                                browse.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calnotro.haltermanstoyota&hl=en"));
                                startActivity(browse);
                            }
                        });
                AlertDialog allertDialog = alertDialogBuilder.create();

                allertDialog.setTitle("Latest Update Available !");
                allertDialog.setCancelable(false);
                allertDialog.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the force-update status for the fixed database name; the body carries
     * only the webservice and db keys.
     */
    public void forceupdateapicall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "forceUpdateStatus");
            jsonObject.put("db", "HMToyota");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ForceupdateApi(mContext, "HMToyota").execute(jsonObject.toString());
    }

    /**
     * Returns 0 for null, empty or unparseable input: "12.5" gives 12.5, while "" and "abc" both
     * give 0, so a real 0 cannot be told apart from bad input.
     */
    double ParseDouble(String strNumber) {
        if (strNumber != null && strNumber.length() > 0) {
            try {
                return Double.parseDouble(strNumber);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
                return 0;
            }
        } else
            return 0;
    }


    /**
     * Paired with the registration in onStart, so the receiver never stays registered while the
     * activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Registered again in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds the client at most once, with this activity as the connection and failure callback,
     * and connects it right away.
     */
    private void createGoogleApi() {
        Log.d(TAG, "createGoogleApi()");
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // Call GoogleApiClient connection when starting the Activity

        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * Each successful connection, including the reconnect started from onStart, fetches the last
     * known location again.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(Geofence_TAG, "onConnected()");
        getLastKnownLocation();
    }

    /**
     * The loop bound is the rec_latitudes_list field; Start_Geofence sets it to the same list as
     * latitude_list just before calling, so every list passed in must have at least that many
     * elements. Each createGeofence call appends to geofencelist and returns that same list, so
     * the reassignment keeps one growing list.
     */
    private void startGeofence(List<Double> latitude_list, List<Double> longitude_list, List<Integer> unique_id, List<Float> radius, List<String> deal_name) {
        Log.i(TAG, "startGeofence()");
        geofencelist = new ArrayList<>();
        for (int i=0; i<rec_latitudes_list.size();i++){
        geofencelist = createGeofence(latitude_list.get(i), longitude_list.get(i),unique_id.get(i),radius.get(i),deal_name.get(i));
        }
        geofenceRequest = createGeofenceRequest(geofencelist);
        addGeofence(geofenceRequest);
    }



    /**
     * Appends one circular fence, using the radius passed in, and returns the shared list. The
     * request id is the unique id as text, the fence never expires, and only enter and exit
     * transitions are watched. The loitering delay of 300*60 = 18000 ms applies only to dwell
     * transitions, which are not requested here.
     */
    private List<Geofence> createGeofence(double latitude, double longitude, int unique_id, float geofence_radius, String deal_names) {
        Log.d(TAG, "createGeofence");
        GEOFENCE_REQ_ID = String.valueOf(unique_id);

        geofencelist.add( new Geofence.Builder()
                .setRequestId(GEOFENCE_REQ_ID)// ID of the geofence.
                .setCircularRegion( latitude, longitude, geofence_radius)
                .setExpirationDuration(NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_ENTER)
                .setLoiteringDelay(300*60)//Provide a time of delay in milliseconds for GEOFENCE_TRANSITION_DWELL types. A geofence enters the GEOFENCE_TRANSITION_DWELL only after spending this amount of time in it. Otherwise, a GEOFENCE_TRANSITION_ENTER would be initiated instead.
                .build()
        );
        return geofencelist;
    }


    /**
     * The combined initial trigger makes the geofencing service report, at the moment the fences
     * are added, whether the device is already inside or outside each one.
     */
    private GeofencingRequest createGeofenceRequest(List<Geofence> geofence ) {
        Log.d(TAG, "createGeofenceRequest");

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofences(geofence);
        return builder.build();
    }


    /**
     * The PendingIntent is cached on first use, so adding and removing fences both refer to the
     * same broadcast to GeofenceBroadcastReceiver.
     */
    private PendingIntent createGeofencePendingIntent() {
        Log.d(TAG, "createGeofencePendingIntent");
        if ( geoFencePendingIntent != null )
            return geoFencePendingIntent;
        Intent intent = new Intent( this, GeofenceBroadcastReceiver.class);
        geoFencePendingIntent = PendingIntent.getBroadcast(
                this, GEOFENCE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return geoFencePendingIntent;
    }

    // Add the created GeofenceRequest to the device's monitoring list
    private void addGeofence(GeofencingRequest request) {
        Log.d(TAG, "addGeofence");
        // Fences are added only with fine location granted. When the client is not connected, this
        // only starts a connection and returns, and the request is not kept for later; onConnected
        // only fetches the location.
        if (checkPermission())
            if (googleApiClient.isConnected()){
                LocationServices.GeofencingApi.addGeofences(
                        googleApiClient,
                        request,
                        createGeofencePendingIntent())
                        .setResultCallback(this);}
            else{
                googleApiClient.connect();
            }
    }

    /**
     * Only logs the location it receives.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged [" + location + "]");
    }

    /**
     * Checks the device location settings against a high-accuracy request every 10 seconds. When
     * the settings fall short in a way the system can resolve, a system dialog is started with
     * request code REQUEST_CHECK_SETTINGS. Success needs no action.
     */
    private void startLocationUpdates(){
        Log.i(TAG, "startLocationUpdates()");
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MainActivity.this,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });

    }

    /**
     * Returns early unless fine or coarse location is granted. The success callback checks fine
     * location again; if only coarse is held, it asks for fine instead. Either way a found or
     * missing location leads on to startLocationUpdates.
     */
    @SuppressLint("MissingPermission")
    private void getLastKnownLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (checkPermission()) {
                            if (location != null) {
                                user_currentLatitude = location.getLatitude();
                                user_currentLongitude = location.getLongitude();
                                // The int cast keeps only the whole-degree part, so a latitude of
                                // 12.97 is stored as 12.
                                SharedDataUtils.savePreferences(mContext, "user_lat", (int) user_currentLatitude);
                                SharedDataUtils.savePreferences(mContext, "user_long", (int) user_currentLongitude);
                                Log.d("current_latlong", user_currentLatitude + "," + user_currentLongitude);

                                startLocationUpdates();

                            } else {
                                Log.w(Geofence_TAG, "No location retrieved yet");
                                startLocationUpdates();
                            }
                        } else askPermission();
                    }
                });
    }

    // Check for permission to access Location
    private boolean checkPermission() {
        // Coarse location alone counts as not granted here.
        Log.d(Geofence_TAG, "checkPermission()");
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED );
    }


    // Asks for permission
    private void askPermission() {
        Log.d(Geofence_TAG, "askPermission()");
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION
        );
    }
    // Verify user's response of the permission requested
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch ( requestCode ) {
            case REQUEST_PERMISSION: {
                if ( grantResults.length > 0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED  ) {
                    // Permission granted
                    getLastKnownLocation();
                } else {
                    // Permission denied
                    permissionsDenied();
                }
                break;
            }
        }
    }

    /**
     * Only logs; nothing retries the request.
     */
    private void permissionsDenied() {
        Log.w(TAG, "permissionsDenied()");
    }


    /**
     * Only logs; the client is not reconnected here.
     */
    public void onConnectionSuspended(int i) {
        Log.d(Geofence_TAG, "onConnectionSuspended()");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(Geofence_TAG, "onConnectionFailed()");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "onStatusChanged()");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled()");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled()");
    }

    // Callback called when Geofences are added
    @Override
    public void onResult(@NonNull Status status) {
        Log.i(TAG, "onResult: " + status);
        if ( status.isSuccess() ) {
            saveGeofence(); }

    }


    // Saves Geofence settings in SharedPreferences
    private void saveGeofence() {
        // Stores the user's coordinates, not the fence centres. SharedPreferences has no double
        // type, so each value is kept as its raw long bits and must be read back with
        // Double.longBitsToDouble. getPreferences uses a file private to this activity, and the
        // values are 0.0 when no location was found yet.
        Log.d(TAG, "saveGeofence()");
        SharedPreferences sharedPref = getPreferences( Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong( "GEOFENCE LATITUDE", Double.doubleToRawLongBits(user_currentLatitude));
        editor.putLong( "GEOFENCE LONGITUDE", Double.doubleToRawLongBits(user_currentLongitude) );
        editor.apply();
    }

    /**
     * Asks the server for every geofence deal; the body holds only the webservice name.
     */
    public void geofence_initial_apicall(){
        Log.d("apicall_firstgeo", "api call triggred");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "allGeoFencingDeals");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Geofence_initial_Api(mContext, "HMToyota").execute(jsonObject.toString());

    }



    /**
     * Keeps the lists in fields, saves the id, deal id, db name and deal name lists to TinyDB so
     * they remain after the activity is gone, then registers the fences. The casts need ArrayList
     * instances, since any other List type throws ClassCastException. Coordinates and radii are
     * not saved to TinyDB.
     */
    public void Start_Geofence( List<Double>rec_latitudes_list, List<Double>rec_longitudes_list, List<Integer>geo_id, List<Float>geo_radius, List<String>selected_store_list,List<Integer>geo_deal_id,List<String>geo_deal_dbname){

        this.rec_latitudes_list = rec_latitudes_list;
        this.rec_longitudes_list = rec_longitudes_list;
        this.geo_id = geo_id;
        this.geo_deal_id = geo_deal_id;
        this.geo_deal_dbname = geo_deal_dbname;
        this.geo_radius = geo_radius;
        this.selected_store_list = selected_store_list;

        tinydb.putListInt("Triggred_Geofence_uniqueID_list", (ArrayList<Integer>)geo_id);
        tinydb.putListInt("Triggred_Geofence_dealID_list", (ArrayList<Integer>)geo_deal_id);
        tinydb.putListString("Triggred_Geofence_deal_dbname_list", (ArrayList<String>)geo_deal_dbname);
        tinydb.putListString("Triggred_Geofence_dealname_List", (ArrayList<String>)selected_store_list);


        startGeofence(rec_latitudes_list,rec_longitudes_list,geo_id,geo_radius,selected_store_list);
        Log.d("Tiny DB", String.valueOf(tinydb.getListInt("Triggred_Geofence_dealID_list")));


    }

    /**
     * Removes every geofence registered through the shared PendingIntent; it uses googleApiClient
     * directly, so the client must exist and be connected. Only success is logged.
     */
    public void clr_geofence(){
        LocationServices.GeofencingApi.removeGeofences(googleApiClient, createGeofencePendingIntent())
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        if( status.isSuccess() ) {
                            Log.d(TAG, "Geofence_Cleared");

                        }
                    }

                });
    }


}
