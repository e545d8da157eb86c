/*
 * Shows a chat video message in a draggable overlay window, remembers where the user left that
 * window for each chat thread, and passes tap, close and download events to registered listeners.
 * One shared instance holds all state. A caller sets the thread id and calls initPlayWindow to
 * build the window parameters and start loading the saved position. It then calls initDisplayView
 * to inflate and size the video view, and startAudioVideoPlayer to attach it. Closing or finishing
 * detaches the view and drops both the view and the WindowManager, so both init calls are needed
 * again before the next show.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.model.ThreadConfigData;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.utils.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 会话视频消息浮窗播放管理
 */
public class FloatVideoPlayManager {
    private static final String TAG = "FloatVideoPlayManager";
    /**
     * Longest press, in milliseconds, that still counts as a tap rather than a drag.
     */
    private static final long MULTI_DOUBLE_CLICK_INTERVAL = 500L;
    /**
     * A gesture that ends fewer than this many pixels from its start on both axes counts as a tap.
     */
    private static final int MOVE_DISTANCE = 10;
    private static final Object LOCK = new Object();
    private static final int CONTINUOUS_PLAY_NUMBER_DEFAULT = 1;
    private static FloatVideoPlayManager sInstance;
    /**
     * One-shot listeners: notifyDownloadVideoMessage calls each of them once and then empties the
     * list, which is guarded by synchronizing on the list itself.
     */
    private final ArrayList<DownLoadVideoMessageCallBack> mDownloadCallbacks = new ArrayList<>();
    /**
     * Kept through soft references, so the garbage collector may clear a listener under memory
     * pressure, and the event is then skipped without notice.
     */
    private SoftReference<ClickFloatWindowCallBack> mClickFloatVideoWindowCallBack;
    private SoftReference<CloseVideoPlayerCallBack> mCloseFloatVideoCallBack;
    private Context mContext;
    private WindowManager mWindowManager;
    // 是否启动Window悬浮窗
    private boolean mIsPlayWindowEnable = false;
    /**
     * Built in initPlayWindow; its x and y hold the window offset and are changed both by the
     * touch listener and by the stored-position load.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private View mDisplayView;
    private TextureView mTextureView;
    private RelativeLayout mDisplayOutsideView;
    private CardView mDisplayInsideView;
    // 浮窗是否已经展示
    private boolean mIsPlayWindowShown = false;
    /**
     * Set from the device language in initPlayWindow; it picks the window gravity and the sign
     * used when dragging horizontally.
     */
    private boolean mIsRtl;
    /**
     * True when the last finger-up ended a drag; releaseFloatWindow saves the position only in
     * that case.
     */
    private boolean mFloatWindowIsDrag = false;
    private long mThreadId;
    /**
     * Window offset captured at each finger-up and written to storage on release when the gesture
     * was a drag.
     */
    private int mFloatWindowX;
    private int mFloatWindowY;
    /**
     * Set in initPlayWindow when a fold-screen device is folded and the window has not been closed
     * yet; while set, the stored position is ignored in favour of the default.
     */
    private boolean mIsfoldStateChange = false;
    // 是否关闭悬浮窗
    private boolean mIsClosedFloatVideo = false;
    // 连着播放的次数
    private int mContinuousPlayNumber = 0;

    private FloatVideoPlayManager() {
    }

    /**
     * 获得单例
     *
     * @return 单例实例
     */
    public static FloatVideoPlayManager getInstance() {
        // Creates the instance lazily under a static lock, so concurrent first calls still share
        // one instance; releaseInstance clears it under the same lock.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new FloatVideoPlayManager();
            }
            return sInstance;
        }
    }

    /**
     * 关闭视频播放
     */
    public interface CloseVideoPlayerCallBack {
        /**
         * 关闭视频播放
         */
        void onCloseVideo();
    }

    /**
     * 点击浮窗上跳转凭证
     */
    public interface ClickFloatWindowCallBack {
        /**
         * 点击浮窗上跳转凭证
         */
        void onClickFloatWindow();
    }

    /**
     * 下载视频消息请求凭证
     */
    public interface DownLoadVideoMessageCallBack {
        /**
         * 下载视频消息请求
         *
         * @param path 视频临时文件唯一标识
         */
        void downLoadCallBack(String path);
    }

    /**
     * Moves the overlay window with the finger and tells a tap from a drag when the finger lifts.
     * It edits the manager's layout params through its WindowManager, so it only works while the
     * window is attached.
     */
    public class FloatWindowTouchListener implements View.OnTouchListener {

        // 抬起时的x,y坐标
        private int mLastX;
        private int mLastY;

        // 手指第一次点击的x,y坐标
        private int mStartX;
        private int mStartY;

        // 上次记录的y坐标
        private int mOldY;

        // 当前移动距离
        private int mMovedX;
        private int mMovedY;

        // 上次记录的x坐标
        private int mNewX;

        // 按下的时间
        private long mDownTime;

        // 抬起的时间
        private long mUpTime;

        /**
         * FloatWindowTouchListener 外部类
         */
        private FloatWindowTouchListener() {
        }

        /**
         * Example: a press at (100, 200) lifted 300 ms later at (105, 204) is within 500 ms and
         * under 10 px on both axes, so it is a tap; lifting at (130, 204) makes it a drag.
         */
        private void handleActionUpEvent(MotionEvent event) {
            mUpTime = System.currentTimeMillis();
            // The offset is captured before the tap branch because closing releases the window and
            // may save these values.
            mFloatWindowX = getLayoutParams().x;
            mFloatWindowY = getLayoutParams().y;
            // 获取最后的坐标
            mLastX = (int) event.getRawX();
            mLastY = (int) event.getRawY();
            // 按下时间不超过500毫秒且移动距离小于10像素时视为点击
            if (mUpTime - mDownTime <= MULTI_DOUBLE_CLICK_INTERVAL && Math.abs(mLastX - mStartX) < MOVE_DISTANCE
                    && Math.abs(mLastY - mStartY) < MOVE_DISTANCE) {
                // 通知点击浮窗回调
                processClickFloatWindowCallBack();
                // 点击的时候关闭浮窗播放
                closeFloatingWindow();
                // closeFloatingWindow has already run releaseFloatWindow, which reads this flag
                // before it is cleared here, so a flag still true from an earlier drag makes that
                // release save the offset just captured.
                mFloatWindowIsDrag = false;
            } else {
                // 拖拽事件
                mFloatWindowIsDrag = true;
            }
            // The analytics event with the current window offset is sent on every finger-up,
            // whether it was a tap or a drag.
            LinkedHashMap<String, String> reportMap = new LinkedHashMap<>();
            reportMap.put("location_x", String.valueOf(mFloatWindowX));
            reportMap.put("location_y", String.valueOf(mFloatWindowY));
            HaHelper.onEvent("5041", reportMap);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null) {
                LogUtils.error(TAG, "onTouch, params is null");
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 手指按下事件
                    // The down position seeds both the tap check and the running reference point
                    // that each move is measured from.
                    mDownTime = System.currentTimeMillis();
                    mNewX = (int) event.getRawX();
                    mOldY = (int) event.getRawY();
                    mStartX = mNewX;
                    mStartY = mOldY;
                    break;
                case MotionEvent.ACTION_MOVE: // 手指移动事件
                    // 获取移动后的x,y坐标
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();
                    // 让浮窗跟着手指事件方向移动
                    mMovedX = newX - mNewX;
                    mMovedY = newY - mOldY;
                    mNewX = newX;
                    mOldY = newY;
                    // With END gravity, x counts in from the right edge, so a finger moving right
                    // by 20 px must lower x by 20; with START gravity, x counts from the left and
                    // grows with the finger.
                    if (mIsRtl) {
                        getLayoutParams().x += mMovedX;
                    } else {
                        getLayoutParams().x -= mMovedX;
                    }
                    getLayoutParams().y += mMovedY;
                    // Needs the window to still be attached; after a release the WindowManager and
                    // view are null.
                    getWindowManager().updateViewLayout(getDisplayView(), getLayoutParams());
                    break;
                case MotionEvent.ACTION_UP: // 手指抬起事件
                    handleActionUpEvent(event);
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the move and up events coming to this listener.
            return true;
        }
    }

    /**
     * 从数据库中获取会话浮窗位置数据
     */
    private void queryMediaFloatWindowLocation() {
        // The stored location is read off the calling thread. The layout params are then written
        // on the main thread, and a window that is already shown is moved to the loaded position.
        ThreadExecutor.getInstance().execute(() -> {
            // mThreadId is read when the task runs, so a thread id set after the call but before
            // the task executes is the one that gets used.
            ThreadConfigData mediaFloatWindowData = AudioVideoUtil.queryMediaFloatWindowLocationData(mThreadId);
            LogUtils.info(TAG, "mediaFloatWindowData : " + mediaFloatWindowData);
            // The layout params and the attached window are changed only on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The default puts x at the right-margin dimension and y at the top dimension;
                // with END gravity in left-to-right layouts, this places the window near the top
                // right.
                if (checkIsKeepDefautLocation(mediaFloatWindowData)) {
                    mLayoutParams.x = mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.im_message_video_window_margin_right);
                    mLayoutParams.y = mContext.getResources().getDimensionPixelOffset(R.dimen.im_float_window_top);
                } else {
                    mLayoutParams.x = mediaFloatWindowData.getLocalX();
                    mLayoutParams.y = mediaFloatWindowData.getLocalY();
                }
                // If the load finishes before the window is shown, only the params change, and
                // addView uses them later.
                if (mIsPlayWindowShown && mWindowManager != null && mDisplayView != null) {
                    mWindowManager.updateViewLayout(mDisplayView, mLayoutParams);
                }
            });
        });
    }

    private boolean checkIsKeepDefautLocation(ThreadConfigData data) {
        LogUtils.info(TAG, "mfoldStateIsChange : " + mIsfoldStateChange);
        // Null data or a stored (0, 0) counts as no saved position; a folded fold-screen device
        // also falls back to the default while mIsfoldStateChange is set.
        return data == null || (data.getLocalX() == 0 && data.getLocalY() == 0)
            || (UiUtils.isFoldScreen(mContext) && !UiUtils.isUnfoldedState(mContext) && mIsfoldStateChange);
    }

    private void wrapContentDisplayView(Context context, int videoWidth, int videoHeight) {
        // Zero sizes are skipped, which also keeps the scaling below from dividing by zero; the
        // views keep their earlier size.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        int insideWidth;
        int insideHeight;
        // Example with a 200 px dimension: a 720×1280 portrait video gets 200 × 1280 / 720 = 355
        // px of height by integer division, and a 1920×1080 video gets 355 px of width at 200 px
        // height. Square videos take the landscape branch.
        if (videoWidth < videoHeight) {
            // 竖向视频固定展示区域的宽度
            insideWidth = context.getResources().getDimensionPixelOffset(R.dimen.im_message_video_window_inside_width);
            insideHeight = insideWidth * videoHeight / videoWidth;
        } else {
            // 横向视频固定展示区域的高度
            insideHeight = context.getResources().getDimensionPixelOffset(R.dimen.im_message_video_window_inside_width);
            insideWidth = insideHeight * videoWidth / videoHeight;
        }
        // 外层宽高加上边框
        int outsideWidth = insideWidth + context.getResources().getDimensionPixelOffset(R.dimen.im_message_video_border);
        int outsideHeight =
            insideHeight + context.getResources().getDimensionPixelOffset(R.dimen.im_message_video_border);
        ViewGroup.LayoutParams fatherParams = mDisplayOutsideView.getLayoutParams();
        ViewGroup.LayoutParams childParams = mDisplayInsideView.getLayoutParams();
        // Sizes are applied only when both views sit in the expected parent layout types;
        // otherwise nothing changes.
        if (fatherParams instanceof LinearLayout.LayoutParams && childParams instanceof RelativeLayout.LayoutParams) {
            LinearLayout.LayoutParams outsideLayoutParams = (LinearLayout.LayoutParams) fatherParams;
            RelativeLayout.LayoutParams insideLayoutParams = (RelativeLayout.LayoutParams) childParams;
            outsideLayoutParams.width = outsideWidth;
            outsideLayoutParams.height = outsideHeight;
            // 修改内层宽高
            insideLayoutParams.width = insideWidth;
            insideLayoutParams.height = insideHeight;
            // 设置宽高
            mDisplayOutsideView.setLayoutParams(outsideLayoutParams);
            mDisplayInsideView.setLayoutParams(insideLayoutParams);
            mDisplayInsideView.setCardBackgroundColor(context.getResources().getColor(R.color.im_video_msg_card_bg));
        }
    }

    /**
     * 检测是否满足播放类型限定
     *
     * @return true or false
     */
    public boolean checkFloatWindowEnable() {
        // While this returns true, showFloatingWindowPlay does not attach the window.
        return mIsPlayWindowEnable;
    }

    /**
     * 清除下载回调
     */
    public void clearDownLoadCallBack() {
        if (!mDownloadCallbacks.isEmpty()) {
            mDownloadCallbacks.clear();
        }
    }

    /**
     * 关闭浮窗视频
     */
    public void closeFloatingWindow() {
        LogUtils.info(TAG, "closeFloatingWindow");
        if (!mIsPlayWindowShown) {
            return;
        }
        // Unlike completePlayCloseWindow, this notifies the close listener before releasing; it
        // does nothing if the window is not shown.
        processCloseVideoCallBack();
        releaseFloatWindow();
    }

    /**
     * 视频播放完毕时收起窗口
     */
    public void completePlayCloseWindow() {
        if (!mIsPlayWindowShown) {
            return;
        }
        // Releases the window without calling the close listener.
        releaseFloatWindow();
    }

    /**
     * 下载回调方法
     *
     * @param callBack 下载接口的回调
     */
    public void downloadVideoMessageCallBack(DownLoadVideoMessageCallBack callBack) {
        if (callBack == null) {
            return;
        }
        synchronized (mDownloadCallbacks) {
            mDownloadCallbacks.add(callBack);
        }
    }

    /**
     * 获取只在显示浮动窗口使用的view
     *
     * @return TextureView
     */
    public TextureView getFloatTextureView() {
        return mTextureView;
    }

    /**
     * 初始化需要展示的view
     *
     * @param context     真实context
     * @param videoWidth  native 返回显示宽度
     * @param videoHeight native 返回显示高度
     */
    public void initDisplayView(Context context, int videoWidth, int videoHeight) {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because it becomes the root of its own overlay window.
        mDisplayView = inflater.inflate(R.layout.im_chat_float_play_video, null);
        ImageView mediaExit = mDisplayView.findViewById(R.id.media_exit);
        mediaExit.setOnClickListener(v -> closeFloatingWindow());
        mDisplayView.setOnTouchListener(new FloatWindowTouchListener());
        mTextureView = mDisplayView.findViewById(R.id.video_display_surfaceview);
        mDisplayOutsideView = mDisplayView.findViewById(R.id.im_float_window_outside);
        mDisplayInsideView = mDisplayView.findViewById(R.id.im_float_window_inside);
        // Runs after the lookups above because sizing writes into the outer and inner views found
        // there.
        wrapContentDisplayView(context, videoWidth, videoHeight);
    }

    /**
     * 初始化播放区域
     *
     * @param context 真实context
     */
    public void initPlayWindow(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        LogUtils.info(TAG, "initPlayWindow");
        // If the service is not a WindowManager, the field keeps its earlier value, which is null
        // after a release, and showing is then refused.
        Object windowManger = mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManger instanceof WindowManager) {
            mWindowManager = (WindowManager) windowManger;
        }
        mLayoutParams = new WindowManager.LayoutParams();
        // An application overlay window draws above other apps' windows, and adding one needs the
        // system overlay permission.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mIsRtl = CommonUtils.isDeviceUsingRtlLanguage(context);
        // Window位置，座标系的原点
        if (mIsRtl) {
            // The gravity sets which corner x and y are measured from, and the drag code mirrors
            // it.
            mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        } else {
            mLayoutParams.gravity = Gravity.END | Gravity.TOP;
        }
        // The window never takes focus and lets touches outside its bounds reach the windows
        // below.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // mLayoutParams 显示的宽度,需要根据传递过来的图片进行动态设置
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // mIsClosedFloatVideo turns true on the first release and is not set back in this class,
        // so after a window has been closed once, this flag stays false.
        if (UiUtils.isFoldScreen(mContext) && !UiUtils.isUnfoldedState(mContext) && !mIsClosedFloatVideo) {
            mIsfoldStateChange = true;
        } else {
            mIsfoldStateChange = false;
        }
        // Starts the asynchronous position load; if the window is already shown when the result
        // arrives, the window is moved.
        queryMediaFloatWindowLocation();
    }

    /**
     * 浮窗是否展示
     *
     * @return 是否展示的标识
     */
    public boolean isPlayWindowShown() {
        return mIsPlayWindowShown;
    }

    /**
     * 通知下载视频消息
     *
     * @param path 下载视频的唯一标识
     */
    public void notifyDownloadVideoMessage(String path) {
        synchronized (mDownloadCallbacks) {
            if (!mDownloadCallbacks.isEmpty()) {
                // Listeners run on the caller's thread while the list lock is held; the list is
                // then emptied, so each registration fires at most once.
                for (DownLoadVideoMessageCallBack downLoadVideoMessageCallBack : mDownloadCallbacks) {
                    downLoadVideoMessageCallBack.downLoadCallBack(path);
                }
                mDownloadCallbacks.clear();
            }
        }
    }

    /**
     * 点击浮窗回调接口
     *
     * @param callBack 点击浮窗回调接口
     */
    public void registerClickFloatWindowCallBack(@NonNull ClickFloatWindowCallBack callBack) {
        // Registering replaces the previous listener, so only one click listener is kept.
        mClickFloatVideoWindowCallBack = new SoftReference<>(callBack);
    }

    /**
     * 注册关闭浮窗回调接口
     *
     * @param callBack 关闭浮窗回调接口
     */
    public void registerCloseVideoCallBack(@NonNull CloseVideoPlayerCallBack callBack) {
        mCloseFloatVideoCallBack = new SoftReference<>(callBack);
    }

    /**
     * 设置浮窗是否可用
     *
     * @param windowEnable 设置浮窗是否可用的标识
     */
    public void setFloatWindowEnable(boolean windowEnable) {
        mIsPlayWindowEnable = windowEnable;
    }

    /**
     * 设置外层布局内容描述
     *
     * @param context      应用的上下文
     * @param prefixString 描述前缀
     * @param duration     秒
     */
    public void setOutsideContentDescription(Context context, String prefixString, int duration) {
        if (context == null || !ActivityHelper.isValidContext(context)) {
            LogUtils.info(TAG, "context is null or inValid.");
            return;
        }
        // Needs initDisplayView to have run, since it writes to the outer view; duration both
        // picks the plural form and fills in the number.
        mDisplayOutsideView.setContentDescription(prefixString
                + context.getResources().getText(R.string.im_thread_list_item_content_type_video_message)
                + context.getResources().getQuantityString(R.plurals.basic_duration_second, duration, duration));
    }

    /**
     * 设置会话threadId
     *
     * @param threadId 会话threadId
     */
    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    /**
     * 开始浮窗播放视频
     */
    public void startAudioVideoPlayer() {
        LogUtils.info(TAG, "start audio video player");
        showFloatingWindowPlay();
    }

    /**
     * 释放会话浮窗资源
     */
    private void releaseFloatWindow() {
        if (mWindowManager != null && mDisplayView != null) {
            try {
                // The view is detached synchronously; an IllegalArgumentException, thrown when the
                // view is not attached to this manager, is logged, and the fields are still
                // cleared.
                mWindowManager.removeViewImmediate(mDisplayView);
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "releaseFloatWindow fail");
            }
            // Dropping both references means any later show or drag needs initPlayWindow and
            // initDisplayView again.
            mDisplayView = null;
            mWindowManager = null;
        }
        mIsPlayWindowShown = false;
        mIsClosedFloatVideo = true;
        // Only a drag saves; a tap leaves the stored position as it was.
        if (mFloatWindowIsDrag) {
            LogUtils.info(TAG, "mFloatWindowIsDrag : " + mFloatWindowIsDrag);
            saveFloatWindowLocation(mFloatWindowX, mFloatWindowY);
        }
    }

    /**
     * 释放全局唯一实例
     */
    public static void releaseInstance() {
        LogUtils.info(TAG, "releaseInstance");
        synchronized (LOCK) {
            // Only drops the reference; an attached window is not removed, and the next
            // getInstance starts with all fields reset.
            sInstance = null;
        }
    }

    /**
     * 将新的会话浮窗位置保存到数据库中
     *
     * @param floatWindowX 浮窗x坐标
     * @param floatWindowY 浮窗y坐标
     */
    private void saveFloatWindowLocation(final int floatWindowX, final int floatWindowY) {
        ThreadExecutor.getInstance().execute(() -> {
            // Runs the thread's current config JSON and the new x and y through MessageUtils and
            // stores the resulting JSON; mThreadId is read when the task runs, not when it is
            // queued.
            ThreadConfigData mediaFloatWindowData = AudioVideoUtil.queryMediaFloatWindowLocationData(mThreadId);
            String threadConfig = JsonUtils.toJson(mediaFloatWindowData);
            String locationJson = MessageUtils.getUpdatedThreadConfigForFloatXy(threadConfig, floatWindowX, floatWindowY);
            AudioVideoUtil.saveAndUpdateFloatWindowLocation(mThreadId, locationJson);
            LogUtils.info(TAG, "saveFloatWindowLocation " + "mThreadId = " + mThreadId + "&&locationJson = " + locationJson);
        });
    }

    /**
     * 获得LayoutParams
     *
     * @return 悬浮窗布局参数 LayoutParams
     */
    private WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * 获得WindowManager
     *
     * @return 悬浮窗管理器WindowManager
     */
    private WindowManager getWindowManager() {
        return mWindowManager;
    }

    /**
     * 获得整个展示的view
     *
     * @return view
     */
    private View getDisplayView() {
        return mDisplayView;
    }

    /**
     * 设置点击浮窗的关闭事件
     */
    private void processClickFloatWindowCallBack() {
        if (mClickFloatVideoWindowCallBack == null) {
            return;
        }
        ClickFloatWindowCallBack clickFloatWindowCallBack = mClickFloatVideoWindowCallBack.get();
        if (clickFloatWindowCallBack != null) {
            clickFloatWindowCallBack.onClickFloatWindow();
        }
    }

    /**
     * 执行关闭浮窗的操作
     */
    private void processCloseVideoCallBack() {
        if (mCloseFloatVideoCallBack == null) {
            return;
        }
        CloseVideoPlayerCallBack closeVideoPlayerCallBack = mCloseFloatVideoCallBack.get();
        if (closeVideoPlayerCallBack != null) {
            closeVideoPlayerCallBack.onCloseVideo();
        }
    }

    /**
     * 显示window播放动作
     */
    private void showFloatingWindowPlay() {
        // Showing is skipped while the enable flag is set.
        if (checkFloatWindowEnable()) {
            LogUtils.info(TAG, "Quick click cannot start float window");
            return;
        }
        // Both must come from initDisplayView and initPlayWindow since the last release.
        if (mDisplayView == null || mWindowManager == null) {
            LogUtils.error(TAG, "view or manager is null");
            return;
        }
        // The counter is not reset in this class, so only the first show of this instance reloads
        // the stored position; later shows keep whatever offset the params hold.
        mContinuousPlayNumber++;
        if (mContinuousPlayNumber <= CONTINUOUS_PLAY_NUMBER_DEFAULT) {
            queryMediaFloatWindowLocation();
        }
        // Guards against adding the same view twice, which WindowManager rejects.
        if (!mIsPlayWindowShown) {
            // 将布局的LayoutParams信息传入
            mWindowManager.addView(mDisplayView, getLayoutParams());
        }
        mIsPlayWindowShown = true;
    }

    /**
     * 更新View
     *
     * @param context     真实context
     * @param videoWidth  native 返回显示宽度
     * @param videoHeight native 返回显示高度
     */
    public void updateDisplayView(Context context, int videoWidth, int videoHeight) {
        if (context == null) {
            return;
        }
        // The view must have come from initDisplayView, since resizing writes into its outer and
        // inner views.
        wrapContentDisplayView(context, videoWidth, videoHeight);
        // A shown window is laid out again at once so the new size takes effect; a window that is
        // not shown picks up the size on addView.
        if (mIsPlayWindowShown && mWindowManager != null && mLayoutParams != null) {
            mWindowManager.updateViewLayout(mDisplayView, mLayoutParams);
        }
    }
}
