/*
 * Shows a list of V items through one row layout, and a single placeholder row when the list is
 * null or empty. For an empty list, getItemCount reports 1 and getItemViewType marks that row with
 * RecyclerView.INVALID_TYPE. createRecycleViewHolder then inflates the empty layout for it, and
 * bindViewHolder skips filling it. Subclasses implement fillItem to populate real rows and may
 * override the click hooks, which every holder reaches through an ItemClickListener. The empty
 * view is kept in a field, so setEmptyText and setEmptyContent can change its message and icon
 * after it exists.
 */
package com.obvibex.justibian.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

import java.util.List;

public abstract class RecycleAdapter<T extends List<V>, V> extends RecyclerView.Adapter {

    /**
     * The list the adapter reads. Null and empty both produce the placeholder row.
     */
    protected T items;
    protected int itemLayoutId;

    /**
     * Overwritten on every createRecycleViewHolder call with the view just created.
     */
    protected View itemView;
    /**
     * Created lazily for the placeholder row. The setEmpty methods do nothing until it exists.
     */
    protected View emptyView;
    // 8 means no custom empty layout has been picked up yet
    protected int emptyLayoutId = 8;

    public RecycleAdapter(int layoutId, T items) {
        this.itemLayoutId = layoutId;
        this.items = items;
    }

    /**
     * Called only for real rows, with position an index into items and item the element at that
     * index.
     */
    public abstract void fillItem(RecycleViewHolder<V> holder, int position, V item);

    public RecycleViewHolder<V> createRecycleViewHolder(ViewGroup parent, int viewType) {
        // Empty row: the empty view is reused by holders created later unless it is still attached.
        if (viewType == RecyclerView.INVALID_TYPE) {
            // A fresh empty view is inflated when none exists yet or the cached one already has a
            // parent, because an Android view can be attached in only one place.
            if (emptyView == null || emptyView.getParent() != null) {
                if (emptyLayoutId != 8) {
                    emptyView = LayoutInflater.from(parent.getContext())
                            .inflate(emptyLayoutId, parent, false);
                } else {
                    emptyView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_recycler_empty, parent, false);
                }
            }
            itemView = emptyView;
        } else {
            // Rows inflate through the application context from AppContext, while the empty view
            // uses the parent's context.
            itemView = LayoutInflater.from(AppContext.getAppContext())
                    .inflate(itemLayoutId, parent, false);
        }
        RecycleViewHolder<V> recycleViewHolder = new RecycleViewHolder<V>(itemView);
        recycleViewHolder.setOnItemClickListener(new RecycleViewHolder.ItemClickListener() {
            @Override
            public void onChildClick(int position, View view) {
                RecycleAdapter.this.onChildClick(position, view);
            }

            @Override
            public void onItemClick(int position) {
                RecycleAdapter.this.onItemClick(position);
            }

            @Override
            public void onItemLongClick(int position) {
                RecycleAdapter.this.onItemLongClick(position);
            }

            @Override
            public void onChildLongClick(int position, View view) {
                RecycleAdapter.this.onChildLongClick(position, view);
            }
        });
        return recycleViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() == 0) {
            // The value from getEmptyLayoutId is copied into emptyLayoutId unless it equals either
            // compared number. With the default override, R.layout.view_recycler_empty is stored
            // and used for the next empty view.
            if (getEmptyLayoutId() != 8 && getEmptyLayoutId() != 4) {
                emptyLayoutId = getEmptyLayoutId();
            }
            // RecycleViewHolder.onClick checks for this type and ignores clicks on the
            // placeholder.
            return RecyclerView.INVALID_TYPE;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createRecycleViewHolder, so this cast holds.
        bindViewHolder((RecycleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecycleViewHolder(parent, viewType);
    }

    public void bindViewHolder(RecycleViewHolder holder, int position) {
        // The placeholder row at position 0 has no item behind it, so there is nothing to fill.
        if (items == null || items.size() <= 0) {
            return;
        }
        V v = items.get(position);
        fillItem(holder, position, v);
    }

    @Override
    public int getItemCount() {
        // Example: a null or empty list gives 1 row, and three items give 3.
        return (items == null || items.size() == 0) ? 1 : items.size();
    }

    /**
     * Empty click hooks that subclasses override as needed. The two long-click hooks are protected
     * rather than public.
     */
    public void onItemClick(int position) {
    }

    protected void onItemLongClick(int position) {
    }

    public void onChildClick(int position, View view) {
    }

    protected void onChildLongClick(int position, View view) {
    }

    /**
     * The string is resolved through application resources and shown with the loading icon via
     * setEmptyText.
     */
    public void setEmptyTextRes(int msgRes) {
        if (emptyView != null) {
            setEmptyText(AppContext.getAppContext().getResources().getString(msgRes));
        }
    }

    public void setEmptyText(String text) {
        if (emptyView != null) {
            setEmptyContent(text, R.drawable.loading);
        }
    }

    /**
     * Exceptions are swallowed, so an empty layout lacking these ids or holding other view types
     * leaves the view unchanged.
     */
    public void setEmptyContent(String text, int iconId) {
        if (emptyView != null) {
            try {
                VisionTextView txtMsg = (VisionTextView) emptyView.findViewById(R.id.txt_recycler_empty);
                txtMsg.setText(text);

                VisionImageView imgIcon = (VisionImageView) emptyView.findViewById(R.id.img_recycler_empty);
                imgIcon.setImageResource(iconId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Override to supply a custom empty layout. It is read each time getItemViewType sees an empty
     * list.
     */
    protected int getEmptyLayoutId() {
        return R.layout.view_recycler_empty;
    }
}
