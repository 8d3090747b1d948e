// Stand-in for the Baidu route search (not served by any registry): plans a walk as one straight line from start to end
// (there is no road data), answered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteLine line = new WalkingRouteLine((int) DistanceUtil.getDistance(option.from.location, option.to.location),
                new RouteNode(option.from.location), new RouteNode(option.to.location),
                Collections.singletonList(new WalkingRouteLine.WalkingStep(Arrays.asList(option.from.location, option.to.location))));
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(line));
        handler.post(() -> {
            if (listener != null)
                listener.onGetWalkingRouteResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
