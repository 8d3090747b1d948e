package com.obvibex.justibian.impl;

import com.alibaba.sdk.android.a.a.b;
import com.alibaba.sdk.android.a.d.e;

import java.io.InputStream;

/**
 * 下载回调的便捷抽象类
 */

public abstract class DownloadCallback implements b<e> {
    public abstract void onStart();

    /**
     * Only a has an empty body. Subclasses still must implement onStart and onSuccess.
     */
    @Override
    public void a(e service, long currentSize, long totalSize) {

    }

    public abstract void onSuccess(InputStream inputStream);
}
