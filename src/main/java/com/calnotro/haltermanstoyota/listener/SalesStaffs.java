/*
 * Base class for both kinds of picker row; the protected constructor fixes the name, which is only
 * read afterwards.
 */
package com.calnotro.haltermanstoyota.listener;

/**
 * A row of the staff picker: a department header or a staff name.
 */
public abstract class SalesStaffs {
    private final String name;

    protected SalesStaffs(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
