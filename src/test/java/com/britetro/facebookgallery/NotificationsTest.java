package com.britetro.facebookgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.facebookgallery.models.comment.Photo;
import com.britetro.facebookgallery.ui.activities.ImageDetailActivity;
import com.britetro.facebookgallery.ui.activities.MainActivity;
import com.britetro.facebookgallery.ui.activities.NotificationActivity;
import com.britetro.facebookgallery.utils.ApiRequestUtil;
import com.britetro.facebookgallery.utils.AppUtils;
import com.britetro.facebookgallery.utils.Constant;
import com.britetro.facebookgallery.utils.SharedPreferencesUtils;
import com.facebook.AccessToken;
import com.facebook.Profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class NotificationsTest extends ServerTestSupport {
    private static final String BOB_ON_PHOTO_1 = "{\"fb_id\":\"1002\",\"photo_id\":\"1\",\"fb_id_friend\":\"1001\"";

    private static NotificationActivity openNotifications() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(ALICE)).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private static void dragUp(View layout) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static boolean tokenUpdated() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_gallery", Context.MODE_PRIVATE)
            .getBoolean("UPDATED_DEVICE_TOKEN", false);
    }

    @Test
    public void aFriendsLikeAndCommentShowUnreadAndOpenThePhotoAndAreThenRead() throws Exception {
        request("POST", "/api/user/like-photo", BOB_ON_PHOTO_1 + "}");
        request("POST", "/api/user/comment", BOB_ON_PHOTO_1 + ",\"content\":\"Lovely\"}");
        NotificationActivity notifications = openNotifications();
        await("the touch", () -> ShadowLog.getLogsForTag(ApiRequestUtil.TAG).toString().contains("\"badge\":2"));

        View comment = row(notifications.mRcNotifications, 0);
        assertEquals(2, notifications.mRcNotifications.getAdapter().getItemCount());
        assertEquals("Bob commented on your photo: Lovely",
            ((TextView) comment.findViewById(R.id.tv_notification_message)).getText().toString());
        assertEquals("Just now", ((TextView) comment.findViewById(R.id.tv_notification_time)).getText().toString());
        assertEquals(0xFFD6E9FF, background(comment));
        assertEquals(0xFFD6E9FF, background(row(notifications.mRcNotifications, 1)));

        comment.performClick();
        Intent photo = shadowOf(notifications).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("1", ((Photo) photo.getSerializableExtra(ImageDetailActivity.INTENT_PHOTO_DETAIL)).getPhotoId());
        assertEquals(BOB, photo.getStringExtra(ImageDetailActivity.INTENT_FRIEND_ID));
        assertEquals(Color.WHITE, background(row(notifications.mRcNotifications, 0)));
        await("the read notification", () -> request("GET", "/api/user/notify?fb_id=1001&current_page=0", null)
            .getJSONObject("result").getJSONArray("notify").getJSONObject(0).getInt("is_viewed") == 1);
    }

    @Test
    public void aRecycledRowOfASenderWithoutPictureShowsThePlaceholder() throws Exception {
        request("POST", "/api/user/comment", "{\"fb_id\":\"1003\",\"photo_id\":\"1\",\"content\":\"Hi\"}");
        request("POST", "/api/user/comment", BOB_ON_PHOTO_1 + ",\"content\":\"Lovely\"}");
        RecyclerView list = openNotifications().mRcNotifications;
        final ImageView icon = (ImageView) row(list, 0).findViewById(R.id.iv_notification_image);
        await("Bob's picture", () -> loaded(icon));
        rebind(list, 0, 1);
        assertEquals(R.drawable.image_placeholder, imageResource(icon));
    }

    @Test
    public void loadMoreAddsTheNextPageAndStopsAfterAnEmptyPage() throws Exception {
        for (int i = 0; i < 11; i++) {
            request("POST", "/api/user/comment", BOB_ON_PHOTO_1 + ",\"content\":\"Comment " + i + "\"}");
        }
        NotificationActivity notifications = openNotifications();
        RecyclerView list = notifications.mRcNotifications;
        row(list, 9);
        assertEquals(10, list.getAdapter().getItemCount());

        dragUp(notifications.mSwipeToLoadLayout);
        row(list, 10);
        dragUp(notifications.mSwipeToLoadLayout);
        await("the empty page", () -> !ShadowDialog.getLatestDialog().isShowing());
        dragUp(notifications.mSwipeToLoadLayout);

        assertEquals(11, list.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag(NotificationActivity.TAG).toString().contains("Load more done"));
    }

    @Test
    public void anErrorAnswerShowsItsMessage() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token", ALICE));
        Profile.setCurrentProfile(new Profile(ALICE, "Alice"));
        Robolectric.buildActivity(NotificationActivity.class).setup();

        await("the message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("This user is not registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeToStringNamesTheLargestWholeUnit() throws Exception {
        long minute = 60 * 1000L;
        long day = 24 * 60 * minute;
        long[] ages = {0, 90 * 1000L, 59 * minute + 30000, 61 * minute, 23 * 60 * minute + 30000, day + minute,
            29 * day, 30 * day, 340 * day, 350 * day, 800 * day};
        String[] expected = {"Just now", "1 minute ago", "59 minutes ago", "1 hour ago", "23 hours ago", "1 day ago",
            "29 days ago", "1 month ago", "11 months ago", "1 year ago", "2 years ago"};
        SimpleDateFormat japan = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        japan.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        for (int i = 0; i < ages.length; i++) {
            assertEquals(expected[i], AppUtils.timeToString(japan.format(new Date(System.currentTimeMillis() - ages[i]))));
        }
        TimeZone device = TimeZone.getDefault();
        TimeZone newYork = TimeZone.getTimeZone("America/New_York");
        TimeZone.setDefault(newYork.inDaylightTime(new Date()) ? newYork : TimeZone.getTimeZone("Australia/Sydney"));
        try {
            assertEquals("Just now", AppUtils.timeToString(japan.format(new Date())));
        } finally {
            TimeZone.setDefault(device);
        }
        try {
            AppUtils.timeToString("yesterday");
            throw new AssertionError("no ParseException");
        } catch (ParseException expectedException) {
            // an unreadable time is the caller's to handle
        }
    }

    @Test
    public void aDeviceTokenIsRegisteredAndItsResultKept() throws Exception {
        logIn(ALICE);
        assertFalse(tokenUpdated());
        ApiRequestUtil.getInstance().registerDeviceToken(RuntimeEnvironment.getApplication(), "device-token");
        await("the updated token", NotificationsTest::tokenUpdated);
    }

    @Test
    public void anEmptyTokenSendsNothingAndARefusedOneIsNotKept() throws Exception {
        Profile.setCurrentProfile(new Profile("9999", "Nobody"));
        SharedPreferencesUtils.getInstance().saveBoolean(Constant.SharedKey.UPDATED_DEVICE_TOKEN, true);
        ApiRequestUtil.getInstance().registerDeviceToken(RuntimeEnvironment.getApplication(), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag(ApiRequestUtil.TAG).isEmpty());
        assertTrue(tokenUpdated());

        ApiRequestUtil.getInstance().registerDeviceToken(RuntimeEnvironment.getApplication(), "device-token");
        await("the refusal", () -> ShadowLog.getLogsForTag(ApiRequestUtil.TAG).toString().contains("\"code\":0"));
        assertFalse(tokenUpdated());
    }
}
