/*
 * Finds the six child views of an ExpertView inside the given root view and assigns them to the
 * view's fields, then clears them all on unbind. The constructor and unbind must be kept in step
 * with the bound fields: each field assigned in the constructor is set back to null in unbind, and
 * a field left out of unbind would keep its view referenced.
 */
package com.obvibex.justibian.ui.home.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionCheckBox;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

public class ExpertView_ViewBinding implements Unbinder {
  private ExpertView target;

  @UiThread
  public ExpertView_ViewBinding(ExpertView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, naming the field in
    // its message.
    target.mImgItemExpertThumb = Utils.findRequiredViewAsType(source, R.id.img_item_expert_thumb, "field 'mImgItemExpertThumb'", VisionImageView.class);
    target.mTxtItemExpertName = Utils.findRequiredViewAsType(source, R.id.txt_item_expert_name, "field 'mTxtItemExpertName'", VisionTextView.class);
    target.mTxtItemExpertType = Utils.findRequiredViewAsType(source, R.id.txt_item_expert_type, "field 'mTxtItemExpertType'", VisionTextView.class);
    target.mItemRdbtnChooseExpert = Utils.findRequiredViewAsType(source, R.id.item_rdbtn_choose_expert, "field 'mItemRdbtnChooseExpert'", VisionCheckBox.class);
    target.mTxtItemExpertDepartment = Utils.findRequiredViewAsType(source, R.id.txt_item_expert_department, "field 'mTxtItemExpertDepartment'", VisionTextView.class);
    target.mTxtItemExpertDesc = Utils.findRequiredViewAsType(source, R.id.txt_item_expert_desc, "field 'mTxtItemExpertDesc'", VisionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpertView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be released once the binding is cleared.
    target.mImgItemExpertThumb = null;
    target.mTxtItemExpertName = null;
    target.mTxtItemExpertType = null;
    target.mItemRdbtnChooseExpert = null;
    target.mTxtItemExpertDepartment = null;
    target.mTxtItemExpertDesc = null;
  }
}
