/*
 * Drives the app's home screen: a grid of icons whose taps open child screens in the activity's
 * frame container, open web pages or app store listings, place phone calls, or reveal one floating
 * action menu whose visible items change with the icon tapped. onCreateView loads the stored users
 * and vehicles and wires every icon and menu item. onViewCreated copies dealer phone numbers from
 * the basicinfo table into static fields that the call actions read later. Many actions first need
 * a network connection, a user profile, a vehicle profile or a runtime permission, and otherwise
 * fall back to a toast, a profile prompt dialog or the app settings screen. Web links go through
 * triggerBrowser, which prefers a Custom Tab in a browser picked by AppAuth's selector and always
 * dismisses the progress dialog held in pDialog.
 */
package com.calnotro.haltermanstoyota.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseHelper;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.database.IDatabaseManager;
import com.calnotro.haltermanstoyota.fragments.informationfragments.DealerInfoFragment;
import com.calnotro.haltermanstoyota.fragments.referralfragments.ReferralFormFragment;
import com.calnotro.haltermanstoyota.fragments.servicefragments.ServiceTabview;
import com.calnotro.haltermanstoyota.fragments.settingsfragments.CollisionReportVehicleform;
import com.calnotro.haltermanstoyota.fragments.settingsfragments.CustomizeFragment;
import com.calnotro.haltermanstoyota.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.haltermanstoyota.fragments.toolsfragments.CollisionIfoFragment;
import com.calnotro.haltermanstoyota.fragments.toolsfragments.ToolsFragment;
import com.calnotro.haltermanstoyota.inventory.InventorySearch;
import com.calnotro.haltermanstoyota.listener.OnFragmentChangeListener;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.marketing.UserProfileActivity;
import com.calnotro.haltermanstoyota.model.OnlineBookingUrlResponse;
import com.calnotro.haltermanstoyota.model.ServiceOnlineBookingResponse;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.views.IconImageView;
import com.calnotro.haltermanstoyota.views.Progress;
import com.calnotro.haltermanstoyota.volley.GsonRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick switch on the view id serve all fourteen home
 * icons. The floating menu items use the separate listeners built by onButtonClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private IconImageView serviceIcon, dealIcon, newsIcon, informationIcon, refarralIcon, inventoryIcon, toolsIcon, customizeIcon, mitshubishideals, toyotadeals, contactUsIcon, callus, parts_call;
    private IconImageView mitsubishiconnect, toyotaconnect;
    /**
     * Number dialled by callusmethod. It is parsed to a long and concatenated into the tel: URI,
     * so a leading zero in the string would not survive.
     */
    long callusno = Long.parseLong("15550100000");
    /**
     * Request code used when asking for storage in the tools and inventory branches.
     * onRequestPermissionsResult does not act on it, so once storage is granted the user taps the
     * icon again to continue.
     */
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 1100;
    private Context mContext;
    Button home;
    private Activity activity;
    private IDatabaseManager databaseUSerManager;
    private List<DBVehicle> vehicles;
    private List<DBUser> user;
    private boolean d_salesPermissionGranted, d_servicePermissionGranted, d_partsPermissionGranted, pn_callPermissionGranted;

    //variables
    private static final int D_SALES_PERMISSION_CODE = 208, D_SERVICE_PERMISSION_CODE = 209, D_PARTS_PERMISSION_CODE = 210, P_CALL_PERMISSION_CODE = 211, REQUEST_PHONE_CALL = 1;
    /**
     * pn_callPreferences and d_salesPreferences are both opened on the same "salescallperpref"
     * file in initView. The "sales_call_pref" flag written by any call button or by callPermission
     * is therefore one shared flag.
     */
    private SharedPreferences d_salesPreferences, d_partsPreferences, d_servicePreferences, pn_callPreferences;
    /**
     * Rows from the basicinfo table, each a map from column name to value, read in onViewCreated.
     */
    private ArrayList<HashMap<String, String>> dealerBasicInformation;
    /**
     * Static, so the numbers outlive this fragment instance and are shared by every instance.
     * salesNo, serviceNo, partsNo and appcontactno are filled by onViewCreated and stay null until
     * that runs.
     */
    public static String salesNo, serviceNo, partsNo, collision_no, appcontactno;
    /**
     * The only request code onRequestPermissionsResult handles; a grant for it places the call to
     * callusno.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL = 1111;
    /**
     * Host activity cast in onAttach. collisionReport hands the collision screen to it instead of
     * going through addFragment.
     */
    private OnFragmentChangeListener mListenerTools;
    TextView title;
    /**
     * date holds today's date as zero-padded day and month followed by the four-digit year, set in
     * initView. userf_name is the stored first name used in the vehicle prompt titles and is empty
     * when none is stored.
     */
    private String date, userf_name;
    private SimpleDateFormat dateFormat;
    private FloatingActionButton online_booking, request_appointment, order_parts, fb_fab, twit_fab, insta_fab, youtube_fab, parts_inquiry, call_parts;
    /**
     * One menu serves the service, news and parts icons. Each of those icons sets which items are
     * visible before opening it.
     */
    private FloatingActionMenu fam;
    RelativeLayout relativeLayout, bgLayout;
    Toolbar toolbar;
    private Calendar calendar;
    /**
     * Progress wraps the loading dialog. pDialog keeps the last dialog it showed, so
     * triggerBrowser and the booking error paths can dismiss it.
     */
    Progress progress;
    Dialog pDialog;
    /**
     * Set by the online booking URL response. It is empty when the server reports a failure or
     * returns a blank URL.
     */
    private String bookingUrl;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, for
     * example after a configuration change.
     */
    public HomeFragment() {
        Log.i("Constructor", "Empty");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        activity = getActivity();
        // The application context is kept in mContext for toasts, preferences and the database, so
        // none of these hold the activity. Starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, which triggerBrowser sets.
        mContext = activity.getApplicationContext();
        databaseUSerManager = DatabaseManager.getInstance(mContext);
        // The user and vehicle lists are read once here. Only collisionReport reads them again, so
        // every other check sees the state from when the view was created.
        user = databaseUSerManager.listUsers();
        vehicles = DatabaseManager.getInstance(mContext).listVehicle();

        bgLayout =(RelativeLayout)rootView.findViewById(R.id.bgLayout);
        // Must run after rootView is inflated, since it looks up all icons and menu items in it
        // along with some views of the host activity.
        initView();
        hideSoftKeyboard();
        // Logs the screen name through the application's analytics helper.
        DealershipApplication.firebaseAnalytics(activity, "Home Screen");
        return rootView;
    }

    public void hideSoftKeyboard() {
        // Only a focused view has a window token to close the keyboard against; with no focus
        // nothing is done.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void initView() {
        // The header title, toolbar and home button belong to the host activity, not to this
        // fragment's layout, so they are found through getActivity().
        title = (TextView) getActivity().findViewById(R.id.headerText);
        // Pins the activity resources to a font scale of 1.0; see adjustFontScale.
        adjustFontScale(getResources().getConfiguration());
        serviceIcon = (IconImageView) rootView.findViewById(R.id.service_image);
        dealIcon = (IconImageView) rootView.findViewById(R.id.deals_image);
        newsIcon = (IconImageView) rootView.findViewById(R.id.news_image);
        informationIcon = (IconImageView) rootView.findViewById(R.id.info_image);
        refarralIcon = (IconImageView) rootView.findViewById(R.id.referral_image);
        toolsIcon = (IconImageView) rootView.findViewById(R.id.tools_image);
        inventoryIcon = (IconImageView) rootView.findViewById(R.id.inventory_image);
        customizeIcon = (IconImageView) rootView.findViewById(R.id.customize_image);
        mitshubishideals = (IconImageView) rootView.findViewById(R.id.img_mitshubishi);
        toyotadeals = (IconImageView) rootView.findViewById(R.id.toyota_image);
        callus = (IconImageView) rootView.findViewById(R.id.img_callus);
        parts_call = (IconImageView) rootView.findViewById(R.id.parts_call);
        toyotaconnect = (IconImageView) rootView.findViewById(R.id.toyota_oem_image);
        mitsubishiconnect = (IconImageView) rootView.findViewById(R.id.img_mitshubishi_url);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // A first Progress is created here so the floating menu handlers can show a dialog. The
        // online booking branch replaces it with a new instance.
        progress = new Progress(getActivity());

        pn_callPreferences = getContext().getSharedPreferences("salescallperpref",Context.MODE_PRIVATE);
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(calendar.getTime());

        // Read once, so a name saved later is not seen until the view is created again.
        userf_name = SharedDataUtils.getPreferences(mContext, "user_fname", "");

        d_salesPreferences = getContext().getSharedPreferences("salescallperpref", Context.MODE_PRIVATE);
        fam = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu);
        // Starts hidden; only the service, news and parts icons make it visible and open it.
        fam.setVisibility(View.INVISIBLE);
        // Taps outside do not close the menu. It closes only through its own click listener or
        // after an item is chosen.
        fam.setClosedOnTouchOutside(false);
        online_booking = (FloatingActionButton) rootView.findViewById(R.id.online_booking);
        online_booking.setLabelText("Online Booking");
        request_appointment = (FloatingActionButton) rootView.findViewById(R.id.req_est);
        request_appointment.setLabelText("Request An Appointment");
        call_parts = (FloatingActionButton) rootView.findViewById(R.id.call_parts);
        call_parts.setLabelText("Call Parts");
        order_parts = (FloatingActionButton) rootView.findViewById(R.id.order_parts);
        order_parts.setLabelText("Order Parts");
        parts_inquiry = (FloatingActionButton) rootView.findViewById(R.id.parts_inquiry);
        parts_inquiry.setLabelText("Parts Inquiry");
        fb_fab = (FloatingActionButton) rootView.findViewById(R.id.fb_fab);
        fb_fab.setLabelText("Facebook");
        twit_fab = (FloatingActionButton) rootView.findViewById(R.id.twit_fab);
        twit_fab.setLabelText("Twitter");
        insta_fab = (FloatingActionButton) rootView.findViewById(R.id.insta_fab);
        insta_fab.setLabelText("Instagram");
        youtube_fab = (FloatingActionButton) rootView.findViewById(R.id.youtube_fab);
        youtube_fab.setLabelText("Youtube");
        // Each call builds a new listener, but every one of them compares the clicked view with
        // the item fields, so the same logic serves all nine items.
        online_booking.setOnClickListener(onButtonClick());
        request_appointment.setOnClickListener(onButtonClick());
        call_parts.setOnClickListener(onButtonClick());
        order_parts.setOnClickListener(onButtonClick());
        parts_inquiry.setOnClickListener(onButtonClick());
        fb_fab.setOnClickListener(onButtonClick());
        twit_fab.setOnClickListener(onButtonClick());
        insta_fab.setOnClickListener(onButtonClick());
        youtube_fab.setOnClickListener(onButtonClick());
        // Hides the whole menu once it has closed, so the floating button does not stay on screen
        // after an action or a tap on the menu area.
        fam.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (!opened) {
                    fam.setVisibility(View.INVISIBLE);
                }
            }
        });
        // A tap on the menu's own area closes it with animation, and the toggle listener above
        // then hides it.
        fam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fam.isOpened()) {
                    fam.close(true);
                }
            }
        });

        //onclick callbacks
        serviceIcon.setOnClickListener(this);
        dealIcon.setOnClickListener(this);
        newsIcon.setOnClickListener(this);
        informationIcon.setOnClickListener(this);
        refarralIcon.setOnClickListener(this);
        toolsIcon.setOnClickListener(this);
        inventoryIcon.setOnClickListener(this);
        customizeIcon.setOnClickListener(this);
        mitshubishideals.setOnClickListener(this);
        toyotadeals.setOnClickListener(this);
        callus.setOnClickListener(this);
        parts_call.setOnClickListener(this);
        toyotaconnect.setOnClickListener(this);
        mitsubishiconnect.setOnClickListener(this);
        // Sets the activity title to the app name and hides the activity's home button; most icon
        // actions show that button again.
        getActivity().setTitle(getResources().getString(R.string.app_name));
        home = (Button) getActivity().findViewById(R.id.home);
        home.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return here from the back stack after addFragment
        // has made the toolbar visible.
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Swaps the given screen into frame_container and records the change on the back stack.
     * position serves as both tag and back stack name, so 5 becomes "5". The toolbar is shown for
     * every screen except another HomeFragment.
     */
    private void addFragment(Fragment fragment, int position) {
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        // replace removes this fragment's view, and addToBackStack lets back navigation bring it
        // back.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, Integer.toString(position))
                .addToBackStack(Integer.toString(position)).commit();
    }


    //onclick event for button click actions
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The service, news and parts icons share the floating menu: each branch shows its own
            // items, hides the others and then opens the menu.
            case R.id.service_image:
                DealershipApplication.firebaseAnalytics(activity, "Service Screen");
                title.setText("Request For Appointment");
                online_booking.setVisibility(View.VISIBLE);
                request_appointment.setVisibility(View.VISIBLE);

                fb_fab.setVisibility(View.GONE);
                twit_fab.setVisibility(View.GONE);
                insta_fab.setVisibility(View.GONE);
                youtube_fab.setVisibility(View.GONE);

                call_parts.setVisibility(View.GONE);
                parts_inquiry.setVisibility(View.GONE);
                order_parts.setVisibility(View.GONE);

                // FabFragmentCall, newsFabCall and PartsFabController have identical bodies: show
                // the menu, open it and give it a white background.
                FabFragmentCall();
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.deals_image:
                DealershipApplication.firebaseAnalytics(activity, "Deals Screen");
                // The title and home button are changed even when there is no connection and no
                // screen opens.
                if (DealershipApplication.isConnection(mContext)) {
                    dealFragmentCall();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                title.setText("Dealership Specials");
                home.setVisibility(View.VISIBLE);
                break;


            case R.id.news_image:
                DealershipApplication.firebaseAnalytics(activity, "News Screen");
                title.setText("Facebook");

                fb_fab.setVisibility(View.VISIBLE);
                twit_fab.setVisibility(View.VISIBLE);
                insta_fab.setVisibility(View.VISIBLE);
                youtube_fab.setVisibility(View.VISIBLE);

                call_parts.setVisibility(View.GONE);
                parts_inquiry.setVisibility(View.GONE);
                order_parts.setVisibility(View.GONE);

                online_booking.setVisibility(View.GONE);
                request_appointment.setVisibility(View.GONE);

                newsFabCall();
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.info_image:
                DealershipApplication.firebaseAnalytics(activity, "Info Screen");
                title.setText("Info");
                if (DealershipApplication.isConnection(mContext)) {
                    // Dealer info screen, tagged "5".
                    addFragment(new DealerInfoFragment(), 5);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.referral_image:
                DealershipApplication.firebaseAnalytics(activity, "Referral Screen");
                title.setText("Get $200");
                if (DealershipApplication.isConnection(mContext)) {
                    // Without a stored user the profile prompt appears instead of the referral
                    // form. user is the list read in onCreateView.
                    if (user.isEmpty()) {
                        createUSerProfileInfo();
                        Log.i("usercount :", "user profile function");
                    } else {
                        addFragment(new ReferralFormFragment(), 6);
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.tools_image:
                title.setText("Collision Report");
                if (DealershipApplication.isConnection(mContext)) {
                    // Storage must be granted before the collision flow. When a rationale applies,
                    // the fragment asks again. Otherwise it asks through the activity, tells the
                    // user to enable storage manually and opens the app settings.
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after the user has chosen not to be asked again, so the else
                        // branch covers both cases.
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                            Toast.makeText(mContext, "Please enable Storage permission manually to use Collision Report in the app !!!", Toast.LENGTH_SHORT).show();
                            openAppSettings();
                        }
                    } else {
                        // Reached only with a connection and storage granted; collisionReport then
                        // checks for a user and a vehicle.
                        collisionReport();
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.inventory_image:
                if (DealershipApplication.isConnection(mContext)) {
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                        } else {
                            Toast.makeText(mContext, "Please enable Storage permission manually to use Inventory feature in the app !!!", Toast.LENGTH_SHORT).show();
                            openAppSettings();
                        }
                    } else {
                        // Inventory is a separate activity, started from the fragment so it joins
                        // the current task.
                        startActivity(new Intent(getActivity(), InventorySearch.class));
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.customize_image:
                DealershipApplication.firebaseAnalytics(activity, "Customize Screen");
                title.setText("Settings");
                if (DealershipApplication.isConnection(mContext)) {
                    // Settings screen, tagged "100".
                    addFragment(CustomizeFragment.createInstance(), 100);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.img_mitshubishi:
                // Incentive pages open in the browser picked by triggerBrowser. No connection
                // check is made on this path.
                triggerBrowser(mContext, "https://www.dealer-mitsubishi.example/global-incentives/index.htm");
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.toyota_image:
                triggerBrowser(mContext, "https://www.dealer-toyota.example/toyota-incentives.htm");
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.img_callus:
                try {

                    // Inflated with a null parent because BottomSheetDialog supplies its own
                    // container.
                    View bottomSheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);

                    final BottomSheetDialog mBottomDialogNotificationAction = new  BottomSheetDialog(getActivity());
                    mBottomDialogNotificationAction.setContentView(bottomSheetView);

                    // Shown before the rows are wired. Listeners can still be attached afterwards,
                    // since bottomSheetView is the instance the dialog displays.
                    mBottomDialogNotificationAction.show();

                    // Each of the four call rows runs the same CALL_PHONE flow and differs only in
                    // the number dialled. Sales, service and parts come from the static fields
                    // loaded in onViewCreated; collision comes from the COLLISION_NO preference.
                    LinearLayout  sales_call_layout = (LinearLayout) bottomSheetView.findViewById(R.id.Sales_Call_Layout), service_cal_layout = (LinearLayout) bottomSheetView.findViewById(R.id.Service_Call_Layout), parts_call_layout = (LinearLayout) bottomSheetView.findViewById(R.id.Parts_Call_Layout), collision_call_layout = (LinearLayout) bottomSheetView.findViewById(R.id.Collision_Call_Layout);
                    LinearLayout Linear_cancel_layout = (LinearLayout) bottomSheetView.findViewById(R.id.Cancel_Layout);

                    sales_call_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If granted, the number is dialled at once. If denied while a
                            // rationale still applies, the request is made again. Otherwise the
                            // shared "sales_call_pref" flag decides: once a request has been made,
                            // the user is sent to the app settings; before that, the first request
                            // is made and the flag is set. The request goes through the activity,
                            // so its result reaches the activity's callback and no call is placed
                            // until the row is tapped again.
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, P_CALL_PERMISSION_CODE);
                                } else {
                                    if (pn_callPreferences.getBoolean("sales_call_pref", false)) {
                                        openAppSettings();
                                        Toast.makeText(activity, "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, P_CALL_PERMISSION_CODE);
                                        SharedPreferences.Editor editor = pn_callPreferences.edit();
                                        editor.putBoolean("sales_call_pref", true);
                                        editor.apply();
                                    }
                                }
                            } else {
                                pn_callPermissionGranted = true;
                                // ACTION_CALL dials without asking the user, which is why
                                // CALL_PHONE has to be granted first.
                                CallFunction(salesNo);
                            }
                        }
                    });

                    service_cal_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CALL_PHONE)) {

                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            P_CALL_PERMISSION_CODE);

                                } else {

                                    if (pn_callPreferences.getBoolean("sales_call_pref", false)) {
                                        // Permission was already asked for once, send the user to the app settings
                                        openAppSettings();
                                        Toast.makeText(activity,
                                                "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                P_CALL_PERMISSION_CODE);
                                        SharedPreferences.Editor editor = pn_callPreferences.edit();
                                        editor.putBoolean("sales_call_pref", true);
                                        editor.apply();
                                    }
                                }
                            } else {
                                //You already have the permission, just go ahead.
                                pn_callPermissionGranted = true;
                                CallFunction(serviceNo);
                            }


                        }
                    });

                    parts_call_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CALL_PHONE)) {

                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            P_CALL_PERMISSION_CODE);

                                } else {

                                    if (pn_callPreferences.getBoolean("sales_call_pref", false)) {
                                        // Permission was already asked for once, send the user to the app settings
                                        openAppSettings();
                                        Toast.makeText(activity,
                                                "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                P_CALL_PERMISSION_CODE);
                                        SharedPreferences.Editor editor = pn_callPreferences.edit();
                                        editor.putBoolean("sales_call_pref", true);
                                        editor.apply();
                                    }
                                }
                            } else {
                                //You already have the permission, just go ahead.
                                pn_callPermissionGranted = true;
                                CallFunction(partsNo);
                            }


                        }
                    });

                    collision_call_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CALL_PHONE)) {

                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            P_CALL_PERMISSION_CODE);

                                } else {

                                    if (pn_callPreferences.getBoolean("sales_call_pref", false)) {
                                        // Permission was already asked for once, send the user to the app settings
                                        openAppSettings();
                                        Toast.makeText(activity,
                                                "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                P_CALL_PERMISSION_CODE);
                                        SharedPreferences.Editor editor = pn_callPreferences.edit();
                                        editor.putBoolean("sales_call_pref", true);
                                        editor.apply();
                                    }
                                }
                            } else {
                                //You already have the permission, just go ahead.
                                pn_callPermissionGranted = true;

                                // The collision number comes from preferences rather than the
                                // basicinfo row. The empty default produces a bare "tel:" URI.
                                CallFunction(SharedDataUtils.getPreferences(mContext, "COLLISION_NO", ""));
                            }

                        }
                    });

                    Linear_cancel_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialogNotificationAction.dismiss();
                        }
                    });

                    // design_bottom_sheet is the Material container the dialog wraps around the
                    // content. Clearing its background lets the inflated layout's own background
                    // show.
                    FrameLayout bottomSheet = (FrameLayout) mBottomDialogNotificationAction.findViewById(R.id.design_bottom_sheet);

                    bottomSheet.setBackground(null);

                } catch (Exception ex) {
                    // Any failure while building the sheet is only printed. Steps that already
                    // ran, such as showing the dialog, stay in effect.
                    ex.printStackTrace();
                }
                break;

            case R.id.toyota_oem_image:
                // redirectToOemURL takes the package name from the id query parameter of this
                // store link.
                String oemurl = "https://play.google.com/store/apps/details?id=com.toyota.oneapp";
                redirectToOemURL(oemurl);
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.img_mitshubishi_url:
                String oemmitshubishiurl = "https://play.google.com/store/apps/details?id=com.mitsubishimotors.mymitsubishiconnect";
                redirectToOemURL(oemmitshubishiurl);
                home.setVisibility(View.VISIBLE);
                break;

            case R.id.parts_call:
                online_booking.setVisibility(View.GONE);
                request_appointment.setVisibility(View.GONE);

                fb_fab.setVisibility(View.GONE);
                twit_fab.setVisibility(View.GONE);
                insta_fab.setVisibility(View.GONE);
                youtube_fab.setVisibility(View.GONE);

                call_parts.setVisibility(View.VISIBLE);
                parts_inquiry.setVisibility(View.VISIBLE);
                order_parts.setVisibility(View.VISIBLE);
                PartsFabController();
                break;
        }
    }

    /**
     * Opens an installed app by package name, falling back to its store listing and then to the
     * web link. The package name is everything after the first "=", so
     * "...details?id=com.example.app" gives "com.example.app". A URL with no "=" makes indexOf
     * return -1, and adding 1 gives 0, so the whole URL is used.
     */
    private void redirectToOemURL(String oemUrl) {
        if(DealershipApplication.isConnection(mContext))
        {
        if (!TextUtils.isEmpty(oemUrl)) {
            String packageName = oemUrl.substring(oemUrl.indexOf("=") + 1);
            try {
                PackageManager mPackageManager = activity.getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity.
                Intent mIntent = mPackageManager.getLaunchIntentForPackage(packageName);
                if (mIntent != null) {
                    startActivity(mIntent);
                } else {
                    // market: URIs are handled by an installed app store. Without one,
                    // startActivity throws ActivityNotFoundException, which is caught below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
            } catch (ActivityNotFoundException e) {
                // Falls back to the https listing, which a browser can open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(oemUrl)));
            }
        } else {
            Toast.makeText(activity, "Oem Link Unavailable!", Toast.LENGTH_SHORT).show();
        }
    }
        else
        {
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same permission flow as the call rows, but with D_PARTS_PERMISSION_CODE and
     * d_salesPreferences, which shares the "sales_call_pref" flag. When CALL_PHONE is already
     * granted it dials callusno.
     */
    private void callPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE},D_PARTS_PERMISSION_CODE);
            } else {
                if (d_salesPreferences.getBoolean("sales_call_pref", false)) {
                    // Opens this app's details page in system settings so the user can grant the
                    // permission there.
                    Intent aIntent = new Intent();
                    aIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    aIntent.setData(uri);
                    startActivity(aIntent);
                    Toast.makeText(getActivity(), "Please enable the call permission manually!!!", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE},D_PARTS_PERMISSION_CODE);
                    SharedPreferences.Editor editor = d_salesPreferences.edit();
                    editor.putBoolean("sales_call_pref", true);
                    editor.apply();
                }
            }
        } else {
            d_partsPermissionGranted = true;
            callusmethod();
        }

    }

    //deal fragment call method
    public void dealFragmentCall() {
        // Deals need a stored user profile; without one the profile prompt appears. The deals
        // screen is tagged "32".
        if (!user.isEmpty()) {
            addFragment(new DealFragment(), 32);
        } else {
            if (user.isEmpty()) {
                createUSerProfileInfo();
                Log.i("usercount :", "user profile function");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only MY_PERMISSIONS_REQUEST_CALL is acted on here. Requests made through ActivityCompat
        // on the activity report to the activity instead.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL) {
            // An empty grantResults means the request was interrupted, so nothing is dialled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callusmethod();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //fetch the stored numbers
        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
        // A null or empty result leaves the static numbers unchanged, possibly holding values from
        // an earlier instance.
        if (dealerBasicInformation != null) {
            if (dealerBasicInformation.size() > 0) {
                // Each row overwrites all four numbers, so with several rows the last row wins;
                // with exactly one row its values are used.
                for (int l = 0; l < dealerBasicInformation.size(); l++) {
                    appcontactno = dealerBasicInformation.get(l).get("appcontactphone");
                    partsNo = dealerBasicInformation.get(l).get("mainPartsNum");
                    salesNo = dealerBasicInformation.get(l).get("mainSalesNum");
                    serviceNo = dealerBasicInformation.get(l).get("mainServiceNum");
                }
            }
        }
    }

    //Tools fragment starting
    private void toolsFragmentCall() {
        // With a user, opens ToolsFragment tagged "7"; without one, shows the user profile prompt.
        if (!user.isEmpty()) {
            addFragment(new ToolsFragment(), 7);
        } else {
            if (user.isEmpty()) {
                createUSerProfileInfo();
                Log.i("usercount :", "user profile function");
            }
            if (!user.isEmpty() && vehicles.isEmpty()) {
                Log.i("VechileCount :", "vechile profile function");
                createVechileProfileInfo();
            }
        }

    }

    private void collisionReport() {
        // Reads both lists again so that a profile or vehicle saved since the view was created,
        // for instance through UserProfileActivity, is taken into account.
        user = databaseUSerManager.listUsers();
        vehicles = DatabaseManager.getInstance(mContext).listVehicle();
        if (!user.isEmpty() && !vehicles.isEmpty()) {
            // Hands the screen to the host activity through OnFragmentChangeListener. This needs
            // the host to implement that interface, since onAttach only logs a failed cast and
            // leaves mListenerTools null.
            mListenerTools.fragmentChange(CollisionIfoFragment.createInstance());
        } else {
            // A missing user is checked first. A user without a vehicle gets the vehicle prompt; a
            // missing user always gets the user prompt, whatever the vehicle list holds.
            if (user.isEmpty()) {
                createUSerProfileInfo();
                Log.i("user count :", "user profile function ");
            } else {
                if (!user.isEmpty() && vehicles.isEmpty()) {
                    Log.i("Vechile count :", "vechile profile function ");
                    createVechileProfileInfo();
                }
            }
        }
    }


    private void newsFabCall() {
        // The menu is made visible before it opens, since it starts INVISIBLE and the toggle
        // listener hides it each time it closes.
        fam.setVisibility(View.VISIBLE);
        fam.open(true);
        fam.setBackgroundColor(getResources().getColor(R.color.color_White));
    }

    private void FabFragmentCall() {
        fam.setVisibility(View.VISIBLE);
        fam.open(true);
        fam.setBackgroundColor(getResources().getColor(R.color.color_White));
    }

    private void PartsFabController() {
        fam.setVisibility(View.VISIBLE);
        fam.open(true);
        fam.setBackgroundColor(getResources().getColor(R.color.color_White));
    }
     ///Service fragment
    private void serviceFragmentCall() {
        // Reached from the request_appointment item only after the user and vehicle checks. It
        // checks the connection again and opens ServiceTabview tagged "2".
        if (DealershipApplication.isConnection(mContext)) {
            title.setText("Request For Appointment");
            addFragment(new ServiceTabview(), 2);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks the user to create a profile. Create starts UserProfileActivity as its own screen;
     * Cancel only dismisses the dialog.
     */
    public void createUSerProfileInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Welcome")
                .setMessage("Please create your user profile in order to continue");
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent user_profile = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(user_profile);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Asks for a vehicle profile. Create opens VehicleFormFragment tagged "7" in the frame
     * container. With no stored first name the title reads "Hi !".
     */
    public void createVechileProfileInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Hi " + userf_name + "!")
                .setMessage("We'd prefer you create your Vehicle profile so we have your details.");
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                addFragment(new VehicleFormFragment(), 7);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same prompt as createVechileProfileInfo, except that Create opens
     * CollisionReportVehicleform.
     */
    public void collisioncreateVechileProfileInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Hi " + userf_name + "!")
                .setMessage("We'd prefer you create your Vehicle profile so we have your details.");
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                    addFragment(new CollisionReportVehicleform(), 7);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so mListenerTools is set before any click can arrive.
        try {
            mListenerTools = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", " Tools fragment attachment issue : " + e);
        }
    }

    //for opening app settings
    public void openAppSettings() {
        // Opens this app's details page in system settings, where permissions can be granted by
        // hand. FLAG_ACTIVITY_NEW_TASK starts it as a new task.
        Intent aIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(aIntent);
    }

    //call method
    void callusmethod() {
        // Dials callusno directly. It is reached only once CALL_PHONE is granted, from
        // callPermission or onRequestPermissionsResult.
        Intent aIntent = new Intent(Intent.ACTION_CALL);
        aIntent.setData(Uri.parse("tel:" + callusno));
        startActivity(aIntent);
    }

    /**
     * Dials the given value as is. Callers check CALL_PHONE first, because ACTION_CALL needs it.
     */
    public void CallFunction(String phone_num_value) {
        Intent aIntent = new Intent(Intent.ACTION_CALL);
        aIntent.setData(Uri.parse("tel:" + phone_num_value));
        startActivity(aIntent);
    }

    /**
     * Builds the listener shared by all floating menu items. It tells the items apart by comparing
     * v with each field. Once an item's action has run, the menu is closed and removed from the
     * layout.
     */
    private View.OnClickListener onButtonClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == online_booking) {
                    title.setText("Online Booking");

                    // A fresh Progress is created, so the dismissals later in the booking flow go
                    // through this instance.
                    progress = new Progress(getActivity());

                    // Not cancellable by outside taps. initiateOnlineBookingApi then shows this
                    // Progress's same dialog again and stores it in pDialog.
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    //trigger service booking api
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    SharedPreferences myPrefs = getActivity().getSharedPreferences("PREFS", Context.MODE_PRIVATE);

                    // Sends the tracking request at most once per day of month. The "day" stored
                    // in PREFS is compared with today's day, and only a different value sends the
                    // request and stores the new day. For example, with 7 stored, a tap on the 8th
                    // sends the request and stores 8, and a second tap the same day finds 8 and
                    // skips it. The same day number in the following month also matches and skips.
                    if (myPrefs.getInt("day", 0) != day) {
                        SharedPreferences.Editor editor = myPrefs.edit();
                        editor.putInt("day", day);
                        // commit writes synchronously, so the new day is stored before the request
                        // is queued.
                        editor.commit();

                        try {
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months are zero-based, hence the +1. There is no zero
                            // padding, so the third month gives 3 rather than 03.
                            String seenDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("webservice", "SaveOnlineBooking");
                            // Falls back to 0 when no user id is stored.
                            jsonObject.put("customerId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
                            jsonObject.put("DealerID", getString(R.string.dealer_id));
                            jsonObject.put("DBName", "HMToyota");
                            jsonObject.put("appName", "HMToyota");
                            jsonObject.put("seendate", seenDate);

                            // The JSON text goes into the query string unchanged.
                            String url = "https://uat.autoportal.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonObject.toString();

                            Log.d("SetupIRl", url);
                            // The tracking response is ignored and errors are only logged. The
                            // booking flow below does not wait for this request.
                            final GsonRequest<ServiceOnlineBookingResponse> serviceOnlineBookingResponseGsonRequest = new GsonRequest<>(Request.Method.GET, url, ServiceOnlineBookingResponse.class,
                                    null, new Response.Listener<ServiceOnlineBookingResponse>() {
                                @Override
                                public void onResponse(ServiceOnlineBookingResponse response) {
                                }

                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.i("response", "error  " + error);
                                }
                            }, null);
                            DealershipApplication.getInstance().

                                    addToRequestQueue(serviceOnlineBookingResponseGsonRequest,
                                            "ServiceBooking_Trackign");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Runs whether or not the tracking request was sent.
                    initiateOnlineBookingApi();

                    home.setVisibility(View.VISIBLE);
                } else if (v == request_appointment) {
                    title.setText("Request For Appointment");
                    // Needs a user first and then a vehicle. Only with both does
                    // serviceFragmentCall open the appointment screen, and that method still
                    // checks the connection.
                    if (user.isEmpty()) {
                        createUSerProfileInfo();
                        Log.i("user count :", "user profile function ");
                    } else {
                        if (!user.isEmpty() && vehicles.isEmpty()) {
                            Log.i("Vechile count :", "vechile profile function ");
                            createVechileProfileInfo();
                        } else {
                            serviceFragmentCall();
                        }
                    }
                    home.setVisibility(View.VISIBLE);
                } else if (v == call_parts) {
                    // Same CALL_PHONE flow as the bottom sheet rows, dialling partsNo.
                    if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, P_CALL_PERMISSION_CODE);
                        } else {
                            if (pn_callPreferences.getBoolean("sales_call_pref", false)) {
                                openAppSettings();
                                Toast.makeText(activity, "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, P_CALL_PERMISSION_CODE);
                                SharedPreferences.Editor editor = pn_callPreferences.edit();
                                editor.putBoolean("sales_call_pref", true);
                                editor.apply();
                            }
                        }
                    } else {
                        pn_callPermissionGranted = true;
                        CallFunction(partsNo);
                    }

                } else if (v == order_parts) {
                    // The progress dialog is shown, and triggerBrowser dismisses it right after
                    // launching the browser.
                    pDialog = progress.showProgress();
                    triggerBrowser(mContext, "https://www.dealer-toyota.example/parts/order-parts/");
                } else if (v == parts_inquiry) {
                    if (user.isEmpty()) {
                        createUSerProfileInfo();
                        Log.i("user count :", "user profile function ");
                    } else {
                        // A parts inquiry needs only a user profile; the screen is tagged "124".
                        addFragment(new PartsInquireFragment(), 124);
                    }

                } else if (v == fb_fab) {
                    pDialog = progress.showProgress();
                    // Social links come from preferences. An unset key gives an empty URL, in
                    // which case triggerBrowser only dismisses the dialog.
                    triggerBrowser(mContext, SharedDataUtils.getPreferences(mContext, "FACEBOOK_URL", ""));
                } else if (v == twit_fab) {
                    pDialog = progress.showProgress();
                    triggerBrowser(mContext, SharedDataUtils.getPreferences(mContext, "TWITTER_URL", ""));
                } else if (v == insta_fab) {
                    pDialog = progress.showProgress();
                    triggerBrowser(mContext, SharedDataUtils.getPreferences(mContext, "INSTAGRAM_URL", ""));
                } else if (v == youtube_fab) {
                    pDialog = progress.showProgress();
                    triggerBrowser(mContext, SharedDataUtils.getPreferences(mContext, "YOUTUBE_URL", ""));
                }
                // Runs after every item's action, closing the menu and removing it from the
                // layout.
                fam.close(true);
                fam.setVisibility(View.GONE);
            }
        };
    }

    private void initiateOnlineBookingApi() {

        //creating instance of progress dialog
        pDialog = progress.showProgress();
        // The booking dialog ignores taps outside it. It is closed by triggerBrowser when the
        // response arrives, or by the error paths.
        pDialog.setCanceledOnTouchOutside(false);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("webservice", "GetInfo");
            jsonObject.put("version", "0");
            // Asks the GetInfo service to include the online booking URL in its answer.
            jsonObject.put("getOnlineBookingUrl","true");
            String jsonText = jsonObject.toString();

            String url = "https://uat.autoportal.example/api/WebserviceMasterController.php?db_name="
                    + DealershipApplication.getAPIDatabaseName()
                    + "&json=" + jsonText;

            // Replaces every space with %20, so a value such as "a b" is sent as "a%20b".
            url = url.replaceAll(" ","%20");

            final GsonRequest<OnlineBookingUrlResponse> onlineBookingUrlResponseGsonRequest = new GsonRequest<>(Request.Method.GET, url, OnlineBookingUrlResponse.class,
                    null, new Response.Listener<OnlineBookingUrlResponse>() {
                @Override
                public void onResponse(OnlineBookingUrlResponse response) {
                    // bookingUrl is left empty when the result code is not "0" or the returned URL
                    // is blank. Otherwise "&amp;" entities are turned back into "&" so the query
                    // string keeps its separators.
                    if(response.getResultCode().equals("0")) {
                            if(!response.getOnlineBookingUrl().equals("")) {
                                bookingUrl = response.getOnlineBookingUrl().replace("&amp;", "&");
                            }else{
                                bookingUrl = "";
                            }
                    }else{
                        bookingUrl = "";
                    }
                    // The dialog shown by the booking branch is closed inside triggerBrowser,
                    // whether or not a URL came back.
                    triggerBrowser(mContext,bookingUrl);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismisses the dialog shown by this method, then reports the network failure
                    // with a toast.
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    if (error != null) {
                        Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            }, null);
            // Queued on the application's shared Volley queue under this tag. Volley delivers the
            // response on the main thread, so the toast and the browser launch happen there.
            DealershipApplication.getInstance().addToRequestQueue(onlineBookingUrlResponseGsonRequest,
                    "user_profile_category");
        } catch (JSONException ex) {
            Log.d("JsonException",ex.getMessage());
            // JSON building failed before any request was queued, so the dialog is closed here.
            progress.dismissProgress(pDialog);
            Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
        }
    }
    //Browser trigger
    public void triggerBrowser(Context context, String url) {
        // A null or empty url launches nothing; the progress dialog is dismissed either way.
        if (!TextUtils.isEmpty(url)) {
            // BrowserSelector picks an installed browser that AppAuth's default matcher accepts.
            // The result may be null when none matches.
            BrowserDescriptor browserDescriptor = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri uri = Uri.parse(url);
            Intent intent;
            // A Custom Tab intent is used only when the chosen browser supports Custom Tabs;
            // otherwise a plain VIEW intent is used. With no browser found, the intent has no
            // package and the system resolves it.
            if (browserDescriptor != null && browserDescriptor.useCustomTab) {
                intent = getCustomTabIntent(context).intent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }
            if (browserDescriptor != null) {
                intent.setPackage(browserDescriptor.packageName);
            }
            // NEW_TASK is needed because callers pass the application context, which is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            // The value 0 asks the Custom Tab to hide the page title, matching setShowTitle(false)
            // in getCustomTabIntent.
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0);
            context.startActivity(intent);
        }
        // Called on both paths, so a progress dialog shown by any caller is closed here.
        progress.dismissProgress(pDialog);
    }

    //custom builder trigger
    public static CustomTabsIntent getCustomTabIntent(Context activity) {
        // Builds a Custom Tabs intent with AppAuth's CustomTabManager: black toolbar, no title,
        // and the same slide animation pair for opening and closing.
        return new CustomTabManager(activity)
                .createTabBuilder().setToolbarColor(ActivityCompat.getColor(activity, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(activity, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(activity, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .build();
    }

    /**
     * Pins text to a font scale of 1.0 whatever the user's system setting is. scaledDensity
     * becomes equal to density, so density 2.75 gives scaledDensity 2.75 even when the system
     * scale is 1.3. The metrics are refreshed from the default display and then written back to
     * the activity's base resources with updateConfiguration.
     */
    private void adjustFontScale(Configuration configuration) {
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }
}
