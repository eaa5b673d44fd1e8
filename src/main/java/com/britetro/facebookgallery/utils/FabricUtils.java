/*
 * Records Crashlytics Answers custom events when the user views an album, views a photo detail or
 * invites a friend, each tagged with a friend id and an album or friend name.
 */
package com.britetro.facebookgallery.utils;

import android.support.annotation.NonNull;

import com.britetro.facebookgallery.models.AlbumServer;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class FabricUtils {

    public static void logViewAlbum(@NonNull AlbumServer albumServer) {
        Answers.getInstance()
            .logCustom(new CustomEvent("View Album")
                .putCustomAttribute("AlbumName", albumServer.getAlbumName())
                .putCustomAttribute("FriendId", albumServer.getUserId()));
    }

    public static void logViewPhotoDetail(String fbID, String albumName) {
        Answers.getInstance()
            .logCustom(new CustomEvent("View PhotoDetail")
                .putCustomAttribute("AlbumName", albumName)
                .putCustomAttribute("FriendId", fbID));
    }

    /**
     * The friend name is the album name with every "with " removed, so "with X" is logged as "X".
     */
    public static void logInvite(@NonNull AlbumServer albumServer) {
        Answers.getInstance()
            .logCustom(new CustomEvent("Invite Friend")
                .putCustomAttribute("FriendName", albumServer.getAlbumName().replace("with ", ""))
                .putCustomAttribute("FriendId", albumServer.getUserId()));
    }
}
