/*
 * Routes voice kit messages received through onReceiveMsg into the messaging layer. A device-info
 * request in the FullScene namespace is sent back as a "dialogResult" event. A DIS transfer result
 * is passed to the processor as a bare result code. Otherwise the dispatcher collects the text,
 * card and Messenger directives: a command is sent to the processor, and text and card go either
 * to the registered processor or, when none is registered, are stored through
 * PersonificationUtil.insertResponse. Only one processor is held at a time, and it is tied to
 * mCurrentThreadId for unregistering.
 */
package com.huawei.message.personification.dispatcher;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.personification.bean.ComInfo;
import com.huawei.message.personification.processor.HiVoiceMsgProcessor;
import com.huawei.message.personification.template.jscard.JsCardData;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class KitMessageDispatcher {
    private static final String DIRECTIVE_NAMESPACE_FULL_SCENE = "FullScene";
    private static final String DIRECTIVE_NAME_GET_DEVICE_INFO = "GetDevicesInfo";
    private static final String DISPLAY_HW_CARD = "DisplayHWCard";
    private static final String DISPLAY_TEXT = "DisplayText";
    private static final String DIS_RESULT_KEY = "resultCode";
    private static final String DIS_TRANS_RESULT = "DIS_TRANS_RESULT";
    private static final String HEADER_MESSENGER = "Messenger";
    private static final String PAYLOAD_CALL_PARAMS = "callParams";
    private static final String PAYLOAD_COMMAND = "command";
    private static final String PAYLOAD_TEXT = "text";
    private static final String TAG = "KitMessageDispatcher";
    private static final String UPDATE_EVENT_NAME = "dialogResult";
    /**
     * Holds -1 until a thread is set; unRegisterMsgProcessor compares against this value.
     */
    private long mCurrentThreadId = -1L;
    private HiVoiceMsgProcessor mHiVoiceMsgProcessor;

    /**
     * A null processor leaves the field null, so processMessage stores responses itself instead of
     * forwarding them.
     */
    public KitMessageDispatcher(HiVoiceMsgProcessor processor) {
        if (processor == null) {
            return;
        }
        mHiVoiceMsgProcessor = processor;
    }

    /**
     * A card counts as valid when the first entry of cardParams.items has a non-empty nested items
     * array; for example, items [{items: []}] gives a size of 0 and the card is rejected.
     */
    private boolean checkCardIsValid(HeaderPayload displayCard) {
        if (displayCard == null) {
            return false;
        }

        JsonObject cardManager = displayCard.getPayload().getJsonObject().getAsJsonObject("cardParams");
        int cardItemsSize = cardManager.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("items").size();
        return cardItemsSize != 0;
    }

    /**
     * Returns the JSON of the first UI payload whose content is DIS_TRANS_RESULT; payloads that
     * are not UI payloads are skipped.
     */
    private Optional<JsonObject> checkIsFromDis(List<HeaderPayload> directives) {
        for (HeaderPayload payload : directives) {
            if (!(payload.getPayload() instanceof UiPayload)) {
                continue;
            }

            UiPayload uiPayload = (UiPayload) payload.getPayload();
            if (DIS_TRANS_RESULT.equals(uiPayload.getContent())) {
                return Optional.of(uiPayload.getJsonObject());
            }
        }
        return Optional.empty();
    }

    /**
     * True if any directive has namespace FullScene and name GetDevicesInfo.
     */
    private boolean checkIsFullSceneGetDeviceInfo(List<HeaderPayload> directives) {
        return directives.stream().anyMatch(d -> DIRECTIVE_NAMESPACE_FULL_SCENE.equals(d.getHeader().getNamespace())
                && DIRECTIVE_NAME_GET_DEVICE_INFO.equals(d.getHeader().getName()));
    }

    /**
     * Order matters: device-info requests are forwarded before the DIS check, and a null
     * directives list ends handling before either runs.
     */
    private void dispatch(VoiceKitMessage message) {
        if (message == null) {
            return;
        }

        // An error code of 1 drops the message; any other code continues and later becomes the
        // result passed to processMessage.
        if (message.getErrorCode() == 1) {
            return;
        }

        if (message.getDirectives() == null) {
            return;
        }

        if (checkIsFullSceneGetDeviceInfo(message.getDirectives())) {
            LogUtils.info(TAG, "fullScene get device info.");
            updateEvent(message.getDirectives());
            return;
        }

        Optional<JsonObject> disResultOpt = checkIsFromDis(message.getDirectives());
        if (disResultOpt.isPresent()) {
            LogUtils.info(TAG, "result from dis");
            // The DIS result code is forwarded with the flag set to true and with empty text and
            // card.
            int disResult = disResultOpt.get().getAsJsonPrimitive(DIS_RESULT_KEY).getAsInt();
            if (mHiVoiceMsgProcessor != null) {
                mHiVoiceMsgProcessor.process(disResult, true, "", "");
            }
            return;
        }

        List<HeaderPayload> directives = message.getDirectives();
        // An empty directive list ends handling here.
        if (directives == null || directives.isEmpty()) {
            return;
        }

        HeaderPayload text = null;
        HeaderPayload card = null;
        HeaderPayload command = null;
        // If a kind appears more than once, the last directive of that kind wins; unknown names
        // are only logged.
        for (HeaderPayload directive : directives) {
            String name = directive.getHeader().getName();
            if (DISPLAY_TEXT.equals(name)) {
                text = directive;
            } else if (DISPLAY_HW_CARD.equals(name)) {
                card = directive;
            } else if (HEADER_MESSENGER.equals(name)) {
                command = directive;
            } else {
                LogUtils.info(TAG, "invalid msg type = " + name);
            }
        }

        // A Messenger command takes precedence, and any text or card in the same message is
        // ignored.
        if (command != null) {
            processCommand(command);
        } else {
            processMessage(message.getErrorCode(), text, card);
        }
    }

    /**
     * Reads addtionalInfo.deviceUdid, which is itself a JSON string, for example
     * {"deviceUdid":"x","threadId":5}. It then fills the device com id from the device cache and
     * the thread fields from the message database. A device or thread that is not found leaves
     * those fields at their defaults.
     */
    public static Optional<ComInfo> getComInfo(JSONObject message) {
        if (message == null) {
            return Optional.empty();
        }

        JSONObject addtionalInfo = message.optJSONObject("addtionalInfo");
        if (addtionalInfo == null) {
            return Optional.empty();
        }

        // the "deviceUdid" entry holds a nested JSON string with the udid and thread id
        JSONObject udidInfo = null;
        try {
            // A missing entry or one that is not valid JSON makes the constructor throw; the error
            // is logged and an empty result is returned.
            udidInfo = new JSONObject(addtionalInfo.optString("deviceUdid"));
        } catch (JSONException e) {
            LogUtils.error(TAG, "get device udid error");
        }

        if (udidInfo == null) {
            return Optional.empty();
        }

        String deviceUdid = udidInfo.optString("deviceUdid");
        // optLong gives 0 when threadId is absent, so the lookup then queries thread 0.
        long threadId = udidInfo.optLong("threadId");
        ComInfo comInfo = new ComInfo();
        comInfo.setDeviceUDID(deviceUdid);
        DeviceInfoCache.getInstance().getDeviceByUdid(deviceUdid).ifPresent(
            device -> comInfo.setDeviceComId(device.getDeviceComId()));
        MessageDbManager.getInstance().queryThreadById(threadId).ifPresent(threadItem -> {
            comInfo.setChatWithDevice(PersonificationUtil.isChattingWithDevice(threadItem.getAccountId(),
                threadItem.getDeviceType()));
            comInfo.setGroup(PersonificationUtil.isGroup(threadItem.getType()));
            comInfo.setPeerPhoneNumber(threadItem.getPhoneNumber())
                    .setPeerComId(threadItem.getRecipientId())
                    .setPeerAccountId(threadItem.getAccountId())
                    .setDeviceType(threadItem.getDeviceType());
        });
        // comInfo is non-null here, so the result is always present once the nested JSON has
        // parsed.
        return Optional.ofNullable(comInfo);
    }

    /**
     * Reads payload.callParams.command and returns an empty string when the directive or its
     * payload is null.
     */
    private String getCommand(HeaderPayload command) {
        if (command == null) {
            return "";
        }

        JsonObject commandPayload = command.getPayload().getJsonObject();
        if (commandPayload == null) {
            return "";
        }

        JsonObject callParams = commandPayload.get(PAYLOAD_CALL_PARAMS).getAsJsonObject();
        if (callParams == null) {
            return "";
        }

        return callParams.get(PAYLOAD_COMMAND).getAsString();
    }

    /**
     * Serializes the whole card payload to JSON only when checkCardIsValid accepts it; otherwise
     * returns an empty string.
     */
    private String getDisplayHwCard(HeaderPayload card) {
        if (card == null) {
            LogUtils.info(TAG, "display hwCard is null");
            return "";
        }

        if (!checkCardIsValid(card)) {
            return "";
        }

        return GsonUtils.toJson(card.getPayload().getJsonObject());
    }

    /**
     * Returns the "text" field of the display-text payload, or an empty string when there is no
     * directive or payload.
     */
    private String getDisplayText(HeaderPayload text) {
        if (text == null) {
            LogUtils.info(TAG, "display text is null");
            return "";
        }

        JsonObject textPayload = text.getPayload().getJsonObject();
        if (textPayload == null) {
            return "";
        }
        return textPayload.get(PAYLOAD_TEXT).getAsString();
    }

    private void processCommand(HeaderPayload command) {
        String commandStr = getCommand(command);
        if (TextUtils.isEmpty(commandStr)) {
            LogUtils.info(TAG, "invalid command message.");
            return;
        }

        if (mHiVoiceMsgProcessor != null) {
            mHiVoiceMsgProcessor.processMessengerCommand(commandStr);
        }
    }

    /**
     * At least one of text or card must be non-empty, or the message is dropped with a warning.
     */
    private void processMessage(int result, HeaderPayload textMessage, HeaderPayload cardMessage) {
        String text = getDisplayText(textMessage);
        String card = getDisplayHwCard(cardMessage);
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(card)) {
            LogUtils.warn(TAG, "invalid voice kit message.");
            return;
        }

        // a successful result without a card is reported as a failure
        if (result == 0 && TextUtils.isEmpty(card)) {
            result = -1;
        }
        // Copied into a variable that is not reassigned so the lambda below can capture it.
        int resultCode = result;
        // Reports one analytics event id for success and a different one for any other result.
        HaHelper.onEvent(resultCode == 0 ? "5020" : "5021");
        if (mHiVoiceMsgProcessor != null) {
            mHiVoiceMsgProcessor.process(resultCode, false, text, card);
        } else {
            // With no processor registered, the card's cardParams are used to rebuild the ComInfo,
            // and the response is inserted directly.
            JsCardData cardData = GsonUtils.toBean(card, JsCardData.class);
            if (cardData == null){
                return;
            }

            getComInfo(cardData.getCardParams()).ifPresent(
                    comInfo -> PersonificationUtil.insertResponse(comInfo, resultCode, text, card));
        }
    }

    /**
     * Wraps the received directives unchanged in a VoiceEvent whose session message name is
     * dialogResult, then sends it as JSON through the voice proxy.
     */
    private void updateEvent(List<HeaderPayload> directives) {
        VoiceEvent event = new VoiceEvent();
        event.setDirectives(directives);
        Session session = new Session();
        session.setMessageName(UPDATE_EVENT_NAME);
        event.setSession(session);
        HiVoiceManager.VOICE_PROXY.updateEvent(GsonUtils.toJson(event));
    }

    public void onReceiveMsg(VoiceKitMessage message) {
        dispatch(message);
    }

    /**
     * Sets the thread and the processor together; a null processor changes neither.
     */
    public void registerMsgProcessor(long threadId, HiVoiceMsgProcessor processor) {
        if (processor == null) {
            return;
        }

        mCurrentThreadId = threadId;
        mHiVoiceMsgProcessor = processor;
    }

    /**
     * Changes only the thread id, so a later unRegisterMsgProcessor call must pass this new id to
     * clear the processor.
     */
    public void setThread(long threadId) {
        mCurrentThreadId = threadId;
    }

    public void unRegisterMsgProcessor(long threadId) {
        // The processor is cleared only for the current thread; for example, after
        // registerMsgProcessor(7, p), calling unRegisterMsgProcessor(3) keeps p registered.
        if (mCurrentThreadId == threadId)
            mHiVoiceMsgProcessor = null;
    }
}
