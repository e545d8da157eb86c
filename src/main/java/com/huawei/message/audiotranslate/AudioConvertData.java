package com.huawei.message.audiotranslate;

/**
 * The type Audio convert data.
 *
 */
public class AudioConvertData {
    /**
     * Mutable per-message state for converting an audio message to text. Setters store values as
     * given, with no validation.
     */
    private static final String TAG = "AudioConvertData";

    /**
     * Null until setAudioMsgText is called.
     */
    private String mAudioMsgText;

    /**
     * By default only the convert tab starts visible, and every other flag starts false.
     */
    private boolean isHideAudioConvert = false;

    private boolean isNeedShowConvertTab = true;

    private boolean isNeedShowConvertButton = false;

    private boolean isAudioConvertComplete = false;

    private boolean isShowItemConvertView = false;

    /**
     * 0 until setMessageId is called.
     */
    private long mMessageId;

    /**
     * Both status fields are plain ints that start at 0. This class defines no allowed range for
     * them.
     */
    private int mConvertResultStatus;

    private int mConvertStatus;

    /**
     * Gets audio msg text.
     *
     * @return the audio msg text
     */
    public String getAudioMsgText() {
        return mAudioMsgText;
    }

    /**
     * Gets convert result status.
     *
     * @return the convert result status
     */
    public int getConvertResultStatus() {
        return mConvertResultStatus;
    }

    /**
     * Gets convert status.
     *
     * @return the convert status
     */
    public int getConvertStatus() {
        return mConvertStatus;
    }

    /**
     * Gets message id.
     *
     * @return the message id
     */
    public long getMessageId() {
        return mMessageId;
    }

    /**
     * Is audio convert complete boolean.
     *
     * @return the boolean
     */
    public boolean isAudioConvertComplete() {
        return isAudioConvertComplete;
    }

    /**
     * Is hide audio convert boolean.
     *
     * @return the boolean
     */
    public boolean isHideAudioConvert() {
        return isHideAudioConvert;
    }

    /**
     * Is need show convert button boolean.
     *
     * @return the boolean
     */
    public boolean isNeedShowConvertButton() {
        return isNeedShowConvertButton;
    }

    /**
     * Is need show convert tab boolean.
     *
     * @return the boolean
     */
    public boolean isNeedShowConvertTab() {
        return isNeedShowConvertTab;
    }

    /**
     * Is show item convert view boolean.
     *
     * @return the boolean
     */
    public boolean isShowItemConvertView() {
        return isShowItemConvertView;
    }

    /**
     * Sets audio msg text.
     *
     * @param audioTxt the audio msg text
     */
    public void setAudioMsgText(String audioTxt) {
        mAudioMsgText = audioTxt;
    }

    /**
     * Sets convert result status.
     *
     * @param convertResultStatus the convert result status
     */
    public void setConvertResultStatus(int convertResultStatus) {
        mConvertResultStatus = convertResultStatus;
    }

    /**
     * Sets convert status.
     *
     * @param convertStatus the convert status
     */
    public void setConvertStatus(int convertStatus) {
        mConvertStatus = convertStatus;
    }

    /**
     * Sets hide audio convert.
     *
     * @param hideAudioConvert the hide audio convert
     */
    public void setHideAudioConvert(boolean hideAudioConvert) {
        isHideAudioConvert = hideAudioConvert;
    }

    /**
     * Sets is audio convert complete.
     *
     * @param audioTxtComplete the audio txt complete
     */
    public void setIsAudioConvertComplete(boolean audioTxtComplete) {
        isAudioConvertComplete = audioTxtComplete;
    }

    /**
     * Sets is need show convert button.
     *
     * @param needShowConvertBtn the need show convert btn
     */
    public void setIsNeedShowConvertButton(boolean needShowConvertBtn) {
        isNeedShowConvertButton = needShowConvertBtn;
    }

    /**
     * Sets is need show convert tab.
     *
     * @param needShowConvertBtn the need show convert tab
     */
    public void setIsNeedShowConvertTab(boolean needShowConvertBtn) {
        // Despite the parameter name, this sets the tab flag, not the button flag.
        isNeedShowConvertTab = needShowConvertBtn;
    }

    /**
     * Sets is show item convert view.
     *
     * @param isShowAudioConvert the is show audio convert
     */
    public void setIsShowItemConvertView(boolean isShowAudioConvert) {
        isShowItemConvertView = isShowAudioConvert;
    }

    /**
     * Sets message id.
     *
     * @param messageId the message id
     */
    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }
}
