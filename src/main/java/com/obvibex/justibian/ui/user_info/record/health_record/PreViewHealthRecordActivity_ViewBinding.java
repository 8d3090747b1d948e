/*
 * Wires the health-record screen's views into the activity's fields, connects the add-image button
 * to addSymptomImg, and clears all of it again on unbind. The constructor lets the toolbar base
 * binding run first, then looks up each view by id in source. A missing view or a wrong type fails
 * there, naming the field. unbind may run once; a second call finds target null and throws.
 */
package com.obvibex.justibian.ui.user_info.record.health_record;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionEditTextView;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

public class PreViewHealthRecordActivity_ViewBinding extends
		BaseDefaultToolBarActivity_ViewBinding {
	/**
	 * Held so unbind can null the same activity's fields; null once unbound.
	 */
	private PreViewHealthRecordActivity target;

	/**
	 * Kept separately so unbind can detach the click listener after the field itself is cleared.
	 */
	private View addConsultView;

	@UiThread
	public PreViewHealthRecordActivity_ViewBinding(PreViewHealthRecordActivity target, View source) {
		super(target, source);
		this.target = target;

		target.mEdtHealthLabel = Utils.findRequiredViewAsType(source, R.id.edt_health_label,
				"field 'mEdtHealthLabel'", VisionEditTextView.class);
		target.mImgVoiceInput = Utils.findRequiredViewAsType(source, R.id.img_voice_input,
				"field 'mImgVoiceInput'",AppCompatImageView.class );
		target.mTxtSymptomDescLen = Utils.findRequiredViewAsType(source, R.id.txt_symptom_desc_len,
				"field 'mTxtSymptomDescLen'", VisionTextView.class);
		target.mTxtSelectRecordImgInf = Utils.findRequiredViewAsType(source, R.id.txt_select_record_img_inf,
				"field 'mTxtSelectRecordImgInf'", VisionTextView.class);
		View view;
		// One lookup serves both the field and the click binding for the add-image button.
		view = Utils.findRequiredView(source, R.id.img_add_consult, "field 'mImgAddConsult' and method 'addSymptomImg'");
		target.mImgAddConsult = Utils.castView(view, R.id.img_add_consult, "field 'mImgAddConsult'", VisionImageView.class);
		addConsultView = view;
		// The debouncing listener drops rapid repeat taps before calling addSymptomImg.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.addSymptomImg();
			}
		});
		target.mEdtSymptomDesc = Utils.findRequiredViewAsType(source, R.id.edt_symptom_desc,
				"field 'mEdtSymptomDesc'", VisionEditTextView.class);
		target.mSymptomImgContainer = Utils.findRequiredViewAsType(source, R.id.ll_symptom_img_container,
				"field 'mSymptomImgContainer'", LinearLayoutCompat.class);
	}

	@Override
	public void unbind() {
		PreViewHealthRecordActivity target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Cleared first so any later unbind call hits the check above.
		this.target = null;

		target.mEdtHealthLabel = null;
		target.mImgVoiceInput = null;
		target.mTxtSymptomDescLen = null;
		target.mTxtSelectRecordImgInf = null;
		target.mImgAddConsult = null;
		target.mEdtSymptomDesc = null;
		target.mSymptomImgContainer = null;

		// Removes the listener so the button no longer calls back into the unbound activity.
		addConsultView.setOnClickListener(null);
		addConsultView = null;

		// The base binding's views are released last, after this class's own.
		super.unbind();
	}
}
