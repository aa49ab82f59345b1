/*
 * Wraps a StreetViewPanoramaWrapper.RunnableCallback as a v1.i_2, so each zzb() call runs the
 * wrapped callback once.
 */
package app.maps.streetview;

public final class RunnableCallbackAdapter extends v1.i_2 {
    public final StreetViewPanoramaWrapper.RunnableCallback callback;

    public RunnableCallbackAdapter(StreetViewPanoramaWrapper streetViewPanoramaWrapper, StreetViewPanoramaWrapper.RunnableCallback runnableCallback) {
        this.callback = runnableCallback;
    }

    @Override
    public final void zzb() {
        this.callback.run();
    }
}
