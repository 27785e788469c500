/*
 * Opens the comments of a home list post from its post page and checks the comment rows, paging,
 * the empty layout, and the comment form's prefill, validation and sending. One post page is kept
 * per test in post and reused for each opening, and shown keeps the comments activity's controller
 * so a test can pause, stop and later resume the list as the form covers and then uncovers it.
 */
package com.meldetor.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends BlogTestCase {

    private DetailFragment post;
    private ActivityController<CommentListAct> shown;

    /** Opens the comments of a home list row (0 is post 5114, 1 is 5113) from its post page. */
    private CommentListAct openComments(int row) throws Exception {
        if (post == null) {
            // The post page opens only on the first call, so the row argument of later calls is
            // ignored; each call still starts a new comments activity from it.
            post = PostPageTest.open(PostPageTest.home().get(), row).get();
        }
        post.findViewById(R.id.buttonComment).performClick();
        shown = Robolectric.buildActivity(CommentListAct.class, nextStarted(post)).setup();
        CommentListAct comments = shown.get();
        ListView list = comments.findViewById(R.id.list_cmt);
        View none = comments.findViewById(R.id.reltvNoCmnts);
        // Loading ends one of two ways: an adapter on the list, or the no-comments layout shown
        // instead.
        waitFor(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        return comments;
    }

    /** The row as the list lays it out on screen. */
    private static View row(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible row, so the index is shifted by it; a row
        // scrolled off screen gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        // Compares trimmed text so leading or trailing whitespace in a row does not break the
        // equality checks.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private CommentReplayActivity openForm(CommentListAct comments) throws Exception {
        comments.findViewById(R.id.btnAdd).performClick();
        return Robolectric.buildActivity(CommentReplayActivity.class, nextStarted(comments)).setup().get();
    }

    private static void send(CommentReplayActivity form, String email, String comment) {
        ((EditText) form.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) form.findViewById(R.id.editTextComment)).setText(comment);
        // The name field is left as it is, whether prefilled or typed by the caller.
        form.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void commentsShowAuthorTextAvatarAndLoadTheNextPage() throws Exception {
        CommentListAct comments = openComments(0);
        ListView list = comments.findViewById(R.id.list_cmt);
        assertEquals(10, list.getAdapter().getCount());
        View lena = row(list, 0);
        assertEquals("Lena", text(lena, R.id.textViewName));
        assertEquals("Twelve ideas a month sounds like a lot. How long does the list take?",
                text(lena, R.id.textViewContent));
        ImageView avatar = lena.findViewById(R.id.imageViewProfile);
        assertEquals(View.VISIBLE, avatar.getVisibility());
        // The avatar comes through Picasso, so the test waits for its drawable while the clock
        // advances.
        waitForPicasso(() -> avatar.getDrawable() != null);
        View dev = row(list, 2);
        assertEquals("Dev", text(dev, R.id.textViewName));
        assertEquals(View.GONE, dev.findViewById(R.id.imageViewProfile).getVisibility());

        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 13);
    }

    @Test
    public void theLastPageStopsThePaging() throws Exception {
        CommentListAct comments = openComments(0);
        ListView list = comments.findViewById(R.id.list_cmt);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 13);
        scrollToEnd(list);
        // After the 13th comment, a further scroll must not ask again: the page counter stays at 2
        // and no rows are added.
        assertEquals(2, comments.page);
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void aPostWithoutCommentsShowsTheNoCommentsLayoutBackAndAdd() throws Exception {
        CommentListAct comments = openComments(1);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.reltvNoCmnts).getVisibility());
        assertEquals(View.GONE, comments.findViewById(R.id.list_cmt).getVisibility());
        // Post 5113 has no comments, so the empty layout replaces the list yet still offers add
        // and back.
        assertEquals(CommentReplayActivity.class.getName(), openForm(comments).getComponentName().getClassName());
        comments.findViewById(R.id.btnBack).performClick();
        assertTrue(comments.isFinishing());
    }

    @Test
    public void theFormSendsTheCommentForTheCurrentPost() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                .putString("Name", "Ann Lee").putString("Email", "ann@mail.example").commit();
        ListView list = openComments(1).findViewById(R.id.list_cmt);
        CommentReplayActivity form = openForm(shown.get());
        // Pausing and stopping the list mirrors the form covering it, so resuming later exercises
        // the reload on return.
        shown.pause().stop();
        EditText email = form.findViewById(R.id.editTextEmail);
        assertEquals("Ann Lee", ((EditText) form.findViewById(R.id.editTextName)).getText().toString());
        assertEquals("ann@mail.example", email.getText().toString());
        send(form, email.getText().toString(), "Great list, thanks");
        // The form must not close within the click itself, only after the send completes in the
        // background, which waitFor then gives time for.
        assertFalse("sent inside the tap", form.isFinishing());
        waitFor(form::isFinishing);
        assertEquals("Comment sent sucessfully..", ShadowToast.getTextOfLatestToast());

        shown.restart().start().resume();
        waitFor(() -> list.getAdapter() != null);
        // The resumed list loads again and shows the new comment first, under the saved name.
        assertEquals("Ann Lee", text(row(list, 0), R.id.textViewName));
        assertEquals("Great list, thanks", text(row(list, 0), R.id.textViewContent));
    }

    @Test
    public void theFormRejectsAMissingFieldAndShowsTheServersError() throws Exception {
        CommentReplayActivity form = openForm(openComments(1));
        ((EditText) form.findViewById(R.id.editTextName)).setText("Ann");
        send(form, "ann@mail.example", "");
        // The missing comment is reported by toast at once, with no waiting.
        assertEquals("Fill the required field", ShadowToast.getTextOfLatestToast());

        send(form, "ann@mail", "Hello");
        assertEquals("Invalid Email", ((EditText) form.findViewById(R.id.editTextEmail)).getError().toString());
        // "ann@mail" gets the field's own error, yet the server's error still comes back as a
        // toast, so the address reached the server; the form stays open.
        waitFor(() -> "Error :Invalid email address.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theCommentsScrollWhileTheyLoadAgainOnReturnFromTheForm() throws Exception {
        ListView list = openComments(0).findViewById(R.id.list_cmt);
        openForm(shown.get());
        shown.pause().stop();
        shown.restart().start().resume();
        // Scrolling by 150 pixels right after resuming hits the list while its comments reload.
        list.scrollListBy(150);
        // The count settles at 10, the first page alone, so the reload replaces the rows rather
        // than adding to those already shown.
        waitFor(() -> list.getCount() == 10);
        assertEquals("Lena", text(row(list, 0), R.id.textViewName));
    }
}
