package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.os.SystemClock;
import android.telecom.Connection;
import android.telecom.VideoProfile;
import android.util.Log;
import android.view.Surface;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.DecisionClient;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyLocationManager;
import com.huawei.hicaas.hicall.statistical.CallStatisticalHelper;
import com.huawei.hicaas.hicall.utils.InitRtcBaseHelper;

public class CaasVoipConnection extends Connection {

    private HwCallSession mCallSession;

    private int mRequestVideoState;

    private boolean mIsAnswered;

    private long mAnswerTime;

    private Context mContext;

    private Surface mLocalSurface;

    private EmergencyLocationListener mEmergencyLocationListener;

    @Override
    public void onAnswer() {
        Log.i("CaasVoipConnection", "onAnswer...");
        // A plain answer is always treated as audio-only and goes through the same guarded path as
        // a video answer.
        onAnswer(VideoProfile.STATE_AUDIO_ONLY);
    }

    @Override
    public void onAnswer(int videoState) {
        // Telecom can deliver answer more than once; the flag makes every call after the first a
        // no-op, so statistics, the answer time and the RTC engine start only once.
        if (mIsAnswered) {
            Log.e("CaasVoipConnection", "has answered do not do it again");
            return;
        }
        mIsAnswered = true;
        mAnswerTime = SystemClock.elapsedRealtime();
        Log.i("CaasVoipConnection", "onAnswer..: " + videoState);
        CallStatisticalHelper
                .reportVoipIncomingAnsweredByUser(mContext, videoState, mRequestVideoState);

        if (VideoProfile.isVideo(videoState)) {
            if (NativeAdapterUtil.IS_SUPPORT_AUTO_POPUP_CAMERA) {
                // Re-applies the surface stored earlier; a null surface stops the preview instead
                // of starting it.
                setLocalSurface(mLocalSurface);
            }
        } else {
            DecisionClient.notifyTransferEvent(false);
        }

        // When autoAnswerForTransfer() returns true, the RTC engine is not initialised here and no
        // init callbacks are installed.
        if (autoAnswerForTransfer()) {
            return;
        }
        InitRtcBaseHelper initRtcBaseHelper = new InitRtcBaseHelper(NativeAdapterUtil.getEGLContext()) {
            @Override
            public void onInitRtcSuccess(boolean isVideoState) {
                // Passes the answered videoState along with the state reported by the engine, so
                // the success handler sees both the requested and the actual video mode.
                CaasVoipConnection.this.onInitRtcSuccessInternal(isVideoState, videoState);
            }

            @Override
            public void onInitRtcFail(int errorCode) {
                Log.e("CaasVoipConnection", "onAnswer initRtc error");
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                        CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onAnswer#onInitRtcFail")
                        .putValue("errorCode", errorCode));
                // An answer whose media engine fails to start is torn down rather than left
                // connected without audio or video.
                CaasVoipConnection.this.disconnect();
            }
        };
        initRtcBaseHelper.initRtcEngine();
    }

    @Override
    public void onReject() {
        Log.i("CaasVoipConnection", "onReject ..");
        mCallSession.reject(false, null);
    }

    @Override
    public void onReject(String rejectMessage) {
        Log.i("CaasVoipConnection", "onReject .. with " + rejectMessage);
        CallStatisticalHelper.reportVoipIncomingRejectedByUser(mContext, mRequestVideoState);
        // Only this exact message, ignoring case, rejects with false; every other message,
        // including null, rejects with true.
        if ("telecom block reject".equalsIgnoreCase(rejectMessage)) {
            mCallSession.reject(false, rejectMessage);
        } else {
            mCallSession.reject(true, rejectMessage);
        }
    }

    /**
     * Stores the surface even when it is null, so the no-argument overload can later re-apply the
     * last value.
     */
    public void setLocalSurface(Surface surface) {
        Log.d("CaasVoipConnection", "setLocalSurface surface = " + surface);
        mLocalSurface = surface;
        if (surface != null) {
            Log.d("CaasVoipConnection", "real do startPreview or setLocalVideo");
            setupLocalVideo(surface);
        } else {
            stopPreviewRender();
        }
    }

    public void setLocalSurface() {
        setLocalSurface(mLocalSurface);
    }

    public class EmergencyLocationListener implements
            EmergencyLocationManager.LocationInfoChangeListener {
        private EmergencyLocationListener() {
        }

        @Override
        public boolean needAccessFineLocation() {

            return true;
        }

        @Override
        public void onGetLocationFailed(int reasonCode) {
            Log.e("CaasVoipConnection", "onGetLocationFailed: reasonCode = " + reasonCode);
        }

        @Override
        public void onLocationInfoChanged(LocationInfo locationInfo) {
            // Location updates can arrive before a session is set, so they are dropped until one
            // exists.
            if (mCallSession != null) {
                mCallSession.updateLocationInfo(locationInfo);
            }
        }
    }

}
