/*
 * Immutable profile record: the constructor takes all seven values and only getters follow, so a
 * change means building a new DBUser. DatabaseManager reads and writes it column by column,
 * matching the user_id column to userId.
 */
package com.calnotro.haltermanstoyota.dao;

/**
 * A saved user profile; userId is the id the web service gave it.
 */
public class DBUser {
    /**
     * saveUser uses this value as its match key, so two objects with the same userId update the
     * same row.
     */
    private int userId;
    private String personal_profile_first_name, personal_profile_last_name, personal_profile_mobile,
            personal_profile_email, personal_profile_address, personal_profile_postal_code;

    /**
     * Parameters are stored in the order given, with no checks; null strings stay null.
     */
    public DBUser(int userId, String firstName, String lastName, String mobile, String email, String address, String postalCode) {
        this.userId = userId;
        personal_profile_first_name = firstName;
        personal_profile_last_name = lastName;
        personal_profile_mobile = mobile;
        personal_profile_email = email;
        personal_profile_address = address;
        personal_profile_postal_code = postalCode;
    }

    public int getUserId() {
        return userId;
    }

    public String getPersonal_profile_first_name() {
        return personal_profile_first_name;
    }

    public String getPersonal_profile_last_name() {
        return personal_profile_last_name;
    }

    public String getPersonal_profile_mobile() {
        return personal_profile_mobile;
    }

    public String getPersonal_profile_email() {
        return personal_profile_email;
    }

    public String getPersonal_profile_address() {
        return personal_profile_address;
    }

    public String getPersonal_profile_postal_code() {
        return personal_profile_postal_code;
    }
}
