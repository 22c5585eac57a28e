/*
 * Tests the dealer info screen and the parts menu. It checks the info fields against the service's
 * dealer data, a parts inquiry with its request and thank-you, an empty inquiry, a refused inquiry
 * and one left before its answer, and the call and order buttons. Every test goes through start,
 * which marks first launch done, saves a user and waits for the dealer row before launching.
 * dealer reads expected values from AppTest.web().data(), so the assertions follow that data
 * rather than repeating literals.
 */
package com.calnotro.haltermanstoyota.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnotro.haltermanstoyota.AppTest;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.database.DatabaseHelper;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Jobs 12 and 15: dealer info and the parts menu. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    private MainActivity start() {
        AppTest.pastFirstLaunch(app);
        AppTest.saveUser(app);
        // The wait comes before launch, so every screen opened afterwards finds the stored dealer
        // row.
        assertTrue(AppTest.await(() -> !DatabaseHelper.getAllDetails("basicinfo").isEmpty()));
        return AppTest.launch();
    }

    private static String dealer(String field) {
        // Reads the current value from the service's dealer object, the same source the app is
        // filled from.
        return AppTest.web().data().getAsJsonObject("dealer").get(field).getAsString();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the parts menu through parts_call, taps the given button, then lets the resulting
     * fragment change or intent run.
     */
    private static void parts(MainActivity a, int fab) {
        a.findViewById(R.id.parts_call).performClick();
        a.findViewById(fab).performClick();
        AppTest.await(() -> true);
    }

    private static void submit(MainActivity a, String description) {
        ((EditText) a.findViewById(R.id.descriptionedt)).setText(description);
        a.findViewById(R.id.submitBtn).performClick();
    }

    private static boolean home(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment;
    }

    @Test
    public void dealerInfo() {
        MainActivity a = start();
        a.findViewById(R.id.info_image).performClick();
        assertTrue(AppTest.await(() -> a.findViewById(R.id.info_dealer_name) != null));
        assertEquals(dealer("dealerName"), text(a, R.id.info_dealer_name));
        assertEquals(dealer("address"), text(a, R.id.info_address));
        assertEquals(dealer("hours"), text(a, R.id.info_hours));
        // Phone numbers are shown with a "Parts: " or "Sales: " label before the number.
        assertEquals("Parts: " + dealer("mainPartsNum"), text(a, R.id.info_parts));
        assertEquals("Sales: " + dealer("mainSalesNum"), text(a, R.id.info_sales));
    }

    @Test
    public void partsInquiry() {
        MainActivity a = start();
        parts(a, R.id.parts_inquiry);
        ((EditText) a.findViewById(R.id.partsName)).setText("brake pad");
        // The description is sent in title case: "need two FRONT pads" becomes "Need Two Front
        // Pads".
        submit(a, "need two FRONT pads");
        assertTrue(AppTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        List<JsonObject> calls = AppTest.web().calls("savePartsInquiry");
        JsonObject sent = calls.get(calls.size() - 1);
        assertEquals("Need Two Front Pads", sent.get("Description").getAsString());
        // Customer id and name come from the user saved by start.
        assertEquals(101, sent.get("customerId").getAsInt());
        assertEquals("Ann", sent.get("customerName").getAsString());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(thanks).getTitle().toString().startsWith("Thank You Ann"));
        // Confirming the thank-you alert returns to home.
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTest.await(() -> home(a)));
    }

    @Test
    public void inquiryEmptyRefusedOrLeft() {
        MainActivity a = start();
        parts(a, R.id.parts_inquiry);
        int sent = AppTest.web().calls("savePartsInquiry").size();
        // A description of only spaces is refused locally with a snackbar, and no request is sent.
        submit(a, "  ");
        assertTrue(AppTest.await(() -> a.findViewById(R.id.snackbar_text) != null));
        assertEquals("Enter the Description", text(a, R.id.snackbar_text));
        assertEquals(sent, AppTest.web().calls("savePartsInquiry").size());
        // Without a database name the web service refuses the inquiry.
        DealershipApplication.getInstance().setDatabaseName("");
        // The refused inquiry still sends one request, returns to home and shows no alert.
        submit(a, "oil filter");
        assertTrue(AppTest.await(() -> home(a)));
        assertEquals(sent + 1, AppTest.web().calls("savePartsInquiry").size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Left before the answer: the answer only closes the progress dialog.
        parts(a, R.id.parts_inquiry);
        ((EditText) a.findViewById(R.id.descriptionedt)).setText("wiper blades");
        // A non-empty description is set first so the send is not blocked before leftBeforeAnswer
        // leaves.
        assertTrue(ServiceTest.leftBeforeAnswer(a, R.id.submitBtn));
        assertTrue(home(a));
    }

    @Test
    public void callAndOrderParts() {
        // Granted before launch, so call_parts dials at once rather than asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity a = start();
        parts(a, R.id.call_parts);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + dealer("mainPartsNum"), call.getDataString());
        parts(a, R.id.order_parts);
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, order.getAction());
        // Order parts opens a web view intent whose URL ends in the parts order path.
        assertTrue(order.getDataString().endsWith("/parts/order-parts/"));
    }
}
