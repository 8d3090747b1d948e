/*
 * Shows a device's moxa usage record: minutes spent at each temperature step as progress bars,
 * plus shake and stick counters. The activity registers on MainThreadBus, and
 * updateTemperatureTrackData, on the track_data tag, replaces the list and the counters on the
 * main thread. TemperatureAdapter draws each minute value as a share of totalCount. The update
 * sets totalCount before notifying the adapter, so the bars are drawn against the latest total.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import butterknife.BindView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.protocol.MoxaCommands;
import com.obvibex.justibian.ui.moxa_dev.view.CustomProgressBar;
import com.obvibex.justibian.view.VisionTextView;

import java.util.LinkedList;
import java.util.Locale;

/**
 * 灸条温度记录轨迹
 */
public class UserUsedTrackDataActivity extends BaseDefaultToolBarActivity {

    @BindView(R.id.rv_temperature)
    RecyclerView rvTemperature;
    @BindView(R.id.tv_shake_strength_counter_value)
    VisionTextView tvShakeStrengthCounter;
    @BindView(R.id.tv_moxa_burning_counter_value)
    VisionTextView tvMoxaBurningCounter;
    @BindView(R.id.tv_dev_name)
    VisionTextView tvDevName;

    private TemperatureAdapter temperatureAdapter;
    private LinkedList<Integer> temperatureList;
    /**
     * Starts at 1 so the share division in fillItem never divides by zero, even when every value
     * is zero.
     */
    private long totalCount = 1;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_title_record_moxa);
        MainThreadBus.getInstance().register(this);
        temperatureList = new LinkedList<>();
        // Eight zero rows show empty bars until the first data arrives.
        for (int i = 0; i < 8; i++) {
            temperatureList.add(0);
        }
        rvTemperature.setLayoutManager(new LinearLayoutManager(this));
        temperatureAdapter = new TemperatureAdapter(R.layout.item_temperature_track__data_item, temperatureList);
        rvTemperature.setAdapter(temperatureAdapter);
        if (getIntent() != null && getIntent().hasExtra("JAB")) {
            String deviceName = getIntent().getStringExtra("JAB");
            // The view's layout text is used as the format pattern, so it needs a placeholder for
            // the device name.
            tvDevName.setText(String.format(Locale.CHINA, tvDevName.getText().toString(), deviceName));
        }
    }

    @Subscribe(tags = {@Tag("track_data")}, thread = EventThread.MAIN_THREAD)
    public void updateTemperatureTrackData(SparseIntArray data) {
        temperatureList.clear();
        totalCount = 1;
        // Reads keys 0 to 8 inclusive, which gives nine rows, and missing keys count as 0; with
        // values 3 and 6 and the rest zero, totalCount becomes 10.
        for (int i = 0; i <= 8; i++) {
            int temperatureValue = data.get(i, 0);
            temperatureList.add(temperatureValue);
            totalCount += temperatureValue;
        }
        temperatureAdapter.notifyDataSetChanged();
        tvShakeStrengthCounter.setText(String.valueOf(data.get(MoxaCommands.CommandCodes.SHAKE_COUNT_KEY, 0)).concat(" 次"));
        tvMoxaBurningCounter.setText(String.valueOf(data.get(MoxaCommands.CommandCodes.STICK_COUNT_KEY, 0)).concat(" 根"));
    }

    @Override
    protected void onDestroy() {
        MainThreadBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_track_data;
    }

    private class TemperatureAdapter extends RecycleAdapter<LinkedList<Integer>, Integer> {
        TemperatureAdapter(int mResId, LinkedList<Integer> mDatas) {
            super(mResId, mDatas);
        }

        @Override
        public void fillItem(RecycleViewHolder<Integer> holder, int position, Integer data) {
            // The title combines AppConfig.minTemperature with the row position.
            holder.setText(R.id.tv_track_title_temperature, AppConfig.minTemperature + position + "℃");
            holder.setText(R.id.tv_track_value_of_temperature, String.valueOf(data).concat("min"));
            // The percent of totalCount is truncated: 3 of 10 gives 30, and 6 of 10 gives 60.
            int progress = (int) ((100f * data) / totalCount);
            CustomProgressBar progressBar = (CustomProgressBar) holder.findView(R.id.progressBar);
            // Bar colour alpha grows in steps of 10% with the share of time
            int alpha = (int) (Math.ceil(progress * 10f / 100) * 255d / 10);
            // The alpha byte is put in front of a fixed colour. Progress 30 gives ceil(3.0)=3
            // steps, and 3*255/10 truncates to 76, hex 4c, so the colour is #4ca25203. Progress 31
            // gives 4 steps and alpha 102, and progress 0 gives a fully transparent bar.
            progressBar.setColor(Color.parseColor(String.format(Locale.CHINA, "#%02xa25203", alpha)));
            progressBar.setProgressAnimated(progress, true);
        }
    }
}
