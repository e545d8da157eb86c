/*
 * Sets TextView font sizes in scaled-pixel units (unit 1), optionally multiplied by a factor, and
 * reports whether the system font scale is at least 1.75; views that are not TextViews are
 * ignored.
 */
package app.smc2;

import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.DensityUtils;

public class FontSizeUtils {
    public static void setTextSizeScaled(View view, float size, float scale) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(1, size * scale);
        }
    }

    public static void setTextSize2(View view, float size) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(1, size);
        }
    }

    public static boolean isLargeFontSize() {
        return !(DensityUtils.getFontSizeScale() < 1.75f);
    }
}
