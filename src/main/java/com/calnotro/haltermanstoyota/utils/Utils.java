/*
 * Two small helpers: one darkens a colour, the other reads back the user JSON that the profile
 * screen saves.
 */
package com.calnotro.haltermanstoyota.utils;

import android.content.Context;
import android.graphics.Color;

import com.calnotro.haltermanstoyota.model.HomeLogin;
import com.google.gson.Gson;

public class Utils {
    /**
     * Preference key under which the profile screen stores the signed-in user as JSON.
     */
    public static final String USER_KEY = "home_login";

    /**
     * The colour with its red, green and blue scaled by factor; alpha is kept.
     */
    public static int darker(int color, float factor) {
        // Each channel is truncated to an int: with factor 0.8 a red of 255 gives 204, and a
        // factor of 1 returns the colour unchanged.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }

    /**
     * The stored user, or null when no profile has been saved.
     */
    public static HomeLogin getUser(Context context) {
        // Gson maps the saved JSON onto HomeLogin by field name, so it depends on the shape
        // UserProfileActivity.saveUser writes.
        return new Gson().fromJson(SharedDataUtils.getPreferences(context, USER_KEY, ""), HomeLogin.class);
    }
}
