/*
 * Turns one Baidu walking route into map overlay options. It adds a normal-icon marker at the
 * start, a selected-icon marker at the end, and one blue polyline through the way points of every
 * step in order. getOverlayOptions returns null until setRouteLine supplies a route, and it skips
 * any part whose data is missing.
 */
package com.obvibex.justibian.ui.store;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.obvibex.justibian.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线覆盖物：起点、终点两个标记和一条经过所有路段途经点的折线
 */
public class WalkingRouteOverlay extends OverlayManager {

    private WalkingRouteLine routeLine = null;

    public WalkingRouteOverlay(BaiduMap map) {
        super(map);
    }

    /**
     * Only stores the route; the overlay reflects it the next time getOverlayOptions is read.
     */
    public void setRouteLine(WalkingRouteLine line) {
        this.routeLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (routeLine == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        // The start and end markers are the only Markers, so zoomToOverlays frames these two points.
        if (routeLine.getStarting() != null) {
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_normal)));
        }
        if (routeLine.getTerminal() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_selected)));
        }
        // Way points of all steps are appended end to end, so the line follows the steps in route
        // order.
        List<LatLng> points = new ArrayList<>();
        if (routeLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        // A polyline needs at least two points.
        if (points.size() >= 2) {
            // Width 10 and alpha 178 of 255, about 70 percent opaque blue.
            options.add(new PolylineOptions().points(points).width(10).color(Color.argb(178, 0, 78, 255)));
        }
        return options;
    }

    /**
     * Returns false for every marker click, and onPolylineClick does the same, leaving the click
     * unhandled here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
