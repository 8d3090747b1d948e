/*
 * Fills SeatByNumberAcuPointDetailActivity's four view fields from the layout after the base
 * binding has run. unbind clears them once, then runs the base unbind; a second unbind throws
 * IllegalStateException.
 */
package com.obvibex.justibian.ui.home.seat_by_number;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class SeatByNumberAcuPointDetailActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private SeatByNumberAcuPointDetailActivity target;

    @UiThread
    public SeatByNumberAcuPointDetailActivity_ViewBinding(SeatByNumberAcuPointDetailActivity detail, View source) {
        // The base binding runs first, so its fields are bound before this activity's own views.
        super(detail, source);

        this.target = detail;

        // Each lookup fails with an exception naming the field if the view is missing or of
        // another type.
        detail.mMeridianNameText = Utils.findRequiredViewAsType(source, R.id.tv_meridian_point_name, "field 'mMeridianNameText'", VisionTextView.class);
        detail.mMeridianTimeText = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mMeridianTimeText'", VisionTextView.class);
        detail.mMeridianDescText = Utils.findRequiredViewAsType(source, R.id.tv_symptom_desc, "field 'mMeridianDescText'", VisionTextView.class);
        detail.mRelatedAcuPointTags = Utils.findRequiredViewAsType(source, R.id.view_related_acupoint_tag, "field 'mRelatedAcuPointTags'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SeatByNumberAcuPointDetailActivity detail = this.target;
        if (detail == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target makes any later unbind fail the check above.
        this.target = null;

        detail.mMeridianNameText = null;
        detail.mMeridianTimeText = null;
        detail.mMeridianDescText = null;
        detail.mRelatedAcuPointTags = null;
        super.unbind();
    }
}
