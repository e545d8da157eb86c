package com.huawei.base.utils;

import android.content.Context;

/**
 * Undoes a user-set display density so dimensions keep their pixel size at the panel's native
 * density.
 */
public class ContactDpiAdapter {
    /**
     * Read once at class load; later property changes are not seen. Prefers the real LCD density,
     * then the configured density, and falls back to 0.
     */
    private static int sSrcDpi = SystemPropertiesF.getInt("ro.sf.real_lcd_density", SystemPropertiesF.getInt("ro.sf.lcd_density", 0));
    /**
     * Defaults to the source density, so an unset property means no scaling.
     */
    private static int sRealDpi = SystemPropertiesF.getInt("persist.sys.dpi",sSrcDpi);

    /**
     * Returns the pixel size of a dimension resource, scaled back to the source dpi
     * when the user changed the display dpi.
     *
     * @param id dimension resource id
     * @param context Context
     * @return pixel size, or 0 without a context
     */
    public static int getNewPxDpi(int id, Context context) {
        if (context == null) {
            return 0;
        }
        // Equal densities need no scaling. A zero density would be unknown and would also make the
        // division fail.
        if (sRealDpi == sSrcDpi || sRealDpi == 0 || sSrcDpi == 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        // Multiplies before dividing to keep precision. For example, 48 px with src 640 and real
        // 480 gives 48 * 640 / 480 = 64.
        return context.getResources().getDimensionPixelSize(id) * sSrcDpi / sRealDpi;
    }
}
