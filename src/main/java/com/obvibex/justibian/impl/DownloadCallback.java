package com.obvibex.justibian.impl;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;

import java.io.InputStream;

/**
 * 下载回调的便捷抽象类
 */

public abstract class DownloadCallback implements OSSProgressCallback<GetObjectRequest> {
    public abstract void onStart();

    /**
     * Only onProgress has an empty body. Subclasses still must implement onStart and onSuccess.
     */
    @Override
    public void onProgress(GetObjectRequest service, long currentSize, long totalSize) {

    }

    public abstract void onSuccess(InputStream inputStream);
}
