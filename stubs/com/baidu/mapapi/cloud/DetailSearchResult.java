// Stand-in for the Baidu LBS cloud search (not served by any registry): (no detail search is made).
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
