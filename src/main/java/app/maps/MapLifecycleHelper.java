/*
 * Creates a map fragment delegate once both an activity and a map host are set, then forwards the
 * map requests queued in pendingCallbacks. initializeMap does nothing until activity and mapHost
 * are non-null, and nothing once delegate exists, so it can be called again whenever either one
 * becomes available.
 */
package app.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.RemoteException;

import com.google.android.gms.maps.MapsInitializer;

import dynamicsupport.DeferredLifecycle;
import dynamicsupport.WrappedObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mapmodel.RemoteCallException;

import mapsdk.CreatorLoader;
import mapsdk.MapCreator;
import mapsdk.RemoteFragmentDelegate;

import playservices.ServicesUnavailableException;

import support.CalendarBuilder;

// Creates the map fragment delegate once an activity and a host are set, then hands over the pending map callbacks
public final class MapLifecycleHelper extends DeferredLifecycle<MapFragmentDelegate> {

	public final Fragment fragment;
	public Activity activity;
	public CalendarBuilder mapHost;
	public final List<MapReadyListener> pendingCallbacks = new ArrayList<>();


	public MapLifecycleHelper(Fragment fragment) {
		this.fragment = fragment;
	}

	public final void initializeMap() {
		Activity context = this.activity;
		if (context != null) {
            if (this.mapHost != null) {
                if (this.delegate != null) {
                    return;
                }
                // If Play services are unavailable, the exception is swallowed and nothing is
                // created, so the queued requests stay pending. Remote failures are rethrown
                // unchecked.
                try {
					boolean initFlag = MapsInitializer.a;
					// Initialization runs under the MapsInitializer class lock, so concurrent
					// callers do not initialize it at the same time.
					synchronized (MapsInitializer.class) {
						MapsInitializer.a(context, null, null);
					}
					MapCreator creator = CreatorLoader.load(activity, null);
					WrappedObject<Activity> wrappedActivity = new WrappedObject<>(this.activity);

                    RemoteFragmentDelegate fragmentDelegate = creator.newMapFragmentDelegate(wrappedActivity);
                    // A null delegate returns without touching pendingCallbacks, so the queued
                    // requests wait for a later call.
                    if (fragmentDelegate == null) {
                        return;
                    }
                    this.mapHost.onDelegateCreated(new MapFragmentDelegate(this.fragment, fragmentDelegate));
                    // The queue is drained through this.delegate right after onDelegateCreated, so
                    // that call is expected to have set it. The list is cleared only after every
                    // request has been forwarded.
                    Iterator<MapReadyListener> iter = pendingCallbacks.iterator();

                    while (iter.hasNext()) {
                        this.delegate.requestMap(iter.next());
                    }
                    pendingCallbacks.clear();
				} catch (RemoteException ex) {
					throw new RemoteCallException(ex);
                } catch (ServicesUnavailableException se) {
                }
            }
        }
    }
}
