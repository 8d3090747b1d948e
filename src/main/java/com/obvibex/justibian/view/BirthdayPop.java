/*
 * Shows a popup with three looping wheels for year, month and day and reports the chosen date to
 * an OnBirthdaySelectedListener. setDate must run first: it fills the year, month and day label
 * lists and installs the selection listeners, after which setInitData positions the wheels on a
 * start date. Year and month selections recompute the month length through DateUtil and grow or
 * shrink the shared day list in place, clamping day if it falls past the end. The year, month and
 * day fields hold the current selection and are read again by onSubmit.
 */
package com.obvibex.justibian.view;

import android.content.Context;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.DateUtil;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.view.vision_loop_view.OnItemSelectedListener;
import com.obvibex.justibian.view.vision_loop_view.VisionLoopView;

import java.util.LinkedList;

/**
 * 生日选择弹窗
 */

public class BirthdayPop extends BasePopupWindow {
    private LinkedList<String> yearItems;
    private LinkedList<String> monthItems;
    private LinkedList<String> dayItems;

    private int year;
    private int month;
    private int day;
    private OnBirthdaySelectedListener listener;
    @BindView(R.id.view_year_loop_view)
    VisionLoopView<LinkedList<String>> mViewYearLoopView;
    @BindView(R.id.view_month_loop_view)
    VisionLoopView<LinkedList<String>> mViewMonthLoopView;
    @BindView(R.id.view_day_loop_view)
    VisionLoopView<LinkedList<String>> mViewDayLoopView;


    public BirthdayPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_edit_birthday;
    }

    /**
     * The init methods return early once their list is filled, so a repeated call keeps the
     * existing lists; years run from 1900 up to the given year, e.g. 2024 gives 125 entries.
     */
    public void setDate(int year, int month, int day) {
        initYears(year);
        initMonths(month);
        initDays(day);
        mViewYearLoopView.setItems(yearItems);
        mViewMonthLoopView.setItems(monthItems);
        mViewDayLoopView.setItems(dayItems);
        initContentView();
    }

    private void initContentView() {
        mViewYearLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Wheel index 0 is 1900, so index 91 selects 1991; the day list is then resized
                // for the current month, which changes February between 28 and 29 days.
                year = index + 1900;
                int max = DateUtil.getMaxDayOfMonth(year, month);
                updateDays(max);
            }
        });
        mViewMonthLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                month = index + 1;
                int max = DateUtil.getMaxDayOfMonth(year, month);
                updateDays(max);
            }
        });
        mViewDayLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                day = index + 1;
            }
        });
    }

    private void initDays(int max) {
        if (dayItems != null && dayItems.size() > 0) {
            return;
        }
        if (dayItems == null) {
            dayItems = new LinkedList<>();
        }
        // A new day list starts with 28 entries, the shortest month, and updateDays extends it
        // once the year and month are known.
        for (int i = 1; i <= 28; i++) {
            dayItems.add(String.format("%s日",i));
        }
    }

    /**
     * Edits dayItems in place and rebinds it, e.g. moving from a 31-day month to February 2023
     * (28) polls three labels off the end and lowers day from 31 to 28, while moving back appends
     * "29日" to "31日".
     */
    private void updateDays(int max) {
        Logger.d("onItemSelected", "月份日期的最大数" + max);
        if (max == dayItems.size()) {
            return;
        }
        if (dayItems.size() < max) {
            for (int i = dayItems.size() + 1; i <= max; i++) {
                dayItems.add(String.format("%s日", i));
            }
        } else if (dayItems.size() > max) {
            while (dayItems.size() > max) {
                dayItems.pollLast();
            }
            if (day > max) {
                day = max;
            }
        }
        mViewDayLoopView.setItems(dayItems);
    }

    private void initMonths(int max) {
        if (monthItems != null && monthItems.size() > 0) {
            return;
        }
        if (monthItems == null) {
            monthItems = new LinkedList<>();
        }
        for (int i = 1; i <= 12; i++) {
            monthItems.add(String.format("%s月", i));
        }
    }

    private void initYears(int max) {
        if (yearItems != null && yearItems.size() > 0) {
            return;
        }
        if (yearItems == null) {
            yearItems = new LinkedList<>();
        }
        for (int i = 1900; i <= max; i++) {
            yearItems.add(String.format("%s年", i));
        }
    }

    /**
     * Zero in any argument means unknown and falls back to 1900, 1 or 1. Positioning is deferred
     * 300 ms through RxApiService.delay, and the callback reads dayItems, so setDate must have run
     * before it fires.
     */
    public void setInitData(final int y, final int m, final int d) {
        year = y==0?1900:y;
        month = m==0?1:m;
        day = d==0?1:d;
        Logger.d("setInitData",String.format("y = %s,m = %s,d=%s",y,m,d));
        RxApiService.delay(300,new RxApiService.DelayCallback(){
            @Override
            public void onDelayed() {
                mViewYearLoopView.setCurrentPosition(year-1900);
                mViewMonthLoopView.setCurrentPosition(month-1);
                final int max = DateUtil.getMaxDayOfMonth(year,month);
                // Resizing before positioning makes sure index day-1 exists, e.g. day 31 needs the
                // list extended beyond its initial 28 entries.
                if(max!=dayItems.size()){
                    updateDays(max);
                }
                mViewDayLoopView.setCurrentPosition(day-1);
            }
        });

    }

    @OnClick(R.id.txt_cancel_edt)
    void onCancel() {
        dismiss();
    }

    @OnClick(R.id.txt_confirm_edt)
    void onSubmit() {
        Logger.d("setInitData",String.format("y = %s,m = %s,d=%s",year,month,day));
        if (listener != null) {
            // The listener gets the selection after 500 ms, with a zero year replaced by 1991 and
            // a zero month or day by 1; this method does not dismiss the popup.
            RxApiService.delay(500, new RxApiService.DelayCallback() {
                @Override
                public void onDelayed() {
                    listener.onBirthdaySelected(year == 0 ? 1991 : year, month == 0 ? 1 : month, day == 0 ? 1 : day);
                }
            });
        }
    }

    public void setOnBirthdayListener(OnBirthdaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBirthdaySelectedListener {
        void onBirthdaySelected(int y, int m, int d);
    }
}
