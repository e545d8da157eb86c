/*
 * Shows tips by reacting to call state, VoIP video, fold and bottom sheet events. onUiReady
 * registers with all four sources, and onUiUnready removes the listeners and cancels the timer.
 * onStateChange caches the first call of the list and times each outgoing call once, keyed by call
 * id. onTimerTick checks the elapsed time on each tick, shows the suggestion once twenty seconds
 * have passed and stops the timer. The remaining callbacks only forward to the Ui when one is
 * attached.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.hicallmanager.foldscreen.FoldScreenPresenter;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.view.panel.BottomSheetPanelManager;
import com.huawei.hicallmanager.view.panel.PanelType;

import java.util.Optional;

/**
 * Decides which in-call tips CallTipsFragment shows: the send message (or redial) suggestion
 * while an outgoing call rings unanswered, the remote camera on tip, the rotate to full screen
 * tip of a landscape video call, and the half-fold layout change. Bottom sheet state changes are
 * handed on to the Ui, which moves its tips with the sheet.
 */
public class CallTipsPresenter extends Presenter<CallTipsPresenter.CallTipsUi>
        implements InCallListenerDispatcher.InCallStateListener, InCallListenerDispatcher.VoipRemoteEnableVideoListener,
        FoldScreenPresenter.OnFoldScreenFoldStateChange, BottomSheetPanelManager.SheetSliderListener {
    private static final String TAG = "CallTipsPresenter";

    /**
     * Milliseconds an outgoing call rings before the suggestion shows.
     */
    private static final long SUGGESTION_DELAY_MILLIS = 20000L;

    /**
     * Interval between elapsed-time checks, so the suggestion appears up to about one interval
     * after the delay has passed.
     */
    private static final long TIMER_INTERVAL_MILLIS = 1000L;

    private final CallTimer mCallTimer;

    private Call mCall;

    /**
     * Id of the outgoing call being timed, so that repeated OUTGOING states do not restart it.
     */
    private String mTimedCallId;

    /**
     * Wall-clock time when the timed call first reached OUTGOING; onTimerTick subtracts it from
     * the current time.
     */
    private long mOutgoingStartMillis;

    /**
     * Ui of the call tips.
     */
    public interface CallTipsUi extends Ui {
        void processHalfFoldStateChange();

        void showRemoteCameraOnView();

        void hideRemoteCameraOnView();

        void showRotateScreenTip();

        void hideRotateScreenTip();

        void hideAnswerWarningTips();

        void setSuggestionViewInOutGoingCall(boolean isShow, boolean isMessageFeatureSupport, boolean isCdmaCall);

        void onPanelStateChange(PanelType panelType, HwBottomSheet.SheetState sheetState);
    }

    public CallTipsPresenter() {
        // The timer is created idle; it starts only when an outgoing call begins to be timed.
        mCallTimer = new CallTimer(this::onTimerTick);
    }

    @Override
    public void onUiReady(CallTipsUi ui) {
        super.onUiReady(ui);
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addVoipRemoteEnableVideoListener(this);
        FoldScreenPresenter.getInstance().addFoldScreenFoldStateChangeListener(this);
        BottomSheetPanelManager.getInstance().addSheetSliderListener(this);
    }

    @Override
    public void onUiUnready(CallTipsUi ui) {
        super.onUiUnready(ui);
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeVoipRemoteEnableVideoListener(this);
        FoldScreenPresenter.getInstance().removeFoldScreenFoldStateChangeListener(this);
        BottomSheetPanelManager.getInstance().removeSheetSliderListener(this);
        // Stops timing and forgets the timed call id, so the next OUTGOING state for the same call
        // starts timing afresh.
        cancelCallTimer();
    }

    public Call getCall() {
        return mCall;
    }

    public boolean isVideoCall() {
        return CallUtils.isVideoCall(mCall);
    }

    /**
     * Stops timing the outgoing call; the suggestion is not shown for it any more.
     */
    public void cancelCallTimer() {
        mCallTimer.cancel();
        // Clearing the id lets the same call be timed again if it later reaches OUTGOING.
        mTimedCallId = null;
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        // Updated before the Ui check, so getCall and isVideoCall follow the latest list even
        // without a Ui.
        mCall = callList == null ? null : callList.getFirstCall();
        CallTipsUi ui = getUi();
        if (ui == null) {
            return;
        }
        if (newState == InCallPresenter.InCallState.OUTGOING && mCall != null) {
            // A null mTimedCallId never equals the id, so the first OUTGOING state starts timing.
            // Repeated OUTGOING states for the same call keep the original start time.
            if (!mCall.getId().equals(mTimedCallId)) {
                mTimedCallId = mCall.getId();
                mOutgoingStartMillis = System.currentTimeMillis();
                mCallTimer.start(TIMER_INTERVAL_MILLIS);
            }
        } else {
            // Any state other than OUTGOING, such as the call being answered, stops timing and
            // hides a suggestion already shown.
            if (mTimedCallId != null) {
                cancelCallTimer();
            }
            ui.setSuggestionViewInOutGoingCall(false, false, false);
        }
        // Answer warning tips are kept only while the state is INCOMING.
        if (newState != InCallPresenter.InCallState.INCOMING) {
            ui.hideAnswerWarningTips();
        }
        // Re-evaluated on every state change, so the rotate tip disappears once the call is no
        // longer an active landscape video call.
        if (CallUtils.isActiveVideoCall(mCall) && mCall.isVoipDisplayTypeLand()) {
            ui.showRotateScreenTip();
        } else {
            ui.hideRotateScreenTip();
        }
    }

    @Override
    public void onRemoteEnableVideo() {
        Optional.ofNullable(getUi()).ifPresent(CallTipsUi::showRemoteCameraOnView);
    }

    @Override
    public void onRemoteUnableVideo() {
        Optional.ofNullable(getUi()).ifPresent(CallTipsUi::hideRemoteCameraOnView);
    }

    @Override
    public void onHalfFold() {
        Optional.ofNullable(getUi()).ifPresent(CallTipsUi::processHalfFoldStateChange);
    }

    @Override
    public void onFoldExpand() {
        Optional.ofNullable(getUi()).ifPresent(CallTipsUi::processHalfFoldStateChange);
    }

    @Override
    public void onSheetStateChanged(PanelType panelType, HwBottomSheet.SheetState stateNew) {
        Optional.ofNullable(getUi()).ifPresent(ui -> ui.onPanelStateChange(panelType, stateNew));
    }

    private void onTimerTick() {
        // For example, with a start of 10000, a tick at 29000 gives 19000 and returns, while a
        // tick at 30000 gives 20000 and shows the suggestion. A null call returns without stopping
        // the timer.
        if (mCall == null || System.currentTimeMillis() - mOutgoingStartMillis < SUGGESTION_DELAY_MILLIS) {
            return;
        }
        // Uses cancel rather than cancelCallTimer so mTimedCallId stays set, and further OUTGOING
        // states for this call neither restart the timer nor show the suggestion again.
        mCallTimer.cancel();
        Log.info(TAG, "outgoing call not answered, show suggestion");
        Optional.ofNullable(getUi()).ifPresent(ui ->
                ui.setSuggestionViewInOutGoingCall(true, mCall.isSupportMessageFeature(), isCdmaPhone()));
    }

    /**
     * Returns false when the context or telephony service is unavailable, so the suggestion is
     * treated as non-CDMA.
     */
    private static boolean isCdmaPhone() {
        Context context = InCallApp.getContext();
        TelephonyManager telephonyManager = context == null ? null : context.getSystemService(TelephonyManager.class);
        return telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }
}
