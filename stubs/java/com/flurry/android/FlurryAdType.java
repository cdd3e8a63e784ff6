// Stand-in for the Flurry ads SDK's ad types (an outside ad service that can't be had here).
package com.flurry.android;

public enum FlurryAdType {
    WEB_BANNER
}
