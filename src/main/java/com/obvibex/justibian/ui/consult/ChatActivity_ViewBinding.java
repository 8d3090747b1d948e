/*
 * Binds the chat layout's web view to ChatActivity.mChatWeb after the base toolbar bindings, and
 * nulls it on unbind before releasing the base bindings.
 */
package com.obvibex.justibian.ui.consult;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;

public class ChatActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {

    private ChatActivity activity;

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
        // Throws if the layout has no chat_web view or that view is not an X5WebView.
        activity.mChatWeb = Utils.findRequiredViewAsType(view, R.id.chat_web, "field 'mChatWeb'", X5WebView.class);
    }

    @Override
    public void unbind() {
        ChatActivity activity = this.activity;
        // The activity reference is nulled on the first unbind, so a second call throws here.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.mChatWeb = null;
        super.unbind();
    }
}
