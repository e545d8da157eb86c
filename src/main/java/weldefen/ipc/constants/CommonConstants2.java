/*
 * Collects shared literal values: numeric codes, version numbers, boolean and locale strings,
 * package and activity names, payload keys and a timestamp regex. It also has nested holder
 * classes of key names for device status, scanning, BLE, homes, messages, online state and result
 * codes. Every field except LINE_SEPARATOR is a compile-time constant, so Java copies its value
 * into each class that reads it, and those classes must be recompiled when a value changes.
 */
package weldefen.ipc.constants;

public class CommonConstants2 {

    public static final int CODE_0 = 0;
    
    public static final int CODE_1 = 1;
    
    public static final int CODE_2 = 2;
    
    public static final int CODE_3 = 3;
    
    public static final int CODE_4 = 4;
    
    public static final int CODE_5 = 5;
    
    public static final int CODE_6 = 6;
    
    public static final int CODE_7 = 7;
    
    public static final int CODE_8 = 8;
    
    public static final int CODE_16 = 16;
    
    public static final int CODE_31 = 31;
    
    public static final int CODE_200 = 200;

    /**
     * Holds the same -1 as CODE_MINUS_1 as a separate literal, so changing one does not change the
     * other.
     */
    public static final int CODE_MINUS_1 = -1;

    public static final int CODE_MINUS_1_B = -1;
    
    public static final int VERSION_10 = 10;
    
    /**
     * Defined through VERSION_10, so the two stay equal. VelriTraServiceManager reads VERSION_10
     * directly when it builds its client bundle and when it compares against the service version.
     */
    public static final int CLIENT_VERSION = VERSION_10;
    
    public static final String EMPTY_STRING = "";
    
    public static final String OK_STRING = "OK";
    
    public static final String ERROR_STRING = "Error";
    public static final String PLUS_SIGN = "+";
    
    public static final String FALSE_STRING = "false";

    public static final String TRUE_STRING = "true";
    
    public static final String STRING_0 = "0";
    
    public static final String STRING_1 = "1";

    public static final String ON_FAILURE = "onFailure";

    /**
     * Evaluated at class initialisation from the running platform ("\n" on Android), so unlike the
     * other fields it is not inlined into callers.
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();
    
    /**
     * These locale strings join language and region with a hyphen, while LANG_ZH and LANG_BO
     * further down hold the language part alone.
     */
    public static final String LOCALE_ZH_CN = "zh-CN";

    public static final String LOCALE_EN_UK = "en-UK";
    
    public static final String LOCALE_UG_CN = "ug-CN";

    /**
     * Same package string as the one used in VelriTraServiceManager, which keeps its own copy; both
     * must change together.
     */
    public static final String WELDEFEN_PACKAGE = "com.huawei.weldefen.framework";
    /**
     * Activity class name inside the WELDEFEN_PACKAGE namespace, written as its own literal, so it
     * has to be edited together with that package string.
     */
    public static final String WELDEFEN_OPEN_ACTIVITY =
        "com.huawei.weldefen.framework.app.activity.WeldeFenOpenActivity";

    // String Type Constants
    public static final String KEY_CONFIG_NAME = "configName";
    public static final String KEY_TYPE = "type";
    
    // Payload Keys
    public static final String KEY_DATA = "data";
    public static final String KEY_DEVICE_ID = "deviceId";
    
    // Default Values
    public static final String DEFAULT_VALUE = "default";
    
    // Role Constants
    public static final String OWNER_ROLE = "owner";
    public static final String FAMILY_ROLE = "family";

    /**
     * CODE_1_B to CODE_1_D, CODE_0_B and CODE_0_C repeat 0 and 1 as independent literals, while
     * CODE_0_D is tied to CODE_0 and follows it if CODE_0 changes.
     */
    public static final int CODE_1_B = 1;
    
    public static final int CODE_2_B = 2;
    
    public static final long ZERO_LONG = 0L;
    
    public static final String STRING_0_B = "0";

    public static final int CODE_0_B = 0;
    
    public static final int CODE_0_C = 0;

    public static final int CODE_1_C = 1;

    public static final int CODE_1_D = 1;
    
    public static final int CODE_0_D = CODE_0;
    
    // Language codes
    public static final String LANG_ZH = "zh";
    public static final String LANG_BO = "bo";
    
    // Charset
    public static final String CHARSET_UTF8 = "UTF-8";
    
    /**
     * Anchored at both ends with no separators between fields: four digits, a month from 01 to 12,
     * a day part, a literal T, an hour from 00 to 23, two-digit minutes and seconds from 00 to 59,
     * then a literal Z. The backslashes are doubled for the Java string, so the regex engine sees
     * \d.
     */
    public static final String ISO_TIMESTAMP_PATTERN =
        "^\\d{4}([0][1-9]|(1[0-2]))([1-9]|([012]\\d)|(3[01]))[T](([0-1]{1}[0-9]{1})|([2]{1}[0-3]{1}))([0-5]{1}[0-9]{1})(([0-5]{1}[0-9]{1}))[Z]$";
    
    // Inner Constants Classes
    public static class DeviceStatusConstants {
        public static final String TAG = "tag";
        public static final String DEVICE_ID = "deviceId";
        public static final String MAC = "mac";
        public static final String BLE_MAC = "bleMac";
        public static final String STATUS = "status";
        public static final String NEW_STATUS = "newStatus";
        public static final String TYPE = "type";
        /**
         * Inside this nested class the simple name CODE_1 means this field, which hides the outer
         * CODE_1 of the same value.
         */
        public static final int CODE_1 = 1;
        public static final String ON_CHARACTERISTIC_CHANGED = "onCharacteristicChanged";
        public static final String ON_CONNECTION_STATE_CHANGE = "onConnectionStateChange";
    }
    
    public static class ScanConstants {
        public static final String TYPE = "type";
        public static final String DATA = "data";
        public static final String SCAN_TIMES = "scan_times";
        public static final String PLUGIN = "plugin";
        public static final String SCAN_INTERVAL = "scan_interval";
    }
    
    public static class BleConstants {
        public static final String MODE = "mode";
        public static final String BLE_MAC = "bleMac";
        public static final String CUSTOM_DATA = "customData";
    }
    
    public static class HomeConstants {
        public static final String HOME_ID = "home_id";
        public static final String SCENE_ID = "scene_id";
        public static final String HOME_NAME = "home_name";
        public static final String THIRD_ID = "third_id";
        public static final String THIRD_IDS = "thirdIds";
    }
    
    public static class MessageConstants {
        public static final String ALL = "all";
        public static final String ROOM_INFO = "roomInfo";
        public static final String CUSTOM_DATA = "customData";
        public static final String TOP = "top";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String DELETE = "delete";
        public static final String TYPE = "type";
        /**
         * TYPE_ALT, PAGE_SIZE_ALT, HOME_SKILL_ID_ALT and SKILL_TYPE_ALT hold the same strings as
         * TYPE, PAGE_SIZE, HOME_SKILL_ID and SKILL_TYPE, and DEVICE_ALT matches DEVICE.
         */
        public static final String TYPE_ALT = "type";
        public static final String MESSAGE_TYPE = "messageType";
        public static final String DEVICE_ALT = "device";
        /**
         * CODE_1_E, CODE_0_E, CODE_0_F and CODE_1_F refer to the outer CODE_1 and CODE_0, because
         * this class declares no fields of those names.
         */
        public static final int CODE_1_E = CODE_1;
        public static final String SERVICE_TYPE_LIST = "serviceTypeList";
        public static final String ROOM_ID = "roomId";
        public static final String SKILL_TYPE = "skillType";
        public static final String DEVICE_ID = "deviceId";
        public static final String DEVICE_LIST = "deviceList";
        public static final int CODE_0_E = CODE_0;
        public static final String PAGE_SIZE = "pageSize";
        public static final String PAGE_SIZE_ALT = "pageSize";
        public static final String IS_READ = "isRead";
        public static final String CURSOR = "cursor";
        public static final String PAGE_NO = "pageNo";
        public static final String DEVICE = "device";
        public static final String DEVICES = "devices";
        public static final String MSG_IDS = "msgIds";
        public static final String SOURCE = "source";
        public static final String HOME_SKILL_ID = "homeSkillId";
        public static final String HOME_SKILL_ID_ALT = "homeSkillId";
        public static final String SKILL_TYPE_ALT = "skillType";
        public static final String DATA_NAME = "dataName";
        public static final int CODE_0_F = CODE_0;
        public static final String INTENT_TYPE = "intentType";
        public static final int CODE_1_F = CODE_1;
    }
    
    public static class OnlineStatus {
        public static final String ONLINE = "online";
        public static final String OFFLINE = "offline";
    }
    
    /**
     * Same values 1 to 5 that the privacy callback switches on in VelriTraServiceManager.
     */
    public static class ResultCodes {
        /**
         * The privacy callback switches on the literals 1 to 5, not on these fields, so editing
         * these fields does not change that switch.
         */
        public static final int RESULT_1 = 1;
        public static final int RESULT_2 = 2;
        public static final int RESULT_3 = 3;
        public static final int RESULT_4 = 4;
        public static final int RESULT_5 = 5;
    }
}
