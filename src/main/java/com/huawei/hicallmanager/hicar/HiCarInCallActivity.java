/*
 * In-call screen for the car display. When the base activity creates fragments by tag, it
 * substitutes car-specific answer and call-card fragments, and it captures the call-card and
 * call-button fragments as they attach. Call-state changes decide whether the button fragment's
 * view is shown or removed from layout, and four key codes ask that fragment to show its buttons
 * in mirror-link mode. When the window loses focus it remembers and clears the focused view, then
 * restores that view and its foreground when focus returns.
 */
package com.huawei.hicallmanager.hicar;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.StatusBarNotifier;
import com.huawei.hicallmanager.utils.HiCarFocusUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hicall.HiCallApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.pluginresources.LanguageInstallHelper;

public class HiCarInCallActivity extends BaseInCallActivity {
    private static final String TAG = "HiCarInCallActivity";
    private HiCarAnswerFragment mAnswerFragment;
    private HiCarCallButtonFragment mHiCarButtonFragment;
    private View mLastFocusedView = null;
    private Drawable mLastFocusedViewForeground;
    /**
     * create fragment by tag
     *
     * @param tag fragment tag
     * @return fragment
     */
    @Override
    public Fragment createNewFragmentByTag(String tag) {
        // Only these two tags get car-specific fragments. Every other tag falls back to the base
        // implementation.
        switch (tag) {
            case "tag_answer_fragment":
                mAnswerFragment = new HiCarAnswerFragment();
                return mAnswerFragment;
            case "tag_call_card_fragment":
                mCallCardFragment = new HiCarCallCardFragment();
                return mCallCardFragment;
            default:
                return super.createNewFragmentByTag(tag);
        }
    }

    public HiCarCallButtonFragment getCarCallButtonFragment() {
        return mHiCarButtonFragment;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.incall_screen_mirrorlink;
    }

    @Override
    public void initUI() {
        super.initUI();
        ColumnSystemApi.create().init(this, HiCarUtils.isMirrorLink(), false, HiCarUtils.getHiCarDisplay(this));
        // Column layout is set up for the car display before the answer container's width is
        // refreshed against it.
        ColumnSystemApi.create().refreshLayoutWidth(mAnswerContainer, 1002);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // Car-specific fragments are kept in this activity's fields. Any other fragment goes to
        // the base handling.
        if (fragment instanceof HiCarCallCardFragment) {
            mCallCardFragment = (HiCarCallCardFragment) fragment;
        } else if (fragment instanceof HiCarCallButtonFragment) {
            mHiCarButtonFragment = (HiCarCallButtonFragment) fragment;
        } else {
            super.onFragmentAttached(fragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 741:
            case 742:
            case 743:
            case 744:
                // Every key still reaches the base handler, so this case only adds the request to
                // show the buttons.
                if (HiCarUtils.isMirrorLink() && mHiCarButtonFragment != null) {
                    mHiCarButtonFragment.sendMsgForShowingInCallButtons();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The auto-degrade flag is cleared right after the toast, so the message appears once per
        // flag.
        StatusBarNotifier.clearInCallNotification(getApplicationContext());
        if (HiCallApi.isAutoDegrade()) {
            HiToast.showHiTextToast(this, getString(R.string.vt_lost_in_midcall_error), 1);
            HiCallApi.clearAutoDegradeFlag();
        }
        CallUtils.reportPointForInCallUILaunch(2);
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            boolean isPlayingIncomingRingtone) {
        // While the incoming ringtone plays, button visibility is left as it is.
        if (isPlayingIncomingRingtone) {
            return;
        }
        final Call call = CallList.getInstance().getFirstCall();
        // A third-party screen-share call hides the buttons unless it is outgoing, which overrides
        // the state-based choice below.
        if (CallUtils.isThirdPartyShareScreenCall(call) && !CallUtils.isOutGoingCall(call)) {
            showCallButtonFragment(false);
            return;
        }
        showCallButtonFragment(isShowButtonFragment(newState));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        operateCarFocus(hasFocus);
    }

    /**
     * Incoming or no calls gives hidden, and outgoing or pending outgoing gives shown. Any other
     * state is shown unless the first call is a third-party screen-share call. For example, an
     * active screen-share call returns false, while an outgoing one returns true.
     */
    private boolean isShowButtonFragment(InCallPresenter.InCallState newState) {
        if (newState == InCallPresenter.InCallState.INCOMING || newState == InCallPresenter.InCallState.NO_CALLS) {
            return false;
        }
        if (newState == InCallPresenter.InCallState.OUTGOING
                || newState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            return true;
        }
        return !CallUtils.isThirdPartyShareScreenCall(CallList.getInstance().getFirstCall());
    }

    private void operateCarFocus(boolean hasFocus) {
        if (!hasFocus) {
            if (getCurrentFocus() != null) {
                mLastFocusedView = getCurrentFocus();
                // The view and its foreground are recorded before focus is cleared, so
                // resetViewFocused can put both back when the window regains focus.
                if (mLastFocusedView.getForeground() != null) {
                    mLastFocusedViewForeground = mLastFocusedView.getForeground();
                }
                HiCarFocusUtil.clearViewFocused(mLastFocusedView);
            }
        } else if (mLastFocusedView != null) {
            HiCarFocusUtil.resetViewFocused(getBaseContext(), mLastFocusedView, mLastFocusedViewForeground);
            mLastFocusedViewForeground = null;
            mLastFocusedView = null;
        } else {
            getWindow().getDecorView().requestFocus();
        }
    }

    /**
     * show call button fragment
     *
     * @param isVisible visible or not
     */
    @Override
    public void showCallButtonFragment(boolean isVisible) {
        // GONE removes the buttons from layout. Nothing happens until the button fragment has
        // attached and created its view.
        if (mHiCarButtonFragment == null) {
            return;
        }
        View view = mHiCarButtonFragment.getView();
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
