/*
 * Shows the idle state of the search screen: a list of past search keywords read from
 * PreferenceStore, and a flow of popular keywords fetched through SearchService. init creates both
 * backing lists and their adapters, and initData then fills them. Later loads clear and refill
 * those same LinkedList instances, so the adapters always see current data. Tapping a history row
 * or a popular tag passes its keyword to the hosting SearchActivity, which stores it and shows
 * results for it. Tapping a row's delete icon removes that entry from both the list and
 * PreferenceStore.
 */
package com.obvibex.justibian.ui.home.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.HotSearchTagBean;
import com.obvibex.justibian.protocoal.SearchService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.functions.Function;

import java.util.LinkedList;
import java.util.List;

/**
 * 空搜索Fragment
 *
 */
public class EmptySearchFragment extends BaseFragment {

    /**
     * Assigned by EmptySearchFragment_ViewBinding from the fragment's layout and set back to null
     * when those bindings are cleared.
     */
    @BindView(R.id.rv_search_history)
    RecyclerView mSearchHistoryRv;

    @BindView(R.id.view_hot_search_tag)
    TagFlowLayout mViewHotSearchTag;

    /**
     * Backing list handed to historyAdapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps reading the live entries.
     */
    private LinkedList<String> searchHistory;
    private SearchHistoryAdapter historyAdapter;

    private SearchService searchService;
    /**
     * Same list instance as the one inside hotSearchTagAdapter, and read by position in the tag
     * click listener, so its order must match the drawn tags.
     */
    private LinkedList<HotSearchTagBean.DataBean.SearchTopListBean> hotSearchTags;
    private SearchTagAdapter hotSearchTagAdapter;

    /**
     * The argument Bundle is empty because the fragment takes no parameters.
     */
    public static EmptySearchFragment newInstance() {
        Bundle args = new Bundle();
        EmptySearchFragment fragment = new EmptySearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both load methods called from initData dereference the lists and adapters created here, so
     * this must run first.
     */
    @Override
    protected void init() {
        initSearchHistory();
        initHotSearchTags();
    }

    private void initHotSearchTags() {
        hotSearchTags = new LinkedList<>();
        hotSearchTagAdapter = new SearchTagAdapter(hotSearchTags);

        mViewHotSearchTag.setAdapter(hotSearchTagAdapter);
        mViewHotSearchTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped position indexes hotSearchTags directly, because the tag adapter was
                // built over that same list.
                Logger.d(subscribeTag, "搜索：" + hotSearchTags.get(position).searchTopKeyword);
                // The keyword is stored on the activity before it is asked to show results for it.
                String searchKey = hotSearchTags.get(position).searchTopKeyword;
                ((SearchActivity) getActivity()).setCurrSearchKey(searchKey);
                ((SearchActivity) getActivity()).showSearchResultFragment(searchKey);
                // Returning true reports the click as handled.
                return true;
            }
        });
    }

    private void initSearchHistory() {
        searchHistory = new LinkedList<>();
        historyAdapter = new SearchHistoryAdapter(R.layout.item_search_history, searchHistory);
        mSearchHistoryRv.setAdapter(historyAdapter);
        mSearchHistoryRv.setLayoutManager(new LinearLayoutManager(_mActivity));
        mSearchHistoryRv.addItemDecoration(new RecycleItemDivider());
    }

    @Override
    protected void initData() {
        loadSearchHistory();
        loadHotSearchTags();
    }

    // 加载热门搜索标签
    private void loadHotSearchTags() {
        // Created on the first load and reused by every later one.
        if (searchService==null){
            searchService = RxApiService.build().create(SearchService.class);
        }

        // The response is unwrapped to its DataBean by createTransDataFunc, narrowed to
        // searchTopList, passed through scheduleIOMain, and on success handed on as a LinkedList
        // of tags.
        searchService.queryHotSearchTagList()
                .map(RxApiService.<HotSearchTagBean.DataBean>createTransDataFunc())
                .map(new Function<HotSearchTagBean.DataBean, LinkedList<HotSearchTagBean.DataBean.SearchTopListBean>>() {
                    @Override
                    public LinkedList<HotSearchTagBean.DataBean.SearchTopListBean> apply(HotSearchTagBean.DataBean dataBean) throws Exception {
                        return dataBean.searchTopList;
                    }
                })
                .compose(RxApiService.<LinkedList<HotSearchTagBean.DataBean.SearchTopListBean>>scheduleIOMain())
                .subscribe(new BaseObserver(subscribeTag) {
                    @Override
                    public void onSuccess(Object result) {
                        updateHotSearchTags((LinkedList<HotSearchTagBean.DataBean.SearchTopListBean>) result);
                    }

                    // A failed request does nothing, so any tags already shown stay in place.
                    @Override
                    public void onFail(int state, String msg) {}
                });
    }

    // 更新热门搜索标签
    private void updateHotSearchTags(LinkedList<HotSearchTagBean.DataBean.SearchTopListBean> result) {
        // A null or empty result keeps the current tags instead of blanking the flow.
        if (result==null || result.size()==0){return;}
        if (hotSearchTags.size()>0){
            hotSearchTags.clear();
        }
        // The new tags are copied into the shared list rather than swapping the list, and
        // notifyDataChanged then makes the TagFlowLayout redraw from it.
        hotSearchTags.addAll(result);
        hotSearchTagAdapter.notifyDataChanged();
    }

    // 加载搜索历史
    private void loadSearchHistory(){
        // This runs on first load and again from refreshSearchHistory, so the list is cleared
        // before copying; otherwise three stored keywords loaded twice would show as six rows.
        List<String> history = PreferenceStore.getSearchHistoryList();

        // 更新搜索历史
        if (searchHistory.size()>0){
            searchHistory.clear();
        }
        // Missing or empty stored history leaves the list empty.
        if (history != null) {
            searchHistory.addAll(history);
        }
        // A full refresh, since any number of rows may have changed.
        historyAdapter.notifyDataSetChanged();
    }

    // 刷新搜索历史
    public void refreshSearchHistory(){
        // Public, so code outside the fragment can reload the rows from PreferenceStore.
        loadSearchHistory();
    }

    // 移除搜索历史
    private void removeSearchHistory(int position){
        // The entry leaves the in-memory list first, its returned keyword is then deleted from
        // PreferenceStore, and only that row is removed through notifyItemRemoved rather than a
        // full rebind.
        if (searchHistory.size()>0){
            String removeKey = searchHistory.remove(position);
            PreferenceStore.removeSearchHistory(removeKey);

            historyAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty_search;
    }

    // 搜索历史记录
    private class SearchHistoryAdapter extends RecycleAdapter<LinkedList<String>,String>{
        SearchHistoryAdapter(int layoutId, LinkedList<String> data) {
            super(layoutId, data);
        }

        /**
         * Taps on the delete icon and on the rest of a row both arrive here; the icon id is
         * checked first and returns early, so a delete never also starts a search.
         */
        @Override
        public void onChildClick(int position, View childView) {
            // 删除历史记录
            if (childView.getId() == R.id.img_del_search_history){
                removeSearchHistory(position);
                return;
            }

            // 发起搜索
            String searchKey = searchHistory.get(position);
            Logger.d(subscribeTag, "发起搜索：" + searchKey);
            ((SearchActivity) getActivity()).setCurrSearchKey(searchKey);
            ((SearchActivity) getActivity()).showSearchResultFragment(searchKey);
        }

        @Override
        public void fillItem(RecycleViewHolder<String> holder, int position, String item) {
            // 历史记录
            holder.setText(R.id.txt_item_history_search,item);
        }

        /**
         * Supplies the empty_search layout to RecycleAdapter.
         */
        @Override
        protected int getEmptyLayoutId() {
            return R.layout.empty_search;
        }
    }

    // 热门搜索标签Adapter
    private class SearchTagAdapter extends TagAdapter<HotSearchTagBean.DataBean.SearchTopListBean> {

        /**
         * Receives the same list as hotSearchTags, so refilling that list and calling
         * notifyDataChanged is enough to update the tags.
         */
        SearchTagAdapter(LinkedList<HotSearchTagBean.DataBean.SearchTopListBean> dataList) {
            super(dataList);
        }

        @Override
        public View getView(FlowLayout parent, int position, HotSearchTagBean.DataBean.SearchTopListBean item) {
            // A fresh view is inflated for each tag and returned unattached, so the flow layout
            // can place it.
            View tagView = LayoutInflater.from(_mActivity).inflate(R.layout.item_hot_search_tag, parent, false);
            VisionTextView tagTxt = (VisionTextView) tagView.findViewById(R.id.txt_hot_search_tag);
            tagTxt.setText(item.searchTopKeyword);
            return tagView;
        }
    }
}
