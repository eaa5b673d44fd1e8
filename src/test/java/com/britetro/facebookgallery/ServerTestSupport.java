package com.britetro.facebookgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import apiserver.ApiServer;

import com.britetro.facebookgallery.ui.activities.LoginActivity;
import com.britetro.facebookgallery.ui.activities.MainActivity;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Callable;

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
    protected static final String ALICE = "1001";
    protected static final String BOB = "1002";

    static {
        System.setProperty("http.keepAlive", "false");
    }

    protected ApiServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new ApiServer(new File("stubs/apiserver/seed.json"));
        mServer.start(URI.create(System.getProperty("server.url")).getPort());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in from the launcher activity with the login stand-in and returns what it started. */
    protected static Intent logIn(String fbId) throws Exception {
        System.setProperty("login.id", fbId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        final ShadowActivity shadow = shadowOf(login);
        await("the main screen", () -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the list to hold count rows, lays them out and returns the row at position. */
    protected static View row(RecyclerView list, int count, int position) throws Exception {
        await(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
