/*
 * Tests the deals and quote screens from a home with a saved user and no vehicle. It covers
 * browsing stores, deal lists and one deal's details, a deal read that fails, and the quote
 * request with its vehicle and mileage checks. tap waits until a list's adapter has a row at the
 * given position before clicking, because rows arrive from the service after the screen is shown.
 * The shared home, text search, thank-you dialog and leave-before-answer steps come from
 * ServiceTest.
 */
package com.calnotro.haltermanstoyota.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.AppTest;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {
    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    /**
     * Package-private and static so it can be called without a test instance.
     */
    static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Fails the test if the adapter never reaches position + 1 rows. The click passes position as
     * both position and id, then lets the resulting fragment change run.
     */
    static void tap(MainActivity a, int list, int position) {
        ListView v = a.findViewById(list);
        assertTrue(AppTest.await(() -> v.getAdapter().getCount() > position));
        v.performItemClick(null, position, position);
        AppTest.await(() -> true);
    }

    @Test
    public void storesDealsDetailsAndFailingRead() {
        MainActivity a = ServiceTest.home(false);
        a.findViewById(R.id.deals_image).performClick();
        AppTest.await(() -> shown(a) instanceof DealFragment);
        // Store 1 opens a DealListFragment whose list must fill to exactly two deals. Deal 1 then
        // opens its details.
        tap(a, R.id.deal_store_list, 1);
        assertTrue(shown(a) instanceof DealListFragment);
        assertTrue(AppTest.await(() -> ((ListView) a.findViewById(R.id.deal_list)).getCount() == 2));
        tap(a, R.id.deal_list, 1);
        assertTrue(shown(a) instanceof DealInfoFragment);
        assertTrue(AppTest.await(() -> "Tire Rotation".equals(((TextView) a.findViewById(R.id.deal_title)).getText().toString())));
        assertEquals("$19.95", ((TextView) a.findViewById(R.id.deal_price)).getText().toString());

        // Reading deal id "999" ends in the failure toast rather than a details screen.
        a.dealItemClick("999");
        assertTrue(AppTest.await(() -> "Deals could not be loaded. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void quote() {
        MainActivity a = ServiceTest.home(false);
        a.findViewById(R.id.deals_image).performClick();
        AppTest.await(() -> shown(a) instanceof DealFragment);
        // Without a vehicle, the quote button shows an alert greeting the user by first name and
        // leaves DealFragment in place.
        a.findViewById(R.id.deal_quote).performClick();
        assertTrue(AppTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Hi Ann!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shown(a) instanceof DealFragment);

        AppTest.saveVehicle(RuntimeEnvironment.getApplication());
        // Two vehicles are now stored: the one from saveVehicle at spinner position 1 and this
        // inserted one at position 2.
        DatabaseManager.getInstance(a).insertVehicle(new DBVehicle("Toyota", "Corolla", "2015", "30000", "VIN789"));
        a.findViewById(R.id.deal_quote).performClick();
        assertTrue(AppTest.await(() -> shown(a) instanceof VechileQuoteFragment));
        int sent = AppTest.web().calls("SubmitQuoteRequest").size();
        // Nothing is selected yet, so the send is refused with the on-screen message.
        a.findViewById(R.id.chkBtn).performClick();
        assertTrue(AppTest.await(() -> ServiceTest.shows(a, "Please select a vehicle")));
        ((Spinner) a.findViewById(R.id.vechile_spinner)).setSelection(2);
        assertTrue(AppTest.await(() -> "30000".equals(((EditText) a.findViewById(R.id.milageEdit)).getText().toString())));
        ((EditText) a.findViewById(R.id.milageEdit)).setText("");
        a.findViewById(R.id.chkBtn).performClick();
        // Clearing the mileage blocks the send: the layout shows an error and the call count is
        // unchanged.
        assertNotNull(((TextInputLayout) a.findViewById(R.id.millageError)).getError());
        assertEquals(sent, AppTest.web().calls("SubmitQuoteRequest").size());

        ((EditText) a.findViewById(R.id.milageEdit)).setText("30000");
        a.findViewById(R.id.chkBtn).performClick();
        assertTrue(AppTest.await(() -> ServiceTest.thanks() != null));
        List<JsonObject> calls = AppTest.web().calls("SubmitQuoteRequest");
        JsonObject got = calls.get(calls.size() - 1);
        // The request carries the inserted vehicle's make, model, year and mileage, joined here as
        // "make model year mileage".
        assertEquals("Toyota Corolla 2015 30000", got.get("make").getAsString() + " " + got.get("model").getAsString()
                + " " + got.get("year").getAsString() + " " + got.get("mileage").getAsString());

        // Left before the answer: the answer only closes the progress dialog.
        ServiceTest.thanks().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The quote screen stays after the thank-you alert closes. A fresh selection and mileage
        // are filled so the next send passes the checks.
        AppTest.await(() -> true);
        ((Spinner) a.findViewById(R.id.vechile_spinner)).setSelection(1);
        ((EditText) a.findViewById(R.id.milageEdit)).setText("12000");
        assertTrue(ServiceTest.leftBeforeAnswer(a, R.id.chkBtn));
    }
}
