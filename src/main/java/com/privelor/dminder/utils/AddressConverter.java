/*
 * Copies city, postal code, country code and name, admin area (as state) and coordinates from a
 * platform android.location.Address into the app's own Address model through its Builder; a null
 * input gives null.
 */
package com.privelor.dminder.utils;

import com.privelor.dminder.model.Address;

public class AddressConverter {
    public static Address getAddressFrom(android.location.Address address) {
        if (address == null) {
            return null;
        }

        return new Address.Builder()
                .city(address.getLocality())
                .zipCode(address.getPostalCode())
                .countryISOCode(address.getCountryCode())
                .country(address.getCountryName())
                .state(address.getAdminArea())
                .latitude(address.getLatitude())
                .longitude(address.getLongitude())
                .build();
    }
}
