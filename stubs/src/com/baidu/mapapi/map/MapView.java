/*
 * Stand-in for the Baidu map SDK (not served by any registry): a plain view holding a BaiduMap.
 * It draws no base map, only a plain ground with the markers at their projected points and the
 * user's position, holds the info window as a child, and turns a drag into a pan of the map and
 * a tap into a marker or map click.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xF0, 0xE6));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, as is onPause below, whereas the SDK's MapView relies on both calls to run the
     * map's lifecycle along with the activity's.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void refresh() {
        requestLayout();
        invalidate();
    }

    void showInfoWindow(InfoWindow window) {
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** A marker's icon stands on its point, centred above it. */
    static Rect iconBounds(Marker marker, Projection projection) {
        Point p = projection.toScreenLocation(marker.position);
        int w = marker.icon.bitmap == null ? 0 : marker.icon.bitmap.getWidth();
        int h = marker.icon.bitmap == null ? 0 : marker.icon.bitmap.getHeight();
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            window.view.setTranslationX(p.x - window.view.getMeasuredWidth() / 2f);
            window.view.setTranslationY(p.y - window.view.getMeasuredHeight() + window.yOffset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).icon.bitmap != null) {
                Marker marker = (Marker) overlay;
                canvas.drawBitmap(marker.icon.bitmap, null, iconBounds(marker, projection), paint);
            }
        }
        MyLocationData data = map.getLocationData();
        if (data != null && map.isMyLocationEnabled()) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setColor(Color.argb(0x40, 0x2E, 0xAA, 0x5C));
            // The halo keeps a fixed 24 px radius and no heading is drawn, unlike the SDK, which
            // sizes its accuracy circle from the location data's accuracy and can show the
            // direction.
            canvas.drawCircle(p.x, p.y, 24, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 9, paint);
            paint.setColor(Color.rgb(0x2E, 0xAA, 0x5C));
            canvas.drawCircle(p.x, p.y, 6, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    map.dragStart();
                }
                if (dragging) {
                    map.dragBy(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragEnd();
                } else {
                    performClick();
                    map.tapAt((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
