// Stand-in for Google Play services maps, a map renderer on a device service that can't be had
// here. It draws nothing; it keeps what the app hands it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
