/*
 * Lists locally stored collision reports as tappable rows and hands the chosen report's id, or
 * null for a new one, to the host activity. The list is read once per view creation, so coming
 * back here after a save shows the new report.
 */
package com.calnotro.haltermanstoyota.fragments.toolsfragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.haltermanstoyota.R;
import com.calnotro.haltermanstoyota.database.DatabaseHelper;

import java.util.HashMap;

/**
 * What to do after a collision, the saved reports and a button that starts a new one. Opening a
 * report goes to the host's collisionClick with the report's id.
 */
public class CollisionIfoFragment extends Fragment {
    public interface OnCollisionListener {
        void collisionClick(Long processId);
    }

    private OnCollisionListener mListener;
    private View rootView;

    public static CollisionIfoFragment createInstance() {
        return new CollisionIfoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time when the host lacks the interface,
        // rather than at the first tap.
        mListener = (OnCollisionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collision_info_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.collision_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null tells the host that no saved report is being opened.
                mListener.collisionClick(null);
            }
        });
        LinearLayout list = rootView.findViewById(R.id.collision_list);
        for (HashMap<String, String> row : DatabaseHelper.getAllDetails("collision_reports")) {
            // The id column must hold a decimal number, since Long.valueOf parses it; final so the
            // click listener can capture it.
            final Long processId = Long.valueOf(row.get("id"));
            String label = "#" + processId;
            // Example: id 7 with only otherDriverName filled gives "#7", two spaces and that name;
            // empty columns add nothing.
            for (String column : new String[]{"accidentDate", "otherDriverName"}) {
                if (!TextUtils.isEmpty(row.get(column))) {
                    label += "  " + row.get(column);
                }
            }
            TextView item = new TextView(getActivity());
            // setPadding takes pixels, so the spacing varies with screen density.
            item.setPadding(0, 24, 0, 24);
            item.setText(label);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.collisionClick(processId);
                }
            });
            list.addView(item);
        }
    }
}
