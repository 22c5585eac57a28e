/*
 * Checks the make filter of InventorySearch. Under Robolectric, tapping the inventory tile in
 * MainActivity only records the intent. The test builds InventorySearch from that intent and waits
 * for the make spinner to fill. It then selects Mitsubishi and expects every listed row to name
 * that make.
 */
package com.calnotro.haltermanstoyota.inventory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnotro.haltermanstoyota.AppTest;
import com.calnotro.haltermanstoyota.MainActivity;
import com.calnotro.haltermanstoyota.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InventorySearchTest {
    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    @Test
    public void pickingAMakeListsOnlyItsVehicles() {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.pastFirstLaunch(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = AppTest.launch();
        a.findViewById(R.id.inventory_image).performClick();
        // Robolectric records started activities instead of running them, so the intent is taken
        // here and started by hand.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(InventorySearch.class.getName(), started.getComponent().getClassName());

        InventorySearch s = Robolectric.buildActivity(InventorySearch.class, started).setup().get();
        Spinner makes = s.findViewById(R.id.inventory_make_spinner);
        LinearLayout list = s.findViewById(R.id.inventory_list);
        // Two spinner entries, with Mitsubishi at position 1, which is selected next.
        assertTrue(AppTest.await(() -> makes.getCount() == 2));
        assertEquals("Mitsubishi", makes.getItemAtPosition(1));
        makes.setSelection(1);
        // Checking the first row's text as well keeps two unfiltered rows from passing before the
        // filtered answer arrives.
        assertTrue(AppTest.await(() -> list.getChildCount() == 2
                && ((TextView) list.getChildAt(0)).getText().toString().contains("Mitsubishi")));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((TextView) list.getChildAt(i)).getText().toString().contains("Mitsubishi"));
        }
    }
}
