/*
 * Shows a help video in a dialog with a full-screen style, and builds its content only when show()
 * runs. show() inflates the layout, sets up the player, makes the back icon dismiss the dialog and
 * listens for the player's full-screen toggle. Entering and leaving full screen resize the player
 * and change the padding on the window's decor view, and isFullScreen stops repeated calls from
 * redoing the work. When the dialog leaves the window, the player is completed and then released.
 */
package com.obvibex.justibian.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obvibex.justibian.ui.R;

class HelpVideoDialog extends AlertDialog {
    /**
     * Assigned only in show(). onDetachedFromWindow uses it, so that callback relies on show()
     * having run first.
     */
    MyVideoPlayer player ;
    private boolean isFullScreen ;
    private final  String className = this.getClass().getSimpleName() ;
    /**
     * Margin in pixels around the window in windowed mode; entering full screen sets it to zero.
     */
    private int padding = (int) getContext().getResources().getDimension(R.dimen.x30);
    HelpVideoDialog(Context context) {
        super(context, R.style.DialogFullScreen);
    }

    @Override
    public void show() {
        super.show();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_help_video, null);
        player = (MyVideoPlayer) view.findViewById(R.id.player) ;
        player.setUp("http://media.example/start-mp4/操作演示视频.mp4", 0, "医典通使用帮助");
        player.findViewById(R.id.icon_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AppCompatImageView fullScreenIcon = (AppCompatImageView) player.findViewById(R.id.fullscreen);
        // With the selector image, the setSelected(true) and setSelected(false) calls in the
        // full-screen methods change how the icon looks.
        fullScreenIcon.setImageResource(R.drawable.jz_video_screen_selector);
        setContentView(view);
        // Every show() starts in the windowed state, which matches the padded window set on the
        // next line.
        isFullScreen = false;
        setWindowPadding(padding, padding, padding, padding, true);
        player.setFullScreenListener(new MyVideoPlayer.FullScreenListener() {
            @Override
            public void onEnterFullScreen() {
                enterFullScreen();
            }

            @Override
            public void onExitFullScreen() {
                exitFullScreen();
            }
        });
    }

    private void exitFullScreen() {
        if (!isFullScreen) return;
        isFullScreen = false;
        // The cast assumes the player's parent in pop_help_video is a LinearLayoutCompat; any
        // other parent type would throw ClassCastException.
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) player.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height =  (int) getContext().getResources().getDimension(R.dimen.y450);
        player.setLayoutParams(layoutParams);
        player.findViewById(R.id.fullscreen).setSelected(false);
        setWindowPadding(padding, padding, padding, padding, true);
    }

    private void enterFullScreen() {
        if (isFullScreen) return;
        isFullScreen = true;
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) player.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        player.setLayoutParams(layoutParams);
        player.findViewById(R.id.fullscreen).setSelected(true);
        // With zero padding, the player fills the whole window.
        setWindowPadding(0, 0, 0, 0, true);
    }

    /**
     * Width is always MATCH_PARENT, and matchHeight chooses MATCH_PARENT or WRAP_CONTENT for the
     * height; every call in this class passes true. The padding is set on the decor view, so it
     * shrinks the content area inside the full-size window.
     */
    private void setWindowPadding(int left, int top, int right, int bottom, boolean matchHeight) {
        Window window = getWindow();
        // Does nothing if the dialog has no window.
        if (window == null) return;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = matchHeight ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(left, top, right, bottom);
        window.setAttributes(attributes);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends playback through the player's completion handling, then releases the player once
        // the dialog is gone from the screen.
        player.onCompletion();
        player.release();
    }
}
