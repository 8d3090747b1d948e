// Stand-in for the Baidu map SDK (not served by any registry): something put on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null)
            map.overlays.remove(this);
        map = null;
    }
}
