/*
 * Uploads the device's contacts to a data service, to a cloud target when the network is available
 * and always to a local target, and deletes those contacts again on request. An upload request
 * becomes message 1 on a dedicated HandlerThread, and repeated requests collapse into one pending
 * upload. init must run before uploadContactInfo, or the request is only logged, and destroy stops
 * the thread. Both targets share one contact snapshot and one JSON payload shape. Upload failures
 * are passed to a fault reporter.
 */
package com.huawei.hiassistant.platform.framework.commander.userdata;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoiceContact;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.ContactUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ContactUploadManager implements Handler.Callback {
    private static final String TAG = "ContactUploadManager";
    /**
     * One listener shared by every upload; it keeps no per-call state, so sharing it is fine.
     */
    private static final FaultReportingListener faultListener = new FaultReportingListener();
    private static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
    private final Object handlerLock = new Object();
    /**
     * Captured once when the singleton is created and never refreshed, since the field is final.
     */
    private final Context appContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * Both fields are guarded by handlerLock; they are created together in init and cleared
     * together in destroy.
     */
    private HandlerThread handlerThread;
    private Handler contactHandler;

    private ContactUploadManager() {}

    /**
     * 暴力上传联系人
     */
    private void uploadContacts() {
        // Without contacts permission the method returns before any data service call, so neither
        // target gets an update.
        if (appContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn(TAG, "uploadContacts has no permission " + Manifest.permission.READ_CONTACTS);
            return;
        }

        // Fields common to both targets. The cloud bundle is a deep copy of this one, so its
        // values and uploadMethod never leak into the local bundle.
        Bundle localBundle = new Bundle();
        localBundle.putString("dataType", "entities_contacts");
        localBundle.putInt("toIdsType", 1001);
        localBundle.putString("ownerId", "PHONE");
        HashMap<String, String> localDataMap = new HashMap<>();
        localDataMap.put("ownerid", "PHONE");
        localBundle.putSerializable("dataMap", localDataMap);
        String contactsJson = "";
        // The contacts are read once, and the same snapshot feeds both the cloud and the local
        // payload.
        Map<String, VoiceContact> allContactsMapInfo = ContactUtils.getAllContactsMapInfo(appContext);

        // Cloud upload only when the network is up; otherwise contactsJson stays empty, and the
        // local branch below builds its own payload.
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            JsonArray uploadData = ContactUtils.getContactsInfoWithLimit(false, allContactsMapInfo);
            KitLog.info(TAG, "originalContactCount: " + allContactsMapInfo.size() + " uploadContactCount:" + uploadData.size());
            OperationReportUtils.getInstance().getContactUploadInfoRecord().setContactNum(allContactsMapInfo.size()).setUploadNum(uploadData.size());
            contactsJson = buildUploadPayload(uploadData);
            Bundle cloudBundle = localBundle.deepCopy();
            cloudBundle.putString("values", contactsJson);
            cloudBundle.putString("uploadMethod", "cloud");
            ModuleInstanceFactory.Ability.dataService().updateData("ids_entities_update", cloudBundle, faultListener);
        }

        // A "dm" plugin below this version code gets a payload built with true instead of false,
        // whether or not a cloud payload already exists.
        if (PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.getInstance().getAppContext(), "dm") <
                1000016201) {
            KitLog.info(TAG, "dm low version");
            JsonArray uploadData = ContactUtils.getContactsInfoWithLimit(true, allContactsMapInfo);
            contactsJson = buildUploadPayload(uploadData);
        } else if (TextUtils.isEmpty(contactsJson)) {
            JsonArray uploadData = ContactUtils.getContactsInfoWithLimit(false, allContactsMapInfo);
            contactsJson = buildUploadPayload(uploadData);
        }

        localBundle.putString("values", contactsJson);
        localBundle.putString("uploadMethod", "local");
        ModuleInstanceFactory.Ability.dataService().updateData("ids_entities_update", localBundle, faultListener);
    }

    /**
     * Wraps the contact array and the extension info in one JSON object. The array goes in as a
     * string value, giving a shape such as {"contacts":"[...]","extension":"..."} rather than a
     * nested array.
     */
    private String buildUploadPayload(JsonArray uploadContacts) {
        String uploadExtensionInfo = ContactUtils.getUploadExtensionInfo();
        JsonObject contactsJsonObj = new JsonObject();
        contactsJsonObj.addProperty("contacts", uploadContacts.toString());
        contactsJsonObj.addProperty("extension", uploadExtensionInfo);
        String contactsJson = contactsJsonObj.toString();
        // The UTF-8 byte length is only computed when debug logging is on, to avoid encoding large
        // payloads for nothing.
        if (IAssistantConfig.getInstance().isLogDebug()) {
            KitLog.debug(TAG, "byteLength:" + contactsJson.getBytes(UTF8_CHARSET).length);
        }
        return contactsJson;
    }

    private void deleteContactInfo() {
        KitLog.info(TAG, "deleteContactInfo");
        // In offline mode neither the local nor the cloud delete is sent.
        if (BaseUtils.isOfflineMode()) {
            KitLog.warn(TAG, "isOfflineMode do not deleteContactInfo");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uploadMethod", "local");
        bundle.putString("dataType", "entities_contacts");
        HashMap<String, String> map = new HashMap<>();
        map.put("ownerid", "PHONE");
        bundle.putSerializable("dataMap", map);
        // The local delete always goes out once the offline check passes; the cloud delete below
        // also needs the network.
        ModuleInstanceFactory.Ability.dataService()
                .deleteData("ids_entities_delete", bundle, new BaseDataServiceListener());
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            return;
        }
        // The same bundle is reused, with uploadMethod switched to cloud and ownerId added for the
        // cloud request.
        bundle.putString("uploadMethod", "cloud");
        bundle.putString("ownerId", "PHONE");
        ModuleInstanceFactory.Ability.dataService()
                .deleteData("ids_entities_delete", bundle, new BaseDataServiceListener());
    }

    /**
     * 上传联系人
     */
    public void uploadContactInfo() {
        // In offline mode nothing is queued, even when the handler exists.
        if (BaseUtils.isOfflineMode()) {
            KitLog.warn(TAG, "isOfflineMode do not uploadContactInfo");
            return;
        }
        synchronized (handlerLock) {
            if (contactHandler != null) {
                KitLog.info(TAG, "uploadContactInfo");
                // A pending upload is removed before a new one is posted, so a burst of requests
                // results in one upload on the contact thread.
                contactHandler.removeMessages(1);
                contactHandler.sendEmptyMessage(1);
            } else {
                // Reached before init or after destroy; the request is dropped, not queued.
                KitLog.error(TAG, "uploadContactInfo contactHandler is null");
            }
        }
    }

    /**
     * 上传通讯录删除任务提交到线程池中
     */
    public void submitUploadTask() {
        // Runs deleteContactInfo on the shared thread pool, so the delete calls happen off the
        // caller's thread; nothing is uploaded here.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(this::deleteContactInfo);
    }

    public static ContactUploadManager getInstance() {
        return ContactUploadManager.InstanceHolder.getInstance();
    }

    /**
     * 初始化方法
     */
    public void init() {
        KitLog.debug(TAG, "init");
        synchronized (handlerLock) {
            // Safe to call again: the thread and the handler are each created only if missing.
            // After destroy, both are built anew.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("contactThread");
                handlerThread.start();
            }
            if (contactHandler == null) {
                // The handler uses this object as its callback, so messages run handleMessage on
                // contactThread.
                contactHandler = new Handler(handlerThread.getLooper(), this);
            }
        }
    }

    /**
     * 关闭发送使用的handler
     */
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        synchronized (handlerLock) {
            if (contactHandler != null) {
                // Pending uploads are dropped and the handler is cleared under the lock, so a
                // concurrent uploadContactInfo either posts before this point or sees null.
                contactHandler.removeMessages(1);
                contactHandler = null;
            }
            if (handlerThread != null) {
                // quitSafely lets messages that are already due finish before the looper stops.
                handlerThread.quitSafely();
                handlerThread = null;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 triggers an upload; any other code is ignored.
        if (msg.what == 1) {
            uploadContacts();
        }
        // Returning true marks every message as handled, so the Handler does not process it any
        // further.
        return true;
    }

    /**
     * single instance
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which is also when appContext is read.
         */
        private static final ContactUploadManager INSTANCE = new ContactUploadManager();

        /**
         * get instance.
         *
         * @return INSTANCE
         */
        public static ContactUploadManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 故障上报监听;
     */
    public static class FaultReportingListener extends BaseDataServiceListener {

        private FaultReportingListener() {}

        @Override
        public void onResult(int resultCode, String msg) {
            super.onResult(resultCode, msg);
            // 0 and 101 are the only codes not reported; any other code is recorded with its
            // message and sent as a fault.
            if (resultCode != 0
                    && resultCode != 101) {
                // result为101表示no change 表示不改变，不处理
                DefaultFaultReporter.getInstance().getFaultRecord().setErrorCode(resultCode).setDescription(msg);
                DefaultFaultReporter.getInstance().reportFault(941002008);
            }
        }
    }
}
