/*
 * Uses the same row layout for the closed spinner and its drop-down list, so both show each string
 * alike.
 */
package com.calnotro.haltermanstoyota.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over plain strings; layoutRes is a TextView row.
 */
public class CommonAdapter extends ArrayAdapter<String> {
    public CommonAdapter(Activity activity, int layoutRes, List<String> items) {
        super(activity, layoutRes, items);
        setDropDownViewResource(layoutRes);
    }
}
