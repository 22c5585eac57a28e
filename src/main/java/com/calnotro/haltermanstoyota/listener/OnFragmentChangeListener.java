/*
 * Declares a single callback, fragmentChange, through which an implementer receives the Fragment
 * to switch to.
 */
package com.calnotro.haltermanstoyota.listener;

import androidx.fragment.app.Fragment;

public interface OnFragmentChangeListener {
    void fragmentChange(Fragment fragment);
}
