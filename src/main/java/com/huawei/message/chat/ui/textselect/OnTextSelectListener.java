package com.huawei.message.chat.ui.textselect;

/**
 * Callbacks from the text selector; every call carries textStart so the listener can tell which
 * selection the event belongs to.
 */
public interface OnTextSelectListener {

    /**
     * text-select-tab hidden
     *
     * @param textStart selected text start
     */
    void onSelectorHidden(int textStart);

    /**
     * text copy
     *
     * @param textStart selected text start
     * @param text selected text
     */
    void onTextCopy(int textStart, String text);

    /**
     * text forward
     *
     * @param textStart selected text start
     * @param text selected text
     */
    void onTextForward(int textStart, String text);
}
