/*
 * Handles full-scene voice actions chosen by their @Action names: fetching client playback info,
 * uploading device info to the voice context, starting text recognition from redirected ASR text
 * or a remote NLU result, and pushing or pulling media continuation between devices. Client info
 * comes either from a synchronous content provider query or from a messenger request whose reply
 * arrives on the main-looper MessengerHandler. Both paths store a JSON object with an errorCode
 * under CLIENT_INFO_KEY in sharedDataMap. For a messenger request, getClientInfo blocks on
 * getInfoCountDownLatch until the handler counts it down or the wait times out. Media continuation
 * posts an immediate response, runs the transfer on the thread pool, then posts the outcome and a
 * skill distribution report.
 */
package com.huawei.hiassistant.platform.commonaction.businessaction;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.base.util.PermissionUtils;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.hiassistant.platform.base.util.Utils;
import com.huawei.hiassistant.platform.base.util.common.VideoApi;
import com.huawei.hiassistant.platform.base.util.common.VideoContinuousExecutor;
import com.huawei.hiassistant.platform.commonaction.AbstractMessengerActionGroup;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.GetClientInfo;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.Infos;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.MediaContinuous;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.RedirectText;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.RemoteNluResult;
import com.huawei.hiassistant.platform.commonaction.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full scene control
 *
 */
public class FullSceneActionGroup extends AbstractMessengerActionGroup {
    private static final String TAG = "FullSceneActionGroup";

    /**
     * Permission the app must hold before processContentResolver queries the play-info provider.
     */
    private static final String GET_PLAY_INFO_PERMISSION = "com.huawei.himovie.tv.permission.GET_PLAY_INFO";

    /**
     * Returned by localDeviceVideoPackage when localDeviceSupportLevel reports the TV level of 2.
     */
    private static final String VIDEO_TV_PACKAGE_NAME = "com.huawei.himovie.tv";

    private static final String VIDEO_PACKAGE_NAME = "com.huawei.himovie";

    /**
     * Key in sharedDataMap for every client-info result, whether success or error.
     */
    private static final String CLIENT_INFO_KEY = "clientInfoKey";

    private static final int SUPPORT_TV_API_LEVEL = 2;

    private static final int SUPPORT_API_LEVEL = 1;

    /**
     * Subtracted from GET_TIME_OUT to give the messenger send timeout, and also the delay before
     * clear() after a reply.
     */
    private static final int FIVE_HUNDRED_MILLISECOND = 500;

    /**
     * Longest wait in milliseconds for a messenger reply. The send gets 5500 - 500 = 5000 ms,
     * which leaves 500 ms for the handler's timeout message to count down the latch before the
     * await expires.
     */
    private static final int GET_TIME_OUT = 5500;

    private static final int RESULT_OK = 0;

    /**
     * Values of MediaContinuous.getType; any other value makes executeVideoContinuous report
     * resultCode -11.
     */
    private static final int TYPE_PUSH = 0;

    private static final int TYPE_PULL = 1;

    /**
     * Distance code recorded for reports: 1 when the command's distanceType is "near", 2 for
     * anything else, including null.
     */
    private static final int RECORD_DISTANCE_TYPE_FAR = 2;

    private static final int RECORD_DISTANCE_TYPE_NEAR = 1;

    /**
     * errorCode values written into client-info JSON; getClientInfo also checks for -1 and -3 to
     * skip waiting.
     */
    private static final int ERROR_CODE_FAIL = -1;

    private static final int ERROR_CODE_NOT_SUPPORT = -3;

    private static final int ERROR_CODE_SUCCESS = 0;

    /**
     * Message name sent with the intent by both redirectText and remoteNluResult.
     */
    private static final String START_TEXT_RECOGNIZE = "START_TEXT_RECOGNIZE";

    /**
     * Intent extra key holding the NLU result text, which may be null.
     */
    private static final String REMOTE_NLU_RESULT = "remoteNluResult";

    /**
     * callback
     *
     */
    public interface Callback {
        /**
         * onResult callback
         */
        void onResult();
    }

    /**
     * A single-count latch that is replaced with a new one before each messenger request, so every
     * await waits for its own reply.
     */
    private volatile CountDownLatch getInfoCountDownLatch = new CountDownLatch(1);

    /**
     * Report record filled in by mediaContinues and reportDevType, then completed and reported at
     * the end of executeVideoContinuous.
     */
    private OperationReportConstants.SkillDistributionRecord skillDistributionRecord =
        OperationReportUtils.getInstance().getSkillDistributionRecord();

    /**
     * Read once when the group is built; reportDevType derives the local device type from this
     * snapshot, so later device changes are not reflected.
     */
    private String devicesListFormDis = ModuleInstanceFactory.Ability.disService().getCachedDevicesList();

    public FullSceneActionGroup() {
        super();
        // The handler runs on the main looper, so replies and timeouts count the latch down there
        // while getClientInfo waits on its own calling thread.
        this.mMessengerHandler = new MessengerHandler(Looper.getMainLooper());
    }

    @Override
    public void stop() {
        // Both stop and clear unbind the messenger service after the base-class work.
        super.stop();
        KitLog.info(TAG, "[stop]");
        this.unBindService();
    }

    @Override
    public void clear() {
        super.clear();
        KitLog.info(TAG, "[clear]");
        this.unBindService();
    }

    /**
     * remoteInfo
     *
     * @param remoteInfo remoteInfo
     * @return ActionType
     */
    @Action(name = "GetClientInfo", nameSpace = "System", operateType = OperateType.OPER_APP)
    public int getClientInfo(GetClientInfo remoteInfo) {
        // Returns 2 on every path, including a null request.
        if (remoteInfo == null) {
            KitLog.error(TAG, "remoteInfo is null");
            return 2;
        }

        String type = remoteInfo.getType();
        KitLog.info(TAG, "fullScene GetClientInfo, type is " + type);
        if (TextUtils.equals(type, "messenger")) {
            // A fresh latch for each request. A latch already counted down by an earlier reply or
            // timeout would make this await return at once.
            getInfoCountDownLatch = new CountDownLatch(1);
            int resultCode = processMessenger(remoteInfo);
            KitLog.info(TAG, "resultCode:" + resultCode);
            // -1 (bad input or failed send) and -3 (unsupported video API) mean no reply will
            // come, so an error result is stored instead of waiting.
            if (resultCode == -1 || resultCode == -3) {
                sharedDataMap.put(CLIENT_INFO_KEY, generateClientInfo(resultCode));
            } else {
                try {
                    // If the wait ends without a countDown, the entry already under
                    // CLIENT_INFO_KEY, if any, stays as the result.
                    getInfoCountDownLatch.await(GET_TIME_OUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    KitLog.error(TAG, "GetClientInfo timer interrupted");
                }
            }
        } else if (TextUtils.equals(type, "contentResolver")) {
            // The content provider path is synchronous and needs no latch.
            sharedDataMap.put(CLIENT_INFO_KEY, processContentResolver(remoteInfo));
        } else {
            // Unknown types leave sharedDataMap unchanged.
            KitLog.error(TAG, "error clientinfo type");
        }
        return 2;
    }

    /**
     * Sends the call parameters to the target package's service. Returns RESULT_OK once the send
     * succeeded, with the reply arriving later through MessengerHandler, or an error code without
     * sending. An empty action, null params, or params that serialize to "{}" all give -1.
     */
    private int processMessenger(GetClientInfo remoteInfo) {
        KitLog.info(TAG, "obtain remoteInfo");

        String path = remoteInfo.getAction();
        if (TextUtils.isEmpty(path)) {
            return ERROR_CODE_FAIL;
        }

        JSONObject para = remoteInfo.getCallParams();
        if (para == null || TextUtils.isEmpty(para.toString()) || TextUtils.equals(para.toString(), "{}")) {
            return ERROR_CODE_FAIL;
        }
        // Stores the -3 result here as well as returning it, so the caller's store repeats the
        // same value.
        if (!VideoApi.isSupportVideoApiLevel()) {
            KitLog.info(TAG, "unSupport VideoApi");
            JSONObject result = generateClientInfo(ERROR_CODE_NOT_SUPPORT);
            sharedDataMap.put(CLIENT_INFO_KEY, result);
            return ERROR_CODE_NOT_SUPPORT;
        }
        // Params travel as a JSON string marked with type "json".
        Bundle information = new Bundle();
        information.putString("callParams", para.toString());
        information.putString("callParamsType", "json");

        boolean result = sendMessage(path, remoteInfo.getPackageName(), information, GET_TIME_OUT - FIVE_HUNDRED_MILLISECOND);
        return result ? RESULT_OK : ERROR_CODE_FAIL;
    }

    /**
     * Queries the URI and maps each row to a JSON object keyed by column name, returning
     * {"errorCode":0,"infoArray":[...]}. For example, a row with integer column id = 7 and text
     * column title = "abc" becomes {"id":7,"title":"abc"}. An empty cursor gives an empty
     * infoArray, while every failure gives {"errorCode":-1}.
     */
    private JSONObject processContentResolver(GetClientInfo remoteInfo) {
        String uri = remoteInfo.getUri();
        if (TextUtils.isEmpty(uri)) {
            return generateClientInfo(ERROR_CODE_FAIL);
        }
        Uri parse = Uri.parse(uri);
        // The URI must pass the validity check and the permission must be held before any query is
        // made.
        if (!SecurityComponentUtils.isValidUri(parse)) {
            KitLog.warn(TAG, "uri invalid");
            return generateClientInfo(ERROR_CODE_FAIL);
        }
        if (!PermissionUtils.checkPermissions(IAssistantConfig.getInstance()
            .getAppContext(), GET_PLAY_INFO_PERMISSION)) {
            KitLog.warn(TAG, "no get play info permission");
            return generateClientInfo(ERROR_CODE_FAIL);
        }
        // try-with-resources closes the cursor on every exit, and a null cursor is allowed by the
        // language and handled below.
        try (Cursor query = IAssistantConfig.getInstance()
            .getAppContext()
            .getContentResolver()
            .query(parse, null, null, null, null)) {
            JSONArray infos = new JSONArray();
            if (query == null) {
                KitLog.error(TAG, "video info is null");
                return generateClientInfo(ERROR_CODE_FAIL);
            }
            while (query.moveToNext()) {
                JSONObject info = new JSONObject();
                for (int i = 0; i < query.getColumnCount(); i++) {
                    // Integer columns are read as long; every other column type is read through
                    // getString.
                    if (query.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        info.put(query.getColumnName(i), query.getLong(i));
                    } else {
                        info.put(query.getColumnName(i), query.getString(i));
                    }
                }
                infos.put(info);
            }
            JSONObject result = new JSONObject();
            result.put("errorCode", ERROR_CODE_SUCCESS);
            result.put("infoArray", infos);
            return result;
        } catch (SQLiteException | SecurityException | JSONException e) {
            KitLog.info(TAG, "query datebase fail.");
            return generateClientInfo(ERROR_CODE_FAIL);
        }
    }

    /**
     * Builds {"errorCode": errorCode}; if the put fails, an empty object is returned.
     */
    private JSONObject generateClientInfo(int errorCode) {
        JSONObject infos = new JSONObject();
        try {
            infos = new JSONObject();
            infos.put("errorCode", errorCode);
        } catch (JSONException e) {
            KitLog.info(TAG, "JSONException");
        }
        return infos;
    }

    private String localDeviceVideoPackage() {
        return localDeviceSupportLevel() == SUPPORT_TV_API_LEVEL ? VIDEO_TV_PACKAGE_NAME : VIDEO_PACKAGE_NAME;
    }

    /**
     * Reports level 2 on a TV and 1 on any other device.
     */
    private int localDeviceSupportLevel() {
        return Utils.isTv() ? SUPPORT_TV_API_LEVEL : SUPPORT_API_LEVEL;
    }

    /**
     * infos
     *
     * @param infos infos
     * @return ActionType
     */
    @Action(name = "GetDevicesInfo", nameSpace = "FullScene")
    public int getDeviceInfo(Infos infos) {
        // Builds a voice context holding account access info and nearby devices, and pushes it as
        // a FullScene DeviceInfoUpload update. infos is only checked for being non-empty. The
        // method returns 2 when it is empty, otherwise 1.
        KitLog.info(TAG, "GetDevicesInfo");
        JsonArray devices = infos.getInfos();
        if (devices == null || devices.size() == 0) {
            KitLog.error(TAG, "infos error");
            return 2;
        }
        Context context =  IAssistantConfig.getInstance().getAppContext();
        JsonObject voiceContext = new JsonObject();
        // When logged in, the voice context is replaced by the access info fetched synchronously.
        // Otherwise huaweiAT and uid are sent as empty strings.
        if (HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(context)) {
            voiceContext = HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoSynchronize(context);
        } else {
            KitLog.info(TAG, "GetDevicesInfo::getLoginStatus false, huaweiAT and uid update null");
            voiceContext.addProperty("huaweiAT", "");
            voiceContext.addProperty("uid", "");
        }
        String deviceList = ModuleInstanceFactory.Ability.disService().getDisDevicesList();
        // Only a valid JSON device list is attached. Its deviceList member becomes nearDevices,
        // and Gson adds a JSON null if that member is absent.
        if (GsonUtils.isJsonValid(deviceList)) {
            JsonElement array = new JsonParser().parse(deviceList).getAsJsonObject().get("deviceList");
            voiceContext.add("nearDevices", array);
        }

        intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT,
                CommonUtil.buildVoiceContext("FullScene", "DeviceInfoUpload", voiceContext));

        KitLog.debug(TAG, "GetDevicesInfo end");
        return 1;
    }

    /**
     * redirectText
     *
     * @param redirectText redirectText
     * @return ActionType
     */
    @Action(name = "RedirectText", nameSpace = "FullScene")
    public int redirectText(RedirectText redirectText) {
        KitLog.info(TAG, "fullScene redirectText");
        int isDis = redirectText.getIsDis();
        String asrText = redirectText.getAsrText();
        if (isDis == 1) {
            // Initializes the engine before sending the start message; this happens only when
            // isDis is 1, and any other value does nothing.
            sendInitEngine();
            Intent intent = new Intent();
            intent.putExtra("text", asrText);
            sendTextRecognizeMessage(START_TEXT_RECOGNIZE, intent);
        }
        return 2;
    }

    /**
     * remoteNluResult
     *
     * @param remoteNluResult remoteNluResult
     * @return ActionType
     */
    @Action(name = "RemoteNluResult", nameSpace = "TextRecognizer")
    public int remoteNluResult(RemoteNluResult remoteNluResult) {
        KitLog.info(TAG, "textRecognizer remoteNluResult");
        // A null action or null NLU result leaves text null, but recognition is still started with
        // that null extra.
        String text = null;
        if (remoteNluResult != null && remoteNluResult.getNluResult() != null) {
            text = remoteNluResult.getNluResult().toString();
        }
        sendInitEngine();
        Intent intent = new Intent();
        intent.putExtra(REMOTE_NLU_RESULT, text);
        sendTextRecognizeMessage(START_TEXT_RECOGNIZE, intent);
        return 2;
    }

    /**
     * mediaContinues
     *
     * @param mediaContinues mediaContinues
     * @return ActionType
     */
    @Action(name = "MediaContinuous", nameSpace = "FullScene")
    public int mediaContinues(MediaContinuous mediaContinues) {
        KitLog.info(TAG, "fullScene MediaContinuous");
        // Taken before validation so the reported delay covers the whole action, including thread
        // pool queueing.
        long startTime = System.currentTimeMillis();
        if (mediaContinues == null) {
            KitLog.error(TAG, "mediaContinuous is null");
            return 2;
        }

        CommandData commandData = mediaContinues.getCommandData();
        if (commandData == null) {
            KitLog.error(TAG, "no CommandData keys");
            return 2;
        }

        String cmdJson;
        try {
            cmdJson = GsonUtils.toJson(commandData);
        } catch (JsonSyntaxException e) {
            KitLog.error(TAG, "From MediaContinuous Action type is wrong");
            // Setting an empty string makes the check below reject the command, just as it would
            // with missing cmdData.
            cmdJson = "";
        }

        if (commandData.getCmdData() == null || TextUtils.isEmpty(cmdJson)) {
            KitLog.error(TAG, "CommandData is empty");
            return 2;
        }

        int type = mediaContinues.getType();
        // First pass, with resultCode 0 and returnBack false, posts the response whose resultCode
        // is "0" right away, before the transfer runs.
        sendDisplayAndTtsText(0, mediaContinues.getResponses(), commandData.getCmdData().getSession(), false, type);
        reportDevType(commandData, type);

        // Effectively final copy for the lambda, since cmdJson is assigned in both the try and the
        // catch branch.
        final String cmdJsonCopy = cmdJson;
        String distanceType = TextUtils.equals(commandData.getDistanceType(), "near") ?
                String.valueOf(RECORD_DISTANCE_TYPE_NEAR) : String.valueOf(RECORD_DISTANCE_TYPE_FAR);
        skillDistributionRecord.setDistance(distanceType);
        skillDistributionRecord.setType(String.valueOf(type));
        // The transfer runs off the calling thread; the method returns 3 without waiting for it.
        IassistantThreadPool.getInstance().execute(() ->
                executeVideoContinuous(mediaContinues, commandData, cmdJsonCopy, type, startTime));
        return 3;
    }

    private void executeVideoContinuous(MediaContinuous mediaContinues, CommandData commandData, String cmdJsonCopy,
                                        int type, long startTime) {
        VideoContinuousExecutor videoContinuousExecutor = new VideoContinuousExecutor();
        int resultCode;
        // Push and pull each hand the serialized command to VideoContinuousExecutor and use its
        // returned code.
        if (type == TYPE_PUSH) {
            resultCode = videoContinuousExecutor.pushRemoteVideo(cmdJsonCopy);
        } else if (type == TYPE_PULL) {
            resultCode = videoContinuousExecutor.pullRemoteVideo(cmdJsonCopy);
        } else {
            KitLog.error(TAG, "MediaContinuous type is wrong");
            // -11 still goes through sendDisplayAndTtsText, so a response with resultCode "-11"
            // can be shown.
            resultCode = -11;
        }
        KitLog.info(TAG, "mediaContinues sync end resultCode -> " + resultCode);
        // Second pass with returnBack true: a success response is skipped there because the first
        // pass already posted it, while an error code posts its matching response.
        sendDisplayAndTtsText(resultCode, mediaContinues.getResponses(), commandData.getCmdData().getSession(),
                true, type);
        // Elapsed time from the start of mediaContinues, stored as a string before the record is
        // reported.
        long delay = System.currentTimeMillis() - startTime;
        skillDistributionRecord.setDelay(String.valueOf(delay));
        skillDistributionRecord.setResult(Integer.toString(resultCode));
        OperationReportUtils.getInstance().reportSkillDistributionRecord();
    }

    /**
     * For push, the source is the local device and the destination is the command's devType; pull
     * reverses them. Any other type leaves both unset.
     */
    private void reportDevType(CommandData commandData, int type) {
        String devType = OperationReportUtils.parseDevicesListToReport(devicesListFormDis);
        if (type == TYPE_PUSH) {
            skillDistributionRecord.setFromDevType(devType);
            skillDistributionRecord.setDestDevType(commandData.getDevType());
        } else if (type == TYPE_PULL) {
            skillDistributionRecord.setFromDevType(commandData.getDevType());
            skillDistributionRecord.setDestDevType(devType);
        } else {
            KitLog.info(TAG, "Report MediaContinuous type is wrong");
        }
    }

    /**
     * Posts the first non-null response whose resultCode string equals resultCode, e.g. -1 matches
     * "-1", then stops scanning. If no response matches, nothing is posted.
     */
    private void sendDisplayAndTtsText(int resultCode, List<Response> responses, Session session, boolean returnBack,
                                       int type) {
        KitLog.info(TAG, "sendDisplayAndTtsText");
        if (responses == null) {
            KitLog.error(TAG, "response is null");
            return;
        }
        for (Response response : responses) {
            if (response == null) {
                KitLog.info(TAG, "response is null");
                continue;
            }
            if (TextUtils.equals(response.getResultCode(), String.valueOf(resultCode))) {
                // A success on the return pass ends the scan without posting anything.
                if (resultCode == RESULT_OK && returnBack) {
                    KitLog.info(TAG, "ignore success display and tts text");
                    break;
                }
                KitLog.debug(TAG, "response is {}", GsonUtils.toJson(response));
                String displayText = (response.getCommandUserInteractionDisplayText() != null) ?
                    response.getCommandUserInteractionDisplayText().getText() : "";
                // Speech is left empty for a successful pull, so a pull with resultCode 0 on the
                // first pass shows the text silently.
                String speakTxt = (response.getCommandUserInteractionSpeak() != null
                    && !(resultCode == RESULT_OK && type == TYPE_PULL)) ?
                    response.getCommandUserInteractionSpeak().getText() : "";
                VoiceKitMessage voiceKitMessage = generateAction(displayText, speakTxt, session);
                intentionExecutorCallBack
                    .onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_INSERT_RESULT, voiceKitMessage);
                break;
            }
        }
    }

    /**
     * generateAction
     *
     * @param displayText displayText
     * @param speakTxt speakTxt
     * @param session session
     * @return VoiceKitMessage VoiceKitMessage
     */
    private VoiceKitMessage generateAction(String displayText, String speakTxt, Session session) {
        // Renames the given session to "postResult" in place, and the same session object is
        // reused for both passes of one media continuation. The display directive is added before
        // the speak directive.
        KitLog.info(TAG, "generateAction");
        session.setMessageName("postResult");

        HeaderPayload displayPayload = DirectiveUtil.buildDisplayTextDirective(displayText);

        HeaderPayload speakPayload = DirectiveUtil.buildSpeakDirective(speakTxt);

        List<HeaderPayload> payloads = new ArrayList<>();
        payloads.add(displayPayload);
        payloads.add(speakPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(payloads);
        voiceKitMessage.setSession(session);
        return voiceKitMessage;
    }

    /**
     * Posts clear() on the messenger handler after the delay, which unbinds the service through
     * clear.
     */
    private void delayClear(long delay) {
        mMessengerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        }, delay);
    }

    /**
     * Turns messenger replies and timeouts into the CLIENT_INFO_KEY entry and releases the thread
     * waiting in getClientInfo.
     */
    public class MessengerHandler extends Handler {

        public MessengerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the group is stopped, any message stores -1 and releases the waiter, whatever
            // its code.
            if (FullSceneActionGroup.this.isStopped) {
                KitLog.info(TAG, "handleMessage action isStopped");
                JSONObject infos = generateClientInfo(ERROR_CODE_FAIL);
                sharedDataMap.put(CLIENT_INFO_KEY, infos);
                getInfoCountDownLatch.countDown();
                return;
            }

            switch (msg.what) {
                // service replied
                case 272:
                    KitLog.info(TAG, "get messenger reply");
                    Bundle bundle = msg.getData();
                    // A reply without data is treated as a failure, and the waiter is released.
                    if (bundle == null) {
                        KitLog.error(TAG, "bundle is null");
                        JSONObject infos = generateClientInfo(ERROR_CODE_FAIL);
                        sharedDataMap.put(CLIENT_INFO_KEY, infos);
                        getInfoCountDownLatch.countDown();
                        return;
                    }
                    String reply = bundle.getString("serviceReply");
                    // A JSONException leaves sharedDataMap and the latch untouched, so
                    // getClientInfo returns only when its own wait expires.
                    try {
                        JSONObject service = new JSONObject(reply);

                        // Success shape is {"errorCode":0,"infos":{...reply object...}}.
                        JSONObject result = new JSONObject();
                        result.put("errorCode", RESULT_OK);
                        result.put("infos", service);
                        sharedDataMap.put(CLIENT_INFO_KEY, result);
                        getInfoCountDownLatch.countDown();
                    } catch (JSONException e) {
                        KitLog.error(TAG, "JSONException");
                    }
                    // After every reply, parsed or not, the service is unbound 500 ms later.
                    delayClear(FIVE_HUNDRED_MILLISECOND);
                    break;
                // service timed out
                case 273:
                    KitLog.info(TAG, "get messenger time out");
                    // A timeout stores -1 and releases the waiter, without scheduling a clear.
                    JSONObject error = generateClientInfo(ERROR_CODE_FAIL);
                    sharedDataMap.put(CLIENT_INFO_KEY, error);
                    getInfoCountDownLatch.countDown();
                    break;
                default:
                    // Do Nothing
            }
        }
    }
}
