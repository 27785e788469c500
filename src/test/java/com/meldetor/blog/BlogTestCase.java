package com.meldetor.blog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.AbsListView;

import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, on a device where the app is
 * installed, signed and started as on a phone. Each test class runs in a JVM of its own, so the
 * app's static state starts fresh in each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BlogTestCase {

    @BeforeClass
    public static void startServer() {
        // Runs once per test class. Each test clears the server's state in installSigned.
        StubServer.start();
    }

    @Before
    public void installSigned() {
        StubServer.reset();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.meldetor.blog");
        // Robolectric installs the package unsigned. This gives it one signature, as an installed
        // app has.
        info.signatures = new Signature[]{new Signature("0a0b0c0d")};
        // The device creates the manifest's providers before the app runs; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.meldetor.blog.firebaseinitprovider");
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 20 s in all. Each round idles the main looper, then sleeps 20 ms so background threads
        // can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The condition is checked before each round, so one that already holds returns
            // without idling.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits for what Picasso loads: it hands its loads over in batches 200 ms apart, so the clock
     * moves on meanwhile.
     */
    static void waitForPicasso(BooleanSupplier loaded) throws InterruptedException {
        waitFor(() -> {
            // Each round moves the paused clock on 200 ms, enough for one Picasso batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return loaded.getAsBoolean();
        });
    }

    /**
     * Waits for the activity that the given one starts next.
     */
    static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-element array carries the result out, since a lambda cannot assign a local.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isConnected answers false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Scrolls the list to its last row and stops there, as a user's fling does.
     */
    static void scrollToEnd(AbsListView list) throws Exception {
        // Needs at least one row. An empty adapter would select -1.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Read by reflection, because AbsListView has no getter for its scroll listener. The idle
        // state is then sent by hand, as at the end of a fling.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        assertNotNull("no scroll listener", listener);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
