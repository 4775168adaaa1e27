/*
 * Robolectric tests that run EasyTouchService directly and check its floating button, panel and
 * actions. start builds the service with the START intent and one start command; touch sends touch
 * events to its floatingView, and idle advances the main looper clock so tap timeouts, long
 * presses and slide animations complete. The tests read the service's fields (floatingView,
 * buttonParams, panelView, panelGrid, slideAnimator) and call runAction and runSlot themselves.
 * Results are read from the shared application's started-activity queue and from shadows of the
 * device policy, keyguard, settings, toast and camera services.
 */
package com.torvodex.assitivetouchs.service;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.activity.AllAppActivity;
import com.torvodex.assitivetouchs.activity.DeviceAdminActivity;
import com.torvodex.assitivetouchs.data.ActionRegistry;
import com.torvodex.assitivetouchs.model.AppInfo;
import com.torvodex.assitivetouchs.prefs.LockDelayPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating button, its panel and the actions, as EasyTouchService runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceTest {
    /**
     * Action the service is started with; the same string the settings screens send.
     */
    static final String START = "com.truiton.foregroundservice.action.startforeground";

    EasyTouchApplication app = (EasyTouchApplication) RuntimeEnvironment.getApplication();

    ServiceController<EasyTouchService> start() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(EasyTouchService.class, new Intent(app, EasyTouchService.class).setAction(START))
                .create().startCommand(0, 1);
    }

    void touch(EasyTouchService service, int action, long downTime, float x) {
        // Event time is now but the down time is passed in, so a DOWN and its UP belong to one
        // gesture; y is fixed at 10 and only x varies.
        service.floatingView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    void idle(long millis) {
        // Advances the main looper clock, running anything posted for up to millis from now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startRunsInForegroundAndRebuildsOneButtonFromStoredSizeAndAlpha() {
        ServiceController<EasyTouchService> controller = start();
        EasyTouchService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        float density = app.getResources().getDisplayMetrics().density;
        // With defaults size 50 and alpha 35 the button is 60 dp wide and 0.65 opaque.
        assertEquals((int) (60 * density), service.buttonParams.width);
        assertEquals(0.65f, service.floatingView.getAlpha(), 0.001f);

        app.setSize(100);
        app.setAlpha(20);
        // withIntent keeps the same service instance; a second start command (id 2) must rebuild
        // the button from size 100 and alpha 20, giving 80 dp and 0.8.
        controller.withIntent(new Intent(app, EasyTouchService.class).setAction(START)).startCommand(0, 2);
        assertEquals((int) (80 * density), service.buttonParams.width);
        assertEquals(0.8f, service.floatingView.getAlpha(), 0.001f);
    }

    @Test
    public void tapOpensPanelOfSixSlotsAndSlotTapRunsItAndCloses() {
        EasyTouchService service = start().get();
        long down = SystemClock.uptimeMillis();
        touch(service, MotionEvent.ACTION_DOWN, down, 10);
        touch(service, MotionEvent.ACTION_UP, down, 10);
        // Waiting past the double-tap window confirms a single tap, which opens the panel of six
        // slots.
        idle(1000);
        assertNotNull(service.panelView);
        assertEquals(6, service.panelGrid.getAdapter().getCount());
        // Slot 0 starts a home-category activity and the panel closes.
        service.panelGrid.performItemClick(null, 0, 0);
        assertNull(service.panelView);
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));

        // A click on the button opens the panel, and a click on the panel's own view closes it.
        service.floatingView.performClick();
        service.panelView.performClick();
        assertNull(service.panelView);
    }

    @Test
    public void doubleTapAndLongPressRunTheirStoredActions() {
        EasyTouchService service = start().get();
        long down = SystemClock.uptimeMillis();
        touch(service, MotionEvent.ACTION_DOWN, down, 10);
        touch(service, MotionEvent.ACTION_UP, down, 10);
        idle(100);
        // A second tap 100 ms later counts as a double tap, whose default action starts a
        // home-category activity without opening the panel.
        touch(service, MotionEvent.ACTION_DOWN, down + 100, 10);
        touch(service, MotionEvent.ACTION_UP, down + 100, 10);
        idle(1000);
        assertNull(service.panelView);
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));

        down = SystemClock.uptimeMillis();
        touch(service, MotionEvent.ACTION_DOWN, down, 10);
        // Holding DOWN for 1000 ms makes a long press; its default lock action starts
        // DeviceAdminActivity because no admin is active here.
        idle(1000);
        touch(service, MotionEvent.ACTION_UP, down, 10);
        assertEquals(DeviceAdminActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void dragSlidesToTheNearerEdgeAtTheStoredSpeed() {
        EasyTouchService service = start().get();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        long down = SystemClock.uptimeMillis();
        touch(service, MotionEvent.ACTION_DOWN, down, 10);
        // Moving to three quarters of the width and releasing slides the button to the right edge,
        // so x = width - button width; a 320 px screen and 60 px button give 260.
        touch(service, MotionEvent.ACTION_MOVE, down, width * 3 / 4);
        touch(service, MotionEvent.ACTION_UP, down, width * 3 / 4);
        idle(1000);
        assertEquals(width - service.buttonParams.width, service.buttonParams.x);
        // 400 ms is the slide duration at the default speed of -1.
        assertEquals(400, service.slideAnimator.getDuration());
        assertNull(service.panelView);

        // Speed 3 halves the slide to 200 ms; a drag released at half width here ends at the left
        // edge, x = 0.
        app.setSpeed(3);
        down = SystemClock.uptimeMillis();
        touch(service, MotionEvent.ACTION_DOWN, down, width);
        touch(service, MotionEvent.ACTION_MOVE, down, width / 2);
        touch(service, MotionEvent.ACTION_UP, down, width / 2);
        idle(1000);
        assertEquals(200, service.slideAnimator.getDuration());
        assertEquals(0, service.buttonParams.x);
    }

    @Test
    public void lockLocksWithActiveAdminAndOtherwiseAsksForIt() {
        EasyTouchService service = start().get();
        // Without an active admin, locking starts DeviceAdminActivity, which needs
        // FLAG_ACTIVITY_NEW_TASK since a service starts it.
        service.runAction(ActionRegistry.ACTION_LOCK_SCREEN);
        Intent ask = nextActivity();
        assertEquals(DeviceAdminActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        DevicePolicyManager policyManager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once the receiver is an active admin, locking locks the keyguard and starts no activity.
        shadowOf(policyManager).setActiveAdmin(new ComponentName(app, EasyTouchDeviceAdminReceiver.class));
        service.runAction(ActionRegistry.ACTION_LOCK_SCREEN);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertNull(nextActivity());
    }

    @Test
    public void lockDelayShortensTimeoutAndScreenOffRestoresIt() throws Exception {
        // Lock delay enabled with a stored timeout of 120000 ms.
        LockDelayPrefs.setEnabled(app, true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        EasyTouchService service = start().get();
        // Running the lock twice and still restoring 120000 later shows the second call does not
        // save the short timeout as the one to restore.
        service.runAction(ActionRegistry.ACTION_LOCK_SCREEN);
        service.runAction(ActionRegistry.ACTION_LOCK_SCREEN);
        assertEquals(EasyTouchService.SHORT_SCREEN_TIMEOUT,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        // In lock-delay mode no admin prompt is started.
        assertNull(nextActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the queued screen-off broadcast, whose receiver puts the stored timeout back.
        idle(0);
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void flashlightTogglesTheTorchOrSaysThereIsNone() throws Exception {
        EasyTouchService service = start().get();
        service.runAction(ActionRegistry.ACTION_FLASHLIGHT);
        // With no camera registered, the flashlight action shows a toast instead.
        assertNotNull(ShadowToast.getLatestToast());

        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        ShadowCameraManager camera = Shadow.extract(app.getSystemService(Context.CAMERA_SERVICE));
        camera.addCamera("0", characteristics);
        service.runAction(ActionRegistry.ACTION_FLASHLIGHT);
        assertTrue(camera.getTorchMode("0"));
        service.runAction(ActionRegistry.ACTION_FLASHLIGHT);
        assertFalse(camera.getTorchMode("0"));
    }

    @Test
    public void allAppsOpensTheGridInLaunchMode() {
        start().get().runAction(ActionRegistry.ACTION_ALL_APPS);
        Intent allApps = nextActivity();
        assertEquals(AllAppActivity.class.getName(), allApps.getComponent().getClassName());
        // The grid is opened with "lauch_app" true, so a tap launches the app rather than filling
        // a slot.
        assertTrue(allApps.getBooleanExtra("lauch_app", false));
    }

    @Test
    public void appSlotLaunchesItsAppAndFallsBackToItsActionOnceTheAppIsGone() {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.example.notes";
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = "com.example.notes";
        packageInfo.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.name = "com.example.notes.Main";
        // Only the package-restricted launcher query is registered, which is what launching this
        // one app uses.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes"), launcher);

        AppInfo notes = new AppInfo();
        notes.setPackageName("com.example.notes");
        Bundle bundle = new Bundle();
        bundle.putParcelable("add_app_key", notes);
        // Round-trips the bundle through a Parcel so the AppInfo reaches the service unmarshalled
        // through its Parcelable code; reading needs AppInfo's class loader.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // "pos" 4 and "add_app_key" tell the service to store Notes in slot 4.
        Intent add = new Intent(app, EasyTouchService.class).setAction(START).putExtra("pos", 4);
        add.putExtras(parcel.readBundle(AppInfo.class.getClassLoader()));
        EasyTouchService service = Robolectric.buildService(EasyTouchService.class, add).create().startCommand(0, 1).get();

        service.floatingView.performClick();
        assertEquals("Notes", ((AppInfo) service.panelGrid.getAdapter().getItem(4)).getLabel());
        service.panelGrid.performItemClick(null, 4, 4);
        assertEquals("com.example.notes", nextActivity().getComponent().getPackageName());

        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        // Once the package is gone, slot 4 reads "None", and running it starts no activity.
        assertEquals("None", app.getPanelItems().get(4).getLabel());
        service.runSlot(4);
        assertNull(nextActivity());
    }

    @Test
    public void firstRunDefaultsDoNotOverwriteStoredChoices() {
        // A choice stored before initialize must survive it; unset keys get defaults: home for
        // double tap, lock for long press, speed -1.
        app.putIntPref("one_click", ActionRegistry.ACTION_FLASHLIGHT);
        app.initialize();
        assertEquals(ActionRegistry.ACTION_FLASHLIGHT, app.getIntPref("one_click"));
        assertEquals(ActionRegistry.ACTION_HOME, app.getIntPref("double_click"));
        assertEquals(ActionRegistry.ACTION_LOCK_SCREEN, app.getIntPref("long_press"));
        assertEquals(-1, app.getSpeed());
    }
}
