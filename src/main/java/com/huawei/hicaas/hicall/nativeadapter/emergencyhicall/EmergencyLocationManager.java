/*
 * Keeps one shared instance that finds the device location for an emergency calling feature, turns
 * it into an address carrying a region code, and reports either that address or a numeric failure
 * reason to registered listeners. Adding a listener posts to a private handler thread, and the
 * first listener starts a session: checks, a 15-second timeout, then either live location updates
 * or a recent cached fix. Each fix is geocoded on a ThreadExecutor worker, which posts success or
 * failure back to the handler thread. There the outcome is recorded, the timeout is cancelled and
 * callbacks are posted to the main thread. Later listeners get the recorded outcome replayed, and
 * removing the last listener ends the session.
 */
package com.huawei.hicaas.hicall.nativeadapter.emergencyhicall;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ThreadExecutor;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class EmergencyLocationManager {
    private static final String TAG = EmergencyLocationManager.class.getSimpleName();

    private static final int MAX_ADDRESS_RESULTS = 1;

    /**
     * Failure reasons delivered to onGetLocationFailed; together with the codes below they form
     * one value space that listeners see.
     */
    private static final int GEOCODER_NOT_PRESENT = 4;
    private static final int GET_LOCATION_TIMEOUT = 5;
    private static final int NO_ADDRESS_FOUND = 6;
    private static final int CAAS_EMERGENCY_SWITCH_NOT_OPENED = 7;
    private static final int LOCATION_NOT_PERMITTED = 8;
    private static final int TOO_MANY_RECEIVERS = 9;
    private static final int NO_PROVIDER_ENABLED = 20;

    /**
     * Milliseconds, as passed to Timer.schedule: 15 seconds.
     */
    private static final long GET_LOC_TIMEOUT_INTERVAL = 15000;
    /**
     * Seconds, compared against a fix's age in seconds: 10800 s is 3 hours.
     */
    private static final long LAST_LOCATION_EXPIRE_TIME = 10800;
    /**
     * Minimum time in milliseconds and minimum distance in metres between updates, passed to
     * requestLocationUpdates.
     */
    private static final int LOCATION_UPDATE_MINTIME = 1000;
    private static final int LOCATION_UPDATE_MINDISTANCE = 10;
    /**
     * Extras key holding the region code; an address without it counts as no address found.
     */
    private static final String ADDRESS_GEOCODE_KEY = "adcode";

    /**
     * Message "what" values for mHandler; the equal numbers below don't clash because failure
     * reasons travel in arg1.
     */
    private static final int NOTIFY_LOCATION_CHANGED = 1;
    private static final int NOTIFY_FAILED = 2;
    private static final int UPDATE_LOCATION_FAILED = 1;
    private static final int LOCATION_SERVICE_NOT_OPENED = 2;
    private static final int NO_NETWORK = 3;

    private static final String HANDLER_NAME = "EmergencyLocationHandler";

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance.
     */
    private static volatile EmergencyLocationManager sInstance;

    private Context mContext;

    /**
     * Bound to the HandlerThread; listener registration, result handling and location callbacks
     * all run on its looper, so session state is changed from one thread.
     */
    private Handler mHandler;

    /**
     * Runs listener callbacks on the main thread.
     */
    private Handler mMainHandler;

    private LocationManager mLocationManager;

    /**
     * Non-null while a session is active; startRequestLocationUpdates uses it to decide between
     * replaying the result and starting anew.
     */
    private LocationListener mLocationListener;

    private Timer mGetLocationTimeoutTimer;

    /**
     * Result replayed to listeners added mid-session; cleared when the session stops.
     */
    private LocationInfo mLastLocationInfo;

    /**
     * Null means the current session has no result yet, true means success, false means failure
     * with mFailedReasonCode.
     */
    private Boolean mIsGetLocationSuccess;

    private int mFailedReasonCode;

    /**
     * Concurrent-backed set so the notify loops can iterate while the set changes; duplicate
     * listeners are stored once.
     */
    private final Set<LocationInfoChangeListener> mLocationInfoChangeListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Unlike mLastLocationInfo, not cleared on stop, so queryLocationInfo keeps the last geocoded
     * address.
     */
    private LocationInfo mLocationInfo;

    /**
     * The handler thread is started here and never quit, so it lives as long as the process.
     */
    private EmergencyLocationManager() {
        this.mContext = ContextHolder.getInstance().getContext();
        startHandler();
    }

    /**
     * Get singleton instance of EmergencyLocationManager
     *
     * @return emergency location manager instance
     */
    public static EmergencyLocationManager getInstance() {
        if (sInstance == null) {
            synchronized (EmergencyLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new EmergencyLocationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Nulls the field after cancelling, so later calls do nothing until a new timer is started.
     */
    private void stopGetLocationTimeoutTimer() {
        if (mGetLocationTimeoutTimer != null) {
            Log.i(TAG, "stopGetLocationTimeoutTimer");
            mGetLocationTimeoutTimer.cancel();
            mGetLocationTimeoutTimer = null;
        }
    }

    /**
     * Runs on the handler thread. Location updates stay registered, so each later fix geocodes
     * again and notifies listeners again.
     */
    private void notifyLocationInfoChanged(LocationInfo locationInfo) {
        Log.i(TAG, "on location info changed");
        mIsGetLocationSuccess = true;
        stopGetLocationTimeoutTimer();
        updateLocationInfo(locationInfo);
        this.mLastLocationInfo = locationInfo;

        // Each post captures its listener, so a listener removed after this point still gets the
        // already posted callback.
        mLocationInfoChangeListeners.forEach(
            listener -> mMainHandler.post(
                () -> {
                    if (listener != null) {
                        listener.onLocationInfoChanged(locationInfo);
                    }
                }
            ));
    }

    /**
     * Does not remove location updates; after a timeout failure a fix that arrives later still
     * produces a success notification.
     */
    private void notifyGetLocationFailed(int reasonCode) {
        Log.i(TAG,"notifyGetLocationFailed: reasonCode:"+reasonCode);
        mIsGetLocationSuccess = false;
        mFailedReasonCode = reasonCode;
        stopGetLocationTimeoutTimer();

        for (LocationInfoChangeListener listener : mLocationInfoChangeListeners) {
            mMainHandler.post(()-> {
                if (listener != null) {
                    listener.onGetLocationFailed(reasonCode);
                }
            });
        }
    }

    /**
     * Callable from any thread (Timer thread, executor worker), since the handler moves handling
     * onto its own thread.
     */
    private void sendFailedMessage(int reason) {
        Message msg = mHandler.obtainMessage(NOTIFY_FAILED, reason, 0);
        msg.sendToTarget();
    }

    /**
     * Takes the freshest fix across enabled providers by elapsed-realtime stamp. For example, a
     * GPS fix 5 minutes old loses to a network fix 1 minute old.
     */
    private Optional<Location> getLastKnownLocation() {
        Log.i(TAG, "get last known location.");
        Object service = mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!(service instanceof LocationManager)) {
            Log.e(TAG, "get location manager failed");
            return Optional.empty();
        }
        LocationManager locationManager = (LocationManager) service;
        List<String> providers = locationManager.getProviders(true);
        if (providers == null || providers.size() == 0) {
            Log.e(TAG, "get last known location but provider null or empty.");
            return Optional.empty();
        }
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            if (bestLocation == null
                || location.getElapsedRealtimeNanos() > bestLocation.getElapsedRealtimeNanos()) {
                bestLocation = location;
            }
        }
        if (bestLocation == null) {
            Log.i(TAG, "last known location is null.");
        } else {
            // Example: a fix taken 4 hours ago gives 14400 s, which exceeds 10800, so empty is
            // returned.
            long ageSeconds = TimeUnit.NANOSECONDS
                .toSeconds(SystemClock.elapsedRealtimeNanos() - bestLocation.getElapsedRealtimeNanos());
            if (ageSeconds > LAST_LOCATION_EXPIRE_TIME) {
                Log.i(TAG, "last location is out-of-date, age: " + ageSeconds);
                return Optional.empty();
            }
        }
        return Optional.ofNullable(bestLocation);
    }

    /**
     * A disabled provider is skipped with only a log, so the timeout timer is the only signal if
     * nothing arrives.
     */
    private void requestLocationUpdates(String provider) {
        if (provider == null || mLocationManager == null || mLocationListener == null) {
            return;
        }
        if (!mLocationManager.isProviderEnabled(provider)) {
            Log.e(TAG, "provider: " + provider + " is not exist or not enabled");
            return;
        }
        // Passing mHandler's looper makes onLocationChanged run on the handler thread.
        mLocationManager.requestLocationUpdates(provider,
            LOCATION_UPDATE_MINTIME, LOCATION_UPDATE_MINDISTANCE,
            mLocationListener, mHandler.getLooper());
    }

    private boolean isGeocoderPresent() {
        return Geocoder.isPresent();
    }

    private void updateLocationInfo(LocationInfo locationInfo) {
        this.mLocationInfo = locationInfo;
    }

    /**
     * With a session active, only replays its outcome. Otherwise the early failures are sent as
     * messages and handled after this returns.
     */
    private void startRequestLocationUpdates(LocationInfoChangeListener listener) {
        Log.i(TAG, "start Request Location Updates");
        if (mLocationListener != null) {
            doOnLocationListening(listener);
            return;
        }
        // A new session has no outcome, so doOnLocationListening won't replay one from an earlier
        // session.
        mIsGetLocationSuccess = null;

        if (!AddressUtils.isCaasEmergencySwitchOn(mContext)) {
            Log.e(TAG, "caas emergency switch is not opened");
            sendFailedMessage(CAAS_EMERGENCY_SWITCH_NOT_OPENED);
            stopRequestLocationUpdates();
            return;
        }
        if (!AddressUtils.isLocationServiceOpened(mContext)) {
            Log.e(TAG, "location service is not opened");
            sendFailedMessage(LOCATION_SERVICE_NOT_OPENED);
            stopRequestLocationUpdates();
            return;
        }

        // Started before the provider and permission checks; a failure sent below cancels it when
        // its message is handled.
        startGetLocationTimeoutTimer();
        Object service = mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!(service instanceof LocationManager)) {
            sendFailedMessage(UPDATE_LOCATION_FAILED);
            return;
        }
        mLocationManager = (LocationManager) service;
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            sendFailedMessage(LOCATION_NOT_PERMITTED);
            return;
        }
        // Assigned only after every check passes, so the early returns leave no session and the
        // next added listener tries again.
        mLocationListener = new CoordinateLocationListener();

        requestEmergencyLocationUpdates();
    }

    /**
     * When fine location is needed, both providers are requested and a disabled one is skipped.
     * Otherwise a recent cached fix is geocoded without registering updates, else network is
     * preferred over GPS. Example: network off, GPS on, no fresh fix → GPS.
     */
    private void requestEmergencyLocationUpdates() {
        if (mLocationManager == null || mLocationListener == null) {
            Log.e(TAG, "requestEmergencyLocationUpdates: invalid params");
            return;
        }

        // fail early when neither the gps nor the network provider is enabled
        boolean isNeedFineLocation = needAccessFineLocation();
        boolean isGpsProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGpsProviderEnabled && !isNetworkProviderEnabled) {
            // mLocationListener stays set here, so later listeners get this failure replayed until
            // every listener is removed.
            sendFailedMessage(NO_PROVIDER_ENABLED);
            return;
        }
        if (isNeedFineLocation) {
            requestLocationUpdates(LocationManager.GPS_PROVIDER);
            requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
        } else {
            Optional<Location> location = getLastKnownLocation();
            if (location.isPresent()) {
                Log.i(TAG, "use last known location to accelerate");
                ThreadExecutor.getInstance()
                    .execute(new GeocodingLocationThread(location.get()));
            } else if(isNetworkProviderEnabled) {
                requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
            } else {
                requestLocationUpdates(LocationManager.GPS_PROVIDER);
            }
        }
    }

    /**
     * Read only when a session starts, so a listener added later that needs fine location does not
     * change the provider choice.
     */
    private boolean needAccessFineLocation() {
        for (LocationInfoChangeListener listener : mLocationInfoChangeListeners) {
            if (listener != null && listener.needAccessFineLocation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no outcome yet the method returns. The listener is already in the set, so it hears the
     * result from the notify methods.
     */
    private void doOnLocationListening(LocationInfoChangeListener listener) {
        if (listener == null) {
            return;
        }
        Log.i(TAG, "location is in listen");
        if (mIsGetLocationSuccess == null) {
            return;
        }
        Log.i(TAG, "callback last get location result: " + mIsGetLocationSuccess);
        if (mIsGetLocationSuccess) {
            // The field is read when the posted runnable runs on the main thread, not when it is
            // posted.
            mMainHandler.post(() -> listener.onLocationInfoChanged(mLastLocationInfo));
        } else {
            mMainHandler.post(() -> listener.onGetLocationFailed(mFailedReasonCode));
        }
    }

    /**
     * The timer is cancelled even with no active session. mLocationInfo is kept.
     */
    private void stopRequestLocationUpdates() {
        stopGetLocationTimeoutTimer();

        if (mLocationListener == null || mLocationManager == null) {
            return;
        }

        try {
            mLocationManager.removeUpdates(mLocationListener);
        } catch (IllegalStateException e) {
            Log.e(TAG, "remove location updates failed");
        }

        mLastLocationInfo = null;
        mIsGetLocationSuccess = null;
        mLocationListener = null;
    }

    /**
     * Any earlier timer is cancelled first, so each session has one pending timeout. The task runs
     * on the Timer's own thread and only posts a message.
     */
    private void startGetLocationTimeoutTimer() {
        Log.i(TAG, "startGetLocationTimeoutTimer");
        stopGetLocationTimeoutTimer();
        mGetLocationTimeoutTimer = new Timer();
        mGetLocationTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e(TAG, "get location timeout.");
                sendFailedMessage(GET_LOCATION_TIMEOUT);
            }
        }, GET_LOC_TIMEOUT_INTERVAL);
    }

    /**
     * Checks whether the area code belongs to an area where emergency HiCall is supported.
     *
     * @param areaCode the current area code.
     * @return true if the area is supported.
     */
    public boolean isInSupportedArea(String areaCode) {
        // Delegates the area decision to HwVoipManager.
        boolean isInSupportedArea = HwVoipManager.getInstance()
            .isEmergencyHicallSupportArea(areaCode);
        Log.i(TAG,"isInSupportedArea: "+ isInSupportedArea);
        return isInSupportedArea;
    }

    /**
     * Geocoding is handed to a worker because Geocoder.getFromLocation blocks on network I/O,
     * which would stall the handler thread.
     */
    public class CoordinateLocationListener implements LocationListener {
        private CoordinateLocationListener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                Log.e(TAG, "onLocationChanged: new location is null");
                sendFailedMessage(UPDATE_LOCATION_FAILED);
                return;
            }
            Log.i(TAG, "Location is prepared.");
            ThreadExecutor.getInstance().execute(new GeocodingLocationThread(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // not support now.
        }

        @Override
        public void onProviderEnabled(String provider) {
            // not support now.
        }

        @Override
        public void onProviderDisabled(String provider) {
            // not support now.
        }
    }

    /**
     * Runs on an executor thread and reports only through mHandler messages, never by touching
     * session state directly.
     */
    public class GeocodingLocationThread implements Runnable {
        private final String tag = TAG + GeocodingLocationThread.class.getSimpleName();
        private Location mLocation;

        public GeocodingLocationThread(Location location) {
            mLocation = location;
        }

        /**
         * Network is checked before Geocoder presence, so with both missing only NO_NETWORK is
         * reported.
         */
        private boolean isGeocoderAvailable() {
            if (!AddressUtils.isNetworkAvailable(mContext)) {
                Log.e(tag, "onLocationChanged: network is not available");
                sendFailedMessage(NO_NETWORK);
                return false;
            }
            if (!isGeocoderPresent()) {
                Log.e(tag, "onLocationChanged: geocoder is not present");
                sendFailedMessage(GEOCODER_NOT_PRESENT);
                return false;
            }
            return true;
        }

        @Override
        public void run() {
            if (!isGeocoderAvailable()) {
                return;
            }
            double latitude = mLocation.getLatitude();
            double longitude = mLocation.getLongitude();
            Geocoder geocoder = new Geocoder(mContext);
            List<Address> addrs = null;
            // An IOException leaves addrs null, which is then reported as NO_ADDRESS_FOUND.
            try {
                addrs = geocoder
                    .getFromLocation(latitude, longitude, MAX_ADDRESS_RESULTS);
            } catch (IOException e) {
                Log.e(tag, "geocoder getFromLocation IOException");
            }
            if (addrs == null || addrs.isEmpty()) {
                Log.e(tag, "no address found");
                sendFailedMessage(NO_ADDRESS_FOUND);
                return;
            }

            // Only the first result is used, matching MAX_ADDRESS_RESULTS.
            Address address = addrs.get(0);
            String geocode = null;
            if (address.getExtras() != null) {
                geocode = address.getExtras().getString(ADDRESS_GEOCODE_KEY);
            }
            // An address with province and city but no region code still fails.
            if (TextUtils.isEmpty(geocode)) {
                sendFailedMessage(NO_ADDRESS_FOUND);
                return;
            }
            String state = address.getAdminArea();
            String city = address.getLocality();
            String county = address.getFeatureName();
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setProvince(state);
            locationInfo.setCity(city);
            locationInfo.setAddress(county);
            locationInfo.setLat(String.valueOf(latitude));
            locationInfo.setLng(String.valueOf(longitude));
            locationInfo.setGeocode(geocode);
            // Handing the result to the handler thread keeps the state update and callbacks off
            // this worker.
            mHandler.obtainMessage(NOTIFY_LOCATION_CHANGED, locationInfo).sendToTarget();
        }
    }

    /**
     * Add LocationInfoChangeListener to receives the current location info.
     * @param listener LocationInfoChangeListener
     */
    public void addLocationInfoChangeListener(LocationInfoChangeListener listener) {
        // IllegalStateException maps to TOO_MANY_RECEIVERS and SecurityException to
        // LOCATION_NOT_PERMITTED. These are notified directly, then the session is stopped.
        // Re-adding a listener already present still triggers a replay.
        mHandler.post(() -> {
            if (listener != null) {
                mLocationInfoChangeListeners.add(listener);
                try {
                    startRequestLocationUpdates(listener);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "add location receiver failed");
                    notifyGetLocationFailed(TOO_MANY_RECEIVERS);
                    stopRequestLocationUpdates();
                } catch (SecurityException e) {
                    Log.e(TAG, "location provider not permitted");
                    notifyGetLocationFailed(LOCATION_NOT_PERMITTED);
                    stopRequestLocationUpdates();
                }
            }
        });
    }

    /**
     * Remove LocationInfoChangeListener to cancel the receiving the current location info.
     * @param listener LocationInfoChangeListener
     * */
    public void removeLocationInfoChangeListener(LocationInfoChangeListener listener) {
        // Stops the session when the set is empty, including when a null listener is passed and
        // nothing was removed.
        mHandler.post(() -> {
            Log.i(TAG, "removeLocationInfoChangeListener");
            if (listener != null) {
                mLocationInfoChangeListeners.remove(listener);
            }
            if (mLocationInfoChangeListeners.isEmpty()) {
                stopRequestLocationUpdates();
            }
        });
    }

    /**
     * The listener which is used to receive the location info.
     */
    public interface LocationInfoChangeListener {
        /**
         * when the location info changed, it will invoke this method.
         * @param locationInfo the current location info.
         */
        void onLocationInfoChanged(LocationInfo locationInfo);

        /**
         * when the location info changed failed, it will invoke this method.
         * @param reasonCode the current reason code.
         */
        void onGetLocationFailed(int reasonCode);

        /**
         *  whether need to ACCESS_FINE_LOCATION
         * @return true or false
         */
        boolean needAccessFineLocation();
    }

    /**
     * query the location info
     * @return the location info which saved.
     */
    public LocationInfo queryLocationInfo() {
        // Null until the first successful geocode; it then keeps the latest address even after the
        // session stops.
        return mLocationInfo;
    }


    private void startHandler() {
        final HandlerThread emergencyLocationHandlerThread = new HandlerThread(HANDLER_NAME);
        emergencyLocationHandlerThread.start();
        mHandler = new Handler(emergencyLocationHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "handle message: " + msg.what);
                switch (msg.what) {
                    case NOTIFY_LOCATION_CHANGED:
                        // A message whose obj is not a LocationInfo is ignored.
                        if (msg.obj instanceof LocationInfo) {
                            notifyLocationInfoChanged((LocationInfo) msg.obj);
                        }
                        break;
                    case NOTIFY_FAILED:
                        notifyGetLocationFailed(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
        mMainHandler = new Handler(Looper.getMainLooper());
    }
}
