/*
 * Manages screen-share and sketch sessions that run on top of a call. Public static methods start,
 * accept, reject, cancel and close shares and sketches, and send the matching messages through
 * HiShareManager. The IShareMgrEventHandler callbacks react to messages from the remote side.
 * Every session lives in the static S_SHARE_SESSIONS set. Local calls find a session by its
 * numeric sessionId, and incoming events find it by the remote communication id. Each state move
 * goes through onShareStateChange, which stores the new state and passes old and new state to
 * every registered IShareListener; init must run first so that events and call-state changes reach
 * this class.
 */
package com.huawei.caas.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.SecureRandomFactory;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.share.model.DrawLineData;
import com.huawei.caas.share.model.PanelDescription;
import com.huawei.caas.share.model.RemoteAction;
import com.huawei.caas.share.model.ShareAcceptMessage;
import com.huawei.caas.share.model.ShareMode;
import com.huawei.caas.share.model.ShareOpenMessage;
import com.huawei.caas.share.model.ShareParams;
import com.huawei.caas.share.model.ShareRejectMessage;
import com.huawei.caas.share.model.ShareSource;
import com.huawei.caas.share.model.SketchActionMessage;
import com.huawei.caas.share.model.SketchOpenMessage;
import com.huawei.caas.share.model.SketchRejectMessage;
import com.huawei.caas.share.model.SketchRequestMessage;
import com.huawei.caas.share.model.StatisticInfo;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that receives share events from HiShareManager once init has registered it. The
 * handler methods are instance methods, but all session state they touch is static.
 */
public class ShareApi implements HiShareManager.IShareMgrEventHandler {
    /**
     * Callback interface of ShareApi (share function)
     *
     */
    public interface IShareListener {
        /**
         * Share states stored in ShareSession.state and reported to listeners as newState and
         * oldState. A locally opened share moves to INVITING and a remotely opened one to
         * WAIT_CONFIRM, then to IN_SHARE on accept. Sketching moves between IN_SHARE,
         * WAIT_SKETCH_CONFIRM and IN_SKETCH.
         */
        int SHARE_STATE_IDLE = 0;

        int SHARE_STATE_INVITING = 1;

        int SHARE_STATE_WAIT_CONFIRM = 2;

        int SHARE_STATE_IN_SHARE = 3;

        int SHARE_STATE_IN_SKETCH = 4;

        int SHARE_STATE_WAIT_SKETCH_CONFIRM = 5;

        /**
         * Reason codes passed with state changes. The same values travel as the reason code of
         * reject messages, so a peer's reject reason reaches listeners unchanged through
         * onShareReject.
         */
        int REASON_NORMAL = 0;

        int REASON_REMOTE_REJECT = 1;

        int REASON_REMOTE_CLOSE = 2;

        int REASON_ERROR = 3;

        int REASON_REMOTE_TRANSFERRING = 4;

        int REASON_REMOTE_AUDIO = 5;

        int REASON_REMOTE_SHARING = 6;

        int REASON_REMOTE_SKETCH_OPEN = 7;

        int REASON_REMOTE_SKETCH_CLOSE = 8;

        /**
         * On remote share request event
         *
         * @param sessionId session id
         * @param shareMode share mode
         * @param shareSource share source
         */
        void onShareRequest(int sessionId, int shareMode, int shareSource);

        /**
         * On remote share request event
         *
         * @param sessionId session id
         * @param shareMode share mode
         * @param shareSource share source
         * @param shareDirection share direction
         */
        default void onShareRequest(int sessionId, int shareMode, int shareSource, int shareDirection) {
            //Do nothing
            ;
        }

        /**
         * On share status change event
         *
         * @param sessionId session id
         * @param newState current share state
         * @param oldState old share state
         * @param reason change reason
         */
        void onShareStateChange(int sessionId, int newState, int oldState, int reason);

        /**
         * Bundle-carrying variant that ShareApi calls right after the four-argument form for each
         * listener, so a listener that implements both receives each change twice. The bundle
         * holds the share direction under share_direction when the change comes from an accept,
         * and is null otherwise.
         */
        default void onShareStateChange(int sessionId, int newState, int oldState, int reason, Bundle bundle) {
            //Do nothing
            ;
        }

        /**
         * On remote sketch request event
         *
         * @param sketchRequestMessage sketch request message
         */
        void onSketchRequest(SketchRequestMessage sketchRequestMessage);

        /**
         * On remote sketch open event
         *
         * @param panelDescription panel description
         */
        void onSketchOpen(PanelDescription panelDescription);

        /**
         * On sketch action event
         *
         * @param sessionId session id
         * @param remoteAction remote action
         * @param actionId action id
         * @param actionData action data
         */
        void onSketchAction(int sessionId, int remoteAction, String actionId, Object actionData);
    }

    /**
     * Per-session record kept in S_SHARE_SESSIONS. Its constructor is private, so only ShareApi
     * creates instances, and the setters update it as local calls and remote messages arrive.
     */
    public static class ShareSession {
        private int state;

        private int sessionId;

        private String remoteComId;

        /**
         * Counter shared by all sessions rather than kept per session. sendSketchAction uses its
         * current value as the action id and then increments it, so ids run 0, 1, 2 for the life
         * of the process.
         */
        private static int actionId;

        /**
         * Bit mask of RemoteAction values. openShare rejects a mask without the DRAW_LINE bit, and
         * acceptShare echoes the stored mask back to the peer.
         */
        private int supportActions;

        private int shareMode;

        private int shareSource;

        /**
         * Set only in onShareOpen, when an incoming open replaced this side's own pending
         * invitation.
         */
        private boolean isShareOpenBoth;

        /**
         * These defaults remain in force when openShare is given null parameters: IDLE until the
         * first state change, source-only mode, screen source and draw-line support.
         */
        private ShareSession() {
            this.state = ShareApi.IShareListener.SHARE_STATE_IDLE;
            this.sessionId = 0;
            this.shareMode = ShareMode.SOURCE_ONLY.getValue();
            this.shareSource = ShareSource.SCREEN.getValue();
            this.supportActions = RemoteAction.DRAW_LINE.getValue();
            this.isShareOpenBoth = false;
        }

        /**
         * Setter
         *
         * @param state State
         */
        public void setState(int state) {
            this.state = state;
        }

        /**
         * Setter
         *
         * @param shareMode ShareMode
         */
        public void setShareMode(int shareMode) {
            this.shareMode = shareMode;
        }

        /**
         * Setter
         *
         * @param shareSource ShareSource
         */
        public void setShareSource(int shareSource) {
            this.shareSource = shareSource;
        }

        /**
         * Setter
         *
         * @param sessionId ShareSession sessionId
         */
        public void setSessionId(int sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Setter
         *
         * @param supportActions ShareSession supportActions
         */
        public void setSupportActions(int supportActions) {
            this.supportActions = supportActions;
        }

        /**
         * Getter
         *
         * @return state
         */
        public int getState() {
            return state;
        }

        /**
         * Getter
         *
         * @return shareMode
         */
        public int getShareMode() {
            return shareMode;
        }

        /**
         * Getter
         *
         * @return shareSource
         */
        public int getShareSource() {
            return shareSource;
        }

        /**
         * Getter
         *
         * @return sessionId
         */
        public int getSessionId() {
            return sessionId;
        }

        /**
         * Setter
         *
         * @param remoteComId ShareSession remoteComId
         */
        public void setRemoteComId(String remoteComId) {
            this.remoteComId = remoteComId;
        }

        /**
         * Getter
         *
         * @return remoteComId
         */
        public String getRemoteComId() {
            return remoteComId;
        }

        /**
         * Getter
         *
         * @return supportActions
         */
        public int getSupportActions() {
            return supportActions;
        }

        /**
         * Setter
         *
         * @param isShareOpenBoth share open both
         */
        public void setShareOpenBoth(boolean isShareOpenBoth) {
            this.isShareOpenBoth = isShareOpenBoth;
        }

        /**
         * Getter
         *
         * @return isShareOpenBoth
         */
        public boolean isShareOpenBoth() {
            return isShareOpenBoth;
        }
    }

    private static final String TAG = "ShareApi";

    /**
     * Starting expected round trip, in the same units as the StatisticInfo times. onStatistics
     * uses it until setSketchMaxDelayTime replaces it.
     */
    private static final long SKETCH_ACTION_DEFAULT_RTT_TIME = 300;

    /**
     * ShareSession sketch action min delay time
     */
    private static final long SKETCH_ACTION_MIN_RTT_TIME = 200;

    /**
     * ShareSession sketch action max length
     */
    private static final int SKETCH_ACTION_DATA_MAX_LENGTH = 3900;

    /**
     * Bundle key under which the share direction reaches listeners in the five-argument
     * onShareStateChange.
     */
    private static final String EXTRA_SHARE_DIRECTION = "share_direction";

    /**
     * Sketch action delay time
     */
    private static long sSketchExpectedRttTime = SKETCH_ACTION_DEFAULT_RTT_TIME;

    /**
     * Default share direction
     */
    private static final int DEFAULT_SHARE_DIRECTION = 0;

    /**
     * Share function related error reasons
     */
    public static final int SUCCESS = 0;
    /**
     * Share function related error reasons
     */
    public static final int FAIL = 1;

    /**
     * Share function related error reasons
     */
    public static final int ERR_REASON_SESSION_NULL = 101;

    /**
     * Share function related error reasons
     */
    public static final int ERR_REASON_AREADY_SHARING = 102;

    /**
     * Share function related error reasons
     */
    public static final int ERR_REASON_REMOTE_DONT_SUPPORT = 103;

    /**
     * Share function related error reasons
     */
    public static final int ERR_REASON_OBJID_INVALID = 104;

    /**
     * Share function related error reasons
     */
    public static final int ERR_REASON_RTC_FAIL = 1001;

    /**
     * Share function related error reasons
     */
    public static final int ERR_REASON_SKETCH_ACTION_DATA_NULL = 105;

    /**
     * Share function related error reasons
     */
    public static final int ERR_REASON_SKETCH_ACTION_DATA_TRANSFINITE = 106;

    /**
     * Share function related error reasons
     */
    public static final int ERR_REASON_WRONG_CALL_STATE = 107;

    /**
     * Backed by a ConcurrentHashMap, so callbacks can iterate while another thread adds or removes
     * a listener without a ConcurrentModificationException. The order in which listeners are
     * called is not defined.
     */
    private final Set<IShareListener> mShareListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * All live share sessions across calls. The field is static so that the static API methods and
     * the instance event handlers share one view. openShare refuses when the set is non-empty,
     * while onShareOpen may add a session next to an existing one.
     */
    private static final Set<ShareSession> S_SHARE_SESSIONS =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Kept in a constant so that init always registers the same listener object with CallManager.
     */
    private static final CallManager.ICallStateListener S_CALL_STATE_LISTENER = (callState, hwCallSession) ->
            handleCallStateChange(callState, hwCallSession);

    private static Context sContext;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile ShareApi sInstance;

    private ShareApi() {
        ;
    }

    /**
     * getInstance method
     *
     * @return the instance
     */
    public static synchronized ShareApi getInstance() {
        // Creates the single instance lazily on the first call.
        if (sInstance == null) {
            synchronized (ShareApi.class) {
                if (sInstance == null) {
                    sInstance = new ShareApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * share api init method
     *
     * @param context context
     */
    public static void init(Context context) {
        // The order matters. HiShareManager.init receives the singleton as its event handler, so
        // remote messages reach the handler methods below. The call-state listener then lets
        // handleCallStateChange free sessions when a call changes state.
        sContext = context;
        HiShareManager.init(getInstance());
        CallManager.getInstance().addCallStateChangedListener(S_CALL_STATE_LISTENER);
    }

    @Override
    public void onShareOpen(ShareOpenMessage message, String remoteComId, int callSessionId) {
        // A null message is dropped without a reply, so the remote side receives no reject.
        if (message == null) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onShareOpen shareOpenMessage=%s", message.toString()));
        // The incoming open must belong to a known call; otherwise it is ignored without a reply.
        HwCallSession callSession = HwCallApi.getCallSessionById(callSessionId);
        if (callSession == null) {
            return;
        }
        int sessionId = message.getSessionId();
        // Call state 10 and media type 0 each cause an immediate reject before any session is
        // created, with a reason code that tells the peer which check failed.
        if (callSession.getState() == 10) {
            HiShareManager.sendShareRejectMessage(assembleShareRejectMessage(
                ShareApi.IShareListener.REASON_REMOTE_TRANSFERRING, sessionId));
            return;
        }
        if (callSession.getMediaType() == 0) {
            HiShareManager.sendShareRejectMessage(assembleShareRejectMessage(
                ShareApi.IShareListener.REASON_REMOTE_AUDIO, sessionId));
            return;
        }
        // Created before the checks below so that the both-open flag can be set on it. It is
        // stored only if no check returns early.
        ShareSession shareSession = new ShareSession();
        // Only the first session the iterator yields is inspected; with several sessions the
        // choice is unspecified because the set has no order. An existing session in WAIT_CONFIRM
        // makes this open be ignored silently. A callee rejects with REASON_REMOTE_SHARING, and a
        // caller continues.
        if (!S_SHARE_SESSIONS.isEmpty()) {
            int state = S_SHARE_SESSIONS.iterator().next().getState();
            if (state == ShareApi.IShareListener.SHARE_STATE_WAIT_CONFIRM) {
                return;
            } else if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
                ShareRejectMessage shareRejectMessage = new ShareRejectMessage();
                shareRejectMessage.setReasonCode(ShareApi.IShareListener.REASON_REMOTE_SHARING);
                shareRejectMessage.setSessionId(sessionId);
                HiShareManager.sendShareRejectMessage(shareRejectMessage);
                return;
            } else {
                // Caller side only: when the single existing session is its own pending
                // invitation, that invitation is dropped and the incoming open takes its place,
                // marked as opened by both. In any other caller case the new session is added next
                // to the existing ones.
                if (S_SHARE_SESSIONS.size() == 1
                    && S_SHARE_SESSIONS.iterator().next().getState() == ShareApi.IShareListener.SHARE_STATE_INVITING) {
                    S_SHARE_SESSIONS.clear();
                    shareSession.setShareOpenBoth(true);
                }
            }
        }
        // The call is linked to the session id the peer chose. The session keeps the peer's mode,
        // source and action mask so that acceptShare can echo them back.
        callSession.setShareSessionId(sessionId);
        shareSession.setSessionId(sessionId);
        shareSession.setRemoteComId(remoteComId);
        shareSession.setSupportActions(message.getSupportActions());
        shareSession.setShareMode(message.getShareMode().getValue());
        shareSession.setShareSource(message.getShareSource().getValue());
        S_SHARE_SESSIONS.add(shareSession);
        // Listeners learn of the request before the state moves to WAIT_CONFIRM. The direction
        // from the message goes only to the four-argument onShareRequest.
        onShareRequest(sessionId, shareSession.getShareMode(), shareSession.getShareSource(),
            message.getShareDirection());
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_WAIT_CONFIRM,
            ShareApi.IShareListener.REASON_NORMAL);
    }

    @Override
    public void onError(int errorId, String remoteComId, int errorType, String errorInfo) {
        // Only the session whose id equals errorId is removed, and no state-change callback fires,
        // so listeners are not told that it ended.
        if (S_SHARE_SESSIONS.isEmpty()) {
            return;
        }
        ShareSession shareSession = getShareSessionById(errorId);
        if (shareSession == null) {
            return;
        }
        S_SHARE_SESSIONS.remove(shareSession);
    }

    @Override
    public void onShareAccept(ShareAcceptMessage shareAcceptMessage, String remoteComId) {
        if (shareAcceptMessage == null) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onShareAccept shareAcceptMessage=%s",
            shareAcceptMessage.toString()));
        // Incoming events find the session by the peer's communication id rather than by session
        // id. remoteComId must be non-null, because getShareSessionByComId calls equals on it.
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // The direction chosen by the accepting peer reaches listeners in the bundle, together
        // with the move to IN_SHARE.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SHARE_DIRECTION, shareAcceptMessage.getShareDirection());
        onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IN_SHARE,
            ShareApi.IShareListener.REASON_NORMAL, bundle);
    }

    @Override
    public void onShareCancel(String remoteComId) {
        HwLogUtil.i(TAG, "onShareCancel");
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // Listeners are notified before the session is removed, so isPresent still returns true
        // inside the callback, while getShareState already returns IDLE.
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IDLE,
            ShareApi.IShareListener.REASON_NORMAL);
        S_SHARE_SESSIONS.remove(shareSession);
    }

    @Override
    public void onShareClose(String remoteComId) {
        HwLogUtil.i(TAG, "onShareClose");
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // Same steps as a cancel, but reported with REASON_REMOTE_CLOSE.
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IDLE,
            ShareApi.IShareListener.REASON_REMOTE_CLOSE);
        S_SHARE_SESSIONS.remove(shareSession);
    }

    @Override
    public void onShareReject(ShareRejectMessage shareRejectMessage, String remoteComId) {
        if (shareRejectMessage == null) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onShareReject shareRejectMessage=%s",
            shareRejectMessage.toString()));
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // When the peer reports that it is already sharing, the local session stays in the set and
        // its stored state is not changed. Only the listener callbacks below fire.
        if (shareRejectMessage.getReasonCode() == ShareApi.IShareListener.REASON_REMOTE_SHARING) {
            //remote's current is sharing
            for (IShareListener shareListener : mShareListeners) {
                shareListener.onShareStateChange(ShareApi.IShareListener.SHARE_STATE_IDLE,
                    ShareApi.IShareListener.SHARE_STATE_IDLE, ShareApi.IShareListener.REASON_REMOTE_REJECT,
                    ShareApi.IShareListener.REASON_REMOTE_SHARING);
                shareListener.onShareStateChange(ShareApi.IShareListener.SHARE_STATE_IDLE,
                    ShareApi.IShareListener.SHARE_STATE_IDLE, ShareApi.IShareListener.REASON_REMOTE_REJECT,
                    ShareApi.IShareListener.REASON_REMOTE_SHARING, null);
            }
        } else {
            //remote reject
            getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IDLE,
                shareRejectMessage.getReasonCode());
            // Any other reason code is passed unchanged to listeners as the change reason, and
            // then the session is dropped.
            S_SHARE_SESSIONS.remove(shareSession);
        }
    }

    @Override
    public void onSketchAccept(String remoteComId) {
        HwLogUtil.i(TAG, "onSketchAccept");
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // An accept takes effect only while this side waits for sketch confirmation. A late or
        // duplicate accept in any other state is ignored.
        if (shareSession.getState() == ShareApi.IShareListener.SHARE_STATE_WAIT_SKETCH_CONFIRM) {
            getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IN_SKETCH,
                ShareApi.IShareListener.REASON_NORMAL);
        }
    }

    @Override
    public void onSketchReject(SketchRejectMessage sketchRejectMessage, String remoteComId) {
        HwLogUtil.i(TAG, "onSketchReject");
        if (sketchRejectMessage == null) {
            return;
        }
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // A rejected sketch falls back to IN_SHARE with the peer's reason code, whatever the
        // current state is.
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IN_SHARE,
            sketchRejectMessage.getReasonCode());
    }

    @Override
    public void onSketchRequest(SketchRequestMessage sketchRequestMessage, String remoteComId) {
        HwLogUtil.i(TAG, "onSketchRequest");
        if (sketchRequestMessage == null) {
            return;
        }
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if ((shareSession == null)) {
            return;
        }
        // The request is only forwarded to listeners and the session state does not change.
        // acceptSketch or rejectSketch send the reply.
        getInstance().onSketchRequest(sketchRequestMessage);
    }

    @Override
    public void onSketchOpen(SketchOpenMessage sketchOpenMessage, String remoteComId) {
        if (sketchOpenMessage == null) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onSketchOpen sketchOpenMessage=%s",
            sketchOpenMessage.toString()));
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // Listeners receive the panel first. In a share or sketch state they then get a change to
        // the same state with REASON_REMOTE_SKETCH_OPEN; in other states only the panel callback
        // fires.
        getInstance().onSketchOpen(sketchOpenMessage.getPanelDesc());
        int state = shareSession.getState();
        if ((state == ShareApi.IShareListener.SHARE_STATE_IN_SHARE)
            || (state == ShareApi.IShareListener.SHARE_STATE_IN_SKETCH)) {
            getInstance().onShareStateChange(shareSession, state,
                ShareApi.IShareListener.REASON_REMOTE_SKETCH_OPEN);
        }
    }

    @Override
    public void onSketchClose(String remoteComId) {
        HwLogUtil.i(TAG, "onSketchClose");
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // The state stays the same and only the reason signals the peer's close. States other than
        // sharing or sketching produce no callback.
        int state = shareSession.getState();
        if (state == ShareApi.IShareListener.SHARE_STATE_IN_SHARE
            || state == ShareApi.IShareListener.SHARE_STATE_IN_SKETCH) {
            getInstance().onShareStateChange(shareSession, state,
                ShareApi.IShareListener.REASON_REMOTE_SKETCH_CLOSE);
        }
    }

    @Override
    public void onSketchAction(SketchActionMessage actionMessage, String remoteComId) {
        if (actionMessage == null) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onSketchAction sketchActionMessage=%s",
            actionMessage.toString()));
        ShareSession shareSession = getShareSessionByComId(remoteComId);
        if (shareSession == null) {
            return;
        }
        // A missing action kind is logged and dropped. For an unsupported kind the callback still
        // fires, with null data.
        RemoteAction remoteAction = actionMessage.getRemoteAction();
        if (remoteAction == null) {
            HwLogUtil.e(TAG, "remoteAction is null");
            return;
        }
        Object actionData = null;
        // Draw-line actions carry their data in the action-data field and custom actions in the
        // custom-data field, which matches how sendSketchAction fills the message.
        switch (remoteAction) {
            case DRAW_LINE:
                actionData = actionMessage.getActionData();
                break;
            case CUSTOM:
                actionData = actionMessage.getCustomData();
                break;
            default:
                HwLogUtil.e(TAG, "unsupported remoteAction = " + remoteAction.getValue());
                break;
        }
        onSketchAction(shareSession.getSessionId(), remoteAction.getValue(), actionMessage.getActionId(), actionData);
    }

    @Override
    public void onStatistics(int openObjId, StatisticInfo statisticInfo) {
        // Only operation 1330 is measured; all other statistics are ignored.
        if (statisticInfo == null || statisticInfo.getOperation() != 1330) {
            return;
        }
        // The round trip runs from enqueue to ack, so it includes the time spent queued before
        // sending. Example: enqueue 1000 and ack 1450 give 450, which exceeds the default 300 and
        // triggers a report. An ack at 1250 gives 250, and nothing is reported.
        long endToEndRtt = statisticInfo.getAckTime() - statisticInfo.getEnqueueTime();
        if (endToEndRtt > sSketchExpectedRttTime) {
            HwLogUtil.w(TAG, String.format(Locale.ROOT, "onStatistics[%s, %s, %s, %s]",
                    sSketchExpectedRttTime, statisticInfo.getEnqueueTime(),
                    statisticInfo.getSentTime(), statisticInfo.getAckTime()));
            // The report carries the enqueue, sent and ack times together with the trace id, so
            // the queued part (sent minus enqueue) can be told apart from the rest.
            Bundle bundle = new Bundle();
            bundle.putInt("operation", statisticInfo.getOperation());
            bundle.putLong("traceId", statisticInfo.getTraceId());
            bundle.putLong("enqueueTime", statisticInfo.getEnqueueTime());
            bundle.putLong("sentTime", statisticInfo.getSentTime());
            bundle.putLong("recvAckTime", statisticInfo.getAckTime());
            EventEntity eventEntity = new EventEntity(153, 73, 0, "", bundle);
            EventReporter.getInstance().report(2, eventEntity);
        }
    }

    /**
     * acceptShare method.
     * Accept the share between case and remote based on the sessionId
     *
     * @param sessionId Session id.
     * @return share status
     */
    public static int acceptShare(int sessionId) {
        // Delegates with share direction 0.
        return acceptShare(sessionId, DEFAULT_SHARE_DIRECTION);
    }

    /**
     * acceptShare method.
     *
     * @param sessionId session Id.
     * @param shareDirection share direction
     * @return share status
     */
    public static int acceptShare(int sessionId, int shareDirection) {
        HwLogUtil.i(TAG, "acceptShare");
        // A missing session is reported as an event and FAIL is returned, without sending
        // anything.
        ShareSession shareSession = getShareSessionById(sessionId);
        if (shareSession == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 61, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SHARE_DIRECTION, shareDirection);
        // The local state moves to IN_SHARE before the accept is sent, so listeners see IN_SHARE
        // even if sending fails. The return value is whatever HiShareManager reports.
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IN_SHARE,
            ShareApi.IShareListener.REASON_NORMAL, bundle);
        // The accept echoes the mode and action mask stored from the peer's open. No source is set
        // on it.
        ShareAcceptMessage shareAcceptMessage = new ShareAcceptMessage();
        shareAcceptMessage.setShareMode(ShareMode.getShareModeEnum(shareSession.getShareMode()));
        shareAcceptMessage.setSupportActions(shareSession.getSupportActions());
        shareAcceptMessage.setSessionId(sessionId);
        shareAcceptMessage.setShareDirection(shareDirection);
        return HiShareManager.sendShareAcceptMessage(shareAcceptMessage);
    }

    /**
     * acceptSketch method.
     * Accept the sketch request of remote based on the sessionId
     *
     * @param sessionId Session id.
     * @return Sketch status
     */
    public static int acceptSketch(int sessionId) {
        HwLogUtil.i(TAG, "acceptSketch");
        // The local state is left unchanged; only the accept message is sent.
        if (getShareSessionById(sessionId) == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 70, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        return HiShareManager.sendSketchAcceptMessage(sessionId);
    }

    /**
     * cancelShare method.
     * Try to cancel the open share in other party
     *
     * @param sessionId session Id
     * @return share status
     */
    public static int cancelShare(int sessionId) {
        HwLogUtil.i(TAG, "cancelShare");
        ShareSession shareSession = getShareSessionById(sessionId);
        if (shareSession == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 59, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        // The state change and removal happen before the cancel is sent, so the session is gone
        // locally even if sending fails.
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IDLE,
            ShareApi.IShareListener.REASON_NORMAL);
        S_SHARE_SESSIONS.remove(shareSession);
        int ret = HiShareManager.sendShareCancelMessage(sessionId);
        HwLogUtil.i(TAG, "cancelShare ret = " + ret);
        return ret;
    }

    /**
     * closeShare method.
     * Close the open share in other party
     *
     * @param sessionId session Id
     * @return share status
     */
    public static int closeShare(int sessionId) {
        HwLogUtil.i(TAG, "closeShare");
        ShareSession shareSession = getShareSessionById(sessionId);
        // Unlike the other entry points, a missing session returns FAIL here without reporting an
        // event.
        if (shareSession == null) {
            return FAIL;
        }
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IDLE,
            ShareApi.IShareListener.REASON_NORMAL);
        S_SHARE_SESSIONS.remove(shareSession);
        return HiShareManager.sendShareCloseMessage(sessionId);
    }

    /**
     * closeSketch method.
     * Close Sketch in other party
     *
     * @param sessionId session Id
     * @return sketch status
     */
    public static int closeSketch(int sessionId) {
        HwLogUtil.i(TAG, "closeSketch");
        ShareSession shareSession = getShareSessionById(sessionId);
        if (shareSession == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 64, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        // The local state returns to IN_SHARE before the close message is sent, whatever the state
        // was before.
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IN_SHARE,
            ShareApi.IShareListener.REASON_NORMAL);
        return HiShareManager.sendSketchCloseMessage(sessionId);
    }

    /**
     * Linear scan that returns the first session with a matching id. It returns null when none
     * matches or the set is empty.
     */
    private static ShareSession getShareSessionById(int sessionId) {
        Set<ShareSession> sessions = S_SHARE_SESSIONS;
        HwLogUtil.d(TAG, "getShareSessionById - Sessions size: " + sessions.size());
        for (ShareSession session : sessions) {
            if (session.getSessionId() == sessionId) {
                return session;
            }
        }
        return null;
    }

    /**
     * getShareState
     * Query the shareState of the current session by sessionId
     *
     * @param sessionId session Id
     * @return share status
     */
    public static int getShareState(int sessionId) {
        ShareSession shareSession = getShareSessionById(sessionId);
        // An unknown id reads as IDLE, the same value a newly created session holds. This method
        // alone cannot tell an absent session from an idle one; isPresent does that.
        return shareSession == null ? ShareApi.IShareListener.SHARE_STATE_IDLE : shareSession.getState();
    }

    /**
     * isPresent
     * query the current session if exist
     *
     * @param sessionId session Id
     * @return exist
     */
    public static boolean isPresent(int sessionId) {
        return getShareSessionById(sessionId) != null;
    }

    /**
     * openShare method.
     * Open a share session on the given call with a random sessionId
     *
     * @param sharePara share parameters
     * @param callSession CallSession
     * @return share status
     */
    public static int openShare(ShareParams sharePara, HwCallSession callSession) {
        HwLogUtil.i(TAG, "openShare");
        ShareSource shareSource = null;
        ShareMode shareMode = null;
        int shareDirection = DEFAULT_SHARE_DIRECTION;
        // The pre-check runs before the parameters are read, so a missing call or an existing
        // session fails before the action mask is checked.
        if (!openSharePreCheck(callSession)) {
            return FAIL;
        }
        // With null parameters the session keeps its constructor defaults. The open message is
        // then sent without mode, source, actions or direction set.
        if (sharePara != null) {
            shareSource = ShareSource.getShareSourceEnum(sharePara.getSource());
            shareMode = ShareMode.getShareModeEnum(sharePara.getMode());
            shareDirection = sharePara.getShareDirection();
            int supportActions = sharePara.getSupportActions();
            // Fails when the DRAW_LINE bit is missing from the mask. OR-ing in a missing bit
            // changes the value, while an already set bit leaves it equal.
            if ((supportActions | RemoteAction.DRAW_LINE.getValue()) != supportActions) {
                return FAIL;
            }
        }
        // The random id is in the range 0 to Integer.MAX_VALUE minus one, so it is never negative.
        // handleCallStateChange only acts on a call whose share id is above -1.
        int sessionId = SecureRandomFactory.getSecureRandom().nextInt(Integer.MAX_VALUE);
        callSession.setShareSessionId(sessionId);
        ShareSession shareSession = new ShareSession();
        shareSession.setSessionId(sessionId);
        shareSession.setRemoteComId(callSession.getCommunicationId());
        // The session is added and moved to INVITING before the message is sent. If the send
        // fails, the session stays in the set, so further openShare calls fail the pre-check until
        // cancelShare or closeShare removes it.
        S_SHARE_SESSIONS.add(shareSession);
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_INVITING,
            ShareApi.IShareListener.REASON_NORMAL);
        ShareOpenMessage shareOpenMessage = new ShareOpenMessage();
        shareOpenMessage.setSessionId(sessionId);
        if (sharePara != null) {
            // These session fields are filled after listeners have already been told about
            // INVITING.
            shareSession.setShareMode(sharePara.getMode());
            shareSession.setSupportActions(sharePara.getSupportActions());
            shareSession.setShareSource(sharePara.getSource());
            shareOpenMessage.setShareSource(shareSource);
            shareOpenMessage.setShareMode(shareMode);
            shareOpenMessage.setSupportActions(sharePara.getSupportActions());
            shareOpenMessage.setShareDirection(shareDirection);
        }
        return HiShareManager.sendShareOpenMessage(shareOpenMessage, callSession);
    }

    private static boolean openSharePreCheck(HwCallSession callSession) {
        if (callSession == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 58, ERR_REASON_SESSION_NULL, null));
            return false;
        }
        // Only one share at a time across all calls: any existing session, in any state, blocks a
        // new open.
        if (S_SHARE_SESSIONS.size() > 0) {
            HwLogUtil.i(TAG, "openShare failed, current session is in sharing.");
            EventReporter.getInstance().report(1, new EventEntity(153, 58, ERR_REASON_AREADY_SHARING, null));
            return false;
        }
        if (!callSession.isRemoteSupportShare()) {
            HwLogUtil.i(TAG, "openShare failed, remote party didn't support share.");
            EventReporter.getInstance().report(1, new EventEntity(153, 58, ERR_REASON_REMOTE_DONT_SUPPORT, null));
            return false;
        }
        // Sharing is allowed only in call states 5 and 9. Every other state fails with
        // ERR_REASON_WRONG_CALL_STATE.
        if (callSession.getState() != 5
            && callSession.getState() != 9) {
            HwLogUtil.i(TAG, "openShare failed, current callSession is not active and transferred.");
            EventReporter.getInstance().report(1, new EventEntity(153, 58, ERR_REASON_WRONG_CALL_STATE, null));
            return false;
        }
        return true;
    }

    /**
     * openSketch method.
     * Request open sketch after share is open based on sessionId
     *
     * @param sessionId session Id
     * @param panelDesc Panel Description
     * @return sketch status
     */
    public static int openSketch(int sessionId, PanelDescription panelDesc) {
        HwLogUtil.i(TAG, "openSketch");
        // Sending a sketch open does not change the local state.
        if (getShareSessionById(sessionId) == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 63, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        SketchOpenMessage sketchOpenMessage = new SketchOpenMessage();
        sketchOpenMessage.setPanelDesc(panelDesc);
        sketchOpenMessage.setSessionId(sessionId);
        return HiShareManager.sendSketchOpenMessage(sketchOpenMessage);
    }

    /**
     * rejectShare
     * Reject the request of share
     *
     * @param sessionId session Id
     * @return share status
     */
    public static int rejectShare(int sessionId) {
        // Uses REASON_REMOTE_REJECT as the reason sent to the peer.
        int rejectReason = ShareApi.IShareListener.REASON_REMOTE_REJECT;
        return rejectShare(sessionId, rejectReason);
    }

    /**
     * rejectShare
     * Reject the request of share
     *
     * @param sessionId session Id
     * @param reason reject reason
     * @return open share status
     */
    public static int rejectShare(int sessionId, int reason) {
        HwLogUtil.i(TAG, "rejectShare");
        ShareSession shareSession = getShareSessionById(sessionId);
        if (shareSession == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 62, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        // Listeners are told REASON_NORMAL locally; the reason argument goes only to the peer,
        // inside the reject message.
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_IDLE,
            ShareApi.IShareListener.REASON_NORMAL);
        ShareRejectMessage shareRejectMessage = new ShareRejectMessage();
        shareRejectMessage.setReasonCode(reason);
        shareRejectMessage.setSessionId(sessionId);
        S_SHARE_SESSIONS.remove(shareSession);
        return HiShareManager.sendShareRejectMessage(shareRejectMessage);
    }

    /**
     * Instance helper that onShareOpen uses to build its early rejects, which are sent before any
     * session exists.
     */
    private ShareRejectMessage assembleShareRejectMessage(int reason, int sessionId) {
        ShareRejectMessage shareRejectMessage = new ShareRejectMessage();
        shareRejectMessage.setReasonCode(reason);
        shareRejectMessage.setSessionId(sessionId);
        return shareRejectMessage;
    }

    /**
     * rejectSketch method.
     * Reject to open sketch after the share is opened
     *
     * @param sessionId session Id
     * @param sketchRejectMessage SketchRejectMessage
     * @return sketch status
     */
    public static int rejectSketch(int sessionId, SketchRejectMessage sketchRejectMessage) {
        // The caller supplies the reject message and its reason. Only the session id is filled in
        // here, and it overwrites any id the caller set.
        if (sketchRejectMessage == null) {
            return FAIL;
        }
        HwLogUtil.i(TAG, "rejectSketch");
        if (getShareSessionById(sessionId) == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 71, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        sketchRejectMessage.setSessionId(sessionId);
        return HiShareManager.sendSketchRejectMessage(sketchRejectMessage);
    }

    /**
     * requestSketch method
     * Request the remote party to open sketch
     *
     * @param sessionId session Id
     * @param sketchRequestMessage SketchRequestMessage
     * @return sketch status
     */
    public static int requestSketch(int sessionId, SketchRequestMessage sketchRequestMessage) {
        if (sketchRequestMessage == null) {
            return FAIL;
        }
        HwLogUtil.i(TAG, "requestSketch");
        ShareSession shareSession = getShareSessionById(sessionId);
        if (shareSession == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 69, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        // The state moves to WAIT_SKETCH_CONFIRM before sending, which is the state onSketchAccept
        // requires before it moves to IN_SKETCH.
        getInstance().onShareStateChange(shareSession, ShareApi.IShareListener.SHARE_STATE_WAIT_SKETCH_CONFIRM,
            ShareApi.IShareListener.REASON_NORMAL);
        sketchRequestMessage.setSessionId(sessionId);
        return HiShareManager.sendSketchRequestMessage(sketchRequestMessage);
    }

    /**
     * sendSketchAction
     * Send remote action messages through the sketch channel
     *
     * @param sessionId session Id
     * @param remoteAction remote action
     * @param actionData action data
     * @return sketch status
     */
    public static int sendSketchAction(int sessionId, int remoteAction, Object actionData) {
        HwLogUtil.i(TAG, "sendSketchAction");
        // Null data or an unknown session ends the call before the action type is checked.
        if (!sendSketchActionParamCheck(sessionId, remoteAction, actionData)) {
            return FAIL;
        }
        String remoteActionData = null;
        byte[] customData = null;
        RemoteAction action = RemoteAction.getRemoteActionEnum(remoteAction);
        switch (action) {
            case DRAW_LINE:
                if (!(actionData instanceof DrawLineData)) {
                    HwLogUtil.e(TAG, "sendSketchAction actionData is not instanceof DrawLineData.");
                    return FAIL;
                }
                DrawLineData drawlineData = (DrawLineData) actionData;
                // A draw-line action without coordinate points is refused before serialization.
                if (TextUtils.isEmpty(drawlineData.getCoordPoints())) {
                    HwLogUtil.e(TAG, "sendSketchAction coordPoints is empty.");
                    return FAIL;
                }
                // Serialized to JSON. The 3900-character limit applies only when serialization
                // produced a non-empty string: a 4000-character result is refused with an event,
                // while a 3900-character one is sent.
                remoteActionData = GsonUtils.parseJsonString(drawlineData);
                if (!TextUtils.isEmpty(remoteActionData)) {
                    HwLogUtil.i(TAG, String.format(Locale.ROOT, "sendSketchAction actionData length=%d",
                        remoteActionData.length()));
                    //SKETCH_ACTION_DATA_MAX_LENGTH is the max length this api can send.
                    if (remoteActionData.length() > SKETCH_ACTION_DATA_MAX_LENGTH) {
                        EventReporter.getInstance().report(1, new EventEntity(
                            153, 65,
                            ERR_REASON_SKETCH_ACTION_DATA_TRANSFINITE, null));
                        return FAIL;
                    }
                }
                break;
            case CUSTOM:
                // Custom data must already be a byte array. It is sent as it is, and this method
                // applies no length limit to it.
                if (!(actionData instanceof byte[])) {
                    HwLogUtil.e(TAG, "sendSketchAction actionData is not instanceof byte[].");
                    return FAIL;
                }
                customData = (byte[]) actionData;
                break;
            default:
                // Unsupported types fall through and still send a message with neither data field
                // set.
                HwLogUtil.e(TAG, "unsupported remoteAction = " + action.getValue());
                break;
        }
        SketchActionMessage actionMessage = new SketchActionMessage();
        // The message gets the counter value before the post-increment raises it, and the counter
        // is shared across all sessions.
        actionMessage.setActionId(String.valueOf(ShareSession.actionId++));
        actionMessage.setRemoteAction(RemoteAction.getRemoteActionEnum(remoteAction));
        actionMessage.setActionData(remoteActionData);
        actionMessage.setCustomData(customData);
        actionMessage.setSessionId(sessionId);
        return HiShareManager.sendSketchActionMessage(actionMessage);
    }

    /**
     * Checks the data first and then the session. Each failure reports an event carrying its own
     * error code.
     */
    private static boolean sendSketchActionParamCheck(int sessionId, int remoteAction, Object actionData) {
        if (actionData == null) {
            HwLogUtil.e(TAG, "actionData is null");
            EventReporter.getInstance().report(1, new EventEntity(153, 65,
                ERR_REASON_SKETCH_ACTION_DATA_NULL, null));
            return false;
        }
        if (getShareSessionById(sessionId) == null) {
            EventReporter.getInstance().report(1, new EventEntity(153, 65, ERR_REASON_SESSION_NULL, null));
            return false;
        }
        return true;
    }

    /**
     * setSketchMaxDelayTime
     * set Sketch action Delay Time
     *
     * @param time send sketch action max delay time
     */
    public static void setSketchMaxDelayTime(long time) {
        // Stores twice the given time, with a floor of 200. Examples: 50 is below 100, so 200 is
        // stored; 100 gives 200; 150 gives 300. onStatistics compares each measured round trip
        // against this stored value.
        if (time < SKETCH_ACTION_MIN_RTT_TIME / 2) {
            sSketchExpectedRttTime = SKETCH_ACTION_MIN_RTT_TIME;
        } else {
            sSketchExpectedRttTime = time * 2;
        }
    }

    /**
     * The shareSession state change callback, the parameter reason is the change reason
     *
     * @param session the_shareSession
     * @param newState now_state
     * @param reason  reason_code
     */
    private void onShareStateChange(ShareSession session, int newState, int reason) {
        // Three-argument form that passes a null bundle.
        onShareStateChange(session, newState, reason, null);
    }

    private void onShareStateChange(ShareSession session, int newState, int reason, Bundle bundle) {
        // The old state is read before the new one is stored, and the new state is stored before
        // any listener runs, so a listener that calls getShareState sees the new state. Each
        // listener gets both the four-argument and the five-argument callback.
        int oldState = session.getState();
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onShareStateChange newState=%d, oldState=%d", newState,
            oldState));
        session.setState(newState);
        for (IShareListener listener : mShareListeners) {
            listener.onShareStateChange(session.getSessionId(), newState, oldState, reason);
            listener.onShareStateChange(session.getSessionId(), newState, oldState, reason, bundle);
        }
    }

    /**
     * add ShareListener method.
     *
     * @param listener listener
     */
    public void addShareListener(IShareListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "addShareListener listener= %s", listener));
        // Null and duplicate registrations are ignored, so each listener is called once per event.
        if (!mShareListeners.contains(listener)) {
            mShareListeners.add(listener);
        }
    }

    /**
     * remove ShareListener method.
     *
     * @param listener listener
     */
    public void removeShareListener(IShareListener listener) {
        HwLogUtil.i(TAG, "removeShareListener");
        if (listener != null) {
            // Removing a listener that was never added has no effect.
            mShareListeners.remove(listener);
        }
    }

    private static ShareSession getShareSessionByComId(String remoteComId) {
        Set<ShareSession> sessions = S_SHARE_SESSIONS;
        HwLogUtil.d(TAG, "getShareSessionByComId - Sessions size: " + sessions.size());
        for (ShareSession session : sessions) {
            // remoteComId must be non-null, because equals is called on it, and a session with a
            // null comId never matches. When several sessions share a comId, which one is returned
            // is unspecified.
            if (remoteComId.equals(session.getRemoteComId())) {
                return session;
            }
        }
        return null;
    }

    private void onShareRequest(int sessionId, int shareMode, int shareSource, int shareDirection) {
        for (IShareListener listener : mShareListeners) {
            // Each listener gets both overloads in turn, and the direction goes only to the second
            // one.
            listener.onShareRequest(sessionId, shareMode, shareSource);
            listener.onShareRequest(sessionId, shareMode, shareSource, shareDirection);
        }
    }

    private void onSketchRequest(SketchRequestMessage sketchRequestMessage) {
        HwLogUtil.i(TAG, "onSketchRequest");
        for (IShareListener listener : mShareListeners) {
            listener.onSketchRequest(sketchRequestMessage);
        }
    }

    /**
     * panelDescription must be non-null, because toString is called on it for the log.
     */
    private void onSketchOpen(PanelDescription panelDescription) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onSketchOpen panelDescription=%s",
            panelDescription.toString()));
        for (IShareListener listener : mShareListeners) {
            listener.onSketchOpen(panelDescription);
        }
    }

    private void onSketchAction(int sessionId, int remoteAction, String actionId, Object actionData) {
        for (IShareListener listener : mShareListeners) {
            listener.onSketchAction(sessionId, remoteAction, actionId, actionData);
        }
    }

    /**
     * Runs on every call-state change but acts only when the state is 7, sessions exist and the
     * call's share id is zero or more. It calls objFree for every session in the set, not only
     * those of this call, and then clears the set without notifying share listeners.
     */
    private static void handleCallStateChange(int callState, HwCallSession hwCallSession) {
        // Call state 7: release all share sessions of the call
        if (callState == 7
            && S_SHARE_SESSIONS.size() > 0 && hwCallSession.getShareSessionId() > -1) {
            for (ShareSession session : S_SHARE_SESSIONS) {
                if (session != null) {
                    HiShareManager.objFree(session.getSessionId());
                }
            }
            S_SHARE_SESSIONS.clear();
        }
    }
}
