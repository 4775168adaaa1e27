package com.torvodex.assitivetouchs.gesture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvodex.assitivetouchs.activity.MainActivity;
import com.futuretech.assitivetouch.R;

/**
 * Asks whether to uninstall the app. It shows itself when created. Yes removes the device admin
 * first, since Android refuses to uninstall an active admin; no just closes the dialog.
 */
public class UninstallDialog extends AlertDialog {

    private MainActivity activity;

    /**
     * context must be MainActivity, whose removeDeviceAdmin() the yes button calls.
     */
    public UninstallDialog(Context context, int theme) {
        super(context, theme);
        activity = (MainActivity) context;
        setTitle(R.string.dialog_uninstall_title);
        setMessage(context.getString(R.string.dialog_uninstall_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_yes), new YesListener());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_no), (DialogInterface.OnClickListener) null);
        show();
    }

    class YesListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.removeDeviceAdmin();
        }
    }
}
