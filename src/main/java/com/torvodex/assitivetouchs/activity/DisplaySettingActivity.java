/*
 * Settings screen for the touch service's animation speed, size and transparency, which it reads
 * from and writes to the EasyTouchApplication instance. Each change, either a speed tap or
 * releasing a seek bar, is saved and then followed by restartTouchService. That method re-sends
 * the start action to EasyTouchService, but only when overlay permission is granted. onCreate
 * wires the views, fills speedLabels, applies stored values or defaults, and starts loading a
 * native ad and an interstitial. The interstitial is shown, if loaded, when the user presses back.
 */
package com.torvodex.assitivetouchs.activity;

import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.helper.ActivityHelper;
import com.torvodex.assitivetouchs.config.ConfigHelper;
import com.torvodex.assitivetouchs.service.EasyTouchService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.futuretech.assitivetouch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisplaySettingActivity extends FragmentActivity {
    private SeekBar sizeSeekBar;
    private SeekBar alphaSeekBar;

    // ads
    private NativeAd nativeAdManager;
    private LinearLayout nativeAdView;
    private LinearLayout nativeAdContainer;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private FrameLayout newAppContainer;
    
    private EasyTouchApplication app;
    private TextView animSecondText;
    private RadioButton speed5xButton;
    private RadioButton speed10xButton;
    private RadioButton speed20xButton;

    /**
     * Keys are the stored speed values 1 to 3, not the radio positions 0 to 2; onCreate fills the
     * map before selectSpeed first reads it.
     */
    private HashMap<Integer, String> speedLabels = new HashMap<Integer, String>();
    /**
     * Saves only when the bar is released, not on every progress change, so dragging does not
     * restart the service repeatedly; the setProgress calls in onCreate never store anything.
     */
    class SizeAlphaListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()){
                case R.id.display_setting_seekbar_size:
                    app.setSize(seekBar.getProgress());
                    break;
                case R.id.display_setting_seekbar_alpha:
                    app.setAlpha(seekBar.getProgress());
                    break;
                default:
                    break;
            }
            restartTouchService();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    }

    /**
     * pos is the radio index 0 to 2 and is stored as pos+1. For example, tapping the 10x container
     * gives pos 1, which saves speed 2 and shows the label mapped to 2. Any other pos still saves
     * pos+1 and restarts the service, but leaves the radio buttons as they were.
     */
    private void selectSpeed(int pos){
        app.setSpeed(pos+1);
        animSecondText.setText(speedLabels.get(pos+1));

        // Each case sets all three buttons explicitly, so exactly one ends up checked.
        switch (pos){
            case 0:
                speed5xButton.setChecked(true);
                speed10xButton.setChecked(false);
                speed20xButton.setChecked(false);
                break;
            case 1:
                speed5xButton.setChecked(false);
                speed10xButton.setChecked(true);
                speed20xButton.setChecked(false);
                break;
            case 2:
                speed5xButton.setChecked(false);
                speed10xButton.setChecked(false);
                speed20xButton.setChecked(true);
                break;
            default: {
                // do nothing
            }
            break;
        }
        // Also runs from onCreate, so opening the screen restarts the service once with the stored
        // speed.
        restartTouchService();
    }

    private void loadNativeAd(){
        // Instantiate a NativeAd object.
        nativeAdManager = new NativeAd(getApplicationContext(), getApplicationContext().getString(R.string.fb_native));
        nativeAdManager.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The container is looked up only once the ad has arrived; the inflated layout is
                // added by hand because inflate is told not to attach it.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                // Add the ad view to your activity layout
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout,
                        nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAdManager.getAdTitle());
                nativeAdSocialContext.setText(nativeAdManager.getAdSocialContext());
                nativeAdBody.setText(nativeAdManager.getAdBody());
                nativeAdCallToAction.setText(nativeAdManager.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAdManager.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAdManager);

                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAdManager, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button respond to clicks, although the
                // whole container is passed as the ad view.
                nativeAdManager.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            // Load failures are ignored, so the container simply stays empty.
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

        // Initiate a request to load an ad.
        nativeAdManager.loadAd();
    }

    public void applyTypefaces(){
        ((TextView)findViewById(R.id.tvTitle)).setTypeface(MainActivity.regularFont);
        ((TextView)findViewById(R.id.display_setting_layout_tv_anim_first)).setTypeface(MainActivity.boldFont);
        ((TextView)findViewById(R.id.display_setting_layout_tv_anim_second)).setTypeface(MainActivity.boldFont);
        ((TextView)findViewById(R.id.display_setting_layout_rb_anim_1)).setTypeface(MainActivity.boldFont);
        ((TextView)findViewById(R.id.display_setting_layout_rb_anim_2)).setTypeface(MainActivity.boldFont);
        ((TextView)findViewById(R.id.display_setting_layout_rb_anim_3)).setTypeface(MainActivity.boldFont);
        ((TextView)findViewById(R.id.display_setting_layout_tv_size)).setTypeface(MainActivity.boldFont);
        ((TextView)findViewById(R.id.display_setting_layout_tv_alpha)).setTypeface(MainActivity.boldFont);
    }

    /**
     * Without overlay permission nothing is started, but the caller has already saved the new
     * value.
     */
    public void restartTouchService(){
        if(MainActivity.hasOverlayPermission(DisplaySettingActivity.this)){
            Intent intent = new Intent(DisplaySettingActivity.this, EasyTouchService.class);
            intent.setAction("com.truiton.foregroundservice.action.startforeground");
            startService(intent);
        }
    }

    /**
     * Shows the current interstitial only if it has finished loading. It then always replaces it
     * with a fresh instance and starts loading that one, so a later back press can show a new ad.
     */
    public void reloadInterstitialAd(){
        if(interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }

        interstitialAd = new com.facebook.ads.InterstitialAd(
                getApplicationContext(),
                getApplicationContext().getString(R.string.fb_interstitial)
        );
        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the interstitial and the close animation follow
        // it.
        super.onBackPressed();
        reloadInterstitialAd();
        ActivityHelper.closeWithAnimation(this);
    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.display_setting_layout_back_container:
                    // This on-screen back control closes the screen without the interstitial,
                    // unlike the system back key.
                    DisplaySettingActivity.this.finish();
                    ActivityHelper.closeWithAnimation(DisplaySettingActivity.this);
                    break;
                case R.id.bt_new_app_container:
                    MainActivity.openHoloAppPage(DisplaySettingActivity.this);
                    break;
                case R.id.display_setting_anim_5x_container:
                    selectSpeed(0);
                    break;
                case R.id.display_setting_anim_10x_container:
                    selectSpeed(1);
                    break;
                case R.id.display_setting_anim_20x_container:
                    selectSpeed(2);
                    break;
                default: {
                    // do nothing
                }
            }
        }
    }

    /**
     * One instance of each listener serves every view it is registered on, and the listener
     * branches on the view id.
     */
    View.OnClickListener clickListener = new ClickListener();

    SeekBar.OnSeekBarChangeListener seekBarListener = new SizeAlphaListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_setting);
        newAppContainer = (FrameLayout) findViewById(R.id.bt_new_app_container);
        newAppContainer.setOnClickListener(clickListener);

        TextView btNewApp = ((TextView) findViewById(R.id.bt_new_app));
        Animation shake = AnimationUtils.loadAnimation(DisplaySettingActivity.this, R.anim.zoom_shake);
        btNewApp.startAnimation(shake);

        // The cast requires the application class to be EasyTouchApplication, which holds the
        // saved speed, size and alpha.
        app = (EasyTouchApplication) getApplicationContext();
        // When the exit dialog is enabled, ConfigHelper is initialized here and the new-app button
        // is hidden; otherwise the button stays visible.
        if(MainActivity.exitDialogEnabled){
            ConfigHelper.initialize(DisplaySettingActivity.this);
            newAppContainer.setVisibility(View.GONE);
        }else{
            newAppContainer.setVisibility(View.VISIBLE);
        }

        loadNativeAd();
        // Created here so that reloadInterstitialAd, which calls isAdLoaded on it, never meets a
        // null field.
        interstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), getApplicationContext().getString(R.string.fb_interstitial));
        interstitialAd.loadAd();

        // Must be filled before the selectSpeed call below, which reads the label for the stored
        // speed.
        speedLabels.put(1, getString(R.string.str_anim_speed_smooth));
        speedLabels.put(2, getString(R.string.str_anim_speed_normal));
        speedLabels.put(3, getString(R.string.str_anim_speed_quick));

        RelativeLayout backContainer = (RelativeLayout) findViewById(R.id.display_setting_layout_back_container);
        backContainer.setOnClickListener(clickListener);

        LinearLayout speed5xLayout = (LinearLayout) findViewById(R.id.display_setting_anim_5x_container);
        speed5xLayout.setOnClickListener(clickListener);
        LinearLayout speed10xLayout = (LinearLayout) findViewById(R.id.display_setting_anim_10x_container);
        speed10xLayout.setOnClickListener(clickListener);
        LinearLayout speed20xLayout = (LinearLayout) findViewById(R.id.display_setting_anim_20x_container);
        speed20xLayout.setOnClickListener(clickListener);

        animSecondText = (TextView) findViewById(R.id.display_setting_layout_tv_anim_second);
        sizeSeekBar = (SeekBar) findViewById(R.id.display_setting_seekbar_size);
        alphaSeekBar = (SeekBar) findViewById(R.id.display_setting_seekbar_alpha);

        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);


        speed5xButton = (RadioButton) findViewById(R.id.display_setting_anim_5x);
        speed10xButton = (RadioButton) findViewById(R.id.display_setting_anim_10x);
        speed20xButton = (RadioButton) findViewById(R.id.display_setting_anim_20x);

        // Each getter returns -1 when no value has been stored yet.
        int speed = app.getSpeed();
        int size = app.getSize();
        int alpha = app.getAlpha();

        // An unset speed falls back to pos 1, which means stored speed 2 and the "normal" label; a
        // stored 3 maps to pos 2.
        if(speed == -1){
            selectSpeed(1);
        }else{
            selectSpeed(speed-1);
        }

        // The defaults of 50 and 35 are only displayed, not saved, until the user releases a bar.
        if(size == -1){
            sizeSeekBar.setProgress(50);
        }else{
            sizeSeekBar.setProgress(size);
        }

        if(alpha == -1){
            alphaSeekBar.setProgress(35);
        }else{
            alphaSeekBar.setProgress(alpha);
        }

        // Uses the static typefaces held by MainActivity.
        applyTypefaces();
    }
}
