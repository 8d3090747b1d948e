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
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Md5Utils;
import com.obvibex.justibian.util.OssUtils;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ArticleTest extends ContentTestBase {

    /** 养生 tab shows the backend's types and the first type's articles; an article shows its counts; like and collect reach the backend. */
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

    /** A type's articles come 4 a page; a pull up at the end adds the short last page too. */
    @Test
    public void articlesPageToTheShortLastPage() {
        MainActivity main = mainOnTab("养生");
        waitFor(() -> main.findViewById(R.id.hot_popularization_rv) != null);   // the first type's tab
        RecyclerView list = main.findViewById(R.id.hot_popularization_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        pullUp(main.findViewById(R.id.hot_popularization_srl), list);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    /** An article the member liked and collected before opens liked and collected, with the backend's count. */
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

    /** On an article: opened again (its cover cached the first time), a share to QQ carries the article's title. */
    @Test
    public void reopenedArticleSharesItsTitle() {
        open(2);
        waitFor(() -> ImageCache.getBitmap(Md5Utils.md5(OssUtils.getFullUrl("img/sp/sp_2.png"))) != null);
        PopularizationScienceWebActivity again = open(2);
        // the article's details come with no sign on screen: share until they are in (or time out)
        waitFor(() -> {
            click(again.findViewById(R.id.icon_share_pop));
            click(latestPopup().getContentView().findViewById(R.id.txt_share_qq_friends));
            return "艾灸后为什么要多喝温水".equals(Tencent.lastShare().getString("title"));
        });
    }

    private static PopularizationScienceWebActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopularizationScienceWebActivity.class).putExtra("popularScienceId", id);
        return Robolectric.buildActivity(PopularizationScienceWebActivity.class, intent).setup().get();
    }
}
