/*
 * Drives LoginActivity down the phone path against backendstub Server. The first test clears a
 * stale token, switches the country through the picker dialog and runs the code countdown out on
 * the main looper. It then types Server's code, which alone logs in and opens MainActivity. The
 * second test checks that a missing phone or a wrong code is refused and leaves no login.
 */
package com.obvibex.justibian.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.login.LoginActivity;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backendstub.Server;

/** Phone login, with the country picker and the SMS code check it rests on. */
public class PhoneLoginTest extends LoginTestBase {
    private static final String PHONE = "91234567";

    @Test
    public void phoneLoginInPickedCountryKeepsLoginAndOpensMain() {
        // Seeded before opening, so the empty token read next shows that the screen dropped an
        // earlier login.
        PreferenceStore.putString("token", "from-before");
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals("", PreferenceStore.getToken());
        TextView prefix = login.findViewById(R.id.text_prefix_code);
        assertEquals("中国 +86", prefix.getText().toString());
        TextView protocol = login.findViewById(R.id.txt_reg_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        assertEquals("http://api.app.example/#/deal", shadowOf(login).getNextStartedActivity().getStringExtra("url"));

        click(prefix);
        Dialog countries = ShadowDialog.getLatestDialog();
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        // Gives the dialog's list a size so its rows are built, and the tall height leaves room
        // down to the row tagged SG.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        click(list.findViewWithTag("SG"));
        assertFalse(countries.isShowing());
        assertEquals("新加坡 +65", prefix.getText().toString());

        ((EditText) login.findViewById(R.id.edt_user_phone)).setText(PHONE);
        TextView getCode = login.findViewById(R.id.bt_get_verify_code);
        click(getCode);
        waitFor(() -> Server.lastSmsCode(PHONE) != null && getCode.getText().toString().endsWith("s"));
        assertEquals("验证码已发送！", lastToast());
        assertFalse(getCode.isEnabled());
        // Moving the main looper on by 61 simulated seconds runs the countdown out, and the button
        // is usable again with its first label.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        ((EditText) login.findViewById(R.id.edt_verify_code)).setText(Server.lastSmsCode(PHONE));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, PreferenceStore.getPhone());
        assertEquals("SG", PreferenceStore.getString("nationalAbbr"));
        // 1 is the memberType Server gives the members it registers by phone, and Server numbers
        // ids from 1000. 32 is the length of a UUID with its four dashes removed, which is the
        // form of Server's tokens.
        assertEquals(1, PreferenceStore.getUserType());
        assertTrue(PreferenceStore.getUserId() > 0);
        assertEquals(32, PreferenceStore.getToken().length());
    }

    @Test
    public void wrongCodeOrNoPhoneIsRefused() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.bt_get_verify_code));
        assertEquals("请输入手机号", lastToast());

        ((EditText) login.findViewById(R.id.edt_user_phone)).setText(PHONE);
        click(login.findViewById(R.id.bt_get_verify_code));
        waitFor(() -> Server.lastSmsCode(PHONE) != null);
        // Always differs from the issued code: "0000", or "1111" when "0000" was the issued one.
        String wrong = Server.lastSmsCode(PHONE).equals("0000") ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.edt_verify_code)).setText(wrong);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceStore.getToken());
    }
}
