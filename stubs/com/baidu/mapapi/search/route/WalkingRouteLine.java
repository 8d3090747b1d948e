// Stand-in for the Baidu route search (not served by any registry): one walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

/**
 * Holds one walking route's distance, ends and steps; unlike Baidu's class, it extends no
 * RouteLine base.
 */
public class WalkingRouteLine {
    private final int distance;
    private final RouteNode starting, terminal;
    private final List<WalkingStep> steps;

    WalkingRouteLine(int distance, RouteNode starting, RouteNode terminal, List<WalkingStep> steps) {
        this.distance = distance;
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private final List<LatLng> wayPoints;

        WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
