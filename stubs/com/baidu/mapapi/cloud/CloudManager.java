// Stand-in for the Baidu LBS cloud search (not served by any registry): answers nearby searches from the table in pois.json
// (next to this class on the class path): the places within the radius of the location, on the main thread.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

public class CloudManager {
    private static final CloudManager instance = new CloudManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloudListener listener;

    public static CloudManager getInstance() {
        return instance;
    }

    public void init() {
    }

    public void registerListener(CloudListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        listener = null;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Unlike the real cloud search, which queries the given geotable over the network with the key
     * and keyword, this ignores ak, geoTableId and q and returns every row of pois.json that lies
     * within radius.
     */
    public boolean nearbySearch(NearbySearchInfo info) {
        String[] lngLat = info.location.split(",");
        LatLng centre = new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
        final CloudSearchResult result = new CloudSearchResult();
        result.poiList = new ArrayList<>();
        try (Scanner in = new Scanner(CloudManager.class.getResourceAsStream("pois.json"), "UTF-8")) {
            JSONArray table = new JSONArray(in.useDelimiter("\\A").next());
            for (int i = 0; i < table.length(); i++) {
                JSONObject row = table.getJSONObject(i);
                CloudPoiInfo poi = new CloudPoiInfo();
                poi.title = row.getString("title");
                poi.address = row.getString("address");
                poi.latitude = row.getDouble("latitude");
                poi.longitude = row.getDouble("longitude");
                poi.extras = new HashMap<>();
                JSONObject extras = row.getJSONObject("extras");
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    poi.extras.put(key, extras.get(key));
                }
                if (DistanceUtil.getDistance(centre, new LatLng(poi.latitude, poi.longitude)) <= info.radius)
                    result.poiList.add(poi);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> {
            if (listener != null)
                listener.onGetSearchResult(result, 0);
        });
        return true;
    }
}
