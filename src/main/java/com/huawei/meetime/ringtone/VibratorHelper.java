/*
 * Static helpers for ringtone vibration: they list the internal media store's ringtone rows, map
 * vibration type keys to haptic pattern names, start and stop vibration through VibratorApi, and
 * keep the chosen type in a system setting. isSystemRingtone builds on getSystemRingList, and
 * stopRingtoneVibrator builds on getVibValueByType and RingtoneHelper.getRingInfo. For the
 * follow-system type, the haptic name is haptic.ringtone. followed by the ringtone title, with
 * spaces turned into underscores. No state is kept between calls, so each method depends only on
 * its arguments and on system settings.
 */
package com.huawei.meetime.ringtone;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.api.os.VibratorApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * ringtone and vibration control
 *
 */
public class VibratorHelper {
    /**
     * Settings.System key under which writeVibrationType stores the selected type key and from
     * which readVibrationType reads it back.
     */
    public static final String PHONE_VIBRATOR_CARD1 = "phone_vibrator_card1";
    /**
     * Intent extra key that carries the current type key into the settings screen and carries the
     * chosen key back out.
     */
    public static final String CURRENT_VIB_TYPE = "current_vib_type";
    public static final String LAST_VIBRATE_TYPE = "last_vibrate_type";
    /**
     * Both special type keys are handled on their own in stopRingtoneVibrator; getVibValueByType
     * has no case for them and maps them to the standard pattern.
     */
    public static final String VIBRATE_TYPE_FOLLOW_SYSTEM = "follow_system_ringtone";
    public static final String VIBRATE_TYPE_NULL_VIBRATE = "null_vibrate";
    private static final String TAG = VibratorHelper.class.getSimpleName();
    /**
     * Bound to the IS_RINGTONE=? selection, so the query returns only rows flagged as ringtones.
     */
    public static final String SELECTION_ARG = "1";

    /**
     * Repeat arguments for setHwVibratorRepeat; the settings screen's previews pass VIBRATOR_ONCE.
     */
    public static final int VIBRATOR_LOOP = 0;

    public static final int VIBRATOR_ONCE = -1;

    /**
     * Every space in a title is replaced with REPLACE_VALUE to form a haptic name, so "Dream It"
     * becomes haptic.ringtone.Dream_It.
     */
    public static final String NULL_VALUE = " ";

    public static final String STANDARY_VALUE = "standard_vibrator";

    public static final String STEAM_WHISTLE_VALUE = "standard_vibrator_steamwhistle";

    public static final String FLICKER_VALUE = "standard_vibrator_flicker";

    public static final String TICKING_VALUE = "standard_vibrator_ticking";

    public static final String DANCE_VALUE = "standard_vibrator_dance";

    public static final String WOOD_PECKER_VALUE = "standard_vibrator_woodpecker";

    /**
     * Pattern names returned by getVibValueByType, one for each of the type keys above.
     */
    public static final String STANDARY_PATTERN_VALUE = "haptic.pattern.type1";

    public static final String STEAM_WHISTLE_PATTERN_VALUE = "haptic.pattern.type2";

    public static final String FLICKER_PATTERN_VALUE = "haptic.pattern.type3";

    public static final String TICKING_PATTERN_VALUE = "haptic.pattern.type4";

    public static final String DANCE_PATTERN_VALUE = "haptic.pattern.type5";

    public static final String WOOD_PECKER_PATTERN_VALUE = "haptic.pattern.type7";

    public static final String HAPTIC_RINGTONE = "haptic.ringtone.";

    public static final String REPLACE_VALUE = "_";

    /**
     * 获取系统铃声列表
     *
     * @param context 上下文
     * @return 铃声音频信息列表
     */
    public static List<RingInfo> getSystemRingList(Context context) {
        // A null context yields an empty list rather than null, so callers can iterate the result
        // without a check.
        if (context == null) {
            return Collections.emptyList();
        }
        List<RingInfo> ringList = new ArrayList<>(16);
        // Column order matters: _ID must stay first because cursor.getLong(0) reads the row id.
        // RingInfo(cursor) reads the cursor's current row.
        String[] mediaColumn = new String[]{
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // 系统铃声数据处理
            String sysSelection = MediaStore.Audio.Media.IS_RINGTONE + "=?";
            String[] sysSelectionArgs = new String[]{SELECTION_ARG};
            // Only internal storage is queried, so ringtones on external storage are never part of
            // this list.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, mediaColumn,
                sysSelection, sysSelectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RingInfo ringInfo = new RingInfo(cursor);
                    // Builds the row's content URI from its id; for id 42 this is
                    // INTERNAL_CONTENT_URI with /42 appended. isSystemRingtone compares against
                    // exactly these URIs.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                        cursor.getLong(0));
                    ringInfo.setRingInfoUri(uri);
                    ringList.add(ringInfo);
                }
            }
        } catch (IllegalArgumentException ex) {
            LogUtils.error(TAG, "getSystemRingInfo IllegalArgumentException");
        } catch (SQLiteException ex) {
            LogUtils.error(TAG, "getSystemRingList SQLiteException");
        } catch (SQLException ex) {
            LogUtils.error(TAG, "getSystemRingList SQLException");
        } catch (IllegalStateException ex) {
            LogUtils.error(TAG, "getSystemRingList IllegalStateException");
        } catch (OperationCanceledException ex) {
            LogUtils.error(TAG, "getSystemRingList OperationCanceledException");
        } finally {
            // The cursor is closed in finally, so it is released on success and after a caught
            // failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    /**
     * Maps a type key to its haptic pattern name; for example, standard_vibrator_dance gives
     * haptic.pattern.type5. A null key, or any other unlisted key, falls back to
     * haptic.pattern.type1.
     */
    public static String getVibValueByType(String playType) {
        if (playType == null) {
            LogUtils.error(TAG, "getVibValueByType playType null");
            return STANDARY_PATTERN_VALUE;
        }
        switch (playType) {
            case STEAM_WHISTLE_VALUE:
                return STEAM_WHISTLE_PATTERN_VALUE;
            case FLICKER_VALUE:
                return FLICKER_PATTERN_VALUE;
            case TICKING_VALUE:
                return TICKING_PATTERN_VALUE;
            case DANCE_VALUE:
                return DANCE_PATTERN_VALUE;
            case WOOD_PECKER_VALUE:
                return WOOD_PECKER_PATTERN_VALUE;
            case STANDARY_VALUE:
            default:
                return STANDARY_PATTERN_VALUE;
        }
    }

    /**
     * Runs the full ringtone query on every call and scans the result linearly. Uri.equals
     * compares the full string form, so true comes back only for an exact match with an internal
     * ringtone URI; a null URI gives false.
     */
    public static boolean isSystemRingtone(Context context, Uri ringToneUri) {
        if (context == null) {
            return false;
        }
        List<RingInfo> sysRingList = getSystemRingList(context);

        if (sysRingList != null && ringToneUri != null) {
            int size = sysRingList.size();
            for (int i = 0; i < size; ++i) {
                RingInfo ringInfo = sysRingList.get(i);
                if (ringInfo != null && ringToneUri.equals(ringInfo.getRingInfoUri())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * vibType is passed straight through, so callers must supply a pattern name; the settings
     * screen converts a type key with getVibValueByType first. A null or empty value does nothing.
     */
    public static void playStandardVibrator(String vibType, int repeatCount) {
        if (!TextUtils.isEmpty(vibType)) {
            VibratorApi.create().setHwVibratorRepeat(vibType, repeatCount);
        }
    }

    /**
     * readVibrationType
     *
     * @param context context
     * @return str
     */
    public static Optional<String> readVibrationType(Context context) {
        if (context == null || context.getContentResolver() == null) {
            LogUtils.error(TAG, "readVibrationType Context or content provider is null");
            return Optional.empty();
        }

        String vibType = Settings.System.getString(context.getContentResolver(), PHONE_VIBRATOR_CARD1);
        LogUtils.info(TAG, "readVibrationType Vibtype:" + vibType);

        // An unset setting and an empty string both come back as an empty Optional.
        if (TextUtils.isEmpty(vibType)) {
            return Optional.empty();
        }
        return Optional.of(vibType);
    }

    /**
     * stopRingtoneVibrator
     *
     * @param context     context
     * @param ringtoneUri uri
     * @param vibType     vibType
     */
    public static void stopRingtoneVibrator(Context context, Uri ringtoneUri, String vibType) {
        if (context == null) {
            return;
        }

        // For follow-system, the haptic name is rebuilt from the ringtone's title. If the ring
        // info or its title is missing, nothing is stopped.
        if (VIBRATE_TYPE_FOLLOW_SYSTEM.equals(vibType)) {
            RingInfo ringInfo = RingtoneHelper.getRingInfo(context, ringtoneUri).orElse(null);
            if (ringInfo != null && ringInfo.getRingInfoTitle() != null) {
                String ringtoneTitle = ringInfo.getRingInfoTitle().replace(NULL_VALUE, REPLACE_VALUE);
                String hapticRingtone = HAPTIC_RINGTONE + ringtoneTitle;
                VibratorApi.create().stopHwVibrator(hapticRingtone);
            }
        } else if (VIBRATE_TYPE_NULL_VIBRATE.equals(vibType)) {
            // 不处理
        } else {
            // 停止振动
            String vibValue = getVibValueByType(vibType);
            VibratorApi.create().stopHwVibrator(vibValue);
        }
    }

    /**
     * writeVibrationType
     *
     * @param context  context
     * @param vibValue vibValue
     */
    public static void writeVibrationType(Context context, String vibValue) {
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        LogUtils.info(TAG, "writeVibrationType Vibtype:" + vibValue);
        // The value is stored unvalidated. The settings screen writes the type key here, not the
        // pattern name, which is what readVibrationType later returns.
        Settings.System.putString(context.getContentResolver(), PHONE_VIBRATOR_CARD1, vibValue);
    }
}
