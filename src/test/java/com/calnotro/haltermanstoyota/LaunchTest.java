/*
 * Checks what happens when MainActivity starts under Robolectric against the AppTest.web()
 * service. It covers the home grid and the dealer data copied into the database and preferences,
 * the one-time disclosure and contact prompts and the geofencing job that follows them, the update
 * dialog on restart, the home links and call buttons, and back and home navigation. Most tests
 * call AppTest.pastFirstLaunch before launching, so home appears without prompts; the first-launch
 * test omits it on purpose. updateDialogOnRestart changes the service's version data and always
 * puts it back in a finally block, so a failed assertion cannot leak the change into later tests.
 */
package com.calnotro.haltermanstoyota;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calnotro.haltermanstoyota.database.DatabaseHelper;
import com.calnotro.haltermanstoyota.fragments.HomeFragment;
import com.calnotro.haltermanstoyota.geofencing.Geofencing_JobService;
import com.calnotro.haltermanstoyota.marketing.DealershipApplication;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Robolectric supplies a fresh application for each test. Its preferences, system services and
     * started activities are what the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once before any test so the service is ready before the first launch. The tests call
     * AppTest.web() again later to read its recorded calls and data.
     */
    @BeforeClass
    public static void server() {
        AppTest.web();
    }

    /**
     * True once the basicinfo table has at least one row. Tests poll it through AppTest.await
     * because the row arrives after launch, not during it.
     */
    private boolean dealerInfoStored() {
        return !DatabaseHelper.getAllDetails("basicinfo").isEmpty();
    }

    @Test
    public void launchShowsHomeGridAndStoresDealerInfo() {
        // Skips the first-launch prompts, so the container holds HomeFragment right away.
        AppTest.pastFirstLaunch(app);
        MainActivity a = AppTest.launch();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        // The toolbar is hidden on home. backPopsAScreenAndHidesTheToolbarOnHome checks that it
        // reappears on other screens.
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        assertTrue(AppTest.await(this::dealerInfoStored));
        // The first basicinfo row keeps the sales number from the service.
        // socialCallAndBrandLinksStartTheirIntents later expects the same number in the tel: URI.
        assertEquals("5550100101", DatabaseHelper.getAllDetails("basicinfo").get(0).get("mainSalesNum"));
        // These preference keys are filled from the same dealer reply as the basicinfo row. The
        // empty defaults make a missing write fail the assertion.
        assertEquals("https://facebook.example/dealer", SharedDataUtils.getPreferences(app, "FACEBOOK_URL", ""));
        assertEquals("5550100104", SharedDataUtils.getPreferences(app, "COLLISION_NO", ""));
    }

    @Test
    public void firstLaunchPromptsOnceAndCountsTheDownloadOnce() {
        // Counted before launching because earlier tests in the class may already have sent
        // saveDownloadCounts. The final check expects exactly one more than this.
        int counts = AppTest.web().calls("saveDownloadCounts").size();
        MainActivity a = AppTest.launch();
        Dialog disclosure = ShadowDialog.getLatestDialog();
        // Refusing the location disclosure still leads to a permission request with code 125. It
        // also stores SHOW_LOCATION_ALERT as 1.
        disclosure.findViewById(R.id.buttonno).performClick();
        assertEquals(125, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(1, SharedDataUtils.getPreferences(app, "SHOW_LOCATION_ALERT", 0));
        Dialog contact = ShadowDialog.getLatestDialog();
        // The contact prompt is a separate dialog that opens after the disclosure closes.
        assertNotSame(disclosure, contact);
        contact.findViewById(R.id.btn_dont_allow).performClick();
        // The -1 default shows that refusing actually wrote push_noti as 0 and did not just leave
        // the key unset.
        assertEquals(0, SharedDataUtils.getPreferences(app, "push_noti", -1));
        assertFalse(contact.isShowing());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The geofencing job is pending even though both prompts were refused.
        assertEquals(Geofencing_JobService.JOB_ID, jobs.getAllPendingJobs().get(0).getId());

        // Cleared so that a null latest dialog after the second launch proves neither prompt came
        // back.
        ShadowDialog.reset();
        AppTest.launch();
        assertNull(ShadowDialog.getLatestDialog());
        // await returns as soon as the count reaches counts + 1, so both launches together produce
        // one download count.
        assertTrue(AppTest.await(() -> AppTest.web().calls("saveDownloadCounts").size() == counts + 1));
    }

    /**
     * Sets the service's latestVersionName, then builds a new activity and waits until that value
     * is stored under latestappversionname and one more forceUpdateStatus call is recorded. It
     * then resets the dialogs and cycles the activity through pause, stop, restart, start and
     * resume. Only a dialog raised on that restart can be found afterwards, and the result is true
     * when it is an alert titled "Latest Update Available !".
     */
    private boolean updateDialogOnRestart(String latestVersion) {
        AppTest.web().data().getAsJsonObject("app").addProperty("latestVersionName", latestVersion);
        try {
            AppTest.pastFirstLaunch(app);
            int sent = AppTest.web().calls("forceUpdateStatus").size();
            // setup() runs create, start and resume, so the version fetch begins here.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(AppTest.await(() -> latestVersion.equals(SharedDataUtils.getPreferences(app, "latestappversionname", ""))));
            assertEquals(sent + 1, AppTest.web().calls("forceUpdateStatus").size());
            ShadowDialog.reset();
            controller.pause().stop().restart().start().resume();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && "Latest Update Available !".contentEquals(shadowOf(dialog).getTitle());
        } finally {
            AppTest.web().data().getAsJsonObject("app").addProperty("latestVersionName", "1.0");
        }
    }

    @Test
    public void forcedUpdateDialogOnlyForANewerVersion() {
        // "2.0.1" differs from "1.0", the value the same-version test shows raises no dialog, so
        // this one must.
        assertTrue(updateDialogOnRestart("2.0.1"));
    }

    @Test
    public void noForcedUpdateDialogForTheSameVersion() {
        assertFalse(updateDialogOnRestart("1.0"));
    }

    @Test
    public void socialCallAndBrandLinksStartTheirIntents() {
        AppTest.pastFirstLaunch(app);
        // A start whose dealer info arrives after home is built.
        assertTrue(AppTest.await(this::dealerInfoStored));
        // Empties basicinfo and clears the static HomeFragment.salesNo after the first fill. The
        // home launched next is therefore built with no dealer data; calling onCreate on the
        // application again then refills the table.
        DatabaseHelper.getInstance(app).getWritableDatabase().delete("basicinfo", null, null);
        HomeFragment.salesNo = null;
        MainActivity a = AppTest.launch();
        ((DealershipApplication) app).onCreate();
        assertTrue(AppTest.await(this::dealerInfoStored));

        // fb_fab is tapped after news_image. The activity it starts carries the FACEBOOK_URL value
        // stored from the service.
        a.findViewById(R.id.news_image).performClick();
        a.findViewById(R.id.fb_fab).performClick();
        assertEquals("https://facebook.example/dealer", shadowOf(app).getNextStartedActivity().getDataString());

        a.findViewById(R.id.img_callus).performClick();
        // Without CALL_PHONE, the sales row asks for permission with code 211. After the grant,
        // the same row starts ACTION_CALL to the sales number refilled above.
        ShadowDialog.getLatestDialog().findViewById(R.id.Sales_Call_Layout).performClick();
        assertEquals(211, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowDialog.getLatestDialog().findViewById(R.id.Sales_Call_Layout).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100101", call.getDataString());

        a.findViewById(R.id.toyota_image).performClick();
        assertEquals("https://www.dealer-toyota.example/toyota-incentives.htm", shadowOf(app).getNextStartedActivity().getDataString());
        a.findViewById(R.id.toyota_oem_image).performClick();
        assertEquals("market://details?id=com.toyota.oneapp", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void backPopsAScreenAndHidesTheToolbarOnHome() {
        AppTest.pastFirstLaunch(app);
        MainActivity a = AppTest.launch();
        a.findViewById(R.id.info_image).performClick();
        // The empty wait lets the fragment change finish before the toolbar is checked.
        AppTest.await(() -> true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
        // back pops one entry, returning to HomeFragment and hiding the toolbar again.
        a.findViewById(R.id.back).performClick();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        a.findViewById(R.id.info_image).performClick();
        // home also returns to HomeFragment from a screen opened by info_image.
        a.findViewById(R.id.home).performClick();
        AppTest.await(() -> true);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }
}
