package com.obvibex.justibian.consult;

import static org.junit.Assert.assertEquals;

import com.obvibex.justibian.content.ContentTestBase;
import com.obvibex.justibian.util.OssUtils;

/** Consult screens: a picture in the object store. */
abstract class ConsultTestBase extends ContentTestBase {

    /** The object under this key is the compressed (JPEG) copy of the picked PNG. */
    static void assertCompressedPhotoStored(String key) throws Exception {
        byte[] stored = getFile(OssUtils.getFullUrl(key));
        assertEquals(0xff, stored[0] & 0xff);
        assertEquals(0xd8, stored[1] & 0xff);
    }
}
