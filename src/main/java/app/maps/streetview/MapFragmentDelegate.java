/*
 * Implements LifecycleDelegate by forwarding each lifecycle call to the remote v1.c_2 delegate
 * that LazyMapFragmentHost obtains. The calls that carry a Bundle (onCreate, onCreateView,
 * onInflate, onSaveInstanceState) each build a fresh Bundle. They call zzbz.zzb with the caller's
 * bundle first before the remote call and with the order reversed after it.
 * getStreetViewPanoramaAsync wraps the app's callback in MapReadyCallbackAdapter before
 * registering it remotely.
 */
package app.maps.streetview;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Forwards fragment lifecycle calls to the remote delegate. Every RemoteException is rethrown as
 * RuntimeRemoteException, which must be unchecked because no method declares throws.
 */
public final class MapFragmentDelegate implements LifecycleDelegate {
    public final v1.c_2 delegate;
    public final Fragment fragment;

    public MapFragmentDelegate(Fragment fragment, v1.c_2 remoteDelegate) {
        // checkNotNull throws on a null argument and otherwise returns it, hence the casts, so
        // neither field is ever null.
        this.delegate = (v1.c_2) Preconditions.checkNotNull(remoteDelegate);
        this.fragment = (Fragment) Preconditions.checkNotNull(fragment);
    }

    public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback onStreetViewPanoramaReadyCallback) {
        try {
            // The remote side receives only the adapter, which later turns its panorama delegate
            // into a StreetViewPanorama for the app's callback.
            this.delegate.o(new MapReadyCallbackAdapter(this, onStreetViewPanoramaReadyCallback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * This and the other short-named overrides (g, i, j, l, s) each just call the remote method of
     * the same name.
     */
    @Override
    public final void d() {
        try {
            this.delegate.d();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void g() {
        try {
            this.delegate.g();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void i() {
        try {
            this.delegate.i();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void j() {
        try {
            this.delegate.j();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            // The delegate only ever sees the fresh bundle2, never the caller's bundle. The second
            // zzbz.zzb call, with its arguments swapped, must stay after the delegate call.
            zzbz.zzb(bundle, bundle2);
            this.delegate.k(bundle2);
            zzbz.zzb(bundle2, bundle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void l() {
        try {
            this.delegate.l();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            // Same bundle pattern as onSaveInstanceState: the remote m call below sees only
            // bundle2.
            zzbz.zzb(bundle, bundle2);
            // pass the map options from the fragment's arguments on to the remote delegate
            Bundle arguments = this.fragment.getArguments();
            // A fragment without arguments, or without a MapOptions entry, sends the remote side
            // bundle2 with no options added.
            if (arguments != null && arguments.containsKey("MapOptions")) {
                zzbz.zzc(bundle2, "MapOptions", arguments.getParcelable("MapOptions"));
            }
            this.delegate.m(bundle2);
            // This runs only if m returned normally; a RemoteException skips it.
            zzbz.zzb(bundle2, bundle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            this.delegate.onLowMemory();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void s() {
        try {
            this.delegate.s();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        IObjectWrapper wrappedView;
        try {
            Bundle bundle2 = new Bundle();
            zzbz.zzb(bundle, bundle2);
            // relax StrictMode while the remote delegate creates the view, then restore it
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
            // The finally restores the saved policy even when the remote call throws, so permitAll
            // is never left in force on this thread.
            try {
                wrappedView = this.delegate.w(ObjectWrapper.wrap(layoutInflater), ObjectWrapper.wrap(viewGroup), bundle2);
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
            // Skipped when w throws, in which case no view is returned at all.
            zzbz.zzb(bundle2, bundle);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // The remote side returns the view wrapped in an IObjectWrapper; unwrap gives back the
        // object and the cast restores its View type.
        return (View) ObjectWrapper.unwrap(wrappedView);
    }

    @Override
    public final void onInflate(Activity activity, Bundle bundle, Bundle bundle2) {
        // The options come from the inflation bundle here rather than from fragment arguments as
        // in onCreate. The bundle must be non-null, and a missing key yields null options passed
        // to H.
        GoogleMapOptions googleMapOptions = (GoogleMapOptions) bundle.getParcelable("MapOptions");
        try {
            Bundle bundle3 = new Bundle();
            zzbz.zzb(bundle2, bundle3);
            this.delegate.H(ObjectWrapper.wrap(activity), googleMapOptions, bundle3);
            zzbz.zzb(bundle3, bundle2);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
