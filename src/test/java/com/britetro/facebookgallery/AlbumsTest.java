package com.britetro.facebookgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.facebookgallery.models.comment.Photo;
import com.britetro.facebookgallery.ui.activities.AlbumDetailActivity;
import com.britetro.facebookgallery.ui.activities.ImageDetailActivity;
import com.britetro.facebookgallery.ui.activities.LoginActivity;
import com.britetro.facebookgallery.ui.activities.MainActivity;
import com.britetro.facebookgallery.utils.DialogUtils;
import com.britetro.facebookgallery.utils.SharedPreferencesUtils;
import com.facebook.AccessToken;
import com.facebook.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AlbumsTest extends ServerTestSupport {

    private static boolean markedRegistered(String fbId) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_gallery", Context.MODE_PRIVATE)
            .getBoolean(fbId, false);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void logInRegistersTheUserAndOpensTheMainScreen() throws Exception {
        logIn(ALICE);
        assertTrue(markedRegistered(ALICE));
    }

    @Test
    public void albumListShowsYouAndOneAlbumPerFriendThenAnAlbumAndAPhotoOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(ALICE)).setup().get();
        RecyclerView albums = (RecyclerView) main.findViewById(R.id.rv_album);
        View you = row(albums, 0);
        assertEquals("You", text(you, R.id.tv_album_name));
        assertEquals("2", text(you, R.id.tv_photo_number));
        final ImageView thumbnail = (ImageView) you.findViewById(R.id.iv_photo);
        await("the thumbnail", () -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 160);
        assertEquals(3, albums.getAdapter().getItemCount());
        View bob = row(albums, 1);
        assertEquals("with Bob", text(bob, R.id.tv_album_name));
        assertEquals("with Carol", text(row(albums, 2), R.id.tv_album_name));
        assertEquals("Alice", SharedPreferencesUtils.getInstance().getString("username", ""));

        bob.performClick();
        Intent albumIntent = shadowOf(main).getNextStartedActivity();
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent).setup().get();
        assertEquals("with Bob", album.getSupportActionBar().getTitle());
        RecyclerView photos = (RecyclerView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        row(photos, 0).performClick();
        assertEquals(2, photos.getAdapter().getItemCount());

        Intent photoIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), photoIntent.getComponent().getClassName());
        assertEquals("3", ((Photo) photoIntent.getSerializableExtra(ImageDetailActivity.INTENT_PHOTO_DETAIL)).getPhotoId());
        assertEquals(BOB, photoIntent.getStringExtra(ImageDetailActivity.INTENT_FRIEND_ID));
    }

    @Test
    public void aRecycledCellOfAnAlbumWithoutPhotosShowsThePlaceholder() throws Exception {
        Intent loggedIn = logIn(ALICE);
        request("DELETE", "/api/user/delete-photo", "{\"fb_id\":\"1001\",\"photo_id\":\"1\"}");
        request("DELETE", "/api/user/delete-photo", "{\"fb_id\":\"1001\",\"photo_id\":\"2\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, loggedIn).setup().get();
        RecyclerView albums = (RecyclerView) main.findViewById(R.id.rv_album);
        final ImageView thumbnail = (ImageView) row(albums, 1).findViewById(R.id.iv_photo);
        await("Bob's thumbnail", () -> loaded(thumbnail));
        rebind(albums, 1, 0);
        assertEquals(R.drawable.image_placeholder, imageResource(thumbnail));
    }

    @Test
    public void anErrorAnswerShowsItsMessageAndStays() throws Exception {
        System.setProperty("login.id", "9999");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        await("the error message", () -> ShadowToast.getLatestToast() != null);

        assertEquals("This account is unknown", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anAlreadyRegisteredUserGoesOn() throws Exception {
        logIn(BOB);
        assertEquals("This user have been existed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserNotMarkedRegisteredIsRegisteredBeforeTheAlbumsLoad() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token", ALICE));
        Profile.setCurrentProfile(new Profile(ALICE, "Alice"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView albums = (RecyclerView) main.findViewById(R.id.rv_album);
        row(albums, 0);
        assertEquals(3, albums.getAdapter().getItemCount());
        assertTrue(markedRegistered(ALICE));
    }

    @Test
    public void leavingBeforeTheRegistrationAnswersIsNoCrash() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token", ALICE));
        Profile.setCurrentProfile(new Profile(ALICE, "Alice"));
        synchronized (mServer) { // the server answers once the screen is gone
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }

        await("the registration's answer", () -> !ShadowLog.getLogsForTag("Response").isEmpty());
    }

    @Test
    public void aNoticeDialogsActionStillRunsAfterTheScreenIsRecreated() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        final boolean[] clicked = {false};
        DialogUtils.showNoticeDialog(login.get().getSupportFragmentManager(), "Saved", "Go on",
            (dialog, which) -> clicked[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        login.recreate();

        DialogFragment notice = (DialogFragment) login.get().getSupportFragmentManager()
            .findFragmentByTag(DialogUtils.NoticeDialogFragment.TAG);
        click(((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(clicked[0]);
    }

    @Test
    public void anUnreachableServerShowsTheNoticeDialog() throws Exception {
        mServer.stop();
        System.setProperty("login.id", ALICE);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        await("the notice dialog", () ->
            login.getSupportFragmentManager().findFragmentByTag(DialogUtils.NoticeDialogFragment.TAG) != null);

        assertNull(shadowOf(login).getNextStartedActivity());
        mServer.start(0); // for stopServer
    }
}
