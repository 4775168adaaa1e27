package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdListener: the callbacks of a native ad.
 * The letter names a, b and c are the only names the callers use for those callbacks.
 */
public interface AdListener {

    /**
     * Called when the ad has loaded, so the caller can build its views from the ad's fields.
     */
    void a(Ad ad);

    /**
     * Called when the ad failed to load. The offline stand-in never calls it.
     */
    void onError(Ad ad, AdError adError);

    /**
     * Called for a further ad event that the callers ignore. The stand-in never calls it.
     */
    void b(Ad ad);

    /**
     * Called for another ad event that the callers ignore. The stand-in never calls it.
     */
    void c(Ad ad);
}
