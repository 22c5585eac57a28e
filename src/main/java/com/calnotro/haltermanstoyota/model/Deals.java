/*
 * Six private string fields with getters but no setters or constructor, so only reflection-based
 * parsing such as Gson fills them, and a key absent from the answer leaves its field null.
 */
package com.calnotro.haltermanstoyota.model;

/**
 * A dealer's deal, as getDeals and getDealDetails answer it.
 */
public class Deals {
    private String dealId, storeId, title, description, price, endDate;

    public String getDealId() {
        return dealId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getEndDate() {
        return endDate;
    }
}
