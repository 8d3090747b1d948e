package com.obvibex.justibian.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvibex.justibian.content.ContentTestBase;
import com.obvibex.justibian.util.OssUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** Consult screens: the page inside an X5 web view, a picture picked in the system picker, a picture in the object store. */
abstract class ConsultTestBase extends ContentTestBase {

    static WebView page(View x5) {
        return (WebView) ((ViewGroup) x5).getChildAt(0);
    }

    /** The system picker the screen opened hands back a photo (a PNG of some hundred KB, so Luban compresses it). */
    static void pickPhoto(Activity screen) throws Exception {
        int[] pixels = new int[400 * 300];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The object under this key is the compressed (JPEG) copy of the picked PNG. */
    static void assertCompressedPhotoStored(String key) throws Exception {
        byte[] stored = getFile(OssUtils.getFullUrl(key));
        assertEquals(0xff, stored[0] & 0xff);
        assertEquals(0xd8, stored[1] & 0xff);
    }
}
