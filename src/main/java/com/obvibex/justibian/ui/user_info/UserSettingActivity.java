/*
 * Shows the settings screen as a fixed list of titled rows plus an exit button. Rows come from a
 * string array; the first four open phone binding, help, feedback or about pages, and the fifth
 * clears the cache. The cache size is read when the toolbar is ready and again on every resume,
 * and the fifth row's title shows it once it reaches 1 MB. Clearing relies on that stored size to
 * decide whether to act. Exiting clears the saved login, releases the BLE DFU manager and starts a
 * fresh login task.
 */
package com.obvibex.justibian.ui.user_info;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.util.CacheUtils;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.bean.StaticBean;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.login.BindPhoneActivity;
import com.obvibex.justibian.ui.login.LoginActivity;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.user_info.record.StaticRecyclerAdapter;
import com.obvibex.justibian.ui.web.SettingWebActivity;
import com.obvibex.justibian.view.VisionTextView;

import java.util.LinkedList;

public class UserSettingActivity extends BaseDefaultToolBarActivity {
    private final int bindPhoneRequestCode = 1;
    @BindView(R.id.rv_user_setting)
    RecyclerView mRvUserSetting;
    @BindView(R.id.txt_exit_login)
    VisionTextView mTxtExitLogin;
    private LinkedList<StaticBean> settingItems;
    private StaticRecyclerAdapter adapter;
    private String[] titleArray;
    /**
     * Bytes counted by the latest initContentView call; the clear action reads this value instead
     * of measuring again.
     */
    private long cacheSize;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_setting);
        loadSettingTitles();
        setToolBarClickListener();
        // The order matters: the titles list must exist before the adapter is built on it. Both
        // must exist before initContentView edits row 4 and before the click listener is set on
        // the adapter. Row 4 also needs the array to hold at least five titles.
        initContentView();

        adapter.setOnItemClickListener(new StaticRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(UserSettingActivity.this, BindPhoneActivity.class);
                        startActivityForResult(intent,bindPhoneRequestCode);
                        break;
                    case 1:
                        toWebActivity(getResources().getString(R.string.str_help_center),X5WebView.appendToken("https://api.vendor.example/#/help"));
                        break;
                    case 2:
                        Intent intent1 = new Intent(UserSettingActivity.this, SettingWebActivity.class);
                        intent1.putExtra("pageTitle", getResources().getString(R.string.str_feedback));
                        intent1.putExtra("url", X5WebView.appendToken("https://api.vendor.example/#/feedback"));
                        startActivityMaybeFinish(intent1, false);
                        break;
                    case 3:
                        toWebActivity(getResources().getString(R.string.str_about_us),X5WebView.appendToken("https://api.vendor.example/#/about"));
                        break;
                    case 4:
                        // Despite its name, initToolBar clears the cache.
                        initToolBar();
                        break;
                }
            }
        });
    }

    private void initContentView() {
        cacheSize = CacheUtils.getCacheSize();
        Logger.d(tag, "读取的缓存大小：" + cacheSize);
        Logger.d(tag,"读取的缓存大小：" + CacheUtils.formatFileSize(cacheSize));
        // The cache size is only shown once it reaches 1 MB
        if (cacheSize < 1024 * 1024) {
            return;
        }
        // For example, 3,145,728 bytes is above the 1,048,576-byte limit, so row 4 gets the
        // formatted size appended to its title. Below the limit the title is left as it is.
        settingItems.get(4).title = "清理缓存(" + CacheUtils.formatFileSize(cacheSize) + ")";
        adapter.notifyItemChanged(4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cache size each time the screen comes back to the foreground, so the row 4
        // title is recomputed from the current files.
        initContentView();
    }

    private void initToolBar() {
        // Uses the size from the last initContentView call. Under 1 MB the tap does nothing,
        // matching a row that shows no size.
        if (cacheSize < 1024 * 1024) {
            return;
        }
        //清理缓存
        showLoading(this, "");
        // Removes both the internal and the external app cache directories.
        CacheUtils.deleteRecursively(getCacheDir());
        CacheUtils.deleteRecursively(getExternalCacheDir());

        // The loading dialog stays for 1500 ms, after which row 4 goes back to the plain
        // clear-cache title.
        RxApiService.delay(1500, new RxApiService.DelayCallback() {
            @Override
            public void onDelayed() {
                hiddenLoading();
                settingItems.get(4).title = getResources().getString(R.string.str_clear_cache);
                adapter.notifyItemChanged(4);
            }
        });

    }

    @OnClick(R.id.txt_exit_login)
    void exitLogin() {
        PreferenceStore.clearLoginInfo();
        BleDfuManager.getInstance().release();
        Intent it = new Intent(UserSettingActivity.this,LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so the login page cannot return to any
        // signed-in screen.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityMaybeFinish(it,true);
    }

    private void setToolBarClickListener() {
        adapter = new StaticRecyclerAdapter(settingItems);
        mRvUserSetting.setAdapter(adapter);
        mRvUserSetting.setLayoutManager(new LinearLayoutManager(this));
        mRvUserSetting.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(true));
    }


    private void loadSettingTitles() {
        settingItems = new LinkedList<>();

        titleArray = AppContext.getAppContext().getResources().getStringArray(R.array.user_setting_title_arr);

        for (String title : titleArray) {
            StaticBean bean = new StaticBean();
            bean.title = title;
            settingItems.add(bean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The phone binding result is dropped here, before the parent class can handle it; all
        // other results go on to the parent.
        if(requestCode == bindPhoneRequestCode){
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
