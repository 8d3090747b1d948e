/*
 * Forwards debug messages to Android's Log.d with the given tag.
 */
package com.obvibex.justibian.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
