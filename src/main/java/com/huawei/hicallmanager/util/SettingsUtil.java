/*
 * Reads voice-assistant settings from a content provider's name/value table and turns them into
 * call UI data: a localized voice command hint for answering or rejecting an incoming call, and a
 * cached static flag for incoming-call voice control. getIncommingCallControlString calls
 * getCmdString. getCmdString picks a command string array by the language type that
 * getLanguageType reads through getStringForVAssistantKey, falling back on the device region.
 * updateIncomingVoiceControlOn refreshes the flag from the same table, and
 * isIncomingVoiceControlOn returns whatever was stored last, by that method or by
 * setIncomingVoiceControlOn. hideSoftKeyBoard hides the input method for an activity's focused
 * view.
 */
package com.huawei.hicallmanager.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.inputmethod.InputMethodManagerEx;
import com.huawei.hicallmanager.R;

/**
 * 设置相关的工具类
 *
 */
public class SettingsUtil {
    private static final String TAG = "SettingsUtil";

    /**
     * Column holding the setting key, matched in the query selection.
     */
    private static final String NAME = "name";

    /**
     * Column holding the setting value, the only column projected.
     */
    private static final String VALUE = "value";

    /**
     * Key whose value is parsed as one of the language codes below.
     */
    private static final String KEY_LANGUAGE = "oneshot_language";

    /**
     * Language codes stored under KEY_LANGUAGE. getCmdString gives both Spanish codes one array
     * and both Portuguese codes one array, and sends the three English codes and any unknown code
     * to the English array.
     */
    public static final int CHINESE_MANDARIN = 0;

    public static final int UNITED_STATES_ENGLISH = 1;

    public static final int BRITISH_ENGLISH = 2;

    public static final int AUSTRALIAN_ENGLISH = 3;

    public static final int EUROPE_FRENCH = 4;

    public static final int EUROPE_GERMAN = 5;

    public static final int EUROPE_ITALIAN = 6;

    public static final int EUROPE_SPANISH = 7;

    public static final int LATIN_SPANISH = 8;

    public static final int EUROPE_PORTUGUESE = 9;

    public static final int LATIN_PORTUGUESE = 10;

    public static final int EUROPE_RUSSIAN = 11;

    public static final String AUTHORITY = "com.huawei.ziri";

    public static final String TABLENAME = "service";

    /**
     * Table of name/value rows that every lookup in this class queries.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLENAME);

    /**
     * Read once at class load; decides the default language when the provider gives no usable
     * value.
     */
    public static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(
            SystemPropertiesEx.get("ro.product.locale.region", ""));

    private static final String KEY_VOICE_CONTROL = "incoming_call_voice_control_switch";

    /**
     * Process-wide cached flag; it changes only through updateIncomingVoiceControlOn or
     * setIncomingVoiceControlOn, not on its own.
     */
    private static boolean sIsIncomingVoiceControlOn = false;

    /**
     * 获取语音助手关键字
     * @param context context
     * @param key key
     * @return 查询结果
     */
    public static String getStringForVAssistantKey(Context context, String key) {
        if (context == null) {
            return null;
        }
        String value = null;
        Cursor cursor = null;
        try {
            // Selects the value whose name equals key; only the first matching row is read.
            cursor = context.getContentResolver().query(CONTENT_URI, new String[]{VALUE},
                    NAME + " = ?", new String[]{key}, null);
            // query returns null when no provider answers or the query cannot run.
            if (cursor == null) {
                Log.e(TAG, "Can't get key ");
                return null;
            }
            if (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            // Query failures are logged and the method returns null, the same result as a missing
            // key.
            Log.e(TAG, "getStringForVAssistantKey: got catch Exception");
        } catch (Exception e) {
            Log.e(TAG, "getStringForVAssistantKey: got Exception");
        } finally {
            // Runs on every exit, so the cursor is closed even when reading it throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * get keyguard guide strings.
     * @param context context
     * @param isAnswer is Answer
     * @return result string
     */
    public static String getIncommingCallControlString(Context context,
            boolean isAnswer) {
        if(context == null){
            return null;
        }

        // The answer command is read from index 0 and the reject command from index 1.
        String cmdlist[] = getCmdString(context);
        Log.d(TAG, "getIncommingCallControlString");
        String lockScreenGuideText;
        if(isAnswer){
            // The chosen command is inserted into the localized answer or reject format string.
            lockScreenGuideText = context.getString(R.string.voice_call_answer,
                    cmdlist[0]);
        } else {
            String cmdReject = cmdlist[1];
            lockScreenGuideText = context.getString(R.string.voice_call_reject,
                    cmdReject);
        }
        return lockScreenGuideText;
    }

    private static String[] getCmdString(Context context) {
        String[] incomingCmdsStrings = new String[] {};

        if(context == null){
            return incomingCmdsStrings;
        }
        
        // Picks the command array for the stored language; codes not listed here fall to the
        // English array.
        switch (getLanguageType(context)) {
            case CHINESE_MANDARIN:
                incomingCmdsStrings = context.getResources().getStringArray(R.array.receivecall_cmds);
                break;
            case EUROPE_FRENCH:
                incomingCmdsStrings = context.getResources().getStringArray(R.array.receivecall_cmds_fr);
                break;
            case EUROPE_GERMAN:
                incomingCmdsStrings = context.getResources().getStringArray(R.array.receivecall_cmds_ge);
                break;
            case EUROPE_ITALIAN:
                incomingCmdsStrings = context.getResources().getStringArray(R.array.receivecall_cmds_it);
                break;
            case EUROPE_SPANISH:
            case LATIN_SPANISH:
                incomingCmdsStrings = context.getResources().getStringArray(R.array.receivecall_cmds_sp);
                break;
            case EUROPE_PORTUGUESE:
            case LATIN_PORTUGUESE:
                incomingCmdsStrings = context.getResources().getStringArray(R.array.receivecall_cmds_pt);
                break;
            case EUROPE_RUSSIAN:
                incomingCmdsStrings = context.getResources().getStringArray(R.array.receivecall_cmds_ru);
                break;
            default:
                incomingCmdsStrings = context.getResources().getStringArray(R.array.receivecall_cmds_en);
                break;
        }
        return incomingCmdsStrings;
    }
    
    private static int getLanguageType(Context context) {
        // Default used when the provider has no value or the value is not a number.
        int langType = IS_CHINA_AREA ? CHINESE_MANDARIN : UNITED_STATES_ENGLISH;
        String langTypeValue = getStringForVAssistantKey(context, KEY_LANGUAGE);
        try {
            Log.i(TAG, "KEY_LANGUAGE value" + langTypeValue);
            if (langTypeValue != null) {
                // A numeric value outside the known codes is kept as is, and getCmdString then
                // uses the English array.
                langType = Integer.parseInt(langTypeValue);
            }
        } catch (NumberFormatException e) {
            // keep the default language type
        }
        return langType;
    }
    

    /**
     * 获取来电语音免提的开关的标志
     * @return 开关标志
     */
    public static boolean isIncomingVoiceControlOn() {
        return sIsIncomingVoiceControlOn;
    }

    /**
     * 设置来电语音免提的开关的标志
     * @param isOn 开关标志
     */
    public static void setIncomingVoiceControlOn(boolean isOn) {
        sIsIncomingVoiceControlOn = isOn;
    }

    /**
     * 获取来电语音免提的开关的标志
     * @param context context
     */
    public static void updateIncomingVoiceControlOn(Context context) {
        Log.d(TAG, "updateIncomingVoiceControlOn");
        String value = getStringForVAssistantKey(context, KEY_VOICE_CONTROL);
        // Missing or non-numeric values count as off; only exactly 1 turns the flag on, e.g. "1"
        // gives true and "2" gives false.
        int voiceControlSwitch = 0;
        try {
            if (value != null) {
                voiceControlSwitch = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            voiceControlSwitch = 0;
        }
        Log.d(TAG, "updateIncomingVoiceControlOn ->" + voiceControlSwitch);
        sIsIncomingVoiceControlOn = (voiceControlSwitch == 1 ? true : false);
    }

    /**
     * 隐藏输入法
     * @param activity context
     */
    public static void hideSoftKeyBoard(Activity activity) {
        // Height of the visible input method window; when it is 0 or less, no keyboard is shown
        // and nothing is hidden.
        int visibilities = InputMethodManagerEx.getInputMethodWindowVisibleHeight(InputMethodManagerEx
                .getInstance());
        if (activity != null && activity.getCurrentFocus() != null
                && visibilities > 0) {
            // Hides the keyboard using the focused view's window token; flag 0 adds no extra hide
            // conditions.
            activity.getSystemService(InputMethodManager.class)
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
