package app.maps.streetview;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Forwards fragment lifecycle calls to the remote delegate. Every RemoteException is rethrown as
 * w1.d_2, which must be unchecked because no method declares throws.
 */
public final class MapFragmentDelegate implements c1.c_2 {
    public final v1.c_2 delegate;
    public final Fragment fragment;

    public MapFragmentDelegate(Fragment fragment, v1.c_2 remoteDelegate) {
        this.delegate = (v1.c_2) R0.l_2.j(remoteDelegate);
        this.fragment = (Fragment) R0.l_2.j(fragment);
    }

    public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback onStreetViewPanoramaReadyCallback) {
        try {
            // Every request registers a new adapter, so each callback is delivered on its own.
            this.delegate.o(new MapReadyCallbackAdapter(this, onStreetViewPanoramaReadyCallback));
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void d() {
        try {
            this.delegate.d();
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void g() {
        try {
            this.delegate.g();
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void i() {
        try {
            this.delegate.i();
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void j() {
        try {
            this.delegate.j();
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void k(Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            // The delegate only ever sees the fresh bundle2, never the caller's bundle. The second
            // v1.q_2.b call, with its arguments swapped, must stay after the delegate call.
            v1.q_2.b(bundle, bundle2);
            this.delegate.k(bundle2);
            v1.q_2.b(bundle2, bundle);
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void l() {
        try {
            this.delegate.l();
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void m(Bundle bundle) {
        try {
            Bundle bundle2 = new Bundle();
            // The caller's bundle goes into bundle2 first, and then MapOptions is added on top.
            v1.q_2.b(bundle, bundle2);
            // pass the map options from the fragment's arguments on to the remote delegate
            Bundle arguments = this.fragment.q();
            // Without arguments or without the key, the delegate gets the bundle with no
            // MapOptions.
            if (arguments != null && arguments.containsKey("MapOptions")) {
                v1.q_2.c(bundle2, "MapOptions", arguments.getParcelable("MapOptions"));
            }
            this.delegate.m(bundle2);
            v1.q_2.b(bundle2, bundle);
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            this.delegate.onLowMemory();
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final void s() {
        try {
            this.delegate.s();
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }

    @Override
    public final View t(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        c1.b_2 wrappedView;
        try {
            Bundle bundle2 = new Bundle();
            v1.q_2.b(bundle, bundle2);
            // relax StrictMode while the remote delegate creates the view, then restore it
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
            // The finally block restores the caller's policy even when the delegate throws. The
            // RemoteException is only caught after the policy is back.
            try {
                wrappedView = this.delegate.w(c1.d_2.J0(layoutInflater), c1.d_2.J0(viewGroup), bundle2);
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
            v1.q_2.b(bundle2, bundle);
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
        return (View) c1.d_2.u(wrappedView);
    }

    @Override
    public final void u(Activity activity, Bundle bundle, Bundle bundle2) {
        // bundle must be non-null, since this runs outside the try. If the key is missing, null
        // options are passed on.
        GoogleMapOptions googleMapOptions = (GoogleMapOptions) bundle.getParcelable("MapOptions");
        try {
            Bundle bundle3 = new Bundle();
            v1.q_2.b(bundle2, bundle3);
            this.delegate.H(c1.d_2.J0(activity), googleMapOptions, bundle3);
            v1.q_2.b(bundle3, bundle2);
        } catch (RemoteException e) {
            throw new w1.d_2(e);
        }
    }
}
