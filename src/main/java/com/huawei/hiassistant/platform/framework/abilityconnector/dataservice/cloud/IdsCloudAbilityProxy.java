/*
 * Connects the assistant's data-service ability to the IDS cloud SDK for sync settings, sync
 * requests and record upload, delete and query. The constructor builds an IdsContext from device,
 * auth, language and a GRS-resolved access URL and initializes IdsManager with it. updateData,
 * deleteData and queryData re-resolve that URL first and rebuild the context when it has changed.
 * Sync calls go through CommonKvBuilder builders with a fresh random request id and the app
 * package as caller. Upload, delete and sync run on the shared thread pool and report through
 * listeners, while queryData blocks its caller for up to ten seconds.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter.IdsCloudAdapterFactory;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter.IdsCloudAdapterInterface;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;
import com.huawei.ids.pdk.IdsContext;
import com.huawei.ids.pdk.IdsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Ids Cloud Ability Proxy
 */
public class IdsCloudAbilityProxy implements IdsAbilityInterface {

    private static final String TAG = "IdsCloudAbilityProxy";
    /**
     * Key of the property map entry that must be present and non-null for setSyncProperty; its
     * value is stringified before sending.
     */
    private static final String SYNC_DIRECTION = "syncDirection";

    private static final String SYNC_ID = "syncId";
    private static final String TABLE_NAME = "tableName";
    private static final String USER_ID = "userId";
    private static final String DEVICE_ID = "deviceId";
    private static final String DATA_TYPE = "dataType";
    private static final String ENTITIES_CONTACTS = "entities_contacts";
    private static final String UID = "uid";
    /**
     * Sync id used when the type is userId and no account uid can be obtained.
     */
    private static final String DEFAULT_HW_ID = "00000000000";
    /**
     * Description reported when the SDK returns an empty Optional instead of a response.
     */
    private static final String IDS_FAIL = "ids fail";

    private static final String IS_ACCESS_URL_CHANGED = "reInit ids context";
    private static final String IDS_SYNC_ID_TYPE = "syncIdType";

    /**
     * Seconds that queryData waits for the pool task before returning whatever result is set.
     */
    private static final int TIME_OUT = 10;
    /**
     * Validation modes for isDataValid: updateData checks with UPLOAD, deleteData checks with
     * QUERY.
     */
    private static final int UPLOAD = 0;
    private static final int QUERY = 1;
    /**
     * Result code sent to the listener when no adapter exists for the data type or its data fails
     * validation.
     */
    private static final int INVALID_PARAMS = -2;
    // ids context
    private IdsContext idsContext;
    private Context appContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * Resolves the access URL from GRS using real-machine status and device name, then initializes
     * IDS at once so later calls have a context.
     */
    public IdsCloudAbilityProxy() {
        KitLog.info(TAG, "init");
        initContext(GrsHelper.getInstance().getTrsAddress(appContext, RealMachineStatusManager.getInstance().isRealMachineStatus(), DeviceUtil
                .getDeviceName()));
    }

    @Override
    public void initDataServiceEngine() {
        KitLog.info(TAG, "initDataServiceEngine");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.info(TAG, "isInitEngineFinished");
        // Hard-coded, so callers of this proxy always see the engine as not finished.
        return false;
    }

    @Override
    public void setSyncProperty(Map<String, Object> map) {
        Map<String, Object> idsMap = buildToIdsMap(map);
        if (idsMap.isEmpty()) {
            KitLog.warn(TAG, "to ids map empty");
        }
        idsMap.forEach((key, value) -> logIdsEntry(key, value));
        String caller = IAssistantConfig.getInstance().getAppContext().getPackageName();
        String requestId = UUID.randomUUID().toString();
        KitLog.info(TAG, "setSyncProperty requestId:" + KitLog.getSecurityString(requestId));
        // A missing response is mapped to retCode 1 and IDS_FAIL; the outcome is only logged,
        // never returned to the caller.
        Optional<IdsCommonResponseData> res = new CommonKvBuilder.SetSyncPropertiesBuilder()
                .setRequestId(requestId)
                .setCaller(caller)
                .setPackageName(caller)
                .setProperties(idsMap)
                .build().execute(appContext);
        int result = res.map(IdsCommonResponseData::getRetCode).orElse(1);
        String describe = res.map(IdsCommonResponseData::getDescription).orElse(IDS_FAIL);
        KitLog.info(TAG, "set sync prop result::" + result + " description:" + describe);
    }

    @Override
    public void syncData(Bundle bundle, BaseDataServiceListener listener) {
        // Returns immediately; the sync and any listener callback happen on a pool thread.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> performSync(bundle, listener));
    }

    private void performSync(Bundle bundle, BaseDataServiceListener listener) {
        KitLog.info(TAG, "syncData");
        String requestId = UUID.randomUUID().toString();
        String tableName = BaseUtils.getStringFromBundle(bundle, DATA_TYPE);
        // String.valueOf turns a missing key into the text "null". That matches neither userId nor
        // deviceId, so with no syncId in the bundle resolveSyncId logs an error and returns an
        // empty id.
        String syncIdType = String.valueOf(bundle.get(IDS_SYNC_ID_TYPE));
        String syncId = resolveSyncId(syncIdType, bundle.get(SYNC_ID));
        String caller = IAssistantConfig.getInstance().getAppContext().getPackageName();
        KitLog.info(TAG, "requestId:" + KitLog.getSecurityString(requestId)
                + " caller:" + caller
                + " dataType:" + tableName + " syncIdType:" + syncIdType);
        KitLog.debug(TAG, "syncId:{}", syncId);
        Optional<IdsCommonResponseData> res = new CommonKvBuilder.SyncBuilder()
                .setRequestId(requestId)
                .setCaller(caller)
                .setPackageName(caller)
                .setTableName(tableName)
                .setSyncIdType(syncIdType)
                .setSyncId(syncId)
                .build().execute(appContext);
        // Same fallback as setSyncProperty: no response gives code 1 with IDS_FAIL.
        int result = res.map(IdsCommonResponseData::getRetCode).orElse(1);
        String describe = res.map(IdsCommonResponseData::getDescription).orElse(IDS_FAIL);
        if (listener != null) {
            listener.onResult(result, describe);
        }
        KitLog.info(TAG, "syncData result:" + result + " description:" + describe);
    }

    @Override
    public void updateData(String dataType, Bundle bundle, BaseDataServiceListener listener) {
        KitLog.info(TAG, "updateData");
        // Runs before the adapter is created so the SDK targets the current address.
        refreshAccessUrl();
        IdsCloudAdapterInterface dataAdapter = IdsCloudAdapterFactory.createAdapter(dataType, bundle);
        // Wraps the caller's listener. For contact uploads it also reports the result; that check
        // reads dataType from the bundle, not from the dataType parameter.
        BaseDataServiceListener dataListener = new BaseDataServiceListener() {
            @Override
            public void onResult(int result, String description) {
                if (listener != null) {
                    listener.onResult(result, description);
                }
                if (TextUtils.equals(BaseUtils.getStringFromBundle(bundle, DATA_TYPE), ENTITIES_CONTACTS)) {
                    IdsUserDataUtil.reportContactUploadResult(result);
                }
            }
        };
        // Failures here are delivered synchronously on the caller's thread through the wrapper, so
        // a failed contact upload is reported too.
        if (dataAdapter == null || !dataAdapter.isDataValid(UPLOAD)) {
            KitLog.warn(TAG, "data invalid");
            dataListener.onResult(INVALID_PARAMS, "the params is invalid");
            return;
        }
        // Upload runs on the pool; the adapter calls the wrapper when it finishes.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> uploadRecords(dataAdapter, dataListener));
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
    }

    @Override
    public void deleteData(String dataType, Bundle bundle, BaseDataServiceListener listener) {
        KitLog.info(TAG, "deleteData");
        refreshAccessUrl();
        IdsCloudAdapterInterface dataAdapter = IdsCloudAdapterFactory.createAdapter(dataType, bundle);
        // Deletion is validated in QUERY mode. The listener may be null, in which case invalid
        // input is only logged.
        if (dataAdapter == null || !dataAdapter.isDataValid(QUERY)) {
            KitLog.warn(TAG, "data invalid");
            if (listener != null) {
                listener.onResult(INVALID_PARAMS, "the params is invalid");
            }
            return;
        }
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> deleteRecords(dataAdapter, listener));
    }

    @Override
    public Optional<Bundle> queryData(String dataType, Bundle bundle) {
        KitLog.info(TAG, "queryData");
        refreshAccessUrl();
        IdsCloudAdapterInterface dataAdapter = IdsCloudAdapterFactory.createAdapter(dataType, bundle);
        if (dataAdapter == null) {
            KitLog.warn(TAG, "data invalid");
            return Optional.empty();
        }
        // Starts as empty, so a timeout or interruption yields Optional.empty rather than null.
        AtomicReference<Optional<Bundle>> result = new AtomicReference<>(Optional.empty());
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> queryAndCountDown(result, dataAdapter, countDownLatch));

        try {
            // If the task has not finished within TIME_OUT, the current empty value is returned
            // and the task's later result is discarded.
            boolean isAwait = countDownLatch.await(TIME_OUT, TimeUnit.SECONDS);
            KitLog.info(TAG, "query" + " isAwait:" + isAwait);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "query await error");
        }
        return result.get();
    }

    /**
     * A non-empty explicit syncId always wins, and an empty string counts as absent. Otherwise:
     * with type userId the account info's uid field is used, or DEFAULT_HW_ID when it is missing;
     * with deviceId the device UDID is used; any other type logs an error and returns an empty
     * string.
     */
    private <T> String resolveSyncId(String syncIdType, T syncId) {
        String id = syncId != null ? String.valueOf(syncId) : "";
        if (TextUtils.isEmpty(id)) {
            if (syncIdType.equals(USER_ID)) {
                // A null account object or an absent uid (getUid returning null) both collapse to
                // an empty string through the Optional chain.
                id = Optional.ofNullable(HmsProxyFactory.getHmsDelegateProxy()
                                .requestAccessInfoSynchronize(IAssistantConfig.getInstance().getAppContext()))
                        .map(IdsCloudAbilityProxy::getUid)
                        .map(JsonElement::getAsString)
                        .orElse("");
                if (TextUtils.isEmpty(id)) {
                    KitLog.warn(TAG, "ids sync get hwid failed");
                    id = DEFAULT_HW_ID;
                }
            } else if (syncIdType.equals(DEVICE_ID)) {
                id = SystemProxyFactory.getProxy().getUdid();
            } else {
                KitLog.error(TAG, "invalid syncId Type");
            }
        }
        return id;
    }

    /**
     * Returns null when the account JSON has no uid member.
     */
    private static JsonElement getUid(JsonObject jsonObject) {
        return jsonObject.get(UID);
    }

    /**
     * Builds a new context and re-initializes IdsManager with it. Absent auth keys become empty
     * strings, and a null device name becomes the category phone.
     */
    private void initContext(String url) {
        idsContext = new IdsContext.Builder()
                .setDeviceCategory(Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("phone"))
                .setAuthInfo(VoiceKitSdkContext.getInstance().get("authAk", String.class).orElse(""),
                        VoiceKitSdkContext.getInstance().get("authSk", String.class).orElse(""))
                .setLanguage(IAssistantConfig.getCurrentVoiceLang())
                .setDeviceId(DeviceUtil.getDevF(appContext))
                .setLocate(CountryUtil.getDeviceLocate())
                .setAccessUrl(url)
                .setAppVersion(PackageUtil.getAppVersionByCache(appContext))
                .setAppName(IAssistantConfig.getInstance().getAppContext().getPackageName()).build();
        IdsManager.getInstance().init(idsContext, appContext);
    }

    /**
     * On valid input this mutates and returns the caller's own map, with the sync id filled in. On
     * invalid input it returns a new empty map and leaves the original untouched.
     */
    private Map<String, Object> buildToIdsMap(Map<String, Object> map) {
        KitLog.info(TAG, "buildToIdsMap");
        if (isInvalidParams(map)) {
            return new HashMap<>();
        }
        String syncIdType = String.valueOf(map.get(IDS_SYNC_ID_TYPE));
        String syncId = resolveSyncId(syncIdType, map.get(SYNC_ID));
        // Normalizes values to strings; for example an Integer direction 1 is stored as "1".
        map.put(TABLE_NAME, String.valueOf(map.get(TABLE_NAME)));
        map.put(SYNC_DIRECTION, String.valueOf(map.get(SYNC_DIRECTION)));
        map.put(IDS_SYNC_ID_TYPE, syncIdType);
        map.put(SYNC_ID, syncId);
        return map;
    }

    private static void logIdsEntry(String key, Object value) {
        KitLog.debug(TAG, "to ids map: {} {}", key, value);
    }

    /**
     * Only these three keys are required; syncId may be absent because resolveSyncId supplies it.
     */
    private boolean isInvalidParams(Map<String, Object> map) {
        if (!map.containsKey(TABLE_NAME) || null == map.get(TABLE_NAME)) {
            KitLog.warn(TAG, "tableName invalid or empty");
            return true;
        }
        if (!map.containsKey(SYNC_DIRECTION) || null == map.get(SYNC_DIRECTION)) {
            KitLog.warn(TAG, "syncDirection invalid or empty");
            return true;
        }
        if (!map.containsKey(IDS_SYNC_ID_TYPE) || null == map.get(IDS_SYNC_ID_TYPE)) {
            KitLog.warn(TAG, "syncIdType invalid or empty");
            return true;
        }
        return false;
    }

    /**
     * Queries GRS on every call but rebuilds only when the address differs from the one in the
     * current context. Nothing happens while idsContext is null.
     */
    private void refreshAccessUrl() {
        String accessUrl = GrsHelper.getInstance()
                .getTrsAddress(appContext, RealMachineStatusManager.getInstance().isRealMachineStatus(), DeviceUtil.getDeviceName());
        Optional.ofNullable(idsContext)
                .map(IdsCloudAbilityProxy::extractAccessUrl)
                .filter(url -> isUrlChanged(accessUrl, url))
                .ifPresent(it -> reInitContext(accessUrl, it));
    }

    private static String extractAccessUrl(IdsContext context) {
        return context.getAccessUrl();
    }

    /**
     * Rebuilds the context from the new URL, which replaces idsContext.
     */
    private void reInitContext(String accessUrl, String it) {
        KitLog.info(TAG, IS_ACCESS_URL_CHANGED);
        initContext(accessUrl);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null URL on both sides is not a change.
     */
    private static boolean isUrlChanged(String accessUrl, String it) {
        return !TextUtils.equals(it, accessUrl);
    }

    /**
     * Sets the result before counting down so the waiting thread reads it after await returns. If
     * queryData throws, the latch is never released and the caller waits the full timeout.
     */
    private static void queryAndCountDown(AtomicReference<Optional<Bundle>> result, IdsCloudAdapterInterface dataAdapter, CountDownLatch countDownLatch) {
        result.set(dataAdapter.queryData());
        countDownLatch.countDown();
    }

    /**
     * Forwards the adapter's delete callback, tolerating a null listener.
     */
    private static void deleteRecords(IdsCloudAdapterInterface dataAdapter, BaseDataServiceListener listener) {
        dataAdapter.deleteData((code, description) -> notifyListener(listener, code, description));
    }

    private static void notifyListener(BaseDataServiceListener listener, int code, String description) {
        if (listener != null) {
            listener.onResult(code, description);
        }
    }

    /**
     * The upload callback goes to the wrapper from updateData, never directly to the caller's
     * listener.
     */
    private static void uploadRecords(IdsCloudAdapterInterface dataAdapter, BaseDataServiceListener dataListener) {
        dataAdapter.uploadData((result, description) -> dispatchResult(dataListener, result, description));
    }

    private static void dispatchResult(BaseDataServiceListener dataListener, int result, String description) {
        dataListener.onResult(result, description);
    }
}
