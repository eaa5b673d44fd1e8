/*
 * Drives the photo detail screen against the local API server that ServerTestSupport starts fresh
 * for each test. Each test walks from the album grid to a photo through openPhoto, acts on the
 * screen's views, and waits with await for the asynchronous answers to reach the main looper. The
 * assertions check the views and, through request, what the server has stored. Some tests change
 * the server behind the app's back, as Bob or by stopping it, to reach states the screen alone
 * cannot produce.
 */
package com.britetro.facebookgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.facebookgallery.ui.activities.ImageDetailActivity;
import com.britetro.facebookgallery.ui.fragments.FullScreenImageDialogFragment;
import com.britetro.facebookgallery.ui.fragments.ListAlbumFragment;
import com.britetro.facebookgallery.utils.DialogUtils;
import com.facebook.Profile;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PhotoDetailTest extends ServerTestSupport {
    /**
     * Row index in the album grid passed to openPhoto; the tests expect the photo opened from row
     * 1 to be owned by Bob, while row 0 holds Alice's own photos.
     */
    private static final int FRIEND_BOB = 1;

    /**
     * Casts without a check, so passing a view that is not a TextView fails the test with a
     * ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Types the text, taps post and waits until the counter reads commentCount. That is the
     * photo's total after posting, not the number this call adds, so a test that already has one
     * comment passes "2".
     */
    private static void comment(ImageDetailActivity photo, String text, final String commentCount) throws Exception {
        photo.mEdtComments.setText(text);
        click(photo.findViewById(R.id.btn_post_comment));
        final TextView count = photo.mTvCommentCount;
        await(commentCount + " comments", () -> commentCount.equals(count.getText().toString()));
    }

    /**
     * Waits for the newest dialog to be a showing AlertDialog, then clicks the button which. After
     * a click dismisses one dialog, isShowing turns false, so a second call waits for the next
     * dialog instead of clicking the old one again.
     */
    private static void clickDialogButton(int which) throws Exception {
        await("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
            && ShadowDialog.getLatestDialog().isShowing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    @Test
    public void aFriendsPhotoShowsItsOwnerTimeLikesAndCommentsAndOpensFullScreen() throws Exception {
        ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;

        assertEquals("Bob", text(photo.mTvOwnerName));
        // The time is shown relative to now, so only its suffix is stable.
        assertTrue(text(photo.mTvImageCreatedTime).endsWith(" ago"));
        assertEquals("0", text(photo.mTvLikeCount));
        assertEquals(R.drawable.ic_unlike, imageResource(photo.mIVLike));
        assertEquals(View.VISIBLE, photo.mRltImageBasicInfo.getVisibility());
        assertEquals(View.GONE, photo.mIVOption.getVisibility());

        click(photo.mIVImage);
        // The expected link is built from server.url because the server writes links from the Host
        // header of the app's request.
        FullScreenImageDialogFragment fullScreen = (FullScreenImageDialogFragment)
            photo.getSupportFragmentManager().findFragmentByTag("ImageFullScreen");
        assertEquals(System.getProperty("server.url") + "/photo/3",
            fullScreen.getArguments().getString(FullScreenImageDialogFragment.ARG_IMAGE_URL));
    }

    @Test
    public void anOwnPhotoHidesTheSocialPanelAndShowsTheOptions() throws Exception {
        // Row 0 is Alice's own album, so the viewer owns the photo.
        ImageDetailActivity photo = openPhoto(ALICE, 0, 0).photo;

        assertEquals(View.GONE, photo.mRltImageBasicInfo.getVisibility());
        assertEquals(View.GONE, photo.mRltCommentPanel.getVisibility());
        assertEquals(View.VISIBLE, photo.mIVOption.getVisibility());
    }

    @Test
    public void likingAPhotoReloadsItsStateAndCount() throws Exception {
        final ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;
        // The server toggles the like, so a first click on an unliked photo gives is_liked 1 and
        // count 1.
        click(photo.mIVLike);

        await("the like", () -> "1".equals(text(photo.mTvLikeCount)));
        assertEquals(R.drawable.ic_like, imageResource(photo.mIVLike));
    }

    @Test
    public void aCommentIsPostedAndShownAndAnEmptyOneIsNotSent() throws Exception {
        ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;
        // The empty comment must not be sent. The server would answer "The comment is empty" and a
        // toast would show, which the assertNull below rules out.
        photo.mEdtComments.setText("");
        click(photo.findViewById(R.id.btn_post_comment));
        comment(photo, "Nice sunset", "1");

        View row = row(photo.mRcComments, 0);
        assertEquals("Alice", text(row.findViewById(R.id.tv_comment_owner_name)));
        assertEquals("Nice sunset", text(row.findViewById(R.id.tv_comment_message)));
        assertNull(ShadowToast.getLatestToast());
        // Reads the photo as Bob to prove that exactly one comment reached the server.
        assertEquals(1, request("GET", "/api/user/photo/info?fb_id=1002&photo_id=3", null)
            .getJSONObject("result").getJSONArray("comment").length());
    }

    @Test
    public void aCommentIsLikedAndUnliked() throws Exception {
        ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;
        comment(photo, "Nice sunset", "1");

        // The row is looked up again after each click, so each check reads whichever view shows
        // position 0 once the answer is bound.
        click(row(photo.mRcComments, 0).findViewById(R.id.iv_is_liked));
        await("the comment's like", () ->
            imageResource((ImageView) row(photo.mRcComments, 0).findViewById(R.id.iv_is_liked)) == R.drawable.ic_like);
        assertEquals("1", text(row(photo.mRcComments, 0).findViewById(R.id.tv_comment_like_count)));

        click(row(photo.mRcComments, 0).findViewById(R.id.iv_is_liked));
        await("the comment's unlike", () -> "0".equals(text(row(photo.mRcComments, 0).findViewById(R.id.tv_comment_like_count))));
        assertEquals(R.drawable.ic_unlike, imageResource((ImageView) row(photo.mRcComments, 0).findViewById(R.id.iv_is_liked)));
    }

    @Test
    public void onlyItsAuthorDeletesAComment() throws Exception {
        // Bob's comment is posted first. The server lists comments in insertion order, so Bob's is
        // at position 0 and Alice's at 1.
        request("POST", "/api/user/comment", "{\"fb_id\":\"1002\",\"photo_id\":\"3\",\"content\":\"Thanks\"}");
        final ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;
        comment(photo, "Nice sunset", "2");

        // A long click on someone else's comment must open no dialog.
        row(photo.mRcComments, 0).performLongClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        row(photo.mRcComments, 1).performLongClick();
        // In this dialog, the deletion is on the negative button.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        await("the deletion", () -> "1".equals(text(photo.mTvCommentCount)));
        assertEquals(1, photo.mRcComments.getAdapter().getItemCount());
        assertEquals("Thanks", text(row(photo.mRcComments, 0).findViewById(R.id.tv_comment_message)));
    }

    @Test
    public void aRecycledRowShowsNothingOfThePreviousCommentAndWithNoProfileNothingIsDeleted() throws Exception {
        request("POST", "/api/user/comment", "{\"fb_id\":\"1002\",\"photo_id\":\"3\",\"content\":\"Thanks\"}");
        ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;
        comment(photo, "Nice sunset", "2");
        final ImageView icon = (ImageView) row(photo.mRcComments, 0).findViewById(R.id.iv_comment_owner_image);
        // Waits for Bob's picture in row 0 so the rebind below starts from a holder that shows a
        // loaded image.
        await("Bob's picture", () -> loaded(icon));
        // Binding item 1 into the holder at position 0 must reset the picture to the placeholder
        // at once, so Bob's image never sits beside Alice's comment.
        rebind(photo.mRcComments, 0, 1);
        assertEquals(R.drawable.image_placeholder, imageResource(icon));

        // With no current Facebook profile, even a long click on Alice's own comment must open no
        // dialog.
        Profile.setCurrentProfile(null);
        row(photo.mRcComments, 1).performLongClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void anOwnPhotoIsDeletedAndLeavesTheAlbumAndTheAlbumListReloads() throws Exception {
        // Keeps all three activities and both intents, so results can be handed back up the chain
        // by hand.
        Opened opened = openPhoto(ALICE, 0, 0);
        click(opened.photo.mIVOption);
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        // The options menu shows in its own window, so it is found under the newest root view of
        // WindowManagerGlobal rather than in the activity's views.
        ListView menu = findList(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]));
        menu.performItemClick(null, 0, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Two confirmations follow the menu item, each answered with the positive button.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(opened.photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(opened.photo).getResultCode());
        Intent result = shadowOf(opened.photo).getResultIntent();
        // Alice's first photo has id "1" here, and the result carries it back.
        assertEquals("1", result.getStringExtra("photo_id"));

        // Hands the photo screen's result to the album as Robolectric would on return. The album
        // then holds one photo and passes KEY_UPDATE_ALBUM up to the main screen.
        shadowOf(opened.album).receiveResult(opened.photoIntent, Activity.RESULT_OK, result);
        RecyclerView photos = (RecyclerView) ((ViewGroup) opened.album.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, photos.getAdapter().getItemCount());
        Intent albumResult = shadowOf(opened.album).getResultIntent();
        assertTrue(albumResult.getBooleanExtra(ListAlbumFragment.KEY_UPDATE_ALBUM, false));

        shadowOf(opened.main).receiveResult(opened.albumIntent, Activity.RESULT_OK, albumResult);
        final RecyclerView albums = (RecyclerView) opened.main.findViewById(R.id.rv_album);
        // After reloading, the first album row must show a photo count of 1.
        await("the reloaded album list", () -> albums.getAdapter().getItemCount() == 3
            && "1".equals(text(row(albums, 0).findViewById(R.id.tv_photo_number))));
    }

    /**
     * Searches depth first in child order and returns the first ListView, or null when there is
     * none. A null makes the caller's performItemClick throw, which fails the test.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void sharingWritesAJpegAndOpensAChooserWithTheMessage() throws Exception {
        final ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;
        // Sharing uses the image on screen, so the test waits until a bitmap other than the
        // placeholder has loaded.
        await("the photo", () -> loaded(photo.mIVImage));
        click(photo.findViewById(R.id.iv_image_share));

        // The app starts a chooser that wraps the actual share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Alice shares a photo with Bob", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/jpeg", share.getType());
        // The image is written to a fixed name on external storage, and it must not be empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").length() > 0);
    }

    @Test
    public void sharingAPhotoWhoseImageDidNotLoadSharesNothing() throws Exception {
        final Opened opened = openPhoto(ALICE, FRIEND_BOB, 0);
        await("the photo", () -> loaded(opened.photo.mIVImage));
        // Bob deletes the photo through the server. Picasso's cached copy is then invalidated, so
        // a new screen has to download the image again and gets a 404.
        request("DELETE", "/api/user/delete-photo", "{\"fb_id\":\"1002\",\"photo_id\":\"3\"}");
        Picasso.with(opened.photo).invalidate(System.getProperty("server.url") + "/photo/3");
        // A second screen is built from the same intent. Its photo info request fails with "This
        // photo does not exist", and the test waits for that toast.
        ImageDetailActivity photo = Robolectric.buildActivity(ImageDetailActivity.class, opened.photoIntent).setup().get();
        await("the message", () -> ShadowToast.getLatestToast() != null);
        click(photo.findViewById(R.id.iv_image_share));

        // With no image loaded, tapping share starts no activity.
        assertNull(shadowOf(photo).getNextStartedActivity());
    }

    @Test
    public void anErrorAnswerShowsItsMessage() throws Exception {
        ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;
        // Once the photo is gone, the like request gets code 0, and its message must appear in the
        // toast unchanged.
        request("DELETE", "/api/user/delete-photo", "{\"fb_id\":\"1002\",\"photo_id\":\"3\"}");
        click(photo.mIVLike);

        await("the message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("This photo does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkErrorShowsTheNoticeDialog() throws Exception {
        final ImageDetailActivity photo = openPhoto(ALICE, FRIEND_BOB, 0).photo;
        // With the server stopped, the like fails at the network level rather than with an error
        // answer.
        mServer.stop();
        click(photo.mIVLike);

        await("the notice dialog", () ->
            photo.getSupportFragmentManager().findFragmentByTag(DialogUtils.NoticeDialogFragment.TAG) != null);
        // The notice dialog appears, but the screen must stay open.
        assertFalse(photo.isFinishing());
        mServer.start(0); // for stopServer
    }
}
