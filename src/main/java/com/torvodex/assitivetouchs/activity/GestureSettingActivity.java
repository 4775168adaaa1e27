/*
 * Lets the user pick which action runs for each of three gestures: single tap, double tap and long
 * press. onCreate reads each gesture's stored action id from the application's int prefs under
 * "one_click", "double_click" and "long_press", resolves it through ActionRegistry's id-keyed
 * action map and shows that action's name in the row. Tapping a row opens a GestureDialog, and
 * GestureSelectedListener writes the chosen action's id back to the same key and then asks
 * EasyTouchService to start. Alongside this, the activity fills native_ad_container with a native
 * ad once one loads, and keeps an interstitial ad that it shows on back navigation.
 */
package com.torvodex.assitivetouchs.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.config.ConfigHelper;
import com.torvodex.assitivetouchs.data.ActionRegistry;
import com.torvodex.assitivetouchs.gesture.GestureDialog;
import com.torvodex.assitivetouchs.model.ActionItem;
import com.torvodex.assitivetouchs.service.EasyTouchService;
import com.torvodex.assitivetouchs.helper.ActivityHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.futuretech.assitivetouch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GestureSettingActivity extends FragmentActivity {
    /**
     * Promo row for another app. It is hidden when MainActivity.exitDialogEnabled is set and
     * otherwise visible, and a tap on it is routed to MainActivity.openHoloAppPage.
     */
    private FrameLayout newAppContainer;
    /**
     * Second-line labels of the three gesture rows, each holding the name of the current action;
     * onCreate fills them and GestureSelectedListener rewrites one per selection.
     */
    private TextView oneClickText, doubleClickText, longPressText;
    private EasyTouchApplication app;
    private NativeAd nativeAd;
    private LinearLayout adContainer;
    private LinearLayout adView;
    /**
     * Created in onCreate, then swapped for a new, loading instance on every loadInterstitialAd
     * call.
     */
    private InterstitialAd interstitialAd;

    /**
     * Labels for speed levels 1 to 3, filled in onCreate.
     */
    private HashMap<Integer, String> speedNames = new HashMap<Integer, String>();

    /**
     * Requests a native ad and builds the view only in onAdLoaded: it inflates native_ad_layout
     * into the container, binds the text, icon and media, adds the AdChoices view and registers
     * the clickable parts. The other callbacks are empty, so a failed load leaves the container as
     * the layout defines it.
     */
    private void loadNativeAd() {
        this.nativeAd = new NativeAd(this.getApplicationContext(), this.getApplicationContext().getString(R.string.fb_native));
        this.nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                // Inflate Ad into the created Ad Container
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

                // attachToRoot is false, so the inflated view gets the container's layout params
                // but is attached only by the explicit addView below.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                adContainer.addView(adView);

                // Create native UI using the ad metadata
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.

                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // The whole container is registered as the ad view, but only the title and
                // call-to-action button in the list respond to clicks.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        this.nativeAd.loadAd();

    }

    /**
     * Shows the current interstitial if it has finished loading, then always replaces it with a
     * new instance that starts loading, so the next call has a fresh ad to try. It dereferences
     * interstitialAd first, so onCreate must have assigned it.
     */
    public void loadInterstitialAd() {

        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        interstitialAd = new InterstitialAd(this.getApplicationContext(), this.getApplicationContext().getString(R.string.fb_interstitial));
        interstitialAd.loadAd();
    }

    /**
     * Sets the screen title to MainActivity's static regular font and both lines of each of the
     * three gesture rows to its bold font.
     */
    public void applyTypeface() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(MainActivity.regularFont);
        ((TextView) findViewById(R.id.gesture_click_tv_first)).setTypeface(MainActivity.boldFont);
        ((TextView) findViewById(R.id.gesture_click_tv_second)).setTypeface(MainActivity.boldFont);
        ((TextView) findViewById(R.id.gesture_double_click_tv_first)).setTypeface(MainActivity.boldFont);
        ((TextView) findViewById(R.id.gesture_double_click_tv_second)).setTypeface(MainActivity.boldFont);
        ((TextView) findViewById(R.id.gesture_long_click_tv_first)).setTypeface(MainActivity.boldFont);
        ((TextView) findViewById(R.id.gesture_long_click_tv_second)).setTypeface(MainActivity.boldFont);

    }


    /**
     * Runs the default back handling first, then loadInterstitialAd, which shows the interstitial
     * if it is ready and queues a new one, then plays the closing transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loadInterstitialAd();

        ActivityHelper.closeWithAnimation(this);
    }

    /**
     * Builds the screen, starts the ad loads, fills the speed labels, attaches the shared click
     * listener and shows the saved action for each gesture.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        newAppContainer = (FrameLayout) findViewById(R.id.bt_new_app_container);
        newAppContainer.setOnClickListener(this.clickListener);
        TextView newApp = (TextView) this.findViewById(R.id.bt_new_app);
        // The promo label replays the zoom_shake animation each time the screen is created.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.zoom_shake);
        newApp.startAnimation(shake);

        app = (EasyTouchApplication) getApplicationContext();

        // With the exit-dialog flag on, ConfigHelper is initialized with this activity and the
        // promo row is hidden; otherwise the row is shown.
        if (MainActivity.exitDialogEnabled) {
            ConfigHelper.initialize(this);
            newAppContainer.setVisibility(View.GONE);
        } else {
            newAppContainer.setVisibility(View.VISIBLE);
        }
        // Loaded up front so the interstitial can be ready by the first back press.
        interstitialAd = new InterstitialAd(this.getApplicationContext(), this.getApplicationContext().getString(R.string.fb_interstitial));
        interstitialAd.loadAd();

        loadNativeAd();

        speedNames.put(1, getString(R.string.str_anim_speed_smooth));
        speedNames.put(2, getString(R.string.str_anim_speed_normal));
        speedNames.put(3, getString(R.string.str_anim_speed_quick));

        // The three gesture rows and the back button share one listener, which branches on the
        // view id.
        findViewById(R.id.gesture_click_container).setOnClickListener(clickListener);
        findViewById(R.id.gesture_double_click_container).setOnClickListener(clickListener);
        findViewById(R.id.gesture_long_click_container).setOnClickListener(clickListener);

        findViewById(R.id.display_setting_layout_back_container).setOnClickListener(clickListener);

        oneClickText = (TextView) findViewById(R.id.gesture_click_tv_second);
        doubleClickText = (TextView) findViewById(R.id.gesture_double_click_tv_second);
        longPressText = (TextView) findViewById(R.id.gesture_long_click_tv_second);

        // These three keys are the same ones GestureSelectedListener writes, so a choice saved
        // there shows up here the next time the screen opens.
        int clickId = app.getIntPref("one_click");
        int doubleClickId = app.getIntPref("double_click");
        int longPressId = app.getIntPref("long_press");


        // The stored values are action ids, looked up as keys in the action map rather than as
        // positions in the action list.
        ActionItem clickActionItem = ActionRegistry.getActionMap().get(clickId);
        ActionItem doubleClickActionItem = ActionRegistry.getActionMap().get(doubleClickId);
        ActionItem longPressActionItem = ActionRegistry.getActionMap().get(longPressId);

        oneClickText.setText(clickActionItem.getName());
        doubleClickText.setText(doubleClickActionItem.getName());
        longPressText.setText(longPressActionItem.getName());

        ((ImageView) findViewById(R.id.gesture_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.gesture_double_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.gesture_long_click_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);


        applyTypeface();
    }

    /**
     * Starts EasyTouchService with the foreground-start action, but only when MainActivity reports
     * overlay permission; without that permission the call does nothing.
     */
    public void startTouchService() {
        if (MainActivity.hasOverlayPermission(this)) {
            Intent startIntent = new Intent(GestureSettingActivity.this, EasyTouchService.class);
            startIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            startService(startIntent);
        }
    }

    /**
     * Set at field initialization, before onCreate runs, so onCreate can attach it to the views.
     */
    View.OnClickListener clickListener = new ClickListener();



    class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Receives a choice from the dialog. gestureId is one of the three row container ids, and
     * itemId is a position in ActionRegistry's action list.
     */
    class GestureSelectedListener implements GestureDialog.OnItemSelectedListener {

        @Override
        public void onItemSelected(int gestureId, int itemId) {
            // itemId is a list position, but the value saved is item.getId(), which onCreate later
            // resolves through the action map. For example, picking list entry 4 on the single-tap
            // row saves that entry's own id under "one_click", not the number 4.
            ActionItem item = ActionRegistry.getActionList().get(itemId);
            // A gestureId other than the three row ids changes no label or pref, but it still
            // falls through to startTouchService.
            switch (gestureId) {
                case R.id.gesture_click_container:
                    oneClickText.setText(item.getName());
                    app.putIntPref("one_click", item.getId());
                    break;

                case R.id.gesture_double_click_container:
                    doubleClickText.setText(item.getName());
                    app.putIntPref("double_click", item.getId());
                    break;

                case R.id.gesture_long_click_container:
                    longPressText.setText(item.getName());
                    app.putIntPref("long_press", item.getId());
                    break;
            }
            // Runs after every selection, whichever gesture changed.
            startTouchService();
        }
    }


    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.gesture_click_container:
                case R.id.gesture_double_click_container:
                case R.id.gesture_long_click_container:
                    // The tapped row's id is passed to the dialog, and GestureSelectedListener
                    // switches on these same three ids.
                    GestureDialog dialog = new GestureDialog(GestureSettingActivity.this, view.getId());
                    dialog.setOnDismissListener(new DismissListener());
                    dialog.setOnItemSelectedListener(new GestureSelectedListener());
                    break;
                case R.id.bt_new_app_container:
                    MainActivity.openHoloAppPage(GestureSettingActivity.this);
                    break;

                // Closes with the transition but, unlike onBackPressed, shows no interstitial.
                case R.id.display_setting_layout_back_container:
                    finish();
                    ActivityHelper.closeWithAnimation(GestureSettingActivity.this);
                    break;

            }
        }
    }

}
