/*
 * Renders a list of title/value rows and passes row clicks on to a listener set from outside. The
 * row whose title equals the about-us string has the installed app's versionName appended to its
 * title. Clicks on a child view are handled like clicks on the whole row, and both do nothing
 * until setOnItemClickListener is called.
 */
package com.obvibex.justibian.ui.user_info.record;

import android.content.pm.PackageManager;
import android.view.View;

import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.bean.StaticBean;
import com.obvibex.justibian.ui.R;

import java.util.LinkedList;

/**
 * The adapter is built over the caller's list; the row layout is fixed to item_static_adapter.
 */
public class StaticRecyclerAdapter extends RecycleAdapter<LinkedList<StaticBean>,StaticBean> {

    private ItemClickListener listener;

    public StaticRecyclerAdapter(LinkedList<StaticBean> data) {
        super(R.layout.item_static_adapter,data);
    }

    @Override
    public void onChildClick(int position, View childView) {
        if (listener != null) {
            onItemClick(position);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }


    @Override
    public void fillItem(RecycleViewHolder<StaticBean> holder, int position, StaticBean item) {
        holder.setText(R.id.txt_item_static_title, item.title);
        holder.setText(R.id.txt_item_static_label_desc, item.value);
        // The settings' about row gets the installed versionName appended, e.g. "关于我们  (v1.2.0)";
        // this overwrites the title set above.
        if (AppController.getInstance().getString(R.string.str_about_us).equals(item.title)) {
            try {
                // The version is read from the package manager for this app's own package name.
                String version = AppController.getInstance().getApplicationContext().getPackageManager()
                        .getPackageInfo(AppController.getInstance().getPackageName(), 0).versionName;
                holder.setText(R.id.txt_item_static_title, item.title + "  (v" + version + ")");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener receives only the adapter position, so the caller must look the item up in its
     * own list.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
