/*
 * Base activity that shows a toolbar above a single fragment created by the subclass. onCreate
 * sets the shared layout and binds the toolbar. It adds the fragment only when the container is
 * empty. It then sets up the toolbar with the default layout, a click listener that closes the
 * activity on back, and a back icon.
 */
package com.obvibex.justibian.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvibex.justibian.R;

public abstract class BaseToolBarLoadFragmentAct extends BaseActivity {

    @BindView(R.id.app_toolbar)
    protected BaseToolBar mAppToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    private void setupContent(){
        View root = LayoutInflater.from(this).inflate(R.layout.activity_base_toolbar_load_fragment,null);
        setContentView(root);
        ButterKnife.bind(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change, the fragment manager restores the earlier fragment into
        // this container, so this check stops a second copy from being added.
        if (fragmentManager.findFragmentById(R.id.default_base_contentView) == null) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //create fragment
        Fragment fragment = createFragment();
        //add fragment
        transaction.add(R.id.default_base_contentView,fragment);
        transaction.commit();
        }
        //initView and listener
        initView();
    }

    /**
     * 初始化标题栏相关内容
     */
    public void initView(){
        // Inflated here explicitly because the toolbar's child views, and so every setter below,
        // are unusable until a layout is inflated; the listener call after it then reaches those
        // views.
        mAppToolbar.inflateLayout(R.layout.base_toolbar_layout);
        mAppToolbar.setVisibility(View.VISIBLE);
        mAppToolbar.setOnToolBarItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back text and back icon react, and they close the activity; clicks on
                // other toolbar views do nothing.
                switch (v.getId()) {
                    case R.id.tool_bar_negative_text_tv :
                    case R.id.tool_bar_negative_icon_iv:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        mAppToolbar.setToolBarNavigationIcon(R.mipmap.icon_back);
    }

    /**
     * 创建fragment
     */
    protected abstract Fragment createFragment();

    protected void setToolbarTitle(String title){
        mAppToolbar.setToolbarTitle(title);
    }
}
