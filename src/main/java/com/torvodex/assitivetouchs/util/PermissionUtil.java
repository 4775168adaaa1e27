package com.torvodex.assitivetouchs.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The write-system-settings permission, which lock delay needs to change the screen-off timeout.
 */
public class PermissionUtil {

    /**
     * Below API 23 the permission is granted at install time.
     */
    @SuppressLint("NewApi")
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    /**
     * Opens the system screen where the user grants this package the permission.
     */
    public static void requestPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Lock delay works by writing the screen-off timeout, so it is offered only with the
     * permission to write it.
     */
    public static boolean isLockDelaySupported(Context context) {
        return hasPermission(context);
    }
}
