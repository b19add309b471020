/*
 * Holds the broadcast service and the location request together, so elevation results can be tied
 * back to the request that asked for them.
 */
package app.gesture;

import com.privelor.dminder.events.SolarConditionsBroadcastService;

import app.solar.GeneralGeoLocation;
import solar.location.ElevationClient.ElevationCallback;

public class ServiceCallback implements ElevationCallback {
        public final SolarConditionsBroadcastService service;
        public final GeneralGeoLocation request;

        public ServiceCallback(SolarConditionsBroadcastService service, GeneralGeoLocation request) {
            this.service = service;
            this.request = request;
        }

}
