package com.obvibex.justibian.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.obvibex.justibian.bean.RecordFileBean;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.consult.ChatActivity;
import com.obvibex.justibian.ui.consult.FreeConsultActivity;
import com.obvibex.justibian.ui.user_info.record.user_record.AddRecordActivity;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.vision_loop_view.VisionLoopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backendstub.Server;

public class FreeConsultTest extends ConsultTestBase {

    /** A symptom text and a photo, left to the system expert: the photo goes to the object store, the consult to the backend. */
    @Test
    public void textAndPhotoSubmittedToSystemExpert() throws Exception {
        JsonObject member = loggedIn("13800000032");
        FreeConsultActivity consult = openForm();
        waitFor(() -> find(consult.findViewById(R.id.rv_system_expert), "张明华") != null);
        ((TextView) consult.findViewById(R.id.edt_symptom_desc)).setText("腰痛三天，久坐加重");
        click(consult.findViewById(R.id.img_add_consult));
        pickPhoto(consult);
        assertEquals(1, ((ViewGroup) consult.findViewById(R.id.ll_symptom_img_container)).getChildCount());
        Server.failNextOssPut();
        click(consult.findViewById(R.id.txt_submit_consult));
        waitFor(() -> "图片上传失败，请重新提交！".equals(lastToast()));
        assertFalse(consult.isFinishing());
        // the stand-in answers under its class lock: while this thread holds it the upload waits, and the tap must not
        Thread busyStore = new Thread(() -> {
            synchronized (Server.class) {
                try { Thread.sleep(5000); } catch (InterruptedException e) { return; }
            }
        });
        busyStore.start();
        waitFor(() -> busyStore.getState() == Thread.State.TIMED_WAITING);
        click(consult.findViewById(R.id.txt_submit_consult));
        assertTrue(busyStore.isAlive());
        busyStore.interrupt();
        waitFor(consult::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(consult).getResultCode());

        JsonObject sent = sentConsult(member);
        assertEquals("腰痛三天，久坐加重", sent.get("consultContent").getAsString());
        assertEquals("1", sent.get("isSys").getAsString());
        assertCompressedPhotoStored(sent.get("pic").getAsString());
    }

    /** A photo that the picker hands back uncompressed is uploaded from its own path, and the consult is posted,
     *  also after the upload of a small picture beside it (which, not waiting for compression, comes first) was refused: then with only the retry's pictures. */
    @Test
    public void uncompressedPhotoIsUploaded() throws Exception {
        JsonObject member = loggedIn("13800000039");
        FreeConsultActivity consult = openForm();
        waitFor(() -> find(consult.findViewById(R.id.rv_system_expert), "张明华") != null);
        ((TextView) consult.findViewById(R.id.edt_symptom_desc)).setText("头痛");
        PictureSelector.create(consult).openGallery(PictureMimeType.ofImage()).forResult(188);
        pickPhoto(consult);
        click(consult.findViewById(R.id.img_add_consult));
        pick(consult, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Server.failNextOssPut();
        click(consult.findViewById(R.id.txt_submit_consult));
        waitFor(() -> "图片上传失败，请重新提交！".equals(lastToast()));
        click(consult.findViewById(R.id.txt_submit_consult));
        waitFor(consult::isFinishing);
        // the key stored before the refusal is not sent beside the two of the retry
        assertEquals(2, sentConsult(member).get("pic").getAsString().split(",").length);
    }

    /** A member with no archive consults a chosen expert: the chat with that expert opens. */
    @Test
    public void expertConsultWithoutArchiveOpensChat() throws Exception {
        loggedIn("13800000033");
        Server.dropArchives("13800000033");
        FreeConsultActivity consult = openForm();
        click(consult.findViewById(R.id.rv_system_expert), "张明华");
        ((TextView) consult.findViewById(R.id.edt_symptom_desc)).setText("失眠");
        click(consult.findViewById(R.id.txt_submit_consult));
        waitFor(consult::isFinishing);
        started(consult, ChatActivity.class);
    }

    /** A returned archive that replaces the chosen one, not the last, stays chosen. */
    @Test
    public void returnedArchiveReplacingTheChosenOneStaysChosen() throws Exception {
        String token = loggedIn("13800000034").get("token").getAsString();
        post("/api/archive/saveArchive.json", token, "archiveRelation", "父亲", "archiveName", "阿父");
        FreeConsultActivity consult = openForm();
        Spinner records = consult.findViewById(R.id.spinner_consult_for);
        waitFor(() -> records.getCount() == 2);
        Object chosen = records.getSelectedItem();
        click(consult.findViewById(R.id.txt_add_new_record));
        shadowOf(consult).receiveResult(started(consult, AddRecordActivity.class), Activity.RESULT_OK, new Intent().putExtra("recordFile", (Parcelable) chosen));
        assertEquals(0, records.getSelectedItemPosition());
    }

    /** Rule: before (or without) the expert list, the form still lays out with the system choice. */
    @Test
    public void formShowsSystemChoiceWithoutExpertList() throws Exception {
        loggedIn("13800000035");
        server.stop();
        FreeConsultActivity consult = openForm();
        waitFor(() -> find(consult.findViewById(R.id.rv_system_expert), "由系统分配专家") != null);
    }

    /** Adding an archive: day 31 picked in January, then the month turned to February: the birthday is February's last day. */
    @Test
    public void birthdayOn31stMovedToFebruaryKeepsFebruaryLastDay() throws Exception {
        loggedIn("13800000036");
        FreeConsultActivity consult = openForm();
        click(consult.findViewById(R.id.txt_add_new_record));
        AddRecordActivity add = next(consult, AddRecordActivity.class);
        click(add.findViewById(R.id.rv_record_editor), "1900-01-01");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        VisionLoopView<?> days = pop.getContentView().findViewById(R.id.view_day_loop_view);
        // once the pop has set its start date (January), the day wheel reaches day 31
        waitFor(() -> {
            drag(days, 10000);
            return days.getSelectedItem() == 30;
        });
        int row = (int) (add.getResources().getDimension(R.dimen.x30) * 2);
        drag(pop.getContentView().findViewById(R.id.view_month_loop_view), row);
        click(pop.getContentView().findViewById(R.id.txt_confirm_edt));
        waitFor(() -> !pop.isShowing());
        assertEquals("1900年-2月-28日", rowValue(add, 3));
    }

    /** Adding an archive with a stored birthday and no date picked: the stored birthday is saved. */
    @Test
    public void storedBirthdayIsSavedWhenNoDateIsPicked() throws Exception {
        loggedIn("13800000037");
        PreferenceStore.putString("userNickName", "阿艾");
        PreferenceStore.putString("birthday", "1990-03-05");
        FreeConsultActivity consult = openForm();
        click(consult.findViewById(R.id.txt_add_new_record));
        AddRecordActivity add = next(consult, AddRecordActivity.class);
        click(add.findViewById(R.id.tool_bar_menu_icon_iv));
        waitFor(add::isFinishing);
        RecordFileBean.DataBean.ArchiveListBean saved = shadowOf(add).getResultIntent().getParcelableExtra("recordFile");
        assertEquals("1990-03-05", saved.archiveBirthday);
    }

    /** The free consult form, opened as the consult screens open it. */
    private static FreeConsultActivity openForm() {
        return Robolectric.buildActivity(FreeConsultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeConsultActivity.class)).setup().get();
    }

    /** The member's system-assigned consult as the backend keeps it. */
    private static JsonObject sentConsult(JsonObject member) throws Exception {
        return post("/api/consult/getConsultByMemberIdAndEpxId.json", member.get("token").getAsString(),
                "consultObjid", "0", "memberId", member.get("memberId").getAsString()).getAsJsonObject("data");
    }

    /** A slow drag of a wheel upwards by dy pixels. */
    private static void drag(View wheel, int dy) {
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, dy + 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2010, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static String rowValue(AddRecordActivity add, int position) {
        View row = ((RecyclerView) add.findViewById(R.id.rv_record_editor)).getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.txt_item_static_label_desc)).getText().toString();
    }
}
