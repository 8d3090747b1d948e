/*
 * Wraps an OkHttp response body so that reading it reports download progress to an optional
 * listener on the main thread. Content type and length come straight from the wrapped body. source
 * wraps the wrapped body's source once in a counting forwarder and buffers it. The listener can be
 * given to the constructor or set later, and it is checked on each read.
 */
package com.obvibex.justibian.base;

import android.support.annotation.Nullable;

import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.impl.IDownLoadListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class BaseTransformResponseBody extends ResponseBody {
    private ResponseBody mResponseBody;
    private IDownLoadListener mListener;
    private BufferedSource mBufferedSource;
    public BaseTransformResponseBody(ResponseBody responseBody) {
        mResponseBody = responseBody;
    }

    public BaseTransformResponseBody(ResponseBody responseBody, IDownLoadListener listener){
        mResponseBody = responseBody;
        mListener = listener;
    }

    public void setDownLoadListener(IDownLoadListener listener){
        mListener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so every caller shares one stream and one running byte count.
        if (mBufferedSource == null)
            mBufferedSource = Okio.buffer(transSource(mResponseBody.source()));
        return mBufferedSource;
    }

    private Source transSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytes = 0;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                final long readed = super.read(sink,byteCount);
                // A read of -1 marks the end of the stream and adds nothing to the total.
                totalBytes += (readed != -1)? readed : 0;
                if (mListener != null)
                    AppContext.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            long length = mResponseBody.contentLength();
                            // With a known length, progress is bytes read over total; for example,
                            // 512 of 2048 gives 0.25. With an unknown length (0 or -1), progress
                            // stays 0 until the end-of-stream read reports 1. The total is read
                            // when the task runs, so it may already include later reads.
                            mListener.onDownLoadProgress(length > 0 ? 1f * totalBytes/length : (readed == -1 ? 1f : 0f));
                        }
                    });
                return readed;
            }
        };
    }

}
