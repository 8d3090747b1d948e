// Stand-in for the QQ open SDK (not served by any registry): there is no QQ app or account here. login answers with
// an identity only when a test's own call set one: Tencent.setTestIdentity(openId, accessToken, expiresIn) (else the
// user cancels); shares are reported done, the last one's params kept for Tencent.lastShare(). Answers go straight to
// the listener, on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static JSONObject testIdentity;
    private static Bundle lastShare;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final QQToken token = new QQToken();

    /** expiresIn: seconds; a null openId signs no one in. */
    public static void setTestIdentity(String openId, String accessToken, long expiresIn) {
        try {
            testIdentity = openId == null ? null : new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", accessToken).put("expires_in", String.valueOf(expiresIn));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject identity = testIdentity;
        handler.post(() -> {
            if (identity == null)
                listener.onCancel();
            else
                listener.onComplete(identity);
        });
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        share(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        share(listener);
    }

    /** What the last share handed to QQ (title, targetUrl, summary, image url), as the QQ app would get it. */
    public static Bundle lastShare() {
        return lastShare;
    }

    private void share(final IUiListener listener) {
        handler.post(() -> {
            try {
                listener.onComplete(new JSONObject().put("ret", 0));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Answers were already given to the request's listener; nothing comes back through the activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
