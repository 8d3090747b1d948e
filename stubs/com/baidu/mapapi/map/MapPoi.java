// Stand-in for the Baidu map SDK (not served by any registry): a named place of the base map (no base map here, so none is ever tapped).
package com.baidu.mapapi.map;

public class MapPoi {
}
