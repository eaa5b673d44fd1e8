package com.britetro.facebookgallery.models.comment;

import java.io.Serializable;

public class Photo implements Serializable {
    private String mPhotoId;
    private String mPhotoUrl;

    public Photo(String photoId, String photoUrl) {
        mPhotoId = photoId;
        mPhotoUrl = photoUrl;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }
}
