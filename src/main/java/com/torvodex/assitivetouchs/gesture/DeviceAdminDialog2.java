package com.torvodex.assitivetouchs.gesture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvodex.assitivetouchs.activity.MainActivity;
import com.futuretech.assitivetouch.R;

/**
 * Shown by MainActivity.removeDeviceAdmin() once the admin is removed: says the lock permission is
 * gone and the app can now be uninstalled. It shows itself when created; its button starts the
 * uninstall.
 */
public class DeviceAdminDialog2 extends AlertDialog {

    private MainActivity activity;

    /**
     * context must be MainActivity, whose uninstallApp() the button calls.
     */
    public DeviceAdminDialog2(Context context, int theme) {
        super(context, theme);
        activity = (MainActivity) context;
        setTitle(R.string.dialog_admin_removed_title);
        setMessage(context.getString(R.string.dialog_admin_removed_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_admin_removed_button), new UninstallListener());
        show();
    }

    class UninstallListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.uninstallApp();
        }
    }
}
