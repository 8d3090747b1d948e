/*
 * Custom toolbar that inflates its own child layout, keeps references to its back icon, back text,
 * title, right text and menu icon, and sends clicks on those views to one shared listener. Every
 * construction stores the context, sets a white background and creates a view cache. The XML
 * constructor can also inflate the default layout and apply the title, icon and background from
 * styled attributes. inflateLayout must run before the setters do anything, because each setter
 * quietly skips a view field that is still null. setOnToolBarItemClickListener walks whatever
 * rootView holds, so calling it after inflateLayout is what makes the child views clickable.
 */
package com.obvibex.justibian.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.Logger;

public class BaseToolBar extends Toolbar {
    protected Context context;
    ImageView navigationIcon;//退出当前页面
    TextView navigationText;
    TextView titleText;
    TextView rightNavigationText;
    ImageView menuIcon;
    /**
     * Set on every leaf child that has an id by setClickListeners; stays null until
     * setOnToolBarItemClickListener gets a non-null listener.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Maps view ids to views found by findCachedView; it is created in initialize, before any
     * lookup can happen.
     */
    private SparseArray<View> viewCache;
    /**
     * Holds the result of inflate(id, this); with an attach root, that result is the toolbar
     * itself, so lookups and listener walks cover all inflated children.
     */
    private View rootView;

    public BaseToolBar(Context context) {
        super(context);
        initialize(context);
    }

    public BaseToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BaseToolBar);
        // The styled attributes are read by fixed index. Everything below runs only when index 4
        // is true; otherwise the toolbar stays empty with a white background.
        boolean createDefaultLayout = attributes.getBoolean(4, false);
        if (createDefaultLayout) {
            inflateDefaultLayout();
            String title = attributes.getString(3);
            setToolbarTitle(title);
            // When attribute 0 is false, the navigation icon is hidden by passing 12, which
            // setToolBarNavigationIcon treats as a hide request.
            if (!attributes.getBoolean(0, true)) {
                setToolBarNavigationIcon(12);
            }
            int toolBarColorId = attributes.getResourceId(2, android.R.color.white);
            setToolBarBgColor(toolBarColorId);
            // The drawable set here replaces the color set just above as the background; with no
            // attribute given, it falls back to R.drawable.bg_default_toolbar.
            int toolBarBgId = attributes.getResourceId(1, R.drawable.bg_default_toolbar);
            if (toolBarBgId != -1)
                setToolBarBg(toolBarBgId);

            attributes.recycle();
        }
    }

    private void inflateDefaultLayout() {
        inflateLayout(R.layout.base_toolbar_layout);
    }

    public void inflateLayout(int toolbarLayoutId) {
        rootView = null;
        try {
            // If the requested layout fails to inflate, the default layout is used instead and
            // gets the current listener at once.
            rootView = LayoutInflater.from(context).inflate(toolbarLayoutId, this);
        } catch (Exception e) {
            rootView = LayoutInflater.from(context).inflate(R.layout.base_toolbar_layout, this);
            setClickListeners(rootView);
        } finally {
            // Binding and the five lookups run on both paths. A layout that lacks one of the ids
            // leaves that field null, and the setters then skip it.
            if (rootView != null) {
                ButterKnife.bind(this, rootView);
                try {
                    navigationIcon = (ImageView) rootView.findViewById(R.id.tool_bar_negative_icon_iv);
                    navigationText = (TextView) rootView.findViewById(R.id.tool_bar_negative_text_tv);
                    titleText = (TextView) rootView.findViewById(R.id.tool_bar_title_tv);
                    rightNavigationText = (TextView) rootView.findViewById(R.id.tool_bar_right_negative_text_tv);
                    menuIcon = (ImageView) rootView.findViewById(R.id.tool_bar_menu_icon_iv);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Recurses into view groups and sets the listener only on non-group views whose id is not -1
     * (View.NO_ID); the groups themselves get no listener.
     */
    private void setClickListeners(View root) {
        if (root == null) {
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                setClickListeners(((ViewGroup) root).getChildAt(i));
            }
        } else {
            if (root.getId() != -1) {
                root.setOnClickListener(itemClickListener);
            }
        }
    }

    protected void setToolbarTitle(int resId) {
        if (titleText != null)
            setTitleWithColor(getResources().getString(resId), R.color.c1a1a1a);
    }

    protected void setToolbarTitle(String title) {
        if (titleText != null)
            setTitleWithColor(title, R.color.c1a1a1a);
    }

    protected void setTitleWithColor(String title, int colorId) {
        if (titleText != null) {
            titleText.setText(title);
            titleText.setTextColor(getResources().getColor(colorId));
        }
    }

    public String getToolbarTitle() {
        return titleText != null ? titleText.getText().toString() : "";
    }

    public void setToolBarNavigationIcon(int iconRes) {
        if (navigationIcon != null) {
            // 传入12或8时隐藏图标
            if (iconRes == 12 || iconRes == 8) {
                navigationIcon.setVisibility(INVISIBLE);
                return;
            }
            // Any other value is used as a drawable resource id. This line does not make an icon
            // visible again once it has been hidden.
            navigationIcon.setImageResource(iconRes);
        }
    }

    public void setToolBarNavigationTitle(String title) {
        if (navigationText != null)
            navigationText.setText(title);
    }

    public void setToolBarRightNavigationIcon(int iconRes) {
        if (menuIcon != null) {
            menuIcon.setImageResource(iconRes);
        }
    }

    public void setToolBarRightNavigationTitle(int resId) {
        setRightNavigationTitleRes(resId, R.color.white);
    }

    public void setToolBarRightNavigationTitle(String title) {
        showRightNavigationText(title, R.color.white);
    }

    /**
     * 12 or 8 hides the text with GONE, freeing its space, and 4 hides it with INVISIBLE, keeping
     * its space. Any other value is resolved as a string resource and shown. For example, resId 4
     * returns before the text or color changes.
     */
    public void setRightNavigationTitleRes(int resId, int textColor) {
        if (rightNavigationText != null) {
            if (resId == 12 || resId == 8) {
                rightNavigationText.setVisibility(View.GONE);
                return;
            }
            if (resId == 4) {
                rightNavigationText.setVisibility(View.INVISIBLE);
                return;
            }

            showRightNavigationText(getResources().getString(resId), textColor);
        }
    }

    /**
     * Always makes the view visible first, which undoes an earlier GONE or INVISIBLE set by
     * setRightNavigationTitleRes.
     */
    public void showRightNavigationText(String title, int textColor) {
        if (rightNavigationText != null) {
            rightNavigationText.setVisibility(View.VISIBLE);
            rightNavigationText.setText(title);
            rightNavigationText.setTextColor(getResources().getColor(textColor));
        }
    }

    private void initialize(Context context) {
        this.context = context;
        // Runs before the XML constructor reads attributes, so white is only a default that
        // attribute 2 may replace.
        setToolBarBgColor(android.R.color.white);
        viewCache = new SparseArray<>();
    }

    public void setToolBarBg(int bgResId) {
        // A drawable that fails to load is caught and logged, and the previous background stays.
        try {
            setBackground(getResources().getDrawable(bgResId));
        } catch (Exception e) {
            Logger.d("setToolBarBg", "");
        }
    }

    public void setToolBarBgColor(int bgResId) {
        setBackgroundColor(getResources().getColor(bgResId));
    }

    public void setOnToolBarItemClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so any earlier listener stays on the views.
        if (listener != null) {
            itemClickListener = listener;
            setClickListeners(rootView);
        }
    }

    /**
     * Returns the cached view, or looks it up under rootView and caches the result. A missing id
     * gives null, which SparseArray.get cannot tell from an absent entry, so that id is looked up
     * again next time. The cast is unchecked, so a wrong T fails at the caller.
     */
    public <T extends View> T findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            try {
                view = rootView.findViewById(id);
                viewCache.put(id, view);
            } catch (Resources.NotFoundException e) {
                Logger.d("ToolBar", "toolbar findViewById with id = " + id + " not found!");
            }
        }
        return (T) view;
    }
}
