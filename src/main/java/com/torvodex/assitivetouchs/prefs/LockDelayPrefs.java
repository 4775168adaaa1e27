package com.torvodex.assitivetouchs.prefs;

import android.content.Context;

/**
 * Whether the lock action turns the screen off by shortening the screen-off timeout instead of
 * locking through device admin.
 */
public class LockDelayPrefs {

    private static final String KEY_LOCK_DELAY = "lock_delay";

    public static boolean isEnabled(Context context) {
        return PrefsHelper.getInstance(context).getBoolean(KEY_LOCK_DELAY, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsHelper.getInstance(context).putBoolean(KEY_LOCK_DELAY, enabled);
    }
}
