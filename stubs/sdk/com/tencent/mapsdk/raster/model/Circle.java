// Stand-in for the Tencent raster map SDK's Circle: a circle on the map; changes redraw the map.
package com.tencent.mapsdk.raster.model;

public class Circle {
    private final CircleOptions options;
    private final Runnable onChange;

    /** onChange redraws the map that holds this circle. */
    public Circle(CircleOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public void setCenter(LatLng center) {
        options.center(center);
        onChange.run();
    }

    public void setRadius(double radius) {
        options.radius(radius);
        onChange.run();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public CircleOptions getOptions() {
        return options;
    }
}
