/*
 * Checks the comment screen of one article end to end. Another member posts twelve comments to
 * article 2; a second member then opens the article, follows its comment count into the list,
 * pages through it and sends a comment. Pages hold 10 comments, so 12 take a second page, and a
 * further pull up yields only a toast. The sent comment is checked on screen and as an entry of
 * the backend's second page.
 */
package com.obvibex.justibian.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.popularization.CommentActivity;
import com.obvibex.justibian.ui.popularization.PopularizationScienceWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CommentTest extends ContentTestBase {

    /** The article's comment count opens its comments, 10 a page, paged to the end; a sent comment is appended and stored. */
    @Test
    public void commentsPageToTheEndAndSendAppends() throws Exception {
        String other = signIn("13800000020").get("token").getAsString();
        // Twelve comments are two more than a page, so the list needs exactly one extra load.
        for (int i = 1; i <= 12; i++) post("/api/sp/comment/saveSpComment.json", other, "spInfoId", "2", "spCommentContent", "评论" + i);
        String token = loggedIn("13800000021").get("token").getAsString();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PopularizationScienceWebActivity.class).putExtra("popularScienceId", 2);
        PopularizationScienceWebActivity article = Robolectric.buildActivity(PopularizationScienceWebActivity.class, open).setup().get();
        // The click names the text 评论数(12), so it also checks that the article reports all twelve
        // comments.
        click(article.findViewById(R.id.txt_detail_comment_count), "评论数(12)");

        CommentActivity comments = next(article, CommentActivity.class);
        RecyclerView list = comments.findViewById(R.id.rv_comment);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("全部评论(12)", text(comments, R.id.txt_comment_count));
        pullUp(comments.findViewById(R.id.comment_refreshLayout), list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        pullUp(comments.findViewById(R.id.comment_refreshLayout), list);
        // With all 12 loaded, another pull up finds nothing and shows this toast.
        assertEquals("没有更多评论了！", lastToast());

        ((TextView) comments.findViewById(R.id.edt_comment)).setText("写得好");
        comments.findViewById(R.id.btn_send_comment).performClick();
        // 13 is the 12 loaded plus the one just sent, and the header count follows it.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("全部评论(13)", text(comments, R.id.txt_comment_count));
        // The new row is last and may lie below the screen, so the list scrolls to position 12
        // before its text and relative time 刚刚 are looked for.
        list.scrollToPosition(12);
        waitFor(() -> find(list, "写得好") != null && find(list, "刚刚") != null);
        // At 10 a page, page 2 holds comments 11 to 13, so index 2 is the one just sent.
        JsonArray stored = post("/api/sp/comment/getSpCommentList.json", token, "spInfoId", "2", "pageIndex", "2")
                .getAsJsonObject("data").getAsJsonArray("spCommentList");
        assertEquals("写得好", stored.get(2).getAsJsonObject().get("spCommentContent").getAsString());
    }
}
