/*
 * Holds one private resultCode, with no getter, for Gson to fill.
 */
package com.calnotro.haltermanstoyota.model;

/**
 * Answer of the SaveOnlineBooking tracking call; its caller ignores it.
 */
public class ServiceOnlineBookingResponse {
    private int resultCode;
}
