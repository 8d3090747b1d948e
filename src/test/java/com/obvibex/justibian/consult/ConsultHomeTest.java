/*
 * Hosts ConsultAct for a logged-in member and takes the web view from the first child of its web
 * container. The loaded URL must carry the stored token plus the member's type and id from the
 * login response. Once the page reports it has loaded, the activity must evaluate connectToSocket
 * with "empty". A setChatWith call through the page's IJsInterface must then start ChatActivity
 * with the given URL and chat name as extras.
 */
package com.obvibex.justibian.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.consult.ChatActivity;
import com.obvibex.justibian.ui.consult.ConsultAct;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConsultHomeTest extends ConsultTestBase {

    /** The consult home page loads for the member and joins the chat socket; its setChatWith opens that chat. */
    @Test
    public void consultPageLoadsAndOpensChat() throws Exception {
        JsonObject member = loggedIn("13800000031");
        ConsultAct host = Robolectric.buildActivity(ConsultAct.class, new Intent(RuntimeEnvironment.getApplication(), ConsultAct.class))
                .setup().get();
        // The web view is taken as the container's first child rather than looked up by id.
        ViewGroup x5 = (ViewGroup) ((ViewGroup) host.findViewById(R.id.ll_consult_web_container)).getChildAt(0);
        WebView page = page(x5);
        assertEquals("http://api.app.example/#/consult?token=" + PreferenceStore.getToken() + "&type=" + member.get("memberType").getAsInt()
                + "&userid=" + member.get("memberId").getAsInt(), page.getUrl());
        // The socket call is expected only after the page reports it has loaded, so the wait comes
        // after pageLoaded.
        pageLoaded(x5);
        waitFor(() -> "javascript:connectToSocket(\"empty\")".equals(shadowOf(page).getLastEvaluatedJavascript()));

        String chatUrl = "http://api.app.example/#/chat?consultid=5";
        ((IJsInterface) shadowOf(page).getJavascriptInterface(IJsInterface.interfaceName)).setChatWith(chatUrl, "张明华");
        Intent chat = started(host, ChatActivity.class);
        assertEquals(chatUrl, chat.getStringExtra(ChatActivity.ChatWebUrl));
        assertEquals("张明华", chat.getStringExtra(ChatActivity.ChatWith));
    }
}
