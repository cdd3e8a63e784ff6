// Stand-in for Google Play services maps, a map renderer on a device service that can't be had
// here. It draws nothing; it keeps what the app hands it.
package com.google.android.gms.maps.model;

public final class Marker {
    private static int nextId;

    private final String id;
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        synchronized (Marker.class) {
            id = "m" + nextId++;
        }
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
