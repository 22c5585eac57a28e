/*
 * Follows a collision report through MainActivity with a saved user, a saved vehicle and storage
 * permission, moving between the list screen CollisionIfoFragment and the form CollisionTabview.
 * It checks three things. Leaving an unsent report adds no row. A missing other driver's name sets
 * a field error without calling saveCollisionReport. A full report is sent with the vehicle's
 * model and the user id, comes back as the last row of the list and reopens with its values. The
 * helpers current and field read views from the fragment in frame_container, because the screens
 * swap there.
 */
package com.calnotro.haltermanstoyota.fragments.toolsfragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.AppTest;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollisionReportTest {
    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    private static Fragment current(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Looks only inside the current fragment's view, so it must be called while the form is the
     * fragment shown; otherwise the id resolves against another screen, or getView() is null.
     */
    private static EditText field(MainActivity a, int id) {
        return current(a).getView().findViewById(id);
    }

    @Test
    public void newReportIsSavedListedAndSent() {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.pastFirstLaunch(app);
        AppTest.saveUser(app);
        AppTest.saveVehicle(app);
        // Robolectric then reports this permission as granted to checkSelfPermission, so the flow
        // raises no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = AppTest.launch();
        a.findViewById(R.id.tools_image).performClick();
        assertTrue(AppTest.await(() -> current(a) instanceof CollisionIfoFragment));
        // Back from an unsent new report lists nothing.
        current(a).getView().findViewById(R.id.collision_new).performClick();
        assertTrue(AppTest.await(() -> current(a) instanceof CollisionTabview));
        a.findViewById(R.id.back).performClick();
        assertTrue(AppTest.await(() -> current(a) instanceof CollisionIfoFragment));
        // Zero rows shows that the abandoned report was never stored.
        assertEquals(0, ((LinearLayout) current(a).getView().findViewById(R.id.collision_list)).getChildCount());
        current(a).getView().findViewById(R.id.collision_new).performClick();
        assertTrue(AppTest.await(() -> current(a) instanceof CollisionTabview));

        // No other driver's name: field error, nothing sent.
        int sent = AppTest.web().calls("saveCollisionReport").size();
        field(a, R.id.collision_date).setText("05-04-2024");
        field(a, R.id.collision_place).setText("Main St");
        a.findViewById(R.id.collision_send).performClick();
        // The error is read at once because validation runs within the click; the unchanged count
        // then proves no request went out, as the service records even refused calls.
        assertNotNull(field(a, R.id.collision_other_name).getError());
        assertEquals(sent, AppTest.web().calls("saveCollisionReport").size());

        field(a, R.id.collision_other_name).setText("Bob Ray");
        field(a, R.id.collision_other_plate).setText("XYZ 123");
        a.findViewById(R.id.collision_send).performClick();
        assertTrue(AppTest.await(() -> current(a) instanceof CollisionIfoFragment));
        // Index sent is the first call after the baseline, that is, this submit.
        JsonObject got = AppTest.web().calls("saveCollisionReport").get(sent);
        assertEquals("Bob Ray", got.get("otherDriverName").getAsString());
        assertEquals("XYZ 123", got.get("otherDriverPlate").getAsString());
        // The model comes from the vehicle stored by AppTest.saveVehicle, not from any field typed
        // here.
        assertEquals("Camry", got.get("model").getAsString());
        assertEquals(101, got.get("userId").getAsInt());

        // Listed on the info screen; opening it shows the saved values.
        LinearLayout list = current(a).getView().findViewById(R.id.collision_list);
        // The new report is expected as the last row of the list.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertTrue(((TextView) row).getText().toString().contains("Bob Ray"));
        row.performClick();
        assertTrue(AppTest.await(() -> current(a) instanceof CollisionTabview));
        // Main St was typed before the failed send, so this also shows that the first attempt's
        // input was kept into the saved report.
        assertEquals("Main St", field(a, R.id.collision_place).getText().toString());
    }
}
