/*
 * Connects AcupointFragment's two annotated view fields to views under a given root and clears
 * them again. The constructor looks each field up by id and fails if a view is missing or has the
 * wrong type, and unbind may run only once.
 */
package com.obvibex.justibian.ui.acupoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obvibex.justibian.base.BaseToolBar;
import com.obvibex.justibian.ui.R;

public class AcupointFragment_ViewBinding implements Unbinder {
    private AcupointFragment target;

    @UiThread
    public AcupointFragment_ViewBinding(AcupointFragment target, View source) {
        this.target = target;

        target.mAcupointLargeImg = Utils.findRequiredViewAsType(source, R.id.view_large_img, "field 'mAcupointLargeImg'", SubsamplingScaleImageView.class);
        target.mToolbarAcupoint = Utils.findRequiredViewAsType(source, R.id.toolbar_acupoint, "field 'mToolbarAcupoint'", BaseToolBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AcupointFragment target = this.target;
        // After the first unbind, target is null, so a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAcupointLargeImg = null;
        target.mToolbarAcupoint = null;
    }
}
