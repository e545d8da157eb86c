/*
 * A process-wide singleton that forwards multi-party call operations to an IMultiPartyCallManager
 * binder interface, fetched from CaasServicePoolAdapter on every call. Each public method looks up
 * the service and returns early with a fallback when it is null. Otherwise it invokes the matching
 * remote method and catches RemoteException with only a log line, so callers never see exceptions
 * and must rely on return values. Integer results start at 1 and keep that value when the service
 * is absent or the call throws. init() pushes default publish and subscribe flags, and
 * setRemoteRenderMode consults MultiPartyCallManager's party state before forwarding.
 */
package com.huawei.hicallmanager.multipartycall.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallManager;
import com.huawei.hwvoipservice.mpc.ParcelSubscribeInfo;
import com.huawei.hwvoipservice.mpc.ParcelVideoPublishInfo;
import com.huawei.hwvoipservice.mpc.ParcelVolumeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * client of the multi party call service.
 */
public class MultiPartyCallServiceClient {
    private static final String TAG = "MultiPartyCallServiceClient";

    /**
     * Guards only the creation of the singleton; no other method synchronizes, so the remote
     * service handles any concurrency of the forwarded calls.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile so that a thread reading a non-null reference outside the lock also sees a fully
     * constructed instance, which double-checked locking needs.
     */
    private static volatile MultiPartyCallServiceClient sMultiPartyCallServiceClient;

    private MultiPartyCallServiceClient() {}

    /**
     * single instance.
     *
     * @return MultiPartyCallServiceClient
     */
    public static MultiPartyCallServiceClient getInstance() {
        // The unlocked first check skips locking once the instance exists; the second check inside
        // the lock stops two racing threads from each creating an instance.
        if (sMultiPartyCallServiceClient == null) {
            synchronized (LOCK) {
                if (sMultiPartyCallServiceClient == null) {
                    sMultiPartyCallServiceClient = new MultiPartyCallServiceClient();
                }
            }
        }
        return sMultiPartyCallServiceClient;
    }

    /**
     * Not cached: every operation fetches the service again, so it can be null at any call and
     * each caller checks it before use.
     */
    private IMultiPartyCallManager getMultiPartyCallManager() {
        return CaasServicePoolAdapter.getInstance().getMpcService();
    }

    private void setAudioDefaultPublish() {
        // Fixed to true: init() always turns default audio publishing on, as
        // setAudioDefaultSubscribe does for subscribing.
        boolean isDefaultPublish = true;
        Log.debug(TAG, "setAudioDefaultPublish: isDefaultPublish = " + isDefaultPublish);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "setAudioDefaultPublish: mpc manager is null");
            return;
        }
        // Starts at 1 so the log shows 1 when the remote call throws; the value is only logged,
        // never returned.
        int ret = 1;
        try {
            ret = mpcManager.setAudioDefaultPublish(isDefaultPublish);
        } catch (RemoteException e) {
            Log.debug(TAG, "setAudioDefaultPublish failed");
        }
        Log.debug(TAG, "setAudioDefaultPublish ret = " + ret);
    }

    private void setAudioDefaultSubscribe() {
        boolean isDefaultSubscribe = true;
        Log.debug(TAG, "setAudioDefaultSubscribe: isDefaultSubscribe = " + isDefaultSubscribe);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "setAudioDefaultSubscribe: mpc manager is null");
            return;
        }
        int ret = 1;
        try {
            ret = mpcManager.setAudioDefaultSubscribe(isDefaultSubscribe);
        } catch (RemoteException e) {
            Log.debug(TAG, "setAudioDefaultSubscribe failed");
        }
        Log.debug(TAG, "setAudioDefaultSubscribe ret = " + ret);
    }

    private void setVideoDefaultPublish() {
        // Fixed to false, as in setVideoDefaultSubscribe: default video publish and subscribe are
        // both switched off while audio is switched on.
        boolean isDefaultPublish = false;
        Log.debug(TAG, "setVideoDefaultPublish: isDefaultPublish = " + isDefaultPublish);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "setVideoDefaultPublish: mpc manager is null");
            return;
        }
        int ret = 1;
        try {
            ret = mpcManager.setVideoDefaultPublish(isDefaultPublish);
        } catch (RemoteException e) {
            Log.debug(TAG, "setVideoDefaultPublish failed");
        }
        Log.debug(TAG, "setVideoDefaultPublish ret = " + ret);
    }

    private void setVideoDefaultSubscribe() {
        boolean isDefaultSubscribe = false;
        Log.debug(TAG, "setVideoDefaultSubscribe: isDefaultSubscribe = " + isDefaultSubscribe);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "setVideoDefaultSubscribe: mpc manager is null");
            return;
        }
        int ret = 1;
        try {
            ret = mpcManager.setVideoDefaultSubscribe(isDefaultSubscribe);
        } catch (RemoteException e) {
            Log.debug(TAG, "setVideoDefaultSubscribe failed");
        }
        Log.debug(TAG, "setVideoDefaultSubscribe ret = " + ret);
    }

    /**
     * add multi party change listener.
     *
     * @param multiPartyCall multiPartyCall
     */
    public void addMultiPartyChangeListener(MultiPartyCall multiPartyCall) {
        Log.debug(TAG, "addMultiPartyChangeListener");
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "addMultiPartyChangeListener: mpc manager is null");
            return;
        }
        // Checked after the service lookup, so with both missing only the service error is logged.
        if (multiPartyCall == null) {
            Log.error(TAG, "addMultiPartyChangeListener: mpc is null");
            return;
        }
        try {
            // Registration is keyed by the call's session id; removeMultiPartyChangeListener
            // passes the same id to unregister.
            mpcManager.addMultiPartyChangeListener(multiPartyCall.getSessionId(),
                    multiPartyCall.getMultiPartyChangeListener());
        } catch (RemoteException remoteException) {
            Log.debug(TAG, "addMultiPartyChangeListener: remoteException.");
        }
    }

    /**
     * add callParty.
     *
     * @param param param
     * @return result
     */
    public int addParty(Bundle param) {
        Log.debug(TAG, "addParty");
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        // Returned unchanged when the service is missing or the remote call throws, so a caller
        // cannot tell those cases from the service itself returning 1.
        int ret = 1;
        if (mpcManager == null) {
            Log.error(TAG, "addParty: mpc manager is null");
            return ret;
        }
        try {
            ret = mpcManager.addParty(param);
        } catch (RemoteException e) {
            Log.debug(TAG, "addParty failed");
        }
        Log.debug(TAG, "addParty ret = " + ret);
        return ret;
    }

    /**
     * apply For ScreenShare.
     *
     * @param cameraId cameraId
     * @param mediaProjectionIntent mediaProjectionIntent
     */
    public void applyScreenShare(String cameraId, Intent mediaProjectionIntent) {
        // A null or empty cameraId returns before the service lookup; mediaProjectionIntent is not
        // checked and is forwarded as given.
        if (TextUtils.isEmpty(cameraId)) {
            Log.error(TAG, "applyScreenShare sessionId empty");
            return;
        }
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "applyScreenShare: mpc manager is null");
            return;
        }
        try {
            mpcManager.applyScreenShare(cameraId, mediaProjectionIntent);
        } catch (RemoteException remoteException) {
            Log.error(TAG, "applyScreenShare fail");
        }
    }

    /**
     * cancel call party of ringing.
     *
     * @param callPartyIds callPartyIds
     * @return result
     */
    public int cancelInvite(List<String> callPartyIds) {
        Log.debug(TAG, "cancelInvite");
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        // Same fallback as addParty: 1 is returned when the service is missing or the call throws.
        int ret = 1;
        if (mpcManager == null) {
            Log.error(TAG, "cancelInvite: mpc manager is null");
            return ret;
        }
        try {
            // The list is forwarded as is; null or empty lists are not filtered here.
            ret = mpcManager.cancelInvite(callPartyIds);
        } catch (RemoteException e) {
            Log.debug(TAG, "cancelInvite failed");
        }
        Log.debug(TAG, "cancelInvite ret = " + ret);
        return ret;
    }


    /**
     * exit Screen Share.
     *
     * @param sessionId sessionId
     */
    public void exitScreenShare(String sessionId) {
        // A null or empty sessionId returns without contacting the service, and nothing is
        // returned to show whether the exit happened.
        if (TextUtils.isEmpty(sessionId)) {
            Log.error(TAG, "exitScreenShare sessionId empty");
            return;
        }
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "exitScreenShare: mpc manager is null");
            return;
        }
        try {
            mpcManager.exitScreenShare(sessionId);
        } catch (RemoteException remoteException) {
            Log.error(TAG, "exitScreenShare fail");
        }
    }

    /**
     * get call party infos.
     *
     * @param sessionId sessionId
     * @return result
     */
    public String getCallPartyInfos(String sessionId) {
        Log.debug(TAG, "getCallPartyInfos: " );
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "getCallPartyInfos: mpc manager is null");
            // Null is returned both here and when the remote call throws, since infos keeps its
            // initial null.
            return null;
        }
        String infos = null;
        try {
            infos = mpcManager.getCallPartyInfos(sessionId);
        } catch (RemoteException remoteException) {
            Log.debug(TAG, "getCallPartyInfos failed");
        }

        return infos;
    }

    /**
     * get max mpc participants.
     *
     * @return result
     */
    public int getMaxMultiPartyParticipants() {
        // -1 is returned when the service is missing or the remote call throws, so callers get a
        // negative value whenever the limit could not be read.
        int ret = -1;
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "getMaxMultiPartyParticipants: mpc manager is null");
        } else {
            try {
                ret = mpcManager.getMaxMultiPartyParticipants();
            } catch (RemoteException e) {
                Log.debug(TAG, "getMaxMultiPartyParticipants failed");
            }
        }
        Log.debug(TAG, "getMaxMultiPartyParticipants ret = " + ret);
        return ret;
    }

    /**
     * get volume info.
     *
     * @return List
     */
    public List<ParcelVolumeInfo> getVolumeInfo() {
        Log.debug(TAG, "getVolumeInfo");
        // Starts as an empty list, so a missing service or a thrown RemoteException yields an
        // empty, non-null list rather than null.
        List<ParcelVolumeInfo> parcelVolumeInfoList = new ArrayList<>();
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "getVolumeInfo: mpc manager is null");
            return parcelVolumeInfoList;
        }
        try {
            // Replaces the empty list with whatever the service returns; no copy or null check is
            // made.
            parcelVolumeInfoList = mpcManager.getVolumeInfo();
        } catch (RemoteException e) {
            Log.debug(TAG, "getVolumeInfo failed");
        }

        return parcelVolumeInfoList;
    }

    /**
     * init.
     */
    public void init() {
        // Availability is checked once here, but each setter looks the service up again and checks
        // it itself, so if it disappears midway the remaining defaults are skipped with an error
        // log.
        if (getMultiPartyCallManager() != null) {
            // Applied in the order audio publish, video publish, audio subscribe, video subscribe;
            // each call is independent, and failures are only logged, never reported to the
            // caller.
            setAudioDefaultPublish();
            setVideoDefaultPublish();
            setAudioDefaultSubscribe();
            setVideoDefaultSubscribe();
        } else {
            Log.error(TAG, "init error, mpc manager is null");
        }
    }

    /**
     * is local video Enable ?
     *
     * @param isEnable isEnable
     * @return result
     */
    public boolean isLocalVideoEnable(boolean isEnable) {
        // Calls enableLocalVideo with isEnable, so it changes local video state rather than only
        // querying it. It returns true only when the remote result is 0; for example, a remote
        // result of 1, a thrown exception or a missing service all give false.
        Log.debug(TAG, "enableLocalVideo. isEnable = " + isEnable);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "enableLocalVideo: mpc manager is null");
            return false;
        }
        int ret = 1;
        try {
            ret = mpcManager.enableLocalVideo(isEnable);
        } catch (RemoteException e) {
            // Resets to 1 so an exception always maps to a false result.
            ret = 1;
            Log.debug(TAG, "enableLocalVideo: a RemoteException happened.");
        }
        Log.debug(TAG, "enableLocalVideo ret = " + ret);
        return ret == 0;
    }

    /**
     * remove multi party change listener.
     *
     * @param multiPartyCall multiPartyCall
     */
    public void removeMultiPartyChangeListener(MultiPartyCall multiPartyCall) {
        Log.debug(TAG, "removeMultiPartyChangeListener");
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "removeMultiPartyChangeListener: mpc manager is null");
            return;
        }
        if (multiPartyCall == null) {
            Log.error(TAG, "removeMultiPartyChangeListener: mpc is null");
            return;
        }
        try {
            // Only the session id is sent, matching the key used at registration.
            mpcManager.removeMultiPartyChangeListener(multiPartyCall.getSessionId());
        } catch (RemoteException remoteException) {
            Log.debug(TAG, "removeMultiPartyChangeListener: remoteException.");
        }
    }

    /**
     * set local video.
     *
     * @param oldCallId oldCallId
     * @param localSurface localSurface
     * @return result
     */
    public int setLocalVideo(String oldCallId, Surface localSurface) {
        // The oldCallId value is logged under the label sessionId; localSurface is not
        // null-checked here, unlike in setRemoteVideo.
        Log.debug(TAG, "setLocalVideo: sessionId = " + oldCallId + " localSurface = " + localSurface);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        int ret = 1;
        if (mpcManager == null) {
            Log.error(TAG, "setLocalVideo: mpc manager is null");
            return ret;
        }
        try {
            // Same fallback: 1 is returned when the service is missing or the remote call throws.
            ret = mpcManager.setLocalVideo(oldCallId, localSurface);
        } catch (RemoteException e) {
            Log.debug(TAG, "setLocalVideo failed");
        }
        Log.debug(TAG, "setLocalVideo ret = " + ret);
        return ret;
    }

    /**
     * set remote render mode.
     *
     * @param mediaId mediaId
     * @param callId callId
     * @param remoteRenderMode remoteRenderMode
     * @return result
     */
    public int setRemoteRenderMode(String mediaId, String callId, int remoteRenderMode) {
        Log.debug(TAG, "setRemoteRenderMode callId = " + mediaId +
                " streamId = " + callId + " mode = " + remoteRenderMode);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        int ret = 1;
        if (mpcManager == null) {
            Log.error(TAG, "setRemoteRenderMode: mpc manager is null");
            return ret;
        }
        // Looks the party up by mediaId in the MultiPartyCallManager singleton, so the party state
        // held there decides the mode actually sent.
        CallParty callParty = MultiPartyCallManager.getInstance().getCallPartyById(mediaId);
        // When the party's info says it is sharing its screen, the caller's mode is replaced by 1;
        // for example, a caller passing 0 for a sharing party sends 1. A missing party or missing
        // info keeps the caller's mode.
        if (callParty != null && callParty.getCallPartyInfo() != null
                && callParty.getCallPartyInfo().isSharingScreen()) {
            remoteRenderMode = 1;
        }

        try {
            ret = mpcManager.setRemoteRenderMode(mediaId, callId, remoteRenderMode);
        } catch (RemoteException e) {
            Log.debug(TAG, "setRemoteRenderMode failed");
        }
        Log.debug(TAG, "setRemoteRenderMode ret = " + ret);
        return ret;
    }

    /**
     * set remote video.
     *
     * @param oldCallId oldCallId
     * @param streamId streamId
     * @param remoteSurface remoteSurface
     * @return result
     */
    public int setRemoteVideo(String oldCallId, String streamId, Surface remoteSurface) {
        Log.debug(TAG, "setRemoteVideo callId = " + oldCallId +
                " remoteSurface = " + remoteSurface);
        int ret = 1;
        // A null surface is rejected before the service lookup and returns 1, the same value used
        // for a missing service or a remote failure.
        if (remoteSurface == null) {
            Log.debug(TAG, "setRemoteVideo: remoteSurface is null");
            return ret;
        }
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "setRemoteVideo: mpc manager is null");
            return ret;
        }
        try {
            // Both call id and stream id are passed through unvalidated; only the surface is
            // checked.
            ret = mpcManager.setRemoteVideo(oldCallId, streamId, remoteSurface);
        } catch (RemoteException e) {
            Log.debug(TAG, "setRemoteVideo failed");
        }
        Log.debug(TAG, "setRemoteVideo ret = " + ret);
        return ret;
    }

    /**
     * set volume info catch duration.
     *
     * @param duration duration
     */
    public void setVolumeInfoCatchDuration(int duration) {
        Log.debug(TAG, "setVolumeInfoCatchDuration");
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        // Returns silently here, without the error log the other methods write for a missing
        // service.
        if (mpcManager == null) {
            return;
        }
        try {
            // No range check is applied to duration; zero or negative values go to the service
            // unchanged.
            mpcManager.setVolumeInfoCatchDuration(duration);
        } catch (RemoteException e) {
            Log.debug(TAG, "setVolumeInfoCatchDuration failed");
        }
    }

    /**
     * switch To Multi Call.
     *
     * @param param param
     */
    public void switchToMultiCall(Bundle param) {
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "switchToMultiCall: mpc manager is null");
            return;
        }
        // The result is only logged; the method is void, so callers cannot detect a failed switch.
        int ret = 1;
        try {
            ret = mpcManager.switchToMultiCall(param);
        } catch (RemoteException e) {
            Log.debug(TAG, "switchToMultiCall failed");
        }
        Log.debug(TAG, "switchToMultiCall ret = " + ret);
    }

    /**
     * update video publish.
     *
     * @param videoPublishInfos videoPublishInfos
     */
    public void updateVideoPublish(List<ParcelVideoPublishInfo> videoPublishInfos) {
        Log.debug(TAG, "updateVideoPublish: videoPublishInfos = " + videoPublishInfos);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        if (mpcManager == null) {
            Log.error(TAG, "updateVideoPublish: mpc manager is null");
            return;
        }
        // As in switchToMultiCall, the remote result is only logged and not reported back.
        int ret = 1;
        try {
            // The list is passed to the service unchanged; a null list is not filtered here.
            ret = mpcManager.updateVideoPublish(videoPublishInfos);
        } catch (RemoteException e) {
            Log.debug(TAG, "updateVideoPublish failed");
        }
        Log.debug(TAG, "updateVideoPublish ret = " + ret);
    }

    /**
     * update video subscribe.
     *
     * @param subscribeInfoList subscribeInfoList
     * @return result
     */
    public int updateVideoSubscribe(List<ParcelSubscribeInfo> subscribeInfoList) {
        Log.debug(TAG, "updateVideoSubscribe: subscribeInfoList = " + subscribeInfoList);
        IMultiPartyCallManager mpcManager = getMultiPartyCallManager();
        // Returned as is when the service is missing or the remote call throws, so 1 covers every
        // local failure path.
        int ret = 1;
        if (mpcManager == null) {
            Log.error(TAG, "updateVideoSubscribe: mpc manager is null");
            return ret;
        }
        try {
            ret = mpcManager.updateVideoSubscribe(subscribeInfoList);
        } catch (RemoteException e) {
            Log.debug(TAG, "updateVideoSubscribe failed");
        }
        Log.debug(TAG, "updateVideoSubscribe ret = " + ret);
        return ret;
    }
}
