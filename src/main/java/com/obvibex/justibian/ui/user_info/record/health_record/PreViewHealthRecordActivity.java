/*
 * Lets the user write a health-history entry with a title, a description and up to three images,
 * then saves it against the record ID taken from the intent. Picked images go into selectedMedia
 * and, in the same order, into the container as SymptomImgView children. The preview screen's
 * result prunes both lists together. Saving checks the text, then either calls saveRecord at once
 * or first uploads each image to OSS on its own pool thread, gathering object keys in
 * uploadedImgKeys. saveRecord joins those keys into the request and, on success, finishes with
 * RESULT_OK after a short delay.
 */
package com.obvibex.justibian.ui.user_info.record.health_record;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseSelectPicActivity;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.protocoal.RecordService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.consult.PreviewConsultSymptomImgActivity;
import com.obvibex.justibian.ui.consult.SymptomImgView;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.view.VisionEditTextView;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import top.zibin.luban.Luban;

/**
 * 添加健康史，预览/编辑
 */
public class PreViewHealthRecordActivity extends BaseSelectPicActivity {
    @BindView(R.id.edt_health_label)
    VisionEditTextView mEdtHealthLabel;                 //健康史标题
    @BindView(R.id.img_voice_input)
    AppCompatImageView mImgVoiceInput;                   //麦克风
    @BindView(R.id.txt_symptom_desc_len)
    VisionTextView mTxtSymptomDescLen;                    //描述长度
    @BindView(R.id.txt_select_record_img_inf)
    VisionTextView mTxtSelectRecordImgInf;
    @BindView(R.id.img_add_consult)
    VisionImageView mImgAddConsult;
    @BindView(R.id.edt_symptom_desc)
    VisionEditTextView mEdtSymptomDesc;                 //描述
    @BindView(R.id.ll_symptom_img_container)
    LinearLayoutCompat mSymptomImgContainer;            //已选症状图片

    /**
     * Request code that marks results coming back from the image preview screen in
     * onActivityResult.
     */
    private int previewRequestCode = 1;
    private RecordService recordService;
    /**
     * Set when a save starts and cleared only on the failure paths, so repeated save taps are
     * ignored while a request is in flight. On success the activity finishes instead.
     */
    private boolean submitting;
    /**
     * Keyed by the container's child count at the moment each view was added, so keys follow
     * insertion order.
     */
    private SparseArray<SymptomImgView> symptomImgViews;
    private ArrayList<LocalMedia> selectedMedia;        //选中图片
    /**
     * Image count captured when the preview opens, compared with the returned list to tell whether
     * anything was deleted.
     */
    private int previewImgCount;
    private ArrayList<String> uploadedImgKeys;          //已经上传了的图片key集合
    /**
     * Volatile because the upload thread writes it, not the UI thread.
     */
    private volatile int uploadedCount = 0;             //已经上传了的图片数

    /**
     * Sent with the save call; it stays 0 when the intent carries no recordFileId extra.
     */
    private int recordFileId; //健康档案ID

    @Override
    protected void onPicSelected(LocalMedia localMedia) {
        if (localMedia == null) return;
        // selectedMedia and the container's children are appended together, so index i in one
        // matches child i in the other, which onActivityResult relies on.
        selectedMedia.add(localMedia);
        String imgPath;
        // The compressed path is preferred when present; the same choice is repeated in
        // onActivityResult, onDestroy and the upload tasks so paths compare equal.
        if (localMedia.isCompressed())
            imgPath = localMedia.getCompressPath();
        else imgPath = localMedia.getPath();
        addSymptomImgView(imgPath);
    }

    @Override
    protected void onPicsSelected(List<LocalMedia> list) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_health_record;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_health_history);
        mEdtHealthLabel.setHint("输入标题");
        recordService = RxApiService.build().create(RecordService.class);
        symptomImgViews = new SparseArray<>();
        selectedMedia = new ArrayList<>();
        uploadedImgKeys = new ArrayList<>();

        Intent intent = getIntent();
        if (intent == null) return;
        // Reading the extra only when it is present keeps the field at 0 otherwise.
        if (intent.hasExtra("recordFileId"))
            recordFileId = intent.getIntExtra("recordFileId", -1);
        setTitleResDefaultColor(R.string.str_save);
    }

    @Override
    protected void onRightIconClick() {
        // Guard against a second save while one is running.
        if (submitting) return;
        String title = mEdtHealthLabel.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToastRes(R.string.str_warnning_history_record_title);
            return;
        }
        String content = mEdtSymptomDesc.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToastRes(R.string.str_warnning_hisstory_record_content);
            return;
        }
        // Set only after both checks pass, so a failed check leaves the screen ready for another
        // try.
        submitting = true;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("healthHistoryTitle", title);
        params.put("healthHistoryContent", content);
        showLoading(this, "正在保存...");
        // Keys from an earlier save that failed are not sent again. With no images uploadedImgKeys
        // stays empty and no "imgsStr" parameter is sent.
        uploadedImgKeys.clear();
        if (selectedMedia.size() > 0) uploadImagesThenSave(params);
        else saveRecord(params);
    }

    @OnClick(R.id.img_add_consult)
    void addSymptomImg() {
        // The cap counts selectedMedia, so images deleted in the preview free up slots again.
        if (selectedMedia.size() >= 3) {
            showToast("图片最多只能添加3张");
            return;
        }
        startSingleSelect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode != previewRequestCode) return;
        ArrayList<LocalMedia> newSelectedMedia = data.getParcelableArrayListExtra(PreviewConsultSymptomImgActivity.PREVIEW_IMG_URL_LIST);
        // An unchanged count means the user deleted nothing, so both lists are left alone.
        if (newSelectedMedia != null && newSelectedMedia.size() == previewImgCount)
            return;                                 //未删除图片
        if (newSelectedMedia == null || newSelectedMedia.size() == 0) {
            mSymptomImgContainer.removeAllViews();  //删除全部图片
            selectedMedia.clear();
            return;
        }
        // Keeps each entry whose view tag matches some returned path and removes the rest from
        // both lists. Example: with three images and the second deleted, i=1 is removed, i-- makes
        // it 0, and the loop's i++ then checks the former third image at index 1.
        for (int i = 0; i < selectedMedia.size(); i++) {
            // Relies on child i being the view for selectedMedia entry i.
            SymptomImgView innerView = (SymptomImgView) mSymptomImgContainer.getChildAt(i);
            boolean shouldRemove = true;
            for (int j = 0; j < newSelectedMedia.size(); j++) {
                LocalMedia inner = newSelectedMedia.get(j);
                // Paths are compared case-insensitively against the same compressed-or-original
                // choice used when the view was added.
                if (!TextUtils.isEmpty(innerView.getImgTag())
                        && innerView.getImgTag().equalsIgnoreCase(inner.isCompressed() ? inner.getCompressPath() : inner.getPath())) {
                    shouldRemove = false;
                    break;
                }
            }
            if (shouldRemove) {
                selectedMedia.remove(i);
                mSymptomImgContainer.removeViewAt(i);
                i--;
            }
        }
    }

    /**
     * 添加症状描述图片
     */
    private void addSymptomImgView(String imgPath) {
        SymptomImgView imgView = new SymptomImgView(this);
        // The key is read before addView, so the first image gets 0, the second 1, and so on.
        symptomImgViews.put(mSymptomImgContainer.getChildCount(), imgView);
        mSymptomImgContainer.addView(imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured on every tap so the count reflects the list as it stands when the
                // preview opens.
                previewImgCount = selectedMedia.size();
                Intent intent = new Intent(PreViewHealthRecordActivity.this, PreviewConsultSymptomImgActivity.class);
                intent.putParcelableArrayListExtra(PreviewConsultSymptomImgActivity.PREVIEW_IMG_URL_LIST, selectedMedia);
                startActivityForResult(intent, previewRequestCode);
            }
        });
        // The tag holds the displayed path, which onActivityResult later matches against the
        // preview's returned list.
        imgView.setTag4Img(imgPath);
        imgView.getImg().setImageResource(imgPath);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only entries whose isCompressed() is true are recycled, using the same getCompressPath()
        // path that onPicSelected displayed for them.
        for (LocalMedia localMedia : selectedMedia) {
            if (localMedia != null && localMedia.isCompressed())
                ImageCache.recycleBitmap(localMedia.getCompressPath());
        }
    }


    /**
     * 上传图片到阿里云
     */
    private void uploadImagesThenSave(final LinkedHashMap<String, String> params) {
        // One thread per selected image. invokeAll below blocks the background thread it runs on,
        // not the UI thread, until every upload task has finished.
        final ExecutorService executor = Executors.newFixedThreadPool(selectedMedia.size());
        // Filled by the background thread below and read again by it for the completion check.
        final List<Callable<Boolean>> tasks = new LinkedList<>();

        // The work runs off the UI thread because invokeAll and Future.get block until the uploads
        // end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same compressed-or-original path that was shown on screen.
                    for (int i = 0; i < selectedMedia.size(); i++)       //添加图片上传任务
                        tasks.add(new UploadImageTask(selectedMedia.get(i).isCompressed() ? selectedMedia.get(i).getCompressPath() : selectedMedia.get(i).getPath()));
                    // invokeAll returns only after every task has completed, with futures in task
                    // order.
                    List<Future<Boolean>> futureList = executor.invokeAll(tasks);  //上传结果集

                    for (int i = 0; i < futureList.size(); i++) {
                        // get() rethrows a task's failure wrapped in ExecutionException, which
                        // sends control to the catch block.
                        if (futureList.get(i).get()) uploadedCount++;
                    }

                    // Tasks either return true or throw, so reaching here means the count equals
                    // the task count; resetting it inside the body makes the loop act once per
                    // save.
                    while (uploadedCount == tasks.size()) {  //所有任务已经完成
                        uploadedCount = 0;
                        // saveRecord is posted to the UI thread because it starts the request and
                        // later touches views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveRecord(params);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Uploads counted before the failure are not carried into the next save.
                    uploadedCount = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitting = false;
                            hiddenLoading();
                            showToast("保存失败");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 保存记录
     */
    private void saveRecord(final LinkedHashMap<String, String> params) {
        // Keys are in the order the uploads finished, not the order the images were picked.
        if (uploadedImgKeys.size() > 0) {
            StringBuilder sbImgStr = new StringBuilder();
            for (String imgKey : uploadedImgKeys) {
                sbImgStr.append(imgKey).append(",");
            }
            // Drops the trailing comma: keys a and b build "a,b," and the substring gives "a,b".
            params.put("imgsStr", sbImgStr.toString().substring(0, sbImgStr.length() - 1));
        }
        // params is a LinkedHashMap, so the title, content and optional imgsStr are kept in
        // insertion order.
        recordService.saveUserHealthHistoryRecord(recordFileId, params)
                .map(RxApiService.<ObservableEmpty>createTransDataFunc()) //转换数据
                .compose(RxApiService.<ObservableEmpty>scheduleIOMain())  //设置线程
                .subscribe(new BaseObserver<ObservableEmpty>(tag) {
                    @Override
                    public void onSuccess(ObservableEmpty obj) {
                        onSaveSuccess(obj);
                    }

                    public void onSaveSuccess(ObservableEmpty empty) {
                        // The 500 ms delay keeps the loading state visible briefly before the
                        // result is set and the screen closes.
                        RxApiService.delay(500, new RxApiService.DelayCallback() {
                            @Override
                            public void onDelayed() {
                                hiddenLoading();
                                showToastRes(R.string.str_save_success);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hiddenLoading();
                        submitting = false;
                        showToast(msg);
                        Logger.d(TAG, String.format("出错：code=%s,msg=%s", code, msg));
                    }
                });
    }

    /**
     * 上传图片任务
     */
    private class UploadImageTask implements Callable<Boolean> {

        /**
         * Path to compress and upload, already chosen between compressed and original by the
         * caller.
         */
        private String imagePath;

        UploadImageTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public Boolean call() throws Exception {
            return uploadImage();
        }

        public Boolean uploadImage() throws Exception {
            StringBuilder imgKeyBuilder = new StringBuilder();
            // Builds a unique object key: the fixed prefix, the 32 hex digits of a random UUID
            // with its four dashes removed, and a fixed file-name suffix.
            imgKeyBuilder.append("img/userSymptom/")
                    .append(UUID.randomUUID().toString().replaceAll("-", ""))
                    .append("icon_sys_expert.png");
            String imgHashKey = imgKeyBuilder.toString();
            // Luban compresses synchronously here on the pool thread. If it yields no file, the
            // original path is uploaded instead.
            List<File> files = Luban.with(PreViewHealthRecordActivity.this).load(imagePath).get();
            String sourOrCompressFilePath = imagePath;
            if (files != null && files.size() > 0 && files.get(0) != null) {
                File compressFile = files.get(0);
                sourOrCompressFilePath = compressFile.getAbsolutePath();
            }
            // The bucket name is a literal, and the object key is the one that is later sent to
            // the server.
            PutObjectRequest putRequest = new PutObjectRequest("jab-pro", imgHashKey, new File(sourOrCompressFilePath).getAbsolutePath());
            // A failed upload throws out of the task, so get() ends the save in its catch block.
            AppController.getOSSClient().putObject(putRequest);
            // tasks run on several pool threads at once
            synchronized (uploadedImgKeys) {
                uploadedImgKeys.add(imgHashKey);
            }
            // Logs the full URL built from the key once the upload has returned.
            Logger.d(tag, "图片上传成功！" + OssUtils.getFullUrl(imgHashKey));
            return true;
        }
    }

}
