/*
 * Base fragment for the incoming-call answer screen, which acts as its own UI for the answer
 * presenter taken from the shared InCallPresenter instance. Answer and decline actions are
 * forwarded to that presenter, and most UI callbacks are empty defaults that subclasses may
 * override. It holds a glow pad wrapper, whose ping is stopped and whose reference is dropped when
 * the view is destroyed, and two flags recording whether tips were shown.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Optional;

public abstract class AnswerFragment extends BaseFragment<AnswerPresenter, AnswerPresenter.AnswerUi>
        implements AnswerPresenter.AnswerUi {
    private static final String TAG = "AnswerFragment";
    public static final int TARGET_SET_FOR_AUDIO_WITHOUT_SMS = 0;
    public static final int TARGET_SET_FOR_CAAS_AUDIO = 5;
    public static final int TARGET_SET_FOR_CAAS_VIDEO = 6;
    /**
     * Subclasses assign this and it is null again after onDestroyView. getGlowPadWrapper does not
     * store its result here.
     */
    protected GlowPadWrapper mGlowpad;
    private boolean mHasShowCallWaitingTip;
    private boolean mHasShowTrafficTip;

    @Override
    public AnswerPresenter.AnswerUi getUi() {
        return this;
    }

    @Override
    public AnswerPresenter createPresenter() {
        // The presenter comes from a singleton, so every answer fragment instance talks to the
        // same presenter.
        return InCallPresenter.getInstance().getAnswerPresenter();
    }

    @Override
    public Context getContext() {
        // getActivity returns null while the fragment is not attached, so callers may receive
        // null.
        return getActivity();
    }

    public boolean getHasShowCallWaitingTip() {
        return this.mHasShowCallWaitingTip;
    }

    @Override
    public boolean getHasShowTrafficTip() {
        return this.mHasShowTrafficTip;
    }

    @Override
    public abstract View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    @Override
    public void onDestroyView() {
        Log.debug(TAG, "onDestroyView");
        GlowPadWrapper glowPadWrapper = this.mGlowpad;
        // Stopping the ping before dropping the reference halts the wrapper's ping, and nulling it
        // makes a repeated call a no-op.
        if (glowPadWrapper != null) {
            glowPadWrapper.stopPing();
            this.mGlowpad = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onMediaEffectVisibilityChanged(boolean showMediaEffect, boolean showAdvancedHandwriting, Rect handwritingRect) {
    }

    @Override
    public void onShowAnswerUi(boolean show) {
    }

    @Override
    public void refreshAnswerUi() {
    }

    @Override
    public void releaseTargetsBackground() {
    }

    @Override
    public void sendAccessibilityAnnouncement() {
    }

    public void setHasShowCallWaitingTip(boolean hasShowCallWaitingTip) {
        this.mHasShowCallWaitingTip = hasShowCallWaitingTip;
    }

    @Override
    public void setHasShowTrafficTip(boolean hasShowTrafficTip) {
        this.mHasShowTrafficTip = hasShowTrafficTip;
    }

    @Override
    public void showCallWaitingTip(boolean isAdded, CharSequence message) {
        // In this base class the only effect is clearing the traffic-tip flag, so
        // getHasShowTrafficTip reports false afterwards.
        this.mHasShowTrafficTip = false;
    }

    public void showOrHideTipsView(boolean enable) {
    }

    @Override
    public void showTargets(int targetSet) {
    }

    @Override
    public void showTargets(int targetSet, int isHidden) {
    }

    @Override
    public void showVoipAnswerByTvView(boolean isTalkBackOn) {
    }

    public Optional<GlowPadWrapper> getGlowPadWrapper(LayoutInflater inflater, ViewGroup rootView) {
        if (inflater == null) {
            return Optional.empty();
        }
        // The inflated view is not attached to rootView, so the caller decides where the glow pad
        // goes.
        View answerFragmentRoot = inflater.inflate(R.layout.answer_fragment, rootView, false);
        if (answerFragmentRoot == null) {
            return Optional.empty();
        }
        View glowPadView = answerFragmentRoot.findViewById(R.id.glow_pad_view);
        // An empty result also covers a missing id or a view of another type.
        if (glowPadView instanceof GlowPadWrapper) {
            return Optional.of((GlowPadWrapper) glowPadView);
        }
        return Optional.empty();
    }

    public void onAnswer(int videoState, Context context) {
        getPresenter().onAnswer(videoState, context);
    }

    public void onDecline(Context context) {
        getPresenter().onDecline(context);
    }
}
