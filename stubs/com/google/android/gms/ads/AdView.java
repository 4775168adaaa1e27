package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK's AdView: a plain View that a layout can hold where the
 * banner would go. Its load does nothing, so it stays empty.
 */
public class AdView extends View {

    /**
     * Creates the view from code.
     */
    public AdView(Context context) {
        super(context);
    }

    /**
     * Creates the view from a layout file; LayoutInflater calls this constructor.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Would load a banner for the request; the stand-in does nothing.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
