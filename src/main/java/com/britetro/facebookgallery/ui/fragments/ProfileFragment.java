/*
 * Shows and edits the current user's server-side profile name and avatar. When the view is created
 * it binds the views, shows a non-cancelable progress dialog and loads the profile. The avatar
 * button opens an image picker; the picked image is resized, Base64-encoded and sent as an update.
 * The check box unlocks the name field when checked and sends the new name when unchecked. Both
 * edits go through one update method that passes null for the field not being changed. Each
 * successful response redraws the name and avatar, and a failed update reloads the profile so the
 * screen shows the server's values again.
 */
package com.britetro.facebookgallery.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.utils.ApiRequestUtil;
import com.britetro.facebookgallery.utils.BitmapUtils;
import com.britetro.facebookgallery.utils.Constant;
import com.britetro.facebookgallery.utils.ImageCircleTransform;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.Profile;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Request code given to the image picker and checked in onActivityResult.
     */
    public static final int REQUEST_CODE_PICKER = 1001;
    public static final String TAG = "ProfileFragment";

    /**
     * Left non-private because the view-binding class assigns these fields directly after looking
     * the views up by id.
     */
    @BindView(R.id.iv_user_avatar)
    public ImageView mIvUserAvatar;
    @BindView(R.id.iv_edit_user_avatar)
    public ImageView mIvEditUserAvatar;
    @BindView(R.id.edt_user_name)
    public EditText mEdtUserName;
    @BindView(R.id.iv_cb_edit_user_name)
    public CheckBox mCbEditUserName;

    /**
     * Created in onViewCreated and shown again by every profile update, so it must exist before
     * any edit is made.
     */
    private ProgressDialog mDialog;

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the profile load, because showUserInfo writes into the bound name and
        // avatar views.
        ButterKnife.bind(this, view);

        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Loading");
        mDialog.setCancelable(false);
        mDialog.show();

        updateUserInfo();
    }

    /**
     * Fetches the stored profile through ApiRequestUtil and fills in the name and avatar. It is
     * also the recovery step after a failed update.
     */
    private void updateUserInfo() {
        ApiRequestUtil.getInstance().getUserInfo(getActivity(), Profile.getCurrentProfile().getId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) { // the user left the screen before the answer came
                    return;
                }
                mDialog.dismiss();

                try {
                    // A code of 0 is a server-reported failure; only its message is shown and the
                    // views keep their current contents.
                    if (response.getInt("code") == 0) {
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject jObjResult = response.getJSONObject("result");
                        String userName = jObjResult.getString("username");
                        String userAvatar = jObjResult.getString("profile_url");
                        showUserInfo(userName, userAvatar);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) { // the user left the screen before the answer came
                    return;
                }
                mDialog.dismiss();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showUserInfo(String userName, String userAvatar) {
        mEdtUserName.setText(userName);

        // An empty profile_url leaves the current avatar untouched. Otherwise the current drawable
        // serves as the placeholder, so the old image stays visible while the new one loads and is
        // cropped to a circle.
        if (!TextUtils.isEmpty(userAvatar)) {
            Picasso.with(getActivity())
                    .load(userAvatar)
                    .placeholder(mIvUserAvatar.getDrawable())
                    .transform(new ImageCircleTransform())
                    .into(mIvUserAvatar);
        }
    }

    @OnClick(R.id.iv_edit_user_avatar)
    public void onEditUserAvatarClick(View view) {
        // Single-selection picker that returns as soon as one image is chosen; the result comes
        // back to onActivityResult under REQUEST_CODE_PICKER.
        ImagePicker.create(this)
                .returnAfterFirst(true) // set whether pick or camera action should return immediate result or not
                .folderMode(true) // set folder mode
                .folderTitle("Folder") // folder selection title
                .imageTitle("Tap to select") // image selection title
                .single() // single mode
                .theme(R.style.ImagePickerTheme)
                .enableLog(false) // disabling log
                .start(REQUEST_CODE_PICKER); // start image picker activity with request code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
            Log.d(TAG, "ImageSize: " + images.size());
            // An empty selection skips the upload and drops straight to the generic failure toast
            // below.
            if (!images.isEmpty()) {
                Image selectedImage = images.get(0);
                try {
                    Log.e(TAG, "Selected image: " + selectedImage.getPath());
                    updateProfileImage(selectedImage.getPath());
                    // Returns so that a started upload does not also show the failure toast at the
                    // end.
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Select image false: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Select image false: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            Toast.makeText(getActivity(), "Select image false" , Toast.LENGTH_SHORT).show();
        }
    }

    @OnCheckedChanged(R.id.iv_cb_edit_user_name)
    public void onEditButtonChecked(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onEditButtonChecked:" + isChecked);

        // Checking the box makes the name field editable and focuses it. Unchecking locks it again
        // and sends the new name.
        if (isChecked) {
            mEdtUserName.setClickable(true);
            mEdtUserName.setFocusable(true);
            mEdtUserName.setFocusableInTouchMode(true);
            mEdtUserName.requestFocus();
        } else {
            String newName = mEdtUserName.getText().toString();

            // An empty name sends nothing and leaves the field editable, even though the box is
            // now unchecked.
            if (!TextUtils.isEmpty(newName)) {
                mEdtUserName.setClickable(false);
                mEdtUserName.setFocusable(false);
                mEdtUserName.setFocusableInTouchMode(false);

                hideKeyboardFrom(getActivity(), mEdtUserName);

                // Sends only the name; the image argument is null.
                updateUserInfo(newName, null);
            }
        }
    }

    /**
     * Resizes the image at the given path to the Constant.MAX_SIZE_AVATAR limit. It then
     * Base64-encodes the bytes with the DEFAULT flags, which wrap lines, and uploads them as the
     * only change. Read errors propagate to the caller as IOException.
     */
    public void updateProfileImage(String imagePath) throws IOException {
        byte[] b = BitmapUtils.getBytesAfterResize(imagePath, Constant.MAX_SIZE_AVATAR);
        String encodedBitmap = Base64.encodeToString(b, Base64.DEFAULT);
        Log.i("updateProfileImage", "encoded string: " + encodedBitmap.length());
        updateUserInfo(null, encodedBitmap);
    }

    /**
     * newName is final so the error callback can tell whether a name or an image upload failed
     * when it picks a fallback message.
     */
    private void updateUserInfo(final String newName, String newProfileImageBased64) {
        mDialog.show();
        ApiRequestUtil.getInstance().updateUserInfo(getActivity(), newName, newProfileImageBased64, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "UpdateUserInfo onResponse:" + response.toString());
                if (!isAdded()) { // the user left the screen before the answer came
                    return;
                }
                mDialog.dismiss();
                try {
                    if (response.getInt("code") == 0) {
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject jObjResult = response.getJSONObject("result");
                        String userName = jObjResult.getString("username");
                        String userAvatar = jObjResult.getString("profile_url");
                        showUserInfo(userName, userAvatar);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "UpdateUserInfo onErrorResponse:" + error.toString());
                if (!isAdded()) { // the user left the screen before the answer came
                    return;
                }
                // The dialog shown at the start of this update is still up here; the reload's
                // callbacks are what dismiss it, and the reload restores the server's values in
                // the views.
                updateUserInfo();

                String errStr = error.getMessage();
                // Used only when the error has no message: a non-empty newName means a name upload
                // failed, and otherwise it was an image upload.
                if (TextUtils.isEmpty(errStr)) {
                    if (!TextUtils.isEmpty(newName)) {
                        errStr = getString(R.string.upload_name_failed);
                    } else {
                        errStr = getString(R.string.upload_image_failed);
                    }
                }
                Toast.makeText(getActivity(), errStr, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard attached to the window that holds the given view; context must
        // be able to supply the input method service.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
