/*
 * Connects the share and sketch features to the USP messaging layer. Outgoing requests are packed
 * into UspMessage fields and sent. Incoming messages arrive through hiShareCallBack, the handle
 * methods decode them into model objects, and the results go to the IShareMgrEventHandler given to
 * init. shareObjIdMap links each caller-visible session id to the USP object id that messages are
 * addressed to: sendShareOpenMessage fills it for outgoing shares, handleShareOpen fills it for
 * incoming ones, and objFree removes entries. init must run before any message arrives, because
 * every inbound handler calls methods on the stored handler.
 */
package com.huawei.caas.share;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.SecureRandomFactory;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.plugin.HiSharePlugin;
import com.huawei.caas.share.model.PanelDescription;
import com.huawei.caas.share.model.RemoteAction;
import com.huawei.caas.share.model.ShareAcceptMessage;
import com.huawei.caas.share.model.ShareMode;
import com.huawei.caas.share.model.ShareOpenMessage;
import com.huawei.caas.share.model.ShareRejectMessage;
import com.huawei.caas.share.model.ShareSource;
import com.huawei.caas.share.model.SketchActionMessage;
import com.huawei.caas.share.model.SketchOpenMessage;
import com.huawei.caas.share.model.SketchRejectMessage;
import com.huawei.caas.share.model.SketchRequestMessage;
import com.huawei.caas.share.model.StatisticInfo;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiShare;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HiShareManager {
    /**
     * Fallback for numeric fields missing from a received message, and the panel width and height
     * sent when no PanelDescription is given.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * Object id 0 marks a missing object: sendShareOpenMessage rejects it from both HiCallManager
     * and objAlloc, and isObjIdInvalid treats a stored 0 the same as a missing entry.
     */
    private static final int INVALID_UOBJ_ID = 0;

    private static final String TAG = "HiShareManager";

    /**
     * Receives every decoded inbound event. init sets it even when USP initialisation fails, and
     * destroy does not clear it.
     */
    private static IShareMgrEventHandler handler;

    private static volatile HiShareManager sInstance;

    /**
     * Maps session id to USP object id. It is synchronized because sends run on caller threads
     * while handleShareOpen writes from the USP callback. Only objFree removes entries, so destroy
     * leaves existing mappings in place.
     */
    private static Map<Integer, Integer> shareObjIdMap =
        Collections.synchronizedMap(new HashMap<Integer, Integer>(4));

    /**
     * Kept in a field so setCallBack registers one lasting instance that sends every inbound
     * message to handleMessage.
     */
    private static UspSysCb hiShareCallBack = (UspMessage message) -> handleMessage(message);

    private HiShareManager() {
    }

    /**
     * Undoes init: deactivates the share module, unregisters the callback and drops the singleton,
     * so the next getInstance builds a fresh one. Session mappings and the handler remain.
     */
    public static void destroy() {
        HwLogUtil.i(TAG, "destroy");
        UspHiShare.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * The instance carries no state of its own; every field of this class is static, so all
     * instances share the same mappings and handler.
     */
    public static synchronized HiShareManager getInstance() {
        if (sInstance == null) {
            synchronized (HiShareManager.class) {
                if (sInstance == null) {
                    sInstance = new HiShareManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the handler first, then initialises USP. On a nonzero result it returns before
     * registering the callback or installing HiShareInfImpl into HiSharePlugin, so no inbound
     * messages get dispatched.
     */
    public static void init(IShareMgrEventHandler eventHandler) {
        HwLogUtil.i(TAG, "init");

        handler = eventHandler;
        if (UspHiShare.initial() != 0) {
            HwLogUtil.e(TAG, "UspHiShare initial failed.");
            return;
        }
        setCallBack(hiShareCallBack);
        HiSharePlugin.setInterface(new HiShareInfImpl());
    }

    /**
     * Releases the USP object behind a session and then forgets the mapping. For an unknown or
     * zero mapping it only reports an event and frees nothing.
     */
    public static void objFree(int sessionId) {
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 60, 104, null));
            return;
        }
        UspHiShare.objFree(shareObjIdMap.get(sessionId).intValue());
        shareObjIdMap.remove(sessionId);
    }

    /**
     * Replies to an incoming open on the object stored for its session. It sends mode, supported
     * actions and direction in fields 1, 2 and 27, the same fields handleShareAccept reads.
     */
    public static int sendShareAcceptMessage(ShareAcceptMessage acceptInfo) {
        if (acceptInfo == null) {
            return 1;
        }
        int sessionId = acceptInfo.getSessionId();
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 61, 104, null));
            return 1;
        }
        // Every outgoing message here uses 161 with the mapped object id as destination. The last
        // argument is the message code, one of the codes handleMessage switches on.
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1299);
        message.addUint(1, acceptInfo.getShareMode().getValue());
        message.addUint(2,
            acceptInfo.getSupportActions());
        message.addUint(27, acceptInfo.getShareDirection());
        return message.send();
    }

    /**
     * Sends code 1297 with no fields. The mapping stays in shareObjIdMap until objFree is called.
     */
    public static int sendShareCancelMessage(int sessionId) {
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 59, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1297);
        return message.send();
    }

    /**
     * Sends code 1298 with no fields; like cancel, it leaves the session mapping in place.
     */
    public static int sendShareCloseMessage(int sessionId) {
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 60, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1298);
        return message.send();
    }

    /**
     * Starts an outgoing share. It checks that the call has a USP object, allocates a share object
     * for it, records that object under openInfo's session id, and then sends the open message.
     * The mapping is stored before send, so if the send fails the entry still exists for objFree
     * to release.
     */
    public static int sendShareOpenMessage(ShareOpenMessage openInfo,
        HwCallSession session) {
        if (openInfo == null || session == null) {
            return 1;
        }

        String callId = session.getCommunicationId();
        // The call's own object id, sent later in field 17. A result of 0 means HiCallManager has
        // no object for this communication id.
        int calleeUoId = HiCallManager.getInstance().getObjId(callId);
        if (calleeUoId == INVALID_UOBJ_ID) {
            EventReporter.getInstance().report(1, new EventEntity(153, 58, 104, null));
            return 1;
        }
       // The share object is tied to the call's communication id and call session id. A result of
       // 0 aborts before any mapping is stored.
       int objId = UspHiShare.objAlloc(HwCaasEngine.getInitialInstanceId(), 0,
            session.getSessionId(), callId);
        if (objId == INVALID_UOBJ_ID) {
            EventReporter.getInstance().report(1, new EventEntity(153, 58, 104, null));
            return 1;
        }
        // Keyed by openInfo's session id, not by the call session id passed to objAlloc. Every
        // later send for this share must use this key.
        shareObjIdMap.put(openInfo.getSessionId(), objId);

        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, objId, 1296);

        message.addUint(0, openInfo.getShareSource().getValue());
        message.addUint(1, openInfo.getShareMode().getValue());
        message.addUint(2,
            openInfo.getSupportActions());
        message.addUint(27,
            openInfo.getShareDirection());
        // Field 18 carries configuration value 16 of the initial instance. The call id and call
        // session id follow in fields 12 and 13, which the inbound handlers read back as callId
        // and shareSessionId.
        message.addString(18,
            UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0));
        message.addString(12, callId);
        message.addUint(13, session.getSessionId());
        message.addUint(17, calleeUoId);

        return message.send();
    }

    /**
     * The reason code goes in field 3, which handleShareReject reads on receipt.
     */
    public static int sendShareRejectMessage(ShareRejectMessage rejectInfo) {
        if (rejectInfo == null) {
            return 1;
        }
        int sessionId = rejectInfo.getSessionId();
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 62, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1300);
        message.addUint(3, rejectInfo.getReasonCode());
        return message.send();
    }

    public static int sendSketchAcceptMessage(int sessionId) {
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 70, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1332);
        return message.send();
    }

    /**
     * Packs action kind, id, data and custom bytes into fields 6, 7, 8 and 21, the same fields
     * handleSketchAction reads.
     */
    public static int sendSketchActionMessage(SketchActionMessage sketchActionInfo) {
        if (sketchActionInfo == null) {
            return 1;
        }
        int sessionId = sketchActionInfo.getSessionId();
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 65, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1330);
        message.addUint(6, sketchActionInfo.getRemoteAction().getValue());
        message.addString(7, sketchActionInfo.getActionId());
        message.addString(8, sketchActionInfo.getActionData());
        message.addByteArray(21, sketchActionInfo.getCustomData());
        return message.send();
    }

    public static int sendSketchCloseMessage(int sessionId) {
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 64, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1329);
        return message.send();
    }

    /**
     * A null panel description sends width and height 0 in fields 4 and 5. A 1080 by 2340 panel
     * sends 4=1080 and 5=2340.
     */
    public static int sendSketchOpenMessage(SketchOpenMessage sketchOpenInfo) {
        if (sketchOpenInfo == null) {
            return 1;
        }
        int sessionId = sketchOpenInfo.getSessionId();
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 63, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1328);
        PanelDescription panelInfo = sketchOpenInfo.getPanelDesc();
        int panelWidth = DEFAULT_VALUE;
        int panelHeight = DEFAULT_VALUE;
        if (panelInfo != null) {
            panelWidth = panelInfo.getPixelWidth();
            panelHeight = panelInfo.getPixelHeight();
        }
        message.addUint(4, panelWidth);
        message.addUint(5, panelHeight);
        return message.send();
    }

    /**
     * Reason code and description go in fields 19 and 20, matching what handleSketchReject reads.
     */
    public static int sendSketchRejectMessage(SketchRejectMessage rejectInfo) {
        if (rejectInfo == null) {
            return 1;
        }
        int sessionId = rejectInfo.getSessionId();
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 71, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1333);
        message.addUint(19, rejectInfo.getReasonCode());
        message.addString(20,
            rejectInfo.getReasonDescription());
        return message.send();
    }

    /**
     * Uses the same field layout as sendSketchOpenMessage but code 1331, so the receiving side
     * reaches handleSketchRequest rather than handleSketchOpen.
     */
    public static int sendSketchRequestMessage(SketchRequestMessage sketchRequestInfo) {
        if (sketchRequestInfo == null) {
            return 1;
        }
        HwLogUtil.i(TAG, " sendSketchRequestMessage");
        int sessionId = sketchRequestInfo.getSessionId();
        if (isObjIdInvalid(sessionId)) {
            EventReporter.getInstance().report(1, new EventEntity(153, 69, 104, null));
            return 1;
        }
        UspMessage message = new UspMessage(UspSys.getInitialInstanceId(),
            161, 0, shareObjIdMap.get(sessionId).intValue(),
            1331);
        PanelDescription panelInfo = sketchRequestInfo.getPanelDesc();
        int panelWidth = DEFAULT_VALUE;
        int panelHeight = DEFAULT_VALUE;
        if (panelInfo != null) {
            panelWidth = panelInfo.getPixelWidth();
            panelHeight = panelInfo.getPixelHeight();
        }
        message.addUint(4, panelWidth);
        message.addUint(5, panelHeight);
        return message.send();
    }

    /**
     * Dispatches by message code and ignores codes not listed. Any non-null message returns 0,
     * whatever the handler did.
     */
    private static int handleMessage(UspMessage message) {
        if (message == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        HwLogUtil.i(TAG, "received message : " + message.getMsg());

        switch (message.getMsg()) {
            case 1296:
                handleShareOpen(message);
                break;
            case 1297:
                handleShareCancel(message);
                break;
            case 1298:
                handleShareClose(message);
                break;
            case 1299:
                handleShareAccept(message);
                break;
            case 1300:
                handleShareReject(message);
                break;
            case 1328:
                handleSketchOpen(message);
                break;
            case 1329:
                handleSketchClose(message);
                break;
            case 1330:
                handleSketchAction(message);
                break;
            case 1331:
                handleSketchRequest(message);
                break;
            case 1332:
                handleSketchAccept(message);
                break;
            case 1333:
                handleSketchReject(message);
                break;
            case 62736:
                handleOnError(message);
                break;
            case 62737:
                handleStatisticInfo(message);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Field 12 is passed on as the call id and field 16 as the error source. Missing numeric
     * fields arrive as 0.
     */
    private static void handleOnError(UspMessage message) {
        String id = message.getString(12);
        int errorCode = message.getUint(14, DEFAULT_VALUE);
        String errorDes = message.getString(15);
        int errorSource = message.getUint(16, DEFAULT_VALUE);
        HwLogUtil.e(TAG, "error message, errorCode:" + errorCode + ", errorDesc:" + errorDes);
        handler.onError(errorSource, id, errorCode, errorDes);
    }

    /**
     * Mode is converted through ShareMode.getShareModeEnum; direction and supported actions are
     * passed through as raw integers.
     */
    private static void handleShareAccept(UspMessage message) {
        ShareAcceptMessage acceptInfo = new ShareAcceptMessage();
        int shareMode = message.getUint(1, DEFAULT_VALUE);
        int shareDirection =
            message.getUint(27,
                DEFAULT_VALUE);
        acceptInfo.setShareMode(ShareMode.getShareModeEnum(shareMode));
        acceptInfo.setSupportActions(
            message.getUint(2,
                DEFAULT_VALUE));
        acceptInfo.setShareDirection(shareDirection);
        String id = message.getString(12);
        handler.onShareAccept(acceptInfo, id);
    }

    private static void handleShareCancel(UspMessage message) {
        String id = message.getString(12);
        handler.onShareCancel(id);
    }

    private static void handleShareClose(UspMessage message) {
        String id = message.getString(12);
        handler.onShareClose(id);
    }

    /**
     * An incoming open has no local session yet, so this creates one. A random id in [0,
     * Integer.MAX_VALUE) is mapped to the sender's object id from getSrcResId, and later sends on
     * this share address that object. Map.put replaces any existing entry that has the same random
     * key.
     */
    private static void handleShareOpen(UspMessage message) {
        int calleeId = message.getSrcResId();
        HwLogUtil.i(TAG, "received share open message objId: " + calleeId);

        int sessionId = SecureRandomFactory.getSecureRandom().nextInt(Integer.MAX_VALUE);
        shareObjIdMap.put(sessionId, calleeId);

        ShareOpenMessage openInfo = new ShareOpenMessage();
        openInfo.setSessionId(sessionId);
        int shareSource =
            message.getUint(0, DEFAULT_VALUE);
        openInfo.setShareSource(ShareSource.getShareSourceEnum(shareSource));
        int shareMode =
            message.getUint(1, DEFAULT_VALUE);
        openInfo.setShareMode(ShareMode.getShareModeEnum(shareMode));
        openInfo.setSupportActions(
            message.getUint(2,
                DEFAULT_VALUE));

        String id = message.getString(12);
        int shareSessionId = message.getUint(13,
            DEFAULT_VALUE);
        int shareDirection =
            message.getUint(27,
                DEFAULT_VALUE);
        openInfo.setShareDirection(shareDirection);
        // The generated id travels inside openInfo. The third argument is the sender's field 13
        // value, not the key stored in shareObjIdMap.
        handler.onShareOpen(openInfo, id, shareSessionId);
    }

    private static void handleShareReject(UspMessage message) {
        ShareRejectMessage rejectInfo = new ShareRejectMessage();
        rejectInfo.setReasonCode(
            message.getUint(3,
                DEFAULT_VALUE));
        String id = message.getString(12);
        handler.onShareReject(rejectInfo, id);
    }

    private static void handleSketchAccept(UspMessage message) {
        HwLogUtil.i(TAG, "handleSketchAccept");
        String id = message.getString(12);
        handler.onSketchAccept(id);
    }

    /**
     * Reads the fields that sendSketchActionMessage writes. The remote action is converted from
     * field 6, with 0 as the default.
     */
    private static void handleSketchAction(UspMessage message) {
        SketchActionMessage sketchInfo = new SketchActionMessage();
        sketchInfo.setActionData(
            message.getString(8));
        sketchInfo.setActionId(message.getString(7));
        sketchInfo.setRemoteAction(RemoteAction
            .getRemoteActionEnum(message.getUint(6,
                DEFAULT_VALUE)));
        sketchInfo.setCustomData(
            message.getByteArray(21));

        String id = message.getString(12);
        handler.onSketchAction(sketchInfo, id);
    }

    private static void handleSketchClose(UspMessage message) {
        String id = message.getString(12);
        handler.onSketchClose(id);
    }

    /**
     * Always attaches a PanelDescription, so the handler never receives a null panel; missing
     * sizes become 0.
     */
    private static void handleSketchOpen(UspMessage message) {
        SketchOpenMessage sketchInfo = new SketchOpenMessage();
        PanelDescription panelInfo = new PanelDescription();
        panelInfo.setPixelWidth(
            message.getUint(4, DEFAULT_VALUE));
        panelInfo.setPixelHeight(
            message.getUint(5, DEFAULT_VALUE));
        sketchInfo.setPanelDesc(panelInfo);

        String id = message.getString(12);
        handler.onSketchOpen(sketchInfo, id);
    }

    private static void handleSketchReject(UspMessage message) {
        HwLogUtil.i(TAG, "handleSketchReject");
        SketchRejectMessage sketchInfo = new SketchRejectMessage();
        sketchInfo.setReasonCode(message
            .getUint(19, DEFAULT_VALUE));
        sketchInfo.setReasonDescription(
            message.getString(20, DEFAULT_VALUE));

        String id = message.getString(12);
        handler.onSketchReject(sketchInfo, id);
    }

    private static void handleSketchRequest(UspMessage message) {
        HwLogUtil.i(TAG, "handleSketchRequest");
        SketchRequestMessage sketchInfo = new SketchRequestMessage();
        PanelDescription panelInfo = new PanelDescription();
        panelInfo.setPixelWidth(
            message.getUint(4, DEFAULT_VALUE));
        panelInfo.setPixelHeight(
            message.getUint(5, DEFAULT_VALUE));
        sketchInfo.setPanelDesc(panelInfo);
        String id = message.getString(12);
        handler.onSketchRequest(sketchInfo, id);
    }

    /**
     * All four 64-bit values default to 0L when absent. Unlike the other handlers, this one
     * identifies the share by field 13 rather than by the call id in field 12.
     */
    private static void handleStatisticInfo(UspMessage message) {
        StatisticInfo statisticInfo = new StatisticInfo();
        statisticInfo.setTraceId(
            message.getUllong(26, 0L));
        statisticInfo.setOperation(
            message.getUint(22, DEFAULT_VALUE));
        statisticInfo.setEnqueueTime(
            message.getUllong(23, 0L));
        statisticInfo.setSentTime(
            message.getUllong(24, 0L));
        statisticInfo.setAckTime(
            message.getUllong(25, 0L));

        int sessionId = message.getUint(13, DEFAULT_VALUE);
        handler.onStatistics(sessionId, statisticInfo);
    }

    /**
     * True when the session has no mapping or maps to 0. Every send except sendShareOpenMessage,
     * and objFree, call this before looking the object up.
     */
    private static boolean isObjIdInvalid(int sessionId) {
        return (shareObjIdMap.get(sessionId) == null)
            || (shareObjIdMap.get(sessionId).intValue() == INVALID_UOBJ_ID);
    }

    /**
     * setCallBack and unsetCallBack both address the solution of the initial USP instance, so
     * unsetCallBack removes what setCallBack installed.
     */
    private static void setCallBack(UspSysCb callback) {
        UspHiShare.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()),
            callback);
    }

    private static void unsetCallBack() {
        UspHiShare.unsetCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()));
    }

    /**
     * Has one method per inbound message code that handleMessage dispatches. callId is the string
     * from field 12 of the received message, except in onStatistics, which gets field 13 instead.
     */
    public interface IShareMgrEventHandler {
        void onError(int source, String callId, int errorCode, String errorMessage);

        void onShareAccept(ShareAcceptMessage shareAcceptInfo, String callId);

        void onShareCancel(String callId);

        void onShareClose(String callId);

        void onShareOpen(ShareOpenMessage shareOpenInfo, String callId, int sessionId);

        void onShareReject(ShareRejectMessage shareRejectInfo, String callId);

        void onSketchAccept(String callId);

        void onSketchAction(SketchActionMessage sketchActionInfo, String callId);

        void onSketchClose(String callId);

        void onSketchOpen(SketchOpenMessage sketchOpenInfo, String callId);

        void onSketchReject(SketchRejectMessage sketchRejectInfo, String callId);

        void onSketchRequest(SketchRequestMessage sketchRequestInfo, String callId);

        void onStatistics(int sessionId, StatisticInfo statisticInfo);
    }

    /**
     * init installs this into HiSharePlugin. Each method forwards its session id unchanged to the
     * ShareApi method of the same name and returns that result.
     */
    public static final class HiShareInfImpl implements HiSharePlugin.HiShareInf {
        /**
         * Private, so only code inside HiShareManager, namely init, creates it.
         */
        private HiShareInfImpl() {
        }

        @Override
        public int cancelShare(int sessionId) {
            return ShareApi.cancelShare(sessionId);
        }

        @Override
        public int closeShare(int sessionId) {
            return ShareApi.closeShare(sessionId);
        }

        @Override
        public int getShareState(int sessionId) {
            return ShareApi.getShareState(sessionId);
        }

        @Override
        public boolean isPresent(int sessionId) {
            return ShareApi.isPresent(sessionId);
        }

        @Override
        public int rejectShare(int sessionId) {
            return ShareApi.rejectShare(sessionId);
        }
    }
}
