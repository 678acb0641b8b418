// Stand-in for the Baidu Search SDK (POI search part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
