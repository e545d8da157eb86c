package util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/**
 * Margins of the satellite message lists in their collapsed (compact) layout: on a compact screen
 * the rows sit closer and the last row tucks under the input bar's edge.
 */
public final class CollapsedUtil {
    /** Below this smallest width (dp) the lists use the compact layout. */
    private static final int COMPACT_SMALLEST_WIDTH_DP = 360;

    private CollapsedUtil() {
    }

    /**
     * Whether the rows' margins must be adjusted, that is whether the screen is compact.
     *
     * @param context a context
     * @return true on a compact screen
     */
    public static boolean needAdjustMargin(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED
                && configuration.smallestScreenWidthDp < COMPACT_SMALLEST_WIDTH_DP;
    }

    /**
     * Sets a row's bottom margin, in pixels.
     *
     * @param view the row
     * @param bottomMargin the margin
     */
    public static void setItemBottomMargin(View view, int bottomMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.bottomMargin != bottomMargin) {
            params.bottomMargin = bottomMargin;
            view.setLayoutParams(params);
        }
    }
}
