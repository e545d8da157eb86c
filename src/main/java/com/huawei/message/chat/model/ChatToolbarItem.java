package com.huawei.message.chat.model;

/**
 * One tool of the chat input bar toolbar: its id, icon and spoken description.
 */
public class ChatToolbarItem {
    private final int id;

    private final int image;

    private final String contentDescription;

    public ChatToolbarItem(int id, int image, String contentDescription) {
        this.id = id;
        this.image = image;
        this.contentDescription = contentDescription;
    }

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public String getContentDescription() {
        return contentDescription;
    }
}
