// Stand-in for the Tencent raster map SDK's Marker: a marker on the map; moving it redraws the map.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;

    /** onChange redraws the map that holds this marker. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public void setPosition(LatLng position) {
        options.position(position);
        onChange.run();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
