/*
 * Runs the app's real launch path as one Robolectric test. server starts the local
 * DealerWebService first; launch then builds MainActivity from the launcher intent, waits for the
 * basicinfo table to fill, prints every visible text on screen and in a showing dialog, and draws
 * the window into a PNG.
 */
package com.calnotro.haltermanstoyota;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnotro.haltermanstoyota.database.DatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start (not one of the tests): MainActivity launched from the launcher intent with
 * DealershipApplication, as Android would, against the stand-in web service. Prints the texts on
 * screen and writes target/screen.png. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @BeforeClass
    public static void server() {
        // Run in @BeforeClass, as AppTest.web requires, so dealer.api.url points at the server
        // before the application's start-up request goes out.
        System.out.println("Stand-in web service at " + AppTest.web().url());
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start, post-create, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Waits up to 5 s for GetInfo to fill basicinfo; the result is not checked, so after a
        // timeout the screen is captured as it is.
        AppTest.await(() -> !DatabaseHelper.getAllDetails("basicinfo").isEmpty());
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen:");
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Sized to the laid-out decor view; NATIVE graphics mode makes draw put real pixels into
        // the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist; try-with-resources closes the file even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }
}
