/*
 * Base for fragments built on Fragmentation's SupportFragment. onCreateView inflates getLayoutId
 * and binds ButterKnife, onActivityCreated calls init for view setup, and Fragmentation's
 * lazy-init callback calls initData to load content. subscribeTag, the concrete class's simple
 * name, is the key under which Rx subscriptions are cancelled in onDestroy, which also closes any
 * visible loading dialog. The remaining helpers start activities, among them a web page, a consult
 * chat and a popular science article, passing values as intent extras.
 */
package com.obvibex.justibian.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.ui.consult.ChatActivity;
import com.obvibex.justibian.ui.popularization.PopularizationScienceWebActivity;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.ToastUtil;
import com.obvibex.justibian.view.LoadingView;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends SupportFragment {
    private Unbinder unbinder;
    /**
     * BaseObserver registers each subscription under the tag it is given, so observers built with
     * this tag are all stopped by cancelSubScribe in onDestroy.
     */
    protected String subscribeTag = getClass().getSimpleName();
    private LoadingView loadingView;

    protected void logMessage(String message) {
        ToastUtil.showShortToast(_mActivity, message);
    }

    /**
     * 显示加载view
     */
    protected void showLoading(Context context, String loadingMessage) {
        // Only one loading dialog is shown at a time: a second call while one is visible keeps the
        // first dialog and its message.
        if (loadingView != null && loadingView.isShowing()) {
            //已经存在此对象
            return;
        }
        loadingView = new LoadingView(context);
        loadingView.setLoadingMessage(loadingMessage);
        // Not cancellable by the user, so it stays until dismissLoading runs, which onDestroy also
        // calls.
        loadingView.setCancelable(false);
        loadingView.show();
    }

    /**
     * 隐藏加载View
     */
    protected void dismissLoading() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    public abstract int getLayoutId();

    //初始化相关view
    protected abstract void init();

    //加载中方法 由子类实现
    protected abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onCreateView, so it is null if no view was ever created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxApiService.cancelSubScribe(subscribeTag);
        dismissLoading();
    }

    //---------------------------页面跳转-----------------------------------//
    protected void startIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * 打开指定页面
     */
    protected void openPage(Class pageClass) {
        openPage(pageClass, false);
    }

    /**
     * 打开指定页面
     */
    protected void openPage(Class pageClass, boolean closeCurPage) {
        // With closeCurPage, the page is started through the one-argument overload, which calls
        // back here with false, and then the hosting activity is finished.
        if (closeCurPage) {
            openPage(pageClass);
            _mActivity.finish();
        } else {
            startActivity(new Intent(getActivity(), pageClass));
        }
    }

    /**
     * 打开web页面
     */
    protected void openWebPage(String title, String url) {
        Intent webIntent = new Intent(_mActivity, WebActivity.class);
        webIntent.putExtra("pageTitle", title);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * 咨询聊天
     */
    public void openConsultChat(String consultName, int doctorId, int consultId) {
        Intent webIntent = new Intent(_mActivity, ChatActivity.class);
        //拼接访问的web参数
        String params = String.format("?token=%s&userid=%s&targetid=%s&type=%s&consultid=%s",
                PreferenceStore.getToken(), PreferenceStore.getUserId(), doctorId, PreferenceStore.getUserType(), consultId);
        webIntent.putExtra(ChatActivity.ChatWith, consultName);
        webIntent.putExtra(ChatActivity.ChatWebUrl, ApiConfig.Web.CHAT_URL.concat(params));
        startIntent(webIntent);
    }

    /**
     * 打开某一则科普
     */
    protected void openPopularScience(int popularScienceId) {
        Intent intent = new Intent(_mActivity, PopularizationScienceWebActivity.class);
        intent.putExtra("popularScienceId", popularScienceId);
        startActivity(intent);
    }

    //-----------------------------------页面跳转结束-----------------------------------//
}
