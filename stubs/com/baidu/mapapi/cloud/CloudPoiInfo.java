// Stand-in for the Baidu LBS cloud search (not served by any registry): one place of the table.
package com.baidu.mapapi.cloud;

import java.util.Map;

public class CloudPoiInfo {
    public String title;
    public String address;
    public double latitude;
    public double longitude;
    public Map<String, Object> extras;
}
