/*
 * Draws the pulsing ball of the incoming-call glow pad on a CometLaunchView and can time the pulse
 * from the ringtone's rhythm. The constructor looks for decoded ringer data for the first call in
 * CallList. If it finds some, that rhythm, duration and delay drive the circle; otherwise a
 * one-second triangle pulse is used and the view registers as RingerDecodeUtil's listener, so a
 * later onDataAvailable swaps in the rhythm. noDecode and setSilenceInterpolator pin the pulse to
 * a constant. startAnimation and stopAnimation record whether animation is wanted, so a size
 * change restarts a running animation and measures the radius again.
 */
package com.huawei.hicallmanager.widget.multiwaveview;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.RingerDecodeUtil;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.utils.HwCustInCallUtils;
import com.huawei.hwwave.animator.RhythmInterpolator;
import com.huawei.hwwave.cometanim.CometLaunchView;
import com.huawei.meetime.vendor.resource.Resource;

import java.util.Optional;

public class GlowPadBallView extends CometLaunchView implements RingerDecodeUtil.DecodeListener {

    private static final String TAG = "GlowPadBallView";

    private static final float ANIMATION_PROGRESS_HALF = 0.5f;
    private static final float DOUBLE_SIZE = 2f;
    private static final long DEFAULT_INTERPOLATION_DURATION = 1000L;
    /**
     * Triangle pulse that rises from 0 to 1 over the first half and falls back to 0. For example,
     * f = 0.25 and f = 0.75 both give 0.5.
     */
    private TimeInterpolator mDefaultInterpolator = f -> {
        if (f <= ANIMATION_PROGRESS_HALF) {
            return f * DOUBLE_SIZE;
        } else {
            return (1 - f) * DOUBLE_SIZE;
        }
    };
    private static final int DEFAULT_FPS = 30;
    private static final int SILENCE_INTERPOLATION_VALUE = 1;
    /**
     * Returns 1 for every input, so the circle no longer follows any rhythm.
     */
    private final TimeInterpolator mSilenceInterpolator = f -> SILENCE_INTERPOLATION_VALUE;
    private Context mContext;
    /**
     * Set by startAnimation and cleared by stopAnimation, even when start is skipped because the
     * animation is already running. onSizeChanged reads it to decide whether to restart.
     */
    private boolean mIsDoAnimation = false;
    private static final int COVER_ROTATION = -90;

    private float mDefaultCircleRadius;

    /**
     * Read when the radius is measured and when the cover rotation is applied, so setInCoverStatus
     * must run before startAnimation for the cover radius to take effect.
     */
    private boolean mIsInCover;

    public GlowPadBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFps(DEFAULT_FPS);
        setCircleColor(ContextCompat.getColor(context, Resource.Color.EMUI_WHITE));

        RingerDecodeUtil.DecodeData decodeData = null;
        // Get ringer waveData.
        if (CallList.getInstance().getFirstCall() != null) {
            String callId = CallList.getInstance().getFirstCall().getId();
            Log.info(TAG, "callId is : " + callId);
            Optional<RingerDecodeUtil.DecodeData> optional = RingerDecodeUtil.getInstance()
                    .getDecodeData(callId);
            if (optional.isPresent()) {
                decodeData = optional.get();
            }
        }
        if (decodeData != null) {
            setRingerInterpolator(decodeData.getRhythmInterpolator(), decodeData.getDuration(),
                    decodeData.getDelay());
        } else {
            setCircleInterpolator(mDefaultInterpolator);
            setCircleDuration(DEFAULT_INTERPOLATION_DURATION);
            // Registers for later decode results only on the fallback path, because data found
            // above is already applied.
            RingerDecodeUtil.getInstance().setDecodeListener(this);
        }
    }

    /**
     * Picks the cover radius dimension only when in cover mode and
     * CoverConstants.IS_WORD_LAND_COVER_SCREEN is set; otherwise it uses the normal radius.
     */
    private void measureCircleRadius() {
        if (mIsInCover && CoverConstants.IS_WORD_LAND_COVER_SCREEN) {
            mDefaultCircleRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.teton_glow_ball_radius);
        } else {
            mDefaultCircleRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.glow_ball_radius);
        }
    }

    private void setRingerInterpolator(RhythmInterpolator interpolator, long duration,
            long startDelay) {
        setCircleInterpolator(interpolator);
        setCircleDuration(duration);
        setStartDelay(startDelay);
    }

    public RingerDecodeUtil.DecodeListener getDecodeListener() {
        return this;
    }

    public void hideCircleColor() {
        // A color value of 0 is fully transparent, so the circle keeps animating but cannot be
        // seen.
        setCircleColor(0);
    }

    @Override
    public void noDecode() {
        Log.info(TAG, "noDecode");
        setCircleInterpolator(mSilenceInterpolator);
    }

    @Override
    public void onDataAvailable(float[] waveData, long duration, long delay, boolean isDecodeSucc) {
        Log.info(TAG, "decode beatData.length = " + waveData.length + " ; duration : " + duration);
        // Wraps the raw wave samples in a new RhythmInterpolator and applies them with the decoded
        // duration and start delay.
        setRingerInterpolator(new RhythmInterpolator(waveData), duration, delay);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.info(TAG, "onSizeChanged start");
        // Stops first because startAnimation does nothing while the animation runs, so the restart
        // picks up the new size and a freshly measured radius.
        if(mIsDoAnimation){
            stopAnimation();
            startAnimation();
        }
    }

    public void rotationCoverLayout() {
        // Rotates by -90 degrees only when in cover mode and HwCustInCallUtils.IS_COVER_234_2363
        // is set.
        if (mIsInCover && HwCustInCallUtils.IS_COVER_234_2363) {
            this.setRotation(COVER_ROTATION);
        }
    }

    public void setInCoverStatus(boolean inCover) {
        Log.info(TAG, "setInCoverStatus : " + inCover);
        mIsInCover = inCover;
    }

    public void setSilenceInterpolator() {
        Log.info(TAG, "setSilenceInterpolator");
        setCircleInterpolator(mSilenceInterpolator);
    }

    public void startAnimation() {
        mIsDoAnimation = true;
        // Further calls made while running only set the flag. The radius is measured on each real
        // start, so a cover-status change made between runs takes effect.
        if (!isRunning()) {
            Log.info(TAG, "startAnimation");
            measureCircleRadius();
            setCircleRadius(mDefaultCircleRadius);
            setVisibility(VISIBLE);
            start();
        }
    }

    public void stopAnimation() {
        mIsDoAnimation = false;
        stop();
    }
}
