/*
 * Adds nothing to AppCompatImageView; with only the inflation constructor it is built from layout
 * XML, not from a Context alone.
 */
package com.calnotro.haltermanstoyota.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon of the home grid.
 */
public class IconImageView extends AppCompatImageView {
    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
