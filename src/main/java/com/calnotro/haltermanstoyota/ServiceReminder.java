/*
 * Shows one service reminder. createInstance puts the alert id in the fragment arguments, and
 * onCreateView inflates the layout, sets the host's header, binds the three text views and then
 * sends getServiceReminder. The answer fills the title, message and due date on the main thread. A
 * non-zero resultCode or a failed request shows a long toast instead.
 */
package com.calnotro.haltermanstoyota;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import com.calnotro.haltermanstoyota.Widget.WebServiceApi;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service reminder a push notification points to, read from the web service by its alert id.
 */
public class ServiceReminder extends Fragment {
    /**
     * Argument key shared by createInstance and loadReminder; both must use it or the request
     * carries no AlertID.
     */
    private static final String ALERT_ID = "alertId";
    private View rootView;
    private TextView reminderTitle, reminderMessage, reminderDueDate;

    public static ServiceReminder createInstance(String alertId) {
        ServiceReminder fragment = new ServiceReminder();
        Bundle bundle = new Bundle();
        bundle.putString(ALERT_ID, alertId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.service_reminder, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText(R.string.service_reminder);
        // initViews must run before loadReminder, because the answer callback writes straight into
        // these fields.
        initViews();
        loadReminder();
        return rootView;
    }

    private void initViews() {
        reminderTitle = rootView.findViewById(R.id.reminder_title);
        reminderMessage = rootView.findViewById(R.id.reminder_message);
        reminderDueDate = rootView.findViewById(R.id.reminder_due_date);
    }

    private void loadReminder() {
        JSONObject request = new JSONObject();
        try {
            request.put("webservice", "getServiceReminder");
            // Precondition: the fragment came from createInstance; otherwise getArguments() is
            // null here.
            request.put("AlertID", getArguments().getString(ALERT_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new WebServiceApi(getActivity(), DealershipApplication.getAPIDatabaseName()) {
            @Override
            protected void onResult(JSONObject answer) throws JSONException {
                if (answer.getInt("resultCode") != 0) {
                    // A refused answer reuses the failure path, so the user sees the same toast as
                    // for a network error.
                    onError(null);
                    return;
                }
                JSONObject reminder = answer.getJSONObject("reminder");
                reminderTitle.setText(reminder.getString("title"));
                reminderMessage.setText(reminder.getString("message"));
                reminderDueDate.setText(reminder.getString("dueDate"));
            }

            @Override
            protected void onError(VolleyError error) {
                Toast.makeText(context, R.string.reminder_unavailable, Toast.LENGTH_LONG).show();
            }
        }.execute(request.toString());
    }
}
