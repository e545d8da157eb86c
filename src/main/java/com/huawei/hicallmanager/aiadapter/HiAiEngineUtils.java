/*
 * Static helpers that turn a spoken command into an index by finding the first string-array
 * resource entry the command contains. The class cannot be instantiated, and it also holds shared
 * index constants and the meta-data key names that HiAiTtsManager reads.
 */
package com.huawei.hicallmanager.aiadapter;

import android.content.Context;
import android.util.Log;

import com.huawei.hicallmanager.R;

public class HiAiEngineUtils {
    public static final int INDEX_ANSWER_BY_TV = 0;

    public static final int INDEX_INTELLIGENT_SCREEN_ANSWERED_TYPE = 7;

    public static final int INVALID_DEVICE_INDEX = -1;

    public static final int INVALID_DEVICE_TYPE = -1;

    protected static final String TTS_AK_NAME = "TTS_AK";

    protected static final String TTS_SK_NAME = "TTS_SK";

    private HiAiEngineUtils() {
    }

    /**
     * Returns the first position i where the command contains either the Chinese or the Arabic
     * entry at i. For example, a match on entry 2 returns 2. It returns -1 on a null argument or
     * when nothing matches.
     */
    public static int getDeviceIndexByVoiceContent(String command, Context context) {
        Log.i(command, "getDeviceIndexByVoiceContent");
        int index = -1;
        if (command == null || context == null) {
            return index;
        }
        String[] devices = context.getResources().getStringArray(R.array.IN_SAME_GROUP_CHINESE_INDEXS);
        // The two arrays are indexed together, so the Arabic array must have at least as many
        // entries as the Chinese one.
        String[] arabDevices = context.getResources().getStringArray(R.array.IN_SAME_GROUP_ARAB_INDEXS);

        int size = devices.length;
        for (int i = 0; i < size; i++) {
            if (command.contains(devices[i]) || command.contains(arabDevices[i])) {
                index = i;
                break;
            }
        }

        Log.i(command, "getDeviceIndexByVoiceContent++++done");
        return index;
    }

    /**
     * Same first-match scan as above, over a single device-type array. It returns -1 on null input
     * or when nothing matches.
     */
    public static int getDeviceTypeByVoiceContent(String command, Context context) {
        Log.i(command, "getDeviceTypeByVoiceContent+++");
        int type = -1;
        if (command == null || context == null) {
            return type;
        }
        String[] devices = context.getResources().getStringArray(R.array.ANSWER_CALL_DEVICE_TYPES);

        int size = devices.length;
        for (int i = 0; i < size; i++) {
            if (command.contains(devices[i])) {
                type = i;
                break;
            }
        }

        Log.i(command, "getDeviceTypeByVoiceContent+++");
        return type;
    }
}
