/*
 * Lets the user ask for a quote on one of their saved vehicles. onCreateView reads the stored user
 * id, loads that user and the saved vehicles from the local database, and fills a spinner whose
 * row 0 is a placeholder. Choosing a vehicle copies its stored mileage into the mileage field. The
 * button checks connectivity, requires a chosen vehicle and a non-empty mileage, then sends a GET
 * request with the user's contact data, the current date and the vehicle. A zero result code shows
 * a thank-you dialog whose OK resets the form and starts MainActivity.
 */
package com.calnotro.haltermanstoyota.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.adapter.CommonAdapter;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.database.IDatabaseManager;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.model.ProfileResponse;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.views.Progress;
import com.calnotro.haltermanstoyota.volley.GsonRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class VechileQuoteFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private Spinner vehicle;
    private Button chekVechile;

    CommonAdapter vehicleAdapter;

    EditText millage,address;
    LinearLayout root;

    TextInputLayout milageError;
    private View rootView;
    private Context mContext;
    private int userId;
    private IDatabaseManager databaseVechileManager;
    private TextView title;
    private List<DBVehicle> dbVehicle;
    private String userf_name;
    private Dialog pDialog;
    private Progress progress;
    private DBUser user;

    /**
     * Takes no arguments; everything the screen needs is read from preferences and the local
     * database.
     */
    public static VechileQuoteFragment createInstance() {
        VechileQuoteFragment fragment = new VechileQuoteFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vechile_quote_fragment, container, false);
        activity = getActivity();
        // mContext is the application context, used for preferences, the database and snackbars;
        // dialogs use getActivity() instead.
        mContext = getActivity().getApplicationContext();
        progress = new Progress(activity);

        // With no stored "user_id" this is 0, which is then used for both the database lookup and
        // the request.
        userId = SharedDataUtils.getPreferences(mContext,"user_id",0);

        DealershipApplication.firebaseAnalytics(activity,"My Vehicle Quote Screen");
        initViews();
        return rootView;
    }

    private void initViews() {

        // Defaults to an empty string, which then appears as is in the thank-you title.
        userf_name = SharedDataUtils.getPreferences(mContext,"user_fname","");

        root = rootView.findViewById(R.id.vehicleQuoteRootLayout);
        vehicle = rootView.findViewById(R.id.vechile_spinner);
        millage = rootView.findViewById(R.id.milageEdit);
        address = rootView.findViewById(R.id.milageEdit);
        milageError = (TextInputLayout)rootView.findViewById(R.id.millageError);
        chekVechile = rootView.findViewById(R.id.chkBtn);
        databaseVechileManager = DatabaseManager.getInstance(mContext);

        // The user row is read once here, so the request sends the contact details as they were
        // when the screen was built.
        user = databaseVechileManager.getByUserId(userId);

        title = (TextView) getActivity().findViewById(R.id.headerText);
        title.setText(getResources().getString(R.string.my_quote));

        milageError.setErrorEnabled(false);
        List<String> vechileList = new ArrayList<>();
        dbVehicle = databaseVechileManager.listVehicle();

        // This placeholder text is also what validateDataAndStoreToServer compares against to
        // detect "no vehicle chosen".
        vechileList.add(getResources().getString(R.string.add_vehicle_1));

        for (int i = 0; i < dbVehicle.size(); i++) {
            // Row i + 1 shows dbVehicle's i-th vehicle; the listener and the request read it by row.
            vechileList.add(dbVehicle.get(i).getVehicle_profile_make() + " - " + dbVehicle.get(i).getVehicle_profile_model());
        }

        vehicleAdapter = new CommonAdapter(getActivity(),R.layout.inventory_make,vechileList);
        vehicle.setAdapter(vehicleAdapter);

        chekVechile.setOnClickListener(this);
    }

    @Override
    public void onResume() {

        // Set on every onResume; setOnItemSelectedListener replaces the previous listener, so only
        // one is active.
        vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(vehicle.getSelectedItemPosition()!=0)
                {
                    // Row 0 is the placeholder, so row n is the n-th saved vehicle.
                    List<DBVehicle> dbVehicle = VechileQuoteFragment.this.dbVehicle.subList(i - 1, i);

                    // subList yields a one-element view; for example, row 2 gives subList(1, 2),
                    // which holds dbVehicle's second vehicle.
                    if(!dbVehicle.isEmpty() && dbVehicle.size()>0) {

                        DecimalFormat myFormatter = new DecimalFormat("###,###");
                        // Long.parseLong needs the stored mileage to be digits only; a value such
                        // as "12,000" would throw NumberFormatException here. The field receives
                        // the stored text as is.
                        String formattedMileage = myFormatter.format(Long.parseLong(dbVehicle.get(0).getVehicle_profile_mileage()));
                        millage.setText(dbVehicle.get(0).getVehicle_profile_mileage());

                    }
                }
                else{
                    // Going back to the placeholder clears any mileage copied from an earlier
                    // choice.
                    millage.setText("");
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Offline taps show the no-internet snackbar instead of validating.
        if(DealershipApplication.isConnection(mContext)) {
            validateDataAndStoreToServer();
        }else{
            DealershipApplication.showSnackBar(mContext,root,getActivity().getResources().getString(R.string.no_internet));
        }
    }

    private void validateDataAndStoreToServer() {
        // Clears an error left by an earlier attempt, so only the current check can show one.
        milageError.setErrorEnabled(false);

        // The check compares row text, so a vehicle row reading exactly like the placeholder would
        // also be rejected.
        if(vehicle.getSelectedItem().equals(getResources().getString(R.string.add_vehicle_1)))
        {
            DealershipApplication.showSnackBar(mContext,root,getActivity().getResources().getString(R.string.select_vechile));
        }
        else if(TextUtils.isEmpty(millage.getText().toString().trim()))
        {
            milageError.setErrorEnabled(true);
            milageError.setError(getResources().getString(R.string.mileage));
            milageError.requestFocus();
        }
        else{

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("webservice", "SubmitQuoteRequest");

                String dealerId = getResources().getString(R.string.dealer_id);

                jsonObject.put("dealerId",dealerId);

                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence +1; there is no zero padding, so the fifth
                // day of the third month gives "3-5-" followed by the year.
                int month = cal.get(Calendar.MONTH) + 1;
                int date = cal.get(Calendar.DATE);

                String tempDate = month+"-"+date+"-"+year;

                // The vehicle on the selected row; row 0 is the placeholder.
                int row = vehicle.getSelectedItemPosition();
                // Past the placeholder check the row is at least 1, so this normally holds exactly
                // the chosen vehicle.
                List<DBVehicle> dbVehicle = this.dbVehicle.subList(row - 1, row);

                jsonObject.put("userId",userId);
                jsonObject.put("date", tempDate);
                // These calls need getByUserId to have returned a user; a NullPointerException
                // here is caught below and only logged.
                jsonObject.put("firstName",user.getPersonal_profile_first_name());
                jsonObject.put("lastName",user.getPersonal_profile_last_name());
                jsonObject.put("phoneNumber",user.getPersonal_profile_mobile());
                jsonObject.put("email",user.getPersonal_profile_email());
                if(!dbVehicle.isEmpty()) {
                    jsonObject.put("make", dbVehicle.get(0).getVehicle_profile_make());
                    jsonObject.put("model", dbVehicle.get(0).getVehicle_profile_model());
                    jsonObject.put("year", dbVehicle.get(0).getVehicle_profile_year());
                    jsonObject.put("mileage", millage.getText().toString());
                    // Location is always sent empty in both branches.
                    jsonObject.put("location", "");
                }else{
                    jsonObject.put("make", "");
                    jsonObject.put("model", "");
                    jsonObject.put("year", "");
                    jsonObject.put("mileage", "");
                    jsonObject.put("location", "");
                }


                // The whole JSON is URL-encoded into a single query value.
                String request = Uri.encode(jsonObject.toString());

                String url = "https://uat.mobile-backend.example/api/WebserviceMasterController.php?db_name="+DealershipApplication.getAPIDatabaseName()+"&json=" + request;
                Log.i("URl :: ", "" + url);
                GsonRequest<ProfileResponse> quoteRequest = new GsonRequest<ProfileResponse>(Request.Method.GET, url, ProfileResponse.class, null,
                        new Response.Listener<ProfileResponse>() {
                            @Override
                            public void onResponse(ProfileResponse response) {
                                Log.i("Response ", "Success ");
                                // Any answer dismisses the progress dialog before the attachment
                                // check.
                                progress.dismissProgress(pDialog);
                                // Any non-zero result code only dismisses the progress dialog,
                                // with no message to the user, as does a screen left before the answer.
                                if (isAdded() && response.getResultCode() == 0) {
                                   showThankyou();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismissProgress(pDialog);
                        Log.i("response", "error");
                        // The snackbar is shown only while the fragment is still attached.
                        if(error != null && isAdded()) {
                            DealershipApplication.showSnackBar(mContext,root,"Network issue please try after some time");
                        }
                    }
                }, null);
                // pDialog is assigned before queuing; Volley delivers answers on the main thread,
                // so neither listener can run before this method returns.
                pDialog = progress.showProgress();
                DealershipApplication.getInstance().addToRequestQueue(quoteRequest, "vehicle_quote");
            } catch (Exception e) {
                Log.i("", "" + e);
            }
        }

    }

    /**
     * Called only from the success path after isAdded() was checked, so getActivity() and
     * getResources() are available.
     */
    private void showThankyou(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Thank You " + userf_name +"! \uD83D\uDE03");
        // Not cancelable, so only OK closes it, and that is what resets the form.
        builder.setCancelable(false);
        builder.setMessage("We will contact you ASAP to discuss your needs further.");
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // Resets the spinner and mileage before leaving, so the form is blank if
                        // the user comes back to this fragment.
                        vehicle.setSelection(0);
                        millage.setText("");

                        // Starts MainActivity on top without popping this fragment.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
