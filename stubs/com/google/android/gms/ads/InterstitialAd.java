package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: offline, its load marks it loaded at
 * once and its show displays nothing.
 */
public class InterstitialAd {

    /**
     * Whether loadAd has been called.
     */
    private boolean loaded;

    /**
     * Creates the ad; the context is not used, since nothing is fetched.
     */
    public InterstitialAd(Context context) {
    }

    /**
     * Accepts the ad unit id, which is not used, since nothing is fetched.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads the ad, which here only marks it as loaded.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    /**
     * Tells whether the ad has been loaded, so the caller may show it.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Would show the ad full screen; the stand-in displays nothing.
     */
    public void show() {
    }
}
