/*
 * Runs the referral form inside a Robolectric MainActivity against the DealerWebService returned
 * by AppTest.web(). openForm stores a past first launch and a saved user, launches, taps the
 * referral tile and waits for ReferralFormFragment. The helpers current, type and row read the
 * fragment in frame_container, fill fields and bind list rows. The first test matches the picker's
 * rows to the seed "staff" data after a trip through Home, then follows a picked name into the
 * form and into the saveReferral request. The second test shows that an empty first name stops the
 * request.
 */
package com.calnotro.haltermanstoyota.fragments.referralfragments;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.haltermanstoyota.AppTest;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.fragments.HomeFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 16: a referral with a sales rep from the picker. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    /**
     * Obtains the service before any test launches an activity. Its call lists can still hold
     * requests from earlier tests, which is why the tests read counts or the newest call rather
     * than the first.
     */
    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    private static MainActivity openForm() {
        AppTest.pastFirstLaunch(RuntimeEnvironment.getApplication());
        AppTest.saveUser(RuntimeEnvironment.getApplication());
        MainActivity a = AppTest.launch();
        a.findViewById(R.id.referral_image).performClick();
        // The fragment switch can land after performClick returns, so the check goes through
        // AppTest.await and its result is asserted.
        assertTrue(AppTest.await(() -> current(a) instanceof ReferralFormFragment));
        return a;
    }

    private static Fragment current(MainActivity a) {
        // Gives whichever fragment now occupies frame_container, or null while none has been
        // added; every screen check goes through it.
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void type(MainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * RecyclerView binds only rows near the visible window, and findViewHolderForAdapterPosition
     * gives null for the rest, so the row is scrolled to and awaited first. The await's result is
     * not checked: a row that never binds comes back as null and fails at the caller.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        AppTest.await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void referralWithPickedRep() {
        MainActivity a = openForm();
        type(a, R.id.referral_first_name, "Bob");
        type(a, R.id.referral_phone, "5550100200");
        a.findViewById(R.id.referral_sales_rep).performClick();
        // Waiting for a laid-out child as well as the fragment means the staff answer has arrived
        // and filled the adapter.
        assertTrue(AppTest.await(() -> current(a) instanceof SelectSalesRepFragment
                && ((RecyclerView) a.findViewById(R.id.sales_rep_list)).getChildCount() > 0));
        // Home, then back to the picker: each department is listed once.
        a.findViewById(R.id.home).performClick();
        assertTrue(AppTest.await(() -> current(a) instanceof HomeFragment));
        // Back from Home returns to the picker only because the picker stayed on the back stack
        // under Home.
        a.onBackPressed();
        assertTrue(AppTest.await(() -> current(a) instanceof SelectSalesRepFragment));
        RecyclerView list = a.findViewById(R.id.sales_rep_list);
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        JsonObject staff = AppTest.web().data().getAsJsonObject("staff");
        // Pairs each heading as shown with its array key in the seed staff object; this order is
        // the order the list must show.
        String[][] sections = {{"Sales", "sales"}, {"Management", "management"}, {"Service", "service"}, {"Parts", "parts"}};
        for (String[] s : sections) {
            // Headings get a "# " prefix so a heading and a name with the same text stay distinct;
            // the loop below adds the same prefix to rows of view type 0.
            expected.add("# " + s[0]);
            for (JsonElement name : staff.getAsJsonArray(s[1])) {
                expected.add(name.getAsString());
            }
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = row(list, i);
            // View type 0 marks a heading row, and each row's itemView is itself the TextView.
            shown.add((row.getItemViewType() == 0 ? "# " : "") + ((TextView) row.itemView).getText());
        }
        assertEquals(expected, shown);
        // Since the two lists were just shown equal, a name's index in expected is also its
        // adapter position.
        int pick = expected.indexOf("Erin Manager");
        row(list, pick).itemView.performClick();
        assertTrue(AppTest.await(() -> current(a) instanceof ReferralFormFragment));
        assertEquals("Erin Manager", ((TextView) a.findViewById(R.id.referral_sales_rep)).getText().toString());
        assertEquals("Bob", ((EditText) a.findViewById(R.id.referral_first_name)).getText().toString());
        a.findViewById(R.id.referral_submit).performClick();
        // Waiting for the dialog gives the submit time to reach the service before its calls are
        // read.
        assertTrue(AppTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        List<JsonObject> calls = AppTest.web().calls("saveReferral");
        // The newest call is the one this submit sent; earlier tests may have left others.
        JsonObject sent = calls.get(calls.size() - 1);
        assertEquals("Erin Manager", sent.get("salesRep").getAsString());
        assertEquals("5550100200", sent.get("phoneNumber").getAsString());
        // 101 is the user id the saved user is expected to carry into the request.
        assertEquals(101, sent.get("userId").getAsInt());
        // Confirming the dialog must take the app off the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTest.await(() -> !(current(a) instanceof ReferralFormFragment)));
    }

    @Test
    public void emptyFirstNameShowsError() {
        MainActivity a = openForm();
        type(a, R.id.referral_phone, "5550100200");
        // Baseline count taken before the click, since the service keeps earlier calls.
        int sent = AppTest.web().calls("saveReferral").size();
        a.findViewById(R.id.referral_submit).performClick();
        AppTest.await(() -> true);
        assertNotNull(((TextInputLayout) a.findViewById(R.id.referral_first_name_layout)).getError());
        // The service records every parsed request, even one it refuses for a missing field, so an
        // unchanged count shows the app never sent one.
        assertEquals(sent, AppTest.web().calls("saveReferral").size());
    }
}
