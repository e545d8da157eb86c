/*
 * Reads the country_code_list string array, where each entry holds an ISO and a comma-separated
 * list of codes joined by an asterisk. It turns these entries into CountryModel objects, or into a
 * single info map, with localized display names. getCountryList drops ISOs returned by
 * getBlackRegions and ISOs without a display name, emitting one model per code. getCountryInfo
 * finds the first entry for one ISO and resolves its code. The map keys and getCountryNameAndCode
 * are shared with the fragment and adapter.
 */
package com.huawei.meetime.login.countrylist;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.vendor.api.app.LocaleHelperApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CountryUtils {
    public static final String COUNTRY_ISO = "countryIso";
    public static final String COUNTRY_NAME = "countryName";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String COUNTRY_INFO = "countryInfo";
    private static final String TAG = "CountryUtils";
    private static final int INDEX_FIRST = 0;
    private static final int INDEX_SECOND = 1;
    /**
     * An entry needs at least an ISO part and a code part; shorter entries are skipped.
     */
    private static final int VALID_SIZE = 2;
    private static final int EMUI_10_1 = 23;

    private CountryUtils() {
    }

    /**
     * Gets the list of blocked regions.
     *
     * @return name list
     **/
    private static List<String> getBlackRegions() {
        List<String> blackRegionList = new ArrayList<>();
        // Uses the application context regardless of any caller's context.
        Context context = HiCallApplication.getInstance().getApplicationContext();
        if (context == null) {
            LogUtils.error(TAG, "getBlackRegions fail, context is null.");
            return blackRegionList;
        }
        // Below EMUI_10_1 the list stays empty, so no region is filtered out.
        if (EmuiVersionUtil.getEmuiSdkInt() >= EMUI_10_1) {
            blackRegionList = LocaleHelperApi.create().getBlackRegions(context, blackRegionList);
        }
        return blackRegionList;
    }

    /**
     * Obtain the country list from local configuration.
     *
     * @param context {@link Context}
     * @return country list
     **/
    public static List<CountryModel> getCountryList(Context context) {
        List<CountryModel> countryList = new ArrayList<>();
        if (context == null) {
            LogUtils.error(TAG, "The context is null when the getCountryList");
            return countryList;
        }
        String[] countryInfos = context.getResources().getStringArray(R.array.country_code_list);
        List<String> blackRegionList = getBlackRegions();
        for (String countryInfo : countryInfos) {
            // split takes a regex, so the asterisk is escaped; any parts beyond the second are
            // ignored.
            String[] splits = countryInfo.split("\\*");
            if (splits.length >= VALID_SIZE) {
                String countryIso = splits[INDEX_FIRST];
                if (blackRegionList.contains(countryIso)) {
                    continue;
                }
                String countryName = getDisplayCountry(countryIso);
                if (TextUtils.isEmpty(countryName)) {
                    continue;
                }
                // Each code gets its own model with the same ISO and name, so an entry XX*1,2
                // yields two rows.
                String[] countryCodes = splits[INDEX_SECOND].split(",");
                for (String countryCode : countryCodes) {
                    countryList.add(new CountryModel(countryIso, countryName, countryCode));
                }
            }
        }
        LogUtils.info(TAG, "get country list completed,list size is " + countryList.size());
        return countryList;
    }

    /**
     * Obtain the country configuration based on the country iso.
     *
     * @param context {@link Context}
     * @param countryIso {@link String} country iso
     * @param countryCode {@link String} country code
     * @return country info {@link Map}
     **/
    public static Map<String, String> getCountryInfo(Context context, String countryIso, String countryCode) {
        Map<String, String> countryInfo = new HashMap<>();
        // Callers treat an empty map as not found. It is returned for a null context, an empty
        // ISO, an unknown ISO, an empty display name or an empty resolved code.
        if (context == null || TextUtils.isEmpty(countryIso)) {
            LogUtils.error(TAG, "getCountryInfo is empty,please check input params.");
            return countryInfo;
        }
        String[] countryInfos = context.getResources().getStringArray(R.array.country_code_list);
        for (String info : countryInfos) {
            String[] splits = info.split("\\*");
            if (splits.length >= VALID_SIZE) {
                String iso = splits[INDEX_FIRST];
                // Only the first entry with a matching ISO is used, since every path after a match
                // breaks out of the loop.
                if (!iso.equals(countryIso)) {
                    continue;
                }
                String countryName = getDisplayCountry(countryIso);
                if (TextUtils.isEmpty(countryName)) {
                    LogUtils.error(TAG, "get country display name is empty");
                    break;
                }
                String[] countryCodes = splits[INDEX_SECOND].split(",");
                String spareCode = countryCodes[INDEX_FIRST];
                // A non-empty caller code wins even if the entry does not list it. Otherwise the
                // entry's first code is used, so an empty code with codes 7,8 gives 7.
                String resolvedCountryCode = TextUtils.isEmpty(countryCode) ? spareCode : countryCode;
                if (TextUtils.isEmpty(resolvedCountryCode)) {
                    LogUtils.error(TAG, "get country number is empty");
                    break;
                }
                countryInfo.put(COUNTRY_ISO, iso);
                countryInfo.put(COUNTRY_NAME, countryName);
                countryInfo.put(COUNTRY_CODE, resolvedCountryCode);
                countryInfo.put(COUNTRY_INFO, getCountryNameAndCode(countryName, resolvedCountryCode));
                break;
            }
        }
        return countryInfo;
    }

    /**
     * Obtains the full name of a country based on the country iso.
     *
     * @param countryIso {@link String} country iso
     * @return countryName {@link String}
     **/
    private static String getDisplayCountry(String countryIso) {
        // An empty result makes both lookups skip the country: getCountryList continues to the
        // next entry and getCountryInfo returns an empty map.
        return LocaleHelperApi.create().getDisplayCountry(countryIso);
    }

    /**
     * getCountryNameAndCode.
     *
     * @param countryName {@link String} countryName
     * @param countryCode {@link String} countryCode
     * @return countryName + countryCode
     */
    public static String getCountryNameAndCode(@NonNull String countryName, @NonNull String countryCode) {
        // The plus sign and code sit between the Unicode left-to-right override and pop
        // directional formatting characters, so the code reads left to right even inside
        // right-to-left text. For example, name N and code 7 give N +7, with those marks around
        // +7.
        return countryName + " \u202d+" + countryCode + "\u202c";
    }
}
