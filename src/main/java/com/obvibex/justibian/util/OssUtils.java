package com.obvibex.justibian.util;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.config.AppConfig;

import java.io.File;
import java.util.UUID;

/**
 * Oss 工具类
 */

public class OssUtils {

    /**
     * 上传聊天图片
     *
     * @param file           文件
     * @param uploadCallback 回调出错与成功
     */
    public static void uploadChatImage(File file, UploadCallback uploadCallback) {
        // Both guards return without calling the callback, so a null callback or a missing or
        // empty file produces neither success nor failure.
        if (uploadCallback == null) {
            return;
        }
        if (file == null || !file.exists() || file.length() == 0) {
            return;
        }
        // The folder prefix starts the object key, and the key reported on success is relative to
        // getBaseUrl().
        uploadFileToOss("img/chat/", file, uploadCallback);
    }

    /**
     * 上传用户头像
     *
     * @param file           文件
     * @param uploadCallback 回调成功与失败
     */
    public static void uploadUserHeadPic(File file, UploadCallback uploadCallback) {
        // Same silent guards as uploadChatImage: nothing is reported to the caller.
        if (uploadCallback == null) {
            return;
        }
        if (file == null || !file.exists() || file.length() == 0) {
            return;
        }
        uploadFileToOss("img/userHeadPicFolder/", file, uploadCallback);
    }

    /**
     * 链接拼接
     * md5.png===>http:xxxxx.cn/md5.png
     */
    public static String getFullUrl(String urlPath) {
        // Null or empty input gives "" rather than the bare base URL.
        if (TextUtils.isEmpty(urlPath)) return "";
        return getBaseUrl() + urlPath;
    }

    /**
     * OSS图片地址拼接
     *
     * @param originUrl  原始地址
     * @param fitParent  是否控制符合宽高适应
     * @param fillParent 是否铺满
     * @param width      指定宽度
     * @param height     指定高度
     * @param cornerRadius 是否圆角<br/>半径
     * @return 拼接后的地址
     */
    public static String appendImageStyle(String originUrl, boolean fitParent, boolean fillParent, int width, int height, int cornerRadius) {
        // originUrl must not be null, because the StringBuffer constructor throws
        // NullPointerException on null.
        StringBuffer buffer = new StringBuffer(originUrl);
        if (fitParent) {
            /* 上述示例表示把待处理图片限定为一个 400 × 300 的矩形，
            图片原始宽高比例不变，采用等比缩放的方式，缩放到能完整地放入这个矩形的最大的图片。
            所以处理后的图片最终的宽高是小于等于 400 × 300 的。*/
            if (width > 0) {
                // The "?x-oss-process=image" prefix is opened only once. Later blocks check for it
                // before adding it. Example: fitParent, width=400, height=300, cornerRadius=0 gives
                // "...?x-oss-process=image/resize,m_fixed,w_400,h_300/format,png".
                buffer.append("?x-oss-process=image");
                buffer.append("/resize,m_fixed");
                buffer.append(",w_").append(width);
            }
            if (height > 0) {
                // With only a height, this branch must open the prefix and the resize step itself,
                // because the width branch added nothing.
                if (width <= 0) {
                    buffer.append("?x-oss-process=image");
                    buffer.append("/resize,m_fixed");
                }
                buffer.append(",h_").append(height);
            }
        }
        if (fillParent) {
            /* 图片处理指定一个待处理区域做裁剪，因此有一个基准点和宽高的概念。
            指定裁剪的宽，高，基准点信息。 其中，w_表示宽(取值为 1～图片宽度-偏移量 x)，
            h_表示高(取值为 1～图片高度-偏移量 y)，x_表示横向偏移量，y_表示纵向偏移量，
            g_为基准点(共九宫格，取值为上下左右七个中间)。 */
            if (!buffer.toString().contains("?x-oss-process=image")) {
                // The prefix is added here only when the fitParent block did not already add it.
                buffer.append("?x-oss-process=image");
            }
            if (width > 0) {
                if (height <= 0) {
                    buffer.append("/crop");
                    buffer.append(",w_").append(width);
                    buffer.append(",g_center");
                } else {
                    buffer.append("/crop");
                    buffer.append(",w_").append(width);
                }
            }
            if (height > 0) {
                if (width <= 0) {
                    buffer.append("/crop");
                }
                buffer.append(",h_").append(height);
                buffer.append(",g_center");
            }
        }
        if (cornerRadius > 0) {
            /* 圆角效果 ?x-oss-process=image/resize,m_fill,w_400,h_300/rounded-corners,r_180*/
            if (!buffer.toString().contains("?x-oss-process=image")) {
                buffer.append("?x-oss-process=image");
            }
            // cornerRadius is used directly as the r_ value. A value of 0 or less adds no rounding.
            buffer.append("/rounded-corners,r_").append(cornerRadius);
        }
        // The format step is skipped only when width and height are both exactly -1. A 0 or any other
        // negative value still adds it.
        if (height != -1 || width != -1) {
            //  保存为png
            buffer.append("/format,png");
        }
        String path = buffer.toString();
        buffer.delete(0, buffer.length());
        return path;
    }


    /**
     * 图片压缩
     */
    public static void compressImage(String filePath, top.zibin.luban.OnCompressListener listener) {
        top.zibin.luban.Luban.with(AppContext.getAppContext()).load(filePath)
                .ignoreBy(100)
                .setTargetDir(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType).getAbsolutePath())
                .setCompressListener(listener)
                .launch();
    }

    /**
     * 从阿里云下载图片到本地
     *
     * @param url      地址
     * @param callback 回调
     */
    public static void downloadObject(String url, com.obvibex.justibian.impl.DownloadCallback callback) {
        // Position 0 requests the object from its first byte.
        downloadObjectRange(url, 0, callback);
    }

    /**
     * 从阿里云下载图片到本地
     *
     * @param url      地址
     * @param position 开始的位置
     * @param callback 回调
     */
    public static void downloadObjectRange(String url, long position, com.obvibex.justibian.impl.DownloadCallback callback) {
        // Returns silently without calling the callback, just like the upload guards.
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        com.alibaba.sdk.android.oss.model.GetObjectRequest getObject = new com.alibaba.sdk.android.oss.model.GetObjectRequest("jab-pro", url);
        getObject.setRange(new com.alibaba.sdk.android.oss.model.Range(position, -1));
        getObject.setProgressListener(callback);
        try {
            // Any exception thrown while running the request or reading its result goes to
            // onStart. Otherwise the chained result goes straight to onSuccess.
            callback.onSuccess(AppController.getOSSClient().getObject(getObject).getObjectContent());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onStart();
        }
    }

    /**
     * 从阿里云下载图片到本地 (异步)
     *
     * @param url      地址,里面跟图片风格
     * @param callback 回调
     */
    public static void downloadObjectAsync(String url, final DownloadCallback callback) {
        // A null or empty url, or a null callback, returns without calling the callback.
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        com.alibaba.sdk.android.oss.model.HeadObjectRequest getObject = new com.alibaba.sdk.android.oss.model.HeadObjectRequest("jab-pro", url);
        AppController.getOSSClient().asyncHeadObject(getObject,
                new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<com.alibaba.sdk.android.oss.model.HeadObjectRequest, com.alibaba.sdk.android.oss.model.HeadObjectResult>() {
            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.HeadObjectRequest request, com.alibaba.sdk.android.oss.model.HeadObjectResult result) {
                // This is not posted through AppContext.postToMainThread, unlike the upload
                // success, so it runs on whichever thread the listener is called on.
                callback.onSuccess(result.getMetadata().getContentLength(), result.getMetadata().getETag());
            }

            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.HeadObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.d("ErrorCode", serviceException.getErrorCode());
                    Logger.d("RequestId", serviceException.getRequestId());
                    Logger.d("HostId", serviceException.getHostId());
                    Logger.d("RawMessage", serviceException.getRawMessage());
                }
                // onFailure is called exactly once here, whichever exception is set, and even when
                // both are null.
                callback.onFailure();
            }
        });
    }

    /**
     * 获取OSS基础URL
     */
    public static String getBaseUrl() {
        // This is a fixed prefix for getFullUrl. Keys returned by uploads are relative to it.
        return "http://media.oss.example/";
    }

    /**
     * 上传到 阿里云文件发布
     *
     * @param folderName     上传的文件夹
     * @param file           上传的文件
     * @param uploadCallback 上传当路径回调
     */
    private static void uploadFileToOss(final String folderName, final File file, final UploadCallback uploadCallback) {
        // The key looks like "img/chat/<32 hex chars>_<year>_<month>_<day>.png". The UUID keeps
        // names unique, and the extension is always .png whatever the file holds.
        final String imageUrl = String.format("%s%s_%s_%s_%s.png", // 上传图片名字
                folderName, UUID.randomUUID().toString().replaceAll("-", ""), DateUtil.getCurrentYear(),
                DateUtil.getCurrentMonth(), DateUtil.getCurrentDay());
        // The same first constructor argument "jab-pro" is used by both download methods, so keys
        // uploaded here are read back under it.
        com.alibaba.sdk.android.oss.model.PutObjectRequest put = new com.alibaba.sdk.android.oss.model.PutObjectRequest("jab-pro", imageUrl, file.getAbsolutePath());
        AppController.getOSSClient().asyncPutObject(put,
                new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {
            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest request, com.alibaba.sdk.android.oss.model.PutObjectResult result) {
                // 上传成功
                Logger.d("uploadToServer", "上传成功,图片地址：" + imageUrl);
                // Success is posted to the main thread, so onUploadSuccess may touch views.
                AppContext.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadCallback.onUploadSuccess(imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    Logger.d("uploadPic4Oss", "异常原因：");
                    clientExcepion.printStackTrace();
                    // onUploadFailure is posted once to the main thread below, even when both
                    // exceptions are set.
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.d("ErrorCode", serviceException.getErrorCode());
                    Logger.d("RequestId", serviceException.getRequestId());
                    Logger.d("HostId", serviceException.getHostId());
                    Logger.d("RawMessage", serviceException.getRawMessage());
                }
                if (clientExcepion != null || serviceException != null) {
                    final String errorMsg = clientExcepion != null ? "上传图片失败，请稍候重试！" : "服务器异常！";
                    AppContext.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadCallback.onUploadFailure(errorMsg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 上传结果回调
     */
    public interface UploadCallback {
        /**
         * @param url 上传到服务器的路径
         */
        void onUploadSuccess(String url);

        /**
         * @param errorMsg 错误信息
         */
        void onUploadFailure(String errorMsg);
    }

    /**
     * 下载回调
     */
    public interface DownloadCallback {

        /**
         * 成功的回调
         *
         * @param size 大小
         * @param data 返回的字符串
         */
        void onSuccess(long size, String data);

        /**
         * 下载失败
         */
        void onFailure();
    }


}
