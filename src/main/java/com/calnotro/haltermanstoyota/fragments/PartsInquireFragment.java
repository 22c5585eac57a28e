/*
 * Lets a signed-in user send a parts inquiry to the dealership backend. Taps go from onClick to
 * sendDetails, then savepartsData, then storepartsDataToServer, and the last two share the trimmed
 * field text through tvpartName and tvDescription. The request's JSON travels URL-encoded in the
 * query of a GET request. pDialog is set just before the request is queued and is dismissed by
 * whichever listener answers. A zero result code shows a thank-you dialog whose OK leaves the
 * screen, and any other code leaves it at once.
 */
package com.calnotro.haltermanstoyota.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.database.IDatabaseManager;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.model.HomeLogin;
import com.calnotro.haltermanstoyota.model.ProfileResponse;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.utils.StringOperationsUtils;
import com.calnotro.haltermanstoyota.utils.Utils;
import com.calnotro.haltermanstoyota.utils.ValidationUtils;
import com.calnotro.haltermanstoyota.views.Progress;
import com.calnotro.haltermanstoyota.volley.GsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsInquireFragment extends Fragment implements View.OnClickListener {

    RelativeLayout partRoot;
    private EditText partName;
    private EditText description;
    private Button submit;
    private Button cancel;

    FrameLayout frameLayout;
    Toolbar toolbar;
    TextView title;
    Button home;
    private View rootView;
    private Context mContext;
    private StringOperationsUtils strop;
    private int userId;
    private IDatabaseManager databaseManager;
    private Activity activity;
    private List<DBUser> user;
    private Progress progress;
    private Dialog pDialog;
    private SharedPreferences sharedPref;
    private ValidationUtils validate;
    private String tvDescription,tvpartName;
    private TextInputLayout descriptionLayout,partNameLayout;

    public PartsInquireFragment() {
    }

    /**
     * Takes no arguments and sets no Bundle, so the fragment's state comes only from preferences
     * and the stored user.
     */
    public static Fragment createInstance() {
        PartsInquireFragment fragment = new PartsInquireFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads rootView, activity and mContext, so these assignments must come first;
        // title is only found inside initViews, so its text is set after that call.
        rootView = inflater.inflate(R.layout.fragment_parts_inquire,container,false);
        activity = getActivity();
        mContext = activity;
        databaseManager = DatabaseManager.getInstance(activity);
        getActivity().setTitle("Parts Inquiry");
        initViews();
        title.setText("Parts Inquiry");
        return rootView;
    }

    private void initViews() {
        // These three views are looked up in the host activity's layout, not the fragment's, so
        // the activity must contain these ids; a missing home button makes setVisibility throw
        // NullPointerException.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        title = (TextView)getActivity().findViewById(R.id.headerText);
        home = (Button)getActivity().findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        partRoot = rootView.findViewById(R.id.partsRoot);
        partName = rootView.findViewById(R.id.partsName);
        description = rootView.findViewById(R.id.descriptionedt);
        submit =  rootView.findViewById(R.id.submitBtn);
        cancel = rootView.findViewById(R.id.cancelBtn);

        partNameLayout = rootView.findViewById(R.id.part_name_layout);

        strop = new StringOperationsUtils();
        // With no stored "user_id" this is 0, and that value is sent as customerId unchanged.
        userId = SharedDataUtils.getPreferences(mContext,"user_id",0);
        validate = new ValidationUtils();
        progress = new Progress(activity);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.submitBtn:
                sendDetails();
                break;
            case R.id.cancelBtn:
                // Cancel only pops the back stack; nothing is sent.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void sendDetails() {
        // When isConnection is false, nothing else in this method runs and no request is built.
        if (DealershipApplication.isConnection(mContext))
        {
            savepartsData();
        }
    }

    private void savepartsData() {
        // Both fields are trimmed, so "  brake pad " becomes "brake pad", but only the description
        // is required; an empty part name passes.
        tvpartName = partName.getText().toString().trim();
        tvDescription = description.getText().toString().trim();
        if (TextUtils.isEmpty(tvDescription.trim())) {

            DealershipApplication.showSnackBar(mContext, partRoot, "Enter the Description");
            description.requestFocus();

        } else {
            storepartsDataToServer();
        }
    }

    public void storepartsDataToServer() {

        // The fields are rewritten with titleized text before the JSON is built, so the
        // Description read back from the field below is the titleized form; PartNumber is always
        // sent as an empty string.
        partName.setText(strop.titleize(tvpartName));
        description.setText(strop.titleize(tvDescription));

        String Db_name=DealershipApplication.Db_name;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pushtokenpref", Context.MODE_PRIVATE);
        String regId=sharedPreferences.getString("notification_token", null);

        JSONObject jsonObject = new JSONObject();
        String request = null;
        try {

            HomeLogin usermodel = Utils.getUser(mContext);
            // get(0) requires the stored user to have at least one profile entry; an
            // IndexOutOfBoundsException here is not caught by the JSONException handler below.
            String name = usermodel.getProfile().get(0).getPersonalProfileFirstName();
            String email = usermodel.getProfile().get(0).getPersonalProfileEmail();

            jsonObject.put("webservice", "savePartsInquiry");
            jsonObject.put("customerId", userId);
            jsonObject.put("customerName", name);
            // With no stored "email" the value is null, and org.json's put with a null value
            // removes the key, so customerEmail is then left out of the request.
            jsonObject.put("customerEmail",SharedDataUtils.getPreferences(mContext,"email",null));
            jsonObject.put("PartNumber", "");
            jsonObject.put("Description", description.getText().toString());
            jsonObject.put("DBName",Db_name);
            jsonObject.put("DealerID", getString(R.string.dealer_id));
            jsonObject.put("appName","SampleAutoApp");

            request = jsonObject.toString();

            String url = "https://uat.mobile-backend.example/api/WebserviceMasterController.php?db_name="+DealershipApplication.getAPIDatabaseName()+"&json=" + Uri.encode(request);
            // Uri.encode already turns spaces in the JSON into %20, so this replacement only
            // affects spaces in the database name part of the URL.
            String newurl = url.replaceAll(" ","%20");
            // The response body is parsed into ProfileResponse, whose result code decides which
            // branch runs.
            GsonRequest<ProfileResponse> myReq = new GsonRequest<ProfileResponse>(Request.Method.GET, newurl, ProfileResponse.class, null,
                    new Response.Listener<ProfileResponse>() {
                        @Override
                        public void onResponse(ProfileResponse response) {
                            // Dismissed before the isAdded check, so the progress dialog closes
                            // even when the fragment has been detached.
                            progress.dismissProgress(pDialog);
                            // A screen left before the answer shows nothing more.
                            if (!isAdded()) {
                                return;
                            }
                            if (response.getResultCode() == 0) {
                                // The first name is read again from the stored user at answer
                                // time, not taken from the request.
                                String name = Utils.getUser(getContext()).getProfile().get(0).getPersonalProfileFirstName();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Thank You " + name +"! \uD83D\uDE03");
                                // Not cancelable, so only the OK button closes it, and that is
                                // what pops the screen.
                                builder.setCancelable(false);
                                builder.setMessage("We recieved your parts inquiry and  will contact you ASAP!.");
                                builder.setPositiveButton(getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                            }
                                        });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {

                                // A non-zero result code leaves the screen with no message to the
                                // user.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors dismiss the progress dialog and show a toast through the activity
                    // context held in mContext; the screen stays open so the user can retry.
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    if(error != null) {
                        Toast.makeText(mContext, "Network issue please try after some time",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }, null);
            // pDialog is assigned before queuing so both listeners can dismiss it; Volley delivers
            // answers on the main thread, so neither can run before this method returns.
            pDialog = progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(myReq, "user_profile_category");

        } catch (JSONException e) {
            Log.i("", "User profile JSONException" + e);
        }
    }
}
