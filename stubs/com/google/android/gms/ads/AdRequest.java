package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest: a request with no targeting, made by its
 * Builder and passed to a load call that fetches nothing.
 */
public class AdRequest {

    /**
     * Only the Builder creates requests.
     */
    private AdRequest() {
    }

    /**
     * Builds an AdRequest. The callers set no options, so it only has build().
     */
    public static class Builder {

        /**
         * Returns a new request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
