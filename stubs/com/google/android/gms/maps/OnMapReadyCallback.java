// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which the registry does not serve:
// no map tiles are drawn; the map records markers, circles and the camera and reports them.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
