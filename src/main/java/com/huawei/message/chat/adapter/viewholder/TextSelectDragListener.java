package com.huawei.message.chat.adapter.viewholder;

/**
 * Supplies the text currently selected in a chat item, for drag handling.
 */
public interface TextSelectDragListener {
    String getSelectedContent();
}
