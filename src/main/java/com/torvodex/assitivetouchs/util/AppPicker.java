package com.torvodex.assitivetouchs.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Launches the app the user picked from the grid.
 */
public class AppPicker {
    private Activity activity;

    public AppPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the package's launch activity; a package without one is left alone.
     */
    public void pickApp(String packageName) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        }
    }
}
