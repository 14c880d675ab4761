// Stand-in for the Baidu Map SDK's MarkerOptions: the settings of a Marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean draggable;
    private boolean visible = true;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    /**
     * Builds a marker even with no position or icon set, where the SDK throws on adding such a
     * marker.
     */
    @Override
    Overlay newOverlay() {
        Marker marker = new Marker();
        marker.position = position;
        marker.title = title;
        marker.icon = icon;
        marker.draggable = draggable;
        marker.visible = visible;
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        return marker;
    }
}
