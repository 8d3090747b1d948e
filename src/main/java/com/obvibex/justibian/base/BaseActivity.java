/*
 * Serves as the common parent of the app's activities: onCreate applies the theme from
 * getThemeResId before the superclass call, registers the activity with AppController and keeps
 * the application context. Subclasses then call protected helpers for status bar color, full
 * screen, a single loading dialog, toasts that fall back to an in-app dialog when the notification
 * check fails, navigation that can finish the current screen, chat page URLs built from stored
 * login values, and the soft keyboard. onDestroy dismisses both dialogs and passes tag to
 * RxApiService.cancelSubScribe.
 */
package com.obvibex.justibian.base;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.jaeger.library.StatusBarUtil;
import com.obvibex.justibian.R;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.bean.ChatBean;
import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.ui.consult.ChatActivity;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.ToastUtil;
import com.obvibex.justibian.view.LoadingView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

abstract class BaseActivity extends AppCompatActivity {

    protected Context appContext;
    private LoadingView loadingView;
    /**
     * Used as the log tag and as the key handed to RxApiService.cancelSubScribe in onDestroy;
     * subclasses may reassign it before then.
     */
    protected String tag = this.getClass().getSimpleName();//默认以类的名称为tag
    /**
     * Reused for every fallback toast; created lazily in showCustomToast and released in
     * onDestroy.
     */
    private ErrorToastDialog toastDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate so the theme is in place when the window and its decor
        // are set up; subclasses change it by overriding getThemeResId.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        //将Activity加入容器中,方便管理
        AppController.getInstance().addActivity(this);
        appContext = this.getApplicationContext();
    }


    /**
     * 设置状态栏颜色
     *
     * @param colorId color id
     */
    protected void setStatusBarColor(int colorId) {
        // From Lollipop the window colors the status bar itself, but only after translucent status
        // is cleared and the window is set to draw system bar backgrounds; older versions go
        // through StatusBarUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(colorId));
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(colorId));
        }
    }

    /**
     * 设置为全屏
     */
    protected void setFullScreen() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Only one loading dialog is shown at a time: while one is up the call returns and the new
     * text is ignored. The user cannot cancel the dialog, so each call needs a matching
     * hiddenLoading, or the dialog stays until onDestroy.
     */
    protected void showLoading(Context context, String text) {
        if (this.loadingView != null && this.loadingView.isShowing()) {
            return;
        }
        this.loadingView = new LoadingView(context);
        this.loadingView.setLoadingMessage(text);
        loadingView.setCancelable(false);
        this.loadingView.show();
    }



    /**
     * 更新提示语
     */
    protected void updateLoading(String text) {
        // Does nothing unless a loading dialog is currently showing and text is non-empty, so it
        // never creates or reopens one.
        if (loadingView == null || !loadingView.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        loadingView.setLoadingText(text);
    }

    /**
     * 隐藏loading
     */
    protected void hiddenLoading() {
        if (this.loadingView != null && this.loadingView.isShowing()) {
            this.loadingView.dismiss();
        }
    }

    /**
     * 显示toast
     */
    protected void showToast(String msg) {
        // Null or empty messages are dropped; otherwise the system toast is used when
        // isNotificationEnabled returns true, and the reusable dialog in every other case,
        // including when that check fails.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (isNotificationEnabled()) {
            ToastUtil.showToast(this, msg);
        } else {
            showCustomToast(this, msg);
        }
    }

    /**
     * 显示toast
     */
    protected void showToastRes(int strRes) {
        // A missing resource id is logged rather than thrown, so callers need no guard.
        try {
            showToast(getResources().getString(strRes));
        } catch (Resources.NotFoundException nf) {
            Logger.d(tag, "显示toast的文本资源：" + strRes + "不存在");
        }
    }

    private void showCustomToast(Context context, String msg) {
        // A destroyed activity can no longer host a dialog window, so the message is dropped then;
        // while the dialog is showing, newer messages are dropped too rather than replacing its
        // text.
        if (isDestroyed()) {
            return;
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            return;
        }
        if (toastDialog == null) {
            toastDialog = new ErrorToastDialog(context);
        }
        toastDialog.setMessage(msg).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed here so their windows do not outlive the activity; loadingView is
        // dismissed and cleared only when it is showing.
        if (toastDialog != null) {
            toastDialog.dismiss();
            toastDialog = null;
        }
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
            loadingView = null;
        }
        RxApiService.cancelSubScribe(tag);
    }

    public boolean isFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Tests the full-screen bit in the window flags, so it reflects setFullScreen or any other
        // code that set that flag.
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 判断是否开启了通知权限
     *
     * @return true已开启
     */
    protected boolean isNotificationEnabled() {
        AppOpsManager mAppOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = this.getApplicationInfo();
        String pkg = this.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        // checkOpNoThrow and OP_POST_NOTIFICATION are hidden from the public SDK, so they are
        // looked up by reflection; the op counts as allowed only when the call returns 0,
        // AppOpsManager.MODE_ALLOWED. Any failure, such as a member missing on the device, yields
        // false.
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 跳转Activity
     *
     * @param intent intent
     */
    protected void startActivityNow(Intent intent) {
        // Always finishes the current activity after starting the new one.
        startActivityMaybeFinish(intent, true);
    }

    /**
     * @param intent intent
     * @param finish 是否finish
     */
    protected void startActivityMaybeFinish(Intent intent, boolean finish) {
        // finish runs after startActivity, so when finish is true this screen leaves the back
        // stack once the new one is launched.
        startActivity(intent);
        if (finish){
            finish();
        }

    }

    /**
     * Starts tClass with an explicit intent and always finishes this activity;
     * startActivityClassMaybeFinish can keep it open.
     */
    protected void startActivityClass(Class tClass) {
        Intent intent = new Intent();
        intent.setClass(this, tClass);
        startActivity(intent);
        finish();
    }

    protected void startActivityClassMaybeFinish(Class tClass, boolean finish) {
        if (finish) {
            startActivityClass(tClass);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, tClass);
            startActivity(intent);
        }
    }

    /**
     * 去往WebActivity,当前页面不关闭
     *
     * @param title 标题
     * @param url   地址
     */
    public void toWebActivity(String title, String url) {
        toWebActivity(title, url, false);
    }

    /**
     * The title and address travel as the pageTitle and url extras; finish decides whether this
     * screen closes.
     */
    public void toWebActivity(String title, String url, boolean finish) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("pageTitle", title);
        intent.putExtra("url", url);
        startActivityMaybeFinish(intent, finish);
    }

    /**
     * 去往webChatActivity,当前页面关掉
     *
     * @param chat 参数
     */
    public void toChatWebPage(ChatBean chat) {
        toChatWebPage(chat, true);
    }

    /**
     * 去往webChatActivity
     *
     * @param chat 参数
     * @param finish 是否finish
     */
    public void toChatWebPage(ChatBean chat, boolean finish) {
        Intent intent = new Intent(this, ChatActivity.class);
        // Values are inserted as they are by String.format: token T, user 5, target 9, type 2 and
        // consult C give ?token=T&userid=5&targetid=9&type=2&consultid=C, appended to CHAT_URL.
        // Here the type comes from the ChatBean.
        String params = "?token=%s&userid=%s&targetid=%s&type=%s&consultid=%s";
        String paramStr =
                String.format(
                        params,
                        PreferenceStore.getToken(),
                        PreferenceStore.getUserId(),
                        chat.getChatWithId(),
                        chat.getChatterType(),
                        chat.getChatId());
        intent.putExtra(ChatActivity.ChatWith, chat.getChatWith());
        intent.putExtra(ChatActivity.ChatWebUrl, ApiConfig.Web.CHAT_URL.concat(paramStr));
        startActivityMaybeFinish(intent, finish);
    }

    public void toChatWebPage(int toId, String toName, String consultId, boolean finish) {
        // -1 means no file, so the fileid parameter is left off.
        toChatWebPage(-1, toId, toName, consultId, finish);
    }

    public void toChatWebPage(int fileId, int toId, String toName, String consultId, boolean finish) {
        Intent intent = new Intent(this, ChatActivity.class);
        // Same query as the ChatBean overload, but type is the logged-in user's type from
        // PreferenceStore.
        String params = "?token=%s&userid=%s&targetid=%s&type=%s&consultid=%s";
        String paramStr =
                String.format(
                        params,
                        PreferenceStore.getToken(),
                        PreferenceStore.getUserId(),
                        toId,
                        PreferenceStore.getUserType(),
                        consultId);
        // Only a positive fileId is added, e.g. 12 appends &fileid=12; 0 or -1 add nothing.
        if (fileId > 0) {
            paramStr = paramStr.concat("&fileid=").concat(String.valueOf(fileId));
        }
        String url = ApiConfig.Web.CHAT_URL.concat(paramStr);
        intent.putExtra(ChatActivity.ChatWebUrl, url);
        intent.putExtra(ChatActivity.ChatWith, toName);
        startActivityMaybeFinish(intent, finish);
    }

    protected void showSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
            // already showing hides it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void hideSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected boolean isSoftInputShowing() {
        int contentHeight = getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Any gap between the decor height and the bottom of the visible frame counts as the
        // keyboard: height 1920 with bottom 1200 gives 720 and true, while equal values give
        // false.
        return contentHeight - r.bottom != 0;
    }

    /**
     * Called in onCreate before super.onCreate, so overrides must not rely on anything set up in
     * onCreate.
     */
    public int getThemeResId(){
        return R.style.BaseTheme;
    }
}
