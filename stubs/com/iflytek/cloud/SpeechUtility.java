// Stand-in for the iFlytek speech SDK (not served by any registry): SDK set-up (no cloud account is used).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        if (utility == null)
            utility = new SpeechUtility();
        return utility;
    }
}
