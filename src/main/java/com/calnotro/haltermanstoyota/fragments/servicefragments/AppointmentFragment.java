/*
 * Service appointment form that loads the user's stored vehicles into a spinner, lets the user
 * pick a date and options, and sends the request to the server. onCreateView sets up the database
 * manager and preferences, then initView fills the spinner behind a placeholder row, sets the date
 * field to today and wires the calendar, checkboxes and submit button. On submit, the connection
 * is checked first. validateAppointmentInfo then checks the form, reads the user's contact details
 * from the local database, builds a JSON object and sends it percent-encoded in the query of an
 * authorized GET request through the Volley queue. A progress dialog is shown before the request
 * is queued and is dismissed in both callbacks. A result code of 0 opens a thank-you dialog that
 * resets the form and leaves the screen.
 */
package com.calnotro.haltermanstoyota.fragments.servicefragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.adapter.CommonAdapter;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.database.IDatabaseManager;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.model.ProfileResponse;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.utils.Utils;
import com.calnotro.haltermanstoyota.utils.Validate;
import com.calnotro.haltermanstoyota.views.ButtonView;
import com.calnotro.haltermanstoyota.views.Progress;
import com.calnotro.haltermanstoyota.volley.GsonRequest;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private DBUser user;
    private View rootView;
    private Context mContext;
    private Activity activity;
    private CheckBox miCheckboxOne, miCheckboxTwo;
    private Button btnCalender;
    private ButtonView save;
    /**
     * Today's date in yyyy-MM-dd, set once in initView and written back into the date field by
     * resetPage.
     */
    String date;

    private String token;
    private String firstName;
    private String lastName;
    private String email;
    private int userId;
    private String serviceType;
    private EditText etServicePreferedDate;
    private EditText etInstruction;
    private Dialog pDialog;
    private Progress progress;

    private String vehicleType;
    private IDatabaseManager databaseVehicleManager;
    private Spinner spVehicleList;
    private String instruction;
    private String serviceDateValue;
    private EditText etServiceType;
    private LinearLayout rentalRate;
    private EditText etLocation;
    private String location;

    private LinearLayout llLocationlayout;
    private CommonAdapter vehicleAdapter;
    /**
     * 0/1 flags taken from the two checkboxes and sent as CarRental and RequireShuttle.
     */
    private int rentBoolean = 0, shuttleBoolean = 0;
    private boolean result;
    DatePickerDialog.OnDateSetListener dateListener;

    // for inputLayout error
    private TextInputLayout preferredDateInputLayout;
    private TextInputLayout serviceInputLayout;
    private TextInputLayout instructionLayout;
    private TextInputLayout locationtextlayout;
    String appDealership;

    RelativeLayout profileRoot;
    private Validate validate;
    Toolbar toolbar;
    TextView title,tvUsername;
    String year, model,vin,username;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appointment_fragment, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        // The same manager is queried again on submit. The vehicle list must come back in the same
        // order there, because the selected spinner position is mapped to a list index.
        databaseVehicleManager = DatabaseManager.getInstance(mContext);
        appDealership = SharedDataUtils.getPreferences(activity,"appDealership","");

        DealershipApplication.firebaseAnalytics(activity,"Appointment Screen");
        initView();

        return rootView;
    }

    private void initView() {

        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        llLocationlayout= (LinearLayout) rootView.findViewById(R.id.ll_locationlayout);
        llLocationlayout.setVisibility(View.GONE);
        preferredDateInputLayout =  rootView.findViewById(R.id.service_date_error);
        serviceInputLayout =  rootView.findViewById(R.id.serviceInputLayout);
        locationtextlayout= rootView.findViewById(R.id.locationtextlayout);
        instructionLayout = rootView.findViewById(R.id.til_instruction);
        title=(TextView)getActivity().findViewById(R.id.headerText);
        profileRoot = rootView.findViewById(R.id.appointmentRootLayout);
        spVehicleList = (Spinner) rootView.findViewById(R.id.toolbar_spinner);
        tvUsername = (TextView) rootView.findViewById(R.id.tv_username);
        // Reads the first profile entry, so the stored user must have at least one profile. The
        // first name is used in the greeting and in the thank-you title.
        username = Utils.getUser(getContext()).getProfile().get(0).getPersonalProfileFirstName();
        tvUsername.setText("Welcome Back "+username+"!");


        List<String> list = new ArrayList<>();
        List<DBVehicle> vehicleList = databaseVehicleManager.listVehicle();
        // The placeholder takes position 0, so vehicle i appears at position i + 1. With two
        // vehicles, positions are 0 placeholder, 1 first vehicle and 2 second vehicle.
        list.add(getResources().getString(R.string.add_vehicle_1));
        for (int i = 0; i < vehicleList.size(); i++) {
            // Labels take the form "make - model". On submit the label is split on " - " to
            // recover the make.
            list.add(vehicleList.get(i).getVehicle_profile_make() + " - " + vehicleList.get(i).getVehicle_profile_model());
        }

        vehicleAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, list);
        spVehicleList.setAdapter(vehicleAdapter);

        save = (ButtonView) rootView.findViewById(R.id.submit);
        btnCalender = (Button) rootView.findViewById(R.id.licenseinfo_calendar_button1);
        etServicePreferedDate = (EditText) rootView.findViewById(R.id.service_date);
        etServiceType = (EditText) rootView.findViewById(R.id.service_type);
        // Text input with each word capitalized
        etServiceType.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        etInstruction = (EditText) rootView.findViewById(R.id.et_instruction);
        rentalRate = (LinearLayout) rootView.findViewById(R.id.rateLayout);
        etLocation = (EditText) rootView.findViewById(R.id.et_location);

        miCheckboxOne = (CheckBox) rootView.findViewById(R.id.service_checkBox1);
        miCheckboxTwo = (CheckBox) rootView.findViewById(R.id.service_checkBox2);
        miCheckboxOne.setOnClickListener(this);
        miCheckboxTwo.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard from opening, so the date is meant to be set through
        // the picker.
        etServicePreferedDate.setInputType(InputType.TYPE_NULL);
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        etServicePreferedDate.setText(date);

         dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog view, int year_a, int MonthOfYear, int dayOfMonth) {
                Log.i("print year ", "year" + year_a);
                // The picker's month is zero-based, hence the + 1. %02d pads to at least two
                // digits, so month index 0 and day 5 become "01" and "05", and the year is printed
                // in full. The result matches the yyyy-MM-dd pattern that validateAppointmentInfo
                // parses.
                String date = String.format("%02d-%02d-%02d", year_a,
                        MonthOfYear + 1, dayOfMonth);
                etServicePreferedDate.setText(date);
            }
        };

        btnCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCalenter();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, only a snackbar is shown and no validation or request takes place.
                if(DealershipApplication.isConnection(mContext))
                    validateAppointmentInfo();
                else
                    DealershipApplication.showSnackBar(mContext,profileRoot,getResources().getString(R.string.no_internet));
            }
        });
        // The token defaults to null and the user id to 0. The token goes into the Authorization
        // header, and the id is used for the database lookup and the request body.
        token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        Log.i("vechile type :", "" + spVehicleList.getSelectedItem());

        // Runs on every focus change in either direction and only removes the error once the field
        // holds text.
        etServiceType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(etServiceType.getText().length()>0)
                    serviceInputLayout.setErrorEnabled(false);
            }
        });

        etLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(etLocation.getText().length()>0)
                    locationtextlayout.setErrorEnabled(false);
            }
        });




    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        vehicleType = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
            DealershipApplication.showSnackBar(mContext,profileRoot,"Nothing Selected : "+vehicleType);
    }

    private void validateAppointmentInfo() {
        // Clears any earlier errors first, so only the result of this attempt is shown.
        instructionLayout.setErrorEnabled(false);
        locationtextlayout.setErrorEnabled(false);
        serviceInputLayout.setErrorEnabled(false);

        // Contact details come from the local user row for the stored id, not from the form.
        user = DatabaseManager.getInstance(mContext).getByUserId(userId);
        String mobile = user.getPersonal_profile_mobile();
        firstName = user.getPersonal_profile_first_name();
        lastName = user.getPersonal_profile_last_name();
        email = user.getPersonal_profile_email();

        serviceType  = etServiceType.getText().toString().trim();
        instruction = etInstruction.getText().toString().trim();
        location = etLocation.getText().toString().trim();
        serviceDateValue = etServicePreferedDate.getText().toString().trim();

        // Each checked box is sent as 1 and each unchecked box as 0.
        shuttleBoolean = miCheckboxOne.isChecked() ? 1 : 0;
        rentBoolean = miCheckboxTwo.isChecked() ? 1 : 0;
        // The checks run in order and only the first failing one is reported: placeholder vehicle,
        // then an empty service type, then a missing location.
        if (getResources().getString(R.string.add_vehicle_1).equals(spVehicleList.getSelectedItem())) {
            DealershipApplication.showSnackBar(mContext,profileRoot, getResources().getString(R.string.select_vechile));
        }
        else if (TextUtils.isEmpty(serviceType.trim())) {
            serviceInputLayout.setErrorEnabled(true);
            serviceInputLayout.setError(getResources().getString(R.string.vechile_name));
            serviceInputLayout.requestFocus();
        }
        else if(rentalRate.getVisibility() == View.VISIBLE && etLocation.getText().toString().length() == 0)
        {
            locationtextlayout.setErrorEnabled(true);
            locationtextlayout.setError(getResources().getString(R.string.rate));
            locationtextlayout.requestFocus();
        } else {
            serviceInputLayout.setErrorEnabled(false);
            locationtextlayout.setErrorEnabled(false);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("webservice", "submitApplnInfo");
                jsonObject.put("dealerId", "1");
                jsonObject.put("userId", userId);
                jsonObject.put("AppointmentFirstName", firstName);
                jsonObject.put("AppointmentLastName", lastName);
                jsonObject.put("AppointmentPhoneNumber", mobile);
                jsonObject.put("AppointmentEmail", email);

                String vehicle_detail = spVehicleList.getSelectedItem().toString();
                // Row 0 is the placeholder, so row n is the n-th listed vehicle.
                DBVehicle chosen = databaseVehicleManager.listVehicle().get(spVehicleList.getSelectedItemPosition() - 1);
                model = chosen.getVehicle_profile_model();
                year = chosen.getVehicle_profile_year();

                // The field holds year-month-day, and the server receives month-day-year. If
                // parsing fails, outputDateStr stays null, and org.json's put with a null value
                // removes the AppointmentDate key instead of sending it.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy");
                Date date = null;
                String outputDateStr=null;
                try {
                    date = inputFormat.parse(serviceDateValue);
                    outputDateStr = outputFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // parts[0] is the make part of the "make - model" label built in initView.
                String[] parts = vehicle_detail.split(" - ");
                String vehicle_make = parts[0];

                Log.d("SPlit_val","spit_cal"+parts[0]);

                jsonObject.put("database", "HMToyota");
                jsonObject.put("AppointmentService", serviceType);
                jsonObject.put("CarRental", rentBoolean);
                jsonObject.put("RequireShuttle", shuttleBoolean);
                jsonObject.put("AppointmentDate", outputDateStr);
                jsonObject.put("AppointmentMake", vehicle_make);
                jsonObject.put("AppointmentModel", model);
                jsonObject.put("AppointmentCarYear",year);
                jsonObject.put("AppointmentAdditionalInfo",instruction);
                String json = jsonObject.toString();
                Log.d("JSONResp", "JSONRES" + jsonObject);

                // The whole JSON is percent-encoded, so '&', '#' and '+' in the typed text reach
                // the server unchanged.
                String encodedJson = Uri.encode(json);

                // The database name comes from the application class, and the encoded JSON is the
                // only other query value.
                String endpoint = "https://api-staging.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + encodedJson;

                Map<String, String> headers = new HashMap<>();
                // Authorization header in bearer form, using the token read from preferences in
                // initView.
                headers.put("Authorization", "Bearer " + token);
                GsonRequest<ProfileResponse> appointmentRequest = new GsonRequest<>(Request.Method.GET, endpoint, ProfileResponse.class, headers, new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {
                        // The dialog is dismissed before any check, so it closes even when the
                        // fragment is already detached.
                        progress.dismissProgress(pDialog);

                        // The thank-you dialog needs an attached fragment and a result code of 0.
                        // Any other code closes the progress dialog and shows nothing more.
                        if (isAdded() && response.getResultCode() == 0) {
                            showThankyou();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismissProgress(pDialog);
                        // A screen left before the answer shows nothing more.
                        if (!isAdded()) {
                            return;
                        }
                        if (error != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        Log.e("volleyerror", String.valueOf(error != null ? error.getMessage() : null));
                        DealershipApplication.showSnackBar(mContext,profileRoot,"Network issue please try after some time");
                    }
                }, null);
                // The dialog is stored in a field so that both callbacks can dismiss it. It is
                // created after every put call, so a JSONException never leaves it open.
                pDialog = progress.showProgress();
                // The request is queued under the tag "appointment_category" on the application's
                // shared request queue.
                DealershipApplication.getInstance().addToRequestQueue(appointmentRequest, "appointment_category");
            } catch (JSONException e) {
                // A JSONException is only logged, and no request is sent.
                Log.i("", "" + e);
            }
        }

    }

    /**
     * Opens the picker on today's date, and setMinDate(now) blocks earlier days. The chosen date
     * reaches the field through dateListener.
     */
    public void getCalenter() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                dateListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), "AppCompatAlertDialogStyle");
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the OK button. OK cancels the
     * dialog, resets the form and then calls the activity's onBackPressed.
     */
    private void showThankyou() {
        String title = "Thank You "+username+"! \uD83D\uDE03";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.thankyou_service))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        resetPage();
                        activity.onBackPressed();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clears the text fields, puts today's date back from the date field and returns the spinner
     * to the placeholder row.
     */
    private void resetPage() {
        etInstruction.setText("");
        etServicePreferedDate.setText("");
        etLocation.setText("");
        etLocation.setVisibility(View.GONE);
        etServicePreferedDate.setText(date);
        spVehicleList.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        // The two checkboxes act as mutually exclusive options, and both may be left unchecked.
        // For example, with shuttle checked, tapping rental leaves rental on and shuttle off.
        switch (v.getId()) {
            case R.id.service_checkBox1: {
                if (miCheckboxTwo.isChecked()) {
                    miCheckboxTwo.setChecked(false);
                }
            }
            break;
            case R.id.service_checkBox2: {
                if (miCheckboxOne.isChecked()) {
                    miCheckboxOne.setChecked(false);
                }
            }
            break;
            // Hides the soft keyboard using the submit button's window token.
            case R.id.submitL: {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(save.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
            break;
        }
    }
}
