/*
 * Shows the items of one symptom as a list and opens a web page for a clicked item. newInstance
 * stores the list in the arguments bundle under symptomTitleArray, and init reads it back from
 * there and gives it to the adapter. The list therefore has to be passed through newInstance;
 * nothing sets it later.
 */
package com.obvibex.justibian.ui.home.acupoint;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.bean.SymptomItemBean;
import com.obvibex.justibian.ui.R;

import java.util.ArrayList;

public class SymptomItemDetailFragment extends BaseFragment {

    @BindView(R.id.rv_symptom_item) RecyclerView mSymptomItemRv;

    private SymptomItemAdapter adapter;

    public static SymptomItemDetailFragment newInstance(ArrayList<SymptomItemBean.AtSymptomListBean> list) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("symptomTitleArray", list);
        SymptomItemDetailFragment fragment = new SymptomItemDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_symptom_item_deatail;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void init() {
        Bundle arg = getArguments();
        // If there are no arguments, the adapter receives null instead of a list.
        ArrayList<SymptomItemBean.AtSymptomListBean> dataArr = arg != null ?
                arg.getParcelableArrayList("symptomTitleArray"): null;
        adapter = new SymptomItemAdapter(R.layout.item_symptom_detail, dataArr);

        mSymptomItemRv.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Unlike the symptom list, this list also draws a divider after its last row.
        mSymptomItemRv.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(true));
        mSymptomItemRv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private class SymptomItemAdapter extends RecycleAdapter<ArrayList<SymptomItemBean.AtSymptomListBean>,
            SymptomItemBean.AtSymptomListBean> {

        public SymptomItemAdapter(int layoutId, ArrayList<SymptomItemBean.AtSymptomListBean> objects) {
            super(layoutId, objects);
        }

        @Override
        public void fillItem(RecycleViewHolder<SymptomItemBean.AtSymptomListBean> holder, int position,
                                   SymptomItemBean.AtSymptomListBean item) {
            holder.setText(R.id.txt_item_symptom_detail_title, item.getSymptomName());
        }

        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            // Builds the query string appended to the web base URL, e.g. token abc and symId 7
            // give ?token=abc&symptomid=7; the page then opens with the item's name as its title.
            String paramsLink = String.format("?token=%s&symptomid=%s",
                    PreferenceStore.getToken(),
                    items.get(position).getSymId());
            String url = ApiConfig.Web.BASE_URL.concat(paramsLink);
            openWebPage(items.get(position).getSymptomName(), url);
        }

        @Override
        public void onChildClick(int position, View childView) {
            // A click on any child view opens the same page as a click on the row.
            super.onChildClick(position, childView);
            onItemClick(position);
        }
    }
}
