/*
 * Tests the profile screen, the image resize helper and the analytics events against the per-test
 * server. openProfile logs in, opens the profile through the options menu and waits until the name
 * has loaded; it also sets mMainController and mMain, which later steps of the same test use to
 * deliver results or end the activity. A name edit is sent when the edit checkbox is cleared, and
 * userInfo reads the server's copy to confirm it.
 */
package com.britetro.facebookgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.britetro.facebookgallery.models.AlbumServer;
import com.britetro.facebookgallery.ui.activities.MainActivity;
import com.britetro.facebookgallery.ui.fragments.ListAlbumFragment;
import com.britetro.facebookgallery.ui.fragments.ProfileFragment;
import com.britetro.facebookgallery.utils.BitmapUtils;
import com.britetro.facebookgallery.utils.FabricUtils;
import com.crashlytics.android.answers.Answers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ServerTestSupport {
    /**
     * Set only by openProfile, so it stays null in tests that go through openPhoto instead.
     */
    private ActivityController<MainActivity> mMainController;
    private MainActivity mMain;

    private ProfileFragment openProfile(String fbId) throws Exception {
        mMainController = Robolectric.buildActivity(MainActivity.class, logIn(fbId)).setup();
        mMain = mMainController.get();
        shadowOf(mMain).clickMenuItem(R.id.action_profile);
        // The fragment transaction from the menu click runs only when the looper idles, so
        // findFragmentById would find nothing before this.
        shadowOf(Looper.getMainLooper()).idle();
        final ProfileFragment profile = (ProfileFragment) mMain.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A non-empty name means the user info answer has arrived and been bound.
        await("the profile", () -> profile.mEdtUserName.getText().length() > 0);
        return profile;
    }

    /**
     * Reads as the app would but without it. An error answer has no result, so getJSONObject
     * throws and fails the test.
     */
    private static JSONObject userInfo(String fbId) throws Exception {
        return request("GET", "/api/user/info?fb_id=" + fbId, null).getJSONObject("result");
    }

    /**
     * Writes a blank JPEG of the given size at quality 90 to a temporary file. The caller never
     * deletes it.
     */
    private static File image(int width, int height) throws Exception {
        File file = File.createTempFile("image", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Counts the live Volley network threads, to show whether a request left an extra request
     * queue running.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void aRenamedUserShowsOnTheProfileAndOnTheirComments() throws Exception {
        final ProfileFragment profile = openProfile(ALICE);
        // The baseline is taken after the profile has loaded, so only threads started by the
        // update count.
        long threads = volleyThreads();
        // The server looks up a comment author's name each time it answers, so this earlier
        // comment must show the new name too.
        request("POST", "/api/user/comment", "{\"fb_id\":\"1001\",\"photo_id\":\"3\",\"content\":\"Hi\"}");
        assertEquals("Alice", profile.mEdtUserName.getText().toString());

        // Checking the box makes the name editable, and clearing it sends the new name.
        profile.mCbEditUserName.setChecked(true);
        assertTrue(profile.mEdtUserName.isFocusable());
        profile.mEdtUserName.setText("Alicia");
        profile.mCbEditUserName.setChecked(false);

        await("the new name", () -> "Alicia".equals(userInfo(ALICE).getString("username")));
        assertFalse(profile.mEdtUserName.isFocusable());
        // The update must leave no extra dispatcher threads behind.
        assertEquals(threads, volleyThreads());
        assertEquals("Alicia", request("GET", "/api/user/photo/info?fb_id=1001&photo_id=3", null).getJSONObject("result")
            .getJSONArray("comment").getJSONObject(0).getJSONObject("user").getString("username"));
    }

    @Test
    public void aPickedAvatarIsResizedSentAndShownRound() throws Exception {
        final ProfileFragment profile = openProfile(ALICE);
        click(profile.mIvEditUserAvatar);
        Intent pick = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Delivers a 2000×1000 picture as the chosen file.
        shadowOf(mMain).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(2000, 1000))));
        // The avatar comes back as a 500×500 bitmap even though the picked picture is twice as
        // wide as it is tall.
        await("the round avatar", () -> profile.mIvUserAvatar.getDrawable() instanceof BitmapDrawable
            && ((BitmapDrawable) profile.mIvUserAvatar.getDrawable()).getBitmap().getWidth() == 500);
        assertEquals(500, ((BitmapDrawable) profile.mIvUserAvatar.getDrawable()).getBitmap().getHeight());
        // The server gives an avatar link only once it holds avatar bytes for the user.
        assertTrue(userInfo(ALICE).getString("profile_url").contains("/avatar/1001"));
    }

    @Test
    public void anEmptyNameIsNotSent() throws Exception {
        ProfileFragment profile = openProfile(ALICE);
        profile.mCbEditUserName.setChecked(true);
        profile.mEdtUserName.setText("");
        profile.mCbEditUserName.setChecked(false);
        // Nothing should be sent, so one idle pass is enough and no await is used.
        shadowOf(Looper.getMainLooper()).idle();

        // The field stays editable, so the empty name was refused rather than saved.
        assertTrue(profile.mEdtUserName.isFocusable());
        assertEquals("Alice", userInfo(ALICE).getString("username"));
    }

    @Test
    public void aFailedUpdateReloadsTheProfileAndSaysSo() throws Exception {
        final ProfileFragment profile = openProfile(ALICE);
        mServer.stop();
        profile.mCbEditUserName.setChecked(true);
        profile.mEdtUserName.setText("Alicia");
        profile.mCbEditUserName.setChecked(false);
        // The sleep gives the update time to fail against the stopped server. The server then
        // restarts on the same port, where the reload after the failure can reach it.
        Thread.sleep(500);
        mServer.start(port());

        await("the reloaded name", () -> "Alice".equals(profile.mEdtUserName.getText().toString()));
        // Only part of the message is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connect"));
    }

    @Test
    public void leavingBeforeAnUpdateAnswersIsNoCrash() throws Exception {
        ProfileFragment profile = openProfile(ALICE);
        mServer.stop();
        profile.mCbEditUserName.setChecked(true);
        profile.mEdtUserName.setText("Alicia");
        profile.mCbEditUserName.setChecked(false);
        // The activity is destroyed while the update is still in flight. The test passes if the
        // error callback logs under ProfileFragment.TAG without crashing.
        mMainController.pause().stop().destroy();

        await("the failed update", () -> ShadowLog.getLogsForTag(ProfileFragment.TAG).toString().contains("onErrorResponse"));
        mServer.start(0); // for stopServer
    }

    @Test
    public void largeImagesAreScaledDownKeepingTheirAspect() throws Exception {
        // A 2000×1000 image with limit 1000 has its longer side capped: 1000/2000 = 0.5, so it
        // becomes 1000×500.
        byte[] large = BitmapUtils.getBytesAfterResize(image(2000, 1000).getPath(), 1000);
        Bitmap scaled = BitmapFactory.decodeByteArray(large, 0, large.length);
        assertEquals(1000, scaled.getWidth());
        assertEquals(500, scaled.getHeight());

        // A 300×600 image is already within 1000, so it is not enlarged and stays 600 high.
        byte[] small = BitmapUtils.getBytesAfterResize(image(300, 600).getPath(), 1000);
        assertEquals(600, BitmapFactory.decodeByteArray(small, 0, small.length).getHeight());
        try {
            BitmapUtils.getBytesAfterResize("/no/such/image.jpg", 1000);
            fail("no FileNotFoundException");
        } catch (FileNotFoundException expected) {
            // ProfileFragment tells the user
        }
    }

    @Test
    public void openingAnAlbumAndAPhotoAndInvitingReachTheAnalytics() throws Exception {
        // Album row 1 is Bob's album, so both events carry FriendId 1002. The invite is logged
        // with the album object taken from the album intent.
        Opened opened = openPhoto(ALICE, 1, 0);
        FabricUtils.logInvite((AlbumServer) opened.albumIntent.getSerializableExtra(ListAlbumFragment.KEY_ALBUM));

        // Answers events are read back from Robolectric's log under the Answers tag.
        String events = ShadowLog.getLogsForTag(Answers.TAG).toString();
        assertTrue(events.contains("View Album {AlbumName=with Bob, FriendId=1002}"));
        assertTrue(events.contains("View PhotoDetail {AlbumName=with Bob, FriendId=1002}"));
        assertTrue(events.contains("Invite Friend {FriendName=Bob, FriendId=1002}"));
    }
}
