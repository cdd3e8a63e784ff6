// Stand-in for Google Play services maps, a map renderer on a device service that can't be had
// here. It draws nothing; it keeps what the app hands it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Either a move to a target at a zoom level, or a scroll by pixels (target null).
 */
public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;
    public final float scrollX;
    public final float scrollY;

    CameraUpdate(LatLng target, float zoom, float scrollX, float scrollY) {
        this.target = target;
        this.zoom = zoom;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
}
