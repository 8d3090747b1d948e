/*
 * Binds the preview pager from the layout into the activity's mPreviewImgVp after the base class
 * has made its own bindings. unbind clears that field and then lets the base class unbind.
 */
package com.obvibex.justibian.ui.consult;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionViewPager;

public class PreviewConsultSymptomImgActivity2_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private PreviewConsultSymptomImgActivity2 target;

    @UiThread
    public PreviewConsultSymptomImgActivity2_ViewBinding(PreviewConsultSymptomImgActivity2 target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the layout has no preview_imgs_vp view, or if that view is not a
        // VisionViewPager.
        target.mPreviewImgVp = Utils.findRequiredViewAsType(source, R.id.preview_imgs_vp, "field 'mPreviewImgVp'",
                VisionViewPager.class);
    }

    @Override
    public void unbind() {
        PreviewConsultSymptomImgActivity2 target = this.target;
        // A second unbind throws. The field is cleared before the base class releases its
        // bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreviewImgVp = null;

        super.unbind();
    }
}
