/*
 * Two Robolectric checks: one on the app's entry path and one on the guide pager's touch handling.
 * The first does not name the launcher. It resolves the launcher from the package manager's launch
 * intent and builds it with the first-use flag cleared. It then follows the activity the launcher
 * starts to MainActivity, whose bottom tab bar must list five labels in order. The second puts a
 * VisionViewPager inside a FrameLayout that records the last requestDisallowInterceptTouchEvent
 * value. It then gives the pager one horizontal drag and one vertical drag to see which of them
 * the pager claims.
 */
package com.obvibex.justibian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.VisionViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherReachesMainWithFiveTabs() throws Exception {
        // Every source the shadow player opens reports a 500 ms duration and no preparation delay,
        // so any MediaPlayer the launcher uses can prepare and finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The first-use flag is cleared before the launcher reads it, so the returning-user path
        // is the one under test.
        PreferenceStore.putBoolean("firstUseApp", false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        surfaceCreated(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        MainActivity main = next(activity, MainActivity.class);
        PageNavigationView tab = main.findViewById(R.id.tab);
        assertEquals(Arrays.asList("首页", "穴位", "就爱砭", "养生", "我的"), texts(tab));
    }

    /** Rule of the guide's pager: a drag made of small moves, measured from its start, keeps a sideways drag from the parent and gives it a vertical one. */
    @Test
    public void pagerKeepsSidewaysDragAndGivesUpVerticalOne() {
        // A one-element array is used because the anonymous subclass can only capture effectively
        // final locals; it holds the latest disallow value.
        boolean[] disallowed = new boolean[1];
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        VisionViewPager pager = new VisionViewPager(RuntimeEnvironment.getApplication());
        parent.addView(pager);
        // The pager is given an exact 800 by 1080 size before any touch, and every event below
        // falls inside it.
        pager.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 500, 0));
        // Ten moves of 20 px to the left, from x 380 to 200, all at y 500: each step is small, but
        // the drag adds up to 200 px from the down point at 400.
        for (int x = 380; x >= 200; x -= 20) pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 500, 0));
        assertTrue(disallowed[0]);
        // A fresh ACTION_DOWN at the same point starts the second gesture from a new origin, while
        // the flag still holds true from the first drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 500, 0));
        // Fifteen moves of 20 px down, from y 520 to 800, at fixed x 400, make a 300 px vertical
        // drag that must turn the flag back to false.
        for (int y = 520; y <= 800; y += 20) pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, y, 0));
        assertFalse(disallowed[0]);
    }
}
