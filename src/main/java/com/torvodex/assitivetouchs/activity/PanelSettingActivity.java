/*
 * Shows the panel settings as pages in a ViewPager backed by SettingPagerAdapter. Around the pager
 * it has the same promo row, native ad and back button as the gesture settings screen. onCreate
 * wires the views, starts loading a Google Mobile Ads interstitial and an Audience Network native
 * ad, then installs the adapter and opens page 0. Back press shows the interstitial only if it has
 * loaded, and releaseAdapter passes release on to the adapter when there is one.
 */
package com.torvodex.assitivetouchs.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvodex.assitivetouchs.adapter.SettingPagerAdapter;
import com.torvodex.assitivetouchs.config.ConfigHelper;
import com.torvodex.assitivetouchs.helper.ActivityHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.futuretech.assitivetouch.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class PanelSettingActivity extends FragmentActivity  {

    private FrameLayout newAppContainer;
    /**
     * Created in onCreate and backed by the support fragment manager; releaseAdapter passes
     * release on to it.
     */
    private SettingPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private NativeAd nativeAd;
    private LinearLayout adContainer;
    private LinearLayout adView;
    /**
     * Google Mobile Ads interstitial, unlike the Audience Network one on the gesture screen; it is
     * created and loaded once in onCreate and not reloaded after being shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Same flow as the gesture screen: the view is built only when the ad loads, and the empty
     * error callback leaves the container as the layout defines it.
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
                // but is attached only by addView below.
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

                // Only the title and call-to-action button are registered as clickable within the
                // container.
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
     * Only the title gets MainActivity's regular font; the pages set their own.
     */
    public void applyTypeface() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(MainActivity.regularFont);

    }

    /**
     * Null-checked because the adapter exists only after onCreate has run.
     */
    public void releaseAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }

    /**
     * Default back handling first; the ad is shown only if isLoaded reports ready, otherwise the
     * screen just closes with the transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        ActivityHelper.closeWithAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_setting);

        newAppContainer = (FrameLayout) findViewById(R.id.bt_new_app_container);
        newAppContainer.setOnClickListener(this.clickListener);

        TextView newApp = (TextView) this.findViewById(R.id.bt_new_app);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.zoom_shake);
        newApp.startAnimation(shake);

        // With the exit-dialog flag on, ConfigHelper is initialized with this activity and the
        // promo row is hidden; otherwise it is shown.
        if (MainActivity.exitDialogEnabled) {
            ConfigHelper.initialize(this);
            newAppContainer.setVisibility(View.GONE);
        } else {
            newAppContainer.setVisibility(View.VISIBLE);
        }

        // The ad unit id must be set before loadAd, and the request carries no targeting options.
        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId(this.getApplicationContext().getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);

        loadNativeAd();

        viewPager = (ViewPager) findViewById(R.id.setting_layout_viewpager);
        // SettingPagerAdapter gets the support fragment manager, which fits this FragmentActivity
        // base.
        pagerAdapter = new SettingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        findViewById(R.id.panel_setting_layout_back_container).setOnClickListener(clickListener);

        applyTypeface();

    }
    /**
     * Set at field initialization so it exists when onCreate attaches it.
     */
    View.OnClickListener clickListener = new ClickListener();

    /**
     * Handles only the promo row and the back button; the pager's pages are not routed through
     * here.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.bt_new_app_container:
                    MainActivity.openHoloAppPage(PanelSettingActivity.this);
                    break;
                case R.id.panel_setting_layout_back_container:
                    finish();
                    ActivityHelper.closeWithAnimation(PanelSettingActivity.this);
                    break;
            }
        }
    }

}
