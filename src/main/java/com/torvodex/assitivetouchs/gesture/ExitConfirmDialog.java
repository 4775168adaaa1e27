package com.torvodex.assitivetouchs.gesture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.futuretech.assitivetouch.R;

/**
 * Asks whether to leave the main screen. The caller shows it; yes finishes the activity, no just
 * closes the dialog.
 */
public class ExitConfirmDialog extends AlertDialog {

    private Activity activity;

    /**
     * context must be the activity to finish. It is kept because getContext() returns the themed
     * wrapper, not the activity.
     */
    public ExitConfirmDialog(Context context, int theme) {
        super(context, theme);
        activity = (Activity) context;
        setTitle(R.string.dialog_exit_title);
        setMessage(context.getString(R.string.dialog_exit_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_yes), new YesListener());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_no), (DialogInterface.OnClickListener) null);
    }

    class YesListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }
}
