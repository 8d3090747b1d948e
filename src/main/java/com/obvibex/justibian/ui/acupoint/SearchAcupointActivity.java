/*
 * Searches acupoints by a typed or spoken keyword, lists the matches and opens a detail screen for
 * a tapped row. onToolBarReady wires everything: it creates the service, fills the search bar,
 * attaches the result list, and searches at once if the starting intent carries a non-empty
 * searchKey. Voice input runs through the voice button's listener. Pressing starts the recognizer
 * with a volume dialog, and recognized text builds up in a shared buffer. Releasing waits, appends
 * the buffer to the search field and searches. Every search path ends in search, which replaces
 * the shared list the adapter draws from.
 */
package com.obvibex.justibian.ui.acupoint;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.SpeechHelper;
import com.obvibex.justibian.util.SpeechResultParser;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseToolBar;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.AcupointBean;
import com.obvibex.justibian.protocoal.AcupointService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.EditPopWindow;
import com.obvibex.justibian.view.VisionAutoCompleteTextView;
import com.obvibex.justibian.view.VisionVoiceButton;
import com.obvibex.justibian.view.VolumeDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SearchAcupointActivity extends BaseDefaultToolBarActivity {

    @BindView(R.id.rv_acupoint_search_result)
    RecyclerView mRvAcupointSearchResult;
    @BindView(R.id.search_bar)
    BaseToolBar mSearchBar;
    @BindView(R.id.btn_pop_im)
    VisionVoiceButton mVoiceButton;
    @BindView(R.id.im_container)
    ConstraintLayout mImContainer;
    /**
     * Not injected by ButterKnife: it lives inside the toolbar's inflated layout and is looked up
     * in initContentView, so it is null until that runs.
     */
    VisionAutoCompleteTextView searchEditText;
    /**
     * Backing list shared with the adapter; new results replace its contents in place, so the
     * adapter keeps the same reference.
     */
    private ArrayList<AcupointBean.DataBean> searchResults;
    private SearchResultAdapter resultAdapter;
    private AcupointService acupointService;
    private RxPermissions permissionHelper;
    private VolumeDialog volumeDialog;
    /**
     * Collects recognized text across onResult calls for one press. It is created lazily in
     * setToolBarClickListener and emptied at press start, after use and on cancel.
     */
    private StringBuffer voiceResultBuffer;

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // Volume updates reach the dialog only while it is on screen.
            if (volumeDialog != null && volumeDialog.isShowing())
                volumeDialog.setVolume(i);
        }

        @Override
        public void onBeginOfSpeech() { //语音输入开始
        }

        @Override
        public void onEndOfSpeech() {
            Logger.d(tag, "暂停输入了");
            if (volumeDialog != null && volumeDialog.isShowing())
                volumeDialog.setVolume(0);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // Each partial result is parsed to plain text and appended, so a phrase that arrives
            // over several callbacks is joined in the buffer.
            String str_result = SpeechResultParser.parseRecognizedText(recognizerResult.getResultString());
            voiceResultBuffer.append(str_result);
        }

        @Override
        public void onError(SpeechError error) {
            // Errors are only logged; the release handler later reports empty input if nothing was
            // collected.
            Logger.d(tag, "语音输入错误码：" + error.getErrorCode());
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_acupoint_search;
    }

    @OnClick(R.id.icon_im_voice_input)
    void imRequestFocus(){
        searchEditText.setSelection(searchEditText.getText().length());
        searchEditText.requestFocus();
        showSoftInput();
        mImContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_search);
        // The service must exist before search can be called further down.
        acupointService = RxApiService.build().create(AcupointService.class);
        // Must run before the intent is read, because it assigns searchEditText, which that code
        // uses.
        initContentView();

        searchResults = new ArrayList<>();
        resultAdapter = new SearchResultAdapter(R.layout.item_acupoint_search_result,
                searchResults);
        mRvAcupointSearchResult.setAdapter(resultAdapter);
        mRvAcupointSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mRvAcupointSearchResult.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(true));

        Intent data = getIntent();
        // A non-empty searchKey fills the field and searches immediately; a missing or empty key
        // leaves the screen idle.
        if (data != null && data.hasExtra("searchKey")) {
            String key = data.getStringExtra("searchKey");
            if (!TextUtils.isEmpty(key)) {
                searchEditText.setText(key);
                searchEditText.setSelection(key.length());
                // Hides the keyboard a second time 150 ms later, on top of the immediate hide that
                // search performs.
                RxApiService.delay(150, new RxApiService.DelayCallback() {
                    @Override
                    public void onDelayed() {
                        hideSoftInput();
                    }
                });
                search(key);
            }
        }
    }

    private void initContentView() {
        // Inflate first: findCachedView and the toolbar item ids below depend on this layout.
        mSearchBar.inflateLayout(R.layout.tool_bar_acupoint_search);
        initToolBar();
        searchEditText = mSearchBar.findCachedView(R.id.acm_txt_search);
        searchEditText.setHint(getString(R.string.str_hint_search_acupoint));
        searchEditText.clearFocus();

        mSearchBar.setOnToolBarItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves every toolbar item and branches on the clicked view's id;
                // clicks on other ids do nothing.
                if (view.getId() == R.id.acm_txt_search) {
                    mImContainer.setVisibility(View.GONE);
                    searchEditText.requestFocus();
                    searchEditText.setSelection(searchEditText.getText().length());
                } else if (view.getId() == R.id.img_voice_input) {  //点击语音输入
                    if (isSoftInputShowing()) hideSoftInput();
                    // Voice mode hides the keyboard and shows the voice panel.
                    mImContainer.setVisibility(View.VISIBLE);
                } else if (view.getId() == R.id.img_search) {
                    // Input that is empty or only whitespace shows a toast; anything else is
                    // searched after trimming.
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        showToastRes(R.string.str_err_search_key_is_empty);
                        return;
                    }
                    search(searchEditText.getText().toString().trim());
                }
            }
        });

        permissionHelper = new RxPermissions(this);

        // The field's own search action also goes to search, with the key passed as the field
        // reports it.
        searchEditText.setSearchListener(new VisionAutoCompleteTextView.SearchListener() {
            @Override
            public void onSearch(String key) {
                search(key);
            }
        });
    }

    private void initToolBar() {
        // Attaches the voice button's press, release, swipe, tap and cancel callbacks; no toolbar
        // views are touched here.
        mVoiceButton.setVoiceListener(new EditPopWindow.InputTypeListener() {
            @Override
            public void onRecordStart() { //手指按下
                // Clears text left from an earlier press before recording; TextUtils.isEmpty also
                // treats a buffer that has not been created yet as empty.
                if (!TextUtils.isEmpty(voiceResultBuffer))
                    voiceResultBuffer.delete(0, voiceResultBuffer.length());  //清除结果
                if (isSoftInputShowing()) hideSoftInput(); //隐藏手机软键盘
                // Creates the buffer if needed, then either starts listening or asks for
                // microphone permission.
                setToolBarClickListener();
                Logger.d(tag, "手指按下");
            }

            @Override
            public void onRecordFinish() {
                // getRecognizer may return null, and then there is nothing to stop.
                if (SpeechHelper.getRecognizer() != null)
                    SpeechHelper.getRecognizer().stopListening(); //停止录音
                if (volumeDialog != null && volumeDialog.isShowing()) volumeDialog.dismiss();
                Logger.d(tag, "手指抬起：");
                // Waits 500 ms after release, so any last onResult calls can append to the buffer
                // before it is read.
                RxApiService.delay(500, new RxApiService.DelayCallback() {
                    @Override
                    public void onDelayed() {

                        if (TextUtils.isEmpty(voiceResultBuffer)) {
                            showToastRes(R.string.str_none_voice);
                        } else { //语音识别成文本
                            if (TextUtils.isEmpty(searchEditText.getText())) {
                                // substring drops the buffer's final character: a buffer of "ab."
                                // puts "ab" in the field.
                                searchEditText.setText(voiceResultBuffer.substring(0, voiceResultBuffer.length() - 1));
                            } else {
                                // A non-empty field gets the voice text appended: field "x" plus
                                // buffer "ab." gives "xab".
                                searchEditText.setText(searchEditText.getText().toString().concat(voiceResultBuffer.substring(0, voiceResultBuffer.length() - 1)));
                            }
                            searchEditText.setSelection(searchEditText.getText().length()); //光标置于最后
                            // Cleared here so the same text is not appended again on a later
                            // release.
                            voiceResultBuffer.delete(0, voiceResultBuffer.length());

                            //过滤掉符号,并提交搜索关键字
                            String searchKey = searchEditText.getText().toString().trim().replaceAll("[，：；、。]{1,}", "");
                            Logger.d(tag, "搜索关键字：" + searchKey);
                            // The key sent has runs of the listed full-width punctuation removed,
                            // so "a，b" is searched as "ab", while the field keeps the original
                            // text.
                            search(searchKey);
                        }
                    }
                });
            }

            @Override
            public void onRecordCancel() { //取消，不进行结果解析
                if (SpeechHelper.getRecognizer() != null)
                    SpeechHelper.getRecognizer().stopListening(); //停止录音
                if (volumeDialog != null && volumeDialog.isShowing()) volumeDialog.dismiss();
                // Throws away partial text so a cancelled recording never reaches the field.
                if (!TextUtils.isEmpty(voiceResultBuffer))
                    voiceResultBuffer.delete(0, voiceResultBuffer.length());  //清除结果
            }

            @Override
            public void onSwipeUp() {
                if (volumeDialog != null && volumeDialog.isShowing()) {
                    // Swiping up switches the dialog to its release-to-cancel label and icon;
                    // onSwipeBack restores the listening look.
                    volumeDialog.setLabelText(R.string.str_finger_up_to_cancel);
                    volumeDialog.setVolumeIcon(R.drawable.icon_release_2_cancel);
                }
            }

            @Override
            public void onRecordTap() {
                // A tap is handled exactly like a cancel.
                onRecordCancel();
            }

            @Override
            public void onSwipeBack() {
                if (volumeDialog != null && volumeDialog.isShowing()) {
                    volumeDialog.setLabelText(R.string.str_listening);
                    volumeDialog.setVolumeIcon(R.mipmap.icon_volume_4_dialog);
                }
            }

            @Override
            public void onInputTypeChange() {
                // Switching back to the keyboard focuses the field and puts the cursor after any
                // existing text.
                showSoftInput();
                searchEditText.requestFocus();
                if (!TextUtils.isEmpty(searchEditText.getText()))
                    searchEditText.setSelection(searchEditText.getText().length());
            }
        });
    }

    /**
     * Hides the keyboard and the voice panel, then queries the service. The response goes through
     * the shared transform and is delivered on the main thread, where it replaces the listed rows.
     */
    private void search(String key) {
        hideSoftInput();
        mImContainer.setVisibility(View.GONE);
        // The first argument is true when PreferenceStore holds no token.
        acupointService.queryAcupoint(TextUtils.isEmpty(PreferenceStore.getToken()), key)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object data) {
                        // onSuccess receives an untyped object and casts it to a list for
                        // showResults.
                        showResults((ArrayList) data);
                    }

                    public void showResults(ArrayList<AcupointBean.DataBean> dataSet) {
                        // Null or empty data clears the list, notifying the adapter only if there
                        // were rows, and sets the empty-state text. Otherwise the old rows are
                        // replaced by the new ones and the adapter is notified once.
                        if (dataSet == null || dataSet.size() == 0) {
                            if (searchResults.size() > 0) {
                                searchResults.clear();
                                resultAdapter.notifyDataSetChanged();
                            }
                            resultAdapter.setEmptyTextRes(R.string.str_none_match_result);
                        } else {
                            if (searchResults.size() > 0) searchResults.clear();
                            searchResults.addAll(dataSet);
                            resultAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failure shows the error message as a toast and leaves the current rows
                        // as they are.
                        showToast(errMsg);
                    }
                });
    }


    /**
     * Starts a voice session only when recording is already allowed: it shows the volume dialog
     * and starts the recognizer with recognizerListener. Otherwise it asks for the permission and
     * starts nothing, so after granting it the user must press again.
     */
    private void setToolBarClickListener() {
        if (voiceResultBuffer == null) voiceResultBuffer = new StringBuffer();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // A dialog already on screen means a session is running, so a repeated press returns
            // here.
            if (volumeDialog != null && volumeDialog.isShowing()) return;

            // One dialog instance is reused across presses.
            if (volumeDialog == null) volumeDialog = new VolumeDialog(this);
            volumeDialog.show();

            SpeechRecognizer recognizer = SpeechHelper.getRecognizer();
            if (recognizer != null)
                recognizer.startListening(recognizerListener);
        } else {
            permissionHelper.request(new String[]{Manifest.permission.RECORD_AUDIO})
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean grant) throws Exception {
                            handlePermissionResult(grant);
                        }

                        public void handlePermissionResult(Boolean aBoolean) throws Exception {
                            if (!aBoolean) {
                                // After a denial, if Android reports that no rationale should be
                                // shown, a dialog explains the need; otherwise only a toast
                                // appears.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(SearchAcupointActivity.this, Manifest.permission.RECORD_AUDIO)) {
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
     * Fills each row with the point's name, symptom and description, and opens the detail screen
     * when a row or a child view is clicked.
     */
    private class SearchResultAdapter extends RecycleAdapter<ArrayList<AcupointBean.DataBean>, AcupointBean.DataBean> {

        SearchResultAdapter(int layoutResId, ArrayList<AcupointBean.DataBean> dataSet) {
            super(layoutResId, dataSet);
        }

        @Override
        public void onChildClick(int dataSetPosition, View view) {
            // A click on a child view behaves the same as a click on the whole row.
            onItemClick(dataSetPosition);
        }

        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(SearchAcupointActivity.this, ViewAcupointDetailActivity.class);
            // Passes the bean as a Parcelable under the key that ViewAcupointDetailActivity reads
            // back.
            intent.putExtra("acupointSearchResult", (Parcelable) searchResults.get(position));

            startActivityMaybeFinish(intent, false);
        }

        @Override
        public void fillItem(RecycleViewHolder<AcupointBean.DataBean> holder, int dataSetPosition, AcupointBean.DataBean item) {
            holder.setText(R.id.txt_acupoint_name, item.getAcupointName());
            holder.setText(R.id.txt_acupoint_symptom, item.getAcupointSymptom());
            holder.setText(R.id.txt_acupoint_symptom_desc, item.getAcupointDesc());
        }
    }
}
