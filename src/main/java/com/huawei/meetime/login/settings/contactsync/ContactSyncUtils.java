/*
 * Drives the contact sync switch through one lazily created instance and reports results by
 * posting ContactSyncRequestSucEvent or ContactSyncRequestFailEvent on the default EventBus.
 * Turning the switch on registers for and posts StartContactUploadEvent, waits for
 * ContactUploadCompleteEvent, and only then sends the switch update; turning it off sends the
 * update at once. An "on" state, whether updated, cached or queried, leads to a bound-device query
 * and, when bound devices exist, a device lookup through the register service. The switch status
 * is cached in shared preferences under HI_CALL_CONTACT_SYNC_ENABLE. Callers set mIsLoading, and
 * every posted result clears it.
 */
package com.huawei.meetime.login.settings.contactsync;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicontacts.meetime.upload.event.ContactUploadCompleteEvent;
import com.huawei.hicontacts.meetime.upload.event.StartContactUploadEvent;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.login.settings.CommonSettingCallback;
import com.huawei.meetime.login.settings.contactsync.entity.ContactSwitchQueryReq;
import com.huawei.meetime.login.settings.contactsync.entity.ContactSwitchQueryResq;
import com.huawei.hicontacts.meetime.synchronize.data.ContactSwitchUpdateReq;
import com.huawei.meetime.login.settings.contactsync.entity.ContactsDeviceBindedQueryResq;
import com.huawei.meetime.login.settings.contactsync.event.ContactSyncRequestFailEvent;
import com.huawei.meetime.login.settings.contactsync.event.ContactSyncRequestSucEvent;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactSyncUtils {
    /**
     * Result code put in fail events for request timeouts and for a RemoteException from the
     * register service.
     */
    public static final int REQUEST_RESULT_TIMEOUT = 100001;
    public static final String SYNC_SWITCH_STATUS = "sync_switch_status";
    private static final String URL_UPDATE_CONTACT_SWITCH = "/dsc-contacts-service/v1/contactsSwitchUpdate";
    private static final String URL_QUERY_CONTACT_SWITCH = "/dsc-contacts-service/v1/contactsSwitchQuery";
    private static final String URL_QUERY_CONTACTS_DEVICE_BINDED = "/dsc-contacts-service/v1/contactsDeviceBindedQuery";
    private static final String TAG = ContactSyncUtils.class.getSimpleName();
    /**
     * Guards lazy creation in getInstance; sInstance is volatile so the unlocked null check sees a
     * fully built instance.
     */
    private static final Object LOCK = new Object();
    private static volatile ContactSyncUtils sInstance;
    /**
     * Each instance owns one request helper; its ContactSyncHandler turns timeout messages into
     * fail events on the main thread.
     */
    private final UserCommonRequestUtils mRequestUtils = new UserCommonRequestUtils(new ContactSyncHandler());
    private static final String KEY_RESULT = "result";
    /**
     * These constants build the selection "account_type= ? and mimetype= ?" used by
     * hasMeeTimeContacts, so rows must match both the account type and the MIME type.
     */
    private static final String HICALL_MIME_TYPE = "vnd.huawei.cursor.item/hicall_device";
    private static final String HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account";
    private static final String AND = " and ";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String MIMETYPE = "mimetype";
    private static final String EQUAL_TO = "= ?";
    /**
     * Switch status values sent to the server, read back from it and cached in preferences.
     */
    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON = 1;
    public static final int MSG_REQUEST_TIMEOUT = 1002;
    /**
     * Marks the contact switch. Queries ask only for this type, and a response entry of any other
     * type is a failure.
     */
    private static final int SWITCH_TYPE_CONTACT = 1;
    /**
     * Written by setLoading and cleared by requestFail and requestSuccess; no request method reads
     * it before starting.
     */
    private boolean mIsLoading = false;

    private ContactSyncUtils() {
    }

    /**
     * 以指定实例通知请求失败
     */
    public static void failRequestFromStatic(ContactSyncUtils utils, String url, int resultCode, String msg,
                                             boolean isNeedResetSwitch) {
        // Gives the static ContactSyncHandler and anonymous callbacks access to the private
        // requestFail of a chosen instance.
        utils.requestFail(url, resultCode, msg, isNeedResetSwitch);
    }

    /**
     * 以指定实例通知请求成功
     */
    public static void notifyRequestSuccessFromStatic(ContactSyncUtils utils, boolean isNeedResetSwitch,
                                                      List<Integer> deviceTypeList,
                                                      ParcelLocalDevInfoEntity localDevInfoEntity) {
        // Gives the device-info callback access to the private requestSuccess of a chosen
        // instance.
        utils.requestSuccess(isNeedResetSwitch, deviceTypeList, localDevInfoEntity);
    }

    /**
     * 获取日志标签
     *
     * @return 返回日志标签
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * 获取实例
     *
     * @return 返回实例
     */
    public static ContactSyncUtils getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside LOCK
        // keeps two racing threads from each creating an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ContactSyncUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取当前实例
     *
     * @return 返回当前实例
     */
    public static ContactSyncUtils getCurrentInstance() {
        // Unlike getInstance, this never creates the instance, so it returns null until
        // getInstance has run once.
        return sInstance;
    }

    /**
     * 请求回调超时处理
     */
    public static class ContactSyncHandler extends Handler {
        public ContactSyncHandler() {
            // Bound to the main looper, so timeout handling and the fail event it posts run on the
            // main thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only timeout messages whose obj is the request URL are handled. Only the
            // switch-update URL asks listeners to reset the switch; for example, a timed-out
            // update posts a fail event with REQUEST_RESULT_TIMEOUT and isNeedResetSwitch true.
            if (msg.what == MSG_REQUEST_TIMEOUT && msg.obj instanceof String) {
                String requestUrl = (String) msg.obj;
                failRequestFromStatic(getCurrentInstance(), requestUrl, REQUEST_RESULT_TIMEOUT, "",
                        URL_UPDATE_CONTACT_SWITCH.equals(requestUrl));
            }
        }
    }

    /**
     * 判断联系人中是否有MeeTime联系人
     *
     * @return boolean MeeTime联系人标记
     */
    public static boolean hasMeeTimeContacts() {
        // Queries the contacts data table for rows with the account type and MIME type above; any
        // matching row makes the result true.
        String[] selectionArgs = new String[] {
                HICALL_ACCOUNT_TYPE, HICALL_MIME_TYPE
        };
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[] {
                ContactsContract.Data.DATA10,
                "hw_account_id",
                ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME
        };
        ContentResolver resolver = AppHolder.getInstance().getContext().getContentResolver();
        DbUtils.QueryParam param = new DbUtils.QueryParam(uri, projection,
                ACCOUNT_TYPE + EQUAL_TO + AND + MIMETYPE + EQUAL_TO, selectionArgs, null);
        Optional<Cursor> cursor = DbUtils.query(TAG, "query meetime contact", resolver, param);
        // An absent cursor from a failed query counts as no contacts. The cursor is closed after
        // its count is read and before returning.
        boolean hasMeeTimeContact = cursor.isPresent() && cursor.get().getCount() > 0;
        cursor.ifPresent(CloseUtils::closeQuietly);
        return hasMeeTimeContact;
    }

    /**
     * 设置请求标志位
     *
     * @param isLoading 标记
     */
    public void setLoading(boolean isLoading) {
        this.mIsLoading = isLoading;
    }

    /**
     * 判断请求是否正在进行中
     *
     * @return 是否在处理中
     */
    public boolean isLoading() {
        return mIsLoading;
    }

    private void register() {
        // The isRegistered check keeps repeated "on" requests from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    private void unRegister() {
        // Unregisters only when registered, so calling it without a pending upload does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void requestFail(String url, int resultCode, String msg, boolean isNeedResetSwitch) {
        // Code 0 here means the call succeeded but its payload was missing or unusable, so it is
        // logged as an error; other codes are logged as plain failures. In both cases loading is
        // cleared and the fail event carries the reset flag and the code.
        if (resultCode == 0) {
            LogUtils.error(TAG, url + ", result data is null.");
        } else {
            LogUtils.info(TAG, url + ", request failed. resultCode:" + resultCode
                    + ",msg:" + msg + ",isNeedResetSwitch:" + isNeedResetSwitch);
        }
        mIsLoading = false;
        EventBus.getDefault().post(new ContactSyncRequestFailEvent(isNeedResetSwitch, resultCode));
    }

    private void requestSuccess(boolean isNeedResetSwitch, List<Integer> deviceTypeList,
                                ParcelLocalDevInfoEntity localDevInfoEntity) {
        // deviceTypeList and localDevInfoEntity are null when the switch is off, and the entity is
        // null when no devices are bound.
        mIsLoading = false;
        EventBus.getDefault().post(new ContactSyncRequestSucEvent(isNeedResetSwitch, deviceTypeList, localDevInfoEntity));
    }

    private void querySwitchSuccess(int status) {
        // A status of SWITCH_ON goes on to the bound-device query. Any other value, including
        // SWITCH_OFF, ends in a success with no device data.
        if (status == SWITCH_ON) {
            queryBindedDeviceTypeOnline();
        } else {
            requestSuccess(false, null, null);
        }
    }

    /**
     * Sends the new status to the server. The status is cached only when the result is 0, so a
     * failed update keeps the previously cached value.
     */
    private void updateContactsSwitchOnline(boolean isOn) {
        LogUtils.info(TAG, "contactsSwitchUpdate, switch=" + isOn);
        ContactSwitchUpdateReq req = new ContactSwitchUpdateReq();
        req.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        req.setDeviceId(TelephonyUtil.getDeviceId());
        req.setDeviceType(AccountUtils.getDeviceType());
        req.setSwitchType(SWITCH_TYPE_CONTACT);
        req.setSwitchStatus(isOn ? SWITCH_ON : SWITCH_OFF);
        String requestStr = GsonUtils.parseJsonString(req);
        mRequestUtils.userCommonRequest(URL_UPDATE_CONTACT_SWITCH, requestStr,
                (resultCode, msg, bundle) -> {
                    if (resultCode == 0) {
                        LogUtils.info(TAG, "contactsSwitchUpdate, success.");
                        int switchType = isOn ? SWITCH_ON : SWITCH_OFF;
                        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                                "HI_CALL_CONTACT_SYNC_ENABLE", switchType);
                        // On continues with the bound-device query; off posts
                        // StartContactUploadEvent(false) and reports success without device data.
                        if (isOn) {
                            queryBindedDeviceTypeOnline();
                        } else {
                            EventBus.getDefault().post(new StartContactUploadEvent(false));
                            requestSuccess(false, null, null);
                        }
                    } else {
                        // A failed update asks listeners to reset the switch by passing
                        // isNeedResetSwitch true.
                        requestFail("contactsSwitchUpdate", resultCode, msg, true);
                    }
                });
    }

    /**
     * 更新联系人同步状态（切换开关时调用）
     *
     * @param isOn 是否打开同步功能
     */
    public void updateContactSwitch(boolean isOn) {
        LogUtils.info(TAG, "updateSyncSetting:" + isOn);
        // Turning on does not contact the server yet: it subscribes, starts the upload, and
        // onContactUploadComplete sends the update later. Turning off updates the server
        // immediately.
        if (isOn) {
            register();
            EventBus.getDefault().post(new StartContactUploadEvent(isOn));
        } else {
            updateContactsSwitchOnline(false);
        }
    }

    /**
     * 批量设备信息查询（已登录已绑定）
     */
    public void queryBindedDeviceTypeOnline() {
        LogUtils.info(TAG, "contactsDeviceBindedQuery");
        ContactSwitchQueryReq req = new ContactSwitchQueryReq();
        req.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        req.setDeviceId(TelephonyUtil.getDeviceId());
        req.setDeviceType(AccountUtils.getDeviceType());
        String requestStr = GsonUtils.parseJsonString(req);
        mRequestUtils.userCommonRequest(URL_QUERY_CONTACTS_DEVICE_BINDED, requestStr,
                (resultCode, msg, bundle) -> {
                    if (resultCode == 0) {
                        ContactsDeviceBindedQueryResq resq = null;
                        String result = BundleHelper.getString(bundle, KEY_RESULT, null);
                        LogUtils.debug(TAG, "contactsDeviceBindedQuery" + ", result:" + result);
                        resq = GsonUtils.parseObject(result, ContactsDeviceBindedQueryResq.class);
                        // A missing or unparsable result arrives with code 0, which requestFail
                        // logs as missing data.
                        if (resq == null) {
                            requestFail("contactsDeviceBindedQuery", resultCode, msg, false);
                            return;
                        }
                        // Maps each bound device entry to its type; for example, two entries give
                        // a two-element list. A non-empty list goes on to getDeviceInfo, and an
                        // empty one ends in success with the reset flag set and no device entity.
                        List<Integer> deviceTypeList = resq.getBindedDeviceInfoList().stream()
                                .map(ContactsDeviceBindedQueryResq.BindedDeviceInfo::getBindedDeviceType)
                                .collect(Collectors.toList());
                        LogUtils.info(TAG, "contactsDeviceBindedQuery" +
                                ", deviceTypeList:" + deviceTypeList.size());
                        if (deviceTypeList.size() > 0) {
                            getDeviceInfo(deviceTypeList);
                        } else {
                            requestSuccess(true, deviceTypeList, null);
                        }
                    } else {
                        requestFail("contactsDeviceBindedQuery", resultCode, msg, false);
                    }
                });
    }

    /**
     * 批量查询已登录设备信息
     *
     * @param deviceTypeList 设备类型
     */
    public void getDeviceInfo(List<Integer> deviceTypeList) {
        LogUtils.info(TAG, "getDeviceInfo");
        // Fetches the own devices from the register service. The callback passes deviceTypeList
        // through together with the parcelled device info.
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        CommonSettingCallback callback = new CommonSettingCallback() {
            @Override
            public void success(int resultCode, String resultMsg, Bundle resultBundle) {
                ParcelLocalDevInfoEntity localDevInfoEntity = BundleHelper.getParcelableFromRemoteBundle(resultBundle,
                        ParcelLocalDevInfoEntity.class);
                // A bundle without a device entity is reported as a failure using the callback's
                // own code.
                if (localDevInfoEntity == null) {
                    failRequestFromStatic(ContactSyncUtils.this, "getDeviceInfo", resultCode,
                            resultMsg, false);
                    return;
                }
                LogUtils.info(getLogTag(), "getDeviceInfo"
                        + ", requestSuccess.");
                notifyRequestSuccessFromStatic(ContactSyncUtils.this, true,
                        deviceTypeList, localDevInfoEntity);
            }

            @Override
            public void error(int resultCode, String resultMsg) {
                failRequestFromStatic(ContactSyncUtils.this, "getDeviceInfo", resultCode,
                        resultMsg, false);
            }
        };
        // A missing service fails with code 10000, and a RemoteException fails with
        // REQUEST_RESULT_TIMEOUT; neither asks for a switch reset.
        if (caasRegisterService != null) {
            try {
                caasRegisterService.getOwnDevices(0, 0, false,
                        callback);
            } catch (RemoteException e) {
                requestFail("getDeviceInfo", REQUEST_RESULT_TIMEOUT, "", false);
            }
        } else {
            requestFail("getDeviceInfo", 10000,
                    "", false);
        }
    }

    /**
     * 联系人上传完成监听
     *
     * @param contactUploadCompleteEvent 联系人上传完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUploadComplete(ContactUploadCompleteEvent contactUploadCompleteEvent) {
        // A null event returns before unregistering, so the subscriber stays registered for the
        // next event.
        if (contactUploadCompleteEvent == null) {
            return;
        }
        // Unregistering first means further upload events are ignored until
        // updateContactSwitch(true) subscribes again.
        unRegister();
        LogUtils.info(TAG, "contact upload complete, success:"
                + contactUploadCompleteEvent.isUploadSuccess());
        // A successful upload sends the "on" update to the server. A failed one posts a fail event
        // with code 1 and the reset flag set.
        if (contactUploadCompleteEvent.isUploadSuccess()) {
            updateContactsSwitchOnline(true);
        } else {
            requestFail("contact upload", 1, "", true);
        }
    }

    /**
     * 联系人同步开关查询接口
     */
    public void queryContactsSwitchOnline() {
        // A cached status answers without a network call; -1 means nothing is cached yet, and only
        // then is the server asked.
        int switchState = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "HI_CALL_CONTACT_SYNC_ENABLE", -1);
        LogUtils.info(TAG, "contactsSwitchQuery, switchState:" + switchState);
        if (switchState != -1) {
            querySwitchSuccess(switchState);
            return;
        }
        ContactSwitchQueryReq req = new ContactSwitchQueryReq();
        req.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        req.setDeviceId(TelephonyUtil.getDeviceId());
        req.setDeviceType(AccountUtils.getDeviceType());
        // Asks the server only for the contact switch type.
        req.setSwitchTypeList(Collections.singletonList(SWITCH_TYPE_CONTACT));
        String requestStr = GsonUtils.parseJsonString(req);
        mRequestUtils.userCommonRequest(URL_QUERY_CONTACT_SWITCH, requestStr,
                (resultCode, msg, bundle) -> {
                    if (resultCode == 0) {
                        ContactSwitchQueryResq resq = null;
                        String result = BundleHelper.getString(bundle, KEY_RESULT, null);
                        resq = GsonUtils.parseObject(result, ContactSwitchQueryResq.class);
                        if (resq == null) {
                            requestFail("contactsSwitchQuery", resultCode, msg, false);
                            return;
                        }
                        // Only the first switch entry is checked; an empty list or a wrong type
                        // is reported as a failure.
                        if (!CollectionHelper.getValueFromList(resq.getContactsSwitch(), 0).isPresent()) {
                            requestFail("contactsSwitchQuery", resultCode, msg, false);
                            return;
                        }
                        CollectionHelper.getValueFromList(resq.getContactsSwitch(), 0)
                                .ifPresent(result1 -> {
                                    if (result1.getSwitchType() == SWITCH_TYPE_CONTACT) {
                                        int switchStatus = result1.getSwitchStatus();
                                        LogUtils.info(TAG, "contactsSwitchQuery"
                                                + " switchStatus:" + switchStatus);

                                        // Once cached, later queries skip the network until an
                                        // update overwrites the value; the status is then handled
                                        // like a cached value.
                                        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                                                "HI_CALL_CONTACT_SYNC_ENABLE", switchStatus);
                                        querySwitchSuccess(switchStatus);
                                    } else {
                                        LogUtils.info(TAG, "contactsSwitchQuery" + ", switch type error.");
                                        requestFail("contactsSwitchQuery", resultCode, msg, false);
                                    }
                                });
                    } else {
                        requestFail("contactsSwitchQuery", resultCode, msg, false);
                    }
                });
    }
}
