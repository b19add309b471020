package app.maps;

import mapsdk.MapReadyCallbackBase;

// Callback stub that carries a map-ready listener
public final class MapReadyStub extends MapReadyCallbackBase {
	/**
	 * The listener is stored unchecked and may be null.
	 */
	public final MapReadyListener callback;

	public MapReadyStub(MapReadyListener callback) {
		this.callback = callback;
	}
}
