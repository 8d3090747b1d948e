package com.obvibex.justibian.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.obvibex.justibian.ui.popularization.PopularizationScienceWebActivity;
import com.obvibex.justibian.util.DateUtil;
import com.obvibex.justibian.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContentRulesTest extends ContentTestBase {

    /** Search history: newest first, at most five, no empty entries, whole entries only; removing one keeps the others. */
    @Test
    public void searchHistoryKeepsFiveNewestFirst() {
        for (String k : new String[]{"咳嗽", "", "胃痛", "腰痛", "痛经", "头痛", "关元"}) PreferenceStore.addSearchHistory(k);
        assertEquals(Arrays.asList("关元", "头痛", "痛经", "腰痛", "胃痛"), PreferenceStore.getSearchHistoryList());
        PreferenceStore.removeSearchHistory("痛经");
        PreferenceStore.removeSearchHistory("胃痛");
        assertEquals(Arrays.asList("关元", "头痛", "腰痛"), PreferenceStore.getSearchHistoryList());
        PreferenceStore.addSearchHistory("痛");   // a part of another entry is an entry of its own
        assertEquals(Arrays.asList("痛", "关元", "头痛", "腰痛"), PreferenceStore.getSearchHistoryList());
        PreferenceStore.removeSearchHistory("痛");
        assertEquals(Arrays.asList("关元", "头痛", "腰痛"), PreferenceStore.getSearchHistoryList());
    }

    /** Times of comments and articles: 刚刚, minutes, hours, 昨天, 前天, then the date; unreadable text is shown as it is. */
    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis(), minute = 60_000, hour = 60 * minute, day = 24 * hour;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        assertEquals("刚刚", DateUtil.formatRelativeTime(f.format(new Date(now - 20_000))));
        assertEquals("5分钟前", DateUtil.formatRelativeTime(f.format(new Date(now - 5 * minute - 20_000))));
        assertEquals("3小时前", DateUtil.formatRelativeTime(f.format(new Date(now - 3 * hour - minute))));
        assertEquals("昨天", DateUtil.formatRelativeTime(f.format(new Date(now - day - hour))));
        assertEquals("前天", DateUtil.formatRelativeTime(f.format(new Date(now - 2 * day - hour))));
        String old = DateUtil.formatRelativeTime("2019-03-02 10:00:00");
        assertFalse(old, old.contains("前") || old.contains("天") || old.contains("10:00"));
        assertEquals("昨日", DateUtil.formatRelativeTime("昨日"));
    }

    /** The article screen opened without an article shows the backend's answer instead of crashing on resume. */
    @Test
    public void articleScreenWithoutArticle() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PopularizationScienceWebActivity.class);
        Robolectric.buildActivity(PopularizationScienceWebActivity.class, open.putExtra("popularScienceId", -1)).setup();
        waitFor(() -> "科普信息不存在".equals(lastToast()));
    }
}
