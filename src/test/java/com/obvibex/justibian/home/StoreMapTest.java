/*
 * Opens BaiduMapAct from the home tab and feeds it locations through LocationClient's test hook,
 * with location permissions granted before the screen is built. The map's overlays are then read
 * back: Markers carrying extra info are taken as stores and any Polyline as the walking route.
 * After a first fix the test checks the store count and a tapped store's panel. After a second fix
 * it checks the new search, the shorter distance text and the absence of a route.
 */
package com.obvibex.justibian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.store.BaiduMapAct;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StoreMapTest extends HomeTestBase {

    @After
    public void clearLocation() {
        // The test location is static, so it is cleared here to keep it from reaching later tests.
        LocationClient.setTestLocation(null);
    }

    private static List<Marker> stores(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        // Only markers carrying extra info count, so any other marker on the map is left out of
        // the store count.
        for (Overlay o : map.getOverlays()) if (o instanceof Marker && o.getExtraInfo() != null) out.add((Marker) o);
        return out;
    }

    private static boolean routeDrawn(BaiduMap map) {
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) return true;
        return false;
    }

    private static Marker store(BaiduMap map, double lat) {
        // Latitudes are matched by exact equality, so the literal must be the very double the
        // marker was placed at; a miss throws and names the latitude.
        for (Marker m : stores(map)) if (m.getPosition().latitude == lat) return m;
        throw new AssertionError("no store marker at " + lat);
    }

    /** A fix finds the stores within 5 km; a tapped store shows its details and a walking route only from 500 to 3000 m; a walk of over 500 m searches again and keeps the selection. */
    @Test
    public void storeMapMarksNearbyStoresAndShowsDetails() {
        MainActivity main = startMain().get();
        click(main.findViewById(R.id.item_view_3));
        Intent intent = started(main, BaiduMapAct.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BaiduMapAct act = Robolectric.buildActivity(BaiduMapAct.class, intent).setup().get();
        BaiduMap map = ((MapView) act.findViewById(R.id.bmapView)).getMap();
        BDLocation here = new BDLocation();
        here.setLatitude(39.9170);
        here.setLongitude(116.4090);
        // From this fix two stores lie within the search range.
        LocationClient.setTestLocation(here);
        waitFor(() -> stores(map).size() == 2);

        // The store at 39.9300 is 1.7 km away, inside the 500 to 3000 m band, so a walking route
        // is drawn.
        map.clickMarker(store(map, 39.9300));
        waitFor(() -> routeDrawn(map));
        List<String> panel = texts(act.findViewById(R.id.marker_view_container));
        assertTrue(panel.toString(), panel.containsAll(List.of("示例体验店二", "示例路2号", "4000000002", "暂无联系人", "距离我1.7公里")));

        Marker before = store(map, 39.9180);
        here.setLatitude(39.9209);   // the member walks on over 500 m: the stores are searched again
        here.setLongitude(116.4129);
        LocationClient.setTestLocation(here);
        // A new search replaces the markers, so the store at 39.9180 becomes a different Marker
        // object.
        waitFor(() -> store(map, 39.9180) != before);
        map.clickMarker(store(map, 39.9180));
        // After the move that store is 406 m away, below 500 m, so no route is drawn.
        waitFor(() -> texts(act.findViewById(R.id.marker_view_container)).contains("距离我406米"));
        assertTrue(texts(act.findViewById(R.id.marker_view_container)).containsAll(List.of("示例体验店一", "示例联系人一")));
        assertFalse(routeDrawn(map));
        assertEquals(2, stores(map).size());   // the store selected before the search keeps one marker
    }
}
