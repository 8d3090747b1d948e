/*
 * Hosts the rental H5 page in the X5 WebView and lets it pick one image through the JsBridge
 * exposed as callBack. onToolBarReady builds the picker setup, keeps every navigation in the view
 * and installs a JsCallback. Once camera and storage are granted, that callback opens the picker
 * with code 188. The chosen file is compressed through OssUtils and sent as Base64 JPEG text to
 * the page's named function by callJs; share requests do nothing.
 */
package com.obvibex.justibian.ui.web.rent;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PermissionUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import top.zibin.luban.OnCompressListener;

/**
 * 租赁h5页面，为js提供选图
 */

public class RentWebActivity extends WebActivity {

    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by onTakePic before the permission prompt and read by callJs when the image is ready.
     */
    private String jsCallbackName;
    private PictureSelectionModel pictureSelector;
    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;

    @Override
    protected void onToolBarReady() {
        // The picker is configured before the bridge gets its callback, so no JS request can reach
        // initToolBar while pictureSelector is null.
        super.onToolBarReady();
        setToolBarClickListener();
        rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        final JsBridge jsBridge = new JsBridge(this);
        mX5WebView.addJavascriptInterface(jsBridge, "callBack");
        mX5WebView.setWebViewClient(new WebViewClient() {//定义腾讯的webView客户端
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link, whatever its scheme, loads in this same view, and each URL is passed
                // to keepBridgeOnOwnHost with the bridge.
                mX5WebView.loadUrl(s);
                keepBridgeOnOwnHost(s, jsBridge);
                Logger.d(tag, "拦截url并加载：" + s);
                return true;
            }
        });
        jsBridge.setCallback(new JsCallback() {
            @Override
            public void onTakePic(final String callbackName) {
                jsCallbackName = callbackName;
                // One combined Boolean is emitted, true only when camera and storage are both
                // granted.
                rxPermissions.request(permissions)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Logger.d(tag, "js接收图片的方法名：" + callbackName);
                                    initToolBar();
                                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(RentWebActivity.this, Manifest.permission.CAMERA)) {
                                    PermissionUtil.openPermissionSettings();
                                } else {
                                    showToast("没有相机权限，无法选择图片！");
                                }
                            }
                        });
            }

            @Override
            public void shareWith(String url) {

            }
        });
    }

    /**
     * 打开图片选择控件
     */
    private void initToolBar() {
        // Launches the prepared picker limited to one image; 188 must match the code checked in
        // onActivityResult.
        pictureSelector.maxSelectNum(1).forResult(188);
    }

    /**
     * 初始化图片选择器的配置
     */

    private void setToolBarClickListener() {
        // Shared picker setup: images only, a camera entry, and camera output and compressed
        // copies both written to the image disk cache directory.
        pictureSelector = PictureSelector.create(this)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .imageSpanCount(4)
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
        // The first entry is the single allowed image, and its compressed copy is used when the
        // picker made one.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            LocalMedia localMedia = PictureSelector.obtainMultipleResult(data).get(0);
            String file_path = null;
            if (localMedia.isCompressed()) {
                file_path = localMedia.getCompressPath();
            } else {
                file_path = localMedia.getPath();
            }
            final String originalPath = file_path;
            // A second compression runs through OssUtils; if it fails, the picked file is sent
            // unchanged, so the page is always answered.
            OssUtils.compressImage(file_path, new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    sendImage(file.getAbsolutePath());
                }

                @Override
                public void onError(Throwable throwable) {
                    sendImage(originalPath);
                }
            });
        }
    }

    /**
     * An unreadable file answers the page with an empty string. A readable one becomes a
     * full-quality JPEG whose Base64 text is built on the RxApiService thread, and any failure
     * also sends an empty string.
     */
    private void sendImage(String file_path) {
        final File file = new File(file_path);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            callJs("");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            Observable.just(baos.toByteArray())
                    .compose(RxApiService.<byte[]>scheduleIOThread())
                    .map(new Function<byte[], String>() {
                        @Override
                        public String apply(byte[] data) throws Exception {
                            // NO_WRAP keeps the text on one line, as the JS string literal in
                            // callJs needs; 3 bytes become 4 characters.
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
     * Posted to the WebView so loadUrl runs on its thread: jsCallbackName "onPic" with data "abc"
     * loads javascript:onPic("abc").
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
        // Steps back through the page history before closing the activity.
        if (mX5WebView.canGoBack()) {
            mX5WebView.goBack();
        } else {
            finish();
        }
    }
}
