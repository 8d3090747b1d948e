/*
 * A text-entry popup that hands the trimmed input to a TextListener and then dismisses itself.
 * Saving can start from the submit view or from the keyboard's editor action, and both paths run
 * the same check. When phoneRequired is set, that check rejects input that PathUtils.isPhoneNumber
 * refuses: it shows a toast and keeps the popup open. setMaxLength, setText and setPhoneRequired
 * configure the field before the user types.
 */
package com.obvibex.justibian.ui.user_info.record.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.PathUtils;
import com.obvibex.justibian.util.ToastUtil;
import com.obvibex.justibian.view.VisionEditTextView;

public class BaseEditTxtPop extends BasePopupWindow {
    @BindView(R.id.edt_txt)
    VisionEditTextView mEdtTxt;

    private TextListener listener;
    private boolean phoneRequired;

    public BaseEditTxtPop(Context context) {
        super(context);
    }

    @OnClick(R.id.txt_submit_edit)
    void submitSave() {
        // Validation runs before the listener is called, so a rejected number never reaches
        // onTextSaved.
        if (phoneRequired && !PathUtils.isPhoneNumber(mEdtTxt.getText().toString().trim())) {
            ToastUtil.showShortToast(activity, "走点儿心，手机号不对！");
            return;
        }
        if (listener != null) {
            listener.onTextSaved(mEdtTxt.getText().toString().trim());
        }
        // The popup dismisses even when no listener is set, in which case the entered text goes
        // nowhere.
        dismiss();
    }

    @OnEditorAction(R.id.edt_txt)
    boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter key delivers both a down and an up event. Acting only on ACTION_DOWN,
        // or on a null event as sent by a soft-keyboard action button, saves once per press.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (phoneRequired && !PathUtils.isPhoneNumber(mEdtTxt.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "走点儿心，手机号不对！");
                // Returning true consumes the action even when the input is rejected, so the
                // keyboard does not move on to another field.
                return true;
            }
            if (listener != null) {
                listener.onTextSaved(mEdtTxt.getText().toString().trim());
            }
            dismiss();

            return true;
        }
        // Returning false for the up event leaves it to the default handling.
        return false;
    }

    public void setMaxLength(int maxLen) {
        // Zero or negative lengths are ignored, which leaves any earlier limit in place.
        if (maxLen <= 0) { return; }
        mEdtTxt.setMaxLength(maxLen);
    }

    public void setText(String txt) {
        mEdtTxt.setText(txt);
        // Places the cursor after the last character, or at 0 for null or empty text, so
        // setSelection never gets an index past the end.
        mEdtTxt.setSelection(TextUtils.isEmpty(txt) ? 0 : txt.length());
    }

    public void setPhoneRequired(boolean required) {
        phoneRequired = required;
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_edit_txt;
    }

    public interface TextListener {
        void onTextSaved(String text);
    }
}
