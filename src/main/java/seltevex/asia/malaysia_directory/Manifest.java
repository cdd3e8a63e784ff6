/*
 * Holds the app's custom maps permission name as a string constant.
 */
package seltevex.asia.malaysia_directory;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="seltevex.asia.malaysia_directory.permission.MAPS_RECEIVE";
    }
}
