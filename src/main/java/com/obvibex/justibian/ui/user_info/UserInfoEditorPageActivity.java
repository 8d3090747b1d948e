/*
 * Shows the signed-in user's profile as a list of title/value rows and lets the user change the
 * head picture and nickname. The rows are built from a string array and filled from
 * PreferenceStore, then handed to InfoAdapter, which draws row 0 as an image and every other row
 * as text. Tapping row 0 starts a cropped picture pick whose result arrives in onPicSelected; that
 * method uploads the file through OssUtils and then sends the returned url to UserService. Tapping
 * row 1 opens a reused text popup that sends the new nickname. Each successful request writes the
 * new value to PreferenceStore and redraws only the changed row.
 */
package com.obvibex.justibian.ui.user_info;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.luck.picture.lib.entity.LocalMedia;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseSelectPicActivity;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.StaticBean;
import com.obvibex.justibian.protocoal.UserService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.user_info.record.view.BaseEditTxtPop;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class UserInfoEditorPageActivity extends BaseSelectPicActivity {

    @BindView(R.id.rv_user_info)
    RecyclerView mRvUserInfo;
    /**
     * Rows in display order: row 0 holds the head picture url, row 1 the nickname and row 2 the
     * phone. The adapter and the upload and nickname callbacks all read and write this same list,
     * so rows are edited in place.
     */
    private LinkedList<StaticBean> infoItems;
    private InfoAdapter adapter;
    private UserService userService;
    private LocalMedia selectedMedia;
    /**
     * Created on first use and kept for later edits; showEditPop gives it a new listener each time
     * it opens.
     */
    private BaseEditTxtPop editPop;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_info_editor;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_edit_user_inf);
        // loadUserInfo must run before setToolBarClickListener because the adapter is built on
        // infoItems. userService is only read inside later click and upload callbacks, so creating
        // it last is enough.
        loadUserInfo();
        setToolBarClickListener();
        userService = RxApiService.build().create(UserService.class);

    }

    /**
     * Despite its name, this attaches InfoAdapter over infoItems to the list view, with a vertical
     * linear layout and a divider that is also drawn after the last row.
     */
    private void setToolBarClickListener() {
        adapter = new InfoAdapter(R.layout.item_edt_user_info_detail, infoItems);
        mRvUserInfo.setAdapter(adapter);
        mRvUserInfo.setLayoutManager(new LinearLayoutManager(this));
        mRvUserInfo.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(true));
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one blank row per entry of the user_inf_detail array, then fills the first three from
     * PreferenceStore. The array needs at least three entries, or the get calls throw
     * IndexOutOfBoundsException.
     */
    private void loadUserInfo() {
        infoItems = new LinkedList<>();
        String[] stringArray = getResources().getStringArray(R.array.user_inf_detail);

        for (String item : stringArray) {
            StaticBean bean = new StaticBean();
            bean.title = item;
            bean.value = "";
            infoItems.add(bean);
        }
        infoItems.get(0).value = PreferenceStore.getUserHeaderPic();
        infoItems.get(1).value = PreferenceStore.getUserNickName();
        infoItems.get(2).value = PreferenceStore.getPhone();
    }



    @Override
    protected void onPicSelected(LocalMedia media) {
        selectedMedia = media;
        if (selectedMedia != null) {
            // Uploads the compressed copy when the picker made one, otherwise the original file.
            final String path = selectedMedia.isCompressed() ? selectedMedia.getCompressPath() :
                    selectedMedia.getPath();
            showLoading(this, "头像上传中...");
            OssUtils.uploadUserHeadPic(new File(path), new OssUtils.UploadCallback() {
                @Override
                public void onUploadSuccess(final String url) {
                    // Upload and profile update are two separate steps: the url returned by
                    // storage is kept locally only after the server accepts it. The loading dialog
                    // is closed in each of the three end callbacks, success or failure.
                    userService.updateHeaderPic(PreferenceStore.getUserId(), url)
                            .map(RxApiService.createTransDataFunc())
                            .compose(RxApiService.scheduleIOMain())
                            .subscribe(new BaseObserver<ObservableEmpty>(tag) {
                                @Override
                                public void onSuccess(ObservableEmpty httpResultBase1) {
                                    hiddenLoading();
                                    // Stores the url as returned by the upload; fillItem turns it
                                    // into a full address with OssUtils.getFullUrl before loading.
                                    PreferenceStore.putString("userInfHeaderPic", url);
                                    infoItems.get(0).value = url;
                                    adapter.notifyItemChanged(0);
                                }

                                @Override
                                public void onFail(int code, String message) {
                                    hiddenLoading();
                                    showToast(message);
                                }
                            });
                }

                @Override
                public void onUploadFailure(String msg) {
                    hiddenLoading();
                    showToast(msg);
                }
            });

        }
    }

    @Override
    protected void onPicsSelected(List<LocalMedia> selectList) {
    }

    private class InfoAdapter extends RecycleAdapter<LinkedList<StaticBean>, StaticBean> {

        InfoAdapter(int layoutResId, LinkedList<StaticBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void onItemClick(int position) {
            // Only the first two rows react to taps: row 0 opens a crop picker sized by the x100
            // dimension, and row 1 edits the nickname. Any other row, such as the phone, does
            // nothing.
            switch (position) {
                case 0:
                    startCropSelect((int) AppContext.getDimension(R.dimen.x100));
                    break;
                case 1:
                    showEditPop(position,infoItems.get(position).value);
                    break;
            }
        }

        @Override
        public void onChildClick(int position, View view) {
            // A click on a child view acts like a tap on the whole row.
            onItemClick(position);
        }

        @Override
        public void fillItem(RecycleViewHolder<StaticBean> holder, int position, StaticBean item) {
            holder.setText(R.id.txt_user_info_title, item.title);
            VisionImageView imageView = (VisionImageView) holder.findView(R.id.img_user_info);
            VisionTextView textView = (VisionTextView) holder.findView(R.id.txt_user_info_value);
            // Row 0 loads the picture with the x128 dimension as both sizes and half of it as the
            // last argument, and sets the default head picture as the error resource.
            if (position == 0) {
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                imageView.setErrorResource(R.mipmap.defalut_user_header_pic)
                        .loadImageResized(OssUtils.getFullUrl(item.value), true, true, (int) getResources().getDimension(R.dimen.x128),
                                (int) getResources().getDimension(R.dimen.x128), (int) getResources().getDimension(R.dimen.x128) / 2);
            } else {
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(item.value);
            }
        }
    }

    private void showEditPop(final int position, final String value) {
        // A second tap while the popup is open is ignored, so its text and listener are not reset
        // while the user is typing.
        if(editPop != null && editPop.isShowing()){
            return;
        }
        if (editPop == null) {
            editPop = new BaseEditTxtPop(this);
        }
        editPop.showAtGravity(Gravity.BOTTOM);
        editPop.setText(value);
        // The listener is replaced on each show, so the callback uses this call's position and
        // starting value.
        editPop.setListener(new BaseEditTxtPop.TextListener() {
            @Override
            public void onTextSaved(final String text) {
                editPop.dismiss();
                // Only save a non-empty nickname that differs from the current one
                if (TextUtils.isEmpty(text) || (!TextUtils.isEmpty(value) && value.equalsIgnoreCase(text))) {
                    return;
                }
                // Reached only for a changed name. For example, with a current nickname of "Tom",
                // typing "tom" or leaving the field empty sends nothing, while "Tommy" goes on to
                // this request.
                showLoading(UserInfoEditorPageActivity.this, "保存昵称...");
                userService.updateNickName(PreferenceStore.getUserId(), text)
                        .map(RxApiService.createTransDataFunc())
                        .compose(RxApiService.scheduleIOMain())
                        .subscribe(new BaseObserver<ObservableEmpty>(tag){
                            @Override
                            public void onSuccess(ObservableEmpty httpResultBase1) {
                                // The success result is applied inside RxApiService.delay with 300
                                // ms. That callback hides the loading dialog, saves the name under
                                // userNickName and redraws only the edited row.
                                RxApiService.delay(300, new RxApiService.DelayCallback() {
                                    @Override
                                    public void onDelayed() {
                                        hiddenLoading();
                                        PreferenceStore.putString("userNickName", text);
                                        infoItems.get(position).value = text;
                                        adapter.notifyItemChanged(position);
                                    }
                                });
                            }

                            @Override
                            public void onFail(int code, String message) {
                                hiddenLoading();
                                showToast(message);
                            }
                        });
            }
        });
    }

}
