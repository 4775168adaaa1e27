package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd: offline, its load marks it
 * loaded at once and its show displays nothing.
 */
public class InterstitialAd {

    /**
     * Whether loadAd() has been called.
     */
    private boolean loaded;

    /**
     * The placement id is accepted for the callers' sake and not used, since nothing is fetched.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Loads the ad, which here only marks it as loaded.
     */
    public void loadAd() {
        loaded = true;
    }

    /**
     * Tells whether the ad has been loaded, so the caller may show it.
     */
    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Would show the ad full screen; the stand-in displays nothing.
     */
    public void show() {
    }
}
