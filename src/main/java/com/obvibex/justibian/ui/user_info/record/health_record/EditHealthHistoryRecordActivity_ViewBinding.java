package com.obvibex.justibian.ui.user_info.record.health_record;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.internal.a;
import butterknife.internal.b;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionEditTextView;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

/**
 * Connects the layout views to the activity's fields and routes clicks on the add-image view to
 * addSymptomImg.
 */
public class EditHealthHistoryRecordActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  private EditHealthHistoryRecordActivity target;

  private View viewImgAddConsult;

  @UiThread
  public EditHealthHistoryRecordActivity_ViewBinding(final EditHealthHistoryRecordActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEdtHealthLabel = b.a(source, R.id.edt_health_label, "field 'mEdtHealthLabel'", VisionEditTextView.class);
    target.mImgVoiceInput = b.a(source, R.id.img_voice_input, "field 'mImgVoiceInput'", AppCompatImageView.class);
    target.mTxtSymptomDescLen = b.a(source, R.id.txt_symptom_desc_len, "field 'mTxtSymptomDescLen'", VisionTextView.class);
    target.mTxtSelectRecordImgInf = b.a(source, R.id.txt_select_record_img_inf, "field 'mTxtSelectRecordImgInf'", VisionTextView.class);
    view = b.a(source, R.id.img_add_consult, "field 'mImgAddConsult' and method 'addSymptomImg'");
    target.mImgAddConsult = b.b(view, R.id.img_add_consult, "field 'mImgAddConsult'", VisionImageView.class);
    // The view is kept so a() can detach its click listener later.
    viewImgAddConsult = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.addSymptomImg();
      }
    });
    target.mEdtSymptomDesc = b.a(source, R.id.edt_symptom_desc, "field 'mEdtSymptomDesc'", VisionEditTextView.class);
    target.mSymptomImgContainer = b.a(source, R.id.ll_symptom_img_container, "field 'mSymptomImgContainer'", LinearLayoutCompat.class);
  }

  @Override
  public void a() {
    EditHealthHistoryRecordActivity target = this.target;
    // Unbinding works only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds the views after unbinding.
    target.mEdtHealthLabel = null;
    target.mImgVoiceInput = null;
    target.mTxtSymptomDescLen = null;
    target.mTxtSelectRecordImgInf = null;
    target.mImgAddConsult = null;
    target.mEdtSymptomDesc = null;
    target.mSymptomImgContainer = null;

    viewImgAddConsult.setOnClickListener(null);
    viewImgAddConsult = null;

    // This class's own bindings are cleared before the parent's.
    super.a();
  }
}
