/*
 * Base activity that places a subclass's content layout, and an optional collapsing header, inside
 * a shared layout holding a BaseToolBar, then sets that toolbar up. onCreate runs a fixed order:
 * build and bind the content, set the popup theme, set up the toolbar, then call onToolbarReady
 * for subclasses. Subclasses supply the two layout ids and may override the back, menu and ready
 * hooks.
 */
package com.obvibex.justibian.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.Logger;

public abstract class BaseToolBarActivity extends BaseActivity {

    @BindView(R.id.app_toolbar)
    BaseToolBar mAppToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the next line, because mAppToolbar stays null until ButterKnife binds
        // it inside initContentView.
        initContentView();
        mAppToolbar.setPopupTheme(R.style.OverlayLight);
        initToolbar();
        onToolbarReady();
    }

    /**
     * 初始化布局
     */
    private void initContentView() {
        // Inflated without a parent, then set as the whole content view below.
        View root = LayoutInflater.from(this).inflate(R.layout.activity_base_toolbar, null);
        try {
            // A return value of -1 skips the collapsing header container entirely.
            if (getCollapsingLayoutId() != -1) {
                ViewGroup collapsingHeaderViewContainer = (LinearLayoutCompat) root.findViewById(R.id.base_collapsing_item_layout_container_prl);
                LayoutInflater.from(this).inflate(getCollapsingLayoutId(), collapsingHeaderViewContainer);
            }

            ViewGroup contentViewContainer = (LinearLayoutCompat) root.findViewById(R.id.base_contentView);
            LayoutInflater.from(this).inflate(getContentLayoutId(), contentViewContainer);
        } catch (Exception e) {
            Logger.d(tag, "初始化布局出错");
            e.printStackTrace();
        } finally {
            // Runs even when a sub-layout failed, so the toolbar field is still bound and onCreate
            // can go on.
            setContentView(root);
            ButterKnife.bind(this);
        }
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        if (isFullScreen()) {
            setActionBarVisible(false);
        } else {
            // The listener only reaches views the toolbar has already inflated; if it has none,
            // the listener is stored but attached to nothing.
            setToolbarListener();
            setActionBarVisible(true);
            setNavigationIcon(R.mipmap.ic_launcher);
            //改变statusbar颜色
            setStatusBarColor(R.color.colorPrimary);
        }
    }

    /**
     * 设置标题栏的点击监听事件
     */
    private void setToolbarListener() {
        mAppToolbar.setOnToolBarItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon and back text both call onBackClicked; the menu icon and right
                // text call onMenuClicked; other ids are ignored.
                switch (v.getId()) {
                    case R.id.tool_bar_negative_icon_iv:
                    case R.id.tool_bar_negative_text_tv:
                        onBackClicked();
                        break;
                    case R.id.tool_bar_menu_icon_iv:
                    case R.id.tool_bar_right_negative_text_tv:
                        onMenuClicked();
                    default:break;
                }
            }
        });
    }

    /**
     * 退出当前页面
     */
    protected void onBackClicked(){
        finish();
    }

    /**
     * 设置标题栏点击事件
     */
    protected void onMenuClicked(){}

    /**
     * 设置toolbar是否隐藏
     * @param visible true 显示actionbar  false 隐藏actionbar
     */
    protected void setActionBarVisible(boolean visible) {
        // Shows or hides both the support action bar, when one exists, and the custom toolbar;
        // GONE also removes the toolbar's space from the layout.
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

    /**
     * 设置导航图标
     *
     * @param resId 资源id
     */
    protected void setNavigationIcon(int resId) {
        mAppToolbar.setToolBarNavigationIcon(resId);
    }

    /**
     * 初始化内容区域Layout
     */
    protected abstract int getContentLayoutId();

    /**
     * 初始化可折叠的内容区域的Layout, 若不需添加可折叠的内容区域, 则返回-1
     */
    protected abstract int getCollapsingLayoutId();

    /**
     * Toolbar初始化调用完毕
     */
    protected void onToolbarReady() {

    }
}
