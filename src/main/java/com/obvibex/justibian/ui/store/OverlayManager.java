/*
 * Keeps map overlays in step with a list that a subclass supplies through getOverlayOptions.
 * redraw first removes every overlay this manager added, then takes fresh options, adds each one
 * to the map and records the returned Overlay handles in overlays. clearOverlays and
 * zoomToOverlays act only on those recorded handles, so overlays that other code adds to the map
 * are left alone. Each public method returns with no effect when map is null. Subclasses must
 * supply the marker and polyline click callbacks.
 */
package com.obvibex.justibian.ui.store;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnPolylineClickListener {
    BaiduMap map = null;
    private List<OverlayOptions> overlayOptions = null;
    List<Overlay> overlays = null;

    public OverlayManager(BaiduMap map) {
        super();
        this.map = map;
        if (overlayOptions == null) {
            this.overlayOptions = new ArrayList<>();
        }
        if (overlays == null) {
            this.overlays = new ArrayList<>();
        }
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 清除后将所有覆盖物重新添加到地图
     */
    public final void redraw() {
        if (this.map == null) {
            return;
        }

        // Clearing first empties overlayOptions, so the options added below are the subclass's
        // current list rather than a pile-up from earlier redraws.
        clearOverlays();

        if (getOverlayOptions() != null) {
            overlayOptions.addAll(getOverlayOptions());
        }

        for (OverlayOptions option : overlayOptions) {
            overlays.add(this.map.addOverlay(option));
        }
    }

    /**
     * 清除所有覆盖物
     */
    public final void clearOverlays() {
        if (this.map == null) {
            return;
        }

        for (Overlay mMarker : overlays) {
            mMarker.remove();
        }

        overlayOptions.clear();
        overlays.clear();
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内
     * 注： 该方法只对Marker类型的overlay有效
     */
    public void zoomToOverlays() {
        if (this.map == null) {
            return;
        }

        if (overlays.size() > 0) {
            // Only Marker positions widen the bounds. For example, two markers at opposite ends of
            // a city give a box spanning both, and the map is moved and zoomed to fit that box.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : overlays) {
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            this.map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder
                    .build()));
        }
    }
}
