/*
 * Fills the activity's mPreviewImgVp field with the pager from the layout, after the base class
 * has made its bindings. unbind reverses this, clearing the field before the base class unbinds.
 */
package com.obvibex.justibian.ui.consult;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionViewPager;

public class PreviewConsultSymptomImgActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private PreviewConsultSymptomImgActivity target;

    @UiThread
    public PreviewConsultSymptomImgActivity_ViewBinding(PreviewConsultSymptomImgActivity target,
            View source) {
        super(target, source);

        this.target = target;

        // Throws when preview_imgs_vp is missing from source, or when it is not a VisionViewPager.
        target.mPreviewImgVp = Utils.findRequiredViewAsType(source, R.id.preview_imgs_vp, "field 'mPreviewImgVp'",
                VisionViewPager.class);
    }

    @Override
    public void unbind() {
        PreviewConsultSymptomImgActivity target = this.target;
        // target doubles as the "still bound" flag, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreviewImgVp = null;

        super.unbind();
    }
}
