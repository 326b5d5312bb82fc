// Stand-in for the Tencent raster map SDK's MapView: a plain FrameLayout that keeps its map (centre, zoom,
// circles, markers) and draws them as plain shapes on a flat background, Web-Mercator scaled by the zoom.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

/**
 * A FrameLayout that keeps a TencentMap whose changes call postInvalidate, and in onDraw paints a
 * flat background with each circle and marker placed by Web Mercator around the map centre, at
 * 256-dp tiles doubling per zoom level; a marker without an icon resource becomes a red dot.
 * Unlike the Tencent SDK's view it shows no map tiles and takes no gestures, and its lifecycle
 * methods do nothing.
 */
public class MapView extends FrameLayout {
    private final UiSettings uiSettings = new UiSettings();
    private final TencentMap map = new TencentMap(new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    });
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** World width in pixels: 256-dp tiles at the map's zoom. */
    private double worldPixels() {
        return 256 * Math.pow(2, map.getZoomLevel()) * getResources().getDisplayMetrics().density;
    }

    /** Screen x of a longitude, y of a latitude (Web Mercator). */
    private float[] toScreen(LatLng p) {
        double scale = worldPixels();
        LatLng c = map.getMapCenter();
        double x = (p.getLongitude() - c.getLongitude()) / 360.0 * scale;
        double y = (mercatorY(c.getLatitude()) - mercatorY(p.getLatitude())) * scale;
        return new float[] {(float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y)};
    }

    private static double mercatorY(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /** Metres per screen pixel at the centre's latitude. */
    private double metresPerPixel() {
        return 40075016.686 * Math.cos(Math.toRadians(map.getMapCenter().getLatitude())) / worldPixels();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDF));
        float density = getResources().getDisplayMetrics().density;
        for (Circle circle : map.getCircles()) {
            CircleOptions o = circle.getOptions();
            if (o.getCenter() == null) {
                continue;
            }
            float[] p = toScreen(o.getCenter());
            float r = (float) (o.getRadius() / metresPerPixel());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(o.getFillColor());
            canvas.drawCircle(p[0], p[1], r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(o.getStrokeWidth());
            paint.setColor(o.getStrokeColor());
            canvas.drawCircle(p[0], p[1], r, paint);
        }
        paint.setTextSize(12 * density);
        for (Marker marker : map.getMarkers()) {
            MarkerOptions o = marker.getOptions();
            if (o.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(o.getPosition());
            int res = o.getIcon() == null ? 0 : o.getIcon().getResourceId();
            Drawable icon = res == 0 ? null : getContext().getResources().getDrawable(res);
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
                int left = (int) (p[0] - w * o.getAnchorU());
                int top = (int) (p[1] - h * o.getAnchorV());
                icon.setBounds(left, top, left + w, top + h);
                icon.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(p[0], p[1], 7 * density, paint);
            }
            if (o.getTitle() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(o.getTitle(), p[0] + 9 * density, p[1] + 4 * density, paint);
            }
        }
    }
}
