package com.britetro.facebookgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.britetro.facebookgallery.ui.activities.AlbumDetailActivity;
import com.britetro.facebookgallery.ui.activities.ImageDetailActivity;
import com.britetro.facebookgallery.ui.activities.LoginActivity;
import com.britetro.facebookgallery.ui.activities.MainActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs each test against a fresh API server stand-in, loaded from the sample seed, at the address
 * that the build gives the app (system property server.url).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestSupport {
    /**
     * The fb ids that tests log in with and send in request bodies.
     */
    protected static final String ALICE = "1001";
    protected static final String BOB = "1002";

    static {
        // Each request opens and closes its own connection, so none is reused across a server stop
        // and restart.
        System.setProperty("http.keepAlive", "false");
    }

    protected ApiServer mServer;

    @Before
    public void startServer() throws Exception {
        // A new server per test, because all state is kept in memory. Each test therefore starts
        // from the seed. The path is relative to the working directory.
        mServer = new ApiServer(new File("stubs/apiserver/seed.json"));
        mServer.start(port());
    }

    /**
     * The port comes from server.url so that the app, which uses that URL, reaches this server.
     */
    protected static int port() {
        return URI.create(System.getProperty("server.url")).getPort();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (at most 10 s). */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        // 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Sleeps 20 ms of real time for the network threads, then moves the looper clock 20 ms
            // so delayed messages run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Clicks as a user does: ButterKnife takes a click only after the main looper ran the last one's. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in from the launcher activity with the login stand-in and returns what it started. */
    protected static Intent logIn(String fbId) throws Exception {
        // Set before the activity is built; the login button signs in with this id.
        System.setProperty("login.id", fbId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        final ShadowActivity shadow = shadowOf(login);
        await("the main screen", () -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the list to hold a row at position, lays the rows out and returns that row. */
    protected static View row(RecyclerView list, int position) throws Exception {
        await("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // A 480 x 4000 layout gives every row in these tests a view holder. Rows that are not laid
        // out have none, and their lookup would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds the row at position again with the item at item, as a list does when it recycles a row. */
    protected static void rebind(RecyclerView list, int position, int item) {
        // Binds directly, with no layout pass, so the row keeps its views and only its data
        // changes.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(position), item);
    }

    protected static int imageResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Whether the view shows a picture that was loaded, not one of the app's resources. */
    protected static boolean loaded(ImageView view) {
        // The placeholder is a BitmapDrawable too, hence the resource check.
        return view.getDrawable() instanceof BitmapDrawable && imageResource(view) != R.drawable.image_placeholder;
    }

    /** Goes from the album grid to the photo at photo in the album at album, as a user would. */
    protected static Opened openPhoto(String fbId, int album, int photo) throws Exception {
        Opened opened = new Opened();
        opened.main = Robolectric.buildActivity(MainActivity.class, logIn(fbId)).setup().get();
        row((RecyclerView) opened.main.findViewById(R.id.rv_album), album).performClick();
        opened.albumIntent = shadowOf(opened.main).getNextStartedActivity();
        opened.album = Robolectric.buildActivity(AlbumDetailActivity.class, opened.albumIntent).setup().get();
        row((RecyclerView) ((ViewGroup) opened.album.findViewById(android.R.id.content)).getChildAt(0), photo)
            .performClick();
        opened.photoIntent = shadowOf(opened.album).getNextStartedActivity();
        opened.photo = Robolectric.buildActivity(ImageDetailActivity.class, opened.photoIntent).setup().get();
        final TextView owner = opened.photo.mTvOwnerName;
        // The photo info loads asynchronously, and the owner's name is filled in from it.
        await("the photo's owner", () -> owner.getText().length() > 0);
        return opened;
    }

    protected static class Opened {
        MainActivity main;
        Intent albumIntent;
        AlbumDetailActivity album;
        Intent photoIntent;
        ImageDetailActivity photo;
    }

    /** Sends a request to the server stand-in as another user would, and returns its answer. */
    protected static JSONObject request(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("server.url") + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\A" delimiter makes the whole answer one token. An HTTP error status makes
            // getInputStream throw.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
