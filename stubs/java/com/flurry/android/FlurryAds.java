// Stand-in for the Flurry ads SDK, an outside ad service that can't be had here. It serves no ad:
// every fetch tells the listener that the ad space received none.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public final class FlurryAds {
    private static FlurryAdListener adListener;

    private FlurryAds() {
    }

    public static void setAdListener(FlurryAdListener listener) {
        adListener = listener;
    }

    public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size) {
        if (adListener != null) {
            adListener.spaceDidFailToReceiveAd(adSpace);
        }
    }

    public static void displayAd(Context context, String adSpace, ViewGroup container) {
    }
}
