// Stand-in for the Baidu Map SDK's Overlay: one thing on a stand-in BaiduMap, kept in memory.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    boolean visible = true;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
