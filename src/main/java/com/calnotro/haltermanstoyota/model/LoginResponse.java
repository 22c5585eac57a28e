/*
 * Holds a first name and email set by the constructor; Gson stores them under these field names,
 * so a renamed field reads as null from JSON saved earlier.
 */
package com.calnotro.haltermanstoyota.model;

/**
 * One profile of the signed-in user, as the profile screen stores it.
 */
public class LoginResponse {
    private String personalProfileFirstName;
    private String personalProfileEmail;

    public LoginResponse(String personalProfileFirstName, String personalProfileEmail) {
        this.personalProfileFirstName = personalProfileFirstName;
        this.personalProfileEmail = personalProfileEmail;
    }

    public String getPersonalProfileFirstName() {
        return personalProfileFirstName;
    }

    public String getPersonalProfileEmail() {
        return personalProfileEmail;
    }
}
