/*
 * Holds the server endpoint URLs, preference names and fixed values shared by the utils classes.
 * Endpoints containing %s or %d are templates that callers fill with String.format; the rest are
 * used as they stand.
 */
package com.britetro.facebookgallery.utils;

public class Constant {

    // A setting: the system property server.url points the app at another server. HTTPS by default,
    // since the account's access token and id are sent to it.
    public static final String SERVER_URL = System.getProperty("server.url", "https://203.0.113.10");
    /**
     * Every endpoint is computed once, when the class loads, so setting server.url after that has
     * no effect on them.
     */
    public static final String API_REGISTER_USER = SERVER_URL + "/api/user/regist";
    public static final String API_USER_INFO = SERVER_URL + "/api/user/info?fb_id=%s";
    public static final String API_GET_USER_INFO = SERVER_URL + "/api/user/info?fb_id=%s";
    public static final String API_POST_USER_INFO = SERVER_URL + "/api/user/info";
    public static final String API_DELETE_PHOTO = SERVER_URL + "/api/user/delete-photo";
    public static final String API_GET_USER_ALBUMS = SERVER_URL + "/api/user/album?fb_id=%s";
    public static final String API_UPLOAD_PHOTO_ALBUM = SERVER_URL + "/api/user/upload-album";
    /**
     * %s takes the Facebook id and %d the page as an int; ApiRequestUtil.getUserNotification fills
     * both.
     */
    public static final String API_USER_NOTIFICATION = SERVER_URL + "/api/user/notify?fb_id=%s&current_page=%d";
    public static final String API_GET_PHOTO_DETAIL = SERVER_URL + "/api/user/photo/info?fb_id=%s&photo_id=%s";
    /**
     * Three %s slots, filled in order with the viewer's id, the photo id and then the friend's id.
     */
    public static final String API_GET_FRIEND_PHOTO_DETAIL = SERVER_URL + "/api/user/photo/info?fb_id=%s&photo_id=%s"
        + "&fb_id_friend=%s";
    public static final String API_COMMENT_PHOTO = SERVER_URL + "/api/user/comment";
    public static final String API_LIKE_COMMENT = SERVER_URL + "/api/user/like-comment";
    public static final String API_LIKE_PHOTO = SERVER_URL + "/api/user/like-photo";
    public static final String API_UPDATE_DEVICE_TOKEN = SERVER_URL + "/api/user/token-device";
    public static final String API_UPDATE_READ_NOTIFICATION = SERVER_URL + "/api/user/notify/active";
    public static final String API_TOUCH_NOTIFICATION = SERVER_URL + "/api/user/notify/touch";
    public static final String API_DELETE_COMMENT = SERVER_URL + "/api/user/delete-comment";

    public static final String INVITE_SHARED_PREFERENCE = "invite_shared_preference";
    public static final String SHARED_PREFERENCE_NAME = "my_gallery";
    public static final String TIME_FORMAT = "dd-MM-yyyy hh:mm";

    public static final int MAX_SIZE_AVATAR = 1000;
    public static final String MSG_REGIST_USER_EXIST = "This user have been existed!";
    /**
     * String and int encodings of boolean flags: "0" means false, "1" and 1 mean true.
     */
    public static final String FALSE_STRING_VALUED = "0";
    public static final String TRUE_STRING_VALUED = "1";
    public static final int TRUE_INT_VALUED = 1;

    public static final String INVITE_APP_URL = "https://fb.me/APP_LINK_ID";

    /**
     * Keys for values stored in shared preferences; UPDATED_DEVICE_TOKEN is written by
     * ApiRequestUtil.registerDeviceToken.
     */
    public static class SharedKey {
        public static final String UPDATED_DEVICE_TOKEN = "UPDATED_DEVICE_TOKEN";
        public static final String USERNAME = "username";
    }
}
