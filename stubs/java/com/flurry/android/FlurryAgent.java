// Stand-in for the Flurry analytics SDK, an outside ad and analytics service that can't be had
// here. It sends nothing anywhere; it only keeps the calls the app makes so that they can run.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventName) {
    }
}
