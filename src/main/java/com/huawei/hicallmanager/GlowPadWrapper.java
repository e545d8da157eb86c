/*
 * Turns trigger events from an incoming-call glow pad into answer, decline, video-answer and
 * ringer-silence actions, and drives the pad's ping ball animation. The view registers itself as
 * its own trigger listener once inflated. onTrigger maps the triggered target to a drawable
 * resource id and sends it to the answer fragment when one is set, or else to the decline-only
 * path through the answer listener. Handlers that complete an action set mTargetTriggered, which
 * onReleased reads to decide whether to restart the ball animation, and most of them clear
 * mPingEnabled so that later triggerPing calls do nothing. A custom hook may consume the trigger
 * before any of this runs.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.TelecomManagerUtil;
import com.huawei.hicallmanager.widget.multiwaveview.GlowPadView;

import java.util.LinkedHashMap;

public class GlowPadWrapper extends GlowPadView implements GlowPadView.OnTriggerListener {

    private static final String TAG = "GlowPadWrapper";

    /**
     * Set by the host. When non-null, onTrigger routes triggers to updateAnswerFragment, which
     * calls it for answers and, as a fallback, for declines.
     */
    private AnswerFragment mAnswerFragment;

    /**
     * Receives declines: it is the only receiver in updateFragmentWithCover, and the preferred one
     * in onDecline while CallUtils.isCoverOpen() is false.
     */
    private AnswerListener mAnswerListener;

    /**
     * Gates triggerPing. Only the initializer and startPing set it; stopPing and the handlers that
     * answer or decline clear it, except the tx and rx video targets.
     */
    private boolean mPingEnabled = true;

    /**
     * True after a target has been acted on, so the next onReleased resets it and does not restart
     * the ball animation. The mute target and unhandled targets never set it, so releasing on them
     * restarts the animation.
     */
    private boolean mTargetTriggered = false;

    public interface AnswerListener {
        void onAnswer(int videoState, Context context);

        void onDecline(Context context);
    }

    public GlowPadWrapper(Context context) {
        super(context);
        Log.debug(TAG, "class created " + this + " ");
    }

    public GlowPadWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.debug(TAG, "class created " + this);
    }

    /**
     * [Function Description]: stop normal ping.
     */
    public void stopPing() {
        Log.debug(TAG, "stopPing");
        // Clearing the flag first stops any later triggerPing from pinging again. The ball view is
        // checked because it may not exist yet.
        mPingEnabled = false;
        if (mBallView != null) {
            mBallView.stopAnimation();
        }
    }

    /**
     * [Function Description]: stop ping for the cover.
     */
    public void stopCoverPing() {
        Log.info(TAG, "stopCoverPing");
        stopPing();
    }

    /**
     * [Function Description]:start ping.
     */
    public void startPing() {
        Log.debug(TAG, "startPing");
        mPingEnabled = true;
        // triggerPing reads the flag that was just set, so this call always pings.
        triggerPing();
    }

    private void triggerPing() {
        Log.debug(TAG, "triggerPing(): " + mPingEnabled + " " + this);
        if (mPingEnabled) {
            ping();
        }
    }

    public void hideBallView() {
        if (null != mBallView) {
            // Unlike stopPing, this leaves mPingEnabled unchanged, so a later triggerPing still
            // pings while the ball stays hidden.
            mBallView.clearAnimation();
            mBallView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        Log.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();
        // Registering after super.onFinishInflate routes this pad's own trigger and release events
        // to onTrigger and onReleased.
        setOnTriggerListener(this);
    }

    @Override
    public void onReleased(View glowPadView, int target) {
        Log.debug(TAG, "onReleased()");
        // A completed action ends the gesture, so the flag is consumed and the next drag starts
        // fresh. If nothing was completed, the user let go without an action and the ball
        // animation resumes.
        if (mTargetTriggered) {
            mTargetTriggered = false;
        } else {
            if (mBallView != null) {
                mBallView.startAnimation();
            }
        }
    }

    @Override
    public void onTrigger(View glowPadView, int target) {
        Log.debug(TAG, "onTrigger() view=" + glowPadView + " target=" + target);
        // Every handler below compares against drawable ids, so which action runs depends on the
        // target's resource and not on its index.
        int resource = getResourceIdForTarget(target);
        Log.debug(TAG, "onTrigger() mAnswerListener = " + mAnswerListener
            + "; mAnswerFragment = " + mAnswerFragment);
        /*
         * cust code start
         */
        if (mCust != null
            && mCust.onTrigger(resource, mAnswerListener, mAnswerFragment, getContext())) {
            // A true return means the custom hook has handled the trigger. The default routing
            // below is skipped, and the ping stays off.
            mPingEnabled = false;
            Log.debug(TAG, "onTrigger cust branch.");
            mTargetTriggered = true;
            stopPing();
            return;
        }
        /*
         * cust code finish
         */
        if (mAnswerFragment != null) {
            // Without an answer fragment, only decline targets are honoured, and they go through
            // the answer listener.
            updateAnswerFragment(resource);
        } else {
            updateFragmentWithCover(resource);
        }
    }

    /**
     * Handles a trigger when an answer fragment is set.
     *
     * @param resource resource
     */
    private void updateAnswerFragment(int resource) {
        // Audio answer targets from both cover orientations and the lock screen share this path.
        // It is the only answer branch that also calls stopPing.
        if (resource == R.drawable.cover_ic_answer_vertical
            || resource == R.drawable.cover_ic_answer_hor
            || resource == R.drawable.ic_lockscreen_answer
            || resource == R.drawable.ic_caas_audio_lockscreen_answer) {
            mAnswerFragment.onAnswer(0, getContext());
            mTargetTriggered = true;
            stopPing();
            mPingEnabled = false;
            StatisticalHelper.onEvent("8058");
            StatisticalMultiPartyCall.reportAnswerInComingCall(true, true);

            // report event of answer when cover is opened.
            if (CoverConstants.isValidCoverVer(getContext(), mAnswerFragment)) {
                StatisticalHelper.onEvent("8061");
            }
        } else if (resource == R.drawable.cover_ic_decline_vertical
            || resource == R.drawable.cover_ic_decline_hor
            || resource == R.drawable.ic_lockscreen_decline
            || resource == R.drawable.ic_caas_lockscreen_decline) {
            // onDecline chooses between the listener and the fragment.
            onDecline();
        } else if (resource == R.drawable.ic_lockscreen_answer_video
            || resource == R.drawable.ic_caas_video_lockscreen_answer) {
            onAnswerByVideo();
        } else if (resource == R.drawable.ic_lockscreen_answer_tx_video) {
            // The tx and rx video targets mark the trigger as done but leave mPingEnabled and the
            // ball animation unchanged.
            mAnswerFragment.onAnswer(1, getContext());
            mTargetTriggered = true;
            StatisticalHelper.onEvent("8057");
        } else if (resource == R.drawable.ic_lockscreen_answer_rx_video) {
            mAnswerFragment.onAnswer(2, getContext());
            mTargetTriggered = true;
            StatisticalHelper.onEvent("8057");
        } else if (resource == R.drawable.ic_caas_audio_lockscreen_mute) {
            Log.info(TAG, "updateAnswerFragment: silenceRinger");
            // Silencing does not set mTargetTriggered, so releasing restarts the ball animation
            // and the call can still be answered or declined.
            TelecomManagerUtil.silenceRinger(getContext());
        } else {
            Log.error(TAG, "Trigger detected on unhandled resource. Skipping.");
        }
    }

    /**
     * Handles a trigger when no answer fragment is set, only declining through the listener.
     *
     * @param resource resource
     */
    private void updateFragmentWithCover(int resource) {
        // Only the three cover and lock-screen decline targets are accepted here. The caas decline
        // target that updateAnswerFragment accepts is logged and skipped.
        if (resource == R.drawable.cover_ic_decline_vertical
            || resource == R.drawable.cover_ic_decline_hor
            || resource == R.drawable.ic_lockscreen_decline) {
            if (mAnswerListener != null) {
                mAnswerListener.onDecline(getContext());
            } else {
                Log.error(TAG, "Decline is Skipping.");
            }
            // The trigger counts as handled and statistics are reported even when no listener was
            // set.
            mTargetTriggered = true;
            mPingEnabled = false;
            reportVoipIncomingCallTimes();
            StatisticalHelper.onEvent("8062");
            StatisticalMultiPartyCall.reportRejectCall();
        } else {
            Log.error(TAG, "updateFragmentWithCover is Skipping.");
        }
    }

    /**
     * Incoming call operation: on_answer video call.
     */
    private void onAnswerByVideo() {
        // A third-party call that lacks the overlay permission gets the dialog instead of being
        // answered. If no activity is available, the answer goes ahead.
        if (InCallPresenter.getInstance().isThirdPartyCallAndNeedOverLayPermission()) {
            Log.debug(TAG, "display overlay dialog.");
            HiCallNotificationManager.getInstance().cancelOverlayNotification();
            BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
            if (inCallActivity != null) {
                inCallActivity.showOverLayDialog();
                return;
            }
        }

        Call call = CallList.getInstance().getIncomingCall();
        // The video state passed to onAnswer depends on whether CallUtils reports the incoming
        // call as reception-only.
        final int audioState =
            CallUtils.isOnlySupportedReception(call) ? 2
            : 3;
        mAnswerFragment.onAnswer(audioState, getContext());
        mTargetTriggered = true;
        mPingEnabled = false;
        StatisticalHelper.onEvent("8057");
        StatisticalMultiPartyCall.reportAnswerInComingCall(false, true);
    }

    /**
     * Incoming call operation: on_decline video or audio call.
     */
    private void onDecline() {
        // The listener is used only while the cover is not open. Otherwise, or when no listener is
        // set, the fragment declines, so it must be non-null then; it is non-null when this is
        // reached from updateAnswerFragment.
        if (mAnswerListener != null && !CallUtils.isCoverOpen()) {
            mAnswerListener.onDecline(getContext());
        } else {
            mAnswerFragment.onDecline(getContext());
        }
        mTargetTriggered = true;
        mPingEnabled = false;
        reportVoipIncomingCallTimes();
        StatisticalMultiPartyCall.reportRejectCall();
    }

    /**
     * Report Voip incoming call times.
     */
    private void reportVoipIncomingCallTimes() {
        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        // The status value tells a video call ("0") apart from any other call ("1") in the
        // reported event.
        if (CallUtils.isCurrentVideoCall()) {
            data.put("status", "0");
        } else {
            data.put("status", "1");
        }
        StatisticalHelper.onEvent("8063", data);
    }

    public void setAnswerListener(AnswerListener answerListener) {
        mAnswerListener = answerListener;
    }

    public void setAnswerFragment(AnswerFragment answerFragment) {
        mAnswerFragment = answerFragment;
    }
}
