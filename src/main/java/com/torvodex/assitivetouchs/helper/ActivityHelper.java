package com.torvodex.assitivetouchs.helper;

import android.app.Activity;

/**
 * The screen transitions used when a screen opens another and when it closes.
 */
public class ActivityHelper {

    /**
     * Called right after startActivity, so the new screen slides in.
     */
    public static void afterStartActivity(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /**
     * Called right after finish, so the closing screen slides out.
     */
    public static void closeWithAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
