/*
 * Gson fills the fields by name; a number missing from the answer stays 0 and a missing message
 * stays null.
 */
package com.calnotro.haltermanstoyota.model;

/**
 * The web service's answer to a form: resultCode 0 when done; userId for createOrUpdateProfile.
 */
public class ProfileResponse {
    private int resultCode;
    private int userId;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public int getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }
}
