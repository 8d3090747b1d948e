/*
 * Connects the free-consult screen's views to the activity once the base class has bound its own
 * views. Each required view is looked up in source, cast, and stored in the activity's fields. The
 * activity's handler methods are attached as focus, text-change and click listeners. Every view
 * that carries a listener is also kept here, so that unbind can detach those listeners, clear all
 * references, and then hand off to the base class's unbind. Each binding serves one target, and
 * unbind may run only once.
 */
package com.obvibex.justibian.ui.consult;

import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionEditTextView;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionScrollView;
import com.obvibex.justibian.view.VisionSpinner;
import com.obvibex.justibian.view.VisionTextView;

public class FreeConsultActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    /**
     * Non-null from construction until unbind. unbind uses null here to detect a second call.
     */
    private FreeConsultActivity target;

    /**
     * Kept so that unbind can remove both the focus listener and the text watcher from this same
     * view.
     */
    private View edtSymptomDescView;
    private TextWatcher edtSymptomDescTextWatcher;
    private View imgAddConsultView;
    private View txtSubmitConsultView;
    private View txtAddNewRecordView;
    private View imgVoiceInputView;

    @UiThread
    public FreeConsultActivity_ViewBinding(final FreeConsultActivity target, View source) {
        // The base bindings are made first, so the superclass's views exist before this screen's
        // views are wired.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView and findRequiredViewAsType throw, naming the quoted field or method,
        // when the id is missing from source. The cast step throws when the view is not of the
        // declared class.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.free_consult_container_sv, "field 'mScrollView'", VisionScrollView.class);
        view = Utils.findRequiredView(source, R.id.edt_symptom_desc, "field 'mEdtSymptomDesc', method 'onEdtFocusChange', method 'onEditConsultChanged', and method 'onEditSymptom'");
        target.mEdtSymptomDesc = Utils.castView(view, R.id.edt_symptom_desc, "field 'mEdtSymptomDesc'", VisionEditTextView.class);
        edtSymptomDescView = view;
        // Focus changes and text edits of the symptom field are both routed to the activity.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onEdtFocusChange(p0, p1);
            }
        });
        edtSymptomDescTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change calls onEditConsultChanged and then onEditSymptom with the same
                // arguments. The before and after callbacks do nothing.
                target.onEditConsultChanged(s, start, before, count);
                target.onEditSymptom(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(edtSymptomDescTextWatcher);
        target.mTxtSelectRecordImgInf = Utils.findRequiredViewAsType(source, R.id.txt_select_record_img_inf, "field 'mTxtSelectRecordImgInf'", VisionTextView.class);
        view = Utils.findRequiredView(source, R.id.img_add_consult, "field 'mImgAddConsult' and method 'addSymptomImg'");
        target.mImgAddConsult = Utils.castView(view, R.id.img_add_consult, "field 'mImgAddConsult'", VisionImageView.class);
        imgAddConsultView = view;
        // After a click, DebouncingOnClickListener ignores further taps until the re-enable it
        // posts has run on the main thread. A quick double tap therefore calls addSymptomImg only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addSymptomImg();
            }
        });
        target.mConsultSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_consult_for, "field 'mConsultSpinner'", VisionSpinner.class);
        target.mTxtRecommend = Utils.findRequiredViewAsType(source, R.id.txt_recommend, "field 'mTxtRecommend'", VisionTextView.class);
        target.mSystemExpertRv = Utils.findRequiredViewAsType(source, R.id.rv_system_expert, "field 'mSystemExpertRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.txt_submit_consult, "field 'mTxtSubmitConsult' and method 'submitConsult'");
        target.mTxtSubmitConsult = Utils.castView(view, R.id.txt_submit_consult, "field 'mTxtSubmitConsult'", VisionTextView.class);
        txtSubmitConsultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submitConsult();
            }
        });
        target.mSymptomImgContainer = Utils.findRequiredViewAsType(source, R.id.ll_symptom_img_container, "field 'mSymptomImgContainer'", LinearLayoutCompat.class);
        target.mSymptomDescLen = Utils.findRequiredViewAsType(source, R.id.txt_symptom_desc_len, "field 'mSymptomDescLen'", VisionTextView.class);
        // Add-new-record and voice input are bound only to methods, since the activity has no
        // field for them. The binding fields below are the only references to these views.
        view = Utils.findRequiredView(source, R.id.txt_add_new_record, "method 'onAddNewRecord'");
        txtAddNewRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddNewRecord();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_voice_input, "method 'voiceInput'");
        imgVoiceInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.voiceInput();
            }
        });
    }

    @Override
    public void unbind() {
        FreeConsultActivity target = this.target;
        // A second unbind throws instead of silently detaching nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields drops its references to the bound views.
        target.mScrollView = null;
        target.mEdtSymptomDesc = null;
        target.mTxtSelectRecordImgInf = null;
        target.mImgAddConsult = null;
        target.mConsultSpinner = null;
        target.mTxtRecommend = null;
        target.mSystemExpertRv = null;
        target.mTxtSubmitConsult = null;
        target.mSymptomImgContainer = null;
        target.mSymptomDescLen = null;

        // Each listener is removed from the exact view saved in the constructor. The watcher must
        // be that same instance for removeTextChangedListener to find it.
        edtSymptomDescView.setOnFocusChangeListener(null);
        ((TextView) edtSymptomDescView).removeTextChangedListener(edtSymptomDescTextWatcher);
        edtSymptomDescTextWatcher = null;
        edtSymptomDescView = null;
        imgAddConsultView.setOnClickListener(null);
        imgAddConsultView = null;
        txtSubmitConsultView.setOnClickListener(null);
        txtSubmitConsultView = null;
        txtAddNewRecordView.setOnClickListener(null);
        txtAddNewRecordView = null;
        imgVoiceInputView.setOnClickListener(null);
        imgVoiceInputView = null;

        // The base class is unbound last, the reverse of the constructor, where it was bound
        // first.
        super.unbind();
    }
}
