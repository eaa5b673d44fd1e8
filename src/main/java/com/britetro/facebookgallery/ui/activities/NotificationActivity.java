/*
 * Shows the signed-in user's notifications in a paged list, loading one page on open and another
 * on each load-more gesture. getNotification requests page currentPage from the server. When items
 * come back, it appends them and advances the page; an empty page marks paging as finished.
 * Tapping a row opens ImageDetailActivity for the notification's photo and, for an unviewed
 * notification, flags it locally and tells the server it was read. The progress dialog and the
 * load-more spinner are shared by all requests and are cleared in each callback.
 */
package com.britetro.facebookgallery.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.adapters.NotificationsAdapter;
import com.britetro.facebookgallery.models.Notification;
import com.britetro.facebookgallery.models.comment.Photo;
import com.britetro.facebookgallery.utils.ApiRequestUtil;
import com.britetro.facebookgallery.utils.DialogUtils;
import com.facebook.Profile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements NotificationsAdapter.OnNotificationListener, OnLoadMoreListener {

    public static final String TAG = "NotificationActivity";
    /**
     * Sentinel stored in currentPage once an empty page arrives; after that no further page
     * requests are sent.
     */
    public static final int LOADMORE_DONE = -1;
    @BindView(R.id.swipe_target)
    public RecyclerView mRcNotifications;
    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout mSwipeToLoadLayout;
    private ProgressDialog mDialog;
    /**
     * Passed to the adapter at creation; each page is appended here and the adapter is then told
     * to refresh.
     */
    private List<Notification> mListNotification;
    /**
     * Next page index to request, starting at 0. For example, if pages 0 and 1 return items and
     * page 2 returns none, currentPage goes 0, 1, 2, then -1.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Reaching the end of the list calls onLoadMore, which loads through getNotification.
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        mListNotification = new ArrayList<>();
        NotificationsAdapter adapter = new NotificationsAdapter(mListNotification, this);
        mRcNotifications.setAdapter(adapter);
        mRcNotifications.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(mRcNotifications.getContext(), DividerItemDecoration.VERTICAL);
        mRcNotifications.addItemDecoration(dividerItemDecoration);
        // Created once and reused for every page request.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading");
        mDialog.setCancelable(false);

        getNotification();
    }

    private void getNotification() {
        if (LOADMORE_DONE == currentPage) {
            Log.e(TAG, "Load more done");
            // The spinner must be stopped here because no request callback will run to stop it.
            mSwipeToLoadLayout.setLoadingMore(false);
            return;
        }

        mDialog.show();
        ApiRequestUtil.getInstance().getUserNotification(this, Profile.getCurrentProfile().getId(), currentPage,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            mDialog.dismiss();
                            mSwipeToLoadLayout.setLoadingMore(false);
                            // A code of 0 only shows the server message and leaves currentPage
                            // unchanged, so the next load-more asks for the same page again.
                            if (response.getInt("code") == 0) {
                                Toast.makeText(NotificationActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray array = response.getJSONObject("result").getJSONArray("notify");

                                Type listType = new TypeToken<List<Notification>>() {
                                }.getType();
                                // Gson maps the notify array to Notification objects; a null or
                                // empty result ends paging.
                                List<Notification> notifications = new Gson().fromJson(array.toString(), listType);
                                if(notifications == null || notifications.isEmpty()) {
                                    currentPage = LOADMORE_DONE;
                                } else {
                                    currentPage++;
                                    mListNotification.addAll(notifications);
                                    mRcNotifications.getAdapter().notifyDataSetChanged();
                                }

                                Log.e(TAG, "Response: " + array.toString());
                            }
                        } catch (JSONException e) {
                            // After a parse error currentPage stays as it was, so a later
                            // load-more retries the same page.
                            Toast.makeText(NotificationActivity.this, getString(R.string.notification_load_failed), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDialog.dismiss();
                        // On a network failure the page index also stays unchanged.
                        mSwipeToLoadLayout.setLoadingMore(false);
                        Log.d(TAG, error.toString());
                        DialogUtils.showNoticeDialog(getSupportFragmentManager());
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNotificationClick(Notification notification) {
        //open photo
        openImageDetail(notification);
        //mark as viewed
        if (!notification.isViewed()) {
            notification.setViewed();
            mRcNotifications.getAdapter().notifyDataSetChanged();
            readNotification(notification);
        }
    }

    private void readNotification(Notification notification) {
        //api read notification
        ApiRequestUtil.getInstance().readNotification(this, notification.getNotifyId());
    }

    private void openImageDetail(Notification notification) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ImageDetailActivity.INTENT_FRIEND_ID, notification.getFriendFbID());
        bundle.putString(ImageDetailActivity.INTENT_FRIEND_NAME, notification.getContent());
        // The album name comes from a format string filled with the friend's name; it and the
        // photo id go into a Photo passed to ImageDetailActivity as a serializable extra.
        String albumName = String.format(Locale.JAPANESE, getString(R.string.notification_album_name_format), notification.getFriendName());
        String photoId = notification.getPhotoId();
        if (TextUtils.isEmpty(albumName)) {
            albumName = "";
        }
        Photo photo = new Photo(photoId, albumName);
        bundle.putSerializable(ImageDetailActivity.INTENT_PHOTO_DETAIL, photo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Each load-more gesture requests the next page, or only stops the spinner once paging is
        // done.
        getNotification();
    }
}
