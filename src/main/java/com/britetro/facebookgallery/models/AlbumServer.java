package com.britetro.facebookgallery.models;

import com.britetro.facebookgallery.models.comment.Photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album from the server: the photos of one user, named "You" or "with <friend>".
 */
public class AlbumServer implements Serializable {
    private String mUserId;
    private String mAlbumName;
    private List<Photo> mPhotoList = new ArrayList<>();

    public AlbumServer(String userId, String albumName) {
        mUserId = userId;
        mAlbumName = albumName;
    }

    public void addPhoto(Photo photo) {
        mPhotoList.add(photo);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public List<Photo> getPhotoList() {
        return mPhotoList;
    }

    // The first photo stands for the album; an empty album has no thumbnail.
    public String getThumbnailUrl() {
        return mPhotoList.isEmpty() ? null : mPhotoList.get(0).getPhotoUrl();
    }
}
