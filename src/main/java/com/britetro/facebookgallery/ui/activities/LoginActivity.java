/*
 * Signs the user in through the Facebook login button, then registers the Facebook id and access
 * token with the app's own server before opening MainActivity. onCreate resets some stored state
 * and hooks up the login callback. onActivityResult must forward results to the shared
 * CallbackManager, or that callback never fires. On a successful login, registerUser runs at once
 * if a profile is loaded, or waits for a ProfileTracker to report one. registerUser shows a
 * blocking progress dialog and posts the ids as JSON; on an accepted reply it records the user in
 * preferences and closes this screen.
 */
package com.britetro.facebookgallery.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.utils.ApiRequestUtil;
import com.britetro.facebookgallery.utils.Constant;
import com.britetro.facebookgallery.utils.DialogUtils;
import com.britetro.facebookgallery.utils.SharedPreferencesUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Created in onCreate and shared by the login button registration and onActivityResult.
     */
    private CallbackManager mCallbackManager;
    /**
     * Set only when login succeeds before a profile is available; stopped after its first callback
     * or in onDestroy.
     */
    private ProfileTracker mProfileTracker;
    /**
     * Recreated on each registerUser call and dismissed by either the success listener or the
     * error listener.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Each visit to the login screen marks the device token as not yet updated and wipes the
        // invite preferences.
        SharedPreferencesUtils.getInstance().saveBoolean(Constant.SharedKey.UPDATED_DEVICE_TOKEN, false);

        SharedPreferences sharedPreferences = getSharedPreferences(Constant.INVITE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();

        mCallbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions("user_photos", "user_posts", "email");

        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.i(TAG, "onSuccess accesstoken user id:" + loginResult.getAccessToken().getUserId());
                // The profile can still be unloaded right after login, so the server call waits
                // for the tracker's first change event; that event stops tracking so the user is
                // not registered twice.
                if (Profile.getCurrentProfile() == null) {
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            Log.i(TAG, "facebook - profile:" + Profile.getCurrentProfile().getId());
                            mProfileTracker.stopTracking();
                            registerUser(Profile.getCurrentProfile().getId(), loginResult.getAccessToken().getToken());
                        }
                    };
                } else {
                    registerUser(Profile.getCurrentProfile().getId(), loginResult.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.i(TAG, "onError");
                exception.printStackTrace();
                Toast.makeText(LoginActivity.this, "Login FB error!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in onCreate is never invoked.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
    }

    private void registerUser(final String userId, String appAccessToken) {
        Log.i(TAG, "registerUser start " + userId);
        mDialog = new ProgressDialog(LoginActivity.this);
        mDialog.setMessage("Loading");
        mDialog.setCancelable(false);
        mDialog.setCancelable(false);
        mDialog.show();

        RequestQueue queue = ApiRequestUtil.getInstance().getRequestQueue(LoginActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("fb_id", userId);
        params.put("access_token", appAccessToken);
        // The request body is a JSON object with the keys fb_id and access_token.
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Constant.API_REGISTER_USER, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "registerUser Response :" + response.toString());
                try {
                    // The dialog is dismissed first so that it closes even when a later JSON read
                    // throws.
                    mDialog.dismiss();
                    // an already registered user is still let in
                    if (response.getInt("code") == 0) {
                        // A reply with code 0 and any message other than the user-exists one stops
                        // after this toast, leaving the user here; any nonzero code skips this
                        // block. For example, code 1 goes straight to MainActivity, and code 0
                        // with the user-exists message shows the toast and then goes on.
                        Toast.makeText(LoginActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                        if (!Constant.MSG_REGIST_USER_EXIST.equals(response.getString("message"))) {
                            return;
                        }
                    }

                    SharedPreferences sharedPreferences = getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
                    // Stores true with the Facebook id as the key, one entry per user who has
                    // signed in.
                    sharedPreferences.edit().putBoolean(userId, true).apply();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes the login screen, so back does not return to it.
                    finish();
                } catch (JSONException e) {
                    // A malformed reply does nothing more: the dialog is already gone and the user
                    // stays on this screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                // Network or server failures show a notice dialog and leave the user here to log
                // in again.
                DialogUtils.showNoticeDialog(getSupportFragmentManager());
                Log.i(TAG, "Error.Response: " + error.toString() +
                        "_" + error.getMessage());
            }
        });
        // Uses an initial timeout of zero with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }
}
