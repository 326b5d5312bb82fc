// Stand-in for the Tencent raster map SDK's UiSettings: holds the map's logo/scale positions and gesture switch.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
    private int logoPosition;
    private int scaleViewPosition;
    private boolean zoomGesturesEnabled = true;

    public void setLogoPosition(int position) {
        this.logoPosition = position;
    }

    public void setScaleViewPosition(int position) {
        this.scaleViewPosition = position;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public int getScaleViewPosition() {
        return scaleViewPosition;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }
}
