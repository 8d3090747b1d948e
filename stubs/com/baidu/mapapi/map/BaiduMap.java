// Stand-in for the Baidu map SDK (not served by any registry): the map of a MapView; keeps what is put on it and tells its listeners when the camera moves.
// Test hooks: getOverlays(), clickMarker(Marker), clickMap(LatLng), dragTo(LatLng).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final List<Overlay> overlays = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMapClickListener mapClickListener;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private float maxZoomLevel = 21;
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12);

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /**
     * Here min is ignored and max is only stored, so the camera zoom is never clamped; Baidu's map
     * keeps both limits and holds the zoom within them.
     */
    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoomLevel = max;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : overlays)
            overlay.map = null;
        overlays.clear();
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update.apply(mapStatus), OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * This jumps at once and calls start, change and finish before returning, just as setMapStatus
     * does, whereas Baidu's map animates the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        move(update.apply(mapStatus), OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** As if the user tapped the marker. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** As if the user tapped the map where there is no marker. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null)
            mapClickListener.onMapClick(point);
    }

    /** As if the user dragged the map centre to target. */
    public void dragTo(LatLng target) {
        move(new MapStatus(target, mapStatus.zoom), OnMapStatusChangeListener.REASON_GESTURE);
    }

    private void move(MapStatus to, int reason) {
        if (mapStatusChangeListener != null)
            mapStatusChangeListener.onMapStatusChangeStart(mapStatus, reason);
        mapStatus = to;
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChange(to);
            mapStatusChangeListener.onMapStatusChangeFinish(to);
        }
    }
}
