/*
 * Butter Knife binding that looks up each bound view in the inflated layout, casts it to the
 * field's type and assigns it to the activity. It routes clicks on the add-image button through a
 * debouncing listener to addSymptomImg. unbind nulls those fields, detaches the listener and
 * refuses a second call.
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

public class EditHealthHistoryRecordActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  /**
   * Kept until unbind; null marks bindings already cleared.
   */
  private EditHealthHistoryRecordActivity target;

  private View viewImgAddConsult;

  @UiThread
  public EditHealthHistoryRecordActivity_ViewBinding(final EditHealthHistoryRecordActivity target,
      View source) {
    // The parent binding runs first, before this class assigns its own fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // field in the message.
    target.mEdtHealthLabel = Utils.findRequiredViewAsType(source, R.id.edt_health_label, "field 'mEdtHealthLabel'", VisionEditTextView.class);
    target.mImgVoiceInput = Utils.findRequiredViewAsType(source, R.id.img_voice_input, "field 'mImgVoiceInput'", AppCompatImageView.class);
    target.mTxtSymptomDescLen = Utils.findRequiredViewAsType(source, R.id.txt_symptom_desc_len, "field 'mTxtSymptomDescLen'", VisionTextView.class);
    target.mTxtSelectRecordImgInf = Utils.findRequiredViewAsType(source, R.id.txt_select_record_img_inf, "field 'mTxtSelectRecordImgInf'", VisionTextView.class);
    // Looked up once with findRequiredView because the same view backs both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.img_add_consult, "field 'mImgAddConsult' and method 'addSymptomImg'");
    target.mImgAddConsult = Utils.castView(view, R.id.img_add_consult, "field 'mImgAddConsult'", VisionImageView.class);
    // The view is kept so unbind() can detach its click listener later.
    viewImgAddConsult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addSymptomImg();
      }
    });
    target.mEdtSymptomDesc = Utils.findRequiredViewAsType(source, R.id.edt_symptom_desc, "field 'mEdtSymptomDesc'", VisionEditTextView.class);
    target.mSymptomImgContainer = Utils.findRequiredViewAsType(source, R.id.ll_symptom_img_container, "field 'mSymptomImgContainer'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    EditHealthHistoryRecordActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtHealthLabel = null;
    target.mImgVoiceInput = null;
    target.mTxtSymptomDescLen = null;
    target.mTxtSelectRecordImgInf = null;
    target.mImgAddConsult = null;
    target.mEdtSymptomDesc = null;
    target.mSymptomImgContainer = null;

    viewImgAddConsult.setOnClickListener(null);
    viewImgAddConsult = null;

    // The parent binding is released after this class's fields and listener.
    super.unbind();
  }
}
