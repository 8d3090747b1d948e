/*
 * Backs a list widget with a linked list of archive records. It inflates the row layout passed to
 * the constructor and fills each row with the record's type name and a gender/age line. Rows are
 * reused through a holder kept in each view's tag. The list is held by reference rather than
 * copied, so later changes to it appear on the next redraw.
 */
package com.obvibex.justibian.ui.consult;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.bean.RecordFileBean;
import com.obvibex.justibian.ui.R;

import java.util.LinkedList;

public class ConsultRecordAdapter extends BaseAdapter {

    /**
     * Shared with the caller. It may be null, in which case getCount reports 0 and the list shows
     * no rows.
     */
    private LinkedList<RecordFileBean.DataBean.ArchiveListBean> records;

    private int layoutId;

    public ConsultRecordAdapter(
            int layoutId,
            LinkedList<RecordFileBean.DataBean.ArchiveListBean> files
    ) {
        this.records = files;
        this.layoutId = layoutId;
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    public RecordFileBean.DataBean.ArchiveListBean getRecord(int position) {
        // getItem goes through here. A null list or an index outside 0..size-1 throws.
        // LinkedList.get walks the list, so a lookup costs time in proportion to the position.
        return records.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the id, so an id follows the slot rather than the record when
        // records are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflating with attachToRoot false lets the list attach the row itself. The holder caches
        // both text views so that recycled rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(AppContext.getAppContext()).inflate(layoutId, viewGroup, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.txt_item_consult_record_name);
            holder.detailView = (TextView) view.findViewById(R.id.txt_item_consult_record_detail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RecordFileBean.DataBean.ArchiveListBean record = records.get(i);
        holder.nameView.setText(record.getRecordTypeName());
        // Age 0 or below is left out. Gender 1 with age 0 gives "(女)", and gender 2 with age 35
        // gives "(男,35)"; any gender other than 1 shows 男.
        if (record.getAge() <= 0) {
            holder.detailView.setText(String.format("(%s)", record.getGender() == 1 ? "女" : "男"));
        } else {
            holder.detailView.setText(String.format("(%s,%s)", record.getGender() == 1 ? "女" : "男", record.getAge()));
        }
        // The divider is hidden when there is at most one record. Otherwise it is shown.
        if (getCount() <= 1) {
            view.findViewById(R.id.item_consult_record_detail_div).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.item_consult_record_detail_div).setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Stored in the tag of each inflated row. It only works for layouts that contain both text
     * view ids.
     */
    private static class ViewHolder {

        TextView nameView;
        TextView detailView;
    }
}
