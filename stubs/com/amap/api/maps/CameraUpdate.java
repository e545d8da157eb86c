/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change of the map camera. */
public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
