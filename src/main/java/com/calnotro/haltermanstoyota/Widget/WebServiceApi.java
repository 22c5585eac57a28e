/*
 * Builds a GET URL from DealershipApplication.API_URL, the database name and the URL-encoded
 * request JSON, queues it with Volley, and parses the reply into a JSONObject for onResult. Volley
 * failures go to onError. Subclasses override those two hooks. read wraps the same pattern for
 * screens that only want a success callback and a toast on any failure.
 */
package com.calnotro.haltermanstoyota.Widget;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one way to send a request JSON to the dealer's web service: it goes out through
 * DealershipApplication's queue, and the answer comes back to onResult on the main thread.
 */
public class WebServiceApi {
    private static final String TAG = "WebServiceApi";
    protected final Context context;
    private final String dbName;

    public WebServiceApi(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public void execute(String json) {
        // Only the JSON is passed through Uri.encode; for example {"a":1} becomes
        // %7B%22a%22%3A1%7D.
        String url = DealershipApplication.API_URL + "?db_name=" + dbName + "&json=" + Uri.encode(json);
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                onResult(new JSONObject(response));
            } catch (JSONException e) {
                // A reply that is not JSON, or a JSONException thrown inside onResult, ends here
                // and is only logged.
                Log.w(TAG, "Unreadable answer: " + response, e);
            }
        }, this::onError);
        // The queue tag is the runtime class's simple name, which is empty for anonymous
        // subclasses such as the one in read.
        DealershipApplication.getInstance().addToRequestQueue(request, getClass().getSimpleName());
    }

    public interface Answer {
        void show(JSONObject answer) throws JSONException;
    }

    /**
     * Sends a read whose done answer goes to answer; a refused answer or a failed request shows
     * failMessage as a toast instead.
     */
    public static void read(Context context, JSONObject request, int failMessage, Answer answer) {
        new WebServiceApi(context, DealershipApplication.getAPIDatabaseName()) {
            @Override
            protected void onResult(JSONObject result) throws JSONException {
                // optInt defaults to 1, so an answer without a resultCode counts as refused.
                if (result.optInt("resultCode", 1) != 0) {
                    fail();
                } else {
                    answer.show(result);
                }
            }

            @Override
            protected void onError(VolleyError error) {
                // Keeps the base log line before showing the toast.
                super.onError(error);
                fail();
            }

            private void fail() {
                Toast.makeText(context, failMessage, Toast.LENGTH_SHORT).show();
            }
        }.execute(request.toString());
    }

    /**
     * Called with the web service's answer; by default it is only logged.
     */
    protected void onResult(JSONObject answer) throws JSONException {
        Log.d(TAG, getClass().getSimpleName() + ": " + answer);
    }

    /**
     * Called when the request fails (no answer); by default it is only logged.
     */
    protected void onError(VolleyError error) {
        Log.w(TAG, getClass().getSimpleName() + " failed: " + error);
    }
}
