/*
 * Runs a search screen that switches between two fragments kept in a two-slot array: an
 * empty/history view and a result view. Every way of searching ends in showSearchResultFragment,
 * which saves the keyword to history and asks the result fragment to search. These ways are the
 * search icon, the field's search listener, and releasing the hold-to-talk voice button.
 * Suggestions come from a keyword list fetched once during toolbar setup and sorted shortest
 * first. Voice results build up in voiceResultBuffer while the button is held, and the release
 * handler reads the buffer 500 ms later. The searchShowing flag tracks which fragment is in front
 * and decides what a tap on the input does.
 */
package com.obvibex.justibian.ui.home.search;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.obvibex.justibian.util.SpeechResultParser;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.SpeechHelper;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.SearchKeyBean;
import com.obvibex.justibian.protocoal.SearchService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.EditPopWindow;
import com.obvibex.justibian.view.VisionAutoCompleteTextView;
import com.obvibex.justibian.view.VisionTextView;
import com.obvibex.justibian.view.VisionVoiceButton;
import com.obvibex.justibian.view.VolumeDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class SearchActivity extends BaseSupportActivity {

  private SearchService searchService;
  /**
   * Suggestion strings: loadSearchKeywords appends to this list and sorts it in place, then hands
   * the same list to the SearchAdapter.
   */
  List<String> keywordList = new ArrayList<>();
  /**
   * Slot indexes into fragments; EMPTY_SEARCH_FRAGMENT is also passed to loadMultipleRootFragment
   * as the slot shown first.
   */
  public static int SEARCH_RESULT_FRAGMENT = 1;
  public static int EMPTY_SEARCH_FRAGMENT = 0;
  /**
   * Set in onToolBarReady, either freshly built or recovered from the fragment manager, so every
   * show/hide method depends on that setup having run.
   */
  private SupportFragment[] fragments;
  @BindView(R.id.im_container)
  ConstraintLayout mIMContainer;
  @BindView(R.id.icon_im_voice_input)
  AppCompatImageView mIMAndVoiceTrigger;
  @BindView(R.id.btn_pop_im)
  VisionVoiceButton mVoiceButton;

  private VolumeDialog volumeDialog;
  private RxPermissions permissionHelper;
  /**
   * Created lazily by startVoiceInput and stays null until the first press; TextUtils.isEmpty
   * treats null as empty, so the guards below handle that case.
   */
  private StringBuffer voiceResultBuffer;
  /**
   * True after showSearchResultFragment and false after showEmptySearch; it is false when
   * initToolBar first reads it.
   */
  private boolean searchShowing;

  VisionAutoCompleteTextView searchInput;
  private AppCompatImageView voiceInputIcon;
  VisionTextView txtCancelSearch;

  @Override
  protected void onToolBarReady() {
    super.onToolBarReady();
    initToolBar();
    setToolBarClickListener();
    searchService = RxApiService.build().create(SearchService.class);
    permissionHelper = new RxPermissions(this);
    // A non-null result means the fragment manager restored the fragments after the activity was
    // recreated; loading new roots then would add a second pair, so the restored instances are
    // reused.
    SupportFragment found = findFragment(EmptySearchFragment.class);
    if (found == null) {
      initContentView();
      loadMultipleRootFragment(R.id.search_container_fl, EMPTY_SEARCH_FRAGMENT,
          fragments[EMPTY_SEARCH_FRAGMENT], fragments[SEARCH_RESULT_FRAGMENT]);
    } else {
      //避免异常重启
      fragments = new SupportFragment[2];
      fragments[EMPTY_SEARCH_FRAGMENT] = found;
      fragments[SEARCH_RESULT_FRAGMENT] = findFragment(SearchResultFragment.class);
    }
    loadSearchKeywords();
    mIMAndVoiceTrigger.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap while the keyboard is already up does nothing; otherwise the voice panel is hidden
        // and the keyboard shown with the caret at the end of any existing text.
        if (isSoftInputShowing()) {
          return;
        }
        mIMContainer.setVisibility(View.GONE);
        showSoftInput();
        searchInput.requestFocus();
        searchInput.setSelection(searchInput.getText().length());
      }
    });
  }

  private void initContentView() {
    fragments = new SupportFragment[2];
    fragments[EMPTY_SEARCH_FRAGMENT] = EmptySearchFragment.newInstance();
    fragments[SEARCH_RESULT_FRAGMENT] = SearchResultFragment.newInstance();
  }

  private void initToolBar() {
    mAppToolbar.setToolBarBgColor(android.R.color.white);
    searchInput = (VisionAutoCompleteTextView) mAppToolbar.findCachedView(R.id.acm_txt_search);
    voiceInputIcon = (AppCompatImageView) mAppToolbar.findCachedView(R.id.img_voice_input);
    voiceInputIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Switching to voice input hides the keyboard first so the panel with the voice button is
        // not covered.
        if (isSoftInputShowing()) {
          hideSoftInput();
        }
        showIMViews();
      }
    });
    searchInput.setDropDownBackgroundResource(android.R.color.white);
    // The vertical and horizontal offsets use the same dimension, the horizontal one negated, so
    // the drop-down is shifted left by the amount it is pushed down.
    searchInput.setDropDownVerticalOffset((int) AppContext.getDimension(R.dimen.x15));
    searchInput.setDropDownHorizontalOffset((int) -(AppContext.getDimension(R.dimen.x15)));
    // A threshold of 1 makes suggestions appear after the first typed character.
    searchInput.setThreshold(1);
    txtCancelSearch = (VisionTextView) mAppToolbar.findCachedView(R.id.txt_cancel_search);
    txtCancelSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SearchActivity.this.finish();
      }
    });
    // Since searchShowing is still false here, the field starts enabled.
    searchInput.setEnabled(!searchShowing);
    searchInput.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // While results are shown, tapping the field resets to the empty/history view and clears
        // the text; otherwise it only closes the voice panel and moves the caret to the end.
        if (searchShowing) {
          showEmptySearch();
        } else {
          mIMContainer.setVisibility(View.GONE);
          searchInput.setSelection(searchInput.getText().length());
        }
      }
    });
    searchInput.setSearchListener(new VisionAutoCompleteTextView.SearchListener() {
      @Override
      public void onSearch(String keyword) {
        // The keyword goes on as the field reports it; unlike the search-icon path, no trimming
        // happens here.
        showSearchResultFragment(keyword);
      }
    });
    mAppToolbar.findCachedView(R.id.img_search).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The check is made on trimmed text, so an entry of only spaces shows the prompt.
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
          showToast("请先输入关键词！");
        } else {
          showSearchResultFragment(searchInput.getText().toString().trim());
        }
      }
    });
  }

  private void setToolBarClickListener() {
    // Wires the hold-to-talk button: press starts recognition, release stops it and searches, tap
    // or cancel discards, and vertical swipes only restyle the volume dialog.
    mVoiceButton.setVoiceListener(new EditPopWindow.VoiceListener() {
      @Override public void onRecordStart() {
        // Clears text left from an earlier recording so it is not prepended to this one; the
        // isEmpty check also skips the delete while the buffer is still null.
        if (!TextUtils.isEmpty(voiceResultBuffer)) {
          voiceResultBuffer.delete(0, voiceResultBuffer.length());
        }
        if (isSoftInputShowing()) {
          hideSoftInput();
        }
        // Without the record permission this only requests it, and no recording starts on this
        // press.
        startVoiceInput();
        Logger.d(tag, "手指按下");
      }

      @Override public void onRecordFinish() {
        if (SpeechHelper.getRecognizer() != null) {
          SpeechHelper.getRecognizer().stopListening();
        }
        if (volumeDialog != null && volumeDialog.isShowing()) {
          volumeDialog.dismiss();
        }
        Logger.d(tag, "手指抬起：");
        // The buffer is read 500 ms after stopListening rather than at once, so recognizer results
        // delivered after the stop can still be appended.
        RxApiService.delay(500, new RxApiService.DelayCallback() {
          @Override public void onDelayed() {
            if (TextUtils.isEmpty(voiceResultBuffer)) {
              showToastRes(R.string.str_none_voice);
            } else {
              // the last recognized character is dropped before appending
              if (TextUtils.isEmpty(searchInput.getText())) {
                // Example: a buffer holding "头痛。" (length 3) becomes substring(0, 2), "头痛", in the
                // field.
                searchInput.setText(voiceResultBuffer.substring(0, voiceResultBuffer.length() - 1));
              } else {
                // Voice text is appended to what was already typed, e.g. existing "发热" plus "头痛"
                // gives "发热头痛".
                searchInput.setText(searchInput.getText()
                    .toString()
                    .concat(voiceResultBuffer.substring(0, voiceResultBuffer.length() - 1)));
              }
              searchInput.setSelection(searchInput.getText().length());
              // Emptying the buffer now keeps the next release from appending the same text again.
              voiceResultBuffer.delete(0, voiceResultBuffer.length());
              // Runs of the listed full-width punctuation are removed anywhere in the trimmed
              // text, e.g. "头痛，发热" searches "头痛发热" while the field keeps the comma. With an empty
              // field and a one-character buffer the keyword is empty, and the result fragment is
              // shown without a query.
              String keyword = searchInput.getText().toString().trim()
                  .replaceAll("[，：；、。]{1,}", "");
              Logger.d(tag, "搜索关键字：" + keyword);
              showSearchResultFragment(keyword);
            }
          }
        });
      }

      @Override
      public void onRecordTap() {
        if (volumeDialog != null && volumeDialog.isShowing()) {
          volumeDialog.dismiss();
        }
        if (SpeechHelper.getRecognizer() != null) {
          SpeechHelper.getRecognizer().stopListening();
        }
        if (!TextUtils.isEmpty(voiceResultBuffer)) {
          voiceResultBuffer.delete(0, voiceResultBuffer.length());
        }
      }

      @Override
      public void onSwipeUp() {
        if (volumeDialog != null && volumeDialog.isShowing()) {
          volumeDialog.setLabelText(R.string.str_finger_up_to_cancel);
          volumeDialog.setVolumeIcon(R.drawable.icon_release_2_cancel);
        }
      }

      @Override
      public void onRecordCancel() {
        onRecordTap();
      }

      @Override
      public void onSwipeBack() {
        if (volumeDialog != null && volumeDialog.isShowing()) {
          volumeDialog.setLabelText(R.string.str_listening);
          volumeDialog.setVolumeIcon(R.mipmap.icon_volume_4_dialog);
        }
      }

      @Override
      public void onInputFocus() {
        showSoftInput();
        searchInput.requestFocus();
        if (!TextUtils.isEmpty(searchInput.getText())){
          searchInput.setSelection(searchInput.getText().length());
        }

      }
    });
  }


  /**
   * Returns to the history view: clears the field and its drop-down, restores the voice icon and
   * swaps fragments. It refreshes the history so keywords saved by showSearchResultFragment
   * appear.
   */
  private void showEmptySearch() {
    searchInput.setText("");
    searchInput.dismissDropDown();
    voiceInputIcon.setVisibility(View.VISIBLE);
    EmptySearchFragment emptySearchFragment =
        (EmptySearchFragment) fragments[EMPTY_SEARCH_FRAGMENT];
    showHideFragment(emptySearchFragment, fragments[SEARCH_RESULT_FRAGMENT]);
    emptySearchFragment.refreshSearchHistory();
    searchShowing = false;
  }

  /**
   * Fetches suggestions: the response passes through RxApiService's transform to a DataBean, then
   * to its keywordList, and the observer fills keywordList and attaches the adapter.
   */
  private void loadSearchKeywords() {
    searchService.queryKeyList()
        .map(RxApiService.createTransDataFunc())
        .map(new Function<SearchKeyBean.DataBean, LinkedList<SearchKeyBean.DataBean.KeywordListBean>>() {
          @Override
          public LinkedList<SearchKeyBean.DataBean.KeywordListBean> apply(SearchKeyBean.DataBean iterator)
              throws Exception {
             return iterator.keywordList;
          }
        })
        .compose(RxApiService.<LinkedList<SearchKeyBean.DataBean.KeywordListBean>>scheduleIOMain())
        .subscribe(new BaseObserver<LinkedList<SearchKeyBean.DataBean.KeywordListBean>>(tag) {
          @Override
          public void onSuccess(LinkedList<SearchKeyBean.DataBean.KeywordListBean> keywords) {
            Logger.d(TAG, "获取关键词成功！");
            // A null or empty list leaves the field with no adapter, so no drop-down appears.
            if (keywords == null || keywords.size() == 0) {
              return;
            }
            for (int i = 0; i < keywords.size(); i++) {
              keywordList.add(keywords.get(i).keyword);
            }
            // Sorts ascending by length. Collections.sort is stable, so equal lengths keep server
            // order: "发热咳嗽", "头痛", "感冒" become "头痛", "感冒", "发热咳嗽". Length subtraction cannot
            // overflow because lengths are non-negative.
            Collections.sort(keywordList, new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                return compareByLength((String) o1, (String) o2);
              }

              private int compareByLength(String s1, String s2) {
                return s1.length() - s2.length();
              }
            });
            keywordAdapter = new SearchAdapter(keywordList);
            // Choosing a suggestion only fills the field through setCurrSearchKey; it does not
            // start a search.
            keywordAdapter.setOnItemSelectListener(new SearchAdapter.OnItemSelectListener() {
              @Override
              public void onItemSelected(String key) {
                setCurrSearchKey(key);
              }
            });
            searchInput.setAdapter(keywordAdapter);
          }

          @Override
          public void onFail(int code, String msg) {
            // Failure is only logged, and the field keeps working without suggestions.
            Logger.d(TAG, "失败：err =" + code + " - " + msg);
          }
        });
  }

  /**
   * Null until the suggestion request succeeds.
   */
  private SearchAdapter keywordAdapter;

  /**
   * Sets the flag and hides the keyboard, the voice panel and the voice icon. It saves the keyword
   * to history before switching fragments, so a keyword is kept even when nothing matches. The
   * result fragment then runs the query.
   */
  public void showSearchResultFragment(String word) {
    searchShowing = true;
    hideSoftInput();
    hideIMViews();
    Logger.d(tag, "保存历史检索关键词：" + word);
    PreferenceStore.addSearchHistory(word);
    SearchResultFragment searchResultFragment = (SearchResultFragment) fragments[SEARCH_RESULT_FRAGMENT];
    showHideFragment(searchResultFragment, fragments[EMPTY_SEARCH_FRAGMENT]);
    searchResultFragment.search(word);
  }

  private void hideIMViews() {
    mIMContainer.setVisibility(View.GONE);
    voiceInputIcon.setVisibility(View.GONE);
  }

  private void showIMViews() {
    mIMContainer.setVisibility(View.VISIBLE);
    voiceInputIcon.setVisibility(View.VISIBLE);
  }

  /**
   * Empty keys are ignored; otherwise the field gets the key with the caret at its end and the
   * drop-down closes.
   */
  public void setCurrSearchKey(String key){
    if(TextUtils.isEmpty(key)){
      return;
    }
    searchInput.setText(key);
    searchInput.setSelection(key.length());
    searchInput.dismissDropDown();
  }

  private void startVoiceInput() {
    // The buffer is created before the permission check so onResult always has something to append
    // to once listening starts.
    if (voiceResultBuffer == null) {
      voiceResultBuffer = new StringBuffer();
    }
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        == PackageManager.PERMISSION_GRANTED) {
      // An already visible dialog means listening is under way, so a second press does not start
      // another session.
      if (volumeDialog != null && volumeDialog.isShowing()) {
        return;
      }
      if (volumeDialog == null) {
        volumeDialog = new VolumeDialog(this);
      }
      volumeDialog.show();
      SpeechRecognizer mRecognizer = SpeechHelper.getRecognizer();
      if (mRecognizer != null) {
        mRecognizer.startListening(recognizerListener);
      }
    } else {

      // A grant does nothing more here; the user has to press again to record. On denial, an alert
      // is shown when no rationale is due, and a toast otherwise.
      permissionHelper.request(new String[]{Manifest.permission.RECORD_AUDIO})
          .subscribe(new Consumer<Boolean>() {
            @Override public void accept(Boolean aBoolean) throws Exception {
              if (!aBoolean) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(SearchActivity.this,
                    Manifest.permission.RECORD_AUDIO)) {
                  showAlertDialog("请求权限", "应用需要录音权限，以使用语音输入");
                } else {
                  showToast("没有录音权限，无法使用语音输入！");
                }
              }
            }
          });
    }
  }

  /**
   * Drives the volume dialog and collects recognized text into voiceResultBuffer for the release
   * handler.
   */
  private RecognizerListener recognizerListener = new RecognizerListener() {

    @Override public void onVolumeChanged(int volume, byte[] bytes) {
      if (volumeDialog != null && volumeDialog.isShowing()) {
        volumeDialog.setVolume(volume);
      }
    }

    @Override public void onBeginOfSpeech() {
    }

    // Resets the dialog's level when the recognizer reports the end of speech.
    @Override public void onEndOfSpeech() {
      if (volumeDialog != null && volumeDialog.isShowing()) {
        volumeDialog.setVolume(0);
      }
    }

    @Override public void onResult(RecognizerResult recognizerResult, boolean isLast) {
      // isLast is not consulted; every chunk is parsed and appended in arrival order.
      String result = SpeechResultParser.parseRecognizedText(recognizerResult.getResultString());
      voiceResultBuffer.append(result);
    }

    @Override public void onError(SpeechError speechError) {
      // Errors are only logged; if nothing was appended, the delayed release handler shows the
      // no-voice toast.
      Logger.d(tag, "语音输入错误码：" + speechError.getErrorCode());
    }

    @Override public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }
  };

  @Override
  protected int getContentLayoutId() {
    return R.layout.search_activity;
  }

  @Override protected int getToolBarLayoutId() {
    return R.layout.tool_bar_home_search;
  }
}
