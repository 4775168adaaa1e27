package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeAd: offline, loads an empty ad at once.
 * Its texts are empty and its icon has nothing to show, so the callers' own binding code runs
 * without any network.
 */
public class NativeAd implements Ad {

    /**
     * The listener told about the load; null until setAdListener is called.
     */
    private AdListener listener;

    /**
     * The placement id is accepted for the callers' sake and not used, since nothing is fetched.
     */
    public NativeAd(Context context, String placementId) {
    }

    /**
     * Remembers the listener that loadAd() reports to.
     */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad: it succeeds at once, calling the listener's onAdLoaded(Ad) before returning, so the
     * caller's views are filled in during this call.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /**
     * Returns the icon image, which is empty: downloadAndDisplayImage shows nothing for it.
     */
    public Image getAdIcon() {
        return new Image();
    }

    /**
     * Returns the title, which is empty.
     */
    public String getAdTitle() {
        return "";
    }

    /**
     * Returns the body text, which is empty.
     */
    public String getAdBody() {
        return "";
    }

    /**
     * Returns the call-to-action text, which is empty.
     */
    public String getAdCallToAction() {
        return "";
    }

    /**
     * Returns the social-context text, which is empty.
     */
    public String getAdSocialContext() {
        return "";
    }

    /**
     * Would download the image into the view. The stand-in's images are empty, so it leaves the
     * view as it is.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /**
     * Would make the given views open the ad when clicked. The empty ad has nothing to open, so
     * no click listener is set.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /**
     * An ad image. The stand-in's images carry no address, so there is nothing to show.
     */
    public static class Image {
    }
}
