package com.obvibex.justibian.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.acupoint.SearchAcupointActivity;
import com.obvibex.justibian.ui.acupoint.ViewAcupointDetailActivity;
import com.obvibex.justibian.ui.home.seat_by_number.AcuPointDescWebActivity;

import org.junit.Test;

public class AcupointTest extends ContentTestBase {

    /** J17: 穴位 tab search bar → search 足三里 at the backend → tap the hit → detail panel → position page. */
    @Test
    public void acupointTabSearchOpensDetail() {
        MainActivity main = mainOnTab("穴位");
        main.findViewById(R.id.toolbar_acupoint).findViewById(R.id.acm_txt_search).performClick();
        SearchAcupointActivity search = next(main, SearchAcupointActivity.class);
        ((TextView) search.findViewById(R.id.acm_txt_search)).setText("足三里");
        search.findViewById(R.id.img_search).performClick();
        click(search.findViewById(R.id.rv_acupoint_search_result), "足三里穴");

        ViewAcupointDetailActivity detail = next(search, ViewAcupointDetailActivity.class);
        pageLoaded(detail.findViewById(R.id.web_acupoint));
        waitFor(() -> detail.findViewById(R.id.acupoint_detail_container).isShown());
        assertEquals("足三里穴", text(detail, R.id.txt_acupoint_name));
        assertTrue(texts(detail).toString(), ((TextView) detail.findViewById(R.id.txt_symptom_desc)).getText().length() > 0);
        detail.findViewById(R.id.btn_view_acupoint_position).performClick();
        Intent position = started(detail, AcuPointDescWebActivity.class);
        assertTrue(position.getStringExtra("url").endsWith("acupointname=足三里穴"));
    }
}
