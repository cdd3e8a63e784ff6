/*
 * Exposes one permission name as a string constant inside a nested permission class.
 */
package com.sothree.slidinguppanel.library;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="seltevex.asia.malaysia_directory.permission.MAPS_RECEIVE";
    }
}
