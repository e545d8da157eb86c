/*
 * Resolves the TRS server address for a device category by trying several sources in turn. The
 * first source is a system property override, used only in debug builds. Next come a
 * SharedPreferences cache and, when routing is by geo IP, a bundled assets config parsed into a
 * static map. A synchronous GRS client request is the last resort. When a cached or local address
 * is returned, a background refresh on the shared thread pool fetches the live URL and rewrites
 * the preference, so later calls see it. Service name and route mode are reread from app metadata
 * on every lookup until initServiceNameAndRoutByManually fixes them.
 */
package com.huawei.hiassistant.platform.base.grs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.platform.base.util.Utils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsHelper {
    /**
     * Asset parsed by parseConfigFromAssets; its JSON may hold a top-level "services" array and
     * "customservices" arrays inside "applications" entries.
     */
    private static final String GRS_CONFIG_FILE = "grs_sdk_global_route_config_voicekitsdk.json";

    /**
     * Appended to "hd" or "phone" to form the key used when the cloud server is forced, e.g.
     * "phone" becomes "phoneRealMachine".
     */
    private static final String KEY_SUFFIX_REAL_MACHINE_TEST = "RealMachine";

    private static final String TAG = "GrsHelper";

    /**
     * Preference key filled with service name, then GRS key, e.g. "com.huawei.hiassistant" and
     * "phone" give "com.huawei.hiassistant_phone_trs_value"; both reads and writes use this
     * format.
     */
    private static final String TRS_FROM_GRS = "%s_%s_trs_value";

    private static final String TRS_FROM_GRS_FILE = ".grs";

    /**
     * Held while the assets config is parsed, so only one caller fills sLocalUrlMap.
     */
    private static final Object LOCK = new Object();

    /**
     * Service groups from the assets config, keyed by group name, shared by all callers; filled by
     * the first lookup that finds it empty.
     */
    private static Map<String, GrsServiceGroup> sLocalUrlMap = new HashMap<>();

    private String mServiceName = GrsConstants.DEFAULT_SERVICE_NAME;

    /**
     * Picks the country field set in initGrsClient, and only geo_ip makes getUrlWithCacheStrategy
     * consult the bundled config.
     */
    private String mRouteBy = GrsConstants.ROUTE_BY_SER_COUNTRY;

    /**
     * Stays true until a manual setting; while true, each lookup rereads metadata, which may
     * replace mServiceName and mRouteBy.
     */
    private AtomicBoolean mIsNeedReadMeta = new AtomicBoolean(true);

    private GrsHelper() {
    }

    /**
     * The instance is created when Holder is first loaded, i.e. on the first call here.
     */
    public static GrsHelper getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        private static final GrsHelper INSTANCE = new GrsHelper();

        private Holder() {
        }
    }

    /**
     * In offline mode this returns "" with no lookup; otherwise it delegates with an empty
     * fallback address.
     */
    public String getTrsAddress(Context context, boolean isForceCloudServer, String deviceCategory) {
        if (BaseUtils.isOfflineMode()) {
            KitLog.warn(TAG, "isOfflineMode do not getTrsAddress");
            return "";
        }
        return getTrsAddress(context, isForceCloudServer, "", deviceCategory);
    }

    /**
     * A forced cloud server uses the RealMachine key and keeps the caller's trsAddress if GRS
     * yields nothing; otherwise a debug-build property override wins, or else the lookup result is
     * returned even when empty.
     */
    public String getTrsAddress(Context context, boolean isForceCloudServer, String trsAddress, String deviceCategory) {
        String grsKey = getGrsKey(isForceCloudServer, DeviceMappingStrategy.convert(deviceCategory));
        String trsAddressGrs;
        // request the trs address with grs kit for test or temp verify
        if (isForceCloudServer) {
            trsAddressGrs = getUrlWithCacheStrategy(context, grsKey);
            if (!TextUtils.isEmpty(trsAddressGrs)) {
                trsAddress = trsAddressGrs;
            }
        } else {
            String trsUrl = SystemProxyFactory.getProxy().getPropTrsUrl();

            // The property only overrides when it is non-empty and debug logging is on; release
            // builds always go through the lookup.
            boolean isLocal = !TextUtils.equals(trsUrl, "");
            boolean isInnerVersion = IAssistantConfig.getInstance().isLogDebug();

            if (isLocal && isInnerVersion) {
                KitLog.debug(TAG, "[trs feature]get trs from prop success: {}", trsUrl);
                return trsUrl;
            }

            trsAddressGrs = getUrlWithCacheStrategy(context, grsKey);
            trsAddress = trsAddressGrs;
        }
        KitLog.info(TAG, "trs address is empty? " + TextUtils.isEmpty(trsAddress));
        return trsAddress;
    }

    /**
     * A null category becomes "phone". Unforced keys are the category itself; forced ones map "hd"
     * to "hdRealMachine", "phone" to "phoneRealMachine", and anything else, e.g.
     * "intelligentWatch", to "phoneRealMachine".
     */
    private String getGrsKey(boolean isForceCloudServer, String deviceCategory) {
        deviceCategory = Optional.ofNullable(deviceCategory).orElse("phone");
        if (!isForceCloudServer) {
            return deviceCategory;
        }
        return deviceCategory.equals("hd") || deviceCategory.equals("phone")
                ? deviceCategory + KEY_SUFFIX_REAL_MACHINE_TEST
                : "phone" + KEY_SUFFIX_REAL_MACHINE_TEST;
    }

    /**
     * request the trs address with grs kit
     */
    private String getGrsUrl(Context context, String grsServerKey) {
        // Start, end and run time go into the shared report record, which is reported once per
        // call whatever the outcome; result fields are set to 1 only on success.
        OperationReportConstants.GrsInfoRecord grsInfoRecord = OperationReportUtils.getInstance().getGrsInfoRecord();
        long startTime = System.currentTimeMillis();
        grsInfoRecord.setStartTime(startTime);
        GrsClient grsClient = initGrsClient(context);
        KitLog.info(TAG, "serviceName: " + mServiceName + ", key: " + grsServerKey);
        // Blocking network call, run either on the caller's thread or on the pool via
        // getGrsUrlAsync.
        String trsAddressGrs = grsClient.synGetGrsUrl(mServiceName, grsServerKey);

        long endTime = System.currentTimeMillis();
        grsInfoRecord.setEndTime(endTime);
        grsInfoRecord.setRunTime(endTime - startTime);
        if (!TextUtils.isEmpty(trsAddressGrs)) {
            // Persisting the URL lets the next getUrlWithCacheStrategy call answer from
            // preferences without waiting for the network.
            saveServerUrls(context, trsAddressGrs, grsServerKey);
            grsInfoRecord.setResult(1);
            grsInfoRecord.setDetailResult(1);
        } else {
            // A null or empty answer is normalized to "" and is never stored.
            trsAddressGrs = "";
        }
        OperationReportUtils.getInstance().reportGrsInfo();
        return trsAddressGrs;
    }

    /**
     * Fire-and-forget refresh; its only lasting effect is the preference write inside getGrsUrl.
     */
    private void getGrsUrlAsync(Context context, String grsServerKey) {
        if (context == null) {
            KitLog.error(TAG, "context is null !!!");
            return;
        }
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(
                () -> {
                    String gsrUrl = getGrsUrl(context, grsServerKey);
                    KitLog.debug(TAG, "asyncGetGrsUrl: grs router is {}", gsrUrl);
                });
    }

    /**
     * The map is checked and filled under LOCK. If the asset is missing or yields no named groups,
     * the map stays empty and the parse is retried on every call.
     */
    private String getLocalUrlWithRegion(Context context, String grsKey) {
        KitLog.debug(TAG, "getLocalUrlWithRegion: serviceName: " + mServiceName + ", grsKey: " + grsKey);
        synchronized (LOCK) {
            if (!sLocalUrlMap.isEmpty()) {
                return getUrlFromCacheMap(grsKey);
            }

            parseConfigFromAssets(context);
        }
        return getUrlFromCacheMap(grsKey);
    }

    /**
     * get the trsAddress from memory cache.
     */
    private String getUrlFromCacheMap(String grsKey) {
        // The device country code selects the first area group listing it; that group's id selects
        // the first serving with the same id, whose addresses give the URL for grsKey. E.g.
        // country "DE" in group "G1", with serving "G1" holding {"phone": u}, yields u for key
        // "phone".
        String countryCode = CountryUtil.getDeviceLocate();
        GrsServiceGroup serviceGroup = sLocalUrlMap.get(mServiceName);
        if (TextUtils.isEmpty(countryCode) || serviceGroup == null) {
            KitLog.warn(TAG, "countryCode or serviceGroup null");
            return "";
        }
        KitLog.debug(TAG, "getUrlFromCacheMap countryCode:" + countryCode);

        String countryGroupId = "";
        for (CountryOrAreaGroup areaGroup : serviceGroup.getCountryOrAreaGroups()) {
            if (areaGroup != null && areaGroup.getCountriesOrAreas() != null
                    && areaGroup.getCountriesOrAreas().contains(countryCode)) {
                countryGroupId = areaGroup.getId();
                break;
            }
        }

        if (TextUtils.isEmpty(countryGroupId)) {
            KitLog.warn(TAG, "countryGroupId not found");
            return "";
        }
        for (GrsServiceInfo grsServiceInfo : serviceGroup.getServings()) {
            if (grsServiceInfo != null && grsServiceInfo.getAddresses() != null
                    && countryGroupId.equals(grsServiceInfo.getCountryOrAreaGroup())) {
                // The first matching serving ends the search; if it lacks grsKey this returns
                // null, which callers treat as empty through TextUtils.isEmpty.
                return grsServiceInfo.getAddresses().get(grsKey);
            }
        }
        return "";
    }

    private String getUrlWithCacheStrategy(Context context, String grsKey) {
        if (context == null) {
            KitLog.error(TAG, "context is null !!!");
            return "";
        }

        // Must run before the preference key is built, since the key embeds mServiceName.
        initServiceNameAndRoutBy(context);

        // A missing preferences file or a null stored string both collapse to "".
        String trsAddressGrs = Optional.ofNullable(SharedPreferencesUtil.getSharedPreferences(context, TRS_FROM_GRS_FILE)
                .map(sharedPreferences -> sharedPreferences.getString(
                        String.format(Locale.ROOT, TRS_FROM_GRS, mServiceName, grsKey), "")).orElse("")).orElse("");
        if (!TextUtils.isEmpty(trsAddressGrs)) {
            // The cached address is returned immediately while a background request refreshes it
            // for later calls.
            getGrsUrlAsync(context, grsKey);
            KitLog.debug(TAG, "route from sp, is: {}", trsAddressGrs);
            return trsAddressGrs;
        }

        // Every mode other than geo_ip, including an unknown one, skips the bundled config and
        // blocks on GRS.
        if (!TextUtils.equals(GrsConstants.ROUTE_BY_GEO_IP, mRouteBy)) {
            trsAddressGrs = getGrsUrl(context, grsKey);
            KitLog.debug(TAG, "route from grs, is: {}", trsAddressGrs);
            return trsAddressGrs;
        }

        // An empty local result falls back to a blocking GRS request; a hit is returned at once
        // and refreshed in the background.
        String localUrl = getLocalUrlWithRegion(context, grsKey);
        if (TextUtils.isEmpty(localUrl)) {
            localUrl = getGrsUrl(context, grsKey);
            KitLog.debug(TAG, "route from grs while local is empty, is: {}", localUrl);
        } else {
            getGrsUrlAsync(context, grsKey);
            KitLog.debug(TAG, "route from local, is: {}", localUrl);
        }
        return localUrl;
    }

    /**
     * init grs base info.
     *
     * @param context application context.
     * @return GrsClient object.
     */
    private GrsClient initGrsClient(Context context) {
        // ser_country sets the fixed service country "CN"; issue_country copies the SDK context's
        // issue country, even when empty; other modes set no country field.
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        if (!TextUtils.isEmpty(mRouteBy)) {
            switch (mRouteBy) {
                case GrsConstants.ROUTE_BY_SER_COUNTRY:
                    grsBaseInfo.setSerCountry("CN");
                    break;
                case GrsConstants.ROUTE_BY_ISSUE_COUNTRY:
                    String countryCode = VoiceKitSdkContext.getInstance().get("IssueCountry.countryCode", String.class).orElse("");
                    if (TextUtils.isEmpty(countryCode)) {
                        KitLog.warn(TAG, "routeBy: issue_country, but issue country is empty.");
                    }
                    grsBaseInfo.setIssueCountry(countryCode);
                    break;
                default:
                    break;
            }
        }
        KitLog.debug(TAG, "GrsBaseInfo:{}", GsonUtils.toJson(grsBaseInfo));
        return new GrsClient(context, grsBaseInfo);
    }

    /**
     * read the service name and route mode from the application meta data.
     */
    private void initServiceNameAndRoutBy(Context context) {
        if (context == null) {
            return;
        }

        // After a manual setting, metadata no longer overwrites the chosen values.
        if (!mIsNeedReadMeta.get()) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return;
            }
            // An absent or empty metadata value keeps the current service name, and the same holds
            // for the route mode below.
            CharSequence serviceName = applicationInfo.metaData.getCharSequence("com.huawei.hiassistant.grs.servicename");
            if (!TextUtils.isEmpty(serviceName)) {
                mServiceName = serviceName.toString();
            }
            CharSequence routeBy = applicationInfo.metaData.getCharSequence("com.huawei.hiassistant.grs.routeby");
            if (!TextUtils.isEmpty(routeBy)) {
                mRouteBy = routeBy.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "getServiceName error.");
        }
    }

    /**
     * parse the local grs config from assets into the memory cache.
     */
    private void parseConfigFromAssets(Context context) {
        String apiConfig = Utils.getContentsFromAssets(context, GRS_CONFIG_FILE, "UTF-8");
        if (TextUtils.isEmpty(apiConfig)) {
            KitLog.warn(TAG, "no assets file");
            return;
        }
        // The sanitized text is what gets parsed, so malformed input is coerced to well-formed
        // JSON before JSONObject reads it.
        apiConfig = JsonSanitizer.sanitize(apiConfig);
        try {
            List<GrsServiceGroup> serviceGroups = new ArrayList<>();
            JSONObject configJsonObject = new JSONObject(apiConfig);

            if (configJsonObject.has("services")) {
                Optional.ofNullable(GsonUtils.<List<GrsServiceGroup>>toBean(configJsonObject.getString("services"),
                        new TypeToken<List<GrsServiceGroup>>() {
                        }.getType())).ifPresent(serviceGroups::addAll);
            }

            // Each application's "customservices" list is appended after the top-level services.
            if (configJsonObject.has("applications")) {
                JSONArray applications = configJsonObject.getJSONArray("applications");
                for (int i = 0; i < applications.length(); i++) {
                    JSONObject jsonObject = applications.getJSONObject(i);
                    if (jsonObject.has("customservices")) {
                        Optional.ofNullable(GsonUtils.<List<GrsServiceGroup>>toBean(jsonObject.getString("customservices"),
                                new TypeToken<List<GrsServiceGroup>>() {
                                }.getType())).ifPresent(serviceGroups::addAll);
                    }
                }
            }

            KitLog.info(TAG, "local service size:" + serviceGroups.size());
            // Unnamed or null groups are dropped; a later group with the same name replaces an
            // earlier one. A JSONException thrown before this point leaves the map untouched.
            serviceGroups.stream().filter(s -> s != null && !TextUtils.isEmpty(s.getName())).forEach(serviceGroup -> {
                sLocalUrlMap.put(serviceGroup.getName(), serviceGroup);
                KitLog.debug(TAG, serviceGroup.getName());
            });

        } catch (JSONException e) {
            KitLog.error(TAG, "json parse error");
        }
    }

    /**
     * save the trsAddress into preference.
     */
    private void saveServerUrls(Context context, String url, String grsServerKey) {
        // Uses the same key format as the read in getUrlWithCacheStrategy; apply() writes to disk
        // asynchronously.
        SharedPreferencesUtil.getSharedPreferences(context, TRS_FROM_GRS_FILE).ifPresent(sharedPreferences -> {
            KitLog.info(TAG, "grs url is store");
            sharedPreferences.edit().putString(String.format(Locale.ROOT, TRS_FROM_GRS, mServiceName, grsServerKey), url)
                    .apply();
        });
    }

    /**
     * obtain the hianalytics url to report.
     *
     * @param context the application context.
     * @return the url address.
     */
    public String getHiAnalyticsUrl(Context context) {
        // Unlike the TRS path, this neither caches nor falls back; each call blocks on GRS and
        // returns the client's answer as is.
        initServiceNameAndRoutBy(context);
        GrsClient grsClient = initGrsClient(context);
        String url = grsClient.synGetGrsUrl(mServiceName, GrsConstants.SERVICE_KEY_HIANALYTICS);
        KitLog.debug(TAG, "hiAnalyticsUrl route from grs: {}", url);
        return url;
    }

    /**
     * set GrsHelper's service name and routeBy info with manual method.
     * do not use this method except developer want to set these two manually.
     *
     * @param serviceName GrsHelper's service name
     * @param routeBy     GrsHelper's routeBy
     */
    public void initServiceNameAndRoutByManually(String serviceName, String routeBy) {
        // Both values must be non-empty; otherwise nothing changes and metadata reads continue.
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(routeBy)) {
            KitLog.error(TAG, "serviceName and routBy is invalid.");
            return;
        }
        KitLog.info(TAG, "initServiceNameAndRoutByManually.");
        mServiceName = serviceName;
        mRouteBy = routeBy;
        mIsNeedReadMeta.set(false);
    }
}
