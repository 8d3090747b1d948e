/*
 * Shows one health-history record fetched from the server and lets the user edit its title,
 * description and up to three images, then save it back. onToolBarReady reads the record id from
 * the intent and queries the detail, and bindHealthHistory fills the views read-only while
 * building localMediaList and one thumbnail per image. The first toolbar tap enables editing and
 * seeds uploadedImgUrls with the stored image keys. The second tap validates input and either
 * submits directly or first uploads compressed pictures on a thread pool, after which
 * submitHealthHistory sends uploadedImgUrls as imgsStr. Removal after preview treats
 * localMediaList, the thumbnail views and uploadedImgUrls as index-aligned, and the saving flag
 * blocks overlapping submits.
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
import com.obvibex.justibian.bean.HealthHistoryDetailBean;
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

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import top.zibin.luban.Luban;

public class EditHealthHistoryRecordActivity extends BaseSelectPicActivity {
    @BindView(R.id.edt_health_label)
    VisionEditTextView mEdtHealthLabel;
    @BindView(R.id.img_voice_input)
    AppCompatImageView mImgVoiceInput;
    @BindView(R.id.txt_symptom_desc_len)
    VisionTextView mTxtSymptomDescLen;
    @BindView(R.id.txt_select_record_img_inf)
    VisionTextView mTxtSelectRecordImgInf;
    @BindView(R.id.img_add_consult)
    VisionImageView mImgAddConsult;
    @BindView(R.id.edt_symptom_desc)
    VisionEditTextView mEdtSymptomDesc;
    /**
     * Holds one SymptomImgView per image; addSymptomImg refuses a new pick once it has three
     * children.
     */
    @BindView(R.id.ll_symptom_img_container)
    LinearLayoutCompat mSymptomImgContainer;
    /**
     * 当前病历
     */
    private HealthHistoryDetailBean.DataBean.HealthHistoryBean healthHistory;
    /**
     * 预览看图的请求码
     */
    private int previewRequestCode = 1;
    /**
     * 当前是否处于编辑状态
     */
    private boolean editing;
    /**
     * Created in onToolBarReady and used for both the detail query and the update call.
     */
    private RecordService recordService;
    /**
     * 上传图片成功的数量
     */
    private volatile int uploadSuccessCount = 0;
    /**
     * 当前医疗记录id
     */
    private int healthHistoryId;
    /**
     * 所有收集的图片数据
     */
    private ArrayList<LocalMedia> localMediaList;
    /**
     * 提交时使用的图片地址
     */
    private ArrayList<String> uploadedImgUrls;
    /**
     * 正在保存
     */
    private boolean saving;
    /**
     * <p/>
     * 病征相应的图片集合
     */
    private SparseArray<SymptomImgView> symptomImgViews;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_health_record;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_health_history);
        // Services and lists are created before the intent check, so they exist even when no
        // record id arrives.
        recordService = RxApiService.build().create(RecordService.class);
        symptomImgViews = new SparseArray<>();
        localMediaList = new ArrayList<>();
        uploadedImgUrls = new ArrayList<>();

        Intent intent = getIntent();
        // Without the extra no detail is queried, healthHistory stays null and onRightIconClick
        // ignores taps.
        if (intent == null) return;
        if (intent.hasExtra("edit_health_history")) {
            healthHistoryId = intent.getIntExtra("edit_health_history", -1);
            setToolBarClickListener();
        }

        // The right toolbar item starts as the edit label; onRightIconClick swaps it to the save
        // label on the first tap.
        setTitleResDefaultColor(R.string.str_edit);
    }

    /**
     * Loads the record for healthHistoryId: createTransDataFunc unwraps the response, the next map
     * picks healthHistory, and the observer binds it or toasts the server message on failure.
     */
    private void setToolBarClickListener() {
        recordService.queryHealthHistoryDetail(healthHistoryId)
            .map(RxApiService.<HealthHistoryDetailBean.DataBean>createTransDataFunc())
            .map(new Function<HealthHistoryDetailBean.DataBean, HealthHistoryDetailBean.DataBean.HealthHistoryBean>() {
                @Override
                public HealthHistoryDetailBean.DataBean.HealthHistoryBean apply(HealthHistoryDetailBean.DataBean dataBean) throws Exception {
                    return dataBean.healthHistory;
                }
            })
            .compose(RxApiService.<HealthHistoryDetailBean.DataBean.HealthHistoryBean>scheduleIOMain())
            .subscribe(new BaseObserver<HealthHistoryDetailBean.DataBean.HealthHistoryBean>(tag) {
                @Override
                public void onSuccess(HealthHistoryDetailBean.DataBean.HealthHistoryBean healthHistoryBean) {
                    bindHealthHistory(healthHistoryBean);
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
    }

    /**
     * A null record is ignored, so the page stays empty and the toolbar tap does nothing.
     */
    private void bindHealthHistory(HealthHistoryDetailBean.DataBean.HealthHistoryBean healthHistoryBean) {
        if (healthHistoryBean == null) {
            return;
        }

        this.healthHistory = healthHistoryBean;
        // Fields start disabled and the add button hidden; editing is unlocked only by the toolbar
        // tap.
        setEditable(false);

        mEdtHealthLabel.setText(healthHistoryBean.healthHistoryTitle);
        mEdtSymptomDesc.setText(healthHistoryBean.healthHistoryContent);
        // Shows the description length against a limit of 200, e.g. 35 characters gives "35/200".
        mTxtSymptomDescLen.setText(String.format("%s/200", healthHistoryBean.healthHistoryContent.length()));

        Iterator<HealthHistoryDetailBean.DataBean.HealthHistoryBean.ImgListBean> iterator = healthHistoryBean.imgList.iterator();
        while (iterator.hasNext()) {
            HealthHistoryDetailBean.DataBean.HealthHistoryBean.ImgListBean next = iterator.next();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setDuration(System.currentTimeMillis());
            // The server stores a relative key; the full URL is used for display and tagging, and
            // uploadImagesThenSave strips OssUtils.getBaseUrl() off again.
            localMedia.setPath(OssUtils.getFullUrl(next.imgUrl));
            // These entries are not marked compressed, so saving keeps their key instead of
            // uploading them again.
            localMediaList.add(localMedia);
            addImgView(localMedia);
        }
    }

    /**
     * 设置当前页面是否可编辑
     */
    private void setEditable(boolean editable) {
        // Disabled views also hide the add-image button; enabling moves the cursor to the end of
        // the title.
        mEdtSymptomDesc.setEnabled(editable);
        mEdtHealthLabel.setEnabled(editable);
        if (editable) {
            mEdtHealthLabel.setSelection(mEdtHealthLabel.length());
        }
        mImgAddConsult.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * 第一次点击进入编辑，再次点击保存
     */
    @Override
    protected void onRightIconClick() {
        super.onRightIconClick();
        // Without a loaded record there is nothing to edit or save.
        if (healthHistory == null) {
            return;
        }
        // The first tap only switches to edit mode; the same button then acts as save.
        if (!editing) {
            editing = true;
            setEditable(true);
            setTitleResDefaultColor(R.string.str_save);

            Iterator<HealthHistoryDetailBean.DataBean.HealthHistoryBean.ImgListBean> iterator = healthHistory.imgList.iterator();
            while (iterator.hasNext()) {
                HealthHistoryDetailBean.DataBean.HealthHistoryBean.ImgListBean next = iterator.next();
                // Keys are added in imgList order, matching the order bindHealthHistory used for
                // localMediaList and the thumbnails.
                uploadedImgUrls.add(next.imgUrl); // 先收集之前的图片地址
            }

        } else {
            // Blocks a second submit while one is in flight; onFail, onSaveSuccess and a failed
            // upload set saving back to false.
            if (saving) {
                return;//正在保存，则直接返回
            }

            // The title is trimmed before its emptiness check, while the description is checked
            // exactly as typed.
            String healthLabel = mEdtHealthLabel.getText().toString().trim();
            if (TextUtils.isEmpty(healthLabel)) {
                showToastRes(R.string.str_warnning_history_record_title);
                return;
            }

            String healthHistoryContent = mEdtSymptomDesc.getText().toString();
            if (TextUtils.isEmpty(healthHistoryContent)) {
                showToastRes(R.string.str_warnning_hisstory_record_content);
                return;
            }

            // Insertion order is kept; submitHealthHistory adds imgsStr as the last entry.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("healthHistoryTitle", healthLabel);
            params.put("healthHistoryContent", healthHistoryContent);

            showLoading(this, "正在保存...");
            // Set before either path starts, so a tap during an upload returns at the saving
            // check.
            saving = true;
            //分为有无图片上传分别进行处理,调用接口对主诉信息记性提交操作
            if (localMediaList.size() > 0) {
                // Even here, uploadImagesThenSave submits directly when no entry needs uploading.
                uploadImagesThenSave(params);
            } else {
                submitHealthHistory(params);
            }
        }
    }

    /**
     * 添加病征图片
     */
    @OnClick(R.id.img_add_consult)
    void addSymptomImg() {
        mEdtSymptomDesc.clearFocus();
        // The limit counts thumbnails in the container rather than entries in localMediaList.
        if (mSymptomImgContainer.getChildCount() >= 3) {
            showToast("图片最多只能添加3张");
            return;
        }
        startSingleSelect();
    }

    @Override
    protected void onPicSelected(LocalMedia localMedia) {
        if (localMedia == null) {
            return;
        }
        // A new pick is appended to the list and the container at the same position, keeping their
        // indexes aligned.
        localMediaList.add(localMedia);
        addImgView(localMedia);
    }

    @Override
    protected void onPicsSelected(List<LocalMedia> localMedia) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview returns the images the user kept; an unchanged size means nothing was
        // deleted.
        if (resultCode == RESULT_OK && requestCode == previewRequestCode) {
            //预览图片返回数据
            ArrayList<LocalMedia> localMedia = data.getParcelableArrayListExtra(PreviewConsultSymptomImgActivity.PREVIEW_IMG_URL_LIST);
            // An empty result means every image was removed, so views, media entries and keys are
            // all cleared.
            if (localMedia == null || localMedia.size() == 0) {
                mSymptomImgContainer.removeAllViews();
                localMediaList.clear();
                uploadedImgUrls.clear();
                return;
            } else if (localMedia.size() == localMediaList.size()) {
                return;
            }

            Logger.d(tag, "返回回来共有数据：" + localMedia.size());
            Logger.d(tag, "当前共有数据：" + localMediaList.size());
            int loop = localMediaList.size();

            // Removes each thumbnail whose tag is missing from the returned list, then restarts
            // the scan from index 0. Example: held [A,B,C], returned [A,C]; at i=1 B is removed,
            // loop becomes 2, and the rescan finds A and C.
            for (int i = 0; i < loop; i++) {
                SymptomImgView imgView = (SymptomImgView) mSymptomImgContainer.getChildAt(i);
                String imgTag = imgView.getImgTag();
                if (isNewImgTag(imgTag, localMedia)) {
                    mSymptomImgContainer.removeView(imgView);
                    localMediaList.remove(i);
                    // uploadedImgUrls is filled only when editing starts, so it can be shorter
                    // than localMediaList after new picks.
                    if (i < uploadedImgUrls.size()) {
                        uploadedImgUrls.remove(i);
                    }
                    // 删除后从头重新检查
                    i = -1;
                    loop = localMediaList.size();
                }
            }
        }
    }

    /**
     * 判断当前图片tag是否已不在集合中（即已被移除）
     *
     * @param imgTag url地址
     * @param list   查找集合
     */
    private boolean isNewImgTag(String imgTag, ArrayList<LocalMedia> list) {
        Logger.d(tag, "标签：" + imgTag);
        if (TextUtils.isEmpty(imgTag)) {
            return false;
        }

        String compress = null;
        int index = 0;
        int loop = list.size();
        while (index < loop) {
            LocalMedia item = list.get(index);
            compress = item.isCompressed() ? item.getCompressPath() : item.getPath();
            if (imgTag.equalsIgnoreCase(compress)) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * 根据用户选择结果，添加病症图片
     */
    private void addImgView(LocalMedia localMedia) {
        SymptomImgView symptomImgView = new SymptomImgView(this);
        // Keyed by the container's child index at the moment of insertion.
        symptomImgViews.put(mSymptomImgContainer.getChildCount(), symptomImgView);
        mSymptomImgContainer.addView(symptomImgView);
        symptomImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps open the preview only in edit mode; it gets the whole localMediaList and
                // answers through previewRequestCode.
                if (editing) {
                    Intent intent = new Intent(EditHealthHistoryRecordActivity.this, PreviewConsultSymptomImgActivity.class);
                    intent.putParcelableArrayListExtra(PreviewConsultSymptomImgActivity.PREVIEW_IMG_URL_LIST, localMediaList);//初始化携带当前全部图片数据
                    startActivityForResult(intent, previewRequestCode);
                }
            }
        });
        // The tag uses the compressed-or-original choice that isNewImgTag matches against.
        String imgTag = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
        symptomImgView.setTag4Img(imgTag);
        symptomImgView.getImg().setImageResource(imgTag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator<LocalMedia> iterator = localMediaList.iterator();
        while (iterator.hasNext()) {
            LocalMedia next = iterator.next();
            // Only entries whose isCompressed() is true release a cached bitmap, keyed by
            // getCompressPath().
            if (next != null && next.isCompressed()) {
                ImageCache.recycleBitmap(next.getCompressPath());
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImagesThenSave(final LinkedHashMap<String, String> params) {
        // Keys are rebuilt from scratch: entries already on the server contribute their path minus
        // the base URL, and compressed picks are counted for upload. Example: two loaded images
        // and one new pick add two keys here and give count 1.
        if (uploadedImgUrls.size() > 0) {
            uploadedImgUrls.clear();
        }

        int count = 0;
        for (int i = 0; i < localMediaList.size(); i++) {
            LocalMedia localMedia = localMediaList.get(i);
            if (localMedia.isCompressed() && !TextUtils.isEmpty(localMedia.getCompressPath())) {
                count++;
            } else {
                uploadedImgUrls.add(localMedia.getPath().replaceAll(OssUtils.getBaseUrl(), ""));
            }
        }
        if (count == 0) {
            submitHealthHistory(params);
            return;
        }

        Logger.d(tag, "需要上传：" + count);
        // One pool thread per upload lets all images upload at once.
        final ExecutorService executorService = Executors.newFixedThreadPool(count);
        final List<ImageUploadTask> imageUploadTasks = new LinkedList<>();
        // The work runs on a new thread so invokeAll and get() never block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Iterator<LocalMedia> iterator = localMediaList.iterator();
                    while (iterator.hasNext()) {
                        LocalMedia localMedia = iterator.next();
                        // Uses the same test as the counting loop, so the task count equals count.
                        if (localMedia.isCompressed() && !TextUtils.isEmpty(localMedia.getCompressPath())) {
                            imageUploadTasks.add(new ImageUploadTask(localMedia.getCompressPath()));
                        }
                    }
                    // invokeAll blocks this background thread, not the UI thread, until every task
                    // has completed.
                    List<Future<Boolean>> futures = executorService.invokeAll(imageUploadTasks);
                    for (int i = 0; i < futures.size(); i++) {
                        // get() rethrows an exception raised inside a task, which sends control to
                        // the catch block.
                        boolean isUploadSuccess = futures.get(i).get();
                        if (isUploadSuccess) {
                            uploadSuccessCount++;
                        }
                    }

                    // The reset inside the body means it runs at most once; it submits only when
                    // every task returned true, e.g. two tasks, both true, gives 2 == 2.
                    while (uploadSuccessCount == imageUploadTasks.size()) {
                        uploadSuccessCount = 0;//重置上传的计数
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitHealthHistory(params);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Uploads counted before the failure are not carried into the next save.
                    uploadSuccessCount = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saving = false;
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
     * 提交表单
     */
    private void submitHealthHistory(LinkedHashMap<String, String> params) {
        // Joins the keys with commas and drops the trailing one: [a, b] becomes "a,b," and then
        // "a,b". With no keys an empty string is sent.
        if (uploadedImgUrls.size() > 0) {
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = uploadedImgUrls.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                builder.append(next);
                builder.append(",");
            }
            params.put("imgsStr", builder.toString().substring(0, builder.length() - 1));
        } else {
            params.put("imgsStr", "");
        }

        // Updates by the id of the loaded record, not by the intent extra.
        recordService.updateUserHealthHistoryRecord(healthHistory.healthHistoryId, params)
            .map(RxApiService.<ObservableEmpty>createTransDataFunc())
            .compose(RxApiService.<ObservableEmpty>scheduleIOMain())
            .subscribe(new BaseObserver<ObservableEmpty>(tag) {
                @Override
                public void onSuccess(ObservableEmpty empty) {
                    onSaveSuccess(empty);
                }

                @Override
                public void onFail(int code, String message) {
                    hiddenLoading();
                    showToast(message);
                    saving = false;
                    Logger.d(TAG, String.format("出错：code=%s,msg=%s", code, message));
                }
            });
    }

    /**
     * Clears saving at once, then after 500 ms hides the loader, shows the success toast, returns
     * RESULT_OK and closes.
     */
    private void onSaveSuccess(ObservableEmpty empty) {
        saving = false;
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

    /**
     * 上传图片
     */
    private class ImageUploadTask implements Callable<Boolean> {
        private String imgPath;

        ImageUploadTask(String imgPath) {
            this.imgPath = imgPath;
        }

        @Override
        public Boolean call() throws Exception {
            return uploadImage();
        }

        public Boolean uploadImage() throws Exception {
            // Each upload gets a fresh key under img/userSymptom/ built from a dash-free UUID and
            // a fixed suffix.
            String objectKey = "img/userSymptom/" + UUID.randomUUID().toString().replaceAll("-", "") + "icon_edt_health_history.png";
            // Luban compresses the picture; if it yields no file, the original path is uploaded.
            List<File> compressedFiles = Luban.with(EditHealthHistoryRecordActivity.this).load(imgPath).get();
            String cropImgPath = imgPath;
            if (compressedFiles != null && compressedFiles.size() > 0 && compressedFiles.get(0) != null) {
                cropImgPath = compressedFiles.get(0).getAbsolutePath();
            }
            PutObjectRequest putRequest = new PutObjectRequest("jab-pro", objectKey, new File(cropImgPath).getAbsolutePath());
            // A failed upload throws out of the task, so get() ends the save in its catch block.
            AppController.getOSSClient().putObject(putRequest);
            // 多个上传任务并发执行
            synchronized (uploadedImgUrls) {
                // Keys arrive in completion order, so they may not follow the order of the
                // selected images.
                uploadedImgUrls.add(objectKey);
            }
            Logger.d(tag, "图片上传成功！" + OssUtils.getFullUrl(objectKey));
            return true;
        }
    }
}
