/*
 * Shows a 4-column grid of keys from one string array. Tapping a key puts the description at the
 * same index of a second array into a value text. Tapping that text opens the meridian detail
 * screen with the text as the meridian name. The arrays are matched by position, so the
 * description array must be at least as long as the key array.
 */
package com.obvibex.justibian.ui.home.seat_by_number;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

import java.util.Arrays;
import java.util.List;

public class SeatByNumberActivity extends BaseSupportActivity {
    @BindView(R.id.rv_seat_by_number)
    RecyclerView mSeatByNumberValueRv;
    @BindView(R.id.tv_value)
    VisionTextView mSeatByNumberValue;
    /**
     * -1 means nothing is selected, so no grid cell is drawn selected until the first tap.
     */
    private int selectedIndex = -1;
    private String[] descriptions;

    @OnClick(R.id.tv_value)
    void readDetail() {
        // The text stays empty until a key is tapped, so it cannot open the detail screen before
        // then.
        if (TextUtils.isEmpty(mSeatByNumberValue.getText())) {
            return;
        }
        Intent intent = new Intent(this, SeatByNumberAcuPointDetailActivity.class);
        // The description shown, not the grid key, becomes the detail screen's title and query.
        intent.putExtra(SeatByNumberAcuPointDetailActivity.MERIDIAN_NAME, mSeatByNumberValue.getText().toString());
        startActivityMaybeFinish(intent, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_seat_by_number;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_seat_by_number);
        String[] keys = getResources().getStringArray(R.array.arr_sear_by_number_key);
        descriptions = getResources().getStringArray(R.array.arr_sear_by_number_value);
        SeatNumberAdapter mAdatper = new SeatNumberAdapter(R.layout.item_seat_by_number, Arrays.asList(keys));
        mSeatByNumberValueRv.setAdapter(mAdatper);
        mSeatByNumberValueRv.setLayoutManager(new GridLayoutManager(this, 4));
        float decorationHeight = getResources().getDimension(R.dimen.y30);
        mSeatByNumberValueRv.addItemDecoration(new RecycleItemDivider(android.R.color.transparent, decorationHeight));
    }

    private class SeatNumberAdapter extends RecycleAdapter<List<String>, String> {
        SeatNumberAdapter(int itemLayoutId, List<String> dataList) {
            super(itemLayoutId, dataList);
        }

        @Override
        public void fillItem(RecycleViewHolder<String> holder, int position, String item) {
            holder.setText(R.id.tv_seat_by_number_key, item);
            // Each rebind recomputes selection from selectedIndex, which is why onChildClick
            // refreshes the whole list.
            holder.findView(R.id.tv_seat_by_number_key).setSelected(position == selectedIndex);
        }

        @Override
        public void onChildClick(int position, View itemView) {
            super.onChildClick(position, itemView);

            // Tapping the key that is already selected changes nothing.
            if (selectedIndex == position) {
                return;
            }
            mSeatByNumberValue.setText(descriptions[position]);
            mSeatByNumberValue.setSelected(true);
            selectedIndex = position;
            findViewById(R.id.tv_seat_by_number_key).setSelected(true);
            // A full refresh unmarks the previous cell and marks the new one.
            notifyDataSetChanged();
        }
    }
}
