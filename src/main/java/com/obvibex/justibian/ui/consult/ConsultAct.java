package com.obvibex.justibian.ui.consult;

import android.support.v4.app.Fragment;

import com.obvibex.justibian.base.BaseToolBarLoadFragmentAct;

/**
 * Shows the consult home page (ConsultFragment) in a toolbar activity.
 */
public class ConsultAct extends BaseToolBarLoadFragmentAct {

    @Override
    protected Fragment createFragment() {
        return new ConsultFragment();
    }
}
