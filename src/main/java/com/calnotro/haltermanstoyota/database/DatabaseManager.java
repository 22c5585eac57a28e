/*
 * Maps the dao records onto the users, vehicles, messages and collision_reports tables of
 * DatabaseHelper. getInstance ties one manager to the current helper and builds a new one whenever
 * the helper changes, so the two singletons stay in step. Reads use cursors closed by
 * try-with-resources and return rows ordered by id. Writes use ContentValues whose column names
 * must match DatabaseHelper.onCreate.
 */
package com.calnotro.haltermanstoyota.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotro.haltermanstoyota.dao.DBMessage;
import com.calnotro.haltermanstoyota.dao.DBUser;
import com.calnotro.haltermanstoyota.dao.DBVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' only way to the database.
 */
public class DatabaseManager implements IDatabaseManager, IDatabaseMyMessage {
    private static DatabaseManager instance;
    private final DatabaseHelper helper;

    private DatabaseManager(DatabaseHelper helper) {
        this.helper = helper;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // Helpers are compared by identity, so a helper newly built by DatabaseHelper.getInstance
        // also yields a new manager.
        if (instance == null || instance.helper != helper) {
            instance = new DatabaseManager(helper);
        }
        return instance;
    }

    /**
     * Shared users query: where and args go straight to SQLiteDatabase.query, where a null where
     * means every row. Ordering by the local id puts the oldest saved row first.
     */
    private List<DBUser> users(String where, String... args) {
        List<DBUser> users = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("users", null, where, args, null, null, "id")) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws if a column name here no longer matches the table
                // definition.
                users.add(new DBUser(c.getInt(c.getColumnIndexOrThrow("user_id")), c.getString(c.getColumnIndexOrThrow("first_name")),
                        c.getString(c.getColumnIndexOrThrow("last_name")), c.getString(c.getColumnIndexOrThrow("mobile")),
                        c.getString(c.getColumnIndexOrThrow("email")), c.getString(c.getColumnIndexOrThrow("address")),
                        c.getString(c.getColumnIndexOrThrow("postal_code"))));
            }
        }
        return users;
    }

    @Override
    public List<DBVehicle> listVehicle() {
        List<DBVehicle> vehicles = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("vehicles", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                vehicles.add(new DBVehicle(c.getString(c.getColumnIndexOrThrow("make")), c.getString(c.getColumnIndexOrThrow("model")),
                        c.getString(c.getColumnIndexOrThrow("year")), c.getString(c.getColumnIndexOrThrow("mileage")),
                        c.getString(c.getColumnIndexOrThrow("vin"))));
            }
        }
        return vehicles;
    }

    @Override
    public List<DBUser> listUsers() {
        return users(null);
    }

    @Override
    public DBUser getByUserId(int userId) {
        List<DBUser> users = getByUserListId(userId);
        // When several rows share a user_id, the one with the lowest local id is returned; when
        // none match, the result is null.
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public List<DBUser> getByUserListId(int userId) {
        // The id is bound as a string, e.g. 42 becomes "42", and SQLite compares it numerically
        // against the INTEGER column.
        return users("user_id = ?", String.valueOf(userId));
    }

    /**
     * Updates the user with the same web-service id, or adds it when there is none.
     */
    public void saveUser(DBUser user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("first_name", user.getPersonal_profile_first_name());
        values.put("last_name", user.getPersonal_profile_last_name());
        values.put("mobile", user.getPersonal_profile_mobile());
        values.put("email", user.getPersonal_profile_email());
        values.put("address", user.getPersonal_profile_address());
        values.put("postal_code", user.getPersonal_profile_postal_code());
        SQLiteDatabase db = helper.getWritableDatabase();
        // update returns the number of rows changed. 0 means no row had this user_id, so the
        // values are inserted as a new row; if several rows share the id, all of them are updated.
        if (db.update("users", values, "user_id = ?", new String[]{String.valueOf(user.getUserId())}) == 0) {
            db.insert("users", null, values);
        }
    }

    public void insertVehicle(DBVehicle vehicle) {
        ContentValues values = new ContentValues();
        values.put("make", vehicle.getVehicle_profile_make());
        values.put("model", vehicle.getVehicle_profile_model());
        values.put("year", vehicle.getVehicle_profile_year());
        values.put("mileage", vehicle.getVehicle_profile_mileage());
        values.put("vin", vehicle.getVehicle_profile_vin());
        // Always inserts, so saving the same vehicle twice gives two rows.
        helper.getWritableDatabase().insert("vehicles", null, values);
    }

    @Override
    public void insertMessage(DBMessage message) {
        ContentValues values = new ContentValues();
        values.put("inventory_id", message.getInventoryId());
        values.put("type", message.getType());
        values.put("title", message.getTitle());
        values.put("details", message.getDetails());
        // String.valueOf turns a null timestamp into the text "null" rather than an SQL NULL.
        values.put("created_at", String.valueOf(message.getCreatedAt()));
        values.put("updated_at", String.valueOf(message.getUpdatedAt()));
        helper.getWritableDatabase().insert("messages", null, values);
    }

    /**
     * Saves a collision report: a new row when processId is null, else that row. Returns its id.
     */
    public long saveCollisionReport(Long processId, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (processId == null) {
            // The nullColumnHack "description" lets an empty ContentValues still insert a row;
            // insert returns -1 on failure, and that is returned as the id.
            return db.insert("collision_reports", "description", values);
        }
        db.update("collision_reports", values, "id = ?", new String[]{String.valueOf(processId)});
        // Returns the given id even when no row matched and nothing was updated.
        return processId;
    }
}
