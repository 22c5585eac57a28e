/*
 * Inflates tools_fragment and adds no behaviour of its own.
 */
package com.calnotro.haltermanstoyota.fragments.toolsfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;

/**
 * The tools screen: only a title (nothing in the app opens it).
 */
public class ToolsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.tools_fragment, container, false);
    }
}
