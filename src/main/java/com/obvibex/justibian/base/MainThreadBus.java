/*
 * Lazily created singleton event bus whose posts are always handed to the underlying Bus on the
 * Android main thread. A post made on the main thread is passed on at once. From any other thread
 * it is queued on a main-looper Handler, so it runs later and the caller does not wait for it.
 */
package com.obvibex.justibian.base;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.Bus;

/**
 * 主线程Bus
 */
public final class MainThreadBus extends Bus {

  private static Bus instance;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public static synchronized Bus getInstance() {
    if (instance == null) {
      instance = new MainThreadBus();
    }
    return instance;
  }

  @Override public void post(final Object object) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.post(object);
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          MainThreadBus.super.post(object);
        }
      });
    }
  }

  @Override public void post(final String tag, final Object object) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.post(tag, object);
    } else {
      handler.post(new Runnable() {
        @Override public void run() {
          MainThreadBus.super.post(tag, object);
        }
      });
    }
  }
}
