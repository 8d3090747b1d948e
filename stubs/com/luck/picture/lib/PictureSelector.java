// Stand-in for PictureSelector 2.x (not served by any registry): picks pictures through the system picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import top.zibin.luban.Luban;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** Where picked content is copied to a file; set by create(). */
    private static Context appContext;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /**
     * The pictures of a picker result (its data Uri, or its ClipData when several were picked),
     * each as a file path: a file: Uri gives its path, other content is copied into the cache dir.
     * With compress on, each is also compressed (Luban) and its compressed file given.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                LocalMedia media = new LocalMedia();
                media.setPath("file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri));
                PictureSelectionModel options = PictureSelectionModel.started;
                if (options != null && options.compress) {
                    media.setCompressPath(Luban.with(appContext).load(media.getPath())
                            .ignoreBy(options.minimumCompressSize).setTargetDir(options.compressSavePath)
                            .get().get(0).getAbsolutePath());
                    media.setCompressed(true);
                }
                result.add(media);
            } catch (IOException e) {
                Log.e("PictureSelector", "cannot read " + uri, e);
            }
        }
        return result;
    }

    private static String copyToCache(Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        File file = File.createTempFile("picked", "." + (extension == null ? "jpg" : extension), appContext.getCacheDir());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no content");
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
