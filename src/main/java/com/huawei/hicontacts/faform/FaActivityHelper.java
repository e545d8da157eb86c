/*
 * Static view helpers for form-related screens: they cap text scaling under large system font
 * settings, choose a contact or device display name from intent extras, size a view to a column
 * grid on unfolded foldables and tablets, and install a MeeTime toolbar as the activity's action
 * bar so that clicks on it close the activity. Each helper stands alone, keeps no state, and logs
 * and returns early when a required argument is null.
 */
package com.huawei.hicontacts.faform;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.math.BigDecimal;

public class FaActivityHelper {
    /**
     * Screen width threshold in dp. After dp2px conversion, real screen widths below it get the
     * 8-column grid and all others get the 12-column grid.
     */
    private static final int DP_MAX_WIDTH_12 = 840;

    private static final String TAG = "FaActivityHelper";

    private FaActivityHelper() {
    }

    /**
     * Applies sourceTextSize but limits how far the system font scale can enlarge it. Above
     * FA_MAX_FONT_SIZE_SCALE_FOR_HUAWEI, the size is pre-multiplied by that cap and set in dip
     * units, which ignore the font scale. At or below the cap, the plain setter uses sp units,
     * which follow the font scale. Example: source 14 with a system scale of 2.0 is set to 14 ×
     * 1.3 = 18.2 dip, so it renders as it would at scale 1.3.
     */
    public static void adapterOlderPersonFont(TextView textView, float sourceTextSize) {
        if (textView == null) {
            return;
        }
        float fontSizeScale = DensityUtils.getFontSizeScale();
        LogUtils.info(TAG, "adapterOlderPersonFont fontSizeScale" + fontSizeScale);
        if (fontSizeScale > FaController.FA_MAX_FONT_SIZE_SCALE_FOR_HUAWEI) {
            // Both factors go through their decimal string forms, so 1.3 is multiplied as exactly
            // 1.3 rather than as its nearest float.
            BigDecimal sourceTextSizeBigDecimal = new BigDecimal(String.valueOf(sourceTextSize));
            BigDecimal maxFontSaleBigDecimal = new BigDecimal(String.valueOf(FaController.FA_MAX_FONT_SIZE_SCALE_FOR_HUAWEI));
            float targetTextSize = sourceTextSizeBigDecimal.multiply(maxFontSaleBigDecimal).floatValue();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, targetTextSize);
        } else {
            textView.setTextSize(sourceTextSize);
        }
    }

    /**
     * Get displayName from intent or intent info
     *
     * @param intent     intent
     * @param name       default name
     * @param context   context
     * @return display name
     */
    public static String getDisplayName(Intent intent, String name, Context context) {
        // A null context returns an empty string, not the default name.
        if (context == null) {
            Log.error(TAG, "context is null !");
            return "";
        }
        // A missing device_type extra counts as type 2.
        int deviceType = IntentHelper.getIntExtra(intent, "device_type", 2);
        boolean isMyDevice = IntentHelper.getBooleanExtra(intent, "my_device_call", false);
        // Private devices and calls to the user's own device keep the given name. Other device
        // types get a name that HiCallUtils derives from the type.
        if (HiCallUtils.Companion.isDevicePrivate(deviceType) || isMyDevice) {
            return name;
        }
        return HiCallUtils.Companion.getContactsDeviceName(context, name, deviceType);
    }

    /**
     * initColumnSystem for large and tablet
     *
     * @param targetView target view
     * @param activity activity
     */
    public static void initColumnSystem(View targetView, Activity activity) {
        if (targetView == null || activity == null) {
            Log.warn(TAG, "No need to initColumnSystem when mCardSelectLayout has not initialization.");
            return;
        }
        // Real metrics give the full physical display size, including areas used by system bars,
        // so the threshold test below uses the whole screen width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // window mode 102 is split screen
        boolean isSplit = ActivityManagerApi.create().getCurrentWindowMode(activity) == 102;
        // Full width is the default, and the width is narrowed only when the unfolded-foldable or
        // tablet branch runs.
        int defaultWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // && binds tighter than ||, so the test reads as (foldable and unfolded, or tablet) and
        // not split screen.
        if ((CommonUtilMethods.isFoldScreen(activity) && CommonUtilMethods.isUnfoldedState(activity)
                || Constants.IS_TABLET) && !isSplit) {
            int maxDefaultPadding = DensityUtils.dp2px(AppHolder.getInstance().getContext(),
                    DP_MAX_WIDTH_12);
            HwColumnSystem columnSystem = new HwColumnSystem(activity);
            // Example: at density 3, 840 dp is 2520 px. A 2200 px wide screen uses the 8-column
            // grid with a 6-column width, and a 2800 px screen uses the 12-column grid with an
            // 8-column width.
            if (displayMetrics.widthPixels < maxDefaultPadding) {
                columnSystem.setColumnType(8);
                defaultWidth = (int) columnSystem.getColumnWidth(6);
            } else {
                columnSystem.setColumnType(12);
                defaultWidth = (int) columnSystem.getColumnWidth(8);
            }
            Log.info(TAG, "init ColumnSystem : isUnfoldedState || IS_TABLET");
        }
        // Only the width changes; the view's height and other layout parameters stay as they are.
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        params.width = defaultWidth;
        targetView.setLayoutParams(params);
    }

    /**
     * initToolBar
     *
     * @param meeTimeToolBar toolBar
     * @param  activity activity
     */
    public static void initToolBar(MeeTimeToolBar meeTimeToolBar, Activity activity) {
        if (meeTimeToolBar == null || activity == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        // The framework Toolbar inside the MeeTime wrapper is the one that gets styled and
        // installed.
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        toolbar.setNavigationIcon(R.drawable.ic_public_cancel_white);
        // The action bar is fetched after setActionBar, so the title is hidden on the
        // toolbar-backed action bar that was just installed.
        activity.setActionBar(toolbar);
        // Both the cancel icon and a tap anywhere on the toolbar close the activity.
        toolbar.setNavigationOnClickListener(view -> HelpUtils.finishActivitySafely(activity));
        toolbar.setOnClickListener(view -> HelpUtils.finishActivitySafely(activity));
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
