/*
 * Sends contact, private-contact, call-log, call-package, share-account and visual-contact
 * requests as JSON bodies over UspHiRich messages, and turns JSON replies into typed result
 * objects. init creates the single instance only after UspHiRich.initial succeeds; the constructor
 * registers HwContactMgrCallBack and writes HTTP type 0 to the config, and destroy deactivates
 * UspHiRich and drops the callback and instance. Each public request method checks its entity and
 * then goes through requestByJSONBody. That method picks a token, serialises the body, takes a
 * cookie and message handle, registers the caller's callback under that cookie and sends. Replies
 * arrive through the callback and are decoded by parseResponse, which picks a result class from
 * the request id.
 */
package com.huawei.caas.contacts;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.IRestfulStateListener;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.contacts.common.AddCallLogEntity;
import com.huawei.caas.contacts.common.AddContactsEntity;
import com.huawei.caas.contacts.common.AddPrivateContactsRequest;
import com.huawei.caas.contacts.common.AddShareAccountEntity;
import com.huawei.caas.contacts.common.CallLogEntity;
import com.huawei.caas.contacts.common.CallLogIdEntity;
import com.huawei.caas.contacts.common.ClearContactEntity;
import com.huawei.caas.contacts.common.ContactIdListEntity;
import com.huawei.caas.contacts.common.ContactListEntity;
import com.huawei.caas.contacts.common.DelCallLogEntity;
import com.huawei.caas.contacts.common.DelContactsEntity;
import com.huawei.caas.contacts.common.DelPrivateContactsRequest;
import com.huawei.caas.contacts.common.DelShareAccountEntity;
import com.huawei.caas.contacts.common.ModCallLogEntity;
import com.huawei.caas.contacts.common.ModCallPackageEntity;
import com.huawei.caas.contacts.common.ModContactEntity;
import com.huawei.caas.contacts.common.ModifyPrivateContactRequest;
import com.huawei.caas.contacts.common.NewContactEntity;
import com.huawei.caas.contacts.common.NewContactListEntity;
import com.huawei.caas.contacts.common.NewPrivateContactEntity;
import com.huawei.caas.contacts.common.PackageInfoEntity;
import com.huawei.caas.contacts.common.PrivateContactsListEntity;
import com.huawei.caas.contacts.common.QueryCallLogEntity;
import com.huawei.caas.contacts.common.QueryCallPackEntity;
import com.huawei.caas.contacts.common.QueryContactEntity;
import com.huawei.caas.contacts.common.QueryShareAccountEntity;
import com.huawei.caas.contacts.common.QueryVisualContactEntity;
import com.huawei.caas.contacts.common.RequestSharedCodeEntity;
import com.huawei.caas.contacts.common.TriggerContactAbilityQueryEntity;
import com.huawei.caas.contacts.common.VisualContactsEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiRich;
import com.huawei.usp.UspMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HwContactManager {
    /**
     * Status code in the reply body that parseResponse treats as success; only with this code and
     * non-null jsonData is the payload decoded into a typed result.
     */
    public static final int HTTP_REQUEST_SUCESS = 20000;

    /**
     * Numeric status kept when the reply's statusCode string is not an integer, so such replies
     * are treated as failed.
     */
    public static final int HTTP_REQUEST_FAIL = 202;

    /**
     * Request ids: parseResponse picks a decoder by these values, and several are also passed as
     * request type and interface id when sending, so a changed number changes both paths.
     */
    public static final int REQUEST_ADD_CALLLOG = 5;

    public static final int REQUEST_ADD_CONTACTS = 1;

    public static final int REQUEST_ADD_PRIVATE_CONTACTS = 17;

    public static final int REQUEST_ADD_SHARE_ACCOUNT = 10;

    public static final int REQUEST_CLEAR_CONTACTS = 21;

    public static final int REQUEST_DEL_CALLLOG = 6;

    public static final int REQUEST_DEL_CONTACTS = 2;

    public static final int REQUEST_DEL_PRIVATE_CONTACTS = 19;

    public static final int REQUEST_DEL_SHARE_ACCOUNT = 11;

    public static final int REQUEST_MDF_CALLLOG = 16;

    public static final int REQUEST_MDF_CALLPACK = 9;

    public static final int REQUEST_MDF_CONTACTS = 3;

    public static final int REQUEST_MDF_PRIVATE_CONTACTS = 18;

    public static final int REQUEST_MDF_VISUAL_CONTACT = 14;

    public static final int REQUEST_QRY_CALLLOG = 7;

    public static final int REQUEST_QRY_CALLPACK = 8;

    public static final int REQUEST_QRY_CONTACTS = 4;

    public static final int REQUEST_QRY_SHARE_ACCOUNT = 12;

    public static final int REQUEST_QRY_VISUAL_CONTACT = 15;

    public static final int REQUEST_REQ_SHARE_SMSCODE = 13;

    public static final int REQUEST_TRIGGER_ABILITY_QUERY = 20;

    private static final String LOG_TAG = "HwContactManager";

    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Set by init and cleared by destroy. It is volatile because getInstance and parseResponse
     * read it without taking the class lock.
     */
    private static volatile HwContactManager sInstance = null;

    /**
     * Called only from init, under the class lock and after UspHiRich.initial returned 0, so the
     * callback is registered on an initialised layer.
     */
    private HwContactManager() {
        setCallBack();
        setCfgHttpType(0);
    }

    /**
     * Decodes one named array member of jsonData into a list of resultClass. jsonData is
     * serialised to a string, reparsed as a JSON object, and member jsonAttr is parsed as an
     * array. Example: for "callLogList", the value of jsonData.callLogList becomes a list of
     * CallLogEntity. An empty attr, a null jsonData or a missing member returns the result with no
     * response result set.
     */
    private static ParsedResponse parseEntity(String jsonAttr, Class resultClass, ParsedResponse result) {
        JsonElement jsonData;
        if (jsonAttr == null || jsonAttr.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "parseEntity jsonAttr string null error");
            return result;
        }
        Object jsonDataObj = result.getJsonData();
        if (jsonDataObj == null) {
            HwLogUtil.e(LOG_TAG, "parseEntity getJsonData obj null error");
            return result;
        }
        String jsonString = GsonUtils.parseJsonString(jsonDataObj);
        JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
        if (jsonObject != null) {
            jsonData = jsonObject.get(jsonAttr);
        } else {
            jsonData = null;
        }
        if (jsonData != null) {
            String jsonStr = jsonData.toString();
            if (jsonStr != null) {
                result.setResponseResult(GsonUtils.parseArray(jsonStr, resultClass));
            }
        }
        return result;
    }

    /**
     * Entry point for raw replies. It returns null when init has not run, when the response is not
     * a String, or when it cannot be parsed into ParsedResponse. Otherwise it stores the status as
     * an int, and any reply that is not a success comes back undecoded, so callers can still read
     * its status.
     */
    public static ParsedResponse parseResponse(int requestId, int statusCode, Object response) {
        if (sInstance == null) {
            HwLogUtil.e(LOG_TAG, "HwContactManager not init");
            return null;
        }
        HwLogUtil.d(LOG_TAG,
                String.format(Locale.ROOT, "parseResponse - requestId: %d, statusCode: %d", requestId, statusCode));
        if (!(response instanceof String)) {
            HwLogUtil.e(LOG_TAG, "parseResponse - response is not a string");
            return null;
        }
        ParsedResponse result = GsonUtils.parseObject((String) response, ParsedResponse.class);
        if (result == null) {
            HwLogUtil.e(LOG_TAG, "parseResponse - result is null");
            return null;
        }
        // Stays 202 when the code is not numeric; for example "abc" or a null code throws
        // NumberFormatException, and the reply counts as failed.
        int numbericStatusCode = HTTP_REQUEST_FAIL;
        String code = result.getStatusCode();
        try {
            numbericStatusCode = Integer.valueOf(code).intValue();
        } catch (NumberFormatException ex) {
            HwLogUtil.e(LOG_TAG, "parseResponse - code is not number format " + code);
        }
        result.setNumbericStatusCode(numbericStatusCode);
        HwLogUtil.i(LOG_TAG, "parseResponse: operation[" + requestId + "] ing statusCode = " + code);
        // Example: code "20000" with jsonData present goes on to typed decoding. Code "20000"
        // without jsonData, or any other code, is logged as failed and returned as is.
        if (numbericStatusCode == 20000 && result.getJsonData() != null) {
            return parseResponse(requestId, result);
        }
        HwLogUtil.e(LOG_TAG, "parseResponse: operation[" + requestId + "] failed statusCode = " + code);
        return result;
    }

    /**
     * Decodes the whole jsonData object into a single resultClass instance through a JSON round
     * trip; a null jsonData leaves the result untouched.
     */
    private static ParsedResponse parseEntity(Class resultClass, ParsedResponse result) {
        Object jsonDataObj = result.getJsonData();
        if (jsonDataObj != null) {
            String jsonString = GsonUtils.parseJsonString(jsonDataObj);
            result.setResponseResult(GsonUtils.parseObject(jsonString, resultClass));
        }
        return result;
    }

    /**
     * Only called after a success status with non-null jsonData. Ids 12, 7, 6 and 16 read a named
     * array member, the other listed ids decode the whole object, and ids 5, 11, 13, 21 and any
     * unlisted id return the result without a typed payload.
     */
    private static ParsedResponse parseResponse(int requestId, ParsedResponse result) {
        switch (requestId) {
            case REQUEST_ADD_CONTACTS:
                return parseEntity(NewContactListEntity.class, result);
            case REQUEST_ADD_PRIVATE_CONTACTS:
            case REQUEST_DEL_PRIVATE_CONTACTS:
                return parseEntity(PrivateContactsListEntity.class, result);
            case REQUEST_MDF_CONTACTS:
                return parseEntity(NewContactEntity.class, result);
            case REQUEST_QRY_CONTACTS:
                return parseEntity(ContactListEntity.class, result);
            case REQUEST_DEL_CONTACTS:
                return parseEntity(ContactIdListEntity.class, result);
            case REQUEST_MDF_PRIVATE_CONTACTS:
                return parseEntity(NewPrivateContactEntity.class, result);
            case REQUEST_QRY_SHARE_ACCOUNT:
                return parseEntity("shareAccountIdList", String.class, result);
            case REQUEST_QRY_CALLLOG:
                return parseEntity("callLogList", CallLogEntity.class, result);
            case REQUEST_DEL_CALLLOG:
            case REQUEST_MDF_CALLLOG:
                return parseEntity("callLogList", CallLogIdEntity.class, result);
            case REQUEST_ADD_CALLLOG:
            case REQUEST_DEL_SHARE_ACCOUNT:
            case REQUEST_REQ_SHARE_SMSCODE:
            case REQUEST_CLEAR_CONTACTS:
            // The default label sits among other cases; in Java this does not stop the later cases
            // 15 and 8 from matching by value.
            default:
                return result;
            case REQUEST_QRY_VISUAL_CONTACT:
                return parseEntity(VisualContactsEntity.class, result);
            case REQUEST_QRY_CALLPACK:
                return parseEntity(PackageInfoEntity.class, result);
        }
    }

    /**
     * Takes the same class lock as init, so a destroy cannot interleave with instance creation.
     * After it runs, getInstance and parseResponse see null until init succeeds again.
     */
    public static synchronized void destroy() {
        HwLogUtil.i(LOG_TAG, "destroy HwContactManager");
        UspHiRich.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Never creates the instance; it logs and returns null until init has succeeded.
     */
    public static HwContactManager getInstance() {
        if (sInstance == null) {
            HwLogUtil.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * Later calls return the existing instance. The first call creates it only when
     * UspHiRich.initial returns 0; otherwise it returns null and leaves the field unset, so a
     * later call tries again.
     */
    public static HwContactManager init(String cfgIni, String errorInfo, String dataDir) {
        synchronized (HwContactManager.class) {
            if (sInstance == null) {
                if (UspHiRich.initial() != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiRich initial failed.");
                    return null;
                }
                sInstance = new HwContactManager();
            }
            HwContactManager hwContactManager = sInstance;
            return hwContactManager;
        }
    }

    /**
     * Request methods return 1 for a null or invalid entity without sending anything; otherwise
     * they return the result of requestByJSONBody.
     */
    public int addCallLog(String accessToken, AddCallLogEntity entity, IResponseCallback responseCallback) {
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "addCallLog");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_ADD_CALLLOG, 5);
    }

    /**
     * Also returns 1 for an empty contacts list, so no add request is ever sent with zero
     * contacts.
     */
    public int addContact(String accessToken, AddContactsEntity entity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "addContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        if (entity.getContactsList().size() == 0) {
            HwLogUtil.i(LOG_TAG, "addContact list null error");
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_ADD_CONTACTS, REQUEST_ADD_CONTACTS);
    }

    public int addPrivateContact(String accessToken, AddPrivateContactsRequest entity,
            IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "addPrivateContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, 16, 16);
    }

    /**
     * The share-account and visual-contact methods only check for null; isValid is not called on
     * these entity types.
     */
    public int addShareAccount(String accessToken, AddShareAccountEntity entity,
            IResponseCallback responseCallback) {
        if (entity == null) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "addShareAccount");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_ADD_SHARE_ACCOUNT,
                REQUEST_ADD_SHARE_ACCOUNT);
    }

    public int clearContacts(String accessToken, ClearContactEntity entity, IResponseCallback responseCallback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "clearContacts request is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "clearContacts");
        return requestByJSONBody(accessToken, entity, responseCallback, 20, 20);
    }

    public int delShareAccount(String accessToken, DelShareAccountEntity entity, IResponseCallback responseCallback) {
        if (entity == null) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "delShareAccount");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_DEL_SHARE_ACCOUNT,
                REQUEST_DEL_SHARE_ACCOUNT);
    }

    public int deleteCallLog(String accessToken, DelCallLogEntity entity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "deleteCallLog");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_DEL_CALLLOG, REQUEST_DEL_CALLLOG);
    }

    /**
     * Rejects an empty id list, then repacks the entity into DelContactReq so the JSON body lists
     * each id as an object. Example: ids [7, 9] become contactsList
     * [{"contactId":7},{"contactId":9}], alongside accountId, deviceId and deviceType.
     */
    public int deleteContact(String accessToken, DelContactsEntity entity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "deleteContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        if (entity.getContactIds().size() == 0) {
            HwLogUtil.i(LOG_TAG, "delContact list null error");
            return 1;
        }
        DelContactReq request = new DelContactReq();
        request.accountId = entity.getAccountId();
        request.deviceType = entity.getDeviceType();
        request.deviceId = entity.getDeviceId();
        Iterator it = entity.getContactIds().iterator();
        while (it.hasNext()) {
            // Each element is cast to Long before it is wrapped, so the id list must hold Long
            // values.
            request.contactsList.add(new ContactId((Long) it.next()));
        }
        return requestByJSONBody(accessToken, request, responseCallback, REQUEST_DEL_CONTACTS, REQUEST_DEL_CONTACTS);
    }

    public int deletePrivateContact(String accessToken, DelPrivateContactsRequest entity,
            IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "deletePrivateContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, 18, 18);
    }

    /**
     * Each config accessor builds a fresh UspCfg for the current initial instance with 17. Key 0
     * holds the server address, 1 the server port, 2 the contact port, 3 the HTTP type and 4 the
     * CIM port.
     */
    public int getCfgCIMPort() {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.getUint(4);
    }

    public int getCfgContactPort() {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.getUint(2);
    }

    public String getCfgServerAddr() {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.getString(0);
    }

    public int getCfgServerPort() {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.getUint(1);
    }

    public int modifyCallLog(String accessToken, ModCallLogEntity entity, IResponseCallback responseCallback) {
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyCallLog");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_QRY_VISUAL_CONTACT,
                REQUEST_QRY_VISUAL_CONTACT);
    }

    public int modifyCallPackage(String accessToken, ModCallPackageEntity entity,
            IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "modifyCallPackage");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_QRY_CALLPACK, REQUEST_QRY_CALLPACK);
    }

    public int modifyContact(String accessToken, ModContactEntity entity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "modifyContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_MDF_CONTACTS, REQUEST_MDF_CONTACTS);
    }

    public int modifyPrivateContact(String accessToken, ModifyPrivateContactRequest entity,
            IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "modifyPrivateContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_ADD_PRIVATE_CONTACTS,
                REQUEST_ADD_PRIVATE_CONTACTS);
    }

    public int modifyVisualContact(String accessToken, VisualContactsEntity entity,
            IResponseCallback responseCallback) {
        if (entity == null) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyVisualContact");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_REQ_SHARE_SMSCODE,
                REQUEST_REQ_SHARE_SMSCODE);
    }

    public int queryCallLog(String accessToken, QueryCallLogEntity entity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "queryCallLog");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_QRY_CONTACTS, REQUEST_QRY_CONTACTS);
    }

    public int queryCallPackage(String accessToken, QueryCallPackEntity entity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "queryCallPackage");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_QRY_CALLLOG, REQUEST_QRY_CALLLOG);
    }

    public int queryContact(String accessToken, QueryContactEntity entity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "queryContact");
        if (entity == null || !entity.isValid()) {
            return 1;
        }
        return requestByJSONBody(accessToken, entity, responseCallback, 0, 0);
    }

    public int queryShareAccount(String accessToken, QueryShareAccountEntity entity,
            IResponseCallback responseCallback) {
        if (entity == null) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryShareAccount");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_MDF_CALLPACK, REQUEST_MDF_CALLPACK);
    }

    public int queryVisualContact(String accessToken, QueryVisualContactEntity entity,
            IResponseCallback responseCallback) {
        if (entity == null) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryVisualContact");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_MDF_VISUAL_CONTACT,
                REQUEST_MDF_VISUAL_CONTACT);
    }

    /**
     * Listeners are kept in RestfulRspCallback rather than in this instance; destroy does not
     * remove them.
     */
    public void registerRestfulStateListener(IRestfulStateListener iRestfulStateListener) {
        RestfulRspCallback.addRestfulStateListener(iRestfulStateListener);
    }

    public int requestShareSmsCode(String accessToken, RequestSharedCodeEntity entity,
            IResponseCallback responseCallback) {
        if (entity == null) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "requestShareSmsCode");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_QRY_SHARE_ACCOUNT,
                REQUEST_QRY_SHARE_ACCOUNT);
    }

    public int setCfgCIMPort(int port) {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.setUint(4, port);
    }

    public int setCfgContactPort(int port) {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.setUint(2, port);
    }

    public int setCfgServerAddr(String addr) {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.setString(0, addr);
    }

    public int setCfgServerPort(int port) {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.setUint(1, port);
    }

    /**
     * Every reply to a message sent by this class comes back through this single callback object,
     * registered under the solution id.
     */
    private static void setCallBack() {
        HwContactMgrCallBack callback = new HwContactMgrCallBack();
        UspHiRich.setCallback(HwCaasEngine.getSolutionId(), callback);
    }

    /**
     * Writes all five config keys at once, including the HTTP type that the constructor set to 0.
     */
    public void setContactServerCfg(String addr, int serverPort, int contactPort, int cimPort, int httpType) {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        cfg.setString(0, addr);
        cfg.setUint(1, serverPort);
        cfg.setUint(2, contactPort);
        cfg.setUint(4, cimPort);
        cfg.setUint(3, httpType);
    }

    private int setCfgHttpType(int httpType) {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 17);
        return cfg.setUint(3, httpType);
    }

    public int triggerContactsAbilityQuery(String accessToken, TriggerContactAbilityQueryEntity entity,
            IResponseCallback responseCallback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "triggerContactsAbilityQuery request is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "triggerContactsAbilityQuery");
        return requestByJSONBody(accessToken, entity, responseCallback, REQUEST_DEL_PRIVATE_CONTACTS,
                REQUEST_DEL_PRIVATE_CONTACTS);
    }

    public void unregisterRestfulStateListener(IRestfulStateListener iRestfulStateListener) {
        RestfulRspCallback.removeRestfulStateListener(iRestfulStateListener);
    }

    private static void unsetCallBack() {
        UspHiRich.unsetCallback(HwCaasEngine.getSolutionId());
    }

    /**
     * True only when a stored expiry exists and lies in the future. Example: an expiry of 0, or
     * one 1 ms before now, gives false; an expiry 60000 ms after now gives true.
     */
    private boolean canUseComToken() {
        long comTokenExpiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        return (comTokenExpiry == 0 || comTokenExpiry - Calendar.getInstance().getTimeInMillis() <= 0) ? false : true;
    }

    /**
     * The handle is allocated with the cookie, and the reply is later matched to its callback
     * through that cookie. A handle of 0 means allocation failed and yields null. Exactly one
     * token goes into the message: field 5 for the com token, field 3 for the access token.
     */
    private UspMessage createMsg(int cookieId, int interfaceId, String accessToken, String comToken) {
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int handle = UspHiRich.objAlloc(instanceId, cookieId);
        if (handle == 0) {
            return null;
        }
        // The value 154 passed here is the same value registered with the fault event in
        // requestByJSONBody.
        UspMessage msg = new UspMessage(instanceId, 154, 0, handle, interfaceId);
        // The com token, when present, takes precedence over the access token
        if (!TextUtils.isEmpty(comToken)) {
            msg.addString(5, comToken);
        } else {
            msg.addString(3, accessToken);
        }
        return msg;
    }

    /**
     * Returns 1 before any cookie is taken when no token is usable or the body does not serialise.
     * After a cookie is taken, it frees the cookie and returns 1 if no message handle can be
     * allocated. On success it returns the result of msg.send.
     */
    private int requestByJSONBody(String accessToken, Object request, IResponseCallback callback, int requestType,
            int interfaceId) {
        String comToken = null;
        // The stored com token is decrypted only while unexpired; otherwise comToken stays null,
        // and a non-empty access token is then required.
        if (canUseComToken()) {
            comToken = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComToken(HwCaasEngine.getContext()));
        }
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(comToken)) {
            HwLogUtil.e(LOG_TAG, "requestByJSONBody: accessToken and comToken is null, return error.");
            return 1;
        }
        String json = GsonUtils.parseJsonString(request);
        if (json == null) {
            HwLogUtil.e(LOG_TAG, "requestByJSONBody: json parse failed, return error.");
            return 1;
        }
        int cid = CaasCookieManager.next();
        UspMessage msg = createMsg(cid, requestType, accessToken, comToken);
        if (msg == null) {
            // Frees the cookie, because no callback was registered under it and no message will
            // answer it.
            CaasCookieManager.freeCookie(cid);
            return 1;
        }
        msg.addString(2, json);
        // The callback and fault event are registered before send, so a reply that arrives at once
        // still finds its handlers under this cookie.
        RestfulRspCallback.addCallback(cid, callback);
        RestfulRspCallback.addFaultEvent(cid, 154, interfaceId);
        return msg.send();
    }

    /**
     * One entry of DelContactReq.contactsList; the field name becomes the JSON key.
     */
    public static class ContactId {
        Long contactId;

        public ContactId(Long contactId) {
            this.contactId = contactId;
        }
    }

    /**
     * Body built only by deleteContact; contactsList starts empty there and is filled from the
     * entity's ids.
     */
    public static class DelContactReq {
        String accountId;

        String deviceId;

        Integer deviceType;

        List<ContactId> contactsList = new ArrayList<>();
    }
}
