/*
 * Exercises MainActivity's home tab against the backend Server. It covers banner loading with the
 * recharge re-check, the constitution card built from stored preferences, the constitution test
 * page's JavaScript callbacks, the help video dialog, the mall and message web pages, and the
 * login and region guards in front of them. Each test seeds login or preferences before startMain
 * and then checks which screen was started with which URL. Web content is read through the X5
 * view's underlying WebView and its registered JavaScript interfaces. Tests that leave and return
 * drive the controller through pause and resume, or stop and restart, so the refresh done on
 * showing runs again.
 */
package com.obvibex.justibian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.home.ConstitutionTestActivity;
import com.obvibex.justibian.ui.home.MessageActivity;
import com.obvibex.justibian.ui.home.seat_by_number.SeatByNumberAcuPointDetailActivity;
import com.obvibex.justibian.ui.login.LoginActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.ui.web.rent.DiscoverWebActivity;
import com.obvibex.justibian.ui.web.rent.JsBridge;
import com.obvibex.justibian.util.PreferenceStore;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jzvd.JZVideoPlayer;

import backendstub.Server;

public class HomeDashboardTest extends HomeTestBase {

    /** Banners from the backend, unread-message mark, and the recharge right re-checked on each showing. */
    @Test
    public void dashboardShowsBannersUnreadMarkAndChecksRechargeRight() throws Exception {
        loggedIn(PHONE);
        // isMaster starts true so that the later wait can observe the backend's no-recharge answer
        // turning it false.
        PreferenceStore.putBoolean("isMaster", true);
        // Two unread messages make the message icon selected, which the wait below checks.
        Server.setUnreadCount(PHONE, 2);
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // The Banner's first child is its ViewPager; the backend supplies three banners.
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.vpg_home_banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        ImageView first = (ImageView) pager.getChildAt(0);
        // Glide's centerCrop gives the loaded picture the view's size; the placeholder keeps its own.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == first.getWidth());
        waitFor(() -> main.findViewById(R.id.img_home_msg_status).isSelected());
        // With no recharge on the account, the first showing resets isMaster to false.
        waitFor(() -> !PreferenceStore.isMaster());

        click(first);
        Intent web = started(main, WebActivity.class);
        // The banner link carries the token, the phone under "phone" and type=2.
        assertEquals("http://api.app.example/#/mall?token=" + PreferenceStore.getToken() + "&phone=" + PHONE + "&type=2",
                web.getStringExtra("url"));

        Server.setHaveRecharge(PHONE, true);
        // Only a new showing re-checks the right, so pause and resume make the flipped recharge
        // flag reach isMaster.
        controller.pause().resume();
        waitFor(PreferenceStore::isMaster);
    }

    /** Rule: the card from the stored record; the name is arr_constitution_type[type-1]. */
    @Test
    public void constitutionCardFromStoredRecord() throws Exception {
        loggedIn(PHONE);
        // Type "9" selects arr_constitution_type[8], which the name assertion below expects to be
        // 特禀质.
        PreferenceStore.putString("constitutionTestType", "9");
        PreferenceStore.saveConstitutionRecord(record(9, "益气固表", "偏颇体质", "易过敏"));
        MainActivity main = startMain().get();
        assertEquals("特禀质", text(main, R.id.tv_my_constitution));
        assertEquals("体质类型：偏颇体质", text(main, R.id.tv_constitution_type));
        assertEquals("调理方向：益气固表", text(main, R.id.tv_adjust_to));
        assertEquals("易过敏", text(main, R.id.tv_my_constitution_desc));
        // The start-test icon is hidden once a stored record exists.
        assertEquals(View.GONE, main.findViewById(R.id.iv_start_test_constitution).getVisibility());
    }

    private static com.obvibex.justibian.bean.ConstitutionBean.Record record(int type, String adjust, String group, String property) {
        com.obvibex.justibian.bean.ConstitutionBean.Record r = new com.obvibex.justibian.bean.ConstitutionBean.Record();
        r.setType(type);
        r.setAdjust(adjust);
        r.setGroup(group);
        r.setProperty(property);
        return r;
    }

    /**
     * The test page's savePhysiqueResult reaches the prefs and back home the card shows the backend's record;
     * its meridianObstructionDesc opens that meridian's detail.
     */
    @Test
    public void constitutionTestResultShowsOnCardOnReturn() throws Exception {
        loggedIn(PHONE);
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.cl_constitution_test));
        Intent intent = started(main, ConstitutionTestActivity.class);
        assertEquals("http://api.healthapp.example/#/physique", intent.getStringExtra("url"));
        // Stopping main means the return below goes through restart, where the card is reloaded
        // from the backend.
        controller.pause().stop();

        // Robolectric does not launch started intents, so the test page is built from the captured
        // intent.
        ConstitutionTestActivity test = Robolectric.buildActivity(ConstitutionTestActivity.class, intent).setup().get();
        assertEquals("http://api.healthapp.example/#/physique", web(test).getUrl());
        // The backend gets a type-3 result before the page's bridge reports "3", so the reload on
        // return finds that record.
        Server.saveConstitutionTest(PHONE, 3);
        ((IJsInterface) shadowOf(web(test)).getJavascriptInterface(IJsInterface.interfaceName)).savePhysiqueResult("3");
        assertEquals("3", PreferenceStore.getString("constitutionTestType"));
        ((IJsInterface) shadowOf(web(test)).getJavascriptInterface(IJsInterface.interfaceName)).meridianObstructionDesc("足太阴脾经");
        intent = started(test, SeatByNumberAcuPointDetailActivity.class);
        assertEquals("足太阴脾经", intent.getStringExtra(SeatByNumberAcuPointDetailActivity.MERIDIAN_NAME));
        test.finish();

        // On restart main fetches the record: type 3 shows 阳虚质 with its adjust text, and the
        // changed flag is cleared.
        controller.restart().resume();
        TextView name = main.findViewById(R.id.tv_my_constitution);
        waitFor(() -> "阳虚质".equals(name.getText().toString()));
        assertEquals("调理方向：温补阳气，避寒就温", text(main, R.id.tv_adjust_to));
        assertFalse(PreferenceStore.isConstitutionChanged());
        click(main.findViewById(R.id.cl_constitution_test));
        // Once a record exists, the test entry appends ?id=3 to the same physique URL.
        assertEquals("http://api.healthapp.example/#/physique?id=3", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /** The help entry opens the video dialog with the help video in the JiaoZi player. */
    @Test
    public void helpEntryShowsVideoDialog() {
        // Opening the help dialog needs no login.
        MainActivity main = startMain().get();
        click(main.findViewById(R.id.item_view_1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        JZVideoPlayer player = dialog.findViewById(R.id.player);
        assertEquals("http://media.example/start-mp4/操作演示视频.mp4", player.getCurrentUrl());
        // The dialog's decor view holds the title text, so the test searches it rather than the
        // activity.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("医典通使用帮助"));
    }

    /** A mainland member opens the mall with token and phone; the page's bridge hands it the token and logs out to the login screen. */
    @Test
    public void mallOpensWithTokenAndBridgeGivesToken() throws Exception {
        loggedIn(PHONE);
        MainActivity main = startMain().get();
        click(main.findViewById(R.id.item_view_2));
        Intent intent = started(main, DiscoverWebActivity.class);
        // Unlike the banner link, the mall link names the phone "mobile".
        String url = "http://api.app.example/#/mall?token=" + PreferenceStore.getToken() + "&mobile=" + PHONE + "&type=2";
        assertEquals(url, intent.getStringExtra("url"));
        DiscoverWebActivity mall = Robolectric.buildActivity(DiscoverWebActivity.class, intent).setup().get();
        assertEquals(url, web(mall).getUrl());
        WebView page = web(mall);
        assertEquals(PreferenceStore.getToken(), ((JsBridge) shadowOf(page).getJavascriptInterface("callBack")).js_getAdrClientToken());
        // The page's client is asked to handle an in-mall link, which then becomes the view's URL,
        // and the bridge still returns the token after navigating.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://api.app.example/#/mall/goods?id=1");
        assertEquals("http://api.app.example/#/mall/goods?id=1", page.getUrl());
        assertEquals(PreferenceStore.getToken(), ((JsBridge) shadowOf(page).getJavascriptInterface("callBack")).js_getAdrClientToken());
        ((JsBridge) shadowOf(page).getJavascriptInterface("callBack")).js_logOut();
        started(mall, LoginActivity.class);
    }

    /** The message icon opens the message page for the token. */
    @Test
    public void messageIconOpensMessagePageWithToken() throws Exception {
        loggedIn(PHONE);
        MainActivity main = startMain().get();
        click(main.findViewById(R.id.img_home_msg_status));
        MessageActivity msg = next(main, MessageActivity.class);
        // The message page URL carries only the token.
        assertEquals("https://api.medical-app.example/index.html#/msgList?token=" + PreferenceStore.getToken(), web(msg).getUrl());
        assertTrue(texts(msg).contains("系统消息"));
    }

    /** Mall and message page rules: without a token both go to login; the mall refuses accounts outside the mainland. */
    @Test
    public void guardedEntriesNeedTokenAndMallNeedsMainland() throws Exception {
        // With no login the token is empty, so each guarded entry starts LoginActivity from the
        // application context rather than from main.
        MainActivity main = startMain().get();
        click(main.findViewById(R.id.img_home_msg_status));
        started(RuntimeEnvironment.getApplication(), LoginActivity.class);
        click(main.findViewById(R.id.item_view_2));
        started(RuntimeEnvironment.getApplication(), LoginActivity.class);

        // A login whose region is "US" is refused by the mall: nothing starts and a toast explains
        // why.
        loggedIn(PHONE, "US");
        click(main.findViewById(R.id.item_view_2));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("对不起,此功能暂只支持中国大陆账户!", lastToast());
    }
}
