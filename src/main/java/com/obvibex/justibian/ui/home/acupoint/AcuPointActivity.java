/*
 * Hosts two tabs, an acupoint web page and a symptom list, as sibling fragments in one container,
 * and switches between them by showing one and hiding the other. On a fresh start it creates both
 * fragments and loads them with the acupoint page visible; after the activity is recreated it
 * looks up the existing fragments instead. Tab changes come from the radio group listener and from
 * each button's checked callback, and currentIndex makes a repeated switch to the current tab do
 * nothing. The acupoint fragment can move to the symptom tab with a chosen item through
 * showSymptomFragmentWithItem.
 */
package com.obvibex.justibian.ui.home.acupoint;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.AppContext;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * @description 人体穴位 | 症状监测
 */
public class AcuPointActivity extends BaseSupportActivity {
    @BindView(R.id.rag_human_acupoint) RadioGroup mRagHumanAcuPoint;
    @BindView(R.id.rad_btn_human_acupoint) RadioButton mHumanAcuPoint;
    @BindView(R.id.rad_btn_symptom) RadioButton mSymptomRadBtn;

    /**
     * Index 0 is the acupoint fragment and index 1 the symptom fragment; radioBtnChecked casts
     * index 1 to SymptomFragment.
     */
    private SupportFragment[] fragments;
    /**
     * Starts at 0 because the acupoint fragment is the one shown first.
     */
    private int                currentIndex;
    /**
     * Item to select when the symptom tab is next shown; it stays 0 until an acupoint is clicked.
     */
    private int                            symptomItem;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_detection_acupoint_by_yourself);
        initToolBar();
        initContentView();
    }


    private void initContentView() {
        mRagHumanAcuPoint.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View selectRadioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(selectRadioButton);
                switchTab(index);
            }
        });
    }

    private void initToolBar() {
        // Finding an existing fragment means the activity was recreated and the fragment manager
        // already holds both, so they are reused rather than added a second time.
        SupportFragment first = findFragment(AcuPointFragment.class);
        if (first == null) {
            setToolBarClickListener();
            // The position argument 0 makes fragments[0] the fragment shown first.
            loadMultipleRootFragment(R.id.acupoint_container_fl, 0,
                    fragments[0],
                    fragments[1]
            );
        } else {
            fragments = new SupportFragment[2];
            fragments[0] = first;
            fragments[1] = findFragment(SymptomFragment.class);
        }
    }

    private void setToolBarClickListener() {
        fragments = new SupportFragment[2];
        fragments[0] = AcuPointFragment.newInstance();
        fragments[1] = SymptomFragment.newInstance();
    }

    public void showSymptomFragmentWithItem(int item) {
        symptomItem = item;
        // Checking the buttons is posted to the main thread because callers such as the acupoint
        // page's script bridge may run on another thread. The checked callbacks then switch the
        // tab and apply symptomItem.
        AppContext.postToMainThread(new Runnable() {
            @Override
            public void run() {
                mSymptomRadBtn.setChecked(true);
                mHumanAcuPoint.setChecked(false);
            }
        });
    }

    void switchTab(int index) {
        // Example: index 1 calls radioBtnChecked(true) and then checkedAcuPoint(false), and the
        // false call does nothing. An index of -1, from a view not found in the group, changes
        // nothing.
        radioBtnChecked(index == 1);
        checkedAcuPoint(index == 0);
    }

    @OnCheckedChanged(R.id.rad_btn_symptom)
    void radioBtnChecked(boolean isChecked) {
        if (isChecked) {
            // Symptoms are reloaded and the item selected each time this tab is entered. Returning
            // here means a new symptomItem is not applied while this tab is already the current
            // one.
            if (currentIndex == 1) return;
            SymptomFragment symptomFragment = (SymptomFragment) fragments[1];
            showHideFragment(symptomFragment, fragments[0]);
            symptomFragment.loadSymptoms();
            symptomFragment.selectSymptom(symptomItem);
            currentIndex = 1;
        }
    }

    @OnCheckedChanged(R.id.rad_btn_human_acupoint)
    void checkedAcuPoint(boolean isChecked) {
        if (isChecked) {
            if (currentIndex == 0) return;
            showHideFragment(fragments[0], fragments[1]);
            currentIndex = 0;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_acupoint;
    }
}
