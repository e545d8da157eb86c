/*
 * Runs each remote directive carried by a voice message. It copies the message's session ids into
 * the command and sends the response whose result code is "0" as display and speech. For "trans"
 * requests it marks the execution status, then hands the request to the strategy for its exec
 * type. When a strategy reports back, handleResultCode updates the execution status and, unless
 * the request has the upload flag, either shows the matching response or sends a DIS_TRANS_RESULT
 * control message north. Display and speech go to the intention executor as postResult messages
 * built on the voice message's session.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.R;
import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteDirectives;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.intentionhandler.ExecutionStateProcess;
import com.huawei.hiassistant.platform.framework.intentionhandler.MessageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理联动指令
 */
public class RemoteDirectivesProcessor {
    /**
     * When the result equals this code, the built-in busy text is used instead of the request's
     * responses.
     */
    private static final int DIS_TRANS_RESULT_REMOTE_BUSY = -100;

    /**
     * Receives the processStatusChange calls made before and after distribution.
     */
    private ExecutionStateProcess intentionHandler;

    public RemoteDirectivesProcessor(ExecutionStateProcess intentionHandler) {
        this.intentionHandler = intentionHandler;
    }

    /**
     * processDirectives
     *
     * @param voiceKitMessage voiceKitMessage
     * @param workMsgs workMsgs
     */
    public void processDirectives(VoiceKitMessage voiceKitMessage, List<RemoteDirectives> workMsgs) {
        // Directives are handled in order. Each distribution is asynchronous, so results can
        // arrive after the loop ends, and each callback captures its own request and message.
        for (RemoteDirectives remoteDirective : workMsgs) {
            RemoteRequest remoteRequest = remoteDirective.getRequest();
            String execType = remoteRequest.getExecType();
            CommandData remoteCommandData = remoteRequest.getCommandData();
            // The break skips this directive and every later one. The check also keeps a null exec
            // type out of the factory's switch.
            if (execType == null || remoteCommandData == null) {
                KitLog.error("RemoteDirectivesProcessor", "execType or remoteCommandData is null");
                break;
            }

            // Runs before the strategies serialize the command, so the JSON they send carries the
            // updated session.
            fillSessionFromMessage(voiceKitMessage, remoteCommandData);

            String commandDataStr = GsonUtils.toJson(remoteCommandData);
            // A command that serializes to "{}" ends processing with return, so no directive from
            // here on is sent.
            if ("{}".equals(commandDataStr)) {
                KitLog.error("RemoteDirectivesProcessor", "remoteCommandData is empty");
                return;
            }

            // With code 0 and needReject false, the response marked "0" is shown and spoken now,
            // before the remote result is known.
            sendResponseDisplayAndSpeak(0, remoteRequest.getResponses(),
                voiceKitMessage.getSession(), false);

            // Only trans requests get the (1, 2) status change before sending. Their result later
            // triggers the (2, 2) change in handleResultCode when the code is 0 or the upload flag
            // is set.
            if (TextUtils.equals(execType, "trans")) {
                intentionHandler.processStatusChange(voiceKitMessage.getSession(), 1, 2);
            }
            // The callback lambda captures this directive's request and message for use when the
            // result arrives.
            DistributeStrategyFactory.getStrategy(execType)
                .distribute(remoteRequest, resultCode -> onDistributeResult(remoteRequest, voiceKitMessage, resultCode));
        }
    }

    private void onDistributeResult(RemoteRequest remoteRequest, VoiceKitMessage voiceKitMessage, int resultCode) {
        handleResultCode(resultCode, remoteRequest, voiceKitMessage);
    }

    private void handleResultCode(int resultCode, RemoteRequest remoteRequest, VoiceKitMessage voiceKitMessage) {
        KitLog.error("RemoteDirectivesProcessor", "resultCode -> " + resultCode);
        // The execution status moves to (2, 2) on success or for uploaded requests. A failed
        // request without the upload flag keeps its status.
        if (remoteRequest.isUploadFlag() || resultCode == 0) {
            intentionHandler.processStatusChange(voiceKitMessage.getSession(), 2, 2);
        }
        // 统一不做任何处理
        if (remoteRequest.isUploadFlag()) {
            return;
        }
        // For example, a result of 0 with the intent accepted calls the send method with
        // needReject true, which drops the success text already shown before sending.
        if (MessageFilter.getInstance().shouldProcessIntent(voiceKitMessage)) {
            sendResponseDisplayAndSpeak(resultCode, remoteRequest.getResponses(), voiceKitMessage.getSession(), true);
        } else {
            // If the filter rejects the intent, only the result code is sent north as a control
            // message, for example {"resultCode":-10} after a timeout.
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("DIS_TRANS_RESULT");
            JsonObject obj = new JsonObject();
            obj.addProperty("resultCode", resultCode);
            uiPayload.setJsonObject(obj);
            VoiceKitMessage uiMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.NORTH_INTERFACE, 205005,
                uiMessage);
        }
    }

    /**
     * Changes only the command's own session: the sender becomes "APP" and the interaction and
     * dialog ids come from the message. A missing cmdData or session leaves the command unchanged.
     */
    private void fillSessionFromMessage(VoiceKitMessage voiceKitMessage, CommandData remoteCommandData) {
        CmdData cmdData = remoteCommandData.getCmdData();
        if (cmdData == null) {
            KitLog.warn("RemoteDirectivesProcessor", "cmdData invalid");
            return;
        }
        Session cmdDataSession = cmdData.getSession();
        if (cmdDataSession == null) {
            KitLog.warn("RemoteDirectivesProcessor", "cmdDataSession invalid");
            return;
        }
        cmdDataSession.setSender("APP");
        Session session = voiceKitMessage.getSession();
        cmdDataSession.setInteractionId(session.getInteractionId());
        cmdDataSession.setDialogId(session.getDialogId());
    }

    private void sendResponseDisplayAndSpeak(int resultCode, List<Response> responses, Session session,
                                             boolean needReject) {
        KitLog.info("RemoteDirectivesProcessor", "sendDisplayAndTtsText");
        // The busy check comes before the null check on responses, so a -100 result shows the busy
        // text even when no responses exist.
        if (resultCode == DIS_TRANS_RESULT_REMOTE_BUSY) {
            VoiceKitMessage execMessage = buildResultMessage(IAssistantConfig.getInstance().getAppContext()
                .getString(R.string.full_scene_busy), IAssistantConfig.getInstance().getAppContext().getString(
                R.string.full_scene_busy), session);
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                304101, execMessage);
            return;
        }

        if (responses == null) {
            KitLog.error("RemoteDirectivesProcessor", "response is null");
            return;
        }
        // Only the first response whose code equals the result's decimal text is used. For
        // example, a result of -10 matches "-10". Null entries are skipped, and no match sends
        // nothing.
        for (Response response : responses) {
            if (response == null) {
                KitLog.info("RemoteDirectivesProcessor", "response is null");
                continue;
            }

            if (TextUtils.equals(response.getResultCode(), String.valueOf(resultCode))) {
                // Success text is suppressed only after distribution. The pre-send call passes
                // needReject false so that the same entry is shown then.
                if (resultCode == 0 && needReject) {
                    KitLog.info("RemoteDirectivesProcessor", "ignore success display and tts text");
                    break;
                } else {
                    KitLog.debug("RemoteDirectivesProcessor", "response is {}", GsonUtils.toJson(response));
                    // A missing display or speak part becomes empty text rather than skipping the
                    // message.
                    String displayText = response.getCommandUserInteractionDisplayText() != null
                        ? response.getCommandUserInteractionDisplayText().getText()
                        : "";
                    String ttsText = response.getCommandUserInteractionSpeak() != null
                        ? response.getCommandUserInteractionSpeak().getText()
                        : "";

                    KitLog.info("RemoteDirectivesProcessor", "create speak directive and execute");
                    VoiceKitMessage execMessage = buildResultMessage(displayText, ttsText, session);
                    FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                        304101, execMessage);
                    break;
                }
            }
        }
    }

    private VoiceKitMessage buildResultMessage(String displayText, String ttsText, Session session) {
        // Changes the passed session object itself, so the voice message's own session also gets
        // the "postResult" name.
        session.setMessageName("postResult");
        HeaderPayload headerPayloadDisplay = DirectiveUtil.buildDisplayTextDirective(displayText);
        HeaderPayload headerPayloadSpeak = DirectiveUtil.buildSpeakDirective(ttsText);
        // The display directive is added before the speak directive.
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayloadDisplay);
        directives.add(headerPayloadSpeak);

        VoiceKitMessage execMessage = new VoiceKitMessage();
        execMessage.setDirectives(directives);
        execMessage.setSession(session);
        execMessage.setDirectiveType(2);
        execMessage.setResultSourceType(2);
        return execMessage;
    }
}
