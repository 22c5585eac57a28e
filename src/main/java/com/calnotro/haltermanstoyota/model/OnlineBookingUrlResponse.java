/*
 * A result code kept as a string and a booking URL, read through getters only.
 */
package com.calnotro.haltermanstoyota.model;

public class OnlineBookingUrlResponse {
    private String resultCode;
    private String onlineBookingUrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getOnlineBookingUrl() {
        return onlineBookingUrl;
    }
}
