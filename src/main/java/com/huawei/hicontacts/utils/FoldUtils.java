/*
 * Answers two questions about foldable devices, reading platform values through vendor wrapper
 * APIs. isDualDisplayFoldDevice parses a comma-separated system property, and
 * isNeedShowOnBaliScreen asks the fold screen manager whether the device folds and what state it
 * is in. Both methods log their result, return false on parse or query errors, and keep no state
 * between calls.
 */
package com.huawei.hicontacts.utils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

/**
 * Foldable phone utils
 */
public class FoldUtils {
    private static final String TAG = "FoldUtils";
    private static final int BALI_SCREEN_SIZE_LENGTH = 9;
    private static final int BALI_SCREEN_SIZE_EIGHT = 8;
    private static final String HW_FOLD_DISP_PROP = "ro.config.hw_fold_disp";
    private static final int IS_BALI = 1;

    /**
     * Judge the device is fold screen device or not
     *
     * @return true belong to support fold screen
     */
    public static boolean isDualDisplayFoldDevice() {
        Log.info(TAG, "isDualDisplayFoldDevice");
        String hwFoldScreenDisp = SystemPropertiesApi.create().get(HW_FOLD_DISP_PROP);
        // The property must hold exactly nine fields, and the ninth (index 8) must parse to 1. For
        // example, "a,b,c,d,e,f,g,h,1" gives true, while eight fields or a last field of "0" gives
        // false.
        String[] screenSizes = hwFoldScreenDisp.split(",");
        if (screenSizes != null && screenSizes.length == BALI_SCREEN_SIZE_LENGTH) {
            try {
                // Integer.parseInt rejects surrounding whitespace, so a last field of " 1" throws,
                // gets logged below, and the method returns false.
                int isBali = Integer.parseInt(screenSizes[BALI_SCREEN_SIZE_EIGHT]);
                if (isBali == IS_BALI) {
                    Log.info(TAG, "isDualDisplayFoldDevice = true");
                    return true;
                }
            } catch (NumberFormatException ex) {
                Log.error(TAG, "sendToWithInteger: parse screenSizes to int error");
            }
        }
        Log.info(TAG, "isDualDisplayFoldDevice = false");
        return false;
    }

    /**
     * The judgement that whether it is needed to display on fold screen
     *
     * @return true if needed to display
     */
    public static boolean isNeedShowOnBaliScreen() {
        Log.info(TAG, "isNeedShowOnBaliScreen");
        int foldableState;
        try {
            // Each query builds a new FoldScreenManagerApi instance. The result is true only when
            // the device is foldable and its state equals the manager's folded constant.
            foldableState = FoldScreenManagerApi.create().getFoldableState();
            boolean foldable = FoldScreenManagerApi.create().isFoldable();
            Log.info(TAG, "foldable = " + foldable + " foldableState = " + foldableState);
            if (foldable && (foldableState == FoldScreenManagerApi.create().getFoldStateFolded())) {
                return true;
            }
            return false;
        } catch (IllegalArgumentException ex) {
            Log.error(TAG, "isNeedShowOnBaliScreen error.");
        } catch (NullPointerException ex) {
            Log.error(TAG, "resolver is null error.");
        }
        Log.info(TAG, "isNeedShowOnBaliScreen = false");
        return false;
    }
}
