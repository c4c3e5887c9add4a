// A stand-in for the ad SDK's AdSize: a banner's width and height in dp. See README.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * The height given to every adaptive banner of this stand-in, in dp.
     */
    private static final int BANNER_HEIGHT = 50;

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Unlike the SDK, the height ignores the width given.
        return new AdSize(width, BANNER_HEIGHT);
    }
}
