/*
 * Shows a chat web page in an X5WebView and answers the page's calls through a JavaScript bridge:
 * dialing the doctor, tracking image preview, opening expert details, voice input and picture
 * sending. For voice input, the page passes a callback id, the iFlytek recognizer appends text to
 * voiceText, and on finger-up a delayed call returns that text to the page. For pictures, the base
 * class picks one image, which is compressed and uploaded; the resulting object key, or an empty
 * string, goes back to the page under callbackId. onToolBarReady must run with an intent carrying
 * the URL so that voiceText, permissionRequester and the bridge exist.
 */
package com.obvibex.justibian.ui.consult;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvibex.justibian.base.BaseSelectPicActivity;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.web.ExpertDetailInfActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PermissionUtil;
import com.obvibex.justibian.util.SpeechHelper;
import com.obvibex.justibian.util.SpeechResultParser;
import com.obvibex.justibian.view.VoiceView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import top.zibin.luban.OnCompressListener;

public class ChatActivity extends BaseSelectPicActivity
{

    /**
     * Intent extra key for the chat page URL; without a non-empty value the page and the JS bridge
     * are never set up.
     */
    public static String ChatWebUrl = "ChatWebUrl";
    /**
     * Intent extra key for the name of the chat partner, used as the title, in the no-phone toast
     * and as the expert page title.
     */
    public static String ChatWith = "ChatWith";

    private String chatWith;

    @BindView(R.id.chat_web)
    X5WebView mChatWeb;

    private IJsInterface jsInterface;

    /**
     * Name of the JS function that receives the uploaded image key; set by onSelectPic before the
     * picker opens.
     */
    private String callbackId;
    /**
     * Collects recognizer fragments for one voice session; it is cleared when a session starts and
     * read after the delay in finishVoiceInput.
     */
    private StringBuffer voiceText;
    /**
     * While true, onTouchEvent consumes every touch and waits for the finger to lift to end
     * recognition.
     */
    private boolean speaking;

    /**
     * Created only in onToolBarReady when a URL is present; the microphone permission request uses
     * it.
     */
    private RxPermissions permissionRequester;

    private TellPop tellPop;

    // 语音输入表示显示图
    private VoiceView voiceView;
    // 是否正在预览图片
    private boolean previewing;
    // 语音输入后的回调id
    private String voiceCallbackId;

    // 其他函数的回调
    private AndroidMethods4Js jsCallbacks = new AndroidMethods4Js()
    {
        @Override
        public void onCallUp(final String phone)
        {
            // Posted to the main thread because the work below shows toasts and a popup.
            AppContext.postToMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.d(tag, "phone = " + phone);
                    if (TextUtils.isEmpty(phone))
                    {
                        // With an empty chatWith the toast starts with the bare word for doctor;
                        // otherwise the name is prefixed to it.
                        showToast((TextUtils.isEmpty(chatWith) ? "医生" : chatWith.concat("医生")) + "没有留联系方式！");
                        return;
                    }
                    // 弹出电话选项
                    if (tellPop != null && tellPop.isShowing())
                    {
                        // A popup that is already visible is left as it is.
                        return;
                    }
                    if (tellPop == null)
                    {
                        // Created on first use and reused on later calls.
                        tellPop = new TellPop(ChatActivity.this);
                    }
                    tellPop.showAtGravityWithOptions(Gravity.CENTER, true, true, false);
                    tellPop.addOnTellListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            tellPop.dismiss();
                            // A local requester is built here, so this path does not depend on the
                            // field created in onToolBarReady.
                            RxPermissions permissionRequester = new RxPermissions(ChatActivity.this);
                            permissionRequester.request(new String[]{Manifest.permission.CALL_PHONE}).subscribe(new Consumer<Boolean>()
                            {
                                @Override
                                public void accept(Boolean granted) throws Exception
                                {
                                    // When granted, ACTION_CALL dials the number directly rather
                                    // than only opening the dialer.
                                    if (granted)
                                    {
                                        // 拨打电话
                                        startActivityMaybeFinish(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)), false);
                                    }
                                    else
                                    {
                                        // 已经点击了禁止后不再提示
                                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                                ChatActivity.this, Manifest.permission.CALL_PHONE))
                                        {
                                            // 打开应用设置界面
                                            PermissionUtil.openPermissionSettings();
                                        }
                                        else
                                        {
                                            // A rationale is still allowed, so the user has not
                                            // chosen "don't ask again"; only a toast is shown. In
                                            // the other branch the settings screen is opened
                                            // instead.
                                            showToastRes(R.string.str_phone_permission_denie);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        // 切换是否正在预览图片
        @Override
        public void onPreviewImg(boolean isPreviewing)
        {
            // While true, onBackPressed ignores the back key so that the page can close its
            // preview.
            ChatActivity.this.previewing = isPreviewing;
        }

        // 查看专家详情
        @Override
        public void onViewExpertInfo(String url, String expertId)
        {
            // The page URL, partner name and expert id are passed as extras to the expert detail
            // screen.
            Intent intent = new Intent(ChatActivity.this, ExpertDetailInfActivity.class);
            intent.putExtra("url", url);
            Logger.d(tag, "专家详情：" + url);
            intent.putExtra("pageTitle", chatWith);
            Logger.d(tag, "专家名称：" + chatWith);
            intent.putExtra("expertId", expertId);

            startActivityMaybeFinish(intent, false);
        }

        // 打开麦克风
        @Override
        public void onStartSpeak(String callbackId)
        {
            // Saved so finishVoiceInput knows which JS function receives the recognized text.
            ChatActivity.this.voiceCallbackId = callbackId;
            speaking = true;
            Logger.d(tag, "手指按下了");

            // 将识别到的文本置空
            if (!TextUtils.isEmpty(voiceText))
            {
                // Emptied so that only this session's speech is returned.
                voiceText.delete(0, voiceText.length());
            }

            // showVoiceView only creates the view; it is displayed below only when the permission
            // is already held.
            showVoiceView();

            // With the permission held, listening starts at once. Otherwise a permission request
            // is made, and a grant only records the permission; listening begins on the next
            // press.
            if (ActivityCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            {
                voiceView.show();
                speaking = true;
                // 开始语音识别
                SpeechHelper.getRecognizer().startListening(recognizerListener);
            }
            else
            {
                permissionRequester.request(new String[]{Manifest.permission.RECORD_AUDIO}).subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean granted) throws Exception
                    {
                        // Only a denial is handled. With no rationale allowed, an alert explains
                        // the need; otherwise a toast is shown and speaking is cleared.
                        if (!granted)
                        {
                            // 已经点击了禁止后不再提示
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    ChatActivity.this, Manifest.permission.RECORD_AUDIO))
                            {
                                showAlertDialog("请求权限", "应用需要录音权限，以使用语音输入");
                            }
                            else
                            {
                                showToast("没有录音权限，无法使用语音输入！");
                                speaking = false;
                            }
                        }
                    }
                });
            }
        }

        // 选择图片
        @Override
        public void onSelectPic(String jsMethodName)
        {
            if (TextUtils.isEmpty(jsMethodName))
            {
                // An empty name would leave the upload result with no JS receiver, so it is
                // rejected.
                throw new IllegalArgumentException("js端传入非法的方法名称！");
            }
            // Stores the name and starts the base class's single-image picker.
            setCallbackId(jsMethodName);
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener()
    {
        // 说话声音改变
        @Override
        public void onVolumeChanged(int volume, byte[] data)
        {
            // voiceView exists here because listening starts only after showVoiceView has created
            // it.
            voiceView.setVoiceLevel(volume);
        }

        @Override
        public void onBeginOfSpeech()
        {
        }

        @Override
        public void onEndOfSpeech()
        {
            if (voiceView != null && voiceView.isShowing())
            {
                // Resets the level indicator once the speaker stops, if the view is still on
                // screen.
                voiceView.setVoiceLevel(0);
            }
        }

        // 识别结果
        @Override
        public void onResult(RecognizerResult result, boolean isLast)
        {
            // 添加识别的结果
            String text = SpeechResultParser.parseRecognizedText(result.getResultString());
            // Every result is appended whether or not isLast is set; the combined text is read
            // later by the delayed callback.
            voiceText.append(text);
            Logger.d(tag, "语音文本：" + text);
        }

        @Override
        public void onError(SpeechError error)
        {
            // Errors are only logged; finishVoiceInput still returns whatever text was gathered.
            Logger.d(tag, "语音输入错误码：" + error.getErrorCode());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle)
        {
        }
    };

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.activity_chat;
    }

    @Override
    protected void onToolBarReady()
    {
        super.onToolBarReady();
        Intent intent = getIntent();
        // Without an intent nothing below runs, so voiceText, the requester and the bridge stay
        // unset.
        if (intent == null)
        {
            return;
        }
        // Must exist before any voice callback, which appends to it or clears it.
        voiceText = new StringBuffer();
        if (intent.hasExtra(ChatWith))
        {
            chatWith = intent.getStringExtra(ChatWith);
            if (!TextUtils.isEmpty(chatWith))
            {
                setTitleText(chatWith);
            }
        }

        if (intent.hasExtra(ChatWebUrl))
        {
            String targetUrl = intent.getStringExtra(ChatWebUrl);
            if (!TextUtils.isEmpty(targetUrl))
            {
                // The requester and the JS bridge are set up only when a non-empty URL is given.
                permissionRequester = new RxPermissions(this);
                Logger.d(tag, "load url = " + targetUrl);
                mChatWeb.loadUrl(targetUrl);

                setToolBarClickListener();
            }
        }
    }

    private void setToolBarClickListener()
    {
        // Exposes the bridge under its interface name; page calls are routed to jsCallbacks.
        jsInterface = new IJsInterface(this);
        mChatWeb.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);
        // 设置回调
        jsInterface.setCallback(jsCallbacks);
    }

    private void showVoiceView()
    {
        // Returns early if the view is already on screen; otherwise it is created once and reused.
        if (voiceView != null && voiceView.isShowing())
        {
            return;
        }
        if (voiceView == null)
        {
            voiceView = new VoiceView(this);
        }
    }

    // 选择图片的回调名称
    private void setCallbackId(String methodName)
    {
        // Stored before the picker opens, because uploadImage reads it when the upload finishes.
        this.callbackId = methodName;
        // 调用父类的选择图片
        startSingleSelect();
    }

    /**
     * Left empty because only single selection is started here.
     */
    @Override
    protected void onPicsSelected(List<LocalMedia> medias)
    {
    }

    @Override
    protected void onPicSelected(final LocalMedia media)
    {
        // 单张回调，先压缩再上传
        showLoading(this, "图片发送中...");
        Logger.d(tag, "压缩前：" + new File(media.getPath()).length());
        final String originalPath;
        // If the picker already compressed the image, its compressed copy is the input to the
        // second compression below.
        if (media.isCompressed())
        {
            originalPath = media.getCompressPath();
            Logger.d(tag, "压缩了：" + new File(originalPath).length());
        }
        else
        {
            originalPath = media.getPath();
        }

        // Either branch ends in uploadImage: the original file if compression fails, the
        // compressed file if it succeeds.
        OssUtils.compressImage(originalPath, new OnCompressListener()
        {
            @Override
            public void onError(Throwable e)
            {
                // 压缩失败就上传原图
                uploadImage(originalPath);
            }

            @Override
            public void onSuccess(File file)
            {
                Logger.d(tag, "luban压缩后：" + file.length());
                // 压缩成功，执行上传
                uploadImage(file.getAbsolutePath());
            }

            @Override
            public void onStart()
            {

            }
        });

    }

    // 上传图片
    private void uploadImage(String filePath)
    {
        OssUtils.uploadChatImage(new File(filePath), new OssUtils.UploadCallback()
        {
            @Override
            public void onUploadSuccess(String objectKey)
            {
                // The loading dialog is hidden before the page receives the object key under
                // callbackId.
                hiddenLoading();
                AndroidMethods4Js.callJs(mChatWeb, callbackId, objectKey);
            }

            @Override
            public void onUploadFailure(String msg)
            {
                // On failure the page still gets a call, with an empty string, so its callback
                // always runs.
                hiddenLoading();
                showToast(msg);
                // 返回空
                AndroidMethods4Js.callJs(mChatWeb, callbackId, "");
            }
        });
    }


    @Override
    public void onBackPressed()
    {
        // While the page is showing an image preview, back is swallowed; otherwise the activity
        // finishes.
        if (previewing)
            return;
        finish();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // During voice input every touch is consumed, and only ACTION_UP stops recognition and
        // delivers the text.
        if (speaking)
        {
            // 拦截触摸事件
            switch (event.getAction())
            {
                case MotionEvent.ACTION_UP:
                    Logger.d(tag, "手指抬起了");
                    // 停止语音识别
                    SpeechHelper.getRecognizer().stopListening();

                    finishVoiceInput();

                    break;
            }
            // Returning true keeps the touches from reaching default handling while speaking.
            return true;
        }

        return super.onTouchEvent(event);
    }

    private void finishVoiceInput()
    {
        // Cleared first so that touches are handled normally again.
        speaking = false;
        if (voiceView != null && voiceView.isShowing())
        {
            voiceView.dismiss();
        }

        // With no callback id from the page there is no receiver, so nothing is sent.
        if (TextUtils.isEmpty(voiceCallbackId))
        {
            Logger.d(tag, "js没有接收方法");
            return;
        }

        // The 500 ms delay lets results that arrive after stopListening be appended before
        // voiceText is read.
        RxApiService.delay(500, new RxApiService.DelayCallback()
        {
            @Override
            public void onDelayed()
            {
                // 回调通知js
                Logger.d(tag, "返回给js的文本：" + voiceText.toString());
                if (!TextUtils.isEmpty(voiceText))
                {
                    AndroidMethods4Js.callJs(mChatWeb, voiceCallbackId, voiceText.toString());
                }
                else
                {
                    // With no recognized text, a toast is shown and the page receives an empty
                    // string.
                    showToastRes(R.string.str_none_voice);
                    AndroidMethods4Js.callJs(mChatWeb, voiceCallbackId, "");
                }
            }
        });
    }
}
