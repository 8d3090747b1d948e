/*
 * Drives the 我的 tab and the screens it opens, each test logging in its own member and checking
 * results both on screen and at the backend through post. The nickname test edits through a popup
 * twice, once with its submit button and once with the keyboard's done action. The collection
 * tests seed collections by posting before the tab opens, then open, delete and page through them.
 * The settings test writes a 3 MB file into the app's cache directory to check the size shown and
 * its removal. Popups are fetched through latestPopup before their views are clicked.
 */
package com.obvibex.justibian.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.popularization.PopularizationScienceWebActivity;
import com.obvibex.justibian.ui.user_info.UserInfoEditorPageActivity;
import com.obvibex.justibian.ui.user_info.UserSettingActivity;
import com.obvibex.justibian.ui.user_info.collection.UcCollectionActivity;
import com.obvibex.justibian.util.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends ContentTestBase {

    /** 我的 tab shows the backend's nickname; editing it in the profile editor stores it at the backend. */
    @Test
    public void profileShowsNicknameAndEditsIt() throws Exception {
        String token = loggedIn("13800000022").get("token").getAsString();
        MainActivity main = mainOnTab("我的");
        TextView nick = main.findViewById(R.id.txt_user_nick_name);
        // The backend's nickname for this member is expected as 用户0022; the tab fills it
        // asynchronously.
        waitFor(() -> "用户0022".equals(nick.getText().toString()));
        nick.performClick();

        UserInfoEditorPageActivity editor = next(main, UserInfoEditorPageActivity.class);
        click(editor.findViewById(R.id.rv_user_info), "用户0022");
        // The row tap opens a popup editor, not a new screen.
        PopupWindow pop = latestPopup();
        ((TextView) pop.getContentView().findViewById(R.id.edt_txt)).setText("艾灸达人");
        pop.getContentView().findViewById(R.id.txt_submit_edit).performClick();
        // After submit three places must agree: the editor's list, the stored preference and the
        // backend's member record.
        waitFor(() -> find(editor.findViewById(R.id.rv_user_info), "艾灸达人") != null);
        assertEquals("艾灸达人", PreferenceStore.getUserNickName());
        assertEquals("艾灸达人", nickname(token));

        // The keyboard's done key stores it too (it comes with no key event).
        click(editor.findViewById(R.id.rv_user_info), "艾灸达人");
        TextView edit = latestPopup().getContentView().findViewById(R.id.edt_txt);
        edit.setText("艾灸新人");
        // The action goes straight to the field's editor listener; the backend is polled because
        // nothing on screen is asserted after this store.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> nickname(token).equals("艾灸新人"));
    }

    /** 我的 row 分享给好友 opens the share sheet; sharing to QQ reports success and closes it. */
    @Test
    public void shareAppToQq() throws Exception {
        loggedIn("13800000023");
        MainActivity main = mainOnTab("我的");
        click(main.findViewById(R.id.rv_user_setting), "分享给好友");
        PopupWindow sheet = latestPopup();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.txt_share_qq_friends).performClick();
        waitFor(() -> "分享成功".equals(lastToast()));
        // A successful share must also dismiss the sheet.
        assertFalse(sheet.isShowing());
    }

    /** 我的收藏 lists the articles collected at the backend; a tap opens one; 删除 removes it there too. */
    @Test
    public void collectionsListOpenAndDelete() throws Exception {
        String token = loggedIn("13800000024").get("token").getAsString();
        // Articles 3 and 5 are collected before the tab opens, so the list loads both on its first
        // fetch.
        post("/api/sp/info/collectionSpInfo.json", token, "spInfoId", "3");
        post("/api/sp/info/collectionSpInfo.json", token, "spInfoId", "5");
        MainActivity main = mainOnTab("我的");
        click(main.findViewById(R.id.rv_user_setting), "我的收藏");
        UcCollectionActivity collections = next(main, UcCollectionActivity.class);
        RecyclerView list = collections.findViewById(R.id.uc_coll_popular_science_rv);
        // Tapping 春季养肝，从太冲穴开始 must start the article screen with id 5.
        click(list, "春季养肝，从太冲穴开始");
        Intent article = started(collections, PopularizationScienceWebActivity.class);
        assertEquals(5, article.getIntExtra("popularScienceId", -1));

        // Row 0 holds 常按足三里，胜吃老母鸡 (the other article, 3); its own 删除 is clicked, then the list
        // drops to one row.
        click(list.getChildAt(0), "删除");
        waitFor(() -> find(list, "常按足三里，胜吃老母鸡") == null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The backend's first page of collections is polled until it holds only the one left.
        waitFor(() -> collectionsAtBackend(token) == 1);
    }

    /** 11 collected articles come 10 a page; a pull up adds the 11th, the next pull up finds no more. */
    @Test
    public void collectionsPageToTheEnd() throws Exception {
        String token = loggedIn("13800000027").get("token").getAsString();
        // Eleven collections are one past the 10-a-page size, so the second page holds exactly one
        // item.
        for (int id = 1; id <= 11; id++) post("/api/sp/info/collectionSpInfo.json", token, "spInfoId", String.valueOf(id));
        MainActivity main = mainOnTab("我的");
        click(main.findViewById(R.id.rv_user_setting), "我的收藏");
        UcCollectionActivity collections = next(main, UcCollectionActivity.class);
        RecyclerView list = collections.findViewById(R.id.uc_coll_popular_science_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pullUp(collections.findViewById(R.id.refresh_coll_popular_science), list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        pullUp(collections.findViewById(R.id.refresh_coll_popular_science), list);
        waitFor(() -> "已经没有更多收藏信息了！".equals(lastToast()));
        // The refused pull up must leave the 11 loaded items in place.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** 设置 rows open the help, feedback and about pages with the token; 关于我们 shows the version; 清除缓存 shows the size from 1 MB and empties the cache. */
    @Test
    public void settingsRowsAndClearCache() throws Exception {
        String token = loggedIn("13800000025").get("token").getAsString();
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 3 * 1024 * 1024 bytes is 3 MB, so the cache row's label must start with 清理缓存(3.
            out.write(new byte[3 * 1024 * 1024]);
        }
        MainActivity main = mainOnTab("我的");
        click(main.findViewById(R.id.rv_user_setting), "设置");
        UserSettingActivity settings = next(main, UserSettingActivity.class);
        RecyclerView rows = settings.findViewById(R.id.rv_user_setting);
        // Pairs of row title and url path: even indexes are titles, odd ones the path after the
        // host; with i stepping by 2, row 1 + i / 2 maps i = 0, 2, 4 to rows 1, 2, 3.
        String[] pages = {"帮助中心", "#/help", "意见反馈", "#/feedback", "关于我们", "#/about"};
        // Five rows are expected: rows 1 to 3 are the pages checked in the loop, row 4 is the
        // cache row.
        waitFor(() -> rows.getChildCount() == 5);
        for (int i = 0; i < pages.length; i += 2) {
            assertTrue(texts(rows.getChildAt(1 + i / 2)).get(0).startsWith(pages[i]));
            rows.getChildAt(1 + i / 2).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees the page
            // its own click started.
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(pages[i], page.getStringExtra("pageTitle"));
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("https://api.vendor.example/" + pages[i + 1]));
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains(token));
        }
        // The about row shows its title with the app version in brackets.
        assertEquals("关于我们  (v1.0.0)", texts(rows.getChildAt(3)).get(0));
        assertTrue(texts(rows.getChildAt(4)).toString(), texts(rows.getChildAt(4)).get(0).startsWith("清理缓存(3"));
        rows.getChildAt(4).performClick();
        // Clearing changes the row's label to 清除缓存, which is awaited before the file's removal is
        // checked.
        waitFor(() -> find(rows, "清除缓存") != null);
        assertFalse(junk.exists());
    }

    /**
     * Reads the nickname the backend holds; checked exceptions become AssertionError so the helper
     * can be used inside waitFor lambdas.
     */
    private String nickname(String token) {
        try {
            return post("/api/member/getMemberPortraitAndNick.json", token).getAsJsonObject("data").get("memberNickname").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the entries on the backend's first page of collections, wrapping checked exceptions
     * as AssertionError for use inside waitFor.
     */
    private int collectionsAtBackend(String token) {
        try {
            return post("/api/sp/collection/getSpCollectionList.json", token, "pageIndex", "1").getAsJsonObject("data")
                    .getAsJsonArray("spCollectionList").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
