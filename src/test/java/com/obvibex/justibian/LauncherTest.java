package com.obvibex.justibian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.PreferenceStore;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherReachesMainWithFiveTabs() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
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
}
