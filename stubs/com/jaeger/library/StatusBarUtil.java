// Stand-in for StatusBarUtil (not served by any registry): colours the status bar.
package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    private static final String STATUS_BAR_TAG = "StatusBarUtil.statusBar";

    /**
     * From Android 5.0 the window colours the bar; on 4.4 the bar is made translucent and a view of
     * its height and colour is laid under it. Older versions cannot colour it.
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBar = decorView.findViewWithTag(STATUS_BAR_TAG);
            if (statusBar == null) {
                int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                statusBar = new View(activity);
                statusBar.setTag(STATUS_BAR_TAG);
                decorView.addView(statusBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        activity.getResources().getDimensionPixelSize(id)));
            }
            statusBar.setBackgroundColor(color);
            // The content keeps clear of the bar.
            View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (content != null) {
                content.setFitsSystemWindows(true);
            }
        }
    }
}
