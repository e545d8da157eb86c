/*
 * Keeps a content view clear of a display cutout by re-padding it each time window insets are
 * applied. The three-argument constructor also draws the activity behind the status bar and
 * installs a toolbar as the action bar. The view's original paddings are captured once, either in
 * that constructor or in setViewAdaptNotchScreen. Every inset pass rebuilds padding from those
 * captured values plus a safe-inset amount, so repeated passes never accumulate.
 * onApplyWindowInsets reads the rotation, multi-window state, navigation bar presence and locale
 * direction on each call to decide which side, if any, gets the extra inset.
 */
package com.huawei.hiuikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toolbar;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

import java.util.Locale;

public class InsetsListener implements View.OnApplyWindowInsetsListener {
    private static final String TAG = "InsetsListener";
    private MeeTimeToolBar mMeeTimeToolBar;
    private View mView;

    private Activity mActivity;
    private Context mContext;

    /**
     * Base paddings captured before the listener is attached; each inset pass adds to these rather
     * than to the view's current padding.
     */
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mPaddingStart;
    private int mPaddingEnd;

    public InsetsListener(Context context) {
    }

    /**
     * viewId names the view to pad against the cutout (0 skips it) and id names the toolbar
     * wrapper. A non-Activity context leaves only mContext set, so no padding or toolbar work
     * happens.
     */
    public InsetsListener(int viewId, Context context, int id) {
        if (context == null) {
            return;
        }
        mContext = context;
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
            // Adding the layout-fullscreen flag lets content extend under the status bar, which is
            // why the toolbar later gets the status bar height as its top padding.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            mActivity.getWindow().setAttributes(attrs);

            if(viewId != 0){
                mView = mActivity.findViewById(viewId);
                if (mView != null) {
                    mPaddingStart = mView.getPaddingStart();
                    mPaddingTop = mView.getPaddingTop();
                    mPaddingEnd = mView.getPaddingEnd();
                    mPaddingBottom = mView.getPaddingBottom();
                    // The listener is set only after the paddings are read, so the first inset
                    // pass already has the base values.
                    mView.setOnApplyWindowInsetsListener(this);
                }
            }
            mMeeTimeToolBar = mActivity.findViewById(id);
            if (mMeeTimeToolBar == null) {
                LogUtils.error(TAG, "can not find mMeeTimeToolBar.");
                return;
            }
            Toolbar toolbar = mMeeTimeToolBar.getDelegateToolBar();
            if (toolbar == null) {
                LogUtils.error(TAG, "can not get toolbar.");
                return;
            }

            // Only the top padding changes; start, end and bottom are kept from the toolbar, so
            // its content sits just below the status bar.
            toolbar.setPaddingRelative(toolbar.getPaddingStart(), getStatusBarHeight(context), toolbar.getPaddingEnd(),
                    toolbar.getPaddingBottom());

            mActivity.setActionBar(toolbar);
        }
    }

    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimen by name at run time rather than through a compiled resource
        // id.
        int resourcesId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourcesId);
        return height;
    }

    private boolean isRtlLayout() {
        return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        if (windowInsets == null) {
            return windowInsets;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();

        // Without a cutout the view is reset to its base padding, which undoes any inset added by
        // an earlier pass, for example after rotating to portrait.
        if (displayCutout == null && mView != null) {
            mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
        }

        // Each branch below sets all four paddings at once from the base values, so at most one
        // side ever carries the inset.
        if (displayCutout != null && AppUtils.needDoCutoutFit(mView, mContext) && mView != null) {
            int rotation = AppUtils.getDisplayRotate(mContext);
            boolean isNavigationBarExist = AppUtils.isNavigationBarExist(mContext);
            switch (rotation) {
                // At 90 degrees the cutout is on the physical left. In LTR that is the start side,
                // but in RTL it is the end side, so the inset moves to end. For example, a safe
                // left inset of 80 with base start 16 gives start padding 96 in LTR.
                case Surface.ROTATION_90:
                    if (mActivity.isInMultiWindowMode()) {
                        mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                    } else if (isRtlLayout()) {
                        mView.setPaddingRelative(mPaddingStart, mPaddingTop,
                                displayCutout.getSafeInsetLeft() + mPaddingEnd, mPaddingBottom);
                    } else {
                        mView.setPaddingRelative(displayCutout.getSafeInsetLeft() + mPaddingStart, mPaddingTop,
                                mPaddingEnd, mPaddingBottom);
                    }
                    break;
                // At 270 degrees the cutout is on the physical right. The inset is skipped when a
                // navigation bar exists or in multi-window mode; otherwise it goes to end in LTR
                // and to start in RTL.
                case Surface.ROTATION_270:
                    if (isNavigationBarExist) {
                        mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                    }
                    else if (mActivity.isInMultiWindowMode()) {
                        mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                    }else if (isRtlLayout()) {
                        mView.setPaddingRelative(displayCutout.getSafeInsetRight()+mPaddingStart, mPaddingTop,
                                mPaddingEnd, mPaddingBottom);
                    }else{
                        mView.setPaddingRelative(mPaddingStart, mPaddingTop,
                                displayCutout.getSafeInsetRight()+mPaddingEnd, mPaddingBottom);
                    }
                    break;
                // Rotations 0 and 180 get base padding only.
                default:
                    mView.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
                    break;

            }
        }

        // The insets are passed on with stable insets consumed, whether or not any padding
        // changed.
        return windowInsets.consumeStableInsets();
    }

    /**
     * Lets a view be attached after construction; the paddings read here replace any base values
     * captured earlier.
     */
    public void setViewAdaptNotchScreen(View view) {
        mView = view;
        if (mView != null) {
            mView.setOnApplyWindowInsetsListener(this);
            mPaddingStart = mView.getPaddingStart();
            mPaddingEnd = mView.getPaddingEnd();
            mPaddingTop = mView.getPaddingTop();
            mPaddingBottom = mView.getPaddingBottom();
        }
    }
}
