/*
 * Shows story photos full-screen, taking the media from the hosting activity's launch intent and
 * laying a transparent navigation-bar view over them that a click toggles out and in. initToolbar
 * finds the toolbar views, records the story toolbar's starting padding, wires the back button and
 * registers a display listener. On every display change the listener re-pads the toolbar so its
 * end edge clears a three-button navigation bar in landscape. mContext is set in onCreate and read
 * by initToolbar, getRightPadding and onDestroyView, so those must run after onCreate.
 * onDestroyView unregisters the listener.
 */
package com.huawei.preview.photo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;
import com.huawei.preview.ActionListener;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * story photo preview fragment
 *
 */
public class StoryPhotoPreviewFragment extends BasePhotoPreviewFragment {
    private static final String TAG = StoryPhotoPreviewFragment.class.getSimpleName();
    private View mPhotoStoryToolBar;
    /**
     * Baseline paddings of the story toolbar, read once in initToolbar before any adjustment.
     */
    private int mToolbarPaddingEnd;
    private int mToolbarPaddingStart;
    private int mToolbarPaddingTop;
    private int mToolbarPaddingBottom;
    private Context mContext;
    private DisplayManager.DisplayListener mDisplayListener;

    /**
     * Rebuilds the padding from the saved baseline on every call, so repeated display-change
     * callbacks do not stack extra end padding; only the end side changes.
     */
    private void adjustToolBarMargin(View view) {
        view.setPadding(mToolbarPaddingStart, mToolbarPaddingTop, mToolbarPaddingEnd + getRightPadding(), mToolbarPaddingBottom);
    }

    /**
     * Returns 0 unless the display is rotated 90 or 270 degrees, and also 0 under gesture
     * navigation or a fully hidden bar. Otherwise it returns the navigation bar height. For
     * example, at ROTATION_90 with three-button navigation the result is the navigation height
     * alone, while at ROTATION_270 on a device with a notch the status bar height is added.
     */
    private int getRightPadding() {
        int currDisplayRotate = AppUtils.getDisplayRotate(mContext);
        if (currDisplayRotate != Surface.ROTATION_90 && currDisplayRotate != Surface.ROTATION_270) {
            return 0;
        }
        boolean isFullHiddenNavSupport = AppUtils.isHiddenNavBar(mContext);
        boolean isGestureNav = AppUtils.isGestureNav(mContext);
        if (isGestureNav || isFullHiddenNavSupport) {
            return 0;
        }
        int rightPadding = AppUtils.getNavigationHeight(mContext, AppUtils.isLandscape(mContext));
        if (currDisplayRotate == Surface.ROTATION_270 && CommonUtils.IS_EXIST_NOTCH) {
            rightPadding += AppUtils.getStatusBarHeight(mContext);
        }
        return rightPadding;
    }

    /**
     * toggles the navigation bar on each click
     */
    public static class StoryPreviewTouchListener implements ActionListener {
        private final View navigationBarView;
        /**
         * Held weakly so the listener does not keep the activity alive; get() may yield null,
         * which is passed to UiUtils unchanged.
         */
        private final WeakReference<Activity> mActivity;
        /**
         * True means the bar is hidden; the initial true matches initStoryView, which hides the
         * bar when the view is built, so the first click shows it and later clicks alternate.
         */
        private boolean isHideTool = true;

        /**
         * StoryPreviewTouchListener
         *
         * @param view     navigation bar view
         * @param activity activity
         */
        public StoryPreviewTouchListener(@NonNull View view, @NonNull Activity activity) {
            navigationBarView = view;
            mActivity = new WeakReference<>(activity);
        }


        @Override
        public void onClick(@NonNull View view) {
            isHideTool = !isHideTool;
            if (isHideTool) {
                UiUtils.exitAnimation(navigationBarView, mActivity.get(), false);
            } else {
                UiUtils.enterAnimation(navigationBarView, mActivity.get(), false);
            }
        }
    }

    /**
     * Sets the navigation-bar view and the window status bar to transparent and plays the bar's
     * exit animation, so the preview opens with the bar hidden. If the view is null nothing
     * happens, and the status-bar and animation steps are skipped while no activity is attached.
     */
    private void initStoryView() {
        if (mViewNavigationbar != null) {
            mViewNavigationbar.setBackgroundColor(Color.TRANSPARENT);
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                AppUtils.setWindowStatusBarColor(activity, Color.TRANSPARENT);
                UiUtils.exitAnimation(mViewNavigationbar, activity);
            });
        }
    }

    /**
     * get photo story tool bar
     *
     * @param fragment fragment
     * @return photoStoryToolBar
     */
    public static View getPhotoStoryToolBar(StoryPhotoPreviewFragment fragment) {
        // Lets the display listener's anonymous class reach the toolbar; null until initToolbar
        // has run.
        return fragment.mPhotoStoryToolBar;
    }

    /**
     * adjust the tool bar margin of the fragment
     *
     * @param fragment fragment
     * @param view view to adjust
     */
    public static void adjustToolBarMarginFor(StoryPhotoPreviewFragment fragment, View view) {
        // Static route to the private padding adjustment, called by the display listener.
        fragment.adjustToolBarMargin(view);
    }

    @Override
    public void getData() {
        // With no activity or no intent this logs and returns without setting any media.
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.info(TAG, "getData: activity null");
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogUtils.info(TAG, "getData: intent null");
            return;
        }
        this.setMedia(CommonUtils.extractMediasFromIntent(intent));
    }

    @Override
    public Optional<ActionListener> initListener() {
        // Empty while detached or before initToolbar has found the navigation-bar view, in which
        // case no tap handler is supplied.
        if (getActivity() != null && mViewNavigationbar != null) {
            return Optional.of(new StoryPreviewTouchListener(mViewNavigationbar, getActivity()));
        }
        return Optional.empty();
    }

    @Override
    public View initRootView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.ms_story_photo_preview_fragment, container, false);
    }

    @Override
    public View initToolbar(@NonNull View rootView) {
        View toolBarLayout = rootView.findViewById(R.id.story_toolbar_layout);
        if (toolBarLayout != null) {
            // Top padding equal to the status bar height keeps the toolbar content below the
            // status bar.
            int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
            toolBarLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        // Must be assigned before initStoryView, which does nothing while this field is null.
        mViewNavigationbar = rootView.findViewById(R.id.view_navigationbar);
        initStoryView();
        // The layout must contain R.id.back and R.id.id_story_toolbar, since both lookups are used
        // without null checks.
        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(v -> Optional.ofNullable(getActivity()).ifPresent(activity -> {
            ActivityHelper.finishActivityWithoutAnim(activity);
            activity.overridePendingTransition(R.anim.activity_start_fade_enter, R.anim.activity_start_fade_exit);
        }));
        mPhotoStoryToolBar = rootView.findViewById(R.id.id_story_toolbar);
        // Captured before the display listener exists, so every adjustment starts from these
        // layout values.
        mToolbarPaddingEnd = mPhotoStoryToolBar.getPaddingEnd();
        mToolbarPaddingStart = mPhotoStoryToolBar.getPaddingStart();
        mToolbarPaddingTop = mPhotoStoryToolBar.getPaddingTop();
        mToolbarPaddingBottom = mPhotoStoryToolBar.getPaddingBottom();
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                // Runs for any display id, and re-pads on rotation as well as on other display
                // changes.
                StoryPhotoPreviewFragment.adjustToolBarMarginFor(StoryPhotoPreviewFragment.this, StoryPhotoPreviewFragment.getPhotoStoryToolBar(StoryPhotoPreviewFragment.this));
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }
        };
        // 添加对显示屏的监听，区分三键导航，处理左横屏幕旋转的padding
        Object systemService = mContext.getSystemService(Context.DISPLAY_SERVICE);
        // new Handler() binds callbacks to the calling thread's looper; the listener stays
        // registered until onDestroyView.
        if (systemService instanceof DisplayManager) {
            ((DisplayManager) systemService).registerDisplayListener(mDisplayListener, new Handler());
        }
        // Returns the outer toolbar layout, which is null if the layout lacks it.
        return toolBarLayout;
    }

    @Override
    public void updatePosition(int position) {

    }

    @Override
    public void onBackPressed() {
        // Same exit as the back button: finish without the default animation, then apply the fade
        // pair.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            ActivityHelper.finishActivityWithoutAnim(activity);
            activity.overridePendingTransition(R.anim.activity_start_fade_enter, R.anim.activity_start_fade_exit);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before initToolbar runs, because initToolbar uses it to reach the
        // display service.
        mContext = getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view torn down before initToolbar created the listener.
        Object systemService = mContext.getSystemService(Context.DISPLAY_SERVICE);
        if (systemService instanceof DisplayManager && mDisplayListener != null) {
            ((DisplayManager) systemService).unregisterDisplayListener(mDisplayListener);
        }
    }
}
