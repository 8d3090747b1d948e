/*
 * Static helpers around RxJava and Retrofit: thread-switching transformers, a function that
 * unwraps BaseResponseBean, a tag-keyed registry of Disposables for cancelling, a large-file
 * download and a timed callback. Retrofit instances come from ApiClient. The registry is static
 * state shared by all callers, and cancelling reaches only entries added through
 * addSubscribeWithTag.
 */
package com.obvibex.justibian.base;

import android.text.TextUtils;

import com.obvibex.justibian.protocoal.DownloadService;
import com.obvibex.justibian.util.Logger;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class RxApiService {

    /**
     * Maps tag to Disposable in insertion order. Adding an existing tag replaces the earlier entry
     * without disposing it.
     */
    private static volatile LinkedHashMap<String, Disposable> mSubScribeMap = new LinkedHashMap<>();

    // --------------------------------通用网络请求--------------------------------------
    public static Retrofit build() {
        return ApiClient.getRetrofit();
    }

    /**
     * 同时切换线程，过滤数据
     */
    public static <T> FlowableTransformer<BaseResponseBean<T>, T> schedulersIOMain() {
        // Subscribes on IO, delivers on the main thread and unwraps data. A null data becomes a
        // RuntimeException with an empty message, delivered as an error.
        return source -> source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    if (bean.data != null) {
                        return bean.data;
                    }
                    throw new RuntimeException("");
                });
    }

    /**
     * Observable 同时IO ，Main线程切换
     */
    public static <T> ObservableTransformer<T, T> scheduleIOMain() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Observable 同时IO线程切换
     */
    public static <T> ObservableTransformer<T, T> scheduleIOThread() {
        // Both subscription and delivery happen on IO threads, keeping downstream work such as
        // decoding off the main thread.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    public interface DelayCallback {
        void onDelayed();
    }

    private static Exception createHandleError(int code, String msg) {
        // The message joins code and text, for example 401 and "expired" give "401=expired".
        return new RuntimeException(code + "=" + msg);
    }

    public static <T> Function<BaseResponseBean<T>, T> createTransDataFunc() {
        return bean -> {
            Logger.d("TransDataFunc", "code-msg \uff1a" + bean.code + " = " + bean.msg);
            // Any nonzero code fails, even when data is present.
            if (bean.code != 0) {
                throw createHandleError(bean.code, bean.msg);
            }

            if (bean.data != null) {
                return bean.data;
            }
            return (T) Observable.empty();
        };
    }

    public static void addSubscribeWithTag(String tag, Disposable subscription) {
        mSubScribeMap.put(tag, subscription);
    }

    /**
     * An entry is removed only when its Disposable was still live. Already disposed entries stay
     * in the map.
     */
    public static void cancelSubScribe(String tag) {
        if (TextUtils.isEmpty(tag)) return;
        Disposable disposable = mSubScribeMap.get(tag);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            Logger.d(tag, "\u8bf7\u6c42\u5df2\u7ecf\u53d6\u6d88");
            mSubScribeMap.remove(tag);
        }
    }

    public static void cancelSubScribe() {
        // iterate over a copy, cancelSubScribe(tag) removes entries from the map
        for (String key : new ArrayList<>(mSubScribeMap.keySet())) {
            cancelSubScribe(key);
        }
    }

    // 下载大文件
    public static void downLoadBigFile(String url, BaseDownFileObserver observer) {
        // The result reaches observer on the main thread. The same observer is also handed to
        // ApiClient when it builds the Retrofit instance.
        ApiClient.getInstance().createRetrofit(observer)
                .create(DownloadService.class)
                .downloadBigFile(url).compose(RxApiService.scheduleIOMain())
                .subscribe(observer);
    }

    /**
     * 倒计时
     */
    public static void delay(final int millis, final DelayCallback callback) {
        // A negative delay or null callback returns silently. A delay of zero is allowed.
        if (millis < 0 || callback == null) return;
        // Adding the current time keeps two delays of the same length apart, for example
        // "delay-500-" followed by the millisecond clock.
        final String tag = String.format("delay-%s-%s", millis, System.currentTimeMillis());
        Observable.just(0)
                .delay(millis, TimeUnit.MILLISECONDS)
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<Integer>(tag) {
                    @Override
                    public void onSuccess(Integer o) {
                        RxApiService.cancelSubScribe(tag);
                        // The tag is cancelled before the callback runs. Because of
                        // scheduleIOMain, the callback runs on the main thread.
                        callback.onDelayed();
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
    }

}
