/*
 * Receives callbacks from the WeChat open SDK and turns a WeChat login result into a WxBean posted
 * on MainThreadBus under the "wx_inf" key. Once the toolbar is ready, the activity creates the
 * IWXAPI handle and passes its launching intent to the SDK, which calls back onResp. An approved
 * auth response has its code sent to WeChatService.getWxId, and either the returned bean or a bean
 * carrying "-1" is posted for whichever screen listens. The activity finishes when the SDK reports
 * the intent handled or when the response is not an approved login.
 */
package com.obvibex.justibian.ui.wxapi;

import android.content.Intent;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.bean.WxBean;
import com.obvibex.justibian.protocoal.WeChatService;
import com.obvibex.justibian.ui.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseDefaultToolBarActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private final String logTag = "WeChatLogin";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        // The handle has to exist before handleIntent runs, because handleIntent dereferences
        // wxApi, so the two calls stay in this order.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // Any exception from the SDK is only printed, so an intent the SDK cannot parse leaves the
        // activity open instead of crashing it.
        try {
            if (wxApi.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);  // 新设置的intent传递给onNewIntent()方法后，记得调用setIntent(intent)保存新的Intent。
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int result = resp.errCode;
        Logger.d(logTag, "获取code码：" + result);
        Logger.d(logTag, "获取类型：" + resp.getType());
        if (BaseResp.ErrCode.ERR_OK == result) {
            //登录用户
            if (1 == resp.getType()) {
                loginWithCode(((SendAuth.Resp) resp).code);
            }
            else {
                finish();
            }
        } else {
            //返回错误，微信登录失败
            MainThreadBus.getInstance().post("wx_inf",new WxBean("","-1"));
            finish();
        }
    }

    private void loginWithCode(String code) {
        Logger.d(logTag, "微信code: ***");

        // The request runs on an IO thread and its result is delivered on the main thread through
        // scheduleIOMain, so both callbacks below post from the main thread.
        RxApiService.build().create(WeChatService.class)
                .getWxId(code)
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<WxBean>(logTag) {
                    @Override
                    public void onSuccess(WxBean wxBean) {
                        MainThreadBus.getInstance().post("wx_inf",wxBean);
                    }

                    @Override
                    public void onFail(int errCode, String errInfo) {
                        Logger.d(TAG, "微信失败:");
                        WxBean wxBean = new WxBean();
                        // Failure is reported with openid "-1", the same "-1" value the error
                        // branch of onResp sends, so listeners on "wx_inf" can treat both failures
                        // alike.
                        wxBean.openid = "-1";
                        MainThreadBus.getInstance().post("wx_inf",wxBean);
                    }
                });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
