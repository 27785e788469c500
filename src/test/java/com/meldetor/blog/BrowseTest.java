/*
 * Drives the app through Robolectric from Splash into MainActivity and checks the home list,
 * category and tag tiles, the deals feed, search, thumbnails and row reuse against the posts
 * StubServer serves. The helpers share one pattern: act on a view, then poll with waitFor until
 * the screen in the container has laid out rows, so asynchronous loads finish before any
 * assertion. Many steps reach widgets through static fields of MainActivity and CategoryFragment.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Browsing from MainActivity: home, categories and tags, deals, search. */
public class BrowseTest extends BlogTestCase {

    /** A returning user's start: Splash builds the category lists, then opens MainActivity. */
    static MainActivity start() throws Exception {
        return launch().get();
    }

    /**
     * Saving "First" before Splash runs sends it down the returning-user path; MainActivity is
     * then built from the very intent Splash started, so whatever Splash put in it arrives, and
     * the method returns only once the home list has rows.
     */
    static ActivityController<MainActivity> launch() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE)
                .edit().putString("First", "skip").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
        list(main.get(), RecentListing.class);
        return main;
    }

    /** The list of the given screen, once that screen shows rows. */
    static ListView list(MainActivity main, Class<? extends Fragment> screen) throws Exception {
        ListView[] list = new ListView[1];
        waitFor(() -> {
            Fragment shown = main.getFragmentManager().findFragmentById(R.id.container);
            // Null means not ready yet: the fragment shown may still be another screen, or its
            // view may not exist; waitFor fails the test after 20 seconds of this.
            list[0] = screen.isInstance(shown) && shown.getView() != null
                    ? (ListView) shown.getView().findViewById(R.id.list1) : null;
            // Waiting for a laid-out child, not just an adapter, means the first page's rows are
            // on screen, so callers can use getChildAt(0) at once.
            return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    static void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as a fragment change, before
        // the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the end and waits until the page it asked for has come. */
    static void nextPage(ListView list) throws Exception {
        scrollToEnd(list);
        // The footer sits in the list's parent, not in the list; its being hidden is taken as the
        // sign that the requested page has arrived.
        View footer = ((View) list.getParent()).findViewById(R.id.footer1);
        waitFor(() -> footer.getVisibility() == View.GONE);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(text(list.getAdapter().getView(i, null, list), R.id.title));
        return out;
    }

    @Test
    public void homeShowsNewestPostsAndPagesUntilAnEmptyPage() throws Exception {
        MainActivity main = start();
        ListView list = list(main, RecentListing.class);
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("How I Plan a Month of Blog Posts", text(row, R.id.title));
        assertEquals("Mara Quill", text(row, R.id.textViewBy));
        assertEquals("20/11/2026", text(row, R.id.catModi));
        assertEquals("13", text(row, R.id.catNoOf));
        String excerpt = text(row, R.id.description);
        assertTrue(excerpt, excerpt.startsWith("On the first Sunday") && excerpt.contains("The rest go into"));
        assertFalse("image left in the excerpt", excerpt.contains("\uFFFC"));
        ImageView thumb = row.findViewById(R.id.imageMain);
        // Picasso sets the drawable asynchronously; the loaded thumbnail is recognised by its
        // bitmap being 4 pixels wide.
        waitForPicasso(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 4);

        nextPage(list);
        // Page two adds four posts to the first ten, giving 14, with the last of them at index 13.
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("Starting a Blog on a Weekend Budget", titles(list).get(13));
        nextPage(list); // empty
        scrollToEnd(list);
        // Two page loads after the first bring the counter to 3; the further scroll after the
        // empty page must leave it there, asking for no more pages.
        assertEquals("asked again after an empty page", 3, Constants.pages);
        assertEquals(14, list.getAdapter().getCount());
    }

    @Test
    public void categoryTileListsItsPosts() throws Exception {
        MainActivity main = start();
        tap(MainActivity.rlCat);
        tap(CategoryFragment.relativeLayoutBlogging);
        List<String> titles = titles(list(main, RecentListing.class));
        assertEquals(10, titles.size());
        assertEquals("How I Plan a Month of Blog Posts", titles.get(0));
        assertFalse("not in the category", titles.contains("Five Lessons From a Year of Newsletters"));

        tap(MainActivity.rlHome);
        assertEquals("Five Lessons From a Year of Newsletters", titles(list(main, RecentListing.class)).get(1));
    }

    @Test
    public void aCategoryTappedAfterTheScreenIsRecreatedListsItsPosts() throws Exception {
        ActivityController<MainActivity> main = launch();
        tap(MainActivity.rlCat);
        main.recreate(); // as after a rotation: the system builds the categories screen again
        // The static tile field is read after recreation, and the list is looked up in the rebuilt
        // activity that main.get() now returns.
        tap(CategoryFragment.relativeLayoutBlogging);
        assertEquals("How I Plan a Month of Blog Posts", titles(list(main.get(), RecentListing.class)).get(0));
    }

    @Test
    public void aThumbnailCutToTheScreenKeepsItsProportions() {
        ResizableImageView thumb = new ResizableImageView(RuntimeEnvironment.getApplication(), null);
        thumb.setImageBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        // A 100 by 400 bitmap at exactly 320 wide with free height would scale to 320 by 1280; the
        // view must instead cap the height and shrink the width to keep 1:4.
        thumb.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(thumb.getMeasuredHeight() < 1280); // cut to the screen
        assertEquals(thumb.getMeasuredHeight() / 4, thumb.getMeasuredWidth());
    }

    @Test
    public void tilesFromIndex11AreTagsAndTheDealsTileIsTheDealFeed() throws Exception {
        MainActivity main = start();
        tap(MainActivity.rlCat);
        tap(CategoryFragment.relativeLayoutWordPress); // index 10: category 92
        // Exact lists in order check that tile index 10 queries by category while index 12 queries
        // by tag.
        assertEquals(Arrays.asList("Writing Headlines That Readers Click", "Starting a Blog on a Weekend Budget"),
                titles(list(main, RecentListing.class)));
        tap(MainActivity.rlCat);
        tap(CategoryFragment.textViewTwitter); // index 12: tag 8
        assertEquals(Arrays.asList("A Simple Routine for Editing Drafts", "Building an Email List From Zero",
                "Affiliate Links Without Losing Trust"), titles(list(main, RecentListing.class)));
        tap(MainActivity.rlCat);
        tap(CategoryFragment.relativeLayoutDeals);
        assertEquals("Deal: Black Friday Hosting Sale", titles(list(main, RecentListing.class)).get(0));
    }

    @Test
    public void dealsPageAndATappedDealOpensWithoutComments() throws Exception {
        MainActivity main = start();
        MainActivity.mDrawerList.performItemClick(null, 2, 2);
        ListView list = list(main, ServicesFragment.class);
        assertEquals("Deal: Black Friday Hosting Sale", titles(list).get(0));
        nextPage(list);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Deal: 30% Off a Starter Theme Bundle", titles(list).get(12));
        nextPage(list); // empty
        scrollToEnd(list);
        assertEquals("asked again after an empty page", 3, Constants.pages);

        View row = list.getChildAt(0);
        tap(row);
        // The row tap starts DetailFragment, an activity despite its name, so it is built from the
        // intent MainActivity started.
        DetailFragment detail = Robolectric.buildActivity(DetailFragment.class, nextStarted(main)).setup().get();
        assertEquals(View.GONE, detail.buttonComment.getVisibility());
        assertTrue(shadowOf(detail.webViewContent).getLastLoadDataWithBaseURL().data.contains(text(row, R.id.title)));
    }

    /** Submits a text in the action bar's search view. */
    static void search(String text) {
        // Expands the search item so its SearchView is open, then submits the query as if the user
        // pressed search.
        MainActivity.searchItem.expandActionView();
        ((SearchView) MainActivity.searchItem.getActionView()).setQuery(text, true);
    }

    @Test
    public void searchListsMatchesOrSaysThereAreNone() throws Exception {
        MainActivity main = start();
        search("hosting");
        assertEquals(Arrays.asList("Choosing Web Hosting for a Small Blog", "What Cheap Hosting Really Costs You",
                "Moving Your Blog to a New Hosting Plan"), titles(list(main, SearchFragment.class)));
        search("zeppelin");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no post for zeppelin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowReusedAfterAPostWithoutImageShowsTheNextImage() throws Exception {
        MainActivity main = start();
        search("hosting");
        ListView list = list(main, SearchFragment.class);
        // Position 1's row, built fresh, has its image hidden; handing that same view back as
        // convertView for position 2 checks that the adapter makes the image visible again instead
        // of keeping the hidden state.
        View row = list.getAdapter().getView(1, null, list); // What Cheap Hosting Really Costs You has none
        assertEquals(View.GONE, row.findViewById(R.id.imageMain).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, row, list).findViewById(R.id.imageMain).getVisibility());
    }

    @Test
    public void searchSendsTheWholeText() throws Exception {
        MainActivity main = start();
        search("cheap hosting");
        // Only the post with both words matches, so the full phrase, space included, must reach
        // the server rather than its first word.
        assertEquals(Arrays.asList("What Cheap Hosting Really Costs You"), titles(list(main, SearchFragment.class)));
        search("hosting & 100%");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no post for hosting & 100%", ShadowToast.getTextOfLatestToast());
        // The & and % have to survive the request; exactly one toast, the no-posts one, means no
        // error toast came before it.
        assertEquals("an error toast came first", 1, ShadowToast.shownToastCount());
    }
}
