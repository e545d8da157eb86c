/*
 * Holds named constant values and nothing else: two int codes on the outer class and, in nested
 * public static classes, strings that are either runs of digits or short textual keys. Nothing
 * here runs, reads state or needs a call order; a caller reaches a value through its nested class,
 * as in HaConstant.OperationEvent.EVENT_MT_GET_SMS. The nested class keeps equal field names
 * apart, so EVENT_SEND_STATUS is "1784" in SmcEventForOperation but "80400001" in
 * SmcEventForOperationAndManager. It does not keep values apart: "1408" is both
 * ExceptionEvent.EVENT_MSG_SET_GROUP_ANNOUNCEMENT_FAIL and
 * OfficialAccountEvent.EVENT_EXPRESS_VIEW_DETAILS, and code that matches on the string alone
 * cannot tell them apart.
 */
package com.huawei.meetime.hianalytics;

/**
 * Every field here and in the nested classes is a compile-time constant, a static final primitive
 * or String set from a literal. Java copies such values into each class that reads them, so a
 * changed literal reaches callers only when those callers are rebuilt. Classes compiled earlier
 * keep the old value. Renaming a field changes no value, while editing a literal changes what
 * every rebuilt reader gets.
 */
public class HaConstant {
    /**
     * The only int constants in the file are this 1 and the 0 on the next line. Every nested-class
     * member is a String, so an int code never equals a string through equals. For example
     * Integer.valueOf(1).equals(EventKey.TYPE_ONE) is false, although TYPE_ONE holds the text "1".
     */
    public static final int HIANALYTICS_EXCEPTION_TYPE = 1;
    /**
     * Zero is also the value Java gives an int field that was never assigned. A holder field left
     * unset therefore reads the same as this code, and a caller that must tell "not set" apart
     * from this code needs some other marker.
     */
    public static final int HIANALYTICS_OPERATION_TYPE = 0;

    /**
     * Private and empty, so code outside HaConstant cannot create an instance of it. The nested
     * classes declare no constructor, so each gets Java's implicit public one and can still be
     * instantiated, though none of them has any instance state.
     */
    private HaConstant() {
    }

    /**
     * Most members are key strings, but the spelling styles vary: camelCase ("accountId"), lower
     * snake case ("call_type", "failed_times", "is_burning"), upper snake case ("DEVICE_INFO") and
     * plain words ("count", "url"). Matching is exact and case-sensitive, so "EmojiName" and a key
     * spelled "emojiName" differ. A few members are not keys at all but four-digit ids ("1482") or
     * fixed words and digits ("on", "0").
     */
    public static class EventKey {
        /**
         * Holds the same string as MuteCallInterceptEventKey.ACCOUNT. Anything keyed by text
         * treats the two names as a single key, and writing both would leave one accountId entry.
         */
        public static final String ACCOUNT_ID = "accountId";
        public static final String APP_VERSION = "appVersion";
        public static final String AUDIO_EMOJI_NAME = "audioEmojiName";
        /**
         * For upper-snake members like this one the value repeats the field name. Only the value
         * is seen at run time, so searching stored data for the field name works here but fails
         * for members whose value differs from their name.
         */
        public static final String BACKGROUND_EFFECT_NAME = "BACKGROUND_EFFECT_NAME";
        public static final String BEAUTY_EFFECT_LEVEL = "BEAUTY_EFFECT_LEVEL";
        /**
         * The field is CALL_TYPE but the string is "call_type", in lower snake case. Searches of
         * stored payloads must use the literal, not the field name.
         */
        public static final String CALL_TYPE = "call_type";
        public static final String CANCEL_STORY_REMINDER_ALARM = "CANCEL_STORY_REMINDER_ALARM";
        public static final String CARD_MSG_TITLE = "cardTitle";
        /**
         * Holds the same "comId" string as MuteCallInterceptEventKey.COM_ID, so both names address
         * one key.
         */
        public static final String COM_ID = "comId";
        public static final String CONTACTS_NUMBER = "contactsNumber";
        /**
         * The value is just "count". The field name's _TYPE suffix is not part of the string, so a
         * reader expecting "countType" will not find it.
         */
        public static final String COUNT_TYPE = "count";
        /**
         * Holds the same "deviceId" string as UrlCheckEventKey.DEVICE_ID.
         */
        public static final String DEVICE_ID = "deviceId";
        public static final String DEVICE_INFO = "DEVICE_INFO";
        public static final String DEVICE_TOTAL = "DEVICE_TOTAL";
        /**
         * PERSONIFICATION_DEVICE_TYPE further down holds this same "deviceType" string.
         * LOCAL_DEVICE_TYPE ("LOCAL_DEVICE_TYPE") and
         * PERSONIFICATION_MISSED_CALL_RESPONSE_DEVICE_TYPE ("callerDeviceType") are separate keys.
         * Only the first pair collide.
         */
        public static final String DEVICE_TYPE = "deviceType";
        public static final String DEVICE_TYPE_LIST = "DEVICE_TYPE_LIST";
        /**
         * Starts with an upper-case letter ("EmojiName"), unlike AUDIO_EMOJI_NAME
         * ("audioEmojiName") above. The two differ by more than a prefix, so one cannot be built
         * from the other by adding "audio".
         */
        public static final String EMOJI_NAME = "EmojiName";
        public static final String TEXT_BACKGROUND = "TEXT_BACKGROUND";
        public static final String TEXT_ON_IMAGE = "TEXT_ON_IMAGE";
        public static final String DRAWING = "DRAWING";
        public static final String FILTERS = "FILTERS";

        /**
         * These EVENT_ members hold their own names as text rather than numeric ids.
         * OperationEvent has digit ids under similar names, such as
         * EVENT_SERVICE_MENU_QUERY_COURIER_CLICK = "1404". A text value like "EVENT_QUERY_COURIER"
         * never equals a digit id, so the two kinds cannot be swapped for one another.
         */
        public static final String EVENT_QUERY_COURIER = "EVENT_QUERY_COURIER";
        public static final String EVENT_SEND_COURIER = "EVENT_SEND_COURIER";
        public static final String EVENT_SUB_MENU_SEND_COURIER = "EVENT_SUB_MENU_SEND_COURIER";
        public static final String EVENT_SUB_MENU_MY_COURIER = "EVENT_SUB_MENU_MY_COURIER";
        public static final String EVENT_ADD_STORY_ENTRANCE = "EVENT_ADD_STORY_ENTRANCE";
        /**
         * Here the value drops the EVENT_STORY_ part of the name and is "CALL_ENTRANCE". The next
         * two members likewise hold "MY_STORY_ENTRANCE" and "OTHER_STORY_ENTRANCE", so for these
         * three the field name written as text is not the value.
         */
        public static final String EVENT_STORY_CALL_ENTRANCE = "CALL_ENTRANCE";
        public static final String EVENT_VIEW_MYSTORY_ENTRANCE = "MY_STORY_ENTRANCE";
        public static final String EVENT_VIEW_OTHER_STORY_ENTRANCE = "OTHER_STORY_ENTRANCE";
        public static final String NUMBER_OF_STICKERS = "NUMBER_OF_STICKERS";
        public static final String LINKS = "LINKS";
        public static final String SERVICE_NAME = "SERVICE_NAME";
        /**
         * Holds "operateType". The upper-snake keys nearby use a different style, and mixing
         * styles inside one payload is allowed because keys only need to be distinct strings.
         */
        public static final String OPERATE_TYPE = "operateType";
        public static final String GROUP_MULTI_PARTY_JOIN_WAY = "GROUP_MULTI_PARTY_JOIN_WAY";
        public static final String GROUP_MULTI_PARTY_JOIN_MODE = "GROUP_MULTI_PARTY_JOIN_MODE";
        public static final String GROUP_STORY_MEDIA_TYPE_SAVE = "GROUP_STORY_MEDIA_TYPE_SAVE";
        /**
         * Differs from GROUP_STORY_MEDIA_TYPE_SAVE only by its suffix. Both values repeat their
         * field names, so each is a separate key.
         */
        public static final String GROUP_STORY_MEDIA_TYPE_SEND_FRIEND = "GROUP_STORY_MEDIA_TYPE_SEND_FRIEND";

        public static final String VIDEO_DURATION = "VIDEO_DURATION";

        /**
         * A camelCase "is" key, like IS_GROUP, IS_TOP and the other is-keys below. The value does
         * not fix whether the data stored under it is boolean or text.
         */
        public static final String IS_CURRENT_DEVICE = "isCurrentDevice";

        /**
         * Lower snake case ("failed_times"), while DURATION on the next line is a single word.
         * SmcEventForOperationAndManager.EVENT_AUDIO_CONVERT_FAILED_TIMES is an eight-digit id,
         * not this key.
         */
        public static final String FAILED_TIMES = "failed_times";
        public static final String DURATION = "duration";

        /**
         * Upper-snake key whose value equals its name. OperationEvent.VISIBILITY_MODIFIED is a
         * digit id ("7121") and never equal to this key.
         */
        public static final String VISIBILITY_RANGE = "VISIBILITY_RANGE";
        public static final String SELECTED_ITEMS_NUM = "selectedItemsNum";
        public static final String IDEAS = "IDEAS";
        public static final String MUTE = "MUTE";
        public static final String STORY_TYPE = "STORY_TYPE";
        /**
         * The string is "switch_value", unrelated to the field name. The next two members share
         * the "switch_" prefix but are separate strings and not derived from this one.
         */
        public static final String EVENT_RECOMMEND_KEY = "switch_value";
        public static final String EVENT_REPORT_TARGET_TYPE = "EVENT_REPORT_TARGET_TYPE";
        /**
         * This class spells on/off two ways: "switch_on"/"switch_off" here and "on"/"off" at
         * SWITCH_STATUS_ON/OFF. "switch_on".equals("on") is false, so the writer and the reader of
         * a value must use the same pair.
         */
        public static final String TYPE_SWITCH_ON = "switch_on";
        public static final String TYPE_SWITCH_OFF = "switch_off";
        public static final String TYPE_SWITCH_STATUS = "switch_status";
        /**
         * The value is "num", a bare word. PEOPLE_NUM, GROUP_MULTI_PARTY_MEMBER and
         * SELECTED_ITEMS_NUM use longer camelCase strings and do not match it.
         */
        public static final String TYPE_NUM = "num";

        /**
         * Holds "genderType". The TYPE_ZERO to TYPE_FOUR digit strings follow it.
         */
        public static final String GENDER_TYPE = "genderType";
        /**
         * TYPE_ZERO through TYPE_FOUR are the digit strings "0" to "4", declared with zero last.
         * They are text: Integer.parseInt turns them into numbers, and as strings "10" would sort
         * between "1" and "2". The same digits appear again as SmcEventKey codes, so a bare "1"
         * does not show which set it came from.
         */
        public static final String TYPE_ONE = "1";
        public static final String TYPE_TWO = "2";
        public static final String TYPE_THREE = "3";
        public static final String TYPE_FOUR = "4";
        /**
         * Compare these with equals, not ==. A literal is interned, but a string built at run
         * time, such as String.valueOf(0), need not be the same object as the literal "0".
         */
        public static final String TYPE_ZERO = "0";

        /**
         * The value "companionsPeopleNum" has a prefix that the field name lacks. Searching data
         * for "peopleNum" alone would still match it as a substring, but an equality check would
         * not.
         */
        public static final String PEOPLE_NUM = "companionsPeopleNum";

        // fold screen keys
        public static final String FOLD_DEVICE_FOLD_STATE = "foldDeviceFoldState";
        /**
         * The fold keys are five distinct camelCase strings. This one and IS_COVER_OPEN_ON_ACTIVE
         * carry an "OnActive" suffix that sets them apart from FOLD_DEVICE_FOLD_STATE and
         * IS_COVER_OPEN.
         */
        public static final String FOLD_STATE_ON_ACTIVE = "foldStateOnActive";
        public static final String IS_COVER_OPEN_ON_ACTIVE = "isCoverOpenOnActive";
        public static final String IS_COVER_OPEN = "isCoverOpen";
        /**
         * A key, not an id. FoldScreenEventKey.EVENT_IS_REMOTE_VIDEO_SURFACE_CLIPPED is the digit
         * string "8065" under a similar name, and the two never compare equal.
         */
        public static final String IS_REMOTE_SURFACE_CLIPPED = "isRemoteSurfaceClipped";

        /**
         * Holds "selectType". The two members after it hold the short words "on" and "off".
         */
        public static final String SELECT_TYPE = "selectType";
        /**
         * A bare "on"/"off" pair. It is separate from the "switch_on"/"switch_off" pair above, so
         * changing one pair leaves the other untouched.
         */
        public static final String SWITCH_STATUS_ON = "on";
        public static final String SWITCH_STATUS_OFF = "off";

        /**
         * Holds "isGroup", a camelCase key in the same style as IS_CURRENT_DEVICE.
         */
        public static final String IS_GROUP = "isGroup";
        public static final String IS_CARRY_LOCATION = "isCarryLocation";

        /**
         * INPUT_TYPE, HAS_CONTENT, IS_CARRY_LOCATION, CONTACTS_NUMBER and GLOBAL_MSG_ID each hold
         * the same string as an SmcEventKey member, for example EVENT_KEY_INPUT_TYPE =
         * "inputType". Editing one literal without its twin makes the two names stop matching.
         */
        public static final String INPUT_TYPE = "inputType";
        public static final String HAS_CONTENT = "hasContent";
        /**
         * The eight keys from here through EVENT_FILE_TOTAL_SIZE are distinct camelCase strings
         * that all start with "event". FILE_SIZE and FILE_TYPE further down ("fileSize",
         * "fileType") lack that prefix and are separate keys.
         */
        public static final String EVENT_FILE_SIZE = "eventFileSize";
        public static final String EVENT_FILE_NUM = "eventFileNum";
        public static final String EVENT_IMAGE_SIZE = "eventImageSize";
        public static final String EVENT_IMAGE_NUM = "eventImageNum";
        public static final String EVENT_VIDEO_SIZE = "eventVideoSize";
        public static final String EVENT_VIDEO_NUM = "eventVideoNum";
        public static final String EVENT_FILE_TOTAL_NUM = "eventFileTotalNum";
        public static final String EVENT_FILE_TOTAL_SIZE = "eventFileTotalSize";

        /**
         * Both sweep keys repeat their names as values. OperationEvent.EVENT_SWEEP_TASK_ENTER
         * ("1043") and EVENT_SWEEP_TASK_FINISH ("1048") are the digit ids with matching names.
         */
        public static final String SWEEP_TASK_ID = "SWEEP_TASK_ID";
        public static final String SWEEP_TASK_FINISH_ID = "SWEEP_TASK_FINISH_ID";
        /**
         * MESSAGE_SEND_STATUS and MESSAGE_CONTENT_TYPE hold "sendStatus" and "contentType",
         * without the "message" prefix. SmcEventKey.EVENT_KEY_MSG_SEND_STATUS is "msgSendStatus",
         * a different key.
         */
        public static final String MESSAGE_TYPE = "messageType";
        /**
         * Holds the same "globalMsgId" as SmcEventKey.EVENT_KEY_GLOBAL_MSG_ID.
         */
        public static final String GLOBAL_MSG_ID = "globalMsgId";
        public static final String MESSAGE_SEND_STATUS = "sendStatus";
        public static final String MESSAGE_CONTENT_TYPE = "contentType";
        /**
         * Lower snake case ("is_burning"), while the other is-keys around it are camelCase. A
         * reader asking for "isBurning" gets nothing.
         */
        public static final String IS_BURNING = "is_burning";

        /**
         * The four is-keys in this group are distinct camelCase strings. IS_START_GUIDANCE_PAGE is
         * the longest, "isStartGuidancePage".
         */
        public static final String IS_TOP = "isTop";
        public static final String IS_LEAVE = "isLeave";
        public static final String IS_START_GUIDANCE_PAGE = "isStartGuidancePage";
        public static final String IS_INTRODUCTION = "isIntroduction";

        /**
         * Holds "deviceType", the same string as DEVICE_TYPE above, so both names address one key.
         */
        public static final String PERSONIFICATION_DEVICE_TYPE = "deviceType";
        /**
         * The value is just "response". The field-name prefix is not carried into the string, and
         * the same holds for the other PERSONIFICATION_ members.
         */
        public static final String PERSONIFICATION_DEVICE_RESPONSE = "response";
        public static final String PERSONIFICATION_DEVICE_MODEL = "deviceModel";
        public static final String PERSONIFICATION_MISSED_CALL_RESPONSE_DEVICE_TYPE = "callerDeviceType";
        public static final String PERSONIFICATION_MISSED_CALL_RESPONSE_CALLER_COMID = "callerComId";
        /**
         * Holds "resultCode", a key separate from EXCEPTION_ERROR_CODE ("errorCode") and
         * SmcEventKey.ERROR_CODE ("errCode").
         */
        public static final String PERSONIFICATION_COMMAND_RESPONSE_RESULT = "resultCode";
        public static final String PERSONIFICATION_MENU_TITLE = "menuTitle";
        /**
         * The three card-play keys are "playDevice", "playStatus" and "playType". The eight
         * VIDEO_PLAY_ members that follow are short words rather than camelCase keys.
         */
        public static final String PERSONIFICATION_CARD_PLAY_DEVICE = "playDevice";
        public static final String PERSONIFICATION_CARD_PLAY_STATUS = "playStatus";
        public static final String PERSONIFICATION_CARD_PLAY_TYPE = "playType";
        /**
         * The eight VIDEO_PLAY_ strings are "TV" and "PHONE" in upper case and the rest in lower
         * case. Case matters, so "tv" would not equal VIDEO_PLAY_TV.
         */
        public static final String VIDEO_PLAY_TV = "TV";
        public static final String VIDEO_PLAY_PHONE = "PHONE";
        public static final String VIDEO_PLAY_SUCCESS = "success";
        public static final String VIDEO_PLAY_FAIL = "fail";
        public static final String VIDEO_PLAY_LOCAL = "local";
        public static final String VIDEO_PLAY_REMOTE = "remote";
        /**
         * The Y coordinate key ("location_y") is declared before X ("location_x"). Both are lower
         * snake case, unlike most keys in this class.
         */
        public static final String VIDEO_PLAY_DRAG_LOCATION_Y = "location_y";
        public static final String VIDEO_PLAY_DRAG_LOCATION_X = "location_x";

        /**
         * Holds "isWallpaperCapture". The wallpaper digit ids 9100 to 9105 are in OperationEvent.
         */
        public static final String IS_WALLPAPER_CAPTURE = "isWallpaperCapture";

        /**
         * Holds "replyType". SmcReplyMsgEventKey contains digit ids only, not this key.
         */
        public static final String REPLY_TYPE = "replyType";

        /**
         * Holds the upper-case "LOCATION". It does not equal IS_CARRY_LOCATION ("isCarryLocation")
         * or the SMC location-permission key.
         */
        public static final String LOCATION = "LOCATION";

        // system push message
        public static final String EVENT_KEY_SYSTEM_PUSH_MESSAGE_TYPE = "type";
        /**
         * The push-message keys are the generic words "type" and "title".
         * SpaceAdsEventKey.AD_TITLE is also "title", so any payload holding both names holds one
         * title key.
         */
        public static final String EVENT_KEY_SYSTEM_PUSH_MESSAGE_TITLE = "title";

        /**
         * The two URI keys drop the "download" prefix ("hmsPhotoNewUri", "hmsPhotoOldUri"), while
         * the path and size keys keep it. ExceptionEvent.EVENT_DOWNLOAD_HMS_PHOTO_FAIL
         * ("60000002") is the related digit id.
         */
        public static final String DOWNLOAD_HMS_PHOTO_FILE_PATH = "downloadHmsPhotoFilePath";
        public static final String DOWNLOAD_HMS_PHOTO_FILE_SIZE = "downloadHmsPhotoFileSize";
        public static final String DOWNLOAD_HMS_PHOTO_NEW_URI = "hmsPhotoNewUri";
        public static final String DOWNLOAD_HMS_PHOTO_OLD_URI = "hmsPhotoOldUri";
        /**
         * The value repeats the field name, EVENT_ prefix included. It is a key string, not a
         * digit id.
         */
        public static final String EVENT_AUTO_LOGIN_MODE = "EVENT_AUTO_LOGIN_MODE";
        /**
         * These three are four-digit ids placed in EventKey. Their values "1482", "1483" and
         * "1487" fall among OperationEvent's "1479" to "1481", "1484", "1485" and "1488" and
         * repeat none of them.
         */
        public static final String EVENT_INTERCOM_NOTIFICATION_ACTION_PLAY = "1482";
        public static final String EVENT_INTERCOM_NOTIFICATION_CLICK = "1483";
        public static final String EVENT_INTERCOM_SETTING = "1487";
        /**
         * Holds "errorCode", the same string as SmcEventKey.SMC_ERROR_CODE. SmcEventKey.ERROR_CODE
         * is the shorter "errCode", so the field named ERROR_CODE is not this key.
         */
        public static final String EXCEPTION_ERROR_CODE = "errorCode";
        public static final String EXCEPTION_REASON = "reason";
        /**
         * "fileSize" and "fileType" are distinct from the "event"-prefixed file keys above. A
         * payload can carry both families at once.
         */
        public static final String FILE_SIZE = "fileSize";
        public static final String FILE_TYPE = "fileType";
        /**
         * The value "memberNum" does not follow the field name. The related keys
         * GROUP_MULTI_PARTY_JOIN_WAY and JOIN_MODE instead repeat their names.
         */
        public static final String GROUP_MULTI_PARTY_MEMBER = "memberNum";
        /**
         * Upper-snake key whose value matches its name. It is separate from OperationEvent's
         * intercom duration ids "1480" and "1481".
         */
        public static final String INTERCOM_AUDIO_DURATION_LIST = "INTERCOM_AUDIO_DURATION_LIST";
        public static final String IS_READ = "isRead";
        /**
         * Holds "isSupportMessageFeature". SmcEventKey.IS_SUPPORT_SMC_SEND ("isSupportSmcSend") is
         * a separate key.
         */
        public static final String IS_SUPPORT_MESSAGE_FEATURE = "isSupportMessageFeature";
        public static final String LOCAL_DEVICE_TYPE = "LOCAL_DEVICE_TYPE";
        public static final String OFFICIAL_ACCOUNT_NAME = "OFFICIAL_ACCOUNT_NAME";
        /**
         * The value is the short word "url". OFFICIAL_ACCOUNT_NAME above keeps its full
         * upper-snake name.
         */
        public static final String OFFICIAL_URL = "url";
        public static final String PEER_DEVICE_TYPE_LIST = "PEER_DEVICE_TYPE_LIST";
        /**
         * Matches its field name. The pinch-chat digit ids ("1490" to "1496") are spread over two
         * groups in OperationEvent.
         */
        public static final String PINCH_CHAT_AUDIO_MESSAGE_DURATION = "PINCH_CHAT_AUDIO_MESSAGE_DURATION";
        /**
         * Holds "redPktId". The red-packet failure ids are in ExceptionEvent ("1462" to "1479")
         * and the other red-packet ids in OperationEvent ("5500" to "5554").
         */
        public static final String RED_PKT_ID = "redPktId";
        public static final String SOURCE_TYPE = "sourceType";
        /**
         * The last EventKey member. Its value repeats the field name like the other upper-snake
         * keys.
         */
        public static final String STORY_COMMENT_LIKE_OPS = "STORY_COMMENT_LIKE_OPS";
    }

    /**
     * Holds 34 ids. All of "1800" to "1824" are present, then "1851", "1852", "1854" to "1857",
     * "1859", "1860" and "1861". Declaration order is not numeric, so checking nearby lines is not
     * enough before choosing a new id.
     */
    public static class SuccessEvent {

        /**
         * Its failure counterpart ExceptionEvent.EVENT_MT_GET_SMS_FAIL is "1453", and
         * OperationEvent.EVENT_MT_GET_SMS is "1000". No fixed offset links the three, so one
         * cannot be computed from another.
         */
        public static final String EVENT_MT_GET_SMS_SUCCESS = "1822";
        public static final String EVENT_MT_MY_UPDATE_USER_SUCCESS = "1823";
        public static final String EVENT_MT_MY_LOCAL_USER_INFO_SUCCESS = "1851";
        public static final String EVENT_MT_MY_QUERY_LOCAL_USER_INFO_SUCCESS = "1852";
        public static final String EVENT_MT_LOAD_ACCOUNT_PHOTO_SUCCESS = "1854";
        public static final String EVENT_MT_CONTACTS_USER_INFO_SUCCESS = "1855";
        public static final String EVENT_MT_SYNC_LOAD_ACCOUNT_PHOTO_SUCCESS = "1856";
        public static final String EVENT_MT_VOIP_CONTACTS_USER_INFO_SUCCESS = "1859";
        /**
         * "1857" is declared after "1859". ExceptionEvent.EVENT_MT_DATA_MIGRATION_FAIL is "1458"
         * and OperationEvent.EVENT_MT_DATA_MIGRATION is "1355".
         */
        public static final String EVENT_MT_DATA_MIGRATION_SUCCESS = "1857";
        public static final String EVENT_ST_PUBLIC_ARTICLE_SUCCESS = "1808";
        public static final String EVENT_MSG_SEND_SUCCESS = "1800";
        public static final String EVENT_MSG_CREATE_GROUP_SUCCESS = "1801";
        public static final String EVENT_ST_SEND_COMMENT_SUCCESS = "1810";
        public static final String EVENT_ST_DELETE_ARTICLE_SUCCESS = "1809";
        public static final String EVENT_ST_DELETE_COMMENT_SUCCESS = "1811";
        public static final String EVENT_ST_CREATE_MOMENTS_SUCCESS = "1814";
        public static final String EVENT_ST_EDIT_MOMENTS_NAME_SUCCESS = "1817";
        public static final String EVENT_ST_INVITE_JOIN_MOMENTS_SUCCESS = "1812";
        public static final String EVENT_ST_DELETE_MOMENTS_MEMBER_SUCCESS = "1813";
        public static final String EVENT_ST_QUIT_MOMENTS_SUCCESS = "1815";

        public static final String EVENT_ST_EDIT_MOMENTS_COVER_SUCCESS = "1818";
        public static final String EVENT_ST_DISMISS_MOMENTS_SUCCESS = "1816";
        /**
         * "1820" is the success id. The matching failure, ExceptionEvent.EVENT_ST_QR_CODE_FAIL, is
         * "1437".
         */
        public static final String EVENT_ST_QR_CODE_SUCCESS = "1820";

        public static final String EVENT_MSG_UPDATE_GROUP_INFO_SUCCESS = "1805";
        public static final String EVENT_ST_EDIT_MOMENTS_INTRODUCTION_SUCCESS = "1819";
        public static final String EVENT_MSG_DOWNLOAD_FILE_SUCCESS = "1807";
        public static final String EVENT_MSG_QUIT_GROUP_SUCCESS = "1804";
        public static final String EVENT_MSG_ADD_GROUP_MEMBER_SUCCESS = "1802";
        /**
         * "1806" is also OperationEvent.EVENT_SMC_RECEIVE_MSG, so the string alone does not tell
         * the two apart.
         */
        public static final String EVENT_MSG_UPLOAD_FILE_SUCCESS = "1806";
        public static final String EVENT_ST_LIKE_PUBLISH_ARTICLE_SUCCESS = "1821";
        public static final String EVENT_ST_CANCEL_LIKE_PUBLISH_ARTICLE_SUCCESS = "1824";
        public static final String EVENT_MSG_DELETE_GROUP_MEMBER_SUCCESS = "1803";
        /**
         * The two SMC ids "1860" and "1861" are the highest in this class.
         */
        public static final String EVENT_SMC_RESOURCE_DOWNLOAD_SUCCESS = "1860";
        public static final String EVENT_SMC_REPLY_RESOURCE_VERSION_REPORT_SUCCESS = "1861";
    }

    // Error code message event
    public static class ExceptionEvent {
        /**
         * ExceptionEvent holds two sizes of id: eight-digit strings like this one and the next
         * four, and four-digit strings from "1400" upward. Both fit in an int if parsed, since
         * 80302000 is far below Integer.MAX_VALUE (2147483647).
         */
        public static final String EVENT_REGISTER_OR_LOGIN_FAIL = "80201001";// register or login fail

        /**
         * The eight-digit ids here are not in numeric order: "80202000" and "80302000" come before
         * "80203000".
         */
        public static final String EVENT_SMC_RESOURCE_UPDATE = "80201002";
        public static final String EVENT_SMC_RECEIVE_ERROR = "80202000";
        public static final String EVENT_FUSION_SEARCH_SET_STATUS = "80302000";
        public static final String EVENT_SMC_REPLY_SEND_STATUS = "80203000";

        // numeric service request failed
        public static final String EVENT_MT_SEARCH_FAIL_FAIL = "1445";
        /**
         * The service failures in this block use "1424" to "1461" and skip around, so a free
         * number has to be checked against the whole class.
         */
        public static final String EVENT_ST_QR_CODE_FAIL = "1437";
        public static final String EVENT_MT_QR_CODE_FAIL = "1446";
        public static final String EVENT_ST_PULL_PUBLISH_ARTICLE_FAIL = "1442";
        public static final String EVENT_ST_PREVIE_PUBLISH_ARTICLE_FAIL = "1444";
        public static final String EVENT_ST_PUBLISH_ARTICLE_FAIL = "1438";
        public static final String EVENT_ST_DELETE_PUBLISH_ARTICLE_FAIL = "1439";
        public static final String EVENT_ST_COMMENT_DELETE_FAIL = "1436";
        public static final String EVENT_ST_PUBLISH_ARTICLE_MOMENTS_FAIL = "1443";
        public static final String EVENT_MT_MY_DYNAMIC_FAIL = "1447";
        public static final String EVENT_MT_MY_ARTICLE_FAIL = "1449";
        public static final String EVENT_MT_MY_COMMENTS_FAIL = "1448";
        public static final String EVENT_ST_EDIT_MOMENTS_COVER_FAIL = "1434";
        public static final String EVENT_ST_EDIT_MOMENTS_INTRODUCTION_FAIL = "1435";
        /**
         * "1453" is the failure id. SuccessEvent.EVENT_MT_GET_SMS_SUCCESS is "1822" and
         * OperationEvent.EVENT_MT_GET_SMS is "1000".
         */
        public static final String EVENT_MT_GET_SMS_FAIL = "1453";
        public static final String EVENT_MT_MY_LOCAL_USER_INFO_FAIL = "1451";
        public static final String EVENT_MT_MY_QUERY_LOCAL_USER_INFO_FAIL = "1452";
        public static final String EVENT_MT_MY_UPDATE_USER_FAIL = "1450";

        public static final String EVENT_ST_LIKE_PUBLISH_ARTICLE_FAIL = "1440";
        /**
         * "1424" sits apart from its neighbour's "1440" because the ids do not follow the
         * declaration order.
         */
        public static final String EVENT_ST_CANCEL_LIKE_PUBLISH_ARTICLE_FAIL = "1424";
        public static final String EVENT_ST_DISMISS_MOMENTS_FAIL = "1432";
        public static final String EVENT_MT_LOAD_ACCOUNT_PHOTO_FAIL = "1454";
        public static final String EVENT_MT_SYNC_LOAD_ACCOUNT_PHOTO_FAIL = "1456";
        public static final String EVENT_MT_CONTACTS_USER_INFO_FAIL = "1455";
        public static final String EVENT_MT_VOIP_CONTACTS_USER_INFO_FAIL = "1459";
        /**
         * "1458" is the failure counterpart of SuccessEvent "1857".
         */
        public static final String EVENT_MT_DATA_MIGRATION_FAIL = "1458";

        public static final String EVENT_ST_EDIT_MOMENTS_NAME_FAIL = "1433";
        public static final String EVENT_MT_LOCKED_TRIGGER_MSG_BOARD_FAIL = "1457";
        public static final String EVENT_ST_QUIT_MOMENTS_FAIL = "1431";
        public static final String EVENT_ST_CREATE_MOMENTS_FAIL = "1430";
        public static final String EVENT_MSG_UPDATE_USER_INFO_FAIL = "1460";
        public static final String EVENT_MSG_DOWNLOAD_FILE_FAIL = "1461";
        /**
         * "1425" lies among the message-failure ids "1400" to "1427" below, though it is declared
         * in this earlier block.
         */
        public static final String EVENT_MSG_TRANSFER_GROUP_FAIL = "1425";

        //numeric message request failed
        public static final String EVENT_MSG_CREATE_GROUP_FAIL = "1406";
        /**
         * "1406" to "1423" here interleave with OfficialAccountEvent. Every one of
         * OfficialAccountEvent's ids from "1407" to "1418" is also a member here, for example
         * "1407" for EVENT_MSG_MODIFY_GROUP_NAME_FAIL.
         */
        public static final String EVENT_MSG_MODIFY_GROUP_NAME_FAIL = "1407";
        public static final String EVENT_MSG_MODIFY_MEMBER_NAME_FAIL = "1409";
        public static final String EVENT_MSG_SET_GROUP_ANNOUNCEMENT_FAIL = "1408";
        public static final String EVENT_MSG_GROUP_DISTURB_FAIL = "1410";
        public static final String EVENT_MSG_SHOW_GROUP_MEMBER_NAME_FAIL = "1412";
        public static final String EVENT_MSG_SINGLE_CHAT_AUDIO_CALL_FAIL = "1401";
        /**
         * "1400" is also OperationEvent.EVENT_MSG_CHAT_BUBBLE_LEFT_SWIPE_START. Each of "1401" to
         * "1406" in this class likewise appears in OperationEvent, among the swipe and courier
         * ids. Nothing in the string records which class it came from.
         */
        public static final String EVENT_MSG_SEND_MESSAGE_FAIL = "1400";
        public static final String EVENT_MSG_MESSAGE_DELETE_FAIL = "1404";
        public static final String EVENT_MSG_MESSAGE_FORWARD_FAIL = "1405";
        public static final String EVENT_MSG_MESSAGE_UNDO_FAIL = "1402";
        public static final String EVENT_MSG_MESSAGE_REPLY_FAIL = "1403";
        public static final String EVENT_MSG_LOCATION_MESSAGE_NAVIGATION_FAIL = "1418";
        public static final String EVENT_MSG_AUDIO_MESSAGE_PAUSE_FAIL = "1417";
        public static final String EVENT_MSG_AUDIO_MESSAGE_PLAY_FAIL = "1416";
        public static final String EVENT_MSG_DELETE_CHAT_HISTORY_FAIL = "1414";
        public static final String EVENT_MSG_DELETE_CHAT_FAIL = "1413";
        public static final String EVENT_MSG_SET_READ_FAIL = "1415";

        public static final String EVENT_MSG_MESSAGE_PREVIEW_FAIL = "1419";
        public static final String EVENT_MSG_MESSAGE_PREVIEW_TO_SHARE_FAIL = "1420";
        public static final String EVENT_MSG_MESSAGE_PREVIEW_TO_DOWNLOAD_FAIL = "1421";
        public static final String EVENT_MSG_MESSAGE_PREVIEW_TO_NAVIGATION_FAIL = "1422";
        public static final String EVENT_MSG_TO_MEMBER_FAIL = "1423";
        public static final String EVENT_MSG_SET_TOP_FAIL = "1411";

        /**
         * The spelling INVITEL is part of the field name and must be used as written. Its value is
         * "1426".
         */
        public static final String EVENT_MSG_INVITEL_JOIN_GROUP_FAIL = "1426";
        public static final String EVENT_ST_DELETE_MOMENTS_MEMBER_FAIL = "1429";
        public static final String EVENT_ST_INVITEL_JOIN_MOMENTS_FAIL = "1428";
        public static final String EVENT_MSG_DELETE_GROUP_MEMBER_FAIL = "1427";

        /**
         * The red-packet failures use "1462" to "1479" with "1464" not assigned here. "1479" is
         * also OperationEvent.EVENT_MEETIME_INTERCOM_DEVICE_LIST_DATA.
         */
        public static final String EVENT_CREATE_RED_PKT_FAIL = "1462";
        public static final String EVENT_RED_PKT_OPEN_FAIL = "1465";
        public static final String EVENT_REGISTER_WALLET_FAIL = "1466";
        public static final String EVENT_RED_PKT_GET_UID_FAILED = "1467";
        public static final String EVENT_RED_PKT_QUERY_SND_STATUS_FAIL = "1468";
        public static final String EVENT_RED_PKT_REQ_DETAIL_FAIL = "1469";
        public static final String EVENT_RED_PKT_REQ_HIS_DETAIL_FAIL = "1470";
        public static final String EVENT_RED_PKT_REQ_SND_RECORD_FAIL = "1471";
        public static final String EVENT_RED_PKT_REQ_RCV_RECORD_FAIL = "1472";
        public static final String EVENT_RED_PKT_DELETE_SND_RECORD_FAIL = "1473";
        public static final String EVENT_RED_PKT_DELETE_RCV_RECORD_FAIL = "1474";
        public static final String EVENT_RED_PKT_REQ_BALANCE_FAILED = "1475";
        public static final String EVENT_RED_PKT_GET_CONFIG_FAILED = "1476";
        public static final String EVENT_RED_PKT_ACTIVATE_QUERY_FAILED = "1477";
        public static final String EVENT_RED_PKT_ACTIVATE_SAVE_FAILED = "1478";
        public static final String EVENT_RED_PKT_SEND_FAILED = "1479";
        /**
         * "1463" is declared last although it is numerically second in the red-packet block.
         */
        public static final String EVENT_RED_PKT_WALLET_PAY_FAILED = "1463";

        // Download the photo failed
        public static final String EVENT_DOWNLOAD_HMS_PHOTO_FAIL = "60000002";
    }

    /**
     * Mixes an eight-digit id with three keys. The DEVICE_ID here holds the same "deviceId" as
     * EventKey.DEVICE_ID.
     */
    public static class UrlCheckEventKey {
        /**
         * "88000002" is the only value in the file starting with 88.
         */
        public static final String EVENT_URL_CHECK = "88000002";
        public static final String RESULT = "result";
        public static final String RETURN_CODE = "returnCode";
        public static final String DEVICE_ID = "deviceId";
    }

    /**
     * Holds one eight-digit id plus ten keys, several of which repeat EventKey strings.
     */
    public static class MuteCallInterceptEventKey {
        /**
         * The 9000000x ids are spread over three classes: "90000001" in
         * FoldScreenOperationEventKey, "90000002" in ReportMuteEventKey and "90000004" here. Check
         * all three before adding another.
         */
        public static final String EVENT_MUTE_CALL_INTERCEPT = "90000004";

        /**
         * This field is named ACCOUNT, while EventKey calls the same "accountId" string
         * ACCOUNT_ID.
         */
        public static final String ACCOUNT = "accountId";
        public static final String ACTION = "action";
        public static final String COM_ID = "comId";
        public static final String ROOM_ID = "roomId";
        public static final String IS_SWITCH = "isSwitch";
        /**
         * Holds the same "isTimeout" as FusionSearchEvent.IS_TIMEOUT.
         */
        public static final String IS_TIMEOUT = "isTimeout";
        public static final String EXCEPTION = "exception";
        public static final String INTERCEPT_TIME = "interceptTime";
        public static final String OS_TYPE = "osType";
        /**
         * Holds "traceId", which does not appear anywhere else in this file.
         */
        public static final String TRACE_ID = "traceId";
    }

    /**
     * This "Key" class holds an id ("90000002"), while ReportMuteEvent below holds a key
     * ("isMute"). Nested class names do not reliably say which kind of value they hold.
     */
    public static class ReportMuteEventKey {
        public static final String EVENT_REPORT_MUTE = "90000002";
    }

    public static class ReportMuteEvent {
        /**
         * "isMute" differs in case from EventKey.MUTE ("MUTE"), so the two are separate keys.
         */
        public static final String IS_MUTE = "isMute";
    }

    /**
     * Holds five keys and no id. The related ids are ExceptionEvent.EVENT_FUSION_SEARCH_SET_STATUS
     * ("80302000") and SmcEventForOperation.EVENT_FUSION_SEARCH_TO_SMC ("9105").
     */
    public static class FusionSearchEvent {
        /**
         * "clearForm" and "setForm" are separate camelCase keys.
         */
        public static final String CLEAR_FORM = "clearForm";
        public static final String SET_FORM = "setForm";
        public static final String ERROR_STATE = "errorState";
        public static final String CARD_NAME = "cardName";
        public static final String IS_TIMEOUT = "isTimeout";
    }

    /**
     * Mixes four-digit ids ("9013" to "9019") with five-digit ones ("10000" to "10003"). Compared
     * as strings, "10000" sorts before "9013", so sorting these ids as text does not give numeric
     * order.
     */
    public static class SmcReplyMsgEventKey {
        public static final String EVENT_CLICK_REPLY_BUTTON = "9013";
        public static final String EVENT_LOAD_REPLY_MSG_FAIL = "9015";
        public static final String EVENT_REPLY_NUMBER_LIMIT = "9016";
        /**
         * The five-digit ids here are the only ones in the file.
         */
        public static final String EVENT_REPLY_OVER_LIMIT = "10001";
        public static final String EVENT_REPLY_OVER_TIME = "10002";
        public static final String EVENT_REPLY_COUNT_DOWN = "10003";
        public static final String EVENT_CLICK_SEND_REPLY_BUTTON = "9018";
        public static final String EVENT_REPLY_REMAIN_TIME = "9019";
        /**
         * "10000" is declared last though it is the lowest of the five-digit ids.
         */
        public static final String EVENT_REPLY_SUCCESS = "10000";
    }

    /**
     * "9011" and "9012" sit directly below SmcReplyMsgEventKey's "9013".
     */
    public static class DisplayNameEventKey {
        public static final String EVENT_CLICK_DEVICE_MANAGER = "9011";
        public static final String EVENT_MODIFY_DISPLAY_NAME = "9012";
    }

    /**
     * "90000001" is the lowest of the three 9000000x ids.
     */
    public static class FoldScreenOperationEventKey {
        public static final String EVENT_FOLD_SCREEN_OPERATION_OPTION = "90000001";
    }

    /**
     * "8086" and "8065" are declared in descending order.
     */
    public static class FoldScreenEventKey {
        public static final String EVENT_FOLD_SCREEN_FOLD_STATE_CHANGE = "8086";
        public static final String EVENT_IS_REMOTE_VIDEO_SURFACE_CLIPPED = "8065";
    }

    /**
     * "8072" to "8077" run in order, then "8081".
     */
    public static class VideoRingtoneEventKey {
        public static final String EVENT_CAPTURE_PREVIEW = "8072";
        public static final String EVENT_PICKER_PREVIEW = "8073";
        public static final String EVENT_PREVIEW_EDIT = "8074";
        public static final String EVENT_PREVIEW_EDIT_CONFIRM = "8075";
        public static final String EVENT_PREVIEW_EDIT_CONFIRM_NO_REMIND = "8076";
        public static final String EVENT_PREVIEW_FINISH = "8077";
        public static final String EVENT_DELETE_VIDEO_WHEN_PREVIEW = "8081";
    }

    // SMC Event Key
    public static class SmcEventKey {
        /**
         * EVENT_KEY_INPUT_TYPE, EVENT_KEY_GLOBAL_MSG_ID, EVENT_KEY_IS_CARRY_LOCATION,
         * EVENT_KEY_CONTACTS_NUMBER and EVENT_KEY_HAS_CONTENT hold the same strings as the
         * matching EventKey members.
         */
        public static final String EVENT_KEY_INPUT_TYPE = "inputType";
        public static final String EVENT_KEY_SMC_TIME_INTERVAL = "smcTimeInterval";
        /**
         * "msgSendStatus" is not EventKey.MESSAGE_SEND_STATUS ("sendStatus"), so the two keys stay
         * separate.
         */
        public static final String EVENT_KEY_MSG_SEND_STATUS = "msgSendStatus";
        public static final String EVENT_KEY_MSG_SEND_TIME = "msgSendTime";
        public static final String EVENT_KEY_GLOBAL_MSG_ID = "globalMsgId";
        public static final String EVENT_KEY_MSG_SEND_CAUSE = "msgSendCause";
        public static final String EVENT_KEY_IS_CARRY_LOCATION = "isCarryLocation";
        public static final String EVENT_KEY_CONTACTS_NUMBER = "contactsNumber";
        public static final String EVENT_KEY_HAS_CONTENT = "hasContent";
        /**
         * The field named ERROR_CODE holds "errCode". The field named SMC_ERROR_CODE holds
         * "errorCode", the same as EventKey.EXCEPTION_ERROR_CODE.
         */
        public static final String ERROR_CODE = "errCode";
        public static final String SMC_ERROR_CODE = "errorCode";
        public static final String RESOURCE_CODE = "resourceCode";
        public static final String RESOURCE_VERSION = "resourceVersion";
        /**
         * "0", "1" and "2" here are the same strings as EventKey.TYPE_ZERO, TYPE_ONE and TYPE_TWO.
         * Nothing in a digit shows which set it belongs to.
         */
        public static final String SMC_RESOURCE_UPDATE_SUCCESS = "0";
        public static final String SMC_RESOURCE_INVALID = "1";
        public static final String SMC_RESOURCE_SIGNATURE_FAILED = "2";
        public static final String RESOURCE_TYPE = "resourceType";
        /**
         * "quotaScenario" and "scenario" are distinct keys, and "remainingQuota" sits between
         * them.
         */
        public static final String QUOTA_SCENARIO = "quotaScenario";
        public static final String REMAINING_QUOTA = "remainingQuota";
        public static final String SCENARIO = "scenario";
        /**
         * SEND_TIME holds "clickSendTime", which is a separate key from EVENT_KEY_MSG_SEND_TIME
         * ("msgSendTime").
         */
        public static final String SEND_TIME = "clickSendTime";
        /**
         * Long camelCase keys, each written out in full. No shorter alias for them exists in this
         * file.
         */
        public static final String IS_AGREE_CONTACTS = "isAgreeToGrantContactsPermissions";
        public static final String IS_AGREE_LOCATION = "isAgreeToGrantGeolocationPermissions";
        public static final String IS_SUPPORT_SMC_SEND = "isSupportSmcSend";
        /**
         * OK is "2" and CANCLE (spelled as written) is "1". These are the same strings as
         * SMC_RESOURCE_SIGNATURE_FAILED and SMC_RESOURCE_INVALID above, but they form a separate
         * set.
         */
        public static final String SMC_BETA_APPLY_OK = "2";
        public static final String SMC_BETA_APPLY_CANCLE = "1";
        public static final String SMC_ENABLE_STATUS = "smcEnableStatus";
    }

    /**
     * Mixes "17xx" ids with "90xx" and "91xx" ids. The same field names can appear in
     * SmcEventForOperationAndManager with different values.
     */
    public static class SmcEventForOperation {
        public static final String EVENT_BEIDOU_START = "1705";
        public static final String EVENT_SEND_TIME_INTERVAL = "1783";
        /**
         * Holds "1784". SmcEventForOperationAndManager.EVENT_SEND_STATUS is "80400001", so this
         * name must always be qualified by its class.
         */
        public static final String EVENT_SEND_STATUS = "1784";
        /**
         * STOP is "1735" and START is "1705".
         * SmcEventForOperationAndManager.EVENT_BEIDOU_START_OR_STOP covers both with one id.
         */
        public static final String EVENT_BEIDOU_STOP = "1735";
        public static final String EVENT_SEND_CALIBRATEION = "1782";
        /**
         * "9017" falls between SmcReplyMsgEventKey's "9016" and "9018" without repeating either.
         */
        public static final String EVENT_MULTI_NUMBER_HINT = "9017";
        public static final String EVENT_REWARD_REMAINING_REMINDER = "9036";
        /**
         * "9020" is separate from ExceptionEvent.EVENT_SMC_REPLY_SEND_STATUS ("80203000").
         */
        public static final String EVENT_REPLY_SEND_STATUS = "9020";

        /**
         * The three beta ids run "9063" to "9065" in order.
         */
        public static final String EVENT_BETA_APPLY = "9063";
        public static final String EVENT_BETA_APPLY_NO_NETWORK = "9064";
        public static final String EVENT_BETA_APPLYING = "9065";
        public static final String EVENT_QUOTA_CARD_OPENED = "9035";
        /**
         * "9105" is also OperationEvent.EVENT_SET_WALLPAPER_GROUP_CLICKED, so the string alone
         * does not tell the two apart.
         */
        public static final String EVENT_FUSION_SEARCH_TO_SMC = "9105";

        public static final String EVENT_SETTINGS_SATELLITE_SWITCH_STATUS = "9106";
    }

    /**
     * Five consecutive ids from "80400000" to "80400004", in declaration order.
     */
    public static class SmcEventForOperationAndManager {
        public static final String EVENT_SMC_CLICK_SEND_MESSGAE_EVENT_ID = "80400000";
        public static final String EVENT_SEND_STATUS = "80400001";
        public static final String EVENT_BEIDOU_START_OR_STOP = "80400002";
        public static final String EVENT_GET_ENCRYPT = "80400003";
        /**
         * An id, not a key. EventKey.FAILED_TIMES ("failed_times") is the key with a similar name.
         */
        public static final String EVENT_AUDIO_CONVERT_FAILED_TIMES = "80400004";
    }

    /**
     * "7150" comes right after OperationEvent's highest story id, "7149"
     * (EVENT_SCENE_CHANGE_CLICKED).
     */
    public static class VideoStoryEvent {
        public static final String EVENT_EDIT_MORE = "7150";
    }

    /**
     * "1223" to "1225" repeat no OperationEvent id. OperationEvent's story ids jump from "1220" to
     * "1234".
     */
    public static class SpaceAdsEvent {
        public static final String EVENT_SPACE_AD_CLICK = "1223";
        public static final String EVENT_SPACE_AD_DOWNLOAD = "1224";
        public static final String EVENT_SPACE_AD_CLOSE = "1225";
    }

    public static class SpaceAdsEventKey {
        /**
         * "label" and "title". AD_TITLE equals EventKey.EVENT_KEY_SYSTEM_PUSH_MESSAGE_TITLE.
         */
        public static final String AD_LABEL = "label";
        public static final String AD_TITLE = "title";
    }

    /**
     * Every 14xx id here from "1407" to "1418" is also an ExceptionEvent member. "1395", "1396",
     * "1604" and the "17xx" ids are not shared.
     */
    public static class OfficialAccountEvent {
        public static final String EVENT_OFFICIAL_EXPRESS_HELPER = "1396";       //电商快递助手界面点击跳其他页面
        public static final String EVENT_OFFICIAL_ACCOUNT_STOP = "1604";

        public static final String EVENT_CLICK_TRAJECTORY_MAP = "1701";
        public static final String EVENT_CLICK_TRAJECTORY_MAP_SELECTED = "1702";
        public static final String EVENT_CLICK_SATELLITE_VIEWHOLDER = "1700";
        public static final String EVENT_JUMP_TO_URL = "1395";
        /**
         * "1408" is also ExceptionEvent.EVENT_MSG_SET_GROUP_ANNOUNCEMENT_FAIL.
         */
        public static final String EVENT_EXPRESS_VIEW_DETAILS = "1408";
        public static final String EVENT_EXPRESS_MUTE_STATUS = "1409";
        public static final String EVENT_EXPRESS_STICK_TOP_STATUS = "1410";
        public static final String EVENT_OFFICIAL_SETTING_FROM_CHAT = "1407";    //单聊界面设置-营业执照
        public static final String EVENT_OFFICIAL_SETTING_FROM_GLOBAL = "1417";    //全局入口设置-营业执照
        public static final String EVENT_EXPRESS_CLEAR_RECORD_CANCEL = "1412";    //取消清除所有包裹记录
        public static final String EVENT_EXPRESS_CLEAR_RECORD_CONFIRM = "1413";    //确定清除所有包裹记录
        public static final String EVENT_EXPRESS_STOP_CANCEL = "1414";    //取消停止服务通知
        public static final String EVENT_EXPRESS_STOP_CONFIRM = "1415";    //确定停止服务通知
        public static final String EVENT_OFFICIAL_ACCOUNT_MANAGER_ENTER = "1416";   //从设置中心管理官号
        public static final String EVENT_EXPRESS_OPEN = "1418";  //点击我的包裹按钮/编辑按钮的【打开】选项
        public static final String EVENT_CLICK_TRAJECTORY_MAP_CONFIRM = "1711";      //点击轨迹路线地图详情界面的确认按钮
        public static final String EVENT_CLICK_TRAJECTORY_MAP_CANCEL = "1712";          //点击轨迹路线地图详情界面的取消按钮
    }

    /**
     * The largest group: four-digit ids from "1000" to "9884", arranged by the section comments
     * rather than by number. Two values occur twice within this class, "1623" and "1661", and
     * others match members of ExceptionEvent, SuccessEvent and SmcEventForOperation.
     */
    public static class OperationEvent {
        // Numeric message events
        public static final String EVENT_MT_GET_SMS = "1000";
        /**
         * This block covers "1000" to "1015", declared out of order ("1009" before "1008").
         */
        public static final String EVENT_MT_GET_SMS_CONFIRM = "1001";
        public static final String EVENT_MT_BINDING_PHONE_CONFIRM = "1002";
        public static final String EVENT_MT_AUTO_LOGIN = "1004";
        public static final String EVENT_MT_WELCOME_START = "1005";

        public static final String EVENT_MT_SEARCH = "1009";
        public static final String EVENT_MT_PERFECT_INFORMATION = "1008";
        public static final String EVENT_MT_AVATAR = "1010";
        public static final String EVENT_MT_MY_QR = "1011";
        public static final String EVENT_MT_MY_DYNAMIC = "1012";
        public static final String EVENT_MT_MY_MOMENTS = "1014";
        public static final String EVENT_MT_MY_SETTING = "1015";

        /**
         * "3000" is the only 3xxx id in the file.
         */
        public static final String EVENT_MT_POP_WINDOW_MENU_MPC = "3000";

        // Numeric sending messages
        public static final String EVENT_MSG_SEND_MESSAGE = "1016";
        /**
         * The sending ids run "1016" to "1034" with no gap, in declaration order.
         */
        public static final String EVENT_MSG_RESEND_MESSAGE = "1017";
        public static final String EVENT_MSG_ENTER_FULL_SCREEN = "1018";
        public static final String EVENT_MSG_EXIT_FULL_SCREEN = "1019";
        public static final String EVENT_MSG_FULL_SCREEN_STEALTH = "1020";
        public static final String EVENT_MSG_FULL_SCREEN_EMOTIONS = "1021";
        public static final String EVENT_MSG_FULL_SCREEN_SEND = "1022";
        public static final String EVENT_MSG_TOOL_BAR_MEDIA_ICON = "1023";
        public static final String EVENT_MSG_SELECT_PHOTO_ALBUM = "1024";
        public static final String EVENT_MSG_TAKE_PHOTO = "1025";
        public static final String EVENT_MSG_PREVIEW_PHOTO = "1026";
        public static final String EVENT_MSG_PREVIEW_SEND = "1027";
        public static final String EVENT_MSG_SEND_PHOTO = "1028";
        public static final String EVENT_MSG_CAPTURE_FLASH_SWITCH = "1029";
        public static final String EVENT_MSG_CAPTURE_SWITCH_CAMERA = "1030";
        public static final String EVENT_MSG_CAPTURE_TAKE_PHOTO = "1031";
        public static final String EVENT_MSG_CAPTURE_SEND_PHOTO = "1032";
        public static final String EVENT_MSG_CAPTURE_VIDEO = "1033";
        public static final String EVENT_MSG_CAPTURE_SEND_VIDEO = "1034";

        // Numeric add reception message
        public static final String EVENT_SYSTEM_PUSH_MESSAGE = "1042";

        // Numeric friend message
        public static final String EVENT_MSG_CHAT_PAGE = "1075";
        /**
         * The chat-list and single-chat ids fall in "1075" to "1117", and the batch-delete pair
         * uses "9000" and "9001".
         */
        public static final String EVENT_MSG_CHAT_PAGE_AVATAR = "1076";
        public static final String EVENT_MSG_CHAT_LIST_LONG_CLICK = "1077";
        public static final String EVENT_MSG_CHAT_LIST_HAVE_READ = "1078";
        public static final String EVENT_MSG_CHAT_LIST_TOP = "1079";
        public static final String EVENT_MSG_CHAT_LIST_DELETE = "1080";
        public static final String EVENT_MSG_CHAT_LIST_DELETE_CONFIRM = "1081";
        public static final String EVENT_MSG_CHAT_LIST_MORE_CREATE = "1082";
        public static final String EVENT_MSG_CHAT_LIST_MORE_CREATE_FINISH = "1083";
        public static final String EVENT_MSG_CHAT_LIST_MORE_SCAN = "1084";
        public static final String EVENT_MSG_CHAT_LIST_CREATE_BTN = "1085";
        /**
         * The stranger-list counterparts later in this class are "9003" and "9004".
         */
        public static final String EVENT_MSG_CHAT_LIST_BATCH_DELETE = "9000";
        public static final String EVENT_MSG_CHAT_LIST_BATCH_DELETE_DELETE = "9001";
        public static final String EVENT_MSG_SINGLE_CHAT_CLICK = "1087";
        public static final String EVENT_MSG_SINGLE_CHAT_CLICK_DOUBLE = "1089";
        public static final String EVENT_MSG_SINGLE_CHAT_LONG_CLICK = "1090";
        public static final String EVENT_MSG_SINGLE_CHAT_LONG_CLICK_COPY = "1091";
        public static final String EVENT_MSG_SINGLE_CHAT_LONG_CLICK_DELETE = "1092";
        public static final String EVENT_MSG_SINGLE_CHAT_LONG_CLICK_DELETE_CONFIRM = "1093";
        public static final String EVENT_MSG_SINGLE_CHAT_LONG_CLICK_MORE = "1094";
        public static final String EVENT_MSG_SINGLE_CHAT_LONG_CLICK_MORE_ALL = "1095";
        public static final String EVENT_MSG_SINGLE_CHAT_LONG_CLICK_MORE_DELETE = "1096";
        public static final String EVENT_MSG_SINGLE_CHAT_LONG_CLICK_MORE_DELETE_CONFIRM = "1097";
        public static final String EVENT_MSG_SINGLE_CHAT_DIAL_VOICE = "1101";
        public static final String EVENT_MSG_SINGLE_CHAT_CALL_VIDEO = "1103";
        public static final String EVENT_MSG_SINGLE_CHAT_MORE = "1105";
        public static final String EVENT_MSG_SINGLE_CHAT_ADD_MEMBER = "1106";
        public static final String EVENT_MSG_SINGLE_CHAT_RECORD = "1108";
        public static final String EVENT_MSG_SINGLE_CHAT_RECORD_TYPE = "1109";
        public static final String EVENT_MSG_SINGLE_CHAT_NOT_DISTURB = "1110";
        public static final String EVENT_MSG_SINGLE_CHAT_TOP = "1111";
        public static final String EVENT_MSG_SINGLE_CHAT_REPORT = "1112";
        public static final String EVENT_MSG_REPORT_SUBMIT = "1113";
        public static final String EVENT_MSG_SINGLE_CHAT_DELETE_RECORD = "1116";
        public static final String EVENT_MSG_SINGLE_CHAT_DELETE_RECORD_CONFIRM = "1117";
        /**
         * The burning-chat ids are "1088", "1098", "1099" and "1100". The last two are declared in
         * reverse.
         */
        public static final String EVENT_MSG_BURNING_CHAT_CLICK = "1088";
        public static final String EVENT_MSG_BURNING_SWITCH = "1098";
        public static final String EVENT_MSG_CLOSE_BURNING_TIPS = "1100";
        public static final String EVENT_MSG_OPEN_BURNING_TIPS = "1099";

        // Numeric group chat start
        public static final String EVENT_MSG_AT = "1057";
        /**
         * The group-chat section uses "1057" to "1059", then "1118" to "1170", out of order.
         */
        public static final String EVENT_MSG_AT_CHECKED_MEMBER = "1058";
        public static final String EVENT_MSG_OPEN_FILE = "1059";
        public static final String EVENT_MSG_GROUP_ANNOUNCEMENT = "1150";
        public static final String EVENT_MSG_GROUP_ANNOUNCEMENT_CONFIRM = "1151";
        public static final String EVENT_MSG_GROUP_MANAGEMENT = "1152";
        public static final String EVENT_MSG_GROUP_MANAGEMENT_INVITE_CONFIRM = "1153";
        public static final String EVENT_MSG_GROUP_MANAGEMENT_TRANSFER_CONFIRM = "1154";
        public static final String EVENT_MSG_GROUP_RECORD = "1155";
        public static final String EVENT_MSG_GROUP_RECORD_TYPE = "1156";
        public static final String EVENT_MSG_GROUP_NOT_DISTURB = "1157";
        public static final String EVENT_MSG_GROUP_TOP = "1158";
        public static final String EVENT_MSG_GROUP_SAVE_ADDRESS = "1159";
        public static final String EVENT_MSG_GROUP_CHAT_PAGE = "1118";
        public static final String EVENT_MSG_GROUP_CHAT_CLICK = "1119";
        public static final String EVENT_MSG_GROUP_CHAT_CLICK_DOUBLE = "1122";
        public static final String EVENT_MSG_GROUP_CHAT_LONG_CLICK = "1123";
        public static final String EVENT_MSG_GROUP_CHAT_LONG_CLICK_COPY = "1124";
        public static final String EVENT_MSG_GROUP_CHAT_LONG_CLICK_DELETE = "1125";
        public static final String EVENT_MSG_GROUP_CHAT_LONG_CLICK_DELETE_CONFIRM = "1126";
        public static final String EVENT_MSG_GROUP_CHAT_LONG_CLICK_MORE = "1127";
        public static final String EVENT_MSG_GROUP_CHAT_LONG_CLICK_MORE_ALL = "1128";
        public static final String EVENT_MSG_GROUP_CHAT_LONG_CLICK_MORE_DELETE = "1129";
        public static final String EVENT_MSG_GROUP_CHAT_LONG_CLICK_MORE_DELETE_CONFIRM = "1130";
        public static final String EVENT_MSG_GROUP_MY_NICKNAME = "1160";
        public static final String EVENT_MSG_GROUP_MY_NICKNAME_CONFIRM = "1161";
        public static final String EVENT_MSG_GROUP_MEMBER_NICKNAME = "1162";
        public static final String EVENT_MSG_GROUP_REPORT = "1163";
        public static final String EVENT_MSG_GROUP_NAME = "1145";
        public static final String EVENT_MSG_GROUP_NAME_CONFIRM = "1146";
        public static final String EVENT_MSG_GROUP_QR = "1147";
        public static final String EVENT_MSG_GROUP_QR_SAVE = "1148";
        public static final String EVENT_MSG_GROUP_QR_SHARE = "1149";
        public static final String EVENT_MSG_GROUP_CHAT_ADD_MEMBER = "1140";
        public static final String EVENT_MSG_GROUP_CHAT_ADD_MEMBER_INVITE = "1141";
        public static final String EVENT_MSG_GROUP_CHAT_ADD_MEMBER_SEND_INVITE = "1142";
        public static final String EVENT_MSG_GROUP_CHAT_MEMBER = "1136";
        public static final String EVENT_MSG_GROUP_CHAT_MEMBER_AVATAR = "1137";
        public static final String EVENT_MSG_GROUP_CHAT_MORE = "1135";
        public static final String EVENT_MSG_GROUP_CHAT_INVITE_CONFIRM = "1133";            // Member confirmation
        public static final String EVENT_MSG_GROUP_CHAT_MEMBER_INVITE = "1134";
        public static final String EVENT_MSG_GROUP_CLEAR_CHAT_HISTORY = "1167";
        public static final String EVENT_MSG_GROUP_CLEAR_CHAT_HISTORY_CONFIRM = "1168";
        public static final String EVENT_MSG_GROUP_DELETE_OUT = "1169";
        public static final String EVENT_MSG_GROUP_DELETE_OUT_CONFIRM = "1170";
        public static final String EVENT_MSG_GROUP_DELETE_MEMBER = "1143";
        public static final String EVENT_MSG_GROUP_DELETE_MEMBER_CONFIRM = "1144";

        // Message long click actions
        public static final String EVENT_MSG_LONG_CLICK_REPLY = "1171";
        /**
         * The long-click ids run from "1171" to "1184" with gaps.
         */
        public static final String EVENT_MSG_LONG_CLICK_FORWARD = "1175";
        public static final String EVENT_MSG_LONG_CLICK_MULTIPLE_FORWARD = "1177";
        public static final String EVENT_MSG_LONG_CLICK_MULTIPLE_FORWARD_ITEM = "1178";
        public static final String EVENT_MSG_LONG_CLICK_MULTIPLE_FORWARD_MERGE = "1179";
        public static final String EVENT_MSG_CLICK_MENU_AUDIO_CONVERT = "1180";
        public static final String EVENT_MSG_CLICK_AUDIO_CONVERT_BUTTON = "1181";
        public static final String EVENT_MSG_LONG_CLICK_REVOKE = "1182";
        public static final String EVENT_MSG_JOIN_GROUP = "1184";

        // Numeric group chat
        public static final String EVENT_MSG_OPEN_FILE_MORE_SEND = "1060";
        /**
         * "1060" to "1074" continue the low message range, with "1073" not assigned in this block.
         */
        public static final String EVENT_MSG_OPEN_FILE_MORE_SAVE = "1061";
        public static final String EVENT_MSG_OPEN_FILE_MORE_POSITION = "1062";
        public static final String EVENT_MSG_SWITCH_VOICE_ENTRY = "1063";
        public static final String EVENT_MSG_ENTRY_VOICE = "1064";
        public static final String EVENT_MSG_ENTRY_VOICE_DOWN_CONTINUE = "1065";
        public static final String EVENT_MSG_ENTRY_VOICE_UP_CANCEL = "1066";
        public static final String EVENT_MSG_ENTRY_VOICE_COUNTDOWN = "1067";
        public static final String EVENT_MSG_ENTRY_VOICE_SHORT = "1068";
        public static final String EVENT_MSG_ENTRY_VOICE_SEND = "1069";
        public static final String EVENT_MSG_ENTRY_VOICE_PLAY = "1070";
        public static final String EVENT_MSG_ENTRY_VOICE_PAUSE = "1071";
        public static final String EVENT_MSG_SWITCH_PLAY_MODE = "1072";
        public static final String EVENT_MSG_CHAT_LIST = "1074";
        /**
         * The ids around here run "1346" to "1371" but are declared out of order, for example
         * "1354" after "1371".
         */
        public static final String EVENT_MT_HICALL_SEARCH_HICALL_CONTACTS = "1346";
        public static final String EVENT_MT_HICALL_CONTACTS_COUNT = "1347";
        public static final String EVENT_MT_HICALL_JOIN_USER_EXPERIENCE = "1348";
        public static final String EVENT_MT_HICALL_SET_OUTGOING_NUMBER = "1349";
        public static final String EVENT_MT_HICALL_REMOVE_PHONE_NUMBER = "1350";
        public static final String EVENT_MT_HICALL_PUSH_LOGIN = "1351";
        public static final String EVENT_MT_DATA_MIGRATION = "1355";
        public static final String EVENT_MT_START_DATA_MIGRATION = "1356";

        /**
         * "1035" to "1048" include the sweep-task ids "1043" and "1048".
         */
        public static final String EVENT_MSG_INCOGNITO = "1035";
        public static final String EVENT_MSG_INCOGNITO_SEND = "1036";
        public static final String EVENT_MSG_INCOGNITO_READ = "1037";
        public static final String EVENT_MSG_POSITION = "1038";
        public static final String EVENT_MSG_POSITION_BTN = "1039";
        public static final String EVENT_MSG_POSITION_SEARCH = "1040";
        public static final String EVENT_MSG_MULTIPLE_CHOICE = "1041";
        public static final String EVENT_SWEEP_TASK_ENTER = "1043";
        public static final String EVENT_MSG_POSITION_VIEW = "1044";
        public static final String EVENT_MSG_POSITION_VIEW_BACK = "1045";
        public static final String EVENT_MSG_POSITION_VIEW_MY = "1046";
        public static final String EVENT_MSG_POSITION_VIEW_NAVIGATION = "1047";
        public static final String EVENT_SWEEP_TASK_FINISH = "1048";
        public static final String EVENT_MT_HIIM_SEND_MSG = "1357";
        public static final String EVENT_MT_HIIM_RESEND_MSG = "1358";
        public static final String EVENT_MT_HIIM_RECEIVE_MSG = "1359";
        public static final String EVENT_MT_HIIM_COPY_MSG = "1360";
        public static final String EVENT_MT_HIIM_DELETE_MSG = "1361";
        /**
         * The pinch-chat ids "1490", "1491", "1493" and "1496" are declared here. "1492", "1494"
         * and "1495" appear in a later section.
         */
        public static final String EVENT_MSG_PINCH_CHAT_AUDIO_MESSAGE_UP = "1491";
        public static final String EVENT_MT_HIIM_REVOKE_MSG = "1362";
        public static final String EVENT_MSG_PINCH_CHAT_AUDIO_MESSAGE_PRESS = "1490";
        public static final String EVENT_MT_HIIM_MAKE_CALL = "1363";
        public static final String EVENT_MSG_PINCH_CHAT_AUDIO_MESSAGE_CANCLE_SEND = "1493";
        public static final String EVENT_MSG_PINCH_CHAT_AUDIO_MESSAGE_PLAY_CANCLE = "1496";
        public static final String EVENT_MSG_ENTRY_VOICE_LONG_CLICK = "1364";
        /**
         * "1367" is declared before "1366".
         */
        public static final String EVENT_MSG_ENTRY_VIDEO_SEND = "1367";
        public static final String EVENT_MSG_RECEIVE_MESSAGE = "1366";
        public static final String EVENT_MT_MENU_DATA_MIGRATION = "1365";
        public static final String EVENT_MSG_UNBINDER = "1370";
        public static final String EVENT_MSG_SETTING_INVITE_CONFIRM = "1368";
        public static final String EVENT_MSG_REMOVE_DEVICE = "1369";
        public static final String EVENT_MSG_IOUTSTRIPS_LIMIT_UNBINDER = "1371";
        public static final String EVENT_MT_UPDATE_CURVE_SCREEN = "1354";
        public static final String EVENT_MT_HIDE_PROGRESSBAR = "1353";
        public static final String EVENT_MT_SIGN_CHAT_VIDEO_CALL_LOW_TRAFFIC = "1352";

        /**
         * "1372" to "1378" run in order.
         */
        public static final String EVENT_NOTIFICATION_REMINDER = "1372";
        public static final String EVENT_NEW_MSG_NOTIFICATION = "1373";
        public static final String EVENT_NEW_MSG_DETAIL_DISPLAY = "1374";
        public static final String EVENT_NEW_MSG_SYSTEM_NOTIFICATION = "1375";
        public static final String EVENT_NEW_MSG_NOTIFICATION_IN_CHAT = "1376";
        public static final String EVENT_SOUND_NOTIFICATION_IN_CHAT = "1377";
        public static final String EVENT_VIBRATION_NOTIFICATION_IN_CHAT = "1378";

        public static final String EVENT_MSG_START_FROM_LAUNCHER = "1385";
        public static final String EVENT_MSG_RESPONSE_NOTIFICATION = "1384";
        public static final String EVENT_MSG_SETTING_READ_RECEIPT = "1386";

        /**
         * "1380" to "1382" and "1387" are here. The other share ids "1626" and "1627" sit just
         * after "1382".
         */
        public static final String EVENT_MSG_CALLS_TAB = "1380";
        public static final String EVENT_MSG_CONTACTS_TAB = "1381";
        public static final String EVENT_SHARE_TO_CONTACTS = "1382";
        public static final String EVENT_SHARE_TO_GROUPS = "1626";
        public static final String EVENT_SHARE_TO_RECENTLY = "1627";
        public static final String EVENT_OFFICIAL_NOTIFICATION = "1387";

        /**
         * "1301" to "1304" run in order.
         */
        public static final String EVENT_NEW_MSG_NO_THANKS = "1301";
        public static final String EVENT_ENABLE_GENTLE_NOTIFICATION = "1302";
        public static final String EVENT_NO_ASK_AGAIN = "1303";
        public static final String EVENT_GENTLE_NOTIFICATION_NO_THANKS = "1304";
        /**
         * "1661" is also EVENT_RECOMMEND_ADD_CLICKED in this class.
         */
        public static final String EVENT_MS_OPEN_IMAGE_EDITOR = "1661";
        public static final String EVENT_OFFICIAL_MENU_MSG_CLICK = "1391";    //服务主菜单消息列表页官方消息的点击行为

        // Numeric stranger message
        public static final String EVENT_STRANGER_CHAT_COMPLAIN = "1656";
        /**
         * The stranger ids are "1656" to "1660", plus the batch pair "9003" and "9004".
         */
        public static final String EVENT_STRANGER_CHAT_SHIELD = "1657";
        public static final String EVENT_STRANGER_CHAT_ADD_CONTACTS = "1658";
        public static final String EVENT_STRANGER_MESSAGE_LSIT_OK = "1659";
        public static final String EVENT_STRANGER_MESSAGE_LSIT_SETTING = "1660";
        public static final String EVENT_STRANGER_CHAT_LIST_BATCH_DELETE = "9003";      //官方账号-陌生人消息管理-显示批量删除按钮
        public static final String EVENT_STRANGER_CHAT_LIST_BATCH_DELETE_DELETE = "9004";      //官方账号-陌生人消息管理-点击批量删除按钮

        // Quick help
        public static final String ON_CLICK_QUICK_HELP_BUTTON = "9005";
        /**
         * "9005" to "9007" run in order.
         */
        public static final String ON_ITEMS_SELECTED_AND_SEND = "9006";
        public static final String ON_CLICK_QUICK_HELP_SEND_BUTTON = "9007";

        // Numeric share drawer
        public static final String EVENT_MSG_ADD_BTN = "1053";
        /**
         * "1053" and "1054". The ids "1055" and "1056" are declared elsewhere in this class.
         */
        public static final String EVENT_MSG_ADD_CONTACT = "1054";

        // numeric service user guide
        public static final String EVENT_ME_GROUP_STORY_TIPS_CLICK = "1316";
        /**
         * "1316" down to "1307" are declared in descending order.
         */
        public static final String EVENT_MULTIPLE_GROUPS_CLICK = "1315";
        public static final String EVENT_MT_MY_AVATAR_BIRTHDAY = "1314";
        public static final String EVENT_MT_MY_AVATAR_GENDER = "1313";
        public static final String EVENT_MT_MY_AVATAR_NICKNAME = "1312";
        public static final String EVENT_MT_MY_AVATAR_EDIT = "1308";
        public static final String EVENT_MT_MY_AVATAR = "1307";

        /**
         * "9100" to "9105" are declared out of order. "9105" is also
         * SmcEventForOperation.EVENT_FUSION_SEARCH_TO_SMC.
         */
        public static final String EVENT_SET_WALLPAPER_COMMON_CLICKED = "9100";
        public static final String EVENT_SET_WALLPAPER_CLICKED = "9101";
        public static final String EVENT_SET_WALLPAPER_COMMON_MODE_CLICKED = "9102";
        public static final String EVENT_SET_WALLPAPER_GROUP_CLICKED = "9105";
        public static final String EVENT_SET_WALLPAPER_SINGLE_CLICKED = "9104";
        public static final String EVENT_SET_WALLPAPER_COMMON_DEFAULT_CLICKED = "9103";

        /**
         * These two ids have no EVENT_ prefix. "1600" and "1603" sit next to
         * OfficialAccountEvent's "1604".
         */
        public static final String BIND_SERVICE_TYPE = "1600";
        public static final String START_SERVICE_TYPE = "1603";

        /**
         * "1267" down to "1260", then "1268", declared mostly in descending order.
         */
        public static final String EVENT_MT_SETTING_ON = "1267";
        public static final String EVENT_MT_SETTING_COMPREHEND = "1266";
        public static final String EVENT_MT_SETTING_HW = "1265";
        public static final String EVENT_MT_SETTING_SAVE_TRAFFIC = "1264";
        public static final String EVENT_MT_SETTING_NUM_MANAGEMENT = "1262";
        public static final String EVENT_MT_SETTING_NUM_NEW = "1261";
        public static final String EVENT_MT_SETTING_NUM = "1260";
        public static final String EVENT_MT_SETTING_NUM_MODIFY = "1268";

        // Guide added to official account menu
        public static final String EVENT_ENTER_OFFICIAL_CHAT = "1390"; //进入官号聊天页面
        /**
         * "1393" is declared before "1392".
         */
        public static final String EVENT_EXPRESS_TURN_ON_LATER = "1393";
        public static final String EVENT_EXPRESS_TURN_ON = "1392";
        public static final String EVENT_INPUTBAR_EXPRESS_TURN_ON = "1394";   //输入框打开

        // Share local files
        public static final String EVENT_MSG_ADD_FILE = "1056";

        // Satellite message
        public static final String EVENT_SMC_OPEN_CREAT_NEW_PAGE = "1703";
        /**
         * The scattered "17xx" ids are followed by "9025" to "9044" and "9530" to "9550".
         */
        public static final String EVENT_SMC_CLICK_TO_ADD_CONTACT = "1744";
        public static final String EVENT_SMC_CLICK_SEND_MESSGAE_BUTTON = "1747";
        public static final String EVENT_SMC_CARD_CLICKED = "1759";
        public static final String EVENT_SMC_RESEND_MSG = "1762";
        /**
         * "1806" is also SuccessEvent.EVENT_MSG_UPLOAD_FILE_SUCCESS.
         */
        public static final String EVENT_SMC_RECEIVE_MSG = "1806";
        /**
         * The SMC_ members from here on have no EVENT_ prefix. "9025" to "9034" run in order.
         */
        public static final String SMC_RCV_MSG = "9025";
        public static final String SMC_CALIBRATING = "9026";
        public static final String SMC_LOADING = "9027";
        public static final String SMC_SEARCHING = "9028";
        public static final String SMC_CONNECTIONG = "9029";
        public static final String SMC_CHANGE = "9030";
        public static final String SMC_CLOSE = "9031";
        public static final String SMC_RECEIVING = "9032";
        public static final String SMC_REV_SUCCESS = "9033";
        public static final String SMC_REV_FAILURE = "9034";
        public static final String SMC_SET_LOCATION = "9037";
        public static final String SMC_FOLD_TIPS_DIALOG = "9038";
        public static final String SMC_ALLOWED = "9039";
        public static final String SMC_FORBIDDEN = "9040";
        public static final String SMC_LOW_POWER_REMIDER_DIALOG = "9043";
        public static final String NOTIFY_SERVICE_STATUS = "9044";
        /**
         * "9530" to "9550" run without a gap in declaration order.
         */
        public static final String EVENT_SMC_PICKER_BUTTON_CLICKED = "9530";
        public static final String EVENT_SMC_PICKER_SELECT_CONTACT_TOAST = "9531";
        public static final String EVENT_SMC_PIC_COMPRESSING_DIALOG = "9532";
        public static final String EVENT_SMC_PIC_COMPRESS_FAIL_TOAST = "9533";
        public static final String EVENT_SMC_PIC_COMPRESS_TOTAL_DURATION = "9534";
        public static final String EVENT_SMC_PIC_CONFIRM_SEND = "9535";
        public static final String EVENT_SMC_PIC_RESELECT = "9536";
        public static final String EVENT_SMC_SYSTEM_INPUT_OR_USER_INPUT = "9537";
        public static final String EVENT_SMC_QUICK_MESSAGE_ICON_CLICKED = "9538";
        public static final String EVENT_SMC_USER_INPUT_CLEAR_DIALOG_CONFIRMED = "9539";
        public static final String SMC_STRONG_NOTIFICATION_RECV = "9540";
        public static final String SMC_STRONG_NOTIFICATION_DETAIL = "9541";
        public static final String SMC_STRONG_NOTIFICATION_RISK = "9542";
        public static final String SMC_STRONG_NOTIFICATION_NO_RISK = "9543";
        public static final String EVENT_SMC_VOICE_CONFIRM_SEND = "9544";
        public static final String EVENT_SMC_VOICE_RESELECT = "9545";
        public static final String EVENT_SMC_VOICE_COMPRESS_TOTAL_DURATION = "9546";
        public static final String EVENT_SMC_VOICE_BUTTON_CLICKED = "9547";
        public static final String EVENT_SMC_VOICE_SELECT_CONTACT_TOAST = "9548";
        public static final String EVENT_SMC_VOICE_COMPRESSING_DIALOG = "9549";
        public static final String EVENT_SMC_VOICE_COMPRESS_FAIL_TOAST = "9550";

        /**
         * "1623" is also EVENT_SHARE_STORY later in this class.
         */
        public static final String ONE_TO_ONE_CHAT_CALLBACK = "1623";   //一对一名片分享
        /**
         * "1055", "1052", "1049", "1050" and "1051" fill the "1049" to "1055" range out of order.
         */
        public static final String EVENT_MSG_AVATAR_AT = "1055";
        public static final String EVENT_MSG_AUDIO_EMOJI_CLICK = "1052";
        public static final String EVENT_MSG_EMOJI_BTN = "1049";
        public static final String EVENT_MSG_EMOJI_CLICK = "1050";
        public static final String EVENT_MSG_FULL_SCREEN_AT = "1051";

        // story
        public static final String EVENT_ST_TAB_ENTER_ONE_MOMENTS = "1188";
        /**
         * The story ids run "1185" to "1220", then "1234" to "1258", declared out of order.
         */
        public static final String EVENT_ST_TAB_MOMENTS_PAGE = "1185";
        public static final String EVENT_ST_TAB_MOMENTS_PUBLISH_BTN = "1187";
        public static final String EVENT_ST_TAB_MOMENTS_PUBLISH_COMMENT = "1195";
        public static final String EVENT_ST_TAB_MOMENTS_LIKE = "1196";
        public static final String EVENT_ST_TAB_MOMENTS_COMMENT = "1199";
        public static final String EVENT_ST_TAB_MOMENTS_DELETE_COMMENT = "1200";
        public static final String EVENT_ST_TAB_MOMENTS_DELETE_COMMENT_CONFIRM = "1202";
        public static final String EVENT_ST_CREATE_MOMENTS_PAGE = "1201";
        public static final String EVENT_ST_SELECT_MOMENTS_COVER = "1203";
        public static final String EVENT_ST_CREATE_MOMENTS_NEXT = "1206";
        public static final String EVENT_ST_CREATE_MOMENTS_CONFIRM = "1207";
        public static final String EVENT_ST_MOMENTS_SEARCH_CONTACTS = "1208";
        public static final String EVENT_ST_MOMENTS_SEARCH = "1209";
        public static final String EVENT_ST_MOMENTS_CHECK_CONTACTS = "1211";
        public static final String EVENT_ST_MOMENTS_UNCHECK_CONTACTS = "1212";
        public static final String EVENT_ST_MOMENTS_PAGE_PUBLISH = "1214";
        public static final String EVENT_ST_MOMENTS_GROUP = "1220";
        public static final String EVENT_ST_MOMENTS_OWNER = "1219";
        public static final String EVENT_ST_MOMENTS_ADD_MEMBER = "1218";
        public static final String EVENT_ST_MOMENTS_DETAIL_NAME = "1249";
        public static final String EVENT_ST_MOMENTS_DETAIL_NAME_CONFIRM = "1250";
        public static final String EVENT_ST_MOMENTS_DETAIL_DISBAND = "1255";
        public static final String EVENT_ST_MOMENTS_DETAIL_DROP_OUT = "1257";
        public static final String EVENT_ST_MOMENTS_DETAIL_COVER = "1248";
        public static final String EVENT_ST_SELECT_COVER_ALBUM = "1205";

        /**
         * "1245" and "1251" to "1253" continue the moments-detail range.
         */
        public static final String EVENT_ST_MOMENTS_DETAIL_PAGE = "1245";
        public static final String EVENT_ST_MOMENTS_DETAIL_INTRODUCTION = "1251";
        public static final String EVENT_ST_MOMENTS_DETAIL_INTRODUCTION_CONFIRM = "1252";
        public static final String EVENT_ST_MOMENTS_DETAIL_QR = "1253";

        public static final String EVENT_ST_MOMENTS_DETAIL_COMPLAINT = "1254";
        public static final String EVENT_ST_MOMENTS_DETAIL_DISBAND_CONFIRM = "1256";
        public static final String EVENT_ST_MOMENTS_DETAIL_DROP_OUT_CONFIRM = "1258";
        public static final String EVENT_ST_MOMENTS_DETAIL_INVITE_MEMBER = "1246";
        public static final String EVENT_ST_MOMENTS_DETAIL_DELETE_MEMBER = "1247";
        public static final String EVENT_ST_TAB_CREATE_MOMENTS = "1189";
        public static final String EVENT_ST_TAB_DELETE_DYNAMIC = "1192";
        public static final String EVENT_ST_TAB_DYNAMIC_DETAIL = "1191";
        public static final String EVENT_ST_TAB_MOMENTS_DELETE_COMMENT_ME = "1194";
        public static final String EVENT_ST_TAB_MOMENTS_PUBLISH_COMMENT_ME = "1198";
        public static final String EVENT_ST_TAB_MOMENTS_LIKED = "1193";
        public static final String EVENT_ST_TAB_MOMENTS_DELETE_COMMENT_ME_CONFIRM = "1197";
        public static final String EVENT_ST_PUBLISH_ADD_MEDIA = "1235";
        public static final String EVENT_ST_PUBLISH_CONFIRM = "1239";
        public static final String EVENT_ST_PUBLISH_DELETE_MEDIA = "1234";
        public static final String EVENT_ST_PUBLISH_EDIT_ADD_MEDIA = "1241";
        public static final String EVENT_ST_PUBLISH_EDIT_DELETE_MEDIA = "1240";
        public static final String EVENT_ST_PUBLISH_ENTER_EDIT = "1238";
        public static final String EVENT_ST_TAB_EDIT_PUBLISH_EMOJI = "1244";
        public static final String EVENT_ST_TAB_EDIT_PUBLISH_IMAGE_MAX = "1190";
        public static final String EVENT_ST_TAB_EDIT_PUBLISH_RANGE = "1281";
        public static final String EVENT_ST_TAB_EDIT_PUBLISH_RANGE_SELECT = "1282";
        public static final String EVENT_ST_TAB_EDIT_PUBLISH_POSITION = "1280";
        public static final String EVENT_ST_TAB_EDIT_PUBLISH_BACK_CANCEL = "1278";
        public static final String EVENT_ST_TAB_EDIT_PUBLISH_BACK_QUIT = "1279";
        public static final String EVENT_ST_TAB_EDIT_PUBLISH_BACK = "1277";
        public static final String EVENT_ST_MOMENTS_PAGE_MORE = "1215";
        public static final String EVENT_ST_MOMENTS_MEMBER = "1216";
        public static final String EVENT_ST_MOMENTS_MORE_MEMBER = "1217";

        // Dynamic details
        public static final String EVENT_MT_DYNAMIC_DETAILS_ENTRY = "1272";
        /**
         * "1272" to "1276" run in order.
         */
        public static final String EVENT_MT_DYNAMIC_DETAILS_SEND_FRIEND = "1273";
        public static final String EVENT_MT_DYNAMIC_DETAILS_SAVE = "1274";
        public static final String EVENT_MT_DYNAMIC_DETAILS_DELETE = "1275";
        public static final String EVENT_MT_DYNAMIC_DETAILS_DELETE_CONFIRM = "1276";

        // Group story
        public static final String EVENT_GROUP_CHAT_TO_GROUP_STORY_CLICK = "1283";
        /**
         * The group-story ids are "1283" to "1288" and "1319" to "1330".
         */
        public static final String EVENT_GROUP_CHAT_SLIDE_LEFT = "1284";
        public static final String EVENT_GROUP_STORY_SLIDE_RIGHT = "1285";
        public static final String EVENT_GROUP_CHAT_TO_GROUP_STORY = "1286";
        public static final String EVENT_GROUP_CHAT_DETAIL_TO_GROUP_STORY = "1287";
        public static final String EVENT_GROUP_STORY_TO_GROUP_CHAT = "1288";
        public static final String EVENT_GROUP_STORY_DETAIL = "1319";
        public static final String EVENT_GROUP_STORY_DETAIL_MORE = "1320";
        public static final String EVENT_GROUP_STORY_DETAIL_MORE_SEND_FRIEND = "1321";
        public static final String EVENT_GROUP_STORY_DETAIL_MORE_PHOTO_SAVE = "1322";
        public static final String EVENT_MT_OFFICIAL_STORY_DETAILS = "1323";
        public static final String EVENT_MT_OFFICIAL_STORY_ADD_FAVORITE = "1324";
        public static final String EVENT_MT_OFFICIAL_STORY_ADD_COMMENT = "1325";
        /**
         * "1326" and "1327" are ids. EventKey.GROUP_STORY_MEDIA_TYPE_SAVE and SEND_FRIEND are the
         * text keys with similar names.
         */
        public static final String EVENT_GROUP_STORY_MEDIA_TYPE_RECORD_SAVE = "1326";
        public static final String EVENT_GROUP_STORY_MEDIA_TYPE_RECORD_SEND_FRIEND = "1327";
        public static final String EVENT_DISPLAY_SPACE_TAB_OPERATE = "1328";
        public static final String EVENT_CONFIRM_CLOSE_DISPLAY_SPACE_TAB = "1329";
        public static final String EVENT_CANCEL_CLOSE_DISPLAY_SPACE_TAB = "1330";

        // Group multi-party call
        public static final String EVENT_GROUP_MULTI_PARTY_ON_CREATE = "8151";
        /**
         * "8151" to "8153". EventKey.GROUP_MULTI_PARTY_JOIN_WAY and JOIN_MODE are the related
         * keys.
         */
        public static final String EVENT_GROUP_MULTI_PARTY_ON_JOIN = "8152";
        public static final String EVENT_GROUP_MULTI_PARTY_ON_JOIN_MODE = "8153";

        //chat service
        public static final String EVENT_RED_PKT_ENTRANCE_CLICKED = "5500";
        /**
         * The red-packet ids use "5500" to "5554", declared partly out of order. The red-packet
         * failure ids are ExceptionEvent's "1462" to "1479".
         */
        public static final String EVENT_RED_PKT_GET_CONFIG_SUCCESS = "5501";
        public static final String EVENT_RED_PKT_ACTIVATE_QUERY_SUCCESS = "5502";
        public static final String EVENT_RED_PKT_ACTIVATE_SAVE_SUCCESS = "5503";
        public static final String EVENT_RED_PKT_ACTIVATED = "5504";
        public static final String EVENT_RED_PKT_CLICK_FA_RECORD = "5505";
        public static final String EVENT_RED_PKT_CLICK_FA_RANDOM_TYPE = "5506";
        public static final String EVENT_RED_PKT_CLICK_FA_IDENTICAL_TYPE = "5507";
        public static final String EVENT_RED_PKT_CLICK_FA_PAY = "5508";
        public static final String EVENT_RED_PKT_CLICK_FA_SHOW_EMOJI_KBD = "5509";
        public static final String EVENT_RED_PKT_CLICK_FA_SELECT_EMOJI_STD = "5510";
        public static final String EVENT_RED_PKT_CLICK_FA_SELECT_EMOJI_AUDIO = "5511";
        public static final String EVENT_RED_PKT_CLICK_FA_SELECT_EMOJI_IMG = "5512";
        public static final String EVENT_RED_PKT_CLICK_FA_ADD_EMOJI_IMG = "5513";
        public static final String EVENT_RED_PKT_CLICK_FA_DEL_EMOJI = "5514";
        public static final String EVENT_RED_PKT_CLICK_FA_RECEIVE_RECORD = "5515";
        public static final String EVENT_RED_PKT_CLICK_FA_SEND_RECORD = "5516";
        public static final String EVENT_RED_PKT_CLICK_FA_RECORD_DETAIL = "5517";
        public static final String EVENT_RED_PKT_CLICK_FA_SELECT_YEAR = "5518";
        public static final String EVENT_RED_PKT_CLICK_FA_DETAIL = "5519";
        public static final String EVENT_RED_PKT_CLICK_FA_CLOSE = "5520";
        public static final String EVENT_RED_PKT_CLICK_FA_OPEN = "5521";
        public static final String EVENT_RED_PKT_VIEW_BALANCE = "5522";
        public static final String EVENT_RED_PKT_GET_UID_SUCCESS = "5523";
        public static final String EVENT_RED_PKT_WALLET_CANCEL = "5526";
        public static final String EVENT_RED_PKT_WALLET_REGISTER = "5527";
        public static final String EVENT_RED_PKT_WALLET_PAY_CANCEL = "5541";
        public static final String EVENT_RED_PKT_WALLET_PAY_SUCCESS = "5542";
        public static final String EVENT_RED_PKT_CREATE_SUCCESS = "5544";
        public static final String EVENT_RED_PKT_OPEN_SUCCESS = "5545";
        public static final String EVENT_RED_PKT_QUERY_SND_STATUS_SUCCESS = "5547";
        public static final String EVENT_RED_PKT_REQ_DETAIL_SUCCESS = "5548";
        public static final String EVENT_RED_PKT_REQ_HIS_DETAIL_SUCCESS = "5549";
        public static final String EVENT_RED_PKT_REQ_SND_RECORD_SUCCESS = "5550";
        public static final String EVENT_RED_PKT_REQ_RCV_RECORD_SUCCESS = "5551";
        public static final String EVENT_RED_PKT_DELETE_SND_RECORD_SUCCESS = "5552";
        public static final String EVENT_RED_PKT_DELETE_RCV_RECORD_SUCCESS = "5553";
        public static final String EVENT_RED_PKT_REQ_BALANCE_SUCCESS = "5554";
        /**
         * "5543" is declared after "5554".
         */
        public static final String EVENT_RED_PKT_REGISTER_WALLET_OK = "5543";

        /**
         * "5540", "5539" and "5538" are declared in descending order.
         */
        public static final String EVENT_RED_PKT_ACTIVATE_REFUSE = "5540";
        public static final String EVENT_RED_PKT_VIEW_BILL_DETAIL = "5539";
        public static final String EVENT_RED_PKT_BALANCE_DETAIL_CLICKED = "5538";

        // Device chat
        public static final String EVENT_MSG_DEVICE_CHAT_ENTER = "5000";
        /**
         * The device-chat ids run "5000" to "5048", then "5555" to "5562", just after the
         * red-packet "5554".
         */
        public static final String EVENT_MSG_DEVICE_CHAT_DIAL_VOICE = "5001";
        public static final String EVENT_MSG_DEVICE_CHAT_CALL_VIDEO = "5002";
        public static final String EVENT_MSG_DEVICE_CHAT_MORE = "5003";
        public static final String EVENT_MSG_DEVICE_CHAT_RECORD = "5004";
        public static final String EVENT_MSG_DEVICE_CHAT_NOT_DISTURB = "5005";
        public static final String EVENT_MSG_DEVICE_CHAT_TOP = "5006";
        public static final String EVENT_MSG_DEVICE_CHAT_DELETE_RECORD = "5007";
        public static final String EVENT_MSG_DEVICE_CHAT_REPORT = "5008";
        public static final String EVENT_MSG_DEVICE_CHAT_INPUT_BAR_MENU_TO_TEXT_SWITCH = "5009";
        public static final String EVENT_MSG_DEVICE_CHAT_INPUT_BAR_TEXT_SEND = "5010";
        public static final String EVENT_MSG_DEVICE_CHAT_RECENT_HOT = "5011";
        public static final String EVENT_MSG_COMMON_CHAT_AT_DEVICE = "5012";
        public static final String EVENT_MSG_PERSONIFICATION_VIDEO_CARD_RECEIVED = "5013";
        public static final String EVENT_MSG_PERSONIFICATION_CARD_CLICK = "5014";
        public static final String EVENT_MSG_PERSONIFICATION_CARD_LOAD_MORE = "5015";
        public static final String EVENT_MSG_DEVICE_CHAT_MESSAGE_BOARD = "5016";
        public static final String EVENT_MSG_DEVICE_CHAT_MESSAGE_BOARD_SEND = "5017";
        public static final String EVENT_MSG_DEVICE_CHAT_PERSONIFICATION_RESPONSE = "5018";
        public static final String EVENT_MSG_DEVICE_CHAT_MESSAGE_BOARD_SEND_STATUS = "5019";
        public static final String EVENT_MSG_PERSONIFICATION_HIVOCIE_SUCCESS = "5020";
        public static final String EVENT_MSG_PERSONIFICATION_HIVOCIE_FAIL = "5021";
        /**
         * "5031" to "5035" follow "5021" in this section.
         */
        public static final String EVENT_MSG_DEVICE_CHAT_SCREENSHOT_COMMAND_MENU_CLICKED = "5031";
        public static final String EVENT_MSG_DEVICE_CHAT_SCREENSHOT_COMMAND_RESPONSE = "5032";
        public static final String EVENT_MSG_DEVICE_CHAT_MISSED_CALL = "5033";
        public static final String EVENT_MSG_DEVICE_CHAT_REMOTE_CONTROL = "5034";
        public static final String EVENT_MSG_DEVICE_CHAT_SCREENSHOT_COMMAND_MSG_SENT = "5035";
        public static final String EVENT_MSG_ENTER_VIDEO_MESSAGE_BY_SLIDE = "5036";
        public static final String EVENT_MSG_EXIT_VIDEO_MESSAGE_BY_SLIDE = "5037";
        public static final String EVENT_MSG_ENTER_VIDEO_MESSAGE_BY_BUTTON = "5038";
        public static final String EVENT_MSG_DEVICE_CHAT_SUB_MENU = "5042";
        public static final String EVENT_MSG_DEVICE_CHAT_INPUT_BAR_TEXT_INPUT = "5043";
        public static final String EVENT_MSG_PERSONIFICATION_HELP_CARD_RECEIVED = "5044";
        public static final String EVENT_MSG_MIGRATE_CALL_BAR_FIRST_VISIBLE = "5045";
        public static final String EVENT_MSG_MIGRATE_CALL_BAR_CLICKED = "5046";
        public static final String EVENT_MSG_MIGRATE_CALL_SUCCESS = "5047";
        public static final String EVENT_MSG_MIGRATE_CALL_FAIL = "5048";
        /**
         * "5555" directly follows the last red-packet id, "5554".
         */
        public static final String EVENT_MSG_DEVICE_CHAT_DEEPLINK = "5555";
        public static final String EVENT_MSG_DEVICE_CHAT_MOVE = "5556";
        public static final String EVENT_MSG_DEVICE_ADD = "5557";
        public static final String EVENT_MSG_DEVICE_DELETE = "5558";
        public static final String EVENT_MSG_DEVICE_CHAT_FRAME_VIDEO_CLICK = "5559";
        public static final String EVENT_MSG_DEVICE_CHAT_FRAME_VIDEO_RECEIVE = "5560";
        public static final String EVENT_MSG_DEVICE_CHAT_VIDEO_DECODE_FAIL = "5561";
        public static final String EVENT_MSG_DEVICE_CHAT_HARMONY_DEVICE_ENTRY_CLICKED = "5562";

        /**
         * "7122" to "7124".
         */
        public static final String MY_STORY_COMMENTS = "7122";
        public static final String MY_STORY_COMMENTS_REPLY = "7123";
        public static final String MY_STORY_COMMENTS_SEND = "7124";
        //story detail
        public static final String VISIBILITY_MODIFIED = "7121";
        public static final String VIEW_MYSTORY = "7120";
        public static final String STORY_INTERACTION = "7119";
        public static final String REPLY_OTHERS_STORY = "7118";
        public static final String REPORT_STORY = "7117";
        public static final String VIEW_STORY_CALL_ACTIVITY = "7116";
        public static final String VIEW_OTHERS_STORY = "7115";
        public static final String PUBLISH_STORY = "7114";
        public static final String RETRY_PUBLISH = "7113";
        public static final String ADD_STORY_EVENT = "7111";
        public static final String ADD_TEXT_STORY_EVENT = "7112";
        /**
         * "7125" to "7149" are declared out of numeric order.
         */
        public static final String EVENT_ADDRESS_BUTTON_CLICKED = "7144";
        public static final String EVENT_BACKGROUND_STYLE_BUTTON_CLICKED = "7146";
        public static final String EVENT_BEAUTY_BUTTON_CLICKED = "7148";
        public static final String EVENT_CLICK_ON_ANY_STORIES = "7126";
        public static final String EVENT_CLICK_ON_MY_STORIES = "7130";
        public static final String EVENT_COMMENT_ON_OFFICIAL_STORY = "7134";
        public static final String EVENT_DOODLE_BUTTON_CLICKED = "7141";
        public static final String EVENT_EDIT_TEXT_BUTTON_CLICKED = "7140";
        public static final String EVENT_EFFECT_BUTTON_CLICKED = "7147";
        public static final String EVENT_FILTER_BUTTON_CLICKED = "7143";
        public static final String EVENT_LINK_BUTTON_CLICKED = "7145";
        public static final String EVENT_MAKE_STORY_PRIVATE = "7129";
        public static final String EVENT_RECEIVE_OFFICIAL_STORY = "7132";
        public static final String EVENT_REPOST_STORY = "7128";
        public static final String EVENT_SCENE_CHANGE_CLICKED = "7149";
        /**
         * "1623" is a 16xx id inside the 71xx story section. It also equals
         * ONE_TO_ONE_CHAT_CALLBACK.
         */
        public static final String EVENT_SHARE_STORY = "1623";
        public static final String EVENT_SHARE_TO_STORY = "7127";
        public static final String EVENT_STORY_REACTION = "7131";
        public static final String EVENT_STORY_REMINDER_NOTIFICATION_SWITCH = "7138";
        public static final String EVENT_STORY_REMINDER_NOTIFICATION_SETTINGS_SWITCH = "7139";
        public static final String EVENT_STICKER_BUTTON_CLICKED = "7142";
        public static final String EVENT_VIEW_MY_STORES = "7125";
        public static final String EVENT_VIEW_OFFICIAL_STORY = "7133";

        /**
         * "1399" and "1403" to "1406" are also ExceptionEvent members from "1403" to "1406".
         */
        public static final String EVENT_SERVICE_MENU_MY_COURIER_CLICK = "1399";
        public static final String EVENT_SERVICE_MENU_QUERY_COURIER_CLICK = "1404";
        public static final String EVENT_SERVICE_MENU_SEND_COURIER_CLICK = "1405";
        public static final String EVENT_SERVICE_SUB_MENU_MY_COURIER_CLICK = "1403";
        public static final String EVENT_SERVICE_SUB_MENU_SEND_COURIER_CLICK = "1406";

        /**
         * "1655" directly precedes the stranger ids "1656" to "1660".
         */
        public static final String EVENT_MSG_SETTING_STRANGER_MESSAGE_RECEIVE = "1655";

        //自定义振铃
        public static final String EVENT_CLICK_CUSTOM_RINGTONE_ENTRY = "1484";
        public static final String EVENT_STORAGE_SELECTED_RINGTONE_URI = "1485";

        /**
         * "1488" is one above EventKey.EVENT_INTERCOM_SETTING ("1487").
         */
        public static final String EVENT_INTERCOM_SETTING_SILENT_SWITCH = "1488";

        //捏捏聊天消息
        public static final String EVENT_MSG_PINCH_CHAT_AUDIO_MESSAGE_SEND = "1492";
        /**
         * "1494" and "1495" complete the pinch-chat range begun earlier.
         */
        public static final String EVENT_MSG_PINCH_CHAT_AUDIO_MESSAGE_RECEIVE = "1494";
        public static final String EVENT_MSG_PINCH_CHAT_AUDIO_MESSAGE_PLAY = "1495";

        /**
         * "1479" is also ExceptionEvent.EVENT_RED_PKT_SEND_FAILED.
         */
        public static final String EVENT_MEETIME_INTERCOM_DEVICE_LIST_DATA = "1479";
        public static final String EVENT_MEETIME_INTERCOM_RECORD_TIME_DURATION = "1480";
        public static final String EVENT_MEETIME_INTERCOM_REVICE_TIME_DURATION = "1481";

        /**
         * "9884" is the highest four-digit id in this class.
         */
        public static final String EVENT_SYSTEM_UI_LIVE_NOTIFICATION_ENABLED = "9884";

        //聊天页面二次分享
        public static final String EVENT_MEETIME_SHARE_TO_DISCOVERY = "1624"; //分享至动态
        /**
         * "1620" to "1630" are split between the SMS-folder ids and the share ids "1624", "1626"
         * and "1627".
         */
        public static final String EVENT_MEETIME_SMS_FOLDER_ITEM_CLICK = "1620";
        public static final String EVENT_MEETIME_SMS_FOLDER_ITEM_HIDE = "1621";
        public static final String EVENT_MEETIME_SMS_FOLDER_ITEM_SWITCH = "1622";
        public static final String EVENT_MEETIME_SMS_FOLDER_ITEM_LONG_CLICK_STICK_TO_TOP = "1625";
        public static final String EVENT_MEETIME_SMS_FOLDER_ITEM_LONG_CLICK_DISABLE_THIS_FEATURE = "1628";
        public static final String EVENT_MEETIME_SMS_FOLDER_ITEM_LEFT_SWIPE_STICK_TO_TOP = "1629";
        public static final String EVENT_MEETIME_SMS_FOLDER_ITEM_LEFT_SWIPE_DISABLE_THIS_FEATURE = "1630";
        /**
         * "1400" to "1402" are also ExceptionEvent failure ids.
         */
        public static final String EVENT_MSG_CHAT_BUBBLE_LEFT_SWIPE_START = "1400";
        public static final String EVENT_MSG_CHAT_BUBBLE_LEFT_SWIPE_CANCEL = "1401";
        public static final String EVENT_MSG_CHAT_BUBBLE_LEFT_SWIPE_TRIGGER_REPLY = "1402";
        /**
         * "5039" to "5041" fill the gap between device-chat "5038" and "5042".
         */
        public static final String EVENT_MSG_CHAT_MEDIA_LONG_PRESS_SHOW_TIPS = "5039";
        public static final String EVENT_MSG_CHAT_MEDIA_CLICK_CAPTURE_BUTTON = "5040";
        public static final String EVENT_MSG_CHAT_MEDIA_DRAG_FLOAT_WINDOW_LOCATION = "5041";

        /**
         * "1900" to "1910" run in order.
         */
        public static final String EVENT_RECOMMEND_VIEW_MORE_CLICKED = "1900";
        public static final String EVENT_RECOMMEND_SETUP_CLICKED = "1901";
        public static final String EVENT_RECOMMEND_CONTACT_TO_ME_CLICKED = "1902";
        public static final String EVENT_RECOMMEND_ME_TO_CONTACT_CLICKED = "1903";
        public static final String EVENT_RECOMMEND_BANNER_SETTINGS_CLICKED = "1904";
        public static final String EVENT_RECOMMEND_BANNER_OK_CLICKED = "1905";
        public static final String EVENT_RECOMMEND_NO_THANKS_CLICKED = "1906";
        public static final String EVENT_RECOMMEND_ENABLE_NOW_CLICKED = "1907";
        /**
         * "1908" to "1910" continue straight on from the recommend ids.
         */
        public static final String EVENT_SMC_REMAINING_REWARD_DIALOG_MENU_CLICKED = "1908";
        public static final String EVENT_SMC_REMAINING_REWARD_DIALOG_NETTING_OK_CLICKED = "1909";
        public static final String EVENT_SMC_REMAINING_REWARD_DIALOG_NO_NET_OK_CLICKED = "1910";

        /**
         * "1662" to "1667".
         */
        public static final String EVENT_RECOMMEND_CLOSE_CLICKED = "1662";
        public static final String EVENT_RECOMMEND_MENU_CLICKED = "1663";
        public static final String EVENT_RECOMMEND_IGNORE_ALL_CLICKED = "1664";
        public static final String EVENT_RECOMMEND_LONG_CLICKED = "1665";
        public static final String EVENT_RECOMMEND_OK_CLICKED = "1666";
        public static final String EVENT_RECOMMEND_CANCEL_CLICKED = "1667";
        /**
         * "1661" is also EVENT_MS_OPEN_IMAGE_EDITOR earlier in this class.
         */
        public static final String EVENT_RECOMMEND_ADD_CLICKED = "1661";

        /**
         * "1670" is the last id declared.
         */
        public static final String EVENT_MS_OPEN_PETAL_EDITOR = "1670";
    }
}
