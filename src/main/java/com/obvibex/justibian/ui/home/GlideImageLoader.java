/*
 * Supplies the image loader for the banner widget. Each banner path is treated as a String, turned
 * into a full address by OssUtils, and loaded into the given view through Glide.
 */
package com.obvibex.justibian.ui.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.OssUtils;

/**
 * 简单的图片加载器  使用glide
 */

class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
    private int bannerHeight = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.y380);

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Crops the image to fill the view and loads it at top priority. The same placeholder
        // shows while loading and after a failure, and nothing is kept in Glide's disk cache, so
        // images are never reused from disk.
        RequestOptions reqOptions = new RequestOptions()
                .centerCrop()
                .priority(Priority.IMMEDIATE)
                .placeholder(R.drawable.defalut_img_place_holder)
                .error(R.drawable.defalut_img_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // The cast throws ClassCastException if the banner is given a path that is not a String.
        String url = OssUtils.getFullUrl((String) path);
        Glide.with(context)
                .load(url)
                .apply(reqOptions)
                .into(imageView);
    }
}
