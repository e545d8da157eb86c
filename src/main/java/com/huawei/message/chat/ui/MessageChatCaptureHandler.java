/*
 * Drives the pull-up gesture that opens a video-message recording screen from the chat fragment.
 * initVideoMsgRecordView must run first. It binds the hint and record views and reads and updates
 * shared preferences to decide whether the pull hint is shown. It also wires the
 * OpenConchAnimController callbacks and attaches or reuses the capture child fragment.
 * FragmentTouchListenerImp checks on ACTION_DOWN whether capture is allowed, then feeds the
 * gesture to the controller. The controller's callbacks hide chat panels, stop audio, switch
 * window flags and finally start capture. Most other methods assume the fields set during that
 * setup are already non-null.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.ArraySet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConstant;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.anim.OpenConchAnimController;
import com.huawei.hiuikit.utils.HiSharedPreferencesUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.inputbar.InputBarContract;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.MessageUtils;

import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

/**
 * MessageChatFragment 视频消息capture逻辑处理类
 */
public class MessageChatCaptureHandler {
    private static final String TAG = "MessageChatCaptureHandler";

    /**
     * 输入栏上方可触发上滑拍摄的区域高度（dp）
     */
    private static final int MIN_PULL_AREA = 80;

    private static final String MEDIA_EFFECT_BLUR_SCENE = "BLUR_BACKGROUND";

    /**
     * 特效首次使用状态
     */
    private static final int EFFECT_FIRST_USE = 0;

    /**
     * 特效非首次使用状态
     */
    private static final int EFFECT_NOT_FIRST_USE = 1;

    /**
     * Visit threshold: once countSetValueTimes reports 2 or more for a thread,
     * updateVideoMsgTipsFlags stops showing the hint there.
     */
    private static final int THREADID_TIMES = 2;

    /**
     * Suffixes stored after a thread id in "threadid_session_list": the first form marks one
     * recorded visit, the second marks a later one.
     */
    private static final String THREADID_ONES = "_one";

    private static final String THREADID_TWICE = "_two";

    private MessageChatFragment mChatFragment;

    /**
     * Assigned only in initVideoRecordFragment; it stays null if the chat fragment was not
     * attached at that point.
     */
    private MessageChatCaptureFragment mVideoRecordFragment;

    private OpenConchAnimController mOpenConchAnimController;

    /**
     * Pull up/down guidance driven by the controller through the TipsViewBehavior set in
     * initConchAnim.
     */
    private ChatVideoMsgPullHintView mVideoMsgPullTipsView;

    /**
     * Hint view above the input bar, toggled through updateVideoMsgTipsViewForNew and
     * updateVideoMsgTipsShowForDeviceChat.
     */
    private ChatVideoMsgPullHintView mVideoMsgTipsShowForNew;

    private RecyclerView mMessageRecyclerView;

    private View mVideoMsgRecordView;

    private InputBarWidgetHelper mInputBarWidget;

    /**
     * Pixel height of the touch band above the input bar, converted once from MIN_PULL_AREA; at a
     * density of 3.0, 80 dp gives 240 px.
     */
    private int mMinScrollDistanceForVideoMsg;

    /**
     * Result of updateVideoMsgTipsFlags at setup, later overridable through
     * setIsShowVideoMsgTipsAlways; other methods pass it on when re-showing the hint.
     */
    private boolean mIsShowVideoMsgTipsAlways = false;

    /**
     * Set only at setup, as the inverse of the hint flag; setIsShowVideoMsgTipsAlways does not
     * update it.
     */
    private boolean mIsLeftGroupChat = false;

    // 是否需要支持上滑拍摄
    private boolean mIsNeedToCapture = true;

    /**
     * Stays null if the chat fragment offers no adapter, so its users check for null.
     */
    private MessageListAdapter mMessageListAdapter;

    public MessageChatCaptureHandler(@NonNull MessageChatFragment chatFragment,
            @NonNull InputBarWidgetHelper inputWidget) {
        mChatFragment = chatFragment;
        mInputBarWidget = inputWidget;
        mOpenConchAnimController = new OpenConchAnimController();
        // Uses the fragment's context at construction, so the band height reflects the density at
        // that moment.
        mMinScrollDistanceForVideoMsg = DensityUtils.dp2px(chatFragment.getContext(), (float) MIN_PULL_AREA);
    }

    /**
     * Counts how often this thread has been recorded in "threadid_session_list", writes the
     * updated set back and returns the count. Each stored entry equal to "<id>_one" or "<id>_two"
     * adds "<id>_two" and counts once. If none matches, "<id>_one" is added and counted once.
     * Existing entries are always kept.
     */
    private int countSetValueTimes(Set<String> threadIdSession, long threadId) {
        Iterator<String> iterator = threadIdSession.iterator();
        String threadIdStr = String.valueOf(threadId);
        boolean isThreadIdExist = false;
        Set<String> tempSet = new ArraySet<>();
        int times = 0;
        // Trace with stored {"7_one", "9_one"} and thread 7: "7_one" matches, "7_two" is added and
        // the call returns 1. On the next call both "7_one" and "7_two" match, so it returns 2.
        while (iterator != null && iterator.hasNext()) {
            String value = iterator.next();
            // Only this thread's own entries match; other ids that contain its digits do not.
            if (value.equals(threadIdStr + THREADID_ONES) || value.equals(threadIdStr + THREADID_TWICE)) {
                tempSet.add(threadIdStr + THREADID_TWICE);
                isThreadIdExist = true;
                ++times;
            }
            tempSet.add(value);
        }
        if (!isThreadIdExist) {
            tempSet.add(threadIdStr + THREADID_ONES);
            ++times;
        }
        // The set is written back on every call, even when it gained no new entry.
        HiSharedPreferencesUtils.putStringSet(AppHolder.getInstance().getContext(),
                "threadid_session_list", tempSet);
        return times;
    }

    /**
     * Must be registered before any gesture reaches the controller, because the callbacks are what
     * finish the open or close sequence.
     */
    private void initCallback() {
        mOpenConchAnimController.setCallback(new OpenConchAnimController.AnimStatusCallback() {
            @Override
            public void onAnimFinish(boolean showCaptureFragment) {
                videoMessageAfterAnimFinish(showCaptureFragment);
            }

            @Override
            public void onAnimStart() {
                mChatFragment.hideExtentionPanel();
                mChatFragment.hideFloatMenu();
                mInputBarWidget.setInputBarDisableMaskVisibility(View.VISIBLE); // 动画启动时显示inputBar遮罩层
                // Assumes mVideoRecordFragment is already set; initVideoMsgRecordView runs
                // initCallback before initVideoRecordFragment, but this fires only once a gesture
                // starts.
                mVideoRecordFragment.setIsPullAnimOn(true); // 拉伸动画进行中

                // 动画启动时刷新动画层的底部坐标
                mOpenConchAnimController.refreshBottomViewPosition();
                // On tablets and fold screens the backdrop container is not made visible here,
                // matching videoMessageAfterAnimFinish, which also skips those devices.
                if (!MessageColumnUtils.IS_TABLET && !UiUtils.isFoldScreen(mChatFragment.getContext())) {
                    // 微波炉背景蒙层 设置可见
                    mVideoMsgRecordView.setVisibility(View.VISIBLE);
                }
                FloatVideoPlayManager.getInstance().closeFloatingWindow();
                // 如果正在播放语音消息，则停止播放
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopAudioPlayer();
                    AudioPlayer.getInstance().clearAudioPlayData();
                    AudioPlayer.getInstance().abandonAudioFocus();
                }
                // 上滑开启拍摄界面，自动滑到底部
                mChatFragment.scrollToRecyclerViewBottom(mChatFragment.getMessageCount());

                // 开启拍摄界面，不显示小红点
                updateVideoMsgTipsViewForNew(false);

                // 取消拖拽监听
                mChatFragment.cancleInitDragDropListener();
            }

            @Override
            public void onAnimatorEnd(boolean showCaptureFragment) {
                // Separate from onAnimFinish: this callback only launches capture, and only when
                // the animation ended in the open state.
                FloatVideoPlayManager.getInstance().closeFloatingWindow();
                if (showCaptureFragment) {
                    startCaptureActivity();
                }
            }
        });

        // Runs when the controller restores the original layout; it puts the mask height and
        // edit-text focus back to their resting state.
        mOpenConchAnimController.setAnimResetCallback(new OpenConchAnimController.AnimResetOriginalCallback() {
            @Override
            public void onRestores() {
                // 复原inputbar上的遮罩层高度到原始位置
                mInputBarWidget.setInputBarDisableMaskHeight();

                // 复原InputBar上编辑框的焦点状态
                mInputBarWidget.getContract().changeEditTextFocus(false);
            }
        });
    }

    private void initConchAnim() {
        mOpenConchAnimController.setTipsBehavior(new OpenConchAnimController.TipsViewBehavior() {
            @Override
            public void hideSlowUpDownTips() {
                // With the hint flag set, the pull-up tip stays visible instead of being hidden
                // when the slow-drag tips end.
                if (mIsShowVideoMsgTipsAlways) {
                    mVideoMsgPullTipsView.showPullUpTips();
                } else {
                    mVideoMsgPullTipsView.hidePullUpDownTips();
                }
            }

            @Override
            public void showSlowDownTips() {
                mVideoMsgPullTipsView.showPullDownTips();
            }

            @Override
            public void showSlowUpTips() {
                mVideoMsgPullTipsView.showPullUpTips();
            }
        });
    }

    private void initVideoRecordFragment() {
        // 只在isAdded并且activity有效时，才初始化VideoRecord
        if (!mChatFragment.isAdded() || mChatFragment.getActivity() == null
                || mChatFragment.getActivity().isFinishing()) {
            LogUtils.info(TAG, "mChatFragment is not attched");
            return;
        }

        // Looking the fragment up by tag reuses one that the FragmentManager restored after
        // recreation, so a second copy is not added.
        FragmentManager fragmentManager = mChatFragment.getChildFragmentManager();
        Fragment msgCaptureFragment = mChatFragment.getChildFragmentManager()
                .findFragmentByTag("message_capture_fragment");

        // 复用已存在的捕获微波炉fragment
        if (msgCaptureFragment instanceof MessageChatCaptureFragment) {
            LogUtils.info(TAG, "the capture fragment is already exist.");
            // commitNowAllowingStateLoss puts the reused fragment in the container synchronously,
            // before the field is pointed at it.
            fragmentManager.beginTransaction()
                    .replace(R.id.video_msg_record_fragment_container, msgCaptureFragment,
                            "message_capture_fragment")
                    .commitNowAllowingStateLoss();
            mVideoRecordFragment = (MessageChatCaptureFragment) msgCaptureFragment;
            registerInputBarStatusListener();
            return;
        }

        // The new fragment is created before the activity check, so the field is non-null even
        // when the add below is skipped.
        mVideoRecordFragment = new MessageChatCaptureFragment();
        Activity activity = mChatFragment.getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            // The capture configuration reaches the recorder through the activity's intent extras
            // rather than through fragment arguments.
            Capture capture = Capture.create(mChatFragment).setSourceType("1");
            capture.setCaptureMode(CaptureConstant.CaptureMode.ONLY_RECORDER)
                    .setNeedPreview(false)
                    .setSupportRotation(true)
                    .setVideoMsgId(activity.hashCode())
                    .setCameraDirectionFlag(1)
                    .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH);
            Bundle bundle = capture.getConfigBundle();
            if (activity.getIntent() != null) {
                activity.getIntent().putExtras(bundle);
            }

            // commitAllowingStateLoss is asynchronous, so the fragment is attached only on a later
            // pass of the main thread.
            mChatFragment.getChildFragmentManager().beginTransaction()
                    .add(R.id.video_msg_record_fragment_container, mVideoRecordFragment,
                            "message_capture_fragment")
                    .commitAllowingStateLoss();
        }

        // Both the reuse path and the create path end by registering the input-bar listener.
        registerInputBarStatusListener();
    }

    private void registerInputBarStatusListener() {
        if (mInputBarWidget != null) {
            mInputBarWidget.registerInputBarStatusChangeListener(new InputBarContract.OnInputBarStatusChangeListener() {
                @Override
                public void getInputBarMaskIsVisible(boolean isMaskVisible) {
                    // The hint reappears only when the input-bar mask is hidden and the hint flag
                    // is set.
                    updateVideoMsgTipsViewForNew(!isMaskVisible && mIsShowVideoMsgTipsAlways);
                }
            });
        }
    }

    private void startCaptureActivity() {
        // Capture needs an Activity context; a fragment hosted in another context does nothing
        // here.
        if (!(mChatFragment.getContext() instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) mChatFragment.getContext();
        if (!ActivityHelper.isContextActive(activity)) {
            return;
        }

        MessageMediaHelper.makeVideoMsg(activity, mChatFragment.isGroup());
        // After launching capture, the hint and the scroll-to-bottom position of the chat are
        // restored.
        updateVideoMsgTipsViewForNew(mIsShowVideoMsgTipsAlways);
        mChatFragment.scrollToRecyclerViewBottom(mChatFragment.getMessageCount());
    }

    /**
     * Returns true when the pull hint should show for this thread. At most five distinct threads
     * ever get it, and each gets it on at most two setups. Reading the preferences also records
     * the visit, so every call counts.
     */
    private boolean updateVideoMsgTipsFlags(View view, long threadId) {
        // 不支持上滑拍摄时，不展示tips小红点
        if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT || !mIsNeedToCapture) {
            LogUtils.info(TAG, "no need to Capture");
            return false;
        }

        Set<String> firstFiveSession = HiSharedPreferencesUtils.getStringSet(AppHolder.getInstance().getContext(),
                "first_five_session_list", null);
        // A missing or empty stored set is replaced with a fresh ArraySet sized for the
        // five-thread cap.
        if (firstFiveSession == null || firstFiveSession.isEmpty()) {
            firstFiveSession = new ArraySet<>(5);
        }
        // Once five thread ids are stored, no further thread gets the hint, whatever its visit
        // count.
        if (firstFiveSession.size() >= 5) {
            return false;
        }

        Set<String> savedSession = HiSharedPreferencesUtils.getStringSet(AppHolder.getInstance().getContext(),
                "threadid_session_list", null);
        String threadIdStr = String.valueOf(threadId);
        // First thread ever: the visit list is started with "<id>_one" and the id joins the
        // five-thread list. Adding an id already present leaves the set unchanged.
        if (savedSession == null || savedSession.isEmpty()) {
            Set<String> threadIdSet = new ArraySet<>();
            threadIdSet.add(threadIdStr + THREADID_ONES);
            firstFiveSession.add(String.valueOf(threadId));
            HiSharedPreferencesUtils.putStringSet(AppHolder.getInstance().getContext(),
                    "threadid_session_list", threadIdSet);
            HiSharedPreferencesUtils.putStringSet(AppHolder.getInstance().getContext(),
                    "first_five_session_list", firstFiveSession);
        } else {
            // Trace for thread 7: the first setup stores "7_one" and returns true. The second gets
            // 1 from countSetValueTimes and returns true. The third gets 2, reaches THREADID_TIMES
            // and returns false.
            int times = countSetValueTimes(savedSession, threadId);
            if (times >= THREADID_TIMES) {
                return false;
            }
            firstFiveSession.add(threadIdStr);
            HiSharedPreferencesUtils.putStringSet(AppHolder.getInstance().getContext(),
                    "first_five_session_list", firstFiveSession);
        }
        return true;
    }

    /**
     * isAnimOn is the showCaptureFragment value from onAnimFinish: true after opening the capture
     * layer, false after it slid back.
     */
    private void videoMessageAfterAnimFinish(boolean isAnimOn) {
        // Clears the mask that onAnimStart raised, whichever way the animation ended.
        mInputBarWidget.setInputBarDisableMaskVisibility(View.GONE);

        // 拉伸动画已执行完毕
        mVideoRecordFragment.setIsPullAnimOn(false);
        Context context = mChatFragment.getContext();
        if (isAnimOn) {
            if (!ActivityHelper.isValidContext(context)) {
                return;
            }
            // Tablets and fold screens skip the window-flag switch and the effect-state handling.
            if (MessageColumnUtils.IS_TABLET || UiUtils.isFoldScreen(context)) {
                return;
            }
            refreshChatWindowFlag(false);
            int effectUsingState = MsgSharedPreferencesUtils.getEffectUsingState(context);
            LogUtils.info(TAG, "anim status" + effectUsingState);
            // The first use only records that the effect has been used; later uses turn the beauty
            // background off before the listener is reset.
            if (effectUsingState == EFFECT_FIRST_USE) {
                MsgSharedPreferencesUtils.putEffectUsingState(context, EFFECT_NOT_FIRST_USE);
            } else {
                mVideoRecordFragment.showBeautyBackground(false);
            }
            mVideoRecordFragment.resetMediaEffectListener();
            // Reports a fixed analytics event id for the open; the close branch reports its own
            // id.
            HaHelper.onEvent("5036");
        } else {
            // 如果是返回动画，则显示小红点
            mVideoRecordFragment.onPause();
            updateVideoMsgTipsViewForNew(mIsShowVideoMsgTipsAlways);
            mChatFragment.scrollToRecyclerViewBottom(mChatFragment.getMessageCount());
            LogUtils.info(TAG, "MessageCount" + mChatFragment.getMessageCount());
            HaHelper.onEvent("5037");
        }
    }

    public boolean getIsLeftGroupChat() {
        return mIsLeftGroupChat;
    }

    public void hideVideoMsgRecordView() {
        // Null-safe, so this can be called before initVideoMsgRecordView has bound the view.
        Optional.ofNullable(mVideoMsgRecordView).ifPresent(record -> record.setVisibility(View.GONE));
    }

    public void initDialogView(@NonNull View alertDialogView, boolean isLandMode) {
        Optional.ofNullable(mOpenConchAnimController)
                .ifPresent(controller -> controller.initDialogView(alertDialogView, isLandMode));
    }

    /**
     * Setup entry point, in order: bind views, compute the hint flag (which also writes
     * preferences), fetch the list and adapter, initialise the controller, schedule a one-shot
     * position pass, register callbacks and attach the capture fragment.
     */
    public void initVideoMsgRecordView(View rootView, long threadId, boolean isNeedToCapture) {
        mIsNeedToCapture = isNeedToCapture;
        mVideoMsgPullTipsView = rootView.findViewById(R.id.video_msg_pull_hint_container);
        mVideoMsgRecordView = rootView.findViewById(R.id.video_msg_record_fragment_container);
        mVideoMsgTipsShowForNew = rootView.findViewById(R.id.video_msg_pull_hint_first_shown);
        // Each call counts as a visit in preferences, so calling this repeatedly for one thread
        // uses up its two hint showings.
        mIsShowVideoMsgTipsAlways = updateVideoMsgTipsFlags(rootView, threadId);
        if (!mIsShowVideoMsgTipsAlways) {
            mIsLeftGroupChat = true;
        } else {
            mIsLeftGroupChat = false;
        }
        updateVideoMsgTipsViewForNew(mIsShowVideoMsgTipsAlways);
        mMessageRecyclerView = mChatFragment.getMessageRecyclerView();
        mChatFragment.getMessageListAdapter().ifPresent(adapter -> {
            mMessageListAdapter = adapter;
        });
        // The controller needs the record container, message list, top header, input bar and tips
        // view before any touch or position pass.
        mOpenConchAnimController.initView(mVideoMsgRecordView, mMessageRecyclerView,
                mChatFragment.getInputBarContract().getTopHeaderView(), mInputBarWidget, mVideoMsgPullTipsView);
        mOpenConchAnimController.initOverScrollView(mChatFragment.getInputBarContract().getMessageRecyclerView());
        // 布局完成后再初始化动画视图位置
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the position pass runs only once per
                // setup.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The fragment may have been detached before layout completed; the pass is skipped
                // then.
                if (ActivityHelper.isFragmentActive(mChatFragment)) {
                    mOpenConchAnimController.initViewPosition();
                }
            }
        });

        initCallback();
        initConchAnim();
        initVideoRecordFragment();
    }

    public void initViewPosition() {
        // Lets the chat fragment recompute controller positions outside the one-shot layout
        // listener.
        mOpenConchAnimController.initViewPosition();
    }

    /**
     * true sets chat-window mode: status bar colour restored, translucent flags cleared, hint
     * re-evaluated. false sets translucent status and navigation bars for the full-screen capture
     * layer. Both clear FLAG_FORCE_NOT_FULLSCREEN.
     */
    public void refreshChatWindowFlag(boolean showMessageChatFragment) {
        Activity activity = mChatFragment.getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        if (showMessageChatFragment) {
            StatusBarUtils.setStatusBarColor(activity);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mChatFragment.setIsChatFragmentShown(true);
            Optional.ofNullable(mInputBarWidget).ifPresent(widgetHelper -> {
                // Stealth mode or reply mode keeps the hint hidden even when the flag is set.
                if (widgetHelper.getContract().isInStealthMode() || widgetHelper.getContract().isInReplyMode()) {
                    updateVideoMsgTipsViewForNew(false);
                } else {
                    updateVideoMsgTipsViewForNew(mIsShowVideoMsgTipsAlways);
                }
            });
        } else {
            StatusBarUtils.setStatusBarColor(activity, false);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // The chat fragment's shown flag is read by the touch check, so while it is false a
            // new pull gesture is refused.
            mChatFragment.setIsChatFragmentShown(false);
        }
    }

    public void removeChildFragment() {
        if (mChatFragment == null) {
            return;
        }
        LogUtils.info(TAG, "remove capture child fragment.");
        FragmentManager fragmentManager = mChatFragment.getChildFragmentManager();
        Fragment msgCaptureFragment = fragmentManager
                .findFragmentByTag("message_capture_fragment");
        // The capture fragment is asked to remove its own children before it is itself removed
        // with a state-loss-tolerant commit.
        if (msgCaptureFragment instanceof MessageChatCaptureFragment) {
            ((MessageChatCaptureFragment) msgCaptureFragment).removeChildFragment();
            fragmentManager.beginTransaction().remove(msgCaptureFragment).commitAllowingStateLoss();
        }
    }

    public void removeDialogView() {
        Optional.ofNullable(mOpenConchAnimController).ifPresent(controller -> controller.removeDialogView());
    }

    public void removeInputBarStateChangeListener() {
        if (mInputBarWidget != null) {
            // Registering null replaces the listener installed by registerInputBarStatusListener.
            mInputBarWidget.registerInputBarStatusChangeListener(null);
        }
    }

    public void setIsShowVideoMsgTipsAlways(boolean isShowVideoMsgTipsAlways) {
        mIsShowVideoMsgTipsAlways = isShowVideoMsgTipsAlways;
    }

    public void showCaptureFragment(boolean showCapture) {
        LogUtils.info(TAG, "Current show page is capture : " + showCapture);
        // The flag is passed straight through as refreshChatWindowFlag's argument, so true applies
        // the chat-window flags and returns at once.
        refreshChatWindowFlag(showCapture);
        if (showCapture) {
            return;
        }

        // With false, the translucent flags are applied, the capture fragment resumes and the
        // controller shows its main view.
        mVideoRecordFragment.onResume();
        mOpenConchAnimController.showMainView();

        // 取消拖拽监听
        mChatFragment.cancleInitDragDropListener();
    }

    public boolean showMessageChatView() {
        // Refuses while an animation runs and returns false; otherwise it restores the chat views,
        // resets the camera, pauses capture and returns true.
        if (mOpenConchAnimController != null && !mOpenConchAnimController.isAnimationExecuting()) {
            mOpenConchAnimController.showTopAndBottomView();
            mVideoRecordFragment.showBeautyBackground(false);
            mVideoRecordFragment.resetCameraState();
            mVideoRecordFragment.onPause();
            refreshChatWindowFlag(true);
            return true;
        }
        LogUtils.info(TAG, "The animation is executing.");
        return false;
    }

    public void updateVideoMsgTipsShowForDeviceChat(boolean isShow) {
        if (isShow) {
            // Sets visibility directly, without the thread-type and stealth checks of
            // updateVideoMsgTipsViewForNew.
            mVideoMsgTipsShowForNew.setVisibility(View.VISIBLE);
        } else {
            mVideoMsgTipsShowForNew.setVisibility(View.GONE);
        }
    }

    public void updateVideoMsgTipsViewForNew(boolean isShow) {
        // A missing input bar or contract counts as not being in stealth mode.
        boolean isStealthMode = (mInputBarWidget == null || mInputBarWidget.getContract() == null)
                ? false : mInputBarWidget.getContract().isInStealthMode();
        // Thread type 40 and stealth mode always hide the hint, even when isShow is true.
        if (isShow && mChatFragment.getThreadType() != 40 && !isStealthMode) {
            mVideoMsgTipsShowForNew.showPullUpTipsGone();
        } else {
            mVideoMsgTipsShowForNew.hidePullUpDownTipsGone();
        }
    }

    /**
     * 处理聊天页触摸事件，上滑时打开视频消息拍摄界面
     */
    public class FragmentTouchListenerImp implements FragmentTouchListener {
        /**
         * Pixel limit on the accumulated movement along each axis for a touch still to count as a
         * tap.
         */
        private static final int MOVE_DISTANCE_THRESHOLD = 20;

        /**
         * Milliseconds; up events of longer touches leave the floating text menu open.
         */
        private static final int MOVE_TIME_THRESHOLD = 120;

        // 触摸事件是否被拦截
        private boolean mIsInterceptedEvent;

        /**
         * Refreshed from the fragment each time hideFloatMenu runs.
         */
        private boolean mIsMenuShowWhenDown = false;

        private boolean mIsDragText = false;

        /**
         * Last answer from the controller's onTouch; dispatchTouchEvent returns false early on
         * down and move while it is false.
         */
        private boolean mIsVideoMsgTouchResult = false;

        /**
         * Last seen touch position, updated on each move so that distances are added step by step.
         */
        private float mDownX = 0;

        private float mDownY = 0;

        /**
         * Path length accumulated along each axis since ACTION_DOWN, not the straight-line
         * displacement.
         */
        private float mMoveX = 0;

        private float mMoveY = 0;

        /**
         * Wall-clock time of ACTION_DOWN, used to measure how long the touch lasted.
         */
        private long mCurTime = 0;

        /**
         * Every check must pass before the gesture is handed to the controller; the inexpensive
         * feature flags come first.
         */
        private boolean checkSupportVideoMsgCapture(MotionEvent ev) {
            if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT || !mIsNeedToCapture) {
                LogUtils.info(TAG, "no need to Capture");
                return false;
            }

            if (MessageUtils
                    .isMultiScreenShotServiceRunning(mChatFragment.getActivity())) {
                LogUtils.info(TAG, "Multi screenShot service running return");
                return false;
            }

            // 部分会话类型不支持滑出拍摄
            if (mChatFragment.getChatType() == 2
                    || mChatFragment.getThreadType() == 40
                    || !mInputBarWidget.getDeviceChatHelper().isSupportMultiMediaMsg()) {
                return false;
            }

            // 列表未滚动到底部时，不能上滑拉开capture
            boolean isNeedRestoreBottomView = mOpenConchAnimController.getIsNeedRestoreBottomView();
            // While the controller is restoring its bottom view, the list-at-bottom requirement is
            // skipped.
            if (!isNeedRestoreBottomView) {
                // canScrollVertically(1) is true while content remains below, meaning the list is
                // not at its bottom.
                if (mMessageRecyclerView.canScrollVertically(1)) {
                    return false;
                }
            }
            if (!isInVideoMsgTouchRange(ev.getY())) {
                return false;
            }

            // 聊天记录选择模式，不能上拉进入拍摄界面
            if (mMessageListAdapter != null && mMessageListAdapter.isInMultiSelectMode()) {
                return false;
            }

            // 用户正在通话中，不能上滑拉开capture
            if (TelephonyUtil.isTelephonyCalling(AppHolder.getInstance().getContext())
                    || AudioFocusManager.isVoiceActive()) {
                LogUtils.info(TAG, "its calling, wont open camera by slide");
                return false;
            }

            // 隐身模式不能上滑拉开capture
            return !mChatFragment.isInStealthMode() && mInputBarWidget.isUsable()
                    && !(mInputBarWidget.getContract().isInReplyMode()
                            && mInputBarWidget.getContract().isReplyBarVisible())
                    && mChatFragment.getIsChatFragmentShown();
        }

        private void handleActionCancel(MotionEvent ev) {
            // Only gestures that started inside capture are forwarded, so the controller never
            // sees a half gesture.
            if (mIsInterceptedEvent) {
                mOpenConchAnimController.onTouch(ev);
            }
        }

        private void handleActionMove(MotionEvent ev) {
            if (mIsInterceptedEvent) {
                mIsVideoMsgTouchResult = mOpenConchAnimController.onTouch(ev);
            }

            // Trace: down at y=100, moves to 105 then 98 give mMoveY = 5 + 7 = 12, still under the
            // 20 px tap limit.
            mMoveX += Math.abs(ev.getX() - mDownX);
            mMoveY += Math.abs(ev.getY() - mDownY);
            mDownX = ev.getX();
            mDownY = ev.getY();
        }

        private void handleActionUp(MotionEvent ev) {
            LogUtils.info(TAG, "ACTION_UP status:" + mIsMenuShowWhenDown + "," + "isDragText: " + mIsDragText);
            // 处理up事件在用户拖拽过程中文字菜单的显示
            if (mIsDragText && mIsMenuShowWhenDown
                    && !mMessageListAdapter.isDragText()) {
                hideFloatMenu();
            }
            // The up event reaches the controller through the cancel path, so it can settle the
            // animation as it does on cancel.
            handleActionCancel(ev);
        }

        private void handleActionUpEvent(MotionEvent ev) {
            handleActionUp(ev);
            // Interception ends with the gesture, so the return value for ACTION_UP is false.
            mIsInterceptedEvent = false;

            long moveTime = System.currentTimeMillis() - mCurTime;
            // 单击时隐藏文字菜单
            boolean downUp = mMoveX < MOVE_DISTANCE_THRESHOLD && mMoveY < MOVE_DISTANCE_THRESHOLD;
            boolean downUpRightTime = moveTime < ViewConfiguration.getDoubleTapTimeout();

            if (downUp && downUpRightTime) {
                hideFloatMenu();
                return;
            }

            // 按下时间较长时不隐藏菜单
            if (moveTime > MOVE_TIME_THRESHOLD) {
                return;
            }
            hideFloatMenu();
        }

        private void hideFloatMenu() {
            // The menu state is read before hiding, so mIsMenuShowWhenDown reflects whether a menu
            // was open.
            mIsMenuShowWhenDown = mChatFragment.getMenuStatus();
            if (mIsMenuShowWhenDown) {
                mChatFragment.handleThreadContentObserverResult();
            }
            if (mMessageListAdapter != null) {
                mMessageListAdapter.hideFloatMenu();
            }
        }

        private boolean isInVideoMsgTouchRange(float pointY) {
            int[] defaultInputBarLocation = new int[2];
            mInputBarWidget.getLocationInWindow(defaultInputBarLocation);
            int defaultInputBarY = defaultInputBarLocation[1];
            LogUtils.info(TAG, "isInVideoMsgTouchRange inputBarY = " + defaultInputBarY
                    + ", pointY = " + pointY);
            // Both bounds are exclusive: with the input bar top at 1800 px and a 240 px band, only
            // y between 1560 and 1800 qualifies.
            return pointY < defaultInputBarY && pointY > (defaultInputBarY - mMinScrollDistanceForVideoMsg);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev == null) {
                LogUtils.error(TAG, "dispatchTouchEvent, event is null");
                return false;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 检查是否支持捕获微波炉
                    if (checkSupportVideoMsgCapture(ev)) {
                        mIsInterceptedEvent = true;
                        mIsVideoMsgTouchResult = mOpenConchAnimController.onTouch(ev);
                    }
                    // Down position and time are recorded whether or not capture was allowed, so
                    // tap detection works for every gesture.
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mMoveX = 0;
                    mMoveY = 0;
                    mCurTime = System.currentTimeMillis();
                    // 处理inputbar上的监听事件
                    mInputBarWidget.getDeviceChatHelper().onTouchEvent(ev, mInputBarWidget);
                    if (!mIsVideoMsgTouchResult) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While the device-chat floating window is visible, movement is neither
                    // tracked nor forwarded to the controller.
                    if (!mInputBarWidget.getDeviceChatHelper().isFloatWindowVisible()) {
                        handleActionMove(ev);
                    }
                    if (!mIsVideoMsgTouchResult) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    handleActionUpEvent(ev);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handleActionCancel(ev);
                    // A cancelled gesture ends interception just as an up event does.
                    mIsInterceptedEvent = false;
                    break;
                default:
                    break;
            }
            return mIsInterceptedEvent;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Never consumes events; all handling happens in dispatchTouchEvent.
            return false;
        }
    }
}
