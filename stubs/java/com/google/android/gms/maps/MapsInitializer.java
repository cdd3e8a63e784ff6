// Stand-in for Google Play services maps, a map renderer on a device service that can't be had
// here. It draws nothing; it keeps what the app hands it.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
