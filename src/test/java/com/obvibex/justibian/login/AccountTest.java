/*
 * Covers the account flows that change or end a login: changing the bound phone from the settings
 * list, logging out, and a stale token after the same account signs in elsewhere. Screens are
 * opened through LoginTestBase.open, which destroys them after the test. enterPhoneAndCode fetches
 * the code the backend sent for the phone. Logout and expiry both end with LoginActivity started
 * with FLAG_ACTIVITY_CLEAR_TASK, and both leave the login state that assertLoginCleared checks.
 */
package com.obvibex.justibian.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.login.BindPhoneActivity;
import com.obvibex.justibian.ui.login.LoginActivity;
import com.obvibex.justibian.ui.user_info.UserSettingActivity;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Change phone, log out, session expiry, and the keeping and clearing of the login they rest on. */
public class AccountTest extends LoginTestBase {

    @Test
    public void changingPhoneKeepsNewPhoneAndToken() throws Exception {
        // loggedIn returns the member's JSON, whose token and memberId are compared with the state
        // after the change.
        JsonObject member = loggedIn("13500000001");
        UserSettingActivity settings = open(UserSettingActivity.class, null);
        click(((RecyclerView) settings.findViewById(R.id.rv_user_setting)).getChildAt(0));
        // The change screen is started for a result and carries no third-party login extra.
        Intent change = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BindPhoneActivity.class.getName(), change.getComponent().getClassName());
        assertFalse(change.hasExtra("trdLoginInfo"));

        BindPhoneActivity bindPhone = open(BindPhoneActivity.class, change);
        assertTrue(texts(bindPhone).containsAll(Arrays.asList("修改绑定手机", "保存")));
        enterPhoneAndCode(bindPhone, "13500000002");
        click(bindPhone.findViewById(R.id.btn_submit));
        // On success the screen finishes itself with RESULT_OK.
        waitFor(bindPhone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bindPhone).getResultCode());
        assertEquals("13500000002", PreferenceStore.getPhone());
        String token = PreferenceStore.getToken();
        // A new token replaces the one issued at login.
        assertFalse(token.equals(member.get("token").getAsString()));
        // Reading the profile back with the new token shows the backend itself stored the new
        // phone, not only the preferences.
        JsonObject stored = post("/api/member/getMemberPortraitAndNick.json", token, "memberId", member.get("memberId").getAsString());
        assertEquals("13500000002", stored.getAsJsonObject("data").get("memberMobile").getAsString());
    }

    @Test
    public void logOutClearsLoginAndOpensLogin() throws Exception {
        loggedIn("13500000003");
        // These profile values are seeded so that assertLoginCleared can prove logout removes
        // them.
        PreferenceStore.putString("userNickName", "阿艾");
        PreferenceStore.putString("userInfHeaderPic", "img/userHeadPicFolder/a.png");
        PreferenceStore.putBoolean("isMaster", true);
        UserSettingActivity settings = open(UserSettingActivity.class, null);
        click(settings.findViewById(R.id.txt_exit_login));
        Intent next = started(settings, LoginActivity.class);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // Android clears the task only with a new one
        assertTrue(settings.isFinishing());
        assertLoginCleared();
    }

    @Test
    public void staleTokenEndsInLoginScreen() throws Exception {
        loggedIn("13500000004");
        signIn("13500000004"); // the same account signs in on another phone: this one's token is stale
        // The screen is opened with a plain intent, and its submit uses the stale token.
        BindPhoneActivity bindPhone = open(BindPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));
        enterPhoneAndCode(bindPhone, "13500000005");
        click(bindPhone.findViewById(R.id.btn_submit));
        // The login screen is started from the application context, so the test waits for any
        // start there before checking it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = started(RuntimeEnvironment.getApplication(), LoginActivity.class);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("登录过期，请重新登录", lastToast());
        assertLoginCleared();
    }

    /**
     * A cleared login has empty token and phone, -1 user id and type, null nickname, header
     * picture and nationalAbbr, and isMaster false.
     */
    private static void assertLoginCleared() {
        assertEquals("", PreferenceStore.getToken());
        assertEquals("", PreferenceStore.getPhone());
        assertEquals(-1, PreferenceStore.getUserId());
        assertEquals(-1, PreferenceStore.getUserType());
        assertNull(PreferenceStore.getUserNickName());
        assertNull(PreferenceStore.getUserHeaderPic());
        assertNull(PreferenceStore.getString("nationalAbbr"));
        assertFalse(PreferenceStore.isMaster());
    }
}
