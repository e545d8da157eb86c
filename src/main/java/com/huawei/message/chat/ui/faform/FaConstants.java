/*
 * Shared intent extra keys, action strings, component names and numeric limits for exchanging chat
 * data with a service ability and the chat screens. NotifyFa pairs FA_BUNDLE_NAME with
 * FA_CLASS_NAME as the target component, sets one ACTION_ string as the intent action, and uses
 * the string keys as extra names. The numbers cover the compression quality steps, the avatar byte
 * limit, the radix for parsing ids and the scenario codes.
 */
package com.huawei.message.chat.ui.faform;

public class FaConstants {
    /**
     * Private constructor so the constants class cannot be instantiated from outside.
     */
    private FaConstants() {}

    /**
     * Package half of the ComponentName that NotifyFa builds for each connect; together with
     * FA_CLASS_NAME it fixes the ability every notification reaches.
     */
    public static final String FA_BUNDLE_NAME = "com.huawei.meetime";

    public static final String KEY_MULTI_MESSAGE_LOC = "multi_message_loc";

    public static final String FA_CLASS_NAME
            = "com.huawei.meetime.message.ability.SyncFromMeeetimeDataAbility";

    /**
     * Action set by NotifyFa.connectAbility; the update and delete flows set ACTION_UPDATE or
     * ACTION_DELETE instead.
     */
    public static final String ACTION_SELECT = "com.huawei.meetime.action.SELECT_MESSAGE";

    public static final String ACTION_SELECT_IN_MULTI
            = "com.huawei.meetime.action.SELECT_MESSAGE_IN_MULTI";

    public static final String SMC_MESSAGE_CHAT_ACTIVITY
            = "com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity";

    public static final String DISPLAY_NAME = "display_name";

    public static final String IS_GROUP_CHAT = "is_group_chat";

    public static final String MESSAGE_CHAT_ID = "message_chat_id";

    public static final String KEY_FORM_ID = "form_id";

    public static final String NO_SET_KEY = "no_set";

    public static final String MESSAGE_CHAT_ID_TEXT = "message_chat_id_text";

    public static final String DISPLAY_NAME_LIST = "display_name_list";

    public static final String DISPLAY_NAME_POS_LIST = "display_name_pos_list";

    public static final String XBUTTON_OPERATION_SOURCE = "operationSource";

    public static final String MESSAGE_CLICK_INDEX_KEY = "message_current_click_index";

    public static final String MESSAGE_GROUP_ID_KEY = "message_group_id";

    public static final String MESSAGE_FORM_ID_KEY = "message_form_id";

    public static final String MESSAGE_CONTACT_ID_KEY = "message_contact_id";

    /**
     * Action passed as targetUpdate by notifyMessageFaUpdate.
     */
    public static final String ACTION_UPDATE = "com.huawei.meetime.action.UPDATE_MESSAGE_CHAT";

    /**
     * Both delete notifications use this action and differ in the MESSAGE_IS_USER_IN_GROUP_KEY
     * extra, which is false for a contact and true for a group.
     */
    public static final String ACTION_DELETE = "com.huawei.meetime.action.DELETE_MESSAGE_CHAT";

    public static final String TO_FA_GROUPNAME_KEY = "to_fa_groupname_key";

    public static final String TO_FA_CONTACTSNAME_KEY = "to_fa_contactsname_key";

    public static final String MESSAGE_GROUP_NICK_NAME_KEY = "message_group_nick_name";

    public static final String TO_FA_IS_GROUP_CHAT_KEY = "to_fa_is_group_chat_key";

    public static final String MESSAGE_GROUP_THUMB_AVATAR_KEY = "message_group_thumb_avatar";

    public static final String MESSAGE_SELECTE_AVATAR_KEY = "message_selecte_avatar_key";

    public static final String MESSAGE_IS_USER_IN_GROUP_KEY = "is_user_in_group";

    /**
     * Extra key for the compressed avatar bytes; the value can be an empty array when the image
     * could not be decoded.
     */
    public static final String PHOTO_BINARY_DATA = "photo_binary_data";

    public static final String BROADCAST_PERMISSION
            = "android.permission.INJECT_EVENTS";

    public static final String FA_FORM_JUMP_TO_MESSAGE_CHAT
            = "fa_form_jump_to_message_chat";

    public static final String FA_FORM_PICK_HI_MESSAGE_CHAT= "fa_form_pick_hi_message_chat";

    public static final String FORM_FA_SCENARIO = "from_fa_scenario";

    public static final String SMC_CHAT_PICK_ACTIVITY
            = "com.huawei.meetime.hismc.message.selector.SmcChatPickActivity";

    public static final String TO_SMC_MESSAGE_CHAT = "to_smc_message_chat";

    public static final String IS_BAIDU_PROVIDER_TYPE = "is_baidu_provider_type";

    public static final String LOCATION_PROVIDER_URL = "location_provider_url";

    public static final String SETTINGS_FORM_JUMP_TO_MESSAGE_CHAT
        = "settings_form_jump_to_message_chat";

    public static final int FROM_FA_TO_SMC_CHAT_SCENARIO = 1;

    public static final int FROM_FUSION_SEARCH_TO_SMC_CHAT_SCENARIO = 2;

    public static final String FROM_SETTINGS = "from_settings";

    public static final int FROM_SETTINGS_TO_SMC_CHAT = 1;

    /**
     * Quality steps tried in order, 20 then 10 then 1, until the compressed avatar is under
     * MAX_LEHGTH.
     */
    public static final int QUALITY_VALUE_20 = 20;

    public static final int QUALITY_VALUE_10 = 10;

    public static final int QUALITY_VALUE_1 = 1;

    /**
     * Byte limit for the avatar: a length of 4999 stops the quality loop, while 5000 moves on to
     * the next quality step.
     */
    public static final int MAX_LEHGTH = 5000;

    public static final int ONE_INDEX_LIST_SIZE = 1;

    public static final String XBUTTON_SEETTING_SMC_PICKER = "setting";

    public static final String XBUTTON_LONGPRESS_SMC_CHAT = "longPress";

    /**
     * Used as the radix when ids are parsed to long, so "ff" becomes 255.
     */
    public static final int INVALID_RADIX_VALUE = 16;

    public static final int INVALID_CLICK_INDEX = -1;

    public static final long INVALID_FORM_ID = -1L;

    public static final int INVALID_ONE_HUNDRED = 100;

    public static final int INDEX_ZERO = 0;

    public static final int INDEX_ONE = 1;

    public static final int INDEX_TWO = 2;

    public static final int INDEX_THREE = 3;

    public static final int INDEX_FOUR = 4;
}
