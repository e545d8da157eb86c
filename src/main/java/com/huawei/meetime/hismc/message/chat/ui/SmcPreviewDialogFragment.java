/*
 * Shows a bottom-anchored dialog that previews a picture or voice clip before sending. The user
 * then resends, confirms, or closes it. SmcPreviewDialogBuilder collects the activity, sender,
 * bitmap, height, type and listener and hands them to the fragment; the height also goes into the
 * arguments bundle. Once the views exist, a repeating task asks SmcHelperApi how long sending must
 * still wait and keeps the confirm button disabled with a seconds label until the wait reaches
 * zero. The voice clip's data lives in one static AudioPlayViewData, so withAudioEntity must run
 * before the voice dialog builds its views, and every instance shares that value. Confirm, resend
 * and picture taps report back through OnSmcPreviewPictureListener.
 */
package com.huawei.meetime.hismc.message.chat.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.media.utils.SmcPcmPlayer;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.chat.ui.audio.SmcAudioPlayView;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.utils.CommonUtils;

import im.smc.SmcFileUtils;

public class SmcPreviewDialogFragment extends DialogFragment {
    public static final String TAG = "SmcPreviewDialogFragment";

    /**
     * Created on the first tips request in showTipsBubble, reused after that, and cleared and
     * dropped in onDestroy.
     */
    public SmcPicPreviewUtils picPreviewUtils;

    public HwImageView imageView;

    public LinearLayout imageContainer;

    public HwImageView tipsImageView;

    /**
     * Both handlers are built with the no-argument constructor, so they post to the looper of the
     * thread that creates the fragment; this one carries the countdown stop request.
     */
    public Handler tipsHandler = new Handler();

    public HwTextView titleView;

    public HwButton resendButton;

    public HwButton confirmButton;

    public HwCheckBox doNotRemindCheckBox;

    public SmcAudioPlayView audioPlayView;

    /**
     * Static, so one value is shared by every instance; withAudioEntity replaces it, and the voice
     * view, the close button's file deletion and playback all read whatever the latest builder
     * stored.
     */
    public static AudioPlayViewData audioPlayViewData;

    public FragmentActivity activity;

    public String senderName;

    public Bitmap previewBitmap;

    /**
     * Initial checked state of the "do not remind" box; the value reported on confirm is read back
     * from the checkbox, not from this field.
     */
    public boolean doNotRemind;

    /**
     * Image height from the builder, read again from the arguments in onCreateView; when
     * withHeight is never called it stays 0, and adjustImageLayout applies it as the image's
     * height.
     */
    public int dialogHeight;

    public SmcPreviewType previewType;

    public OnSmcPreviewPictureListener listener;

    public Handler handler = new Handler();

    /**
     * Written on each refresh and only logged, so it reflects the most recent query result.
     */
    public boolean isCountingDown;

    public View rootView;

    /**
     * Self-reposting tick: it refreshes the button and then schedules itself one second later, so
     * it keeps running until stopCountDownTimer removes it.
     */
    public Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            refreshSendCountdown();
            handler.postDelayed(this, 1000L); // 每秒倒计时
        }
    };

    /**
     * 发送图片预览事件监听
     *
     */
    public interface OnSmcPreviewPictureListener {
        /**
         * 预览大图
         *
         * @param previewType 预览类型
         */
        void onPreviewPicture(SmcPreviewType previewType);

        /**
         * 取消发送，重新选择
         *
         * @param previewType 预览类型
         */
        void onReselected(SmcPreviewType previewType);

        /**
         * 确认发送
         *
         * @param doNotRemind 不再提醒标记
         * @param previewType 预览类型
         */
        void onConfirmSend(boolean doNotRemind, SmcPreviewType previewType);
    }

    public SmcPreviewDialogFragment() {
    }

    /**
     * Copies every builder value except the static audio data, which withAudioEntity has already
     * stored.
     */
    public SmcPreviewDialogFragment(SmcPreviewDialogBuilder builder) {
        setActivity(builder.activity);
        setSenderName(builder.senderName);
        setPreviewBitmap(builder.previewBitmap);
        setDoNotRemind(builder.doNotRemind);
        setListener(builder.listener);
        setDialogHeight(builder.dialogHeight);
        setPreviewType(builder.previewType);
    }

    private void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After the system recreates the fragment through the empty constructor, activity is null,
        // so the dialog dismisses itself instead of showing empty views.
        if (activity == null || !ActivityHelper.isActivityActive(activity)) {
            dismiss();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // With both off, back and outside taps do nothing; the dialog closes only through
            // close, resend, confirm, or the window-mode and lifecycle checks below.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        // The arguments come from build(); a fragment made with the empty constructor and no
        // arguments keeps its field value.
        if (getArguments() != null) {
            // 读入传递进的高度
            dialogHeight = getArguments().getInt("key_transfer_height");
        }
        // Inflation also sets rootView, which onViewCreated and every later view lookup depend on.
        return initializeViews(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // The window is placed at the bottom. Its width is the computed column width only when
        // grid layout applies and that width is positive; otherwise it matches the parent. Its
        // height always wraps the content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        //设置对话框的宽度为屏幕的 和 高度为自适应
        window.setLayout(
                SmcPicPreviewUtils.isGridRequired(activity) && SmcPicPreviewUtils.calculateColumnWidth(activity) > 0
                        ? SmcPicPreviewUtils.calculateColumnWidth(activity) : WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view,
        @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 设置小贴士事件
        tipsImageView = rootView.findViewById(R.id.img_picture_send_preview_dialog_tips);
        // Tapping the tips icon opens the same bubble that addFirstShowTipsListener can open
        // automatically after the first layout.
        tipsImageView.setOnClickListener(this::showTipsBubble);
        setButtonAccessibility(tipsImageView);

        // 设置关闭事件
        HwButton closeButton = rootView.findViewById(R.id.btn_picture_send_preview_dialog_close);
        closeButton.setOnClickListener(v -> {
            // A voice preview that is still playing is stopped, and its generated audio file is
            // deleted; a closed picture preview leaves no file behind.
            if (SmcPreviewType.VOICE == previewType) {
                if (AudioVideoUtil.getIsPlayingAudio()) {
                    audioPlayView.handleStopPlay();
                }
                // 删除预览界面生成的文件
                SmcFileUtils.deleteFile(audioPlayViewData.getAudioPath());
            }
            dismissIfActive();
        });

        // 设置标题
        titleView = rootView.findViewById(R.id.tv_picture_send_preview_dialog_title);
        // 设置不再提示
        HwTextView textView = rootView.findViewById(R.id.do_not_remind_again_text);
        // The title and the "do not remind" text both use the theme's primary text color, so they
        // follow the current theme.
        Resources resources = getContext().getResources();
        Resources.Theme theme = getContext().getTheme();
        int title_do_not_remind_again_text_color = UiUtils.getColor(resources, theme,
                android.R.attr.textColorPrimary);
        titleView.setTextColor(title_do_not_remind_again_text_color);
        textView.setTextColor(title_do_not_remind_again_text_color);
        // 设置发送对象
        HwTextView senderView = rootView.findViewById(R.id.tv_picture_send_preview_dialog_sender);
        // The sender name is inserted into a formatted string resource; a null name is passed
        // through unchanged.
        senderView.setText(AppHolder.getInstance()
                .getContext()
                .getResources()
                .getString(R.string.smc_picture_preview_dialog_sender, senderName));
        doNotRemindCheckBox = rootView.findViewById(R.id.do_not_remind_again);
        doNotRemindCheckBox.setChecked(doNotRemind);
        doNotRemindCheckBox.setOnCheckedChangeListener(this::onDoNotRemindChanged);

        // initViews must run before the countdown starts, because refreshSendCountdown writes to
        // confirmButton. The first refresh comes after 100 ms, and later ones come once per
        // second.
        initViews();
        //启动倒计时
        startCountDownTimer(100L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the fragment is destroyed, then clears any
        // tips bubbles the helper created.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            LogUtils.info(TAG, "dialog is dismiss");
            dismiss();
        }
        // 清理预览气泡
        if (picPreviewUtils != null) {
            picPreviewUtils.clearBubbles();
            picPreviewUtils = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown is stopped first so no queued tick touches the button after the view is
        // gone. In voice mode, the shared player and the play view are released as well.
        stopCountDownTimer();
        if (SmcPreviewType.VOICE == previewType) {
            SmcPcmPlayer.getInstance().releaseSmcPcmPlayer();
            if (audioPlayView != null) {
                audioPlayView.onDestroy();
            }
        }
        // Dropping the listener and root view means they are not retained after the view is
        // destroyed; any click delivered after this point finds a null listener.
        if (listener != null) {
            listener = null;
        }
        if (rootView != null) {
            rootView = null;
        }
    }

    /**
     * 处理配置变化时调用的方法
     *
     * @param newConfig 配置信息
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检查是否处于分屏幕状态
        if (DisplayShareUtils.isInMultiWindowMode(activity)) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在onResume状态判断应用是否处于自由窗口
        if (DisplayShareUtils.isFreedomWindowMode(activity)) {
            dismiss();
        }
    }

    /**
     * These static helpers take an explicit instance and expose its fields and methods; the
     * anonymous classes in showPreviewDialogSafely and addFirstShowTipsListener reach the fragment
     * through them.
     */
    public static FragmentActivity getHostActivity(SmcPreviewDialogFragment smcPreviewDialogFragment) {
        return smcPreviewDialogFragment.activity;
    }

    public static Handler getTimerHandler(SmcPreviewDialogFragment smcPreviewDialogFragment) {
        return smcPreviewDialogFragment.handler;
    }

    public static SmcPreviewType getPreviewType(SmcPreviewDialogFragment smcPreviewDialogFragment) {
        return smcPreviewDialogFragment.previewType;
    }

    public static HwImageView getTipsImageView(SmcPreviewDialogFragment smcPreviewDialogFragment) {
        return smcPreviewDialogFragment.tipsImageView;
    }

    /**
     * Removes a previous fragment with the same tag, if there is one, then shows this instance.
     */
    public static void replaceStaleFragment(SmcPreviewDialogFragment instance, Fragment findDialogFragment,
                                             FragmentManager fragmentManager) {
        instance.removeAndShowDialog(findDialogFragment, fragmentManager);
    }

    public static void refreshCountDownFromFragment(SmcPreviewDialogFragment smcPreviewDialogFragment) {
        smcPreviewDialogFragment.refreshSendCountdown();
    }

    public static void triggerShowTips(SmcPreviewDialogFragment smcPreviewDialogFragment, View view) {
        smcPreviewDialogFragment.showTipsBubble(view);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Reads and writes the shared static clip data used by every instance.
     */
    public static AudioPlayViewData getAudioPlayViewData() {
        return audioPlayViewData;
    }

    public static void setAudioPlayViewData(AudioPlayViewData audioPlayViewData) {
        SmcPreviewDialogFragment.audioPlayViewData = audioPlayViewData;
    }

    @Override
    public int getTheme() {
        // The dialog window takes its style from this resource rather than from the default dialog
        // theme.
        return R.style.smc_picture_preview_dialog;
    }

    /**
     * Example: with 3 seconds left, the button reads the confirm text followed by " (3s)", uses
     * the disabled background and ignores taps.
     */
    public final void updateCountDownButton(int time) {
        //更新各个按钮状态
        String msg = (getResources().getString(R.string.smc_picture_preview_dialog_confirm)) + " (" + time + "s)";
        confirmButton.setText(msg);
        confirmButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_disable_bg);
        confirmButton.setEnabled(false);
    }

    /**
     * Restores the plain confirm text, the normal background and the enabled state once sending is
     * allowed.
     */
    public final void resetConfirmButton(){
        confirmButton.setText(getResources().getString(R.string.smc_picture_preview_dialog_confirm));
        confirmButton.setBackgroundResource(R.drawable.smc_chat_bottom_send_button_bg);
        confirmButton.setEnabled(true);
    }

    public final void stopCountDownTimer() {
        handler.removeCallbacks(countDownTask);
    }

    /**
     * The UI changes are posted to the button's queue instead of applied directly. Example: query
     * results of 2, 1, then 0 give "(2s)", "(1s)", then the enabled button, and the 0 result also
     * schedules the stop.
     */
    public final void refreshSendCountdown() {
        int delaySend = SmcHelperApi.create().queryNextAllowedSendTime();
        if (delaySend > 0) {
            confirmButton.post(() -> updateCountDownButton(delaySend));
            isCountingDown = true;
        } else {
            confirmButton.post(this::resetConfirmButton);
            isCountingDown = false;
            // The stop request is posted, not run here. This method runs inside countDownTask,
            // which reposts itself right after returning, so a direct removeCallbacks would be
            // undone at once; the posted stop runs afterwards and removes that repost.
            if (handler != null && countDownTask != null) {
                scheduleStopCountDown();
            }
        }
        LogUtils.info(TAG, "isCountDown:" + isCountingDown + " remainSendTime:" + delaySend);
    }

    public final void onPreviewClick(View v) {
        listener.onPreviewPicture(previewType);
    }

    /**
     * Stops a voice clip that is still playing, closes the dialog, then reports the reselect
     * request. The listener is called even when the activity is no longer active and the dialog
     * stays open.
     */
    public final void onResendClick(View v) {
        if (SmcPreviewType.VOICE == previewType && AudioVideoUtil.getIsPlayingAudio()) {
            audioPlayView.handleStopPlay();
        }
        dismissIfActive();
        listener.onReselected(previewType);
    }

    /**
     * Same order as resend. The reported flag is the checkbox's current state, so any change the
     * user made in this dialog is included.
     */
    public final void onConfirmClick(View v) {
        if (SmcPreviewType.VOICE == previewType && AudioVideoUtil.getIsPlayingAudio()) {
            audioPlayView.handleStopPlay();
        }
        dismissIfActive();
        listener.onConfirmSend(doNotRemindCheckBox.isChecked(), previewType);
    }

    public final void onDoNotRemindChanged(CompoundButton buttonView, boolean isChecked) {
        doNotRemindCheckBox.setChecked(isChecked);
    }

    public final void setDoNotRemind(boolean doNotRemind) {
        this.doNotRemind = doNotRemind;
    }

    public final void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public final void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    public final void setListener(OnSmcPreviewPictureListener listener) {
        this.listener = listener;
    }

    public final void setPreviewType(SmcPreviewType previewType) {
        this.previewType = previewType;
    }

    public final void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Dismisses only while the host activity is active. Otherwise the call does nothing.
     */
    public void dismissIfActive() {
        if (activity != null && ActivityHelper.isActivityActive(activity)) {
            dismiss();
        }
    }

    /**
     * Logs and returns when no activity was given. Otherwise the fragment work is moved onto the
     * UI thread and happens only while the activity is still active.
     */
    public void showPreviewDialogSafely() {
        if (activity == null) {
            LogUtils.error(TAG, "showPreviewDialog: mActivity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityHelper.isActivityActive(getHostActivity(SmcPreviewDialogFragment.this))) {
                    FragmentManager fragmentManager = getHostActivity(SmcPreviewDialogFragment.this)
                            .getSupportFragmentManager();
                    // The tag is this class's simple name, which is also the tag used by show, so
                    // a preview shown earlier by another instance is found here and replaced.
                    Fragment findDialogFragment = fragmentManager.findFragmentByTag(
                            SmcPreviewDialogFragment.this.getClass().getSimpleName());
                    replaceStaleFragment(SmcPreviewDialogFragment.this, findDialogFragment, fragmentManager);
                }
            }
        });
    }

    private View initializeViews(LayoutInflater inflater, ViewGroup container) {
        int paddingTop;
        int paddingBottom;
        // With grid layout, the unfold layout is used with 18 dp top padding on the twelve-grid
        // system (16 dp otherwise) and 16 dp bottom padding. Without the grid, the standard layout
        // is used with 16 dp top and 24 dp bottom. Both cases get 24 dp on each side, converted to
        // pixels.
        if (SmcPicPreviewUtils.isGridRequired(activity)) {
            // 表示适配igrid, 动态设置padding值
            paddingTop = SmcPicPreviewUtils.isTwelveGridSystem(activity) ? CommonUtils.dpToPx(
                AppHolder.getInstance().getContext(), 18) : CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 16);
            paddingBottom = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 16);
            rootView = inflater.inflate(R.layout.smc_picture_send_preview_dialog_unfold, container, false);
        } else {
            // 表示不适配igrid, 动态设置padding值
            paddingTop = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 16);
            paddingBottom = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 24);
            rootView = inflater.inflate(R.layout.smc_picture_send_preview_dialog, container, false);
        }
        int paddingStart = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 24);
        int paddingEnd = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 24);
        rootView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        // The listener is added before the view is attached, so it fires on the dialog's first
        // completed layout.
        addFirstShowTipsListener(rootView);
        return rootView;
    }

    /**
     * The bubble is anchored to the given view and laid out against rootView; the preview type is
     * passed along with them.
     */
    public final void showTipsBubble(View v) {
        if (picPreviewUtils == null) {
            picPreviewUtils = new SmcPicPreviewUtils(activity);
        }
        picPreviewUtils.showTipsBubble(v, previewType, rootView);
    }

    /**
     * Collects the settings that the fragment constructor copies. build() also stores the height
     * in the arguments bundle.
     */
    public static final class SmcPreviewDialogBuilder {
        public FragmentActivity activity;

        public boolean doNotRemind;

        public Bitmap previewBitmap;

        public int dialogHeight = 0;

        public SmcPreviewType previewType;

        public String senderName;

        public OnSmcPreviewPictureListener listener;

        public SmcPreviewDialogBuilder withActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public SmcPreviewDialogBuilder withDoNotRemind(boolean doNotRemind) {
            this.doNotRemind = doNotRemind;
            return this;
        }

        public SmcPreviewDialogBuilder withBitmap(Bitmap previewBitmap) {
            this.previewBitmap = previewBitmap;
            return this;
        }

        public SmcPreviewDialogBuilder withHeight(int height) {
            this.dialogHeight = height;
            return this;
        }

        public SmcPreviewDialogBuilder withListener(OnSmcPreviewPictureListener listener) {
            this.listener = listener;
            return this;
        }

        public SmcPreviewDialogBuilder withPreviewType(SmcPreviewType previewType) {
            this.previewType = previewType;
            return this;
        }

        public SmcPreviewDialogBuilder withSenderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public SmcPreviewDialogBuilder() {
            LogUtils.debug(TAG, "constructor is begin.");
        }

        /**
         * Replaces the fragment class's static clip data with a new object built from the entity.
         * It takes the duration, volume wave list, file path and maximum bubble width from the
         * entity, sets audio type 11, and marks the clip clickable. A null entity fails at the
         * first getter.
         */
        public SmcPreviewDialogBuilder withAudioEntity(AudioEntity entity) {
            setAudioPlayViewData(new AudioPlayViewData());
            getAudioPlayViewData().setAudioType(11);
            getAudioPlayViewData().setAudioDuration(entity.getAudioDuration());
            getAudioPlayViewData().setAudioWaveDataList(entity.getAudioVolumeDataList());
            getAudioPlayViewData().setAudioPath(entity.getAudioPath());
            getAudioPlayViewData().setClickable(true);
            getAudioPlayViewData().setBubbleMaxWidth(entity.getWaveMaxWidth());
            return this;
        }

        /**
         * The height is written to the arguments bundle so that onCreateView can read it back.
         */
        public SmcPreviewDialogFragment build() {
            SmcPreviewDialogFragment smcPreviewDialogFragment = new SmcPreviewDialogFragment(this);
            Bundle bundle = new Bundle();
            bundle.putInt("key_transfer_height", dialogHeight);
            smcPreviewDialogFragment.setArguments(bundle);
            return smcPreviewDialogFragment;
        }

        /**
         * These static getters return the builder's fields for a given builder instance.
         */
        public static FragmentActivity getBuilderActivity(SmcPreviewDialogBuilder smcPreviewDialogBuilder) {
            return smcPreviewDialogBuilder.activity;
        }

        public static boolean isBuilderDoNotRemind(SmcPreviewDialogBuilder smcPreviewDialogBuilder) {
            return smcPreviewDialogBuilder.doNotRemind;
        }

        public static Bitmap getBuilderBitmap(SmcPreviewDialogBuilder smcPreviewDialogBuilder) {
            return smcPreviewDialogBuilder.previewBitmap;
        }

        public static int getBuilderHeight(SmcPreviewDialogBuilder smcPreviewDialogBuilder) {
            return smcPreviewDialogBuilder.dialogHeight;
        }

        public static SmcPreviewType getBuilderPreviewType(SmcPreviewDialogBuilder smcPreviewDialogBuilder) {
            return smcPreviewDialogBuilder.previewType;
        }

        public static String getBuilderSenderName(SmcPreviewDialogBuilder smcPreviewDialogBuilder) {
            return smcPreviewDialogBuilder.senderName;
        }

        public static OnSmcPreviewPictureListener getBuilderListener(SmcPreviewDialogBuilder smcPreviewDialogBuilder) {
            return smcPreviewDialogBuilder.listener;
        }
    }

    /**
     * Voice mode shows the play view, hides both image views, swaps in the voice title and
     * reselect text, and sets equal top and bottom margins from a dimension when the play view
     * sits in a LinearLayout.
     */
    public final void initAudioPlayView() {
        audioPlayView.initPlayViewData(getAudioPlayViewData());
        // 播放view
        audioPlayView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        titleView.setText(getResources().getString(R.string.smc_audio_preview_dialog_title));
        resendButton.setText(getResources().getString(R.string.smc_audio_preview_dialog_reselect));
        if (audioPlayView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioPlayView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.smc_preview_audio_top_and_bottom_margin);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.smc_preview_audio_top_and_bottom_margin);
            audioPlayView.setLayoutParams(params);
        }

        // 判断是否展示小贴士
        boolean isFirstShowTips = SharedPreferencesUtils.getBoolean(getContext(),
                "key_first_show_audio_preview_tips_bubble");
        if (isFirstShowTips) {
            // 延时拉起播放语音
            audioPlayView.post(this::startAudioPlayback);
        }
    }

    /**
     * Runs from the play view's message queue, after the view has been set up with the shared clip
     * data.
     */
    public final void startAudioPlayback() {
        audioPlayView.handleStartPlay();
    }

    /**
     * Looks up the shared views and wires resend and confirm. Only VOICE selects voice mode; any
     * other value, including null, falls through to picture mode.
     */
    public final void initViews() {
        imageContainer = rootView.findViewById(R.id.ll_picture_send_preview_dialog_show);
        imageView = rootView.findViewById(R.id.imageview_picture_send_preview_dialog_show);

        audioPlayView = rootView.findViewById(R.id.smc_audio_play_view_layout);
        resendButton = rootView.findViewById(R.id.btn_picture_send_preview_dialog_resend);
        resendButton.setOnClickListener(this::onResendClick);
        confirmButton = rootView.findViewById(R.id.btn_picture_send_preview_dialog_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);

        if (SmcPreviewType.VOICE == previewType) {
            initAudioPlayView();
        } else {
            setupPictureMode();
        }
    }

    /**
     * The layout is adjusted first so that the margins and height are in place before the bitmap
     * is set. The image is scaled to fill and cropped at the center, clipped to its outline, and
     * opens the large preview when tapped.
     */
    public final void setupPictureMode() {
        adjustImageLayout();
        // 图片填充模式，从中心开始填充，多余部分会被裁剪
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(previewBitmap);
        imageView.setClipToOutline(true);
        imageView.setOnClickListener(this::onPreviewClick);
        setButtonAccessibility(imageView);

        imageContainer.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        audioPlayView.setVisibility(View.GONE);
        titleView.setText(getResources().getString(R.string.smc_picture_preview_dialog_title));
        resendButton.setText(getResources().getString(R.string.smc_picture_preview_dialog_reselect));
    }

    /**
     * Runs once: after the first global layout, it checks the preference for the current preview
     * type and then unregisters itself, so later layout passes never reopen the bubble. PICTURE
     * uses the picture key; any other type uses the audio key.
     */
    private void addFirstShowTipsListener(View parentView) {
        if (parentView == null) {
            LogUtils.error(TAG, "addGlobalLayoutListener：parentView is null");
            return;
        }
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 判断是图片类型还是语音类型
                String key = SmcPreviewType.PICTURE == getPreviewType(SmcPreviewDialogFragment.this)
                        ? "key_first_show_picture_preview_tips_bubble"
                        : "key_first_show_audio_preview_tips_bubble";

                // 首次展示判断
                boolean isFirstAutoShowTips = SharedPreferencesUtils.getBoolean(getContext(), key);
                LogUtils.info(TAG, "addGlobalLayoutListener："
                        + "isFirstAutoShowTips is = " + isFirstAutoShowTips);
                // A false value causes the bubble to open automatically, anchored to the tips icon
                // that onViewCreated found.
                if (!isFirstAutoShowTips) {
                    // 布局完成后拉起小贴士气泡
                    triggerShowTips(SmcPreviewDialogFragment.this, getTipsImageView(SmcPreviewDialogFragment.this));
                }
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Does nothing when the image is missing or not inside a LinearLayout. With grid layout, the
     * side margins are 163 dp and 162 dp on the twelve-grid system, or 58 dp and 57 dp otherwise;
     * without the grid they are reset to 0. All are converted to pixels.
     */
    public final void adjustImageLayout() {
        if (imageView == null || !(imageView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // 判断是否需要调整尺寸
        if (SmcPicPreviewUtils.isGridRequired(activity)) {
            // 调整图片左右间距
            if (SmcPicPreviewUtils.isTwelveGridSystem(activity)) {
                params.setMarginStart(CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 163));
                params.setMarginEnd(CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 162));
            } else {
                params.setMarginStart(CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 58));
                params.setMarginEnd(CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 57));
            }
        } else {
            // 还原默认状态
            params.setMarginStart(CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 0));
            params.setMarginEnd(CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 0));
        }
        // 调整高度
        params.height = dialogHeight;
        imageView.setLayoutParams(params);
    }

    /**
     * Makes accessibility services announce the image as a clickable button and offer a click
     * action. Both the tips icon and the preview image use this.
     */
    public final void setButtonAccessibility(ImageView imageView) {
        if (imageView == null) {
            LogUtils.error(TAG, "setAccessibilityDelegate：imageview is null");
            return;
        }
        imageView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host == null || info == null) {
                    Log.e(TAG, "initializeAccessibilityNodeInfo, params is null!");
                    return;
                }
                info.setClassName(Button.class.getName());
                info.setClickable(true);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
    }

    /**
     * Removing the old fragment is committed in its own transaction. show is skipped when this
     * instance is already added, because adding the same fragment a second time fails.
     */
    private void removeAndShowDialog(Fragment findDialogFragment, FragmentManager fragmentManager) {
        if (findDialogFragment != null) {
            fragmentManager.beginTransaction().remove(findDialogFragment).commit();
        }
        if (!isAdded()) {
            LogUtils.info(TAG, "showPreviewDialog: dialog is show");
            show(fragmentManager, this.getClass().getSimpleName());
        }
    }

    /**
     * Removing before posting means repeated calls leave only one tick chain pending. The first
     * tick runs after the given delay, and later ones run every second.
     */
    public void startCountDownTimer(long milli) {
        //移除消息，重新发送倒计时消息
        handler.removeCallbacks(countDownTask);
        handler.postDelayed(countDownTask, milli);
    }

    /**
     * Posted through tipsHandler so that the stop runs after countDownTask has rescheduled itself,
     * which removes that last scheduled tick.
     */
    public final void scheduleStopCountDown() {
        tipsHandler.post(new Runnable() {
            @Override
            public void run() {
                stopCountDownTimer();
            }
        });
    }
}
