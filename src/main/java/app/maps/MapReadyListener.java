/*
 * Receives the wrapped map once a requested map is ready.
 */
package app.maps;

public interface MapReadyListener {
	void onMapReady(RemoteMapWrapper map);
}
