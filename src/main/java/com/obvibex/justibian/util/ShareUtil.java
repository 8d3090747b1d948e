/*
 * Builds share requests for QQ, QQ Zone and WeChat and hands them to SDK instances obtained from
 * AppController. QQ requests are Bundles of string parameters passed along with an IUiListener
 * callback. WeChat requests wrap a WXWebpageObject in a WXMediaMessage with an optional PNG
 * thumbnail and a time-based transaction id, sent to the scene chosen by shareChannel.
 */
package com.obvibex.justibian.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvibex.justibian.app.AppController;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareUtil {

    /**
     * 分享到QQ
     */
    public static void shareToQQ(Activity activity, String title, String url, String imageUrl,
                                 String summary, com.tencent.tauth.IUiListener callback) {

        // A missing callback turns the call into a no-op with only a log line, while a missing
        // title or url throws IllegalArgumentException. summary and imageUrl are added only when
        // non-empty, so those keys are never sent as empty strings.
        if (callback == null) {
            Logger.d("shareContentToQQ", "没有设置监听回调！");
            return;
        }

        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("分享到QQ，必须填写分享标题！");
        }

        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("分享到QQ的图片，必须填写图片点击后的跳转链接！");
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        // 分享的链接
        params.putString("targetUrl", url);
        if (!TextUtils.isEmpty(summary)) {
            // 分享的消息摘要
            params.putString("summary", summary);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // 分享图片的URL
            params.putString("imageUrl", imageUrl);
        }

        AppController.getInstance().instanceTencent().shareToQQ(activity, params, callback);
    }

    /**
     * 分享到QQ空间
     */
    public static void shareToQZone(Activity activity, String title, String url, String imageUrl,
                                    String summary, com.tencent.tauth.IUiListener callback) {

        // Unlike shareToQQ, nothing is checked here. Every argument goes into the Bundle as given,
        // and imageUrl is wrapped in a one-element list even when it is null or empty.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", summary);

        ArrayList<String> imgUrls = new ArrayList<>();
        imgUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imgUrls);

        AppController.getInstance().instanceTencent().shareToQzone(activity, params, callback);

    }

    /**
     * 分享网页到微信
     *
     * @param title        标题
     * @param desc         描述
     * @param url          链接
     * @param thumb        缩略图
     * @param shareChannel 分享通道
     */
    public static void shareWebpageToWeChat(String title, String desc, String url, Bitmap thumb,
                                            int shareChannel) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("分享的网页链接为空！");
        }
        // 初始化一个 WXWebpageObject 对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }

        if (!TextUtils.isEmpty(desc)) {
            msg.description = desc;
        }

        if (thumb != null) {
            // The thumbnail is scaled to 150 by 150 pixels regardless of aspect ratio, then
            // encoded as PNG. bitmapToBytes is told not to recycle, so neither the caller's bitmap
            // nor the scaled one is recycled here.
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            msg.thumbData = bitmapToBytes(thumbBitmap, false);
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标示一个请求
        req.transaction = buildTransaction(("webpage"));
        req.message = msg;

        // Channel 1 sends to a chat, 2 to the timeline and 3 to favorites; any other value leaves
        // req.scene as the Req was constructed.
        switch (shareChannel) {
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneSession;    //聊天界面
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;    //朋友圈
                break;
            case 3:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;    //收藏
                break;
        }

        AppController.getInstance().instanceWx().sendReq(req);
    }

    /**
     * 构造一个用于请求的唯一标识
     *
     * @param type 分享的类型, 如text、image、webpage等
     * @return 一个唯一的标识
     */
    private static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or uses the time alone when type is
        // null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * bitmap to bytes
     *
     * @param bitmap  bitmap
     * @param needRec 是否需要回收
     * @return 字节数组
     */
    private static byte[] bitmapToBytes(Bitmap bitmap, boolean needRec) {
        // PNG is lossless and ignores the quality argument, so 100 does not change the output.
        // Closing a ByteArrayOutputStream has no effect; the try only handles its declared
        // IOException.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        if (needRec) {
            bitmap.recycle();
        }
        byte[] result = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
