/*
 * Uploads a list of events for one tag and type. reportEvents groups them by extended hash code,
 * reportGroup drops expired events and cuts each group into batches by sub-count, and sendEvents
 * builds a plain or encrypted header, compresses the JSON body and posts it. A failed send either
 * marks the type's cache in the framework config or, when cacheEnabled is set, writes the events
 * back to storage. The cacheEnabled flag is set after construction and decides between these two
 * failure paths.
 */
package com.huawei.hianalytics.framework;

import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.core.transport.TransportHandlerFactory;
import com.huawei.hianalytics.core.transport.Utils;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;
import com.huawei.hianalytics.framework.config.EvtHeaderAttributeCollector;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.config.RomAttributeCollector;
import com.huawei.hianalytics.framework.data.WorkKeyHandler;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportProcessor {
    public final ICallback callback;
    public final String romParameter;
    public final ICollectorConfig config;
    public final String eventType;
    public final List<Event> events;
    public final String tag;
    /**
     * When true, batches are sent with the cache flag: failed events are stored again instead of
     * the type being marked, and sent events are not deleted after success.
     */
    public boolean cacheEnabled;

    public ReportProcessor(String tag, String eventType, List<Event> events, ICallback callback, String romParameter) {
        this.tag = tag;
        this.eventType = eventType;
        this.events = events;
        this.callback = callback;
        this.romParameter = romParameter;
        // Looked up once here and used directly by sendEvents, so the tag must already have a
        // collector config when this object is built.
        this.config = Framework.getCollectorConfig(this.tag);
    }

    /**
     * Sends one group in batches whose summed sub-counts stay within the batch size and returns
     * false if any batch failed. With a limit of 500, sub-counts 300, 150 and 100 give the batches
     * [300, 150] and [100]. A single event above the limit still forms its own batch, because a
     * split only happens when the batch already holds something.
     */
    public final boolean reportGroup(IStoragePolicy storagePolicy, List<Event> groupEvents) {
        ArrayList<Event> expiredEvents = new ArrayList<>();
        List<Event> batch = new ArrayList<>();
        // Default cap on the summed sub-counts in one request.
        int batchSize = 500;
        RbsManager rbsManager = RbsManager.SingletonHolder.INSTANCE;
        String currentTag = this.tag;
        String currentType = this.eventType;
        // A smaller batch size is used while events of this tag and type are being reported again
        if (!"ha_default_collection".equals(currentTag)) {
            if (rbsManager.cache.containsKey(RbsManager.buildKey(currentTag, currentType))) {
                HiLog.d("RBSManager", "TAG: " + currentTag + ", TYPE: " + currentType + ", change report batch size to report events again");
                batchSize = 100;
            }
        }
        boolean success = true;
        int batchCount = 0;
        for (Event event : groupEvents) {
            // Events that the STORAGE_CYCLE policy flags by their event time are not sent; they
            // are gathered and deleted from storage after the loop.
            if (storagePolicy.decide("STORAGE_CYCLE", this.eventType, Utils.parseStringToLong(event.getEvttime()))) {
                expiredEvents.add(event);
                continue;
            }
            // Flush before adding when this event's sub-count would push the batch past the limit.
            // Each request gets a new random request id.
            if (batch.size() > 0 && event.getSubCount() + batchCount > batchSize) {
                if (sendEvents(batch, EncryptUtil.generateSecureRandomStr(16), this.cacheEnabled, batchCount) == 0) {
                    success = false;
                }
                batch = new ArrayList<>();
                batchCount = 0;
            }
            batch.add(event);
            batchCount += event.getSubCount();
        }
        // Sends the remainder; a result of 0 from sendEvents means the request failed.
        if (batch.size() > 0 && sendEvents(batch, EncryptUtil.generateSecureRandomStr(16), this.cacheEnabled, batchCount) == 0) {
            success = false;
        }
        // Only a group with no failed batch clears the re-report entry, so later reports of this
        // tag and type go back to the batch size of 500.
        if (success) {
            RbsManager rbsManager2 = RbsManager.SingletonHolder.INSTANCE;
            String doneTag = this.tag;
            String doneType = this.eventType;
            if (!"ha_default_collection".equals(doneTag)) {
                rbsManager2.cache.remove(RbsManager.buildKey(doneTag, doneType));
            }
        }
        // Expired events are deleted whether or not the sends succeeded.
        if (expiredEvents.size() > 0) {
            IStorageHandler storageHandler = Framework.getStorageHandler(this.tag);
            if (storageHandler != null) {
                storageHandler.deleteEvents(expiredEvents);
            }
        }
        return success;
    }

    /**
     * Builds and posts one batch. Returns 0 only when the request ran and got a non-200 code. A
     * missing upload model, an empty body, debug mode, a missing report address and a 200 response
     * all return 1, so reportGroup counts them as success.
     */
    public final int sendEvents(List<Event> list, String requestId, boolean cacheFlag, int eventCount) {
        String type = this.eventType;
        String romParam = this.romParameter;
        UploadEvtModel uploadEvtModel = null;
        boolean uploadEncrypted = this.config.isUploadEncrypted(type);
        if (uploadEncrypted) {
            // The key is refreshed before it is checked, so an encrypted upload goes ahead only
            // when an encrypted work key is available.
            WorkKeyHandler.getHandler().refreshKey(this.tag, type);
        }
        // Without that key, uploadEvtModel stays null and the events take the caching path below.
        if (!uploadEncrypted || (WorkKeyHandler.getHandler().getEncrypted() != null && !WorkKeyHandler.getHandler().getEncrypted().isEmpty())) {
            String appId = this.config.getAppId();
            String pkgName = this.config.getPkgName();
            String protocolVersion = "0";
            DeviceAttributeCollector deviceAttribute = this.config.getDeviceAttribute(type);
            String encrypted = WorkKeyHandler.getHandler().getEncrypted();
            if (this.config.isUploadEncrypted(type)) {
                // protocol_version is "3" for public key version "2.0", "2" for other encrypted
                // uploads and "0" for plain ones, whose key header is sent empty.
                protocolVersion = "2.0".equals(WorkKeyHandler.getHandler().getPubKeyVer()) ? "3" : "2";
            } else {
                encrypted = "";
            }
            String serviceTag = this.tag;
            // The service id wraps the type, e.g. type "abc" gives "hmshiabcqrt".
            String serviceId = "hmshi" + type + "qrt";
            String timestamp = "" + System.currentTimeMillis();
            JSONObject header = new JSONObject();
            try {
                header.put("protocol_version", protocolVersion);
                header.put("compress_mode", "1");
                header.put("serviceid", serviceId);
                header.put("appid", appId);
                header.put("packageName", pkgName);
                header.put("chifer", encrypted);
                header.put("timestamp", timestamp);
                header.put("servicetag", serviceTag);
                header.put("requestid", requestId);
            } catch (JSONException e) {
                // A JSON failure leaves the header null, and it is still passed to
                // getEvtCustomHeader.
                header = null;
            }
            EvtHeaderAttributeCollector evtCustomHeader = this.config.getEvtCustomHeader(type, header);
            RomAttributeCollector romAttribute = this.config.getRomAttribute(type, romParam);
            uploadEvtModel = new UploadEvtModel(deviceAttribute, evtCustomHeader, romAttribute, WorkKeyHandler.getHandler().getWorkKey(), this.tag, type);
        }
        IMandatoryParameters mandatoryParameters = ConfigManager.INSTANCE.mandatoryParameters;
        if (uploadEvtModel == null) {
            HiLog.sw("ReportProcessor", "uploadEvtModel is null, TAG: %s, TYPE: %s", this.tag, type);
            // Only in cache mode are the unsent events saved again; otherwise nothing is stored
            // here.
            if (cacheFlag) {
                IStorageHandler storageHandler = Framework.getStorageHandler(this.tag);
                if (storageHandler != null) {
                    for (Event event : list) {
                        String content = event.getContent();
                        // Content is encrypted again when local encryption is on for the type, and
                        // isEncrypted records which form was saved.
                        if (Framework.getCollectorConfig(this.tag).isLocalEncrypted(this.eventType)) {
                            event.setContent(Framework.encryptContent(content, mandatoryParameters));
                            event.setIsEncrypted(1);
                        } else {
                            event.setContent(content);
                            event.setIsEncrypted(0);
                        }
                        IStoragePolicy storagePolicy = Framework.getStoragePolicy(this.tag);
                        if (storagePolicy != null) {
                            // When the storage length limit is hit, all stored data is wiped
                            // before this event is saved.
                            if (storagePolicy.decide("STORAGE_LENGTH", this.eventType)) {
                                HiLog.e("ReportProcessor", "cache failed, db file reach max limited length, clear db file, TAG : %s, TYPE: %s ", this.tag, type);
                                storageHandler.deleteAll();
                                Framework.saveEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                            } else {
                                long readEventSize = storageHandler.readEventSize(this.tag);
                                if (readEventSize == 0) {
                                    Framework.saveEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                                } else if (readEventSize > 5000) {
                                    HiLog.e("ReportProcessor", "cache failed, db file reach max limited size, clear db file, TAG : %s, TYPE: %s ", this.tag, type);
                                    storageHandler.deleteByTag(this.tag);
                                    Framework.saveEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                                } else {
                                    Framework.saveEvent(Boolean.TRUE, this.callback, storageHandler, event, 0);
                                }
                            }
                        } else {
                            HiLog.e("ReportProcessor", "cache failed, storageHandler is null! TAG : %s, TYPE: %s ", this.tag, type);
                        }
                    }
                }
            }
            return 1;
        }
        // An empty array stands for a failure to build or compress the body and is checked below.
        byte[] body = new byte[0];
        try {
            JSONObject uploadEvents = uploadEvtModel.buildUploadEvents(list, cacheFlag, eventCount);
            if (uploadEvents == null) {
                HiLog.sw("ReportProcessor", "uploadEvents is null, TAG: %s, TYPE: %s", this.tag, type);
            } else {
                // The body is the UTF-8 encoded JSON, compressed by Framework.compressData.
                body = Framework.compressData(uploadEvents.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            HiLog.sw("ReportProcessor", "json exception, TAG: %s, TYPE: %s", this.tag, type);
        }
        if (body.length == 0) {
            HiLog.sw("ReportProcessor", "request body is empty, TAG: %s, TYPE: %s", this.tag, type);
            return 1;
        }
        // Debug mode hands the batch to DebugSendTask, runs it on this thread and skips the normal
        // send and result handling.
        if (mandatoryParameters.checkDebugModeEnabled()) {
            DebugSendTask debugSendTask = new DebugSendTask(body, this.tag, type, requestId, list);
            debugSendTask.cacheFlag = cacheFlag;
            debugSendTask.run();
            return 1;
        }
        int result = 1;
        // The task's fields carry the request data, callback and cache flag for the request and
        // result handling below.
        SendTask sendTask = new SendTask(body, this.tag, type, requestId, list);
        sendTask.callback = this.callback;
        sendTask.cacheFlag = cacheFlag;
        HiLog.i("SendTask", "send data running, TAG: " + sendTask.tag + ", TYPE: " + sendTask.type);
        String reportAddress = Framework.getReportAddress(sendTask.tag, sendTask.type);
        // With no report address nothing is sent and the events stay as they are.
        if (TextUtils.isEmpty(reportAddress)) {
            HiLog.w("SendTask", "No report address, TAG: " + sendTask.tag + ", TYPE: " + sendTask.type);
            return result;
        }
        ConfigManager configManager = ConfigManager.INSTANCE;
        ICollectorConfig collectorConfig = configManager.getCollectorConfig(sendTask.tag);
        String sendRequestId = sendTask.requestId;
        ICollectorConfig appConfig = configManager.getCollectorConfig(sendTask.tag);
        String appVer = configManager.mandatoryParameters.getAppVer();
        String model = configManager.mandatoryParameters.getModel();
        // The fixed headers are set first, so config-supplied HTTP headers with the same names
        // replace them.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("App-Id", appConfig.getAppId());
        headers.put("App-Ver", appVer);
        headers.put("Sdk-Name", "hianalytics");
        headers.put("Sdk-Ver", "3.2.8.500");
        headers.put("Device-Type", model);
        headers.put("servicetag", sendTask.tag);
        headers.put("Request-Id", sendRequestId);
        HiLog.i("SendTask", "sendData RequestId: " + sendRequestId + ", TAG: " + sendTask.tag + ", TYPE: " + sendTask.type);
        Map<String, String> httpHeader = collectorConfig.getHttpHeader(sendTask.type);
        if (httpHeader != null) {
            headers.putAll(httpHeader);
        }
        byte[] data = sendTask.data;
        ICollectorConfig metricConfig = configManager.getCollectorConfig(sendTask.tag);
        // The metric policy falls back to 1 when the tag has no collector config.
        int httpCode = TransportHandlerFactory.create(reportAddress, headers, data,
                metricConfig == null ? 1 : metricConfig.getMetricPolicy(sendTask.type)).execute().getHttpCode();
        try {
            if (httpCode == 200) {
                // On success outside cache mode, the sent events are deleted from storage and
                // onSendSuccess runs; in cache mode nothing more happens.
                if (!sendTask.cacheFlag) {
                    IStorageHandler storageHandler = Framework.getStorageHandler(sendTask.tag);
                    if (storageHandler != null) {
                        List<Event> sentEvents = sendTask.events;
                        if (sentEvents != null && sentEvents.size() > 0) {
                            HiLog.i("SendTask", "storageHandler delete success events, TAG: " + sendTask.tag + ", TYPE: " + sendTask.type);
                            storageHandler.deleteEvents(sendTask.events);
                            sendTask.onSendSuccess(storageHandler);
                        }
                    }
                }
            } else if (!sendTask.cacheFlag) {
                // A failure outside cache mode reports the HTTP code and returns 0, which leads
                // reportEvents to mark the type's cache.
                sendTask.onSendFailed(httpCode);
                result = 0;
            } else {
                // A failure in cache mode writes each event back, encrypted if configured, through
                // cacheEvent with the HTTP code.
                IMandatoryParameters sendParameters = configManager.mandatoryParameters;
                IStorageHandler storageHandler = Framework.getStorageHandler(sendTask.tag);
                if (storageHandler != null) {
                    for (Event event : sendTask.events) {
                        String content = event.getContent();
                        if (Framework.getCollectorConfig(sendTask.tag).isLocalEncrypted(sendTask.type)) {
                            event.setContent(Framework.encryptContent(content, sendParameters));
                            event.setIsEncrypted(1);
                        } else {
                            event.setContent(content);
                            event.setIsEncrypted(0);
                        }
                        sendTask.cacheEvent(storageHandler, event, httpCode);
                    }
                }
                result = 0;
            }
        } finally {
            // The result is logged whichever branch ran, even when one of them throws.
            HiLog.si("SendTask", "events PostRequest sendevent TYPE: " + sendTask.type + ", TAG: " + sendTask.tag
                    + ", resultCode: " + httpCode + ", reqID: " + sendTask.requestId);
        }
        return result;
    }

    /**
     * Sends all events group by group. Outside cache mode it then resets the type's cache state
     * when every group succeeded and marks it otherwise.
     */
    public void reportEvents() {
        // Group events by their extended hash code
        HashMap<String, List<Event>> groups = new HashMap<>();
        for (int i = 0; i < this.events.size(); i++) {
            // Events without an extended hash code share the "noExHashFlag" group, so every
            // request only holds events with the same code.
            if (TextUtils.isEmpty(this.events.get(i).getEvtExHashCode())) {
                Event event = this.events.get(i);
                List<Event> list = groups.get("noExHashFlag");
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(event);
                groups.put("noExHashFlag", list);
            } else {
                Event event2 = this.events.get(i);
                String evtExHashCode = this.events.get(i).getEvtExHashCode();
                List<Event> list2 = groups.get(evtExHashCode);
                if (list2 == null) {
                    list2 = new ArrayList<>();
                }
                list2.add(event2);
                groups.put(evtExHashCode, list2);
            }
        }
        // An empty event list ends here without touching the cache state.
        if (groups.size() <= 0) {
            return;
        }
        IStoragePolicy storagePolicy = Framework.getStoragePolicy(this.tag);
        boolean allReported = true;
        // Every group is tried, even after an earlier one failed.
        for (Map.Entry<String, List<Event>> entry : groups.entrySet()) {
            if (!reportGroup(storagePolicy, entry.getValue())) {
                allReported = false;
            }
        }
        // In cache mode the type's cache state in the framework config is left unchanged.
        if (this.cacheEnabled) {
            return;
        }
        if (allReported) {
            Framework.getFrameworkConfig(this.tag).resetCache(this.eventType);
        } else {
            Framework.getFrameworkConfig(this.tag).markCache(this.eventType);
        }
    }
}
