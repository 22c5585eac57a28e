/*
 * Static helpers shared by the Robolectric tests. web starts one DealerWebService per JVM and
 * keeps it. await pumps the paused main looper while polling, since Volley answers reach their
 * listeners through main-looper tasks. The user and preference helpers write the same keys and
 * JSON shapes the app reads, so screens behave as for a returning user.
 */
package com.calnotro.haltermanstoyota;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calnotro.haltermanstoyota.backend.DealerWebService;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.dao.DBVehicle;
import com.calnotro.haltermanstoyota.database.DatabaseManager;
import com.calnotro.haltermanstoyota.model.HomeLogin;
import com.calnotro.haltermanstoyota.model.LoginResponse;
import com.calnotro.haltermanstoyota.utils.SharedDataUtils;
import com.calnotro.haltermanstoyota.utils.Utils;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: the stand-in web service, waiting for its answers, and a user who is past the
 * first-launch prompts.
 */
public final class AppTest {
    /**
     * Static, so one server serves every test class run in the same JVM.
     */
    private static DealerWebService web;

    /**
     * The stand-in web service, started once and pointed to by dealer.api.url. Call it from
     * a @BeforeClass method, so the application's start-up request reaches it.
     */
    public static DealerWebService web() {
        if (web == null) {
            web = DealerWebService.startAndPoint();
        }
        return web;
    }

    /**
     * Runs the main looper until the condition holds; false after 5 s.
     */
    public static boolean await(BooleanSupplier condition) {
        // The deadline is 5000 ms from now; with 20 ms sleeps, that allows at most about 250
        // passes.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, where Volley delivers answers, so their
            // listeners have run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The short sleep gives background network threads time to progress before the
                // next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Marks the first-launch prompts and the download count as done.
     */
    public static void pastFirstLaunch(Context context) {
        // Values saved with the types the app reads them with; a different type would throw on
        // reading.
        SharedDataUtils.savePreferences(context, "SHOW_LOCATION_ALERT", 1);
        SharedDataUtils.savePreferences(context, "Initial Login Screen", 1);
        SharedDataUtils.savePreferences(context, "flagvalue", true);
    }

    /**
     * A saved user with web-service id 101, as the profile screen leaves it.
     */
    public static void saveUser(Context context) {
        // Id 101 is also saved as user_id below, the pair the profile screen reads together.
        DatabaseManager.getInstance(context).saveUser(new DBUser(101, "Ann", "Lee", "5550100999", "ann@example.com", "1 Main St", "12345"));
        SharedDataUtils.savePreferences(context, "user_id", 101);
        SharedDataUtils.savePreferences(context, "user_fname", "Ann");
        SharedDataUtils.savePreferences(context, "email", "ann@example.com");
        // The JSON shape matches what UserProfileActivity.saveUser writes, so Utils.getUser
        // returns one profile with this first name and email.
        SharedDataUtils.savePreferences(context, Utils.USER_KEY, new Gson().toJson(
                new HomeLogin(Collections.singletonList(new LoginResponse("Ann", "ann@example.com")))));
    }

    public static void saveVehicle(Context context) {
        DatabaseManager.getInstance(context).insertVehicle(new DBVehicle("Toyota", "Camry", "2020", "12000", "VIN123"));
    }

    /**
     * MainActivity started from the launcher and resumed, with the home grid on screen.
     */
    public static MainActivity launch() {
        // setup runs create through resume; the idle that follows runs whatever those steps posted
        // to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
