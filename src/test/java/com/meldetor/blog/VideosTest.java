package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideosTest extends BlogTestCase {

    private MainActivity main;

    /**
     * Opens Videos, the drawer's seventh entry, and waits for the first page.
     */
    private RecyclerView openVideos() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.mDrawerList.performItemClick(null, 6, 6);
        waitFor(() -> main.findViewById(R.id.list) != null);
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void videosListNewestFirstAndLoadTheNextPageNearTheEnd() throws Exception {
        RecyclerView list = openVideos();
        assertEquals("A Year of Newsletters", text(list, 0, R.id.ll_title_name));
        assertEquals("Dec 03, 2026", text(list, 0, R.id.ll_date));
        ImageView thumbnail = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumnail_image);
        waitForPicasso(() -> thumbnail.getDrawable() != null);
        assertEquals("CAoQAA", SavedData.getSharedData(main, "nextpageToken", ""));

        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        waitFor(() -> adapter.getItemCount() == 11);
        assertEquals("the loading row", 1, adapter.getItemViewType(10));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> adapter.getItemCount() == 14);
        list.layout(0, 0, 480, 6000);
        assertEquals("Why I Started Blogging", text(list, 13, R.id.ll_title_name));
    }

    @Test
    public void tappingAVideoCuesItInThePlayer() throws Exception {
        RecyclerView list = openVideos();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = nextStarted(main);
        assertEquals("Ko4tR8gXs1L", play.getStringExtra("vid"));
        YouTubeApi player = Robolectric.buildActivity(YouTubeApi.class, play).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        assertEquals("Ko4tR8gXs1L", ((TextView) view.getChildAt(0)).getText().toString());
    }
}
