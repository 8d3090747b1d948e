/*
 * Drives the QQ and WeChat sign-in paths of LoginActivity against backendstub Server. An identity
 * with no row in Server's thirds table makes the login screen start BindPhoneActivity, which
 * bindingAsked checks. Binding a phone there logs in, opens MainActivity and starts an avatar
 * upload service. The tests run that service and check its nickname and picture against Server's
 * member record and object store. WeChat answers reach the app either as an intent built by
 * fromWeChat for WXEntryActivity or as a WxBean posted on MainThreadBus.
 */
package com.obvibex.justibian.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.bean.TrdLoginBean;
import com.obvibex.justibian.bean.WxBean;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.service.UploadQQHeaderPicService;
import com.obvibex.justibian.service.UploadWxHeaderPicService;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.login.BindPhoneActivity;
import com.obvibex.justibian.ui.login.LoginActivity;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.ui.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backendstub.Server;

/** QQ login, WeChat login (from WeChat's answer on), binding a phone after them. */
public class ThirdPartyLoginTest extends LoginTestBase {

    @Test
    public void qqUserWithoutPhoneBindsOneThenLogsInDirectly() {
        // QQ-OPEN-1 has no row in Server's thirds table, so /login/third.json answers state 0 and
        // the login screen hands on to binding instead of logging in.
        Tencent.setTestIdentity("QQ-OPEN-1", "qq-access", 7776000);
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.img_qq_login));
        Intent bind = bindingAsked(login, "QQ", "QQ-OPEN-1");

        BindPhoneActivity bindPhone = open(BindPhoneActivity.class, bind);
        assertTrue(texts(bindPhone).containsAll(Arrays.asList("绑定手机", "提交")));
        enterPhoneAndCode(bindPhone, "13600000001");
        // On Server, binding registers the phone when it is new, ties the type and openId to that
        // member and issues a token, which is why a later QQ login goes straight in.
        click(bindPhone.findViewById(R.id.btn_submit));
        waitFor(() -> shadowOf(bindPhone).peekNextStartedActivity() != null);
        Intent main = started(bindPhone, MainActivity.class);
        // MainActivity must start with the task cleared, so the login and binding screens are not
        // left behind it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Intent upload = shadowOf(bindPhone).getNextStartedService();
        assertEquals(UploadQQHeaderPicService.class.getName(), upload.getComponent().getClassName());
        assertEquals("13600000001", PreferenceStore.getPhone());
        // Kept to show that the later QQ login gets a new token, since Server's login issues a
        // fresh UUID each time.
        String boundToken = PreferenceStore.getToken();
        assertEquals(32, boundToken.length());

        // The QQ session of the binding is still open: the first tap closes it and asks to retry.
        LoginActivity again = open(LoginActivity.class, null);
        click(again.findViewById(R.id.img_qq_login));
        assertEquals("请稍候重试！", lastToast());
        // The second tap finds the openId bound, so Server answers state 1 with a logged-in member
        // and MainActivity opens without a binding step.
        click(again.findViewById(R.id.img_qq_login));
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        started(again, MainActivity.class);
        assertEquals("13600000001", PreferenceStore.getPhone());
        assertFalse(boundToken.equals(PreferenceStore.getToken()));
        assertEquals(32, PreferenceStore.getToken().length());
    }

    /** The code asked on the login screen still counts while the binding screen counts its own code apart. */
    @Test
    public void bindingCodeCountdownRunsApartFromLoginCountdown() {
        Tencent.setTestIdentity("QQ-OPEN-6", "qq-access", 7776000);
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edt_user_phone)).setText("13600000006");
        TextView loginCode = login.findViewById(R.id.bt_get_verify_code);
        click(loginCode);
        // The login screen's countdown is already running when QQ login hands on to binding, so
        // both screens count at once.
        waitFor(() -> loginCode.getText().toString().endsWith("s"));
        click(login.findViewById(R.id.img_qq_login));
        BindPhoneActivity bindPhone = open(BindPhoneActivity.class, bindingAsked(login, "QQ", "QQ-OPEN-6"));
        ((EditText) bindPhone.findViewById(R.id.edt_user_phone)).setText("13600000006");
        TextView bindCode = bindPhone.findViewById(R.id.bt_get_verify_code);
        click(bindCode);
        waitFor(() -> bindCode.getText().toString().endsWith("s"));
        // Reads the seconds left from text such as "60s". Ten simulated seconds later the binding
        // screen must show exactly ten fewer, for example "50s".
        int shown = Integer.parseInt(bindCode.getText().toString().replace("s", ""));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals((shown - 10) + "s", bindCode.getText().toString());
    }

    @Test
    public void qqProfileBecomesNicknameAndPictureAfterBinding() throws Exception {
        // The returned member carries the token and memberId used below to read the stored profile
        // back from Server.
        JsonObject member = loggedIn("13600000002");
        Tencent tencent = AppController.getInstance().instanceTencent();
        // The QQ session the upload service works through; no login screen takes part in this
        // test.
        tencent.setAccessToken("qq-access", "7776000");
        tencent.setOpenId("QQ-OPEN-2");
        byte[] picture = "QQ avatar".getBytes("UTF-8");
        // The avatar bytes served at the profile's picture URL; at the end the stored head picture
        // must hold exactly these bytes.
        putFile("http://thirdqq.qlogo.example/g/QQ-OPEN-2/100", picture);
        UserInfo.setTestProfile("青青子衿", "http://thirdqq.qlogo.example/g/QQ-OPEN-2/100");

        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadQQHeaderPicService.class)
                .putExtra("trdLoginInfo", new TrdLoginBean.DataBean("QQ", "QQ-OPEN-2"));
        // Runs the upload service directly, create then startCommand, with a hand-built
        // trdLoginInfo extra.
        Robolectric.buildService(UploadQQHeaderPicService.class, upload).create().startCommand(0, 1);
        // The nickname shows up in preferences once the service has done its work.
        waitFor(() -> PreferenceStore.getUserNickName() != null);
        assertEquals("青青子衿", PreferenceStore.getUserNickName());
        JsonObject stored = post("/api/member/getMemberPortraitAndNick.json", member.get("token").getAsString(),
                "memberId", member.get("memberId").getAsString()).getAsJsonObject("data");
        assertEquals("青青子衿", stored.get("memberNickname").getAsString());
        assertEquals(PreferenceStore.getUserHeaderPic(), stored.get("memberHeadpic").getAsString());
        // The member row on Server and the app's preferences must hold the same relative key under
        // img/userHeadPicFolder/.
        assertTrue(PreferenceStore.getUserHeaderPic().startsWith("img/userHeadPicFolder/"));
        assertArrayEquals(picture, getFile(OssUtils.getFullUrl(PreferenceStore.getUserHeaderPic())));
    }

    @Test
    public void refusedQqOrWeChatAuthorisationLeavesLoginUsable() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.img_qq_login)); // no QQ identity given: the user cancels in QQ
        // Cancelling in QQ must not leave the loading dialog up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(login.findViewById(R.id.img_wx_login));
        // WeChat's answer comes back later through WXEntryActivity, so the dialog stays up until
        // then.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        refused.state = "login_api";
        // WXEntryActivity closes at once, and the cancel toast comes afterwards, hence the wait.
        WXEntryActivity entry = open(WXEntryActivity.class, fromWeChat(refused));
        assertTrue(entry.isFinishing());
        waitFor(() -> "取消登录！".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", PreferenceStore.getToken());
    }

    @Test
    public void boundWeChatIdentityLogsInDirectly() throws Exception {
        // Binds WX-OPEN-BOUND through the API itself. /login/sms.json issues a code and
        // /login/bingPhone.json takes it, which leaves a thirds row so the WeChat login finds the
        // identity bound.
        post("/login/sms.json", null, "phone", "13600000003", "countryName", "CN");
        post("/login/bingPhone.json", null, "phone", "13600000003", "smsCode", Server.lastSmsCode("13600000003"),
                "type", "WX", "openId", "WX-OPEN-BOUND", "countryName", "CN");
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.img_wx_login));
        // Posts the WeChat token and openId on the bus under "wx_inf", skipping WXEntryActivity
        // and the exchange of a WeChat code.
        MainThreadBus.getInstance().post("wx_inf", new WxBean("wx-access", "WX-OPEN-BOUND"));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainActivity.class);
        assertEquals("13600000003", PreferenceStore.getPhone());
        assertEquals(32, PreferenceStore.getToken().length());
    }

    @Test
    public void newWeChatUserBindsPhoneAndGetsWeChatNicknameAndPicture() throws Exception {
        // Server trades this code once for WX-OPEN-NEW at /sns/oauth2/access_token, and
        // /sns/userinfo then answers with the profile set on the next line.
        Server.addWeChatCode("wx-code-1", "WX-OPEN-NEW");
        Server.setWeChatUser("WX-OPEN-NEW", "微信小艾", "http://thirdwx.qlogo.example/mmopen/WX-OPEN-NEW/132");
        byte[] picture = "WeChat avatar".getBytes("UTF-8");
        putFile("http://thirdwx.qlogo.example/mmopen/WX-OPEN-NEW/132", picture);
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.img_wx_login));
        SendAuth.Resp authorised = new SendAuth.Resp();
        authorised.errCode = BaseResp.ErrCode.ERR_OK;
        authorised.code = "wx-code-1";
        authorised.state = "login_api";
        // WX-OPEN-NEW has no thirds row, so after the code is authorised the login screen asks for
        // binding, as checked next.
        open(WXEntryActivity.class, fromWeChat(authorised));
        BindPhoneActivity bindPhone = open(BindPhoneActivity.class, bindingAsked(login, "WX", "WX-OPEN-NEW"));

        enterPhoneAndCode(bindPhone, "13600000004");
        click(bindPhone.findViewById(R.id.btn_submit));
        // Waits on the started service rather than an activity, since the avatar upload is what
        // this test follows.
        waitFor(() -> shadowOf(bindPhone).peekNextStartedService() != null);
        Intent upload = shadowOf(bindPhone).getNextStartedService();
        assertEquals(UploadWxHeaderPicService.class.getName(), upload.getComponent().getClassName());
        // The service the binding screen started is run by hand with that same intent.
        Robolectric.buildService(UploadWxHeaderPicService.class, upload).create().startCommand(0, 1);
        waitFor(() -> PreferenceStore.getUserNickName() != null);
        assertEquals("微信小艾", PreferenceStore.getUserNickName());
        JsonObject stored = post("/api/member/getMemberPortraitAndNick.json", PreferenceStore.getToken(),
                "memberId", String.valueOf(PreferenceStore.getUserId())).getAsJsonObject("data");
        assertEquals("13600000004", stored.get("memberMobile").getAsString());
        assertEquals("微信小艾", stored.get("memberNickname").getAsString());
        assertEquals(PreferenceStore.getUserHeaderPic(), stored.get("memberHeadpic").getAsString());
        assertArrayEquals(picture, getFile(OssUtils.getFullUrl(PreferenceStore.getUserHeaderPic())));
    }

    /** The login screen asks to bind a phone to the third-party identity it hands on, and keeps no login. */
    private static Intent bindingAsked(LoginActivity login, String type, String openId) {
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = started(login, BindPhoneActivity.class);
        // The third-party identity travels to the binding screen as a Parcelable extra.
        TrdLoginBean.DataBean info = bind.getParcelableExtra("trdLoginInfo");
        assertEquals(type, info.loginYype);
        assertEquals(openId, info.openId);
        // Handing on to binding must not store a login, so the token stays empty.
        assertEquals("", PreferenceStore.getToken());
        return bind;
    }

    /** The intent the WeChat app sends back to WXEntryActivity with its answer. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle answer = new Bundle();
        // The answer's own fields are written into a Bundle that becomes the intent's extras.
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The extras below pass the same content, SDK version and WeChat package both on their own
        // and to the call that gives the last extra.
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }
}
