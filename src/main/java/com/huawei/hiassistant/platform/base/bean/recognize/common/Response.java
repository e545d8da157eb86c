/*
 * One entry of the responses list of MessengerPayload. It holds a result code, plain display and
 * TTS strings, and five optional typed objects for user-interaction display and speech. Every
 * field starts null and changes only through its own setter; nothing fills one field from another.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

public class Response {
    private DisplayAsr commandUserInteractionDisplayAsr;

    /**
     * The field ending in HWCard holds a FaCard, while the one ending in HWCardData holds a
     * NativeCard; the two are set and read independently.
     */
    private FaCard commandUserInteractionDisplayHWCard;

    private NativeCard commandUserInteractionDisplayHWCardData;

    private DisplayText commandUserInteractionDisplayText;

    private Speak commandUserInteractionSpeak;

    /**
     * Separate from commandUserInteractionDisplayText: setting this string does not touch that
     * object, and setting the object does not change this string.
     */
    private String displayText;

    private String resultCode;

    /**
     * Likewise independent of commandUserInteractionSpeak; the two are never synchronized here.
     */
    private String ttsText;

    public DisplayAsr getCommandUserInteractionDisplayAsr() {
        return commandUserInteractionDisplayAsr;
    }

    public FaCard getCommandUserInteractionDisplayHWCard() {
        return commandUserInteractionDisplayHWCard;
    }

    public NativeCard getCommandUserInteractionDisplayHWCardData() {
        return commandUserInteractionDisplayHWCardData;
    }

    public DisplayText getCommandUserInteractionDisplayText() {
        return commandUserInteractionDisplayText;
    }

    public Speak getCommandUserInteractionSpeak() {
        return commandUserInteractionSpeak;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setCommandUserInteractionDisplayAsr(DisplayAsr displayAsr) {
        this.commandUserInteractionDisplayAsr = displayAsr;
    }

    public void setCommandUserInteractionDisplayHWCard(FaCard faCard) {
        this.commandUserInteractionDisplayHWCard = faCard;
    }

    public void setCommandUserInteractionDisplayHWCardData(NativeCard nativeCard) {
        this.commandUserInteractionDisplayHWCardData = nativeCard;
    }

    public void setCommandUserInteractionDisplayText(DisplayText displayText) {
        this.commandUserInteractionDisplayText = displayText;
    }

    public void setCommandUserInteractionSpeak(Speak speak) {
        this.commandUserInteractionSpeak = speak;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }
}
