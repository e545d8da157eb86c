/*
 * Reads voice-assistant settings from a content provider, one row per name, and uses them to
 * choose the localized incoming-call voice prompts and to keep a cached on/off flag for
 * incoming-call voice control. getStringForVAssistantKey is the one query path. getLanguageType
 * turns the language value into a language code, getCmdString maps that code to a command string
 * array, and getIncomingCallControlString formats the answer or reject prompt from it. The static
 * flag is refreshed from the provider by updateIncomingVoiceControlOn or overwritten by
 * setIncomingVoiceControlOn, and readers see whichever wrote last. Also holds helpers for hiding
 * the soft keyboard and for excluding an activity's task from recents.
 */
package com.huawei.hicallmanager.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.view.InputMethodManagerApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * SettingsUtil
 */
public class SettingsUtil {
    public static final String AUTHORITY = "com.huawei.ziri";
    public static final String TABLENAME = "service";
    /**
     * Every lookup in this class queries this URI, projecting the value column and selecting on
     * the name column.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLENAME);

    /**
     * Evaluated once when the class loads; a missing or empty region property does not equal "CN",
     * so the default language becomes US English.
     */
    private static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(
        SystemPropertiesApi.create().get("ro.product.locale.region", ""));
    private static final String NAME = "name";
    private static final String VALUE = "value";
    private static final String TAG = "SettingsUtil";
    /**
     * Codes the stored language value is parsed into; a parsed number outside 0 to 11, for example
     * 12, matches no case in getCmdString and gets the English array.
     */
    private static final int CHINESE_MANDARIN = 0;
    private static final int UNITED_STATES_ENGLISH = 1;
    private static final int BRITISH_ENGLISH = 2;
    private static final int AUSTRALIAN_ENGLISH = 3;
    private static final int EUROPE_FRENCH = 4;
    private static final int EUROPE_GERMAN = 5;
    private static final int EUROPE_ITALIAN = 6;
    private static final int EUROPE_SPANISH = 7;
    private static final int LATIN_SPANISH = 8;
    private static final int EUROPE_PORTUGUESE = 9;
    private static final int LATIN_PORTUGUESE = 10;
    private static final int EUROPE_RUSSIAN = 11;
    private static final String KEY_LANGUAGE = "oneshot_language";
    private static final String KEY_VOICE_CONTROL = "incoming_call_voice_control_switch";
    /**
     * Process-wide state shared by the getter, the setter and the update method, with no
     * synchronization around it.
     */
    private static boolean sIsIncomingVoiceControlOn = false;

    private SettingsUtil() {
    }

    /**
     * 获取来电语音控制命令的语种包
     * 
     * @param context context
     * @return String []
     */
    private static String[] getCmdString(Context context) {
        // With no context there are no resources to read, so an empty array is returned.
        if (context == null) {
            return new String[0];
        }
        int languageType = getLanguageType(context);
        switch (languageType) {
            case CHINESE_MANDARIN:
                return context.getResources().getStringArray(R.array.receivecall_cmds);
            case EUROPE_FRENCH:
                return context.getResources().getStringArray(R.array.receivecall_cmds_fr);
            case EUROPE_GERMAN:
                return context.getResources().getStringArray(R.array.receivecall_cmds_ge);
            case EUROPE_ITALIAN:
                return context.getResources().getStringArray(R.array.receivecall_cmds_it);
            case EUROPE_SPANISH:
            // European and Latin variants of Spanish and of Portuguese share one array each, and
            // every English variant falls through to the default English array.
            case LATIN_SPANISH:
                return context.getResources().getStringArray(R.array.receivecall_cmds_sp);
            case EUROPE_PORTUGUESE:
            case LATIN_PORTUGUESE:
                return context.getResources().getStringArray(R.array.receivecall_cmds_pt);
            case EUROPE_RUSSIAN:
                return context.getResources().getStringArray(R.array.receivecall_cmds_ru);
            case UNITED_STATES_ENGLISH:
            case BRITISH_ENGLISH:
            case AUSTRALIAN_ENGLISH:
            default:
                return context.getResources().getStringArray(R.array.receivecall_cmds_en);
        }
    }

    /**
     * 获取接听或拒接的语音提示语
     * 
     * @param context context
     * @param isAnswer isAnswer
     * @return String
     */
    public static String getIncomingCallControlString(Context context, boolean isAnswer) {
        // A null context gives null instead of a prompt. Answer formats element 0 of the command
        // array and reject formats element 1, so each language array must hold at least two
        // entries.
        String controlString = Optional.ofNullable(context).map(context1 -> {
            String[] cmds = getCmdString(context1);
            Log.debug(TAG, "getIncomingCallControlString");
            if (isAnswer) {
                return context1.getString(R.string.voice_call_answer, cmds[0]);
            }
            return context1.getString(R.string.voice_call_reject, cmds[1]);
        }).orElse(null);
        return controlString;
    }

    /**
     * 获取语音助手的语言类型
     * 
     * @param context context
     * @return int
     */
    private static int getLanguageType(Context context) {
        // The region-based default is kept when the value is null (no row, failed query or null
        // context) and restored when parsing fails. For example "4" gives EUROPE_FRENCH, while
        // "fr" throws and gives CHINESE_MANDARIN in a CN region, otherwise UNITED_STATES_ENGLISH.
        int level = IS_CHINA_AREA ? CHINESE_MANDARIN : UNITED_STATES_ENGLISH;
        String levelStr = getStringForVAssistantKey(context, KEY_LANGUAGE);
        try {
            Log.info(TAG, "KEY_LANGUAGE value" + levelStr);
            level = levelStr != null ? Integer.parseInt(levelStr) : level;
        } catch (NumberFormatException e) {
            level = IS_CHINA_AREA ? CHINESE_MANDARIN : UNITED_STATES_ENGLISH;
        }
        return level;
    }

    /**
     * 获取key值的内容
     *
     * @param context context
     * @param key key
     * @return String
     */
    private static String getStringForVAssistantKey(Context context, String key) {
        if (context == null) {
            return null;
        }

        // The try-with-resources closes the cursor on every path. Only the first column of the
        // first matching row is read; no matching row falls through to null.
        try (Cursor cursor = context.getContentResolver()
            .query(CONTENT_URI, new String[] {VALUE}, NAME + " = ?", new String[] {key}, null)) {
            if (cursor == null) {
                Log.error(TAG, "Can't get key ");
                return null;
            }
            if (cursor.moveToNext()) {
                String cursorResult = cursor.getString(0);
                return cursorResult;
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "getStringForVAssistantKey: got catch Exception");
        } catch (Exception e) {
            Log.error(TAG, "getStringForVAssistantKey: got Exception");
        }
        return null;
    }

    /**
     * 隐藏软键盘
     * 
     * @param act act
     */
    public static void hideSoftKeyBoard(Activity act) {
        InputMethodManagerApi imma = InputMethodManagerApi.create();
        // The visible height of the input method window is checked first, so the hide request is
        // sent only while a keyboard is showing and a focused view can supply the window token.
        int height = imma.getInputMethodWindowVisibleHeight();
        if (act != null && act.getCurrentFocus() != null && height > 0) {
            InputMethodManager manager = act.getSystemService(InputMethodManager.class);
            manager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 获取来电语音控制功能是否打开
     *
     * @return sIsIncomingVoiceControlOn 是否
     */
    public static boolean isIncomingVoiceControlOn() {
        return sIsIncomingVoiceControlOn;
    }

    /**
     * activity is in or not in recents
     *
     * @param activity top activity
     * @param exclude boolean
     */
    @SuppressLint("AvoidMethodInForLoop")
    public static void setExcludeFromRecents(Activity activity, boolean exclude) {
        if (activity == null) {
            Log.error(TAG, "activity is null.");
            return;
        }
        // Only the app task whose id equals this activity's task id is changed; an exception on
        // one task is logged and the loop moves on to the next.
        int taskId = activity.getTaskId();
        ActivityManager activityManager = activity.getSystemService(ActivityManager.class);
        List<AppTask> tasks = (activityManager != null) ? activityManager.getAppTasks() : new ArrayList<>();
        for (AppTask task : tasks) {
            try {
                if (task.getTaskInfo() == null || task.getTaskInfo().id != taskId) {
                    continue;
                }
                task.setExcludeFromRecents(exclude);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "setExcludeFromRecents():IllegalArgumentException when Unable to find task.");
            } catch (RuntimeException e) {
                Log.error(TAG, "setExcludeFromRecents():RuntimeException when excluding task from recents.");
            }
        }
    }

    /**
     * @param isOn isOn
     */
    public static void setIncomingVoiceControlOn(boolean isOn) {
        sIsIncomingVoiceControlOn = isOn;
    }

    /**
     * 从语音助手读取来电语音控制开关状态
     *
     * @param context context
     */
    public static void updateIncomingVoiceControlOn(Context context) {
        Log.debug(TAG, "updateIncomingVoiceControlOn");
        // The flag turns on only when the stored value parses to exactly 1. A missing value,
        // "true" or "2" all turn it off.
        String on = getStringForVAssistantKey(context, KEY_VOICE_CONTROL);
        int level = 0;
        try {
            level = (on != null) ? Integer.parseInt(on) : 0;
        } catch (NumberFormatException e) {
            level = 0;
        }
        Log.debug(TAG, "updateIncomingVoiceControlOn ->" + level);
        sIsIncomingVoiceControlOn = (level == 1);
    }
}
