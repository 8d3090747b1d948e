/*
 * Shows the picked images passed in through the intent as swipeable pages, and lets the user
 * delete the image on the current page. onToolBarReady reads the media list and attaches the pager
 * adapter. The page listener keeps currentPosition in step with the visible page. Delete removes
 * that entry from the same list the adapter reads. Leaving by the back icon or the system back key
 * returns the remaining list under the same extra key with RESULT_OK, so the caller can drop
 * deleted images. Deleting the last image closes the screen.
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

public class PreviewConsultSymptomImgActivity extends BaseDefaultToolBarActivity {

    /**
     * The same key carries the incoming list and the list returned in the result.
     */
    public static String PREVIEW_IMG_URL_LIST = "previewImagesUrlList";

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
        // A missing intent or extra leaves selectedMedia null, while an empty list is kept as it
        // is. In each of these cases the pager gets no adapter and no page listener.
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
                // The pager reports the selected index here, and delete relies on it matching the
                // visible page.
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

    /**
     * Starts at 0, which matches the first page shown when the adapter is attached.
     */
    private int currentPosition;

    /**
     * Reads selectedMedia directly, so a removal in onRightIconClick changes getCount once the
     * pager is refreshed.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return selectedMedia == null ? 0 : selectedMedia.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VisionImageView imageView = new VisionImageView(PreviewConsultSymptomImgActivity.this);
            // A compressed item is shown from its compressed copy; otherwise its original path is
            // used.
            String url = selectedMedia.get(position).isCompressed() ? selectedMedia.get(position).getCompressPath() :
                    selectedMedia.get(position).getPath();
            imageView.setErrorResource(R.mipmap.default_img)
                    .setImageResource(url);
            container.addView(imageView);
            // The view itself is the page key. That is why isViewFromObject compares by identity
            // and destroyItem can remove the object directly.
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
        // Does nothing when no list was received or when the index is past the end.
        if (selectedMedia == null || currentPosition >= selectedMedia.size()) {
            return;
        }
        Logger.d(tag, "准备移除：" + currentPosition);
        Logger.d(tag, "准备移除url：" + selectedMedia.get(currentPosition).getPath());
        Logger.d(tag, "当前共有页面：" + pagerAdapter.getCount());
        // Example: with three images and page 2 selected, index 2 is removed and two remain.
        // Setting the adapter again makes the pager rebuild its pages from the shorter list and
        // return to the first page, so currentPosition is reset to 0 to match.
        selectedMedia.remove(currentPosition);
        if (selectedMedia != null && selectedMedia.size() > 0) {
            mPreviewImgVp.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            currentPosition = 0;
            return;
        }
        // Removing the only image empties the list, so the screen closes and returns the empty
        // list.
        onBackIconClick();
    }

    @Override
    protected void onBackIconClick() {
        Intent intent = new Intent();
        // This is null when no extra was received, and empty when every image was deleted.
        intent.putParcelableArrayListExtra(PREVIEW_IMG_URL_LIST, selectedMedia);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path, so both ways out report deletions to the caller.
        onBackIconClick();
    }
}
