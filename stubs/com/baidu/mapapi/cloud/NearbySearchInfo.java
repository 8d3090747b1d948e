// Stand-in for the Baidu LBS cloud search (not served by any registry): a search around a point ("lng,lat") within radius metres.
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {
    public String ak;
    public int geoTableId;
    public String q;
    public String location;
    public int radius;
}
