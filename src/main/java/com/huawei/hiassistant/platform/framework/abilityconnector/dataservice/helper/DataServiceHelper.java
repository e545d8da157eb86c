/*
 * Sends delete, update and query requests, and batches of app names, to the HiAI engine content
 * provider through ContentProviderClient.call, and turns the replies into listener callbacks. Each
 * single request follows the same chain. The caller's Bundle becomes entity metadata plus request
 * data. A cloud upload method attaches a binder callback. transMethod picks the provider method
 * name, and handleUploadResult reads the IdsResponseData reply. Cloud results also arrive later
 * through that binder, which stores the raw string in a shared static Bundle, counts down a shared
 * static latch and passes the JSON to parseCloudResult.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.helper;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsRequestData;
import com.huawei.hiai.pdk.dataservice.IdsRequestDataBatch;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.dataservice.IdsResponseDataBatch;
import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesDevInstalledAppsBuilder;
import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesDevSupportedAppsBuilder;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Static-only helper: the private constructor blocks instances, and the mutable fields below are
 * static, so every caller shares them.
 */
public class DataServiceHelper {
    /**
     * Provider authority that deleteData, updateData, queryData and sendAppBatch each parse and
     * check with SecurityComponentUtils.isValidUri before acquiring a client.
     */
    private static final String URI_FOR_PROVIDER =
            "content://com.huawei.provider.hiaiengine";
    private static final String TAG = "DataServiceHelper";
    // hiai type
    private static final String HIAI_DELETE = "delete";
    private static final String HIAI_UPDATE = "update";
    private static final String HIAI_QUERY = "query";
    // uploadMethod
    private static final String METHOD_CLOUD = "cloud";
    /**
     * Values of the caller's "uploadMethod" key. Combined with the operation type they select the
     * provider method in transMethod. Local and cache also limit the entity metadata to the
     * calling package.
     */
    private static final String METHOD_LOCAL = "local";
    private static final String METHOD_CACHE = "cache";

    // wait async cloud callback result
    private static final int LATCH_COUNT_ONE = 1;
    /**
     * Upper bound in milliseconds that updateData blocks on sCloudLatch for a cloud upload; the
     * cloud callback may still arrive after this wait ends.
     */
    private static final int WAIT_TIME_ASYNC = 500;
    private static final String RESPONSE_DATA_BATCH = "idsresponsedatabatch";
    /**
     * Maximum number of apps per batch in uploadApps; for example 1200 apps go out as batches of
     * 500, 500 and 200.
     */
    private static final int SPLIT_SIZE = 500;
    /**
     * Only an "encryptMode" value of exactly 1 turns encryption on in buildControls; any other
     * value gives mode 0.
     */
    private static final int ENCRYPT_ON = 1;

    /**
     * Shared by all requests: each cloud callback overwrites its "retCloud" entry, so it holds
     * only the latest cloud reply, whichever request produced it.
     */
    private static Bundle sCloudBundle = new Bundle();
    /**
     * Counted down by the cloud binder callback and awaited by updateData, which uses it to wait
     * briefly for a cloud reply.
     */
    private static CountDownLatch sCloudLatch = new CountDownLatch(LATCH_COUNT_ONE);

    /**
     * Captured once when the class loads; buildEntitiesMetadata and deleteUploadApps use it for
     * the calling package name and as the execution context.
     */
    private static Context sAppContext = IAssistantConfig.getInstance().getAppContext();

    private DataServiceHelper() {
    }

    /**
     * Public entry that forwards to parseCloudResult; the cloud binder callback calls it with a
     * Bundle made just for that reply.
     */
    public static void dispatchCloudResult(Bundle bundle, BaseDataServiceListener listener) {
        DataServiceHelper.parseCloudResult(bundle, listener);
    }

    /**
     * Exposes the shared reply Bundle; the binder callback from attachCloudCallback writes into it
     * and counts down the latch from getCloudLatch.
     */
    public static Bundle getCloudBundle() {
        return sCloudBundle;
    }

    public static CountDownLatch getCloudLatch() {
        return sCloudLatch;
    }

    /**
     * delete data from cloud\local
     *
     * @param idsRequestType ids request type
     * @param requestBundle  bundle contains ids request data
     * @param listener       callback
     */
    public static void deleteData(
            String idsRequestType, Bundle requestBundle, BaseDataServiceListener listener) {
        // Judgment permissions
        if (!hasWritePermission()) {
            // Without the write permission the method returns silently and the listener is never
            // called.
            KitLog.error(TAG, "deleteData no write hiai provider permission.");
            return;
        }

        Uri uri = Uri.parse(URI_FOR_PROVIDER);
        // Judgment parameter
        if (requestBundle == null || !SecurityComponentUtils.isValidUri(uri)) {
            // A null request Bundle or a rejected provider URI is reported to the listener as code
            // -2.
            KitLog.error(TAG, "deleteData bundle or uri invalid");
            if (listener != null) {
                listener.onResult(-2, "the params is invalid");
            }
            return;
        }

        // get necessary value
        String uploadMethod = BaseUtils.getStringFromBundle(
                requestBundle, "uploadMethod");
        // Builds a fresh Bundle. For cloud uploads attachCloudCallback then adds the binder to
        // this same Bundle and returns it, so remoteCallBundle and bundle are one object.
        Bundle bundle = buildRequestBundle(
                idsRequestType, requestBundle, uploadMethod);

        KitLog.debug(TAG, "deleteData, call hiai DataServiceManager");
        Bundle response = null;
        Bundle remoteCallBundle = attachCloudCallback(requestBundle, bundle, listener);
        // transMethod returns an empty string for an upload method it does not know.
        String hiaiMethod = transMethod(HIAI_DELETE, uploadMethod);

        // With no app context the call is skipped and response stays null, which
        // handleUploadResult reports as code 1, or as -2 when uploadMethod is empty.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context != null) {
            try {
                // An unstable client keeps a crash of the provider process from taking this
                // process down; the finally block releases it even when call throws.
                ContentProviderClient client =
                        context.getContentResolver().acquireUnstableContentProviderClient(uri);
                if (client != null) {
                    try {
                        response = client.call(hiaiMethod, null, remoteCallBundle);
                    } finally {
                        client.release();
                    }
                }
            } catch (IllegalArgumentException | RemoteException e) {
                KitLog.error(TAG, "deleteData call hiaiengine fail");
            }
        }

        // Delete does not wait on sCloudLatch. The synchronous reply reaches the listener here.
        // For a cloud delete the binder callback can then call the listener a second time with the
        // cloud result.
        handleUploadResult(uploadMethod, response, listener);
    }


    /**
     * update data to cloud/local
     *
     * @param idsRequestType ids request type
     * @param requestBundle  bundle contains ids request data
     * @param listener       callback
     */
    public static void updateData(
            String idsRequestType, Bundle requestBundle, BaseDataServiceListener listener) {
        // Judgment permissions
        if (!hasWritePermission()) {
            // As in deleteData, a missing write permission ends the call without notifying the
            // listener.
            KitLog.error(TAG, "updateData no write hiai provider permission.");
            return;
        }
        Uri uri = Uri.parse(URI_FOR_PROVIDER);
        // judgment parameters
        if (requestBundle == null || !SecurityComponentUtils.isValidUri(uri)) {
            KitLog.error(TAG, "updateData bundle or uri invalid");
            if (listener != null) {
                listener.onResult(-2, "the params is invalid");
            }
            return;
        }

        // Get the necessary value
        String uploadMethod = BaseUtils.getStringFromBundle(
                requestBundle, "uploadMethod");

        Bundle buildRequestBundle = buildRequestBundle(
                idsRequestType, requestBundle, uploadMethod);

        KitLog.debug(TAG, "updateData, call hiai DataServiceManager");
        Bundle response = null;
        Bundle remoteCallBundle = attachCloudCallback(requestBundle, buildRequestBundle, listener);
        String hiaiMethod = transMethod(HIAI_UPDATE, uploadMethod);

        // wait for the cloud to return a result for asynchronous return
        try {
            ContentProviderClient client = IAssistantConfig.getInstance().getAppContext()
                    .getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                try {
                    response = client.call(hiaiMethod, null, remoteCallBundle);
                } finally {
                    client.release();
                }
            }
            // only cloud uploads wait for the async callback
            if (!TextUtils.equals(uploadMethod, METHOD_CLOUD)) {
                // A zero timeout makes this await return at once without blocking, so local and
                // cache uploads report the synchronous reply straight away.
                sCloudLatch.await(0, TimeUnit.MILLISECONDS);
                handleUploadResult(uploadMethod, response, listener);
                return;
            } else {
                // Blocks until the binder callback counts down or WAIT_TIME_ASYNC ms pass. The
                // cloud outcome reaches the listener from that callback, not from this method.
                sCloudLatch.await(WAIT_TIME_ASYNC, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException | RemoteException e) {
            // An interruption or provider failure leaves response as it was; if it is still null
            // it is reported below as code 1.
            KitLog.error(TAG, "mRetCloudData InterruptedException!!!");
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "updateData call hiaiengine fail");
        }

        // Reached only for cloud uploads or after an exception. A non-null cloud response is not
        // parsed here, because the listener hears the result through the binder callback.
        if (response == null) {
            if (listener != null) {
                KitLog.error(TAG, "updateData parseBundle null");
                listener.onResult(1, "return bundle is null");
            }
        }
    }

    /**
     * Turns a synchronous provider reply into one listener call. An empty upload method gives -2,
     * and a missing reply or IdsResponseData gives 1. Otherwise the listener gets the reply's own
     * code and description. For example, an empty uploadMethod with a valid reply still yields -2,
     * since that check comes first.
     */
    private static void handleUploadResult(String uploadMethod, Bundle response,
                                           BaseDataServiceListener listener) {
        if (TextUtils.isEmpty(uploadMethod)) {
            KitLog.error(TAG, "uploadMethod invalid");
            if (listener != null) {
                listener.onResult(-2, "the params is invalid");
            }
            return;
        }

        if (response == null) {
            KitLog.error(TAG, "parseBundle null");
            if (listener != null) {
                listener.onResult(1, "return bundle is null");
            }
            return;
        }

        // The class loader must be set so the Bundle can unmarshal the library's IdsResponseData
        // Parcelable; without it getParcelable can fail to find the class.
        response.setClassLoader(DataServiceHelper.class.getClassLoader());
        IdsResponseData idsResponseData = response.getParcelable("idsresponsedata");
        if (idsResponseData == null) {
            KitLog.error(TAG, "idsResponseData null");
            if (listener != null) {
                listener.onResult(1, "idsResponseData is null");
            }
            return;
        }
        int resultCode = idsResponseData.getRetCode();
        String description = idsResponseData.getDescription();

        // The listener is optional; queryData passes null, so only the logging below runs for
        // queries.
        if (listener != null) {
            listener.onResult(resultCode, description);
        }

        String dataType = idsResponseData.getDataType();
        // cloud results are only logged on failure
        if (!TextUtils.equals(uploadMethod, METHOD_CLOUD)) {
            KitLog.info(TAG, String.format(Locale.ROOT,
                    "dataType:%s, uploadMethod:%s, resultCode:%s, description:%s",
                    dataType, uploadMethod, resultCode, description));
        } else {
            if (resultCode != 0) {
                KitLog.info(TAG, String.format(Locale.ROOT,
                        "dataType:%s, uploadMethod:%s, resultCode:%s, description:%s",
                        dataType, uploadMethod, resultCode, description));
            }
        }
    }

    /**
     * Pairs the entity metadata and request data under the keys the provider reads. queryData
     * builds the same pair inline but always with local metadata.
     */
    private static Bundle buildRequestBundle(String idsRequestType, Bundle requestBundle,
                                             String uploadMethod) {
        Bundle bundle = new Bundle();
        IdsEntitiesMetadata idsEntitiesMetadata = buildEntitiesMetadata(requestBundle, uploadMethod);
        IdsRequestData idsRequestData = buildRequestData(idsRequestType, requestBundle);

        bundle.putParcelable("idsentitiesmetadata", idsEntitiesMetadata);
        bundle.putParcelable("idsrequestdata", idsRequestData);
        return bundle;
    }

    /**
     * query result from hiai
     *
     * @param idsRequestType type of request
     * @param requestBundle which contains request keys
     */
    public static Optional<Bundle> queryData(String idsRequestType, Bundle requestBundle) {
        // Unlike the write paths, this has no permission check. An empty Optional comes from a
        // null request Bundle, a rejected URI or a provider call that returns null.
        Uri uri = Uri.parse(URI_FOR_PROVIDER);
        if (requestBundle == null || !SecurityComponentUtils.isValidUri(uri)) {
            KitLog.error(TAG, "queryData bundle or uri invalid");
            return Optional.empty();
        }

        Bundle localCustomerBundle = new Bundle();
        // Metadata is always built as local here, whatever uploadMethod says, so query requests
        // carry only the calling package.
        localCustomerBundle.putParcelable("idsentitiesmetadata",
                buildEntitiesMetadata(requestBundle, METHOD_LOCAL));
        localCustomerBundle.putParcelable("idsrequestdata",
                buildRequestData(idsRequestType, requestBundle));
        // Starts as an empty Bundle, so if no client is acquired or the call throws, this empty
        // Bundle is returned rather than an empty Optional.
        Bundle remoteCallBundle = new Bundle();
        // Defaults to local when the key is absent, unlike deleteData and updateData, which read
        // it without a default.
        String uploadMethod = requestBundle.getString("uploadMethod", METHOD_LOCAL);
        KitLog.debug(TAG, "queryData, call hiai DataServiceManager");

        // A cloud uploadMethod still attaches the binder callback. With a null listener, its
        // result only updates the shared state, the log and contacts reporting.
        Bundle remoteBundle = attachCloudCallback(requestBundle, localCustomerBundle,
                null);
        String hiaiMethod = transMethod(HIAI_QUERY, uploadMethod);
        try {
            ContentProviderClient client = IAssistantConfig.getInstance().getAppContext()
                    .getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                try {
                    remoteCallBundle = client.call(hiaiMethod, null, remoteBundle);
                } finally {
                    client.release();
                }
            }
        } catch (IllegalArgumentException | RemoteException | SecurityException e) {
            KitLog.error(TAG, "queryData call hiaiengine fail");
        }

        // Called only for logging, with no listener; an empty Bundle from a failed call shows up
        // in the log as a missing IdsResponseData.
        handleUploadResult(uploadMethod, remoteCallBundle, null);
        return Optional.ofNullable(remoteCallBundle);
    }

    /**
     * @param bundle, bundle which includes string from cloud
     * @param listener, callback
     */
    private static void parseCloudResult(Bundle bundle, BaseDataServiceListener listener) {
        // With no listener there is nothing to notify, so the reply is not even parsed.
        if (listener == null) {
            return;
        }
        String cloudMsg = "";
        if (bundle != null) {
            cloudMsg = bundle.getString("retCloud", "");
        }

        // A missing Bundle and a missing "retCloud" key both end here as code 1.
        if (TextUtils.isEmpty(cloudMsg)) {
            KitLog.error(TAG, "return msg is empty");
            listener.onResult(1, "return msg is empty");
            return;
        }

        // parse cloud result
        try {
            // JsonSanitizer first turns JSON-like text into well-formed JSON. A reply that is not
            // an object makes getAsJsonObject throw IllegalStateException, which is caught below
            // as code 1.
            JsonObject returnObject =
                    new JsonParser().parse((JsonSanitizer.sanitize(cloudMsg))).getAsJsonObject();
            // Both keys are required: {"retCode":0,"description":"ok"} gives onResult(0, "ok"),
            // while a reply holding only retCode gives code 1.
            if (returnObject.has("retCode") && returnObject.has("description")) {
                int cloudResultCode = returnObject.get("retCode").getAsInt();
                String cloudDescription = returnObject.get("description").getAsString();
                listener.onResult(cloudResultCode, cloudDescription);
            } else {
                KitLog.error(TAG, "valid keyword is missing");
                listener.onResult(1,
                        "valid keyword is missing");
            }
        } catch (JsonSyntaxException | ClassCastException | IllegalStateException e) {
            KitLog.error(TAG, "return msg is invalid.");
            listener.onResult(1, "return msg is invalid");
        }
    }

    /**
     * Contacts and the common v2 entity type take their keys from the "dataMap" entry, used only
     * if it is a Map. Every other data type gets keys from fillDataKeys, chosen by the request
     * type.
     */
    private static IdsRequestData buildRequestData(String idsRequestType, Bundle requestBundle) {
        IdsMainData idsMainData = new IdsMainData();
        String dataType = BaseUtils.getStringFromBundle(requestBundle, "dataType");
        idsMainData.setDataType(dataType);
        if (TextUtils.equals(dataType, "entities_contacts")
                || TextUtils.equals(dataType, "t_entities_common_v2")) {
            if (requestBundle != null && requestBundle.containsKey("dataMap")) {
                Serializable entitiesKeys = requestBundle.getSerializable("dataMap");
                if (entitiesKeys instanceof Map) {
                    idsMainData.setEntitiesKeys((Map<String, String>) entitiesKeys);
                }
            }
        } else {
            fillDataKeys(idsRequestType, requestBundle, idsMainData);
        }

        String value = BaseUtils.getStringFromBundle(requestBundle, "values");
        // An empty "values" string leaves the data values unset.
        if (!TextUtils.equals(value, "")) {
            IdsMainData.IdsDataValues idsDataValues = new IdsMainData.IdsDataValues();
            idsDataValues.setValue(value);
            idsMainData.setIdsDataValues(idsDataValues);
        }
        IdsRequestData idsRequestData = new IdsRequestData();
        idsRequestData.setIdsMainData(idsMainData);
        // buildControls reads requestBundle directly, so it must not be null here; deleteData,
        // updateData and queryData reject null before getting this far.
        idsRequestData.setIdsControls(buildControls(requestBundle));
        return idsRequestData;
    }

    /**
     * Only a "cloud" upload method changes anything: it puts a binder under "idsrequestcallback"
     * in customerBundle. The same object is returned in every case, unchanged for local, cache and
     * other methods.
     */
    private static Bundle attachCloudCallback(Bundle originBundle, Bundle customerBundle,
                                              BaseDataServiceListener listener) {
        String uploadMethod = BaseUtils.getStringFromBundle(
                originBundle, "uploadMethod");
        if (TextUtils.equals(uploadMethod, METHOD_LOCAL)) {
            KitLog.info(TAG, "method is local");
        } else if (TextUtils.equals(uploadMethod, METHOD_CACHE)) {
            KitLog.info(TAG, "method is cache");
        } else if (TextUtils.equals(uploadMethod, METHOD_CLOUD)) {
            KitLog.info(TAG, "method is cloud");

            String dataType = BaseUtils.getStringFromBundle(
                    originBundle, "dataType");
            // multi path cloud
            customerBundle.putBinder("idsrequestcallback",
                    new IDataServiceCallback.Stub() {
                        @Override
                        public void onResult(String result) throws RemoteException {
                            // Stores the latest cloud reply in the shared Bundle that
                            // getCloudBundle exposes.
                            DataServiceHelper.getCloudBundle().putString("retCloud", result);
                            Bundle resultBundle = new Bundle();
                            resultBundle.putString("retCloud", result);
                            KitLog.info(
                                    TAG,
                                    "dataType:" + dataType + ", uploadMethod:" + uploadMethod + ";onResult: update"
                                            + " onResult is: " + result);

                            // Counting down before dispatch lets a waiting updateData return while
                            // this reply is still being parsed.
                            DataServiceHelper.getCloudLatch().countDown();

                            // Wraps the caller's listener, which may be null, so that a contacts
                            // upload still reports its result code through IdsUserDataUtil when
                            // nobody listens.
                            BaseDataServiceListener curListener = new BaseDataServiceListener() {
                                @Override
                                public void onResult(int resultCode, String description) {
                                    if (listener != null) {
                                        listener.onResult(resultCode, description);
                                    }
                                    // report result
                                    if (TextUtils.equals(
                                            dataType, "entities_contacts")) {
                                        IdsUserDataUtil.reportContactUploadResult(resultCode);
                                    }
                                }
                            };
                            // The result is read from a bundle local to this callback, so other
                            // requests writing the shared bundle do not affect it.
                            DataServiceHelper.dispatchCloudResult(
                                    resultBundle, curListener);
                        }
                    }.asBinder());
        } else {
            KitLog.info(TAG, "other method");
        }
        return customerBundle;
    }

    /**
     * The second parameter holds an upload method. Local and cache get only the calling package.
     * Every other value, including an empty one, takes the cloud branch and gets a device id,
     * request id, user id, type and owner.
     */
    private static IdsEntitiesMetadata buildEntitiesMetadata(
            Bundle requestBundle, String idsRequestType) {
        IdsEntitiesMetadata.Builder builder = new IdsEntitiesMetadata.Builder();
        // local / cache
        if (TextUtils.equals(idsRequestType, METHOD_LOCAL)
                || TextUtils.equals(idsRequestType, METHOD_CACHE)) {
            builder.setCallingUid(sAppContext.getPackageName());
        } else { // cloud
            String ownerId = "";
            if (requestBundle != null) {
                ownerId = requestBundle.getString("ownerId", "");
            }

            String udid = "";
            if (requestBundle != null) {
                udid = requestBundle.getString("udid", "");
            }
            // A new request id is made on every call, so each cloud request carries its own.
            String requestId = UuidUtils.getUuid();
            String devFId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext());
            KitLog.info(TAG, "requestId: " + KitLog.getSecurityString(requestId)
                    + " devFakeId: " + KitLog.getSecurityString(devFId) + " ownerId:" + ownerId);
            // The user id falls back in order: "udid" from the Bundle, then "uuid" from the
            // Bundle, then UuidUtils.getPrivacyUuid().
            String uuid = BaseUtils.getStringFromBundle(requestBundle, "uuid");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UuidUtils.getPrivacyUuid();
            }
            if (TextUtils.isEmpty(udid)) {
                udid = uuid;
            }

            KitLog.debug(TAG, "uid: {}", udid);
            // toIdsType stays 0 when the Bundle is null, and Bundle.getInt also gives 0 when the
            // key is absent.
            int toIdsType = 0;
            if (requestBundle != null) {
                toIdsType = requestBundle.getInt("toIdsType");
            }
            builder.setDevFakeId(devFId).setRequestId(requestId)
                    .setUid(udid).setCallingUid(sAppContext.getPackageName()).
                    setType(toIdsType).setOwnerId(ownerId);
        }

        return new IdsEntitiesMetadata(builder);
    }

    /**
     * Makes one install-app request per name, using the name both as the stored value and as the
     * "app_name" entity key; a null or empty list gives an empty list.
     */
    private static List<IdsRequestData> buildAppRequestDataList(List<String> appList) {
        if (appList == null || appList.isEmpty()) {
            KitLog.warn(TAG, "getIdsRequestDataList applists is null");
            return new ArrayList<>();
        }
        KitLog.debug(TAG, "getIdsRequestDataList list = {}", appList.toString());

        List<IdsRequestData> requests = new ArrayList<>();
        for (int index = 0; index < appList.size(); ++index) {
            IdsMainData idsMainData = new IdsMainData();
            idsMainData.setDataType("t_entities_device_install_app_datas");

            IdsMainData.IdsDataValues idsDataValues = new IdsMainData.IdsDataValues();
            idsDataValues.setDataVersion(android.R.attr.theme);
            idsDataValues.setValue(appList.get(index));
            idsMainData.setIdsDataValues(idsDataValues);

            IdsRequestData idsRequestData = new IdsRequestData();
            idsRequestData.setIdsMainData(idsMainData);

            Map<String, String> applicationKeys = new HashMap<>();
            applicationKeys.put("app_name", appList.get(index));
            idsMainData.setEntitiesKeys(applicationKeys);
            requests.add(idsRequestData);
        }
        return requests;
    }

    /**
     * Sets the encryption flag. For cloud uploads only, it also sets an extension JSON
     * {"access_url": address} holding the TRS address from GrsHelper. If that address is empty the
     * extension stays unset and only an error is logged.
     */
    private static IdsControls buildControls(Bundle requestBundle) {
        IdsControls.Builder builder = new IdsControls.Builder();
        int encryptMode = BaseUtils.getIntegerFromBundle(
                requestBundle, "encryptMode");
        int encryptedMode = encryptMode == ENCRYPT_ON
                ? 1 : 0;
        builder.setEncryptedMode(encryptedMode);
        KitLog.debug(TAG, "encryptedMode:{}", encryptMode);

        // Defaults to local when the key is missing, so a request with no uploadMethod gets no
        // access URL.
        String uploadMethod =
                requestBundle.getString("uploadMethod", METHOD_LOCAL);
        if (TextUtils.equals(uploadMethod, METHOD_CLOUD)) {
            // get trs address
            String grsCloudAddress = GrsHelper.getInstance().getTrsAddress(
                    IAssistantConfig.getInstance().getAppContext(),
                    RealMachineStatusManager.getInstance().isRealMachineStatus(),
                    DeviceUtil.getDeviceName());
            if (!TextUtils.isEmpty(grsCloudAddress)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("access_url", grsCloudAddress);
                builder.setExtensionJson(GsonUtils.toJson(jsonObject));
            } else {
                KitLog.error(TAG, "grs address is empty.");
            }
        }
        return builder.build();
    }

    /**
     * Picks the key set by request type: databus types get databus keys from mainKey and exKey1 to
     * exKey3, entity types also add ownerId, and any other type leaves the keys unset. A switch on
     * a null String throws NullPointerException, so idsRequestType must be non-null whenever this
     * runs.
     */
    private static void fillDataKeys(String idsRequestType, Bundle requestBundle, IdsMainData idsMainData) {
        String mainKey = BaseUtils.getStringFromBundle(requestBundle, "mainKey");
        String exKey1 = BaseUtils.getStringFromBundle(requestBundle, "exKey1");
        String exKey2 = BaseUtils.getStringFromBundle(requestBundle, "exKey2");
        String exKey3 = BaseUtils.getStringFromBundle(requestBundle, "exKey3");
        switch (idsRequestType) {
            case "ids_databus_delete":
            case "ids_databus_update":
            case "ids_databus_query":
                IdsMainData.DatabusKeys.Builder databusKeyBuilder = new IdsMainData.DatabusKeys.Builder();
                databusKeyBuilder.setKey(mainKey).setExkey1(exKey1).setExkey2(exKey2)
                        .setExkey3(exKey3);
                KitLog.debug(TAG, "[getIdsRequestData] DataBus MainKey is {}", mainKey);
                idsMainData.setDatabusKeys(new IdsMainData.DatabusKeys(databusKeyBuilder));
                break;
            case "ids_entities_query":
            case "ids_entities_delete":
            case "ids_entities_update":
                IdsMainData.EntitiesCommonKeys.Builder entitiesKeyBuilder =
                        new IdsMainData.EntitiesCommonKeys.Builder();
                String ownerId = BaseUtils.getStringFromBundle(requestBundle, "ownerId");
                entitiesKeyBuilder.setKey(mainKey).setOwnerId(ownerId).setExkey1(exKey1)
                        .setExkey2(exKey2).setExkey3(exKey3);
                KitLog.debug(TAG, "[getIdsRequestData] Entities MainKey is {}  OwnerId is {}",
                        mainKey, ownerId);
                idsMainData.setEntitiesCommonKeys(new IdsMainData.EntitiesCommonKeys(entitiesKeyBuilder));
                break;
            default:
                break;
        }
    }

    /**
     * batch update
     *
     * @param appList list
     */
    public static void uploadApps(List<String> appList) {
        KitLog.info(TAG, "uploadApps");

        if (!hasWritePermission()) {
            KitLog.error(TAG, "batchUploadApps no write hiai provider permission.");
            return;
        }

        if (appList == null || appList.isEmpty()) {
            KitLog.warn(TAG, "app list is empty");
            return;
        }

        KitLog.debug(TAG, "app list = {}", appList.toString());
        KitLog.debug(TAG, "app size = {}", appList.size());


        Context context = IAssistantConfig.getInstance().getAppContext();

        // One metadata object, carrying only the calling package, is shared by every batch.
        IdsEntitiesMetadata.Builder builder = new IdsEntitiesMetadata.Builder();
        builder.setCallingUid(context.getPackageName());
        IdsEntitiesMetadata idsEntitiesMetadata = new IdsEntitiesMetadata(builder);

        // Walks the list in steps of SPLIT_SIZE, and size trims the last batch: with 1200 apps,
        // index 1000 gives size 1200 - 1000 = 200, so subList stays in range.
        for (int index = 0; index < appList.size(); index += SPLIT_SIZE) {
            int size =
                    appList.size() < index + SPLIT_SIZE ? appList.size() - index : SPLIT_SIZE;
            List<IdsRequestData> idsRequestDataList =
                    buildAppRequestDataList(appList.subList(index, index + size));

            IdsRequestDataBatch idsRequestDataBatch = new IdsRequestDataBatch();
            idsRequestDataBatch.setIdsRequestDataList(idsRequestDataList);

            Bundle bundle = new Bundle();
            bundle.putParcelable("idsentitiesmetadata", idsEntitiesMetadata);
            bundle.putParcelable("idsrequestdatabatch", idsRequestDataBatch);
            // The first failing batch stops the upload; later batches are not sent, and batches
            // already sent are not undone.
            if (!sendAppBatch(context, bundle)) {
                return;
            }
        }
    }

    /**
     * Sends one batch through the local batch update method. It returns false when the URI is
     * rejected, the call yields no reply, or the reply lacks an IdsResponseDataBatch. A reply with
     * a nonzero code is only logged and still counts as success.
     */
    private static boolean sendAppBatch(Context context, Bundle bundle) {
        Uri uri = Uri.parse(URI_FOR_PROVIDER);
        if (!SecurityComponentUtils.isValidUri(uri)) {
            KitLog.error(TAG, "uploadAppInfo uri invalid");
            return false;
        }

        Bundle response = null;
        try {
            ContentProviderClient client = context.getContentResolver().
                    acquireUnstableContentProviderClient(uri);
            if (client != null) {
                try {
                    response = client.call("ids_kv_local_updateBatch", null, bundle);
                } finally {
                    client.release();
                }
            }
        } catch (IllegalArgumentException | RemoteException e) {
            KitLog.error(TAG, "uploadApps call hiaiengine fail");
        }
        if (response == null) {
            KitLog.error(TAG, "response null");
            return false;
        }
        // Same class-loader step as in handleUploadResult, needed to read the batch Parcelable.
        response.setClassLoader(DataServiceHelper.class.getClassLoader());
        IdsResponseDataBatch idsResponseDataBatch = response.getParcelable(RESPONSE_DATA_BATCH);
        if (idsResponseDataBatch == null) {
            KitLog.error(TAG, "idsResponseDataBatch null");
            return false;
        }
        int resultCode = idsResponseDataBatch.getRetCode();
        String description = idsResponseDataBatch.getDescription();
        KitLog.info(TAG, String.format(Locale.ROOT, "resultCode:%s, description:%s", resultCode, description));
        return true;
    }

    /**
     * delete cloud app collect info
     */
    public static void deleteUploadApps() {
        // Skipped in offline mode and without the read permission.
        if (BaseUtils.isOfflineMode()) {
            KitLog.warn(TAG, "isOfflineMode do not deleteUploadApps");
            return;
        }
        if (!hasReadPermission()) {
            KitLog.error(TAG, "deleteUploadApps no read hiai provider permission.");
            return;
        }
        String callingUid = sAppContext.getPackageName();
        // Clears the supported-apps records and then the installed-apps records for the calling
        // package. The second delete runs whatever the first returns, and both codes are only
        // logged.
        int supportedRet = new EntitiesDevSupportedAppsBuilder.LocalDeleteBuilder()
                .setCallingUid(callingUid).build().execute(sAppContext);
        KitLog.info(TAG, "deleteUploadApps supported resultCode is: " + supportedRet);

        int installedRet = new EntitiesDevInstalledAppsBuilder.LocalDeleteBuilder()
                .setCallingUid(callingUid).build().execute(sAppContext);
        KitLog.info(TAG, "deleteUploadApps installed resultCode is: " + installedRet);
    }

    /**
     * method type depends on upload type
     *
     * @param hiaiType upload type
     * @param uploadMethod updata method
     * @return method
     */
    private static String transMethod(String hiaiType, String uploadMethod) {
        // Default for any combination not matched below, so callers get an empty name rather than
        // null. For example, update with cache gives "ids_kv_cache_update", while query has no
        // cloud branch and so yields the empty name.
        String method = "";

        if (TextUtils.equals(hiaiType, HIAI_UPDATE)) {
            if (TextUtils.equals(uploadMethod, METHOD_LOCAL)) {
                method = "ids_kv_local_update";
            } else if (TextUtils.equals(uploadMethod, METHOD_CLOUD)) {
                method = "ids_kv_cloud_update";
            } else if (TextUtils.equals(uploadMethod, METHOD_CACHE)) {
                method = "ids_kv_cache_update";
            } else {
                KitLog.warn(TAG, "transMethod: update uploadMethod is incorrect");
            }
        } else if (TextUtils.equals(hiaiType, HIAI_QUERY)) {
            if (TextUtils.equals(uploadMethod, METHOD_LOCAL)) {
                method = "ids_kv_local_query";
            } else if (TextUtils.equals(uploadMethod, METHOD_CACHE)) {
                method = "ids_kv_cache_query";
            } else {
                KitLog.warn(TAG, "transMethod: query uploadMethod is incorrect");
            }
        } else if (TextUtils.equals(hiaiType, HIAI_DELETE)) {
            if (TextUtils.equals(uploadMethod, METHOD_LOCAL)) {
                method = "ids_kv_local_delete";
            } else if (TextUtils.equals(uploadMethod, METHOD_CLOUD)) {
                method = "ids_kv_cloud_delete";
            } else if (TextUtils.equals(uploadMethod, METHOD_CACHE)) {
                method = "ids_kv_cache_delete";
            } else {
                KitLog.warn(TAG, "transMethod: delete uploadMethod is incorrect");
            }
        } else {
            KitLog.warn(TAG, "transMethod: methodType is incorrect");
        }
        return method;
    }

    // read permission
    private static boolean hasReadPermission() {
        // Checks this app's own grant of the engine's read permission, using the app context
        // fetched at call time.
        return IAssistantConfig.getInstance().getAppContext().checkSelfPermission(
                "com.huawei.hiai.permission.READ_HIAIENGINE_PROVIDER")
                == PackageManager.PERMISSION_GRANTED;
    }

    // Write permissions
    private static boolean hasWritePermission() {
        // Guards deleteData, updateData and uploadApps; each returns early when it is not granted.
        return IAssistantConfig.getInstance().getAppContext().checkSelfPermission(
                "com.huawei.hiai.permission.WRITE_HIAIENGINE_PROVIDER")
                == PackageManager.PERMISSION_GRANTED;
    }
}
