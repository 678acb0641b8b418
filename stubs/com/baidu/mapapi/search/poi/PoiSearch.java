// Stand-in for the Baidu Search SDK (POI search part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
// The places come from a UTF-8 file named by the system property "baidu.poi.file", one per line:
// uid,name,address,latitude,longitude (blank lines and lines starting with # are skipped).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) { listener = l; }

    /** Name contains the keyword and within radius metres (radius 0: any distance); one page, file order. */
    public boolean searchNearby(PoiNearbySearchOption o) {
        String kw = o.keyword == null ? "" : o.keyword;
        List<PoiInfo> hits = new ArrayList<>();
        for (PoiInfo p : places()) {
            // Names match by plain substring, and the radius always limits, even after
            // radiusLimit(false), unlike the SDK's server-side search.
            if (p.name.contains(kw) && (o.location == null || o.radius <= 0
                    || DistanceUtil.getDistance(o.location, p.location) <= o.radius)) hits.add(p);
        }
        int size = Math.max(0, o.pageCapacity);
        int from = Math.min(hits.size(), Math.max(0, o.pageNum) * size);
        final PoiResult r = new PoiResult(new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + size))));
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetPoiResult(r));
        return true;
    }

    /** Releases the search: its listener gets no more results. */
    public void destroy() { listener = null; }

    private static List<PoiInfo> places() {
        List<PoiInfo> out = new ArrayList<>();
        String file = System.getProperty("baidu.poi.file");
        if (file == null) return out;
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return out;
        }
        for (String line : lines) {
            line = line.replace("\uFEFF", "").trim();
            String[] f = line.split(",");
            if (line.isEmpty() || line.startsWith("#") || f.length < 5) continue;
            try {
                PoiInfo p = new PoiInfo();
                p.uid = f[0].trim();
                p.name = f[1].trim();
                // An address may itself hold commas: it is everything between name and latitude.
                p.address = String.join(",", java.util.Arrays.copyOfRange(f, 2, f.length - 2)).trim();
                p.location = new LatLng(Double.parseDouble(f[f.length - 2].trim()), Double.parseDouble(f[f.length - 1].trim()));
                out.add(p);
            } catch (NumberFormatException e) {
                // not a place line: skip it
            }
        }
        return out;
    }
}
