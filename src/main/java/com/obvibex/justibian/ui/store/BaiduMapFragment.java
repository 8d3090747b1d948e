/*
 * Shows stores from a cloud table on a map around the user, follows the device's position and
 * compass heading, and for a tapped store shows a details panel and plans a walking route to it.
 * Location fixes every 5 seconds reach LocationListener, which moves the my-location dot, records
 * currentPoint and starts a nearby search on the first fix or after the user moves over 500 m;
 * onGetSearchResult then rebuilds all markers. When a camera move ends, MapStatusListener may
 * search around the new center, unless a search is pending (searching) or the move came from a
 * marker tap (ignoreMapStatus). Walking route results reach RoutePlanListener, which shows the
 * shortest distance and may draw that route. initData starts locationClient, so it relies on init
 * having built it in initBaiduMap.
 */
package com.obvibex.justibian.ui.store;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.ui.R;

import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.Locale;

public class BaiduMapFragment extends BaseFragment implements SensorEventListener, CloudListener {
    @BindView(R.id.bmapView)
    MapView mMapView;
    @BindView(R.id.marker_view_container)
    MapMarkerView mMarkerViewContainer;

    private SensorManager sensorManager;
    private BaiduMap baiduMap;
    /**
     * Requests the two location permissions at runtime when initData finds them missing.
     */
    private com.luck.picture.lib.permissions.RxPermissions permissions;

    /**
     * Marker currently drawn with selectedIcon, or null; after each search result it points to the
     * rebuilt marker with the same "lat-lng" key, or becomes null if that key is gone.
     */
    private Marker selectedMarker;

    private LocationClient locationClient;//定位服务类
    private LocationListener locationListener = new LocationListener();//定位监听器
    private MyLocationData myLocationData;//地图上定位的点的数据

    /**
     * Last azimuth that was drawn; onSensorChanged compares new readings against it, not against
     * the previous reading.
     */
    private Double lastHeading = 0D;
    private int heading = 0;//方向角
    private double latitude = 0;//纬度
    private double longitude = 0;//经度
    private float accuracy;//定位精度
    /**
     * Set by a marker tap and cleared by the next onMapStatusChangeFinish, so that finished camera
     * move does not start a search.
     */
    private boolean ignoreMapStatus;

    boolean firstLocation = true;//是否第一次定位
    /**
     * Center of the last location-triggered search; a new fix over 500 m from it starts another
     * search.
     */
    private LatLng lastSearchPoint = new LatLng(0, 0);//上一次搜索的点
    /**
     * Latest location fix; it is the start of walking routes and the first reference center for
     * MapStatusListener, and stays (0,0) until the first fix.
     */
    private LatLng currentPoint = new LatLng(0, 0);//当前位置

    private CloudManager cloudManager;//云检索器
    private NearbySearchInfo searchInfo = new NearbySearchInfo();//搜索信息容器
    /**
     * POI details keyed by the same "lat-lng" string stored in each marker's extra info; entries
     * are only added, so a later result with equal coordinates replaces the earlier one.
     */
    private LinkedHashMap<String, CloudPoiInfo> poiInfos = new LinkedHashMap<>();

    private BitmapDescriptor normalIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_normal);//图标（非选择）
    private BitmapDescriptor selectedIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_selected);//图标（选择）
    /**
     * True from the start of a nearby search until onGetSearchResult runs, with or without
     * results.
     */
    private boolean searching;//是否正在搜索

    private RoutePlanSearch routePlanSearch;


    /**
     * Route drawn for the selected store; the previous one is cleared before a new walking result
     * is drawn.
     */
    private WalkingRouteOverlay walkingOverlay;

    public static BaiduMapFragment newInstance() {
        Bundle args = new Bundle();
        BaiduMapFragment fragment = new BaiduMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_baidu_map;
    }

    @Override
    protected void init() {
        permissions = new com.luck.picture.lib.permissions.RxPermissions(_mActivity);
        // Walking route results for marker taps are delivered to RoutePlanListener, registered
        // before any route search can start.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new RoutePlanListener());
        // baiduMap must be set before initBaiduMap, which registers the map listeners on it.
        baiduMap = mMapView.getMap();
        initCloudSearch();
        initBaiduMap();
    }

    private void initBaiduMap() {
        sensorManager = (SensorManager) _mActivity.getSystemService(Context.SENSOR_SERVICE);

        baiduMap.setOnMarkerClickListener(new MarkerClickListener());
        baiduMap.setOnMapStatusChangeListener(new MapStatusListener());
        baiduMap.setOnMapClickListener(new MapClickListener());
        baiduMap.setMyLocationEnabled(true);
        // The true flag lets the arrow follow MyLocationData.direction; null keeps the default
        // location icon.
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        baiduMap.setMaxAndMinZoomLevel(5, 16.5f);
        // The client is only configured here; it starts in initData once permissions are held, and
        // is stopped and started again as the fragment is hidden and shown.
        locationClient = new LocationClient(_mActivity);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开GPS

        option.setCoorType("bd09ll");//设置坐标系为百度经纬度标准
        option.setScanSpan(5000);//每5秒重新定位一次
        locationClient.setLocOption(option);//设置定位参数
    }

    private void initCloudSearch() {
        cloudManager = CloudManager.getInstance();
        cloudManager.init();
        cloudManager.registerListener(this);
        searchInfo.ak = "YOUR_BAIDU_AK";
        searchInfo.geoTableId = ApiConfig.GEO_TABLE_ID;
        // Search radius in metres; shouldSearch divides camera movement by the same 5000 to weigh
        // it.
        searchInfo.radius = 5000;
        searchInfo.q = "医典通";
    }

    @Override
    protected void initData() {
        // Both fine and coarse location must already be granted to start at once; otherwise both
        // are requested, and on refusal only a message is logged and the client is not started
        // here.
        if (ActivityCompat.checkSelfPermission(_mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(_mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.start();
        } else {
            permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        locationClient.start();
                    } else {
                        logMessage("没有定位权限！");
                    }
                }
            });
        }
    }

    @Override
    public void onGetCloudRgcResult(CloudRgcResult cloudRgcResult, int i) {

    }

    @Override
    public void onGetDetailSearchResult(DetailSearchResult detailSearchResult, int i) {

    }

    @Override
    public void onGetSearchResult(CloudSearchResult cloudSearchResult, int i) {
        // A null or empty result only clears searching, leaving the current markers on the map.
        if (cloudSearchResult != null && cloudSearchResult.poiList != null && cloudSearchResult.poiList.size() > 0) {
            // Clearing the map removes the old markers, so every point of this result is redrawn,
            // and the previous selection survives only if its key comes back.
            baiduMap.clear();
            BitmapDescriptor bitmapDescriptor = normalIcon;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean selectedFound = false;
            for (CloudPoiInfo info : cloudSearchResult.poiList) {
                LatLng point = new LatLng(info.latitude, info.longitude);
                Bundle bundle = new Bundle();
                // Key built from the coordinates, e.g. 39.915 and 116.404 give "39.915-116.404";
                // two POIs at the same point share one key, so the later one's info is what a tap
                // shows.
                String uid = info.latitude + "-" + info.longitude;
                bundle.putString("id", uid);
                poiInfos.put(uid, info);
                new MarkerOptions().icon(bitmapDescriptor).position(point).extraInfo(bundle);
                if (selectedMarker != null && selectedMarker.getExtraInfo() != null) {
                    if (uid.equalsIgnoreCase((String) selectedMarker.getExtraInfo().get("id"))) {
                        // addOverlay returns a new Marker object, so selectedMarker is repointed
                        // to it after the map was cleared.
                        selectedMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().icon(selectedIcon).position(point).extraInfo(bundle));
                        selectedFound = true;
                    } else {
                        baiduMap.addOverlay(new MarkerOptions().icon(bitmapDescriptor).position(point).extraInfo(bundle));
                    }
                } else {
                    baiduMap.addOverlay(new MarkerOptions().icon(bitmapDescriptor).position(point).extraInfo(bundle));
                }
                builder.include(point);
            }
            // The selection is dropped when the selected point is not in the new result, so the
            // next tap starts fresh.
            if (!selectedFound) {
                selectedMarker = null;
            }
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
            baiduMap.animateMapStatus(update);
            searching = false;
        } else {
            searching = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
        double direction = event.values[0];
        // Only a change over 1 degree from the last drawn reading redraws; lastHeading follows
        // only drawn readings, so steps of 0.8° (10.0, 10.8, 11.6) add up and redraw.
        if (Math.abs(direction - lastHeading) > 1) {
            lastHeading = direction;
            // Truncated to whole degrees, e.g. 123.7 becomes 123.
            heading = (int) direction;
            //取更新后的坐标
            MyLocationData locationData = myLocationData = new MyLocationData.Builder().accuracy(accuracy).direction(heading).latitude(latitude).longitude(longitude).build();
            baiduMap.setMyLocationData(locationData);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        // Orientation updates arrive at UI rate; the listener is removed in onDestroy.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }

    @Override
    public void onSupportInvisible() {
        // Location updates run only while the fragment is visible; the isStarted checks keep
        // repeated visibility changes from stopping or starting the client twice.
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        super.onSupportVisible();
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (locationClient != null) {
            locationClient.stop();
            // The location listener is unregistered after the client has stopped.
            locationClient.unregisterLocationListener(locationListener);
        }
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        if(cloudManager != null){
            cloudManager.unregisterListener();
            cloudManager.destroy();
            cloudManager = null;
        }
        super.onDestroy();
    }

    /**
     * Decides whether a finished camera move went far enough to search again, weighed against the
     * 5000 m radius: at zoom 18 or more over about 150 m, 16 to 18 over 1500 m, 14 to 16 over 2500
     * m, below 14 over 5000 m. E.g. zoom 15 after a 3000 m pan gives weight 0.6 > 0.5, so it
     * searches.
     */
    private boolean shouldSearch(MapStatus status, LatLng lastCenter) {
        boolean needSearch = false;
        double distance = DistanceUtil.getDistance(status.target, lastCenter);
        Logger.d(subscribeTag, "现在中心点距离:" + distance);
        // The ratio is only logged and does not affect the decision.
        float ratio = status.zoom / baiduMap.getMaxZoomLevel();
        Logger.d(subscribeTag, String.format(Locale.CHINA, "当前地图比例(%f):最大比例(%f) = %f", status.zoom, baiduMap.getMaxZoomLevel(), ratio));
        double weight = distance / 5000.0;
        Logger.d(subscribeTag, "移动距离：搜索半径 " + weight);
        if (status.zoom >= 18) {
            needSearch = weight > 0.03f;
        } else if (status.zoom >= 16) {
            needSearch = weight > 0.3f;
        } else if (status.zoom >= 14) {
            needSearch = weight > 0.5;
        } else {
            needSearch = distance > 5000.0;
        }

        return needSearch;
    }

    private class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            //如果点击的是当前正在选择的Marker，显示弹出框，并且返回
            if (selectedMarker != null && selectedMarker == marker) {
                mMarkerViewContainer.inflateLayout();
                return true;
            }

            // The previous selection is replaced by a fresh normal-icon marker with the same
            // position and extra info, then the old marker is removed.
            if (selectedMarker != null) {
                baiduMap.addOverlay(new MarkerOptions().icon(normalIcon).position(selectedMarker.getPosition()).extraInfo(selectedMarker.getExtraInfo()));
                selectedMarker.remove();
            }
            marker.setIcon(selectedIcon);

            // Set before the camera move started below so it does not run a nearby search.
            ignoreMapStatus = true;
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
            //记录被选择的
            selectedMarker = marker;
            // A marker without extra info is still selected and centered, but shows no details and
            // starts no route search.
            if (marker.getExtraInfo() != null) {
                String uid = marker.getExtraInfo().getString("id");
                CloudPoiInfo info = poiInfos.get(uid);
                mMarkerViewContainer.setData(info);
                // The route starts at currentPoint, which is (0,0) before the first fix; the
                // result arrives in RoutePlanListener.
                PlanNode nodFrom = PlanNode.withLocation(currentPoint);
                PlanNode nodeTo = PlanNode.withLocation(marker.getPosition());
                WalkingRoutePlanOption options = new WalkingRoutePlanOption();
                routePlanSearch.walkingSearch(options.from(nodFrom).to(nodeTo));
            }
            return true;
        }
    }

    private class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {

        /**
         * Reference center for the current move, compared with the center when the move finishes;
         * null until the first move starts.
         */
        private LatLng lastCenter;

        @Override
        public void onMapStatusChangeStart(MapStatus status) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus status, int i) {
            //拖动开始的时候记录最新的中心点
            if (lastCenter == null) {
                this.lastCenter = currentPoint;
            } else {
                lastCenter = status.target;
            }
        }

        @Override
        public void onMapStatusChange(MapStatus status) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // A tap-started move starts no search, but its end center becomes the new reference.
            if (ignoreMapStatus) {
                this.lastCenter = status.target;
                ignoreMapStatus = false;
                return;
            }
            if (!searching && shouldSearch(status, lastCenter)) {
                lastCenter = status.target;
                searching = true;
                NearbySearchInfo info = new NearbySearchInfo();
                // info is searchInfo itself, so this location stays in the shared template until
                // the next fix overwrites it; longitude comes first, e.g. "116.404000,39.915000".
                info = searchInfo;
                info.location = String.format(Locale.CHINA, "%f,%f", status.target.longitude, status.target.latitude); //lng-lat
                cloudManager.nearbySearch(info);
            } else {
                Logger.d(subscribeTag, "条件不满足，不执行");
            }
        }
    }

    private class MapClickListener implements BaiduMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            // A tap on empty map hides the details panel if shown; route results that arrive after
            // that are then ignored.
            if (mMarkerViewContainer.getVisibility() != View.VISIBLE)
                return;
            else {
                mMarkerViewContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    }

    private class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes are ignored while the map view is gone or the fix is null.
            if (bdLocation != null && mMapView != null) {
                latitude = bdLocation.getLatitude();//获取纬度
                longitude = bdLocation.getLongitude();//获取经度
                accuracy = bdLocation.getRadius();//获取精度信息
                //取更新后的坐标
                myLocationData = new MyLocationData.Builder().accuracy(accuracy).direction(heading).latitude(latitude).longitude(longitude).build();
                baiduMap.setMyLocationData(myLocationData);
                //设置搜索中心点
                searchInfo.location = String.format(Locale.CHINA, "%f,%f", longitude, latitude); //lng-lat

                //判断是不是第一次定位
                if (firstLocation) {
                    firstLocation = false;
                    lastSearchPoint = new LatLng(latitude, longitude);
                    currentPoint = lastSearchPoint;
                    searching = true;
                    cloudManager.nearbySearch(searchInfo);
                    RxApiService.delay(500, new RxApiService.DelayCallback() {
                        @Override
                        public void onDelayed() {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentPoint));
                        }
                    });
                } else {
                    currentPoint = new LatLng(latitude, longitude);
                    double distance = DistanceUtil.getDistance(lastSearchPoint, currentPoint);
                    // Searches again only after moving over 500 m from lastSearchPoint; short
                    // steps add up, e.g. 300 m then 300 m more in the same direction gives 600 m
                    // and searches. These searches do not check searching first.
                    if (distance > 500) {
                        searching = true;
                        lastSearchPoint = currentPoint;
                        //当第二次开始定位的话，判断本次定位点距离上一次搜索的方位点距离
                        cloudManager.nearbySearch(searchInfo);
                    }
                }
            }
        }
    }

    private class RoutePlanListener implements OnGetRoutePlanResultListener {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // Results are dropped when the details panel is hidden, e.g. after a tap on empty map.
            if (mMarkerViewContainer.getVisibility() != View.VISIBLE)
                return;

            if (result == null || result.getRouteLines() == null || result.getRouteLines().size() == 0) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR){
                //找到最小里程
                int current = 0;
                int minDis = 0;
                minDis = result.getRouteLines().get(0).getDistance();
                if (result.getRouteLines().size() == 1) {
                    Logger.d(subscribeTag, "只有一条路径！");
                    mMarkerViewContainer.setDistance(minDis);
                } else {
                    for (int i = 1; i < result.getRouteLines().size(); i++) {
                        WalkingRouteLine line = result.getRouteLines().get(i);
                        if (line.getDistance() < minDis) {
                            minDis = line.getDistance();
                            current = i;
                        }
                    }
                    mMarkerViewContainer.setDistance(minDis);
                }
                if (walkingOverlay != null){
                    walkingOverlay.clearOverlays();
                }
                // Both bounds are exclusive: exactly 500 or 3000 m draws no route, while the
                // distance is still shown in the panel.
                if (minDis < 3000 && minDis > 500) {
                    //距离在500到3000米之间才显示路线
                    walkingOverlay = new WalkingRouteOverlay(baiduMap);
                    walkingOverlay.setRouteLine(result.getRouteLines().get(current));
                    walkingOverlay.redraw();
                    walkingOverlay.zoomToOverlays();
                }

            }

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    }
}
