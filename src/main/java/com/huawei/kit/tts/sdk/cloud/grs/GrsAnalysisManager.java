package com.huawei.kit.tts.sdk.cloud.grs;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.kit.tts.utils.TLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GRS Analysis Manager
 */
public class GrsAnalysisManager {

    private static final String TAG = "GrsAnalysisManager";

    private static final String GRS_CONFIGURATION_FILE = "grs_configuration.json";

    private static final String APP_INFO_KEY = "applications";

    private static final String COMMON_SERVICES_KEY = "services";

    private static final String CUSTOM_SERVICES_KEY = "customservices";

    /**
     * One shared empty list is returned for every failure. It is mutable and shared, so callers
     * must only read it.
     */
    private static final List<GrsServiceBean> INVALID_GRS_SERVICE_BEAN_LIST = new ArrayList<>(0);

    private static Gson sGson;

    private GrsAnalysisManager() {}

    /**
     * GrsAnalysisManagerHolder
     *
     */
    public static final class InstanceHolder {
        private static final GrsAnalysisManager INSTANCE = new GrsAnalysisManager();

        private InstanceHolder() {}
    }

    /**
     * Based on the country, the group to which the country belongs is obtained from countriesOrAreas
     *
     * @param countryOrAreaGroupsList Country (region) configuration obtained from grs_configuration.json
     * @param countryName Current country name
     * @return Country (region) group name
     */
    private String getCountryOrAreaGroups(List<CountryOrAreaGroupBean> countryOrAreaGroupsList, String countryName) {
        // Returns the id of the first group whose countriesOrAreas contains countryName, or ""
        // when none does. A country listed in two groups resolves to the earlier group.
        TLog.d(TAG, "getCountryOrAreaGroups");

        if (null == countryOrAreaGroupsList) {
            TLog.e(TAG, "countryOrAreaGroupsList is null");
            return "";
        }

        for (CountryOrAreaGroupBean countryOrAreaGroupBean : countryOrAreaGroupsList) {
            if (null == countryOrAreaGroupBean) {
                TLog.e(TAG, "countryOrAreaGroupBean is null");
                continue;
            }

            List<String> countriesOrAreas = countryOrAreaGroupBean.getCountriesOrAreas();
            if (null == countriesOrAreas) {
                TLog.e(TAG, "countriesOrAreas is null");
                continue;
            }

            if (countriesOrAreas.contains(countryName)) {
                return countryOrAreaGroupBean.getId();
            }
        }

        return "";
    }

    /**
     * singleton gson
     *
     * @return Gson Json
     */
    private static Gson getGson() {
        if (null == sGson) {
            sGson = new Gson();
        }
        return sGson;
    }

    public static GrsAnalysisManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Get the Server address corresponding to this country group from the list
     *
     * @param servingsList Service configuration matched by services from grs_configuration.json
     * @param countryOrAreaGroups Country (region) group name
     * @param serviceName Service name
     * @return Server address
     */
    private String getServerAddress(List<GrsAddressBean> servingsList, String countryOrAreaGroups, String serviceName) {
        // Returns "" for null inputs or when no entry matches the group. When the group matches
        // but serverName is not a key in its addresses, the map lookup returns null instead.
        if (null == servingsList) {
            TLog.e(TAG, "servingsList is null");
            return "";
        }

        if (null == countryOrAreaGroups) {
            TLog.e(TAG, "countryOrAreaGroups is null");
            return "";
        }

        for (GrsAddressBean grsAddressBean : servingsList) {
            if (null == grsAddressBean) {
                TLog.e(TAG, "grsAddressBean is null");
                continue;
            }

            if (countryOrAreaGroups.equals(grsAddressBean.getCountryOrAreaGroup())) {
                Map<String, String> addressesMap = grsAddressBean.getAddresses();
                if (null == addressesMap) {
                    TLog.e(TAG, "addressesMap is null");
                    return "";
                }

                return addressesMap.get(serviceName);
            }
        }

        return "";
    }

    /**
     * Parse the custom and common services configured in the given assets file
     *
     * @return Return the service list based on the Grs configuration file
     */
    private List<GrsServiceBean> getServices(Context context, String fileName) {
        TLog.d(TAG, "getServices");

        // Expected layout: {"applications":[{"customservices":[...]}],"services":[...]}. A missing
        // key or an empty "applications" array throws JSONException, and the empty list is
        // returned.
        String fileContents = getContentsFromAssets(context, fileName, "UTF-8");
        if (TextUtils.isEmpty(fileContents)) {
            TLog.e(TAG, "invalid contents");
            return INVALID_GRS_SERVICE_BEAN_LIST;
        }

        try {
            JSONObject rootJsonObject = new JSONObject(fileContents);
            String customServices =
                    rootJsonObject.getJSONArray(APP_INFO_KEY).getJSONObject(0).getJSONArray(CUSTOM_SERVICES_KEY).toString();
            List<GrsServiceBean> servicesList =
                    getGson().fromJson(customServices, new TypeToken<ArrayList<GrsServiceBean>>() {
                    }.getType());
            if (null == servicesList) {
                TLog.e(TAG, "invalid customServicesList");
                return INVALID_GRS_SERVICE_BEAN_LIST;
            }

            String commonServices = rootJsonObject.getJSONArray(COMMON_SERVICES_KEY).toString();
            List<GrsServiceBean> commonServicesList =
                    getGson().fromJson(commonServices, new TypeToken<ArrayList<GrsServiceBean>>() {
                    }.getType());

            if (null == commonServicesList) {
                TLog.e(TAG, "invalid commonServicesList");
                return INVALID_GRS_SERVICE_BEAN_LIST;
            }

            // Custom services come first, so getTargetGrsService picks a custom entry over a
            // common one with the same name. An empty "services" array leaves the custom
            // entries as the whole result.
            servicesList.addAll(commonServicesList);
            return servicesList;
        }
        catch (JSONException e) {
            TLog.e(TAG, "getServerUrlLocal occur JSONException");
        }
        return INVALID_GRS_SERVICE_BEAN_LIST;
    }

    /**
     * Returns a service based on the name of the service
     *
     * @param servicesList Server is resolved from grs_configuration.json list of configured services
     * @param grsServiceName Services required
     * @return Service object configured by grs_configuration.json
     */
    private GrsServiceBean getTargetGrsService(List<GrsServiceBean> servicesList, String grsServiceName) {
        TLog.d(TAG, "getTargetGrsService");
        // Both arguments must be non-null. The first exact, case-sensitive name match wins. With
        // no match, a new bean with empty lists is returned, so the later lookups end in "".
        for (GrsServiceBean grsServiceBean : servicesList) {
            if (null == grsServiceBean) {
                continue;
            }

            if (grsServiceName.equals(grsServiceBean.getName())) {
                return grsServiceBean;
            }
        }

        return new GrsServiceBean();
    }

    /**
     * Reads the contents from the assets.
     *
     * @param context Android context
     * @param fileName file name
     * @param charSet file read character set
     * @return java.lang.String
     */
    public String getContentsFromAssets(Context context, String fileName, String charSet) {
        TLog.d(TAG, "getContentsFromAssets");

        if (null == context || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(charSet)) {
            TLog.w(TAG, "invalid input param.");
            return "";
        }

        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            if (null == assetManager) {
                TLog.e(TAG, "assetManager is null");
                return "";
            }

            inputStream = assetManager.open(fileName);
            if (null == inputStream) {
                TLog.e(TAG, "inputStream is null");
                return "";
            }

            // The whole asset is read in one call sized by available(). If read returns a
            // different count, "" is returned rather than partial text.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            int actualLength = inputStream.read(buffer);
            if (length != actualLength) {
                TLog.e(TAG, "read failed: " + length);
                return "";
            }

            return new String(buffer, charSet);
        }
        catch (IOException e) {
            TLog.e(TAG, "IOException");
        }
        finally {
            // Runs on every path, including the early returns after the stream was opened.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            }
            catch (IOException e) {
                TLog.e(TAG, "close inputStream IOException: ");
            }
        }

        return "";
    }

    /**
     * Get the Server address from grs_configuration.json according to the country, service name and
     * server name
     *
     * @param userName Country code of the current locale
     * @param serviceName Service to invoke for TTS
     * @param serverName Name of the Server of interest
     * @return Returns the address of the corresponding server
     */
    public String getServerUrlLocal(Context context, String userName, String serviceName, String serverName) {
        // userName is matched against the countriesOrAreas lists. The result is "" on any failure,
        // or null when the group matches but has no entry for serverName.
        TLog.d(TAG, "getServerUrlLocal");

        if (null == userName || null == serviceName || null == serverName) {
            TLog.e(TAG, "invalid input parameter");
            return "";
        }

        List<GrsServiceBean> servicesList = getServices(context, GRS_CONFIGURATION_FILE);
        if (null == servicesList || servicesList.size() == 0) {
            TLog.e(TAG, "invalid servicesList");
            return "";
        }

        GrsServiceBean grsServiceBean = getTargetGrsService(servicesList, serviceName);
        List<CountryOrAreaGroupBean> countryOrAreaGroupsList = grsServiceBean.getCountryOrAreaGroups();
        String countryOrAreaGroups = getCountryOrAreaGroups(countryOrAreaGroupsList, userName);
        List<GrsAddressBean> servingsList = grsServiceBean.getServings();
        return getServerAddress(servingsList, countryOrAreaGroups, serverName);
    }
}
