/*
 * View group that shows a remainder-time value with a title, a background image and an underlined
 * link text. setRemainderTime writes the number, and the link view is exposed so callers can
 * attach behaviour to it.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import butterknife.BindView;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class VisionRemainderTimeView extends BaseViewGroup {

  @BindView(R.id.bg_moxa_remainder_time)
  AppCompatImageView bgMoxaRemainderTime;

  @BindView(R.id.tv_remain_time_title)
  VisionTextView tvRemainTimeTitle;

  @BindView(R.id.tv_remainder_time_value)
  VisionTextView tvRemainderTimeValue;

  @BindView(R.id.tv_to_add_remainder_time)
  VisionTextView tvToAddRemainderTime;

  public VisionRemainderTimeView(Context context) {
    // Delegates with null attributes, so both constructors reach the same base constructor.
    this(context, null);
  }

  public VisionRemainderTimeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onInitialize() {
    super.onInitialize();
    // This runs after super.onInitialize(), then underlines the link text and colours it with
    // R.color.cf46600.
    tvToAddRemainderTime.setUnderlineTextWithColor(R.color.cf46600,
        getResources().getString(R.string.str_to_add_remainder_time));
  }

  public VisionTextView getAddRemainderTimeView(){
    return tvToAddRemainderTime;
  }

  public void setRemainderTime(int remainderTime) {
    // String.valueOf turns, for example, 30 into "30", and a negative value is shown with a minus
    // sign.
    tvRemainderTimeValue.setText(String.valueOf(remainderTime));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_moxa_remainder_time;
  }
}
