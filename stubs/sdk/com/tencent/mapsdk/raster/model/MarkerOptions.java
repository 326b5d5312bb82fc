// Stand-in for the Tencent raster map SDK's MarkerOptions: the values of a marker to add to the map.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    private LatLng position;
    private String title;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The plain MapView takes no gestures, so no marker is dragged. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
