/*
 * Answer screen shown on a phone cover, built on AnswerFragment with cover layouts. onCreateView
 * gets an optional customization object through CustUtilsApi. On a dot matrix cover the whole view
 * is the GlowPadWrapper, with this fragment as its answer listener. Otherwise the horizontal or
 * vertical cover layout is inflated, possibly wrapped by the customization, and the glow pad and
 * call waiting tip are found in it. The cover mode calls coverUiReady and coverUiUnready to attach
 * and detach the AnswerPresenter through the listener dispatcher. onShowAnswerUi switches between
 * this view and the cover call button fragment.
 */
package com.huawei.hicallmanager.cover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hicallmanager.AnswerFragment;
import com.huawei.hicallmanager.AnswerPresenter;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.GlowPadWrapper;
import com.huawei.hicallmanager.HiCallCoverModeManager;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.meetime.vendor.api.utils.CustUtilsApi;

import java.util.Optional;

public class CoverAnswerFragment extends AnswerFragment implements CoverInterfaceListener,
        GlowPadWrapper.AnswerListener {
    private static final String TAG = "CoverAnswerFragment";

    private CoverCallButtonFragment coverCallButtonFragment;

    private TextView mCallWaitingTipView;

    /**
     * Glow pad target array, chosen in onCreateView and applied in coverUiReady.
     */
    private int mTargetId;

    private HwCustCoverAnswerFragment mCust = null;

    @Override
    public AnswerPresenter.AnswerUi getUi() {
        return this;
    }

    @Override
    public AnswerPresenter createPresenter() {
        return new AnswerPresenter();
    }

    /**
     * Shows the tip only when asked to and the text is non-empty; every other case hides the view.
     * The traffic tip flag is cleared in both cases.
     */
    private void processCallWaitingTip(final TextView view, final boolean isShow,
            final CharSequence tip) {
        if (view == null) {
            return;
        }
        if (isShow && !TextUtils.isEmpty(tip)) {
            view.setText(tip);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        setHasShowTrafficTip(false);
    }

    /**
     * The button fragment is looked up by id on first use and cached once found; nothing happens
     * until it exists and has a view.
     */
    private void showCallButtonUi(boolean show) {
        if (coverCallButtonFragment == null) {
            FragmentManager fm = getFragmentManager();
            Fragment fragment = fm != null ? fm.findFragmentById(R.id.coverCallButtonFragment) :
                    null;
            if (fragment instanceof CoverCallButtonFragment) {
                coverCallButtonFragment = (CoverCallButtonFragment) fragment;
            }
        }
        if (coverCallButtonFragment != null && coverCallButtonFragment.getView() != null) {
            coverCallButtonFragment.getView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void coverUiReady() {
        getPresenter().onUiReady(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(getPresenter());
        InCallListenerDispatcher.getInstance().addInCallUiListener(getPresenter());
        if (mCust != null && mCust.isDotMatrixCoverEnable()) {
            Log.debug(TAG, "DotMatrixCover, do nothing");
        } else {
            int targetId = mTargetId; // Back up the targetId at the beginning
            // Targets are reset only when they differ from the pad's current set, and never on a
            // dot matrix cover.
            if (mGlowpad != null && targetId != mGlowpad.getTargetResourceId()) {
                mGlowpad.setTargetResources(targetId);
                mGlowpad.reset(false);
            }
        }
        getPresenter().onUiShowing(true);
        coverUpdateState();
    }

    @Override
    public void coverUiUnready() {
        getPresenter().onUiUnready(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(getPresenter());
        InCallListenerDispatcher.getInstance().removeInCallUiListener(getPresenter());
        getPresenter().onUiShowing(false);
        if (mGlowpad != null) {
            mGlowpad.stopCoverPing();
            mGlowpad.hideBallView();
        }
    }

    @Override
    public void coverUpdateState() {
        // Only the first call in the list is pushed to the presenter; with no call, nothing is
        // updated.
        Call call = InCallPresenter.getInstance().getCallList().getFirstCall();
        if (call != null) {
            getPresenter().onCallChanged(call);
        }
    }

    @Override
    public Optional<GlowPadWrapper> getGlowPadWrapper(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            return Optional.empty();
        }
        View view;
        if (CoverConstants.isCoverHor()) {
            view = inflater.inflate(R.layout.cover_answer_fragment_hor, container, false);
        } else {
            view = inflater.inflate(R.layout.cover_answer_fragment, container, false);
        }
        if (view instanceof GlowPadWrapper) {
            return Optional.of((GlowPadWrapper)view);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        boolean isVerticalTarget = false;
        Object custUtilsApi = CustUtilsApi.create().createObj(HwCustCoverAnswerFragment.class,
                new Object[]{getContext()});
        if (custUtilsApi instanceof HwCustCoverAnswerFragment) {
            mCust = (HwCustCoverAnswerFragment) custUtilsApi;
        } else {
            mCust = null;
        }
        // Dot matrix cover: the inflated root is returned as the view, and mTargetId and
        // mCallWaitingTipView are not set on this path.
        if (mCust != null && mCust.isDotMatrixCoverEnable()) {
            mGlowpad = getGlowPadWrapper(inflater, container).orElse(null);
            if (mGlowpad != null) {
                mGlowpad.setAnswerListener(this);
            }
            return mGlowpad;
        }
        int layoutId;
        if (CoverConstants.isCoverHor()) {
            layoutId = R.layout.cover_answer_fragment_hor;
        } else {
            layoutId = R.layout.cover_answer_fragment;
        }
        View view = inflater.inflate(layoutId, container, false);
        if (mCust != null) {
            // isVerticalTarget stays false when there is no customization object, so the pad then
            // gets the horizontal answer direction.
            isVerticalTarget = !CoverConstants.isCoverHor();
            if (isVerticalTarget) {
                view = mCust.onCreateViewVer(view, inflater, container, false);
            } else {
                view = mCust.onCreateViewHor(view, inflater, container, false);
            }
        }
        mGlowpad = view.findViewById(R.id.cover_glow_pad_view);
        Log.debug(TAG, "mGlowPad: " + mGlowpad);
        if (mGlowpad != null) {
            mGlowpad.setAnswerFragment(this);
            mGlowpad.setMoveDirection(isVerticalTarget ? GlowPadWrapper.DIRECTION_ANSWER_VERTICAL
                    : GlowPadWrapper.DIRECTION_ANSWER_HORIZONTAL);
        }
        mCallWaitingTipView = view.findViewById(R.id.cover_callWaitingTip);

        // Calls that CallUtils.isOnlySupportedReception accepts use the two-way vertical video
        // targets; other calls keep the pad's current targets.
        Call call = CallList.getInstance().getIncomingCall();
        if (mGlowpad != null) {
            mTargetId = CallUtils.isOnlySupportedReception(call)
                    ? R.array.incoming_call_widget_2way_targets_vertical_video
                    : mGlowpad.getTargetResourceId();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onShowAnswerUi(boolean show) {
        showCallButtonUi(!show);
        if (getView() == null) {
            Log.error(TAG, "getView == null");
            return;
        }
        getView().setVisibility(show ? View.VISIBLE : View.GONE);
        if (mGlowpad != null) {
            if (show) {
                mGlowpad.startPing();
            } else {
                mGlowpad.stopCoverPing();
            }
        }
    }

    @Override
    public void refreshAnswerUi() {

    }

    @Override
    public void showTargets(int targetId) {
    }

    @Override
    public void showCallWaitingTip(boolean isShow, CharSequence msg) {
        if (!CoverConstants.IS_WORD_LAND_COVER_SCREEN || !(getActivity() instanceof InCallActivity)
                || HiCallCoverModeManager.getInstance().getCoverCallCardFragment() == null) {
            processCallWaitingTip(mCallWaitingTipView, isShow, msg);
        } else {
            HiCallCoverModeManager.getInstance().getCoverCallCardFragment()
                    .showCoverTip(isShow, msg);
        }
    }
}
