/*
 * Scans a device QR code either live from the camera or from a picked image, and hands a valid
 * code to the BLE scan screen. init asks for the camera permission. If it is granted, openCamera
 * places a CaptureFragment with analyzeCallback into the container; if it is denied, the host
 * activity is finished after a one-second delay. Camera results and gallery images decoded in
 * onActivityResult both go through handleScanResult. It rejects codes not starting with jab or ju,
 * and otherwise releases the camera and shows ScanMoxaDevFragment with the code under the key
 * scanBleName. The host must be a ConnMoxaDevActivity, because every toast and page switch casts
 * _mActivity to it.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.protocol.ImageDecoder;
import com.obvibex.justibian.util.Logger;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.functions.Consumer;

public class ScanTwoDimensionFragment extends BaseFragment {

    /**
     * Created in init and reused by the gallery button, so that button relies on init having run
     * first.
     */
    private RxPermissions rxPermissions;
    /**
     * Null until the camera permission is granted; releaseCapture checks it so back and BLE
     * navigation still work when the camera was never opened.
     */
    private CaptureFragment captureFragment;
    /**
     * Torch state toggled by doLightOn; it starts false, so the first tap turns the light on.
     */
    private boolean lightOn;
    /**
     * Used by the live camera preview; successful decodes go through the same validation as
     * gallery images.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            handleScanResult(result);
        }

        @Override
        public void onAnalyzeFailed() {
            ((ConnMoxaDevActivity) _mActivity).showToast4Fragment(
                    getString(R.string.add_device_getqrcode_error));
        }
    };


    public static ScanTwoDimensionFragment newInstance() {
        Bundle args = new Bundle();
        ScanTwoDimensionFragment fragment = new ScanTwoDimensionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        rxPermissions = new RxPermissions(_mActivity);
        // The single permission result decides the whole screen: granted opens the preview, denied
        // shows a toast and closes the activity.
        rxPermissions.request(new String[]{Manifest.permission.CAMERA}).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                onCameraPermission(aBoolean);
            }

            public void onCameraPermission(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    openCamera();
                } else {
                    ((ConnMoxaDevActivity) _mActivity).showToast4Fragment("需要相机权限才能扫描二维码！");
                    // The delay lets the toast be seen before the activity finishes.
                    RxApiService.delay(1000, new RxApiService.DelayCallback() {
                        @Override
                        public void onDelayed() {
                            _mActivity.finish();
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.img_back)
    void back() {
        releaseCapture();
        _mActivity.finish();
    }

    @OnClick(R.id.img_select_from_gallery)
    void selectTwoDimensionCodeImgFromGallery() {
        rxPermissions.request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasPermission) {
                        onGalleryPermission(hasPermission);
                    }

                    public void onGalleryPermission(Boolean hasPermission) {
                        if (hasPermission) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            // The picked image comes back in onActivityResult, matched by
                            // RESULT_LOAD_IMAGE.
                            startActivityForResult(intent, RESULT_LOAD_IMAGE);
                        } else {
                            ((ConnMoxaDevActivity) _mActivity).showToast4Fragment("没有权限，无法选择图片！");
                        }
                    }
                });
    }


    @OnClick(R.id.tv_scan_moxa_ble)
    void toScanBle() {
        // The camera preview is paused and destroyed before switching pages; unlike
        // handleScanResult, no scanned code is passed on.
        releaseCapture();
        ((ConnMoxaDevActivity) _mActivity).showFragment(ScanMoxaDevFragment.class);

    }

    @OnClick(R.id.img_light_on)
    void doLightOn(AppCompatImageView imgLight) {
        // Flips the stored state and mirrors it on the button's selected state, so the icon and
        // the torch stay in step.
        lightOn = !lightOn;
        CodeUtils.isLightEnable(lightOn);
        imgLight.setSelected(lightOn);
    }

    private void openCamera() {
        captureFragment = new CaptureFragment();

        // The capture fragment is given fragment_device_scan as its layout before it is attached.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_device_scan);
        captureFragment.setAnalyzeCallback(analyzeCallback);

        // Because this uses replace, a second call to openCamera swaps in a new CaptureFragment
        // rather than stacking another one.
        getChildFragmentManager()
                .beginTransaction().replace(R.id.fragment_container_scan_two_dimension, captureFragment)
                .commit();
    }

    private void handleScanResult(String result) {
        Logger.d(subscribeTag, "扫描到的二维码信息：" + result);
        // An invalid code only shows a toast; the preview keeps running so the user can scan
        // again.
        if (isInvalidCode(result)) {
            ((ConnMoxaDevActivity) _mActivity)
                    .showToast4Fragment(getString(R.string.add_device_error_qrcode));
            return;
        }
        // The camera is released only after validation, so a bad code does not stop scanning.
        releaseCapture();

        Bundle bundle = new Bundle();
        bundle.putString("scanBleName", result);
        ((ConnMoxaDevActivity) _mActivity).showFragment(ScanMoxaDevFragment.class, bundle);
    }

    private void releaseCapture() {
        if (captureFragment == null) {
            return;
        }
        // Calls the lifecycle methods directly instead of removing the fragment through the
        // fragment manager, so the fragment stays in the container.
        captureFragment.onPause();
        captureFragment.onDestroy();
    }

    // A valid device code starts with "jab" or "ju"
    private boolean isInvalidCode(String result) {
        // Matching is case-insensitive: JAB-01 lowercases to jab-01 and passes, and Ju9 passes,
        // while xjab, an empty string or null is rejected.
        return TextUtils.isEmpty(result)
                || !result.toLowerCase().matches("^(jab|ju).*");
    }

    /**
     * Request code that ties the gallery picker to onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 112;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked before decoding.
        if (requestCode == RESULT_LOAD_IMAGE
                && null != data) {
            Uri selectedImage = data.getData();

            try {

                // ImageDecoder.getPath turns the content Uri into a file path for
                // CodeUtils.analyzeBitmap, which reports through its own callback rather than the
                // camera one; any exception thrown here is printed and swallowed by the outer
                // catch.
                CodeUtils.analyzeBitmap(ImageDecoder
                        .getPath(getContext(), selectedImage), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                        // Exceptions from handling the result are printed and not rethrown.
                        try {
                            handleScanResult(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Logger.d(subscribeTag, "解析错误");
                        ((ConnMoxaDevActivity) _mActivity)
                                .showToast4Fragment(getString(R.string.add_device_error_qrcode));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_two_dimension;
    }

    /**
     * Nothing to load here; all setup happens in init.
     */
    @Override
    protected void initData() {

    }

}
