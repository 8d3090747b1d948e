/*
 * Wraps the PictureSelector library for activities that need an image from the gallery or camera.
 * onCreate builds one selection model with image-only, compression and preview settings. The start
 * methods then set selection mode, crop and count on that model and launch it with request code
 * 188. onActivityResult matches that code and dispatches by the mode recorded at launch: mode 1
 * passes the first selected item to onPicSelected, and any other mode passes the whole list to
 * onPicsSelected.
 */
package com.obvibex.justibian.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvibex.justibian.R;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.ImageCache;

import java.util.List;

public abstract class BaseSelectPicActivity extends BaseDefaultToolBarActivity {
    protected abstract void onPicsSelected(List<LocalMedia> localMedia);

    protected abstract void onPicSelected(LocalMedia localMedia);

    /**
     * Built in onCreate after super.onCreate, so the start methods can be called only once the
     * activity has been created.
     */
    private PictureSelectionModel pictureSelector;
    /**
     * 选择模式
     */
    private int selectionMode = 1;
    /**
     * 裁剪宽高
     */
    private int cropWidth = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.x480), cropHeight = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.x320);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPictureSelector();
    }

    /**
     * 设置图片选择配置
     */
    void initPictureSelector() {
        // Camera output and compressed files both go to the disk cache directory for
        // AppConfig.CacheKeys.imageType.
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
                .glideOverride((int) getResources().getDimension(R.dimen.x96), (int) getResources().getDimension(R.dimen.x96))
                .withAspectRatio(16, 9)
                .hideBottomControls(false)
                .compressSavePath(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType).getAbsolutePath())
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropGrid(false)
                .openClickSound(true)
                .selectionMedia((List<LocalMedia>) null)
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

    /**
     * 设置更多参数
     */
    protected void startSelectWithConfig(int widthRatio, int heightRatio, int width, int height, int selectMode) {
        this.selectionMode = selectMode;
        // Mode 1 allows one picture and any other mode allows two; equal crop width and height
        // force a 1:1 ratio instead of widthRatio:heightRatio. Example: startSelectWithConfig(16,
        // 9, 480, 320, 2) allows two pictures cropped at 16:9 to 480 by 320.
        pictureSelector.maxSelectNum((selectionMode == 1) ? 1 : 2)
                .showCropFrame(true)
                .enableCrop(true)
                .selectionMode(selectionMode)
                .withAspectRatio((width == height) ? 1 : widthRatio, (width == height) ? 1 : heightRatio)
                .cropWH(width, height)
                .forResult(188);
    }

    /**
     * 单选相机相册相片
     */
    protected void startSingleSelect() {
        // Picks one picture without cropping, still compressed, and records mode 1 so the result
        // goes to onPicSelected.
        this.selectionMode = 1;
        pictureSelector
                .selectionMode(1)
                .enableCrop(false)
                .compress(true)

                .maxSelectNum(1)
                .forResult(188);
    }


    /**
     * 选择裁剪
     *
     * @param imageSize 打开相册
     */
    protected void startCropSelect(int imageSize) {
        // Square crop: startCropSelect(200) reaches startSelectWithConfig(16, 9, 200, 200, 1), and
        // since width equals height the ratio becomes 1:1 with one picture allowed.
        startCropSelect(imageSize, imageSize);
    }

    /**
     * 选择裁剪 单选
     *
     * @param imageWidth  图片裁剪宽
     * @param imageHeight 图片裁剪高
     */
    protected void startCropSelect(int imageWidth, int imageHeight) {
        startSelect(imageWidth, imageHeight, 1);
    }

    /**
     * 开启照片选择器
     */
    protected void startSelect(int imageWidth, int imageHeight, int selectionMode) {
        startSelectWithConfig(16, 9, imageWidth, imageHeight, selectionMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The 188 checked here must match the request code passed to forResult; results for other
        // codes and cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // selectionMode holds the value from the last startSelectWithConfig or
            // startSingleSelect call. Its default is 1.
            if (selectionMode == 1) {
                onPicSelected(selectList.get(0));
            } else {
                onPicsSelected(selectList);
            }
        }
    }

}
