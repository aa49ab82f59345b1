package app.maps.streetview;

/**
 * Bridges the remote ready callback to the app's OnStreetViewPanoramaReadyCallback.
 */
public final class MapReadyCallbackAdapter extends v1.k_2 {
    public final OnStreetViewPanoramaReadyCallback delegate;

    public MapReadyCallbackAdapter(MapFragmentDelegate mapFragmentDelegate, OnStreetViewPanoramaReadyCallback onStreetViewPanoramaReadyCallback) {
        this.delegate = onStreetViewPanoramaReadyCallback;
    }

    @Override // v1.k_2
    public final void E0(v1.b_2 panoramaDelegate) {
        // Each call builds a fresh wrapper around the delegate it receives.
        this.delegate.onStreetViewPanoramaReady(new StreetViewPanoramaWrapper(panoramaDelegate));
    }
}
