/*
 * Plays a help video in an activity with its toolbar hidden. Once the toolbar is ready, it sets up
 * the bound player with a fixed video and title, loads a thumbnail from a fixed address and starts
 * playback at once.
 */
package com.obvibex.justibian.ui.home;

import android.net.Uri;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayerStandard;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.ui.R;

public class PlayHelpVideoActivity extends BaseDefaultToolBarActivity {

    @BindView(R.id.video_player) JZVideoPlayerStandard mPlayer;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setToolBarVisible(false);
        mPlayer.setUp("http://video.example/c6e3dc12a1154626b3476d9bf3bd7266/6b56c5f0dc31428083757a45764763b0-5287d2089db37e62345123a1be272f8b.mp4", 2, "医典通使用帮助");
        mPlayer.thumbImageView.setImageURI(Uri.parse("https://imgcache.qq.com/tencentvideo_v1/playerv3/TPout.swf?max_age=86400&v=20161117&vid=z07528mmtvm&auto=0"));
        // The view binding must already have set mPlayer before this runs, or these calls throw
        // NullPointerException.
        mPlayer.startVideo();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_play_help_video;
    }
}
