package com.huawei.hicaas.base.feature;

import android.util.SparseArray;

import com.huawei.hicaas.base.main.CaasServiceApi;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The FeatureId defines various features for flexible configuration of the base library.
 *
 */
public class FeatureId {
    /**
     * FeatureId HILOGIN: login service.
     */
    public static final int HILOGIN = 1 << 8;
    /**
     * FeatureId HiCall: basic call capability.
     */
    public static final int HICALL = 1 << 2;
    /**
     * FeatureId BASE: basic capability.
     */
    public static final int BASE = 1;
    /**
     * FeatureId HiMessage: message service.
     */
    public static final int HIMESSAGE = 1 << 3;
    /**
     * FeatureId HIHMS.
     */
    public static final int HIHMS = 1 << 1;
    /**
     * FeatureId HiDfx: statistical capability.
     */
    public static final int HIDFX = 1 << 4;
    /**
     * FeatureId HIMEDIAEFFECT: Media data effect capability
     */
    public static final int HIMEDIAEFFECT = 1 << 5;
    /**
     * FeatureId HIAIDL: AIDL communication API.
     */
    public static final int HIAIDL = 1 << 9;
    /**
     * FeatureId HELPER: helper capability.
     */
    public static final int HELPER = 1 << 10;
    /**
     * FeatureId HWFEATURE: hardware feature capability: temperature, power and so on.
     */
    public static final int HWFEATURE = 1 << 7;
    /**
     * FeatureId HICOM: communication capability.
     */
    public static final int HICOM = 1 << 6;

    /**
     * FeatureId HICALL_NATIVE: native call adapter service.
     */
    public static final int HICALL_NATIVE = 1 << 11;
    /**
     * FeatureId HIRCS_SERVICE: RCS service.
     */
    public static final int HIRCS = 1 << 12;
    /**
     * FeatureId MULTIPARTY_CALL_SERVICE: MultiParty call service.
     */
    public static final int MULTIPARTY_CALL = 1 << 13;
    /**
     * FeatureId TRANSFER_CALL_SERVICE: Transfer call service.
     */
    public static final int TRANSFER_CALL = 1 << 14;

    /**
     * event code start from 1000 of hicall module.
     */
    public static final int HICALL_EVENT_CODE_BASE = 1000;

    /**
     * event code start from 2000 of himessage module.
     */
    public static final int HIMESSAGE_EVENT_CODE_BASE = 2000;

    /**
     * Special string for HICALL module share preference.
     */
    public static final String HICALL_SP_PREFIX = "HICALL-";
    /**
     * Special string for HILOGIN module share preference.
     */
    public static final String HILOGIN_SP_PREFIX = "HILOGIN-";
    /**
     * The service list of HICALL_NATIVE feature.
     */
    public static final String[] HICALL_NATIVE_SERVICES = {
            "com.huawei.hicaas.hicall.nativeadapter.HiCallNativeService"};
    /**
     * The service list of HIMEDIA_EFFECT feature.
     */
    public static final String[] HIMEDIA_EFFECT_SERVICES = {
            "com.huawei.hicaas.mediaeffect.core.MediaEffectAPIService"};
    /**
     * The service list of HIDFX feature.
     */
    public static final String[] HIDFX_SERVICES = {
            "com.huawei.hicaas.dfx.core.CaasStatisticalService",
            "com.huawei.hicaas.dfx.core.GPVideoService"};
    /**
     * The service list of HWFEATURE feature.
     */
    public static final String[] HWFEATURE_SERVICES = {
            "com.huawei.hicaas.hwfeature.core.PowerKitService",
            "com.huawei.hicaas.hwfeature.core.TemperatureService"};
    /**
     * The service list of HILOGIN feature.
     */
    public static final String[] HILOGIN_SERVICES = {
            "com.huawei.hicaas.login.core.LoginBaseService"};
    /**
     * The service list of HIMESSAGE feature.
     */
    public static final String[] HIMESSAGE_SERVICES = {
            "com.huawei.hicaas.message.CaasMessageService"};
    /**
     * The service list of HIRCS feature.
     */
    public static final String[] HIRCS_SERVICES = {
            "com.huawei.hicaas.rcs.CaasRcsService"};
    /**
     * The service list of MULTIPARTY_CALL_SERVICE feature.
     */
    public static final String[] MULTIPARTY_CALL_SERVICE = {
            "com.huawei.hicaas.hicall.nativeadapter.MultiPartyCallService"};
    /**
     * The service list of TRANSFER_CALL_SERVICE feature.
     */
    public static final String[] TRANSFER_CALL_SERVICE = {
            "com.huawei.hicaas.hicall.nativeadapter.CaaSCallTransferService"};
    /**
     * The service list of HICOM feature.
     */
    public static final String[] HICOM_SERVICE = {
            "com.huawei.hicaas.hicom.HiComService"};

    /**
     * The depends list of HiCall feature.
     */
    public static final int[] HICALL_DEPENDS =
            {HIDFX, HELPER};
    /**
     * The depends list of HICALL_NATIVE feature.
     */
    public static final int[] HICALL_NATIVE_DEPENDS =
            {HIMEDIAEFFECT, HIDFX, HWFEATURE, HICOM, HILOGIN, HELPER, HIHMS, HICALL};
    /**
     * The depends list of MULTIPARTY_CALL feature.
     */
    public static final int[] MULTIPARTY_CALL_DEPENDS =
            {HICALL_NATIVE};
    /**
     * The depends list of TRANSFER_CALL feature.
     */
    public static final int[] TRANSFER_CALL_DEPENDS =
            {HICALL_NATIVE};
    /**
     * The depends list of HILOGIN feature.
     */
    public static final int[] HILOGIN_DEPENDS =
            {HIHMS, HWFEATURE, HIDFX};
    /**
     * The depends list of HIMEDIAEFFECT feature.
     */
    public static final int[] HIMEDIA_EFFECT_DEPENDS =
            {HIDFX, HWFEATURE};
    /**
     * The depends list of HIAIDL feature.
     */
    public static final int[] HIAIDL_DEPENDS =
            {HILOGIN, HIHMS, HELPER, HICALL};
    /**
     * The depends list of HELPER feature.
     */
    public static final int[] HELPER_DEPENDS =
            {HIHMS};
    /**
     * The depends list of HIMESSAGE feature.
     */
    public static final int[] HIMESSAGE_DEPENDS =
            {HELPER};
    /**
     * The depends list of HIRCS feature.
     */
    public static final int[] HIRCS_DEPENDS =
            {HIHMS};

    /**
     * Maps each feature bit to a mutable list of service class names. Each list is a LinkedList
     * copy of its array, so clearService, removeService and replaceService change the copy and
     * leave the public arrays untouched.
     */
    private static final SparseArray<List<String>> S_FEATURE_MAP = new SparseArray<>();
    /**
     * Maps a feature bit to the features it depends on. Features with no entry, such as BASE,
     * HIHMS and HICOM, have no dependencies. The map stores the public arrays themselves, so
     * changing an element of, for example, HICALL_DEPENDS changes what initialization resolves.
     */
    private static final SparseArray<int[]> S_FEATURE_DEPENDS_MAP = new SparseArray<>();

    static {
        // SparseArray.append is cheapest when keys arrive in ascending order, but any order is
        // still stored sorted by key. Features are later walked in key order: HIDFX(16),
        // HIMEDIAEFFECT(32), HICOM(64), HWFEATURE(128), and so on. Insertion order does not
        // matter.
        S_FEATURE_MAP.append(HIDFX, new LinkedList<>(Arrays.asList(HIDFX_SERVICES)));
        S_FEATURE_MAP.append(HIMEDIAEFFECT, new LinkedList<>(Arrays.asList(HIMEDIA_EFFECT_SERVICES)));
        S_FEATURE_MAP.append(HWFEATURE, new LinkedList<>(Arrays.asList(HWFEATURE_SERVICES)));
        S_FEATURE_MAP.append(HILOGIN, new LinkedList<>(Arrays.asList(HILOGIN_SERVICES)));
        S_FEATURE_MAP.append(HICALL_NATIVE, new LinkedList<>(Arrays.asList(HICALL_NATIVE_SERVICES)));
        S_FEATURE_MAP.append(HIMESSAGE, new LinkedList<>(Arrays.asList(HIMESSAGE_SERVICES)));
        S_FEATURE_MAP.append(HIRCS, new LinkedList<>(Arrays.asList(HIRCS_SERVICES)));
        S_FEATURE_MAP.append(MULTIPARTY_CALL, new LinkedList<>(Arrays.asList(MULTIPARTY_CALL_SERVICE)));
        S_FEATURE_MAP.append(TRANSFER_CALL, new LinkedList<>(Arrays.asList(TRANSFER_CALL_SERVICE)));
        S_FEATURE_MAP.append(HICOM, new LinkedList<>(Arrays.asList(HICOM_SERVICE)));
        // HICALL and HIAIDL have dependencies but no service list. Initializing them only
        // instantiates what they depend on.
        S_FEATURE_DEPENDS_MAP.append(HICALL, HICALL_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(HILOGIN, HILOGIN_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(HIMEDIAEFFECT, HIMEDIA_EFFECT_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(HIAIDL, HIAIDL_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(HICALL_NATIVE, HICALL_NATIVE_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(HELPER, HELPER_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(HIMESSAGE, HIMESSAGE_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(HIRCS, HIRCS_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(MULTIPARTY_CALL, MULTIPARTY_CALL_DEPENDS);
        S_FEATURE_DEPENDS_MAP.append(TRANSFER_CALL, TRANSFER_CALL_DEPENDS);
    }

    /**
     * Clear all services at certain features.
     *
     * @param feature the feature which need to clear all services
     */
    public static void clearService(int feature) {
        // The service lists may only be edited before CaasServiceApi.init has run. After init the
        // call is ignored without any error.
        if (CaasServiceApi.isInit()) {
            return;
        }
        // A feature with no service list, or a combined bit mask, finds no entry and nothing
        // happens.
        List<String> serviceList = S_FEATURE_MAP.get(feature);
        if (serviceList != null) {
            serviceList.clear();
        }
    }

    /**
     * Get the current features dependency map
     *
     * @return array which contains the current features dependency map
     */
    public static SparseArray<int[]> getFeatureDependsMap() {
        // Returns the live map, not a copy. Callers that mutate it change dependency resolution
        // for everyone.
        return S_FEATURE_DEPENDS_MAP;
    }

    /**
     * Get the current features map.
     *
     * @return SparseArray which contains all current features with its corresponding service names.
     */
    public static SparseArray<List<String>> getFeatureMap() {
        // Returns the live map. CaasServiceApi.initService reads the current contents, so edits
        // made through clearService, removeService or replaceService take effect only if they
        // happen before initService.
        return S_FEATURE_MAP;
    }

    /**
     * Remove some services at certain features.
     *
     * @param feature      the feature which need to remove certain services
     * @param serviceNames the service names which need to be removed at certain features
     */
    public static void removeService(int feature, String... serviceNames) {
        // Edits are ignored once init has run, the same as clearService.
        if (CaasServiceApi.isInit()) {
            return;
        }
        List<String> serviceList = S_FEATURE_MAP.get(feature);
        if (serviceList != null && serviceNames != null) {
            // removeAll drops every occurrence of each given name. Names that are not present are
            // skipped.
            serviceList.removeAll(Arrays.asList(serviceNames));
        }
    }

    /**
     * Replace some services at certain features.
     *
     * @param feature            the feature which need to replace certain services
     * @param removeServiceNames the service names which need to be removed at certain features
     * @param addServiceNames    the service names which need to be added at certain features
     */
    public static void replaceService(int feature, String[] removeServiceNames,
            String[] addServiceNames) {
        // Edits are ignored once init has run. If the feature has no list, nothing is added,
        // because a list is never created here.
        if (CaasServiceApi.isInit()) {
            return;
        }
        List<String> targetList = S_FEATURE_MAP.get(feature);
        if (targetList != null) {
            if (removeServiceNames != null) {
                // Removal runs before the add. A name that appears in both arrays therefore ends
                // up present.
                targetList.removeAll(Arrays.asList(removeServiceNames));
            }
            if (addServiceNames != null) {
                // addAll does not skip duplicates. Adding a name that is already listed makes
                // initialization instantiate that class twice.
                targetList.addAll(Arrays.asList(addServiceNames));
            }
        }
    }
}
