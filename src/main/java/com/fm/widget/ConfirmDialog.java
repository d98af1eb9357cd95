/*
 * Wraps a confirmation AlertDialog built from the dialog_alert layout with cancel and OK buttons.
 * buildDialog must be called before show, since show uses the dialog field that buildDialog sets.
 * Cancel records a usage event. OK runs the listener the caller passes in. Both buttons are tinted
 * orange when the dialog appears.
 */
package com.fm.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;

import com.internet.radio.fm.podcast.R;
import com.evrelia.common.UsageRecorder;

public class ConfirmDialog {

    private AlertDialog dialog;
    private Activity activity;

    public ConfirmDialog(@NonNull Activity activity) {
        this.activity = activity;
    }

    public ConfirmDialog buildDialog(DialogInterface.OnClickListener positiveListener) {

        final Resources resources = activity.getResources();

        // Inflated with no parent, as AlertDialog provides the container through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);

        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(resources.getString(R.string.alert_dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the cancel choice as value "0" for this event path; the dialog
                        // then closes by default.
                        UsageRecorder.recordEventWithValue("/APP/FAVORITE_OPTION_DELETE", "0");
                    }
                })
                .setPositiveButton(resources.getString(R.string.alert_dialog_btn_ok), positiveListener)
                .create();

        // Button colors are set in onShow because the dialog's buttons are only set up once the
        // dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.primary_orange));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.primary_orange));
            }
        });

        // Returning this allows calls such as buildDialog(listener).show().
        return this;
    }

    public void show() {
        dialog.show();
    }
}
