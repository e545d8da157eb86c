/*
 * Receives callbacks from the visible-ability layer and relays each one to the north interface
 * over FrameworkBus, with ABILITY_CONNECTOR as the sender. Status callbacks (init, start, stop and
 * error) map to fixed message codes, and visible-info updates also refresh the recognizer's
 * session hot words. UI-bound events are wrapped in VoiceKitMessage UI messages: a click point
 * becomes a SHOW_CLICK_RESULT message, and tip text becomes a template card built by
 * sendTemplateCard and sent by sendCard. No state is kept between calls.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VisibleUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 可视化抽象层其他接口的回调类
 */
public class VisibleAbilityCallback implements VisibleAbilityInterface.Callback {
    private static final String TAG = "VisibleAbilityCallbackImpl";

    @Override
    public void notifyUpdated(int visibleStatus, String visibleInfo) {
        KitLog.debug(TAG, "notifyUpdated");
        // Hot words are refreshed from the raw visibleInfo before that text is reshaped for the
        // north interface, so the recognizer sees exactly what the caller passed in.
        ModuleInstanceFactory.Ability.recognize().updateSessionHotWords(visibleInfo);
        Bundle bundle = new Bundle();
        bundle.putInt("changeType", visibleStatus);
        // The north side receives the status as an int under changeType and the info as the JSON
        // string produced by VisibleUtil.fillVisibleJsonObject, not as the raw input.
        bundle.putString("visibleInfo", VisibleUtil.fillVisibleJsonObject(visibleInfo).toString());
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 208012, bundle);
    }

    @Override
    public void onError(int err, String msg) {
        KitLog.debug(TAG, "onError");
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setErrorCode(err);
        errorInfo.setErrorMsg(msg);
        // 错误信息需要发送到北向接口
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108020, errorInfo);
    }

    @Override
    public void onInit() {
        KitLog.debug(TAG, "onInit");
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108019);
    }

    @Override
    public void onShowTips(String displayText) {
        KitLog.debug(TAG, "onShowTips displayText {}", displayText);
        // Null or empty tip text is dropped, so no empty card is ever shown.
        if (!TextUtils.isEmpty(displayText)) {
            sendTemplateCard("RobotMsgCard", displayText);
        }
    }

    @Override
    public void onStart() {
        KitLog.debug(TAG, "onStart");
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108021);
    }

    @Override
    public void onStop() {
        KitLog.debug(TAG, "onStop");
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 108022);
    }

    @Override
    public void showExecuteUi(int coordinateX, int coordinateY, Bundle bundle) {
        KitLog.debug(TAG, "showExecuteUi");
        UiPayload uiPayload = new UiPayload();
        Intent intent = new Intent();
        intent.putExtra("pointX", coordinateX);
        intent.putExtra("pointY", coordinateY);
        uiPayload.setIntent(intent);
        // The click coordinates travel as the Intent extras pointX and pointY inside the
        // UiPayload. Message code 208007 is also used for card display, so receivers tell the two
        // apart by the UI message type.
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.SHOW_CLICK_RESULT, uiPayload);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 208007, message);
    }

    /**
     * Wraps a finished card in a DisplayCardPayload and sends it as a CARD_DISPLAY UI message
     * under code 208007.
     */
    private void sendCard(UiConversationCard card) {
        DisplayCardPayload data = new DisplayCardPayload();
        data.setCard(card);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, data);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE, 208007, msg);
    }

    /**
     * Builds a card from a template name and a single text field, for example RobotMsgCard with
     * the tip text, then hands it to sendCard.
     */
    private void sendTemplateCard(String name, String msg) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(name);
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(msg);
        card.setTemplateData(data);
        sendCard(card);
    }
}
