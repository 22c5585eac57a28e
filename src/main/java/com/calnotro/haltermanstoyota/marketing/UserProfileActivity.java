/*
 * Edits the user's profile and sends it to the web service. initViews fills the fields from the
 * local user whose id is stored under user_id. On submit, validate runs first; sendProfile then
 * builds a createOrUpdateProfile JSON, sends it as a GET through the application's Volley queue,
 * and GsonRequest parses the answer into ProfileResponse. Only resultCode 0 makes saveUser write
 * the user to the database and preferences; other codes and network errors show a toast and leave
 * the form open.
 */
package com.calnotro.haltermanstoyota.marketing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.model.HomeLogin;
import com.calnotro.haltermanstoyota.model.LoginResponse;
import com.calnotro.haltermanstoyota.model.ProfileResponse;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.utils.Utils;
import com.calnotro.haltermanstoyota.volley.GsonRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * The user's profile form. Submit sends createOrUpdateProfile (user id 0 for a new user); on
 * result 0 the user is saved locally and in the preferences, and a new home is opened.
 */
public class UserProfileActivity extends AppCompatActivity {
    private static final String TAG = "UserProfileActivity";
    private EditText firstName, lastName, mobile, email, address, postalCode;
    private TextInputLayout firstNameLayout, lastNameLayout, mobileLayout, emailLayout;
    /**
     * 0 when user_id was never saved; it is sent as userId and put into the DBUser built from the
     * form.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initViews();
    }

    private void initViews() {
        firstName = findViewById(R.id.profile_first_name);
        lastName = findViewById(R.id.profile_last_name);
        mobile = findViewById(R.id.profile_mobile);
        email = findViewById(R.id.profile_email);
        address = findViewById(R.id.profile_address);
        postalCode = findViewById(R.id.profile_postal_code);
        firstNameLayout = findViewById(R.id.profile_first_name_layout);
        lastNameLayout = findViewById(R.id.profile_last_name_layout);
        mobileLayout = findViewById(R.id.profile_mobile_layout);
        emailLayout = findViewById(R.id.profile_email_layout);
        Button submit = findViewById(R.id.profile_submit);

        // A saved user is shown for editing and keeps its web-service id.
        userId = SharedDataUtils.getPreferences(this, "user_id", 0);
        // When no row matches, user is null and the fields start empty.
        DBUser user = DatabaseManager.getInstance(this).getByUserId(userId);
        if (user != null) {
            firstName.setText(user.getPersonal_profile_first_name());
            lastName.setText(user.getPersonal_profile_last_name());
            mobile.setText(user.getPersonal_profile_mobile());
            email.setText(user.getPersonal_profile_email());
            address.setText(user.getPersonal_profile_address());
            postalCode.setText(user.getPersonal_profile_postal_code());
        }
        submit.setOnClickListener(v -> sendProfile());
    }

    /**
     * Shows the error on every empty required field; true when none is empty.
     */
    private boolean validate() {
        boolean valid = true;
        // The arrays are index-aligned, so layouts[i] shows the error for fields[i]; a new
        // required field must go into both at the same position.
        TextInputLayout[] layouts = {firstNameLayout, lastNameLayout, mobileLayout, emailLayout};
        EditText[] fields = {firstName, lastName, mobile, email};
        for (int i = 0; i < fields.length; i++) {
            boolean empty = TextUtils.isEmpty(text(fields[i]));
            // Passing null clears an error left by an earlier submit once that field is filled.
            layouts[i].setError(empty ? getString(R.string.profile_required) : null);
            // &= keeps the loop going past the first empty field, so all of them are marked at
            // once: with first name and email empty, both show the error and the result is false.
            valid &= !empty;
        }
        return valid;
    }

    private static String text(EditText field) {
        // Trimming makes a field of only spaces count as empty in validate, and values are sent
        // without outer spaces.
        return field.getText().toString().trim();
    }

    private void sendProfile() {
        if (!validate()) {
            return;
        }
        // Built once from the trimmed fields and captured by the response lambda, so edits made
        // while the request is in flight are not saved.
        final DBUser form = new DBUser(userId, text(firstName), text(lastName), text(mobile), text(email),
                text(address), text(postalCode));
        JSONObject obj = new JSONObject();
        try {
            obj.put("webservice", "createOrUpdateProfile");
            obj.put("userId", userId);
            // The server gets the strings "true" or "false", not a JSON boolean: a push_noti of 1
            // gives "true", any other value "false".
            obj.put("pushNotifFlag", SharedDataUtils.getPreferences(this, "push_noti", 0) == 1 ? "true" : "false");
            obj.put("dealer_id", getString(R.string.dealer_id));
            obj.put("firstName", form.getPersonal_profile_first_name());
            obj.put("lastName", form.getPersonal_profile_last_name());
            obj.put("phoneNumber", form.getPersonal_profile_mobile());
            obj.put("email", form.getPersonal_profile_email());
            obj.put("address", form.getPersonal_profile_address());
            obj.put("postalCode", form.getPersonal_profile_postal_code());
            obj.put("userName", "");
            obj.put("password", "");
            obj.put("referral_name", "");
            obj.put("device", "Android");
            // The token comes from the separate pushtokenpref file, not the default preferences;
            // an empty string goes out when none is stored.
            obj.put("token", getSharedPreferences("pushtokenpref", MODE_PRIVATE).getString("notification_token", ""));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        // The whole JSON travels in the query string of a GET; Uri.encode escapes its braces,
        // quotes and spaces so the URL stays valid.
        String url = DealershipApplication.API_URL + "?db_name=" + DealershipApplication.getAPIDatabaseName()
                + "&json=" + Uri.encode(obj.toString());
        // With no headers and no params, GsonRequest sends an empty header map and no form body.
        GsonRequest<ProfileResponse> request = new GsonRequest<>(Request.Method.GET, url, ProfileResponse.class, null,
                response -> {
                    if (response.getResultCode() == 0) {
                        // The id from the answer replaces the form's, so a new user who sent 0 is
                        // stored under the id the server gave.
                        saveUser(response.getUserId(), form);
                        // A new MainActivity, so home reads the saved user.
                        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } else {
                        // Any non-zero resultCode keeps the form open and shows the server's
                        // message, so the user can submit again.
                        Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, error -> {
                    // Network failures and answers GsonRequest cannot parse both arrive here and
                    // get the same message.
                    Log.w(TAG, "createOrUpdateProfile failed: " + error);
                    Toast.makeText(this, getString(R.string.profile_network_error), Toast.LENGTH_LONG).show();
                }, null);
        DealershipApplication.getInstance().addToRequestQueue(request, TAG);
    }

    private void saveUser(int id, DBUser form) {
        // A new DBUser is written because the form's copy still carries the id that was sent.
        DatabaseManager.getInstance(this).saveUser(new DBUser(id, form.getPersonal_profile_first_name(),
                form.getPersonal_profile_last_name(), form.getPersonal_profile_mobile(), form.getPersonal_profile_email(),
                form.getPersonal_profile_address(), form.getPersonal_profile_postal_code()));
        SharedDataUtils.savePreferences(this, "user_id", id);
        SharedDataUtils.savePreferences(this, "user_fname", form.getPersonal_profile_first_name());
        SharedDataUtils.savePreferences(this, "email", form.getPersonal_profile_email());
        // Stored in the Gson shape that Utils.getUser reads back: a HomeLogin with one
        // LoginResponse holding first name and email.
        SharedDataUtils.savePreferences(this, Utils.USER_KEY, new Gson().toJson(new HomeLogin(Collections.singletonList(
                new LoginResponse(form.getPersonal_profile_first_name(), form.getPersonal_profile_email())))));
    }
}
