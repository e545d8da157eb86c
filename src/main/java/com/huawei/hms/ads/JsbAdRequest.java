/*
 * Turns a JSON request string into ad request settings and runs the subclass handler
 * asynchronously. execute hands handleRequest to AsyncExec.Code and turns any Throwable into a -1
 * result on the callback code. buildAdParam and buildRequestOptions each create a fresh builder
 * and pass it through applyParams. applyParams parses the JSON, uses helper parsers for the app,
 * location, search info and extras values, and copies each present field onto whichever builder is
 * non-null. Both build methods also push brand, install-notify, activation, auto-open and country
 * settings onto the HiAd instance as a side effect.
 */
package com.huawei.hms.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.data.Keyword;
import com.huawei.hms.ads.data.SearchInfo;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.AsyncExec;
import com.huawei.openalliance.ad.utils.JsonUtil;
import com.huawei.openalliance.ad.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsbAdRequest extends JsbBase {

    private static final String TAG = "JsbBaseAdRequest";

    // Marks an int field that was absent from the request json
    private static final int INVALID_INT = -111111;

    public JsbAdRequest(String callbackCode) {
        super(callbackCode);
    }

    /**
     * Builds SearchInfo from the searchInfo object by pairing comma-separated keywords with
     * comma-separated types by position; returns null when the object is null or when query,
     * keyword list and channel are all empty.
     */
    private SearchInfo parseSearchInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            String searchQry = jsonObject.optString("searchQry");
            String types = jsonObject.optString("searchKwsType");
            String keywords = jsonObject.optString("searchKwsKW");
            ArrayList<Keyword> kwsList = new ArrayList<>();
            if (!TextUtils.isEmpty(keywords)) {
                String[] keywordsItem;
                // String.split drops trailing empty pieces, so "a,b," yields two keywords.
                keywordsItem = keywords.split(",");
                String[] typesItem = null;
                int typesItemLength = 0;
                if (!TextUtils.isEmpty(types)) {
                    typesItem = types.split(",");
                    if (!TextUtils.isEmpty(types)) {
                        typesItemLength = typesItem.length;
                    }
                }
                // The index i counts every keyword, including skipped empty ones, so types stay
                // aligned by position: keywords "a,,b" with types "1,2,3" pair a with 1 and b with
                // 3.
                for (int i = 0; i < keywordsItem.length; ++i) {
                    if (!TextUtils.isEmpty(keywordsItem[i])) {
                        // A type is used only when the types array reaches index i, so keywords
                        // "a,b,c" with types "1,2" give c a null type; a present type is parsed
                        // with 0 as the fallback argument.
                        Keyword keyword = new Keyword(
                            typesItemLength >= i + 1 ? NumberUtils.parseIntOrDefault(typesItem[i], 0) : null,
                            keywordsItem[i]);
                        kwsList.add(keyword);
                    }
                }
            }
            String searchChnl = jsonObject.optString("searchChnl");
            if (!TextUtils.isEmpty(searchQry) || !kwsList.isEmpty() || !TextUtils.isEmpty(searchChnl)) {
                return new SearchInfo(searchQry, kwsList, searchChnl);
            }
        }
        return null;
    }

    /**
     * Returns an App only when at least one of name, version and pkgname is non-empty; the
     * constructor takes the package name first, then name, then version.
     */
    private App parseApp(JSONObject jsonObject) {
        if (jsonObject != null) {
            String appName = jsonObject.optString("name");
            String appVer = jsonObject.optString("version");
            String appPkgName = jsonObject.optString("pkgname");
            if (!TextUtils.isEmpty(appName) || !TextUtils.isEmpty(appPkgName) || !TextUtils.isEmpty(appVer)) {
                return new App(appPkgName, appName, appVer);
            }
        }
        return null;
    }

    /**
     * Parses the whole request string again and reads location.latitude and location.longitude as
     * strings; returns a Location only when both are present and plain decimals, otherwise null.
     */
    public Location parseLocation(String data) throws JSONException {
        Location location = null;
        JSONObject jsonObject = new JSONObject(data);
        JSONObject locationObj = jsonObject.optJSONObject("location");
        if (locationObj != null) {
            String latitude = locationObj.optString("latitude");
            String longitude = locationObj.optString("longitude");
            // Accepts an optional sign, optional integer digits, an optional dot and at least one
            // digit: "-12.5", "+3" and ".5" match, while "12." and "1e3" do not.
            final String regex = "^[-+]?[0-9]*\\.?[0-9]+$";
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && Pattern.matches(regex, latitude)
                && Pattern.matches(regex, longitude)) {
                location = new Location("");

                BigDecimal latitudeDecimal = new BigDecimal(latitude);
                location.setLatitude(latitudeDecimal.doubleValue());
                BigDecimal longitudeDecimal = new BigDecimal(longitude);
                location.setLongitude(longitudeDecimal.doubleValue());
            }
        }
        return location;
    }

    /**
     * Returns at once; the work runs in the Runnable handed to AsyncExec.Code, so callbackHandler
     * is the only channel for results or failures.
     */
    @Override
    public void execute(final Context context, final String data,
        final RemoteCallResultCallback<String> callbackHandler) {
        AsyncExec.Code(new Runnable() {
            @Override
            public void run() {
                try {
                    handleRequest(context, data, callbackHandler);
                } catch (Throwable th) {
                    AdLog.log(Log.WARN, TAG, "executeInNetworkThread exception", th);
                    JsbBase.callbackResult(callbackHandler, callbackCode, -1,
                        th.getClass().getSimpleName() + ":" + th.getMessage(), true);
                }
            }
        });
    }

    /**
     * Subclasses perform the request here; an exception thrown from it reaches the catch in
     * execute and becomes the -1 callback.
     */
    public abstract void handleRequest(Context context, String data, RemoteCallResultCallback<String> callback)
        throws JSONException;

    /**
     * Reads every field up front, then applies them to rBuilder, aBuilder or both, whichever is
     * non-null; the two build methods each pass exactly one. Absent values are recognised per
     * type: INVALID_INT for the tag ints and brand, an empty string for text, and null for the
     * parsed objects.
     */
    private void applyParams(Context context, String data, RequestOptions.Builder rBuilder,
        AdParam.Builder aBuilder) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // optInt returns INVALID_INT both when the key is missing and when its value can't be
        // coerced to a number, so either case leaves the builder setting untouched.
        Integer childProtectionTag = jsonObject.optInt("childProtectionTag", INVALID_INT);
        Integer underAgeOfPromiseTag = jsonObject.optInt("underAgeOfPromiseTag", INVALID_INT);
        Integer nonPersonalizedAd = jsonObject.optInt("nonPersonalizedAd", INVALID_INT);
        Integer hwNonPersonalizedAd = jsonObject.optInt("hwNonPersonalizedAd", INVALID_INT);
        Integer thirdNonPersonalizedAd = jsonObject.optInt("thirdNonPersonalizedAd", INVALID_INT);
        String adContentClassification = jsonObject.optString("adContentClassification");
        // requestLocation and appInstalledNotify default to true and appAutoOpenForbidden to
        // false, so they are applied even when the JSON omits them.
        Boolean requestLocation = jsonObject.optBoolean("requestLocation", true);
        Boolean appInstalledNotify = jsonObject.optBoolean("appInstalledNotify", true);
        // For appActivateStyle, 0 stands for absent, so an explicit 0 is never forwarded.
        Integer appActivateStyle = jsonObject.optInt("appActivateStyle", 0);
        Boolean appAutoOpenForbidden = jsonObject.optBoolean("appAutoOpenForbidden", false);
        String consent = jsonObject.optString("consent");
        String searchTerm = jsonObject.optString("searchTerm");
        String appLang = jsonObject.optString("appLang");
        String appCountry = jsonObject.optString("appCountry");
        Integer brand = jsonObject.optInt("brand", INVALID_INT);
        String belongCountry = jsonObject.optString("belongCountry");
        String mediaContent = jsonObject.optString("mediaContent");
        String extrasStr = jsonObject.optString("extras");
        Map<String, Bundle> extras = parseExtras(extrasStr);
        JSONObject appObj = jsonObject.optJSONObject("app");
        App app = parseApp(appObj);
        // parseLocation reparses data instead of reusing jsonObject; only aBuilder receives the
        // result.
        Location location = parseLocation(data);
        JSONObject searchInfoObj = jsonObject.optJSONObject("searchInfo");
        SearchInfo searchInfo = parseSearchInfo(searchInfoObj);

        // RequestOptions gets extras but never mediaContent or location; the AdParam block below
        // gets those two but not extras.
        if (rBuilder != null) {
            if (childProtectionTag != null && INVALID_INT != childProtectionTag) {
                rBuilder.setTagForChildProtection(childProtectionTag);
            }
            if (underAgeOfPromiseTag != null && INVALID_INT != underAgeOfPromiseTag) {
                rBuilder.setTagForUnderAgeOfPromise(underAgeOfPromiseTag);
            }
            if (!TextUtils.isEmpty(adContentClassification)) {
                rBuilder.setAdContentClassification(adContentClassification);
            }
            if (nonPersonalizedAd != null && INVALID_INT != nonPersonalizedAd) {
                rBuilder.setNonPersonalizedAd(nonPersonalizedAd);
            }
            if (hwNonPersonalizedAd != null && INVALID_INT != hwNonPersonalizedAd) {
                rBuilder.setHwNonPersonalizedAd(hwNonPersonalizedAd);
            }
            if (thirdNonPersonalizedAd != null && INVALID_INT != thirdNonPersonalizedAd) {
                rBuilder.setThirdNonPersonalizedAd(thirdNonPersonalizedAd);
            }
            if (!TextUtils.isEmpty(consent)) {
                rBuilder.setConsent(consent);
            }
            if (!TextUtils.isEmpty(searchTerm)) {
                rBuilder.setSearchTerm(searchTerm);
            }
            if (requestLocation != null) {
                rBuilder.setRequestLocation(requestLocation);
            }
            if (app != null) {
                rBuilder.setApp(app);
            }
            if (!TextUtils.isEmpty(appLang)) {
                rBuilder.setAppLang(appLang);
            }
            if (!TextUtils.isEmpty(appCountry)) {
                rBuilder.setAppCountry(appCountry);
            }
            if (extras != null) {
                rBuilder.setExtras(extras);
            }
            if (searchInfo != null) {
                rBuilder.setSearchInfo(searchInfo);
            }
        }
        // Mirrors the rBuilder block, except that the app goes through setAppInfo and mediaContent
        // passes through processContent before it becomes the content bundle.
        if (aBuilder != null) {
            if (childProtectionTag != null && INVALID_INT != childProtectionTag) {
                aBuilder.setTagForChildProtection(childProtectionTag);
            }
            if (underAgeOfPromiseTag != null && INVALID_INT != underAgeOfPromiseTag) {
                aBuilder.setTagForUnderAgeOfPromise(underAgeOfPromiseTag);
            }
            if (!TextUtils.isEmpty(adContentClassification)) {
                aBuilder.setAdContentClassification(adContentClassification);
            }
            if (nonPersonalizedAd != null && INVALID_INT != nonPersonalizedAd) {
                aBuilder.setNonPersonalizedAd(nonPersonalizedAd);
            }
            if (hwNonPersonalizedAd != null && INVALID_INT != hwNonPersonalizedAd) {
                aBuilder.setHwNonPersonalizedAd(hwNonPersonalizedAd);
            }
            if (thirdNonPersonalizedAd != null && INVALID_INT != thirdNonPersonalizedAd) {
                aBuilder.setThirdNonPersonalizedAd(thirdNonPersonalizedAd);
            }
            if (!TextUtils.isEmpty(consent)) {
                aBuilder.setConsent(consent);
            }
            if (!TextUtils.isEmpty(searchTerm)) {
                aBuilder.setSearchTerm(searchTerm);
            }
            if (requestLocation != null) {
                aBuilder.setRequestLocation(requestLocation);
            }
            if (app != null) {
                aBuilder.setAppInfo(app);
            }
            if (!TextUtils.isEmpty(appLang)) {
                aBuilder.setAppLang(appLang);
            }
            if (!TextUtils.isEmpty(appCountry)) {
                aBuilder.setAppCountry(appCountry);
            }
            if (!TextUtils.isEmpty(mediaContent)) {
                aBuilder.setContentBundle(processContent(mediaContent));
            }
            if (location != null) {
                aBuilder.setLocation(location);
            }
            if (searchInfo != null) {
                aBuilder.setSearchInfo(searchInfo);
            }
        }

        // These settings go to the HiAd instance for the context rather than to a builder, so
        // every build call applies them, whichever builder was passed.
        if (brand != null && INVALID_INT != brand) {
            HiAd.getInstance(context).setBrand(brand);
        }
        if (appInstalledNotify != null) {
            HiAd.getInstance(context).setAppInstalledNotify(appInstalledNotify);
        }
        if (appActivateStyle != 0) {
            HiAd.getInstance(context).setAppActivateStyle(appActivateStyle);
        }
        if (appAutoOpenForbidden != null) {
            HiAd.getInstance(context).setAppAutoOpenForbidden(appAutoOpenForbidden);
        }
        if (!TextUtils.isEmpty(belongCountry)) {
            HiAd.getInstance(context).setCountryCode(belongCountry);
        }
    }

    /**
     * Hook for subclasses to transform mediaContent before it is set on AdParam; by default it
     * returns the text unchanged.
     */
    public String processContent(String content) {
        return content;
    }

    /**
     * Builds an AdParam from the request JSON; the call also updates HiAd settings, so calling
     * both build methods on the same data applies those settings twice with the same values.
     */
    public AdParam buildAdParam(Context context, String data) throws JSONException {
        final AdParam.Builder aBuilder = new AdParam.Builder();
        applyParams(context, data, null, aBuilder);
        return aBuilder.build();
    }

    /**
     * Same as buildAdParam but fills only a RequestOptions builder, which carries extras instead
     * of location and media content.
     */
    public RequestOptions buildRequestOptions(Context context, String data) throws JSONException {
        final RequestOptions.Builder rBuilder = new RequestOptions.Builder();
        applyParams(context, data, rBuilder, null);
        return rBuilder.build();
    }

    /**
     * Expects a JSON object whose values are objects and maps each outer key to a Bundle holding
     * the inner pairs as strings: {"k":{"a":"1"}} gives "k" mapped to a Bundle with a set to "1".
     * Returns null for an empty string or when parsing yields null or an empty map.
     */
    private Map<String, Bundle> parseExtras(String extrasStr) {
        Map<String, Bundle> extras = null;
        if (!TextUtils.isEmpty(extrasStr)) {
            Map<String, Map> extrasTmp = JsonUtil.toObject(extrasStr, Map.class, Map.class);
            AdLog.debug(TAG, "extras: %s", extrasStr);
            if (extrasTmp != null && extrasTmp.size() != 0) {
                Set<Map.Entry<String, Map>> entrySet = extrasTmp.entrySet();
                extras = new HashMap<>();
                for (Map.Entry<String, Map> entry : entrySet) {
                    // Null entries and null inner pairs are skipped, and an outer key with an
                    // empty inner object still maps to an empty Bundle.
                    if (entry != null) {
                        Bundle bundle = new Bundle();
                        final String key = entry.getKey();
                        Map entryJson = entry.getValue();
                        Set<Map.Entry<String, String>> entryBundleSet = entryJson.entrySet();
                        for (Map.Entry<String, String> bundleValue : entryBundleSet) {
                            if (bundleValue != null) {
                                bundle.putString(bundleValue.getKey(), bundleValue.getValue());
                            }
                        }
                        extras.put(key, bundle);
                    }
                }
            }
        }
        return extras;
    }

}
