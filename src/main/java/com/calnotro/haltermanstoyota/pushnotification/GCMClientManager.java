/*
 * Obtains a push registration token for an activity, reusing one cached in private shared
 * preferences or fetching a fresh one from InstanceID on a background thread. registerIfNeeded
 * first checks Google Play services, then reads the cached token; a cached token goes to the
 * handler's onSuccess at once with isNewRegistration false, while an empty one starts
 * FetchTokenTask. That task stores the new token, and onPostExecute reports onSuccess with true or
 * onFailure with the IOException message. The handler and regid fields are shared between
 * registerIfNeeded and the task. When Play services is unavailable the handler is never called.
 */
package com.calnotro.haltermanstoyota.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GCMClientManager {
    /**
     * Sender id passed to InstanceID.getToken as the authorized entity for the token.
     */
    private String projectNumber;
    private Activity activity;

    /**
     * Preference key under which the token is cached, in the preferences file named after the
     * package.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Request code handed to the Play services error dialog, so that the activity can match the
     * result it gets back.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String TAG = "GCMClientManager";

    /**
     * Last known token, set from the cache by registerIfNeeded or from the network by
     * FetchTokenTask on its worker thread.
     */
    private String regid;
    private GoogleCloudMessaging gcm;

    public GCMClientManager(Activity activity, String projectNumber) {
        this.activity = activity;
        this.projectNumber = projectNumber;
        gcm = GoogleCloudMessaging.getInstance(activity);
    }

    // Initial Registration Check and Registration
    public void registerIfNeeded(RegistrationCompletedHandler handlerDoInBack) {
        // Stored before any branch because FetchTokenTask.onPostExecute reads this field later,
        // after this method has returned.
        this.handlerDoInBack = handlerDoInBack;
        if (checkPlayServices()) {
            regid = getRegistrationId(getContext());
            // An empty string is the "nothing cached" value that getRegistrationId returns.
            if (regid.isEmpty()) {
                // The three nulls fill the Void varargs; doInBackground ignores them.
                new FetchTokenTask().execute(null, null, null);
            } else {
                Log.i(TAG, regid);
                // The cached path calls the handler synchronously on the caller's thread.
                handlerDoInBack.onSuccess(regid, false);
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Returns the cached token, or "" when the key is absent, because "" is the default passed to
     * getString.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        return registrationId;
    }

    /**
     * Package-private field so the inner task can reach the handler that registerIfNeeded stored.
     */
    RegistrationCompletedHandler handlerDoInBack;

    private class FetchTokenTask extends AsyncTask<Void, Void, String> {
        /**
         * Carries the exception message from doInBackground to onPostExecute, which run on
         * different threads.
         */
        private String failure;


        @Override
        protected String doInBackground(Void... args) {


            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(getContext());
                }



                InstanceID instanceID = InstanceID.getInstance(getContext());
                // getToken blocks on network I/O, so it has to stay inside doInBackground.
                regid = instanceID.getToken(projectNumber, GoogleCloudMessaging.INSTANCE_ID_SCOPE,null);

                SharedPreferences prefs = getGCMPreferences(getContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PROPERTY_REG_ID, regid);
                // apply writes asynchronously; a later registerIfNeeded finds this token and takes
                // the cached path.
                editor.apply();
            } catch (IOException e) {
                Log.i("",""+e);
                failure = e.getMessage();
                // A null result is how onPostExecute tells a failed fetch apart from a success.
                return null;
            }


            return regid;
        }


        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread. A failed fetch is reported to onFailure.
            if (result != null)
                handlerDoInBack.onSuccess(result, true);
            else
                handlerDoInBack.onFailure(failure);
        }

    }



    /**
     * The file name comes from the parameter's package name; the preferences are opened through
     * the activity.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getContext().getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            // A recoverable error still returns false, so registration is skipped even while the
            // dialog is showing.
            return false;
        }
        return true;
    }

    /**
     * Callback for registerIfNeeded; onFailure receives the IOException message, which may be
     * null.
     */
    public interface RegistrationCompletedHandler {
        public void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex);
    }

    /**
     * @return the activity as context
     */
    private Context getContext() {
        return activity;
    }


    /**
     * @return the activity
     */
    private Activity getActivity() {
        return activity;
    }
}
