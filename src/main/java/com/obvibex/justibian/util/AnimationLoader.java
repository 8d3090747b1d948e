/*
 * Thin wrapper that loads an animation resource through AnimationUtils with the given context.
 */
package com.obvibex.justibian.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 加载动画资源
 */
public class AnimationLoader {
    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
