/*
 * Drag preview for video messages that finishes its activity without animation when the screen
 * turns off or when a call rings or goes off-hook. onCreate keeps the config only if it is a
 * VideoMsgDragPreviewConfig; otherwise it finishes the activity and leaves mConfig null. onCreate
 * then registers the broadcast receiver once, and onDestroy unregisters it. Inflating the root
 * view wires the toolbar and media controller and pushes the current item's audio wave to a
 * VideoMsgController, and every media type change does the same. Long clicks open no dialog, a
 * failed download hides the controller, and each pause posts a ResetFloatPlayEvent.
 */
package com.huawei.preview.drag.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.event.ResetFloatPlayEvent;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.drag.bean.DownloadResult;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.drag.config.VideoMsgDragPreviewConfig;
import com.huawei.preview.video.controller.MediaController;
import com.huawei.preview.video.controller.VideoMsgController;

import org.greenrobot.eventbus.EventBus;

/**
 * coordinator+viewpager+video展示最外层fragment, 用于匹配动画+toolview隐藏保存控制等功能
 */
public class VideoMsgDragPreviewFragment extends BaseDragPreviewFragment {
    private static final String TAG = "VideoMsgDragPreviewFragment";

    private VideoMsgDragPreviewConfig mConfig;

    /**
     * Guards against registering twice and lets onDestroy unregister only what was actually
     * registered.
     */
    private boolean mIsRegisterReceiver = false;

    /**
     * Registered on the activity in registerBroadcastReceiver. Its filter holds only
     * ACTION_SCREEN_OFF and ACTION_PHONE_STATE_CHANGED, so the last branch only logs.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }
            String action = IntentHelper.getAction(intent).orElse(null);
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtils.info(getLogTag(), "photo preview broadcast receiver state screen off");
                ActivityHelper.finishActivityNotAnimate(getActivity());
            } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // The call state is read from TelephonyManager, not from the intent extras; an
                // idle state leaves the preview open.
                TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
                if (telephonyManager == null) {
                    return;
                }

                int state = telephonyManager.getCallState();
                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    LogUtils.info(getLogTag(), "photo preview broadcast receiver state call state");
                    ActivityHelper.finishActivityNotAnimate(getActivity());
                }
            } else {
                LogUtils.info(getLogTag(), "other broadcast receiver state");
            }
        }
    };

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Does nothing when the receiver is already registered or the fragment has no activity; in the
     * second case the flag stays false.
     */
    private void registerBroadcastReceiver() {
        Context context = getActivity();
        if (mIsRegisterReceiver || context == null) {
            LogUtils.info(TAG, "has registered BroadcastReceiver");
            return;
        }
        // 注册监听广播
        IntentFilter intentFilter = new IntentFilter();
        // 注册监听屏幕灭屏广播
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // 注册监听来电
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(mBroadcastReceiver, intentFilter);
        mIsRegisterReceiver = true;
    }

    /**
     * Only a VideoMsgController takes the wave; a null entity or any other controller type leaves
     * it unchanged.
     */
    private void updateAudioWave(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return;
        }
        if (mMediaController instanceof VideoMsgController) {
            ((VideoMsgController) mMediaController).setVideoMessageAudioWave(mediaEntity.getAudioWave());
        }
    }

    @Override
    public void changeMediaType(MediaEntity mediaEntity, MediaController.MediaPlayerListener listener) {
        // Switching media only refreshes the audio wave for the new entity.
        updateAudioWave(mediaEntity);
    }

    @Override
    public void configCustomViewpager() {
        super.configCustomViewpager();
        // Needs mConfig, which is null if onCreate finished the activity because of a wrong config
        // type; the video message info is skipped then.
        if (mConfig != null) {
            mViewPager.initVideoMessageInfo(mConfig.getVideoMessageMap());
        }
    }

    @Override
    public Class getConfigClass() {
        return VideoMsgDragPreviewConfig.class;
    }

    @Override
    public boolean handleLongClickDialog() {
        // This preview offers no long-click dialog, so every long press is reported as not
        // handled.
        return false;
    }

    @Override
    public View initRootView(@NonNull LayoutInflater inflater, ViewGroup container) {
        // initTool is called right after inflating, so the toolbar and controller fields are set
        // before the view is returned.
        View rootView = inflater.inflate(R.layout.ms_drag_video_message_fragment, container, false);
        initTool(rootView);
        return rootView;
    }

    /**
     * With a null view, only the audio wave step runs, using whatever controller was set before.
     * The controller gets this fragment as its reset-hide-delay listener. If no item is found at
     * mCurrentPos, the wave is left as it is.
     */
    public void initTool(View view) {
        if (view != null) {
            mToolbarLayout = view.findViewById(R.id.video_msg_tool);
            mMediaController = view.findViewById(R.id.video_msg_media_controller);
            mMediaController.setResetHideDelayListener(this);
        }

        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, mCurrentPos).orElse(null);
        updateAudioWave(mediaEntity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar(true);
        DragPreviewConfig dragPreviewConfig = getConfig();
        // Any other config type finishes the activity at once and leaves mConfig null, which
        // configCustomViewpager checks.
        if (dragPreviewConfig instanceof VideoMsgDragPreviewConfig) {
            mConfig = (VideoMsgDragPreviewConfig) dragPreviewConfig;
        } else {
            ActivityHelper.finishActivityNotAnimate(getActivity());
        }
        setHideToolDelay(false);
        // This still runs after a wrong config has finished the activity, and onDestroy
        // unregisters the receiver in either case.
        registerBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = getActivity();
        // Unregisters only when registered and the activity is still reachable; clearing the flag
        // makes a second call do nothing.
        if (mIsRegisterReceiver && context != null) {
            context.unregisterReceiver(mBroadcastReceiver);
            mIsRegisterReceiver = false;
        }
    }

    @Override
    public void onDownloadComplete(DownloadResult downloadResult) {
        super.onDownloadComplete(downloadResult);
        // After the base class has handled the result, only a failed download hides the controller
        // (GONE); a null result or a success keeps it.
        if (downloadResult != null && !downloadResult.isSuccess()) {
            if (mMediaController != null) {
                mMediaController.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        // Posted on every pause, before the base class pause logic runs.
        EventBus.getDefault().post(new ResetFloatPlayEvent());
        super.onPause();
    }
}
