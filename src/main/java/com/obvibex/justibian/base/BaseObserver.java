/*
 * Adapts RxJava's Observer to two callbacks: onSuccess for each item and onFail for errors.
 * onSubscribe registers the Disposable with RxApiService under the constructor's tag, so the owner
 * can cancel it by that tag. onError turns a Throwable into an onFail call with a code and
 * message, and also raises the token prompt for server codes 11 and 12.
 */
package com.obvibex.justibian.base;

import android.text.TextUtils;

import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class BaseObserver<T> implements Observer<T> {
    private String mSubscribeTAG;
    protected String TAG = getClass().getSimpleName();

    public BaseObserver(String subscribeTAG) {
        // An empty tag leaves mSubscribeTAG null, and onSubscribe passes that null on.
        if (TextUtils.isEmpty(subscribeTAG)) return;
        this.mSubscribeTAG = subscribeTAG;
    }

    @Override
    public void onSubscribe(Disposable d) {
        RxApiService.addSubscribeWithTag(mSubscribeTAG, d);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        //统一处理网络异常
        if (e instanceof EOFException
                || e instanceof ConnectException
                || e instanceof SocketException
                || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException) {
            onFail(-9, "网络异常！");
            return;
        }

        //TOKEN失效监听
        String message = e.getMessage();
        if (!TextUtils.isEmpty(message)) {
            Logger.d("请求出错" + mSubscribeTAG, "错误信息：" + message);
            // Server errors arrive as code=message: 12=expired gives onFail(12, "expired") and
            // then the token prompt. Only the text between the first and second = becomes the
            // message, and a non-numeric prefix falls into the catch and reports -9.
            if (message.contains("=")) {
                try {
                    String[] errorArray = message.split("=");
                    int errorCode = Integer.parseInt(errorArray[0]);
                    onFail(errorCode, errorArray[1]);

                    //服务返回的异常，可以在这里检查是否与权限相关！也是一种处理方式
                    if (errorCode == 12 || errorCode == 11) {
                        AppController.getInstance().showTokenValidate(errorCode);
                    }
                    return;
                } catch (Exception pe) {
                    Logger.d(TAG, "处理错误异常提示信息失败！抛出异常！");
                    pe.printStackTrace();
                    onFail(-9, "未知错误！");
                    return;
                }
            }
        }
        Logger.d("请求出错", "错误信息未知");
        onFail(-9, "未知错误！");
    }

    @Override
    public void onComplete() {
    }

    public abstract void onFail(int errorCode, String errorMsg);

    public abstract void onSuccess(T t);
}
