/*
 * Drives the health-archive screens against the backend stub: UserRecordActivity's info and
 * health-history tabs, PreViewHealthRecordActivity for new records,
 * PreviewConsultSymptomImgActivity for deleting a picture, and EditHealthHistoryRecordActivity for
 * existing records. Each outcome is read back through the archive endpoints, not only from the
 * screens. The helper archive fetches the member's first archive, info fetches its archiveInfo,
 * and pictureKeys fetches the imgList of one health-history record. Activities that a screen
 * starts are rebuilt from the intent it sent, and their result is handed back by hand with
 * receiveResult, because Robolectric does not make that round trip itself.
 */
package com.obvibex.justibian.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.obvibex.justibian.content.ContentTestBase;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.consult.PreviewConsultSymptomImgActivity;
import com.obvibex.justibian.ui.user_info.record.UserRecordActivity;
import com.obvibex.justibian.ui.user_info.record.health_record.EditHealthHistoryRecordActivity;
import com.obvibex.justibian.ui.user_info.record.health_record.PreViewHealthRecordActivity;
import com.obvibex.justibian.util.OssUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import backendstub.Server;

public class HealthArchiveTest extends ArchiveTestBase {

    /** Info tab: 已婚 and 没有 chosen, saved: the backend keeps marital 1 and allergy 0; the allergy row shows no version. */
    @Test
    public void infoTabSaveStoresChosenValues() throws Exception {
        String token = loggedIn("13800000035").get("token").getAsString();
        UserRecordActivity record = Robolectric.buildActivity(UserRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserRecordActivity.class)).setup().get();
        View rows = record.findViewById(R.id.rv_user_record_info);
        // Each row tap opens a popup, and confirming the popup commits its choice; the backend is
        // then expected to hold 1 for marital status and 0 for allergy.
        click(rows, "未婚");
        click(ContentTestBase.latestPopup().getContentView().findViewById(R.id.txt_confirm_edt));
        click(rows, "过敏史");
        click(ContentTestBase.latestPopup().getContentView().findViewById(R.id.txt_confirm_edt));
        click(record.findViewById(R.id.btn_save_record));

        String archiveId = archive(token).get("archiveId").getAsString();
        // The save is asynchronous, so the test waits until archiveInfo has a marital field before
        // it reads any values.
        waitFor(() -> info(token, archiveId).has("archiveInfoMarital"));
        assertEquals(1, info(token, archiveId).get("archiveInfoMarital").getAsInt());
        assertEquals(0, info(token, archiveId).get("archiveInfoAllergy").getAsInt());
        // The row now reads 已婚, the label that matches stored value 1.
        assertNotNull(find(rows, "已婚"));
    }

    /** History tab: a record with three pictures added and the middle one removed in the preview keeps the other two; the edit screen shows them and takes a third.
     *  With uploads refused both screens say 保存失败, and a second save sends only its own pictures; a record that cannot be loaded takes 编辑 without crashing. */
    @Test
    public void healthHistoryWithPicturesAddedAndOneRemoved() throws Exception {
        String token = loggedIn("13800000036").get("token").getAsString();
        UserRecordActivity record = Robolectric.buildActivity(UserRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserRecordActivity.class)).setup().get();
        // Clicking the radio button switches the page to the health-history tab, which holds the
        // add button.
        record.findViewById(R.id.rbtn_user_health_history).performClick();
        click(record.findViewById(R.id.btn_add_health_record));
        // This intent is kept because it is passed to receiveResult later as the request when the
        // add screen's result is handed back.
        Intent add = started(record, PreViewHealthRecordActivity.class);
        PreViewHealthRecordActivity history = Robolectric.buildActivity(PreViewHealthRecordActivity.class, add).setup().get();
        ((TextView) history.findViewById(R.id.edt_health_label)).setText("胃痛");
        ((TextView) history.findViewById(R.id.edt_symptom_desc)).setText("饭后胃胀痛");
        // Pictures 0 to 2 get red levels 0, 80 and 160, so every file has distinct bytes and the
        // set comparison below can tell them apart.
        File[] pictures = new File[3];
        for (int i = 0; i < 3; i++) {
            // the third comes back as the picker left it, not compressed
            if (i < 2) click(history.findViewById(R.id.img_add_consult));
            else PictureSelector.create(history).openGallery(PictureMimeType.ofImage()).forResult(188);
            pictures[i] = pick(history, Color.rgb(80 * i, 0, 0));
        }
        ViewGroup container = history.findViewById(R.id.ll_symptom_img_container);
        // A thumbnail opens the preview with the whole list; the pager is then moved to index 1,
        // the middle picture, before 删除 is tapped.
        click(container.getChildAt(0));
        Intent previewIntent = started(history, PreviewConsultSymptomImgActivity.class);
        // The preview is built from a parcelled copy of the intent, so its picture list is a
        // separate object from the one history holds, as it would be between real activities.
        PreviewConsultSymptomImgActivity preview = Robolectric.buildActivity(PreviewConsultSymptomImgActivity.class, parceled(previewIntent)).setup().get();
        ((ViewPager) preview.findViewById(R.id.preview_imgs_vp)).setCurrentItem(1);
        click(preview.getWindow().getDecorView(), "删除");
        preview.onBackPressed();
        // The preview's result is delivered by hand; only after that does history's container drop
        // to two thumbnails.
        shadowOf(history).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(2, container.getChildCount());

        click(history.getWindow().getDecorView(), "保存");
        waitFor(history::isFinishing);
        // Record index 0 is this first history record, and only two keys may be stored for it.
        JsonArray keys = pictureKeys(token, 0);
        assertEquals(2, keys.size());
        Set<String> stored = new HashSet<>();
        // Each stored object is fetched and Base64-encoded, because byte arrays compare by
        // identity while strings in a set compare by value.
        for (JsonElement key : keys) stored.add(Base64.getEncoder().encodeToString(getFile(OssUtils.getFullUrl(key.getAsString()))));
        // The expected set is pictures 0 and 2, the ones left after index 1 was deleted; equality
        // with the raw files means both were stored byte for byte as picked.
        assertEquals(new HashSet<>(Arrays.asList(Base64.getEncoder().encodeToString(Files.readAllBytes(pictures[0].toPath())),
                Base64.getEncoder().encodeToString(Files.readAllBytes(pictures[2].toPath())))), stored);

        // The record screen gets the add screen's result before its list is tapped for 胃痛.
        shadowOf(record).receiveResult(add, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        click(record.findViewById(R.id.rv_user_health_history_info), "胃痛");
        EditHealthHistoryRecordActivity edit = next(record, EditHealthHistoryRecordActivity.class);
        ViewGroup shown = edit.findViewById(R.id.ll_symptom_img_container);
        // The edit screen loads its pictures after it opens, so the test waits for the count
        // instead of asserting it at once.
        waitFor(() -> shown.getChildCount() == 2);
        // 编辑 is tapped first, and the add tap that follows must give a third thumbnail.
        click(edit.getWindow().getDecorView(), "编辑");
        click(edit.findViewById(R.id.img_add_consult));
        pick(edit, Color.BLUE);
        assertEquals(3, shown.getChildCount());

        // The stub refuses the next object-store upload, so this save must end in 保存失败 and leave
        // the edit screen open.
        Server.failNextOssPut();
        click(edit.getWindow().getDecorView(), "保存");
        waitFor(() -> "保存失败".equals(lastToast()));
        assertFalse(edit.isFinishing());
        // Clearing the toasts stops the earlier 保存失败 from satisfying the next wait.
        ShadowToast.reset();
        // One more upload is refused, this time for the new record's pictures.
        Server.failNextOssPut();
        click(record.findViewById(R.id.btn_add_health_record));
        PreViewHealthRecordActivity failing = next(record, PreViewHealthRecordActivity.class);
        ((TextView) failing.findViewById(R.id.edt_health_label)).setText("头痛");
        ((TextView) failing.findViewById(R.id.edt_symptom_desc)).setText("夜里头痛");
        // a large photo that the picker left uncompressed: its upload waits for its compression, so the small picture's is refused
        PictureSelector.create(failing).openGallery(PictureMimeType.ofImage()).forResult(188);
        pickPhoto(failing);
        click(failing.findViewById(R.id.img_add_consult));
        pick(failing, Color.GREEN);
        click(failing.getWindow().getDecorView(), "保存");
        waitFor(() -> "保存失败".equals(lastToast()));
        assertFalse(failing.isFinishing());
        click(failing.getWindow().getDecorView(), "保存");   // saving again once the upload goes through
        waitFor(failing::isFinishing);
        // only the keys of the save that went through, not also the one stored before the refusal
        assertEquals(2, pictureKeys(token, 1).size());

        // An edit screen is opened for record id 1, which the backend reports as missing. It must
        // show 健康记录不存在, and the 编辑 tap after that only has to run without throwing.
        EditHealthHistoryRecordActivity missing = Robolectric.buildActivity(EditHealthHistoryRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditHealthHistoryRecordActivity.class).putExtra("edit_health_history", 1)).setup().get();
        waitFor(() -> "健康记录不存在".equals(lastToast()));
        click(missing.getWindow().getDecorView(), "编辑");
    }

    /** The intent as Android hands it to another activity: through a parcel, its lists copied. */
    private static Intent parceled(Intent intent) {
        // The steps are write, rewind to position 0 and read back; createFromParcel reads from the
        // current position, so without setDataPosition it would start past the written data.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** The picture keys of the member's health record at this index, as the backend keeps them. */
    private static JsonArray pictureKeys(String token, int record) throws Exception {
        // The archive is looked up again on every call and healthHistoryList is then indexed; the
        // test uses 0 for the first saved record and 1 for the second.
        return post("/api/archive/getHealthHistoryListByArchiveId.json", token, "archiveId", archive(token).get("archiveId").getAsString())
                .getAsJsonObject("data").getAsJsonArray("healthHistoryList").get(record).getAsJsonObject().getAsJsonArray("imgList");
    }

    private static JsonObject archive(String token) throws Exception {
        return post("/api/archive/getArchiveListByMemberId.json", token).getAsJsonObject("data").getAsJsonArray("archiveList").get(0).getAsJsonObject();
    }

    private static JsonObject info(String token, String archiveId) {
        // Checked exceptions are wrapped in AssertionError so info can be called from the lambdas
        // passed to waitFor without declaring them.
        try {
            return post("/api/archive/getArchiveInfo.json", token, "archiveId", archiveId).getAsJsonObject("data").getAsJsonObject("archiveInfo");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
