// Stand-in for the Tencent raster map SDK's BitmapDescriptor: a marker icon, either an app resource or the default pin.
package com.tencent.mapsdk.raster.model;

public final class BitmapDescriptor {
    /** 0 = the default pin. */
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
