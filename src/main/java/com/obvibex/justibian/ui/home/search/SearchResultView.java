/*
 * Shows one search hit as a title and a content snippet ending in a colored detail label, and
 * opens a web detail page when the snippet is tapped. setResult stores the id, sets the title and
 * strips non-breaking-space entities from the content. It then posts a task that estimates the
 * text width and either appends the label to short content or cuts long content to make room for
 * it. readDetail, wired to the content view by its binding, acts only after setResult has found
 * non-empty content.
 */
package com.obvibex.justibian.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.home.seat_by_number.SymptomDetailWebActivity;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.VisionTextView;

import java.util.Locale;

class SearchResultView extends BaseViewGroup {

    @BindView(R.id.txt_view_search_result_title) VisionTextView mTxtViewSearchResultTitle;
    @BindView(R.id.txt_view_search_result_content) VisionTextView mTxtViewSearchResultContent;
    @BindView(R.id.txt_detail) VisionTextView mReadDetail;

    /**
     * The id goes to the detail page and hasDetail gates taps. The content field holds the cleaned
     * text, which the posted task rewrites.
     */
    private int symptomId;
    private boolean hasDetail;
    private String content;

    public SearchResultView(Context context) {
        this(context, null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_search_result;
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
    }

    public void setResult(String searchKeyword, String searchContent, int id) {
        this.symptomId = id;
        mTxtViewSearchResultTitle.setText(searchKeyword);
        // Empty content leaves the snippet text and hasDetail as they were before this call.
        if (TextUtils.isEmpty(searchContent)) {
            return;
        }
        // Removes runs of "&nbsp" with or without the trailing semicolon.
        content = searchContent.replaceAll("(&nbsp;?){1,}", "");
        hasDetail = !TextUtils.isEmpty(content);
        // Fits the content into the view's max lines and appends the colored detail link.
        mTxtViewSearchResultContent.post(new Runnable() {
            @Override
            public void run() {
                TextPaint paint = mTxtViewSearchResultContent.getPaint();
                mTxtViewSearchResultContent.measure(0,0);
                int paddingL = mTxtViewSearchResultContent.getPaddingLeft();
                int paddingR = mTxtViewSearchResultContent.getPaddingRight();
                // The width comes from this whole view group, not the text view, minus the text
                // view's side paddings. The budget is that width times the maximum line count.
                int textWidth = getMeasuredWidth() - paddingL - paddingR;
                int availableWidth = mTxtViewSearchResultContent.getMaxLines() * textWidth;
                if (content.length() * paint.getTextSize() <= availableWidth) {
                    int withoutPeriod = 0;
                    for (int i = 0; i < content.length(); i++) {
                        String chat = String.valueOf(content.charAt(i));
                        if (chat.matches("[，。、；：‘’,.·？]")) {
                            withoutPeriod++;
                        }
                    }
                    // Each character counts as one text size, and integer division drops half the
                    // punctuation count. With size 40, width 400 and two lines, the budget is 800.
                    // Eighteen characters with two punctuation marks give (18 - 1) * 40 = 680.
                    // Then 680 % 400 = 280 leaves (400 - 280) / 40 + 1 = 4 free cells, which is
                    // not fewer than the four-character label, so the label follows a space. With
                    // 3 cells, the last character would be replaced by the label.
                    float contentWidth = (content.length() - withoutPeriod /2) * paint.getTextSize();
                    int length = (int) ((textWidth - (contentWidth % textWidth)) / paint.getTextSize()) + 1;
                    if (length < "详情 >".length()) {
                        content =
                                content.substring(0, Math.max(0, content.length() + length - "详情 >".length()))
                                .concat("详情 >");

                        mTxtViewSearchResultContent.setText(content);
                    } else {
                        content =
                                content.concat(" 详情 >");
                        mTxtViewSearchResultContent.setColoredClickableSpan("#7f7f7f", "#a30505", content, content.length() - "详情 >".length(), content.length(), null);
                    }

                } else {
                    String ellipsized = (String) TextUtils.ellipsize(content, paint, availableWidth, TextUtils.TruncateAt.END);
                    int ellipsizedLength = (int) ((ellipsized.length() * paint.getTextSize() - availableWidth) / paint.getTextSize());
                    // Short results, or no counted overflow, return without setting any text, so
                    // the view keeps its earlier content.
                    if (ellipsized.length() < "详情 >".length() + 3 || ellipsizedLength == 0) {
                        return;
                    }
                    // Take 25 ellipsized characters at size 40 against 800: that is (1000 - 800) /
                    // 40 = 5 characters of overflow. The cut keeps 25 - (4 + 5) / 2 - 8 = 13
                    // characters, then adds "... " and the label.
                    String show = ellipsized.substring(
                            0,ellipsized.length() - ("详情 >".length() + ellipsizedLength) / 2 - "详情 >".length() * 2)
                            .concat("... ").concat("详情 >");
                    mTxtViewSearchResultContent.setColoredClickableSpan("#7f7f7f", "#a30505", show, show.length() - "详情 >".length(), show.length(), null);
                }
            }
        });
    }

    @OnClick(R.id.txt_view_search_result_content)
    void readDetail() {
        if (hasDetail) {
            Intent intent = new Intent(context, SymptomDetailWebActivity.class);
            // The address carries the symptom id and the stored token, and the current title is
            // passed as the page title.
            intent.putExtra("url", String.format(
                    Locale.CHINA, "https://api.search-detail.example/index.html#/illDetail?symptomid=%d&token=%s", symptomId, PreferenceStore.getToken()));
            intent.putExtra("pageTitle", mTxtViewSearchResultTitle.getText().toString());
            context.startActivity(intent);
        }
    }
}
