/*
 * Taps an expert in ExpertListActivity; the list must then finish and start ChatActivity. The test
 * asks the backend for the member's consult with expert 101. It then checks that the chat URL ends
 * with that target and consult id, and that the chat name extra matches the tapped row.
 * PreferenceStore must keep the consult id under key 101.
 */
package com.obvibex.justibian.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.consult.ChatActivity;
import com.obvibex.justibian.ui.home.ExpertListActivity;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ExpertListTest extends ConsultTestBase {

    /** Tapping an expert fetches the member's consult with that expert, keeps its id and opens the chat with the expert's member id. */
    @Test
    public void tapExpertOpensChatForFetchedConsult() throws Exception {
        JsonObject member = loggedIn("13800000034");
        ExpertListActivity list = Robolectric.buildActivity(ExpertListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpertListActivity.class)).setup().get();
        click(list.findViewById(R.id.rv_expert), "张明华");
        // Finishing shows the fetch and the start are both done, so the started intent is read
        // only after it.
        waitFor(list::isFinishing);
        Intent chat = started(list, ChatActivity.class);

        // The same endpoint is queried directly, so the expected id comes from the backend and not
        // from the screen.
        int consultId = post("/api/consult/getConsultByMemberIdAndEpxId.json", member.get("token").getAsString(),
                "consultObjid", "101", "memberId", member.get("memberId").getAsString()).getAsJsonObject("data").get("consultId").getAsInt();
        assertEquals("张明华", chat.getStringExtra(ChatActivity.ChatWith));
        assertTrue(chat.getStringExtra(ChatActivity.ChatWebUrl).endsWith("&targetid=101&type=1&consultid=" + consultId));
        assertEquals(consultId, PreferenceStore.getUserSetting(101));
    }
}
