package com.huawei.message.personification.bean;

/**
 * A text with the command it stands for, as kept in a device chat message.
 */
public class CommandTextInfo {
    private String command;

    private String text;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
