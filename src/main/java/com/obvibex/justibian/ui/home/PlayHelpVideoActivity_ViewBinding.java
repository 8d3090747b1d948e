/*
 * Binds the activity's video player field to the view with id video_player. On unbind it clears
 * that field and then the base class's bindings. The activity reference is set to null on the
 * first unbind, so a second unbind throws IllegalStateException.
 */
package com.obvibex.justibian.ui.home;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;

public class PlayHelpVideoActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private PlayHelpVideoActivity activity;

    @UiThread
    public PlayHelpVideoActivity_ViewBinding(PlayHelpVideoActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
        // Throws if the layout has no view with this id or the view is not a
        // JZVideoPlayerStandard.
        activity.mPlayer = Utils.findRequiredViewAsType(view, R.id.video_player, "field 'mPlayer'", JZVideoPlayerStandard.class);
    }

    @Override
    public void unbind() {
        PlayHelpVideoActivity activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.mPlayer = null;
        super.unbind();
    }
}
