// Stand-in for the Baidu map SDK (not served by any registry): a camera move to a new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }

    MapStatus apply(MapStatus status) {
        return new MapStatus(target, status.zoom);
    }
}
