// Stand-in for PagerBottomTabStrip (not served by any registry): selects tab items and reports the selection.
package me.majiajie.pagerbottomtabstrip;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> items;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(index);
                }
            });
        }
        if (!items.isEmpty()) {
            setSelect(0, false);
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    public void setSelect(int index) {
        setSelect(index, true);
    }

    /**
     * Checks the item at index; with listener true the listeners hear of it (onRepeat when it was
     * already selected).
     */
    public void setSelect(int index, boolean listener) {
        int old = selected;
        if (index != old) {
            selected = index;
            if (old >= 0) {
                items.get(old).setChecked(false);
            }
            items.get(index).setChecked(true);
        }
        if (listener) {
            for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) {
                if (index == old) {
                    l.onRepeat(index);
                } else {
                    l.onSelected(index, old);
                }
            }
        }
    }

    public void setDefaultDrawable(int index, Drawable drawable) {
        items.get(index).setDefaultDrawable(drawable);
    }
}
