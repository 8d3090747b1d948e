/*
 * Wires a BaseEditTxtPop to its views. The edit field is stored in mEdtTxt and forwards editor
 * actions to onEditorAction, and clicks on the submit view go to submitSave. Both views are
 * remembered so that unbind can remove their listeners and clear the field; a second unbind
 * throws.
 */
package com.obvibex.justibian.ui.user_info.record.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionEditTextView;

public class BaseEditTxtPop_ViewBinding implements Unbinder {
  private BaseEditTxtPop target;

  private View editView;

  private View submitView;

  @UiThread
  public BaseEditTxtPop_ViewBinding(final BaseEditTxtPop target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edt_txt, "field 'mEdtTxt' and method 'onEditorAction'");
    // castView checks that the found view really is a VisionEditTextView and otherwise throws with
    // the field name in the message.
    target.mEdtTxt = Utils.castView(view, R.id.edt_txt, "field 'mEdtTxt'", VisionEditTextView.class);
    editView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The popup's return value is passed straight back, so it decides whether the editor
        // action is consumed.
        return target.onEditorAction(v, actionId, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_submit_edit, "method 'submitSave'");
    submitView = view;
    // The listener is debounced, so a quick double tap on submit runs submitSave only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseEditTxtPop target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtTxt = null;

    ((TextView) editView).setOnEditorActionListener(null);
    // Clearing the stored views lets them be collected together with the popup.
    editView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
