/*
 * Wraps the profile list that is written with Gson under Utils.USER_KEY and parsed back into the
 * same shape.
 */
package com.calnotro.haltermanstoyota.model;

import java.util.List;

/**
 * The signed-in user that Utils.getUser returns.
 */
public class HomeLogin {
    private List<LoginResponse> profile;

    public HomeLogin(List<LoginResponse> profile) {
        this.profile = profile;
    }

    public List<LoginResponse> getProfile() {
        return profile;
    }
}
