/*
 * Opens MainActivity under Robolectric, works its rows and dialogs by clicks, and checks what each
 * leaves behind: the activities and services it starts, stored preferences, and the overlay
 * windows. The service is never started by the framework here; a test takes the intent the
 * activity queued with the application, builds EasyTouchService from it through run, and then
 * looks at windows. The helpers read the application's shadow queues, so a test drains them before
 * the step whose starts it checks. Dialog buttons go through click, which idles the main looper so
 * work posted by the click has run before the assertions.
 */
package com.torvodex.assitivetouchs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.futuretech.assitivetouch.R;
import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.gesture.BackgroundColorDialog;
import com.torvodex.assitivetouchs.gesture.DeviceAdminDialog2;
import com.torvodex.assitivetouchs.gesture.ExitConfirmDialog;
import com.torvodex.assitivetouchs.gesture.OverlayPermissionDialog;
import com.torvodex.assitivetouchs.gesture.ThemeDialog;
import com.torvodex.assitivetouchs.gesture.UninstallDialog;
import com.torvodex.assitivetouchs.gesture.VipDialog;
import com.torvodex.assitivetouchs.prefs.LockDelayPrefs;
import com.torvodex.assitivetouchs.prefs.PrefsHelper;
import com.torvodex.assitivetouchs.service.EasyTouchDeviceAdminReceiver;
import com.torvodex.assitivetouchs.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that start on the main screen, each driven as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * STOP is the same string as EasyTouchService.ACTION_STOP; START is the action the tests
     * expect the activity to send to start the button.
     */
    static final String START = "com.truiton.foregroundservice.action.startforeground";
    static final String STOP = "com.truiton.foregroundservice.action.stopforeground";

    /**
     * Robolectric gives each test a fresh application, so queued intents and stored preferences do
     * not carry from one test to the next.
     */
    Application app = RuntimeEnvironment.getApplication();

    MainActivity open() {
        // With the overlay already granted the activity has no overlay request to make, and the
        // drained starts leave only what the step under test starts.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        startedActivities();
        return activity;
    }

    /**
     * Drains the activities started so far: a component's class name, else the action.
     */
    List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<Intent>();
        Intent intent;
        // The application's queue also holds starts made through the activity, which the first
        // test relies on when it reads results from here.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        return started;
    }

    /**
     * For example the overlay-permission request has no component and appears as its action, while
     * the notice activity appears as its class name.
     */
    static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<String>();
        for (Intent intent : intents) {
            names.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return names;
    }

    /**
     * Calls onCreate and then onStartCommand with flags 0 and start id 1; a START intent makes the
     * service go foreground and add the button window. Later commands go through the returned
     * controller.
     */
    static ServiceController<EasyTouchService> run(Intent serviceIntent) {
        return Robolectric.buildService(EasyTouchService.class, serviceIntent).create().startCommand(0, 1);
    }

    /**
     * The windows over other apps: the button first, then the panel when open.
     */
    List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<View>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Keeps only windows of the overlay type, which leaves out the activity's own window
            // and its dialogs. EasyTouchService uses this type from API 26; the TYPE_PHONE it uses
            // below that would be filtered out here.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingAsksForPermissionsAndNoticeThenStartsServiceOnceOverlayIsGranted() {
        // Marks the write-settings permission as refused, so opening also asks for it alongside
        // the overlay, runtime permissions and the notice.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Intent> asked = startedActivities();
        List<String> names = names(asked);
        // The overlay screen is asked for exactly once on opening.
        assertEquals(1, Collections.frequency(names, Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertTrue(names.contains(Settings.ACTION_MANAGE_WRITE_SETTINGS));
        assertTrue(names.contains("android.content.pm.action.REQUEST_PERMISSIONS"));
        assertTrue(names.contains(DeviceAdminNoticeActivity.class.getName()));
        // No service starts while the overlay is still refused.
        assertNull(shadowOf(app).getNextStartedService());
        // The result mimics the system's answer to a runtime permission request, with every
        // permission denied; the activity must start nothing further after it.
        shadowOf(activity).receiveResult(asked.get(names.indexOf("android.content.pm.action.REQUEST_PERMISSIONS")), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", activity.requiredPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        assertTrue(startedActivities().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // Replaying the overlay screen's result once the grant is on is what starts the service
        // with START.
        shadowOf(activity).receiveResult(asked.get(names.indexOf(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)), Activity.RESULT_OK, null);
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());

        DeviceAdminNoticeActivity notice = Robolectric.buildActivity(DeviceAdminNoticeActivity.class).setup().get();
        // Back does not dismiss the notice; only its OK button finishes it.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.btOK).performClick();
        assertTrue(notice.isFinishing());
        // A second opening after OK no longer shows the notice, so the acknowledgement is stored.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(names(startedActivities()).contains(DeviceAdminNoticeActivity.class.getName()));
    }

    @Test
    public void comingBackWithoutOverlayShowsDialogThatAsksAgain() {
        // The overlay is left refused here, as open is not used.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        startedActivities();
        // A cancelled result for the overlay request code must bring up the dialog rather than
        // start the service.
        shadowOf(activity).callOnActivityResult(MainActivity.overlayRequestCode, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OverlayPermissionDialog && dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(names(startedActivities()).contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void mainSwitchStopsAndStartsTheButton() {
        MainActivity activity = open();
        // The service is built from the START intent that opening the activity queued.
        ServiceController<EasyTouchService> service = run(shadowOf(app).getNextStartedService());
        assertEquals(1, windows().size());

        // The main switch row sends STOP; the same controller then handles it as start id 2,
        // removing the button and stopping itself.
        activity.findViewById(R.id.main_switch_container).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(STOP, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // A different row turns the button back on, and a fresh service built from its intent
        // shows one window again.
        activity.findViewById(R.id.main_switch_sw_onoff_container).performClick();
        run(shadowOf(app).getNextStartedService());
        assertEquals(1, windows().size());
    }

    @Test
    public void backgroundColourIsStoredAndShownOnThePanel() {
        MainActivity activity = open();
        // Drops the START queued on opening, so the next service intent is the one sent after the
        // colour is chosen.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.main_color_setting_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BackgroundColorDialog && dialog.isShowing());
        ((GridView) dialog.findViewById(R.id.dialog_grid)).performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());

        int colour = ((EasyTouchApplication) app).getBackgroundColors()[2];
        assertEquals(colour, ((EasyTouchApplication) app).getBackgroundColor());
        run(shadowOf(app).getNextStartedService());
        // Tapping the button runs the stored single-tap action; the test expects it to open the
        // panel, which adds a second overlay window.
        windows().get(0).performClick();
        View panel = windows().get(1).findViewById(R.id.panel_fl_container);
        // setBackgroundColor leaves a ColorDrawable behind, whose colour must be the one stored.
        assertEquals(colour, ((ColorDrawable) panel.getBackground()).getColor());
    }

    @Test
    public void themeIsStoredAndShownOnTheButton() {
        MainActivity activity = open();
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.main_floating_icon_setting_theme_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThemeDialog && dialog.isShowing());
        ((GridView) dialog.findViewById(R.id.dialog_grid)).performItemClick(null, 3, 3);

        assertEquals(3, ((EasyTouchApplication) app).getThemeIndex());
        run(shadowOf(app).getNextStartedService());
        ImageView button = (ImageView) windows().get(0);
        assertEquals(R.drawable.touch_theme_3, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void autoStartHelpOpensVendorScreenThenGuideThatStoresLaunchTime() {
        // Sets a brand for which the main screen shows the auto-start row.
        ShadowBuild.setBrand("Xiaomi");
        MainActivity activity = open();
        View row = activity.findViewById(R.id.main_init_setting_container);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The first start is the vendor's security screen, identified by its package.
        assertEquals("com.miui.securitycenter", startedActivities().get(0).getComponent().getPackageName());
        // The guide is started only after a delay; advancing the main looper clock by one second
        // lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuildActivity.class.getName(), guide.getComponent().getClassName());

        GuildActivity guild = Robolectric.buildActivity(GuildActivity.class, guide).setup().get();
        // The guide text is built from HTML, so both sides are compared as plain text.
        assertEquals(Html.fromHtml(guild.getString(R.string.message_autostart_miui_v6)).toString(),
                ((TextView) guild.findViewById(R.id.guild_text)).getText().toString());
        guild.findViewById(R.id.guild_button).performClick();
        // Pressing the guide's button stores 3 under the launch-time key and closes the guide.
        assertEquals(3, PrefsHelper.getInstance(app).getInt(MainActivity.launchTimeKey, 0));
        assertTrue(guild.isFinishing());
    }

    @Test
    public void autoStartRowIsHiddenOnOtherBrands() {
        // On a brand without a vendor screen the row is hidden.
        ShadowBuild.setBrand("Google");
        assertEquals(View.GONE, open().findViewById(R.id.main_init_setting_container).getVisibility());
    }

    @Test
    public void uninstallRemovesAdminThenOpensSystemUninstall() {
        DevicePolicyManager policyManager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, EasyTouchDeviceAdminReceiver.class);
        // The admin is made active before opening, so uninstalling first has an admin to remove.
        shadowOf(policyManager).setActiveAdmin(admin);
        MainActivity activity = open();
        activity.findViewById(R.id.main_other_uninstall_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UninstallDialog && dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming the first dialog removes the admin, then a second dialog asks before the
        // system uninstall screen opens for this package.
        assertFalse(policyManager.isAdminActive(admin));

        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceAdminDialog2 && dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), uninstall.getData());
    }

    @Test
    public void backAsksToExitAndYesLeaves() {
        MainActivity activity = open();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitConfirmDialog && dialog.isShowing());
        // The negative button keeps the screen; only the positive one finishes it.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenTheirPagesAndShareOpensTheChooser() {
        MainActivity activity = open();
        int[] rows = {R.id.main_other_rate_container, R.id.main_other_share_container, R.id.main_iv_new_container,
                R.id.main_more_detail_container, R.id.main_other_policy_container};
        String[] pages = {"details?id=" + app.getPackageName(), "developer?id=", "developer?id=",
                "details?id=com.torvodex.assitive.touch.circle", "privacy_policy.html"};
        // rows and pages pair up by index; each click must open a VIEW intent whose data contains
        // the fragment, so the store prefix is not fixed. Two rows lead to the same developer
        // page.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString(), page.getDataString().contains(pages[i]));
        }
        // This row wraps a share intent in a chooser, and the shared text must name this package.
        activity.findViewById(R.id.main_iv_more_container).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void vipRowShowsVipDialog() {
        open().findViewById(R.id.main_other_vip_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipDialog && dialog.isShowing());
        // The positive button only closes the dialog.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lockDelaySwitchIsStoredWhereSupportedAndOffElsewhere() {
        MainActivity activity = open();
        // The lock-delay card shows while the write-settings permission is held, and its row turns
        // the stored setting on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view_lock_delay).getVisibility());
        activity.findViewById(R.id.main_lock_delay_container).performClick();
        assertTrue(LockDelayPrefs.isEnabled(app));

        // With the permission refused, reopening hides the card and the stored setting must read
        // back as off.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_lock_delay).getVisibility());
        assertFalse(LockDelayPrefs.isEnabled(app));
    }
}
