package com.torvodex.assitivetouchs.gesture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvodex.assitivetouchs.activity.MainActivity;
import com.futuretech.assitivetouch.R;

/**
 * Shown when the user came back from the overlay settings without granting the permission. It
 * explains why the permission is needed and shows itself when created; its button opens the
 * settings again, the other closes the dialog.
 */
public class OverlayPermissionDialog extends AlertDialog {

    private MainActivity activity;

    /**
     * context must be MainActivity, whose requestOverlayPermission() the button calls.
     */
    public OverlayPermissionDialog(Context context, int theme) {
        super(context, theme);
        activity = (MainActivity) context;
        setTitle(R.string.dialog_overlay_title);
        setMessage(context.getString(R.string.dialog_overlay_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_overlay_button), new SettingsListener());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
        show();
    }

    class SettingsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.requestOverlayPermission();
        }
    }
}
