package com.obvibex.justibian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would (README: "Start the app"): the backend stand-in, the Application, and the
 * activity of the manifest's launcher intent; then follows the screens the app opens itself (launcher, the
 * guide on first use, MainActivity), printing each screen's activity and visible texts and saving a PNG of it
 * under target/screens/. Not a test: run it by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // the splash video: the host's media player knows it as a short clip
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int n = 0;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            if (activity.findViewById(R.id.view_surface) != null) surfaceCreated(activity);
            show(++n, activity);
            if (activity instanceof MainActivity) break;
            final Activity current = activity;
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null
                    || current.findViewById(R.id.txt_jump_to_login) != null && current.findViewById(R.id.txt_jump_to_login).isShown());
            if (shadowOf(activity).peekNextStartedActivity() == null) {
                show(++n, activity); // the guide on first use
                System.out.println("-- taps 跳过 on the guide");
                activity.findViewById(R.id.txt_jump_to_login).performClick();
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        System.out.println("   texts: " + texts(activity));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getAbsolutePath());
    }
}
