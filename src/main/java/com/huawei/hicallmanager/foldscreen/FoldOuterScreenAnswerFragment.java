/*
 * Provides the outer-screen incoming-call answer UI built around a glow pad. onCreateView inflates
 * the pad, and onShowAnswerUi switches between the pad and the call-button fragment; when showing,
 * it derives slide directions and target arrays from the current incoming call. onAnswer checks
 * the microphone permission. If it is denied, a tip dialog is shown, and dismissing it calls
 * onShowAnswerUi(true) to rebuild the pad. Otherwise it records whether the answer is
 * bidirectional video and hands off to AnswerFragment. mGlowPad is set only in onCreateView, so
 * resetGlowPadView and setArcChangeListener depend on the view having been created.
 */
package com.huawei.hicallmanager.foldscreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hicallmanager.AnswerFragment;
import com.huawei.hicallmanager.AnswerPresenter;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.GlowPadWrapper;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

import java.util.Optional;

/**
 * Answer fragment shown on the fold outer screen, answering or rejecting the call by sliding.
 */
public class FoldOuterScreenAnswerFragment extends AnswerFragment
        implements GlowPadWrapper.AnswerListener {
    private static final String TAG = "FoldOuterScreenAnswerFragment";

    private GlowPadWrapper mGlowPad;
    private FoldOuterScreenCallButtonFragment mCallButtonFragment;
    /**
     * Whether the call is answered through video.
     */
    private boolean mIsAnswerByVideo = false;

    @Override
    public AnswerPresenter.AnswerUi getUi() {
        return this;
    }

    /**
     * Left empty because targets are chosen by the private overload from the call's state, not
     * from a string id.
     */
    @Override
    public void showTargets(int stringID) {
    }

    /**
     * Video calls use the two-target set when isShowTwoTargets is true and the three-target set
     * otherwise, each with matching description arrays. Audio calls pick the mute or without-sms
     * target set but keep the default audio description arrays.
     */
    private void showTargets(boolean isVideo, boolean isShowTwoTargets, boolean isShowMute) {
        int targetId;
        int targetsDescription = R.array.incoming_call_widget_audio_without_sms_target_descriptions;
        int directionDescription = R.array.incoming_call_widget_audio_without_sms_direction_descriptions;

        if (isVideo) {
            if (isShowTwoTargets) {
                targetId = R.array.incoming_call_widget_caas_video_two_targets;
                targetsDescription = R.array.incoming_call_widget_video_two_targets_descriptions;
                directionDescription =
                        R.array.incoming_call_widget_video_two_direction_descriptions;
            } else {
                targetId = R.array.incoming_call_widget_caas_video_three_targets;
                targetsDescription = R.array.incoming_call_widget_video_three_targets_descriptions;
                directionDescription =
                        R.array.incoming_call_widget_video_three_direction_descriptions;
            }
        } else {
            if (isShowMute) {
                targetId = R.array.incoming_call_widget_caas_audio_three_targets;
            } else {
                targetId = R.array.incoming_call_widget_caas_audio_without_sms_targets;
            }
        }

        // Resources are reapplied and the pad reset only when the target set actually changes, so
        // repeated refreshes with the same call state leave the pad as it is.
        if (mGlowPad != null && targetId != mGlowPad.getTargetResourceId()) {
            mGlowPad.setTargetResources(targetId);
            mGlowPad.setTargetDescriptionsResourceId(targetsDescription);
            mGlowPad.setDirectionDescriptionsResourceId(directionDescription);
            mGlowPad.reset(false);
        }
    }

    @Override
    public AnswerPresenter createPresenter() {
        return new AnswerPresenter();
    }

    /**
     * Each call reads the current incoming call from CallList, so the result follows the latest
     * call state rather than a cached one.
     */
    private void resetGlowPadView() {
        Call incomingCall = CallList.getInstance().getIncomingCall();
        boolean isCaasVideoCall = CallUtils.isCaasVideoCall(incomingCall);
        boolean isThirdPartyCall = incomingCall != null
                && incomingCall.isThirdPartyCallByType(1);
        boolean isOnlySupportReception = CallUtils.isOnlySupportedReception(incomingCall);

        // The direction stays 0 unless one of the two conditions below holds. A null incoming call
        // makes isIncomingShowMute and isThirdPartyCall false.
        int slideDirction = 0;
        boolean isIncomingShowMute = incomingCall != null && (
                !CallUtils.isVideoCall(incomingCall)
                        && !incomingCall.isIncomingMute());
        // 畅连视频通话或可静音的语音来电支持上滑
        if ((isCaasVideoCall && !isOnlySupportReception && !isThirdPartyCall)
                || isIncomingShowMute) {
            slideDirction |= 5;
        }
        Log.info(TAG, "onShowAnswerUi: isIncomingShowMute " + isIncomingShowMute);
        Log.info(TAG, "onShowAnswerUi: slideDirection " + slideDirction);
        mGlowPad.setMoveDirection(slideDirction);
        // A video call that is reception-only or third-party gets the two-target layout; for
        // example, an isCaasVideoCall call with isOnlySupportedReception true shows two targets.
        showTargets(isCaasVideoCall, isOnlySupportReception || isThirdPartyCall,
                isIncomingShowMute);
        // Show up slide anwser tips
        showAnswerSwipTips(slideDirction == 0);
        mGlowPad.startPing();
    }

    private void showAnswerSwipTips(boolean visibility) {
        if (getActivity() instanceof InCallOuterScreenActivity) {
            ((InCallOuterScreenActivity) getActivity()).setSlideAnswerTipText(visibility);
        }
    }

    /**
     * A request to show the buttons is ignored while there is neither an active nor an outgoing
     * call. The button fragment is looked up once by its container id and then cached, and it is
     * toggled only after its view exists.
     */
    private void showCallButtonUi(boolean show) {
        if (show && !CallList.getInstance().hasActiveCall()
                && !CallList.getInstance().hasOutgoingCall()) {
            return;
        }
        if (mCallButtonFragment == null) {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = fragmentManager != null ? fragmentManager
                    .findFragmentById(R.id.outer_screen_glowpad_end) : null;
            if (fragment instanceof FoldOuterScreenCallButtonFragment) {
                mCallButtonFragment = (FoldOuterScreenCallButtonFragment) fragment;
            }
        }
        if (mCallButtonFragment != null && mCallButtonFragment.getView() != null) {
            mCallButtonFragment.setFragmentVisiblity(show);
        }
    }

    @Override
    public void showCallWaitingTip(boolean show, CharSequence number) {
    }

    /**
     * view外屏隐私授权动画
     *
     * @param context        context
     * @param privacyMessage tips to be displayed
     */
    private void showFoldTipsAnimation(Context context, String privacyMessage) {
        // The dismiss listener brings the answer UI back, so after the user closes the permission
        // tip the glow pad is rebuilt and the call can be answered again.
        if (context instanceof InCallOuterScreenActivity) {
            FoldOpenPhoneTipsDialog foldOpenPhoneTipsDialog =
                    new FoldOpenPhoneTipsDialog(context, R.style.FoldOuterAudioDialog);
            foldOpenPhoneTipsDialog.setOnDismissListener(dialog -> {
                Log.info(TAG, "onDismiss: is Mic Permission Denied, FoldOpenPhoneTipsDialog is dismiss");
                onShowAnswerUi(true);
            });

            Activity activity = (InCallOuterScreenActivity) context;
            // The dialog is shown only while the activity is alive; if it is not, no dismissal
            // follows and the answer UI stays as it was.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                foldOpenPhoneTipsDialog.show();
                // The text is set after show() because show() runs the dialog's onCreate the first
                // time, and only then does the text view exist.
                if (!TextUtils.isEmpty(privacyMessage)) {
                    foldOpenPhoneTipsDialog.setTipsText(privacyMessage);
                }
            }
        }
    }

    /**
     * This returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * The glow pad inflated in onCreateView is reused instead of inflating a new one. Optional.of
     * rejects null, so mGlowPad must already be set when inflater is non-null.
     */
    @Override
    public Optional<GlowPadWrapper> getGlowPadWrapper(
            LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            return Optional.empty();
        }
        return Optional.of(mGlowPad);
    }

    public boolean isAnswerByVideo() {
        return mIsAnswerByVideo;
    }

    /**
     * A null context is ignored without answering.
     */
    @Override
    public void onAnswer(int callType, Context context) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "onAnswer videoState=" + callType + " context=" + context);

        // When RECORD_AUDIO is denied, the call is not answered, mIsAnswerByVideo keeps its
        // previous value, and the privacy tip dialog is shown instead.
        int permission = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_DENIED) {
            showFoldTipsAnimation(context, context.getResources()
                    .getString(R.string.fold_outer_screen_super_privacy_incomming_tip));
        } else {
            // This flag is true only for STATE_BIDIRECTIONAL; an audio-only or one-way video
            // answer stores false.
            mIsAnswerByVideo = callType == VideoProfile.STATE_BIDIRECTIONAL;
            super.onAnswer(callType, context);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outer_screen_answer_fragment, container, false);
        mGlowPad = view.findViewById(R.id.outer_screen_glow_pad_view);
        if (mGlowPad != null) {
            // No extra slide direction is enabled until resetGlowPadView derives one from the
            // incoming call.
            mGlowPad.setMoveDirection(0);
            mGlowPad.setAnswerFragment(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onShowAnswerUi(boolean show) {
        Log.info(TAG, "show ui: " + show);
        // The call buttons are always set to the opposite of the answer UI, so exactly one of the
        // two is requested to be visible.
        showCallButtonUi(!show);
        if (getView() != null) {
            getView().setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (mGlowPad != null) {
            if (show) {
                resetGlowPadView();
            } else {
                mGlowPad.stopPing();
            }
        }
    }

    @Override
    public void refreshAnswerUi() {
        Log.info(TAG, "refreshAnswerUi: ");
        // A refresh applies only while the answer UI is visible, so a hidden pad is not restarted.
        if (getView() != null && getView().getVisibility() == View.VISIBLE) {
            if (mGlowPad != null) {
                resetGlowPadView();
            }
        }
    }

    /**
     * This must be called after onCreateView, because mGlowPad is dereferenced without a null
     * check.
     */
    public void setArcChangeListener(ArcAnimationView.ArcChangeListener listener) {
        mGlowPad.setArcChangeListener(listener, true);
    }
}
