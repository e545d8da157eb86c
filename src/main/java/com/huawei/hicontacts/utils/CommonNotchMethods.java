package com.huawei.hicontacts.utils;


import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.api.widget.ToolBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Same helpers as CommonMethods plus PCE product layout handling; it keeps its own status bar
 * height cache, separate from CommonMethods.
 */
public class CommonNotchMethods {
    public static final int IMMERSION_LIGHT = 0;

    /**
     * Right padding in raw pixels, not density-scaled, applied to content in portrait on PCE
     * products.
     */
    private static final int PCE_PADDING_RIGHT = 30;

    private static final String TAG = "CommonNotchMethods";

    private static final String DIMEN = "dimen";

    private static final String ANDROID = "android";

    private static final String NOTCH_SIZE =
        SystemPropertiesApi.create().get("ro.config.hw_notch_size", "");
    private static final String PRODUCT_NAME =
        SystemPropertiesF.get("ro.product.name", "");
    /**
     * Product name prefixes matched with startsWith, so a trailing dash keeps a prefix from
     * matching a longer model code.
     */
    private static final String[] PCE_PRODUCTS = { "PXX-", "PCE-" };

    private static final boolean IS_9_1_STATUS_NAVIGATION =
        SystemPropertiesApi.create().getBoolean("ro.config.hw_tint", false)
                    || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    private static int sStatusBarHeight = 0;

    private CommonNotchMethods() {
    }

    /**
     * To get the status bar height for conforming the status bar
     * @param activity is where need to set toolbar
     * @return the height of the status bar
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        // if is in freeform mode ,the toolbar should not has any padding
        if (AppSplitScreenUtils.isFreedomWindowMode(activity)) {
            return 0;
        }

        // The cache is shared with getStatusBarHeight(Context); zero means not yet read.
        if (sStatusBarHeight == 0) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
            sStatusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return sStatusBarHeight;
    }

    /**
     * To get whether the orientation is screen landscape
     * @return true if the screen orientation is landscape
     */
    public static boolean isInLandscape() {
        Configuration configuration = HiContactsApp.getContext().getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Set Activity use notch screen, not substitute actionbar
     *
     * @param activity set notch
     */
    public static void setActivityUseNotchScreen(Activity activity) {
        setActivityUseNotchScreen(activity, IS_9_1_STATUS_NAVIGATION);
    }

    /**
     * Set toolbar substitute actionbar for notch screen, use this to don't reset content layout
     *
     * @param activity set toolbar substitute actionbar
     */
    public static void setToolBarReplaceActionBarForNotchScreen(Activity activity) {
        setToolBarReplaceActionBarForNotchScreen(activity, null);
    }

    /**
     * implement setActivityUseNotchScreen, add interface for interfaces call
     *
     * @param activity set notch
     * @param is9OrLaterEmui set is9OrLaterEmui
     */
    public static void setActivityUseNotchScreen(Activity activity, boolean is9OrLaterEmui) {
        if (activity == null) {
            return;
        }
        int currentVisibility;
        // Only the newer path keeps the existing visibility flags; the older path overwrites them.
        if (is9OrLaterEmui) {
            currentVisibility =
                ImmersionUtils.adjustLightStyle(activity,
                    activity.getWindow().getDecorView().getSystemUiVisibility());
            currentVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            currentVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(currentVisibility);

        WindowManager.LayoutParams pLayoutParams = activity.getWindow().getAttributes();
        pLayoutParams.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(pLayoutParams);
        // Clearing translucency and drawing the bar background lets a status bar color take
        // effect; older devices use a translucent bar instead.
        if (is9OrLaterEmui) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * implement setToolBarReplaceActionBarForNotchScreen, add interface for interfaces call
     *
     * @param activity set toolbar substitute actionbar
     * @param inflaterView the content view need to set under toolbar, if inflaterView is null,
     *                  the current content layout of the activity is kept
     */
    public static void setToolBarReplaceActionBarForNotchScreen(Activity activity, View
        inflaterView) {
        setToolBarReplaceActionBarForNotchScreen(activity, inflaterView, false);
    }

    /**
     * Set toolbar substitute actionbar for notch screen, use this to reset content layout
     *
     * @param activity set toolbar substitute actionbar
     * @param inflaterView the content view need to set under toolbar, if inflaterView is null,
     *                  the current content layout of the activity is kept
     * @param needToolbarTopPadding true to leave out the status bar top padding of the toolbar
     */
    public static void setToolBarReplaceActionBarForNotchScreen(Activity activity,
                                                                View inflaterView,
                                                                boolean needToolbarTopPadding) {
        if (activity == null) {
            Log.error(TAG, "invalid input param.");
            return;
        }

        // Replaces the whole content view; the notch layout must provide frame_content and the
        // toolbar id, or the cast, addView or lookup below fails.
        if (inflaterView != null) {
            // if inflaterView not null,use layout( common_layout_for_notch.xml) as activity layout
            activity.setContentView(R.layout.common_layout_for_notch);

            FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.frame_content);
            frameLayout.addView(inflaterView);
        }

        MeeTimeToolBar meeTimeToolBar = activity.findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }

        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }

        int leftPadding = toolbar.getPaddingLeft();

        int statusBarHeight;
        // no top padding in pad pc mode or when the caller asks to leave it out
        if (CommonUtilMethods.isInPadPcMode(activity) || needToolbarTopPadding) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = getStatusBarHeight(activity);
        }
        toolbar.setPadding(leftPadding, statusBarHeight, toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());

        // set toolbar substitute actionbar
        activity.setActionBar(toolbar);

        ActionBar actionBar = activity.getActionBar();
        ActionBarApi actionBarApi = ActionBarApi.create();
        if (actionBar != null) {
            // hide the start and end icons
            actionBarApi.setStartIcon(actionBar, toolbar, false, null,
                    null);
            actionBarApi.setEndIcon(actionBar, toolbar, false, null, null);
        }
    }

    /**
     * implement getStatusBarHeight by context, add interface for interfaces call
     *
     * @param context get statusbarheight by context
     * @return the height of the status bar
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        if (sStatusBarHeight == 0) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", DIMEN, ANDROID);
            sStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return sStatusBarHeight;
    }

    /**
     * implement isInLandscape by context, add interface for interfaces call
     *
     * @param context get isInLandscape by context
     * @return true if the screen orientation is landscape
     */
    public static boolean isInLandscape(@NonNull Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Some PC screen-specific customizations are required
     * @param context The current activity
     * @param activityContentView Which need to adjust view.
     */
    public static void adjustPceScreenLayout(Activity context, View activityContentView) {
        if (context == null || activityContentView == null) {
            return;
        }
        // Only portrait adds the right padding; any other orientation, including undefined, resets
        // all padding to zero.
        int currentOrientation = context.getResources().getConfiguration().orientation;
        boolean isPortrait = (currentOrientation == Configuration.ORIENTATION_PORTRAIT);
        boolean isInFreeformMode = AppSplitScreenUtils.isFreedomWindowMode(context);
        boolean isInSplitMode = MultiWindowUtils.isInHwSplitScreenMode(context);

        // Freeform and split windows are left alone, so their padding is not touched.
        if (isPceProduct() && !isInFreeformMode && !isInSplitMode) {
            Log.debug(TAG, "adjustPceScreenLayout:view.setPadding");
            if (isPortrait) {
                // This overwrites all four paddings, clearing any left, top or bottom padding the
                // view had.
                activityContentView.setPadding(0, 0, PCE_PADDING_RIGHT, 0);
            } else {
                activityContentView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Adjust Real Toolbar layout height of specific activity, the top padding height is real status
     * bar height
     *
     * @param activity , which activity need adjust toolbar height
     * @param needToolbarTopPadding true to leave out the status bar top padding of the toolbar
     */
    public static void adjustToolbarHeight(Activity activity, boolean needToolbarTopPadding) {
        if (activity == null) {
            Log.info(TAG, "adjustToolbarHeight, activity is null.");
            return;
        }

        MeeTimeToolBar meeTimeToolBar = activity.findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }

        View toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }

        int statusBarHeight;
        // no need to set toolbar top padding height in pad pc mode or in freeform mode
        if (CommonUtilMethods.isInPadPcMode() || MultiWindowUtils.isInHwFreeFormMode(activity)
            || needToolbarTopPadding || AppSplitScreenUtils.isFreedomWindowMode(activity)) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = getStatusBarHeight(activity);
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());
        // Redraw so the changed padding shows at once.
        toolbar.invalidate();
    }

    /**
     * Change Im Status bar for current activity
     *
     * @param activity ,param to judge activity and color
     * @param isLightColor ,param to judge color type in immersion
     * @param statusColor ,color of status bar
     */
    public static void change91Statusbar(Activity activity, boolean isLightColor, int statusColor) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        activity.getWindow().setStatusBarColor(activity.getColor(statusColor));
        int visibility = decorView.getSystemUiVisibility();
        int appearanceFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (isLightColor) {
            // ORing sets the light bit and keeps all other flags.
            visibility |= appearanceFlag;
        } else {
            visibility &= ~appearanceFlag;
        }
        // Added after the mask so the layout flags are always present.
        visibility |= (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        decorView.setSystemUiVisibility(visibility);
        if (!IS_9_1_STATUS_NAVIGATION) {
            activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * InternalView ID gets from the internal id in framework
     *
     * @param key ,the name of the internal id
     * @return the internal view id
     */
    public static int getInternalViewId(String key) {
        return HiContactsApp.getContext().getResources().getIdentifier(key, "id", ANDROID);
    }

    /**
     * Initialize the toolbar
     *
     * @param context params to initialize Toolbar
     * @param viewGroup params to initialize Toolbar
     */
    public static void initToolBar(Activity context, int viewGroup) {
        if (context == null) {
            return;
        }
        AttributeSet attributeSet = null;
        XmlResourceParser xmlRes = null;
        try {
            xmlRes = context.getResources().getXml(R.layout.preference_activity_notch);
            if (xmlRes != null) {
                attributeSet = Xml.asAttributeSet(xmlRes);
                int type = xmlRes.next();
                // Skips leading events until the root start tag so the attribute set points at the
                // root element's attributes; END_DOCUMENT stops the loop on an empty file.
                while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                    type = xmlRes.next();
                    Log.info(TAG, "xml parse in progress.");
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.error(TAG, "getXml error, given ID does not exist.");
        } catch (XmlPullParserException e) {
            Log.error(TAG, "xml pull parse error.");
        } catch (IOException e) {
            Log.error(TAG, "xml parse has io error.");
        }
        if (attributeSet != null) {
            // Runs only when parsing got far enough to create the set.
            Toolbar toolbar = ToolBarApi.create().createToolBar(context, attributeSet);
            ViewGroup viewGroupPar = context.findViewById(viewGroup);
            if (viewGroupPar != null) {
                viewGroupPar.addView(toolbar, 0);
            }
        }
        if (xmlRes != null) {
            xmlRes.close();
        }
    }

    /**
     * Check whether the device is EMUI 9.1 version
     *
     * @return true if is EMUI 9.x
     */
    public static boolean is91EmuiVersion() {
        return IS_9_1_STATUS_NAVIGATION;
    }

    /**
     *Judgment is a digging screen open
     *
     * @param context param to open the digging screen
     * @return isDiggingStatusOpen
     */
    public static boolean isDiggingStatusOpen(final Context context) {
        if (context == null) {
            return  false;
        }
        // Unset counts as 0, so this returns true by default.
        return 0 == Settings.Secure.getInt(context.getContentResolver(),
                "display_notch_status", 0);
    }

    /**
     * Get the state of the phone brightness mode
     *
     * @param activity context to phone brightness mode
     * @return isPhoneBrightness
     */
    public static boolean isLightTheme(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Returns true when the value is 0 or missing.
        return 0 == Settings.System.getInt(activity.getApplicationContext().getContentResolver(),
                "power_save_theme_status", 0);
    }

    /**
     * Checking for full screen gesture mode
     *
     * @param context Context of checking for full screen gesture mode
     * @return checking for full screen
     */
    public static boolean isNavigationBarExist(Context context) {
        if (context == null) {
            return  false;
        }
        // Returns true when the value is 0 or missing.
        return 0 == Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
    }

    /**
     * Whether to open the digging screen
     * @return boolean
     */
    public static boolean isNotchScreen() {
        return !"".equals(NOTCH_SIZE);
    }

    /**
     * An empty product name matches nothing; otherwise the first matching prefix returns true.
     */
    private static boolean isOneOfGivenProducts(String[] products) {
        String productName = PRODUCT_NAME;
        Log.debug(TAG, "productName:" + productName);
        if (TextUtils.isEmpty(productName)) {
            return false;
        }
        for (String product : products) {
            if (PRODUCT_NAME.startsWith(product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * to judge if the product is pce product
     * @return true if it is PCE product
     */
    public static boolean isPceProduct() {
        // Non-tablets are never PCE, whatever their product name.
        if (!Constants.IS_TABLET) {
            return false; // not tablet not pce
        }
        return isOneOfGivenProducts(PCE_PRODUCTS);
    }

    /**
     * Set up Toolbar for Color
     *
     * @param activity context to Toolbar
     * @param colorId colorId of Toolbar
     */
    public static void setToolbarColor(Activity activity, int colorId) {
        if (activity == null) {
            Log.info(TAG, "setToolbarColor, activity is null.");
            return;
        }

        MeeTimeToolBar meeTimeToolBar = activity.findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }

        View toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolBar.");
            return;
        }

        // colorId is a resource id resolved against the activity theme.
        toolbar.setBackgroundColor(activity.getResources()
            .getColor(colorId, activity.getTheme()));
    }
}
