/*
 * A SalesStaffs subtype that only passes its name to the base constructor.
 */
package com.calnotro.haltermanstoyota.model;

import com.calnotro.haltermanstoyota.listener.SalesStaffs;

public class StaffDepartments extends SalesStaffs {
    public StaffDepartments(String name) {
        super(name);
    }
}
