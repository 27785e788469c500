/*
 * Tests the Videos screen, drawer position 6, whose RecyclerView loads pages from the stub server.
 * openVideos builds MainActivity, opens the screen, waits for the first ten rows and lays the list
 * out by hand so view holders exist. loadMore scrolls to row 9 and waits for an eleventh row, the
 * loading row. Idling the main looper for five seconds then lets the delayed next-page request
 * run, after which the list holds 14 rows. Tests that stop StubServer restart it in finally.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class VideosTest extends BlogTestCase {

    /**
     * Kept so a test can drive the activity's lifecycle, as when leaving Videos.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Opens Videos, the drawer's seventh entry, and waits for the first page.
     */
    private RecyclerView openVideos() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        MainActivity.mDrawerList.performItemClick(null, 6, 6);
        // The list view appears only once the Videos screen is attached, so the wait comes before
        // it is read.
        waitFor(() -> main.findViewById(R.id.list) != null);
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Measuring and laying the list out at 480 by 4000 gives room for all ten rows, so
        // findViewHolderForAdapterPosition returns a holder for each.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row was not laid out, and the message names that row.
        assertNotNull("row " + position + " not shown", holder);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void videosListNewestFirstAndLoadTheNextPageNearTheEnd() throws Exception {
        RecyclerView list = openVideos();
        assertEquals("A Year of Newsletters", text(list, 0, R.id.ll_title_name));
        assertEquals("Dec 03, 2026", text(list, 0, R.id.ll_date));
        ImageView thumbnail = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumnail_image);
        // The thumbnail is loaded through Picasso, so a separate wait is used for it.
        waitForPicasso(() -> thumbnail.getDrawable() != null);
        // The first page leaves the token for the next page in the saved data under nextpageToken.
        assertEquals("CAoQAA", SavedData.getSharedData(main, "nextpageToken", ""));

        RecyclerView.Adapter<?> adapter = loadMore(list);
        // Row 10 is the loading row, whose view type is 1.
        assertEquals("the loading row", 1, adapter.getItemViewType(10));

        // The next page is asked for only after a delay, so five seconds of looper time pass
        // before its rows can arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> adapter.getItemCount() == 14);
        // A taller layout gives row 13 a holder.
        list.layout(0, 0, 480, 6000);
        assertEquals("Why I Started Blogging", text(list, 13, R.id.ll_title_name));
    }

    @Test
    public void tappingAVideoCuesItInThePlayer() throws Exception {
        RecyclerView list = openVideos();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = nextStarted(main);
        // The row's click passes the video id to the player activity in the vid extra.
        assertEquals("Ko4tR8gXs1L", play.getStringExtra("vid"));
        YouTubeApi player = Robolectric.buildActivity(YouTubeApi.class, play).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        // The player view's first child is a TextView that shows the cued id.
        assertEquals("Ko4tR8gXs1L", ((TextView) view.getChildAt(0)).getText().toString());
    }

    /**
     * Scrolls to the last of the ten rows, which asks for the next page, and waits for the
     * loading row.
     */
    private static RecyclerView.Adapter<?> loadMore(RecyclerView list) throws Exception {
        // Row 9 is the last of ten; reaching it adds the loading row, so the count becomes 11.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        waitFor(() -> adapter.getItemCount() == 11);
        return adapter;
    }

    @Test
    public void videosWithTheServerDownSayToCheckTheConnection() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = main.findViewById(R.id.list1);
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        StubServer.stop();
        try {
            MainActivity.mDrawerList.performItemClick(null, 6, 6);
            // The wait is for any toast, and its text is checked after finally has restarted the
            // server.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            StubServer.start();
        }
        assertEquals("Check your internet Connection and try again!", ShadowToast.getTextOfLatestToast());
        // A failed request must leave no progress dialog showing.
        assertFalse("the progress dialog still shows", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNextPageThatFailsSaysSoAndLoadsOnTheNextScroll() throws Exception {
        RecyclerView list = openVideos();
        RecyclerView.Adapter<?> adapter = loadMore(list);
        StubServer.stop();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            StubServer.start();
        }
        assertEquals("Check your internet Connection and try again!", ShadowToast.getTextOfLatestToast());
        // The failed page takes the loading row away again, leaving the ten rows.
        assertEquals(10, adapter.getItemCount());

        // Scrolling up and back down to row 9 asks again, and this time the page loads in full.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        loadMore(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> adapter.getItemCount() == 14);
    }

    @Test
    public void leavingVideosBeforeTheNextPageIsAskedForAsksForItNoMore() throws Exception {
        RecyclerView.Adapter<?> adapter = loadMore(openVideos());
        // With the drawer closed, back shows the exit dialog; its positive button and the
        // lifecycle calls end the screen.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds later the count is still 11: the screen that was left made no delayed
        // request.
        assertEquals("the loading row of the screen left", 11, adapter.getItemCount());
    }

    @Test
    public void scrollingToTheEndAfterTheLastPageLoadsItNoMore() throws Exception {
        RecyclerView list = openVideos();
        RecyclerView.Adapter<?> adapter = loadMore(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> adapter.getItemCount() == 14);
        // Scrolling up and then to row 13, the end, must add no loading row, since no further page
        // exists.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(13);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no loading row after the last page", 14, adapter.getItemCount());
    }
}
