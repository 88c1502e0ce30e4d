// Stand-in for the Google Maps add-on's Overlay: the type of the layers a MapView keeps in
// getOverlays(). This MapView draws no overlays, so it has no members.
package com.google.android.maps;

public abstract class Overlay {
}
