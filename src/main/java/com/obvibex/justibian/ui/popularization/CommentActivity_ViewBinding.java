/*
 * Connects CommentActivity's fields and callbacks to views in the given layout. The constructor
 * looks up each required view by id, adds a TextWatcher that forwards only onTextChanged to
 * commentContentChanged, and sets a debounced click listener that calls sendComment. The edit
 * view, the watcher and the send view are kept so unbind() can detach the listeners. unbind()
 * works once, and a second call throws IllegalStateException.
 */
package com.obvibex.justibian.ui.popularization;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

/**
 * The constructor binds views and listeners on the target. unbind() undoes all of it.
 */
public class CommentActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {

    /**
     * Becomes null in unbind(), and that null is how a repeated unbind() is detected.
     */
    private CommentActivity target;
    private View commentEditView;
    private TextWatcher commentTextWatcher;
    private View sendCommentView;

    @UiThread
    public CommentActivity_ViewBinding(CommentActivity target, View source) {
        // The base binding runs first, for the toolbar views inherited from
        // BaseDefaultToolBarActivity.
        super(target, source);

        this.target = target;

        // The description string names the field in the error Butter Knife raises when the id is
        // missing or the view has another type.
        target.mTxtCommentCount = Utils.findRequiredViewAsType(source, R.id.txt_comment_count, "field 'mTxtCommentCount'", VisionTextView.class);
        target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
        // The same edt_comment view serves both the field and the text watcher. It is kept so unbind()
        // can detach the watcher.
        View commentView = Utils.findRequiredView(source, R.id.edt_comment, "field 'mEdtComment' and method 'commentContentChanged'");
        target.mEdtComment = Utils.castView(commentView, R.id.edt_comment, "field 'mEdtComment'", AppCompatEditText.class);
        commentEditView = commentView;
        commentTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.commentContentChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) commentView).addTextChangedListener(commentTextWatcher);
        target.mCommentRefreshLayout = Utils.findRequiredViewAsType(source, R.id.comment_refreshLayout, "field 'mCommentRefreshLayout'", TwinklingRefreshLayout.class);
        target.mCommentEdtBgLl = Utils.findRequiredViewAsType(source, R.id.ll_comment_edt_container, "field 'mCommentEdtBgLl'", LinearLayoutCompat.class);
        View sendBtnView = Utils.findRequiredView(source, R.id.btn_send_comment, "method 'sendComment'");
        sendCommentView = sendBtnView;
        // DebouncingOnClickListener drops repeated clicks that come in quick succession, which
        // keeps a fast double tap from sending a comment twice.
        sendBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendComment();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the fields can still be reset through
        // it.
        CommentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The activity's view fields are nulled so it holds no views after unbinding.
        target.mTxtCommentCount = null;
        target.mRvComment = null;
        target.mEdtComment = null;
        target.mCommentRefreshLayout = null;
        target.mCommentEdtBgLl = null;

        ((TextView) commentEditView).removeTextChangedListener(commentTextWatcher);
        commentTextWatcher = null;
        commentEditView = null;

        // The click listener is cleared and the reference dropped so the button no longer calls
        // into the activity.
        sendCommentView.setOnClickListener(null);
        sendCommentView = null;

        // The base class unbinds last, after this class has cleared its own fields.
        super.unbind();
    }
}
