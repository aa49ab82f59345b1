/*
 * Holds back creation of the remote Street View delegate until both an Activity and the helper's
 * OnDelegateCreatedListener are known. attachActivity and createDelegate each store one of the two
 * and then call tryCreateDelegate, so whichever arrives second triggers creation, in either order.
 * Panorama requests made before the delegate exists wait in pendingCallbacks. They are handed to
 * the MapFragmentDelegate right after it is registered, and later requests go straight through.
 */
package app.maps.streetview;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class LazyMapFragmentHost extends DeferredLifecycleHelper {
    public final Fragment fragment;
    /**
     * Raw list of OnStreetViewPanoramaReadyCallback objects waiting for the delegate; it is
     * emptied once they have been handed over.
     */
    public final List pendingCallbacks = new ArrayList();
    public OnDelegateCreatedListener delegateListener;
    public Activity activity;

    public LazyMapFragmentHost(Fragment fragment) {
        this.fragment = fragment;
    }

    public static void attachActivity(LazyMapFragmentHost host, Activity activity) {
        host.activity = activity;
        host.tryCreateDelegate();
    }

    @Override
    public final void createDelegate(OnDelegateCreatedListener listener) {
        this.delegateListener = listener;
        tryCreateDelegate();
    }

    public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback onStreetViewPanoramaReadyCallback) {
        // While getDelegate() is null, callbacks queue in arrival order, and duplicates are kept.
        if (getDelegate() != null) {
            ((MapFragmentDelegate) getDelegate()).getStreetViewPanoramaAsync(onStreetViewPanoramaReadyCallback);
        } else {
            this.pendingCallbacks.add(onStreetViewPanoramaReadyCallback);
        }
    }

    // Creates the delegate once both the activity and the listener are known, then delivers queued callbacks
    public final void tryCreateDelegate() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        // A non-null getDelegate() means creation already happened, so repeated calls never create
        // a second delegate.
        if (this.delegateListener == null || getDelegate() != null) {
            return;
        }
        // A RemoteException becomes an unchecked RuntimeRemoteException. If Play services is
        // unavailable the method returns quietly, with no delegate created and the queue left
        // intact for a later attempt.
        try {
            MapsInitializer.initialize(activity);
            // A null result returns early with nothing changed, so a later call to
            // tryCreateDelegate tries again.
            v1.c_2 delegate = v1.r_2.a(activity, null).P(ObjectWrapper.wrap(activity));
            if (delegate == null) {
                return;
            }
            // The replay loop below casts getDelegate() and so relies on this listener call having
            // registered the new MapFragmentDelegate.
            this.delegateListener.onDelegateCreated(new MapFragmentDelegate(this.fragment, delegate));
            Iterator it = this.pendingCallbacks.iterator();
            while (it.hasNext()) {
                ((MapFragmentDelegate) getDelegate()).getStreetViewPanoramaAsync((OnStreetViewPanoramaReadyCallback) it.next());
            }
            // Clearing only after every queued callback has been forwarded means the list is never
            // changed while it is being iterated.
            this.pendingCallbacks.clear();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        } catch (GooglePlayServicesNotAvailableException ignored) {
        }
    }
}
