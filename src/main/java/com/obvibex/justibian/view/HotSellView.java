/*
 * Shows three product images in a layout whose image views are injected by the matching binding
 * class. Both setters size the images from the same two numbers: the width is half the screen, and
 * the height is the y430 dimension for the first image and half of it for the other two. One
 * setter takes ready URLs by position. The other takes products from the front of a queue until it
 * runs out.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.bean.HotSellProductBean;

import java.util.LinkedList;

public class HotSellView extends BaseViewGroup {
    @BindView(R.id.img_home_hot_sell_1)
    VisionImageView mImgHomeHotSell1;
    @BindView(R.id.img_home_hot_sell_2)
    VisionImageView mImgHomeHotSell2;
    @BindView(R.id.img_home_hot_sell_3)
    VisionImageView mImgHomeHotSell3;


    public HotSellView(Context context) {
        super(context);
    }

    public HotSellView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_hot_sell;
    }

    /**
     * At least three URLs are required, because indices 0 to 2 are read without a length check and
     * fewer throw ArrayIndexOutOfBoundsException.
     */
    public void setHotSellProductImgs(String... urls) {
        // The float dimension is truncated by the cast, and the width is integer-halved, so a
        // 1080-pixel screen gives w = 540.
        int h = (int) getResources().getDimension(R.dimen.y430);
        int w = AppContext.getScreenWidth() / 2;
        mImgHomeHotSell1.setErrorResource(R.mipmap.default_img).
                loadImageResized(urls[0], true, false, w, h, -1);
        // h / 2 is integer division, so an h of 431 gives 215 for this image and the next.
        mImgHomeHotSell2.setErrorResource(R.mipmap.default_img).
                loadImageResized(urls[1], true, false, w, h / 2, -1);
        mImgHomeHotSell3.setErrorResource(R.mipmap.default_img).
                loadImageResized(urls[2], true, false, w, h / 2, -1);
    }
    /**
     * pollFirst removes each product from the caller's list, so up to three entries are consumed.
     * An empty list, or a null element, stops the loop at that slot and leaves the remaining
     * images as they were.
     */
    public void setHotSellProductImgs(LinkedList<HotSellProductBean.DataBean> products) {
        int h = (int) getResources().getDimension(R.dimen.y430);
        int w = AppContext.getScreenWidth() / 2;
        HotSellProductBean.DataBean product;
        if ( (product = products.pollFirst()) == null ) {
            return;
        }
        mImgHomeHotSell1.setErrorResource(R.drawable.defalut_img_place_holder).
                loadImageResized(OssUtils.getFullUrl(product.getPicUrl()), true, false, w, h, -1);

        if ( (product = products.pollFirst()) == null ) {
            return;
        }
        mImgHomeHotSell2.setErrorResource(R.drawable.defalut_img_place_holder).
                loadImageResized(OssUtils.getFullUrl(product.getPicUrl()), true, false, w, h / 2, -1);

        if ( (product = products.pollFirst()) == null) {
            return;
        }
        // Only the third image is switched to FIT_XY, which stretches it to the requested bounds
        // without keeping its aspect ratio.
        mImgHomeHotSell3.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgHomeHotSell3.setErrorResource(R.drawable.defalut_img_place_holder).
                loadImageResized(OssUtils.getFullUrl(product.getPicUrl()), true, false, w, h / 2, -1);
    }

}
