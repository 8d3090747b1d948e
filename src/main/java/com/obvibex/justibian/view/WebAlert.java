/*
 * A popup window that shows a single text message; setAlertText writes straight to the bound text
 * view from the pop_web_alert layout.
 */
package com.obvibex.justibian.view;

import android.content.Context;

import butterknife.BindView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BasePopupWindow;

/**
 * 网页弹框
 */

public class WebAlert extends BasePopupWindow {
    @BindView(R.id.txt_alert)
    VisionTextView mTxtAlert;

    public WebAlert(Context context) {
        super(context);
    }

    public void setAlertText(String content) {
        mTxtAlert.setText(content);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.pop_web_alert;
    }
}
