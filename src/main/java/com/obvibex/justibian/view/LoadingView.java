/*
 * A dialog that shows a message next to an image whose clip layer is stepped on a timer. show
 * starts a runnable that reposts itself every 125 ms and sends a message each time. The static
 * handler raises progress by 3 and sets the clip level to progress × 100. Detaching from the
 * window clears the handler's queue, which ends the loop.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseDialog;

import java.lang.ref.WeakReference;

public class LoadingView extends BaseDialog {
    @BindView(R.id.loading_tv)
    TextView mLoadingInf;
    @BindView(R.id.loading_iv)
    AppCompatImageView mLoadingIv;
    /**
     * After the first pass, progress runs 4, 7, … 100, so the clip level peaks at 10000,
     * ClipDrawable's full range, and then wraps back to 400.
     */
    private volatile int progress;
    private ProgressHandler handler;
    private ClipDrawable clipDrawable;

    private int statusCode = -1;
    /**
     * This is only read in initViews. setLoadingText, by contrast, writes to the bound view
     * directly.
     */
    private String loadingMessage = "正在加载";


    public LoadingView(Context context) {
        this(context, R.style.NetWorkLoadingStyle);
    }


    public LoadingView(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_loadding_dialog_layout;
    }


    @Override
    protected void initViews() {
        mLoadingInf.setText(loadingMessage);
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    @Override
    public void show() {
        super.show();
        startAnimation();
    }

    private void startAnimation() {
        // The image's drawable must be a LayerDrawable holding a ClipDrawable layer with id
        // clip_drawable, or these casts throw.
        final LayerDrawable layerDrawable = (LayerDrawable) mLoadingIv.getDrawable();
        clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(R.id.clip_drawable);
        // The handler is created once and reused across shows.
        if (handler == null) {
            handler = new ProgressHandler(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                // 1250 / 10 is 125 ms between steps.
                handler.postDelayed(this, 1250 / 10);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending message and posted runnable, including the
        // self-reposting one, so the animation stops.
        handler.removeCallbacksAndMessages(null);
        mLoadingIv = null;
    }

    public void setLoadingText(String text) {
        mLoadingInf.setText(text);
    }

    /**
     * The handler is static and holds the dialog through a WeakReference, so queued messages do
     * not keep a dead dialog reachable.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<LoadingView> viewRef;

        ProgressHandler(LoadingView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            LoadingView view = viewRef.get();
            if (view.progress > 98) {
                view.progress = 1;
            }
            view.progress += 3;
            view.clipDrawable.setLevel(view.progress * 100);
        }
    }
}
