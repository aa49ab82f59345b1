/*
 * Wraps a StreetViewPanoramaWrapper.LatLngCallback as a v1.g_2, so each e0 call hands its LatLng
 * unchanged to the wrapped callback's onLatLng.
 */
package app.maps.streetview;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngCallbackAdapter extends v1.g_2 {
    public LatLngCallbackAdapter(StreetViewPanoramaWrapper streetViewPanoramaWrapper, StreetViewPanoramaWrapper.LatLngCallback latLngCallback) {
        this.callback = latLngCallback;
    }

    @Override
    public final void e0(LatLng latLng) {
        this.callback.onLatLng(latLng);
    }

    public final StreetViewPanoramaWrapper.LatLngCallback callback;
}
