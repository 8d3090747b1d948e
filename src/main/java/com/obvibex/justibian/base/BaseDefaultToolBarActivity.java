/*
 * Wraps every subclass screen in a shared layout with a BaseToolBar, then sets up that toolbar.
 * onCreate runs in a fixed order: content view, toolbar setup, then the onToolBarReady hook. The
 * order matters because initToolBar needs the bound toolbar, and subclasses should touch it only
 * once it is styled. Toolbar clicks are sent by view id to onBackIconClick, which finishes the
 * activity by default, and to onRightIconClick. Further helpers forward title, icon, background
 * and visibility changes to the toolbar.
 */
package com.obvibex.justibian.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.PermissionUtil;

/**
 * 默认的toolbar样式
 */
public abstract class BaseDefaultToolBarActivity extends BaseActivity {
    @BindView(R.id.app_toolbar)
    protected BaseToolBar mAppToolbar;

    protected abstract int getContentLayoutId();

    /**
     * Subclasses override this to inflate a different layout into the same BaseToolBar; it is read
     * once, in initToolBar.
     */
    protected int getToolBarLayoutId() {
        return R.layout.base_toolbar_layout;
    }

    /**
     * Hands a subclass listener to the toolbar through the same setter that
     * setToolBarClickListener uses for the default back and right dispatch; it works only after
     * onCreate has bound mAppToolbar.
     */
    public void addClickListenerForCustomToolBar(View.OnClickListener listener) {
        mAppToolbar.setOnToolBarItemClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();

        initToolBar();
        onToolBarReady();
    }

    private void initContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_base_default, null);
        try {
            LinearLayout mContainer = (LinearLayout) contentView.findViewById(R.id.default_base_contentView);
            LayoutInflater.from(this).inflate(getContentLayoutId(), mContainer);
        } finally {
            setContentView(contentView);
            ButterKnife.bind(this);
        }
    }

    private void initToolBar() {
        // The toolbar layout is inflated before the full-screen check, so the view exists even
        // when it is hidden.
        mAppToolbar.inflateLayout(getToolBarLayoutId());

        //全屏不使用toolbar
        if (isFullScreen()) {
            setToolBarVisible(false);
            return;
        }

        setToolBarClickListener();
        setToolBarVisible(true);
        setNavigationIcon(R.mipmap.icon_back);
        setToolBarBackground(R.drawable.bg_transparent_toolbar);
        setStatusBarColor(R.color.c88000000);
    }

    private void setToolBarClickListener() {
        mAppToolbar.setOnToolBarItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left icon and left text call onBackIconClick, the menu icon and right text
                // call onRightIconClick, and any other id is ignored.
                switch (v.getId()) {
                    case com.obvibex.justibian.R.id.tool_bar_negative_icon_iv:
                    case com.obvibex.justibian.R.id.tool_bar_negative_text_tv:
                        onBackIconClick();
                        break;
                    case com.obvibex.justibian.R.id.tool_bar_menu_icon_iv:
                    case com.obvibex.justibian.R.id.tool_bar_right_negative_text_tv:
                        onRightIconClick();
                        break;
                }
            }
        });
    }

    /**
     * Called at the end of onCreate, after the toolbar is inflated and styled, so subclasses can
     * set titles and icons here.
     */
    protected void onToolBarReady() {

    }

    protected void onBackIconClick() {
        finish();
    }

    protected void onRightIconClick() {

    }

    /**
     * Covers both the support ActionBar, when the theme provides one, and the custom toolbar; GONE
     * rather than INVISIBLE so a hidden toolbar takes no space.
     */
    protected void setToolBarVisible(boolean visible) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (visible) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }

        if (visible) {
            mAppToolbar.setVisibility(View.VISIBLE);
        } else {
            mAppToolbar.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(String title) {
        setTitleTextColor(title, R.color.c1a1a1a);
    }

    protected void setTitleRes(int titleStrRes) {
        setTitleResColor(titleStrRes, R.color.c1a1a1a);
    }

    protected void setTitleTextColor(String str, int colorRes) {
        mAppToolbar.setTitleWithColor(str, colorRes);
    }

    protected void setTitleResColor(int titleRes, int colorRes) {
        setTitleTextColor(getResources().getString(titleRes), colorRes);
    }

    protected void setNavigationIcon(int icon) {
        mAppToolbar.setToolBarNavigationIcon(icon);
    }

    protected void setRightNavigationIcon(int icon) {
        mAppToolbar.setToolBarRightNavigationIcon(icon);
    }

    /**
     * Despite the name, this sets the right navigation title through setRightNavigationTitleRes,
     * using the same default color c1a1a1a as the main title helpers.
     */
    protected void setTitleResDefaultColor(int titleRes) {
        setTitleResWithColor(titleRes, R.color.c1a1a1a);
    }

    protected void setTitleResWithColor(int titleRes, int color) {
        mAppToolbar.setRightNavigationTitleRes(titleRes, color);
    }

    protected void setToolBarBackground(int toolBarBackground) {
        mAppToolbar.setToolBarBg(toolBarBackground);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void showAlertDialog(String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.openPermissionSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Back and outside touches cannot close the dialog, so the user must choose between
        // opening permission settings and cancelling.
        dialog.setCancelable(false);
        dialog.show();
    }

}
