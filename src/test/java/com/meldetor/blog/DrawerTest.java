/*
 * Drives MainActivity's navigation drawer under Robolectric. Each test builds the activity, waits
 * for the home list to fill, then clicks a drawer position and checks what the chosen screen
 * shows. page reads the HTML last handed to the content web view, and tap returns the next intent
 * the activity started. slide advances the main looper in steps and draws the window between them,
 * so the drawer's animation can finish. Tests that stop StubServer restart it in a finally block,
 * so later tests still find it running.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class DrawerTest extends BlogTestCase {

    /**
     * Assigned by open or directly by a test; page and tap read from it, so it must be set before
     * either is called.
     */
    private MainActivity main;

    /** Starts MainActivity, waits for its home list, then picks the drawer item. */
    private void open(int position) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = main.findViewById(R.id.list1);
        // The drawer is clicked only once the home adapter holds at least one row, so the test
        // switches screens after the home list has loaded.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        pick(position);
    }

    private void pick(int position) {
        // Positions count from zero; the tests below use 3 for the income report, 4 for About and
        // 5 for Contact.
        MainActivity.mDrawerList.performItemClick(null, position, position);
        // Idling the main looper runs the fragment change and any work the click posted before the
        // caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the page that shows the given title, and returns its HTML. */
    private String page(String title) throws Exception {
        // A one-element array lets the lambda pass the matched HTML out, since a lambda can
        // capture only effectively final locals.
        String[] html = {""};
        waitFor(() -> {
            WebView web = main.findViewById(R.id.webViewContent);
            // Both capturing the data and requiring the title in an h2 means an earlier page left
            // in the same web view, such as About before the income report, does not end the wait.
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null
                    && (html[0] = shadowOf(web).getLastLoadDataWithBaseURL().data).contains("<h2>" + title + "</h2>");
        });
        return html[0];
    }

    @Test
    public void aboutAndIncomeReportShowTheirPages() throws Exception {
        open(4);
        String about = page("About");
        assertTrue(about.contains("By:</a1><a2>Jordan Blake</a2> <a1>Last Updated:</a1><a2>01/09/2026</a2>"));
        assertTrue(about.contains("New posts appear every week."));
        // The same activity is reused, so the report check relies on page matching the report's
        // own title.
        pick(3);
        String report = page("Blogging Income Report");
        assertTrue(report.contains("Last Updated:</a1><a2>01/11/2026</a2>"));
        assertTrue(report.contains("Hosting and tools cost 96 dollars."));
    }

    @Test
    public void aboutWithTheServerDownSaysToCheckTheConnection() throws Exception {
        open(5); // Contact asks the server nothing
        // The server is stopped only after the home list has loaded and Contact is shown, so only
        // the About request meets the failure.
        StubServer.stop();
        try {
            pick(4);
            waitFor(() -> "Check your internet Connection and try again!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted in finally, so a wait that times out still leaves the server up for the
            // next test.
            StubServer.start();
        }
    }

    private Intent tap(int card) throws Exception {
        main.findViewById(card).performClick();
        // Robolectric returns null here if the click started nothing, and each call consumes the
        // intent it returns.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void contactEmailOpensChooserWithAddressAndSubject() throws Exception {
        open(5);
        Intent chooser = tap(R.id.cardContactEmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello@blog.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Contacting via Android App", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void contactCardsOpenAppLinkWhenInstalledElseWeb() throws Exception {
        open(5);
        // With none of the social apps installed, all four cards fall back to web addresses.
        assertEquals("https://www.facebook.com/ExampleBlog", tap(R.id.cardContactFb).getDataString());
        assertEquals("https://www.twitter.com/ExampleBlog", tap(R.id.cardContactTwitter).getDataString());
        assertEquals("https://www.instagram.com/exampleblog/", tap(R.id.cardContactInsta).getDataString());
        assertEquals("https://www.youtube.com/user/exampleblog", tap(R.id.cardContactYoutube).getDataString());
        // Registering these package names with the shadow package manager makes them count as
        // installed; from then on three cards use app links while the video card keeps its web
        // address.
        for (String app : new String[]{"com.facebook.katana", "com.twitter.android", "com.instagram.android", "com.google.android.youtube"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(main.getPackageManager()).installPackage(info);
        }
        assertEquals("fb://page/1000000000", tap(R.id.cardContactFb).getDataString());
        assertEquals("twitter://user?user_id=1000000000", tap(R.id.cardContactTwitter).getDataString());
        assertEquals("http://instagram.com/_u/exampleblog", tap(R.id.cardContactInsta).getDataString());
        assertEquals("https://www.youtube.com/user/exampleblog", tap(R.id.cardContactYoutube).getDataString());
    }

    /** Runs the frames of the drawer's slide, drawing the window as the screen does. */
    private void slide() {
        // The bitmap gives each draw call a screen-sized target to render into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms advance the clock by one second in all, with a draw after each
        // step so frame-driven animation work runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void backClosesDrawerThenAsksBeforeExit() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The home menu item opens the drawer, and slide lets the opening finish.
        shadowOf(main).clickMenuItem(android.R.id.home);
        slide();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Holding the latest dialog lets the test prove that the back press that closes the drawer
        // shows no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        slide();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertSame(before, ShadowDialog.getLatestDialog());
        // With the drawer closed, back asks for confirmation instead of finishing.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        // Only the positive button finishes the activity; the looper is idled so the click's work
        // runs before the check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
