/*
 * Hosts one local preview of the user's own call inside the enlarged video screen. addMyView
 * builds it by inflating the pager item layout and moving that layout's video view into this
 * frame. showMyView starts or stops the local rendering, and removeMyView hides the preview,
 * detaches it and drops the reference. Calls made with no video view present log an error or do
 * nothing. Custom measure and layout steps size the child as a square based on this view's layout
 * width.
 */
package com.huawei.hicallmanager.multipartycall.view.enlarge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.Optional;

class MultiPartyEnlargeMicroMyView extends FrameLayout {

    private static final String TAG = "MultiPartyEnlargeMicroMyView";

    private MultiPartyVideoView mVideoView;

    public MultiPartyEnlargeMicroMyView(Context context) {
        super(context);
    }

    public MultiPartyEnlargeMicroMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPartyEnlargeMicroMyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiPartyEnlargeMicroMyView(Context context, AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addMyView() {
        Log.debug(TAG, "addMyView");
        // Clears any earlier preview, so repeated calls leave a single child.
        removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflates with no parent and keeps only the video view. That view may still sit inside
        // the inflated item root, so it is detached from that parent before being added here.
        mVideoView = LayoutInflater.from(getContext())
                .inflate(R.layout.multiparty_enlarge_pageradapter_item, null)
                .findViewById(R.id.multiparty_enlarged_videoview);
        if (mVideoView == null) {
            Log.error(TAG, "multiparty_enlarged_videoview is null");
            return;
        }
        ViewParent parent = mVideoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mVideoView);
        }
        addView(mVideoView, getChildCount(), params);
        // A phone in split-window mode gets the smaller clicked-state corner radius; every other
        // case gets the card radius.
        mVideoView.setRadius(getResources().getDimension(
            (DeviceUtils.isMobile() && UiUtils.isInSplitWindowMode(getContext()))
            ? R.dimen.emui_corner_radius_clicked : R.dimen.emui_corner_radius_card));
        CallParty callPartyNwself = MultiPartyCallManager.getInstance().getMyOwnCall();
        mVideoView.loadAccountInfo(callPartyNwself);
        mVideoView.setLocalViewCorner(true, true, true, true);
        mVideoView.setLockUnlockView(false, false);
        mVideoView.showOrHideMic(false);
        mVideoView.showOrHideEnlargeShrink(false);
        mVideoView.showOrHideButtonsArea(false);
        mVideoView.setIsEnableTouch(false);
    }

    public void showMyView(boolean isShow) {
        Log.debug(TAG, "show my view: " + isShow);
        if (mVideoView == null) {
            Log.error(TAG, "my video view is null for showing");
            return;
        }
        // Showing starts local rendering and sets the overlay; hiding clears local rendering
        // before removing its surface.
        if (isShow) {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.showSurface();
            mVideoView.showOrHideButtonsArea(false);
            mVideoView.setLocalView();
            mVideoView.setMyVideoViewOverly();
        } else {
            mVideoView.clearLocalView();
            mVideoView.setVisibility(View.GONE);
            mVideoView.removeMicroMySurfaceView();
        }
    }

    /**
     * Nulls the field afterwards, so addMyView must run again before showMyView can show anything.
     */
    public void removeMyView() {
        Log.debug(TAG, "removeMyView");
        showMyView(false);
        if (mVideoView != null) {
            removeView(mVideoView);
        }
        mVideoView = null;
    }

    /**
     * Does nothing when no preview has been added.
     */
    public void removeMicroMySurfaceView() {
        Log.info(TAG, "removeMicroMySurfaceView");
        Optional.ofNullable(mVideoView)
                .ifPresent(MultiPartyVideoView::removeMicroMySurfaceView);
    }

    /**
     * The video child is measured with EXACTLY specs built from the incoming specs. This view then
     * takes the incoming sizes as its own size, whatever its content.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mVideoView != null) {
            int measureWidth = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
            int measureHeight = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);
            measureChild(mVideoView, measureWidth, measureHeight);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Places the child as a square whose side is the layout width; a width of 300 gives bounds 0,0
     * to 300,300.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (mVideoView != null && layoutParams != null) {
            int dimen = layoutParams.width;
            mVideoView.layout(0, 0, dimen, dimen);
        }
    }
}
