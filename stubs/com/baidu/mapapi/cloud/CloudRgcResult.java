// Stand-in for the Baidu LBS cloud search (not served by any registry): (no reverse geocoding is made).
package com.baidu.mapapi.cloud;

public class CloudRgcResult {
}
