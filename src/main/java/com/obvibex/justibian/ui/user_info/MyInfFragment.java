/*
 * Shows the signed-in user's profile header and a settings menu. init creates the user service and
 * builds the menu, choosing its titles and icons by user type. Both initData and onSupportVisible
 * call loadUserInfo when a token is stored; it requests details for the stored user id, then fills
 * the head picture and nickname, writes them to preferences and stops the pull-to-refresh spinner.
 * Menu rows open the collection or settings page or the share popup. QQ and QZone share results
 * come back through shareListener, which onActivityResult also feeds.
 */
package com.obvibex.justibian.ui.user_info;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.UserInfBean;
import com.obvibex.justibian.bean.UserSettingBean;
import com.obvibex.justibian.config.AppConfig.CacheKeys;
import com.obvibex.justibian.config.AppConfig.Urls;
import com.obvibex.justibian.protocoal.UserService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.home.MessageActivity;
import com.obvibex.justibian.ui.user_info.collection.UcCollectionActivity;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.ShareUtil;
import com.obvibex.justibian.view.SharePopWindow;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.LinkedList;

public class MyInfFragment extends BaseFragment {

    @BindView(R.id.txt_user_inf_title)
    VisionTextView mTxtUserInfTitle;
    @BindView(R.id.img_user_header_pic)
    VisionImageView mImgUserHeaderPic;
    @BindView(R.id.txt_user_nick_name)
    VisionTextView mTxtUserNickName;
    @BindView(R.id.rv_user_setting)
    RecyclerView mUserSettingRv;
    @BindView(R.id.refresh_user_info)
    SwipeRefreshLayout mRefreshUserInfo;

    private SharePopWindow sharePopWindow;
    private UserService userService;
    private UserInfBean userInfo;

    private LinkedList<UserSettingBean> settingList;
    private SettingAdapter settingAdapter;

    /**
     * Full URL of the image sent with QZone shares, built once per fragment instance.
     */
    private final String shareImageUrl = OssUtils.getFullUrl("img/059074ab971949c199178ed3e284c99d_img.png");

    /**
     * The arguments bundle is always empty; what the fragment shows depends only on stored
     * preferences and the server reply.
     */
    public static MyInfFragment newInstance() {
        Bundle args = new Bundle();
        MyInfFragment fragment = new MyInfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_userinf;
    }

    @Override
    protected void init() {
        // loadUserInfo relies on this field, so it must be set before any refresh or visibility
        // callback sends a request.
        userService = RxApiService.build().create(UserService.class);
        initSettingList();
        mRefreshUserInfo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
            }
        });
    }

    @OnClick({R.id.img_user_header_pic, R.id.txt_user_nick_name})
    void editUserInfo() {
        // User type 2 cannot open the profile editor from the picture or the nickname; every other
        // type can.
        if(PreferenceStore.getUserType() != 2){
            openPage(UserInfoEditorPageActivity.class, false);
        }
    }

    @OnClick(R.id.img_msg)
    void viewMsg() {
        openPage(MessageActivity.class, false);
    }

    private void initSettingList() {
        int titleResId = R.array.user_inf_setting_title_arr;
        int iconResId = R.array.user_inf_setting_icon_arr;

        // Type 2 switches to the expert title and icon arrays. Whichever array is chosen sets the
        // row count and which row sits at each position handled in onItemClick.
        if (2 == PreferenceStore.getUserType()) {
            titleResId = R.array.expert_inf_setting_title_arr;
            iconResId = R.array.expert_inf_setting_icon_arr;
        }
        settingList = new LinkedList<>();
        String[] titles = getResources().getStringArray(titleResId);
        TypedArray icons = getResources().obtainTypedArray(iconResId);
        // The title array sets the row count; an index missing from the icon array gives that row
        // resource id 0.
        for (int i = 0; i < titles.length; i++) {
            UserSettingBean bean = new UserSettingBean();
            bean.settingIcon = icons.getResourceId(i, 0);
            bean.settingTitle = titles[i];
            settingList.add(bean);
        }
        settingAdapter = new SettingAdapter(R.layout.item_user_setting, settingList);
        mUserSettingRv.setAdapter(settingAdapter);
        mUserSettingRv.setLayoutManager(new LinearLayoutManager(_mActivity));
        mUserSettingRv.addItemDecoration(new RecycleItemDivider(R.color.cb3b3b3,
                getResources().getDimension(R.dimen.x1)));
        settingAdapter.notifyDataSetChanged();
        // The TypedArray is released only after every icon id has been copied into a bean as a
        // plain int.
        icons.recycle();
    }

    @Override
    protected void initData() {
        // With no stored token, no request is sent and the header keeps whatever onSupportVisible
        // painted.
        if (!TextUtils.isEmpty(PreferenceStore.getToken())) {
            loadUserInfo();
        }

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The cached picture and nickname are painted first so the header is not blank while the
        // request runs. The nickname is set only when a cached picture exists, and it falls back
        // to a fixed label when empty.
        String userHeaderPic = PreferenceStore.getUserHeaderPic();
        if (!TextUtils.isEmpty(userHeaderPic)) {
            // Loads the image at x128 by x128 pixels, passing half that dimension as the last
            // argument; if loading fails, the default nickname icon is shown.
            mImgUserHeaderPic.setErrorResource(R.mipmap.icon_default_nick_pic)
                    .loadImageResized(OssUtils.getFullUrl(userHeaderPic), true, true,
                            (int) getResources().getDimension(R.dimen.x128),
                            (int) getResources().getDimension(R.dimen.x128),
                            (int) getResources().getDimension(R.dimen.x128) / 2);
            String nickName = PreferenceStore.getUserNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "昵称";
            }
            mTxtUserNickName.setText(nickName);
        }

        // Every time the page becomes visible, the profile is reloaded if a token exists;
        // otherwise the app controller's showTokenValidate is called.
        if (!TextUtils.isEmpty(PreferenceStore.getToken())) {
            loadUserInfo();
        } else {
            AppController.getInstance().showTokenValidate();
        }
    }

    private void loadUserInfo() {
        // The spinner is turned on for every load, and both onSuccess and onFail turn it off.
        mRefreshUserInfo.setRefreshing(true);
        userService.queryUserDetailInfo(PreferenceStore.getUserId()).map(RxApiService
                .createTransDataFunc()).compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<UserInfBean>(subscribeTag) {
                    @Override
                    public void onSuccess(UserInfBean data) {
                        handleUserInfo(data);
                    }

                    public void handleUserInfo(UserInfBean userInfoBean) {
                        mRefreshUserInfo.setRefreshing(false);
                        userInfo = userInfoBean;
                        // A null body takes the success path with no data: the default picture is
                        // set, type 2 users get the default expert nickname, and other users keep
                        // the current text.
                        if (userInfoBean == null) {
                            mImgUserHeaderPic.setErrorResource(R.mipmap.icon_default_nick_pic);
                            if (PreferenceStore.getUserType() == 2) {
                                mTxtUserNickName.setText(R.string.str_default_expert_nick_name);
                            }
                        } else {
                            // The fresh picture path and nickname are stored in preferences under
                            // these keys before the views are updated.
                            PreferenceStore.putString("userInfHeaderPic", userInfoBean.memberHeadpic);
                            PreferenceStore.putString("userNickName", userInfoBean.memberNickname);
                            mImgUserHeaderPic.setErrorResource(R.mipmap.icon_default_nick_pic).loadImageResized(OssUtils.getFullUrl(userInfoBean.memberHeadpic), true,
                                    true, (int) AppContext.getDimension(R.dimen.x128), (int)
                                            AppContext.getDimension(R.dimen.x128), (int)
                                            AppContext.getDimension(R.dimen.x128) / 2);
                            mTxtUserNickName.setText(userInfoBean.memberNickname);
                        }
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg) {
                        // Failure leaves userInfo unchanged and resets the header the same way a
                        // null body does.
                        mRefreshUserInfo.setRefreshing(false);
                        mImgUserHeaderPic.setErrorResource(R.mipmap.icon_default_nick_pic);
                        if (PreferenceStore.getUserType() == 2) {
                            mTxtUserNickName.setText(R.string.str_default_expert_nick_name);
                        }
                    }
                });
    }

    private void showSharePopWindow() {
        // A popup that is already showing is left alone; otherwise one popup is created on first
        // use and reused on later calls.
        if (null != sharePopWindow && sharePopWindow.isShowing()) return;
        if (null == sharePopWindow) {
            sharePopWindow = new SharePopWindow(_mActivity);
        }
        sharePopWindow.showAtGravityWithOptions(Gravity.BOTTOM, true, false, true);
        // The launcher icon is decoded on each call. The listener uses it as the thumbnail for
        // friend and timeline shares and as the source of the QQ image file.
        final Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_launcher);
        sharePopWindow.setShareListener(new SharePopWindow.ShareListener() {
            @Override
            public void onShareWxFriends() {

                // The three WeChat buttons send the same title, label and download link and differ
                // only in the last argument; the collection variant sends no thumbnail.
                ShareUtil.shareWebpageToWeChat(
                        getResources().getString(R.string.app_name),
                        AppContext.getString(R.string.str_share_label),
                        Urls.downloadUrl,
                        thumbBitmap,
                        1
                );
            }

            @Override
            public void onShareWxTimeline() {

                ShareUtil.shareWebpageToWeChat(
                        getResources().getString(R.string.app_name),
                        AppContext.getString(R.string.str_share_label),
                        Urls.downloadUrl,
                        thumbBitmap,
                        2
                );
            }

            @Override
            public void onShareWxCollection() {

                ShareUtil.shareWebpageToWeChat(
                        getResources().getString(R.string.app_name),
                        AppContext.getString(R.string.str_share_label),
                        Urls.downloadUrl,
                        null,
                        3
                );
            }

            @Override
            public void onShareQQ() {
                // QQ needs a local image path, so the thumbnail is saved once into the image disk
                // cache and the existing file is reused on later shares.
                File file = new File(ImageCache.getDiskCacheDir(CacheKeys.imageType), "share_download_url.jpg");
                if(!file.exists()){
                    file = ImageCache.saveBitmapAsPng(thumbBitmap, ImageCache.getDiskCacheDir(CacheKeys.imageType), "share_download_url.jpg");
                }
                // If saving fails, the share is dropped, an error message is shown and the popup
                // closes.
                if (null == file) {
                    logMessage("分享出错，请稍后重试！");
                    sharePopWindow.dismiss();
                } else {
                    ShareUtil.shareToQQ(_mActivity,
                            getResources().getString(R.string.app_name),
                            Urls.downloadUrl,
                            file.getAbsolutePath(),
                            AppContext.getString(R.string.str_share_label),
                            shareListener);
                }
            }

            @Override
            public void onShareQzone() {

                // QZone shares the remote image URL rather than a local file.
                ShareUtil.shareToQZone(
                        _mActivity,
                        getResources().getString(R.string.app_name),
                        Urls.downloadUrl,
                        shareImageUrl,
                        AppContext.getString(R.string.str_share_label),
                        shareListener
                );
            }

            @Override
            public void onShareOther() {

                // Any other target only shows a not-supported message and closes the popup.
                logMessage("暂不支持！");
                sharePopWindow.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to the Tencent SDK, after the controller creates its
        // Tencent instance, so that shareListener receives the result; every code still reaches
        // the superclass.
        if (requestCode == 11101 || requestCode == 10102) {
            AppController.getInstance().instanceTencent();
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every outcome shows a message and dismisses the popup; errors also log the message, detail
     * and code under the fragment's subscribe tag.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            logMessage("分享成功");
            sharePopWindow.dismiss();
        }

        @Override
        public void onError(UiError uiError) {
            logMessage("分享出错了");
            Logger.d(subscribeTag, "分享失败：" + uiError.errorMessage);
            Logger.d(subscribeTag, "分享失败：" + uiError.errorDetail);
            Logger.d(subscribeTag, "分享失败：" + uiError.errorCode);
            sharePopWindow.dismiss();
        }

        @Override
        public void onCancel() {
            logMessage("取消分享");
            sharePopWindow.dismiss();
        }
    };

    /**
     * Binds each UserSettingBean to an icon-and-label row and turns a row position into
     * navigation.
     */
    private class SettingAdapter extends RecycleAdapter<LinkedList<UserSettingBean>,
            UserSettingBean> {
        SettingAdapter(int layoutResId, LinkedList<UserSettingBean> mData) {
            super(layoutResId, mData);
        }

        @Override
        public void fillItem(RecycleViewHolder<UserSettingBean> holder, int position, UserSettingBean itemData) {
            holder.setImageResource(R.id.img_item_user_setting_icon, itemData.settingIcon);
            holder.setText(R.id.txt_item_user_setting_label, itemData.settingTitle);
        }

        @Override
        public void onChildClick(int position, View view) {
            // A click on a child view is handled as a click on its whole row.
            super.onChildClick(position, view);
            onItemClick(position);
        }

        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            // Positions 0, 1 and 2 open the collection page, the settings page and the share
            // popup; any other position does nothing, whichever arrays initSettingList chose.
            switch (position) {
                case 0:
                    openPage(UcCollectionActivity.class, false);
                    break;
                case 1:
                    openPage(UserSettingActivity.class, false);
                    break;
                case 2:
                    showSharePopWindow();
                    break;
            }
        }
    }
}
