/*
 * Shows one photo with its owner, time, likes and comments, and lets the user like, comment,
 * delete, share or enlarge it. The intent supplies a photo id and URL for a first preview, and
 * then getPhotoEngaging fetches the full PhotoDetail, which replaces the photoDetail field and
 * drives the like icon, the counts and the comment list. Like and comment actions call the server
 * and then either refetch through getPhotoEngaging(false) or patch the loaded comment list in
 * place. Deleting the photo ends the activity with the photo id as its result. When the friend id
 * equals the current profile id, the social panels are hidden.
 */
package com.britetro.facebookgallery.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.adapters.PhotoCommentAdapter;
import com.britetro.facebookgallery.models.PhotoDetail;
import com.britetro.facebookgallery.models.comment.Photo;
import com.britetro.facebookgallery.ui.fragments.FullScreenImageDialogFragment;
import com.britetro.facebookgallery.utils.ApiRequestUtil;
import com.britetro.facebookgallery.utils.AppUtils;
import com.britetro.facebookgallery.utils.Constant;
import com.britetro.facebookgallery.utils.DialogUtils;
import com.britetro.facebookgallery.utils.FabricUtils;
import com.britetro.facebookgallery.utils.OkHttpUtils;
import com.britetro.facebookgallery.utils.SharedPreferencesUtils;
import com.facebook.Profile;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the comment adapter's listener, so row taps for liking or deleting come back here with
 * an adapter position into photoDetail's comment list.
 */
public class ImageDetailActivity extends AppCompatActivity implements PhotoCommentAdapter.OnCommentListener {

    public static final String TAG = ImageDetailActivity.class.getSimpleName();

    /**
     * Format for the like and comment counts, used with the default locale, so a count of 12 is
     * shown as "12".
     */
    public static final String COUNT_PATTERN = "%d";
    /**
     * Key for the Serializable Photo passed by the caller; only its id and URL are copied into
     * photoDetail.
     */
    public static final String INTENT_PHOTO_DETAIL = "INTENT_PHOTO_DETAIL";
    public static final String INTENT_FRIEND_ID = "INTENT_FRIEND_ID";
    public static final String INTENT_FRIEND_NAME = "INTENT_FRIEND_NAME";

    @BindView(R.id.iv_owner_avatar)
    public ImageView mIVOwnerIcon;

    @BindView(R.id.iv_image_options)
    public ImageView mIVOption;

    @BindView(R.id.tv_owner_name)
    public TextView mTvOwnerName;

    @BindView(R.id.tv_image_created_time)
    public TextView mTvImageCreatedTime;

    @BindView(R.id.iv_image)
    public ImageView mIVImage;

    @BindView(R.id.iv_image_like)
    public ImageView mIVLike;

    @BindView(R.id.tv_image_like_count)
    public TextView mTvLikeCount;

    @BindView(R.id.tv_image_comment_count)
    public TextView mTvCommentCount;

    @BindView(R.id.rlt_image_social_info)
    public RelativeLayout mRltImageBasicInfo;

    @BindView(R.id.rlt_comment_panel)
    public RelativeLayout mRltCommentPanel;

    @BindView(R.id.rc_comments)
    public RecyclerView mRcComments;

    @BindView(R.id.edt_comment)
    public EditText mEdtComments;

    /**
     * Sent with every API request, and compared with the current profile id to tell the user's own
     * photos from a friend's.
     */
    private String mFriendID;
    /**
     * Used as the toolbar title and, with a leading "with " removed, in the share text.
     */
    private String mFriendName;

    /**
     * One shared non-cancelable "Loading" dialog, shown before some requests and dismissed in
     * every response and error path.
     */
    private ProgressDialog mDialog;

    /**
     * Holds only the id and URL from the intent until the first engaging response replaces it with
     * the server's full object; every later step reads this field.
     */
    private PhotoDetail photoDetail;

    /**
     * Stays null until the first comment list is built, so that later refreshes do not stack
     * another divider.
     */
    private DividerItemDecoration mCommentDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must run first, because the next calls and the request read mFriendID and photoDetail.
        getIntentData();
        showHideViewByAlbumType();
        bindFirstData();
        // The dialog is built before getPhotoEngaging, which shows it straight away.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading");
        mDialog.setCancelable(false);

        // Passing true makes the first response also reload the full image and fill in the owner
        // name, avatar and time, which later refreshes skip.
        getPhotoEngaging(true);

        FabricUtils.logViewPhotoDetail(mFriendID, mFriendName);
    }

    /**
     * Get data from previous activity.
     */
    private void getIntentData() {
        // If the extra is missing, photoDetail stays null and bindFirstData does nothing.
        Photo photo = (Photo) getIntent().getExtras().getSerializable(INTENT_PHOTO_DETAIL);
        if (photo != null) {
            photoDetail = new PhotoDetail();
            photoDetail.setPhotoId(photo.getPhotoId());
            photoDetail.setPhotoUrl(photo.getPhotoUrl());
        }

        mFriendID = getIntent().getStringExtra(INTENT_FRIEND_ID);
        mFriendName = getIntent().getStringExtra(INTENT_FRIEND_NAME);
    }

    /**
     * Hide (by using visibility = gone) particular views when the photos
     * belong to the current user.
     */
    private void showHideViewByAlbumType() {

        /* If image belongs to the current user (user own photos), the social views are hidden. */
        if (Profile.getCurrentProfile().getId().equals(mFriendID)) {
            // Hiding these panels means the comment box, like row and comment list can't be used
            // on the user's own photos.
            mRltCommentPanel.setVisibility(View.GONE);
            mRltImageBasicInfo.setVisibility(View.GONE);
            mRcComments.setVisibility(View.GONE);
        }
    }

    /**
     * Binding first data to UI.
     */
    private void bindFirstData() {
        // Loads the preview URL from the intent at once, so an image shows while the detail
        // request runs.
        if (photoDetail != null) {
            if (!TextUtils.isEmpty(photoDetail.getPhotoUrl())) {
                Picasso
                        .with(this)
                        .load(photoDetail.getPhotoUrl())
                        .into(mIVImage);
            }

            if (getSupportActionBar() != null && !TextUtils.isEmpty(mFriendName)) {
                getSupportActionBar().setTitle(mFriendName);
            }
        }
    }

    /**
     * Update owner info, created time to UI.
     */
    public void updateUserInfoToUI() {
        /* Load user avatar */
        if (!TextUtils.isEmpty(photoDetail.getProfileUrl())) {
            // Relies on photoDetail already holding the server response; the avatar is left
            // unchanged when the profile URL is empty.
            Picasso
                    .with(this)
                    .load(photoDetail.getProfileUrl())
                    .into(mIVOwnerIcon);
        }

        /* Show user who created/post this photo. */
        mTvOwnerName.setText(photoDetail.getUsername());
        // If the time string is empty or fails to parse, the time field keeps whatever it held
        // before.
        String originTime = photoDetail.getCreatedAt();
        if (!TextUtils.isEmpty(originTime)) {
            try {
                String createdTime = AppUtils.timeToString(originTime);
                mTvImageCreatedTime.setText(createdTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /* Show more options icon based on ownership of this photo. */
        String myID = Profile.getCurrentProfile().getId();
        // The options icon, which leads to photo deletion, becomes visible only when the owner's
        // Facebook id matches the current user's id; otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(myID) && myID.equals(photoDetail.getOwnerFbId())) {
            mIVOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Get photo engaging: like and comments.
     */
    private void getPhotoEngaging(final boolean isUpdateStaticInfo) {
        // The loading dialog blocks input until the response or error listener dismisses it.
        mDialog.show();
        ApiRequestUtil.getInstance().getPhotoEngaging(ImageDetailActivity.this, photoDetail.getPhotoId(), mFriendID,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        Log.d(TAG, response.toString());
                        try {
                            // A code of 0 means the server sent an error message, which is shown
                            // as a toast; any other code is taken as success with a "result"
                            // object.
                            int code = response.getInt("code");
                            if (code == 0) {
                                mDialog.dismiss();
                                Toast.makeText(ImageDetailActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                // Replaces the whole field, so any comment positions held from an
                                // earlier list now refer to this new list.
                                photoDetail = new Gson().fromJson(response.getString("result"), PhotoDetail.class);

                                if (isUpdateStaticInfo) {
                                    if (!TextUtils.isEmpty(photoDetail.getPhotoUrl())) {
                                        // noFade with the current drawable as placeholder keeps
                                        // the preview on screen until the server's image arrives,
                                        // with no blank frame or fade.
                                        Picasso
                                                .with(ImageDetailActivity.this)
                                                .load(photoDetail.getPhotoUrl())
                                                .noFade()
                                                .placeholder(mIVImage.getDrawable())
                                                .into(mIVImage);
                                    }

                                    updateUserInfoToUI();
                                }

                                // Runs on every successful response, so likes and counts reflect
                                // the server after each like or comment refresh.
                                setUpImageData();
                                List<PhotoDetail.Comment> comments = photoDetail.getComment();
                                setUpListComment(comments);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the dialog is closed and a generic notice dialog
                // is shown; photoDetail keeps its previous value.
                Log.e(TAG, error.toString() + "_" + error.getMessage());
                mDialog.dismiss();
                DialogUtils.showNoticeDialog(getSupportFragmentManager());
            }
        });
    }

    @OnClick(R.id.btn_post_comment)
    public void onCommentClick(View view) {
        // Whitespace-only text is not empty and is still posted; only a truly empty field is
        // ignored.
        String comment = mEdtComments.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            postComment(comment);
            // The field is cleared and the keyboard hidden right after the request is sent, before
            // the server answers.
            mEdtComments.setText("");
            ImageDetailActivity.hideKeyboardFrom(ImageDetailActivity.this, mEdtComments);
        }
    }

    @OnClick(R.id.iv_image)
    public void onPhotoClick(View view) {
        // Opens the URL held in photoDetail at the moment of the click, which is either the
        // preview URL or the server's one.
        FullScreenImageDialogFragment dialogFragment = FullScreenImageDialogFragment.newInstance(photoDetail.getPhotoUrl());
        dialogFragment.show(getSupportFragmentManager(), "ImageFullScreen");
    }

    @OnClick(R.id.iv_image_like)
    public void onPhotoLikeClick(View view) {
        // The icon is not changed here; it only changes after the server confirms and the data is
        // refetched.
        postPhotoLike();
    }

    @OnClick(R.id.iv_image_share)
    public void onShareClick(View view) {
        // Until an image has been loaded into the ImageView it holds no BitmapDrawable, and there is
        // nothing to share yet.
        if (!(mIVImage.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        // Shares the bitmap already shown on screen rather than downloading the image again.
        Bitmap bitmap = ((BitmapDrawable) mIVImage.getDrawable()).getBitmap();
        // Strips the first "with " and any later one, so a friend name stored as "with Friend"
        // becomes "Friend" in the message.
        String friendName = mFriendName.replace("with ", "");
        // The user's own name comes from shared preferences and falls back to an empty string when
        // none is stored.
        String userName = SharedPreferencesUtils.getInstance().getString(Constant.SharedKey.USERNAME, "");
        // The string resource takes the user name first and the friend name second.
        String message = String.format(getString(R.string.image_detail_share_message), userName, friendName);
        shareImage(bitmap, message);
    }

    @OnClick(R.id.iv_image_options)
    public void onImageOptionClick(View view) {
        // The menu is anchored to the tapped options icon.
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.image_detail_option, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any item in the menu opens the delete confirmation, and returning false leaves
                // the event unconsumed.
                showDialogDeletePhoto();
                return false;
            }
        });
        popup.show();
    }

    /**
     * Set up list comment based on list return.
     */
    private void setUpListComment(List<PhotoDetail.Comment> comments) {
        // Gets the comment list by reference, so later in-place removals and like toggles on
        // photoDetail's list show up in this adapter.
        PhotoCommentAdapter adapter = new PhotoCommentAdapter(comments, this);
        mRcComments.setAdapter(adapter);
        // A new adapter is attached on each refresh; the divider only on the first.
        mRcComments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        /* Adding dividers to RecyclerView. */
        if (mCommentDivider == null) {
            mCommentDivider = new DividerItemDecoration(mRcComments.getContext(), DividerItemDecoration.VERTICAL);
            mRcComments.addItemDecoration(mCommentDivider);
        }
    }

    /**
     * Set up image like & comment amount.
     */
    private void setUpImageData() {
        // The like icon is chosen from the server's flag, and both counts are shown as plain
        // numbers in the default locale.
        boolean isLiked = photoDetail.isLiked();
        mIVLike.setImageResource(isLiked ? R.drawable.ic_like : R.drawable.ic_unlike);

        mTvLikeCount.setText(String.format(Locale.getDefault(), COUNT_PATTERN, photoDetail.getCountLike()));
        // The comment count is the size of the loaded list, not a separate server field.
        mTvCommentCount.setText(String.format(Locale.getDefault(), COUNT_PATTERN, photoDetail.getComment().size()));
    }

    @Override
    public void onLike(int position) {
        // The position comes from the adapter and indexes the same list the adapter was built
        // from.
        PhotoDetail.Comment comment = photoDetail.getComment().get(position);
        postCommentLike(position, comment);
    }

    @Override
    public void deleteComment(final int position) {
        // Cancelable by tapping outside; only the button with the ok label runs the delete.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true)
                .setTitle(R.string.image_detail_delete_comment_dialog_title)
                .setMessage(R.string.image_detail_delete_comment_dialog_message)
                .setNegativeButton(R.string.image_detail_delete_comment_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The comment is looked up when the button is clicked rather than
                                // when the dialog opens.
                                PhotoDetail.Comment comment = photoDetail.getComment().get(position);
                                deleteComment(position, comment);
                            }
                        }).setPositiveButton(R.string.image_detail_delete_comment_dialog_cancel, null).create();
        dialog.show();
    }

    /**
     * Send post comment request to server.
     */
    private void postComment(final String comment) {
        // No loading dialog is shown before this request, and on success the whole detail is
        // refetched so the new comment appears in server order.
        ApiRequestUtil.getInstance().postComment(ImageDetailActivity.this, comment, photoDetail.getPhotoId(), mFriendID,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        mDialog.dismiss();

                        try {
                            int code = response.getInt("code");
                            // Code 0 carries a server message to show; code 1 means success, and
                            // any other code is ignored.
                            if (code == 0) {
                                Toast.makeText(ImageDetailActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            } else if (1 == code) {
                                getPhotoEngaging(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                mDialog.dismiss();
                DialogUtils.showNoticeDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * Send like comment request to server.
     */
    private void postCommentLike(final int position, final PhotoDetail.Comment comment) {
        // The dialog blocks further like taps until the server answers.
        mDialog.show();

        ApiRequestUtil.getInstance().postCommentLike(ImageDetailActivity.this, comment, mFriendID,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        mDialog.dismiss();

                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                Toast.makeText(ImageDetailActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            } else if (1 == code) {
                                // On success the like is toggled locally instead of refetched: a
                                // liked comment with 5 likes becomes unliked with 4, and an
                                // unliked one with 5 becomes liked with 6.
                                boolean currentLike = comment.isLiked();
                                if (currentLike) {
                                    comment.decreaseCountLike();
                                } else {
                                    comment.increaseCountLike();
                                }
                                comment.setIsLiked(!currentLike);
                                // Passing the comment as payload lets the adapter rebind just that
                                // row instead of the whole list.
                                mRcComments.getAdapter().notifyItemChanged(position, comment);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                mDialog.dismiss();
                DialogUtils.showNoticeDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * Send like photo request to server.
     */
    private void postPhotoLike() {
        // On success the full detail is refetched, and that refresh updates the like icon and
        // count.
        ApiRequestUtil.getInstance().postPhotoLike(ImageDetailActivity.this, photoDetail.getPhotoId(), mFriendID,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        mDialog.dismiss();

                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                Toast.makeText(ImageDetailActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            } else if (1 == code) {
                                getPhotoEngaging(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                mDialog.dismiss();
                DialogUtils.showNoticeDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * Delete a comment of a photo.
     */
    private void deleteComment(final int position, final PhotoDetail.Comment comment) {
        // The response is read once with body().string() and parsed as JSON; with an empty body
        // nothing happens after the request.
        OkHttpUtils.deleteComment(comment, new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mDialog.dismiss();
                Log.e(TAG, e.toString());
                DialogUtils.showNoticeDialog(getSupportFragmentManager());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                try {
                    if (response.body() != null) {
                        JSONObject responseObj = new JSONObject(response.body().string());
                        Log.d(TAG, responseObj.toString());
                        mDialog.dismiss();

                        int code = responseObj.getInt("code");
                        if (code == 0) {
                            final String message = responseObj.getString("message");
                            // runOnUiThread posts the toast to the main thread so it can touch the
                            // UI.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ImageDetailActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (1 == code) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes the entry from the list the adapter shares and then
                                    // updates the count: with 3 comments, deleting position 1
                                    // leaves 2 and the count shows "2".
                                    photoDetail.getComment().remove(position);
                                    mRcComments.getAdapter().notifyItemRemoved(position);
                                    mTvCommentCount.setText(String.format(Locale.getDefault(), COUNT_PATTERN, photoDetail.getComment().size()));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Show dialog for confirm delete a photo.
     */
    private void showDialogDeletePhoto() {
        // Built with setCancelable(false) after setCancelable(true), so the later call decides and
        // the dialog can't be dismissed by tapping outside.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true)
                .setTitle(R.string.image_detail_delete_photo_dialog_title)
                .setMessage(R.string.image_detail_delete_photo_dialog_message)
                .setPositiveButton(R.string.image_detail_delete_comment_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePhoto();
                            }
                        }).setNegativeButton(R.string.image_detail_delete_comment_dialog_cancel, null).setCancelable(false).create();
        dialog.show();
    }

    /**
     * Show the dialog of delete photo success!
     */
    private void showDialogDeletePhotoSuccess() {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true)
                .setTitle(R.string.image_detail_delete_photo_dialog_title)
                .setMessage(R.string.image_detail_delete_photo_success_dialog_message)
                .setPositiveButton(R.string.image_detail_deleted_photo_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Returns the deleted photo's id under "photo_id" with RESULT_OK,
                                // so the calling screen can tell which photo was removed.
                                Intent intent = new Intent();
                                intent.putExtra("photo_id", photoDetail.getPhotoId());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).setCancelable(false).create();
        dialog.show();
    }

    /**
     * Delete a photo.
     */
    private void deletePhoto() {
        // Only the photo id and friend id are sent; the activity stays open until the user
        // confirms the success dialog.
        OkHttpUtils.deletePhoto(photoDetail.getPhotoId(), mFriendID, new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, IOException e) {
                Log.e(TAG, e.toString());
                mDialog.dismiss();
                DialogUtils.showNoticeDialog(getSupportFragmentManager());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                try {
                    if (response.body() != null) {
                        JSONObject responseObj = new JSONObject(response.body().string());
                        Log.d(TAG, responseObj.toString());
                        mDialog.dismiss();

                        int code = responseObj.getInt("code");
                        if (code == 0) {
                            final String message = responseObj.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ImageDetailActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (1 == code) {
                            // Success opens a dialog that can't be skipped, and its button closes
                            // the activity with the deleted id.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogDeletePhotoSuccess();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the view's window token to close the soft keyboard; the flags argument of 0 applies no
     * extra conditions.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void shareImage(Bitmap bitmap, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses at quality 100 into memory first, then writes the bytes to a fixed file in
        // the external storage root, replacing it on each share.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If the file can't be created or written, nothing is shared.
            return;
        }

        // The chooser receives the file as EXTRA_STREAM together with the message text, and the
        // read grant flag is added so the receiving app is allowed to read the URI.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Image"));
    }
}
