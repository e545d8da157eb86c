/*
 * Switches the dialpad screen between its normal content (viewstub_container) and a panel
 * explaining missing contacts, call-log and phone-state permissions, and lays that panel out.
 * checkPermission and showPermissionView decide which of the two is visible.
 * initMissingPermissionContainer looks up the panel's views, scales their fonts, attaches
 * listeners and runs the first layout pass. handleUpdateNoPermissionView repeats the layout pass
 * later. Width and top margin are worked out first and then applied in posted runnables, so they
 * run after the current layout. View fields are looked up lazily from fragmentView, so
 * fragmentView must already be inflated when any public method runs.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeatureDelegate;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialpadPermissionHelper {
    private static final float BODY_FONT_SIZE = 16.0f;
    private static final int COLUMN_EIGHT = 8;
    private static final int COLUMN_SIX = 6;
    private static final float CONTENT_FONT_SIZE = 14.0f;
    private static final float DEFAULT_MAXIMUM_FONT = 2.0f;
    private static final float FONT_SCALE = 1.75f;
    private static final int NUM_ONE = 1;
    private static final int NUM_THREE = 3;
    private static final int NUM_TWO = 2;
    private static final String TAG = "DialpadPermissionHelper";
    private TextView mGotoSettingText;
    private ExpandedAppbarControllerApi mHwExpandedAppbarController;
    private ImageView mNoContactsPermissionPicView;
    private View mPermissionMissingContainer;
    private TextView mShowMissingPermissionText;
    private TextView mShowMissingPermissionTitle;
    private DialerView mDialerView = null;
    private View fragmentView = null;
    private DialpadFeatureDelegate mDialpadFeatureDelegate = null;
    private WeakReference<Fragment> mFragmentRef = null;

    /**
     * The fragment is kept only through a WeakReference, so getDialpadFragment can return null
     * once the fragment has been collected; the other collaborators are held strongly.
     */
    public DialpadPermissionHelper(Fragment fragment, ExpandedAppbarControllerApi hwExpandedAppbarController, DialpadFeatureDelegate dialpadFeatureDelegate, DialerView dialerView, View view) {
        this.mFragmentRef = new WeakReference<>(fragment);
        this.mHwExpandedAppbarController = hwExpandedAppbarController;
        this.mDialpadFeatureDelegate = dialpadFeatureDelegate;
        this.mDialerView = dialerView;
        this.fragmentView = view;
    }

    /**
     * Returns null when the fragment has been collected or is not a DialpadFragment. Callers
     * handle null differently: the layout updates still go ahead, but checkPermission returns
     * early.
     */
    private DialpadFragment getDialpadFragment() {
        Fragment fragment = this.mFragmentRef.get();
        if (!(fragment instanceof DialpadFragment)) {
            return null;
        }
        return (DialpadFragment) fragment;
    }

    /**
     * When the configuration can be read, the result is true only if split screen is needed and
     * the orientation is landscape (2). Without a readable configuration it falls back to the
     * split-screen check alone.
     */
    private boolean isPadLandSpaceAndSplitScreen(Context context) {
        Resources resources;
        Configuration configuration;
        if (context != null && (resources = context.getResources()) != null && (configuration = resources.getConfiguration()) != null) {
            Log.info(TAG, "orientation is not null");
            return CommonUtilMethods.calcIfNeedSplitScreen(context) && configuration.orientation == 2;
        }
        return CommonUtilMethods.calcIfNeedSplitScreen(context);
    }

    /**
     * Re-shows the digits header only when there is a DialerView and it already holds typed
     * digits.
     */
    private void showDigist() {
        DialerView dialerView = this.mDialerView;
        if (dialerView == null || dialerView.isDigitsEmpty()) {
            return;
        }
        this.mDialerView.showDigistHeader(true, true);
    }

    private void showPermissionContent(Context context) {
        Resources resources = context != null ? context.getResources() : null;
        if (context == null || resources == null) {
            Log.warn(TAG, "context or resources is null");
            return;
        }
        // One label is collected per missing permission, in the fixed order contacts, call log,
        // phone state, and the count picks the format string. For example, with call log and phone
        // state missing, the two-label format gets those two labels in that order. With nothing
        // missing, no format is applied.
        List missingPermissionsList = new ArrayList();
        if (!PermissionsUtil.hasContactsPermissions(context)) {
            missingPermissionsList.add(resources.getString(R.string.meetime_no_permission_contacts_list));
        }
        if (!PermissionsUtil.hasCallLogPermissions(context)) {
            missingPermissionsList.add(resources.getString(R.string.meetime_no_permission_contact_calllog));
        }
        if (!PermissionsUtil.hasPhoneStatePermissions(context)) {
            missingPermissionsList.add(resources.getString(R.string.meetime_no_permission_dialer));
        }
        String content = "";
        if (missingPermissionsList.size() == 1) {
            content = resources.getString(R.string.meetime_no_permission_description, resources.getString(R.string.meetime_no_permission_calls), missingPermissionsList.get(0));
        } else if (missingPermissionsList.size() == 2) {
            content = resources.getString(R.string.meetime_no_permission_description_calllog, resources.getString(R.string.meetime_no_permission_calls), missingPermissionsList.get(0), missingPermissionsList.get(1));
        } else if (missingPermissionsList.size() == 3) {
            content = resources.getString(R.string.meetime_no_permission_description_call, resources.getString(R.string.meetime_no_permission_calls), missingPermissionsList.get(0), missingPermissionsList.get(1), missingPermissionsList.get(2));
        }
        Log.info(TAG, "DialpadFragment#showPermissionContent content is " + content);
        // This is looked up here as well, in case initMissingPermissionContainer has not run yet.
        if (this.mShowMissingPermissionText == null) {
            this.mShowMissingPermissionText = (TextView) this.fragmentView.findViewById(R.id.show_missing_permission_text);
        }
        this.mShowMissingPermissionText.setText(content);
    }

    /**
     * Does nothing if the description view has not been found yet. Otherwise the width change is
     * posted, so it is applied after the view's pending layout.
     */
    private void updateNoPermissionDescriptionWidth(final Context context) {
        final TextView textView = this.mShowMissingPermissionText;
        if (textView == null) {
            return;
        }
        textView.post(() -> applyNoPermissionDescriptionWidth(context));
    }

    /**
     * Width and height are reset to wrap_content (-2) on every call, so a width narrowed on an
     * earlier call does not linger. Only outside split screen, on an 8-column grid, is the width
     * capped to 6 columns; any other column count keeps wrap_content.
     */
    private void applyNoPermissionDescriptionWidth(Context context) {
        ViewGroup.LayoutParams layoutParams = this.mShowMissingPermissionText.getLayoutParams();
        layoutParams.width = -2;
        layoutParams.height = -2;
        if (!DisplayShareUtils.isNeedSplitScreen(context)) {
            HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
            if (hwColumnSystem.getTotalColumnCount() == 8) {
                layoutParams.width = (int) hwColumnSystem.getColumnWidth(6);
            }
        }
        this.mShowMissingPermissionText.setLayoutParams(layoutParams);
    }

    private void updateNoPermissionView(Context context) {
        if (context == null) {
            Log.warn(TAG, "DialpadFragment#updateNoPermissionView context is null");
            return;
        }
        Fragment dialpadFragment = getDialpadFragment();
        // Only a fragment that exists but is not attached skips the update. A null fragment,
        // whether collected or of another type, still lets both layout passes run.
        if (dialpadFragment != null && !dialpadFragment.isAdded()) {
            Log.warn(TAG, "DialpadFragment#updateNoPermissionView fragment is not added");
        } else {
            updateNoPermissionDescriptionWidth(context);
            updateNoPermissionViewTopMargin(context);
        }
    }

    /**
     * Needs the picture view. If the app-bar controller is missing, it is fetched from the
     * fragment and cached for later calls. In multi-window mode the height comes from
     * getScreenHeight(context, false, false). In normal full screen (not magic window) the status
     * bar is subtracted, and the navigation bar too when one exists.
     */
    private void updateNoPermissionViewTopMargin(final Context context) {
        int availableScreenHeight;
        if (this.mNoContactsPermissionPicView == null) {
            Log.warn(TAG, "DialpadFragment#updateNoPermissionViewTopMargin mNoContactsPermissionPicView is null");
            return;
        }
        if (this.mHwExpandedAppbarController == null) {
            Log.warn(TAG, "DialpadFragment#updateNoPermissionViewTopMargin mHwExpandedAppbarController is null");
            DialpadFragment dialpadFragment = getDialpadFragment();
            if (dialpadFragment == null) {
                return;
            }
            this.mHwExpandedAppbarController = dialpadFragment.getHwExpandedAppbarController();
            if (this.mHwExpandedAppbarController == null) {
                Log.warn(TAG, "updateNoPermissionViewTopMargin getHwExpandedAppbarController is null");
                return;
            }
        }
        if (UiUtils.isInMultiWindowMode(context)) {
            availableScreenHeight = UiUtils.getScreenHeight(context, false, false);
        } else {
            availableScreenHeight = UiUtils.getScreenHeight(context);
        }
        if (!UiUtils.isInMultiWindowMode(context) && !UiUtils.isInMagicWindow(context)) {
            availableScreenHeight -= AppUtils.getStatusBarHeight(context);
            if (AppUtils.isNavigationBarExist(context)) {
                availableScreenHeight -= AppUtils.getNavigationHeight(context, false);
            }
        }
        final int screenHeight = availableScreenHeight;
        // The margin is applied on the app bar's own queue, so getMaxVisibleHeight is read after
        // the bar has been laid out.
        this.mHwExpandedAppbarController.getAppbar().post(() -> applyNoPermissionViewTopMargin(screenHeight, context));
    }

    private void applyNoPermissionViewTopMargin(int screenHeight, Context context) {
        Fragment dialpadFragment = getDialpadFragment();
        if (dialpadFragment != null && !dialpadFragment.isAdded()) {
            Log.warn(TAG, "DialpadFragment#updateNoPermissionViewTopMargin fragment is not added");
            return;
        }
        // Place the icon centre at 40% of the available height, below the app bar.
        int marginTop = ((int) (screenHeight * 0.4d)) - this.mHwExpandedAppbarController.getMaxVisibleHeight();
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.no_contact_icon_size);
        ViewGroup.LayoutParams layoutParams = this.mNoContactsPermissionPicView.getLayoutParams();
        // Only margin-capable layout params can take the top margin. With any other params type
        // the picture is left where it is.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int defaultTopMargin = context.getResources().getDimensionPixelSize(R.dimen.no_contact_icon_top_margin);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Centres the icon on the computed line. Example: a 2000px screen and a 300px app bar
            // give marginTop 500; with a 160px icon the top margin becomes 420. When the result is
            // negative, as on short windows, the dimen default is used instead.
            int iconTopMargin = marginTop - (iconSize / 2);
            marginLayoutParams.topMargin = iconTopMargin >= 0 ? iconTopMargin : defaultTopMargin;
            this.mNoContactsPermissionPicView.setLayoutParams(marginLayoutParams);
        }
    }

    public void checkPermission(Context context, Activity activity) {
        if (this.mPermissionMissingContainer == null) {
            this.mPermissionMissingContainer = this.fragmentView.findViewById(R.id.permission_missing_container);
        }
        // All three permissions granted: show the normal content, refresh the search or call-log
        // list, hide the panel and reload SIM state. If the fragment is gone, it returns after
        // showing the content but before hiding the panel.
        if (PermissionsUtil.hasContactsPermissions(context) && PermissionsUtil.hasCallLogPermissions(context) && PermissionsUtil.hasPhoneStatePermissions(context)) {
            this.fragmentView.findViewById(R.id.viewstub_container).setVisibility(0);
            DialpadFragment dialpadFragment = getDialpadFragment();
            if (dialpadFragment == null) {
                return;
            }
            dialpadFragment.showSearchResultOrCallLog();
            this.mPermissionMissingContainer.setVisibility(8);
            SimFactoryManager.reLoadSimState(activity);
            return;
        }
        // If any permission is missing, the content is hidden, the panel text is rebuilt from the
        // current grants, and typed digits stay in the header.
        this.fragmentView.findViewById(R.id.viewstub_container).setVisibility(8);
        this.mPermissionMissingContainer.setVisibility(0);
        showPermissionContent(context);
        showDigist();
        Log.info(TAG, "onResume show permission missing view");
    }

    public void handleUpdateNoPermissionView(Context context) {
        if (context == null) {
            Log.warn(TAG, "DialpadFragment#handleUpdateNoPermissionView context is null");
        } else if (!PermissionsUtil.hasAllPermissions(context)) {
            updateNoPermissionView(context);
        }
    }

    public void initMissingPermissionContainer(final Context context, View.OnClickListener onClickListener) {
        if (this.fragmentView == null) {
            return;
        }
        this.mShowMissingPermissionTitle = (TextView) this.fragmentView.findViewById(R.id.no_permission_title);
        this.mShowMissingPermissionText = (TextView) this.fragmentView.findViewById(R.id.show_missing_permission_text);
        this.mGotoSettingText = (TextView) this.fragmentView.findViewById(R.id.goto_setting_text);
        this.mNoContactsPermissionPicView = (ImageView) this.fragmentView.findViewById(R.id.no_permission_pic);
        this.mPermissionMissingContainer = this.fragmentView.findViewById(R.id.permission_missing_container);
        // Font thresholds: at a scale of 1.75 or more, the title and description get fixed larger
        // dp sizes (unit 1). At 2.0 or more, the go-to-settings text is enlarged too. For example,
        // a scale of 1.8 enlarges the title and description but not the settings text.
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale >= 1.75f) {
            this.mShowMissingPermissionTitle.setTextSize(1, 28.0f);
            this.mShowMissingPermissionText.setTextSize(1, 24.5f);
        }
        if (fontSizeScale >= 2.0f) {
            this.mGotoSettingText.setTextSize(1, 28.0f);
        }
        // Alignment depends on the line count, which is only known once the text has been laid
        // out, so it is chosen in a pre-draw listener that runs before every draw.
        this.mShowMissingPermissionText.getViewTreeObserver().addOnPreDrawListener(() -> adjustMissingPermissionTextGravity());
        updateNoPermissionView(context);
        Log.info(TAG, "DialpadFragment#initMissingPermissionContainer");
        ViewUtils.setViewOnNoDuplicateClickListener(this.mGotoSettingText, onClickListener);
        // The container watches touches so that tapping the panel can collapse the dialpad.
        this.mPermissionMissingContainer.setOnTouchListener((view, motionEvent) -> onPermissionContainerTouch(context, view, motionEvent));
    }

    /**
     * A single-line text is centred (17). A multi-line text is aligned to the reading start: right
     * (5) for right-to-left locales (direction 1), left (3) otherwise. Every branch returns true
     * so the pending draw is not cancelled.
     */
    private boolean adjustMissingPermissionTextGravity() {
        if (this.mShowMissingPermissionText.getLineCount() <= 1) {
            this.mShowMissingPermissionText.setGravity(17);
            return true;
        } else if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            this.mShowMissingPermissionText.setGravity(5);
            return true;
        } else {
            this.mShowMissingPermissionText.setGravity(3);
            return true;
        }
    }

    private boolean onPermissionContainerTouch(Context context, View view, MotionEvent motionEvent) {
        DialpadFeatureDelegate dialpadFeatureDelegate;
        // Acts only on ACTION_DOWN (0), while the dialpad is visible and neither split-screen
        // check holds. It then hides the pad. Both paths return false, so the touch is never
        // consumed and still reaches other handlers.
        if (motionEvent.getAction() == 0 && (dialpadFeatureDelegate = this.mDialpadFeatureDelegate) != null && dialpadFeatureDelegate.isDialpadVisible() && !isPadLandSpaceAndSplitScreen(context) && !DisplayShareUtils.isNeedSplitScreen(context)) {
            this.mDialpadFeatureDelegate.updatePadVisibility(false);
            return false;
        }
        return false;
    }

    /**
     * Has three outcomes: permissions granted shows the content; split screen with
     * keepContentInSplitScreen also shows the content even though permissions are missing;
     * otherwise the panel is shown. Unlike checkPermission, it does not refresh the panel text,
     * the list or the SIM state.
     */
    public void showPermissionView(Context context, boolean keepContentInSplitScreen) {
        if (this.mPermissionMissingContainer == null) {
            this.mPermissionMissingContainer = this.fragmentView.findViewById(R.id.permission_missing_container);
        }
        boolean isPermissionGranted = PermissionsUtil.hasContactsPermissions(context) && PermissionsUtil.hasCallLogPermissions(context) && PermissionsUtil.hasPhoneStatePermissions(context);
        View view = this.mPermissionMissingContainer;
        // Returns without changing anything if the panel cannot be found in fragmentView.
        if (view == null) {
            return;
        }
        if (isPermissionGranted) {
            this.fragmentView.findViewById(R.id.viewstub_container).setVisibility(0);
            this.mPermissionMissingContainer.setVisibility(8);
        } else if (DisplayShareUtils.isNeedSplitScreen(context) && keepContentInSplitScreen) {
            this.fragmentView.findViewById(R.id.viewstub_container).setVisibility(0);
            this.mPermissionMissingContainer.setVisibility(8);
        } else {
            this.fragmentView.findViewById(R.id.viewstub_container).setVisibility(8);
            this.mPermissionMissingContainer.setVisibility(0);
        }
    }
}
