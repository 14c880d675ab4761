// Stand-in for Google Maps' Marker: a marker kept in memory by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final String title;
    private boolean draggable;
    private boolean visible;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; owner is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        // The options' icon and anchor are not kept, unlike Google Maps, whose marker is drawn
        // with them.
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.draggable = options.draggable;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        infoWindowShown = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
