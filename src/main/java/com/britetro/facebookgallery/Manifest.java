/*
 * Holds the cloud-to-device messaging permission name as a compile-time constant string.
 */
package com.britetro.facebookgallery;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.app_cm.my_gallery.permission.C2D_MESSAGE";
    }
}
