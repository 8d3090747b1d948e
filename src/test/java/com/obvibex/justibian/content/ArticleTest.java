package com.obvibex.justibian.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.popularization.PopularizationScienceWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ArticleTest extends ContentTestBase {

    /** J19: 养生 tab shows the backend's types and the first type's articles; an article shows its counts; like and collect reach the backend. */
    @Test
    public void articleFromRegimenTabCanBeLikedAndCollected() throws Exception {
        String token = loggedIn("13800000019").get("token").getAsString();
        MainActivity main = mainOnTab("养生");
        View tabs = main.findViewById(R.id.table_ll);
        waitFor(() -> texts(tabs).size() == 3);
        assertEquals("[艾灸常识, 经络穴位, 四季养生]", texts(tabs).toString());
        click(main.findViewById(R.id.table_vpg), "艾灸的正确方法与注意事项");

        PopularizationScienceWebActivity article = next(main, PopularizationScienceWebActivity.class);
        TextView likes = article.findViewById(R.id.txt_detail_like_count);
        waitFor(() -> "86".equals(likes.getText().toString()));
        assertEquals("评论数(0)", text(article, R.id.txt_detail_comment_count));
        likes.performClick();
        waitFor(() -> "87".equals(likes.getText().toString()));
        assertTrue(likes.isSelected());
        View collect = article.findViewById(R.id.icon_coll_popularization);
        collect.performClick();
        waitFor(collect::isSelected);
        assertEquals("收藏成功", lastToast());

        JsonObject stored = post("/api/sp/info/getSpInfo.json", token, "spInfoId", "1").getAsJsonObject("data");
        assertEquals(1, stored.get("isClickAgree").getAsInt());
        assertEquals(1, stored.get("isCollection").getAsInt());
        assertEquals(87, stored.getAsJsonObject("spInfo").get("spInfoUpcount").getAsInt());
    }

    /** J19: a type's articles come 4 a page; a pull up at the end adds the short last page too. */
    @Test
    public void articlesPageToTheShortLastPage() {
        MainActivity main = mainOnTab("养生");
        waitFor(() -> main.findViewById(R.id.hot_popularization_rv) != null);   // the first type's tab
        RecyclerView list = main.findViewById(R.id.hot_popularization_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        pullUp(main.findViewById(R.id.hot_popularization_srl), list);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    /** J19: an article the member liked and collected before opens liked and collected, with the backend's count. */
    @Test
    public void reopenedArticleShowsOwnLikeAndCollect() throws Exception {
        String token = loggedIn("13800000119").get("token").getAsString();
        post("/api/sp/info/clickAgree.json", token, "spInfoId", "2");
        post("/api/sp/info/collectionSpInfo.json", token, "spInfoId", "2");
        PopularizationScienceWebActivity article = open(2);
        TextView likes = article.findViewById(R.id.txt_detail_like_count);
        waitFor(likes::isSelected);
        assertEquals("53", likes.getText().toString());
        assertTrue(article.findViewById(R.id.icon_coll_popularization).isSelected());
    }

    private static PopularizationScienceWebActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopularizationScienceWebActivity.class).putExtra("popularScienceId", id);
        return Robolectric.buildActivity(PopularizationScienceWebActivity.class, intent).setup().get();
    }
}
