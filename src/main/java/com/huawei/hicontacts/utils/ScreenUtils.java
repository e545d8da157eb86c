package com.huawei.hicontacts.utils;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

/**
 * Screen state checks of the contacts lists: orientation, and whether large fonts leave a row too
 * little room, so that it switches to its stacked layout.
 */
public class ScreenUtils {
    /** Font scale from which a phone screen counts as crowded. */
    private static final float CROWDED_FONT_SCALE = 1.15f;

    private ScreenUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Crowded: a large font on a phone; tablets and unfolded foldables have room.
     */
    public static boolean isSpaceCrowded(Context context) {
        if (context == null || Constants.IS_TABLET) {
            return false;
        }
        if (CommonUtilMethods.isFoldScreen(context) && CommonUtilMethods.isUnfoldedState(context)) {
            return false;
        }
        return isLargeFont(context);
    }

    /**
     * Like {@link #isSpaceCrowded}, but a tablet with a large font counts as crowded too.
     */
    public static boolean isSpaceCrowdedContainsTablet(Context context) {
        if (context == null) {
            return false;
        }
        if (Constants.IS_TABLET) {
            return isLargeFont(context);
        }
        return isSpaceCrowded(context);
    }

    /**
     * Crowded for a fragment's screen: the unfolded screen has room unless the fragment only has
     * part of it (split or multi-window).
     */
    public static boolean isSpaceCrowdedFoldScreen(Context context, Fragment fragment) {
        if (context == null) {
            return false;
        }
        boolean isPartOfScreen = fragment != null && fragment.getActivity() != null
                && fragment.getActivity().isInMultiWindowMode();
        if (CommonUtilMethods.isFoldScreen(context) && CommonUtilMethods.isUnfoldedState(context)
                && !isPartOfScreen) {
            return false;
        }
        return !Constants.IS_TABLET && isLargeFont(context);
    }

    private static boolean isLargeFont(Context context) {
        return context.getResources() != null && context.getResources().getConfiguration() != null
                && context.getResources().getConfiguration().fontScale >= CROWDED_FONT_SCALE;
    }
}
