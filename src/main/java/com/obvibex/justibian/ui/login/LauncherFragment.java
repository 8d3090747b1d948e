/*
 * First screen of the launcher. It attaches a bundled splash clip to a SurfaceView, and when the
 * clip ends, fails, or is skipped, it checks for an app update. A forced update shows a dialog
 * that downloads the APK and hands it to the system installer. Every other outcome goes to
 * jumpToMain. After a delay, jumpToMain opens MainActivity, or on first use switches the host
 * LauncherActivity to its second fragment. The player is created when the surface appears and
 * released when the surface or the fragment is destroyed.
 */
package com.obvibex.justibian.ui.login;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.ContentFrameLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.DateUtil;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseDownFileObserver;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.VersionBean;
import com.obvibex.justibian.protocoal.VersionService;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VersionUpdatePop;

import io.reactivex.functions.Consumer;

import java.io.File;

public class LauncherFragment extends BaseFragment {

    @BindView(R.id.view_surface)
    SurfaceView mViewSurface;
    @BindView(R.id.ll_surface_container)
    ContentFrameLayout mViewSurfaceContainer;
    @BindView(R.id.tv_jump_video)
    View v;

    private MediaPlayer mediaPlayer;
    private VersionUpdatePop updatePop;
    /**
     * Set once the user accepts a forced update. onBackPressedSupport returns it, so Back is
     * consumed while the download runs.
     */
    private boolean downloadStarted;
    private VersionService versionService;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_launcher;
    }

    public static LauncherFragment newInstance() {
        Bundle args = new Bundle();
        LauncherFragment fragment = new LauncherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.tv_jump_video)
    void jumpVideo() {
        // The skip button acts only while the clip is playing. Once playback has stopped, tapping
        // it does nothing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            skipVideo();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void init() {
        versionService = RxApiService.build().create(VersionService.class);

        // The player is tied to the surface lifecycle, because it can only draw after the holder
        // exists.
        mViewSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setFormat(PixelFormat.TRANSPARENT);
                initVideoPlayer();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseMediaPlayer();
            }
        });
    }

    private void initVideoPlayer() {
        // An existing player is reused. After releaseMediaPlayer has cleared it, a new one is
        // created from the raw resource.
        if (null == mediaPlayer) {
            mediaPlayer = MediaPlayer.create(_mActivity, R.raw.splash);
        }
        mediaPlayer.setDisplay(mViewSurface.getHolder());
        // Returning true marks the error as handled. A playback error then leads to skipVideo, the
        // same as completion, so startup still moves on.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                skipVideo();
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                skipVideo();
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    /**
     * Hides the skip button and the video surface, then starts the update check. Every route out
     * of the video comes through here.
     */
    private void skipVideo(){
        v.setVisibility(View.GONE);
        mViewSurface.setVisibility(View.GONE);
        checkVersion();
    }

    private void checkVersion() {
        final String versionName = AppContext.getVersionName();
        // With no version name, there is nothing to compare, so startup goes straight to
        // jumpToMain.
        if (!TextUtils.isEmpty(versionName)) {
            versionService.checkUpdate(AppConfig.updateCheckType, versionName)
                    .map(RxApiService.createTransDataFunc())
                    .compose(RxApiService.scheduleIOMain())
                    .subscribe(new BaseObserver(subscribeTag) {
                        @Override
                        public void onSuccess(Object result) {
                            handleVersionResult((VersionBean.DataBean) result);
                        }

                        public void handleVersionResult(final VersionBean.DataBean data) {
                            // A null result means no update data, which is treated the same as no
                            // update.
                            if (null == data) {
                                jumpToMain();
                                return;
                            }
                            // Only a mandatory update shows the dialog. An optional one is
                            // ignored.
                            if (data.isMastUpdate()) {
                                showUpdateDialog(data);
                            } else {
                                jumpToMain();
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // This 1500 ms is added to jumpToMain's own 1500 ms, so after a failed
                            // check the next screen appears about 3000 ms later.
                            RxApiService.delay(1500, new RxApiService.DelayCallback() {
                                @Override
                                public void onDelayed() {
                                    jumpToMain();
                                }
                            });
                        }
                    });
        } else {
            jumpToMain();
        }
    }

    private void showUpdateDialog(final VersionBean.DataBean data) {
        // Returns early while the dialog is already showing, so repeated calls do not stack it.
        if (null != updatePop && updatePop.isShowing()) {
            return;
        }
        if (null == updatePop) {
            updatePop = new VersionUpdatePop(_mActivity);
        }
        updatePop.showAtGravityWithOptions(Gravity.CENTER, true, true, false);
        updatePop.bindVersion(data);
        // The listener is set again on each call so it captures this call's data and download URL.
        updatePop.setUpdateListener(new VersionUpdatePop.VersionUpdateListener() {
            @Override
            public void onSubmit() {
                downloadStarted = true;
                // The APK goes into the version cache directory, named with a formatted current
                // timestamp plus ".apk".
                RxApiService.downLoadBigFile(data.getDownLoadUrl(), new BaseDownFileObserver(subscribeTag,
                        ImageCache.getDiskCacheDir(AppConfig.CacheKeys.versionType).getAbsolutePath(),
                        DateUtil.formatTimestamp(System.currentTimeMillis()).concat(".apk")) {
                    @Override
                    public void onDownLoadProgress(float percent) {
                        // The percent is a fraction, so 0.42 is shown as 42.
                        updatePop.setProgress(percent * 100);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failed download leaves only a notice whose button closes the activity,
                        // so the user cannot continue on the old version.
                        updatePop.showNotice("网络异常，升级失败！", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                _mActivity.finish();
                            }
                        });
                    }

                    @Override
                    public void onDownLoadFail() {
                        updatePop.showNotice("网络异常，升级失败！", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                _mActivity.finish();
                            }
                        });
                    }

                    @Override
                    public void onDownLoadComplete(final File apkFile) {
                        updatePop.dismiss();
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Above API 26, the install permission is requested first. The result
                        // comes back asynchronously, so the return stops the shared
                        // start-and-finish code below from running.
                        if (Build.VERSION.SDK_INT > 26) {
                            new RxPermissions(_mActivity)
                                    .request(new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"})
                                    .subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            Boolean granted = (Boolean) o;
                                            if (granted) {
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                Uri contentUri = FileProvider.getUriForFile(_mActivity.getApplicationContext(), "com.obvibex.justibian.fileprovider", apkFile);
                                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                startActivity(intent);
                                            } else {
                                                logMessage("没有权限，应用无法安装！");
                                            }
                                            // The activity finishes whether or not the permission
                                            // was granted.
                                            _mActivity.finish();
                                        }
                                    });
                            return;
                        } else if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(_mActivity.getApplicationContext(), "com.obvibex.justibian.fileprovider", apkFile);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(Uri.fromFile(apkFile.getAbsoluteFile()), "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                        _mActivity.finish();
                    }
                });
            }

            @Override
            public void onCancel() {
                updatePop.dismiss();
                jumpToMain();
            }
        });
    }

    private void jumpToMain() {
        // Every path to the next screen waits 1500 ms here.
        RxApiService.delay(1500, new RxApiService.DelayCallback() {
            @Override
            public void onDelayed() {
                boolean isFirstUseApp = PreferenceStore.getBooleanOrDefault("firstUseApp", true);
                // The flag defaults to true, so a fresh install sees the second fragment. Only an
                // explicit false skips to MainActivity. The cast requires the host activity to be
                // a LauncherActivity.
                if (!isFirstUseApp) {
                    openPage(MainActivity.class);
                    _mActivity.finish();
                } else {
                    ((LauncherActivity) _mActivity).showFragmentWithPosition(1);
                }
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes Back. It is true only once a download has started.
        return downloadStarted;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is also released here in case the surface callback has not released it
        // already.
        releaseMediaPlayer();
    }

    private void releaseMediaPlayer() {
        // Null-guarded, so calls from both surfaceDestroyed and onDestroy do nothing the second
        // time.
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Clearing the field lets initVideoPlayer build a new player on the next
            // surfaceCreated.
            mediaPlayer = null;
        }
    }
}
