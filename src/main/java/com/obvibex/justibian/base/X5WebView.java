/*
 * Configures an X5 WebView from com.tencent.smtt for the app's pages: settings turn on JavaScript,
 * zoom and file access and turn off caching, and a JavaScript bridge is registered. A thin bar
 * along the top is painted over the content from the progress field, which the chrome client
 * updates and hides about 100 ms after loading completes. Page start, progress and a single
 * finished event per load go to an optional listener, with loadFinished reset on each start;
 * JavaScript alerts show in a WebAlert, and scroll changes go to a second listener.
 */
package com.obvibex.justibian.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;

import com.obvibex.justibian.R;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.WebAlert;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    private static final String TAG= "X5WebView";
    private OnWebLoadingListener loadingListener;
    private Paint progressPaint;
    private WebAlert alert;
    private OnPageScrolledListener scrollListener;
    /**
     * Holds the bar rectangle under key 0 so dispatchDraw allocates it once.
     */
    private SparseArray<RectF> rectCache;
    /**
     * Set once onPageFinished has been sent for the current load; cleared in onPageStarted.
     */
    private boolean loadFinished;
    private RectF progressRect;

    /**
     * 记录当前进度
     */
    private volatile int progress;

    public X5WebView(Context context) {
        super(context);
        initView(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        initSettings();
        initClients();
        progressPaint = new Paint();
        progressPaint.setColor(AppContext.getColor(R.color.ce6e6e6));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        initJsInterface();
        rectCache = new SparseArray<>(1);
    }

    private void initJsInterface() {
        // Page scripts reach the IJsInterface object under the name IJsInterface.interfaceName.
        addJavascriptInterface(new IJsInterface(getContext()), IJsInterface.interfaceName);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the bar sits on top. The rectangle's height is fixed at the
        // first draw and only its right edge tracks progress: width 1080 at 40 gives 432.
        super.dispatchDraw(canvas);

        progressRect =rectCache.get(0);
        if (progressRect==null){
            progressRect = new RectF(0,0,getWidth(), AppContext.getDimension(R.dimen.x5));
            rectCache.put(0, progressRect);
        }
        progressRect.right = getWidth()* progress*1.0f/100;
        canvas.drawRect(progressRect, progressPaint);
    }

    private void initClients() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Only the bar strip is invalidated, and postInvalidate accepts the call from any
                // thread.
                progress = newProgress;
                postInvalidate(0,0,getWidth(), (int) AppContext.getDimension(R.dimen.x5));
                // From 100, the paint turns transparent 100 ms later and hides the bar;
                // onPageStarted restores the color for the next load.
                if (newProgress>99) {
                    RxApiService.delay(100, new RxApiService.DelayCallback() {
                        @Override
                        public void onDelayed() {
                            progressPaint.setColor(AppContext.getColor(android.R.color.transparent));
                            postInvalidate(0,0,getWidth(), (int) AppContext.getDimension(R.dimen.x5));
                        }
                    });
                }
                if (loadingListener != null) {
                    //回传当前的进度
                    loadingListener.onProgressChanged(newProgress);
                    // Progress may report 100 more than once; the flag lets onPageFinished fire
                    // once per load, and toggling the false flag sets it to true.
                    if (newProgress==100) {
                        if (loadFinished){
                            return;
                        }
                        loadingListener.onPageFinished();
                        loadFinished=!loadFinished;
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Confirming at once releases the page script waiting on alert(), and returning
                // true keeps the default dialog from appearing. While the alert is already up, the
                // new message is dropped.
                jsResult.confirm();
                if (alert != null && alert.isShowing()) {
                    return true;
                }
                if (alert == null) {
                    alert = new WebAlert(webView.getContext());
                }
                alert.showAtGravityWithOptions(Gravity.BOTTOM, false, false, false);
                alert.setAlertText(message);
                jsResult.confirm();
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Any SSL error cancels the request, so such pages do not load; only a log line
                // records it.
                sslErrorHandler.cancel();
                Logger.d(TAG,"ssl校验出错！");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets this view load the link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                Logger.d(TAG,"http 请求出错！");
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Logger.d(TAG,"收到错误信息："+failingUrl);
                Logger.d(TAG,"收到错误信息："+description);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // A new load resets the finished flag and restores the bar color hidden after the
                // previous load.
                loadFinished = false;
                progressPaint.setColor(AppContext.getColor(R.color.ce6e6e6));
                if (loadingListener!=null){
                    loadingListener.onPageStarted();
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);//设置js可用
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);//调整设置适屏大小  如果页面中有自己定义的窗口大小那么需要设置为true
        settings.setLoadWithOverviewMode(true);//设置页面加载格式是适屏加载还是原始加载（即图片与浏览器屏幕通比例缩放的效果）
        settings.setAppCacheEnabled(false);//关闭缓存
        settings.setSupportZoom(true);// 设置是否支持缩放
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件
        settings.setDisplayZoomControls(false);//是否显示缩放按钮
        settings.setAllowFileAccess(true); //设置是否允许WebView使用File协议
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//使用window.open 自动创建一个默认窗口
        settings.setLoadsImagesAutomatically(true); //设置是否显示图片
        settings.setDefaultTextEncodingName("utf-8");//设置文本编码
        setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//是否开启调试模式
        // This call also forces LOAD_NO_CACHE.
        setCacheEnabled(false);
    }

    public void setCacheEnabled(boolean enabled) {
        // Whatever enabled is, the cache mode is set to LOAD_NO_CACHE, so only the app cache
        // toggle follows the argument.
        getSettings().setAppCacheEnabled(enabled);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    public void setOnWebLoadingListener(OnWebLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setOnWebPageScrolledListener(OnPageScrolledListener scrolledListener) {
        this.scrollListener = scrolledListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onPageScrolled(l, t, oldl, oldt);
        }
    }

    public static String appendToken(String url) {
        // Null or empty gives an empty string. Otherwise the token is appended with ? or &
        // depending on whether url already has a query: p gives p?token=T, and p?a=1 gives
        // p?a=1&token=T.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.concat(String.format("%stoken=%s", url.contains("?") ? "&" : "?", PreferenceStore.getToken()));
    }

    @Override
    public void destroy() {
        // The alert is dismissed and dropped so it does not outlive the view.
        super.destroy();
        if (alert!=null&&alert.isShowing()){
            alert.dismiss();
        }
        if (alert!=null){
            alert=null;
        }
    }

    /**
     * Per load, onPageStarted comes from the page client, onProgressChanged from every progress
     * report, and onPageFinished once, at the first 100 after the start.
     */
    public interface OnWebLoadingListener {
        void onPageStarted();

        /**
         * 本方法在99%之前会有多次回调进度的回调
         * @param process 当前进度
         */
        void onProgressChanged(int process);

        void onPageFinished();
    }

    public interface OnPageScrolledListener {
        void onPageScrolled(int l, int t, int oldl, int oldt);
    }


}
