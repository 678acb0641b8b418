// Stand-in for the Baidu Search SDK (POI search part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> found) {
        error = found.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        pois = found.isEmpty() ? null : found;
    }

    public List<PoiInfo> getAllPoi() { return pois; }
}
