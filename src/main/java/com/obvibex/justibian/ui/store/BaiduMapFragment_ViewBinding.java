/*
 * Looks up the fragment's map view and marker panel by id when constructed, failing at once if
 * either required view is missing or of the wrong type, and unbind sets both fields back to null.
 * The target reference is cleared on unbind, so a second unbind throws IllegalStateException.
 */
package com.obvibex.justibian.ui.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.obvibex.justibian.ui.R;

public class BaiduMapFragment_ViewBinding implements Unbinder {
  private BaiduMapFragment target;

  @UiThread
  public BaiduMapFragment_ViewBinding(BaiduMapFragment target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    target.mMarkerViewContainer = Utils.findRequiredViewAsType(source, R.id.marker_view_container, "field 'mMarkerViewContainer'", MapMarkerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiduMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.mMarkerViewContainer = null;
  }
}
