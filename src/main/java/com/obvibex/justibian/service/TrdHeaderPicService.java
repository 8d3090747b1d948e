/*
 * Turns a third-party login result into a profile update on the app's own server. onHandleIntent
 * reads the parcelable "trdLoginInfo" extra and passes its openId and token to the subclass's
 * fetchUserInfo, which resolves an avatar URL and nickname and calls downloadHeaderPic. That
 * method downloads the image, writes it to a file in the image disk cache, uploads the file
 * through OssUtils and then calls uploadUserInfo with the uploaded URL. Download, write and upload
 * failures each still call uploadUserInfo with a null URL, so the nickname is sent even when the
 * picture is lost.
 */
package com.obvibex.justibian.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.TrdLoginBean;
import com.obvibex.justibian.protocoal.DownloadService;
import com.obvibex.justibian.protocoal.UserService;

import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

/**
 * Subclasses supply only fetchUserInfo; the intent handling, download, upload and profile update
 * are shared here.
 */
public abstract class TrdHeaderPicService extends IntentService {
    protected final static String LOG_TAG = "TrdHeaderPicService";

    public TrdHeaderPicService() {
        // IntentService uses this name for its worker thread, where onHandleIntent runs one intent
        // at a time.
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Without the extra there is no login data to act on, so the intent is dropped without any
        // request.
        if (intent == null || !intent.hasExtra("trdLoginInfo")) {
            return;
        }

        TrdLoginBean.DataBean dataBean = (TrdLoginBean.DataBean) intent.getParcelableExtra("trdLoginInfo");
        // getParcelableExtra returns null when the key holds null or a value of another type, so
        // this second check is still needed.
        if (dataBean == null) {
            return;
        }
        // Both subclasses start asynchronous lookups here, so the later steps run in callbacks
        // after onHandleIntent has returned.
        fetchUserInfo(dataBean.openId, dataBean.token);
    }

    /**
     * Implementations resolve the avatar URL and nickname for this account and pass them to
     * downloadHeaderPic; if they never call it, no profile update is sent.
     */
    public abstract void fetchUserInfo(String openId, String accessToken);

    /**
     * nickName is captured by every callback below so uploadUserInfo can send it whichever branch
     * runs.
     */
    protected void downloadHeaderPic(final String headUrl, final String nickName) {
        RxApiService.build().create(DownloadService.class)
                .downloadFile(headUrl)
                .compose(RxApiService.scheduleIOThread())
                .subscribe(new BaseObserver(LOG_TAG) {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast relies on downloadFile emitting the raw ResponseBody.
                        saveHeaderPic((ResponseBody) result);
                    }

                    public void saveHeaderPic(ResponseBody responseBody) {
                        // A null body returns without calling uploadUserInfo, so neither picture
                        // nor nickname is sent in this case.
                        if (responseBody == null) {
                            return;
                        }

                        // The file name is fixed, so each run overwrites the previous avatar in
                        // the image cache directory.
                        final File headPicFile = new File(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.imageType), "qq_header_pic.png");
                        try {
                            // bytes() reads the whole body into memory; an IOException here or
                            // while writing skips the upload and goes to the catch.
                            byte[] inputBytes = responseBody.bytes();
                            FileOutputStream outputStream = new FileOutputStream(headPicFile);
                            try {
                                outputStream.write(inputBytes, 0, inputBytes.length);
                                outputStream.flush();
                            } finally {
                                // Closing in finally releases the file handle even when write or
                                // flush throws; the exception still reaches the outer catch.
                                outputStream.close();
                            }

                            // The upload starts only after the stream is closed, so the whole
                            // image is on disk.
                            OssUtils.uploadUserHeadPic(headPicFile, new OssUtils.UploadCallback() {
                                @Override
                                public void onUploadSuccess(final String remoteUrl) {
                                    Logger.d(TAG, "图片上传成功！" + remoteUrl);
                                    // The server update is sent first, and the local preferences
                                    // change only on this success path.
                                    uploadUserInfo(remoteUrl, nickName);
                                    AppContext.postToMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PreferenceStore.putString("userInfHeaderPic", remoteUrl);
                                            PreferenceStore.putString("userNickName", nickName);
                                        }
                                    });
                                }

                                @Override
                                public void onUploadFailure(String errMessage) {
                                    Logger.d(TAG, String.format("上传头像失败了 ： errMsg = %s", errMessage));
                                    // With a null URL, uploadUserInfo leaves out "portrait" and
                                    // sends just the nickname.
                                    uploadUserInfo(null, nickName);
                                }
                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                            uploadUserInfo(null, nickName);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Logger.d(TAG, String.format("下载头像失败 ： errCode = %s , errMsg = %s", errCode, errMsg));
                        uploadUserInfo(null, nickName);
                    }
                });
    }

    /**
     * Only non-empty values are added, so a missing URL or nickname drops that key; for example
     * headUrl null and nickName "Tom" gives {nickName=Tom}, and with both empty the request
     * carries an empty map.
     */
    private void uploadUserInfo(String headUrl, String nickName) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(headUrl))
            params.put("portrait", headUrl);
        if (!TextUtils.isEmpty(nickName))
            params.put("nickName", nickName);

        // The target user comes from the id stored in PreferenceStore, not from the third-party
        // login data.
        RxApiService.build().create(UserService.class)
                .updateHeaderPicAndNickName(PreferenceStore.getUserId(), params)
                .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                .compose(RxApiService.<ObservableEmpty>scheduleIOThread())
                .subscribe(new BaseObserver(LOG_TAG) {
                    @Override
                    public void onSuccess(Object result) {
                        // Success is only logged; nothing else is updated here.
                        handleUpdateResult((ObservableEmpty) result);
                    }

                    public void handleUpdateResult(ObservableEmpty result) {
                        Logger.d(TAG, "变更用户头像成功！");
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Logger.d(TAG, String.format("变更用户昵称头像失败 ： errCode = %s , errMsg = %s", errCode, errMsg));
                    }
                });
    }
}
