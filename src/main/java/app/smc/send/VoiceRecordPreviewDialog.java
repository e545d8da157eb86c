/*
 * Runs a bottom-anchored press-and-hold voice recorder dialog: a touch on the record icon or its
 * animated background starts a RecordPresenter and a countdown, and releasing the touch stops it.
 * All UI changes after recording events go through messageHandler on the main looper, keyed by
 * small integer codes. The flags isAudioEnable, isRecording, isTimeTooShort and isRecordingStarted
 * are shared between the touch handlers, the countdown and RecordCallback, and decide whether a
 * finished clip is handed to the chat fragment's input bar or deleted. Each press builds a new
 * presenter and callback, and destroyRecordPresenter tears both down so the next press starts
 * clean.
 */
package app.smc.send;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.smc2.SmcFrameworkSettings;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.chat.ui.SmcPicPreviewUtils;
import com.huawei.meetime.hismc.message.chat.ui.SoundModelAnimationView;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.RecordPresenter;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.utils.CommonUtils;

import java.util.Locale;
import java.util.Optional;

/**
 * 语音预览弹框
 */
public class VoiceRecordPreviewDialog extends DialogFragment {
    /**
     * 当前类的TAG
     */
    public static final String TAG = "e";

    /**
     * 按钮是否可点
     */
    public boolean isAudioEnable = true;

    /**
     * 通话中按下录音按钮时置位，此时不开始录制
     */
    public boolean isRecording = false;

    /**
     * 时间是否太短
     */
    public boolean isTimeTooShort = false;

    /**
     * Created anew for each press by createRecordPresenter and nulled by destroyRecordPresenter;
     * several handlers treat null as "no recording in progress".
     */
    public RecordPresenter recordPresenter;

    /**
     * Set only once the presenter has actually started; RecordCallback deletes the clip when this
     * is false, so the flag separates a real recording from one that was never started.
     */
    public boolean isRecordingStarted = false;

    public HwTextView recordTextView;

    /**
     * Built lazily by initCountDown and reused across ticks; it must be nulled
     * (destroyRecordPresenter) before initCountDown will build a fresh one.
     */
    public CountDownUtil countDownUtil;

    public View rootView;

    public SoundModelAnimationView soundAnimationView = null;

    public ImageView recordIcon;

    public HwTextView durationTextView;

    /**
     * Whole seconds left on the countdown, or -1 when no tick has arrived since the last reset;
     * isRecordTooShort relies on that sentinel.
     */
    public int countDownTime = -1;

    /**
     * Receives the finished audio and supplies the Context for the call checks;
     * handleAudioButtonDown does nothing useful while it is null.
     */
    public MessageChatFragment fragment;

    public RecordPresenter.RecordPresenterCallback callback;

    public FragmentActivity activity;

    /**
     * 显示图片预览
     */
    public SmcPicPreviewUtils picPreviewUtils;

    /**
     * Bound to the main looper, so the view updates done here are safe even when a message is
     * posted from a recorder or timer callback thread.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                LogUtils.warn("handleMessage: msg is null");
                return;
            }
            // Codes come from sendHintMessage, RecordCallback and the debounce in
            // handleAudioButtonDown; any code not listed only logs.
            switch (msg.what) {
                // Posted by handleAudioButtonUp when the press was too short: resets the hint UI
                // and tells the user.
                case 1:
                    hideVoiceHint();
                    Context context = getContext();
                    if (context != null) {
                        Toast.makeText(context, R.string.smc_voice_toast_time_too_short, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Posted when the countdown finishes, forcing the recording to stop even though
                // the finger is still down.
                case 3:
                    hideVoiceHint();
                    if (recordPresenter != null) {
                        recordPresenter.stopRecording();
                    }
                    break;
                // Posted by RecordCallback after every finished recording; a too-short clip keeps
                // the dialog open for another try, while any other finish removes the dialog, and
                // both paths then release the presenter.
                case 5:
                    if (isTimeTooShort) {
                        isTimeTooShort = false;
                        hideVoiceHint();
                    } else {
                        removeSelfFromManager();
                    }
                    destroyRecordPresenter();
                    break;
                // Ends the 300 ms debounce started in handleAudioButtonDown so the next press is
                // accepted.
                case 11:
                    isAudioEnable = true;
                    break;
                default:
                    LogUtils.info("default case.");
                    break;
            }
        }
    };

    /**
     * Attached to both the record icon and the animation view, so touching either behaves as one
     * button; returning true consumes the whole gesture so UP and CANCEL still arrive here.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view == null || event == null) {
                return true;
            }
            // CANCEL is treated like UP so a gesture stolen by a parent view still stops the
            // recording.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    /*
                     * 开始录音
                     */
                    handleAudioButtonDown();
                    HaHelper.onEvent("1064");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    /*
                     * 结束录音
                     */
                    handleAudioButtonUp();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Only collects the activity and chat fragment; build passes both to the constructor, and the
     * empty Bundle lets later code read arguments without a null check.
     */
    public static final class Builder {
        /**
         * 主窗口
         */
        public FragmentActivity activity;

        /**
         * 消息页面
         */
        public MessageChatFragment fragment;

        public Builder() {
            LogUtils.debug(TAG, "constructor is begin.");
        }

        /**
         * 设置主窗口。
         *
         * @param activity 主窗口。
         * @return Builder对象。
         */
        public Builder setActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * 设置消息页面。
         *
         * @param fragment 消息页面。
         * @return Builder对象。
         */
        public Builder setChatFragment(MessageChatFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * 构造者模式创建语音预览弹窗。
         *
         * @return 语音预览弹窗。
         */
        public VoiceRecordPreviewDialog build() {
            VoiceRecordPreviewDialog dialog = new VoiceRecordPreviewDialog(this);
            dialog.setArguments(new Bundle());
            return dialog;
        }
    }

    /**
     * Used by the framework when it re-creates the fragment; activity and fragment stay null.
     */
    public VoiceRecordPreviewDialog() {
        super();
    }

    /**
     * Both values come from the builder; fragments rebuilt by the framework go through the
     * no-argument constructor instead.
     */
    public VoiceRecordPreviewDialog(Builder builder) {
        this.setActivity(builder.activity);
        this.setChatFragment(builder.fragment);
    }

    /**
     * Asks the shared SMC helper to show its permission dialog; the callbacks only log, so the
     * press continues regardless of the user's choice.
     */
    private void showPermissionDialog(int type) {
        SmcHelperApi.create()
                .showSmcPermissionDialog(
                        type,
                        getFragmentManager(),
                        new PermissionCallBack() {
                            @Override
                            public void onGranted() {
                                LogUtils.info(TAG, "showDialog : onGranted");
                            }

                            @Override
                            public void onDenied() {
                                LogUtils.info(TAG, "showDialog : onGranted");
                            }
                        });
    }

    /**
     * Closes only while the host activity is still active, so the close button cannot dismiss
     * against a finishing activity.
     */
    private void dismissDialog() {
        if (activity != null && ActivityHelper.isActivityActive(activity)) {
            dismiss();
        }
    }

    /**
     * Removes the fragment directly instead of calling dismiss; commitAllowingStateLoss keeps this
     * from throwing when the message arrives after the activity saved its state.
     */
    public final void removeSelfFromManager() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this).commitAllowingStateLoss();
        }
    }
    /**
     * Press path: debounce, close any floating video, check microphone access and an active call,
     * then create a presenter, which starts recording immediately.
     */
    public final void handleAudioButtonDown() {
        LogUtils.info(TAG, "handleAudioButtonDown");
        if (!isAudioEnable) {
            LogUtils.warn(TAG, "handleAudioButtonDown isAudioEnable is false");
            return;
        }
        // Blocks repeated presses for 300 ms; message 11 re-enables them, so a second DOWN inside
        // that window returns at the check above.
        isAudioEnable = false;
        messageHandler.sendEmptyMessageDelayed(11, 300);

        if (fragment == null) {
            LogUtils.warn(TAG, "handleAudioButtonDown. fragment is null.");
            return;
        }

        // A floating video window is closed first so its playback does not share the audio path
        // with the recording.
        FloatVideoPlayManager floatVideoPlayManager = FloatVideoPlayManager.getInstance();
        if (floatVideoPlayManager != null && floatVideoPlayManager.isPlayWindowShown()) {
            floatVideoPlayManager.closeFloatingWindow();
        }

        // Without microphone access the permission dialog is shown, but the method still runs on;
        // the later access check then skips creating a presenter.
        boolean isMicrophone = SmcSpHelperApi.create().hasMicrophoneAccess();
        LogUtils.info(TAG, "isMicrophone:" + isMicrophone);
        if (!isMicrophone) {
            LogUtils.info(TAG, "showSmcPermissionDialog isMicrophone");
            showPermissionDialog(2);
        }

        // 判断是否在通话中
        if (TelephonyUtil.isTelephonyCalling(fragment.getContext())
                || CommonUtils.isVoiceCommunicationActive(fragment.getContext())) {
            HiToast.makeHiText(fragment.getContext(), com.huawei.message.R.string.ms_media_effect_calling,
                    Toast.LENGTH_SHORT).show();
            // During a call nothing is recorded; isRecording only marks this press so the matching
            // UP clears the pressed state and skips the stop logic.
            isRecording = true;
            recordIcon.setPressed(true);
            return;
        }

        // A presenter still recording from an earlier press is left alone instead of being
        // replaced.
        if (recordPresenter != null && recordPresenter.isActiveRecord()) {
            return;
        }

        boolean hasMicrophoneAccess = SmcSpHelperApi.create().hasMicrophoneAccess();
        LogUtils.info(TAG, "hasStoragePermission = " + hasMicrophoneAccess);
        if (hasMicrophoneAccess) {
            isTimeTooShort = false;
            callback = new RecordCallback();
            // isTimeTooShort is cleared so a flag left from the previous attempt cannot make this
            // clip count as too short.
            Optional.ofNullable(fragment.getContext()).ifPresent(context -> createRecordPresenter(context));
        }
    }

    /**
     * Release path: undo the in-call state, snapshot and reset the countdown, mark a too-short
     * press, then stop the presenter; the outcome is handled later in
     * RecordCallback.recordFinished.
     */
    public final void handleAudioButtonUp() {
        LogUtils.info(TAG, "handleAudioButtonUp");
        if (isRecording) {
            // 结束通话弹窗显示
            isRecording = false;
            recordIcon.setPressed(false);
            return;
        }
        // The value is copied before it is reset to -1, because the short-press check must see the
        // last tick of this press rather than the sentinel.
        int audioCountDownTime = countDownTime;
        countDownTime = -1;
        if (countDownUtil != null) {
            countDownUtil.cancel();
        }
        // No presenter, or one without audio permission, means nothing was recording, so there is
        // nothing to stop.
        if (recordPresenter == null || !recordPresenter.isPermission()) {
            return;
        }
        // The flag is read later by RecordCallback to delete the clip and by message 5 to keep the
        // dialog open.
        if (isRecordTooShort(audioCountDownTime)) {
            isTimeTooShort = true;
            LogUtils.info(TAG, "handleAudioButtonUp: the time is too short.");
            sendHintMessage(1);
        }
        recordPresenter.stopRecording();
    }

    /**
     * Either starts the presenter, countdown and recording UI together, or, without audio
     * permission, asks for it and discards the presenter so the next press starts over.
     */
    public final void startRecording() {
        if (recordPresenter == null) {
            LogUtils.warn(TAG, "handleAudioButtonDown mRecordPresenter is null");
            return;
        }
        // 检查音频权限
        if (!recordPresenter.isPermission()) {
            LogUtils.info(TAG, "handleAudioButtonDown : there is no audio permission.");
            recordPresenter.checkAudioPermission();
            isTimeTooShort = false;
            // isTimeTooShort is cleared before the teardown so a stale value cannot affect a later
            // recording.
            destroyRecordPresenter();
        } else {
            LogUtils.info(TAG, "handleAudioButtonDown : start recording.");
            recordPresenter.startRecording("3");
            handleCountDown();
            isRecordingStarted = true;
            soundAnimationView.startAnimation();
            durationTextView.setVisibility(View.VISIBLE);
            recordTextView.setVisibility(View.INVISIBLE);
            recordIcon.setPressed(true);
        }
    }

    /**
     * A fragment left over under the same tag is removed first, and show is skipped when this
     * instance is already added, so at most one copy is displayed through this path.
     */
    public final void showPreviewDialog(Fragment prev, FragmentManager fragmentManager) {
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commit();
        }
        if (!isAdded()) {
            LogUtils.info(TAG, "showPreviewDialog: dialog is show");
            show(fragmentManager, this.getClass().getSimpleName());
        }
    }

    /**
     * Code 3 makes the handler hide the hint and stop the presenter.
     */
    public final void sendRecordTimeoutHint() {
        sendHintMessage(3);
    }

    /**
     * Returns the dialog to its idle look: prompt text visible, animation stopped, timer hidden,
     * icon released.
     */
    public final void hideVoiceHint() {
        LogUtils.info(TAG, "hideVoiceHint");
        recordTextView.setVisibility(View.VISIBLE);
        if (soundAnimationView != null) {
            soundAnimationView.stopAnimation();
        }
        durationTextView.setVisibility(View.INVISIBLE);
        recordIcon.setPressed(false);
    }

    /**
     * The countdown value is in whole seconds left; with the default 10000 ms limit, -1 (no tick
     * yet), 10 or 9 counts as too short, so releasing at a tick value of 8 or below is kept.
     */
    public final boolean isRecordTooShort(int audioCountDownTime) {
        int recordTime = SmcFrameworkSettings.getInt("smc_send_voice_length", 10000);
        return audioCountDownTime == -1 || audioCountDownTime == (recordTime - 1000) / 1000
                || audioCountDownTime == recordTime / 1000;
    }

    /**
     * The presenter is given the callback that handleAudioButtonDown just set, then recording
     * starts at once.
     */
    public final void createRecordPresenter(Context context) {
        recordPresenter = new RecordPresenter(context, callback);
        startRecording();
    }

    /**
     * totalTime is in milliseconds; with 10000 and 7400 ms left, countDownTime becomes 7 and the
     * label reads 00:03.
     */
    public final void onCountDownTick(int totalTime, long millisUntilFinished) {
        countDownTime = NumericUtils.convertLongToInt(millisUntilFinished / 1000);
        LogUtils.info(TAG, "onTick:, mCountDownTime is " + countDownTime + ", untilFinished: " + millisUntilFinished);
        // The minutes field is always printed as 00, which fits because the elapsed seconds never
        // exceed the configured limit divided by 1000.
        String count = String.format(Locale.ROOT, "%02d:%02d", 0, totalTime / 1000 - countDownTime);
        durationTextView.setText(count);
        // Once three seconds or fewer remain, every later tick sends the warning hint again.
        if (countDownTime <= 3) {
            LogUtils.info(TAG, "onTick: begin to count down ");
            sendCountDownWarningHint();
        }
    }

    /**
     * Runs when the configured length is reached; the handler then stops the presenter, which
     * leads to recordFinished.
     */
    public final void onCountDownFinished() {
        LogUtils.info(TAG, "initCountDown: onFinish");
        sendRecordTimeoutHint();
    }

    /**
     * Message.obtain reuses pooled messages; delivery is always asynchronous through the
     * main-looper handler, even when called on the main thread.
     */
    public final void sendHintMessage(int hintMessageType) {
        LogUtils.info(TAG, "sendHintMessageByType: hintMessageType is " + hintMessageType);
        Message message = Message.obtain();
        message.what = hintMessageType;
        messageHandler.sendMessage(message);
    }

    public final void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public final void setChatFragment(MessageChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示预览弹窗。
     */
    public void showPreviewDialogSafely() {
        // Without an activity there is no fragment manager to show on, so the call is dropped.
        if (activity == null) {
            LogUtils.error(TAG, "showPreviewDialog: mActivity is null");
            return;
        }
        // The show is posted to the UI thread, and the activity is checked again inside because it
        // may have finished before the runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityHelper.isActivityActive(activity)) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // The tag is the class simple name, the same tag showPreviewDialog passes to
                    // show, so an earlier instance of this dialog is found and replaced.
                    Fragment prev = fragmentManager.findFragmentByTag(
                            VoiceRecordPreviewDialog.this.getClass().getSimpleName());
                    showPreviewDialog(prev, fragmentManager);
                }
            }
        });
    }

    /**
     * Needs getContext and the views set up in onViewCreated, so it runs only from there.
     */
    public final void adjustLayoutMargins() {
        Context context = getContext();
        Resources res = context.getResources();
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The root height is fixed from a dimension resource so the margins below can be placed
        // relative to its midpoint.
        layoutParams.height = res.getDimensionPixelSize(R.dimen.smc_hiad_469_dp);

        if (recordTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordTextView.getLayoutParams();
            // Puts the prompt text below the vertical middle by half the root height plus two
            // small dimension steps.
            params.topMargin = res.getDimensionPixelSize(R.dimen.hiad_16_dp)
                    + res.getDimensionPixelSize(R.dimen.hiad_4_dp)
                    + res.getDimensionPixelSize(R.dimen.smc_hiad_469_dp) / 2;
            recordTextView.setLayoutParams(params);
        }

        if (durationTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) durationTextView.getLayoutParams();
            // The timer text is anchored to the bottom and offset by the same amount, mirroring
            // the prompt around the middle.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = res.getDimensionPixelSize(R.dimen.hiad_16_dp)
                    + res.getDimensionPixelSize(R.dimen.hiad_4_dp)
                    + res.getDimensionPixelSize(R.dimen.smc_hiad_469_dp) / 2;
            durationTextView.setLayoutParams(params);
        }
    }

    @Override
    public int getTheme() {
        return R.style.smc_voice_preview_dialog;
    }

    /**
     * initCountDown reuses an existing timer, so after destroyRecordPresenter has cleared it a new
     * one is built with the current length setting.
     */
    public final void handleCountDown() {
        LogUtils.info(TAG, "handleCountDown");
        initCountDown();
        if (countDownUtil != null) {
            countDownUtil.start();
        }
    }

    public final void initCountDown() {
        LogUtils.info(TAG, "initCountDown");
        if (countDownUtil != null) {
            return;
        }
        // The recording limit in milliseconds, defaulting to 10000; the same key sizes the prompt
        // text and the short-press check.
        int recordTime = SmcFrameworkSettings.getInt("smc_send_voice_length", 10000);
        // Ticks every 1000 ms from zero; both delegates call back into this dialog, so the timer
        // must be cancelled before the dialog goes away.
        countDownUtil = CountDownUtil.getCountDownTimer().setTotalTime(recordTime).setCountDownInterval(1000)
                .setBeginTime(0)
                .setTickDelegate(millisUntilFinished -> onCountDownTick(recordTime, millisUntilFinished))
                .setFinishDelegate(() -> onCountDownFinished());
    }

    /**
     * The multi-window check runs after the framework has applied the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 进入多窗口模式时关闭弹框
        if (DisplayShareUtils.isInMultiWindowMode(activity)) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A dialog rebuilt without an activity, or with one no longer active, is dismissed and
        // gets only the default view.
        if (activity == null || !ActivityHelper.isActivityActive(activity)) {
            dismiss();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back presses and outside touches are ignored, so the close button and a finished
            // recording are the ways out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return inflateRootView(inflater, container);
    }

    /**
     * The dialog is dismissed if it still shows, and any picture-preview bubbles are cleared and
     * the helper reference dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = getDialog();
        if (null != dialog && dialog.isShowing()) {
            LogUtils.info(TAG, "dialog is dismiss");
            dismiss();
        }
        if (null != picPreviewUtils) {
            picPreviewUtils.clearBubbles();
            picPreviewUtils = null;
        }
    }

    /**
     * The animation view is stopped and released here because its view is going away; rootView is
     * nulled so the fragment does not keep a detached view tree.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            rootView = null;
        }
        if (soundAnimationView != null) {
            soundAnimationView.stopAnimation();
            soundAnimationView.release();
        }
    }

    /**
     * Checked on every resume, so a dialog shown before a switch to a freeform window is closed on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 监听自由态模式切换，切换时如果弹框已显示则需要关闭弹框
        if (DisplayShareUtils.isFreedomWindowMode(activity)) {
            dismiss();
        }
    }

    /**
     * Window size and gravity are set here because the dialog window exists only after the
     * fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // Gravity is applied before this check, but the width is only computed while the activity
        // is active.
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.info(TAG, "onStart mActivity error");
            return;
        }
        // A positive grid column width caps the dialog on larger layouts; otherwise it spans the
        // full width.
        int width = SmcPicPreviewUtils.isGridRequired(activity) && SmcPicPreviewUtils.calculateColumnWidth(activity) > 0
                ? SmcPicPreviewUtils.calculateColumnWidth(activity) : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both touch listeners consume every event and start or stop recording, which is why the
     * accessibility lint warning is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HwButton closeButton = rootView.findViewById(R.id.btn_voice_send_preview_dialog_close);
        closeButton.setOnClickListener(view1 -> dismissDialog());
        recordTextView = rootView.findViewById(R.id.rl_voice_recored_text);
        // The prompt shows the limit in whole seconds, from the same setting the countdown uses.
        String content = getContext().getResources()
                .getString(com.huawei.message.R.string.smc_rl_voice_recored_text,
                        SmcFrameworkSettings.getInt("smc_send_voice_length", 10000) / 1000);
        recordTextView.setText(content);
        durationTextView = rootView.findViewById(R.id.rl_voice_recored_duration_text);
        recordIcon = rootView.findViewById(R.id.rl_voice_recored_icon);
        soundAnimationView = rootView.findViewById(R.id.rl_voice_recored_background_icon);
        soundAnimationView.setOnTouchListener(touchListener);
        recordIcon.setOnTouchListener(touchListener);

        // Margins depend on the views found above, so this must run after they are set.
        adjustLayoutMargins();
    }

    /**
     * The listener removes itself on the first global layout pass and does nothing else.
     */
    public final void addGlobalLayoutListener(final View parentView) {
        if (parentView == null) {
            LogUtils.error(TAG, "addGlobalLayoutListener：parentView is null");
            return;
        }
        parentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Posts code 4, sent on every tick once three seconds or fewer remain.
     */
    public final void sendCountDownWarningHint() {
        sendHintMessage(4);
    }

    /**
     * Padding depends on the grid layout: with a grid, top is 18 dp on the twelve-column grid or
     * 16 dp otherwise and bottom is 16 dp; without one, 16 dp top and 24 dp bottom; start and end
     * are always 24 dp.
     */
    public final View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        int topPadding;
        int bottomPadding;
        if (SmcPicPreviewUtils.isGridRequired(activity)) {
            topPadding = SmcPicPreviewUtils.isTwelveGridSystem(activity)
                    ? CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 18)
                    : CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 16);
            bottomPadding = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 16);
        } else {
            topPadding = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 16);
            bottomPadding = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 24);
        }
        // The result is kept in rootView because onViewCreated and adjustLayoutMargins find their
        // views through it.
        rootView = inflater.inflate(R.layout.smc_audio_record_dialog, container, false);
        int startEndPadding = CommonUtils
                .dpToPx(AppHolder.getInstance().getContext(), 24);
        rootView.setPadding(startEndPadding, topPadding, startEndPadding, bottomPadding);
        addGlobalLayoutListener(rootView);
        return rootView;
    }

    /**
     * Inner class so it can read the dialog's flags; handleAudioButtonDown creates a new one for
     * each presenter.
     */
    public class RecordCallback implements RecordPresenter.RecordPresenterCallback {
        @Override
        public void recordFinished(AudioEntity audioEntity) {
            LogUtils.info(TAG, "recordFinished. isRecording: " + isRecordingStarted);
            // A null entity ends the callback without posting message 5, so neither the dialog nor
            // the presenter is cleaned up from here.
            if (audioEntity == null) {
                return;
            }

            // The timer is cancelled here too because a recording can end by the time limit rather
            // than by a finger release.
            if (countDownUtil != null) {
                countDownUtil.cancel();
            }
            // 说明在录制语音过程中没有取消语音录制
            if (isRecordingStarted) {
                // 判断时间是否太短
                if (isTimeTooShort) {
                    // With a too-short clip the file is deleted and nothing is sent; message 5
                    // then keeps the dialog open.
                    LogUtils.info(TAG, "recordFinished: the time is too short.");
                    // 删除语音文件
                    FileUtils.deleteFile(audioEntity.getAudioPath());
                } else {
                    // 完成语音消息录制并发送消息
                    Optional.ofNullable(fragment).ifPresent(e -> {
                        // Only this branch passes audio to the chat input bar, and only when
                        // fragment is set.
                        LogUtils.info(TAG, "recordFinished: handleMessageAudioResult.");
                        e.getInputBarContract().handleMessageAudioResult(audioEntity);
                    });
                }
            } else {
                // 取消语音录制
                FileUtils.deleteFile(audioEntity.getAudioPath());
            }
            // 当前语音录制已结束，最后需要向Handler发送一条结束录制的消息
            Message msg = Message.obtain();
            // Posted on every non-null finish, whether the clip was sent or deleted, so the
            // handler always releases the presenter.
            msg.what = 5;
            messageHandler.sendMessage(msg);
        }

        /**
         * The level value is only logged; the dialog's waveform comes from
         * SoundModelAnimationView's own animation.
         */
        @Override
        public void updateAudioWaveView(short i) {
            LogUtils.info(TAG, "updateAudioWaveView");
        }
    }

    /**
     * Safe to call twice: each part checks for null first, and it resets the flags so the next
     * press starts from idle.
     */
    public final void destroyRecordPresenter() {
        if (null != recordPresenter) {
            // Released before the reference is dropped so the recorder does not stay open.
            recordPresenter.releaseRecording();
            isRecordingStarted = false;
            recordPresenter = null;
            callback = null;
        }
        LogUtils.info(TAG, "destroyRecordPresenter mCountDownUtil = "
                + countDownUtil + " mCountDownTime: " + countDownTime);
        // countDownTime is reset with the timer so a later short-press check sees the "no tick"
        // sentinel.
        if (countDownUtil != null) {
            countDownTime = -1;
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }

}
