/*
 * Shows an in-call screen through the window of a hollow phone cover and removes it again when the
 * cover reports tent formation. addCoverInCallActivity builds or reuses the cover view and looks
 * up the card, button and answer fragments. It then rebuilds the listener list, tells listeners
 * the UI is ready, and attaches the view once to a black FrameLayout container.
 * removeCoverInCallActivity undoes this: listeners go unready and are cleared, the container is
 * emptied and its reference dropped, and motion recognition stops. One shared instance holds these
 * views, fragments and the optional customization object made by init; adding returns early while
 * that object is null, so init must run first.
 */
package com.huawei.hicallmanager;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.cover.CoverAnswerFragment;
import com.huawei.hicallmanager.cover.CoverCallButtonFragment;
import com.huawei.hicallmanager.cover.CoverCallCardFragment;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.cover.CoverInterfaceListener;
import com.huawei.hicallmanager.cover.CoverItemController;
import com.huawei.hicallmanager.cover.HwCustInCallActivity;
import com.huawei.meetime.vendor.api.motiondetection.MotionRecognitionApi;
import com.huawei.meetime.vendor.api.utils.CustUtilsApi;
import com.huawei.meetime.vendor.constant.ViewConstant;
import com.huawei.meetime.vendor.resource.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Cover state events reach onCoverStateChange only between addCoverStateListener and
 * removeCoverStateListener.
 */
public class HiCallCoverModeManager implements CoverCallManager.CoverStateChangeListener {
    private static final String TAG = "HiCallCoverModeManager";

    private CoverCallCardFragment coverCallCardFragment;

    private CoverCallButtonFragment coverCallButtonFragment;

    private CoverAnswerFragment coverAnswerFragment;

    private FrameLayout mContainerView;

    private HwCustInCallActivity mCust;

    private View mCoverView;

    /**
     * Receives coverUiReady and coverUiUnready in list order; it stays null until the first
     * addCoverListener call.
     */
    private List<CoverInterfaceListener> coverListenerList;

    private HiCallCoverModeManager() {
        Log.info(TAG, "HiCallCoverModeManager init... ");
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds the single
     * instance lazily and only once, even across threads.
     */
    public static class SingletonHolder {
        static final HiCallCoverModeManager INSTANCE = new HiCallCoverModeManager();

        private SingletonHolder() {}
    }

    public static HiCallCoverModeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * mCust is kept only when the created object has the expected type; otherwise it is null,
     * which makes addCoverInCallActivity return at once and skips every customization hook.
     */
    public void init() {
        Object obj = CustUtilsApi.create().createObj(HwCustInCallActivity.class);
        if (obj instanceof HwCustInCallActivity) {
            mCust = (HwCustInCallActivity) obj;
            mCust.initCustInCallActivity(InCallPresenter.getInstance().getActivity());
        } else {
            mCust = null;
        }
    }

    public void removeAllViews() {
        Optional.ofNullable(mContainerView).ifPresent(ViewGroup::removeAllViews);
    }

    /**
     * Rebuilds the list from scratch so that no duplicates build up across calls. The card
     * fragment always comes first, followed by either the answer fragment (for an incoming first
     * call) or the button fragment. Fragments that createCoverFragment did not find are left out.
     */
    public void addCoverListener() {
        if (coverListenerList == null) {
            coverListenerList = new ArrayList<>();
        }
        if (coverListenerList.size() > 0) {
            coverListenerList.clear();
        }
        Optional.ofNullable(coverCallCardFragment).ifPresent(coverListenerList::add);
        if (CallUtils.isIncomingCall(CallList.getInstance().getFirstCall())) {
            Optional.ofNullable(coverAnswerFragment).ifPresent(coverListenerList::add);
        } else {
            Optional.ofNullable(coverCallButtonFragment).ifPresent(coverListenerList::add);
        }

        if (mCust != null) {
            mCust.addCoverListener(coverListenerList);
        }
    }

    public CoverCallCardFragment getCoverCallCardFragment() {
        return coverCallCardFragment;
    }

    public FrameLayout getRootView() {
        return mContainerView;
    }

    /**
     * True only when a container exists and already holds a child, which in practice means the
     * cover view is attached.
     */
    public boolean hasChildView() {
        return mContainerView != null && mContainerView.getChildCount() != 0;
    }

    /**
     * Does nothing before the first addCoverListener call, so an early call is harmless.
     */
    public void coverUiReady() {
        if (coverListenerList == null) {
            return;
        }
        for (CoverInterfaceListener listener : coverListenerList) {
            listener.coverUiReady();
        }
    }

    public void coverUiUnready() {
        if (coverListenerList == null) {
            return;
        }
        for (CoverInterfaceListener listener : coverListenerList) {
            listener.coverUiUnready();
        }
    }

    public void setLayoutDirection(int direction) {
        if (mContainerView == null) {
            return;
        }
        mContainerView.setLayoutDirection(direction);
    }

    /**
     * Passing null only drops the reference; removeCoverInCallActivity relies on this so the next
     * show builds a fresh container.
     */
    public void setCoverBackgroundView(FrameLayout frameLayout) {
        mContainerView = frameLayout;
        Optional.ofNullable(mContainerView).ifPresent(layout -> layout.setBackgroundColor(Color.BLACK));
    }

    public void custInCallModeBuilder(AlertDialog.Builder builder) {
        if (mCust == null) {
            return;
        }
        Optional.ofNullable(InCallPresenter.getInstance().getActivity())
            .ifPresent(activity -> {
                mCust.custInCallModeBuilder(builder, activity);
            });
    }

    /**
     * A value of -1 means no custom window background; the fragment's view must also exist,
     * because a fragment has no view until it has been created.
     */
    private void addCoverWindowBackground() {
        if (coverCallCardFragment != null && coverCallCardFragment.getView() != null
            && coverCallCardFragment.getCustCoverWindowBg() != -1) {
            coverCallCardFragment.getView().setBackgroundResource(coverCallCardFragment.getCustCoverWindowBg());
        }
    }

    /**
     * Prefers the cover wallpaper and falls back to the built-in blurred drawable when no
     * wallpaper bitmap is available.
     */
    private void addCoverBackground() {
        if (mCoverView == null) {
            return;
        }
        BitmapDrawable wallpaperBitmapDrawable = CoverConstants.getCoverWallpaper();
        if (wallpaperBitmapDrawable != null) {
            mCoverView.setBackground(wallpaperBitmapDrawable);
        } else {
            mCoverView.setBackgroundResource(Resource.Drawable.COVER_BACKGROUND_BLUR);
        }
    }

    /**
     * With no activity it returns before setting mCoverView, so the next addCoverInCallActivity
     * call tries again. Fragments are looked up only while their field is null, so found instances
     * are reused across shows.
     */
    private void createCoverFragment() {
        FragmentActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        if (mCust != null && mCust.hasCustInCallActivity()) {
            mCoverView = mCust.createCoverFragmentView(inflater, activity);
        } else {
            // Inflated with no parent; its size and position come from getCoverLayoutParams when
            // it is added to the container.
            mCoverView = inflater.inflate(R.layout.cover_incall_screen, null);
        }
        addCoverBackground();

        if (coverCallCardFragment == null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.coverCallCardFragment);
            coverCallCardFragment = fragment instanceof CoverCallCardFragment ? (CoverCallCardFragment) fragment : null;
        }

        // The button and answer fragments are children of the card fragment, so neither can be
        // found unless the card fragment was found first.
        FragmentManager fm = coverCallCardFragment != null ? coverCallCardFragment.getChildFragmentManager() : null;

        if (coverCallButtonFragment == null && fm != null) {
            Fragment fragment = fm.findFragmentById(R.id.coverCallButtonFragment);
            coverCallButtonFragment = fragment instanceof CoverCallButtonFragment ? (CoverCallButtonFragment) fragment : null;
        }

        if (coverAnswerFragment == null && fm != null) {
            Fragment fragment = fm.findFragmentById(R.id.coverAnswerFragment);
            coverAnswerFragment = fragment instanceof CoverAnswerFragment ? (CoverAnswerFragment) fragment : null;
        }

        if (mCust != null) {
            mCust.createFragment(coverCallCardFragment);
            mCust.upCoverdateBg(InCallApp.getContext(), mCoverView);
        }
    }

    /**
     * For a cover rectangle of width 500, height 400, top 100 and left 50, the view becomes 500 by
     * 400 pixels, placed 100 down and 50 across inside the container; the landscape cover case
     * lets the customization object replace these params.
     */
    private FrameLayout.LayoutParams getCoverLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CoverConstants.getCoverRectWidth(),
            CoverConstants.getCoverRectHight());

        lp.topMargin = CoverConstants.getCoverRectTop();
        lp.leftMargin = CoverConstants.getCoverRectLeft();

        if (mCust != null && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
            lp = mCust.getCoverLayoutParams(lp);
        }
        return lp;
    }


    /**
     * Returns without change for mirror link, a cover that is not the hollow type, no
     * customization support, or an open cover.
     */
    public void addCoverInCallActivity() {
        if (HiCarUtils.isMirrorLink() || !CoverConstants.isHollowCoverType(InCallApp.getContext()) ||
            mCust == null || !mCust.isSupportCoverWindows() || CallUtils.isCoverOpen()) {
            return;
        }
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        if (!CallList.getInstance().hasCall()) {
            return;
        }

        ProximitySensor proximitySensor = InCallPresenter.getInstance().getProximitySensor();
        if (proximitySensor != null) {
            proximitySensor.reloadOrTurnOff(false);
        }

        // The container is created lazily on the first show, and again after every removal,
        // because removal sets it to null.
        if (mContainerView == null) {
            setCoverBackgroundView(new FrameLayout(activity));
            if (CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                mCust.setCoverLayoutDirection();
            }
        }
        // On a repeat show the view is reused: its background is refreshed and current listeners
        // are marked unready before the list is rebuilt, so each ready follows an unready.
        if (mCoverView == null) {
            createCoverFragment();
        } else {
            addCoverBackground();
            coverUiUnready();
        }
        addCoverWindowBackground();

        // Rebuilt after the fragments are found, so the list matches the current first call: the
        // answer fragment for an incoming call, otherwise the button fragment.
        addCoverListener();

        coverUiReady();

        // Adding only to an empty container keeps repeated calls from attaching the cover view
        // twice.
        if (mContainerView.getChildCount() <= 0 && mCoverView != null) {

            mContainerView.addView(mCoverView, getCoverLayoutParams());

            if (CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
                mCust.rotationAndMoveCoverLayout(mCoverView);
            }
            CoverItemController.getInstance().addCoverItem(mContainerView);
            mContainerView.setSystemUiVisibility(ViewConstant.STATUS_BAR_DISABLE_CLOCK);
        }

        // Motion recognition runs only while the call is outgoing or active; any other state stops
        // it.
        if (InCallPresenter.getInstance().getInCallState() == InCallPresenter.InCallState.OUTGOING ||
            InCallPresenter.getInstance().getInCallState() == InCallPresenter.InCallState.INCALL) {
            MotionRecognitionApi.create().startCoverMotionRecognition(CallUtils.isHwPhone());
        } else {
            MotionRecognitionApi.create().stopCoverMotionRecognition(CallUtils.isHwPhone());
        }
    }

    /**
     * Listeners are marked unready before the list is cleared; reversing the order would leave
     * them without the unready call.
     */
    public void removeCoverInCallActivity() {
        CoverItemController.getInstance().removeCoverItem();
        coverUiUnready();
        removeAllCoverListener();
        Optional.ofNullable(mContainerView).ifPresent(ViewGroup::removeAllViews);
        setCoverBackgroundView(null);
        MotionRecognitionApi.create().stopCoverMotionRecognition(CallUtils.isHwPhone());
    }

    public void removeAllCoverListener() {
        if (coverListenerList != null) {
            coverListenerList.clear();
        }
    }

    public void addCoverStateListener() {
        CoverCallManager.getInstance().addListener(this);
    }

    public void removeCoverStateListener() {
        CoverCallManager.getInstance().removeListener(this);
    }

    /**
     * Tent formation removes the cover screen and refreshes the button state; any other state
     * tries to show the cover screen again.
     */
    @Override
    public void onCoverStateChange(boolean isTentFormation) {
        if (isTentFormation) {
            removeCoverInCallActivity();
            Optional.ofNullable(coverCallButtonFragment).ifPresent(CoverCallButtonFragment::buttonState);
        } else {
            addCoverInCallActivity();
        }
    }

    /**
     * With mCust cleared, addCoverInCallActivity does nothing until init runs again; fragments are
     * looked up again on the next show.
     */
    public void destroy() {
        removeCoverInCallActivity();
        coverCallCardFragment = null;
        coverCallButtonFragment = null;
        coverAnswerFragment = null;
        mCoverView = null;
        mContainerView = null;
        mCust = null;
    }
}
