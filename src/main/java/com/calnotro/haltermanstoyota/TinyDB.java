/*
 * Stores integer and string lists as Gson JSON strings under a key in the default shared
 * preferences, and reads them back with a TypeToken so the element type is kept. Writes use apply,
 * so they are queued rather than written at once.
 */
package com.calnotro.haltermanstoyota;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists kept in the default shared preferences, as JSON arrays.
 */
public class TinyDB {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        // Each put replaces the whole stored list for that key.
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }

    public ArrayList<Integer> getListInt(String key) {
        // A key never written reads as "[]", which gives an empty list rather than null.
        ArrayList<Integer> list = gson.fromJson(preferences.getString(key, "[]"), new TypeToken<ArrayList<Integer>>() {}.getType());
        return list;
    }

    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = gson.fromJson(preferences.getString(key, "[]"), new TypeToken<ArrayList<String>>() {}.getType());
        return list;
    }
}
