/*
 * Sums the byte sizes of the app's cache, external cache and files directories, and adds the image
 * disk cache directory only when storage-write permission is granted and that directory lies
 * outside the first three. It also formats a byte count for display and deletes the entries under
 * a directory. getCacheSize relies on calculateSize to walk each tree and on isInside to keep the
 * image cache from being counted twice.
 */
package com.obvibex.justibian.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.obvibex.justibian.config.AppConfig;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtils {

    public static long getCacheSize() {
        File cacheDir = AppContext.getAppContext().getCacheDir();
        File externalCacheDir = AppContext.getAppContext().getExternalCacheDir();
        File filesDir = AppContext.getAppContext().getFilesDir();
        // calculateSize returns 0 for a null directory, so a device with no external cache
        // directory adds nothing here.
        long size = calculateSize(cacheDir) + calculateSize(externalCacheDir) + calculateSize(filesDir);
        // 权限判断
        if (ActivityCompat.checkSelfPermission(AppContext.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 我们自己app的目录
            File imageCacheDir = new File(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.cacheType).getAbsolutePath());
            // Counted only when it lies outside the directories summed above, which already hold it
            // otherwise.
            if (imageCacheDir.exists() && !isInside(imageCacheDir, cacheDir, externalCacheDir, filesDir)) {
                size += calculateSize(imageCacheDir);
            }
        }
        return size;
    }


    /**
     * 删除目录
     *
     * @param deleteThis 要删除的文件或目录
     */
    public static void deleteRecursively(File deleteThis) {
        // A null argument does nothing.
        if (null == deleteThis)
            return;
        if (!deleteThis.isDirectory()) {
            deleteThis.delete();
        } else {
            File[] files = deleteThis.listFiles();
            for (int position = 0; position < files.length; position++) {
                File fi = files[position];
                if (fi.isDirectory())
                    deleteRecursively(fi);
                else
                    fi.delete();
            }
        }
    }

    /**
     * Returns true when the file's absolute path starts with a non-null dir's path plus a
     * separator. The separator keeps a sibling such as "/a/cache2" from matching "/a/cache", and a
     * path equal to the dir itself does not count as inside.
     */
    private static boolean isInside(File file, File... dirs) {
        for (File dir : dirs) {
            if (dir != null && file.getAbsolutePath().startsWith(dir.getAbsolutePath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for null and a plain file's own length; for a directory it sums file lengths,
     * recursing into subdirectories.
     */
    private static long calculateSize(final File file) {
        if (null == file) {
            return 0;
        }
        long totalLength = 0;
        if (!file.isDirectory()) {
            return file.length();
        }
        File[] files = file.listFiles();
        for (int position = 0; position < files.length; position++) {
            if (files[position].isDirectory()) {
                totalLength += calculateSize(files[position]);
            } else {
                totalLength += files[position].length();
            }
        }
        return totalLength;
    }

    /**
     * Units step by powers of 1024, and the decimal mark follows the default locale. Example: 1536
     * bytes is at least 1024 and below 1048576, so 1536/1024 = 1.5 gives "1.50K". With "#.00", 0
     * bytes gives ".00B".
     */
    public static String formatFileSize(long bytes) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (bytes < 1024) {
            fileSizeString = df.format((double) bytes) + "B";
        } else if (bytes < 1048576) {
            fileSizeString = df.format((double) bytes / 1024) + "K";
        } else if (bytes < 1073741824) {
            fileSizeString = df.format((double) bytes / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) bytes / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
