/*
 * Holds the string keys read from and written to the JSON data of remote service records, the
 * bundle keys for control requests, and play-state codes. HomeDeliverKeys also has regular
 * expressions that HomeDeliverGroupManager applies with String.matches to sort service ids into
 * zones and play tasks.
 */
package velritra.service.homedeliver;

public class ServiceKeys {
    public static class HomeDeliverKeys {
        public static final String ENABLE = "enable";
        public static final String ZONE_ID = "zoneId";
        public static final String NAME = "name";
        public static final String VOLUME = "volume";
        public static final String LABEL = "label";
        public static final String PLAY_TASK = "playTask";
        public static final String FAULT_CODE = "faultCode";
        public static final String VOLUME_PERCENTAGE = "volumePercentage";
        public static final String STATE = "state";
        /**
         * Same key text as STATE, so both name the same JSON field.
         */
        public static final String PLAY_STATE = "state";
        public static final String TASK_ID = "taskId";
        public static final String SOURCE_TYPE = "sourceType";
        public static final String ZONE_LIST = "zoneList";
        /**
         * Used with String.matches, so the whole id must match: "zone" followed by one or two
         * digits, as in zone7 or zone15.
         */
        public static final String ZONE_ID_PATTERN = "zone\\d{1,2}";
        public static final String PLAY_TASK_PATTERN = "playTask\\d{1,2}";
    }

    public static class PlayDataKeys {
        public static final String BLE_MAC = "bleMac";
        /**
         * Set to 0 in the extra bundle of both control requests.
         */
        public static final String MODE = "mode";
        public static final String CUSTOM_DATA = "customData";
    }

    public static class PlayState {
        public static final int IDLE = 0;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
    }
}
