package com.huawei.hicontacts.utils;


import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.api.widget.ToolBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers for status bar, notch, toolbar and system settings checks; the class has no
 * instance state apart from the cached status bar height.
 */
public class CommonMethods {
    public static final int IMMERSION_LIGHT = 0;

    private static final String TAG = "CommonMethods";

    private static final String DIMEN = "dimen";

    private static final String ANDROID = "android";

    /**
     * Read once at class load; an empty value means no notch size is configured, which
     * isNotchScreen treats as no notch.
     */
    private static final String NOTCH_SIZE =
        SystemPropertiesApi.create().get("ro.config.hw_notch_size", "");

    private static final String FA_PARAMS = "params";

    private static final boolean IS_ENABLED =
        SystemPropertiesApi.create().getBoolean("ro.config.hw_emui_desktop_mode", false);
    private static final boolean IS_ENABLED_IN_PAD =
        SystemPropertiesApi.create().getBoolean("ro.config.hw_emui_pad_pc_mode", false);
    /**
     * True when the tint property is set or the platform is newer than P, so every device above P
     * takes the newer status bar path whatever the property says.
     */
    private static final boolean IS_9_1_STATUS_NAVIGATION =
            SystemPropertiesApi.create().getBoolean("ro.config.hw_tint", false)
                    || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * Cached status bar height in pixels; zero means not yet read, so a resource that really
     * resolves to zero is looked up again on every call.
     */
    private static int sStatusBarHeight = 0;

    private CommonMethods() {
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

        // The cache is shared with getStatusBarHeight(Context), so whichever overload runs first
        // fills it for both.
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
        // Uses the application context, so this reflects the app configuration rather than a
        // particular activity's.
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
        // On the newer path the existing flags are kept after the light style adjustment; on the
        // older path they are replaced, which drops any light status bar flag already set.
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
        // Short-edges mode lets the window draw into the cutout area on the short edges of the
        // screen.
        pLayoutParams.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(pLayoutParams);
        // The newer path clears the translucent flag and draws the bar background itself, so the
        // status bar color set elsewhere can show; the older path relies on the translucent status
        // bar instead.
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

        // Replacing the content view discards the activity's current layout; the toolbar lookup
        // below then searches the notch layout, so that layout must contain the toolbar id.
        if (inflaterView != null) {
            // if inflaterView not null,use layout( common_layout_for_notch.xml) as activity layout
            activity.setContentView(R.layout.common_layout_for_notch);

            // The cast and addView assume the notch layout has a FrameLayout with this id; a
            // missing view here throws rather than returning quietly.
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

        // The left padding is read before the reset so only the top padding changes.
        int leftPadding = toolbar.getPaddingLeft();

        int statusBarHeight;
        // no top padding in pad pc mode or when the caller asks to leave it out
        if (CommonMethods.isInPadPcMode(activity) || needToolbarTopPadding) {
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
        // Unlike the Activity overload, this one does not return zero in freeform mode.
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
        if (CommonMethods.isInPadPcMode(activity)
            || MultiWindowUtils.isInHwFreeFormMode(activity) || needToolbarTopPadding
                || AppSplitScreenUtils.isFreedomWindowMode(activity)) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = getStatusBarHeight(activity);
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());
        // Forces a redraw so the new padding shows without waiting for another layout pass.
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
        // statusColor is a color resource id, not a color value; it is resolved through the
        // activity.
        activity.getWindow().setStatusBarColor(activity.getColor(statusColor));
        int visibility = decorView.getSystemUiVisibility();
        int appearanceFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (isLightColor) {
            // ORing with the flag turns the light bit on and keeps the other bits.
            visibility |= appearanceFlag;
        } else {
            visibility &= ~appearanceFlag;
        }
        // Layout flags are added after the mask so they survive the AND above.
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
     * Jumps to the phone desktop
     *
     * @param context ,param to goto launch home
     */
    public static void goToLaunchHome(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.error(TAG, "goToLaunchHome activity not found exception");
        }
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
            // The layout is parsed only to build an AttributeSet; the loop advances to the first
            // start tag so the attributes belong to the root element.
            xmlRes = context.getResources().getXml(R.layout.preference_activity_notch);
            if (xmlRes != null) {
                attributeSet = Xml.asAttributeSet(xmlRes);
                int type = xmlRes.next();
                // Stops at end of document too, so a file without elements cannot loop forever;
                // the attribute set is still used in that case.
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
        // Any parse failure leaves the set null or partly read; when it is null no toolbar is
        // added.
        if (attributeSet != null) {
            Toolbar toolbar = ToolBarApi.create().createToolBar(context, attributeSet);
            ViewGroup viewGroupPar = context.findViewById(viewGroup);
            if (viewGroupPar != null) {
                // Index 0 puts the toolbar first among the parent's children.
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
        // Returns true when the setting is 0 or unset, since 0 is the default.
        return 0 == Settings.Secure.getInt(context.getContentResolver(),
                "display_notch_status", 0);
    }

    /**
     * Judging the intent of whether it is from Fa
     *
     *@param intent proofs
     * @return boolean of this intent from fa?
     */
    public static boolean isFromFaParseIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String params = IntentHelper.getStringExtra(intent, FA_PARAMS);
        if (TextUtils.isEmpty(params)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(params);
            // optString returns an empty string for a missing key, so a params object without
            // fromWhere yields false instead of throwing.
            return object.optString("fromWhere").equals("fromFa");
        } catch (JSONException exception) {
            LogUtils.error(TAG, "json exception, parse intent failed");
        }
        return false;
    }

    private static boolean isInPadPcMode(Context context) {
        if (context == null) {
            return false;
        }
        // Both system properties must be on before the PC screen check runs; otherwise this
        // returns false without that call.
        boolean isEnableInPad = IS_ENABLED && IS_ENABLED_IN_PAD;
        boolean isPcCastMode = false;
        if (isEnableInPad) {
            isPcCastMode = com.huawei.hicontacts.utils.CommonUtilMethods.isInPcScreen(context);
        }
        Log.info(TAG, "enabledInPad = " + isEnableInPad + ",isPcCastMode = " + isPcCastMode);
        return isPcCastMode;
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
        // True when the setting is 0 or absent.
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
        // True when the setting is 0 or absent; any non-zero value means false.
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

        toolbar.setBackgroundColor(activity.getResources()
            .getColor(colorId, activity.getTheme()));
    }
}
