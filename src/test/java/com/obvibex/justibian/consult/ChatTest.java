/*
 * Opens ChatActivity on a chat URL carrying the token, the member id, target 101, type 1 and
 * consult 7, and checks that the page loads that URL unchanged. The page's
 * IJsInterface.onSelectPic then leads to the picker. After a photo is picked, the test waits until
 * onPicSent is evaluated with a key under img/chat/ that ends in .png. It then checks that the
 * object under that key is the compressed JPEG copy.
 */
package com.obvibex.justibian.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.consult.ChatActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends ConsultTestBase {

    /** The chat page asks for a picture: the picked photo is compressed, stored, and its key handed back to the page. */
    @Test
    public void selectedPictureUploadedAndKeyHandedToPage() throws Exception {
        int uid = loggedIn("13800000033").get("memberId").getAsInt();
        String url = ApiConfig.Web.CHAT_URL + "?token=" + PreferenceStore.getToken() + "&userid=" + uid + "&targetid=101&type=1&consultid=7";
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.ChatWebUrl, url).putExtra(ChatActivity.ChatWith, "张明华")).setup().get();
        WebView page = page(chat.findViewById(R.id.chat_web));
        assertEquals(url, page.getUrl());

        ((IJsInterface) shadowOf(page).getJavascriptInterface(IJsInterface.interfaceName)).onSelectPic("onPicSent");
        pickPhoto(chat);
        String prefix = "javascript:onPicSent(\"img/chat/";
        // String.valueOf turns a null last script into text, so startsWith does not throw before
        // the first evaluation.
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(prefix));
        String call = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(call, call.endsWith(".png\")"));
        // Cutting off the prefix and the closing ") leaves the bare key, of the form img/chat/
        // followed by a .png name.
        assertCompressedPhotoStored(call.substring("javascript:onPicSent(\"".length(), call.length() - 2));
    }
}
