// Stand-in for Huawei Map Kit (com.huawei.hms.maps), which the registry does not serve:
// the picture of a marker (here only the drawable id it was made from).
package com.huawei.hms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
