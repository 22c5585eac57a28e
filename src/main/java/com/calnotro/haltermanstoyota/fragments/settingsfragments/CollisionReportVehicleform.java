package com.calnotro.haltermanstoyota.fragments.settingsfragments;

/**
 * The vehicle form as reached from the collision report; it is the same form.
 */
public class CollisionReportVehicleform extends VehicleFormFragment {
}
