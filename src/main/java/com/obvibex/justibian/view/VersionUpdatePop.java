/*
 * A non-dismissable popup for app updates. bindVersion fills the text and hides cancel for
 * mandatory updates. Submit swaps both buttons for a progress bar before notifying the listener,
 * which then drives setProgress. showNotice reuses the same views as a one-button notice.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.bean.VersionBean;

public class VersionUpdatePop extends BasePopupWindow{

    @BindView(R.id.txt_v_title)
    VisionTextView mTxtVTitle;
    @BindView(R.id.txt_v_content)
    VisionTextView mTxtVContent;
    @BindView(R.id.txt_v_submit)
    VisionTextView mTxtVSubmit;
    @BindView(R.id.txt_v_cancel)
    VisionTextView mTxtVCancel;
    @BindView(R.id.pb_download)
    VisionNumberProgressView mPbDownload;
    @BindView(R.id.ll_version_update_container)
    LinearLayoutCompat mLlVersionUpdateContainer;

    private VersionUpdateListener listener;

    public VersionUpdatePop(Context context) {
        super(context);
    }

    public void bindVersion(VersionBean.DataBean bean){
        // A null bean leaves the popup showing whatever text and buttons it already had.
        if(bean == null){
            return;
        }
        mTxtVContent.setText(bean.appVersionContent);
        // For a mandatory update, cancel is removed, leaving submit as the only way forward.
        mTxtVCancel.setVisibility(bean.isMastUpdate()? View.GONE :View.VISIBLE );
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setWidth((int) AppContext.getDimension(R.dimen.x450));
        // Outside touches are turned off, so only the buttons can end the dialog.
        setDismissOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_version_update;
    }

    @OnClick(R.id.txt_v_submit)
    void onSubmitUpdate(){
        // Without a listener, a submit tap changes nothing: the buttons stay and no progress bar
        // appears.
        if(listener != null){
            mTxtVCancel.setVisibility(View.GONE);
            mTxtVSubmit.setVisibility(View.GONE);
            mPbDownload.setVisibility(View.VISIBLE);
            listener.onSubmit();
        }
    }
    @OnClick(R.id.txt_v_cancel)
    void onCancelUpdate(){
        if(listener != null){
            listener.onCancel();
        }
    }

    public void setProgress(float progress) {
        mPbDownload.setProgress(progress);
    }

    public interface VersionUpdateListener{
        void onSubmit();
        void onCancel();
    }
    public void setUpdateListener(VersionUpdateListener listener){
        this.listener = listener;
    }

    /**
     * setOnClickListener replaces the handler attached by the binding, so later submit taps call
     * the given listener and no longer reach onSubmitUpdate. A null listener throws only when
     * tapped.
     */
    public void showNotice(String content, final View.OnClickListener listener) {
        mTxtVCancel.setVisibility(View.GONE);
        mPbDownload.setVisibility(View.GONE);
        mTxtVTitle.setText("升级提示");
        mTxtVContent.setText(content);
        mTxtVSubmit.setVisibility(View.VISIBLE);
        mTxtVSubmit.setText("我知道了");
        mTxtVSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
