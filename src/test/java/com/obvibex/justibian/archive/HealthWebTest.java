/*
 * Checks two activities that host web pages. DetectionHealthWebActivity must build its page
 * address from the stored token and the pageId extra, here examid 7. RentWebActivity, once camera
 * and storage permissions are granted, exposes a JsBridge named callBack whose onTakePic leads to
 * the picker. The picked picture then comes back as a javascript:onPicture URL carrying Base64
 * JPEG bytes, which the test decodes and samples. A later navigation to another host must leave
 * the page with no bridge.
 */
package com.obvibex.justibian.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;

import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.web.DetectionHealthWebActivity;
import com.obvibex.justibian.ui.web.rent.JsBridge;
import com.obvibex.justibian.ui.web.rent.RentWebActivity;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HealthWebTest extends ArchiveTestBase {

    /** The detection page opens with the token and exam id; the rent page's onTakePic hands the picked picture to its callback, and a page on another host loses the bridge. */
    @Test
    public void detectionPageWithTokenAndRentPageTakesPicture() throws Exception {
        loggedIn("13800000038");
        Intent exam = new Intent(RuntimeEnvironment.getApplication(), DetectionHealthWebActivity.class).putExtra("pageTitle", "健康检测").putExtra("pageId", 7);
        DetectionHealthWebActivity detection = Robolectric.buildActivity(DetectionHealthWebActivity.class, exam).setup().get();
        assertEquals("http://api.app.example/#/detectionHealth?token=" + PreferenceStore.getToken() + "&examid=7", ((X5WebView) detection.findViewById(R.id.view_x5web)).getUrl());

        // Both permissions are granted before the bridge is used, so the picture flow's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RentWebActivity rent = Robolectric.buildActivity(RentWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), RentWebActivity.class).putExtra("url", "http://api.app.example/#/rent")).setup().get();
        WebView page = (WebView) ((X5WebView) rent.findViewById(R.id.view_x5web)).getView();
        // This navigation stays on the same host, and the bridge is looked up only after it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://api.app.example/#/rent/order");
        ((JsBridge) shadowOf(page).getJavascriptInterface("callBack")).onTakePic("onPicture");
        pick(rent, Color.GREEN);
        // The result arrives asynchronously; the URL prefix shows that the callback named in
        // onTakePic was the one called.
        waitFor(() -> page.getUrl().startsWith("javascript:onPicture(\""));
        assertFalse("a line break ends the script's string", page.getUrl().contains("\n"));
        // The leading javascript:onPicture(" and the trailing ") are stripped so that only the
        // Base64 text is decoded.
        byte[] jpeg = Base64.decode(page.getUrl().replaceAll("^javascript:onPicture\\(\"|\"\\)$", ""), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 8x8 picture is sampled at its centre. JPEG lets pure green drift, so the check is
        // green above 240 with red and blue below 16 rather than an exact match.
        int pixel = sent.getPixel(4, 4);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 240 && Color.red(pixel) < 16 && Color.blue(pixel) < 16);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://pay.other.example/");
        assertNull("a page on another host gets no bridge", shadowOf(page).getJavascriptInterface("callBack"));
    }
}
