/*
 * Runs the free-consultation form. The user describes symptoms by typing or by voice, can pick a
 * health record from a spinner and attach up to three pictures, and either leaves the expert
 * choice to the system (the header row) or picks one listed expert. onToolBarReady creates the
 * lists and adapters before it starts the record and expert loads whose callbacks fill them. On
 * submit, any pictures are first uploaded in parallel on worker threads, which collect the storage
 * keys in a shared list; the form is then posted on the UI thread. Speech input fills voiceBuffer
 * while recording and appends it to the description when the finger lifts.
 */
package com.obvibex.justibian.ui.consult;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.SpeechResultParser;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.SpeechHelper;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseSelectPicActivity;
import com.obvibex.justibian.base.HeaderRecyclerAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.ConsultBean;
import com.obvibex.justibian.bean.ExpertInfBean;
import com.obvibex.justibian.bean.RecordFileBean;
import com.obvibex.justibian.protocoal.ConsultService;
import com.obvibex.justibian.protocoal.ExpertService;
import com.obvibex.justibian.protocoal.RecordService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.user_info.record.user_record.AddRecordActivity;
import com.obvibex.justibian.view.EditPopWindow;
import com.obvibex.justibian.view.ExpertHeaderView;
import com.obvibex.justibian.view.VisionCheckBox;
import com.obvibex.justibian.view.VisionEditTextView;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionScrollView;
import com.obvibex.justibian.view.VisionSpinner;
import com.obvibex.justibian.view.VisionTextView;
import com.obvibex.justibian.view.VoiceView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import top.zibin.luban.Luban;

public class FreeConsultActivity extends BaseSelectPicActivity {

    ///////////////////////////////////////////////////////////////////////////
    // view construct
    ///////////////////////////////////////////////////////////////////////////
    @BindView(R.id.spinner_consult_for)
    VisionSpinner mConsultSpinner;
    @BindView(R.id.txt_select_record_img_inf)
    VisionTextView mTxtSelectRecordImgInf;
    @BindView(R.id.img_add_consult)
    VisionImageView mImgAddConsult;
    @BindView(R.id.edt_symptom_desc)
    VisionEditTextView mEdtSymptomDesc;
    @BindView(R.id.txt_symptom_desc_len)
    VisionTextView mSymptomDescLen;
    @BindView(R.id.txt_recommend)
    VisionTextView mTxtRecommend;
    @BindView(R.id.rv_system_expert)
    RecyclerView mSystemExpertRv;
    @BindView(R.id.txt_submit_consult)
    VisionTextView mTxtSubmitConsult;
    @BindView(R.id.free_consult_container_sv)
    VisionScrollView mScrollView;
    @BindView(R.id.ll_symptom_img_container)
    LinearLayoutCompat mSymptomImgContainer;


    /**
     * Spinner adapter over recordList; after any change to recordList it needs
     * notifyDataSetChanged.
     */
    private ConsultRecordAdapter recordAdapter;
    private ConsultService consultService;
    private RecordService recordService;
    private ExpertService expertService;

    ///////////////////////////////////////////////////////////////////////////
    // bindView inputType speech to consult content
    ///////////////////////////////////////////////////////////////////////////
    private EditPopWindow editPopWindow;


    /**
     * Created in onToolBarReady and used only to ask for the audio permission when it is missing.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    private VoiceView voiceView;
    /**
     * Collects recognized text from speechListener between the start of a recording and its finish
     * or cancel, which empty it.
     */
    private StringBuffer voiceBuffer;

    ///////////////////////////////////////////////////////////////////////////
    // recommend expertInf inf content
    ///////////////////////////////////////////////////////////////////////////
    private LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> expertList;
    /**
     * Draws expertList under a header row; row check marks come from selectedExpertPos.
     */
    private ExpertListAdapter expertAdapter;


    ///////////////////////////////////////////////////////////////////////////
    // recordFile consult
    ///////////////////////////////////////////////////////////////////////////
    private LinkedList<RecordFileBean.DataBean.ArchiveListBean> recordList;

    ///////////////////////////////////////////////////////////////////////////
    // image select
    ///////////////////////////////////////////////////////////////////////////
    private ArrayList<LocalMedia> selectedMedia;

    /**
     * Request code for the picture preview screen; its result can remove attached pictures.
     */
    private static final int IMG_PREVIEW_REQUEST = 0x001;
    /**
     * Request code for AddRecordActivity; its result adds a record or replaces the selected one.
     */
    private static final int SELECT_RECORD_REQUEST = 0x02;

    /**
     * Header row that stands for assignment by the system; it is checked exactly when
     * selectedExpertPos is -1.
     */
    private ExpertHeaderView expertHeaderView;
    /**
     * Size of selectedMedia when the preview opened; onActivityResult compares it with the
     * returned list to tell whether anything was removed.
     */
    private int previewImgCount;
    /**
     * Storage keys of uploaded pictures, filled by upload worker threads; it is made a
     * synchronized list in onToolBarReady because several tasks add to it at once.
     */
    private List<String> uploadedImgPaths;
    /**
     * Keyed by the container's child count when each view is added, so the first picture is 0, the
     * second 1.
     */
    private SparseArray<SymptomImgView> symptomImgViews;
    /**
     * Pixel size from a dimension resource, used as width and height of the expert thumbnails.
     */
    private int imgWidth;

    ///////////////////////////////////////////////////////////////////////////
    // 添加新的档案信息
    ///////////////////////////////////////////////////////////////////////////
    @OnClick(R.id.txt_select_record_img_inf)
    void onAddNewRecord() {
        Intent intent = new Intent(this, AddRecordActivity.class);
        startActivityForResult(intent, SELECT_RECORD_REQUEST);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 提交咨询内容
    ///////////////////////////////////////////////////////////////////////////
    @OnClick(R.id.txt_submit_consult)
    void submitConsult() {
        // An empty description stops the submit before any service is built or any picture is
        // uploaded.
        String consultDesc = mEdtSymptomDesc.getText().toString();
        if (TextUtils.isEmpty(consultDesc)) {
            showToastRes(R.string.str_warnning_consult_content);
            return;
        }

        if (consultService == null) { consultService = RxApiService.build().create(ConsultService.class); }
        final LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("context", consultDesc);

        // archiveId is sent only when records exist; the spinner position indexes recordList
        // directly, since the spinner's adapter is backed by it.
        if (recordList.size() > 0) {
            int pos = mConsultSpinner.getSelectedItemPosition();
            paramsMap.put("archiveId", String.valueOf(recordList.get(pos).getRecordId()));
        }

        // -1 means the header row is chosen, so the system picks the expert (isSys 1); otherwise
        // isSys 0 plus the chosen expert's member id.
        if (selectedExpertPos == -1) { paramsMap.put("isSys", String.valueOf(1)); }
        else {
            paramsMap.put("isSys", String.valueOf(0));
            paramsMap.put("expertId", String.valueOf(expertList.get(selectedExpertPos).member.memberId));
        }

        // Keys from an earlier submit that failed are not sent again.
        uploadedImgPaths.clear();
        // 上传图片并且等待所有图片上传成功
        if (selectedMedia.size() > 0) { uploadImagesThenSubmit(paramsMap); }
        else { postConsult(paramsMap); }

    }

    private void uploadImagesThenSubmit(final LinkedHashMap<String, String> paramsMap) {

        // One thread per picture, so with three pictures all three uploads run at once.
        final ExecutorService executorService = Executors.newFixedThreadPool(selectedMedia.size());

        final List<Callable<Boolean>> callables = new LinkedList<>();
        // The loader stays up until postConsult's observer or the failure path below hides it.
        showLoading(this, "正在提交咨询...");
        // The uploads are awaited on a background thread, so the UI thread is not blocked; what
        // touches views or posts the consult goes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each task gets the compressed file when the picker produced one, else the
                    // original path, the same choice onPicSelected makes for the thumbnail.
                    for (int i = 0; i < selectedMedia.size(); i++) { callables.add(new ImageUploadTask(selectedMedia.get(i).isCompressed() ? selectedMedia.get(i).getCompressPath() : selectedMedia.get(i).getPath())); }
                    // invokeAll returns only after every task has finished. Each get() below then returns
                    // at once or rethrows that task's exception, which the catch turns into hiding the
                    // loader and telling the user, with no submit.
                    List<Future<Boolean>> uploadRsp = executorService.invokeAll(callables);
                    for (int i = 0; i < uploadRsp.size(); i++) {
                        // Tasks only return true or throw, so with no exception the count ends
                        // equal to the number of pictures.
                        if (uploadRsp.get(i).get()) { uploadCount++; }
                    }
                    // uploadCount is volatile and written only on this thread here. The body
                    // resets it to 0, so the condition fails on the next check and postConsult is
                    // queued at most once, only when every task returned true.
                    while (uploadCount == callables.size()) {
                        uploadCount = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                postConsult(paramsMap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Uploads counted before the failure are not carried into the next save.
                    uploadCount = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hiddenLoading();
                            showToast("图片上传失败，请重新提交！");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the UI thread in both paths: directly from submitConsult, or posted by the upload
     * thread.
     */
    private void postConsult(final LinkedHashMap<String, String> paramsMap) {
        // Joins keys with commas and drops the trailing one: keys "a" and "b" give "a,b," and then
        // "a,b". With no uploads no pic field is sent.
        if (uploadedImgPaths.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String url : uploadedImgPaths) { sb.append(url).append(","); }
            paramsMap.put("pic", sb.toString().substring(0, sb.length() - 1));
        }

        // The response is unwrapped by createTransDataFunc, sent on an IO thread and observed on
        // the main thread, so the callbacks below may touch views.
        consultService.submitConsult(paramsMap)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object data) {
                        handleConsultResult((ConsultBean.DataBean) data);
                    }

                    private void handleConsultResult(ConsultBean.DataBean data) {
                        hiddenLoading();

                        // A chosen expert leads into a chat; the system choice just returns
                        // RESULT_OK to the caller and closes.
                        if (selectedExpertPos != -1) {
                            // Stores the new consult id under the expert id returned by the
                            // server.
                            PreferenceStore.setUserSetting(data.getConsultExpertId(), data.consultId);
                            ExpertInfBean.DataBean.MemberExpertListBean selectedExpert = expertList.get(selectedExpertPos);
                            // With no records the chat opens without a file id, as the request had no archiveId.
                            int recordId = recordList.isEmpty() ? -1 : recordList.get(mConsultSpinner.getSelectedItemPosition()).getRecordId();
                            // The last argument is passed as true for every consult made here.
                            toChatWebPage(
                                    recordId,
                                    selectedExpert.memberId,
                                    selectedExpert.member.memberNickname,
                                    String.valueOf(data.consultId),
                                    true);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A server failure only hides the loader and logs; the form stays filled,
                        // so the user can submit again.
                        hiddenLoading();
                        Logger.d(TAG, String.format("出错：code=%s,msg=%s", code, msg));
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // ToolBar ready step
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onToolBarReady() {
        // Setup lives here rather than in onCreate; the lists and adapters must exist before
        // loadExperts and loadRecordFiles return data into them.
        super.onToolBarReady();

        setTitleRes(R.string.str_free_consult);

        uploadedImgPaths = Collections.synchronizedList(new ArrayList<String>());
        symptomImgViews = new SparseArray<>();

        selectedMedia = new ArrayList<>();

        // Converted from a dimension resource into pixels once and reused for every expert row.
        imgWidth = (int) getResources().getDimension(R.dimen.x100);

        rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(FreeConsultActivity.this);

        // 初始化档案列表
        initRecordSpinner();

        // 设置专家列表
        initExpertList();

        // 加载专家列表
        loadExperts();

        // 加载档案列表
        loadRecordFiles();

        // 输入框输入右下角按键监听
        mEdtSymptomDesc.setActionListener(new VisionEditTextView.EditActionListener() {
            @Override
            public void onAction(KeyEvent event) {
                // Matching only logs; the key event is not consumed here.
                if (event.getAction() == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN) {
                    Logger.d(tag, "拦截到回车");
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    /// //////////////////speech to consult////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.img_consult_symptom_voice)
    void voiceInput() {
        // The microphone button opens the input-mode popup instead of recording straight away.
        setToolBarClickListener();
    }

    @OnFocusChange(value = R.id.edt_symptom_desc)
    void onEdtFocusChange(View view, boolean hasFocus) {
        // Only when focus arrives with empty text is the cursor moved, to the end, which is
        // position 0.
        if (hasFocus && TextUtils.isEmpty(mEdtSymptomDesc.getText().toString())) {
            mEdtSymptomDesc.setSelection(mEdtSymptomDesc.getText().toString().length());
        }
    }

    /**
     * Warns once the text reaches 200 characters; the length is not cut here. Both text-change
     * handlers on this field run on each change.
     */
    @OnTextChanged(R.id.edt_symptom_desc)
    void onEditConsultChanged(final CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(mEdtSymptomDesc.getText())) { return; }
        if (mEdtSymptomDesc.getText().length() >= 200) {
            showToastRes(R.string.str_warnning_consult_input_transfinite);
        }
    }

    /**
     * A second tap while the popup shows does nothing; the keyboard is hidden and focus cleared
     * first so the popup is not covered.
     */
    private void setToolBarClickListener() {
        if (editPopWindow != null && editPopWindow.isShowing()) { return; }
        if (editPopWindow == null) { editPopWindow = new EditPopWindow(this); }
        hideSoftInput();
        mEdtSymptomDesc.clearFocus();
        editPopWindow.showAtGravity(Gravity.BOTTOM);
        // The listener is set again each time the popup is shown.
        editPopWindow.setListener(new EditPopWindow.InputTypeListener() {
            @Override
            public void onRecordTap() {
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onRecordStart() {
                // Pressing starts a recording; lifting or cancelling below stops it.
                startVoiceInput();
                Logger.d(tag, "手指按下");
            }

            @Override
            public void onRecordFinish() {
                // The recognizer is stopped and the level view closed before the buffer is read.
                SpeechHelper.getRecognizer().stopListening();
                if (voiceView != null && voiceView.isShowing()) { voiceView.dismiss(); }
                Logger.d(tag, "手指抬起：");
                // The buffer is read 500 ms later, so text the recognizer hands to onResult within
                // that wait is included.
                RxApiService.delay(500, new RxApiService.DelayCallback() {
                    @Override
                    public void onDelayed() {

                        // Nothing recognized gives a toast; otherwise the text is appended to what
                        // is already typed and the buffer is emptied for the next recording.
                        if (TextUtils.isEmpty(voiceBuffer)) {
                            showToastRes(R.string.str_none_voice);
                        } else {
                            if (TextUtils.isEmpty(mEdtSymptomDesc.getText())) {
                                mEdtSymptomDesc.setText(voiceBuffer.toString());
                            } else {
                                mEdtSymptomDesc.setText(mEdtSymptomDesc.getText().toString().concat(voiceBuffer.toString()));
                            }
                            voiceBuffer.delete(0, voiceBuffer.length());
                        }
                    }
                });
            }

            @Override
            public void onRecordCancel() {
                // Cancelling throws away all recognized text instead of inserting it.
                SpeechHelper.getRecognizer().stopListening();
                if (voiceView != null && voiceView.isShowing()) { voiceView.dismiss(); }
                if (!TextUtils.isEmpty(voiceBuffer)) { voiceBuffer.delete(0, voiceBuffer.length()); }
            }

            @Override
            public void onSwipeBack() {
            }

            @Override
            public void onInputTypeChange() {
                // Switching back to typing shows the keyboard and puts the cursor after existing
                // text.
                showSoftInput();
                mEdtSymptomDesc.requestFocus();
                if (!TextUtils.isEmpty(mEdtSymptomDesc.getText())) {
                    // 光标默认右对齐
                    mEdtSymptomDesc.setSelection(mEdtSymptomDesc.getText().length());
                }
            }
        });
    }

    private void startVoiceInput() {

        // The buffer is made lazily here, on the first press, before any recognizer result can
        // arrive.
        if (voiceBuffer == null) { voiceBuffer = new StringBuffer(); }
        if (ActivityCompat.checkSelfPermission(FreeConsultActivity.this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {

            // A recording already in progress is not started twice.
            if (voiceView != null && voiceView.isShowing()) { return; }

            if (voiceView == null) { voiceView = new VoiceView(this); }
            voiceView.show();
            SpeechHelper.getRecognizer().startListening(speechListener);

        } else {

            // A grant starts nothing here; recording begins on the next press.
            rxPermissions.request(new String[]{Manifest.permission.RECORD_AUDIO}).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {

                    if (!granted) {
                        // When the system will not show a rationale, a dialog explains the need;
                        // otherwise a toast says voice input is unavailable.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(FreeConsultActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            showAlertDialog("请求权限", "应用需要录音权限，以使用语音输入");
                        } else {
                            showToast("没有录音权限，无法使用语音输入！");
                        }
                    }
                }
            });

        }
    }

    /**
     * Feeds the level view while recording and appends each parsed result to voiceBuffer, so
     * several results in one recording add up in order.
     */
    private RecognizerListener speechListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            if (voiceView != null && voiceView.isShowing()) {
                voiceView.setVoiceLevel(volume);
                Logger.d(tag, "音量改变！" + volume);
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            Logger.d(tag, "暂停输入了");
            // The level drops to zero when speech pauses, while the view stays open until the
            // finger lifts.
            if (voiceView != null && voiceView.isShowing()) { voiceView.setVoiceLevel(0); }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // SpeechResultParser turns the raw result string into plain text before it is
            // buffered.
            String text = SpeechResultParser.parseRecognizedText(recognizerResult.getResultString());
            voiceBuffer.append(text);
            Logger.d(tag, "语音文本："+text);
        }

        @Override
        public void onError(SpeechError speechError) {
            // Recognition errors are only logged; the buffer keeps any text gathered so far.
            Logger.d(tag, "语音输入错误码：" + speechError.getErrorCode());
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };


    @OnTextChanged(R.id.edt_symptom_desc)
    void onEditSymptom(final CharSequence s, int start, int before, int count) {
        // Shows the current length against 200, e.g. 57 characters gives "57/200".
        mSymptomDescLen.setText(String.format("%s/200", mEdtSymptomDesc.getText().length()));
    }

    @OnClick(R.id.img_add_symptom_pic)
    void addSymptomImg() {
        // Caps attachments at three: with three already picked the picker is not opened.
        if (selectedMedia.size() >= 3) {
            showToast("图片最多只能添加3张");
            return;
        }
        startSingleSelect();
    }

    @Override
    protected void onPicSelected(LocalMedia media) {
        // A null pick adds nothing; otherwise the media list and the image row grow together,
        // keeping their indexes aligned.
        if (media == null) { return; }
        selectedMedia.add(media);
        addSymptomImgView(media.isCompressed() ? media.getCompressPath() : media.getPath());
    }

    @Override
    protected void onPicsSelected(List<LocalMedia> medias) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including for request codes the base class
        // would handle.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_RECORD_REQUEST) {
                RecordFileBean.DataBean.ArchiveListBean recordFileTemp = data.getParcelableExtra("recordFile");
                if (recordFileTemp == null) { return; }
                // A returned record with the same id as the selected one replaces it; any other
                // record is appended and the spinner enabled.
                if (!recordList.isEmpty()
                        && recordFileTemp.getRecordId() == recordList.get(mConsultSpinner.getSelectedItemPosition()).getRecordId()) {
                    recordList.set(mConsultSpinner.getSelectedItemPosition(), recordFileTemp);
                } else {
                    mConsultSpinner.setEnabled(true);
                    recordList.add(recordFileTemp);
                }
                recordAdapter.notifyDataSetChanged();
                // The adapter is set again after the change, and then the returned record is
                // selected.
                mConsultSpinner.setAdapter(recordAdapter);
                // Selects the returned record: in place of the one it replaced, or last when appended.
                mConsultSpinner.setSelection(recordList.indexOf(recordFileTemp));
            } else if (requestCode == IMG_PREVIEW_REQUEST) {
                ArrayList<LocalMedia> mediaList = data.getParcelableArrayListExtra(PreviewConsultSymptomImgActivity.PREVIEW_IMG_URL_LIST);
                if (mediaList != null) {
                    // The same count as when the preview opened, and not zero, means nothing was
                    // removed, so the row is left unchanged.
                    if (mediaList.size() == previewImgCount && previewImgCount != 0) { return; }
                }

                // 直接移除所有图片
                if (mediaList == null || mediaList.size() == 0) {
                    mSymptomImgContainer.removeAllViews();
                    selectedMedia.clear();
                    return;
                }

                // containsMedia returns true when the picture is absent from the returned list, so
                // each absent picture is removed along with the view at the same index. i--
                // re-checks the item that shifts in: with [A,B,C] picked and [A,C] returned, B
                // goes at index 1 and C is checked again at index 1 and kept.
                for (int i = 0; i < selectedMedia.size(); i++) {
                    LocalMedia m = selectedMedia.get(i);
                    if (containsMedia(m, mediaList)) {
                        selectedMedia.remove(i);
                        mSymptomImgContainer.removeViewAt(i);
                        i--;
                    }
                }

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // 返回 true 表示 mediaList 中没有该图片
    private boolean containsMedia(LocalMedia media, ArrayList<LocalMedia> mediaList) {
        // Matches on the same compressed-or-original path used elsewhere, ignoring case; running
        // off the end of mediaList means no match.
        String targetPath = media.isCompressed() ? media.getCompressPath() : media.getPath();
        int i = 0;
        while (i < mediaList.size()) {
            LocalMedia m = mediaList.get(i);
            String path = m.isCompressed() ? m.getCompressPath() : m.getPath();
            if (path.equalsIgnoreCase(targetPath)) { break; }
            i++;
        }
        return i == mediaList.size();
    }

    /**
     * Views are added in the same order as selectedMedia, so the view index equals the media index
     * that onActivityResult removes by.
     */
    private void addSymptomImgView(String imgPath) {
        SymptomImgView img = new SymptomImgView(this);
        symptomImgViews.put(mSymptomImgContainer.getChildCount(), img);
        mSymptomImgContainer.addView(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any thumbnail opens the preview with all picked pictures, not just the tapped
                // one.
                previewImgCount = selectedMedia.size();

                Intent intent = new Intent(FreeConsultActivity.this, PreviewConsultSymptomImgActivity.class);
                intent.putParcelableArrayListExtra(PreviewConsultSymptomImgActivity.PREVIEW_IMG_URL_LIST, selectedMedia);
                startActivityForResult(intent, IMG_PREVIEW_REQUEST);
            }
        });

        // The path is set both as the view's tag and as its image.
        img.setTag4Img(imgPath);
        img.getImg().setImageResource(imgPath);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_free_consult;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps cached for compressed pictures are released when the screen goes away; originals
        // are not touched.
        for (LocalMedia media : selectedMedia) {
            if (media != null && media.isCompressed()) { ImageCache.recycleBitmap(media.getCompressPath()); }
        }
    }

    private void loadRecordFiles() {
        if (recordService == null) { recordService = RxApiService.build().create(RecordService.class); }
        // Loads the current user's records; the response data is narrowed to its archive list
        // before it reaches the main thread.
        recordService.queryRecordFile(PreferenceStore.getUserId())
                .map(RxApiService.createTransDataFunc())
                .map(new Function<RecordFileBean.DataBean, LinkedList<RecordFileBean.DataBean.ArchiveListBean>>() {
                    @Override
                    public LinkedList<RecordFileBean.DataBean.ArchiveListBean> apply(RecordFileBean.DataBean dataBean) throws Exception {
                        return dataBean.archiveList;
                    }
                })
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object data) {
                        onArchiveListLoaded((LinkedList<RecordFileBean.DataBean.ArchiveListBean>) data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d(TAG, String.format("errCode = %s,msg = %s", code, msg));
                    }

                    private void onArchiveListLoaded(LinkedList<RecordFileBean.DataBean.ArchiveListBean> archives) {
                        Logger.d(TAG, "请求成功");
                        // An empty or missing list leaves recordList as it was and the spinner
                        // state unchanged.
                        if (archives == null || archives.size() == 0) { return; }
                        recordList.addAll(archives);
                        recordAdapter.notifyDataSetChanged();
                        // The spinner is enabled only with two or more records; a single record
                        // shows but cannot be changed.
                        mConsultSpinner.setEnabled(recordList.size() > 1);
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // loadExperts
    ///////////////////////////////////////////////////////////////////////////

    private void loadExperts() {
        if (expertService == null) { expertService = RxApiService.build().create(ExpertService.class); }

        // The response data is narrowed to its expert list before it reaches the main thread.
        expertService.queryExpert(1)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<ExpertInfBean.DataBean, LinkedList<ExpertInfBean.DataBean.MemberExpertListBean>>() {
                    @Override
                    public LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> apply(ExpertInfBean.DataBean dataBean) throws Exception {
                        return dataBean.memberExpertList;
                    }
                })
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object data) {
                        onExpertListLoaded((LinkedList<ExpertInfBean.DataBean.MemberExpertListBean>) data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d(TAG, String.format("获取专家列表失败：code = %s,msg = %s", code, msg));
                    }

                    private void onExpertListLoaded(LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> experts) {
                        // An empty or missing list keeps the current experts; a non-empty one
                        // replaces them all.
                        if (experts == null || experts.size() == 0) { return; }
                        if (expertList.size() > 0) { expertList.clear(); }
                        expertList.addAll(experts);
                        expertAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * -1 selects the header (system assignment); 0 or more indexes expertList.
     */
    private int selectedExpertPos = -1;

    private void initExpertList() {
        expertList = new LinkedList<>();
        expertAdapter = new ExpertListAdapter(R.layout.item_free_consult_recommend_expert, expertList);
        expertHeaderView = new ExpertHeaderView(this);
        // The header row is checked at start, matching selectedExpertPos -1.
        expertAdapter.setHeaderView(expertHeaderView);
        expertHeaderView.setChecked(true);
        mSystemExpertRv.setAdapter(expertAdapter);
        mSystemExpertRv.setLayoutManager(new LinearLayoutManager(this));
        mSystemExpertRv.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(false));

    }

    private class ExpertListAdapter extends HeaderRecyclerAdapter<ExpertInfBean.DataBean.MemberExpertListBean> {

        ExpertListAdapter(int layoutResId, LinkedList<ExpertInfBean.DataBean.MemberExpertListBean> data) {
            super(layoutResId, data);
        }

        /**
         * Any tap inside a row is treated as choosing that row.
         */
        @Override
        public void onChildClick(int position, View v) {
            super.onChildClick(position, v);
            onItemClick(position);
        }

        @Override
        protected void onHeaderItemClick(int position, View v) {
            super.onHeaderItemClick(position, v);
            // Choosing the header resets the selection to system assignment, and the full rebind
            // unchecks every row.
            selectedExpertPos = -1;
            expertHeaderView.setChecked(true);
            notifyDataSetChanged();
        }

        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            // Tapping the already chosen row changes nothing; otherwise the header is unchecked
            // and the rebind draws the check on the chosen row.
            if (position == selectedExpertPos) { return; }
            VisionCheckBox checkBox = (VisionCheckBox) findViewById(R.id.item_rdbtn_choose_expert);
            checkBox.setChecked(true);
            selectedExpertPos = position;
            expertHeaderView.setChecked(false);
            notifyDataSetChanged();
        }

        /**
         * Each rebind sets the check box from selectedExpertPos, so exactly one row or the header
         * shows as chosen.
         */
        @Override
        public void fillItem(RecycleViewHolder holder, int index, Object data) {
            ExpertInfBean.DataBean.MemberExpertListBean item = (ExpertInfBean.DataBean.MemberExpertListBean) data;
            holder.setText(R.id.txt_item_expert_department, item.memberExpertUnit);
            holder.setText(R.id.txt_item_expert_type, item.memberExpertType);
            holder.setText(R.id.txt_item_expert_desc, item.memberExpertContent);
            holder.setText(R.id.txt_item_expert_name, item.member.memberNickname);
            VisionCheckBox checkBox = (VisionCheckBox) holder.findView(R.id.item_rdbtn_choose_expert);
            checkBox.setChecked(index == selectedExpertPos);
            VisionImageView imageView = (VisionImageView) holder.findView(R.id.img_item_expert_thumb);
            // The thumbnail loads the full URL of the stored head picture at imgWidth by imgWidth,
            // with a fallback image on error.
            imageView.setErrorResource(R.mipmap.default_img)
                    .loadImageResized(OssUtils.getFullUrl(item.member.memberHeadpic), true, true, imgWidth, imgWidth, imgWidth / 2);
        }
    }


    private void initRecordSpinner() {
        recordList = new LinkedList<>();
        recordAdapter = new ConsultRecordAdapter(R.layout.item_soinner_consult_record, recordList);
        mConsultSpinner.setAdapter(recordAdapter);
        // Moves the drop-down down by a dimension resource so it opens below the spinner.
        mConsultSpinner.setDropDownVerticalOffset((int) AppContext.getDimension(R.dimen.x93));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 异步上传网络图片
    ///////////////////////////////////////////////////////////////////////////
    private volatile int uploadCount = 0;

    /**
     * Uploads one picture on an executor thread: it compresses, puts the file to storage, then
     * records the key; its return or exception is what uploadImagesThenSubmit counts.
     */
    private class ImageUploadTask implements Callable {

        private String imagePath;

        @Override
        public Object call() throws Exception {
            return uploadImage();
        }

        ImageUploadTask(String imagePath) {
            this.imagePath = imagePath;
        }

        public Boolean uploadImage() throws Exception {

            // A UUID with dashes removed makes each key unique, so uploads never overwrite each
            // other.
            String objectKey = "img/userSymptom/" + UUID.randomUUID().toString().replaceAll("-", "") + "icon_sys_expert.png";
            // Compression runs synchronously on this worker thread; with no output file the
            // original path is uploaded.
            final List<File> files = Luban.with(FreeConsultActivity.this).load(imagePath).get();
            String requestPath = imagePath;
            if (files != null && files.size() > 0 && files.get(0) != null) { requestPath = files.get(0).getAbsolutePath(); }
            PutObjectRequest uploadRequest = new PutObjectRequest("jab-pro", objectKey, new File(requestPath).getAbsolutePath());

            // A failed upload throws out of the task, so get() ends the submit in its catch block.
            AppController.getOSSClient().putObject(uploadRequest);
            // The key is added only after putObject returns, so uploadedImgPaths holds only
            // pictures that reached storage.
            uploadedImgPaths.add(objectKey);
            Logger.d(tag, "图片上传成功！" + OssUtils.getFullUrl(objectKey));
            return true;
        }

    }
}
