// Stand-in for Huawei Map Kit (com.huawei.hms.maps), which the registry does not serve:
package com.huawei.hms.maps.model;

import com.huawei.hms.maps.HuaweiMap;

public final class Circle {
    private final HuaweiMap map;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final float strokeWidth;
    private final int fillColor;
    private boolean removed;

    public Circle(HuaweiMap map, CircleOptions options) {
        this.map = map;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.fillColor = options.getFillColor();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            HuaweiMap.Internal.circleRemoved(map, this);
        }
    }
}
