/*
 * Wraps one dialog holding a ProgressBar; showProgress returns it so the caller can hand it back
 * to dismissProgress.
 */
package com.calnotro.haltermanstoyota.views;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A plain progress dialog for web-service calls: one dialog per Progress.
 */
public class Progress {
    private final Activity activity;
    private Dialog dialog;

    public Progress(Activity activity) {
        this.activity = activity;
    }

    public Dialog showProgress() {
        // Created on the first show and reused afterwards, so repeated shows display the same
        // dialog.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(new ProgressBar(activity));
        }
        dialog.show();
        return dialog;
    }

    public void dismissProgress(Dialog dialog) {
        // A null dialog or one already hidden is ignored, so a second dismiss does nothing; any
        // dialog passed in is dismissed, not only this one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
