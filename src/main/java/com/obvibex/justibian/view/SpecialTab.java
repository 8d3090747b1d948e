/*
 * Bottom-navigation tab built in code: a centred vertical layout holding an icon above a 12sp
 * title. The checked flag, both drawables and both text colours live in fields. Every setter that
 * changes one of them ends by calling refresh, which picks the icon and colour matching the
 * checked state, so these calls may come in any order. Message badges are never shown.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * 底部导航的选项：图标在上，标题在下，选中时切换图标和文字颜色
 */
public class SpecialTab extends BaseTabItem {
    /**
     * Protected so subclasses can change the icon's layout parameters.
     */
    protected final ImageView mIcon;
    private final TextView mTitle;
    private Drawable defaultDrawable;
    private Drawable selectedDrawable;
    /**
     * Both colours start gray, so checked and unchecked titles look alike until the colour setters
     * run.
     */
    private int defaultTextColor = Color.GRAY;
    private int checkedTextColor = Color.GRAY;
    private boolean checked;

    public SpecialTab(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        layout.addView(mIcon);
        layout.addView(mTitle);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads both drawables from resource ids, then shows the one matching the current checked
     * state.
     */
    public void initialize(int normalIcon, int selectedIcon, String title) {
        defaultDrawable = ContextCompat.getDrawable(getContext(), normalIcon);
        selectedDrawable = ContextCompat.getDrawable(getContext(), selectedIcon);
        mTitle.setText(title);
        refresh();
    }

    public void setTextDefaultColor(int color) {
        defaultTextColor = color;
        refresh();
    }

    public void setTextCheckedColor(int color) {
        checkedTextColor = color;
        refresh();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    // 不显示消息提示
    @Override
    public void setMessageNumber(int number) {
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
    }

    @Override
    public String getTitle() {
        return mTitle.getText().toString();
    }

    @Override
    public void setDefaultDrawable(Drawable drawable) {
        defaultDrawable = drawable;
        refresh();
    }

    @Override
    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        refresh();
    }

    /**
     * Before initialize or a drawable setter runs, the chosen drawable is null and the icon shows
     * nothing.
     */
    private void refresh() {
        mIcon.setImageDrawable(checked ? selectedDrawable : defaultDrawable);
        mTitle.setTextColor(checked ? checkedTextColor : defaultTextColor);
    }
}
