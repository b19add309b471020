/*
 * Pairs a non-null map fragment with its remote delegate and asks the delegate for the map,
 * wrapping each listener in a MapReadyStub.
 */
package app.maps;

import android.app.Fragment;
import android.os.RemoteException;

import java.util.Objects;

import mapmodel.RemoteCallException;

import mapsdk.RemoteFragmentDelegate;

// Wraps the remote delegate of a map fragment
public final class MapFragmentDelegate {
	public final RemoteFragmentDelegate delegate;
	public final Fragment fragment;

	public MapFragmentDelegate(Fragment fragment, RemoteFragmentDelegate delegate) {
		this.delegate = delegate;
		this.fragment = Objects.requireNonNull(fragment, "null reference");
	}

	public final void requestMap(MapReadyListener listener) {
		try {
			delegate.getMapAsync(new MapReadyStub(listener));
		} catch (RemoteException e) {
			// RemoteException is checked, so it is rethrown as the unchecked RemoteCallException
			// and callers need no throws clause.
			throw new RemoteCallException(e);
		}
	}

}
