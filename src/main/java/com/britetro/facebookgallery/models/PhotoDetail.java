package com.britetro.facebookgallery.models;

import com.britetro.facebookgallery.utils.Constant;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A photo with its owner, likes and comments, as the photo info API answers it.
 */
public class PhotoDetail {
    @SerializedName("photo_id")
    private String mPhotoId;
    @SerializedName("link")
    private String mPhotoUrl;
    @SerializedName("fb_id")
    private String mOwnerFbId;
    @SerializedName("username")
    private String mUsername;
    @SerializedName("profile_url")
    private String mProfileUrl;
    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("is_liked")
    private int mIsLiked;
    @SerializedName("count_like")
    private int mCountLike;
    @SerializedName("comment")
    private List<Comment> mComment;

    public String getPhotoId() {
        return mPhotoId;
    }

    public void setPhotoId(String photoId) {
        mPhotoId = photoId;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public String getOwnerFbId() {
        return mOwnerFbId;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public boolean isLiked() {
        return mIsLiked == Constant.TRUE_INT_VALUED;
    }

    public int getCountLike() {
        return mCountLike;
    }

    public List<Comment> getComment() {
        return mComment;
    }

    public static class Comment {
        @SerializedName("comment_id")
        private String mCommentId;
        @SerializedName("content")
        private String mContent;
        @SerializedName("count_like")
        private int mCountLike;
        @SerializedName("is_liked")
        private String mIsLiked;
        @SerializedName("user")
        private User mUser;

        public String getCommentId() {
            return mCommentId;
        }

        public String getContent() {
            return mContent;
        }

        public String getCountLike() {
            return String.valueOf(mCountLike);
        }

        public void increaseCountLike() {
            mCountLike++;
        }

        public void decreaseCountLike() {
            mCountLike--;
        }

        public boolean isLiked() {
            return Constant.TRUE_STRING_VALUED.equals(mIsLiked);
        }

        public void setIsLiked(boolean isLiked) {
            mIsLiked = isLiked ? Constant.TRUE_STRING_VALUED : Constant.FALSE_STRING_VALUED;
        }

        public User getUser() {
            return mUser;
        }
    }

    public static class User {
        @SerializedName("fb_id")
        private String mFbId;
        @SerializedName("username")
        private String mUsername;
        @SerializedName("profile_url")
        private String mProfileUrl;

        public String getFbId() {
            return mFbId;
        }

        public String getUsername() {
            return mUsername;
        }

        public String getProfileUrl() {
            return mProfileUrl;
        }
    }
}
