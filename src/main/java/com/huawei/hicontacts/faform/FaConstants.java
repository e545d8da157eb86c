/*
 * Shared string and integer constants for the contact form feature: contact selection scopes,
 * intent extra and bundle keys, and the component names and action strings used to reach MeeTime
 * abilities. The class holds only compile-time constants, and its private constructor blocks
 * instantiation.
 */
package com.huawei.hicontacts.faform;

public class FaConstants {
    /**
     * Four distinct selection-scope codes: everyone, only contacts, only HiCall contacts, and only
     * favorites.
     */
    public static final int SELECT_EVERYONE = 1;
    public static final int SELECT_ONLY_CONTACT = 2;
    public static final int SELECT_ONLY_HICONTACT = 3;
    public static final int SELECT_ONLY_FAVORITE = 4;

    /**
     * FORM_ID and KEY_FORM_ID share the value form_id, so either constant reads and writes the
     * same extra.
     */
    public static final String FORM_ID = "form_id";
    public static final String DISPLAY_NAME = "display_name";
    public static final String GET_DISPLAY_NAME = "get_display_name";
    public static final String DISPLAY_NAME_LIST = "display_name_list";
    public static final String DISPLAY_NAME_POS_LIST = "display_name_pos_list";
    public static final String GET_DISPLAY_NAME_LIST = "get_display_name_list";
    public static final String IS_HICALL = "is_hicall";
    public static final String MIME_TYPE = "mimetype";
    public static final String IS_PRODUCE_INCOMING_DATA = "is_produce_incoming_data";
    public static final String IS_SUPPORT_VIDEO = "is_support_video";

    public static final String KEY_FORM_ID = "form_id";
    /**
     * FaController.deleteContactEvent stores a long contact value under this key before it starts
     * the delete ability.
     */
    public static final String KEY_CONTACT_URI = "contact_uri";
    public static final String KEY_CARD_TYPE = "card_type";
    public static final String KEY_MULTI_CONTACT_LOC = "multi_contact_loc";

    // for miss call
    public static final String LAST_MISSED_CALL_ID = "last_missed_call_id";
    public static final String LAST_OUTGOING_CALL_ID = "last_outgoing_call_id";
    /**
     * The value is the Android INJECT_EVENTS permission name, not a permission defined by the app.
     */
    public static final String BROADCAST_PERMISSION = "android.permission.INJECT_EVENTS";
    public static final String PREFIX_DATA_ABILITY = "dataability://";
    public static final String MISS_CALL_RANGE = "miss_call_range";

    // FA begin
    public static final String FA_BUNDLE_NAME = "com.huawei.meetime";
    /**
     * FA_BUNDLE_NAME and FA_CLASS_NAME together form the component that
     * FaController.getDeleteIntent and getFormIntent target.
     */
    public static final String FA_CLASS_NAME = "com.huawei.meetime.ability.SyncDataAbility";
    public static final String PROVIDER_DATA = "com.huawei.meetime.ability.FaContactAbility";
    public static final String ACTION_SELECT = "com.huawei.meetime.action.SELECT_CONTACT";
    public static final String ACTION_SELECT_IN_MULTI = "com.huawei.meetime.action.SELECT_CONTACT_IN_MULTI";
    public static final String ACTION_MISS_CALL = "com.huawei.meetime.action.MISSED_CALL";
    /**
     * Action set on the intent that FaController.getDeleteIntent builds.
     */
    public static final String ACTION_DELETE = "com.huawei.meetime.action.DELETE_CONTACT";
    public static final String ACTION_UPDATE_OUTGOING_NUMBER = "com.huawei.meetime.action.UPDATE_OUTGOING_NUMBER";

    // MeeTime Logout broadcast
    public static final String ACTION_MEETIME_LOGOUT = "com.huawei.meetime.action.MEETIME_LOGOUT";
    public static final String ACTION_SYNC_DATA = "com.huawei.meetime.action.ACTION_SYNC_DATA";
    public static final String ACTION_DELETE_FORM = "com.huawei.meetime.action.DELETE_FORM";
    public static final String ACTION_UPDATE = "com.huawei.meetime.action.UPDATE_CONTACT";
    // FA end

    private FaConstants() {
    }
}
