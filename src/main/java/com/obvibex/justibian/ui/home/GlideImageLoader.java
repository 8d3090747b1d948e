package com.obvibex.justibian.ui.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.d.d;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.OssUtils;

/**
 * 简单的图片加载器  使用glide
 */

class GlideImageLoader extends com.youth.banner.b.a {
    private int bannerHeight = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.y380);

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Options are built anew for each image; the same placeholder drawable is passed to both
        // drawable options.
        d reqOptions = new d()
                .h()
                .a(Priority.IMMEDIATE)
                .a(R.drawable.defalut_img_place_holder)
                .b(R.drawable.defalut_img_place_holder)
                .b(DiskCacheStrategy.b);
        // path must be a String; any other object from the banner throws a ClassCastException
        // here.
        String url = OssUtils.getFullUrl((String) path);
        Glide.with(context)
                .a(url)
                .a(reqOptions)
                .a(imageView);
    }
}
