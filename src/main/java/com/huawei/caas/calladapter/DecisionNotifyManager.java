/*
 * Builds call events and sends them to every listener registered for the Decision side, through
 * one process-wide singleton. Listeners sit in a static concurrent set that add and remove calls
 * change and every notify method iterates. For a call start, the local and remote device details
 * from the InviteCmd, profiles and RTX engine go into one Intent in a fixed order, and each
 * listener gets it under EVENT_CALL_START. The other notify methods either wrap a remote comId in
 * a new Intent or pass a caller-built Intent through unchanged under their own event id.
 */
package com.huawei.caas.calladapter;

import android.content.Intent;

import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.rtx.IRtxEngine;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decision通知管理接口，通过该接口管理Decision通知注册及业务投递事件注册。
 */
public class DecisionNotifyManager {
    /**
     * Tag passed to HwLogUtil for this class's debug logging.
     */
    private static final String LOG_TAG = "DecisionNotifyManager";

    /**
     * Intent extra keys shared by producer and listeners; the caller and callee sides fill the
     * same keys, with the source and destination comIds swapped so that source is always this
     * device.
     */
    public static final String INTENT_PARA_NEG_RESOLUTION_MAX = "resolution_max";
    public static final String INTENT_PARA_NEG_FRAME_RATE_MAX = "frame_rate_max";
    public static final String INTENT_PARA_NEG_BIT_RATE_MAX = "bit_rate_max";
    public static final String INTENT_PARA_IS_LIVE_VIEW = "live_view";
    public static final String INTENT_PARA_LOCAL_PATH_SET = "local_path_set";
    public static final String INTENT_PARA_LOCAL_SWITCH_TYPE = "local_switch_type";
    public static final String INTENT_PARA_REMOTE_PATH_SET = "remote_path_set";
    public static final String INTENT_PARA_REMOTE_SWITCH_TYPE = "remote_switch_type";
    public static final String INTENT_PARA_MEDIA_OBJID = "media_objId";
    public static final String INTENT_PARA_TRACE_ID = "traceId";
    public static final String INTENT_PARA_ROOM_ID = "room_id";
    public static final String INTENT_PARA_MEDIA_TYPE = "media_type";
    public static final String INTENT_PARA_CALL_OBJID = "call_objId";
    public static final String INTENT_PARA_SESSIONID = "sessionId";
    public static final String INTENT_PARA_LOC_RESOL_X = "local_resolution_x";
    public static final String INTENT_PARA_LOC_RESOL_Y = "local_resolution_y";
    public static final String INTENT_PARA_LOC_DEV_TYPE = "local_dev_type";
    public static final String INTENT_PARA_RMT_RESOL_X = "remote_resolution_x";
    public static final String INTENT_PARA_RMT_RESOL_Y = "remote_resolution_y";
    public static final String INTENT_PARA_RMT_DEV_TYPE = "remote_dev_type";
    public static final String INTENT_PARA_SRC_COMID = "src_comId";
    public static final String INTENT_PARA_DST_COMID = "dst_comId";
    public static final String INTENT_PARA_ENCODE_TYPE = "enc_type";
    public static final String INTENT_PARA_IS_CALLER = "is_caller";
    public static final String INTENT_PARA_ENGINE_OBJID = "engine_objId";
    public static final String INTENT_PARA_ENGINE_TYPE = "engine_type";
    public static final String INTENT_PARA_P2P_AUDIO_RTP = "p2p_audio_rtp";
    public static final String INTENT_PARA_P2P_AUDIO_RTCP = "p2p_audio_rtcp";
    public static final String INTENT_PARA_P2P_VIDEO_RTP = "p2p_video_rtp";
    public static final String INTENT_PARA_P2P_VIDEO_RTCP = "p2p_video_rtcp";

    /**
     * Event ids passed as decisionNotifyId; the values are not in declaration order, so compare by
     * constant, never by position.
     */
    public static final int EVENT_CALL_START = 1;
    public static final int EVENT_CALL_STOP = 2;
    public static final int EVENT_CALL_NTY_CALL_ACTIVE = 9;
    public static final int EVENT_CALL_RTC_NEG_DONE = 3;
    public static final int EVENT_CALL_SWITCH_TO_MULTY = 4;
    public static final int EVENT_CALL_SWITCH_TO_TWO = 5;
    public static final int EVENT_CALL_RTC_JOIN_ROOM = 6;
    public static final int EVENT_CALL_NTY_DEV_CAP = 7;
    public static final int EVENT_CALL_SWITCH_MEDIA = 10;
    public static final int EVENT_CALL_RTC_USER_JOIN = 8;

    /**
     * Possible values for the int a listener hands to ServiceCallback.onDecisionDone.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_TIMEOUT = 2;
    /**
     * Volatile so a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile DecisionNotifyManager sInstance = null;
    /**
     * Static and backed by a ConcurrentHashMap, so notify loops can iterate while listeners are
     * added or removed on other threads without ConcurrentModificationException; a listener added
     * mid-loop may or may not get that event.
     */
    private static Set<ICallEventChangeListener> sCallEventChangeListeners =
                Collections.newSetFromMap(new ConcurrentHashMap<ICallEventChangeListener, Boolean>(8, 0.9f, 1));

    /**
     * Every notify method here passes null for this, so a listener must check it before calling
     * onDecisionDone.
     */
    public interface ServiceCallback {
        void onDecisionDone(int result);
    }

    /**
     * The Intent argument may be null, as with EVENT_CALL_NTY_CALL_ACTIVE.
     */
    public interface ICallEventChangeListener {
        void onServiceEventChange(int decisionNotifyId, Intent intent, ServiceCallback callback);
    }

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static synchronized DecisionNotifyManager getInstance() {
        if (sInstance == null) {
            synchronized (DecisionNotifyManager.class) {
                if (sInstance == null) {
                    sInstance = new DecisionNotifyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the shared set itself, not a copy, so changes made through it change which listeners
     * get events.
     */
    public static Set<ICallEventChangeListener> getCallEventChangeListeners() {
        return sCallEventChangeListeners;
    }

    /**
     * A call counts as live view only when its service type equals the AUTO_CONNECTED value.
     */
    private boolean isLiveViewApplicationCall(int serviceType) {
        return serviceType == InviteCmd.ServiceType.AUTO_CONNECTED.getValue();
    }

    /**
     * Writes the local extras: live-view flag, path set, switch type, device type and screen
     * resolution. The resolution is made landscape, so X holds the larger side; a profile of 1080
     * by 2340 is sent as X=2340, Y=1080, and equal sides stay as they are. If the profile does not
     * parse, the default 0x780 by 0x438 (1920 by 1080) is used.
     */
    private void setLocalResolAndDevType(InviteCmd cmd, String profile, Intent intent) {
        boolean isLiveViewApplicationCall = isLiveViewApplicationCall(cmd.getServiceType());
        intent.putExtra(INTENT_PARA_IS_LIVE_VIEW, isLiveViewApplicationCall);

        intent.putExtra(INTENT_PARA_LOCAL_PATH_SET, cmd.getPathSet());
        intent.putExtra(INTENT_PARA_LOCAL_SWITCH_TYPE, cmd.getSwitchType());
        // Local device type is read from the USP configuration of the initial instance, not from
        // the profile.
        int localDevType = UspCfg.getUint(UspSys.getInitialInstanceId(), 0x10, 0xc);

        int locResolX = 0x780;
        int locResolY = 0x438;
        // When parsing returns null, the defaults set just above stay in place.
        ProfileEntity lpe = GsonUtils.parseObject(profile, ProfileEntity.class);
        if (lpe != null) {
            locResolX = lpe.getScreenResolutionX();
            locResolY = lpe.getScreenResolutionY();
            if (locResolX <= locResolY) {
                int temp = locResolX;
                locResolX = locResolY;
                locResolY = temp;
            }
        }
        intent.putExtra(INTENT_PARA_LOC_DEV_TYPE, localDevType);
        intent.putExtra(INTENT_PARA_LOC_RESOL_X, locResolX);
        intent.putExtra(INTENT_PARA_LOC_RESOL_Y, locResolY);
    }

    /**
     * Writes the remote extras. As caller, the remote data comes from remoteCallInfo, which must
     * then be non-null because it is dereferenced; as callee, it comes from the InviteCmd fields.
     * In both cases the resolution is landscape, e.g. a callee cmd with X=720, Y=1280 gives
     * X=1280, Y=720. The comId of the other side is also used to look up call_objId.
     */
    private void setRemoteParam(InviteCmd cmd, RemoteCallInfo remoteCallInfo, boolean isCaller, Intent intent) {
        int remoteDeviceType = DeviceTypeEnum.UNKNOWN.value();
        int resolX = 0;
        int resolY = 0;
        String remoteCallDeviceId = "";
        if (isCaller) {
            intent.putExtra(INTENT_PARA_SRC_COMID, cmd.getCallerDeviceComId());
            intent.putExtra(INTENT_PARA_DST_COMID, cmd.getCalleeDeviceComId());
            remoteCallDeviceId = cmd.getCalleeDeviceComId();
            // A missing device type on the remote info is sent as UNKNOWN.
            DeviceTypeEnum deviceTypeEnum = remoteCallInfo.getDeviceType();
            remoteDeviceType = deviceTypeEnum != null
                    ? deviceTypeEnum.value() : DeviceTypeEnum.UNKNOWN.value();
            ProfileEntity rpe = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
            if (rpe != null) {
                // When the two sides are equal, the else branch runs and X and Y come out the same
                // as given.
                if (rpe.getScreenResolutionX() > rpe.getScreenResolutionY()) {
                    resolX = rpe.getScreenResolutionX();
                    resolY = rpe.getScreenResolutionY();
                } else {
                    resolX = rpe.getScreenResolutionY();
                    resolY = rpe.getScreenResolutionX();
                }
            } else {
                resolX = 0x780;
                resolY = 0x438;
            }
            // rpe is passed even when null, so the path set and switch type for an unparsed
            // profile are whatever ProfileUtil returns for null.
            intent.putExtra(INTENT_PARA_REMOTE_PATH_SET, ProfileUtil.getPathSetByProfile(rpe));
            intent.putExtra(INTENT_PARA_REMOTE_SWITCH_TYPE, ProfileUtil.getSwitchTypeByProfile(rpe));
        } else {
            intent.putExtra(INTENT_PARA_SRC_COMID, cmd.getCalleeDeviceComId());
            intent.putExtra(INTENT_PARA_DST_COMID, cmd.getCallerDeviceComId());
            remoteCallDeviceId = cmd.getCallerDeviceComId();
            remoteDeviceType = cmd.getDeviceType();
            resolX = cmd.getResolX() > cmd.getResolY() ? cmd.getResolX() : cmd.getResolY();
            resolY = cmd.getResolX() > cmd.getResolY() ? cmd.getResolY() : cmd.getResolX();
            intent.putExtra(INTENT_PARA_REMOTE_PATH_SET, cmd.getPathSet());
            intent.putExtra(INTENT_PARA_REMOTE_SWITCH_TYPE, cmd.getSwitchType());
        }
        intent.putExtra(INTENT_PARA_RMT_DEV_TYPE, remoteDeviceType);
        intent.putExtra(INTENT_PARA_RMT_RESOL_X, resolX);
        intent.putExtra(INTENT_PARA_RMT_RESOL_Y, resolY);

        // Same lookup notifyDecisionCallStart checks first, so here the value is non-zero when
        // reached from that method.
        intent.putExtra(INTENT_PARA_CALL_OBJID, HiCallManager.getInstance().getObjId(remoteCallDeviceId));
    }

    /**
     * 注册接收业务事件通知监听器。
     *
     * @param listener listener
     */
    public void addCallEventListener(ICallEventChangeListener listener) {
        // A null listener is ignored; a listener already in the set is not added again, so it
        // receives each event once.
        if (listener != null) {
            HwLogUtil.d(LOG_TAG, "addCallEventListener..listener =" + listener);
            if (!sCallEventChangeListeners.contains(listener)) {
                sCallEventChangeListeners.add(listener);
            }
        }
    }

    /***
     * 判断对端设备类型是否支持P2P能力
     *
     * @param hwCallSession hwCallSession
     * @return true or false
     */
    public boolean isSupportP2PByDeviceType(final HwCallSession hwCallSession) {
        // Returns true as soon as any remote entry has a device type in the case list; entries
        // with a null type are skipped, and a null list, empty list or no match gives false.
        boolean isSupportP2P = false;
        List<RemoteCallInfo> list = hwCallSession.getRemoteCallInfos();
        if (list != null) {
            for (RemoteCallInfo info : list) {
                DeviceTypeEnum deviceTypeEnum = info.getDeviceType();
                if (deviceTypeEnum == null) {
                    continue;
                }
                switch (deviceTypeEnum) {
                    case HANDSET_APP:
                    case HANDSET:
                    case TV:
                    case TV_APP:
                    case PAD:
                    case CAMERA:
                    case CAMERA_APP:
                    case SMART_HOME_APP:
                    case MOBILE_TV:
                    case SCREEN_CASTER:
                    case ENABLERS:
                    case CENTER_CONTROL_PANEL:
                    case TREADMILL:
                    case PORTABLE_SMART_SCREEN:
                    case HUAWEI_IDEA_HUB:
                    case LEARN_TABLE_LAMP:
                    case CAR:
                        isSupportP2P = true;
                        return isSupportP2P;
                    default:
                        continue;
                }
            }
        }
        return isSupportP2P;
    }

    /**
     * 通知Decision业务发起流程成功
     */
    public void notifyDecisionCallStart(InviteCmd cmd, String profile, RemoteCallInfo remoteCallInfo, boolean isCaller,
                                        int mediaType, IRtxEngine engine) {
        // The call start is dropped without notice when HiCallManager has no call object (id 0)
        // for the remote comId, the callee's when calling and the caller's when called.
        if (isCaller) {
            if (HiCallManager.getInstance().getObjId(cmd.getCalleeDeviceComId()) == 0) {
                return;
            }
        } else {
            if (HiCallManager.getInstance().getObjId(cmd.getCallerDeviceComId()) == 0) {
                return;
            }
        }
        // Local extras are written first, then remote, then session and engine values; engine must
        // be non-null since all its getters are called.
        Intent intent = new Intent();
        setLocalResolAndDevType(cmd, profile, intent);
        setRemoteParam(cmd, remoteCallInfo, isCaller, intent);
        intent.putExtra(INTENT_PARA_SESSIONID, cmd.getSessionId());
        intent.putExtra(INTENT_PARA_IS_CALLER, isCaller);
        intent.putExtra(INTENT_PARA_MEDIA_OBJID, engine.getMediaObjId());
        intent.putExtra(INTENT_PARA_MEDIA_TYPE, mediaType);
        intent.putExtra(INTENT_PARA_TRACE_ID, cmd.getTraceId());
        intent.putExtra(INTENT_PARA_ROOM_ID, cmd.getBcId());
        intent.putExtra(INTENT_PARA_ENGINE_OBJID, engine.getEngineObjId());
        intent.putExtra(INTENT_PARA_ENGINE_TYPE, engine.getEngineType());
        intent.putExtra(INTENT_PARA_P2P_AUDIO_RTP, engine.getP2pAudioRtpRecvFunc());
        intent.putExtra(INTENT_PARA_P2P_AUDIO_RTCP, engine.getP2pAudioRtcpRecvFunc());
        intent.putExtra(INTENT_PARA_P2P_VIDEO_RTP, engine.getP2pVideoRtpRecvFunc());
        intent.putExtra(INTENT_PARA_P2P_VIDEO_RTCP, engine.getP2pVideoRtcpRecvFunc());
        // Each listener receives the same Intent instance, so one listener changing its extras
        // changes what later listeners see; the callback is null.
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_START, intent, null);
        }
    }

    /**
     * 通知Decision业务挂断通话
     *
     * @param remoteComId 对端设备的comID,分组呼叫为分组ID
     */
    public void notifyDecisionCallEnd(String remoteComId) {
        // Only the destination comId is set; for a group call it is the group id.
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARA_DST_COMID, remoteComId);
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_STOP, intent, null);
        }
    }

    /**
     * 通知decision一二路通话切换为多方通话
     *
     * @param remoteComId 对端设备的comID,分组呼叫为分组ID
     */
    public void notifyDecisionSwitchMulti(String remoteComId) {
        // Carries only the destination comId, the same form as the call end event.
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARA_DST_COMID, remoteComId);
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_SWITCH_TO_MULTY, intent, null);
        }
    }

    /**
     * 通知decision界面通话已经可以开始进行。
     */
    public void notifyDecisionCallActive() {
        // No Intent is built for this event; listeners receive null.
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_NTY_CALL_ACTIVE, null, null);
        }
    }

    /**
     * 通知Decision RTC协商成功流程
     *
     * @param intent intent
     */
    public void notifyDecisionRtcNegDone(Intent intent) {
        // The given Intent is forwarded as is, so its keys and contents are set entirely by the
        // caller; the same applies to the three methods below.
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_RTC_NEG_DONE, intent, null);
        }
    }

    /**
     * 通知Decision RTC加入房间流程
     *
     * @param intent intent
     */
    public void notifyDecisionRtcJoinRoom(Intent intent) {
        // Forwards the caller's Intent under EVENT_CALL_RTC_JOIN_ROOM.
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_RTC_JOIN_ROOM, intent, null);
        }
    }

    /**
     * 通知Decision RTC用户加入流程
     *
     * @param intent intent
     */
    public void notifyDecisionRtcUserJoin(Intent intent) {
        // Forwards the caller's Intent under EVENT_CALL_RTC_USER_JOIN.
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_RTC_USER_JOIN, intent, null);
        }
    }

    /**
     * 通知Decision RTC MediaId修改流程
     *
     * @param intent intent
     */
    public void notifyDecisionSwitchMedia(Intent intent) {
        // Forwards the caller's Intent under EVENT_CALL_SWITCH_MEDIA.
        for (ICallEventChangeListener listener : sCallEventChangeListeners) {
            listener.onServiceEventChange(EVENT_CALL_SWITCH_MEDIA, intent, null);
        }
    }

    /**
     * 移除业务事件通知监听器。
     *
     * @param listener listener
     */
    public void removeCallEventListener(ICallEventChangeListener listener) {
        // A null or unregistered listener leaves the set unchanged.
        if (listener != null) {
            sCallEventChangeListeners.remove(listener);
        }
    }
}
