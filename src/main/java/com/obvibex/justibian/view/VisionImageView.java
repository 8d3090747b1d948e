/*
 * Image view that takes one path string and picks how to show it. Paths containing the OSS host
 * get style options appended by OssUtils. Network URLs are fetched through this view's own
 * DownloadService, and any other string is read as a local file. Existing local files and remote
 * URLs are looked up in ImageCache under the path first, and decoded bitmaps are stored there
 * afterwards. A download is written to the disk cache and shown only if the view's tag still holds
 * the same URL, and detaching cancels the request by the MD5 of the tagged URL.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obvibex.justibian.R;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.Md5Utils;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PathUtils;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.protocoal.DownloadService;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 一个方便只设置图片路径即可完成加载远程图片或本地图片的view，可设置平铺，缩放，默认图片
 */
public class VisionImageView extends AppCompatImageView {
    /**
     * Runtime simple class name, so subclasses log under their own name; it is the log tag
     * throughout.
     */
    protected final String className = this.getClass().getSimpleName();
    private @DrawableRes
    final int placeholderResId = R.drawable.defalut_img_place_holder;// 占位图
    /**
     * -1 means no error image was set; the loaders then fall back to placeholderResId.
     */
    private @DrawableRes
    int errorResId = -1;// 错误时展示的图片
    private StringBuffer pathBuffer = new StringBuffer();
    /**
     * When true, a failed download shows a circular drawable built from the error or placeholder
     * resource instead of the plain resource.
     */
    private boolean useRoundedFallback;
    /**
     * Built on the first rounded failure and reused after that, so a later setErrorResource does
     * not change what a rounded failure shows.
     */
    private Drawable fallbackDrawable;
    private RoundedBitmapDrawable roundedDrawable;
    private Bitmap placeholderBitmap;
    private DownloadService downloadService;

    public VisionImageView(Context context) {
        // Delegates with null attributes so the download service is set up in one place.
        this(context, null);
    }

    public VisionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        downloadService = RxApiService.build().create(DownloadService.class);
    }

    /**
     * Resource ids that cannot be resolved are logged and ignored here instead of thrown; the
     * fallback branches below rely on this.
     */
    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
        } catch (Resources.NotFoundException e) {
            Logger.d(className, "非法的图片资源id");
        }
    }

    /**
     * 只提供图片路径
     *
     * @param sourcePath
     */
    public void setImageResource(String sourcePath) {
        // Loads with no resizing, tiling or quality options; the -1 values only reach OssUtils
        // when the path is an OSS path.
        loadImageResized(sourcePath, false, false, -1, -1, -1);
    }

    /**
     * Only paths containing the OSS host are rewritten with the resize, tiling, quality and size
     * options; any other path loads unchanged. A null path throws at the contains check.
     */
    public void loadImageResized(String sourcePath, boolean resized
            , boolean isFlat, @IntRange(from = 0, to = 100) int presentValue
            , int width, int height) {
        // aliyun的图片加载策略
        if (!sourcePath.contains(".aliyuncs.com")) {
            loadFromPath(sourcePath);
        } else {
            sourcePath = OssUtils.appendImageStyle(sourcePath, resized, isFlat, presentValue, width, height);
            loadFromPath(sourcePath);
        }
    }

    private void loadFromPath(String sourcePath) {
        Logger.d(className, "图片路径：" + sourcePath);
        if (PathUtils.isNetworkUrl(sourcePath)) {// 远程加载
            loadRemoteImage(sourcePath);
        } else {// 本地加载
            File file = new File(sourcePath);
            if (!file.exists()) {// 错误路径
                Logger.d(className, "设置的图片路径有误！");
                try {
                    // Uses the error image if one was set, else the placeholder.
                    setImageResource(errorResId != -1 ? errorResId : placeholderResId);
                } catch (Exception e) {// 非法的图片id
                    setImageResource(placeholderResId);
                }
            } else {
                // The cache key is the path exactly as given, the same key form the remote branch
                // uses.
                Bitmap bitmap = ImageCache.getBitmap(sourcePath);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    // On a cache miss the whole file is decoded at full size on the calling
                    // thread, then stored for later calls.
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    setImageBitmap(bitmap);
                    ImageCache.putBitmap(sourcePath, bitmap);
                }
            }
        }
    }

    private void loadRemoteImage(final String path) {
        Bitmap bitmap = ImageCache.getBitmap(path);
        if (bitmap != null) {
            Logger.d(className, "取缓存：" + path);
            // The tag is updated even on a cache hit, so an older download still running for this
            // view finds a different tag and does not overwrite this image.
            setTag(path);
            setImageBitmap(bitmap);
            invalidate();
        } else {
            Logger.d(className, "加载图片：" + path);
            String fileName = Md5Utils.md5(path);
            // Prefixing the current time in milliseconds gives downloads of the same URL started
            // at different moments separate files; an empty MD5 leaves just the timestamp.
            final String finalFileName = String.valueOf(System.currentTimeMillis())
                    .concat(TextUtils.isEmpty(fileName) ? "" : fileName);
            // 防止列表控件加载时，复用路径id不同但图片文件名相同导致图片不同步的问题
            setTag(path);
            Observable<File> downloadFileObservable = downloadService.downloadFile(path)
                    .compose(RxApiService.scheduleIOThread())
                    .map(new Function<ResponseBody, File>() {
                        @Override
                        public File apply(ResponseBody responseBody) {
                            // The body is written into the image cache directory named by
                            // AppConfig, in 1024-byte chunks with a flush after each write.
                            File picFile = new File(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType), finalFileName);
                            try (ResponseBody body = responseBody;
                                 FileOutputStream fos = new FileOutputStream(picFile)) {
                                InputStream is = responseBody.byteStream();
                                byte[] buf = new byte[1024];
                                int len = 0;
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    fos.flush();
                                }
                                responseBody.close();
                                is.close();
                                fos.close();
                            } catch (Exception e) {
                                // A failed copy removes the partial file and yields null instead
                                // of a File.
                                picFile.delete();
                                return null;
                            }
                            return picFile;
                        }
                    });
            Observable<File> fileBaseObservable = downloadFileObservable.compose(RxApiService.<File>scheduleIOMain());
            // The observer is given the URL; onDetachedFromWindow later cancels with the MD5 of
            // that same URL taken from the tag.
            fileBaseObservable.subscribe(new BaseObserver<File>(path) {
                @Override
                public void onSuccess(File file) {
                    showDownloadedFile(file);
                }

                public void showDownloadedFile(File file) {
                    if (file != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (path.equals(getTag())) {// 防止多个网络请求时控件被复用导致显示错乱
                            setImageBitmap(bitmap);
                            invalidate();
                        }
                        // The bitmap is cached whether or not it was shown, so the next request
                        // for this URL takes the cache branch.
                        ImageCache.putBitmap(path, bitmap);
                        Logger.d(TAG, "已经缓存：" + path);
                    }
                }

                @Override
                public void onFail(int code, String errMsg) {
                    try {// 防止非法资源id
                        // Rounded mode tries the error resource first, then the placeholder, and
                        // keeps the drawable it gets for later failures.
                        if (useRoundedFallback) {
                            if (fallbackDrawable == null) {
                                fallbackDrawable = createRoundedDrawable(errorResId);
                            }
                            if (fallbackDrawable == null) {
                                fallbackDrawable = createRoundedDrawable(placeholderResId);
                            }
                            setImageDrawable(fallbackDrawable);
                        } else {
                            // Plain mode goes through the overridden setImageResource, so an
                            // unresolvable id is logged there rather than reaching the catch
                            // below.
                            if (errorResId != -1) {
                                setImageResource(errorResId);
                            } else {
                                setImageResource(placeholderResId);
                            }
                        }
                    } catch (Exception e) {
                        Logger.d(TAG, "加载默认图片出错，非法的资源id");
                    }
                }
            });
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The filter is set on the drawable present now; an image set while selected is not tinted
        // until setSelected runs again.
        if (selected) {
            applyGrayFilter();
        } else {
            clearGrayFilter();
        }
    }

    private void applyGrayFilter() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // MULTIPLY by 0x88 per channel scales each colour to about 53%: white (255) becomes
            // 136 on every channel, giving a grey look.
            drawable.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void clearGrayFilter() {
        Drawable drawable = getDrawable();
        // Falls back to the background when there is no image drawable; applyGrayFilter has no
        // such fallback.
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }

    /**
     * Stores the id for later failures, decodes it into placeholderBitmap and shows it at once;
     * returns this so calls can be chained.
     */
    public VisionImageView setErrorResource(@DrawableRes int resId) {
        errorResId = resId;
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), errorResId);
        setImageResource(errorResId);
        return this;
    }


    private Drawable createRoundedDrawable(
            @DrawableRes int resId) {
        Resources resources = getResources();
        final Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        // Each call also replaces the roundedDrawable field; setCircular clips the bitmap to a
        // circle.
        roundedDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        roundedDrawable.setCircular(true);
        return roundedDrawable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Expects the tag to be the String URL set by loadRemoteImage; any other tag type fails
        // the cast below.
        if (getTag() == null) {
            return;
        }
        String url = (String) getTag();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RxApiService.cancelSubScribe(Md5Utils.md5(url));
    }
}
