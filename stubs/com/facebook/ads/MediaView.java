package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's MediaView: a plain View that a layout can
 * hold, where the ad's cover image would go. It shows nothing.
 */
public class MediaView extends View {

    /**
     * Creates the view from code.
     */
    public MediaView(Context context) {
        super(context);
    }

    /**
     * Creates the view from a layout file; LayoutInflater calls this constructor.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Would show the ad's cover image. The stand-in's ads are empty, so it does nothing.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
