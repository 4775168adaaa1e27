package com.torvodex.assitivetouchs;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.torvodex.assitivetouchs.activity.MainActivity;
import com.torvodex.assitivetouchs.data.ActionRegistry;
import com.torvodex.assitivetouchs.model.AppInfo;
import com.torvodex.assitivetouchs.prefs.PrefsHelper;
import com.futuretech.assitivetouch.R;

import java.util.ArrayList;

/**
 * The settings of the floating button and its panel, stored through PrefsHelper. Int settings
 * read -1 until they are saved.
 */
public class EasyTouchApplication extends Application {

    public static final int PANEL_SLOT_COUNT = 6;

    private static final int[] backgroundColors = {0xCC212121, 0xCC0D47A1, 0xCC1B5E20, 0xCCB71C1C, 0xCC4A148C, 0xCCE65100};
    private static final int[] themeIcons = {R.drawable.touch_theme_0, R.drawable.touch_theme_1, R.drawable.touch_theme_2,
            R.drawable.touch_theme_3, R.drawable.touch_theme_4, R.drawable.touch_theme_5};
    private static final int[] defaultPanelActions = {ActionRegistry.ACTION_HOME, ActionRegistry.ACTION_LOCK_SCREEN,
            ActionRegistry.ACTION_FLASHLIGHT, ActionRegistry.ACTION_ALL_APPS, ActionRegistry.ACTION_NONE, ActionRegistry.ACTION_NONE};

    public int getIntPref(String key) {
        return PrefsHelper.getInstance(this).getInt(key, -1);
    }

    public void putIntPref(String key, int value) {
        PrefsHelper.getInstance(this).putInt(key, value);
    }

    public int getSpeed() {
        return getIntPref("speed");
    }

    public void setSpeed(int speed) {
        putIntPref("speed", speed);
    }

    public int getSize() {
        return getIntPref("size");
    }

    public void setSize(int size) {
        putIntPref("size", size);
    }

    public int getAlpha() {
        return getIntPref("alpha");
    }

    public void setAlpha(int alpha) {
        putIntPref("alpha", alpha);
    }

    public int[] getBackgroundColors() {
        return backgroundColors;
    }

    /**
     * The panel's colour; the palette's first until one is chosen.
     */
    public int getBackgroundColor() {
        return PrefsHelper.getInstance(this).getInt("background_color", backgroundColors[0]);
    }

    public void setBackgroundColor(int color) {
        putIntPref("background_color", color);
    }

    /**
     * The floating button's icons, one a theme.
     */
    public int[] getThemeIcons() {
        return themeIcons;
    }

    public int getThemeIndex() {
        return PrefsHelper.getInstance(this).getInt("theme_index", 0);
    }

    public void setThemeIndex(int themeIndex) {
        putIntPref("theme_index", themeIndex);
    }

    /**
     * The action id of a panel slot; an app put in the slot takes its place.
     */
    public int getPanelAction(int pos) {
        return getIntPref("panel_slot_" + pos);
    }

    public String getPanelApp(int pos) {
        return PrefsHelper.getInstance(this).getString("panel_app_" + pos, null);
    }

    public void setPanelApp(int pos, String packageName) {
        PrefsHelper.getInstance(this).putString("panel_app_" + pos, packageName);
    }

    /**
     * The panel's slots in order: an app slot with the app's icon and label, any other with its
     * action's name and no icon. An app that is no longer installed shows the slot's action.
     */
    public ArrayList<AppInfo> getPanelItems() {
        ArrayList<AppInfo> items = new ArrayList<AppInfo>();
        PackageManager pm = getPackageManager();
        for (int pos = 0; pos < PANEL_SLOT_COUNT; pos++) {
            AppInfo item = new AppInfo();
            ApplicationInfo info = findApp(getPanelApp(pos));
            if (info != null) {
                item.setLabel(pm.getApplicationLabel(info).toString());
                item.setIcon(pm.getApplicationIcon(info));
                item.setPackageName(info.packageName);
            } else {
                item.setLabel(ActionRegistry.getActionMap().get(getPanelAction(pos)).getName());
            }
            items.add(item);
        }
        return items;
    }

    /**
     * The installed app of that package, or null when there is none.
     */
    private ApplicationInfo findApp(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Stores the first-run defaults that are not stored yet, so every gesture and slot holds a
     * valid action id, and sets the typefaces every screen applies.
     */
    public void initialize() {
        putDefault("one_click", ActionRegistry.ACTION_OPEN_PANEL);
        putDefault("double_click", ActionRegistry.ACTION_HOME);
        putDefault("long_press", ActionRegistry.ACTION_LOCK_SCREEN);
        for (int pos = 0; pos < PANEL_SLOT_COUNT; pos++) {
            putDefault("panel_slot_" + pos, defaultPanelActions[pos]);
        }
        MainActivity.regularFont = Typeface.DEFAULT;
        MainActivity.boldFont = Typeface.DEFAULT_BOLD;
    }

    private void putDefault(String key, int value) {
        if (getIntPref(key) == -1) {
            putIntPref(key, value);
        }
    }
}
