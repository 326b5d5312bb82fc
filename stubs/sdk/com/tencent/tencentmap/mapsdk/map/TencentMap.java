// Stand-in for the Tencent raster map SDK's TencentMap: keeps the centre, zoom, circles and markers of a MapView.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds what its MapView draws: a centre starting at 0,0, a zoom starting at 10, and the added
 * circles and markers. Every setter and add runs the view's redraw callback.
 */
public class TencentMap {
    private final Runnable redraw;
    private LatLng center = new LatLng(0, 0);
    private int zoom = 10;
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Marker> markers = new ArrayList<Marker>();

    TencentMap(Runnable redraw) {
        this.redraw = redraw;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        redraw.run();
    }

    public void setCenter(LatLng center) {
        this.center = center;
        redraw.run();
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, redraw);
        circles.add(circle);
        redraw.run();
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public LatLng getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
