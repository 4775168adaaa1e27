package com.torvodex.assitivetouchs.config;

import android.app.Activity;

import com.torvodex.assitivetouchs.EasyTouchApplication;

public class ConfigHelper {

    /**
     * Makes sure the first-run defaults exist before a settings screen reads them.
     */
    public static void initialize(Activity activity) {
        ((EasyTouchApplication) activity.getApplication()).initialize();
    }
}
