/*
 * Receives a download's progress, then either the saved File on completion or a failure with no
 * details.
 */
package com.obvibex.justibian.impl;

import java.io.File;

public interface IDownLoadListener {
    /**
     * 下载的百分比
     */
    void onDownLoadProgress(float process);

    /**
     * 下载完成
     */
    void onDownLoadComplete(File saveFile);

    /**
     * 下载失败
     */
    void onDownLoadFail();
}
