/*
 * Holds a smart device's chat configuration as deserialised data: menus and at-menus built from
 * Menu entries, a nested ChatMode, call modes, two OptCommandContent texts, keywords and two
 * strings. No field has an initializer or setter, so each getter returns null until something
 * fills the field, and callers must check for it.
 */
package com.huawei.himsg.device;

import com.huawei.himsg.device.bean.OptCommandContent;
import java.util.List;

/**
 * A smart device's chat configuration (JSON): menus, chat and call modes, greeting and help.
 */
public class DeviceConfigBean {
    private List<Menu> menus;

    /**
     * A second menu list of the same Menu type, kept apart from menus and filled and read on its
     * own.
     */
    private List<Menu> atMenus;

    private ChatMode chatMode;

    /**
     * Each entry is a mode string; an empty list and a null list are both possible.
     */
    private List<String> callMode;

    /**
     * Help text and greeting share the OptCommandContent type and are read the same way.
     */
    private OptCommandContent commandHelpInfo;

    private OptCommandContent greeting;

    private String guideRegisterWeldeFenUrl;

    private List<String> keywords;

    private String notSupportRemotePlayProductId;

    public List<Menu> getMenus() {
        return menus;
    }

    public List<Menu> getAtMenus() {
        return atMenus;
    }

    public ChatMode getChatMode() {
        return chatMode;
    }

    public List<String> getCallMode() {
        return callMode;
    }

    public OptCommandContent getCommandHelpInfo() {
        return commandHelpInfo;
    }

    public OptCommandContent getGreeting() {
        return greeting;
    }

    public String getGuideRegisterWeldeFenUrl() {
        return guideRegisterWeldeFenUrl;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getNotSupportRemotePlayProductId() {
        return notSupportRemotePlayProductId;
    }

    /**
     * The chat modes a device supports and the one it starts in.
     */
    public static class ChatMode {
        /**
         * Null when the config names no default, even if support lists modes.
         */
        private String defaultMode;

        private List<String> support;

        public String getDefaultMode() {
            return defaultMode;
        }

        public List<String> getSupport() {
            return support;
        }
    }
}
