/*
 * Extends the support library's BottomNavigationView with item lookups read by reflection from its
 * private fields and with a two-way link to a ViewPager. bindViewPager registers a
 * PageChangeHandler on the pager and installs a NavigationItemSelector as the real selection
 * listener, so tapping a tab moves the pager and swiping the pager selects the matching tab. The
 * static ignoreSelection flag breaks the loop between the two: it is raised while the selector
 * moves the pager, so the page-change callback does not select the tab again. Listeners set later
 * are routed into the selector as its delegate.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 联动
 */
public class BottomNavigationViewEx extends BottomNavigationView {
    /**
     * Static, so one flag is shared by every instance; it is true only during the
     * pager.setCurrentItem call in NavigationItemSelector.
     */
    private static boolean ignoreSelection;
    private BottomNavigationItemView[] itemViews;
    private BottomNavigationMenuView menuView;
    private PageChangeHandler pageListener;
    private NavigationItemSelector navigationListener;
    private ViewPager viewPager;
    private boolean enabled = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the index of the first checked menu item, or 0 when none is checked, walking as many
     * menu items as there are item views.
     */
    public int getCurrentItem() {
        BottomNavigationItemView[] views = getBottomNavigationItemViews();
        Menu menu = getMenu();
        for (int i = 0; i < views.length; i++) {
            if (menu.getItem(i).isChecked()) {
                return i;
            }
        }
        return 0;
    }

    public BottomNavigationViewEx selectItem(int position) {
        MenuItem item = this.getMenu().getItem(position);
        setSelectedItemId(item.getItemId());
        return this;
    }

    public OnNavigationItemSelectedListener getOnNavigationItemSelectedListener() {
        return getPrivateField(BottomNavigationView.class, this, "selectedListener");
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        if (this.navigationListener == null) {
            super.setOnNavigationItemSelectedListener(listener);
        } else {
            this.navigationListener.setOnNavigationItemSelectedListener(listener);
        }
    }

    private BottomNavigationMenuView getBottomNavigationMenuView() {
        if (this.menuView == null)
            this.menuView = getPrivateField(BottomNavigationView.class, this, "menuView");
        return this.menuView;
    }

    public BottomNavigationItemView[] getBottomNavigationItemViews() {
        // The item views array is cached once found; a null result is looked up again on the next
        // call.
        if (this.itemViews != null) return this.itemViews;
        BottomNavigationMenuView bnmv = getBottomNavigationMenuView();
        this.itemViews = getPrivateField(bnmv.getClass(), bnmv, "buttons");
        return this.itemViews;
    }

    public int getItemCount() {
        final BottomNavigationItemView[] views = getBottomNavigationItemViews();
        return views == null ? 0 : views.length;
    }

    public int getItemHeight() {
        BottomNavigationMenuView bnmv = getBottomNavigationMenuView();
        return getPrivateField(bnmv.getClass(), bnmv, "itemHeight");
    }

    /**
     * Reads a declared field of rtClass on target; a missing or inaccessible field prints the
     * stack trace and yields null, and the unchecked cast means a wrong T shows up as a
     * ClassCastException at the caller.
     */
    private <T> T getPrivateField(Class rtClass, Object target, String name) {
        try {
            Field field = rtClass.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @see #bindViewPager(ViewPager, boolean)
     */
    public void setupWithViewPager(ViewPager viewPager) {
        bindViewPager(viewPager, false);
    }

    /**
     * 绑定ViewPager
     * @param smoothScroll 是否变化过渡 True：过渡，False：直接切换
     */
    public BottomNavigationViewEx bindViewPager(ViewPager viewpager, boolean smoothScroll) {
        if (this.viewPager != null && this.pageListener != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }

        // A null pager unbinds: the page listener was already removed above, and the navigation
        // listener is cleared, dropping any delegate as well.
        if (viewpager == null) {
            this.viewPager = null;
            this.navigationListener = null;
            super.setOnNavigationItemSelectedListener(null);
            return this;
        }
        this.viewPager = viewpager;
        // One PageChangeHandler is reused across rebinds; the removal above takes it off the
        // previous pager first.
        if (this.pageListener == null) {
            this.pageListener = new PageChangeHandler(this);
        }

        viewpager.addOnPageChangeListener(this.pageListener);
        // Captures the listener already installed, or on a rebind the previous selector's
        // delegate, so it keeps receiving selections as the delegate.
        OnNavigationItemSelectedListener listener = this.navigationListener != null
                ? this.navigationListener.delegate : getOnNavigationItemSelectedListener();
        this.navigationListener = new NavigationItemSelector(viewpager, this, smoothScroll, listener);
        super.setOnNavigationItemSelectedListener(this.navigationListener);
        return this;
    }

    /**
     * Translates a tab selection into a pager move. The menu item id is mapped to its position,
     * the optional delegate may veto, and the pager is moved with ignoreSelection raised; the
     * pager is held weakly, so once it is collected, selections fail.
     */
    private static class NavigationItemSelector implements OnNavigationItemSelectedListener {
        private final WeakReference<ViewPager> pagerRef;
        private OnNavigationItemSelectedListener delegate;
        private boolean smoothScroll;
        private int lastPosition = -1;
        private SparseIntArray indexMap;

        NavigationItemSelector(ViewPager refPager, BottomNavigationViewEx bnev, boolean smoothScroll, OnNavigationItemSelectedListener listener) {
            this.pagerRef = new WeakReference<ViewPager>(refPager);
            this.delegate = listener;
            this.smoothScroll = smoothScroll;
            Menu menu = bnev.getMenu();
            final int size = menu.size();
            // The id-to-position map is built once from the menu at bind time, e.g. three items
            // with ids A, B and C map to 0, 1 and 2.
            indexMap = new SparseIntArray(size);
            for (int i = 0; i < size; i++) {
                indexMap.put(menu.getItem(i).getItemId(), i);
            }
        }

        public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
            this.delegate = listener;
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // SparseIntArray.get returns 0 for an unknown id, so such an item maps to the first
            // page.
            int newPosition = this.indexMap.get(item.getItemId());
            // Reselecting the last handled position returns true without consulting the delegate
            // or moving the pager; lastPosition starts at -1, so the first selection always goes
            // through.
            if (lastPosition == newPosition) return true;

            // A delegate returning false vetoes the selection, and the pager is left where it is.
            if (this.delegate != null && !this.delegate.onNavigationItemSelected(item))
                return false;

            ViewPager pager = this.pagerRef.get();
            if (pager == null) {
                return false;
            }
            ignoreSelection = true;
            pager.setCurrentItem(this.indexMap.get(item.getItemId()), this.smoothScroll);
            ignoreSelection = false;
            this.lastPosition = newPosition;
            return true;
        }
    }

    private static class PageChangeHandler implements ViewPager.OnPageChangeListener {
        private final WeakReference<BottomNavigationViewEx> viewRef;

        public PageChangeHandler(BottomNavigationViewEx view) {
            this.viewRef = new WeakReference<BottomNavigationViewEx>(view);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            BottomNavigationViewEx view = this.viewRef.get();
            // Selecting the tab runs the selector, which moves the pager to this same position;
            // the flag skips the call when the selector itself started the page change.
            if (view != null && !ignoreSelection) {
                view.selectItem(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
