package com.obvibex.justibian.consult;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obvibex.justibian.content.ContentTestBase;
import com.obvibex.justibian.util.OssUtils;

import java.util.Random;

/** Consult screens: a picture picked in the system picker, a picture in the object store. */
abstract class ConsultTestBase extends ContentTestBase {

    /** The system picker the screen opened hands back a photo (a PNG of some hundred KB, so Luban compresses it). */
    static void pickPhoto(Activity screen) throws Exception {
        int[] pixels = new int[400 * 300];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        pick(screen, Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888));
    }

    /** The object under this key is the compressed (JPEG) copy of the picked PNG. */
    static void assertCompressedPhotoStored(String key) throws Exception {
        byte[] stored = getFile(OssUtils.getFullUrl(key));
        assertEquals(0xff, stored[0] & 0xff);
        assertEquals(0xd8, stored[1] & 0xff);
    }
}
