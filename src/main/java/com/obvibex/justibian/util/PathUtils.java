/*
 * Text checks that delegate to Android: a full-string match of Patterns.PHONE, and URLUtil's http
 * or https test.
 */
package com.obvibex.justibian.util;

import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * 手机号、网络地址判断
 */
public class PathUtils {
    public static boolean isPhoneNumber(String text) {
        return Patterns.PHONE.matcher(text).matches();
    }

    public static boolean isNetworkUrl(String path) {
        return URLUtil.isNetworkUrl(path);
    }
}
