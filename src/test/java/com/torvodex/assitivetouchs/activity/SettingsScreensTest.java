/*
 * Robolectric tests that open each settings screen, change its controls and check that the choice
 * is stored, shown again by a fresh instance of the screen, and followed by a service start
 * carrying the START action. openFromMain reaches a screen the way a user does, by clicking its
 * row on MainActivity and building the activity from the intent that click started. installApp and
 * openAllApps prepare the app picker: a fake launchable package, then a grid whose background load
 * is run by hand. Every test reads results from the shadow of the shared application, which queues
 * the activities and services started so far.
 */
package com.torvodex.assitivetouchs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.futuretech.assitivetouch.R;
import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.data.ActionRegistry;
import com.torvodex.assitivetouchs.gesture.GestureDialog;
import com.torvodex.assitivetouchs.model.AppInfo;
import com.torvodex.assitivetouchs.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens, each opened from its row on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Action of every intent the screens send to start the service; the tests compare getAction
     * against it.
     */
    static final String START = "com.truiton.foregroundservice.action.startforeground";

    /**
     * Shared application whose shadow queues started activities and services, and which holds the
     * stored preferences the tests read back.
     */
    EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();

    /**
     * Opens the main screen, taps a row and opens the screen it started; both show the native ad.
     */
    <T extends Activity> T openFromMain(int row, Class<T> screen) {
        // Makes Settings.canDrawOverlays report true for the MainActivity built next.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(row).performClick();
        Intent intent;
        // Clicking a row may also start other intents, so the queue is drained until one names the
        // expected screen; if none does, the next read returns null and getComponent throws,
        // failing the test.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName()));
        // Drops services started while opening, so later getNextStartedService reads see only
        // those the screen itself starts.
        shadowOf(app).clearStartedServices();
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // Both the main screen and the opened screen must hold exactly one view in their native ad
        // container.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) opened.findViewById(R.id.native_ad_container)).getChildCount());
        return opened;
    }

    /**
     * Installs an app with a launcher activity, as the all-apps grid lists it.
     */
    void installApp(String packageName, String label) {
        // Package record gives the app its label; the ResolveInfo below makes it launchable.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = packageInfo.applicationInfo;
        resolveInfo.nonLocalizedLabel = label;
        // Registered under the plain launcher query, which lists all apps for the grid.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
        // Also registered under the same query restricted by setPackage, so a lookup for this one
        // package's launch activity finds it too.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), resolveInfo);
    }

    /**
     * Opens AllAppActivity with the intent given and waits for its grid to load.
     */
    AllAppActivity openAllApps(Intent intent) {
        // A paused executor holds the AsyncTask's background work until runAll, so loading happens
        // at a known point in the test.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        AllAppActivity allApps = Robolectric.buildActivity(AllAppActivity.class, intent).setup().get();
        // runAll runs only the background step; the result is delivered through the main looper,
        // hence the empty grid asserted below and the idle after it.
        background.runAll();
        // The grid's list changes on the UI thread alone, so the loaded apps are not in it yet.
        assertEquals(0, ((GridView) allApps.findViewById(R.id.app_app_gv_icon)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        return allApps;
    }

    /**
     * setProgress alone does not call onStopTrackingTouch, so the listener is called directly to
     * act like the end of a real drag.
     */
    static void drag(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void displaySettingsAreStoredRestoredAndRestartTheService() {
        DisplaySettingActivity display = openFromMain(R.id.main_floating_icon_setting_display_container, DisplaySettingActivity.class);
        // Defaults before any change: the 10x speed option, size 50 and alpha 35.
        assertTrue(((RadioButton) display.findViewById(R.id.display_setting_anim_10x)).isChecked());
        assertEquals(50, ((SeekBar) display.findViewById(R.id.display_setting_seekbar_size)).getProgress());
        assertEquals(35, ((SeekBar) display.findViewById(R.id.display_setting_seekbar_alpha)).getProgress());
        // Clears services started during setup so each check below matches the change just made.
        shadowOf(app).clearStartedServices();

        // Each of the three changes must start the service once with START.
        display.findViewById(R.id.display_setting_anim_20x_container).performClick();
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
        drag((SeekBar) display.findViewById(R.id.display_setting_seekbar_size), 80);
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
        drag((SeekBar) display.findViewById(R.id.display_setting_seekbar_alpha), 10);
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());

        // A fresh instance reads only stored values, so matching controls prove the choices were
        // saved.
        DisplaySettingActivity reopened = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.display_setting_anim_20x)).isChecked());
        assertEquals(reopened.getString(R.string.str_anim_speed_quick),
                ((TextView) reopened.findViewById(R.id.display_setting_layout_tv_anim_second)).getText().toString());
        assertEquals(80, ((SeekBar) reopened.findViewById(R.id.display_setting_seekbar_size)).getProgress());
        assertEquals(10, ((SeekBar) reopened.findViewById(R.id.display_setting_seekbar_alpha)).getProgress());
        // Choosing the 20x option stores speed 3; the service test shows speed 3 gives a 200 ms
        // slide instead of 400 ms.
        assertEquals(3, app.getSpeed());
    }

    @Test
    public void gestureChoiceIsStoredAndShownAfterReopening() {
        GestureSettingActivity gestures = openFromMain(R.id.main_floating_icon_setting_gesture_container, GestureSettingActivity.class);
        // Default single-tap action label before any change.
        assertEquals("Open panel", ((TextView) gestures.findViewById(R.id.gesture_click_tv_second)).getText().toString());
        gestures.findViewById(R.id.gesture_long_click_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The long-press row opens a GestureDialog listing one row per action in ActionRegistry.
        assertTrue(dialog instanceof GestureDialog && dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        assertEquals(ActionRegistry.getActionList().size(), list.getAdapter().getCount());
        // Row 4 is picked; the assertions below tie it to ACTION_FLASHLIGHT, stored under
        // "long_press", with the dialog closed and the service restarted.
        list.performItemClick(null, 4, 4);
        assertFalse(dialog.isShowing());
        assertEquals(ActionRegistry.ACTION_FLASHLIGHT, app.getIntPref("long_press"));
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());

        GestureSettingActivity reopened = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        assertEquals("Flashlight", ((TextView) reopened.findViewById(R.id.gesture_long_click_tv_second)).getText().toString());
    }

    /**
     * A fixed 360x640 dp screen gives the pager and grid a real size, so the layout checks and the
     * touch below have coordinates to use.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void panelSlotTapPicksAnAppThatTheServicePutsInThatSlot() {
        installApp("com.example.notes", "Notes");
        PanelSettingActivity panel = openFromMain(R.id.main_layout_setting_container, PanelSettingActivity.class);
        // Runs posted main-looper work so the pager's page is built and laid out before it is
        // queried.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) panel.findViewById(R.id.setting_layout_viewpager);
        GridView slots = (GridView) pager.findViewById(R.id.panel_gv_slots);
        assertEquals(6, slots.getAdapter().getCount());
        // Slot 1 holds the lock-screen action by default, so picking an app for it must replace an
        // action.
        assertEquals("Lock screen", ((AppInfo) slots.getAdapter().getItem(1)).getLabel());
        assertTrue(pager.getHeight() > 0);
        assertEquals(6, slots.getChildCount());
        // Every slot must have height and start above the grid's bottom edge, otherwise the tap at
        // its centre could miss it.
        for (int i = 0; i < 6; i++) {
            assertTrue(slots.getChildAt(i).getHeight() > 0);
            assertTrue(slots.getChildAt(i).getTop() < slots.getHeight());
        }

        View lockSlot = slots.getChildAt(1);
        // Centre of slot 1 in the grid's coordinates, since getLeft and getTop are relative to the
        // grid; a slot at left 120 and width 120 gives x = 180.
        float x = lockSlot.getLeft() + lockSlot.getWidth() / 2f;
        float y = lockSlot.getTop() + lockSlot.getHeight() / 2f;
        // Real DOWN and UP events go through the grid's hit testing, which performItemClick would
        // skip.
        slots.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        slots.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click posted after ACTION_UP run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(AllAppActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is told which slot to fill through the "pos" extra.
        assertEquals(1, pick.getIntExtra("pos", -1));

        AllAppActivity allApps = openAllApps(pick);
        GridView grid = (GridView) allApps.findViewById(R.id.app_app_gv_icon);
        // Notes is the only installed launchable app, so it is the first grid item.
        assertEquals("Notes", ((AppInfo) grid.getAdapter().getItem(0)).getLabel());
        grid.performItemClick(null, 0, 0);
        assertTrue(allApps.isFinishing());
        Intent add = shadowOf(app).getNextStartedService();
        assertEquals(START, add.getAction());
        // The START intent from the picker is fed to a new service, which stores the package under
        // slot 1.
        Robolectric.buildService(EasyTouchService.class, add).create().startCommand(0, 1);
        assertEquals("com.example.notes", app.getPanelApp(1));

        // Reopening the panel screen and idling rebuilds the panel items from storage, where slot
        // 1 now shows Notes.
        Robolectric.buildActivity(PanelSettingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", app.getPanelItems().get(1).getLabel());
    }

    @Test
    public void allAppsInLaunchModeLaunchesTheTappedApp() {
        installApp("com.example.notes", "Notes");
        // The "lauch_app" extra switches the grid from filling a slot to launching the tapped app.
        AllAppActivity allApps = openAllApps(new Intent(app, AllAppActivity.class).putExtra("lauch_app", true));
        ((GridView) allApps.findViewById(R.id.app_app_gv_icon)).performItemClick(null, 0, 0);
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(allApps.isFinishing());
        // Launch mode must not start the service, unlike slot-picking mode.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void deviceAdminActivateAsksForAdminAndItsResultStartsTheService() {
        // The admin screen shows its dialog during setup.
        DeviceAdminActivity admin = Robolectric.buildActivity(DeviceAdminActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_bt_activate).performClick();
        Intent request = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        // The dialog stays up and the screen stays open while the admin request is pending.
        assertTrue(dialog.isShowing());
        assertFalse(admin.isFinishing());

        // An OK result for the admin request starts the service and closes the screen.
        shadowOf(admin).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
        assertTrue(admin.isFinishing());
    }

    @Test
    public void deviceAdminSkipStartsTheServiceWithoutAdmin() {
        DeviceAdminActivity admin = Robolectric.buildActivity(DeviceAdminActivity.class).setup().get();
        // Skipping starts the service at once and never asks for device admin.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_skip).performClick();
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
        assertTrue(admin.isFinishing());
        assertEquals(null, shadowOf(admin).getNextStartedActivityForResult());
    }
}
