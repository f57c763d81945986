/*
 * Tests the comment list screen for paintings, courses and painters. open builds
 * CommentDetailActivity, waits for its list adapter and then pauses so the first page can arrive.
 * send waits for the comment dialog to show, types into it, clears old toasts, taps send and waits
 * until the dialog fragment is gone. It returns the dialog so that its hint can still be read
 * afterwards. The main test seeds a comment from one account over the API and then makes a second
 * account. Using that second account, it checks blank input, a reply to the seeded comment and a
 * plain comment. It then posts to a course's and a painter's list.
 */
package com.milavan.yide.home;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.CommentDetailActivity;
import com.milavan.yide.ui.activity.PaintingDetailActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import top.sydedor.core.model.pojo.User;

public class CommentTest extends HomeBase {

    private static CommentDetailActivity open(Intent intent) {
        CommentDetailActivity c = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().visible().get();
        idleUntil(() -> c.getIntent() != null && find(c.findViewById(R.id.recycler), RecyclerView.class).getAdapter() != null, 5000);
        // Waits a further second so that the reply holding the first page of comments can reach
        // the list before anything is tapped.
        pause(1000);
        return c;
    }

    /** Types [text] into the comment box (opened by rl_input, or by a tap on a comment) and taps 发送. */
    private static Dialog send(CommentDetailActivity c, String text) {
        // The dialog appears after the tap has been handled, so the test waits for it to show
        // before it can type.
        idleUntil(() -> c.getCommentDialogFragment().getDialog() != null && c.getCommentDialogFragment().getDialog().isShowing(), 5000);
        Dialog box = c.getCommentDialogFragment().getDialog();
        ((EditText) box.findViewById(R.id.edit_comment)).setText(text);
        // Clears earlier toasts so that a later toast check only sees what this send produced.
        ShadowToast.reset();
        box.findViewById(R.id.txt_send).performClick();
        // Returns only once the dialog fragment is no longer added, meaning the box has closed,
        // even when nothing was sent.
        idleUntil(() -> !c.getCommentDialogFragment().isAdded(), 5000);
        return box;
    }

    /** J21: the list of a painting's, course's and painter's comments; posting shows "评论成功"; a tap on a comment replies to it. */
    @Test
    public void commentsArePostedListedAndRepliedTo() {
        User other = newUser("secret1");
        // The nanoTime suffix makes the text unique, so the contains check matches this run's
        // comment and no older one.
        String theirs = "夜色很美" + System.nanoTime();
        // toBlocking().subscribe() waits for the post to finish, so the comment exists before the
        // screen loads its list.
        api().postPaintingComment(2, other.getId(), theirs, 0).toBlocking().subscribe();
        // A second account, so the screen's user is not the author of the seeded comment and can
        // reply to it.
        newUser("secret1");

        PaintingDetailActivity d = detail(2, "城市之光");
        d.findViewById(R.id.rl_comment).performClick();
        Intent intent = next(d, CommentDetailActivity.class);
        // Painting detail opens the list with type 2; the loop below covers types 1 and 3.
        assertEquals(2, intent.getIntExtra("type", 0));
        CommentDetailActivity c = open(intent);
        idleUntil(() -> texts(c).contains(theirs), 10000);

        c.findViewById(R.id.rl_input).performClick();
        send(c, "   ");                                                   // only spaces: not sent
        pause(1000);
        // No toast at all after the blank send, not even an error.
        assertNull(ShadowToast.getLatestToast());

        row(find(c.findViewById(R.id.recycler), RecyclerView.class), 0).performClick();   // reply to the other user's comment
        String reply = "同意" + System.nanoTime();
        Dialog box = send(c, reply);
        // The reply hint is "回复 <nickname> :" with a space before the colon, while the posted
        // reply in the list reads "回复 <nickname>:" without it.
        assertEquals("回复 " + other.getNickname() + " :", ((EditText) box.findViewById(R.id.edit_comment)).getHint().toString());
        idleUntil(() -> texts(c).contains(reply), 10000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(c).contains("回复 " + other.getNickname() + ":"));

        // Counts the reply lines, so that posting through the input bar below can be shown to add
        // no reply line.
        long replies = texts(c).stream().filter(t -> t.startsWith("回复 ")).count();
        row(find(c.findViewById(R.id.recycler), RecyclerView.class), 0).performClick();   // a reply opened, then closed unsent
        idleUntil(() -> c.getCommentDialogFragment().getDialog() != null && c.getCommentDialogFragment().getDialog().isShowing(), 5000);
        // Closes the reply box directly, without sending, so no reply target should carry over to
        // the next comment.
        c.getCommentDialogFragment().dismiss();
        idleUntil(() -> !c.getCommentDialogFragment().isAdded(), 5000);
        c.findViewById(R.id.rl_input).performClick();                          // the input bar writes a comment of its own
        String own = "新评论" + System.nanoTime();
        send(c, own);
        idleUntil(() -> texts(c).contains(own), 10000);
        assertEquals(replies, texts(c).stream().filter(t -> t.startsWith("回复 ")).count());

        for (int type : new int[]{1, 3}) {                                     // a course's and a painter's comments
            // Opened with id 1 and an explicit type, the same extras painting detail passes for
            // type 2.
            CommentDetailActivity more = open(new Intent().putExtra("id", 1).putExtra("type", type));
            more.findViewById(R.id.rl_input).performClick();
            String text = "讲得好" + type + System.nanoTime();
            send(more, text);
            idleUntil(() -> texts(more).contains(text), 10000);
            assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        }
    }
}
