/*
 * Wraps a StreetViewPanoramaWrapper.CancelableCallback as a v1.m_2, so each zzb() call returns
 * whatever the wrapped callback's handle() returns.
 */
package app.maps.streetview;

public final class CancelableCallbackAdapter extends v1.m_2 {
    public final StreetViewPanoramaWrapper.CancelableCallback callback;

    public CancelableCallbackAdapter(StreetViewPanoramaWrapper streetViewPanoramaWrapper, StreetViewPanoramaWrapper.CancelableCallback cancelableCallback) {
        this.callback = cancelableCallback;
    }

    @Override
    public final boolean zzb() {
        return this.callback.handle();
    }
}
