/*
 * Mutable bean with no logic of its own; it is filled by setters, and
 * DatabaseManager.insertMessage copies it column by column.
 */
package com.calnotro.haltermanstoyota.dao;

import java.sql.Timestamp;

/**
 * A received push message, as stored in the messages table.
 */
public class DBMessage {
    /**
     * Copied to the inventory_id column; it stays 0 when never set.
     */
    private int inventoryId;
    private String type, details, title;
    /**
     * insertMessage saves these through String.valueOf: a set value is stored in
     * Timestamp.toString's yyyy-mm-dd hh:mm:ss.fffffffff form, and a null one as the text "null".
     */
    private Timestamp createdAt, updatedAt;

    public int getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(int inventoryId) {
        this.inventoryId = inventoryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Timestamp getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }

    public Timestamp getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Timestamp updatedAt) {
        this.updatedAt = updatedAt;
    }
}
