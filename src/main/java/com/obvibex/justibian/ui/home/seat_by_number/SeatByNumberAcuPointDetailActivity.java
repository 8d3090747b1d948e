/*
 * Shows one meridian's name, time, symptom description and related acupoint tags, loaded from a
 * server query keyed by the name passed in the intent. onToolBarReady reads the name and sets it
 * as the title. Only when the name is non-empty does it create the service, fill placeholders and
 * start the load; without a name the screen stays blank. On success the texts are filled, and the
 * tag list shared by reference with the adapter is refilled, sorted by length and redrawn. Tapping
 * a tag opens the acupoint web page for that name.
 */
package com.obvibex.justibian.ui.home.seat_by_number;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.SeatByNumberMeridianBean;
import com.obvibex.justibian.protocoal.SeatByNumberMeridianService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Locale;

public class SeatByNumberAcuPointDetailActivity extends BaseDefaultToolBarActivity {
    /**
     * Intent extra key that SeatByNumberActivity uses to pass the meridian name.
     */
    public static String MERIDIAN_NAME = "meridianName";
    @BindView(R.id.tv_meridian_point_name)
    VisionTextView mMeridianNameText;
    @BindView(R.id.tv_time)
    VisionTextView mMeridianTimeText;
    @BindView(R.id.tv_symptom_desc)
    VisionTextView mMeridianDescText;
    @BindView(R.id.view_related_acupoint_tag)
    RecyclerView mRelatedAcuPointTags;
    private SeatByNumberMeridianService meridianService;
    private AcuPointTagAdapter tagAdapter;
    /**
     * The same list object the adapter holds, so it must be changed in place, never replaced.
     */
    private LinkedList<String> acupointTags;
    private String meridianName;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_seat_by_number_acupoint;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Without the extra, meridianName stays null and the check below skips all loading.
        if (intent.hasExtra(MERIDIAN_NAME)) {
            meridianName = intent.getStringExtra(MERIDIAN_NAME);
            setTitleText(meridianName);
        }

        if (!TextUtils.isEmpty(meridianName)) {
            meridianService = RxApiService.build().create(SeatByNumberMeridianService.class);

            // Must run before loadMeridian, because the success handler writes into acupointTags
            // and tagAdapter, which are created here.
            initContentView();

            loadMeridian(meridianName);
        }
    }

    private void initContentView() {
        mMeridianNameText.setText("--");
        // Each label is a format string with one placeholder. "--" shows until the query succeeds
        // and stays if it fails.
        mMeridianTimeText.setText(String.format(Locale.CHINA, getString(R.string.str_meridian_time), "--"));
        mMeridianDescText.setText(String.format(Locale.CHINA, getString(R.string.str_symptom_desc), "--"));
        acupointTags = new LinkedList<>();
        mRelatedAcuPointTags.setLayoutManager(new FlexboxLayoutManager(this));
        tagAdapter = new AcuPointTagAdapter(R.layout.item_acupoint_tag, acupointTags);
        mRelatedAcuPointTags.setAdapter(tagAdapter);

    }

    private void loadMeridian(String meridianName) {
        meridianService.queryMeridianData(meridianName)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        showToast(errMsg);
                        Logger.d(TAG, String.format(Locale.CHINA, "errCode=%s,errMsg=%s", errCode, errMsg));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleDetail((SeatByNumberMeridianBean.DataBean) o);
                    }

                    public void handleDetail(SeatByNumberMeridianBean.DataBean bean) {
                        SeatByNumberMeridianBean.DataBean.DetailBean detail = bean.getDetail();
                        mMeridianNameText.setText(detail.getMeridianName());
                        mMeridianTimeText.setText(String.format(Locale.CHINA, getString(R.string.str_meridian_time), detail.getMeridianStream()));
                        mMeridianDescText.setText(String.format(Locale.CHINA, getString(R.string.str_symptom_desc), detail.getMeridianSymptoms()));

                        // Clearing keeps the shared list object, so the adapter sees the new tags.
                        if (acupointTags.size() > 0) {
                            acupointTags.clear();
                        }
                        // A null tag list leaves the tags empty instead of failing.
                        if (detail.getAcupointName() != null) {
                            acupointTags.addAll(detail.getAcupointName());
                        }
                        //按名字长度排序
                        Collections.sort(acupointTags, new Comparator() {
                            @Override
                            public int compare(Object o, Object t1) {
                                return compareLength((String) o, (String) t1);
                            }

                            public int compareLength(String a, String b) {
                                // Negative when a is shorter, so the shortest names come first.
                                // Collections.sort is stable, so names of equal length keep their
                                // server order. Example: abc, a, de becomes a, de, abc.
                                return a.length() - b.length();
                            }
                        });
                        tagAdapter.notifyDataSetChanged();
                    }
                });
    }

    private class AcuPointTagAdapter extends RecycleAdapter<LinkedList<String>, String> {

        AcuPointTagAdapter(int itemLayoutId, LinkedList<String> dataSet) {
            super(itemLayoutId, dataSet);
        }

        @Override
        public void fillItem(RecycleViewHolder<String> holder, int position, String item) {
            holder.setText(R.id.tv_acupoint_tag, item);
        }

        @Override
        public void onChildClick(int position, View itemView) {
            super.onChildClick(position, itemView);
            Intent intent = new Intent(SeatByNumberAcuPointDetailActivity.this, AcuPointDescWebActivity.class);
            // Looks up the tag by position in the sorted list, which matches what fillItem
            // displayed.
            String otf = acupointTags.get(position);
            try {
                otf = new String(otf.getBytes(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The token and tag name are placed in a query after the # fragment.
            // SymptomDetailWebActivity builds the same URL shape.
            String webUrl = "https://api.web.example/index.html#/acupoint2Detail" + String.format(Locale.CHINA, "?token=%s&acupointname=%s", PreferenceStore.getToken(), otf);
            intent.putExtra("url", webUrl);
            intent.putExtra("pageTitle", acupointTags.get(position));
            startActivityMaybeFinish(intent, false);
        }
    }
}
