/*
 * Bridges the binder-facing multi-party call manager to the MultiPartyCallApi and
 * MultiPartyCallSession layer, and relays call events from that layer back to remote
 * IMultiPartyChangeListener clients. Binder requests either turn parcel and Bundle data into the
 * library's parameter objects and return its int result, or post work to a main-looper Handler
 * that owns listener registration, local surface binding and group queries. Event methods wrap
 * each notification in a WorkInterface and deliver it to the listeners registered under the
 * session id string, stashing it until a listener for that session arrives. Shared state links the
 * paths: published video streams per connection feed width recalculation when the local camera
 * size changes, subscribed call ids gate a one-time draw-start notice, and every valid surface
 * handed in is kept until releaseRes.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.TonePlayer;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.AudioPublishInfo;
import com.huawei.caas.mpc.CallPartyInfo;
import com.huawei.caas.mpc.MultiPartyCallApi;
import com.huawei.caas.mpc.MultiPartyCallJoinParam;
import com.huawei.caas.mpc.MultiPartyCallParam;
import com.huawei.caas.mpc.MultiPartyCallQueryParam;
import com.huawei.caas.mpc.MultiPartyCallQueryRsp;
import com.huawei.caas.mpc.MultiPartyCallSession;
import com.huawei.caas.mpc.SubscribeInfo;
import com.huawei.caas.mpc.VideoPublishInfo;
import com.huawei.caas.mpc.message.model.MediaType;
import com.huawei.caas.mpc.message.model.MultiPartyJoinType;
import com.huawei.caas.mpc.message.model.MultiPartyQueryType;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.rtx.model.RtxVolumeInfo;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.hicall.core.HiCallBaseService;
import com.huawei.hicaas.hicall.utils.InitRtcBaseHelper;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallManager;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallService;
import com.huawei.hwvoipservice.mpc.IMultiPartyChangeListener;
import com.huawei.hwvoipservice.mpc.IMultiPartyJoinCallback;
import com.huawei.hwvoipservice.mpc.IMultiPartyQueryCallback;
import com.huawei.hwvoipservice.mpc.ParcelAudioPublishInfo;
import com.huawei.hwvoipservice.mpc.ParcelSubscribeInfo;
import com.huawei.hwvoipservice.mpc.ParcelVideoPublishInfo;
import com.huawei.hwvoipservice.mpc.ParcelVolumeFrameInfo;
import com.huawei.hwvoipservice.mpc.ParcelVolumeInfo;
import com.huawei.mediacapture.api.ILocalVideoStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The constructor binds every instance it builds in ServiceFactory, but only the first instance,
 * built directly or through getInstance, becomes sInstance.
 */
public class MultiPartyCallService implements IMultiPartyCallService {
    /**
     * Binder methods below return the literal 1 for rejected input and 0 for queued work, the same
     * values as FAIL and SUCCESS.
     */
    private static final int FAIL = 1;

    /**
     * Bundle key for the listener key string in add and remove messages; that string is also the
     * session-id key of mMpcListenerMap and mStashedCallbackMap.
     */
    private static final String LISTENER_KEY = "key";

    /**
     * Reported by getMaxMultiPartyParticipants whenever the library returns 0.
     */
    private static final int MAX_PARTICIPANTS_NUM = 12;

    /**
     * handleMessage compares message.what against the literals 1 to 4 rather than these constants,
     * so the two must stay in step.
     */
    private static final int MSG_ADD_MULTIPARTY_CHANGE_LISTENER = 1;

    private static final int MSG_MPQUERY = 4;

    private static final int MSG_REMOVE_MULTIPARTY_CHANGE_LISTENER = 2;

    private static final int MSG_SET_LOCAL_SURFACE = 3;

    /**
     * Same value as the literal 1 passed to CompatibleUtil.setScalingMode for both local and
     * remote surfaces.
     */
    private static final int NATIVE_WINDOW_SCALING_MODE_SCALE_TO_WINDOW = 1;

    /**
     * getUpdateWidth rounds widths up to a multiple of this value, written there as the literal 2.
     */
    private static final int RESOLUTION_ALIGN_NUMBER = 2;

    /**
     * Bundle key for the session id in local-surface messages; an empty or missing value makes
     * handleSetLocalSurface fall back to the first connection.
     */
    private static final String SESSION_ID_KEY = "sessionId";

    private static final int SUCCESS = 0;

    private static final String TAG = "MultiPartyCallService";

    /**
     * Same value as the literal 2000 ms delay in startPlayTone between a tone finishing and
     * mIsTonePlaying being cleared.
     */
    private static final int TONE_INTEVAL = 2000;

    /**
     * Set by the first constructor run or by getInstance; later instances never replace it.
     */
    private static MultiPartyCallService sInstance;

    /**
     * Local surface waiting for a connection: stored when a surface message finds no connection,
     * cleared when a non-null surface is later applied, and handed out once by
     * getCachedLocalSurface.
     */
    private Surface mCachedLocalSurface;

    /**
     * Lets only one tone be in flight; it stays true until 2000 ms after the tone completes, or is
     * reset at once when starting the tone throws IOException.
     */
    private boolean mIsTonePlaying;

    /**
     * Session from the latest join response that carried a non-null session.
     */
    private MultiPartyCallSession mJoinCallSession;

    /**
     * Player for the tone now playing, created on the executor thread and set back to null on
     * completion or failure.
     */
    private TonePlayer mTonePlayer;

    /**
     * Remote listeners keyed by session id as a decimal string; each value is a concurrent key
     * set, so callback can iterate it while another thread adds a listener.
     */
    private Map<String, Set<IMultiPartyChangeListener>> mMpcListenerMap;

    /**
     * Notifications raised while no listener was registered for a session, keyed like
     * mMpcListenerMap; the first listener added for that session receives and consumes them.
     */
    private Map<String, Set<WorkInterface>> mStashedCallbackMap;

    /**
     * Per callId flag: false after a video subscribe, true once draw start has been reported.
     * Reads and writes go through a synchronized map.
     */
    private Map<String, Boolean> mRemoteDrawStarted;

    /**
     * Every valid surface passed to setLocalVideo or setRemoteVideo, kept until releaseRes
     * releases and clears them all; being a set, a surface passed twice is tracked once.
     */
    private Set<Surface> mSurfaceSet;

    /**
     * Per connection, the video streams this side currently publishes, keyed by stream id. The
     * stored objects are the same ones placed in the list sent to MultiPartyCallApi, so width
     * changes made later alter them in place. The entry for a connection goes in
     * onCallDisconnected.
     */
    private final Map<CaasVoipConnection, Map<String, VideoPublishInfo>> mPublishInfoMap;

    /**
     * Bound to the main looper, so listener add and remove, local surface binding and group
     * queries run one at a time on the main thread in the order they were posted.
     */
    private final Handler mHandler;

    /**
     * Binder stub returned by getService; its methods run on the caller's binder thread and either
     * call the library directly or post to mHandler.
     */
    private final IMultiPartyCallManager.Stub mpcManager;

    /**
     * One deferred action on a listener, so callback can run it now for each listener or stash it
     * and replay it later.
     */
    public interface WorkInterface {
        void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException;
    }

    /**
     * Pushes the current party list to every listener of the session, but only for a
     * MultiPartyCallSession in which this side holds the CALLER role; other sessions, other roles
     * and sessions without listeners are ignored.
     */
    public void onCallPartyUpdate(HwCallSession hwCallSession) {
        if (!(hwCallSession instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) hwCallSession;
        if (multiPartyCallSession.getCallRole() != HwCallSession.CallRole.CALLER) {
            return;
        }
        Set<IMultiPartyChangeListener> set = this.mMpcListenerMap.get(String.valueOf(hwCallSession.getSessionId()));
        if (MpCallUtils.isCollectionEmpty(set)) {
            return;
        }
        for (IMultiPartyChangeListener iMultiPartyChangeListener : set) {
            onCallPartyUpdate(iMultiPartyChangeListener, multiPartyCallSession);
        }
    }

    /**
     * Serialises the party list to JSON under key_call_party_list and sends it to one listener. A
     * null listener, session or list sends nothing, and a RemoteException is logged and swallowed
     * so the caller's loop continues.
     */
    private void onCallPartyUpdate(IMultiPartyChangeListener iMultiPartyChangeListener, MultiPartyCallSession multiPartyCallSession) {
        Log.i(TAG, "onCallPartyUpdate");
        if (iMultiPartyChangeListener == null || multiPartyCallSession == null) {
            return;
        }
        List<CallPartyInfo> callPartyList = multiPartyCallSession.getCallPartyList();
        Log.i(TAG, "onCallPartyUpdate callPartyList " + callPartyList);
        if (callPartyList == null) {
            return;
        }
        String parseJsonString = GsonUtils.parseJsonString(callPartyList);
        Bundle bundle = new Bundle();
        bundle.putString("key_call_party_list", parseJsonString);
        try {
            iMultiPartyChangeListener.onCallPartyUpdate(bundle);
        } catch (RemoteException unused) {
            HwLogUtil.e(TAG, "onCallPartyUpdate RemoteException");
        }
    }

    public MultiPartyCallService() {
        // Concurrency level 1 sizes the internal locking for one writer thread; the stash map uses
        // the same initial capacity and load factor.
        this.mMpcListenerMap = new ConcurrentHashMap(8, 0.9f, 1);
        this.mStashedCallbackMap = new ConcurrentHashMap(8, 0.9f, 1);
        this.mRemoteDrawStarted = Collections.synchronizedMap(new HashMap());
        this.mSurfaceSet = new CopyOnWriteArraySet();
        this.mPublishInfoMap = new ConcurrentHashMap();
        // Runs the four request kinds on the main thread, which keeps listener registration and
        // removal ordered relative to each other.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                String key;
                int what = message.what;
                IMultiPartyChangeListener iMultiPartyChangeListener = null;
                boolean hasSurface = false;
                if (what != 1) {
                    if (what != 2) {
                        if (what != 3) {
                            // Query request: a non-callback obj would yield a null callback,
                            // though mpQuery always stores one.
                            if (what == 4) {
                                IMultiPartyQueryCallback iMultiPartyQueryCallback =
                                        message.obj instanceof IMultiPartyQueryCallback ? (IMultiPartyQueryCallback) message.obj
                                                : null;
                                MultiPartyCallApi.mpQuery(
                                        MultiPartyCallService.this.assembleMpQueryParam(message.getData(), iMultiPartyQueryCallback));
                            }
                        } else {
                            // Local surface request: hasSurface is simply whether obj held a
                            // Surface, so a null obj asks to clear the local view.
                            Bundle data = message.getData();
                            String sessionId = data.getString(MultiPartyCallService.SESSION_ID_KEY);
                            Object obj = message.obj;
                            Surface surface = obj instanceof Surface ? (Surface) obj : null;
                            if (surface != null) {
                                hasSurface = true;
                            }
                            MultiPartyCallService.this.handleSetLocalSurface(surface, sessionId, hasSurface);
                        }
                    } else {
                        // Remove request: drops both the listeners and any stashed notifications
                        // for the key.
                        Bundle data = message.getData();
                        MultiPartyCallService.this.handleRemoveCallStateChangeListener(data.getString(MultiPartyCallService.LISTENER_KEY));
                    }
                } else {
                    // Add request: obj carries the listener and the data Bundle carries the key; a
                    // missing Bundle yields a null key.
                    Object obj = message.obj;
                    if (obj instanceof IMultiPartyChangeListener) {
                        iMultiPartyChangeListener = (IMultiPartyChangeListener) obj;
                    }
                    Bundle data = message.getData();
                    if (data == null) {
                        key = null;
                    } else {
                        key = data.getString(MultiPartyCallService.LISTENER_KEY);
                    }
                    MultiPartyCallService.this.handleAddCallStateChangeListener(key, iMultiPartyChangeListener);
                }
                super.handleMessage(message);
            }
        };
        this.mpcManager = new IMultiPartyCallManager.Stub() {
            @Override
            public void joinCall(final Bundle bundle, final IMultiPartyJoinCallback iMultiPartyJoinCallback) {
                Log.i(MultiPartyCallService.TAG, "joinCall");
                if (bundle == null || iMultiPartyJoinCallback == null) {
                    Log.e(MultiPartyCallService.TAG, "joinCall, callback is: " + iMultiPartyJoinCallback);
                    return;
                }
                InitRtcBaseHelper rtcHelper = new InitRtcBaseHelper(NativeAdapterUtil.getEGLContext()) {
                    @Override
                    public void onInitRtcSuccess(boolean isNewInit) {
                        Log.i(MultiPartyCallService.TAG, "joinCall init rtc success");
                        HiCallBaseService service = ServiceFactory.get(HiCallBaseService.class);
                        if (service != null) {
                            // When this init created the engine, the base service must complete
                            // its post-init step; an engine that already existed skips it. That
                            // failure, or a missing base service, is reported to the caller with
                            // code 501 and the join is not attempted.
                            if (isNewInit && !service.doAfterRtcInited()) {
                                Log.e(MultiPartyCallService.TAG, "doAfterRtcInited error");
                                onMpJoinCallback(iMultiPartyJoinCallback, 501, "doAfterRtcInited error");
                                return;
                            }
                        } else {
                            Log.e(MultiPartyCallService.TAG, "joinCall HiCallBaseService is null.");
                            onMpJoinCallback(iMultiPartyJoinCallback, 501, "HiCallBaseService is null");
                            return;
                        }
                        MultiPartyCallApi.joinCall(assembleMpJoinParam(bundle, iMultiPartyJoinCallback));
                    }

                    @Override
                    public void onInitRtcFail(int errorCode) {
                        Log.e(MultiPartyCallService.TAG, "joinCall init rtc fail");
                        onMpJoinCallback(iMultiPartyJoinCallback, 501, "onInitRtcFail");
                    }
                };
                // The outcome arrives through onInitRtcSuccess or onInitRtcFail, so joinCall
                // returns before the join itself starts.
                rtcHelper.initRtcEngine();
            }

            @Override
            public void mpQuery(Bundle bundle, IMultiPartyQueryCallback iMultiPartyQueryCallback) {
                Log.i(MultiPartyCallService.TAG, "mpQuery");
                if (bundle == null || iMultiPartyQueryCallback == null) {
                    Log.e(MultiPartyCallService.TAG, "mpQuery, callback is: " + iMultiPartyQueryCallback);
                    return;
                }
                // The library query runs on the main thread through mHandler; the callback rides
                // in obj and the request fields in the data Bundle.
                Message obtainMessage = MultiPartyCallService.this.mHandler.obtainMessage(4);
                obtainMessage.obj = iMultiPartyQueryCallback;
                obtainMessage.setData(bundle);
                obtainMessage.sendToTarget();
            }

            @Override
            public void init() {
                Log.i(MultiPartyCallService.TAG, "init multiparty call");
                // Initialises the library with the context held by ContextHolder.
                MultiPartyCallApi.init(ContextHolder.getInstance().getContext());
            }

            @Override
            public void addMultiPartyChangeListener(String key, IMultiPartyChangeListener iMultiPartyChangeListener) {
                Log.i(MultiPartyCallService.TAG, "addMultiPartyChangeListener");
                // Rejects a null listener or empty key here, on the binder thread; the
                // registration itself runs later on the main thread.
                if (iMultiPartyChangeListener == null || TextUtils.isEmpty(key)) {
                    Log.e(MultiPartyCallService.TAG, "addMultiPartyChangeListener fail, listener is: " + iMultiPartyChangeListener);
                    return;
                }
                // A null target is enough because mHandler.sendMessage sets the target when it
                // queues the message.
                Message obtain = Message.obtain((Handler) null, 1);
                Bundle bundle = new Bundle();
                bundle.putString(MultiPartyCallService.LISTENER_KEY, key);
                obtain.setData(bundle);
                obtain.obj = iMultiPartyChangeListener;
                MultiPartyCallService.this.mHandler.sendMessage(obtain);
            }

            @Override
            public void removeMultiPartyChangeListener(String key) {
                Log.i(MultiPartyCallService.TAG, "removeMultiPartyChangeListener");
                // An empty key is rejected before anything is posted.
                if (TextUtils.isEmpty(key)) {
                    Log.e(MultiPartyCallService.TAG, "removeMultiPartyChangeListener fail, key is empty");
                    return;
                }
                Message obtain = Message.obtain((Handler) null, 2);
                Bundle bundle = new Bundle();
                bundle.putString(MultiPartyCallService.LISTENER_KEY, key);
                obtain.setData(bundle);
                MultiPartyCallService.this.mHandler.sendMessage(obtain);
            }

            @Override
            public int switchToMultiCall(Bundle bundle) {
                if (bundle == null) {
                    Log.w(MultiPartyCallService.TAG, "switchToMultiCall fail, bundle is null");
                    return 1;
                }
                List<RemoteCallInfo> remoteCallInfos = getRemoteCallInfos(bundle);
                if (remoteCallInfos.isEmpty()) {
                    Log.w(MultiPartyCallService.TAG, "switchToMultiCall fail, remoteCallInfoList is empty");
                    return 1;
                }
                CaasVoipConnection connection = MultiPartyCallService.this.getConnection(true);
                if (connection == null) {
                    Log.w(MultiPartyCallService.TAG, "switchToMultiCall fail, no active call");
                    return 1;
                } else {
                    return MultiPartyCallApi.switchToMultiCall(connection.getCallSession(), remoteCallInfos, null);
                }
            }

            @Override
            public int addParty(Bundle bundle) {
                if (bundle == null) {
                    Log.e(MultiPartyCallService.TAG, "addParty fail, bundle is null");
                    return 1;
                }
                int userType = bundle.getInt("key_user_type");
                Log.i(MultiPartyCallService.TAG, "addParty userType=" + userType);
                String groupId = bundle.getString("key_group_id");
                Log.i(MultiPartyCallService.TAG, "place multiparty call, groupId " + groupId);
                List<RemoteCallInfo> remoteCallInfos = getRemoteCallInfos(bundle);
                if (remoteCallInfos.isEmpty()) {
                    Log.w(MultiPartyCallService.TAG, "addParty fail, remoteCallInfoList is empty");
                    return 1;
                }
                CaasVoipConnection primaryConnection = MultiPartyCallService.this.getPrimaryConnection(true);
                if (primaryConnection == null) {
                    Log.w(MultiPartyCallService.TAG, "addParty fail, no connection");
                    return 1;
                }
                HwCallSession callSession = primaryConnection.getCallSession();
                if (callSession == null) {
                    Log.w(MultiPartyCallService.TAG, "addParty fail, no call session");
                    return 1;
                } else if (!callSession.isMultiParty()) {
                    return 1;
                } else {
                    MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) callSession;
                    MultiPartyCallParam multiPartyCallParam = new MultiPartyCallParam();
                    multiPartyCallParam.setUserType(userType);
                    multiPartyCallParam.setCallType(0);
                    multiPartyCallParam.setRemoteInfoList(remoteCallInfos);
                    multiPartyCallParam.setGroupId(groupId);
                    return multiPartyCallSession.addParty(multiPartyCallParam);
                }
            }

            // Copies group id, trace id, source com id, media type and join type from the Bundle;
            // numeric keys missing from it read as 0 and go through the enum lookups as such.
            private MultiPartyCallJoinParam assembleMpJoinParam(Bundle bundle, final IMultiPartyJoinCallback iMultiPartyJoinCallback) {
                MultiPartyCallJoinParam multiPartyCallJoinParam = new MultiPartyCallJoinParam();
                multiPartyCallJoinParam.setGroupId(bundle.getString("key_group_id"));
                multiPartyCallJoinParam.setTraceId(bundle.getLong("key_trace_id"));
                multiPartyCallJoinParam.setSourceComId(bundle.getString("key_multi_party_source_com_id"));
                multiPartyCallJoinParam.setMediaType(MediaType.getMediaTypeEnum(bundle.getInt("key_media_type")));
                multiPartyCallJoinParam.setMultiPartyJoinType(
                        MultiPartyJoinType.getMultiPartyJoinTypeEnum(bundle.getInt("key_multi_party_join_type")));
                multiPartyCallJoinParam.setRemoteInfoList(getRemoteCallInfos(bundle));
                // Join response: a non-null session is stored as the join session before the
                // caller hears the reason code, so getJoinCallSession already returns it when the
                // caller reacts.
                multiPartyCallJoinParam.setMultiPartyJoinCallback((reasonCode, desc, multiPartyCallSession) -> {
                    Log.i(MultiPartyCallService.TAG, "onJoinResponse reasonCode " + reasonCode);
                    if (multiPartyCallSession != null) {
                        Log.i(MultiPartyCallService.TAG, "onJoinResponse session id " + multiPartyCallSession.getSessionId());
                        MultiPartyCallService.this.setJoinCallSession(multiPartyCallSession);
                    }
                    onMpJoinCallback(iMultiPartyJoinCallback, reasonCode, desc);
                });
                Log.i(MultiPartyCallService.TAG, "assembleMpJoinParam result " + multiPartyCallJoinParam);
                return multiPartyCallJoinParam;
            }

            // A dead caller only produces a log line carrying the description.
            private void onMpJoinCallback(IMultiPartyJoinCallback iMultiPartyJoinCallback, int result, String desc) {
                try {
                    iMultiPartyJoinCallback.onMpJoin(result, desc);
                } catch (RemoteException unused) {
                    Log.e(MultiPartyCallService.TAG, "onMpJoin RemoteException " + desc);
                }
            }

            @Override
            public int updateAudioPublish(List<ParcelAudioPublishInfo> list) {
                if (list == null) {
                    Log.e(MultiPartyCallService.TAG, "audioPublishInfos fail, audioPublishInfos is null");
                    return 1;
                }
                Log.i(MultiPartyCallService.TAG, "updateAudioPublish");
                ArrayList arrayList = new ArrayList();
                Iterator<ParcelAudioPublishInfo> it = list.iterator();
                while (it.hasNext()) {
                    ParcelAudioPublishInfo next = it.next();
                    AudioPublishInfo audioPublishInfo = new AudioPublishInfo();
                    audioPublishInfo.setStreamId(next.getStreamId());
                    audioPublishInfo.setPublish(next.isPublish());
                    arrayList.add(audioPublishInfo);
                    Log.i(MultiPartyCallService.TAG, "updateAudioPublish " + audioPublishInfo);
                }
                return MultiPartyCallApi.updateAudioPublish(arrayList);
            }

            @Override
            public int updateVideoPublish(List<ParcelVideoPublishInfo> list) {
                if (list == null) {
                    Log.e(MultiPartyCallService.TAG, "updateVideoPublish fail, videoPublishInfos is null");
                    return 1;
                }
                Log.i(MultiPartyCallService.TAG, "updateVideoPublish");
                ArrayList arrayList = new ArrayList();
                boolean hasPublishVideo = false;
                Iterator<ParcelVideoPublishInfo> it = list.iterator();
                while (it.hasNext()) {
                    ParcelVideoPublishInfo next = it.next();
                    VideoPublishInfo videoPublishInfo = new VideoPublishInfo();
                    videoPublishInfo.setStreamId(next.getStreamId());
                    videoPublishInfo.setServiceType(next.getServiceType());
                    videoPublishInfo.setPublish(next.isPublish());
                    if (next.isPublish()) {
                        hasPublishVideo = true;
                    }
                    videoPublishInfo.setWidth(next.getWidth());
                    videoPublishInfo.setHeight(next.getHeight());
                    videoPublishInfo.setFrameRate(next.getFrameRate());
                    videoPublishInfo.setStreamLevel(next.getStreamLevel());
                    arrayList.add(videoPublishInfo);
                    // Must run before the list is sent, since it may overwrite the width just
                    // copied from the parcel.
                    MultiPartyCallService.this.updateVideoPublishInfo(videoPublishInfo);
                    Log.i(MultiPartyCallService.TAG, "updateVideoPublish " + videoPublishInfo);
                }
                // Local video is only switched on here when some stream is published; it is never
                // switched off on this path.
                if (hasPublishVideo) {
                    Log.i(MultiPartyCallService.TAG, "hasPublishVideo true, enable local video. ");
                    HwCallApi.enableLocalVideo(MultiPartyCallService.this.getActiveMultiPartyCallSession(), true);
                }
                return MultiPartyCallService.this.updateVideoPublishInternal(arrayList);
            }

            @Override
            public int updateAudioSubscribe(List<ParcelSubscribeInfo> list) {
                if (list == null) {
                    Log.e(MultiPartyCallService.TAG, "updateAudioSubscribe fail, subscribeInfoList is null");
                    return 1;
                }
                Log.i(MultiPartyCallService.TAG, "updateAudioSubscribe");
                return MultiPartyCallApi.updateAudioSubscribe(makeSubscribeInfo(list));
            }

            @Override
            public int updateVideoSubscribe(List<ParcelSubscribeInfo> list) {
                if (list == null) {
                    Log.e(MultiPartyCallService.TAG, "updateVideoSubscribe fail, subscribeInfoList is null");
                    return 1;
                }
                Log.i(MultiPartyCallService.TAG, "updateVideoSubscribe");
                // Resets the draw-start flag of each newly subscribed call id before subscribing,
                // so the next resolution change for that call reports draw start again.
                MultiPartyCallService.this.updateRemoteDrawMap(list);
                return MultiPartyCallApi.updateVideoSubscribe(makeSubscribeInfo(list));
            }

            @Override
            public void setVolumeInfoCatchDuration(int duration) {
                Log.i(MultiPartyCallService.TAG, "setVolumeInfoCatchDuration " + duration);
                MultiPartyCallApi.setVolumeInfoCatchDuration(duration);
            }

            @Override
            public List<ParcelVolumeInfo> getVolumeInfo() {
                ArrayList arrayList = new ArrayList();
                CaasVoipConnection connection = MultiPartyCallService.this.getConnection(true);
                if (connection == null) {
                    Log.w(MultiPartyCallService.TAG, "getVolumeInfo fail, no active call.");
                    return arrayList;
                }
                HwCallSession callSession = connection.getCallSession();
                if (callSession == null || !callSession.isMultiParty()) {
                    Log.w(MultiPartyCallService.TAG, "getVolumeInfo fail, no active multiparty call.");
                    return arrayList;
                }
                MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) callSession;
                for (RtxVolumeInfo rtxVolumeInfo : MultiPartyCallApi.getVolumeInfo()) {
                    CallPartyInfo callPartyByComId = multiPartyCallSession.getCallPartyByComId(rtxVolumeInfo.getUserId());
                    if (callPartyByComId == null) {
                        Log.e(MultiPartyCallService.TAG, "getVolumeInfo - callPartyInfo is null.");
                    } else {
                        arrayList.add(new ParcelVolumeInfo(callPartyByComId.getCallId(), getVolumeFrameInfoList(rtxVolumeInfo.getFrameInfo())));
                    }
                }
                return arrayList;
            }

            @Override
            public int setVideoDefaultPublish(boolean defaultPublish) {
                Log.i(MultiPartyCallService.TAG, "setVideoDefaultPublish defaultPublish=" + defaultPublish);
                return MultiPartyCallApi.setVideoDefaultPublish(defaultPublish);
            }

            @Override
            public int setVideoDefaultSubscribe(boolean defaultSubscribe) {
                Log.i(MultiPartyCallService.TAG, "setVideoDefaultSubscribe defaultSubscribe=" + defaultSubscribe);
                return MultiPartyCallApi.setVideoDefaultSubscribe(defaultSubscribe);
            }

            @Override
            public int setAudioDefaultPublish(boolean defaultPublish) {
                Log.i(MultiPartyCallService.TAG, "setAudioDefaultPublish defaultPublish=" + defaultPublish);
                return MultiPartyCallApi.setAudioDefaultPublish(defaultPublish);
            }

            @Override
            public int setAudioDefaultSubscribe(boolean defaultSubscribe) {
                Log.i(MultiPartyCallService.TAG, "setAudioDefaultSubscribe defaultSubscribe=" + defaultSubscribe);
                return MultiPartyCallApi.setAudioDefaultSubscribe(defaultSubscribe);
            }

            @Override
            public String getCallPartyInfos(String sessionId) {
                Log.i(MultiPartyCallService.TAG, "getCallPartyInfos by sessionId " + MoreStrings.maskPhoneNumber(sessionId));
                CaasVoipConnection connectionBySessionId = CaasVoipConnectionManager.getInstance().getConnectionBySessionId(sessionId);
                if (connectionBySessionId == null) {
                    Log.w(MultiPartyCallService.TAG, "getCallPartyInfos fail, connection is null.");
                    return null;
                }
                HwCallSession callSession = connectionBySessionId.getCallSession();
                if (callSession.isMultiParty()) {
                    return GsonUtils.parseJsonString(((MultiPartyCallSession) callSession).getCallPartyList());
                }
                return null;
            }

            @Override
            public int getMaxMultiPartyParticipants() {
                int maxParticipantsNum = MultiPartyCallApi.getMaxParticipantsNum();
                return maxParticipantsNum == 0 ? MultiPartyCallService.MAX_PARTICIPANTS_NUM : maxParticipantsNum;
            }

            @Override
            public int cancelInvite(List<String> list) {
                if (list == null || list.isEmpty()) {
                    Log.w(MultiPartyCallService.TAG, "cancelInvite fail, callIdList is empty");
                    return 1;
                }
                CaasVoipConnection connection = MultiPartyCallService.this.getConnection(true);
                if (connection == null) {
                    Log.i(MultiPartyCallService.TAG, "cancelInvite, no active call");
                    connection = MultiPartyCallService.this.getConnection(false);
                    if (connection == null) {
                        Log.w(MultiPartyCallService.TAG, "cancelInvite fail, no non-active call");
                        return 1;
                    }
                }
                Log.i(MultiPartyCallService.TAG, "cancelInvite");
                HwCallSession callSession = connection.getCallSession();
                if (callSession == null) {
                    Log.w(MultiPartyCallService.TAG, "cancelInvite fail, no call session");
                    return 1;
                }
                ArrayList arrayList = new ArrayList();
                for (String callId : list) {
                    CallPartyInfo callPartyInfo = MultiPartyCallService.this.getCallPartyInfo(callSession.getSessionId(), callId);
                    if (callPartyInfo != null) {
                        arrayList.add(callPartyInfo);
                    }
                }
                return MultiPartyCallApi.cancelInvite(callSession, arrayList);
            }

            @Override
            public int setLocalVideo(String sessionId, Surface surface) {
                Log.i(MultiPartyCallService.TAG, "setLocalVideo " + surface);
                if (surface != null && !surface.isValid()) {
                    Log.e(MultiPartyCallService.TAG, "setLocalVideo localSurface is invalid.");
                    return 1;
                } else if (surface != null) {
                    MultiPartyCallService.this.mSurfaceSet.add(surface);
                }
                Message obtainMessage = MultiPartyCallService.this.mHandler.obtainMessage(3);
                obtainMessage.obj = surface;
                Bundle bundle = new Bundle();
                bundle.putString(MultiPartyCallService.SESSION_ID_KEY, sessionId);
                obtainMessage.setData(bundle);
                obtainMessage.sendToTarget();
                return 0;
            }

            @Override
            public int setRemoteVideo(String callId, String streamId, Surface surface) {
                Log.i(MultiPartyCallService.TAG,
                        String.format(Locale.ROOT, "setRemoteVideo callId: %s, streamId: %s, remoteSurface: %s", callId, streamId, surface));
                if (surface == null || !surface.isValid()) {
                    Log.e(MultiPartyCallService.TAG, "setRemoteVideo remoteSurface is invalid.");
                    return 1;
                }
                MultiPartyCallService.this.mSurfaceSet.add(surface);
                MultiPartyCallSession activeMultiPartyCallSession = MultiPartyCallService.this.getActiveMultiPartyCallSession();
                if (activeMultiPartyCallSession == null) {
                    Log.e(MultiPartyCallService.TAG, "setRemoteVideo mpcSession is null.");
                    return 1;
                }
                // A failure to set the scaling mode is logged and the binding still goes ahead.
                try {
                    CompatibleUtil.setScalingMode(surface, 1);
                } catch (IllegalArgumentException unused) {
                    Log.e(MultiPartyCallService.TAG, "setRemoteVideo - IllegalArgumentException");
                } catch (IllegalStateException unused) {
                    Log.e(MultiPartyCallService.TAG, "setRemoteVideo - IllegalStateException");
                }
                return activeMultiPartyCallSession.setRemoteVideo(callId, streamId, surface);
            }

            @Override
            public int setRemoteRenderMode(String callId, String streamId, int mode) {
                Log.i(MultiPartyCallService.TAG,
                        String.format(Locale.ROOT, "setRemoteRenderMode callId: %s, streamId: %s, mode: %s", callId, streamId, Integer.valueOf(mode)));
                MultiPartyCallSession activeMultiPartyCallSession = MultiPartyCallService.this.getActiveMultiPartyCallSession();
                if (activeMultiPartyCallSession == null) {
                    Log.e(MultiPartyCallService.TAG, "setRemoteRenderMode mpcSession is null.");
                    return 1;
                }
                return activeMultiPartyCallSession.setRemoteRenderMode(callId, streamId, mode, false);
            }

            @Override
            public int enableLocalVideo(boolean isEnable) {
                Log.i(MultiPartyCallService.TAG, "enableLocalVideo isEnable=" + isEnable);
                CaasVoipConnection connection = MultiPartyCallService.this.getConnection(false);
                if (connection == null) {
                    return 1;
                }
                if (isEnable) {
                    connection.setLocalSurface();
                    connection.setVideoCameraRotation();
                } else {
                    connection.closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
                }
                HwCallSession callSession = connection.getCallSession();
                if (callSession != null) {
                    return HwCallApi.enableLocalVideo(callSession, isEnable);
                }
                Log.i(MultiPartyCallService.TAG, "enableLocalVideo session is null cache the enable local video");
                connection.setIsEnableLocalVideo(isEnable);
                return 0;
            }

            @Override
            public void applyScreenShare(String key, Intent intent) {
                MultiPartyScreenShare.applyScreenShare(MultiPartyCallService.this.getActiveMultiPartyCallSession(),
                        MultiPartyCallService.this.mMpcListenerMap.get(key), intent);
            }

            @Override
            public void exitScreenShare(String key) {
                MultiPartyScreenShare.exitScreenShare(MultiPartyCallService.this.getActiveMultiPartyCallSession(),
                        MultiPartyCallService.this.mMpcListenerMap.get(key));
            }

            // Copies call id, stream id, subscribe flag and video stream priority for each entry,
            // keeping the list order.
            private List<SubscribeInfo> makeSubscribeInfo(List<ParcelSubscribeInfo> list) {
                ArrayList arrayList = new ArrayList();
                for (ParcelSubscribeInfo parcelSubscribeInfo : list) {
                    SubscribeInfo subscribeInfo = new SubscribeInfo();
                    subscribeInfo.setCallId(parcelSubscribeInfo.getCallId());
                    subscribeInfo.setStreamId(parcelSubscribeInfo.getStreamId());
                    subscribeInfo.setSubscribe(parcelSubscribeInfo.isSubscribe());
                    subscribeInfo.setVideoStreamPriority(parcelSubscribeInfo.getVideoStreamPriority());
                    arrayList.add(subscribeInfo);
                    Log.i(MultiPartyCallService.TAG, "makeSubscribeInfo " + subscribeInfo);
                }
                return arrayList;
            }

            // NativeAdapterUtil.addRemoteCallInfo fills a fresh list from the Bundle, so the
            // result is never null though it may be empty.
            private List<RemoteCallInfo> getRemoteCallInfos(Bundle bundle) {
                ArrayList arrayList = new ArrayList();
                NativeAdapterUtil.addRemoteCallInfo(arrayList, bundle);
                return arrayList;
            }

            // Converts library frame entries to parcel ones with strength, packet duration and
            // timestamp; null or empty input gives an empty list.
            private List<ParcelVolumeFrameInfo> getVolumeFrameInfoList(List<RtxVolumeInfo.RtxVolumeFrameInfo> list) {
                ArrayList arrayList = new ArrayList();
                if (list == null || list.isEmpty()) {
                    Log.w(MultiPartyCallService.TAG, "getVolumeInfo - rtxVolumeFrameInfos is empty.");
                    return arrayList;
                }
                for (RtxVolumeInfo.RtxVolumeFrameInfo rtxVolumeFrameInfo : list) {
                    arrayList.add(new ParcelVolumeFrameInfo(rtxVolumeFrameInfo.getStrength(), rtxVolumeFrameInfo.getPacketDuration(),
                            rtxVolumeFrameInfo.getTimeStamp()));
                }
                return arrayList;
            }
        };
        Log.i(TAG, "Construct MultiPartyCallService");
        // Registration happens for every instance, while sInstance below keeps only the first.
        ServiceFactory.bindService(IMultiPartyCallService.class, this);
        if (sInstance == null) {
            sInstance = this;
        }
    }

    /**
     * Builds the query from group id, source com id and query type; the response callback turns
     * the library reply into JSON and sends it to the remote caller, logging and dropping it if
     * the caller has died.
     */
    private MultiPartyCallQueryParam assembleMpQueryParam(Bundle bundle, final IMultiPartyQueryCallback iMultiPartyQueryCallback) {
        MultiPartyCallQueryParam multiPartyCallQueryParam = new MultiPartyCallQueryParam();
        multiPartyCallQueryParam.setGroupId(bundle.getString("key_group_id"));
        multiPartyCallQueryParam.setSourceComId(bundle.getString("key_multi_party_source_com_id"));
        multiPartyCallQueryParam.setMultiPartyQueryType(
                MultiPartyQueryType.getMultiPartyQueryTypeEnum(bundle.getInt("key_query_type")));
        multiPartyCallQueryParam.setMultiPartyQueryCallback((multiPartyCallQueryRsp) -> {
            try {
                Log.i(TAG, "onQueryResponse " + multiPartyCallQueryRsp);
                iMultiPartyQueryCallback.onQueryRsp(assembleMpQueryRsp(multiPartyCallQueryRsp));
            } catch (RemoteException unused) {
                Log.e(TAG, "MultiPartyJoinCallback, onQueryRsp RemoteException.");
            }
        });
        Log.i(TAG, "assembleMpQueryParam result " + multiPartyCallQueryParam);
        return multiPartyCallQueryParam;
    }

    /**
     * A null reply becomes a null string rather than JSON.
     */
    private String assembleMpQueryRsp(MultiPartyCallQueryRsp multiPartyCallQueryRsp) {
        if (multiPartyCallQueryRsp == null) {
            return null;
        }
        return GsonUtils.parseJsonString(multiPartyCallQueryRsp);
    }

    /**
     * Delivers a notification to every listener registered for the session key. With no set, or an
     * empty one such as handleAddCallStateChangeListener creates before adding its listener, the
     * work is stashed instead. Each WorkInterface is a fresh anonymous object with identity
     * equality, so repeated identical events are all kept, and replay follows set iteration order,
     * which need not match arrival order.
     */
    private void callback(String key, WorkInterface workInterface, String callbackName) {
        Set<IMultiPartyChangeListener> set = this.mMpcListenerMap.get(key);
        if (set == null || set.isEmpty()) {
            Log.i(TAG, callbackName + " - listener list is empty, stash the callback");
            Set<WorkInterface> stashedCallbacks = this.mStashedCallbackMap.get(key);
            if (stashedCallbacks == null) {
                stashedCallbacks = ConcurrentHashMap.newKeySet();
                this.mStashedCallbackMap.put(key, stashedCallbacks);
            }
            stashedCallbacks.add(workInterface);
            return;
        }
        // A RemoteException from one listener is logged and delivery to the rest continues.
        for (IMultiPartyChangeListener iMultiPartyChangeListener : set) {
            try {
                workInterface.doWithListener(iMultiPartyChangeListener);
            } catch (RemoteException unused) {
                Log.e(TAG, callbackName + " occur remote exception, the listener " + iMultiPartyChangeListener);
            }
        }
    }

    /**
     * Session of the first state-4 connection, or null when there is none, it has no session, or
     * the session is not a MultiPartyCallSession.
     */
    private MultiPartyCallSession getActiveMultiPartyCallSession() {
        CaasVoipConnection connection = getConnection(true);
        if (connection == null) {
            Log.w(TAG, "getMultiPartyCallSession fail, no active call.");
            return null;
        }
        HwCallSession callSession = connection.getCallSession();
        if (callSession == null) {
            Log.w(TAG, "getMultiPartyCallSession fail, callSession is null.");
            return null;
        } else if (!(callSession instanceof MultiPartyCallSession)) {
            Log.w(TAG, "getMultiPartyCallSession fail, is not multiparty call.");
            return null;
        } else {
            return (MultiPartyCallSession) callSession;
        }
    }

    /**
     * Finds the session across all connections, then the party by call id; null when either is
     * missing or the session is not multi-party.
     */
    private CallPartyInfo getCallPartyInfo(int sessionId, String callId) {
        HwCallSession hwCallSessionBySessionId = getHwCallSessionBySessionId(sessionId);
        if (hwCallSessionBySessionId instanceof MultiPartyCallSession) {
            return ((MultiPartyCallSession) hwCallSessionBySessionId).getCallPartyByCallId(callId);
        }
        return null;
    }

    /**
     * isActive true picks the first connection in state 4, false the first connection in any
     * state. Example: connections [A in state 2, B in state 4] give B for true and A for false;
     * null when nothing matches.
     */
    private CaasVoipConnection getConnection(boolean isActive) {
        for (CaasVoipConnection caasVoipConnection : CaasVoipConnectionManager.getInstance().getConnections()) {
            if (!isActive || caasVoipConnection.getState() == 4) {
                return caasVoipConnection;
            }
        }
        return null;
    }

    /**
     * Linear search of every connection for a session with the given id; null when none matches.
     */
    private HwCallSession getHwCallSessionBySessionId(int sessionId) {
        for (CaasVoipConnection caasVoipConnection : CaasVoipConnectionManager.getInstance().getConnections()) {
            HwCallSession callSession = caasVoipConnection.getCallSession();
            if (callSession != null && callSession.getSessionId() == sessionId) {
                return callSession;
            }
        }
        return null;
    }

    /**
     * Lazily creates the shared instance under the class lock.
     */
    public static synchronized MultiPartyCallService getInstance() {
        if (sInstance == null) {
            sInstance = new MultiPartyCallService();
        }
        return sInstance;
    }

    /**
     * Returns the first connection whose state-4 status equals isActive, otherwise the first
     * connection, so null only comes back when there are no connections. Example: [A in state 4, B
     * in state 4] with isActive false has no match and falls back to A.
     */
    private CaasVoipConnection getPrimaryConnection(boolean isActive) {
        List<CaasVoipConnection> connections = CaasVoipConnectionManager.getInstance().getConnections();
        if (connections == null || connections.isEmpty()) {
            return null;
        }
        Iterator<CaasVoipConnection> it = connections.iterator();
        while (it.hasNext()) {
            CaasVoipConnection next = it.next();
            boolean isNextActive = next.getState() == 4;
            if (isNextActive == isActive) {
                return next;
            }
        }
        return connections.get(0);
    }

    /**
     * Scales height by the camera aspect statusWidth over statusHeight using integer division,
     * then rounds an odd result up to the next even number. Example: camera 642x400 and height 200
     * give 642*200/400 = 321, odd, so 322; camera 1280x720 and height 360 give 640 unchanged.
     * Callers return early when statusHeight is 0.
     */
    private int getUpdateWidth(int height, int statusWidth, int statusHeight) {
        int width = (statusWidth * height) / statusHeight;
        return width % 2 == 0 ? width : width + (2 - (width % 2));
    }

    /**
     * Ensures a listener set exists for the key, then, when the key parses as an int, sends the
     * current party list for a multi-party session, with no CALLER role check, and replays stashed
     * notifications to this listener. A non-numeric key skips both, yet the listener is still
     * registered. The listener enters the set only after the replay.
     */
    private void handleAddCallStateChangeListener(String key, IMultiPartyChangeListener iMultiPartyChangeListener) {
        Log.i(TAG, "handleAddCallStateChangeListener");
        Set<IMultiPartyChangeListener> set = this.mMpcListenerMap.get(key);
        if (set == null) {
            set = ConcurrentHashMap.newKeySet();
            this.mMpcListenerMap.put(key, set);
        }
        try {
            int parseInt = Integer.parseInt(key);
            HwCallSession hwCallSessionBySessionId = getHwCallSessionBySessionId(parseInt);
            if (hwCallSessionBySessionId instanceof MultiPartyCallSession) {
                onCallPartyUpdate(iMultiPartyChangeListener, (MultiPartyCallSession) hwCallSessionBySessionId);
            }
            handleStashedCallbacks(iMultiPartyChangeListener, parseInt);
        } catch (NumberFormatException unused) {
            Log.e(TAG, "add CallStateChangeListener key not Integer");
        }
        set.add(iMultiPartyChangeListener);
    }

    /**
     * Posted through mHandler, so it runs after any add request queued earlier for the same key.
     */
    private void handleRemoveCallStateChangeListener(String key) {
        this.mMpcListenerMap.remove(key);
        this.mStashedCallbackMap.remove(key);
    }

    /**
     * hasSurface mirrors surface != null, and a non-null surface clears any cached one. An empty
     * sessionId targets the first connection of any state; when no connection is found, the
     * surface, possibly null, becomes the cached surface for getCachedLocalSurface.
     */
    private void handleSetLocalSurface(Surface surface, String sessionId, boolean hasSurface) {
        CaasVoipConnection connection;
        if (hasSurface) {
            this.mCachedLocalSurface = null;
        } else {
            surface = null;
        }
        if (TextUtils.isEmpty(sessionId)) {
            Log.i(TAG, "setLocalVideo session id is empty");
            connection = getConnection(false);
        } else {
            connection = CaasVoipConnectionManager.getInstance().getConnectionBySessionId(sessionId);
        }
        if (connection == null) {
            Log.w(TAG, "setLocalVideo fail, connection is null");
            // Storing null here also discards a surface cached earlier.
            this.mCachedLocalSurface = surface;
            return;
        }
        try {
            // Scaling mode is set before the surface is handed over; failures are only logged.
            CompatibleUtil.setScalingMode(surface, 1);
        } catch (IllegalArgumentException unused) {
            Log.e(TAG, "setLocalVideo - IllegalArgumentException");
        } catch (IllegalStateException unused) {
            Log.e(TAG, "setLocalVideo - IllegalStateException");
        }
        connection.setLocalSurface(surface);
    }

    /**
     * Removes the stash for the session before replaying, so only this listener receives those
     * notifications and a listener added later gets none of them. A RemoteException on one item is
     * logged and the rest are still tried.
     */
    private void handleStashedCallbacks(IMultiPartyChangeListener iMultiPartyChangeListener, int sessionId) {
        Set<WorkInterface> remove = this.mStashedCallbackMap.remove(String.valueOf(sessionId));
        if (remove != null && !remove.isEmpty()) {
            Log.i(TAG, "handleStashedCallbacks.");
            for (WorkInterface workInterface : remove) {
                try {
                    workInterface.doWithListener(iMultiPartyChangeListener);
                } catch (RemoteException unused) {
                    Log.e(TAG, "doWithListener RemoteException.");
                }
            }
        }
    }

    /**
     * Copies stream id and publish flag into the parcel form sent to listeners.
     */
    private ParcelAudioPublishInfo makeParcelAudioPublishInfo(AudioPublishInfo audioPublishInfo) {
        return new ParcelAudioPublishInfo(audioPublishInfo.getStreamId(), audioPublishInfo.isPublish());
    }

    /**
     * The constructor takes six fields, so stream level is set separately afterwards.
     */
    private ParcelVideoPublishInfo makeParcelVideoPublishInfo(VideoPublishInfo videoPublishInfo) {
        ParcelVideoPublishInfo parcelVideoPublishInfo =
                new ParcelVideoPublishInfo(videoPublishInfo.getStreamId(), videoPublishInfo.getServiceType(), videoPublishInfo.isPublish(),
                        videoPublishInfo.getWidth(), videoPublishInfo.getHeight(), videoPublishInfo.getFrameRate());
        parcelVideoPublishInfo.setStreamLevel(videoPublishInfo.getStreamLevel());
        return parcelVideoPublishInfo;
    }

    /**
     * Sends the resolution of each published entry to HwCallApi with last argument 1; a return of
     * 1 is logged as failure and the loop goes on to the next entry.
     */
    private void updateLocalResolution(List<VideoPublishInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            VideoPublishInfo videoPublishInfo = list.get(i);
            if (videoPublishInfo.isPublish()
                    && HwCallApi.updateLocalResolution(videoPublishInfo.getStreamId(), videoPublishInfo.getWidth(),
                    videoPublishInfo.getHeight(), videoPublishInfo.getFrameRate(), 1) == 1) {
                Log.e(TAG, "updateLocalResolution failed.");
            }
        }
    }

    /**
     * Does nothing for a null info or stream id. Otherwise records or removes the stream for the
     * primary connection by its publish flag, then, when the connection reports a local video
     * status with non-zero height, replaces the width with the camera-aspect width. Example:
     * status 1280x720 and requested 600x360 give 1280*360/720 = 640, so width 640.
     */
    private void updateVideoPublishInfo(VideoPublishInfo videoPublishInfo) {
        if (videoPublishInfo != null && videoPublishInfo.getStreamId() != null) {
            CaasVoipConnection primaryConnection = getPrimaryConnection(true);
            if (primaryConnection == null) {
                Log.e(TAG, "updateVideoPublishInfo with no connection");
                return;
            }
            Map<String, VideoPublishInfo> map = this.mPublishInfoMap.get(primaryConnection);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                this.mPublishInfoMap.put(primaryConnection, map);
            }
            // An unpublished stream leaves the map, so onLocalVideoStatusChanged stops resizing
            // it.
            if (videoPublishInfo.isPublish()) {
                map.put(videoPublishInfo.getStreamId(), videoPublishInfo);
            } else {
                map.remove(videoPublishInfo.getStreamId());
            }
            ILocalVideoStatus.LocalVideoStatus localVideoStatus = primaryConnection.getLocalVideoStatus();
            if (localVideoStatus == null) {
                return;
            }
            int statusHeight = localVideoStatus.height;
            if (statusHeight == 0) {
                return;
            }
            int statusWidth = localVideoStatus.width;
            int infoHeight = videoPublishInfo.getHeight();
            int updateWidth = getUpdateWidth(infoHeight, statusWidth, statusHeight);
            int width = videoPublishInfo.getWidth();
            if (width != updateWidth) {
                Log.i(TAG, "update video publish info " + videoPublishInfo.getStreamId() + ": " + width + "x" + infoHeight + " -> "
                        + updateWidth + "x" + infoHeight);
            }
            // Also applied to unpublished entries, which are still in the list sent to the
            // library.
            videoPublishInfo.setWidth(updateWidth);
        }
    }

    private int updateVideoPublishInternal(List<VideoPublishInfo> list) {
        // MultiPartyScreenShare may adjust the list for the state-4 session before
        // MultiPartyCallApi receives it.
        MultiPartyScreenShare.updateVideoPublishInfo(list, getActiveMultiPartyCallSession());
        return MultiPartyCallApi.updateVideoPublish(list);
    }

    /**
     * One-shot read: the surface is returned and cleared, so a second call gets null.
     */
    public Surface getCachedLocalSurface() {
        Surface surface = this.mCachedLocalSurface;
        this.mCachedLocalSurface = null;
        return surface;
    }

    public MultiPartyCallSession getJoinCallSession() {
        return this.mJoinCallSession;
    }

    @Override
    public IBinder getService() {
        return this.mpcManager;
    }

    /**
     * Like the other event methods below, wraps the event in one WorkInterface for callback; here
     * a new Bundle per listener carries result, description and the added members as JSON under
     * key_add_members.
     */
    public void onAddParty(int sessionId, final int result, final String desc, final List<CallPartyInfo> list) {
        String valueOf = String.valueOf(sessionId);
        Log.i(TAG, String.format(Locale.ROOT, "onAddParty result: %s, desc: %s", Integer.valueOf(result), desc));
        callback(valueOf, new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                Bundle bundle = new Bundle();
                bundle.putInt("key_result", result);
                bundle.putString("key_desc", desc);
                bundle.putString("key_add_members", GsonUtils.parseJsonString(list));
                iMultiPartyChangeListener.onAddParty(bundle);
            }
        }, "onAddParty");
    }

    public void onApplyScreenShare(int sessionId, int result) {
        // Passes the result, the session's listener set, possibly null, and the state-4
        // multi-party session to MultiPartyScreenShare; nothing is stashed on this path.
        MultiPartyScreenShare.onApplyScreenShare(result, this.mMpcListenerMap.get(String.valueOf(sessionId)), getActiveMultiPartyCallSession());
    }

    public void onAudioSubscribe(final String callId, int sessionId, final int result, final String desc) {
        String valueOf = String.valueOf(sessionId);
        Log.i(TAG, String.format(Locale.ROOT, "onAudioSubscribe callId: %s, result: %s, desc: %s", callId, Integer.valueOf(result), desc));
        callback(valueOf, new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onAudioSubscribe(callId, result, desc);
            }
        }, "onAudioSubscribe");
    }

    /**
     * Clears state tied to the call: the publish map entry of the connection, then screen-share
     * state, listeners and stashed notifications of the session. A null session still lets the
     * connection entry be cleared.
     */
    public void onCallDisconnected(CaasVoipConnection caasVoipConnection, HwCallSession hwCallSession) {
        if (caasVoipConnection != null) {
            Log.i(TAG, "onCallDisconnected, clear publishInfoMap");
            this.mPublishInfoMap.remove(caasVoipConnection);
        }
        if (hwCallSession == null) {
            return;
        }
        MultiPartyScreenShare.onCallDisconnected(hwCallSession);
        this.mMpcListenerMap.remove(String.valueOf(hwCallSession.getSessionId()));
        this.mStashedCallbackMap.remove(String.valueOf(hwCallSession.getSessionId()));
    }

    /**
     * Stashed like other events when no listener exists, so a late listener also receives earlier
     * duration updates on replay.
     */
    public void onCallDurationUpdate(int sessionId, final int callDuration) {
        Log.i(TAG, String.format(Locale.ROOT, "onCallDurationUpdate callDuration: %d", Integer.valueOf(callDuration)));
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onCallDurationUpdate(callDuration);
            }
        }, "onCallDurationUpdate");
    }

    /**
     * Logs with the session id masked, then builds one Bundle shared by every listener. State 5
     * plays tone 6 unless the party joined before this side, and state 7 adds the party's
     * disconnect cause. An unknown party gives an empty Bundle, yet the event is still delivered.
     */
    public void onCallPartyStateChange(final int newState, final String callId, final int sessionId) {
        Object[] objArr = new Object[3];
        objArr[0] = Integer.valueOf(newState);
        objArr[1] = callId;
        objArr[2] = MoreStrings.maskPhoneNumber(String.valueOf(sessionId));
        Log.i(TAG, String.format(Locale.ROOT, "onCallPartyStateChange - newState: %s, callId: %s, sessionId: %s", objArr));
        CallPartyInfo callPartyInfo = getCallPartyInfo(sessionId, callId);
        Log.i(TAG, "onCallPartyStateChanged: " + callPartyInfo);
        final Bundle bundle = new Bundle();
        if (callPartyInfo != null) {
            if (newState == 5) {
                if (!callPartyInfo.getBeforeJoined()) {
                    startPlayTone(6);
                } else {
                    Log.d(TAG, "This party join call before self, don't play tone, callId:" + callId);
                }
            } else if (newState == 7) {
                bundle.putInt("key_disconnect_cause", callPartyInfo.getDisconnectCause());
            }
        }
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onCallPartyStateChange(newState, callId, bundle);
            }
        }, "onCallPartyStateChange");
    }

    public void onCancelInvite(int sessionId, final int result, final List<String> callIds) {
        // callIds must not be null, since toString is called on it for the log.
        Log.i(TAG, String.format(Locale.ROOT, "onCancelInvite result: %d, callIds: %s", Integer.valueOf(result), callIds.toString()));
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onCancelInvite(result, callIds);
            }
        }, "onCancelInvite");
    }

    public void onEnableLocalVideo(int sessionId, final boolean isEnabled, final int result, final String desc) {
        Log.i(TAG,
                String.format(Locale.ROOT, "onEnableLocalVideo isEnabled: %s, result: %s, desc: %s", Boolean.valueOf(isEnabled), Integer.valueOf(result), desc));
        // The switch result reaches listeners as plain arguments rather than a Bundle.
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onEnableLocalVideo(isEnabled, result, desc);
            }
        }, "onEnableLocalVideo");
    }

    public void onExitScreenShare(int sessionId, int result) {
        // Same hand-off as onApplyScreenShare, for the exit result.
        MultiPartyScreenShare.onExitScreenShare(result, this.mMpcListenerMap.get(String.valueOf(sessionId)), getActiveMultiPartyCallSession());
    }

    /**
     * Recomputes the width of every stream published on this connection from the new camera size
     * and sends only changed ones to updateLocalResolution. Null inputs or a zero height are
     * ignored. Example: a stream at 640x360 after the camera turns to 720x1280 gets 720*360/1280 =
     * 202, even, so 202.
     */
    public void onLocalVideoStatusChanged(CaasVoipConnection caasVoipConnection, ILocalVideoStatus.LocalVideoStatus localVideoStatus) {
        int statusHeight;
        if (!(localVideoStatus == null || caasVoipConnection == null || (statusHeight = localVideoStatus.height) == 0)) {
            int statusWidth = localVideoStatus.width;
            ArrayList arrayList = new ArrayList();
            Map<String, VideoPublishInfo> map = this.mPublishInfoMap.get(caasVoipConnection);
            if (map == null) {
                Log.i(TAG, "the connection has no published stream");
                return;
            }
            for (VideoPublishInfo videoPublishInfo : map.values()) {
                int width = videoPublishInfo.getWidth();
                int updateWidth = getUpdateWidth(videoPublishInfo.getHeight(), statusWidth, statusHeight);
                if (width != updateWidth) {
                    // The stored object is changed in place, so later comparisons start from the
                    // new width.
                    videoPublishInfo.setWidth(updateWidth);
                    arrayList.add(videoPublishInfo);
                }
            }
            if (!arrayList.isEmpty()) {
                Log.i(TAG, "local video status changed, update local resolution");
                updateLocalResolution(arrayList);
            }
        }
    }

    public void onMediaNegotiationEnd(int sessionId, final int codecType, final int streamCount) {
        Object[] objArr = new Object[3];
        objArr[0] = MoreStrings.maskPhoneNumber(String.valueOf(sessionId));
        objArr[1] = Integer.valueOf(codecType);
        objArr[2] = Integer.valueOf(streamCount);
        Log.i(TAG, String.format(Locale.ROOT, "onMediaNegotiationEnd sessionId: %s, codecType: %s, streamCount: %s", objArr));
        // Listeners are notified, or the event stashed, before MultiPartyScreenShare learns of the
        // negotiation end.
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onMediaNegotiationEnd(codecType, streamCount);
            }
        }, "onMediaNegotiationEnd");
        MultiPartyScreenShare.onMediaNegotiationEnd(sessionId);
    }

    public void onMuteAudio(int sessionId, final boolean isMuted, final int result, final String desc) {
        Log.i(TAG, String.format(Locale.ROOT, "onMuteAudio isMuted: %s, result: %s, desc: %s", Boolean.valueOf(isMuted), Integer.valueOf(result), desc));
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onMuteAudio(isMuted, result, desc);
            }
        }, "onMuteAudio");
    }

    public void onNotifyRoomId(int sessionId, final String roomId) {
        // The room id is masked only in the log; listeners receive it in full.
        Log.i(TAG, "onNotifyRoomId: roomId=" + MoreStrings.maskPhoneNumber(roomId));
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onNotifyRoomId(roomId);
            }
        }, "onNotifyRoomId");
    }

    public void onRemoteAddCallParty(int sessionId, final List<CallPartyInfo> list) {
        Log.i(TAG, "onRemoteAddCallParty");
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                Bundle bundle = new Bundle();
                // Members go as JSON under key_remote_add_members, a key distinct from the one
                // used by onAddParty.
                bundle.putString("key_remote_add_members", GsonUtils.parseJsonString(list));
                iMultiPartyChangeListener.onRemoteAddCallParty(bundle);
            }
        }, "onRemoteAddCallParty");
    }

    public void onRemoteEnableLocalVideo(final String callId, int sessionId, final boolean isEnabled) {
        Log.i(TAG, String.format(Locale.ROOT, "onRemoteEnableLocalVideo callId: %s, isEnabled: %s", callId, Boolean.valueOf(isEnabled)));
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onRemoteEnableLocalVideo(callId, isEnabled);
            }
        }, "onRemoteEnableLocalVideo");
    }

    public void onRemoteMuteAudio(final String callId, int sessionId, final boolean isMuted) {
        Log.i(TAG, String.format(Locale.ROOT, "onRemoteMuteAudio callId: %s, isMuted: %s", callId, Boolean.valueOf(isMuted)));
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onRemoteMuteAudio(callId, isMuted);
            }
        }, "onRemoteMuteAudio");
    }

    public void onRemotePublishAudio(final String callId, int sessionId, final int streamCount, List<AudioPublishInfo> list) {
        Log.i(TAG,
                String.format(Locale.ROOT, "onRemotePublishAudio - callId: %s, : streamCount%s, audioPublishInfoList: %s", callId, Integer.valueOf(streamCount),
                        list));
        // Converted to parcel form once, before callback, so a stashed notification keeps the
        // converted list; null or empty input sends an empty list.
        final ArrayList arrayList = new ArrayList();
        if (!(list == null || list.isEmpty())) {
            for (AudioPublishInfo audioPublishInfo : list) {
                arrayList.add(makeParcelAudioPublishInfo(audioPublishInfo));
            }
        }
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onRemotePublishAudio(callId, streamCount, arrayList);
            }
        }, "onRemotePublishAudio");
    }

    public void onRemotePublishVideo(final String callId, int sessionId, final int streamCount, List<VideoPublishInfo> list) {
        Log.i(TAG, String.format(Locale.ROOT, "onRemotePublishVideo - callId: %s, videoPublishInfoList: %s", callId, list));
        // Same conversion as for audio; streamCount is passed on but left out of the log line.
        final ArrayList arrayList = new ArrayList();
        if (!(list == null || list.isEmpty())) {
            for (VideoPublishInfo videoPublishInfo : list) {
                arrayList.add(makeParcelVideoPublishInfo(videoPublishInfo));
            }
        }
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onRemotePublishVideo(callId, streamCount, arrayList);
            }
        }, "onRemotePublishVideo");
    }

    /**
     * Reports draw start once per subscription: with a state-4 connection, a call id whose flag is
     * missing or false is set to true and reported. updateRemoteDrawMap resets the flag on each
     * new subscribe. A null call id is rejected, and with no state-4 connection the flag stays as
     * it was.
     */
    public void onRemoteResolutionChanged(String callId) {
        Boolean drawStarted;
        if (callId == null) {
            Log.e(TAG, "notify remote video draw start fail, because of callid is null");
            return;
        }
        CaasVoipConnection connection = getConnection(true);
        if (connection != null && ((drawStarted = this.mRemoteDrawStarted.get(callId)) == null || !drawStarted.booleanValue())) {
            this.mRemoteDrawStarted.put(callId, Boolean.TRUE);
            connection.notifyRemoteVideoDrawStart(callId);
        }
    }

    public void onRemoteSwitchToMultiCall(int sessionId, final List<CallPartyInfo> list) {
        Log.i(TAG, "onRemoteSwitchToMultiCall");
        callback(String.valueOf(sessionId), new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                Bundle bundle = new Bundle();
                // Uses key_add_members, the same key as onAddParty and onSwitchToMultiCall.
                bundle.putString("key_add_members", GsonUtils.parseJsonString(list));
                iMultiPartyChangeListener.onRemoteSwitchToMultiCall(bundle);
            }
        }, "onRemoteSwitchToMultiCall");
    }

    public void onRemoteVideoStatusUpdated(final String callId, int sessionId, final RtxConstants.MpRemoteVideoActionEnum action) {
        String valueOf = String.valueOf(sessionId);
        Log.i(TAG, String.format(Locale.ROOT, "onRemoteVideoStatusUpdated - callId: %s, action: %s", callId, action));
        // A null action sends nothing, since its code, reason and description are read inside the
        // listener work.
        if (action != null) {
            callback(valueOf, new WorkInterface() {
                @Override
                public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                    iMultiPartyChangeListener.onRemoteVideoStatusUpdated(callId, action.getCode(),
                            action.getReason(), action.getDesc());
                }
            }, "onRemoteVideoStatusUpdated");
        }
    }

    public void onSwitchToMultiCall(int sessionId, final int result, final int reason, final List<CallPartyInfo> list) {
        final String valueOf = String.valueOf(sessionId);
        // The log labels the reason value as desc; the Bundle stores it under key_reason.
        Log.i(TAG, String.format(Locale.ROOT, "onSwitchToMultiCall  result: %s, desc: %s", Integer.valueOf(result), Integer.valueOf(reason)));
        callback(valueOf, new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                Bundle bundle = new Bundle();
                bundle.putInt("key_result", result);
                bundle.putInt("key_reason", reason);
                bundle.putString("key_add_members", GsonUtils.parseJsonString(list));
                iMultiPartyChangeListener.onSwitchToMultiCall(bundle);
            }
        }, "onSwitchToMultiCall");
    }

    public void onVideoSubscribe(final String callId, int sessionId, final String streamId, final int result, final String desc) {
        final String valueOf = String.valueOf(sessionId);
        Log.i(TAG, String.format(Locale.ROOT, "onVideoSubscribe callId: %s, streamId: %s, result: %s , desc: %s", callId, streamId,
                Integer.valueOf(result), desc));
        // Stream id and result are captured here, so a stashed notification reports the values of
        // this event.
        callback(valueOf, new WorkInterface() {
            @Override
            public void doWithListener(IMultiPartyChangeListener iMultiPartyChangeListener) throws RemoteException {
                iMultiPartyChangeListener.onVideoSubscribe(callId, streamId, result, desc);
            }
        }, "onVideoSubscribe");
    }

    public void releaseRes() {
        // Releases every tracked surface and empties the set; an empty set does nothing.
        if (!this.mSurfaceSet.isEmpty()) {
            Log.i(TAG, "releaseRes surface num " + this.mSurfaceSet.size());
            this.mSurfaceSet.forEach(Surface::release);
            this.mSurfaceSet.clear();
        }
    }

    public void setJoinCallSession(MultiPartyCallSession multiPartyCallSession) {
        // Also written by the join response handler when it carries a session.
        this.mJoinCallSession = multiPartyCallSession;
    }

    /**
     * Plays a tone on ThreadExecutor unless one is in flight. The flag is set before the task is
     * queued, so a second call on the same thread in the meantime is dropped. On completion the
     * player is cleared and the flag is reset 2000 ms later on the main handler, so requests in
     * that window are ignored; an IOException resets both at once.
     */
    public void startPlayTone(final int tone) {
        if (this.mIsTonePlaying) {
            Log.i(TAG, "startPlayTone playing just return");
            return;
        }
        Log.i(TAG, "startPlayTone tone:" + TonePlayer.mapResDesc(tone));
        this.mIsTonePlaying = true;
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.i(MultiPartyCallService.TAG, "startPlayTone thread start");
                try {
                    MultiPartyCallService.this.mTonePlayer = new TonePlayer();
                    MultiPartyCallService.this.mTonePlayer.startTone(ContextHolder.getInstance().getContext(), tone, () -> {
                        Log.i(MultiPartyCallService.TAG, "startPlayTone complete, tone:" + TonePlayer.mapResDesc(tone));
                        MultiPartyCallService.this.mTonePlayer = null;
                        MultiPartyCallService.this.mHandler.postDelayed(() -> {
                            MultiPartyCallService.this.mIsTonePlaying = false;
                        }, 2000);
                    });
                } catch (IOException unused) {
                    Log.e(MultiPartyCallService.TAG, "startPlayTone failed!");
                    MultiPartyCallService.this.mTonePlayer = null;
                    MultiPartyCallService.this.mIsTonePlaying = false;
                }
            }
        });
    }

    /**
     * Marks each non-null subscribing entry's call id as not yet drawn; unsubscribing entries
     * leave their flag as it was.
     */
    public void updateRemoteDrawMap(List<ParcelSubscribeInfo> list) {
        for (ParcelSubscribeInfo parcelSubscribeInfo : list) {
            if (parcelSubscribeInfo != null && parcelSubscribeInfo.isSubscribe()) {
                this.mRemoteDrawStarted.put(parcelSubscribeInfo.getCallId(), Boolean.FALSE);
            }
        }
    }
}
