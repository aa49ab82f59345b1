/*
 * MapFragmentDelegate.getStreetViewPanoramaAsync creates this adapter and hands it to the remote
 * delegate. When the remote side calls zzb, the panorama delegate it passes is wrapped in a new
 * StreetViewPanorama and delivered to the app's callback.
 */
package app.maps.streetview;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.internal.zzbq;

/**
 * Bridges the remote ready callback to OnStreetViewPanoramaReadyCallback.
 */
public final class MapReadyCallbackAdapter extends zzbq {
    public final OnStreetViewPanoramaReadyCallback delegate;

    public MapReadyCallbackAdapter(MapFragmentDelegate mapFragmentDelegate, OnStreetViewPanoramaReadyCallback onStreetViewPanoramaReadyCallback) {
        this.delegate = onStreetViewPanoramaReadyCallback;
    }

    @Override // zzbq
    public final void zzb(IStreetViewPanoramaDelegate panoramaDelegate) {
        // Each call builds a fresh StreetViewPanorama, so repeated ready calls deliver separate
        // wrapper objects.
        this.delegate.onStreetViewPanoramaReady(new StreetViewPanorama(panoramaDelegate));
    }
}
