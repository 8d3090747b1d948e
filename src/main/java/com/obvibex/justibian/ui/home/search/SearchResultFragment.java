/*
 * Shows search results and popular-science entries for a keyword passed to search(). search stores
 * the keyword and, when it is not empty, starts two independent requests, using services created
 * in init. Each subscriber rebuilds its own LinearLayoutCompat on success and leaves it unchanged
 * on failure. Popular-science rows get click listeners that open the entry by its id.
 */
package com.obvibex.justibian.ui.home.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.RecommendPopularScienceBean;
import com.obvibex.justibian.bean.SearchResultBean;
import com.obvibex.justibian.protocoal.ConsultService;
import com.obvibex.justibian.protocoal.SearchService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

import io.reactivex.functions.Function;

import java.util.LinkedList;

public class SearchResultFragment extends BaseFragment {
  private SearchService searchService;
  private ConsultService consultService;
  @BindView(R.id.search_result_rv) LinearLayoutCompat mSearchResultRv;
  @BindView(R.id.search_popular_science_rv) LinearLayoutCompat mPopularScienceRv;
  @BindView(R.id.txt_more_popularization_sciense) VisionTextView mTxtMorePopularizationSciense;
  @BindView(R.id.div_search_result_1) View mExpertDivLine;
  @BindView(R.id.txt_expert_recommend_title) View mRecommendExpertTitle;
  @BindView(R.id.recommend_expert_rv) LinearLayoutCompat mRecommendExpertRv;
  @BindView(R.id.txt_more_expert) VisionTextView mTxtMoreExpert;
  /**
   * Last keyword passed to search, stored even when empty.
   */
  private String keyword;

  public static SearchResultFragment newInstance() {
    Bundle args = new Bundle();
    SearchResultFragment fragment = new SearchResultFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_search_result;
  }

  @Override
  protected void init() {
    searchService = RxApiService.build().create(SearchService.class);
    consultService = RxApiService.build().create(ConsultService.class);
  }

  /**
   * Walks the popular-science children in order, stopping at the first VisionTextView. It gives
   * each PopularScienceView a listener that calls openPopularScience with that view's
   * getScienceId().
   */
  private void bindPopularScienceClicks() {
    for (int i = 0; i < mPopularScienceRv.getChildCount(); i++) {
      final View child = mPopularScienceRv.getChildAt(i);
      if (child instanceof VisionTextView) {
        break;
      }
      if (child instanceof PopularScienceView) {
        child.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openPopularScience(((PopularScienceView) child).getScienceId());
          }
        });
      }
    }
  }

  @Override
  protected void initData() {

  }

  private void querySearchResult(String keywords) {
    Logger.d(subscribeTag, "执行搜索..." + keywords);
    // The second argument is true when PreferenceStore holds an empty or null token.
    searchService.querySearchResultByKey(keywords, TextUtils.isEmpty(PreferenceStore.getToken()))
        .map(RxApiService.<SearchResultBean.DataBean>createTransDataFunc())
        .map(
            new Function<SearchResultBean.DataBean, LinkedList<SearchResultBean.DataBean.SearchListBean>>() {
              @Override public LinkedList<SearchResultBean.DataBean.SearchListBean> apply(
                  SearchResultBean.DataBean dataBean) throws Exception {
                return dataBean.searchList;
              }
            })
        .compose(
            RxApiService.<LinkedList<SearchResultBean.DataBean.SearchListBean>>scheduleIOMain())
        .subscribe(
            new BaseObserver<LinkedList<SearchResultBean.DataBean.SearchListBean>>(subscribeTag) {
              @Override
              public void onSuccess(LinkedList<SearchResultBean.DataBean.SearchListBean> dataBeen) {
                showSearchResults(dataBeen);
              }

              public void showSearchResults(
                  LinkedList<SearchResultBean.DataBean.SearchListBean> dataBeen) {
                boolean findNothing = true;
                if (dataBeen == null || dataBeen.size() == 0) {
                  // On an empty result, a list already holding just the single no-match text is
                  // left as is; anything else is cleared and replaced by that text.
                  if (mSearchResultRv.getChildCount() == 1
                      && mSearchResultRv.getChildAt(0) instanceof VisionTextView) {
                    return;
                  } else {
                    mSearchResultRv.removeAllViews();
                    VisionTextView item = new VisionTextView(_mActivity);
                    item.setText("没有匹配的内容");
                    mSearchResultRv.addView(item);
                    return;
                  }
                }
                mSearchResultRv.removeAllViews();
                for (SearchResultBean.DataBean.SearchListBean bean : dataBeen) {
                  // Rows with empty content are skipped; if all are skipped, findNothing stays
                  // true and the cleared list gets the no-match text. For example, three rows all
                  // without content show one no-match line.
                  if (TextUtils.isEmpty(bean.getSearchResultContent())) {
                    continue;
                  }
                  SearchResultView searchResultView = new SearchResultView(_mActivity);
                  searchResultView.setResult(bean.getSearchResultTitle(),
                      bean.getSearchResultContent(), bean.getSymptomId());
                  mSearchResultRv.addView(searchResultView);
                  findNothing = false;
                }
                if (findNothing) {
                  VisionTextView item = new VisionTextView(_mActivity);
                  item.setText("没有匹配的内容");
                  mSearchResultRv.addView(item);
                }
              }

              // On failure the previous results stay on screen.
              @Override
              public void onFail(int code, String msg) {

              }
            });
  }

  private void loadPopularScience(String keywords) {
    searchService.queryPopularScience()
        .map(RxApiService.<LinkedList<RecommendPopularScienceBean.DataBean>>createTransDataFunc())
        .compose(
            RxApiService.<LinkedList<RecommendPopularScienceBean.DataBean>>scheduleIOMain())
        .subscribe(
            new BaseObserver<LinkedList<RecommendPopularScienceBean.DataBean>>(subscribeTag) {
              @Override
              public void onSuccess(LinkedList<RecommendPopularScienceBean.DataBean> dataBeen) {
                showPopularScience(dataBeen);
              }

              public void showPopularScience(
                  LinkedList<RecommendPopularScienceBean.DataBean> dataBeen) {
                // A null or empty list keeps the entries already shown instead of clearing them.
                if (dataBeen == null || dataBeen.size() == 0) {
                  return;
                }
                if (dataBeen.size() > 0) {
                  mPopularScienceRv.removeAllViews();
                }
                // at most three entries are shown
                for (int i = 0; i < Math.min(dataBeen.size(), 3); i++) {
                  PopularScienceView popularScienceView = new PopularScienceView(_mActivity);
                  popularScienceView.bindData(dataBeen.get(i));
                  mPopularScienceRv.addView(popularScienceView);
                }
                // Listeners are attached only after the new views are added, since the old views
                // and their listeners were removed.
                bindPopularScienceClicks();
              }

              @Override
              public void onFail(int code, String msg) {

              }
            });
  }

  /**
   * Both requests run asynchronously, so their lists may update in either order; an empty keyword
   * starts neither.
   */
  public void search(String keyword) {
    this.keyword = keyword;
    if (TextUtils.isEmpty(this.keyword)) {
      return;
    }
    querySearchResult(this.keyword);
    loadPopularScience(this.keyword);
  }
}
