/*
 * Keeps one shared instance that turns GPS NMEA RMC sentences into a stored fix and tells
 * registered listeners. requestNewestLocation checks permission and that no request is running,
 * then startUpdates registers an empty GPS listener and the NMEA listener; the first RMC sentence
 * after each start is dropped. Each later sentence is split on commas, its coordinates are
 * converted to decimal degrees, passed through the location SDK client's getHwLatLng, rounded to
 * arc-seconds and stored with hemisphere flags and UTC times before listeners are told. stop
 * unregisters everything and nulls the static state, so the next getInstance builds a fresh
 * instance.
 */
package com.huawei.meetime.hismc.message.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.location.map.LocationClientApi;
import com.huawei.meetime.location.map.SdkFactoryApi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.NotImplementedError;

/**
 * 获取位置服务
 *
 */
public class LocationService {
    public static final String TAG = LocationService.class.getName();

    /**
     * Both location permissions are checked together in hasLocationPermission.
     */
    public static final List<String> permissions = Collections.unmodifiableList(
            Arrays.asList("android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"));

    /**
     * Static, set by the constructor and nulled by stop; startUpdates and stopUpdates do nothing
     * while it is null.
     */
    public static LocationManager locationManager;

    //位置SDK操作句柄
    public static LocationClientApi locationClient;

    //开始监听后弃用首条NMEA消息
    public boolean firstMessagePending;

    //是否有效GPS数据更新
    public boolean locationValid;

    //纬度
    public int latitude;

    //纬度方向，N/S
    public int latitudeDirection;

    //经度
    public int longitude;

    //经度方向，E/W
    public int longitudeDirection;

    //UTC时间(毫秒时间戳)
    public long utcTimeMillis;

    //UTC时间（秒精度的时间戳）
    public long utcTimeSeconds;

    // Elapsed realtime (ms since boot) at which utcTimeMillis was taken
    public long timeAnchor;

    //位置信息更新成功后通知给上层
    public interface ILocationListener {
        /**
         * Takes no arguments; listeners read the new fix through the getters.
         */
        void onSuccess();
    }


    //是否已在请求位置，防止重复请求
    public static boolean isRequestingLocation = false;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    public static volatile LocationService instance = null;

    /**
     * Replaced by the context given to startUpdates and read by the NMEA listener when parsing.
     */
    public static Context appContext;

    /**
     * Copy-on-write lets notifySuccess iterate a snapshot while listeners are added or removed
     * from other threads.
     */
    public CopyOnWriteArrayList< ILocationListener > locationListeners = new CopyOnWriteArrayList<>();

    public OnNmeaMessageListener nmeaListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String nmeaSentence, long timestamp) {
            // Only RMC sentences from the GN, GP and GB talkers are parsed; contains matches
            // anywhere in the sentence.
            if (nmeaSentence.contains("GNRMC") || nmeaSentence.contains("GPRMC")
                    || nmeaSentence.contains("GBRMC")) {
                // The flag is raised once per startUpdates, so exactly one RMC sentence is skipped
                // after each start.
                if (firstMessagePending) {
                    LogUtils.info(TAG, "onNmeaMessage, first message return");
                    firstMessagePending = false;
                    return;
                }
                // If appContext is null here, parseNmeaSentence marks the fix invalid.
                parseNmeaSentence(appContext, nmeaSentence);
            }
        }
    };


    public LocationService() {
        appContext = AppHolder.getInstance().getContext();
        isRequestingLocation = false;
        locationManager = appContext.getSystemService(LocationManager.class);
        // On NotImplementedError locationClient stays null, so startUpdates returns early and no
        // updates are requested.
        try {
            locationClient = SdkFactoryApi.create().createLocationClient();
        } catch (NotImplementedError error) {
            LogUtils.error(TAG, "api create failed.");
        }
    }

    public static LocationService getInstance() {
        if (null != instance) {
            return instance;
        }
        // Double-checked: the second test stops two threads that both passed the first check from
        // each building an instance.
        synchronized (LocationManager.class) {
            if (null == instance) {
                instance = new LocationService();
            }
        }
        return instance;
    }

    /*
     *   对外提供时间戳
     */
    public long getUtcTimeMillis() {
        // Epoch milliseconds with the seconds field zeroed, since it comes from parseUtcTime with
        // withSeconds false.
        return utcTimeMillis;
    }

    /**
     * The elapsed realtime at which the UTC time was set, so later times can be extrapolated.
     */
    public long getTimeAnchor() {
        return timeAnchor;
    }

    public long getUtcTimeSeconds() {
        // Also epoch milliseconds; it differs from getUtcTimeMillis only by keeping the seconds of
        // the fix time.
        return utcTimeSeconds;
    }

    /**
     * 对外提供位置数据
     */
    public int getLatitude() {
        // Whole arc-seconds; the hemisphere is read from getLatitudeDirection.
        return latitude;
    }

    public int getLatitudeDirection() {
        // 1 for south, 0 otherwise.
        return latitudeDirection;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getLongitudeDirection() {
        // 1 for west, 0 otherwise.
        return longitudeDirection;
    }

    public void setLocationValid(boolean isValid) {
        locationValid = isValid;
    }

    public boolean isLocationValid() {
        return locationValid;
    }


    /**
     * 提供定位状态信息，用于外部回调数据获取状态
     */
    public void notifySuccess() {
        // Called once per registered listener, in the order they were added, on the caller's
        // thread.
        for (ILocationListener listener : locationListeners) {
            listener.onSuccess();
        }
    }

    /**
     * 完成位置数据设置
      */
    public final void setLocation(int latDirection, int latitude, int lonDirection, int longitude, long utcTime) {
        // Every field is set before notifySuccess, so listeners never read a half-updated fix.
        setLatitudeDirection(latDirection);
        setLatitude(latitude);
        setLongitude(longitude);
        setLongitudeDirection(lonDirection);
        setUtcTimeMillis(utcTime);
        notifySuccess();
    }

    public final void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public final void setLatitudeDirection(int latitudeDirection) {
        this.latitudeDirection = latitudeDirection;
    }

    public final void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public final void setLongitudeDirection(int longitudeDirection) {
        this.longitudeDirection = longitudeDirection;
    }

    public void setUtcTimeMillis(long utcTimeMillis) {
        this.utcTimeMillis = utcTimeMillis;
        // The anchor is taken together with the time, so a later UTC time is utcTimeMillis plus
        // elapsedRealtime() minus timeAnchor.
        this.timeAnchor = SystemClock.elapsedRealtime();
    }

    public void setUtcTimeSeconds(long utcTimeSeconds) {
        this.utcTimeSeconds = utcTimeSeconds;
    }

    // 注册位置回调方法(可选)
    public void addLocationListener(ILocationListener listener) {
        // Duplicates are kept and then notified once per copy; remove drops only the first match.
        locationListeners.add(listener);
    }

    // 去注册位置回调方法(可选)
    public void removeLocationListener(ILocationListener listener) {
        locationListeners.remove(listener);
    }

    // 启动位置数据请求开关
    @SuppressLint("MissingPermission")
    public final void startUpdates(Context context) {
        // The context is stored even when the checks below return early.
        appContext = context;
        if (locationManager == null || locationClient == null) {
            return;
        }

        //检测GPS
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }

        isRequestingLocation = true;
        // At most one update per 1000 ms, with no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                1000L,
                0.0F,
                gpsListener);

        // Raised before the NMEA listener is added so the very first sentence delivered is the one
        // dropped.
        firstMessagePending = true;
        locationManager.addNmeaListener(nmeaListener);
    }

    /**
     * 停止GPS
     */
    public final void stopUpdates() {
        // After stop has nulled the manager this returns without touching listeners or the request
        // flag.
        if (locationManager == null) {
            return;
        }
        isRequestingLocation = false;
        locationManager.removeUpdates(gpsListener);
        locationManager.removeNmeaListener(nmeaListener);
    }

    /**
     * 停止定位服务并释放资源
     */
    public void stop() {
        LogUtils.info(TAG, "location service stop");
        stopUpdates();
        setLocationValid(false);
        firstMessagePending = false;

        // With the static handles and instance nulled, the next getInstance runs the constructor
        // again and recreates them.
        locationManager = null;
        locationClient = null;
        instance = null;
        isRequestingLocation = false;
        appContext = null;
    }

    /**
     *系统GPS信息请求
     */
    public void requestNewestLocation(Context context) {
        // isRequestingLocation blocks a second registration until stopUpdates or stop clears it.
        if(context == null || isRequestingLocation) {
            return;
        }

        //检测位置权限
        if (!hasLocationPermission(context)) {
            LogUtils.info(TAG, "requestNewestLocation not have permissions");
            return;
        }

        startUpdates(context);
    }

    /**
     * 检测精确位置与模糊位置权限
     * @param ctx ctx
     * @return true 已授权，false 未授权
     */
    public boolean hasLocationPermission(Context ctx) {
        //检测位置权限
        LogUtils.info(TAG, "isPermission");
        return PermissionManager.getInstance(ctx).checkRelationPermission(permissions);
    }

    /**
     * 空实现的GPS监听，仅用于注册位置更新
     */
    public static LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };


    /**
     * 解析NMEA语句
     *
     * @param ctx         context
     * @param nmeaSentence NMEA全句字符串数据
     */
    public final void parseNmeaSentence(Context ctx, String nmeaSentence) {
        // No context, an empty sentence or status V marks the fix invalid. A short sentence
        // keeps the previous validity and values.
        if (ctx == null || TextUtils.isEmpty(nmeaSentence)) {
            setLocationValid(false);
            return;
        }

        String[] word = nmeaSentence.split(",");
        // At least ten fields are needed for word[9], the date; shorter sentences keep the
        // previous validity and values.
        if (word.length <= 9) {
            //NMEA length err
            LogUtils.info(TAG, "word length error, return, word.length:" + word.length);
            return;
        }

        // A-有效，V-无效
        if ("A".equals(word[2])) {
            setLocationValid(true);

            // Both times come from word[1] (hhmmss) and word[9] (ddMMyy); for a time of 123519
            // this call parses 123500.
            long utcTime = parseUtcTime(word[9], word[1], false);
            long utcTimeSeconds = parseUtcTime(word[9], word[1], true);
            LogUtils.info(TAG, "utcTime = " + utcTime + ", utcTimeSeconds = " + utcTimeSeconds);
            // Without a client the fix is marked valid, but the stored values are not updated and
            // no listener is told.
            if (locationClient != null) {
                // The SDK result is read as latitude at index 0 and longitude at index 1.
                double[] hwLatLng = locationClient.getHwLatLng(ctx, parseLatitude(word[3]), parseLongitude(word[5]));
                //word[4]代表南北半球，若是南半球，latDir=1
                int latDir = "S".equals(word[4]) ? 1 : 0;
                //纬度转为秒时的数据
                int latitude = latitudeToArcSeconds(hwLatLng[0]);
                //word[6]代表东西经，若是西经，lonDir=1
                int lonDir = "W".equals(word[6]) ? 1 : 0;
                //经度转为秒时的数据
                int lonitude = longitudeToArcSeconds(hwLatLng[1]);
                // utcTimeSeconds is set before setLocation notifies listeners, so a listener that
                // reads it sees the current value.
                setUtcTimeSeconds(utcTimeSeconds);
                setLocation(latDir, latitude, lonDir, lonitude, utcTime);
            }
        } else {
            setLocationValid(false);
        }
    }

    public static double parseLatitude(String latitudeString) {
        // The first two characters are whole degrees and the rest is minutes: 4807.038 gives 48 +
        // 7.038 / 60 = 48.1173, with the division rounded half up to 15 decimals.
        BigDecimal degrees = new BigDecimal(latitudeString.substring(0, 2));
        BigDecimal minutes = new BigDecimal(latitudeString.substring(2));
        return degrees.add(minutes.divide(new BigDecimal(Integer.toString(60)), 15, BigDecimal.ROUND_HALF_UP)).doubleValue();
    }

    public static double parseLongitude(String longitudeString) {
        // Longitude uses three degree digits: 01131.000 gives 11 + 31 / 60 = 11.516666666666667.
        BigDecimal degrees = new BigDecimal(longitudeString.substring(0, 3));
        BigDecimal minutes = new BigDecimal(longitudeString.substring(3));
        return degrees.add(minutes.divide(new BigDecimal(Integer.toString(60)), 15, BigDecimal.ROUND_HALF_UP)).doubleValue();
    }

    public static int latitudeToArcSeconds(double degrees) {
        // Building from String.valueOf keeps the decimal digits of the double as printed; 48.1173
        // × 3600 = 173222.28, which rounds half up to 173222.
        BigDecimal deg = new BigDecimal(String.valueOf(degrees));
        BigDecimal seconds = deg.multiply(new BigDecimal(Integer.toString(3600)));
        return seconds.setScale(0, RoundingMode.HALF_UP).intValue();
    }

    public static int longitudeToArcSeconds(double degrees) {
        // Same conversion as latitude: 11.516666666666667 × 3600 is just over 41460 and rounds to
        // 41460.
        BigDecimal deg = new BigDecimal(String.valueOf(degrees));
        BigDecimal seconds = deg.multiply(new BigDecimal(Integer.toString(3600)));
        return seconds.setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * 转化UTC时间
     *
     * @param date        日期
     * @param time        时间
     * @param withSeconds true - 秒钟保留
     * @return long
     */
    public static long parseUtcTime(String date, String time, boolean withSeconds) {
        // An empty date or time yields 0, as does a parse failure below.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
            return 0L;
        }

        // The time needs at least four characters, and six when seconds are kept; only hours,
        // minutes and optionally seconds are used, so fractional seconds are dropped.
        String realTime = time.substring(0, 4) + "00";
        if (withSeconds) {
            realTime = time.substring(0, 6);
        }

        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe;
            // the pattern takes the time first, then the ddMMyy date, read in UTC.
            DateFormat sdf = new SimpleDateFormat("HHmmssddMMyy", Locale.ROOT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dateObj = sdf.parse(realTime + date);
            if (null != dateObj) {
                return dateObj.getTime();
            }
        } catch (ParseException parseExp) {
            LogUtils.info(TAG, "convertTimeFormat failed");
        }

        return 0L;
    }
}
