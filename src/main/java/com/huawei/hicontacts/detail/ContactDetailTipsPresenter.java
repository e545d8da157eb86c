/*
 * Shows a one-time bubble tip above a chosen view, and records in shared preferences that the tip
 * has been shown. initViewTips attaches a pre-draw listener to the view once. On each draw the
 * listener checks whether the view is fully visible above the bottom limit, and if so caches the
 * view and the listener. When scrolling has stopped, a delayed post or the scroll handler calls
 * popTipsView. That method shows the bubble, sets the preference flag and detaches the listener. A
 * shown nickname tip suppresses this one.
 */
package com.huawei.hicontacts.detail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.ScreenUtils;
import com.huawei.hicontacts.utils.SharePreferenceUtil;
import com.huawei.hiuikit.widget.BubblePopupWindow;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import java.lang.ref.WeakReference;

public class ContactDetailTipsPresenter {
    private static final int TIPS_DELAYED_TIME = 500;
    private Activity mActivity;
    private Context mContext;
    /**
     * Starts true so a tip can appear before any scroll event is reported.
     */
    private boolean mIsScrollStopStatus = true;
    private boolean mIsShowNickNameTips = false;
    private View mCacheTipsView = null;
    private TipsPreDrawListener mCacheTipsPreDrawListener = null;
    private BubblePopupWindow mBubblePopupWindow;

    public ContactDetailTipsPresenter(@NonNull Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mBubblePopupWindow = new BubblePopupWindow(mActivity);
    }

    /**
     * The tip may show only while the preference flag is false or absent. Once savePopupShow(true)
     * runs, every later check returns false.
     */
    private boolean canPopUpShow() {
        SharedPreferences sp = SharePreferenceUtil.getDefaultSpDev(mContext);
        boolean showed = sp.getBoolean("key_edit_note_promp", false);
        return !showed;
    }

    private void savePopupShow(boolean value) {
        SharedPreferences sp = SharePreferenceUtil.getDefaultSpDev(mContext);
        sp.edit().putBoolean("key_edit_note_promp", value).apply();
    }

    /**
     * Guards against attaching more than one listener. It is set only when a listener is actually
     * added, and can be reset through setIsInitFirstShareDeviceItem.
     */
    private boolean mIsInitFirstShareDeviceItem = false;

    public void initViewTips(View view) {
        if (view == null || mIsInitFirstShareDeviceItem) {
            return;
        }

        if (canPopUpShow()) {
            mIsInitFirstShareDeviceItem = true;
            view.getViewTreeObserver().addOnPreDrawListener(
                    new TipsPreDrawListener(view));
        }

    }

    public void popTipsView(boolean scrollStatus) {
        mIsScrollStopStatus = scrollStatus;
        // All five conditions must hold. A missing cached view or listener means onPreDraw has not
        // yet seen the view as fully visible.
        if (mIsScrollStopStatus && !mIsShowNickNameTips && mCacheTipsView != null && mCacheTipsPreDrawListener != null && canPopUpShow()) {
            mBubblePopupWindow.showBySelfAdaption(mCacheTipsView, Gravity.TOP, R.string.hicall_press_device_note, false);
            savePopupShow(true);
            // Detaching the listener stops further visibility checks and delayed posts once the
            // tip has been shown.
            mCacheTipsView.getViewTreeObserver().removeOnPreDrawListener(mCacheTipsPreDrawListener);
        }
    }

    public class TipsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private WeakReference<View> mWeakRef;

        private TipsPreDrawListener(View v) {
            mWeakRef = new WeakReference<>(v);
        }

        /**
         * Computes the lowest y-coordinate the view may reach. For example, in portrait a real
         * height of 2000 with a 100 px navigation bar and a 50 px split bar gives 1850. In
         * landscape neither is subtracted, giving 2000.
         */
        private int getMenuTop() {
            Object windowMgr = mContext.getSystemService(Context.WINDOW_SERVICE);
            if (!(windowMgr instanceof WindowManager)) {
                // Returning 0 makes the bottom check fail for any visible view, so no tip shows.
                return 0;
            }
            WindowManager manager = (WindowManager) windowMgr;
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getRealMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            boolean isEnabled = ContactDpiAdapter.isNaviBarEnabled(mContext
                    .getContentResolver());
            if (isEnabled && !ScreenUtils.isLandscape(mContext)) {
                screenHeight -= ContactDpiAdapter.getNavigationBarHeight(mContext);
            }
            if (!ScreenUtils.isLandscape(mContext)) {
                screenHeight -= mContext.getResources()
                        .getDimensionPixelSize(R.dimen.contact_split_bar_height);
            }
            return screenHeight;
        }

        /**
         * check view visible in screen
         */
        private boolean isVisible() {
            View view = mWeakRef.get();
            if (view == null) {
                return false;
            }

            Rect rect = new Rect();
            // The visible rect must be exactly as tall as the measured height, so a view clipped
            // at the top or bottom does not count.
            boolean isFullyVisible = view.getGlobalVisibleRect(rect)
                    && view.getMeasuredHeight() > 0
                    && (rect.bottom - rect.top) == view.getMeasuredHeight();
            return isFullyVisible && getMenuTop() >= rect.bottom;
        }

        @Override
        public boolean onPreDraw() {
            if (canPopUpShow() && isVisible()) {
                View tipsView = mWeakRef.get();
                if (tipsView == null) {
                    // The view may have been collected between isVisible and this read.
                    return true;
                }
                mCacheTipsView = tipsView;
                mCacheTipsPreDrawListener = this;
                if (mIsScrollStopStatus) {
                    // show the tips after a short delay, unless the activity is gone by then
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                            // Reads the scroll flag as it is at run time, so a scroll that starts
                            // during the 500 ms delay cancels the tip.
                            popTipsView(mIsScrollStopStatus);
                        }
                    }, TIPS_DELAYED_TIME);

                }
            } else {
                // Clearing the cache keeps popTipsView from showing the bubble for a view that has
                // scrolled out of full view.
                mCacheTipsView = null;
                mCacheTipsPreDrawListener = null;
            }
            // Returning true lets every draw proceed; the listener never cancels drawing.
            return true;
        }
    }

    public void setIsInitFirstShareDeviceItem(boolean isInitFirstShareDeviceItem) {
        this.mIsInitFirstShareDeviceItem = isInitFirstShareDeviceItem;
    }

    public void setIsShowNickNameTips(boolean isShowNickNameTips) {
        this.mIsShowNickNameTips = isShowNickNameTips;
    }
}
