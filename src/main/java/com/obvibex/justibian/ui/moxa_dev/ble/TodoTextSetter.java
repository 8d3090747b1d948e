package com.obvibex.justibian.ui.moxa_dev.ble;

import com.obvibex.justibian.ui.moxa_dev.view.UpdateBle4SearchView;

/**
 * 正在进行XX操作的文字控制者对象
 * <p>
 */

public class TodoTextSetter {
    private UpdateBle4SearchView view;

    public TodoTextSetter(UpdateBle4SearchView view) {
        this.view = view;
    }

    /**
     * view must be non-null; the text replaces whatever getTvTodo() showed before.
     */
    public void setTodoText(String text) {
        view.getTvTodo().setText(text);
    }
}
