/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.services.geocoder;

/** Result of an address-to-position search (not used by this app beyond its listener). */
public class GeocodeResult {
}
