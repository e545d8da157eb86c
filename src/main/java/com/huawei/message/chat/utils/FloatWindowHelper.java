/*
 * Launches and supports in-chat video playback. videoFullScreenPlay finds the tapped message in a
 * freshly rebuilt list of video messages and opens a full-screen drag preview at that index, but
 * only when no phone call is active. The remaining static helpers are independent of each other:
 * they close the floating player for a message, wire up and re-show guide tips for the floating
 * window or camera, check camera and overlay permissions, and fit a TextureView's frame to its
 * video. The only state read is held by other singletons such as AudioPlayer and
 * FloatVideoPlayManager.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.UserVideoMessage;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.message.R;
import com.huawei.preview.drag.entrance.VideoMsgDragPreview;

import java.util.List;
import java.util.Map;

/**
 * FloatWindowHelper类用于处理视频播放窗
 *
 */
public final class FloatWindowHelper {
    private static final String TAG = "FloatWindowHelper";

    private static final int INVALID_POS = -1;

    private static final int INVALID_PLAY_TIME = -1;

    private FloatWindowHelper() {
    }

    /**
     * 视频全屏播放
     *
     * @param activity activity
     * @param messageId 消息Id
     * @param initialRects 初始位置矩形
     * @param userVideoNickName 视频消息昵称
     */
    public static void videoFullScreenPlay(Activity activity, long messageId, Map<String, Rect> initialRects,
            String userVideoNickName) {
        // The overload below repeats this check and logs the error; here a dead activity or zero
        // id returns silently, with no log line.
        if (!ActivityHelper.isActivityActive(activity) || messageId == 0L) {
            return;
        }
        // INVALID_POS means no start position, so the preview is not given one.
        videoFullScreenPlay(activity, messageId, INVALID_POS, initialRects, userVideoNickName);
    }

    /**
     * 视频全屏播放
     *
     * @param activity activity
     * @param messageId 消息Id
     * @param videoInitPos 播放进度
     * @param initialRects 初始位置矩形
     * @param userVideoNickName 视频消息昵称
     */
    public static void videoFullScreenPlay(Activity activity, long messageId,
                                           int videoInitPos, Map<String, Rect> initialRects,
                                           String userVideoNickName) {
        if (!ActivityHelper.isActivityActive(activity) || messageId == 0L) {
            LogUtils.error(TAG, "videoFullScreenPlay, params is empty or null");
            return;
        }
        // A phone call in progress blocks playback; checkIsTelephonyCalling has already shown the
        // toast, so this only returns.
        if (checkIsTelephonyCalling(activity)) {
            return;
        }
        LogUtils.info(TAG, "Go to full screen to play audio video. messageId = "
                + messageId);
        // The list is rebuilt on every call, so the index found below matches exactly the list
        // handed to the preview.
        UserVideoMessage userVideoMessage = AudioVideoUtil.updateAudioVideoList();
        if (userVideoMessage.getVideoMediaEntityList() == null) {
            return;
        }
        // This is a linear search by message id. The first match wins, and entities that are null
        // are skipped.
        int position = INVALID_POS;
        for (int i = 0; i < userVideoMessage.getVideoMediaEntityList().size(); i++) {
            MediaEntity photo = CollectionHelper.getValueFromList(userVideoMessage.getVideoMediaEntityList(), i)
                    .orElse(null);
            if (photo != null && photo.getMsgId() == messageId) {
                position = i;
                break;
            }
        }
        // If the message is not in the rebuilt list, nothing opens and nothing is logged.
        if (position == INVALID_POS) {
            return;
        }
        LogUtils.info(TAG, "Go to full screen to play audio video. position = " + position);
        int imageRadius = activity.getResources().getDimensionPixelSize(
                R.dimen.msg_message_chat_image_radius
        );
        VideoMsgDragPreview preview = VideoMsgDragPreview.create(activity);
        preview.setVideoMessageMap(userVideoMessage.getUserInfoMap())
                .setPhotos(userVideoMessage.getVideoMediaEntityList())
                .setDialogAction(ChatViewHolderHelper.getInstance().getVideoMessageActions(activity))
                .setInitialPosition(position)
                .setExitRadius(imageRadius)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                .setVideoNickName(TextUtils.isEmpty(userVideoNickName) ? "" : userVideoNickName);
        if (initialRects != null) {
            preview.setInitialRects(initialRects);
        }
        // This compares to -1, the value of INVALID_POS, so a start position is set only when the
        // caller passed one.
        if (videoInitPos != -1) {
            preview.setVideoInitPos(videoInitPos);
        }
        preview.setControlled(true).startForResult(104);
        // Zero enter and exit animations suppress the default window transition, so the preview's
        // own opening animation is what shows.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 检查是否电话在通话中
     *
     * @param context context
     * @return 是否在通话中
     */
    public static boolean checkIsTelephonyCalling(Context context) {
        if (context == null) {
            return false;
        }
        boolean isTelephonyCalling = TelephonyUtil.isTelephonyCalling(context);
        if (isTelephonyCalling) {
            HiToast.makeHiText(context, context.getString(R.string.ms_media_effect_calling),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    /**
     * 若该消息正在播放，关闭对应的悬浮窗播放
     *
     * @param messageId 消息ID
     */
    public static void closeFloatWindowByMessageId(long messageId) {
        // The floating window is closed only when this id equals the message id AudioPlayer
        // currently holds; any other id leaves it open.
        if (messageId == AudioPlayer.getInstance().getAudioMessageId()) {
            FloatVideoPlayManager.getInstance().closeFloatingWindow();
        }
    }

    /**
     * 初始化悬浮窗
     *
     * @param presenter 引导容器
     * @param rootView 视频布局
     * @param context 上下文
     * @param isFloatWindow 是否在悬浮窗界面
     */
    public static void initFloatWindowTip(GuideTipsPresenter presenter, View rootView,
        Context context, boolean isFloatWindow) {
        if (presenter == null || rootView == null || context == null) {
            return;
        }
        if (isHaveCameraPermission(context) && !CompileType.isHonorT()) {
            presenter.setFloatCameraView(rootView);
        } else {
            presenter.setFloatWindowView(rootView);
        }
        presenter.start();
        presenter.setCameraTipsOnclick(() -> {
                if (TelephonyUtil.isTelephonyCalling(context) || AudioFocusManager.isVoiceActive()) {
                    HiToast.makeHiText(context,  context.getString(R.string.ms_media_effect_calling),
                        Toast.LENGTH_SHORT).show();
                } else {
                    MessageMediaHelper.changeToVideoMode(context, isFloatWindow);
                }
            }
        );
    }

    /**
     * 判断是否有相机权限
     *
     * @param context context
     * @return 是否有相机权限
     */
    public static boolean isHaveCameraPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (PermissionManager.getInstance(context)
                .checkRelationPermission(PermissionContactsUtil.VIDEO_CALL_REQUEST_PERMISSIONS)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有悬浮窗权限
     *
     * @param context 上下文
     * @return 是否有悬浮窗权限
     */
    public static boolean isHaveFloatWindowPermission(Context context) {
        if (!Settings.canDrawOverlays(context)) {
            LogUtils.info(TAG, "no permission");
            if (context instanceof Activity) {
                PermissionManager permissionManager = PermissionManager.getInstance(context);
                List<String> permissions = PermissionContactsUtil.FLOAT_WINDOW_REQUEST_PERMISSIONS;
                permissionManager.showDeniedDialog((Activity) context,
                    permissions,
                    String.valueOf(System.currentTimeMillis()),
                    permissions, null);
            }
            return false;
        }
        return true;
    }

    /**
     * 重新显示相机提示
     *
     * @param presenter 引导容器
     * @param rootView 视频布局
     * @param context 上下文
     */
    public static void retryToShowCameraTip(GuideTipsPresenter presenter, View rootView,
        Context context) {
        if (presenter != null && rootView != null && context != null) {
            if (presenter.isFloatCameraViewShown(context)) {
                presenter.setFloatCameraView(rootView);
            }
        }
    }

    /**
     * 更新TextureView大小
     *
     * @param mediaPlayer 视频播放器
     * @param textureView 视频层
     */
    public static void updateTextureViewSize(MediaPlayer mediaPlayer, TextureView textureView) {
        if (mediaPlayer == null || textureView == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();

        // This runs only after the player has reported its size and the view has been laid out;
        // otherwise a scale would divide by zero.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        Matrix matrix = new Matrix();
        RectF viewRectF = new RectF(0, 0, viewWidth, viewHeight);
        float centerX = viewRectF.centerX();
        float centerY = viewRectF.centerY();

        matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight, centerX, centerY);

        float scale = MathUtils.min(viewWidth / videoWidth, viewHeight / videoHeight);
        matrix.postScale(scale, scale, centerX, centerY);

        textureView.setTransform(matrix);
        textureView.postInvalidate();
    }
}
