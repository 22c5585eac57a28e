/*
 * Tests the user profile and vehicle flows. These are: a profile saved from the first-launch
 * contact prompt, a saved user edited with an empty field and then refused by the service, a
 * vehicle added from the quote prompt and offered in the quote spinner, and the customize screen.
 * Intents captured from activity shadows are replayed through Robolectric.buildActivity to run the
 * next screen for real. Results are checked in the recorded createOrUpdateProfile calls,
 * DatabaseManager, SharedDataUtils preferences and Utils.getUser. current waits for pending work
 * before reading the container, so it gives the fragment a click has just put in place.
 */
package com.calnotro.haltermanstoyota;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.fragments.DealFragment;
import com.calnotro.haltermanstoyota.fragments.HomeFragment;
import com.calnotro.haltermanstoyota.fragments.VechileQuoteFragment;
import com.calnotro.haltermanstoyota.fragments.settingsfragments.CustomizeFragment;
import com.calnotro.haltermanstoyota.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.haltermanstoyota.marketing.UserProfileActivity;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    /**
     * Sets the text directly rather than typing keys, so no per-key listeners are exercised.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Fragment current(MainActivity a) {
        // The always-true condition only lets queued fragment transactions and posted work run
        // before the container is read.
        AppTest.await(() -> true);
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static UserProfileActivity openProfile(Intent intent) {
        // Runs create, start and resume with the given intent, so a captured intent starts the
        // profile screen as the app would.
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    @Test
    public void profileFromContactPrompt() {
        MainActivity a = AppTest.launch();
        // Accepting the disclosure and then the contact prompt leads to the profile screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent intent;
        // Other activities may be started first. Intents are drained until one targets
        // UserProfileActivity.
        do {
            intent = shadowOf(a).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(UserProfileActivity.class.getName()));
        UserProfileActivity p = openProfile(intent);
        type(p, R.id.profile_first_name, "Bo");
        type(p, R.id.profile_last_name, "Ray");
        type(p, R.id.profile_mobile, "5550100777");
        type(p, R.id.profile_email, "bo@example.com");
        // Counted before submitting, so calls.get(sent) is the request this submit sends.
        int sent = AppTest.web().calls("createOrUpdateProfile").size();
        p.findViewById(R.id.profile_submit).performClick();
        assertTrue(AppTest.await(p::isFinishing));
        List<com.google.gson.JsonObject> calls = AppTest.web().calls("createOrUpdateProfile");
        assertEquals(sent + 1, calls.size());
        // A new profile goes out with userId 0 and push notifications on.
        assertEquals(0, calls.get(sent).get("userId").getAsInt());
        assertEquals("true", calls.get(sent).get("pushNotifFlag").getAsString());
        // The id stored under user_id after the reply is the key that getByUserId finds the saved
        // user by. The assertNotEquals rules out the 0 default.
        int id = SharedDataUtils.getPreferences(ctx, "user_id", 0);
        assertNotEquals(0, id);
        assertEquals("Bo", DatabaseManager.getInstance(ctx).getByUserId(id).getPersonal_profile_first_name());
        // Exactly one local user exists, so the save did not add a duplicate row.
        assertEquals(1, DatabaseManager.getInstance(ctx).listUsers().size());
        assertEquals("Bo", SharedDataUtils.getPreferences(ctx, "user_fname", ""));
        assertEquals("bo@example.com", SharedDataUtils.getPreferences(ctx, "email", ""));
        assertEquals("Bo", Utils.getUser(ctx).getProfile().get(0).getPersonalProfileFirstName());
        // The save opens a new home, which knows the user: Deals lists the stores.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.deals_image).performClick();
        assertTrue(current(home) instanceof DealFragment);
    }

    @Test
    public void savedUserEditedEmptyFieldAndRefusal() {
        // Stores user 999 locally and marks it current, so the form opens filled from the
        // database.
        DatabaseManager.getInstance(ctx).saveUser(new DBUser(999, "Cy", "Lo", "555", "cy@example.com", "", ""));
        SharedDataUtils.savePreferences(ctx, "user_id", 999);
        UserProfileActivity p = openProfile(new Intent(ctx, UserProfileActivity.class));
        assertEquals("cy@example.com", ((EditText) p.findViewById(R.id.profile_email)).getText().toString());
        int sent = AppTest.web().calls("createOrUpdateProfile").size();
        // A lone space counts as empty: the first-name layout shows an error and no request is
        // sent.
        type(p, R.id.profile_first_name, " ");
        p.findViewById(R.id.profile_submit).performClick();
        AppTest.await(() -> false); // time for a wrongly sent request to arrive
        assertNotNull(((TextInputLayout) p.findViewById(R.id.profile_first_name_layout)).getError());
        assertEquals(sent, AppTest.web().calls("createOrUpdateProfile").size());
        // 999 is unknown to the web service: refused, message shown, form kept.
        type(p, R.id.profile_first_name, "Cy");
        p.findViewById(R.id.profile_submit).performClick();
        // await ends at the first toast. The refused request carried the saved id 999 rather than
        // 0.
        assertTrue(AppTest.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(999, AppTest.web().calls("createOrUpdateProfile").get(sent).get("userId").getAsInt());
        // After the refusal the screen stays open with the form kept.
        assertFalse(p.isFinishing());
    }

    @Test
    public void vehicleFromPromptOfferedInQuote() {
        AppTest.pastFirstLaunch(ctx);
        AppTest.saveUser(ctx);
        MainActivity a = AppTest.launch();
        // With a user but no vehicle, quoteClick shows an alert whose positive button opens the
        // vehicle form.
        a.quoteClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(current(a) instanceof VehicleFormFragment);
        // Saving with nothing typed puts the error on the make layout and stores no vehicle.
        a.findViewById(R.id.vehicle_save).performClick();
        assertNotNull(((TextInputLayout) a.findViewById(R.id.vehicle_make_layout)).getError());
        assertTrue(DatabaseManager.getInstance(ctx).listVehicle().isEmpty());
        type(a, R.id.vehicle_make, "Toyota");
        type(a, R.id.vehicle_model, "Camry");
        a.findViewById(R.id.vehicle_save).performClick();
        // With make and model filled but no mileage, the error is set on the mileage EditText
        // itself, not on a layout.
        assertNotNull(((EditText) a.findViewById(R.id.vehicle_mileage)).getError());
        assertTrue(DatabaseManager.getInstance(ctx).listVehicle().isEmpty());
        type(a, R.id.vehicle_mileage, "12000");
        // A complete form stores the vehicle and returns to home.
        a.findViewById(R.id.vehicle_save).performClick();
        assertTrue(current(a) instanceof HomeFragment);
        assertEquals("Camry", DatabaseManager.getInstance(ctx).listVehicle().get(0).getVehicle_profile_model());
        a.quoteClick();
        assertTrue(current(a) instanceof VechileQuoteFragment);
        // The saved vehicle is spinner item 1, shown as make, " - ", then model.
        assertEquals("Toyota - Camry", ((Spinner) a.findViewById(R.id.vechile_spinner)).getAdapter().getItem(1));
    }

    @Test
    public void customizeScreen() {
        AppTest.pastFirstLaunch(ctx);
        MainActivity a = AppTest.launch();
        a.findViewById(R.id.customize_image).performClick();
        assertTrue(current(a) instanceof CustomizeFragment);
        Switch push = a.findViewById(R.id.customize_push_switch);
        // The switch starts off when no push choice is stored.
        assertFalse(push.isChecked());
        push.performClick();
        // Each click flips push_noti. The defaults opposite to the expected values show that each
        // write actually happened.
        assertEquals(1, SharedDataUtils.getPreferences(ctx, "push_noti", 0));
        push.performClick();
        assertEquals(0, SharedDataUtils.getPreferences(ctx, "push_noti", 1));
        a.findViewById(R.id.customize_edit_profile).performClick();
        // Edit profile starts UserProfileActivity, while add vehicle swaps the vehicle form into
        // the container.
        assertEquals(UserProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.customize_add_vehicle).performClick();
        assertTrue(current(a) instanceof VehicleFormFragment);
    }
}
