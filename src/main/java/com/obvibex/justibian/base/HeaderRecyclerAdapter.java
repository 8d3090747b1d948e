/*
 * RecyclerView adapter that extends RecycleAdapter with an optional header row at position 0, an
 * optional footer row at the last position, and an empty-state row when there are no items.
 * Adapter positions map to data positions by subtracting one when a header exists. Only normal
 * rows are bound through the parent class, and only they reach onItemClick and the other data
 * callbacks. Header and footer clicks go to their own hooks, and long clicks on them are dropped.
 */
package com.obvibex.justibian.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;

import java.util.List;

public class HeaderRecyclerAdapter<V> extends RecycleAdapter {

    private static final int ITEM_TYPE_EMPTY = -1;
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_FOOTER = 2;


    private View headerView;
    private View footerView;

    public HeaderRecyclerAdapter(int recyclerId, List items) {
        super(recyclerId, items);
    }

    @Override
    public int getItemCount() {
        // Each extra row present adds one: 5 items with only a header gives 6, and with both
        // header and footer gives 7.
        if (headerView == null && footerView == null) {
            return super.getItemCount();
        } else if (headerView != null && footerView != null) {
            return super.getItemCount() + 2;
        } else {
            return super.getItemCount() + 1;
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data, every position but a set header's gets the empty type. Values 8 and 4 from
        // getEmptyLayoutId leave emptyLayoutId unchanged.
        if ((items == null || items.size() == 0) && (position != 0 || headerView == null)) {
            if (getEmptyLayoutId() != 8 && getEmptyLayoutId() != 4)
                emptyLayoutId = getEmptyLayoutId();
            return ITEM_TYPE_EMPTY;
        } else if (headerView == null && footerView == null) {
            return ITEM_TYPE_NORMAL;
        } else {
            // The header is checked first, so with both set and one item, position 0 is the
            // header, 1 is normal and 2 is the footer.
            if (position == 0 && headerView != null) {
                return ITEM_TYPE_HEADER;
            } else if (position == (getItemCount() - 1) && footerView != null) {
                return ITEM_TYPE_FOOTER;
            } else {
                return ITEM_TYPE_NORMAL;
            }
        }
    }

    @Override
    public RecycleViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            // The empty view is reused unless it is still attached. An emptyLayoutId of 8 selects
            // the built-in empty layout.
            if (emptyView == null || emptyView.getParent() != null) {
                if (emptyLayoutId != 8) {
                    emptyView = LayoutInflater.from(parent.getContext()).inflate(emptyLayoutId, parent, false);
                } else {
                    emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recycler_empty, parent, false);
                }
            }
            itemView = emptyView;
        } else if (viewType == ITEM_TYPE_HEADER) {
            itemView = headerView;
        } else if (viewType == ITEM_TYPE_FOOTER) {
            itemView = footerView;
        } else {
            // Normal rows are inflated with the application context from AppContext rather than
            // the parent's context.
            itemView = LayoutInflater.from(AppContext.getAppContext()).inflate(itemLayoutId, parent, false);
        }
        RecycleViewHolder<V> viewHolder = new RecycleViewHolder<>(itemView);
        // Each callback works out the row type again from the position at click time, so a holder
        // reused for another type is routed correctly.
        viewHolder.setOnItemClickListener(new RecycleViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
                    HeaderRecyclerAdapter.this.onItemClick(getDataPosition(position));
                } else if (getItemViewType(position) == ITEM_TYPE_HEADER) {
                    onHeaderItemClick(position, headerView);
                } else if (getItemViewType(position) == ITEM_TYPE_FOOTER) {
                    onFooterItemClick(position, footerView);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
                    HeaderRecyclerAdapter.this.onItemLongClick(getDataPosition(position));
                }
            }

            @Override
            public void onChildClick(int position, View view) {
                if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
                    HeaderRecyclerAdapter.this.onChildClick(getDataPosition(position), view);
                } else if (getItemViewType(position) == ITEM_TYPE_HEADER) {
                    onHeaderItemClick(position, view);
                } else if (getItemViewType(position) == ITEM_TYPE_FOOTER) {
                    onFooterItemClick(position, view);
                }
            }

            @Override
            public void onChildLongClick(int position, View view) {
                if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
                    HeaderRecyclerAdapter.this.onChildLongClick(getDataPosition(position), view);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header, footer and empty rows are not bound. With a header, a normal row at position 3
        // is bound to data index 2.
        if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
            super.onBindViewHolder(holder, getDataPosition(position));
        }
    }

    private int getDataPosition(int position) {
        // The footer needs no adjustment, since it sits after all the data rows.
        return (headerView != null) ? position - 1 : position;
    }

    /**
     * These are no-op defaults, so subclasses override only the callbacks they need.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected void onItemLongClick(int position) {

    }

    protected void onHeaderItemClick(int position, View view) {

    }

    protected void onFooterItemClick(int position, View view) {

    }

    @Override
    public void fillItem(RecycleViewHolder holder, int position, Object item) {

    }

    @Override
    public void onChildClick(int position, View view) {

    }

    @Override
    protected void onChildLongClick(int position, View view) {

    }

}
