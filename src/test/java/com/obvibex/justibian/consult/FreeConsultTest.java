package com.obvibex.justibian.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.consult.FreeConsultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FreeConsultTest extends ConsultTestBase {

    /** J32: a symptom text and a photo, left to the system expert: the photo goes to the object store, the consult to the backend. */
    @Test
    public void textAndPhotoSubmittedToSystemExpert() throws Exception {
        JsonObject member = loggedIn("13800000032");
        FreeConsultActivity consult = Robolectric.buildActivity(FreeConsultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeConsultActivity.class)).setup().get();
        waitFor(() -> find(consult.findViewById(R.id.rv_system_expert), "张明华") != null);
        ((TextView) consult.findViewById(R.id.edt_symptom_desc)).setText("腰痛三天，久坐加重");
        click(consult.findViewById(R.id.img_add_consult));
        pickPhoto(consult);
        assertEquals(1, ((ViewGroup) consult.findViewById(R.id.ll_symptom_img_container)).getChildCount());
        click(consult.findViewById(R.id.txt_submit_consult));
        waitFor(consult::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(consult).getResultCode());

        JsonObject sent = post("/api/consult/getConsultByMemberIdAndEpxId.json", member.get("token").getAsString(),
                "consultObjid", "0", "memberId", member.get("memberId").getAsString()).getAsJsonObject("data");
        assertEquals("腰痛三天，久坐加重", sent.get("consultContent").getAsString());
        assertEquals("1", sent.get("isSys").getAsString());
        assertCompressedPhotoStored(sent.get("pic").getAsString());
    }

    /** J32 rule: before (or without) the expert list, the form still lays out with the system choice. */
    @Test
    public void formShowsSystemChoiceWithoutExpertList() throws Exception {
        loggedIn("13800000035");
        server.stop();
        FreeConsultActivity consult = Robolectric.buildActivity(FreeConsultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeConsultActivity.class)).setup().get();
        waitFor(() -> find(consult.findViewById(R.id.rv_system_expert), "由系统分配专家") != null);
    }
}
