/*
 * Wires a SymptomImgView's children. It stores the required image view in the target's field, and
 * makes a debounced tap on the delete icon call onDeleteImg with the tapped view. unbind may run
 * only once: it clears the field and the click listener, and there is no superclass binding to
 * release.
 */
package com.obvibex.justibian.ui.consult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionImageView;

public class SymptomImgView_ViewBinding implements Unbinder {
    private SymptomImgView target;

    private View imgCustomDeleteView;

    @UiThread
    public SymptomImgView_ViewBinding(final SymptomImgView target, View source) {
        this.target = target;

        View view;
        target.mImgCustomSymptom = Utils.findRequiredViewAsType(source, R.id.img_custom_symptom, "field 'mImgCustomSymptom'", VisionImageView.class);
        // The target has no field for the delete icon, so it is kept only here, letting unbind
        // remove its listener.
        view = Utils.findRequiredView(source, R.id.img_custom_delete, "method 'onDeleteImg'");
        imgCustomDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteImg(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SymptomImgView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated call throw instead of running twice.
        this.target = null;

        target.mImgCustomSymptom = null;

        imgCustomDeleteView.setOnClickListener(null);
        imgCustomDeleteView = null;
    }
}
