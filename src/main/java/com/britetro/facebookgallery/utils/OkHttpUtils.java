package com.britetro.facebookgallery.utils;

import com.britetro.facebookgallery.models.PhotoDetail;
import com.facebook.Profile;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * DELETE requests with a JSON body, which Volley does not send.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient sClient = new OkHttpClient();

    public static void deleteComment(PhotoDetail.Comment comment, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fb_id", Profile.getCurrentProfile().getId());
        params.put("comment_id", comment.getCommentId());
        delete(Constant.API_DELETE_COMMENT, params, callback);
    }

    public static void deletePhoto(String photoID, String friendID, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fb_id", Profile.getCurrentProfile().getId());
        params.put("photo_id", photoID);
        params.put("fb_id_friend", friendID);
        delete(Constant.API_DELETE_PHOTO, params, callback);
    }

    private static void delete(String url, Map<String, String> params, Callback callback) {
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());
        sClient.newCall(new Request.Builder().url(url).delete(body).build()).enqueue(callback);
    }
}
