/*
 * Tests the service appointment and online-booking screens and holds helpers shared with the other
 * fragment tests. home launches MainActivity past first launch with a saved user and, if asked, a
 * saved vehicle. shows searches the activity window's views for text, thanks returns the showing
 * thank-you alert or null, and leftBeforeAnswer sends a form and pops its screen at once.
 * appointment walks the checks, the date picker and the sent fields. onlineBooking checks that the
 * booking URL from the service opens a browser, also after leaving by back, and that a refused
 * answer closes the progress dialog without opening one.
 */
package com.calnotro.haltermanstoyota.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnotro.haltermanstoyota.AppTest;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.fragments.servicefragments.ServiceTabview;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    /**
     * The user and vehicle are saved before launch, so home is built knowing them.
     */
    static MainActivity home(boolean vehicle) {
        Context ctx = RuntimeEnvironment.getApplication();
        AppTest.pastFirstLaunch(ctx);
        AppTest.saveUser(ctx);
        if (vehicle) {
            AppTest.saveVehicle(ctx);
        }
        return AppTest.launch();
    }

    static boolean shows(MainActivity a, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText on the decor view matches TextViews whose text contains the given
        // string, ignoring case. It searches only the activity window, not separate dialog
        // windows.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static AlertDialog thanks() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null unless the latest alert is still showing and its title starts with the
        // thank-you greeting. A dismissed or unrelated alert therefore does not count.
        return d != null && d.isShowing() && shadowOf(d).getTitle().toString().startsWith("Thank You Ann") ? d : null;
    }

    /** Sends the form and leaves its screen at once; true when the answer then only closes the progress dialog. */
    static boolean leftBeforeAnswer(MainActivity a, int send) {
        // The latest dialog right after the click is taken as the progress dialog. The screen is
        // popped at once, before the answer arrives. The result is true only if that dialog closes
        // within await and no thank-you alert is showing.
        a.findViewById(send).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        a.getSupportFragmentManager().popBackStackImmediate();
        return AppTest.await(() -> !wait.isShowing()) && thanks() == null;
    }

    @Test
    public void appointment() {
        MainActivity a = home(true);
        // A second vehicle is inserted after launch. Spinner position 1 stays the vehicle from
        // saveVehicle, as the sent make, model and year below show.
        DatabaseManager.getInstance(a).insertVehicle(new DBVehicle("Honda", "Civic", "2018", "30000", "VIN456"));
        a.findViewById(R.id.service_image).performClick();
        a.findViewById(R.id.req_est).performClick();
        assertTrue(AppTest.await(() -> a.findViewById(R.id.submit) != null));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ServiceTabview);
        int sent = AppTest.web().calls("submitApplnInfo").size();
        a.findViewById(R.id.submit).performClick();
        // Submitting with no vehicle selected shows the text on screen and sends nothing.
        assertTrue(AppTest.await(() -> shows(a, "Please select a vehicle")));
        ((Spinner) a.findViewById(R.id.toolbar_spinner)).setSelection(1);
        a.findViewById(R.id.service_checkBox2).performClick();
        a.findViewById(R.id.submit).performClick();
        // With a vehicle and checkBox2 but an empty service type, the layout shows an error and no
        // request goes out.
        assertNotNull(((TextInputLayout) a.findViewById(R.id.serviceInputLayout)).getError());
        assertEquals(sent, AppTest.web().calls("submitApplnInfo").size());

        a.findViewById(R.id.licenseinfo_calendar_button1).performClick();
        ServiceTabview tab = (ServiceTabview) a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The calendar button opens a DatePickerDialog in the tab's child fragment manager under
        // the tag "AppCompatAlertDialogStyle". A minimum date is set on it.
        assertTrue(AppTest.await(() -> tab.getChildFragmentManager().findFragmentByTag("AppCompatAlertDialogStyle") instanceof DatePickerDialog));
        assertNotNull(((DatePickerDialog) tab.getChildFragmentManager().findFragmentByTag("AppCompatAlertDialogStyle")).getMinDate());
        ((EditText) a.findViewById(R.id.service_type)).setText("Oil + filter #2 & wash");
        a.findViewById(R.id.service_checkBox1).performClick();
        a.findViewById(R.id.submit).performClick();
        assertTrue(AppTest.await(() -> thanks() != null));
        List<JsonObject> calls = AppTest.web().calls("submitApplnInfo");
        JsonObject got = calls.get(calls.size() - 1);
        // No date is picked, so the request carries today's date formatted MM-dd-yyyy.
        assertEquals(new SimpleDateFormat("MM-dd-yyyy").format(new Date()), got.get("AppointmentDate").getAsString());
        assertEquals("Toyota", got.get("AppointmentMake").getAsString());
        assertEquals("Camry", got.get("AppointmentModel").getAsString());
        assertEquals("2020", got.get("AppointmentCarYear").getAsString());
        assertEquals("Oil + filter #2 & wash", got.get("AppointmentService").getAsString());
        // With both check boxes clicked once, the request carries CarRental 0 and RequireShuttle
        // 1.
        assertEquals(0, got.get("CarRental").getAsInt());
        assertEquals(1, got.get("RequireShuttle").getAsInt());
        thanks().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the thank-you alert leaves the service tab.
        assertTrue(AppTest.await(() -> !(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ServiceTabview)));

        // Left before the answer: the answer only closes the progress dialog.
        a.findViewById(R.id.service_image).performClick();
        a.findViewById(R.id.req_est).performClick();
        assertTrue(AppTest.await(() -> a.findViewById(R.id.submit) != null));
        ((Spinner) a.findViewById(R.id.toolbar_spinner)).setSelection(1);
        ((EditText) a.findViewById(R.id.service_type)).setText("Tires");
        // A vehicle and a service type are filled so the send passes the checks before the screen
        // is left.
        assertTrue(leftBeforeAnswer(a, R.id.submit));
    }

    @Test
    public void onlineBooking() {
        MainActivity a = home(false);
        int sent = AppTest.web().calls("SaveOnlineBooking").size();
        a.findViewById(R.id.service_image).performClick();
        a.findViewById(R.id.online_booking).performClick();
        // The booking tap sends one SaveOnlineBooking request and opens the URL from its answer in
        // a browser. No dialog is left showing afterwards.
        assertTrue(AppTest.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://booking.example/book?dealer=315&src=app", browser.getDataString());
        assertEquals(sent + 1, AppTest.web().calls("SaveOnlineBooking").size());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // A second home, left by back before the answer: the browser still opens.
        a.findViewById(R.id.home).performClick();
        // Runs the return to home now, so service_image exists for the next tap.
        a.getSupportFragmentManager().executePendingTransactions();
        a.findViewById(R.id.service_image).performClick();
        a.findViewById(R.id.online_booking).performClick();
        // Back right after the tap leaves before the answer arrives, yet the browser still opens
        // with the same URL.
        a.onBackPressed();
        assertTrue(AppTest.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(browser.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());

        // A refused answer gives no URL: no browser, and the progress dialog closes.
        DealershipApplication.getInstance().setDatabaseName("");
        a.findViewById(R.id.service_image).performClick();
        a.findViewById(R.id.online_booking).performClick();
        // Waits until every shown dialog has closed. By then no activity has been started for the
        // refused answer.
        assertTrue(AppTest.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
