/*
 * Runs the cover-screen call button area, where the only view it keeps is a glow pad used to end
 * the call. onCreateView chooses a horizontal or vertical layout, lets the optional customization
 * object rework it, and wires the pad's move direction and answer listener. The presenter drives
 * the fragment through CallButtonUi callbacks. setEnabled, enableCommonButton and enableEnd change
 * the pad's enabled state and alpha, and the first two also start or stop its ping. coverUiReady
 * and coverUiUnready attach and detach the fragment from the presenter, and both the cover end
 * view and the pad's decline gesture end the call.
 */
package com.huawei.hicallmanager.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.BaseFragment;
import com.huawei.hicallmanager.CallButtonPresenter;
import com.huawei.hicallmanager.CallButtonPresenter.CallButtonUi;
import com.huawei.hicallmanager.GlowPadWrapper;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.HwCustInCallUtils;
import com.huawei.meetime.vendor.api.utils.CustUtilsApi;

public class CoverCallButtonFragment extends BaseFragment<CallButtonPresenter, CallButtonUi> implements
        CallButtonUi, CoverInterfaceListener, CoverEndView.CoverEndListener, GlowPadWrapper.AnswerListener {
    private static final String TAG = "CoverCallButtonFragment";
    /**
     * Null before onCreateView, after onDestroyView, or when the layout lacks cover_glow_pad_view,
     * so every use checks it first.
     */
    private GlowPadWrapper glowPadViewEndBtn;
    /**
     * Alphas applied by setViewEnabled: 0.3 dims a disabled pad and 1.0 shows it fully opaque.
     */
    private static final float BUTTON_DISABLED_ALPHA = 0.3f;
    private static final float BUTTON_ENABLED_ALPHA = 1.0f;
    /**
     * Built in onCreateView; stays null when CustUtilsApi returns anything other than an
     * HwCustCoverCallButtonFragment.
     */
    private HwCustCoverCallButtonFragment mCust = null;

    @Override
    public CallButtonUi getUi() {
        return this;
    }

    @Override
    public CallButtonPresenter createPresenter() {
        return new CallButtonPresenter();
    }

    /**
     * The CallButtonUi callbacks with empty bodies are no-ops, so presenter updates through them
     * change nothing on the cover screen.
     */
    @Override
    public void displayAllButtons(boolean visible) {
    }

    @Override
    public void updateAudioButtons(boolean enabled) {
    }

    @Override
    public void setAudio(int mode) {
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        Log.debug(TAG, "Show call button UI: " + isEnabled);

        View callButtonView = getView();

        // If this is a request to show the buttons then make sure that the parent
        // view is visible, in case the buttons are being re-enabled after a previous disable
        // request.
        if (isEnabled && callButtonView != null && callButtonView.getVisibility() != View.VISIBLE) {
            // Make sure the entire call button area is visible.
            callButtonView.setVisibility(View.VISIBLE);
        }

        // Finally, re-enable (or disable) the buttons.
        if (glowPadViewEndBtn != null) {
            // Enabling restarts the pad's ping and disabling stops it, so the animation follows
            // the enabled state.
            setViewEnabled(glowPadViewEndBtn, isEnabled);
            if (isEnabled) {
                glowPadViewEndBtn.startPing();
            } else {
                glowPadViewEndBtn.stopCoverPing();
            }
        }
    }

    /**
     * The view stays visible either way. For example, enableEnd(false) leaves the pad translucent
     * at 0.3 alpha and not touchable.
     */
    private void setViewEnabled(View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
        view.setAlpha(isEnabled ? BUTTON_ENABLED_ALPHA : BUTTON_DISABLED_ALPHA);
    }

    @Override
    public void setEndCallButtonEnabled(boolean enabled) {
    }

    /**
     * Same effect on the pad as setEnabled, but the root view's visibility is never touched.
     */
    @Override
    public void enableCommonButton(boolean enabled) {
        if (glowPadViewEndBtn != null) {
            setViewEnabled(glowPadViewEndBtn, enabled);
            if (enabled) {
                glowPadViewEndBtn.startPing();
            } else {
                glowPadViewEndBtn.stopCoverPing();
            }
        }
    }

    /**
     * Changes only the enabled state and alpha. Unlike setEnabled and enableCommonButton, it
     * leaves the ping running or stopped as it was.
     */
    @Override
    public void enableEnd(boolean enabled) {
        if (glowPadViewEndBtn != null) {
            setViewEnabled(glowPadViewEndBtn, enabled);
        }
    }

    @Override
    public void enableMute(boolean enabled) {
    }

    @Override
    public void updateCaasCallLayout() {
    }

    /**
     * Always false, since this fragment keeps no mute state.
     */
    @Override
    public boolean isMuteButtonSelected() {
        return false;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void setVisible(boolean on) {
    }

    /**
     * The presenter is attached before the current state is replayed through coverUpdateState and
     * the mute state is refreshed; the ping starts last.
     */
    @Override
    public void coverUiReady() {
        getPresenter().onUiReady(this);
        coverUpdateState();
        getPresenter().refreshMuteState();

        if (glowPadViewEndBtn != null) {
            glowPadViewEndBtn.startPing();
        }
    }

    /**
     * Detaches from the presenter, then stops the ping and hides the pad's ball view.
     */
    @Override
    public void coverUiUnready() {
        getPresenter().onUiUnready(this);

        if (glowPadViewEndBtn != null) {
            glowPadViewEndBtn.stopCoverPing();
            glowPadViewEndBtn.hideBallView();
        }
    }

    @Override
    public void coverUpdateState() {
        // Replays the move from the previous to the current in-call state held by the
        // InCallPresenter singleton, together with its call list, through the presenter's normal
        // state-change path.
        getPresenter().onStateChange(InCallPresenter.getInstance().getOldInCallState(),
                InCallPresenter.getInstance().getInCallState(), InCallPresenter.getInstance().getCallList());
    }

    @Override
    public void setMute(boolean muted) {
    }

    @Override
    public void showAudioButton(boolean enabled) {
    }

    /**
     * Public shortcut that re-enables the end pad without changing its ping.
     */
    public void buttonState() {
        enableEnd(true);
    }

    /**
     * Without a customization object the cover counts as not dot-matrix, so
     * CoverConstants.isCoverHor alone picks the layout.
     */
    private boolean isDotMatrixCover() {
        if (mCust != null) {
            return mCust.isDotMatrixCoverEnable();
        }
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The customization object is rebuilt with the current context on every view creation,
        // replacing any earlier one.
        CustUtilsApi custUtils = CustUtilsApi.create();
        Object customObject = custUtils.createObj(HwCustCoverCallButtonFragment.class,
                new Object[] { getContext() });
        if (customObject instanceof HwCustCoverCallButtonFragment) {
            mCust = (HwCustCoverCallButtonFragment) customObject;
        } else {
            mCust = null;
        }
        boolean isCoverHor = CoverConstants.isCoverHor();
        View view = null;
        boolean isHorCoverMode = false;
        // The horizontal layout is used only for a horizontal cover that is not dot-matrix; a
        // horizontal dot-matrix cover gets the vertical layout. In both branches the customization
        // hook may return a replacement view.
        if (isCoverHor && !isDotMatrixCover()) {
            view = inflater.inflate(R.layout.cover_call_button_fragment_hor, container, false);
            isHorCoverMode = true;
            if (mCust != null) {
                view = mCust.onCreateViewHor(view, inflater, container, false);
            }
        } else {
            view = inflater.inflate(R.layout.cover_call_button_fragment, container, false);
            if (mCust != null) {
                view = mCust.onCreateViewVer(view, inflater, container, false);
                isHorCoverMode = false;
            } else {
                isHorCoverMode = false;
            }
        }

        // Looked up in the final, possibly customized view, so a replacement view must still
        // contain cover_glow_pad_view for the pad to be wired.
        glowPadViewEndBtn = view.findViewById(R.id.cover_glow_pad_view);
        if (glowPadViewEndBtn != null) {
            // Move direction codes as understood by GlowPadWrapper
            if (isHorCoverMode) {
                // Horizontal mode uses code 4 on the two named cover sizes and 3 on any other;
                // vertical mode always uses 2.
                if (HwCustInCallUtils.IS_COVER_1048_1912 || HwCustInCallUtils.IS_COVER_1080_1920) {
                    glowPadViewEndBtn.setMoveDirection(4);
                } else {
                    glowPadViewEndBtn.setMoveDirection(3);
                }
            } else {
                glowPadViewEndBtn.setMoveDirection(2);
            }

            // With this fragment as listener, a decline gesture ends the call through onDecline,
            // while answer gestures do nothing.
            glowPadViewEndBtn.setAnswerListener(this);
            glowPadViewEndBtn.startPing();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ping and drops the reference, so later presenter callbacks skip the pad
        // through their null checks.
        if (glowPadViewEndBtn != null) {
            glowPadViewEndBtn.stopCoverPing();
            glowPadViewEndBtn = null;
        }
        Log.debug(TAG, "CoverCallButtonFragment onDestroyView()");
    }

    /**
     * The cover end view and the pad's decline gesture both go to the same endCallClicked.
     */
    @Override
    public void onCoverEnd() {
        getPresenter().endCallClicked();
    }

    @Override
    public void onDecline(Context context) {
        getPresenter().endCallClicked();
    }

    /**
     * Empty: answering from this end-call pad has no effect.
     */
    @Override
    public void onAnswer(int callType, Context context) {
    }

    @Override
    public void onResume() {
        // Unlike the other presenter calls here, this one is null-checked, and it runs before
        // super.onResume.
        if (getPresenter() != null) {
            getPresenter().refreshMuteState();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.debug(TAG, "CoverCallButtonFragment onStop()");
    }
}
