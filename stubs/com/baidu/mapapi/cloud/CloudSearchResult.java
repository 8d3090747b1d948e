// Stand-in for the Baidu LBS cloud search (not served by any registry): the places found.
package com.baidu.mapapi.cloud;

import java.util.List;

public class CloudSearchResult {
    public List<CloudPoiInfo> poiList;
}
