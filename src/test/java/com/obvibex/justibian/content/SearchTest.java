/*
 * Drives the search screen end to end under Robolectric: reached from the home tab's search bar,
 * fed by held-button voice input, and rebuilt by recreate. Each test types or speaks a word,
 * triggers the search, and checks the first result's title against that word. The first test also
 * follows the result into the detail page and checks the saved search history; the second checks
 * the history list shown on the empty page.
 */
package com.obvibex.justibian.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.iflytek.cloud.SpeechRecognizer;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.home.search.SearchActivity;
import com.obvibex.justibian.ui.home.seat_by_number.SymptomDetailWebActivity;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.VisionAutoCompleteTextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends ContentTestBase {

    /** Home search bar → search screen; typing suggests keywords; a search shows backend hits; a hit opens its detail page. */
    @Test
    public void searchFromHomeShowsResultsAndOpensDetail() {
        MainActivity main = mainOnTab("首页");
        main.findViewById(R.id.edt_home_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        VisionAutoCompleteTextView input = search.findViewById(R.id.acm_txt_search);
        // The adapter is read only once, right after setText, so it must exist before any text is
        // set; checking it here keeps the getCount call below from running on null.
        waitFor(() -> find(search.getWindow().getDecorView(), "足三里") != null && input.getAdapter() != null);   // hot tag + keyword list loaded

        input.setText("失眠");
        ListAdapter suggestions = input.getAdapter();
        // Exactly two keywords match 失眠, and the next assertion fixes their order: the bare word
        // first, then 失眠多梦.
        waitFor(() -> suggestions.getCount() == 2);
        assertEquals(Arrays.asList("失眠", "失眠多梦"), Arrays.asList(suggestions.getItem(0), suggestions.getItem(1)));

        search.findViewById(R.id.img_search).performClick();
        waitFor(() -> search.findViewById(R.id.txt_view_search_result_title) != null);
        // The first result row's title equals the typed word, so the search used the input's text.
        assertEquals("失眠", text(search, R.id.txt_view_search_result_title));
        search.findViewById(R.id.txt_view_search_result_content).performClick();
        Intent detail = started(search, SymptomDetailWebActivity.class);
        assertEquals("https://api.search-detail.example/index.html#/illDetail?symptomid=2&token=", detail.getStringExtra("url"));
        // After the search, the saved history lists exactly the one word searched.
        assertEquals(Arrays.asList("失眠"), PreferenceStore.getSearchHistoryList());
    }

    /** Voice: holding the voice button and speaking "腰痛。" searches 腰痛 without the full stop; it joins the history. */
    @Test
    public void voiceInputSearchesSpokenWords() {
        // Recording is permitted before the screen exists, so the voice path runs with no
        // permission prompt to handle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.img_voice_input).performClick();
        View button = search.findViewById(R.id.btn_pop_im);
        assertTrue(button.isShown());
        // The recognizer's next result ends in a full stop, which the assertions below expect to
        // be stripped from both the input and the result title.
        SpeechRecognizer.setTestResult("腰痛。");
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long pressed = System.currentTimeMillis();
        // The button stays held for more than 600 ms of real time, matching the up event's 600 ms
        // event time, before it is released.
        waitFor(() -> System.currentTimeMillis() - pressed > 600);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> search.findViewById(R.id.txt_view_search_result_title) != null);
        assertEquals("腰痛", text(search, R.id.acm_txt_search));
        assertEquals("腰痛", text(search, R.id.txt_view_search_result_title));
        search.findViewById(R.id.acm_txt_search).performClick();   // back to the empty page, which lists the history
        waitFor(() -> find(search.findViewById(R.id.rv_search_history), "腰痛") != null);
    }

    /** The search screen recreated by the system (e.g. after a turn) still searches. */
    @Test
    public void recreatedSearchScreenStillSearches() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        // recreate destroys the first instance and returns a new one; only the new instance is
        // used, because the old one's views no longer belong to a live screen.
        SearchActivity search = controller.recreate().get();
        ((VisionAutoCompleteTextView) search.findViewById(R.id.acm_txt_search)).setText("失眠");
        search.findViewById(R.id.img_search).performClick();
        waitFor(() -> search.findViewById(R.id.txt_view_search_result_title) != null);
        assertEquals("失眠", text(search, R.id.txt_view_search_result_title));
    }
}
