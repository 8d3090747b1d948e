/*
 * Drives the acupoint screens end to end under Robolectric against the backend the tests talk to,
 * waiting for each asynchronous step before asserting. One test starts at the main screen's 穴位
 * tab, searches, and follows the hit through the detail screen to the intent that opens the
 * position page. The other opens the body screen directly, plays a tap on a body site through the
 * page's JavaScript bridge, and checks the intent for the symptom's detail page. Results are read
 * from views and from started intents.
 */
package com.obvibex.justibian.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvibex.justibian.base.X5WebView;

import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.acupoint.SearchAcupointActivity;
import com.obvibex.justibian.ui.acupoint.ViewAcupointDetailActivity;
import com.obvibex.justibian.ui.home.acupoint.AcuPointActivity;
import com.obvibex.justibian.ui.home.seat_by_number.AcuPointDescWebActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AcupointTest extends ContentTestBase {

    /** 穴位 tab search bar → search 足三里 at the backend → tap the hit → detail panel → position page. */
    @Test
    public void acupointTabSearchOpensDetail() {
        MainActivity main = mainOnTab("穴位");
        // The id acm_txt_search is used again on the search screen, so the lookup goes through the
        // tab's toolbar first to reach the bar on the main screen.
        main.findViewById(R.id.toolbar_acupoint).findViewById(R.id.acm_txt_search).performClick();
        SearchAcupointActivity search = next(main, SearchAcupointActivity.class);
        ((TextView) search.findViewById(R.id.acm_txt_search)).setText("足三里");
        search.findViewById(R.id.img_search).performClick();
        // The row is chosen by the name the backend gives the hit, 足三里穴, not by the typed query.
        click(search.findViewById(R.id.rv_acupoint_search_result), "足三里穴");

        ViewAcupointDetailActivity detail = next(search, ViewAcupointDetailActivity.class);
        // No web host serves the H5 page here, so the web view is told it reached progress 100;
        // the next wait expects the detail panel to show only after that.
        pageLoaded(detail.findViewById(R.id.web_acupoint));
        waitFor(() -> detail.findViewById(R.id.acupoint_detail_container).isShown());
        assertEquals("足三里穴", text(detail, R.id.txt_acupoint_name));
        // The assertion message lists the screen's texts, so a failure shows what the panel held.
        assertTrue(texts(detail).toString(), ((TextView) detail.findViewById(R.id.txt_symptom_desc)).getText().length() > 0);
        detail.findViewById(R.id.btn_view_acupoint_position).performClick();
        Intent position = started(detail, AcuPointDescWebActivity.class);
        // The acupoint reaches the position page at the end of the url's query, so only that
        // suffix is checked.
        assertTrue(position.getStringExtra("url").endsWith("acupointname=足三里穴"));
    }

    /** The body page's onClickAcuPoint(3) opens the symptoms of site 3 (腹部); a symptom opens its detail page with the token. */
    @Test
    public void bodySiteTapShowsItsSymptomsAndDetail() throws Exception {
        loggedIn("13800000018");
        AcuPointActivity body = Robolectric.buildActivity(AcuPointActivity.class, new Intent(RuntimeEnvironment.getApplication(), AcuPointActivity.class)).setup().get();
        // X5WebView is not itself a WebView; getView() gives the platform WebView whose shadow
        // holds the loaded url and the registered JavaScript interface.
        WebView page = (WebView) ((X5WebView) body.findViewById(R.id.acupoint_web)).getView();
        // The url is compared whole, so the token stored by loggedIn must be in PreferenceStore
        // before the activity is set up.
        assertEquals("http://api.app.example/#/acupoint?token=" + PreferenceStore.getToken(), page.getUrl());
        RecyclerView sites = body.findViewById(R.id.rv_symptom);
        // The site list fills asynchronously; the bridge tap waits until all five sites are in.
        waitFor(() -> sites.getAdapter().getItemCount() == 5);
        ((IJsInterface) shadowOf(page).getJavascriptInterface("androidMethod4JS")).onClickAcuPoint(3);
        click(body.findViewById(R.id.fl_symptom_container), "腹泻");
        Intent detail = started(body, WebActivity.class);
        assertEquals("腹泻", detail.getStringExtra("pageTitle"));
        // The symptom id 6 is the backend's id for 腹泻, appended after the token.
        assertEquals("http://api.app.example/#/symptomDetail?token=" + PreferenceStore.getToken() + "&symptomid=6", detail.getStringExtra("url"));
    }
}
