/*
 * Parses a device configuration JSON string once, at construction, into a DeviceConfigBean. It
 * exposes the bean's menus, greeting, command help, keywords, URL and product id, plus boolean
 * checks for supported chat-input and call modes. Every accessor tolerates a null bean by
 * returning an empty list, an empty Optional, an empty string or false, so callers need no null
 * check of their own. The chat-mode checks look for the constant strings in the bean's chat-mode
 * support list, and the call-mode checks look for them in the call-mode collection.
 */
package com.huawei.himsg.device;

import android.text.TextUtils;

import com.huawei.base.utils.JsonUtils;
import com.huawei.himsg.device.bean.OptCommandContent;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Json Device Config
 */
public class JsonDeviceConfig {
    public static final String ACTION_TYPE_VOICE_COMMAND = "voiceCommand";
    public static final String ACTION_TYPE_OPERATION_COMMAND = "operationCommand";
    public static final String ACTION_TYPE_DEEP_LINK = "deepLink";
    public static final String ACTION_TYPE_SUBMENU = "subMenu";
    public static final String ACTION_TYPE_MESSAGE_BOARD = "messageBoard";

    /**
     * The isSupport*Input checks look for these values in the chat-mode support list. "voice" here
     * has the same text as CALL_MODE_VOICE_VALUE, but the two are checked against different lists.
     */
    public static final String CHAT_MODE_CHAT_VALUE = "chat";
    public static final String CHAT_MODE_MENU_VALUE = "menu";
    public static final String CHAT_MODE_VOICE_VALUE = "voice";

    /**
     * isSupportVideoCall and isSupportVoiceCall look for these in the bean's call-mode collection.
     */
    public static final String CALL_MODE_VOICE_VALUE = "voice";
    public static final String CALL_MODE_VIDEO_VALUE = "video";

    /**
     * Null only when JsonUtils.fromJson returns null, since null or empty input produces an empty
     * bean instead.
     */
    private DeviceConfigBean mBean;

    public JsonDeviceConfig(String jsonString) {
        mBean = parseJson(jsonString);
    }

    /**
     * Null or empty input skips the parser and yields a fresh bean, so an empty config still has a
     * non-null bean whose fields keep their defaults.
     */
    private DeviceConfigBean parseJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return new DeviceConfigBean();
        }
        return JsonUtils.fromJson(jsonString, DeviceConfigBean.class);
    }

    public List<Menu> getAtMenuList() {
        if (mBean != null) {
            return mBean.getAtMenus();
        } else {
            return Collections.<Menu>emptyList();
        }
    }

    /**
     * ofNullable turns an absent help entry into an empty Optional, the same result as a missing
     * bean.
     */
    public Optional<OptCommandContent> getCommandHelp() {
        if (mBean != null) {
            return Optional.ofNullable(mBean.getCommandHelpInfo());
        } else {
            return Optional.<OptCommandContent>empty();
        }
    }

    /**
     * Returns "" when there is no bean or no chat-mode object; otherwise the default mode is
     * returned exactly as parsed.
     */
    public String getDefaultChatMode() {
        if (mBean != null && mBean.getChatMode() != null) {
            return mBean.getChatMode().getDefaultMode();
        }
        return "";
    }

    public Optional<OptCommandContent> getGreeting() {
        if (mBean != null) {
            return Optional.ofNullable(mBean.getGreeting());
        } else {
            return Optional.<OptCommandContent>empty();
        }
    }

    /**
     * Returns the bean's value unchanged; "" appears only when the bean itself is missing.
     */
    public String getGuideRegisterWeldeFenUrl() {
        if (mBean != null) {
            return mBean.getGuideRegisterWeldeFenUrl();
        } else {
            return "";
        }
    }

    /**
     * The list is wrapped, not copied, so callers see the bean's own list.
     */
    public Optional<List<String>> getKeywords() {
        if (mBean != null) {
            return Optional.ofNullable(mBean.getKeywords());
        } else {
            return Optional.<List<String>>empty();
        }
    }

    public List<Menu> getMenuList() {
        if (mBean != null) {
            return mBean.getMenus();
        } else {
            return Collections.<Menu>emptyList();
        }
    }

    public String getNotSupportRemotePlayProductId() {
        if (mBean != null) {
            return mBean.getNotSupportRemotePlayProductId();
        } else {
            return "";
        }
    }

    /**
     * True only when the support list contains "menu"; a missing bean, chat mode or list gives
     * false. Example: support ["chat","voice"] gives false here, but true for text and voice
     * input.
     */
    public boolean isSupportMenuInput() {
        if (mBean != null && mBean.getChatMode() != null) {
            List<String> chatModesList = mBean.getChatMode().getSupport();
            if (chatModesList != null) {
                return chatModesList.contains(CHAT_MODE_MENU_VALUE);
            }
        }
        return false;
    }

    public boolean isSupportTextInput() {
        if (mBean != null && mBean.getChatMode() != null) {
            List<String> chatModesList = mBean.getChatMode().getSupport();
            if (chatModesList != null) {
                return chatModesList.contains(CHAT_MODE_CHAT_VALUE);
            }
        }
        return false;
    }

    public boolean isSupportVoiceInput() {
        if (mBean != null && mBean.getChatMode() != null) {
            List<String> chatModesList = mBean.getChatMode().getSupport();
            if (chatModesList != null) {
                return chatModesList.contains(CHAT_MODE_VOICE_VALUE);
            }
        }
        return false;
    }

    /**
     * True only when the call-mode collection contains "video"; a missing bean or collection gives
     * false.
     */
    public boolean isSupportVideoCall() {
        if (mBean != null && mBean.getCallMode() != null) {
            return mBean.getCallMode().contains(CALL_MODE_VIDEO_VALUE);
        }
        return false;
    }

    public boolean isSupportVoiceCall() {
        if (mBean != null && mBean.getCallMode() != null) {
            return mBean.getCallMode().contains(CALL_MODE_VOICE_VALUE);
        }
        return false;
    }
}
