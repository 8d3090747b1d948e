package com.obvibex.justibian.content;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.iflytek.cloud.SpeechRecognizer;
import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the search, acupoint, article and profile tests. */
public abstract class ContentTestBase extends AppTestBase {

    @After
    public void resetSpeech() {
        SpeechRecognizer.setTestResult(null);
    }

    /** MainActivity as the launcher starts it, showing the tab with the given title. */
    protected MainActivity mainOnTab(String title) {
        PreferenceStore.putBoolean("firstUseApp", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!"首页".equals(title)) click(main.findViewById(R.id.tab), title);
        return main;
    }

    /** The page inside an X5 web view. */
    protected static WebView page(View x5) {
        return (WebView) ((ViewGroup) x5).getChildAt(0);
    }

    /** Plays the H5 page of an X5 web view (no web host here): it reports itself fully loaded. */
    protected static void pageLoaded(View x5) {
        WebView page = page(x5);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
    }

    /** A person's pull up at the end of the list. */
    protected static void pullUp(View refreshLayout, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    /**
     * The popup shown last, once it is on screen. (ButterKnife's click debounce re-arms through a post on the clicked view;
     * a click on a popup not yet attached would leave its static flag off for every later test.)
     */
    public static PopupWindow latestPopup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> pop.getContentView().isAttachedToWindow());
        return pop;
    }
}
