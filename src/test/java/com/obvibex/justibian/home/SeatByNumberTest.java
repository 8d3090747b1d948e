/*
 * Walks the hour-to-meridian feature: SeatByNumberActivity's hour grid, the meridian detail screen
 * filled from the backend through SeatByNumberMeridianService, and the acupoint web page opened
 * from one of its tags. A second test calls the service directly for every name in
 * arr_sear_by_number_value. A third opens the detail screen with a name the backend rejects, to
 * check the placeholders and the toast.
 */
package com.obvibex.justibian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.protocoal.SeatByNumberMeridianService;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.home.seat_by_number.AcuPointDescWebActivity;
import com.obvibex.justibian.ui.home.seat_by_number.SeatByNumberAcuPointDetailActivity;
import com.obvibex.justibian.ui.home.seat_by_number.SeatByNumberActivity;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SeatByNumberTest extends HomeTestBase {

    /** Hour → meridian → the backend's meridian detail → an acupoint's description page. */
    @Test
    public void hourLeadsToMeridianDetailAndAcupointPage() throws Exception {
        loggedIn(PHONE);
        MainActivity main = startMain().get();
        click(main.findViewById(R.id.img_set_by_number));
        SeatByNumberActivity grid = next(main, SeatByNumberActivity.class);
        RecyclerView hours = grid.findViewById(R.id.rv_seat_by_number);
        // The grid has one cell per two-hour period, twelve in all.
        waitFor(() -> hours.getChildCount() == 12);
        // In this grid, tapping 子时 puts 足少阳胆经 in tv_value, and tapping that value opens its
        // detail.
        click(hours, "子时");
        assertEquals("足少阳胆经", text(grid, R.id.tv_value));
        click(grid.findViewById(R.id.tv_value));

        SeatByNumberAcuPointDetailActivity detail = next(grid, SeatByNumberAcuPointDetailActivity.class);
        waitFor(() -> "足少阳胆经".equals(text(detail, R.id.tv_meridian_point_name)));
        // The time text shows the hour name with its span, which crosses midnight (23:00-1:00).
        assertEquals("经络时间：子时（23:00-1:00）", text(detail, R.id.tv_time));
        assertEquals("经络症状：偏头痛、口苦、胁肋胀痛、失眠、下肢外侧疼痛", text(detail, R.id.tv_symptom_desc));
        RecyclerView tags = detail.findViewById(R.id.view_related_acupoint_tag);
        // The backend lists three acupoints related to this meridian, each shown as a tag.
        waitFor(() -> tags.getChildCount() == 3);
        click(tags, "肩井");

        AcuPointDescWebActivity page = next(detail, AcuPointDescWebActivity.class);
        // The acupoint name goes into the URL as is, after the token.
        String url = "https://api.web.example/index.html#/acupoint2Detail?token=" + PreferenceStore.getToken() + "&acupointname=肩井";
        assertEquals(url, web(page).getUrl());
        assertTrue(texts(page).contains("肩井"));
    }

    /** Rule: every meridian the grid offers is one the backend knows. */
    @Test
    public void everyGridMeridianIsKnownToBackend() {
        // The service is built directly, so every offered name is checked without going through
        // the screens.
        SeatByNumberMeridianService service = RxApiService.build().create(SeatByNumberMeridianService.class);
        for (String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.arr_sear_by_number_value)) {
            // blockingFirst waits for the reply; code 0 means the backend knows the name, and the
            // message is shown when it does not.
            BaseResponseBean<?> reply = service.queryMeridianData(name).blockingFirst();
            assertEquals(name + ": " + reply.msg, 0, reply.code);
        }
    }

    /** Error path: a meridian the backend does not know leaves the placeholders and shows its message. */
    @Test
    public void unknownMeridianShowsBackendMessage() {
        // The detail screen is built directly with a name that is not in the grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatByNumberAcuPointDetailActivity.class)
                .putExtra(SeatByNumberAcuPointDetailActivity.MERIDIAN_NAME, "任脉");
        SeatByNumberAcuPointDetailActivity detail = Robolectric.buildActivity(SeatByNumberAcuPointDetailActivity.class, intent).setup().get();
        waitFor(() -> "未找到该经络".equals(lastToast()));
        // When the backend rejects the name, the detail fields keep their "--" placeholders.
        assertEquals("--", text(detail, R.id.tv_meridian_point_name));
        assertEquals("经络时间：--", text(detail, R.id.tv_time));
    }
}
