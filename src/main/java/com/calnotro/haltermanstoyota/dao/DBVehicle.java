/*
 * Immutable vehicle record, built once through the constructor and read through getters.
 * DatabaseManager.insertVehicle writes each getter to its own column, and listVehicle rebuilds the
 * record from a row.
 */
package com.calnotro.haltermanstoyota.dao;

/**
 * A saved vehicle profile. Mileage is kept as a string of digits.
 */
public class DBVehicle {
    private String vehicle_profile_make, vehicle_profile_model, vehicle_profile_year, vehicle_profile_mileage, vehicle_profile_vin;

    /**
     * The argument order is make, model, year, mileage, vin, the same order in which listVehicle
     * reads the columns.
     */
    public DBVehicle(String make, String model, String year, String mileage, String vin) {
        vehicle_profile_make = make;
        vehicle_profile_model = model;
        vehicle_profile_year = year;
        vehicle_profile_mileage = mileage;
        vehicle_profile_vin = vin;
    }

    public String getVehicle_profile_make() {
        return vehicle_profile_make;
    }

    public String getVehicle_profile_model() {
        return vehicle_profile_model;
    }

    public String getVehicle_profile_year() {
        return vehicle_profile_year;
    }

    public String getVehicle_profile_mileage() {
        return vehicle_profile_mileage;
    }

    public String getVehicle_profile_vin() {
        return vehicle_profile_vin;
    }
}
