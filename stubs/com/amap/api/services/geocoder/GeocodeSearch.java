/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the address of a position with the platform Geocoder, on a worker thread; the listener
 * is told on the main thread. Without a geocoder the answer is "service not available".
 */
public class GeocodeSearch {
    /** Coordinate type of the AMap service. */
    public static final String AMAP = "autonavi";

    /** Told the search results. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context mContext;
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        OnGeocodeSearchListener listener = mListener;
        if (listener == null || query == null || query.getPoint() == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeAddress address = null;
            if (mContext != null && Geocoder.isPresent()) {
                try {
                    List<Address> found = new Geocoder(mContext, Locale.getDefault()).getFromLocation(
                        query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        address = toAddress(found.get(0));
                    }
                } catch (IOException | IllegalArgumentException e) {
                    address = null;
                }
            }
            RegeocodeAddress result = address;
            int code = result == null ? AMapException.CODE_AMAP_SERVICE_NOT_AVAILABLE : AMapException.CODE_AMAP_SUCCESS;
            main.post(() -> listener.onRegeocodeSearched(new RegeocodeResult(query, result), code));
        }, "GeocodeSearch").start();
    }

    private static RegeocodeAddress toAddress(Address from) {
        RegeocodeAddress address = new RegeocodeAddress();
        address.formatAddress = nonNull(from.getMaxAddressLineIndex() >= 0 ? from.getAddressLine(0) : null);
        address.province = nonNull(from.getAdminArea());
        address.city = nonNull(from.getLocality());
        address.district = nonNull(from.getSubAdminArea());
        address.township = nonNull(from.getSubLocality());
        address.building = nonNull(from.getFeatureName());
        if (from.getThoroughfare() != null) {
            RegeocodeRoad road = new RegeocodeRoad();
            road.setName(from.getThoroughfare());
            address.roads.add(road);
        }
        address.streetNumber.setNumber(from.getSubThoroughfare());
        return address;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
