package com.huawei.hicallmanager;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hicallmanager.projection.AnswerByOtherDialog;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;

/**
 * The phone's answer screen: a glow pad whose targets answer (voice or video), decline or mute an
 * incoming call. The targets follow the incoming call's type, chosen when the answer screen shows.
 */
public class GlowPadAnswerFragment extends AnswerFragment implements GlowPadWrapper.AnswerListener {
    private static final String TAG = "GlowPadAnswerFragment";

    private View mRoot;
    private TextView mCallWaitingTip;
    private int mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurrentOrientation = inflater.getContext().getResources().getConfiguration().orientation;
        mGlowpad = getGlowPadWrapper(inflater, container).orElse(null);
        if (mGlowpad != null) {
            mGlowpad.setAnswerListener(this);
            mGlowpad.setAnswerFragment(this);
            mRoot = mGlowpad.getRootView();
        } else {
            Log.error(TAG, "no glow pad in the answer layout");
            mRoot = new FrameLayout(inflater.getContext());
        }
        mCallWaitingTip = mRoot.findViewById(R.id.callWaitingTip);
        return mRoot;
    }

    /**
     * @return the orientation the answer screen was laid out in
     */
    public int getCurrentOrientation() {
        return mCurrentOrientation;
    }

    @Override
    public void showTargets(int targetSet) {
        showTargets(targetSet, 0);
    }

    /**
     * Chooses the glow pad targets: video calls get the video answer target as well, voice calls
     * the voice targets; the pad is reset only when the set changes.
     */
    @Override
    public void showTargets(int targetSet, int flags) {
        if (mGlowpad == null) {
            return;
        }
        int targetId;
        int targetsDescription;
        int directionDescription;
        if (targetSet == TARGET_SET_FOR_CAAS_VIDEO) {
            targetId = R.array.incoming_call_widget_caas_video_three_targets;
            targetsDescription = R.array.incoming_call_widget_video_three_targets_descriptions;
            directionDescription = R.array.incoming_call_widget_video_three_direction_descriptions;
        } else {
            targetId = targetSet == TARGET_SET_FOR_CAAS_AUDIO
                    ? R.array.incoming_call_widget_caas_audio_three_targets
                    : R.array.incoming_call_widget_caas_audio_without_sms_targets;
            targetsDescription = R.array.incoming_call_widget_audio_without_sms_target_descriptions;
            directionDescription = R.array.incoming_call_widget_audio_without_sms_direction_descriptions;
        }
        if (targetId != mGlowpad.getTargetResourceId()) {
            mGlowpad.setTargetResources(targetId);
            mGlowpad.setTargetDescriptionsResourceId(targetsDescription);
            mGlowpad.setDirectionDescriptionsResourceId(directionDescription);
            mGlowpad.reset(false);
        }
    }

    @Override
    public void onShowAnswerUi(boolean isShow) {
        Log.info(TAG, "onShowAnswerUi: " + isShow);
        if (mRoot != null) {
            mRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mGlowpad == null) {
            return;
        }
        if (isShow) {
            // The targets follow the ringing call, as the outer screen's answer fragment chooses them.
            Call call = CallList.getInstance().getIncomingCall();
            showTargets(CallUtils.isCaasVideoCall(call) ? TARGET_SET_FOR_CAAS_VIDEO
                    : call != null && !CallUtils.isVideoCall(call) && !call.isIncomingMute()
                    ? TARGET_SET_FOR_CAAS_AUDIO : TARGET_SET_FOR_AUDIO_WITHOUT_SMS);
            mGlowpad.startPing();
        } else {
            mGlowpad.stopPing();
        }
    }

    @Override
    public void showCallWaitingTip(boolean isShow, CharSequence message) {
        super.showCallWaitingTip(isShow, message);
        if (mCallWaitingTip == null) {
            return;
        }
        boolean isVisible = isShow && !TextUtils.isEmpty(message);
        if (isVisible) {
            mCallWaitingTip.setText(message);
        }
        mCallWaitingTip.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        setHasShowCallWaitingTip(isVisible);
    }

    /**
     * Offers to answer the incoming call on a nearby device (the TV): the list of devices comes up.
     *
     * @param isFromVoice whether the voice assistant asked for it
     */
    public void answerIncomingCallByTv(boolean isFromVoice) {
        Log.info(TAG, "answerIncomingCallByTv, from voice: " + isFromVoice);
        HiCallDeviceTransferredUtil.stopVoiceAssistantWhenIncomingCallAnswerByTv();
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            AnswerByOtherDialog.show(activity.getSupportFragmentManager());
        }
    }
}
