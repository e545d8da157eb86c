/*
 * Hosts an activity's content either directly or inside a bottom-sheet frame, depending on the
 * FROM_SHARE boolean extra of the launching intent. setContentView must be called first: it
 * records isFromShare and, in the share case, adds the caller's layout to the sheet layout's child
 * container and then runs onCreate. onCreate looks up the sheet, the root frame and the toolbar,
 * applies margins that depend on the device and wires the listeners. From then on the sheet's
 * state drives the activity's lifetime: collapsing or hiding the sheet finishes the activity, and
 * the back path either delays a finish with a closing animation or finishes at once.
 * onConfigurationChanged and onMultiWindowModeChanged recompute margins, and onResume resets the
 * title through ShareBottomInterface in the share case.
 */
package com.huawei.himsg.selector.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toolbar;

import androidx.annotation.LayoutRes;
import androidx.core.os.BuildCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;

public class MeetimeBottomSheetHelper {
    private static final String TAG = MeetimeBottomSheetHelper.class.getSimpleName();

    /**
     * Intent extra key read by setContentView; when it is true, the sheet layout wraps the
     * content.
     */
    public static final String FROM_SHARE = "FROM_SHARE";

    /**
     * Delay in milliseconds before the animated finish posted by onBackPressed runs.
     */
    private static final long DELAY_MILLIS = 20;

    /**
     * Set only by setContentView, so it stays false, and onResume does nothing, until that runs.
     */
    private boolean isFromShare;

    private Toolbar toolbar;

    /**
     * Null until onCreate finds it, and null if the layout has no sliding view; the public state
     * methods check for null and then do nothing.
     */
    private HwBottomSheet mBottomSheet;

    private FrameLayout bottomsheetRootLayout;

    /**
     * Bound to the main looper, so the delayed finish from onBackPressed runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;

    private ShareBottomInterface shareBottomInterface;

    public MeetimeBottomSheetHelper(Activity activity, ShareBottomInterface feedBottomInterface) {
        this.activity = activity;
        this.shareBottomInterface = feedBottomInterface;
    }

    /**
     * Finishes with no enter animation and the bottom-close exit animation;
     * overridePendingTransition has to follow finish to apply to this exit.
     */
    private void bottomSheetDownFinish() {
        if (activity == null) {
            return;
        }
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_bottom_close);
    }

    /**
     * Finishes only while ActivityHelper reports the activity alive, so calls that arrive after it
     * has gone return early.
     */
    private void bottomSheetFinish() {
        if (!ActivityHelper.isActivityAlive(activity)) {
            return;
        }
        activity.finish();
    }

    /**
     * Static route the sheet listener uses to reach the private finish; helper must not be null.
     */
    public static void finishSheetFromHelper(MeetimeBottomSheetHelper helper) {
        helper.bottomSheetFinish();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Called only from setContentView after msg_base_operate_share has been set, so every lookup
     * here runs against that layout.
     */
    private void onCreate() {
        LogUtils.debug(TAG, "onCreate");
        if (activity == null) {
            return;
        }
        mBottomSheet = activity.findViewById(R.id.sliding_layout);
        bottomsheetRootLayout = activity.findViewById(R.id.bottomsheet_root_layout);
        MeeTimeToolBar mtToolbar = activity.findViewById(R.id.share_hwtoolbar);
        // The margins need bottomsheetRootLayout, so this call follows its lookup.
        setRootLayoutMargins();
        toolbar = mtToolbar.getDelegateToolBar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_public_back);
            toolbar.setTitle(shareBottomInterface.fragmentTitle());
            // The back icon set above is cleared again when the interface asks for no back icon;
            // the click listener is still attached.
            if (!shareBottomInterface.settingBackIconShow()) {
                toolbar.setNavigationIcon(null);
            }
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.getNavigationIcon();
        }
        if (mBottomSheet == null) {
            return;
        }
        int heightGap = activity.getResources().getDimensionPixelSize(R.dimen.bottom_margin_height);
        mBottomSheet.setHeightGap(heightGap);
        mBottomSheet.setSheetHeight(0);
        mBottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View view, float slideOffset) {
                LogUtils.debug(getTag(), "slideOffset: " + slideOffset);
            }

            @Override
            public void onSheetStateChanged(View view, HwBottomSheet.SheetState oldState,
                                            HwBottomSheet.SheetState newState) {
                LogUtils.debug(getTag(), "newState " + newState);
                // Collapsing or hiding the sheet, whether by drag, by the handle or close bar, or
                // by closeBottomSheet or hiddenBottomSheet, ends the activity through
                // bottomSheetFinish.
                if (newState == HwBottomSheet.SheetState.HIDDEN
                        || newState == HwBottomSheet.SheetState.COLLAPSED) {
                    finishSheetFromHelper(MeetimeBottomSheetHelper.this);
                }
            }
        });
        // Both the handle and the close bar only collapse the sheet; the state listener above then
        // finishes the activity.
        ImageView titleBar = activity.findViewById(R.id.title_handle_bar);
        titleBar.setOnClickListener(v -> mBottomSheet.setSheetState(HwBottomSheet.SheetState.COLLAPSED));
        ImageView closeBar = activity.findViewById(R.id.title_close_bar);
        closeBar.setOnClickListener(v -> mBottomSheet.setSheetState(HwBottomSheet.SheetState.COLLAPSED));
        titleBar.setContentDescription(activity.getString(R.string.im_dialog_btn_close));
        closeBar.setContentDescription(activity.getString(R.string.im_dialog_btn_close));
    }

    /**
     * Tablets get pad margins by orientation and return. Unfolded devices get fold margins and a
     * user-chosen orientation. All other devices are locked to portrait with zero side margins.
     * Nothing changes if the root frame is missing or its params are not FrameLayout params.
     */
    private void setRootLayoutMargins() {
        Resources res = activity.getResources();
        int orientation = res.getConfiguration().orientation;
        if (bottomsheetRootLayout != null
                && bottomsheetRootLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomsheetRootLayout.getLayoutParams();
            if (DisplayShareUtils.isTablet()) {
                LogUtils.debug(TAG, "isTable");
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int dx = res.getDimensionPixelSize(R.dimen.bottom_on_pad_margin);
                    int dy = res.getDimensionPixelSize(R.dimen.bottom_on_pad_margin_top);
                    lp.setMargins(dx, dy, dx, 0);
                    return;
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int dx = res.getDimensionPixelSize(R.dimen.bottom_on_pad_landscape_margin);
                    lp.setMargins(dx, 0, dx, 0);
                    return;
                }
            }
            // tablets with an undefined orientation fall through to the fold checks
            if (DisplayShareUtils.isUnfoldedState()) {
                // Unfolded case: content is drawn into the display cutout area on API 28 and
                // later, and the orientation is released to the user's choice.
                final int dy = res.getDimensionPixelSize(R.dimen.bottom_on_fold_margin_top);
                UiUtils.setActivityUseNotchScreen(activity, false);
                if (BuildCompat.isAtLeastP()) {
                    WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
                    attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                    activity.getWindow().setAttributes(attr);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                // Any fold display mode other than 1 gets only the fold top margin with no side
                // margins; mode 1 adds side margins chosen by orientation.
                if (FoldScreenManagerApi.create().getDisplayMode() != 1) {
                    lp.setMargins(0, dy, 0, 0);
                    return;
                }
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int dx = res.getDimensionPixelSize(R.dimen.bottom_on_fold_margin);
                    lp.setMargins(dx, dy, dx, 0);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int dx = res.getDimensionPixelSize(R.dimen.bottom_on_fold_margin_landscape);
                    lp.setMargins(dx, dy, dx, 0);
                }
            } else {
                // Neither tablet nor unfolded: side margins are cleared and the current top margin
                // is kept.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                lp.setMargins(0, lp.topMargin, 0, 0);
            }
        }
    }

    /**
     * Collapsing, like hiding, triggers the listener that finishes the activity; expanding does
     * not.
     */
    public void closeBottomSheet() {
        if (mBottomSheet != null) {
            mBottomSheet.setSheetState(HwBottomSheet.SheetState.COLLAPSED);
        }
    }

    public void expandedBottomSheet() {
        if (mBottomSheet != null) {
            mBottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        }
    }

    public void hiddenBottomSheet() {
        if (mBottomSheet != null) {
            mBottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
    }

    /**
     * From EXPANDED or ANCHORED, the animated finish is posted DELAY_MILLIS (20 ms) later. From
     * any other state, or with no sheet, the activity finishes at once if it is still alive.
     */
    public void onBackPressed() {
        if (mBottomSheet != null && (mBottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED
                || mBottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED)) {
            handler.postDelayed(() -> bottomSheetDownFinish(), DELAY_MILLIS);
        } else {
            if (activity != null) {
                bottomSheetFinish();
            }
        }
    }

    /**
     * Reapplies setRootLayoutMargins using the orientation now held in the activity's resources.
     */
    public void onConfigurationChanged() {
        setRootLayoutMargins();
    }

    /**
     * Acts only on devices that are neither tablets nor unfolded: it sets zero side margins with
     * the fold top margin and turns off notch-screen use. Other devices only log a warning.
     */
    public void onMultiWindowModeChanged() {
        if (!DisplayShareUtils.isTablet() && !DisplayShareUtils.isUnfoldedState()) {
            if (activity != null && bottomsheetRootLayout != null
                    && bottomsheetRootLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                int dy = activity.getResources().getDimensionPixelSize(R.dimen.bottom_on_fold_margin_top);
                UiUtils.setActivityUseNotchScreen(activity, false);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomsheetRootLayout.getLayoutParams();
                lp.setMargins(0, dy, 0, 0);
                LogUtils.info(TAG, "onMultiWindowModeChanged");
            }
            return;
        }

        LogUtils.warn(TAG, "onMultiWindowModeChanged: Device is not need");
    }

    /**
     * In the share case, lets the interface reset its title each time the activity resumes.
     */
    public void onResume() {
        if (isFromShare && shareBottomInterface != null) {
            shareBottomInterface.removeFragmentTitle();
        }
    }

    /**
     * Without the FROM_SHARE extra (default false), the layout is set as given. With it, the
     * layout is added to child_view, filling it, and onCreate runs;
     * setNavigationContentDescription and the sheet state methods do nothing until then.
     */
    public void setContentView(@LayoutRes int layoutResID) {
        isFromShare = IntentHelper.getBooleanExtra(activity.getIntent(), FROM_SHARE, false);
        if (!isFromShare) {
            activity.setContentView(layoutResID);
        } else {
            activity.setContentView(R.layout.msg_base_operate_share);
            ViewGroup parent = activity.findViewById(R.id.child_view);
            // Inflating with a null root drops the layout's own root params, so explicit
            // MATCH_PARENT params are supplied when adding the view.
            View view = LayoutInflater.from(activity).inflate(layoutResID, null);
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            onCreate();
        }
    }

    /**
     * Needs the toolbar found by onCreate, so it does nothing outside the share case or before
     * setContentView.
     */
    public void setNavigationContentDescription(int resId) {
        if (activity == null || toolbar == null) {
            return;
        }
        Resources resources = activity.getResources();
        CharSequence description = resources.getText(resId);
        toolbar.setNavigationContentDescription(description);
    }
}
