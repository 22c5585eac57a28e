/*
 * Owns the single SQLite file dealership.db at schema version 1 and creates its five tables on
 * first open. getInstance keeps one helper per application context, and getAllDetails reads any
 * table through that shared instance as generic string maps.
 */
package com.calnotro.haltermanstoyota.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's one SQLite database: users, vehicles, push messages, the dealer's basic info and
 * collision reports.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set only by getInstance. getAllDetails depends on it, so it returns nothing until some
     * caller has asked for an instance.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "dealership.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Builds a new helper when the application context differs from the one the current helper
        // was made with; the same context keeps one helper.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, first_name TEXT, last_name TEXT, mobile TEXT, email TEXT, address TEXT, postal_code TEXT)");
        db.execSQL("CREATE TABLE vehicles (id INTEGER PRIMARY KEY AUTOINCREMENT, make TEXT, model TEXT, year TEXT, mileage TEXT, vin TEXT)");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, inventory_id INTEGER, type TEXT, title TEXT, details TEXT, created_at TEXT, updated_at TEXT)");
        // basicinfo has no id column, unlike the other tables.
        db.execSQL("CREATE TABLE basicinfo (dealerName TEXT, address TEXT, hours TEXT, appcontactphone TEXT, mainSalesNum TEXT, mainServiceNum TEXT, mainPartsNum TEXT, collisionNum TEXT)");
        db.execSQL("CREATE TABLE collision_reports (id INTEGER PRIMARY KEY AUTOINCREMENT, accidentDate TEXT, place TEXT, otherDriverName TEXT, otherDriverPhone TEXT, otherDriverInsurance TEXT, otherDriverPlate TEXT, description TEXT)");
    }

    /**
     * With no upgrade steps, raising the version number in the constructor leaves the existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every row of a table, each as column name to text value; empty when the database has not
     * been opened yet.
     */
    public static ArrayList<HashMap<String, String>> getAllDetails(String table) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        if (instance == null) {
            return rows;
        }
        // try-with-resources closes the cursor even when a read throws; null columns in query
        // returns every column.
        try (Cursor cursor = instance.getReadableDatabase().query(table, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString gives text for every column type, and null for a NULL value.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
