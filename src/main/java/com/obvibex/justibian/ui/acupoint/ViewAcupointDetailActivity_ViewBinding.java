/*
 * Binds the views of the acupoint detail layout to the activity's fields and connects the position
 * button to the activity's viewAcuPointPosition method. The constructor calls the base toolbar
 * binding first, then looks up each required view by id and assigns it. unbind undoes this: it
 * nulls the fields, detaches the click listener and calls the base unbind last. unbind may run
 * only once, because the activity reference is cleared during the first call.
 */
package com.obvibex.justibian.ui.acupoint;

import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class ViewAcupointDetailActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {

    /**
     * Set in the constructor and cleared in unbind; null here is the signal that the bindings were
     * already released.
     */
    private ViewAcupointDetailActivity activity;

    /**
     * Kept only so that unbind can remove the click listener from the button.
     */
    private View positionButton;

    @UiThread
    public ViewAcupointDetailActivity_ViewBinding(final ViewAcupointDetailActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
        // findRequiredViewAsType throws if the id is missing or the view has a different type; the
        // quoted string names the field in that error message.
        activity.mWebAcupoint = Utils.findRequiredViewAsType(view, R.id.web_acupoint, "field 'mWebAcupoint'", X5WebView.class);
        activity.mAcupointDetailContainer = Utils.findRequiredViewAsType(view, R.id.acupoint_detail_container, "field 'mAcupointDetailContainer'", LinearLayoutCompat.class);
        activity.mTxtAcupointName = Utils.findRequiredViewAsType(view, R.id.txt_acupoint_name, "field 'mTxtAcupointName'", VisionTextView.class);
        activity.mTxtMeridianPointName = Utils.findRequiredViewAsType(view, R.id.txt_meridian_point_name, "field 'mTxtMeridianPointName'", VisionTextView.class);
        activity.mTxtMeridianPointDesc = Utils.findRequiredViewAsType(view, R.id.txt_meridian_point_desc, "field 'mTxtMeridianPointDesc'", VisionTextView.class);
        activity.mTxtSymptomDesc = Utils.findRequiredViewAsType(view, R.id.txt_symptom_desc, "field 'mTxtSymptomDesc'", VisionTextView.class);
        activity.mTxtAcupointDesc = Utils.findRequiredViewAsType(view, R.id.txt_acupoint_desc, "field 'mTxtAcupointDesc'", VisionTextView.class);
        this.positionButton = Utils.findRequiredView(view, R.id.btn_view_acupoint_position, "method 'viewAcuPointPosition'");
        // A debouncing listener ignores a second click that arrives before the first one has been
        // handled, so viewAcuPointPosition runs once per burst of taps.
        this.positionButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.viewAcuPointPosition();
            }
        });
    }

    @Override
    public void unbind() {
        ViewAcupointDetailActivity activity = this.activity;
        // A second call to unbind fails here instead of clearing fields again.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.mWebAcupoint = null;
        activity.mAcupointDetailContainer = null;
        activity.mTxtAcupointName = null;
        activity.mTxtMeridianPointName = null;
        activity.mTxtMeridianPointDesc = null;
        activity.mTxtSymptomDesc = null;
        activity.mTxtAcupointDesc = null;

        // Detaching the listener drops the anonymous class's hold on the activity before the
        // button reference is released.
        this.positionButton.setOnClickListener(null);
        this.positionButton = null;
        super.unbind();
    }
}
