/*
 * Carries a RemoteMapWrapper.Listener as a MapListenerBase, keeping it in callback.
 */
package app.maps;

import mapsdk.MapListenerBase;

public final class ListenerStub extends MapListenerBase {
	public final RemoteMapWrapper.Listener callback;

	public ListenerStub(RemoteMapWrapper.Listener callback) {
		this.callback = callback;
	}
}
