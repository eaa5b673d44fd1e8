package com.britetro.facebookgallery.models;

import com.britetro.facebookgallery.utils.Constant;
import com.google.gson.annotations.SerializedName;

/**
 * A notification of what a friend did on one of the user's photos.
 */
public class Notification {
    @SerializedName("notify_id")
    private String mNotifyId;
    @SerializedName("fb_id_friend")
    private String mFriendFbID;
    @SerializedName("friend_name")
    private String mFriendName;
    @SerializedName("profile_url_friend")
    private String mProfileUrlFriend;
    @SerializedName("photo_id")
    private String mPhotoId;
    @SerializedName("content")
    private String mContent;
    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("is_viewed")
    private int mIsViewed;

    public String getNotifyId() {
        return mNotifyId;
    }

    public String getFriendFbID() {
        return mFriendFbID;
    }

    public String getFriendName() {
        return mFriendName;
    }

    public String getProfileUrlFriend() {
        return mProfileUrlFriend;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public String getContent() {
        return mContent;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public boolean isViewed() {
        return mIsViewed == Constant.TRUE_INT_VALUED;
    }

    public void setViewed() {
        mIsViewed = Constant.TRUE_INT_VALUED;
    }
}
