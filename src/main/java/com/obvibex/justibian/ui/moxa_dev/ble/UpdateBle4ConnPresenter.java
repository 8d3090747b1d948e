/*
 * Forwards text to the view's to-do text view, and passes the processing flag straight through as
 * the tip's visibility.
 */
package com.obvibex.justibian.ui.moxa_dev.ble;

import com.obvibex.justibian.ui.moxa_dev.view.UpdateBle4ConnView;

/**
 * 直连蓝牙更新的专用Presenter。
 */
public class UpdateBle4ConnPresenter {
    private UpdateBle4ConnView view;

    public UpdateBle4ConnPresenter(UpdateBle4ConnView view) {
        this.view = view;
    }

    public void setTodoText(String text) {
        view.getTvTodo().setText(text);
    }

    public void setProcessing(boolean isProcessing) {
        view.setTipVisible(isProcessing);
    }
}
