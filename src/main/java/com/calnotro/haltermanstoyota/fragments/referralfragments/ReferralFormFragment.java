/*
 * Collects a friend's details and sends them with the chosen staff member's name, then thanks the
 * user on success. Tapping the staff field fetches the staff lists and pushes
 * SelectSalesRepFragment; on return, onResume copies the picked name into the field. Submitting
 * checks first name and phone locally, builds the request with the stored user id, and posts it
 * through WebServiceApi. Both web calls ignore answers that arrive after the fragment is detached.
 */
package com.calnotro.haltermanstoyota.fragments.referralfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.Widget.WebServiceApi;
import com.calnotro.haltermanstoyota.listener.OnFragmentChangeListener;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Refers a friend: the friend's details and a staff member picked in SelectSalesRepFragment go to
 * the web service as saveReferral.
 */
public class ReferralFormFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ReferralFormFragment";

    private View rootView;
    private Activity activity;
    private Context mContext;
    private LinearLayout root;
    private EditText firstName, lastName, phone, email;
    private TextInputLayout firstNameLayout, phoneLayout;
    private TextView salesRep;
    private Button submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.referral_form_fragment, container, false);
        activity = getActivity();
        // The application context outlives this activity, so mContext stays valid inside web
        // callbacks that finish late.
        mContext = activity.getApplicationContext();
        initViews();
        return rootView;
    }

    private void initViews() {
        root = rootView.findViewById(R.id.referralRoot);
        firstName = rootView.findViewById(R.id.referral_first_name);
        lastName = rootView.findViewById(R.id.referral_last_name);
        phone = rootView.findViewById(R.id.referral_phone);
        email = rootView.findViewById(R.id.referral_email);
        firstNameLayout = rootView.findViewById(R.id.referral_first_name_layout);
        phoneLayout = rootView.findViewById(R.id.referral_phone_layout);
        salesRep = rootView.findViewById(R.id.referral_sales_rep);
        submit = rootView.findViewById(R.id.referral_submit);
        salesRep.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picker leaves its choice in a static field and pops back to this form.
        String staff = SelectSalesRepFragment.staffName();
        if (!TextUtils.isEmpty(staff)) {
            salesRep.setText(staff);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity since both share this one listener.
        if (view == salesRep) {
            loadStaffs();
        } else if (view == submit) {
            sendReferral();
        }
    }

    /**
     * getStaffs answers one name list per department; the picker takes them under its keys.
     */
    private void loadStaffs() {
        JSONObject request = new JSONObject();
        try {
            request.put("webservice", "getStaffs");
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        new WebServiceApi(activity, DealershipApplication.getAPIDatabaseName()) {
            @Override
            protected void onResult(JSONObject answer) throws JSONException {
                // An answer arriving after the fragment is detached is dropped, since
                // getActivity() would then be null; a non-zero resultCode opens no picker.
                if (!isAdded() || answer.getInt("resultCode") != 0) {
                    return;
                }
                Bundle args = new Bundle();
                ArrayList<String> all = new ArrayList<>();
                // Each pair maps the answer's department key to its argument key; the pair order
                // fixes the order of all_staffs.
                String[][] keys = {{"sales", "sales_staffs"}, {"service", "service_staffs"},
                        {"management", "mgmt_staffs"}, {"parts", "parts_staffs"}};
                for (String[] key : keys) {
                    ArrayList<String> names = new ArrayList<>();
                    JSONArray list = answer.optJSONArray(key[0]);
                    // A missing department gives null from optJSONArray, which the loop condition
                    // turns into an empty list rather than an exception.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        names.add(list.getString(i));
                    }
                    args.putStringArrayList(key[1], names);
                    // all_staffs joins every department in sales, service, management, parts
                    // order, keeping duplicates; e.g. sales [A, B] and parts [C] give [A, B, C].
                    all.addAll(names);
                }
                args.putStringArrayList("all_staffs", all);
                ((OnFragmentChangeListener) getActivity()).fragmentChange(SelectSalesRepFragment.createInstance(args));
            }
        }.execute(request.toString());
    }

    private void sendReferral() {
        // Clearing both errors first means only the current problem is shown after a retry.
        firstNameLayout.setError(null);
        phoneLayout.setError(null);
        String first = firstName.getText().toString().trim();
        String mobile = phone.getText().toString().trim();
        // First name is checked before phone, so with both empty only the first-name error shows
        // and focus goes there; trim makes a blank-only entry count as empty.
        if (TextUtils.isEmpty(first)) {
            firstNameLayout.setError(getString(R.string.referral_first_name_error));
            firstName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            phoneLayout.setError(getString(R.string.referral_phone_error));
            phone.requestFocus();
            return;
        }
        // Last name and email are optional and go as empty strings when blank; salesRep sends
        // whatever text the field shows, picked name or not.
        JSONObject request = new JSONObject();
        try {
            request.put("webservice", "saveReferral");
            // Without a stored user id the request carries 0.
            request.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
            request.put("firstName", first);
            request.put("lastName", lastName.getText().toString().trim());
            request.put("phoneNumber", mobile);
            request.put("email", email.getText().toString().trim());
            request.put("salesRep", salesRep.getText().toString());
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        new WebServiceApi(activity, DealershipApplication.getAPIDatabaseName()) {
            @Override
            protected void onResult(JSONObject answer) throws JSONException {
                // Dropped when the fragment is no longer attached, as showThankyou needs its
                // activity.
                if (!isAdded()) {
                    return;
                }
                if (answer.getInt("resultCode") == 0) {
                    showThankyou();
                } else {
                    // A failure leaves the form filled in so the user can resend; the server's
                    // message, or an empty text when it is absent, shows in the snackbar.
                    DealershipApplication.showSnackBar(mContext, root, answer.optString("message"));
                }
            }
        }.execute(request.toString());
    }

    private void showThankyou() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Thank You " + SharedDataUtils.getPreferences(mContext, "user_fname", "") + "! \uD83D\uDE03");
        // Not cancelable, so the dialog closes only through OK, which also leaves the form.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.referral_thankyou));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Popping the back stack returns to the screen that opened the form.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        builder.create().show();
    }
}
