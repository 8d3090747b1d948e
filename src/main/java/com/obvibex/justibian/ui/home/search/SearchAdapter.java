/*
 * Backs a dropdown of search suggestions. The adapter shows a list of strings, and its filter
 * narrows that list to at most five entries that begin with the typed text. Android's Filter runs
 * performFiltering to build the results, then publishResults swaps them into the adapter's items
 * and notifies the list. Each row is a recycled view whose text is either plain or spanned by the
 * current keyword, and a click reports the row's string to the registered listener.
 */
package com.obvibex.justibian.ui.home.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.view.VisionTextView;

import java.util.Arrays;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {

    private SearchFilter filter;
    private List<String> items;
    private String keyword;
    private OnItemSelectListener listener;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public SearchAdapter(List<String> entries) {
        items = entries;
    }

    /**
     * Null or empty keywords are ignored, so once a keyword is set it stays until another
     * non-empty one replaces it.
     */
    public void setKeyword(String searchKeyword) {
        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        keyword = searchKeyword;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    public String getEntry(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.view_search_pop, null);
            holder = new ViewHolder();
            holder.textView = (VisionTextView) convertView.findViewById(R.id.txt_target_search_key);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (TextUtils.isEmpty(keyword)) {
            holder.textView.setText(items.get(position));
        } else {
            // The span range runs from index 0 to the keyword's length, which matches the prefix
            // rule the filter uses to pick entries.
            holder.textView.setColoredClickableSpan("#4c4c4c", "#a30505", items.get(position), 0, keyword.length(), null);
        }
        // A new listener is attached on every bind because a recycled row still carries the
        // listener for its previous position. The listener reads items at click time, so it
        // reports from whichever list is current then.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter captures the list held when it is first requested. Later results replace
            // items but not this source, so each search scans the full starting list.
            filter = new SearchFilter(items);
        }
        return filter;
    }

    private static class ViewHolder {
        VisionTextView textView;
    }

    private class SearchFilter extends Filter {

        private List<String> sourceItems;
        private StringBuffer buffer = new StringBuffer();

        SearchFilter(List<String> entries) {
            sourceItems = entries;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // The buffer is kept between runs, so earlier matches must be cleared before new ones
            // are collected.
            if (buffer.length() != 0) {
                buffer.delete(0, buffer.length());
            }
            if (TextUtils.isEmpty(constraint)) {
                result.count = 0;
                result.values = null;
                return result;
            }
            int i = 0;
            int count = 0;
            // Stops after five matches. For constraint "he" over ["hello", "", "help", "hex"], it
            // skips the empty entry and builds "hello#help#hex#". Split then drops the trailing
            // empty piece, giving three values with count 3.
            while (i < sourceItems.size() && count < 5) {
                String str = sourceItems.get(i);
                if (!TextUtils.isEmpty(str) && str.startsWith(constraint.toString())) {
                    buffer.append(str).append("#");
                    count++;
                }
                i++;
            }
            result.values = buffer.toString().split("#");
            result.count = count;
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When the constraint is empty or nothing matches, the items already shown stay as
            // they are.
            if (results.values == null || results.count == 0) {
                return;
            }
            items = Arrays.asList((String[])results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(String entry);
    }
}
