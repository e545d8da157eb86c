/*
 * Holds the Bundle key names shared by the native call adapter, plus helpers that fetch the
 * capture adapter and EGL context, test whether a session is a third-party call, and turn JSON
 * contact lists stored in a Bundle into RemoteCallInfo entries. The public addRemoteCallInfo reads
 * four keys and hands each value to the private generic overload. That overload parses the value's
 * string form as a JSON array of ContactInfo and appends one RemoteCallInfo per contact. Entries
 * are appended in key order: remote members, remote strangers, own shared devices, then others'
 * shared devices.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.opengl.EGLContext;
import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.opengl.EglManager;

import java.util.List;

/**
 * 原生接口相关工具类
 */
public class NativeAdapterUtil {
    /**
     * Read once, when the class is loaded, from a system property, with false passed as the
     * default.
     */
    public static final boolean IS_SUPPORT_AUTO_POPUP_CAMERA =
        CompatibleUtil.getSystemProperty("hw_mc.hicall.auto_popup_camera", false);

    public static final String KEY_DESC = "key_desc";

    public static final String KEY_RESULT = "key_result";

    public static final String KEY_REASON = "key_reason";

    public static final String KEY_QUERY_TYPE = "key_query_type";

    public static final String KEY_CALL_PARTY_LIST = "key_call_party_list";

    public static final String KEY_ADD_MEMBERS = "key_add_members";

    public static final String KEY_REMOTE_ADD_MEMBERS = "key_remote_add_members";

    // Multi party call params
    public static final String KEY_GROUP_ID = "key_group_id";

    public static final String KEY_USER_TYPE = "key_user_type";

    public static final String KEY_MEDIA_TYPE = "key_media_type";

    public static final String KEY_MULTI_PARTY_CALLER_JOIN_FLAG = "key_multi_party_caller_join_flag";

    public static final String KEY_MULTI_PARTY_SOURCE_COM_ID = "key_multi_party_source_com_id";

    public static final String KEY_MULTI_PARTY_JOIN_TYPE = "key_multi_party_join_type";

    public static final String KEY_DISCONNECT_CAUSE = "key_disconnect_cause";

    public static final String KEY_TRACE_ID = "key_trace_id";

    public static final String KEY_CALL_REMOTE_MEMBERS = "key_call_remote_members";

    public static final String KEY_CALL_REMOTE_STRANGERS = "key_call_remote_strangers";

    public static final String KEY_CALL_MY_SHARE_DEVICES = "key_call_my_shared_devices";

    public static final String KEY_CALL_OTHERS_SHARED_DEVICES = "key_call_others_shared_devices";

    public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    private static final String TAG = NativeAdapterUtil.class.getSimpleName();

    private NativeAdapterUtil() {
    }

    /**
     * Returns the capture adapter only when the media effect service is registered and its adapter
     * is an IMediaCaptureAPI. In every other case it returns null, so callers must check for null.
     */
    public static IMediaCaptureAPI getCaptureAdapterInstance() {
        IMediaEffectAPI iMediaEffectAPI = ServiceFactory.get(IMediaEffectAPI.class);
        if (iMediaEffectAPI != null && iMediaEffectAPI.getCaptureAdapterInstance() instanceof IMediaCaptureAPI) {
            return (IMediaCaptureAPI) iMediaEffectAPI.getCaptureAdapterInstance();
        }
        return null;
    }

    public static EGLContext getEGLContext() {
        return EglManager.getsInstance().getEGLContext();
    }

    /**
     * Mutates the given list in place, and a null list makes the call a no-op. A key missing from
     * the bundle yields a null value, which the overload skips. Members and strangers are tagged
     * HICALL_DEVICE, and both shared-device groups are tagged SPECIFIED_DEVICE.
     */
    public static void addRemoteCallInfo(List<RemoteCallInfo> remoteCallInfoList, Bundle bundle) {
        if (remoteCallInfoList == null) {
            return;
        }
        // Remote members
        Object members = bundle.get(KEY_CALL_REMOTE_MEMBERS);
        addRemoteCallInfo(remoteCallInfoList, members, RemoteCallInfo.CallType.HICALL_DEVICE);
        // Remote strangers
        Object strangers = bundle.get(KEY_CALL_REMOTE_STRANGERS);
        addRemoteCallInfo(remoteCallInfoList, strangers, RemoteCallInfo.CallType.HICALL_DEVICE);
        // My shared device
        Object sharedDevices = bundle.get(KEY_CALL_MY_SHARE_DEVICES);
        addRemoteCallInfo(remoteCallInfoList, sharedDevices, RemoteCallInfo.CallType.SPECIFIED_DEVICE);
        // Others shared device
        Object otherSharedDevices = bundle.get(KEY_CALL_OTHERS_SHARED_DEVICES);
        addRemoteCallInfo(remoteCallInfoList, otherSharedDevices, RemoteCallInfo.CallType.SPECIFIED_DEVICE);
    }

    /**
     * Returns false for a null session or a session without ThirdPartyCallInfo. Otherwise any call
     * type other than -1 counts as a third-party call.
     */
    public static boolean isThirdPartyCall(HwCallSession session) {
        if (session == null) {
            return false;
        }
        ThirdPartyCallInfo thirdPartyCallInfo = session.getThirdPartyCallInfo();
        if (thirdPartyCallInfo == null) {
            return false;
        }
        return thirdPartyCallInfo.getCallType() != -1;
    }

    /**
     * T lets raw Bundle values be passed as they are. Only their toString() is parsed, so the
     * stored value's string form must be a JSON array of contacts; for example, an array of two
     * contacts appends two entries.
     */
    private static <T> void addRemoteCallInfo(List<RemoteCallInfo> remoteCallInfoList, T inputData, RemoteCallInfo.CallType
        callType) {
        if (inputData == null) {
            return;
        }
        List<ContactInfo> contactInfoList = GsonUtils.parseArray(inputData.toString(), ContactInfo.class);
        // A null or empty parse result logs a warning and appends nothing.
        if (contactInfoList == null || contactInfoList.isEmpty()) {
            Log.w(TAG, "addRemoteCallInfo fail");
            return;
        }
        for (ContactInfo contactInfo : contactInfoList) {
            RemoteCallInfo remoteCallInfo = new RemoteCallInfo();
            remoteCallInfo.setPhoneNumber(contactInfo.getPhoneNumber());
            remoteCallInfo.setType(callType.getValue());
            remoteCallInfo.setAccountId(contactInfo.getAccountId());
            // The device communication id is copied only for SPECIFIED_DEVICE entries, so
            // HICALL_DEVICE entries leave it unset.
            if (callType == RemoteCallInfo.CallType.SPECIFIED_DEVICE) {
                remoteCallInfo.setDeviceComId(contactInfo.getComId());
            }
            remoteCallInfoList.add(remoteCallInfo);
        }
    }
}
