// Stand-in for the Flurry ads SDK's ad sizes (an outside ad service that can't be had here).
package com.flurry.android;

public enum FlurryAdSize {
    BANNER_BOTTOM
}
