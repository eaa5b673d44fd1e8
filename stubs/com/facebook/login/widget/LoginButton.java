// Stand-in for the social login SDK's LoginButton: the sign-in service is not to be had here.
// A click signs in the account that the system properties login.id and login.name name, and
// reports it as the SDK does: the callback's onSuccess, then the current Profile, which calls the
// active ProfileTrackers.
package com.facebook.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.UUID;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn(System.getProperty("login.id"), System.getProperty("login.name"));
            }
        });
    }

    // The stand-in reads no data from the account, so it asks for no permission.
    public void setReadPermissions(String... permissions) {
    }

    /**
     * The callbackManager is ignored; the SDK routes the login result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    private void logIn(String id, String name) {
        // Unlike the SDK, no callback means no sign-in.
        if (mCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            mCallback.onError(new FacebookException("No account is set in login.id"));
            return;
        }
        AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), id);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile profile = Profile.getCurrentProfile();
        if (profile != null && !id.equals(profile.getId())) {
            Profile.setCurrentProfile(null);
        }
        mCallback.onSuccess(new LoginResult(accessToken));
        if (Profile.getCurrentProfile() == null) {
            Profile.setCurrentProfile(new Profile(id, name));
        }
    }
}
