package com.obvibex.justibian.archive;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obvibex.justibian.AppTestBase;

import java.io.File;

/** Health-archive and archive-page steps: a person picks a picture in the system picker. */
abstract class ArchiveTestBase extends AppTestBase {

    /** The picker the activity opened last hands back a new picture of this colour; returns its file. */
    static File pick(Activity activity, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return pick(activity, bitmap);
    }
}
