/*
 * Hosts an H5 page in the X5 WebView and gives its scripts image picking and sharing through the
 * JsBridge exposed as callBack. onToolBarReady builds the picker, keeps navigation in this view
 * and installs a JsCallback. An image request saves the page's function name, checks permissions
 * and opens the picker with code 188. onActivityResult turns the chosen file into Base64 JPEG
 * text, which callJs passes to that function. A share request opens a SharePopWindow whose buttons
 * call ShareUtil, and QQ outcomes come back through shareListener.
 */
package com.obvibex.justibian.ui.web.rent;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.Gravity;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PermissionUtil;
import com.obvibex.justibian.util.ShareUtil;
import com.obvibex.justibian.util.ToastUtil;
import com.obvibex.justibian.view.SharePopWindow;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.TimerTask;

/**
 * 内嵌h5页面，为js提供选图和分享
 */
public class DiscoverWebActivity extends WebActivity {

    /**
     * Both permissions must be granted before the picker opens; only the camera one decides
     * between opening settings and showing a toast.
     */
    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by each onTakePic call and read later by callJs, so a picker result always answers the
     * most recent request.
     */
    private String jsCallbackName;
    private com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;
    private int loadProgress = 0;
    private int maxProgress = 100;
    private Handler handler = new Handler();
    private PictureSelectionModel pictureSelector;
    private SharePopWindow sharePopWindow;

    /**
     * setToolBarClickListener runs first so pictureSelector exists before any JS request can reach
     * initToolBar; until setCallback runs, JsBridge drops forwarded calls.
     */
    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setToolBarClickListener();
        permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        final JsBridge jsBridge = new JsBridge(this);
        mX5WebView.addJavascriptInterface(jsBridge, "callBack");
        mX5WebView.setWebViewClient(new WebViewClient() {//定义腾讯的webView客户端
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // URLs in the alipays platform scheme are never loaded here: a probe intent checks
                // that some activity handles the scheme, and only then is the original URL
                // launched; either way true keeps the page in place.
                if (url.startsWith("alipays://platformapi")) {
                    //表示需要转入支付宝
                    // 利用Intent打开支付宝
                    Uri uri = Uri.parse("alipays://platformapi/startApp");

                    Intent intent2 = new Intent(Intent.ACTION_VIEW,uri);
                    if(intent2.resolveActivity(getBaseContext().getPackageManager()) != null){

                        //存在支付宝
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);

                        return true;
                    }
                    else
                    {
                        return true;
                    }

                }

                // Every other URL loads in this same view, and each one is passed to
                // keepBridgeOnOwnHost together with the bridge.
                mX5WebView.loadUrl(url);
                keepBridgeOnOwnHost(url, jsBridge);
                Logger.d(tag, "拦截url并加载：" + url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                loadProgress = 0;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        mX5WebView.setOnWebLoadingListener(new X5WebView.OnWebLoadingListener() {
            @Override
            public void onPageStarted() {
            }

            @Override
            public void onProgressChanged(int i) {
                loadProgress = i;
            }

            @Override
            public void onPageFinished() {
            }
        });
        jsBridge.setCallback(new JsCallback() {
            @Override
            public void onTakePic(final String callbackName) {
                Logger.d(tag, callbackName);
                // Saved before the asynchronous permission prompt so that the later picker result
                // still knows which JS function to call.
                jsCallbackName = callbackName;
                // RxPermissions emits one Boolean for the whole array, true only when camera and
                // storage are both allowed.
                permissionHelper.request(permissions)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Logger.d(tag, "js接收图片的方法名：" + callbackName);
                                    initToolBar();
                                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(DiscoverWebActivity.this, Manifest.permission.CAMERA)) {
                                    PermissionUtil.openPermissionSettings();
                                } else {
                                    showToast("没有相机权限，无法选择图片！");
                                }
                            }
                        });
            }

            @Override
            public void shareWith(final String url) {
                Logger.d(tag, url);
                // Bridge calls may not arrive on the main thread, so the popup is queued on the
                // WebView; TimerTask serves here only as a Runnable.
                mX5WebView.post(new TimerTask() {
                    @Override
                    public void run() {
                        showSharePop(url);
                    }
                });
            }
        });
    }

    /**
     * Launcher icon decoded once per activity instance; the Qzone share saves it to disk when no
     * cached image exists.
     */
    final Bitmap appIcon = BitmapFactory.decodeResource(AppContext.getAppContext().getResources(), R.mipmap.app_launcher);
    /**
     * A null url only shows an error toast, and a request is ignored while the popup is showing.
     * The listener is set again on each show, so every button shares the latest url.
     */
    public void showSharePop(final String url) {
        if (url == null) {
            ToastUtil.showToast(this, "分享出错");
            return;
        }
        if (sharePopWindow == null || !sharePopWindow.isShowing()) {
            if (sharePopWindow == null) {
                sharePopWindow = new SharePopWindow(this);
            }
            sharePopWindow.showAtGravityWithOptions(Gravity.BOTTOM, true, true, true);
            sharePopWindow.setShareListener(new SharePopWindow.ShareListener() {
                @Override
                public void onShareWxFriends() {
                    // Friends, timeline and collection differ only in the final int given to
                    // ShareUtil: 1, 2 and 3.
                    ShareUtil.shareWebpageToWeChat("示例应用", "分享到微信", url, null, 1);
                }

                @Override
                public void onShareWxTimeline() {
                    ShareUtil.shareWebpageToWeChat("示例应用", "分享到微信", url, null, 2);
                }

                @Override
                public void onShareQQ() {
                    ShareUtil.shareToQQ(DiscoverWebActivity.this, "示例应用", url, null, "分享到QQ", shareListener);
                }

                @Override
                public void onShareQzone() {
                    // Qzone shares the app download URL with an image instead of the page url; the
                    // file is taken from the image disk cache and written from appIcon only when
                    // missing.
                    File imgFile = new File(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType), "share_download_url.jpg");
                    if (!imgFile.exists()) {
                        imgFile = ImageCache.saveBitmapAsPng(appIcon, ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType), "share_download_url.jpg");
                    }
                    // A null file means saving failed, so the popup closes instead of sharing.
                    if (imgFile == null) {
                        showToast("分享出错，请稍后重试！");
                        sharePopWindow.dismiss();
                    } else {
                        ShareUtil.shareToQQ(DiscoverWebActivity.this, getResources().getString(R.string.app_name), AppConfig.Urls.downloadUrl, imgFile.getAbsolutePath(), AppContext.getString(R.string.str_share_label), shareListener);
                    }
                }

                @Override
                public void onShareWxCollection() {
                    ShareUtil.shareWebpageToWeChat("示例应用", "分享到微信", url, null, 3);
                }

                @Override
                public void onShareOther() {

                }
            });
        }
    }

    /**
     * 打开图片选择控件
     */
    private void initToolBar() {
        // Applies single selection, no crop, compression and a limit of one image, then launches
        // the picker; 188 must equal the code checked in onActivityResult.
        pictureSelector.selectionMode(1).enableCrop(false).compress(true).maxSelectNum(1).forResult(188);
    }

    /**
     * 初始化图片选择器的配置
     */

    private void setToolBarClickListener() {
        // Holds the shared picker setup: images only, four per row, a camera entry, and camera
        // output and compressed copies both written to the image disk cache directory. Nothing is
        // launched until initToolBar runs.
        pictureSelector = PictureSelector.create(this)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType).getAbsolutePath())
                .compress(true)
                .glideOverride((int) (getResources().getDimension(R.dimen.x96)), (int) (getResources().getDimension(R.dimen.x96)))
                .withAspectRatio(16, 9)
                .hideBottomControls(false)
                .compressSavePath(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType).getAbsolutePath())
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropGrid(false)
                .openClickSound(true)
                .selectionMedia((List<com.luck.picture.lib.entity.LocalMedia>) null)
                .previewEggs(true)
                .cropCompressQuality(85)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .videoQuality(1)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .recordVideoSecond(60);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first entry is the single allowed image; its compressed copy is used when the picker
        // made one.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            LocalMedia localMedia = PictureSelector.obtainMultipleResult(data).get(0);
            String file_path = null;
            if (localMedia.isCompressed()) {
                file_path = localMedia.getCompressPath();
            } else {
                file_path = localMedia.getPath();
            }
            prepareImage(file_path);
        }
        // Results with code 10103 or 10104 go to Tencent.handleResultData with shareListener,
        // which turns the outcome into a toast.
        if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
            Tencent.handleResultData(data, shareListener);
        }
    }

    /**
     * Decodes the file as a check: if the file is missing or not an image, the page gets an empty
     * string, so its callback still runs. Otherwise sendImageToJs reads the file again by path.
     */
    private void prepareImage(String compressed_path) {
        final File file = new File(compressed_path);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            callJs("");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        sendImageToJs(compressed_path);
    }

    /**
     * QQ 分享结果回调
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            showToast("分享成功");
        }

        @Override
        public void onError(UiError e) {
            showToast("分享出错了");
        }

        @Override
        public void onCancel() {
            showToast("取消分享");
        }
    };

    /**
     * Writes the image as a full-quality JPEG in memory, then Base64-encodes it on the thread
     * chosen by RxApiService. A failure in the stream, or one thrown while building it, sends an
     * empty string so the page can tell failure from data.
     */
    private void sendImageToJs(String file_path) {
        final File file = new File(file_path);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            Observable.just(baos.toByteArray())
                    .compose(RxApiService.<byte[]>scheduleIOThread())
                    .map(new Function<byte[], String>() {
                        @Override
                        public String apply(byte[] data) throws Exception {
                            // NO_WRAP keeps the text on one line, which the string literal built
                            // in callJs needs; every 3 bytes become 4 characters, so 300 KB
                            // becomes about 400 KB.
                            return new String(Base64.encode(data, Base64.NO_WRAP), "utf-8");
                        }
                    })
                    .compose(RxApiService.<String>scheduleIOMain())
                    .subscribe(new BaseObserver<String>(tag) {
                        @Override
                        public void onSuccess(String encoded_base64) {
                            onImageEncoded(encoded_base64);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            callJs("");
                        }

                        private void onImageEncoded(String encoded_base64) {
                            callJs(encoded_base64);
                        }

                    });
        } catch (Exception e) {
            callJs("");
        }
    }

    /**
     * Posted to the WebView so loadUrl runs on its thread: with jsCallbackName "onPic" and data
     * "abc" the page loads javascript:onPic("abc").
     */
    private void callJs(final String encoded_base64) {
        mX5WebView.post(new Runnable() {
            @Override
            public void run() {
                mX5WebView.loadUrl(String.format("javascript:%s(\"%s\")", jsCallbackName, encoded_base64));
            }
        });
    }

    @Override
    public void onBackPressed() {
        Logger.d(tag, "back press");
        // Back walks the page history first and closes the activity only when there is nothing
        // left to go back to.
        if (mX5WebView.canGoBack()) {
            mX5WebView.goBack();
        } else {
            finish();
        }
    }
}
