/*
 * Checks how push notifications open screens. notify starts Splash with a noti_type and one more
 * extra. It traps the System.exit that Splash calls by installing a SecurityManager whose
 * checkExit throws, then returns the intent Splash started. open builds that target screen from
 * the same intent. Post screens are read through the HTML last loaded into their post web view,
 * link screens through the URL last loaded. The last test redirects System.out to read what the
 * push handler prints.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.meldetor.blog.gcm.Notification;
import com.meldetor.blog.gcm.NotificationOut;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NotificationsTest extends BlogTestCase {

    /**
     * Serves both as the URL a web screen must load and as the browser target; the post-view tests
     * use a post id instead.
     */
    private static final String LINK = "https://site.example/how-i-plan-a-month-of-blog-posts/";

    /** Opens Splash as a notification does, trapping its System.exit, and gives what it started. */
    @SuppressWarnings("removal")
    private static Intent notify(String type, String key, String value) throws Exception {
        // noti_type selects the target, as the tests below show with post_view, webview and
        // weblink; the second extra carries the post id or the link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Splash.class)
                .putExtra("noti_type", type).putExtra(key, value);
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, intent);
        // The previous manager is kept so finally can restore it even when setup throws.
        SecurityManager old = System.getSecurityManager();
        boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission check lets the app run and lets the old manager be
            // set back; only exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // setup is expected to throw from checkExit; the catch takes only SecurityException,
            // so any other failure still fails the test.
            splash.setup();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // A Splash that started its target without calling exit fails here.
        assertTrue("no exit", exited[0]);
        return nextStarted(splash.get());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces the component with the screen's own class, so an intent built without
        // one, as in the last test, works too.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** Waits for the post's page in the screen's web view. */
    private static String page(Activity screen) throws Exception {
        android.webkit.WebView web = screen.findViewById(R.id.postWebView);
        // The HTML is read only after the post web view has received some data.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String loadedUrl(Activity screen) {
        return shadowOf((android.webkit.WebView) screen.findViewById(R.id.postWebView)).getLastLoadedUrl();
    }

    @Test
    public void postViewShowsThePostAndBackReturnsToSplash() throws Exception {
        Intent started = notify("post_view", "post_id", "5114");
        assertEquals(NotificationOut.class.getName(), started.getComponent().getClassName());
        NotificationOut screen = open(NotificationOut.class, started);
        String data = page(screen);
        assertTrue(data.contains("<h2>How I Plan a Month of Blog Posts</h2>"));
        assertTrue(data.contains("<a1>By: </a1><a2>Mara Quill</a2> <a1>Last Updated: </a1><a2>20/11/2026</a2>"));
        assertTrue(data.contains("<p>The rest go into a notes file for later.</p>"));
        screen.onBackPressed();
        assertEquals(Splash.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void webviewLoadsTheLinkAndBackReturnsToSplash() throws Exception {
        Intent started = notify("webview", "link", LINK);
        // WebView here is the app's own activity in this package, not the platform widget, which
        // is why page and loadedUrl spell out the platform class in full.
        assertEquals(WebView.class.getName(), started.getComponent().getClassName());
        WebView screen = open(WebView.class, started);
        assertEquals(LINK, loadedUrl(screen));
        // Back from a screen opened through a notification starts Splash again.
        screen.onBackPressed();
        assertEquals(Splash.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void weblinkOpensTheBrowser() throws Exception {
        Intent started = notify("weblink", "link", LINK);
        // The weblink type leaves the app: Splash starts a view intent for the link instead of one
        // of its own screens.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(LINK), started.getData());
    }

    @Test
    public void notificationAndWebViewInAreDeclaredAndDoNotReturnToSplash() throws Exception {
        // getActivityInfo throws NameNotFoundException for an activity the manifest does not
        // declare, so this loop fails the test for an undeclared screen.
        for (Class<?> screen : new Class<?>[]{Notification.class, WebViewIn.class}) {
            RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        }
        // These screens are opened directly rather than through Splash, and on back they only
        // finish.
        Notification post = open(Notification.class, new Intent().putExtra("post_id", "5114"));
        assertTrue(page(post).contains("<h2>How I Plan a Month of Blog Posts</h2>"));
        post.onBackPressed();
        assertTrue(post.isFinishing());
        // Unlike NotificationOut and the app's WebView, no intent is started on back.
        assertNull(shadowOf(post).getNextStartedActivity());

        WebViewIn web = open(WebViewIn.class, new Intent().putExtra("link", LINK));
        assertEquals(LINK, loadedUrl(web));
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void aReceivedPushPrintsItsBody() {
        OSNotification push = new OSNotification();
        push.payload.body = "New post: How I Plan a Month";
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The autoflush stream, with System.out restored in finally, keeps other tests' output
        // going to the console.
        System.setOut(new PrintStream(out, true));
        try {
            // Delivering the notification by hand lets the test check the printed line, which must
            // be the body after a Noti: prefix.
            OneSignal.notificationReceived(push);
        } finally {
            System.setOut(old);
        }
        assertEquals("Noti:New post: How I Plan a Month", out.toString().trim());
    }
}
