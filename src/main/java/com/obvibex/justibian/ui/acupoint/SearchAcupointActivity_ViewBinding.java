/*
 * Binds SearchAcupointActivity's four annotated views and its voice-icon click on top of the base
 * toolbar activity's bindings, and removes them again in unbind. The constructor calls the base
 * binding first, then looks each view up by id and fails if one is missing or has the wrong type.
 * unbind clears this class's fields and listener before passing on to the base, and throws if it
 * is called twice.
 */
package com.obvibex.justibian.ui.acupoint;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.base.BaseToolBar;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionVoiceButton;

public class SearchAcupointActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private SearchAcupointActivity target;

    private View voiceInputIcon;

    @UiThread
    public SearchAcupointActivity_ViewBinding(final SearchAcupointActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mRvAcupointSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_acupoint_search_result, "field 'mRvAcupointSearchResult'", RecyclerView.class);
        target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", BaseToolBar.class);
        target.mVoiceButton = Utils.findRequiredViewAsType(source, R.id.btn_pop_im, "field 'mVoiceButton'", VisionVoiceButton.class);
        target.mImContainer = Utils.findRequiredViewAsType(source, R.id.im_container, "field 'mImContainer'", ConstraintLayout.class);

        voiceInputIcon = Utils.findRequiredView(source, R.id.icon_im_voice_input, "method 'imRequestFocus'");
        // Clicks go through ButterKnife's debouncing listener, which ignores rapid repeat clicks,
        // and then call imRequestFocus.
        voiceInputIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.imRequestFocus();
            }
        });
    }

    @Override
    public void unbind() {
        SearchAcupointActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvAcupointSearchResult = null;
        target.mSearchBar = null;
        target.mVoiceButton = null;
        target.mImContainer = null;

        // Removing the listener stops the view from keeping a reference to the activity.
        voiceInputIcon.setOnClickListener(null);
        voiceInputIcon = null;

        super.unbind();
    }
}
