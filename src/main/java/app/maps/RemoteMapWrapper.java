/*
 * Wraps a non-null map delegate, turning its markers into MapMarker objects and rethrowing remote
 * failures as unchecked exceptions.
 */
package app.maps;

import android.os.RemoteException;

import maps.internal.MarkerDelegate;

import mapmodel.MapMarker;
import mapmodel.MarkerSettings;
import mapmodel.RemoteCallException;

import mapsdk.MapDelegate;

import java.util.Objects;

public class RemoteMapWrapper {
	public final MapDelegate wrapped;

	public RemoteMapWrapper(MapDelegate wrapped) {
		this.wrapped = Objects.requireNonNull(wrapped, "null reference");
	}

	public interface Listener {


	}

	public final MapMarker wrapMapObject(MarkerSettings options) {
		try {
			MarkerDelegate marker = this.wrapped.addMarker(options);
			// A null marker from the delegate is returned as null rather than wrapped, so callers
			// must check the result.
			if (marker != null) {
				return new MapMarker(marker);
			}
			return null;
		} catch (RemoteException e) {
			throw new RemoteCallException(e);
		}
	}
}
