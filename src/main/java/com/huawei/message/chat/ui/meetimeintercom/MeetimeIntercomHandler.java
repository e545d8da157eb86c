/*
 * Runs a press-and-hold voice intercom recording. Button down, move, up and cancel events start
 * and stop a RecordPresenter, a 60-second CountDownUtil reports seconds, and hint states go to the
 * fragment's intercom contract. Timer and recording callbacks do not update the UI themselves;
 * they post numbered messages to a main-looper Handler, which hides or changes hints and releases
 * the presenter. Flags for recording, too short, calling, countdown, auto-send and press-screen,
 * plus mCountDownTime, carry state between touch events and those messages.
 * stopRecordIntercomMessage drops pending messages, the timer, the presenter and every flag.
 */
package com.huawei.message.chat.ui.meetimeintercom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.utils.RecordPresenter;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class MeetimeIntercomHandler {
    private static final String TAG = "MeetimeIntercomHandler";

    /**
     * Bound to the main looper, so timer and record callbacks reach the fragment through this
     * handler's thread. Case 1 releases the presenter and shows hint 3, case 2 shows hint 4, case
     * 3 hides the view and stops recording, case 4 refreshes the countdown, and case 5 handles a
     * finished record.
     */
    Handler mAudioHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info("handleMessage: msg.what is " + msg.what);
            switch (msg.what) {
                // recording was too short
                case 1:
                    destroyRecordPresenter();
                    changeVoiceIntercomHintVisibility(true, 3);
                    break;
                case 2:
                    changeVoiceIntercomHintVisibility(true, 4);
                    break;
                // count down finished
                case 3:
                    hideIntercomVoiceView();
                    if (mRecordPresenter != null) {
                        mRecordPresenter.stopRecording();
                    }
                    break;
                // count down tick
                case 4:
                    updateCountDownTime();
                    break;
                // record finished
                case 5:
                    // A too-short recording only clears the flag here, because the runnable posted
                    // with message 1 hides the view 500 ms later and leaves the too-short hint
                    // visible until then.
                    if (mIsAudioTooShort) {
                        mIsAudioTooShort = false;
                    } else {
                        hideIntercomVoiceView();
                    }
                    destroyRecordPresenter();
                    break;
                default:
            }
        }
    };

    /**
     * Held weakly so this handler does not keep the fragment alive; each UI call goes through
     * Optional and is skipped once the fragment is gone.
     */
    private WeakReference<MeetimeIntercomFragment> mFragment;
    private Context mContext;
    private RecordPresenter mRecordPresenter;
    private RecordPresenter.RecordPresenterCallback mRecordPresenterCallback;
    private CountDownUtil mCountDownUtil;
    private boolean mIsRecording = false;
    private boolean mIsAudioTooShort = false;
    private boolean mIsCalling = false;
    private boolean mIsCountDown = false;
    private boolean mIsAutoSend = false;
    private boolean mIsPressScreen = false;
    /**
     * Seconds from the last timer tick, or -1 when no tick has arrived since the last reset.
     */
    private int mCountDownTime = -1;
    /**
     * Posted with a 500 ms delay after a too-short hint, and removed by stopRecordIntercomMessage.
     */
    private Runnable runnable = () -> hideIntercomVoiceView();

    /**
     * constructor
     *
     * @param fragment MeetimeIntercomFragment
     * @param context Context
     */
    public MeetimeIntercomHandler(@NonNull MeetimeIntercomFragment fragment, @NonNull Context context) {
        mFragment = new WeakReference<>(fragment);
        mContext = context;
    }

    /**
     * Picks hint type 6 while a finger is still on the button and type 5 otherwise.
     */
    public void displayIntercomRecordStatus() {
        LogUtils.info(TAG, "displayIntercomRecordStatus mIsPressScreen :" + mIsPressScreen);
        Optional.ofNullable(mFragment.get())
            .ifPresent(fragment -> {
                if (mIsPressScreen) {
                    fragment.getIntercomContract().changeIntercomVoiceHintVisibility(true, 6);
                } else {
                    fragment.getIntercomContract().changeIntercomVoiceHintVisibility(true, 5);
                }
            });
    }

    /**
     * after audio button onTouch to handle
     */
    public void handleAudioButtonCancel() {
        // Hides the hint and releases the presenter and timer, leaving nothing to send.
        changeVoiceIntercomHintVisibility(false, 0);
        destroyRecordPresenter();
        mIsPressScreen = false;
    }

    /**
     * when audio button has been touched to handle.
     */
    public void handleAudioButtonDown() {
        LogUtils.info(TAG, "handleAudioButtonDown.");
        // During a phone call or active voice audio, no recording starts. mIsCalling makes the
        // following move and up events return early, and up clears it again.
        if (TelephonyUtil.isTelephonyCalling(mContext) || AudioFocusManager.isVoiceActive()) {
            HiToast.makeHiText(mContext, R.string.ms_media_effect_calling, Toast.LENGTH_SHORT).show();
            mIsCalling = true;
            mIsPressScreen = true;
            return;
        }
        if (!MeetimeIntercomHelper.isNetworkAvailable()) {
            Optional.ofNullable(mFragment.get())
                .ifPresent(fragment -> MeetimeIntercomHelper.showNetworkDialog(fragment));
            return;
        }

        // A second press while the presenter is still recording is ignored, so two recordings
        // never run at once.
        if (mRecordPresenter != null && mRecordPresenter.isActiveRecord()) {
            LogUtils.info(TAG, "handleAudioButtonDown : mRecordPresenter is not null.");
            return;
        }
        // Drops a pending record-finished message, whose case 5 would otherwise destroy the
        // presenter created just below.
        mAudioHandler.removeMessages(5);
        destroyRecordPresenter();
        mIsAudioTooShort = false;
        mRecordPresenterCallback = new IntercomRecordingPanelCallback();
        mRecordPresenter = new RecordPresenter(mContext, mRecordPresenterCallback);
        // Without permission the new presenter only asks for it and is released at once, so no
        // recording or timer starts on this press.
        if (!MeetimeIntercomHelper.hasPermission(mContext)) {
            LogUtils.info(TAG, "handleAudioButtonDown : there is no audio permission.");
            mRecordPresenter.checkAudioPermission();
            mIsAudioTooShort = false;
            destroyRecordPresenter();
        } else {
            LogUtils.info(TAG, "handleAudioButtonDown : there is audio permission.");
            if (mRecordPresenter != null) {
                mRecordPresenter.startOpusRecording();
                handleCountDown();
                mIsRecording = true;
                mIsPressScreen = true;
            }
        }
    }

    /**
     * when audio button has been moved to handle.
     */
    public void handleAudioButtonMove() {
        LogUtils.info(TAG, "handleAudioButtonMove: mIsCountDown is " + mIsCountDown + ", mIsAutoSend is " + mIsAutoSend);
        if (mIsCalling) {
            return;
        }
        // Hint changes only apply while a presenter exists that holds audio permission.
        if (mRecordPresenter != null && mRecordPresenter.isPermission()) {
            // After the timer finished, the recording has already been stopped for auto-send, so
            // the hint is hidden instead of updated.
            if (mIsAutoSend) {
                changeVoiceIntercomHintVisibility(false, 0);
                mIsPressScreen = false;
            } else {
                // Inside the final countdown the hint shows type 4, and before it type 6.
                changeVoiceIntercomHintVisibility(true, mIsCountDown ? 4 : 6);
                mIsPressScreen = true;
            }
        }
    }

    /**
     * when audio button has been loosen to handle
     */
    public void handleAudioButtonUp() {
        mIsPressScreen = false;
        if (mIsCalling) {
            mIsCalling = false;
            return;
        }
        // The last tick value is read before every piece of countdown state is reset and the timer
        // is cancelled.
        int time = mCountDownTime;
        mCountDownTime = -1;
        mIsAutoSend = false;
        mIsCountDown = false;
        if (mCountDownUtil != null) {
            mCountDownUtil.cancel();
        }
        if (mRecordPresenter != null && mRecordPresenter.isPermission()) {
            // A release with no tick yet (-1), or with a value of 59 or 60, is treated as too
            // short.
            if (time == -1 || time == 59 || time == 60) {
                mIsAudioTooShort = true;
                LogUtils.info(TAG, "handleAudioButtonUp: the time is too short.  " + time);
                // Message 1 is handled once the looper reaches it: it releases the presenter and
                // shows hint 3, and the runnable hides it 500 ms later. recordFinished deletes the
                // file because mIsAudioTooShort is already set.
                sendHintMessageByType(1);
            }
            mRecordPresenter.stopRecording();
            changeVoiceIntercomHintVisibility(false, 0);
        }
    }

    public void stopRecordIntercomMessage() {
        // A null token removes every pending message and the delayed hide runnable, so no old
        // event touches the UI after stopping.
        mAudioHandler.removeCallbacksAndMessages(null);
        if (mCountDownUtil != null) {
            mCountDownUtil.cancel();
            mCountDownUtil = null;
        }
        destroyRecordPresenter();
        initAudioRecordFlag();
    }

    private void changeCountDownTime() {
        sendHintMessageByType(4);
    }

    private void changeVoiceIntercomHintVisibility(boolean visibility, int showingType) {
        LogUtils.info(TAG, "changeVoiceInputHintVisibility: visibility is " + visibility + ", showingType is "
            + showingType);
        Optional.ofNullable(mFragment.get())
            .ifPresent(fragment -> fragment.getIntercomContract().changeIntercomVoiceHintVisibility(visibility,
                showingType));
    }

    /**
     * Releases the recording and resets the timer state. Each part is guarded by a null check, so
     * a repeated call only logs.
     */
    private void destroyRecordPresenter() {
        LogUtils.info(TAG, "destroyRecordPresenter");
        if (mRecordPresenter != null) {
            mRecordPresenter.releaseRecording();
            mIsRecording = false;
            mRecordPresenter = null;
            mRecordPresenterCallback = null;
        }
        LogUtils.info(TAG, "destroyRecordPresenter mCountDownUtil = " + mCountDownUtil
            + "&&destroyRecordPresenter mCountDownTime = " + mCountDownTime);
        if (mCountDownUtil != null) {
            mCountDownTime = -1;
            mCountDownUtil.cancel();
            mCountDownUtil = null;
            mIsCountDown = false;
        }
    }

    private void handleCountDown() {
        LogUtils.info(TAG, "handleCountDown");
        initCountDown();
        // initCountDown keeps an existing timer rather than building a new one.
        if (mCountDownUtil == null) {
            return;
        }
        mCountDownUtil.start();
    }

    private void hideHintAfterFinishCountDown() {
        sendHintMessageByType(3);
    }

    private void hideIntercomVoiceView() {
        LogUtils.info(TAG, "hideIntercomVoiceView");
        changeVoiceIntercomHintVisibility(false, 0);
    }

    private void initAudioRecordFlag() {
        LogUtils.info(TAG, "initAudioRecordFlag");
        mIsAudioTooShort = false;
        mIsRecording = false;
        mIsAutoSend = false;
        mIsCountDown = false;
        mIsCalling = false;
        mCountDownTime = -1;
    }

    private void initCountDown() {
        LogUtils.info(TAG, "initCountDown");
        if (mCountDownUtil != null) {
            return;
        }
        // Ticks every 1000 ms over a 60000 ms total. On finish, auto-send is set and message 3
        // hides the view and stops recording; recordFinished then finds mIsRecording set and not
        // too short, and hands the audio to the fragment.
        mCountDownUtil = CountDownUtil.getCountDownTimer()
            .setCountDownInterval(1000L)
            .setBeginTime(0L)
            .setTotalTime(60000L)
            .setTickDelegate((value) -> {
                // Integer division truncates, so a tick value of 9500 ms gives 9. Because 9 is at
                // most 10, the countdown starts and message 4 updates the shown time.
                mCountDownTime = NumericUtils.convertLongToInt(value / 1000L);
                LogUtils.info(TAG, "onTick:, mCountDownTime is " + mCountDownTime);
                if (mCountDownTime <= 10) {
                    LogUtils.info(TAG, "onTick begin to count down ");
                    mIsCountDown = true;
                    changeCountDownTime();
                }
            })
            .setFinishDelegate(() -> {
                LogUtils.info(TAG, "initCountDown: onFinish");
                mIsAutoSend = true;
                mIsCountDown = false;
                hideHintAfterFinishCountDown();
            });
    }

    private void sendHintMessageByType(int hintMessageType) {
        LogUtils.info(TAG, "sendHintMessageByType: hintMessageType is " + hintMessageType);
        // Message.obtain reuses a pooled Message instead of allocating one for every hint.
        Message message = Message.obtain();
        message.what = hintMessageType;
        mAudioHandler.sendMessage(message);
        if (hintMessageType == 1) {
            mAudioHandler.postDelayed(runnable, 500L);
        }
    }

    private void updateCountDownTime() {
        Optional.ofNullable(mFragment.get())
            .ifPresent(fragment -> fragment.getIntercomContract().updateCountDownTime(mCountDownTime));
    }

    /**
     * callback
     */
    public class IntercomRecordingPanelCallback implements RecordPresenter.RecordPresenterCallback {
        @Override
        public void recordFinished(AudioEntity audio) {
            LogUtils.info(TAG, "recordFinished. isRecording: " + mIsRecording);
            // A null result sends no message 5, so the presenter is not released through this
            // path.
            if (audio == null) {
                return;
            }
            // Stops the timer so no further tick or finish messages follow a completed recording.
            if (mCountDownUtil != null) {
                mCountDownUtil.cancel();
            }
            // Audio is delivered only when recording is still flagged and the release was not too
            // short. In every other case the recorded file is deleted.
            if (mIsRecording) {
                if (mIsAudioTooShort) {
                    LogUtils.info(TAG, "recordFinished: the time is too short.");
                    FileUtils.deleteFile(audio.getAudioPath());
                } else {
                    Optional.ofNullable(mFragment.get())
                        .ifPresent(fragment -> {
                            LogUtils.info(TAG, "recordFinished: handleMessageAudioResult.");
                            fragment.getIntercomContract().handleMessageAudioResult(audio);
                        });
                }
            } else {
                FileUtils.deleteFile(audio.getAudioPath());
            }
            // Message 5 hides the hint unless the too-short path handles it, then releases the
            // presenter.
            Message message = Message.obtain();
            message.what = 5;
            mAudioHandler.sendMessage(message);
        }

        @Override
        public void updateAudioWaveView(short payload) {
            Optional.ofNullable(mFragment.get())
                .ifPresent(fragment -> fragment.getIntercomContract().updateAudioWaveView(payload));
        }
    }
}
