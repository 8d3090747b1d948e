/*
 * Picks a disk cache directory under the first readable location (external cache, then internal
 * cache, then files dir, then external storage root if write permission is granted), and creates
 * the app root and a per-key subdirectory beneath it. A lazily built in-memory LruCache holds
 * bitmaps, and getBitmap, putBitmap and recycleBitmap all key it by the MD5 of the file path, so
 * the same path reaches the same entry. saveBitmapAsPng writes a bitmap to a file.
 */
package com.obvibex.justibian.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.obvibex.justibian.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCache {

    /**
     * 在内存中缓存bitmap，防治oom异常
     */
    private static final int MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

    /**
     * Built on first use by getMemoryCache under a class-level lock with a check on each side.
     */
    private static LruCache<String, Bitmap> memoryCache;

    public static File getDiskCacheDir(String cacheKey) {
        File sdCardCacheDir = AppContext.getAppContext().getExternalCacheDir();
        String filesCacheFile = "";
        if (sdCardCacheDir != null && sdCardCacheDir.exists()) {
            filesCacheFile = sdCardCacheDir.getAbsolutePath();
            Logger.d("CacheDir", "文件存储路径：" + filesCacheFile);
        } else {// 第二选择
            File f = AppContext.getAppContext().getCacheDir();
            if (f.exists()) {
                Logger.d("CacheDir", "filesDir.exists");
                filesCacheFile = f.getAbsolutePath();
            } else {// 第三选择
                f = AppContext.getAppContext().getFilesDir();
                if (f.exists()) {
                    Logger.d("CacheDir", "cacheDir.exists");
                    filesCacheFile = f.getAbsolutePath();
                }
            }
        }
        // Reached only when none of the three app directories exists. Without write permission
        // there is nowhere to fall back to, and null is returned.
        if (TextUtils.isEmpty(filesCacheFile)) {// 第四选择
            // 权限判断
            if (ActivityCompat.checkSelfPermission(AppContext.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                filesCacheFile = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                Logger.d("CacheDir", "没有可读写的目录！");
                return null;
            }
        }
        // 创建我们自己的根目录
        File appDir = new File(filesCacheFile, AppConfig.CacheKeys.appDirName);
        // mkdir failures are only logged, so the returned File may not exist on disk.
        if (!appDir.exists()) {
            if (appDir.mkdir()) {
                Logger.d("CacheDir", "创建根目录成功");
            } else {
                Logger.d("CacheDir", "创建根目录失败");
            }
        }
        appDir = new File(appDir.getAbsolutePath(), cacheKey);
        if (!appDir.exists()) {
            if (appDir.mkdir()) {
                Logger.d("CacheDir", "创建目录" + cacheKey + "成功");
            } else {
                Logger.d("CacheDir", "创建目录" + cacheKey + "失败");
            }
        }
        return appDir;
    }

    /**
     * 内存缓存实例
     *
     * @return 内存缓存
     */
    public static LruCache<String, Bitmap> getMemoryCache() {
        if (memoryCache == null) {
            synchronized (ImageCache.class) {
                if (memoryCache == null) {
                    memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE) {
                        @Override
                        protected int sizeOf(String key, Bitmap value) {
                            // Each entry counts by its pixel byte count, so large bitmaps evict
                            // several small ones.
                            return value.getByteCount();
                        }
                    };
                }
            }
        }
        return memoryCache;
    }


    public static Bitmap getBitmap(String filePath) {
        filePath = Md5Utils.md5(filePath);
        Bitmap bmp = getMemoryCache().get(filePath);

        if (bmp != null) {
            return bmp;
        }

        // A miss returns null; the disk directory is not consulted.
        return null;
    }

    public static boolean putBitmap(String filePath, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        filePath = Md5Utils.md5(filePath);
        // 存入内存
        getMemoryCache().put(filePath, bitmap);
        return true;
    }

    public static void recycleBitmap(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        filePath = Md5Utils.md5(filePath);
        // 回收内存中的图片
        Bitmap bitmap = getMemoryCache().remove(filePath);
        if (bitmap != null) {
            // The entry is removed from the cache before the bitmap is recycled.
            bitmap.recycle();
        }
    }

    public static File saveBitmapAsPng(Bitmap image, File appDir, String fileName) {
        if (image == null || appDir == null || TextUtils.isEmpty(fileName)) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File saveFile = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
            // PNG is lossless, so Android ignores the quality value 90. Any exception returns null
            // after printing the stack trace.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            return saveFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
