/*
 * The second SalesStaffs subtype; the two differ by type alone.
 */
package com.calnotro.haltermanstoyota.model;

import com.calnotro.haltermanstoyota.listener.SalesStaffs;

public class StaffNames extends SalesStaffs {
    public StaffNames(String name) {
        super(name);
    }
}
