/*
 * Drives the post page, DetailFragment, from the screens that lead to it. home builds MainActivity
 * and waits for its listing. open scrolls a row into view, clicks it and builds the post page from
 * the intent MainActivity started. page reads the HTML last loaded into DetailFragment's static
 * web view. Bookmarks are checked two ways: saved joins what MainActivity's static handler returns
 * for bookmarkPosts, and marked compares the bookmark icon with the page's active drawable. The
 * tests share static state through MainActivity.mDrawerList, handler and searchItem, and through
 * Splash.uri.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The post page, bookmarks, the offline start and opening a post from its link, each driven from
 * the screen a user would start from.
 */
public class PostPageTest extends BlogTestCase {

    /**
     * Returns the controller rather than the activity, so tests can pause, resume or recreate it.
     */
    static ActivityController<MainActivity> home() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for rows means the first page has arrived before any row is tapped.
        waitFor(() -> rows(main.get()) > 0);
        return main;
    }

    static int rows(MainActivity main) {
        ListView list = main.findViewById(R.id.list1);
        // Counts zero while the list view or its adapter is missing, so it can be polled during
        // loading without throwing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps a row of the listing shown and builds the post page that it starts. */
    static ActivityController<DetailFragment> open(MainActivity main, int row) throws InterruptedException {
        ListView list = main.findViewById(R.id.list1);
        // setSelection brings the row into the shown range, and idling lets the list lay out so
        // getChildAt can find it.
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views exist only for visible rows, so the row is offset by the first visible
        // position; row 6 with first visible position 4 is child 2.
        list.getChildAt(row - list.getFirstVisiblePosition()).performClick();
        return Robolectric.buildActivity(DetailFragment.class, nextStarted(main)).setup();
    }

    static String page(DetailFragment detail) {
        // webViewContent is static on DetailFragment, so this reads the most recently built post
        // page, whatever detail is passed.
        return shadowOf(DetailFragment.webViewContent).getLastLoadDataWithBaseURL().data;
    }

    /** Presses an item of the post page's action bar. */
    static void press(DetailFragment detail, int item) {
        // Idling first lets the action bar hold its items before one is looked up through the
        // decor view.
        shadowOf(Looper.getMainLooper()).idle();
        detail.getWindow().getDecorView().findViewById(item).performClick();
    }

    static boolean marked(DetailFragment detail) {
        // Identity comparison: true only when the icon is the very drawable object the page keeps
        // for an active bookmark.
        return detail.bookmarkItem.getIcon() == detail.vectorBookActive;
    }

    static String saved() {
        // Each saved post is one entry; with nothing saved the join gives an empty string, which
        // the tests compare against.
        return String.join("\n", MainActivity.handler.getAllFavPosts("bookmarkPosts"));
    }

    @Test
    public void postPageShowsTheTappedPostSharesItAndOpensItsComments() throws Exception {
        // Row 2 of the home list is the hosting post.
        DetailFragment detail = open(home().get(), 2).get();
        String page = page(detail);
        assertTrue(page, page.contains("<h2>Choosing Web Hosting for a Small Blog</h2>"));
        assertTrue(page, page.contains("Last Updated: </a1><a2>13/11/2026"));
        assertTrue(page, page.contains("shared hosting with daily backups"));

        press(detail, R.id.menu_item_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Choosing Web Hosting for a Small Blog on Daily Reader", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Have a look at  Choosing Web Hosting for a Small Blog on https://site.example/choosing-web-hosting-for-a-small-blog/",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The comment button must be visible before it is clicked.
        View comment = detail.findViewById(R.id.buttonComment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.performClick();
        // Comments open as another activity, built from the intent the post page started; the test
        // expects two comments for this post.
        CommentListAct comments = Robolectric.buildActivity(CommentListAct.class, nextStarted(detail)).setup().get();
        ListView list = comments.findViewById(R.id.list_cmt);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void bookmarkStoresThePostAndPressedAgainRemovesIt() throws Exception {
        MainActivity main = home().get();
        DetailFragment detail = open(main, 1).get();
        press(detail, R.id.menu_item_bookmark);
        // The stored entry is the post as JSON beginning with its id, so row 1 of the home list is
        // post 5113.
        assertTrue(saved(), saved().startsWith("{\"id\":5113,") && saved().contains("Five Lessons From a Year of Newsletters"));
        assertTrue(marked(detail));

        press(detail, R.id.menu_item_bookmark);
        // A second press removes the only saved post, so the joined list is empty.
        assertEquals("", saved());
        assertFalse(marked(detail));
        assertEquals(10, rows(main)); // the home list keeps the post
    }

    @Test
    public void bookmarksListSavedPostsOpensOneAndDropsItOnceRemoved() throws Exception {
        ActivityController<MainActivity> main = home();
        // Bookmarks rows 0 and 3 of the home list; each open builds a new post page from a fresh
        // row click.
        for (int row : new int[]{0, 3}) {
            press(open(main.get(), row).get(), R.id.menu_item_bookmark);
        }
        // Drawer position 1 is the bookmarks list, which shows the two saved posts.
        MainActivity.mDrawerList.performItemClick(null, 1, 1);
        waitFor(() -> rows(main.get()) == 2);
        // Row 0 of the bookmarks is the post saved first, the one from the top of the home list.
        DetailFragment detail = open(main.get(), 0).get();
        assertTrue(page(detail).contains("<h2>How I Plan a Month of Blog Posts</h2>"));
        assertTrue(marked(detail));

        press(detail, R.id.menu_item_bookmark);
        // Finishing the post page, then pausing and resuming main, makes the bookmarks list show
        // one row, without the removed post.
        detail.finish();
        main.pause().resume();
        assertEquals(1, rows(main.get()));
        assertTrue(page(open(main.get(), 0).get()).contains("<h2>Writing Headlines That Readers Click</h2>"));
    }

    @Test
    public void removingTheLastBookmarkOfTheListKeepsItsPageWhole() throws Exception {
        MainActivity main = home().get();
        for (int row : new int[]{0, 3}) {
            press(open(main, row).get(), R.id.menu_item_bookmark);
        }
        // Clicking rlBook brings up the two saved posts, as drawer position 1 does.
        main.findViewById(R.id.rlBook).performClick();
        waitFor(() -> rows(main) == 2);
        // Row 1 is the last entry of the bookmarks list, post 5111.
        ActivityController<DetailFragment> detail = open(main, 1);
        press(detail.get(), R.id.menu_item_bookmark);
        assertFalse(saved().contains("5111"));
        detail.pause().resume(); // as when the share sheet closes
        // After the page resumes, the icon must still show the post as not bookmarked.
        assertFalse(marked(detail.get()));

        // Pressing again saves the post back, so the page still works after its list entry went
        // away.
        press(detail.get(), R.id.menu_item_bookmark);
        assertTrue(saved().contains("{\"id\":5111,"));
        assertTrue(marked(detail.get()));
    }

    @Test
    public void aBookmarkedPostShowsAsBookmarkedInTheLists() throws Exception {
        MainActivity main = home().get();
        DetailFragment detail = open(main, 6).get();
        press(detail, R.id.menu_item_bookmark);
        detail.finish();
        // Reopening the same row builds a new post page, which shows the saved bookmark's active
        // icon.
        assertTrue(marked(open(main, 6).get()));

        ((SearchView) MainActivity.searchItem.getActionView()).setQuery("hosting", true);
        // The query matches three posts; row 1 is the one bookmarked above and row 0 is not.
        waitFor(() -> rows(main) == 3);
        detail = open(main, 1).get();
        assertTrue(page(detail).contains("<h2>What Cheap Hosting Really Costs You</h2>"));
        assertTrue(marked(detail));
        detail = open(main, 0).get();
        assertTrue(page(detail).contains("<h2>Choosing Web Hosting for a Small Blog</h2>"));
        assertFalse(marked(detail));
    }

    @Test
    public void offlineStartsOnBookmarksAndAListingOffersSavedPostsOrQuit() throws Exception {
        goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline, start-up puts the bookmarks fragment in the container instead of the recent
        // listing.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FavouritePost);

        // The negative button keeps the user in the app and brings the saved posts back.
        offlineHome(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FavouritePost);
        // The positive button finishes the activity.
        offlineHome(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** Opens Home from the drawer while offline and returns the dialog that the listing shows. */
    static AlertDialog offlineHome(MainActivity main) {
        // Drawer position 0 is Home; its listing takes the container and, with no connection,
        // shows this dialog.
        MainActivity.mDrawerList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof RecentListing);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection Available", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** A returning user opens the link to a post: Splash starts the home list, which looks for it. */
    static ActivityController<MainActivity> openLink(String slug) throws InterruptedException {
        // Storing First in mypref marks a returning user, and Splash then starts MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", 0).edit().putString("First", "skip").commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/" + slug + "/"));
        // The manifest must route this link to Splash.
        assertEquals(Splash.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Splash splash = Robolectric.buildActivity(Splash.class, link).setup().get();
        // MainActivity is built from the intent Splash started, so the pending link reaches the
        // home listing.
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
    }

    @Test
    public void aLinkToAPostOpensItsPageThenHomeListsThePosts() throws Exception {
        MainActivity main = openLink("choosing-web-hosting-for-a-small-blog").get();
        // The home listing found the post among its rows and started the post page itself.
        DetailFragment detail = Robolectric.buildActivity(DetailFragment.class, nextStarted(main)).setup().get();
        assertTrue(page(detail).contains("<h2>Choosing Web Hosting for a Small Blog</h2>"));

        detail.finish();
        // rlHome brings the home list back with its ten rows once the post page is closed.
        main.findViewById(R.id.rlHome).performClick();
        waitFor(() -> rows(main) == 10);
    }

    @Test
    public void aLinkToAPostOnTheNextPageOpensItOnceTheUserScrolls() throws Exception {
        MainActivity main = openLink("starting-a-blog-on-a-weekend-budget").get();
        // This post is on the second page, so the listing opens nothing until the list pages on.
        ListView list = BrowseTest.list(main, RecentListing.class);
        assertNull("opened before the user scrolled", shadowOf(main).getNextStartedActivity());
        BrowseTest.nextPage(list);
        DetailFragment detail = Robolectric.buildActivity(DetailFragment.class, nextStarted(main)).setup().get();
        assertTrue(page(detail).contains("<h2>Starting a Blog on a Weekend Budget</h2>"));
    }

    @Test
    public void whileALinkIsPendingHomeDealsAndSearchShowTheirNextPage() throws Exception {
        // A link that matches no post stays pending, and the home, deals and search lists must
        // still page while it does.
        MainActivity main = openLink("no-such-post").get();
        ListView list = BrowseTest.list(main, RecentListing.class);
        BrowseTest.nextPage(list);
        assertEquals(14, list.getCount()); // the rows that the list view was told of
        // Drawer position 2 is the deals list, whose second page brings it to 13 rows.
        MainActivity.mDrawerList.performItemClick(null, 2, 2);
        list = BrowseTest.list(main, ServicesFragment.class);
        BrowseTest.nextPage(list);
        assertEquals(13, list.getCount());
        BrowseTest.search("the");
        ListView found = BrowseTest.list(main, SearchFragment.class);
        // Search pages on its own; scrolling to its end brings the count to 11.
        scrollToEnd(found);
        waitFor(() -> found.getAdapter().getCount() == 11);
        assertEquals(11, found.getCount());
    }

    @Test
    public void aLinkedDealStaysListedWhenTheScreenIsRecreated() throws Exception {
        ActivityController<MainActivity> main = openLink("deal-course-bundle");
        MainActivity.mDrawerList.performItemClick(null, 2, 2);
        String first = BrowseTest.titles(BrowseTest.list(main.get(), ServicesFragment.class)).get(0);
        // Splash.uri is null once the linked deal is found.
        assertNull("the link was not found", Splash.uri);
        main.recreate(); // as after a rotation
        // The first deal listed must be the same after recreation.
        assertEquals(first, BrowseTest.titles(BrowseTest.list(main.get(), ServicesFragment.class)).get(0));
    }
}
