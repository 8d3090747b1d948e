/*
 * Streams a download response into the file named by the constructor's directory and file name,
 * then posts onDownLoadComplete with that file to the main thread. A null or zero-length body is
 * only logged and produces no callback. Any exception while writing is logged and reported through
 * onDownLoadFail on the current thread. The onDownLoadFail and onFail defaults do nothing, so
 * subclasses override them to react to failures.
 */
package com.obvibex.justibian.base;

import com.obvibex.justibian.impl.IDownLoadListener;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 下载文件订阅监听
 */

public abstract class BaseDownFileObserver extends BaseObserver<ResponseBody> implements IDownLoadListener {
    private String mSaveFileDir, mSaveFileName;

    public BaseDownFileObserver(String subscribeTAG, String saveFileDir, String saveFileName) {
        super(subscribeTAG);
        this.mSaveFileDir = saveFileDir;
        this.mSaveFileName = saveFileName;
    }

    @Override
    public void onSuccess(ResponseBody response) {
        // OkHttp reports -1 for an unknown length, so only a declared length of zero is skipped
        // here, not an unknown one.
        if (response == null || response.contentLength() == 0) {
            Logger.d(TAG, "下载的文件为空！");
            return;
        }
        saveBleHardWareFile2Disk(mSaveFileDir, mSaveFileName, response);
    }

    /**
     * @param saveDir  保存文件夹
     * @param fileName 文件名
     * @param body     响应体
     */
    private void saveBleHardWareFile2Disk(String saveDir, String fileName, ResponseBody body) {
        File saveFile = new File(saveDir, fileName);
        try (ResponseBody responseBody = body;
             FileOutputStream fos = new FileOutputStream(saveFile);
             InputStream is = responseBody.byteStream()) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();
            }
            // Closing before posting means the file is fully written by the time
            // onDownLoadComplete receives it.
            body.close();
            is.close();
            fos.close();
            AppContext.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onDownLoadComplete(saveFile);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "下载出错！");
            onDownLoadFail();
        }
    }

    @Override
    public void onDownLoadFail() {
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
    }
}
