// Stand-in for the QQ open SDK (not served by any registry): the profile of the signed-in QQ user, known only when a
// test's own call set one: UserInfo.setTestProfile(nickname, figureUrl) (else the request is cancelled).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private static JSONObject testProfile;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** figureUrl serves as both avatar sizes (figureurl_qq_1, figureurl_qq_2). */
    public static void setTestProfile(String nickname, String figureUrl) {
        try {
            testProfile = nickname == null ? null : new JSONObject().put("ret", 0).put("nickname", nickname)
                    .put("figureurl_qq_1", figureUrl).put("figureurl_qq_2", figureUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = token.isSessionValid() ? testProfile : null;
        handler.post(() -> {
            if (profile == null)
                listener.onCancel();
            else
                listener.onComplete(profile);
        });
    }
}
