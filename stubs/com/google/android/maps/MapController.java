// Stand-in for the Google Maps add-on's MapController: moves the centre of its MapView. There
// are no tiles to scroll, so animateTo sets the centre at once.
package com.google.android.maps;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mMapView.setMapCenter(point);
    }
}
