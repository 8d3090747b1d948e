/*
 * Shows a list of symptoms fetched from the server and, next to it, a detail fragment listing the
 * items of the selected symptom. init creates the cache, the service and the recycler, then
 * loadSymptoms fetches the list once and selects its first entry. Selecting a symptom, through
 * selectSymptom or a row click, looks up itemCache by symptom id: cached items are shown at once,
 * otherwise loadSymptomItems fetches them, fills the cache and shows them only if that id is still
 * selected. selectedId is the shared state: the adapter reads it to pick each row's icon, and the
 * network callbacks read it to ignore replies for a symptom no longer selected.
 */
package com.obvibex.justibian.ui.home.acupoint;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.SymptomBean;
import com.obvibex.justibian.bean.SymptomItemBean;
import com.obvibex.justibian.protocoal.SymptomService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionImageView;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import me.yokeyword.fragmentation.SupportFragment;

public class SymptomFragment extends BaseFragment {

    @BindView(R.id.rv_symptom) RecyclerView mRvSymptom;

    private SymptomService symptomService;
    /**
     * Id of the selected symptom; it starts at 1 and is compared with server symptom ids, so
     * clicking the row that is already selected does nothing.
     */
    private int selectedId = 1;

    private SymptomAdapter adapter;
    /**
     * Rows of the symptom list; this same list object is given to the adapter, so appending to it
     * and calling notifyDataSetChanged updates the view.
     */
    private LinkedList<SymptomBean.DataBean> symptoms;
    /**
     * Items of the symptom being switched to; selectSymptom reassigns it from itemCache.
     */
    private ArrayList<SymptomItemBean.AtSymptomListBean> symptomItems;

    /**
     * key为symptomId ,value为该症状对应的列表数据
     */
    private LinkedHashMap<Integer, ArrayList<SymptomItemBean.AtSymptomListBean>> itemCache;

    /**
     * The arguments bundle is left empty; the fragment takes no parameters.
     */
    public static SymptomFragment newInstance() {
        SymptomFragment fragment = new SymptomFragment();
        Bundle            bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_symptom;
    }

    @Override
    protected void initData() {
        
    }

    /**
     * Requires init to have run, because itemCache and adapter are created there. An id of 0 or
     * less falls back to 1, e.g. selectSymptom(-2) behaves like selectSymptom(1).
     */
    public void selectSymptom(int selectSymptomId) {
        this.selectedId = selectSymptomId <= 0 ? 1 : selectSymptomId;
        // 加载穴位列表 , 首先判断symptomItem是否已经缓存
        Logger.d(subscribeTag, "加载症状的id：" + selectedId);

        symptomItems = itemCache.get(selectedId);
        if (symptomItems != null) {
            Logger.d(subscribeTag, "fragment数据有缓存，直接切换页面！");
            // Redraws the rows so the highlighted icon follows the new selectedId before the
            // detail is swapped.
            adapter.notifyDataSetChanged();
            showDetail(SymptomItemDetailFragment.newInstance(symptomItems));
        } else {
            // 清除上一个选中视图的残留
            adapter.notifyDataSetChanged();
            Logger.d(subscribeTag, "fragment数据已经清理，重新加载数据集");
            // Nothing is cached for this id yet; the fetched list is shown when it arrives,
            // provided the id is still selected then.
            loadSymptomItems(selectedId);
        }
    }

    @Override
    protected void init() {
        // Order matters: itemCache and the adapter must exist before loadSymptoms, because its
        // callback calls selectSymptom.
        symptomItems = new ArrayList<>();
        itemCache = new LinkedHashMap<>();

        symptomService = RxApiService.build().create(SymptomService.class);
        setupRecycler();
        loadSymptoms();
    }

    private void setupRecycler() {
        // symptoms is created here, so setupRecycler must run before loadSymptoms reads it in its
        // emptiness check.
        symptoms = new LinkedList<>();
        adapter = new SymptomAdapter(R.layout.item_symptom, symptoms);
        mRvSymptom.setAdapter(adapter);
        mRvSymptom.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRvSymptom.addItemDecoration(new RecycleItemDivider());
    }

    /*********************
     * 查询列表，这里根据服务器返回的顺序, 选中一个数据
     *********************/
    public void loadSymptoms() {
        // Fetches only once: if rows are already present, a second call returns without a request,
        // so rows are never added twice.
        if (symptoms != null && symptoms.size() > 0) {
            return;
        }

        symptomService.querySymptom()
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<LinkedList<SymptomBean.DataBean>>(subscribeTag) {
                    @Override
                    public void onSuccess(LinkedList<SymptomBean.DataBean> datas) {
                        handleSymptomList(datas);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.d(TAG, String.format("获取症状失败：%s = %s", code, message));
                    }

                    public void handleSymptomList(LinkedList<SymptomBean.DataBean> data) {
                        // An empty or null reply leaves the list empty and selects nothing, so no
                        // detail fragment is loaded.
                        if (data == null || data.size() == 0) {
                            return;
                        }

                        symptoms.addAll(data);
                        adapter.notifyDataSetChanged();

                        Logger.d(TAG, "初次加载：id = " + data.get(0).getSymptomId());
                        Logger.d(TAG, "初次加载：id = " + data.getFirst().getSymptomId());
                        // The server's order decides the first selection: the first symptom
                        // returned becomes selected and its items are loaded.
                        selectSymptom(data.getFirst().getSymptomId());
                    }
                });
    }

    /*********************
     * 加载某个症状下的所有具体症状项目
     *********************/
    private void loadSymptomItems(final int id) {
        // The fetched list is cached under id even if another symptom has been selected since, so
        // switching back later needs no request.
        symptomService.querySymptomItemList(id, 1)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<SymptomItemBean, ArrayList<SymptomItemBean.AtSymptomListBean>>() {
                    @Override
                    public ArrayList<SymptomItemBean.AtSymptomListBean> apply(SymptomItemBean bean) throws Exception {
                        return bean.atSymptomList;
                    }
                })
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<ArrayList<SymptomItemBean.AtSymptomListBean>>(subscribeTag) {
                    @Override
                    public void onSuccess(ArrayList<SymptomItemBean.AtSymptomListBean> data) {
                        handleItems(data);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.d(TAG, String.format("获取症状项目失败：%s = %s", code, message));
                        // A failure for a symptom that is no longer selected is ignored; for the
                        // selected one an empty detail list is shown. Nothing is cached, so
                        // selecting it again retries the request.
                        if (id == selectedId) {
                            showDetail(SymptomItemDetailFragment.newInstance(new ArrayList<SymptomItemBean.AtSymptomListBean>()));
                        }
                    }

                    public void handleItems(ArrayList<SymptomItemBean.AtSymptomListBean> symptomItemBeans) {
                        // A null item list is neither cached nor shown, so a later selection
                        // requests it again.
                        if (symptomItemBeans != null) {
                            itemCache.put(id, symptomItemBeans);
                            if (id == selectedId) {
                                showDetail(SymptomItemDetailFragment.newInstance(symptomItemBeans));
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the detail fragment already shown if there is one; otherwise the first one is
     * loaded into fl_symptom_container.
     */
    public void showDetail(SymptomItemDetailFragment fragment) {
        SupportFragment show = findFragment(SymptomItemDetailFragment.class);
        if (show != null) {
            show.replaceFragment(fragment, false);
        } else {
            loadRootFragment(R.id.fl_symptom_container, fragment);
        }
    }

    private class SymptomAdapter extends RecycleAdapter<LinkedList<SymptomBean.DataBean>, SymptomBean.DataBean> {

        SymptomAdapter(int layoutId, LinkedList<SymptomBean.DataBean> objects) {
            super(layoutId, objects);
        }

        @Override
        public void fillItem(RecycleViewHolder<SymptomBean.DataBean> holder, int position, SymptomBean.DataBean symptomBean) {
            holder.setText(R.id.txt_symptom_name, symptomBean.getSymptomName());
            // Turns selectedId into a row position by subtracting one, e.g. selectedId 3 gives
            // position 2; the row at that position gets the selected image and every other row the
            // normal one. selectedId 0 maps to position 0.
            int currentIndex = selectedId == 0 ? 0 : selectedId - 1;
            // One pixel size, from the x100 dimension, is used for every size argument of the
            // resize.
            int imgWH = (int) getResources().getDimension(R.dimen.x100);

            VisionImageView iconView = holder.findView(R.id.icon_symptom);
            iconView.setErrorResource(R.mipmap.default_img)
                    .loadImageResized(OssUtils.getFullUrl(currentIndex == position ? symptomBean.getSymImgSelectedUrl()
                            : symptomBean.getSymImgUrl()), true, true, imgWH, imgWH, imgWH);
        }

        @Override
        public void onItemClick(int position) {
            // Clicking the selected symptom again does nothing; otherwise selectedId changes
            // first, so the redraw and any late network reply see the new selection.
            if (selectedId == symptoms.get(position).getSymptomId()) return;
            selectedId = symptoms.get(position).getSymptomId();
            notifyDataSetChanged();
            Logger.d(subscribeTag, "切换菜单显示的子列表" + position);

            // 查找item 展示的数据
            ArrayList<SymptomItemBean.AtSymptomListBean> items = itemCache.get(this.items.get(position).getSymptomId());
            // Cached items are shown at once; uncached ones are fetched, and loadSymptomItems'
            // callback shows them.
            if (items == null) {
                loadSymptomItems(this.items.get(position).getSymptomId());
            } else {
                showDetail(SymptomItemDetailFragment.newInstance(items));
            }
        }

        @Override
        public void onChildClick(int position, View view) {
            // A click on a child view inside a row acts like a row click, with the same check
            // against reselecting.
            if (selectedId == symptoms.get(position).getSymptomId()) return;
            onItemClick(position);
        }
    }
}
