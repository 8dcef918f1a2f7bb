// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which the registry does not serve:
// the map keeps the markers, circles and camera the app sets; a camera move settles at once and
// calls the camera-idle listener, as the real map does once its animation ends.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0f);
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private View shownInfoWindow;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        cameraPosition = new CameraPosition(target, zoom);
        // The listener runs at once, inside this call; the real map calls it later, once the move
        // has finished.
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Circle circle : new ArrayList<>(circles)) {
            circle.remove();
        }
    }

    /** Stand-in only: the markers now on the map. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in only: the circles now on the map. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    /** Stand-in only: the info window view the adapter gave for the last shown marker. */
    public View getShownInfoWindow() {
        return shownInfoWindow;
    }

    void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
    }

    void onCircleRemoved(Circle circle) {
        circles.remove(circle);
    }

    View showInfoWindow(Marker marker) {
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            // If both adapter calls give null, the view stays null here; the real map then shows
            // its default info window.
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        shownInfoWindow = view;
        return view;
    }

    /** Bridges for the model package (the real SDK keeps these internal). */
    public static final class Internal {
        private Internal() {
        }

        public static void markerRemoved(GoogleMap map, Marker marker) {
            map.onMarkerRemoved(marker);
        }

        public static void circleRemoved(GoogleMap map, Circle circle) {
            map.onCircleRemoved(circle);
        }

        public static View showInfoWindow(GoogleMap map, Marker marker) {
            return map.showInfoWindow(marker);
        }
    }
}
