/*
 * Wraps every call the app makes to its gallery server in a Volley JSON request, sent through one
 * request queue that is created on first use. Callers call initialize() once, then getInstance(),
 * then a request method; the Context they pass is used only to build the queue the first time.
 * Most methods build a JSON body from a string map that starts with the current Facebook profile
 * id, and hand the server's reply to the caller's listeners. registerDeviceToken, readNotification
 * and touchNotificationIcon supply their own listeners instead, and only the first of these stores
 * its outcome in shared preferences.
 */
package com.britetro.facebookgallery.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.britetro.facebookgallery.models.PhotoDetail;
import com.facebook.Profile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestUtil {
    public static final String TAG = "ApiRequestUtil";

    /**
     * Set only by initialize(); each call replaces it with a fresh instance, dropping any queue
     * the old one had built.
     */
    private static ApiRequestUtil sInstance;

    /**
     * Null until the first request, then shared by every request made through this instance.
     */
    private RequestQueue mRequestQueue;

    public static void initialize() {
        sInstance = new ApiRequestUtil();
    }

    /**
     * Throws instead of creating the instance lazily, so initialize() must run before any request
     * method is reached.
     */
    public static ApiRequestUtil getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("You must initialize first");
        }
        return sInstance;
    }

    private ApiRequestUtil() {
    }

    /** The app's one request queue, so that its worker threads are started once. */
    public RequestQueue getRequestQueue(Context context) {
        // Built from the application context, so the queue does not keep a reference to the
        // activity that first asked for it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * GET with the id placed in the query string of Constant.API_USER_INFO; the reply goes
     * straight to the caller's listeners.
     */
    public void getUserInfo(Context context, String facebookID,
                            Response.Listener<JSONObject> responseListener,
                            Response.ErrorListener errorListener) {
        RequestQueue queue = getRequestQueue(context);
        String url = String.format(Locale.getDefault(), Constant.API_USER_INFO, facebookID);

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
            responseListener, errorListener);

        queue.add(getRequest);
    }

    public void getUserNotification(Context context, String facebookID, int page,
                                    Response.Listener<JSONObject> responseListener,
                                    Response.ErrorListener errorListener) {
        RequestQueue queue = getRequestQueue(context);
        // The template has two placeholders: the id fills %s and page fills %d, so page must stay
        // an int.
        String url = String.format(Locale.getDefault(), Constant.API_USER_NOTIFICATION, facebookID, page);

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
            responseListener, errorListener);

        queue.add(getRequest);
    }

    /**
     * PUT of the current profile's id plus any changed fields; a null or empty name or image is
     * left out of the body entirely.
     */
    public void updateUserInfo(Context context, String newName, String newProfileImageBased64,
                               Response.Listener<JSONObject> responseListener,
                               Response.ErrorListener errorListener) {
        RequestQueue queue = getRequestQueue(context);

        Map<String, String> params = new HashMap<>();
        // Assumes a current Facebook profile exists; calling getId on a null profile would throw
        // NullPointerException, and the request methods below make the same call.
        params.put("fb_id", Profile.getCurrentProfile().getId());
        if (!TextUtils.isEmpty(newName)) {
            params.put("name", newName);
        }
        if (!TextUtils.isEmpty(newProfileImageBased64)) {
            params.put("profile", newProfileImageBased64);
        }
        // The map becomes the JSON request body, e.g. {"fb_id":"…","name":"…"} when only a new
        // name is given.
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest putRequest = new JsonObjectRequest(Request.Method.PUT, Constant.API_POST_USER_INFO,
            parameters, responseListener, errorListener);
        // 120-second timeout with one retry and multiplier 1.0: Volley adds timeout × multiplier
        // before retrying, so the second attempt waits up to 240 seconds, far longer than Volley's
        // 2.5-second default, as the body may carry a whole base64 image.
        putRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        queue.add(putRequest);
    }

    /**
     * Sends the current id, the photo id, the friend id and the comment text as one JSON POST.
     */
    public void postComment(Context context, String comment, String photoID, String friendID,
                            Response.Listener<JSONObject> responseListener,
                            Response.ErrorListener errorListener) {
        RequestQueue queue = getRequestQueue(context);

        Map<String, String> params = new HashMap<>();
        params.put("fb_id", Profile.getCurrentProfile().getId());
        params.put("photo_id", photoID);
        params.put("fb_id_friend", friendID);
        params.put("content", comment);

        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Constant.API_COMMENT_PHOTO,
            parameters, responseListener, errorListener);
        queue.add(postRequest);
    }

    /**
     * Only the comment's id is read from the PhotoDetail.Comment; the rest of the object is
     * ignored.
     */
    public void postCommentLike(Context context, PhotoDetail.Comment comment, String friendID,
                                Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener) {
        RequestQueue queue = getRequestQueue(context);

        Map<String, String> params = new HashMap<>();
        params.put("fb_id", Profile.getCurrentProfile().getId());
        params.put("comment_id", comment.getCommentId());
        params.put("fb_id_friend", friendID);

        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Constant.API_LIKE_COMMENT,
            parameters, responseListener, errorListener);
        queue.add(postRequest);
    }

    public void postPhotoLike(Context context, String photoID, String friendID,
                              Response.Listener<JSONObject> responseListener,
                              Response.ErrorListener errorListener) {
        RequestQueue queue = getRequestQueue(context);

        Map<String, String> params = new HashMap<>();
        params.put("fb_id", Profile.getCurrentProfile().getId());
        params.put("photo_id", photoID);
        params.put("fb_id_friend", friendID);

        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Constant.API_LIKE_PHOTO,
            parameters, responseListener, errorListener);
        queue.add(postRequest);
    }

    /**
     * DELETE that carries its parameters in a JSON body rather than in the URL.
     */
    public void deletePhoto(Context context, String photoID,
                            Response.Listener<JSONObject> responseListener,
                            Response.ErrorListener errorListener) {
        RequestQueue queue = getRequestQueue(context);

        Map<String, String> params = new HashMap<>();
        params.put("fb_id", Profile.getCurrentProfile().getId());
        params.put("photo_id", photoID);

        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest deleteRequest = new JsonObjectRequest(Request.Method.DELETE, Constant.API_DELETE_PHOTO,
            parameters, responseListener, errorListener);
        queue.add(deleteRequest);
    }

    /**
     * Picks the URL by whose photo it is: when fbIdFriend equals the current id the owner URL is
     * used, otherwise the friend URL adds fb_id_friend. Locale.US keeps the formatted URL
     * independent of the device language.
     */
    public void getPhotoEngaging(Context context, String photoID, String fbIdFriend,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        RequestQueue queue = getRequestQueue(context);

        String fbID = Profile.getCurrentProfile().getId();
        String url;
        if (fbID.equals(fbIdFriend)) { // Owner Photo
            url = String.format(Locale.US, Constant.API_GET_PHOTO_DETAIL, fbID, photoID);
        } else {
            url = String.format(Locale.US, Constant.API_GET_FRIEND_PHOTO_DETAIL, fbID, photoID, fbIdFriend);
        }

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
            responseListener, errorListener);
        queue.add(getRequest);
    }

    /**
     * Reports nothing to the caller; the outcome only updates the UPDATED_DEVICE_TOKEN flag
     * through SharedPreferencesUtils.
     */
    public void registerDeviceToken(Context context, String token) {
        // A null or empty token sends no request and leaves the stored flag as it was.
        if (!TextUtils.isEmpty(token)) {
            RequestQueue queue = getRequestQueue(context);

            Map<String, String> params = new HashMap<>();
            params.put("fb_id", Profile.getCurrentProfile().getId());
            params.put("token_device", token);

            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Constant.API_UPDATE_DEVICE_TOKEN,
                parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e(TAG, "registerDeviceToken: " +  response.toString());
                        // A reply "code" of 0 stores false and any other code stores true; a reply
                        // without an integer "code" throws JSONException, which is printed and
                        // leaves the flag unchanged.
                        if (response.getInt("code") == 0) {
                            SharedPreferencesUtils.getInstance()
                                .saveBoolean(Constant.SharedKey.UPDATED_DEVICE_TOKEN, false);
                        } else {
                            SharedPreferencesUtils.getInstance()
                                .saveBoolean(Constant.SharedKey.UPDATED_DEVICE_TOKEN, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or HTTP failure stores false.
                    Log.e(TAG, "registerDeviceToken: " + error.getMessage());
                    SharedPreferencesUtils.getInstance()
                        .saveBoolean(Constant.SharedKey.UPDATED_DEVICE_TOKEN, false);
                }
            });

            queue.add(postRequest);
        }
    }

    /**
     * Marks one notification as read; the reply is only logged, so the caller gets no result.
     */
    public void readNotification(Context context, String notify_id) {
        RequestQueue queue = getRequestQueue(context);

        Map<String, String> params = new HashMap<>();
        params.put("fb_id", Profile.getCurrentProfile().getId());
        params.put("notify_id", notify_id);

        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Constant.API_UPDATE_READ_NOTIFICATION,
            parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Log.d(TAG, "readNotification: " + response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e(TAG, "readNotification: " + error.getMessage());
                }
            }
        });

        queue.add(postRequest);
    }

    /**
     * Sends only the profile id; as with readNotification, the outcome is logged and not returned.
     */
    public void touchNotificationIcon(Context context) {
        RequestQueue queue = getRequestQueue(context);

        Map<String, String> params = new HashMap<>();
        params.put("fb_id", Profile.getCurrentProfile().getId());

        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Constant.API_TOUCH_NOTIFICATION,
            parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Log.d(TAG, "touchNotificationIcon: " + response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e(TAG, "touchNotificationIcon: " + error.getMessage());
                }
            }
        });

        queue.add(postRequest);
    }
}
