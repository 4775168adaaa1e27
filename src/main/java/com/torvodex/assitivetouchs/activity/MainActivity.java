/*
 * Builds the app's main settings screen, which starts and stops the floating overlay service and
 * links to its sub-screens. onCreate inflates the layout, asks for runtime and overlay
 * permissions, preloads Facebook and AdMob ads, then starts EasyTouchService or sends the user to
 * the system overlay settings. Every tappable row goes to one shared ClickHandler, and both
 * switches go to one shared SwitchChangeListener; the theme and color dialogs report back through
 * callbacks that store the choice on the application object and resend the service start action.
 * The permission and overlay results come back through onRequestPermissionsResult and
 * onActivityResult. Back presses either show a confirm dialog or use a timed two-press exit.
 */
package com.torvodex.assitivetouchs.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.helper.ActivityHelper;
import com.torvodex.assitivetouchs.prefs.LockDelayPrefs;
import com.torvodex.assitivetouchs.prefs.PrefsHelper;
import com.torvodex.assitivetouchs.listener.ItemSelectListener;
import com.torvodex.assitivetouchs.gesture.BackgroundColorDialog;
import com.torvodex.assitivetouchs.gesture.DeviceAdminDialog2;
import com.torvodex.assitivetouchs.gesture.ExitConfirmDialog;
import com.torvodex.assitivetouchs.gesture.OverlayPermissionDialog;
import com.torvodex.assitivetouchs.gesture.ThemeDialog;
import com.torvodex.assitivetouchs.gesture.UninstallDialog;
import com.torvodex.assitivetouchs.gesture.VipDialog;
import com.torvodex.assitivetouchs.util.PermissionUtil;
import com.torvodex.assitivetouchs.util.ToastUtil;
import com.torvodex.assitivetouchs.service.EasyTouchDeviceAdminReceiver;
import com.torvodex.assitivetouchs.service.EasyTouchService;
import com.facebook.ads.MediaView;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.futuretech.assitivetouch.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    public static String premiumKey = "is_premium";
    public static String launchTimeKey = "lauch_time";
    public static String fbAdsKey = "fb_ads";
    /**
     * Request code for the system overlay settings screen. onActivityResult matches it so that
     * only that screen's return re-checks the permission.
     */
    public static int overlayRequestCode = 1234;
    public static boolean enabled = true;
    /**
     * With false, onBackPressed shows ExitConfirmDialog. With true, it uses the two-press exit
     * that exitPending tracks.
     */
    public static boolean exitDialogEnabled = false;
    /**
     * applyTypefaces reads these shared fonts. This class never assigns them, so they must be set
     * elsewhere before the layout is styled.
     */
    public static Typeface regularFont;
    public static Typeface boldFont;

    private static String gkPackageName = "com.gkappstudio";
    private static String developerName = "Example Developer";
    /**
     * Package id appended to the Play Store details URL in openHoloAppPage.
     */
    private static String holoPackageName = "com.torvodex.assistive.touch.holo";

    /**
     * Overlay on/off switch. onCreate checks it before attaching its listener, so that first
     * setChecked does not reach SwitchChangeListener.
     */
    private SwitchCompat mainSwitch;
    private SwitchCompat lockscreenSwitch;
    /**
     * Assigned only when setupLockDelay finds lock delay supported. Its click containers get a
     * listener only in that same branch, so the toggle in ClickHandler runs only when this field
     * is set.
     */
    private SwitchCompat lockDelaySwitch;
    private FrameLayout newContainer;
    private RelativeLayout vipContainer;
    private EasyTouchApplication app;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private int initialCount = 4;

    /**
     * Opens the developer's Play Store listing. If no app can handle the URL, the
     * ActivityNotFoundException is swallowed, and the helper call and the toast are skipped with
     * it.
     */
    public static void openDeveloperPage(Activity activity) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
            Log.i("morlink", "uri==>" + uri);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            ActivityHelper.afterStartActivity(activity);
            ToastUtil.show(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * The lint suppression covers Settings.canDrawOverlays, an API 23 call that the version check
     * below guards.
     */
    @SuppressLint("NewApi")
    public static boolean hasOverlayPermission(Context context) {
        // Before API 23 the overlay permission is granted at install, so the method reports true
        // without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Unlike openDeveloperPage, there is no catch here, so a missing store or browser app throws
     * ActivityNotFoundException to the caller.
     */
    public static void openHoloAppPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + holoPackageName)));
        ActivityHelper.afterStartActivity(activity);
        ToastUtil.show(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
    }


    /**
     * Reached from the "more detail" row. It follows the same steps as openHoloAppPage with a
     * fixed package id, and also has no catch.
     */
    public static void openCircleAppPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.torvodex.assitive.touch.circle")));
        ActivityHelper.afterStartActivity(activity);
        ToastUtil.show(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
    }

    /**
     * Found in the activity layout and filled only inside onAdLoaded. The other ad views are
     * created there as well.
     */
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    /**
     * Package-private banner. onCreate assigns it before loadBannerAd or setVisibility touches it.
     */
    AdView bannerAd;

    /**
     * Creates a Facebook NativeAd with the placement id from resources. All view building waits
     * for the onAdLoaded callback, so a failed load leaves the container empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(getApplicationContext(), getApplicationContext().getString(R.string.fb_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Looks up the container in the activity layout. This works because onCreate calls
                // loadNativeAd after setContentView, and the callback arrives later.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                // Inflating with attachToRoot false takes the layout params from the container,
                // and the view is then added explicitly on the next line.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);
                ImageView iconImage = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView adTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView adImage = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView adSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView adBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button adCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                adTitle.setText(nativeAd.getAdTitle());
                adSocialContext.setText(nativeAd.getAdSocialContext());
                adBody.setText(nativeAd.getAdBody());
                adCallToAction.setText(nativeAd.getAdCallToAction());
                // The SDK fetches the icon in the background and sets it on the ImageView when it
                // arrives.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconImage);
                adImage.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // The AdChoices badge goes into its own container from the activity layout, not
                // into the inflated ad view.
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(getApplicationContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // Only the title and the call-to-action button are registered as clickable.
                // registerViewForInteraction attaches the SDK's click and impression tracking to
                // the whole container.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(adCallToAction);
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            // Load errors are ignored, so the native ad area simply stays empty.
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        // Starts the asynchronous fetch. The listener above runs once it finishes.
        nativeAd.loadAd();
    }

    /**
     * Called only when isNetworkConnected reports a network. It shows the banner first and then
     * requests an AdMob ad with default targeting; without a network, onCreate hides the banner
     * instead.
     */
    private void loadBannerAd() {
        bannerAd.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }


    /**
     * Starts the notice screen on top of this activity. onCreate keeps running, so the main screen
     * is still built underneath.
     */
    private void openDeviceAdminNotice() {
        Intent deviceAdminNoticeIntent = new Intent(MainActivity.this, DeviceAdminNoticeActivity.class);
        startActivity(deviceAdminNoticeIntent);
    }


    /**
     * Posted from onBackPressed. Clearing the flag closes the window in which a second back press
     * exits.
     */
    class ExitResetTask implements Runnable {
        @Override
        public void run() {
            exitPending = false;
        }
    }

    /**
     * True from the first back press until ExitResetTask runs 2.1 s later.
     */
    private boolean exitPending = false;


    private int exitCountdown = 5;

    /**
     * The MULTIPLY filter multiplies each pixel by icon_main. White parts take that color, while
     * black and transparent parts stay as they are. Every id looked up must exist in
     * activity_main, or the cast call throws a NullPointerException.
     */
    private void tintIcons() {
        ((ImageView) findViewById(R.id.main_switch_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_init_setting_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_layout_setting_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_color_setting_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ((ImageView) findViewById(R.id.main_floating_icon_setting_theme_iv_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_floating_icon_setting_display_iv_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_floating_icon_setting_gesture_iv_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);

        ((ImageView) findViewById(R.id.main_more_detail_theme_iv_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_other_vip_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_other_rate_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_other_share_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_other_uninstall_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.lockscreen_switch_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.main_other_policy_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Shows the auto-start row only for the device brands that openAutoStartSettings has a branch
     * for, one of them only on API 21 or later. On other devices the row keeps the visibility the
     * layout gives it. Brand names are compared without regard to case.
     */
    private void showInitSettingForBrand() {
        if (Build.BRAND.equalsIgnoreCase("Xiaomi") || Build.BRAND.equalsIgnoreCase("Huawei") || Build.BRAND.equalsIgnoreCase("OPPO") || (Build.BRAND.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            RelativeLayout initSetting = ((RelativeLayout) findViewById(R.id.main_init_setting_container));
            initSetting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the lock-delay card based on PermissionUtil.isLockDelaySupported. It then
     * connects the switch and its two tappable containers to the shared listeners.
     */
    private void setupLockDelay() {
        if (PermissionUtil.isLockDelaySupported(this)) {
            findViewById(R.id.card_view_lock_delay).setVisibility(View.VISIBLE);

            boolean enabledDelay = LockDelayPrefs.isEnabled(this);
            lockDelaySwitch = (SwitchCompat) findViewById(R.id.main_lock_delay_sw);
            // The stored value is restored before the listener is attached, so this setChecked
            // does not fire onCheckedChanged and write the preference back.
            lockDelaySwitch.setChecked(enabledDelay);
            lockDelaySwitch.setOnCheckedChangeListener(checkedListener);

            View lockDelayContainer = findViewById(R.id.main_lock_delay_container);
            lockDelayContainer.setOnClickListener(clickListener);
            View swContainer = findViewById(R.id.main_lock_delay_sw_container);
            swContainer.setOnClickListener(clickListener);

            //tint delay panel icon
            ((ImageView) findViewById(R.id.main_lock_delay_iv_icon)).setColorFilter(getResources().getColor(R.color.icon_main), PorterDuff.Mode.MULTIPLY);
        } else {
            findViewById(R.id.card_view_lock_delay).setVisibility(View.GONE);
            // lock delay is unavailable here, so keep it switched off
            LockDelayPrefs.setEnabled(this, false);
        }

    }

    //region overlay permission
    public void requestOverlayAndPermissions() {
        // Runtime permission checks exist only from API 23 (above LOLLIPOP_MR1). On older versions
        // this method does nothing. The overlay screen is opened by requestOverlayPermission alone,
        // so it opens once and its result is handled once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The first denied entry triggers one request for the whole array, and the break stops
            // a second request. Code 1234 is the value that onRequestPermissionsResult accepts.
            for (String permission : requiredPermissions) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    requestPermissions(requiredPermissions, 1234);
                    break;
                }
            }
        }
    }

    /**
     * Shows the preloaded Facebook interstitial if it has finished loading, then always replaces
     * it with a new instance and starts loading that one for the next call. The field must already
     * hold an ad, which onCreate creates.
     */
    public void loadFacebookInterstitial() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        interstitialAd = new InterstitialAd(getApplicationContext(), getApplicationContext().getString(R.string.fb_interstitial));
        interstitialAd.loadAd();
    }

    /**
     * Does for AdMob what loadFacebookInterstitial does for Facebook: it shows the ad if it is
     * loaded, then creates and loads a fresh one with the ad unit from resources. onCreate creates
     * the first instance.
     */
    public void loadAdMobInterstitial() {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        adMobInterstitial.setAdUnitId(getApplicationContext().getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Section labels get the regular font and row titles get the bold one. Each id must exist in
     * activity_main.
     */
    public void applyTypefaces() {
        ((TextView) findViewById(R.id.main_tv_new)).setTypeface(regularFont);
        ((TextView) findViewById(R.id.activity_add_mode_tv_title)).setTypeface(regularFont);
        ((TextView) findViewById(R.id.main_general_label_tv)).setTypeface(regularFont);
        ((TextView) findViewById(R.id.main_panel_label_tv)).setTypeface(regularFont);
        ((TextView) findViewById(R.id.main_floating_icon_setting_label)).setTypeface(regularFont);
        ((TextView) findViewById(R.id.main_other_label_tv)).setTypeface(regularFont);
        ((TextView) findViewById(R.id.main_more_label)).setTypeface(regularFont);

        ((TextView) findViewById(R.id.main_switch_tv_first)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_init_setting_tv_first)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_layout_setting_tv_first)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_color_setting_tv_first)).setTypeface(boldFont);

        ((TextView) findViewById(R.id.main_floating_icon_setting_theme_tv_first)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_floating_icon_setting_display_tv_first)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_floating_icon_setting_gesture_tv_first)).setTypeface(boldFont);

        ((TextView) findViewById(R.id.main_other_vip_tv)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_other_rate_tv)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_other_share_tv)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_other_uninstall_tv)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.main_more_detail_tv_first)).setTypeface(boldFont);


    }

    /**
     * Sends the start action to EasyTouchService, which reads the action string to decide what to
     * do. Repeat calls simply deliver the command again.
     */
    public void startOverlayService() {
        Intent startIntent = new Intent(MainActivity.this, EasyTouchService.class);
        startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(startIntent);
    }

    /**
     * Stopping also goes through startService, so the service gets the stop action as a command
     * and decides for itself how to stop.
     */
    public void stopOverlayService() {
        Intent stopIntent = new Intent(MainActivity.this, EasyTouchService.class);
        stopIntent.setAction("com.truiton.foregroundservice.action.stopforeground");
        startService(stopIntent);
    }

    /**
     * Request overlay permission
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermission() {
        // Opens the overlay settings for this package only when the permission is missing. The
        // result comes back to onActivityResult under overlayRequestCode. Every caller in this
        // class gets here only after hasOverlayPermission returned false, which can only happen on
        // API 23 or later.
        if (!Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), overlayRequestCode);
            ToastUtil.show(this, getString(R.string.str_permission_remind), Toast.LENGTH_LONG);
        }
    }

    /**
     * Tries a brand-specific auto-start or battery settings screen. Brands without a branch do
     * nothing. Every exception is caught, so this row never crashes the activity. Each intent
     * carries NEW_TASK.
     */
    public void openAutoStartSettings() {
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            try {
                Intent intent = new Intent("miui.intent.action.LICENSE_MANAGER");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Fallback for the first brand: when its license manager screen can't be started,
                // open the general system Settings instead.
                try {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        } else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
            try {
                Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
                intent.setPackage("com.huawei.systemmanager");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    // Fallback: start the vendor manager app's launcher activity.
                    // getLaunchIntentForPackage returns null when that package is absent, and then
                    // nothing opens.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            // This brand has no fallback, and a failure is dropped without logging.
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.oppo.safe", "com.oppo.safe.SecureSafeMainActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ex) {
            }
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.ram.RamActivity");
                intent.setAction(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    // Same launcher fallback as the branch above, this time for this brand's
                    // device-care package.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.samsung.android.sm");
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Reports true when there is an active network that is connected or connecting. A null active
     * network, which means no network at all, gives false. onCreate uses this only to decide
     * whether to show the banner.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    //endregion

    @Override
    public void onBackPressed() {
        // In dialog mode, super is never called here, so the activity stays open unless the dialog
        // itself finishes it.
        if (!exitDialogEnabled) {
            new ExitConfirmDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar).show();
        } else {
            // A second press inside the window calls the default handler, which finishes the
            // activity.
            if (exitPending) {
                super.onBackPressed();
                return;
            }
            exitPending = true;
            ToastUtil.show(MainActivity.this, "Press back again to exit", Toast.LENGTH_SHORT);
            // Example: a press at 0 s opens the window, and a press at 1.5 s exits. A press at 2.5
            // s finds the flag already cleared and opens a new window.
            new Handler().postDelayed(new ExitResetTask(), 2100L);
        }
    }

    /**
     * Deactivates this app's device admin receiver through DevicePolicyManager, then creates
     * DeviceAdminDialog2.
     */
    public void removeDeviceAdmin() {
        DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminReceiver = new ComponentName(this, EasyTouchDeviceAdminReceiver.class);
        policyManager.removeActiveAdmin(adminReceiver);
        new DeviceAdminDialog2(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    // 卸载app
    public void uninstallApp() {
        // A package: URI with ACTION_DELETE opens the system's uninstall confirmation for this
        // app.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivity(uninstallIntent);
    }

    /**
     * Only the overlay request is handled. The grant is read back through hasOverlayPermission
     * rather than from resultCode. If it is still missing, OverlayPermissionDialog is created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TEST", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == overlayRequestCode) {
            if (hasOverlayPermission(this)) {
                startOverlayService();
            } else {
                new OverlayPermissionDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until something stores isAccept as true, every launch opens the device admin notice
        // first.
        if (!PrefsHelper.getInstance(this).getBoolean("isAccept", false)) {
            openDeviceAdminNotice();
        }

        // The cast needs EasyTouchApplication as the manifest's application class. initialize runs
        // before the layout and the dialogs read colors or themes from it.
        app = (EasyTouchApplication) this.getApplicationContext();
        app.initialize();
        // Every findViewById below, and inside the ad callbacks, depends on this layout being set
        // first.
        setContentView(R.layout.activity_main);
        requestOverlayAndPermissions();
        // Preloads the Facebook interstitial so that the first loadFacebookInterstitial call has a
        // non-null instance to check.
        interstitialAd = new InterstitialAd(getApplicationContext(), getApplicationContext().getString(R.string.fb_interstitial));
        interstitialAd.loadAd();
        loadNativeAd();

        bannerAd = (AdView) findViewById(R.id.adView);
        if (isNetworkConnected()) {
            loadBannerAd();
        } else {
            bannerAd.setVisibility(View.GONE);
        }

        // Preloads the AdMob interstitial for the same reason, before any click can call
        // loadAdMobInterstitial.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        adMobInterstitial.setAdUnitId(getApplicationContext().getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adMobInterstitial.loadAd(adRequest);


        mainSwitch = (SwitchCompat) findViewById(R.id.main_switch_sw_onoff);
        // The switch is checked before its listener is attached below. The service start is
        // therefore done explicitly here instead of through onCheckedChanged.
        mainSwitch.setChecked(true);

        if (hasOverlayPermission(MainActivity.this)) {
            startOverlayService();
        } else {
            this.requestOverlayPermission();
        }

        // From here on, every toggle of the main switch starts or stops the service through
        // SwitchChangeListener.
        mainSwitch.setOnCheckedChangeListener(checkedListener);

        setupLockDelay();

        RelativeLayout switchContainer = (RelativeLayout) findViewById(R.id.main_switch_container);
        // Every row below shares clickListener, which picks the action by view id. A row missing
        // from ClickHandler's switch does nothing.
        switchContainer.setOnClickListener(clickListener);

        RelativeLayout initSettingContainer = (RelativeLayout) findViewById(R.id.main_init_setting_container);
        initSettingContainer.setOnClickListener(clickListener);

        RelativeLayout layoutSettingContainer = (RelativeLayout) findViewById(R.id.main_layout_setting_container);
        layoutSettingContainer.setOnClickListener(clickListener);

        RelativeLayout colorSettingContainer = (RelativeLayout) findViewById(R.id.main_color_setting_container);
        colorSettingContainer.setOnClickListener(clickListener);

        RelativeLayout moreDetailsContainer = (RelativeLayout) findViewById(R.id.main_more_detail_container);
        moreDetailsContainer.setOnClickListener(clickListener);

        RelativeLayout themeSettingContainer = (RelativeLayout) findViewById(R.id.main_floating_icon_setting_theme_container);
        themeSettingContainer.setOnClickListener(clickListener);
        RelativeLayout displaySettingContainer = (RelativeLayout) findViewById(R.id.main_floating_icon_setting_display_container);
        displaySettingContainer.setOnClickListener(clickListener);
        RelativeLayout gestureSettingContainer = (RelativeLayout) findViewById(R.id.main_floating_icon_setting_gesture_container);
        gestureSettingContainer.setOnClickListener(clickListener);

        RelativeLayout rateContainer = (RelativeLayout) findViewById(R.id.main_other_rate_container);
        rateContainer.setOnClickListener(clickListener);
        RelativeLayout shareContainer = (RelativeLayout) findViewById(R.id.main_other_share_container);
        shareContainer.setOnClickListener(clickListener);

        RelativeLayout uninstallContainer = (RelativeLayout) findViewById(R.id.main_other_uninstall_container);
        uninstallContainer.setOnClickListener(clickListener);

        RelativeLayout policyContainer = (RelativeLayout) findViewById(R.id.main_other_policy_container);
        policyContainer.setOnClickListener(clickListener);

        FrameLayout moreContainer = (FrameLayout) findViewById(R.id.main_iv_more_container);
        moreContainer.setOnClickListener(clickListener);

        vipContainer = (RelativeLayout) findViewById(R.id.main_other_vip_container);
        vipContainer.setOnClickListener(clickListener);

        newContainer = (FrameLayout) findViewById(R.id.main_iv_new_container);
        newContainer.setOnClickListener(clickListener);

        tintIcons();
        applyTypefaces();

        // Zoom and shake animations draw attention to the "more detail" icon and the "new" label.
        ImageView imageView = (ImageView) findViewById(R.id.main_more_detail_theme_iv_icon);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
        imageView.startAnimation(animation);

        TextView textView = (TextView) findViewById(R.id.main_tv_new);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.zoom_shake);
        textView.startAnimation(shake);

        showInitSettingForBrand();
        // A second permission check goes through PermissionUtil, separate from
        // requiredPermissions.
        if (!PermissionUtil.hasPermission(this)) {
            PermissionUtil.requestPermission(this);
        }


    }

    /**
     * Receives the picked index from BackgroundColorDialog and stores
     * app.getBackgroundColors()[position]. It then resends the start action to the service, or
     * asks for the overlay permission if it is missing.
     */
    class ColorPickCallback implements ItemSelectListener {

        @Override
        public void onItemSelected(int position) {
            app.setBackgroundColor(app.getBackgroundColors()[position]);
            if (hasOverlayPermission(MainActivity.this)) {
                startOverlayService();
            } else {
                requestOverlayPermission();
            }

        }
    }

    /**
     * Stores the picked theme index on the application object. It then resends the start action,
     * or requests the overlay permission, in the same way as ColorPickCallback.
     */
    class ThemePickCallback implements ItemSelectListener {
        @Override
        public void onItemSelected(int position) {
            app.setThemeIndex(position);
            if (hasOverlayPermission(MainActivity.this)) {
                startOverlayService();
            } else {
                requestOverlayPermission();
            }
        }
    }

    /**
     * A single instance is shared by every row. Field initializers run at construction, so it is
     * set before onCreate attaches it.
     */
    View.OnClickListener clickListener = new ClickHandler();


    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Toggling the switch fires SwitchChangeListener, so the actual service start or
                // stop happens there.
                case R.id.main_switch_container:
                case R.id.main_switch_sw_onoff_container:
                    mainSwitch.setChecked(!mainSwitch.isChecked());
                    break;
                // Opens the brand settings screen, then after one second starts GuildActivity on
                // top of it.
                case R.id.main_init_setting_container:
                    openAutoStartSettings();
                    new Handler().postDelayed(new GuildLaunchTask(), 1000);
                    break;
                // Several rows follow this pattern: open the screen, then show the interstitial if
                // one is ready and load the next one.
                case R.id.main_layout_setting_container:
                    startActivity(new Intent(MainActivity.this, PanelSettingActivity.class));
                    ActivityHelper.afterStartActivity(MainActivity.this);
                    loadFacebookInterstitial();
                    break;
                case R.id.main_color_setting_container:
                    // The current color goes into the dialog, and the choice comes back through
                    // ColorPickCallback.
                    int background = app.getBackgroundColor();
                    Log.d("TEST", "Background Dialog " + background);
                    new BackgroundColorDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar, background).setOnItemSelectListener(new ColorPickCallback());
                    loadFacebookInterstitial();
                    break;
                case R.id.lockscreen_switch_container:
                    lockscreenSwitch.setChecked(!lockscreenSwitch.isChecked());
                    break;
                // Shares a Play Store link for this package as plain text through the system
                // chooser.
                case R.id.main_iv_more_container:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download top rated App: \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                    ActivityHelper.afterStartActivity(MainActivity.this);
                    break;
                case R.id.main_iv_new_container:
                    openDeveloperPage(MainActivity.this);
                    break;
                // Toggling the switch fires SwitchChangeListener, which saves the new state to
                // LockDelayPrefs.
                case R.id.main_lock_delay_container:
                case R.id.main_lock_delay_sw_container:
                    lockDelaySwitch.setChecked(!lockDelaySwitch.isChecked());
                    break;
                // The chosen theme comes back through ThemePickCallback. This row and two others
                // use the AdMob interstitial instead of the Facebook one.
                case R.id.main_floating_icon_setting_theme_container:
                    new ThemeDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar).setOnItemSelectListener(new ThemePickCallback());
                    loadAdMobInterstitial();
                    break;
                case R.id.main_floating_icon_setting_display_container:
                    startActivity(new Intent(MainActivity.this, DisplaySettingActivity.class));
                    ActivityHelper.afterStartActivity(MainActivity.this);
                    loadFacebookInterstitial();
                    break;
                case R.id.main_floating_icon_setting_gesture_container:
                    startActivity(new Intent(MainActivity.this, GestureSettingActivity.class));
                    ActivityHelper.afterStartActivity(MainActivity.this);
                    loadAdMobInterstitial();
                    break;
                case R.id.main_other_vip_container:
                    new VipDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar).show();
                    break;
                // Opens this app's own store page for rating, with a thank-you toast.
                case R.id.main_other_rate_container:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    ActivityHelper.afterStartActivity(MainActivity.this);
                    ToastUtil.show(MainActivity.this, "Thank for your rating and comment :)", Toast.LENGTH_LONG);
                    break;
                case R.id.main_other_share_container:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                    break;
                case R.id.main_other_uninstall_container:
                    new UninstallDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    loadAdMobInterstitial();
                    break;
                // ActivityNotFoundException is caught for devices with no app that can open the
                // web link.
                case R.id.main_other_policy_container:
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacy_policy.html")));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.main_more_detail_container:
                    openCircleAppPage(MainActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posted with a 1000 ms delay from the auto-start row, so the guide opens over the settings
     * screen just launched. NO_ANIMATION skips the transition.
     */
    class GuildLaunchTask implements Runnable {
        @Override
        public void run() {
            Intent guildIntent = new Intent(MainActivity.this, GuildActivity.class);
            guildIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(guildIntent);
        }
    }

    /**
     * Tracks the main switch's last state. It is set on every toggle, whether or not the overlay
     * permission is granted.
     */
    private boolean switchOn = true;
    /**
     * Created at construction, so setupLockDelay and onCreate can attach it.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new SwitchChangeListener();

    class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                // Turning on starts the service, or asks for the overlay permission first. Turning
                // off sends the stop action. Both directions then call loadFacebookInterstitial.
                case R.id.main_switch_sw_onoff:
                    if (isChecked) {
                        if (hasOverlayPermission(MainActivity.this)) {
                            startOverlayService();
                        } else {
                            requestOverlayPermission();
                        }
                        switchOn = true;
                    } else {
                        stopOverlayService();
                        switchOn = false;
                    }
                    loadFacebookInterstitial();
                    break;
                // Saves the lock delay choice immediately; no service call is made here.
                case R.id.main_lock_delay_sw:
                    LockDelayPrefs.setEnabled(MainActivity.this, isChecked);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TEST", "Destroying helper.");
    }

    /**
     * Ignores other request codes. An empty grantResults array comes back when the request was
     * cancelled, and that case is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1234) {
            return;
        }
        if (grantResults.length > 0) {
            // Indexes 0 and 1 are the two storage permissions, following the order of
            // requiredPermissions. The camera entries' results are not read.
            boolean readStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            // Denying either storage permission asks again straight away while the system still
            // shows the prompt. After "don't ask again" it refuses at once, so asking would loop.
            if ((!readStorage || !writeStorage) && (shouldShowRequestPermissionRationale(permissions[0]) || shouldShowRequestPermissionRationale(permissions[1]))) {
                this.requestOverlayAndPermissions();
            }
        }
    }


    /**
     * Order matters: onRequestPermissionsResult reads positions 0 and 1 as the read and write
     * storage results. The field is initialized at construction, before onCreate passes it to
     * requestPermissions.
     */
    String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, "android.hardware.camera", "android.hardware.camera.flash"};


    @Override
    protected void onResume() {
        super.onResume();
    }

}
