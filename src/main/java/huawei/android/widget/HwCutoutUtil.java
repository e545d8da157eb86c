package huawei.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * The display cutout, rotation and navigation bar checks of the system widgets.
 */
public class HwCutoutUtil {
    private HwCutoutUtil() {
    }

    /** Whether the view's window has a display cutout that its content has to keep clear of. */
    public static boolean needDoCutoutFit(View view, Context context) {
        if (view == null) {
            return false;
        }
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** The rotation of the default display (a Surface.ROTATION_ value). */
    public static int getDisplayRotate(Context context) {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        WindowManager manager = context.getSystemService(WindowManager.class);
        Display display = manager == null ? null : manager.getDefaultDisplay();
        return display == null ? Surface.ROTATION_0 : display.getRotation();
    }

    /** Whether the system shows a navigation bar (the framework's config_showNavigationBar). */
    public static boolean isNavigationBarExist(Context context) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && resources.getBoolean(id);
    }
}
