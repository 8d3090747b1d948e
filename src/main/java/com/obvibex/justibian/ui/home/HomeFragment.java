/*
 * Drives the home screen: a rotating image banner, a toolbar with search and message icons, a
 * constitution-test card and three shortcut tiles. init builds the API service, toolbar and banner
 * once. Each time the page becomes visible, onSupportVisible reloads banners at most once a
 * minute. When a token is stored, it also fetches unread-message state, the constitution record
 * and recharge state. Network calls are scheduled through RxApiService.scheduleIOMain and report
 * to BaseObserver callbacks tagged with subscribeTag. PreferenceStore supplies the token, phone
 * and cached constitution data that several handlers check before they open another page.
 */
package com.obvibex.justibian.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.ToastUtil;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.base.BaseToolBar;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.BannerBean;
import com.obvibex.justibian.bean.ConstitutionBean;
import com.obvibex.justibian.protocoal.HomePageService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.home.search.SearchActivity;
import com.obvibex.justibian.ui.home.seat_by_number.SeatByNumberActivity;
import com.obvibex.justibian.ui.store.BaiduMapAct;
import com.obvibex.justibian.ui.web.rent.DiscoverWebActivity;
import com.obvibex.justibian.view.VisionEditTextView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.functions.Function;

import java.util.LinkedList;
import java.util.Locale;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.cl_constitution_test)
    ConstraintLayout clConstitutionTest;
    @BindView(R.id.home_tool_bar)
    BaseToolBar mHomeToolBar;
    /**
     * Has no binding annotation; initToolBar assigns it from the toolbar's inflated layout, so it
     * stays null until init has run.
     */
    VisionEditTextView searchView;
    @BindView(R.id.vpg_home_banner)
    Banner mVpgHomeBanner;
    /**
     * Image addresses handed to the banner, in the same order as bannerList; both lists are
     * created in initBanner and refilled only when a non-empty banner list arrives.
     */
    private LinkedList<String> bannerUrls;
    /**
     * Full banner records; the click listener reads the target address and page title from the
     * entry at the clicked position.
     */
    private LinkedList<BannerBean.DataBean.BannerListBean> bannerList;
    private HomePageService homePageService;
    /**
     * Created on the first showBannerDialog call and reused after that.
     */
    private HelpVideoDialog bannerPreviewDialog;
    @BindView(R.id.home_page_horizontal_view)
    HorizontalScrollView mHomePageHorizontalView;
    /**
     * Time of the last successful banner refresh in epoch milliseconds; 0 means no load has
     * succeeded yet, which makes onSupportVisible request banners on every visit until one does.
     */
    private long lastBannerRefreshTime;
    @BindView(R.id.iv_start_test_constitution)
    AppCompatImageView mGalleryOfConstitutionTest;

    @BindView(R.id.tv_constitution_type)
    TextView mTvConstitutionType;
    @BindView(R.id.tv_adjust_to)
    TextView mTvAdjustTo;
    @BindView(R.id.tv_my_constitution)
    TextView mTvMyConstitution;
    @BindView(R.id.tv_my_constitution_desc)
    TextView mTvMyConstitutionDesc;
    @BindView(R.id.img_set_by_number)
    AppCompatImageView imgSetByNumber;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.img_set_by_number)
    void toSetByNumber() {
        openPage(SeatByNumberActivity.class, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.cl_constitution_test)
    void toConstitutionTest() {
        // Opens the test page in ConstitutionTestActivity, with the stored test type appended as
        // the id parameter when one exists and the bare test address otherwise; both the address
        // and the page title travel as intent extras.
        Intent intent = new Intent(_mActivity, ConstitutionTestActivity.class);
        String url = PreferenceStore.getString("constitutionTestType");
        String pageTitile = getString(R.string.str_constitution_test);
        String reVaildUrl = !TextUtils.isEmpty(url)?
                "http://api.healthapp.example/#/physique?id=" + url :
                "http://api.healthapp.example/#/physique";
        intent.putExtra("url", reVaildUrl);
        intent.putExtra("pageTitle", pageTitile);
        startIntent(intent);
    }

    void showBannerDialog() {
        // Auto-play stops before the early return, so a tap while the dialog is already open also
        // leaves the banner paused until that dialog is dismissed.
        mVpgHomeBanner.stopAutoPlay();
        if (bannerPreviewDialog !=null && bannerPreviewDialog.isShowing())  return;
        if (bannerPreviewDialog == null) {
            bannerPreviewDialog = new HelpVideoDialog(getContext());
        }
        // The listener is set again on every call; on dismiss it restores sensor-driven
        // orientation and resumes the banner's auto-play.
        bannerPreviewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                mVpgHomeBanner.startAutoPlay();
            }
        });
        bannerPreviewDialog.show();
    }

    @Override
    protected void init() {
        // Every load method calls through this service, so they need init to have run first.
        homePageService = RxApiService.build().create(HomePageService.class);
        initToolBar();
        initBanner();
    }

    /**
     * Shows the constitution result only when a test type is stored. If PreferenceStore reports
     * the record as changed, it fetches the record from the server, caches it and clears the
     * changed flag. Otherwise it fills the card from the cached record, and leaves the card as it
     * is when nothing is cached.
     */
    private void refreshConstitution() {
        if (!TextUtils.isEmpty(PreferenceStore.getString("constitutionTestType"))) {
            if (PreferenceStore.isConstitutionChanged()) {
                homePageService
                        .queryConstitutionTest()
                        .compose(RxApiService.<BaseResponseBean<ConstitutionBean>>scheduleIOMain())
                        .subscribe(new BaseObserver<BaseResponseBean<ConstitutionBean>>(subscribeTag) {
                            @Override
                            public void onSuccess(BaseResponseBean<ConstitutionBean> constitutionBeanBaseResponseBean) {
                                // A missing response, data or record leaves the card and the
                                // changed flag as they were, so the next visit fetches again.
                                if (constitutionBeanBaseResponseBean == null || constitutionBeanBaseResponseBean.data == null || constitutionBeanBaseResponseBean.data.record == null)
                                    return;
                                mGalleryOfConstitutionTest.setVisibility(View.GONE);
                                ConstitutionBean.Record item = constitutionBeanBaseResponseBean.data.record;
                                PreferenceStore.saveConstitutionRecord(item);
                                // Clearing the flag makes later visits use the cached record until
                                // the flag is set again.
                                PreferenceStore.putBoolean("isConstitutionChanged", false);
                                // The adjust-to label is shown only when the record has a
                                // non-empty value for it.
                                mTvAdjustTo.setVisibility(!TextUtils.isEmpty(item.getAdjustTo()) ?
                                        View.VISIBLE : View.GONE);
                                mTvAdjustTo.setText(String.format(getString(R.string.str_adjust_to), item.getAdjustTo()));
                                // An empty type appears as "--" inside the formatted label.
                                mTvConstitutionType.setText(String.format(getString(R.string.str_constitution_type), TextUtils.isEmpty(item.getType()) ? "--" : item.getType()));
                                mTvMyConstitution.setText(item.getConstitution());
                                mTvMyConstitutionDesc.setText(item.getDesc());
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                // Failures are only logged; the card keeps its previous content
                                // and the changed flag stays set.
                                Logger.d(TAG, String.format("errCode = %s , errMsg = %s", errCode, errMsg));
                            }
                        });
            } else {
                ConstitutionBean.Record item = PreferenceStore.getConstitutionRecord();
                if (item != null) {
                    mGalleryOfConstitutionTest.setVisibility(View.GONE);
                    mTvAdjustTo.setText(String.format(getString(R.string.str_adjust_to), item.getAdjustTo()));
                    mTvAdjustTo.setVisibility(!TextUtils.isEmpty(item.getAdjustTo()) ?
                            View.VISIBLE : View.GONE);
                    mTvConstitutionType.setText(String.format(getString(R.string.str_constitution_type), TextUtils.isEmpty(item.getType()) ? "--" : item.getType()));
                    mTvMyConstitution.setText(item.getConstitution());
                    mTvMyConstitutionDesc.setText(item.getDesc());
                }
            }
        }
    }

    /**
     * Creates both banner lists before any load can fill them. It then configures the banner with
     * two offscreen pages, a depth-page transition and auto-play every 2000 ms.
     */
    private void initBanner() {
        bannerList = new LinkedList<>();
        bannerUrls = new LinkedList<>();

        mVpgHomeBanner.setOffscreenPageLimit(2);
        mVpgHomeBanner.setIndicatorGravity(7);
        mVpgHomeBanner.setImageLoader(new GlideImageLoader());
        mVpgHomeBanner.setBannerAnimation(Transformer.DepthPage);
        mVpgHomeBanner.isAutoPlay(true);
        mVpgHomeBanner.setDelayTime(2000);
        mVpgHomeBanner.setIndicatorGravity(6);

        mVpgHomeBanner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores clicks that arrive before any banner data has loaded.
                if (bannerList == null || bannerList.size() == 0) return;
                String bannerUrl = bannerList.get(position).bannerUrl;
                // Blank or whitespace-only targets are logged and not opened.
                if (bannerUrl == null || TextUtils.isEmpty(bannerUrl.trim())) {
                    Logger.d(subscribeTag, "目标地址为空！");
                    return;
                }
                // Appends session data as query parameters: a target u becomes
                // u?token=T&phone=P&type=2, with T and P taken from the stored token and phone.
                String suffix = String.format("?token=%s&phone=%s&type=2",
                        PreferenceStore.getToken(), PreferenceStore.getPhone());
                String targetPageUrl = bannerUrl.concat(suffix);
                openWebPage(bannerList.get(position).getTargetWebPageTitle(), targetPageUrl);
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Worked timing: after a refresh at time t, a visit at t+45 s loads nothing and a visit at
        // t+61 s reloads. The first branch leaves the timestamp to the success handler in
        // loadBanners, so failed or empty loads are retried on the next visit.
        if (lastBannerRefreshTime == 0) {
            loadBanners();
        } else if ((System.currentTimeMillis() - lastBannerRefreshTime) >= 1000 * 60) {
            lastBannerRefreshTime = System.currentTimeMillis();
            loadBanners();
        }
        // Restarts the auto-play that onPause stopped, but only once there are images to show.
        if (bannerUrls != null && bannerUrls.size() > 0)
            mVpgHomeBanner.startAutoPlay();
        //刷新页面数据
        if (!TextUtils.isEmpty(PreferenceStore.getToken())) {
            // These three requests run only for a logged-in user, detected by a non-empty stored
            // token.
            loadMessageStatus();
            refreshConstitution();
            loadRechargeStatus();
        }
    }

    /**
     * Asks the server whether the user has recharged and stores the answer as the isMaster
     * preference. A null object or a missing haveRecharge field maps to false. Failures are
     * ignored, so the stored value stays as it was.
     */
    private void loadRechargeStatus() {
        homePageService
                .isUserHasAddRemainderTimeRight()
                .map(RxApiService.<JsonObject>createTransDataFunc())
                .map(new Function<JsonObject, Boolean>() {
                    @Override
                    public Boolean apply(JsonObject jsonObject) throws Exception {
                        return jsonObject != null
                                && jsonObject.has("haveRecharge")
                                && jsonObject.get("haveRecharge").getAsBoolean();
                    }
                })
                .compose(RxApiService.<Boolean>scheduleIOMain())
                .subscribe(new BaseObserver<Boolean>(subscribeTag) {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        PreferenceStore.putBoolean("isMaster", aBoolean);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    /**
     * Sets the message icon's selected state from the unread count. For example, unreadCount 3
     * maps to true, while 0 or a missing field maps to false.
     */
    private void loadMessageStatus() {
        homePageService
                .queryMsgStatus()
                .map(RxApiService.<JsonObject>createTransDataFunc())
                .map(new Function<JsonObject, Boolean>() {
                    @Override
                    public Boolean apply(JsonObject jsonObject) throws Exception {
                        return jsonObject != null
                                && jsonObject.has("unreadCount")
                                && jsonObject.get("unreadCount").getAsInt() > 0;
                    }
                })
                .compose(RxApiService.<Boolean>scheduleIOMain())
                .subscribe(new BaseObserver<Boolean>(subscribeTag) {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.d(TAG, "是否有未读消息：" + aBoolean);
                        mHomeToolBar.findCachedView(R.id.img_home_msg_status).setSelected(aBoolean);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Logger.d(TAG, String.format(Locale.CHINA, "errCode=%s,errMsg=%s", errCode, errMsg));
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the restart in onSupportVisible, so the banner does not rotate while the page
        // is paused.
        mVpgHomeBanner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked for null because the view binding's unbind clears this field.
        if (mVpgHomeBanner != null)
            mVpgHomeBanner.releaseBanner();
    }


    /**
     * Fetches banner records and takes out their list. On a non-empty result it replaces both
     * lists and restarts the banner with the new images. A null or empty result keeps the old
     * banners and leaves lastBannerRefreshTime untouched.
     */
    private void loadBanners() {
        homePageService.queryBannerImgs()
                .map(RxApiService.<BannerBean.DataBean>createTransDataFunc())
                .map(new Function<BannerBean.DataBean, LinkedList<BannerBean.DataBean.BannerListBean>>() {
                    @Override
                    public LinkedList<BannerBean.DataBean.BannerListBean> apply(BannerBean.DataBean data) throws Exception {
                        return data.bannerList;
                    }
                })
                .compose(RxApiService.<LinkedList<BannerBean.DataBean.BannerListBean>>scheduleIOMain())
                .subscribe(new BaseObserver<LinkedList<BannerBean.DataBean.BannerListBean>>(subscribeTag) {

                    @Override
                    public void onSuccess(LinkedList<BannerBean.DataBean.BannerListBean> bannerListBean) {
                        if (bannerListBean != null && bannerListBean.size() > 0) {
                            lastBannerRefreshTime = System.currentTimeMillis();

                            // Both lists are refilled together so that banner position i matches
                            // bannerList entry i when a click arrives.
                            if (bannerList.size() > 0) bannerList.clear();
                            bannerList.addAll(bannerListBean);

                            if (bannerUrls.size() > 0) bannerUrls.clear();
                            for (BannerBean.DataBean.BannerListBean bean : bannerListBean) {
                                bannerUrls.add(bean.bannerPic);
                            }
                            mVpgHomeBanner.setImages(bannerUrls);
                            mVpgHomeBanner.start();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Logger.d(TAG, String.format("获取banner失败：%s=%s", errCode, errMsg));
                    }
                });
    }

    /**
     * Inflates the home toolbar layout and wires its views; loadMessageStatus later looks up the
     * message icon through findCachedView, so this must run first.
     */
    private void initToolBar() {
        mHomeToolBar.inflateLayout(R.layout.tool_bar_home_page);
        mHomeToolBar.setToolBarBgColor(android.R.color.transparent);
        searchView = (VisionEditTextView) mHomeToolBar.findCachedView(R.id.edt_home_search);
        // The search field takes no focus, so a tap opens SearchActivity instead of accepting
        // input here.
        searchView.setFocusable(false);
        searchView.clearFocus();
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        mHomeToolBar.findCachedView(R.id.img_home_msg_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token the app-level login prompt is shown instead of the message page.
                if (TextUtils.isEmpty(PreferenceStore.getToken())) {
                    AppController.getInstance().showTokenValidate();
                } else
                    openPage(MessageActivity.class, false);
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Dismissing the dialog does not consume the back press; the super call still decides the
        // result.
        if (bannerPreviewDialog != null && bannerPreviewDialog.isShowing()) {
            bannerPreviewDialog.dismiss();
        }
        return super.onBackPressedSupport();
    }

    /**
     * One handler serves the three tiles, switching on the view id. Tile 1 opens the preview
     * dialog. Tile 2 opens the shopping web page for logged-in users whose stored country
     * abbreviation equals CN, ignoring case, and shows a long toast to everyone else. Tile 3 opens
     * the map activity.
     */
    @OnClick({R.id.item_view_1, R.id.item_view_2, R.id.item_view_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_view_1:
                showBannerDialog();
                break;
            case R.id.item_view_2:
                if (TextUtils.isEmpty(PreferenceStore.getToken())) {
                    AppController.getInstance().showTokenValidate();
                } else {
                    String tempLocal = PreferenceStore.getString("nationalAbbr");
                    if("CN".equalsIgnoreCase(tempLocal)){
                        // Here the phone goes in a mobile parameter, unlike the phone parameter
                        // used in banner links.
                        String url = String.format(Locale.CHINA, ApiConfig.SHOPPING_MALL_URL + "?token=%s&mobile=%s&type=2", PreferenceStore.getToken(), PreferenceStore.getPhone());
                        Intent intent = new Intent(_mActivity, DiscoverWebActivity.class);
                        intent.putExtra("pageTitle", "购物城");
                        intent.putExtra("url", url);
                        startIntent(intent);
                    }else
                        ToastUtil.createLongToast(getContext(),"对不起,此功能暂只支持中国大陆账户!").show();
                }
                break;
            case R.id.item_view_3:
                startActivity(new Intent(_mActivity, BaiduMapAct.class));
                break;
        }
    }
}
