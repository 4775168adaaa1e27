package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's AdChoicesView: a plain, empty View that the
 * callers add next to a native ad.
 */
public class AdChoicesView extends View {

    /**
     * Creates the empty view; the ad and the expand flag are not used.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
