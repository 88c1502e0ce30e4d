// Stand-in for the Google Maps add-on's MapView. Its tile renderer and server are not rebuilt, so
// this is a plain view that fills itself with one solid colour for the map and another for
// satellite, which tells the two apart on screen and in a shared picture. It keeps the centre
// that its MapController sets.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    /** Light beige, like a street map's land. */
    private static final int MAP_COLOR = 0xFFEDE4C8;
    /** Dark blue, like a satellite picture's sea. */
    private static final int SATELLITE_COLOR = 0xFF1C3550;

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private GeoPoint mMapCenter = new GeoPoint(0, 0);
    private boolean mSatellite;

    /** The key would unlock the tile server; with no tiles it is not used. */
    public MapView(Context context, String apiKey) {
        super(context);
    }

    /** Without tiles there is nothing to zoom, so no zoom controls are shown. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public boolean isSatellite() {
        return mSatellite;
    }

    public void setSatellite(boolean on) {
        mSatellite = on;
        invalidate();
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mController;
    }

    public GeoPoint getMapCenter() {
        return mMapCenter;
    }

    void setMapCenter(GeoPoint center) {
        mMapCenter = center;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mSatellite ? SATELLITE_COLOR : MAP_COLOR);
    }
}
