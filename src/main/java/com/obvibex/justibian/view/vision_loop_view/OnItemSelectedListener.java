/*
 * Callback given the index of the item the wheel settled on.
 */
package com.obvibex.justibian.view.vision_loop_view;

/**
 * 滚轮停止后选中项的回调
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
