/*
 * Previews the images handed over in the intent as view pager pages and lets the user delete the
 * one on screen, returning what is left to the caller. The media list read in onToolBarReady is
 * shared by the adapter, the page listener that tracks currentPosition, and the delete handler.
 * Delete skips the removal when the index is out of range, but still refreshes the pager or closes
 * the screen. When nothing remains, or no list was ever received, the screen finishes with
 * RESULT_OK and puts the list, which may be empty or null, under PREVIEW_IMG_URL_LIST.
 */
package com.obvibex.justibian.ui.consult;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.luck.picture.lib.entity.LocalMedia;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionViewPager;

import java.util.ArrayList;

public class PreviewConsultSymptomImgActivity2 extends BaseDefaultToolBarActivity {

    /**
     * The same key brings the list in and sends the remaining list back out.
     */
    public static String PREVIEW_IMG_URL_LIST = "previewImagesUrlList";
    public static String PREVIEW_IMG_URL_ARRAYLIST = "previewImagesUrlArrList";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_preview_imgs;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();

        setTitleText("预览");
        setTitleResWithColor(R.string.str_delete, R.color.ca30505);

        Intent intent = getIntent();
        // If any check fails, the pager gets no adapter and no page listener. A missing extra
        // leaves selectedMedia null, while an empty list is kept as it is.
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra(PREVIEW_IMG_URL_LIST)) {
            return;
        }
        selectedMedia = intent.getParcelableArrayListExtra(PREVIEW_IMG_URL_LIST);
        if (selectedMedia == null || selectedMedia.size() == 0) {
            return;
        }
        mPreviewImgVp.setAdapter(pagerAdapter);
        mPreviewImgVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Delete removes whatever index was last reported here.
                currentPosition = i;
                Logger.d(tag, "当前选中：" + currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private ArrayList<LocalMedia> selectedMedia;

    @BindView(R.id.preview_imgs_vp)
    VisionViewPager mPreviewImgVp;

    private int currentPosition;

    /**
     * Backed directly by selectedMedia, so removals show up once the adapter is set again.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return selectedMedia == null ? 0 : selectedMedia.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VisionImageView imageView = new VisionImageView(PreviewConsultSymptomImgActivity2.this);
            // Uses the compressed copy when the item is compressed, and the original path
            // otherwise.
            String url = selectedMedia.get(position).isCompressed() ? selectedMedia.get(position).getCompressPath() :
                    selectedMedia.get(position).getPath();
            imageView.setErrorResource(R.mipmap.default_img)
                    .setImageResource(url);
            container.addView(imageView);
            // The returned view doubles as the page key, which matches the identity check in
            // isViewFromObject.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    };

    @Override
    protected void onRightIconClick() {
        Logger.d(tag, "准备移除：" + currentPosition);
        Logger.d(tag, "当前共有页面：" + pagerAdapter.getCount());
        // An out-of-range index skips only the removal; the refresh-or-close step below still
        // runs.
        if (selectedMedia != null && currentPosition < selectedMedia.size()) {
            selectedMedia.remove(currentPosition);
        }
        // Example: with two images and page 1 showing, one image remains, so the adapter is set
        // again and currentPosition goes back to 0. Removing that last image, or having no list at
        // all, falls through to onBackIconClick and closes the screen.
        if (selectedMedia != null && selectedMedia.size() > 0) {
            mPreviewImgVp.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            currentPosition = 0;
            return;
        }
        onBackIconClick();
    }

    @Override
    protected void onBackIconClick() {
        Intent intent = new Intent();
        // This is null when no list was received, and empty after every image was deleted.
        intent.putParcelableArrayListExtra(PREVIEW_IMG_URL_LIST, selectedMedia);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back reports the remaining list in the same way as the back icon.
        onBackIconClick();
    }
}
