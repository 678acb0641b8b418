// Stand-in for the Baidu Map SDK (map part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.map;

public abstract class Overlay {
    private final BaiduMap map;
    boolean removed;

    Overlay(BaiduMap map) { this.map = map; }

    public void remove() {
        removed = true;
        map.overlays.remove(this);
    }
}
