package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's AdChoicesView: an empty View that the callers
 * add next to a native ad. It shows nothing, so it measures itself to no size and takes no room.
 */
public class AdChoicesView extends View {

    /**
     * Creates the empty view; the ad and the expand flag are not used.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
