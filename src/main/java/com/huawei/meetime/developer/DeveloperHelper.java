/*
 * Reads, edits and writes a long bit mask of debug switches kept in a content provider.
 * queryHiCallAbilityDebugMode reads the mask, setCaasDebugSwitchEnable changes one bit and returns
 * the new value, and writeHiCallAbilityDebugMode stores a mask into the row with _id 1.
 * isCaasDebugSwitchEnable tests one bit. The mask is carried between these calls by the caller and
 * is not held here.
 */
package com.huawei.meetime.developer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.OperationCanceledException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;

/**
 * 开发者工具处理工具类
 *
 */
public class DeveloperHelper {
    private static final String TAG = DeveloperHelper.class.getSimpleName();

    /**
     * Single-bit flags, one per SwitchType, so each switch can be set or cleared without touching
     * the others; a further switch would need the next unused power of two.
     */
    private static final long CAAS_QUALITY_DEBUG_ENABLE = 0x1L;

    private static final long CAAS_VIRTUAL_VIDEO_DEBUG_ENABLE = 0x2L;

    private static final long CLOUD_SHORT_CONNECTION_HTTP_ACCESS_ENABLE = 0x4L;

    /**
     * Column holding the mask; used in the query projection and as the key of the update values.
     */
    private static final String KEY_HI_CALL_ABILITY_DEBUG_MODE = "hicall_ability_debug_mode";

    private static final String COLUMN_ID = "_id";

    /**
     * Together with SELECT_ARG_ID_VALUE, this limits updates to the row whose _id is 1.
     */
    private static final String SELECT_COLUMN_ID = COLUMN_ID + " = ?";

    private static final String SELECT_ARG_ID_VALUE = "1";

    /**
     * Value getColumnIndex returns when the requested column is absent from the cursor.
     */
    private static final int INVALIDE_COLUMN_INDEX = -1;

    /**
     * debug switch type
     */
    public enum SwitchType {
        CAAS_QUALITY, CAAS_VIRTUAL_VIDEO, CLOUD_SHORT_CONNECTION_HTTP_ACCESS
    }

    /**
     * check int debugMode and switchType if debug switch is enable.
     *
     * @param debugMode debugMode
     * @param switchType switchType
     * @return check result
     */
    public static boolean isCaasDebugSwitchEnable(long debugMode, SwitchType switchType) {
        boolean isEnable = false;
        // A null type reports disabled instead of throwing.
        if (switchType == null) {
            LogUtils.error(TAG, "isCaasDebugSwitchEnable switchType null");
            return false;
        }
        // Each case masks its own bit and compares it with that bit, so the other bits are
        // ignored; for example, debugMode 0x5 gives true for CAAS_QUALITY and
        // CLOUD_SHORT_CONNECTION_HTTP_ACCESS and false for CAAS_VIRTUAL_VIDEO.
        switch (switchType) {
            case CAAS_QUALITY:
                if ((debugMode & CAAS_QUALITY_DEBUG_ENABLE) == CAAS_QUALITY_DEBUG_ENABLE) {
                    isEnable = true;
                }
                break;
            case CAAS_VIRTUAL_VIDEO:
                if ((debugMode & CAAS_VIRTUAL_VIDEO_DEBUG_ENABLE) == CAAS_VIRTUAL_VIDEO_DEBUG_ENABLE) {
                    isEnable = true;
                }
                break;
            case CLOUD_SHORT_CONNECTION_HTTP_ACCESS:
                if ((debugMode & CLOUD_SHORT_CONNECTION_HTTP_ACCESS_ENABLE)
                        == CLOUD_SHORT_CONNECTION_HTTP_ACCESS_ENABLE) {
                    isEnable = true;
                }
                break;
            default:
                break;
        }
        LogUtils.info(TAG, "isCaasDebugSwitchEnable:"
                + isEnable + ",switchType:"
                + switchType + ",debugMode:"
                + debugMode);
        return isEnable;
    }

    /**
     * Query HiCall ability debug mode
     *
     * @return debugMode
     */
    public static long queryHiCallAbilityDebugMode() {
        // 0 means every switch is off, so a missing context or resolver, a null or empty cursor,
        // an absent column or any caught exception all yield all switches off.
        long debugMode = 0;
        Context context = AppHolder.getInstance().getContext();
        if (context == null || context.getContentResolver() == null) {
            LogUtils.error(TAG, "queryHiCallAbilityDebugMode: context or content resolver null");
            return debugMode;
        }
        String[] projection = new String[] {
                COLUMN_ID,
                KEY_HI_CALL_ABILITY_DEBUG_MODE
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CaasHiCallStatusProvider.CAAS_ABILITY_DEBUG_URI,
                    projection, null, null, null);
            // Only the first row is read; any further rows are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                int debugModeIndex = cursor.getColumnIndex(KEY_HI_CALL_ABILITY_DEBUG_MODE);
                if (debugModeIndex != INVALIDE_COLUMN_INDEX) {
                    debugMode = cursor.getLong(debugModeIndex);
                }
                LogUtils.info(TAG, "queryHiCallAbilityDebugMode debugModeIndex:"
                        + debugModeIndex + ",abilityDebugMode:"
                        + debugMode);
            }
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "queryHiCallAbilityDebugMode SQLiteException");
        } catch (SQLException exception) {
            LogUtils.error(TAG, "queryHiCallAbilityDebugMode SQLException");
        } catch (IllegalArgumentException exception) {
            LogUtils.error(TAG, "queryHiCallAbilityDebugMode IllegalArgumentException");
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "queryHiCallAbilityDebugMode IllegalStateException");
        } catch (OperationCanceledException exception) {
            LogUtils.error(TAG, "queryHiCallAbilityDebugMode OperationCanceledException");
        } finally {
            // Closing in finally releases the cursor after success and after each caught exception
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return debugMode;
    }

    /**
     * Set caas ability debug switch
     *
     * @param debugMode   debug value
     * @param enable      set true or false
     * @param switchType  switchType
     * @return debugMode
     */
    public static long setCaasDebugSwitchEnable(long debugMode,
                                                boolean enable,
                                                SwitchType switchType) {
        // Returns the changed value without storing it; nothing reaches the provider until the
        // caller passes the result to writeHiCallAbilityDebugMode. A null type returns the input
        // unchanged.
        long result = debugMode;
        if (switchType == null) {
            LogUtils.error(TAG, "setCaasDebugSwitchEnable switchType null");
            return result;
        }
        switch (switchType) {
            case CAAS_QUALITY:
                // OR sets the bit, and AND with its complement clears it. For example, 0x3 with
                // enable false for CAAS_QUALITY gives 0x2, and 0x3 with enable true for
                // CLOUD_SHORT_CONNECTION_HTTP_ACCESS gives 0x7.
                if (enable) {
                    result = debugMode | CAAS_QUALITY_DEBUG_ENABLE;
                } else {
                    result = debugMode & ~CAAS_QUALITY_DEBUG_ENABLE;
                }
                break;
            case CAAS_VIRTUAL_VIDEO:
                if (enable) {
                    result = debugMode | CAAS_VIRTUAL_VIDEO_DEBUG_ENABLE;
                } else {
                    result = debugMode & ~CAAS_VIRTUAL_VIDEO_DEBUG_ENABLE;
                }
                break;
            case CLOUD_SHORT_CONNECTION_HTTP_ACCESS:
                if (enable) {
                    result = debugMode | CLOUD_SHORT_CONNECTION_HTTP_ACCESS_ENABLE;
                } else {
                    result = debugMode & ~CLOUD_SHORT_CONNECTION_HTTP_ACCESS_ENABLE;
                }
                break;
            default:
                break;
        }
        // Logs the input mask, not the returned one.
        LogUtils.info(TAG, "setCaasDebugSwitchEnable:"
                + enable + ",switchType:" + switchType
                + ",debugMode:" + debugMode);
        return result;
    }

    /**
     * Change HiCall ability debug mode state
     *
     * @param debugMode HiCall ability debug mode
     */
    public static void writeHiCallAbilityDebugMode(long debugMode) {
        Context context = AppHolder.getInstance().getContext();
        if (context == null || context.getContentResolver() == null) {
            LogUtils.error(TAG, "writeHiCallAbilityDebugMode: context or content resolver null");
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = CaasHiCallStatusProvider.CAAS_ABILITY_DEBUG_URI;
            String[] argsArray = new String[] {SELECT_ARG_ID_VALUE};
            ContentValues values = new ContentValues();
            values.put(KEY_HI_CALL_ABILITY_DEBUG_MODE, debugMode);
            // The row count is only logged; the method returns nothing, so callers cannot see a
            // count of 0.
            int resultCount = resolver.update(uri, values, SELECT_COLUMN_ID, argsArray);
            LogUtils.info(TAG, "writeHiCallAbilityDebugMode, result count: "  + resultCount
                    + ",debugMode:" + debugMode);
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "writeHiCallAbilityDebugMode SQLiteException");
        } catch (SQLException exception) {
            LogUtils.error(TAG, "writeHiCallAbilityDebugMode SQLException");
        } catch (IllegalArgumentException exception) {
            LogUtils.error(TAG, "writeHiCallAbilityDebugMode IllegalArgumentException");
        } catch (OperationCanceledException exception) {
            LogUtils.error(TAG, "writeHiCallAbilityDebugMode OperationCanceledException");
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "writeHiCallAbilityDebugMode IllegalStateException");
        }
    }
}
