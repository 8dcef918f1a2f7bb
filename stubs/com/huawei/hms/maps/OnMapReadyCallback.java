// Stand-in for Huawei Map Kit (com.huawei.hms.maps), which the registry does not serve:
// no map tiles are drawn; the map records markers, circles and the camera and reports them.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}
