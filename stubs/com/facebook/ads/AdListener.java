package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdListener: the callbacks of a native ad.
 */
public interface AdListener {

    /**
     * Called when the ad has loaded, so the caller can build its views from the ad's fields.
     */
    void onAdLoaded(Ad ad);

    /**
     * Called when the ad failed to load. The offline stand-in never calls it.
     */
    void onError(Ad ad, AdError adError);

    /**
     * Called when the ad is clicked; the callers ignore it. The stand-in never calls it.
     */
    void onAdClicked(Ad ad);

    /**
     * Called when the ad logs an impression; the callers ignore it. The stand-in never calls it.
     */
    void onLoggingImpression(Ad ad);
}
