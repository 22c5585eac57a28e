/*
 * Adds nothing to AppCompatButton; its only constructor is the one layout inflation calls, so it
 * can be built from XML but not from a Context alone.
 */
package com.calnotro.haltermanstoyota.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The form screens' submit button.
 */
public class ButtonView extends AppCompatButton {
    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
