/*
 * Shows a popup preview of the sound emoji mapped to a tapped small emoji, plays its sound when
 * its animated image starts, and downloads the full image on demand before sending it as a
 * message. popUpRelatedAudioEmojiWindowAndSend resolves the mapping and feeds
 * handleAudioEmojiPreview, which builds or reuses the popup views, places the PopupWindow above
 * the anchor and loads an animated image or a still thumbnail. Tapping the popup sends the
 * message, or starts a download directly or after a size dialog; completion reruns the preview
 * with the saved anchor and item. stopPlay is the shared teardown, and callbacks from other
 * threads are posted to a main-thread handler.
 */
package com.huawei.emoticons.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.R;
import com.huawei.emoticons.download.EmoticonsDownloadManager;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.AudioEmojiBean;
import com.huawei.emoticons.entity.EmojiItemBean;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.emoticons.entity.EmojiToAudioEmojiMappingItemBean;
import com.huawei.emoticons.player.GeneralAudioEmojiPlayer;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.emoticons.widget.ProgressView;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

import java.util.LinkedHashMap;

/**
 * 音效表情点击事件，显示对应的音效表情
 */
public class EmojiItemToAudioEmojiItemHelper implements EmoticonsDownloadManager.OnDownloadCallbackListener {
    /**
     * Used both as the type set on the preview message and as the type passed to every download
     * request.
     */
    private static final int AUDIO_EMOJI_TYPE = 101;
    /**
     * Passed as the version argument of each downloadEmojiInfo call.
     */
    private static final int LATEST_VERSION = 0;
    private static final long MIN_INTERVAL_TIME = 100;
    /**
     * Threshold compared against the parsed mapping file size: on a mobile network, a size at or
     * above it requires the confirmation dialog before downloading.
     */
    private static final float LIMIT_SIZE = 5f;
    private static final String TAG = "EmojiItemToAudioEmojiItemHelper";

    /**
     * Volatile because initAndPlay reads it on a background executor thread while the main thread
     * may replace or clear it.
     */
    private volatile AudioEmojiItemBean mCurrentPlayAudioEmoji;
    private EmoticonsKeyboard.LayoutCallBack mLayoutCallBack;
    /**
     * The anchor view and small emoji of the last request, kept so onDownloadComplete can rerun
     * the whole preview once the file arrives.
     */
    private View mEditView;
    private View mAudioEmojiPopView;
    private View mAudioEmojiItemBodyView;
    private View mAudioEmojiCursor;
    private ImageView mAudioEmojiItemPopPlayView;
    private int mScreenWidth;
    private int mShowViewWidth;
    private int mShowViewHeight;
    private TextView mAudioEmojiName;
    private PopupWindow mPopupWindow;
    private ProgressView progressView;
    private EditText mMessageEditText;
    private Handler mMainHandler;
    private Context mContext;
    private boolean hasInitEmojiPreview;
    private int mPaddingDistance;
    private int mMarginDivide;
    private int mMarginMinStart;
    /**
     * Set from SystemClock.uptimeMillis() each time the popup is dismissed.
     */
    private long mLastPreviewDismissTime = 0;
    private static final int X_Y_POINT_SIZE = 2;

    private static final int NUMBER_VALUE_TWO = 2;

    private APNGDrawable mApngDrawable;
    private EmojiMessageBean mCurrentEmojiMessage;
    private EmojiItemBean mMessageBean;
    /**
     * Static, so the flag is shared by every instance of this helper. It becomes true only on the
     * first progress update that reaches a visible progress bar, and stopPlay or completion clears
     * it.
     */
    private static boolean isDownloading = false;
    private static final int DARK_MODE = 0x21;
    private static boolean isFullScree;

    /**
     * Registered when a download is offered and removed in stopPlay. A loss of connectivity while
     * a download is running shows a toast and tears the preview down on the main thread.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onNetworkTypeChange(int networkType) {
        }

        @Override
        public void onAvailableChange(boolean isAvailable) {
            if (!isAvailable && isDownloading) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HiToast.makeHiText(mContext, R.string.em_download_file_failed_network_abnormal,
                                Toast.LENGTH_SHORT).show();
                        stopPlay();
                    }
                });
            }
        }
    };

    public EmojiItemToAudioEmojiItemHelper(Context context) {
        // Bound to the main looper so download, network and audio-focus callbacks can post their
        // view updates onto the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        mContext = context;
    }

    private void handleAudioEmojiPreview(@NonNull View view, @NonNull EmojiMessageBean currentEmojiMessage,
            boolean isDarkMode) {
        LogUtils.info(TAG, "handleAudioEmojiPreview: EmojiMessageBean = " + currentEmojiMessage.getName());
        // Tears down any previous preview first, so only one sound emoji is ever current.
        stopPlay();
        this.mCurrentEmojiMessage = currentEmojiMessage;
        // Anything other than an AudioEmojiItemBean payload clears both current fields, and the
        // null check below then ends the call.
        if (currentEmojiMessage.getData() instanceof AudioEmojiItemBean) {
            this.mCurrentPlayAudioEmoji = (AudioEmojiItemBean) currentEmojiMessage.getData();
        } else {
            LogUtils.warn(TAG, "handleAudioEmojiPreview: fail, getData error");
            this.mCurrentEmojiMessage = null;
            this.mCurrentPlayAudioEmoji = null;
        }
        if (mCurrentPlayAudioEmoji == null) {
            return;
        }
        // A mapping entry with a non-empty file size is required before anything is shown;
        // getEmojiSize returns an empty string for both a missing entry and a missing size.
        if (TextUtils.isEmpty(getEmojiSize(mCurrentPlayAudioEmoji))) {
            LogUtils.info(TAG, "fileSize is empty");
            return;
        }
        Context context = this.mContext;
        if (!ActivityHelper.isContextActive(context)) {
            LogUtils.warn(TAG, "handleSoundEmoPreview fail, isContextActive false");
            return;
        }
        // The popup views are inflated once and reused; the block runs again only if one of the
        // checked views is still null.
        if (mAudioEmojiItemPopPlayView == null || mAudioEmojiPopView == null || mAudioEmojiName == null ||
                mAudioEmojiCursor == null) {
            mAudioEmojiPopView =
                    LayoutInflater.from(context).inflate(R.layout.em_audio_emoji_item_preview_covert_from_small_emoji,
                            null);
            mAudioEmojiItemPopPlayView =
                    mAudioEmojiPopView.findViewById(R.id.item_emoji_convert_from_emoji_image);
            mAudioEmojiItemBodyView = mAudioEmojiPopView.findViewById(R.id.item_emoji_convert_from_emoji_body);
            mAudioEmojiName = mAudioEmojiPopView.findViewById(R.id.item_emoji_convert_from_emoji_name);
            mAudioEmojiCursor = mAudioEmojiPopView.findViewById(R.id.triangle_convert_from_emoji_cursor);
            progressView = mAudioEmojiPopView.findViewById(R.id.item_emoji_download_progress);
        }
        // Prefers the localized name and falls back to the plain name when it is empty, e.g. an
        // empty English name outside China yields getName().
        String languageDescription;
        if (CommonUtils.isChinaArea()) {
            languageDescription = mCurrentPlayAudioEmoji.getZhName();
        } else {
            languageDescription = mCurrentPlayAudioEmoji.getEnName();
        }
        if (TextUtils.isEmpty(languageDescription)) {
            languageDescription = mCurrentPlayAudioEmoji.getName();
        }
        mAudioEmojiItemBodyView.setContentDescription(languageDescription);
        mAudioEmojiItemBodyView.setAccessibilityDelegate(mAccessibilityDelegate);
        // The radius is read through the application-wide context from AppHolder, not mContext.
        progressView.setBackgroundRadius(AppHolder.getInstance().getContext().getResources()
                .getDimension(R.dimen.em_emoji_click_bg_radius_mapping_item));
        progressView.updateBackgroundMode(isDarkMode);
        // Order matters: colours are applied, then the window is positioned and shown, then the
        // click handler is bound, and only then is the image loaded and made visible.
        initShowPopViewBackground(context, isDarkMode);
        initShowPopViewLocation(view);
        initEvent();
        showAudioEmojiPreview(context, view, mCurrentPlayAudioEmoji);
    }

    /**
     * Looks the item up by name in the shared emoji-to-sound-emoji map and returns its file size
     * string, or an empty string when the entry or its size is missing.
     */
    private String getEmojiSize(AudioEmojiItemBean audioItem) {
        LinkedHashMap<String, EmojiToAudioEmojiMappingItemBean> audioEmojiMap =
                EmojiIconsManager.getInstance().getmAudioEmojiMap();
        LogUtils.info(TAG, "audioItem.getName(): " + audioItem.getName() + " audioItem.getThumbName(): "
                + audioItem.getThumbName());
        EmojiToAudioEmojiMappingItemBean itemBean = audioEmojiMap.get(audioItem.getName());
        if (itemBean == null) {
            LogUtils.info(TAG, "bean is null");
            return "";
        }
        String fileSize = itemBean.getFileSize();
        if (TextUtils.isEmpty(fileSize)) {
            LogUtils.info(TAG, "fileSize is empty");
            return "";
        }
        return fileSize;
    }

    private void initEvent() {
        if (mAudioEmojiPopView == null) {
            return;
        }
        // The whole popup acts as the tap target. Taps are ignored while nothing is current or a
        // download is in progress.
        mAudioEmojiPopView.setOnClickListener(v -> {
            if (mCurrentEmojiMessage == null || mCurrentPlayAudioEmoji == null || isDownloading) {
                return;
            }
            // 检测点击的消息数据和正在播放的音效表情是否相同，不相同则忽略
            if (mCurrentEmojiMessage.getData() == mCurrentPlayAudioEmoji) {
                // 已存在视频png文件
                if (mCurrentPlayAudioEmoji.isExistImage()) {
                    sendAudioEmojiMessage(mCurrentEmojiMessage);
                    stopPlay();
                } else {
                    // The download prompt needs an Activity; with any other context type the tap
                    // does nothing.
                    if (mContext instanceof Activity) {
                        boolean isShowDialog = remindDownloadDialog((Activity) mContext, mCurrentPlayAudioEmoji);
                        // A false result means no download was started and no dialog shown, so the
                        // preview is closed.
                        if (!isShowDialog) {
                            stopPlay();
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes screen readers present the popup body as clickable text, announced with the localized
     * name set as its content description.
     */
    private View.AccessibilityDelegate mAccessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            if (host == null || info == null) {
                LogUtils.info(TAG, "host or info is null");
                return;
            }
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(TextView.class.getName());
            info.setClickable(true);
        }
    };

    /**
     * Asks for confirmation before a large download on a mobile network, showing the size string
     * in the message.
     */
    private void processBigFileForMobile(Activity activity, AudioEmojiItemBean audioEmoji, String fileSize) {
        String inCase = String.format(mContext.getResources().getString(R.string.em_download_file_size_limit),
                fileSize);
        // The dialog theme is looked up by name at runtime; getIdentifier returns 0 when no such
        // resource exists.
        int theme = activity.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, theme)
                .setMessage(inCase)
                .setPositiveButton(activity.getString(R.string.em_audio_emoji_download),
                        (dialogInterface, i) -> {
                            // Connectivity is checked again at tap time because it can change
                            // while the dialog is open.
                            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                                HiToast.makeHiText(mContext, R.string.em_download_file_failed_network_disconnect,
                                        Toast.LENGTH_LONG).show();
                                stopPlay();
                            } else {
                                EmojiIconsManager.getInstance()
                                        .downloadEmojiInfo(AUDIO_EMOJI_TYPE, audioEmoji.getThumbName(), this,
                                                LATEST_VERSION);
                            }
                        })
                .setNegativeButton(activity.getString(R.string.cancel_dialog),
                        (dialogInterface, i) -> {
                            stopPlay();
                            dialogInterface.dismiss();
                        }).create();
        // Buttons only exist once the dialog is shown, so their colours are set in the show
        // listener.
        dialog.setOnShowListener((dialogInterface) -> {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(ContextCompat.getColorStateList(activity, R.color.basic_theme_color));
            button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(ContextCompat.getColorStateList(activity, R.color.basic_theme_color));
        });
        dialog.show();
    }

    /**
     * Returns true when a download was started or the confirmation dialog was shown, and false
     * when the caller should close the preview.
     */
    private boolean remindDownloadDialog(Activity activity, AudioEmojiItemBean audioEmoji) {
        // Registered before the checks below so that a connection drop during the coming download
        // reaches mNetworkListener; stopPlay removes it again.
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
        if (activity == null) {
            LogUtils.info(TAG, "activity is null");
            return false;
        }
        LinkedHashMap<String, EmojiToAudioEmojiMappingItemBean> audioEmojiMap =
                EmojiIconsManager.getInstance().getmAudioEmojiMap();
        if (audioEmojiMap == null) {
            return false;
        }
        EmojiToAudioEmojiMappingItemBean itemBean = audioEmojiMap.get(audioEmoji.getName());
        String fileSize = getEmojiSize(audioEmoji);
        if (itemBean == null || TextUtils.isEmpty(fileSize)) {
            LogUtils.info(TAG, "bean is null or file size is empty.");
            return false;
        }
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            HiToast.makeHiText(mContext, R.string.em_download_file_failed_network_disconnect,
                    Toast.LENGTH_SHORT).show();
            stopPlay();
            return false;
        }
        // A size string that is not a number ends the attempt with false.
        float originSize = 0.0f;
        try {
            originSize = Float.parseFloat(getEmojiSize(audioEmoji));
        } catch (NumberFormatException e) {
            LogUtils.info(TAG, "format number exception");
            return false;
        }
        // Downloads straight away when off a mobile network or when the size is below LIMIT_SIZE.
        // For example, size "3" on mobile downloads at once, while "7.5" on mobile goes to the
        // dialog, and any size on a non-mobile network downloads directly.
        if (!audioEmoji.isExistImage()
                && ((!NetworkStatusManager.getInstance().isMobileNetwork()) || (originSize < LIMIT_SIZE))) {
            EmojiIconsManager.getInstance()
                    .downloadEmojiInfo(AUDIO_EMOJI_TYPE, audioEmoji.getThumbName(), this, LATEST_VERSION);
        } else {
            processBigFileForMobile(activity, audioEmoji, fileSize);
        }
        return true;
    }

    @Override
    public void onDownloadProgress(boolean type, int version, String id, float progress) {
        updateDownloadProgress(version, id, progress);
    }

    /**
     * Runs on the main thread and updates only while the progress bar is showing; the first such
     * update is what marks a download as running.
     */
    private void updateDownloadProgress(int version, String id, float progress) {
        mMainHandler.post(() -> {
            if (progressView.isShowProgress()) {
                progressView.setProgress(progress);
                isDownloading = true;
            }
        });
    }

    @Override
    public void onDownloadComplete(boolean type, int version, String id, AudioEmojiBean audioEmojiInfo) {
        // On completion the flag is cleared and, if the popup is still visible, the preview is
        // rebuilt from the saved anchor and small emoji so it picks up the downloaded image.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                isDownloading = false;
                if (mAudioEmojiPopView.getVisibility() == View.VISIBLE) {
                    popUpRelatedAudioEmojiWindowAndSend(mEditView, mMessageBean);
                }
            }
        });
    }

    @Override
    public void onFailed(int version, String id) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The toast appears only when the network is up, since network loss already has
                // its own toast in mNetworkListener.
                stopPlay();
                if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
                    HiToast.makeHiText(mContext, R.string.ms_download_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 手动激活popUpRelatedAudioEmojiWindow，以及发送点击消息
     *
     * @param view 预览弹窗的锚点视图
     * @param emojiItem 点击的小表情
     */
    public void popUpRelatedAudioEmojiWindowAndSend(@NonNull View view, @NonNull EmojiItemBean emojiItem) {
        mEditView = view;
        mMessageBean = emojiItem;
        // A null result is treated as a missing mapping configuration, so a fresh download of it
        // is requested and nothing is shown.
        AudioEmojiItemBean audioEmojiItem =
                EmojiIconsManager.getInstance().getAudioEmojiByEmoji(mContext, emojiItem);
        if (audioEmojiItem == null) {
            EmojiIconsManager.getInstance().reDownload();
            LogUtils.info(TAG, "fail to get the Audio Emoji list, maybe the downloading of config.JSON "
                    + "was failed");
            return;
        }
        // Compares the full uiMode value to DARK_MODE for equality, so any other bits in uiMode
        // make this false.
        boolean isDarkMode = (mContext.getApplicationContext().getResources().getConfiguration().uiMode
                == DARK_MODE);
        LogUtils.info(TAG, "issDarkMode: " + isDarkMode);
        // A null copy silently shows nothing.
        EmojiMessageBean currentEmojiMessage = EmojiMessageBean.copyAudioEmojiItemBean(audioEmojiItem);
        if (currentEmojiMessage != null) {
            currentEmojiMessage.setType(AUDIO_EMOJI_TYPE);
            handleAudioEmojiPreview(mEditView, currentEmojiMessage, isDarkMode);
        }
    }

    /**
     * 显示音效预览效果
     *
     * @param context context
     * @param view view
     * @param audioItem audioItem
     */
    private void showAudioEmojiPreview(@NonNull Context context, @NonNull View view,
            @NonNull AudioEmojiItemBean audioItem) {
        String imagePath;
        // Uses the full image once it exists locally, otherwise the thumbnail.
        if (audioItem.isExistImage()) {
            imagePath = audioItem.getImage();
        } else {
            imagePath = audioItem.getThumbImage();
        }
        mAudioEmojiPopView.setVisibility(View.VISIBLE);
        mAudioEmojiItemPopPlayView.setVisibility(View.VISIBLE);
        // An animated image hides the progress bar and registers the play callback, so sound
        // starts together with the animation. A still image resets the progress bar, ready for a
        // download.
        if (APNGParser.isAPNG(imagePath)) {
            progressView.hideProgress();
            mApngDrawable = APNGDrawable.fromFile(imagePath);
            mApngDrawable.registerAnimationCallback(mAudioEmojiPlayCallback);
            mAudioEmojiItemPopPlayView.setImageDrawable(mApngDrawable);
            LogUtils.info(TAG, "APNGParser.isAPNG(imagePath)");
        } else {
            progressView.resetProgress();
            mAudioEmojiItemPopPlayView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            LogUtils.info(TAG, "APNGParser.isAPNG(imagePath） else");
        }

        // While the full image is missing, the download label replaces the emoji name.
        mAudioEmojiName.setText(CommonUtils.isChinaArea() ? audioItem.getZhName() : audioItem.getEnName());
        if (!audioItem.isExistImage()) {
            mAudioEmojiName.setText(R.string.em_audio_emoji_download);
        }
        progressView.setBackground(null);
    }

    private void initShowPopViewBackground(@NonNull Context context, boolean isDarkMode) {
        if (isDarkMode) {
            mAudioEmojiItemBodyView.setBackgroundResource(R.drawable.em_audio_emoji_item_preview_bg_dark);
            mAudioEmojiCursor.setBackgroundResource(R.drawable.em_triangle_cursor_dark);
            mAudioEmojiName.setTextColor(context.getResources().getColor(R.color.emui_color_text_primary_dark,
                    null));
        } else {
            mAudioEmojiItemBodyView.setBackgroundResource(R.drawable.em_audio_emoji_item_preview_bg);
            mAudioEmojiCursor.setBackgroundResource(R.drawable.em_triangle_cursor);
            mAudioEmojiName.setTextColor(context.getResources().getColor(R.color.emui_color_text_primary, null));
        }
    }

    /**
     * 初始化展示pop的位置
     *
     * @param view 锚点视图
     */
    private void initShowPopViewLocation(View view) {
        // The PopupWindow is created once and reused; content, background and listeners are reset
        // on every show.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopupWindow.setFocusable(false);
        mPopupWindow.setContentView(mAudioEmojiPopView);
        // A fully transparent background drawable is set so that outside touches are delivered and
        // the popup can close on them.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));

        // popupWindow点击外部关闭
        mPopupWindow.setOutsideTouchable(true);

        int[] points = calculationPoint(view);
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, points[0], points[1]);
        LogUtils.info(TAG, "after popup: points[0] = " + points[0] + "points[1] =" + points[1]);
        mPopupWindow.update();
        // Any dismissal, including an outside touch, records the time and runs stopPlay so sound
        // and animation end with the popup.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.info(TAG, "initShowPopViewLocation onDismiss: stop audio emoji");
                mLastPreviewDismissTime = SystemClock.uptimeMillis();
                stopPlay();
            }
        });
    }

    /**
     * 计算展示window展示的位置
     * [粗略计算实现]
     *
     * @param currentView currentView
     * @return 展示点
     */
    private int[] calculationPoint(View currentView) {
        // Returns window coordinates for the popup's top-left corner; when the context is not
        // active, it returns {0, 0}.
        int[] points = new int[X_Y_POINT_SIZE];
        Context context = this.mContext;
        if (!ActivityHelper.isContextActive(context)) {
            return points;
        }
        currentView.getLocationInWindow(points);
        // Screen width and popup dimensions are read once and cached; the horizontal offset is
        // read on every call.
        if (!hasInitEmojiPreview) {
            hasInitEmojiPreview = true;
            mScreenWidth = UiUtils.getScreenWidth(context);
            UiUtils.getScreenHeight(context);
            mShowViewWidth = context.getResources()
                    .getDimensionPixelSize(R.dimen.audio_emoji_item_preview_convert_from_small_emoji_width);
            mShowViewHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.audio_emoji_item_preview_convert_from_small_emoji_height);
            mPaddingDistance = context.getResources()
                    .getDimensionPixelSize(R.dimen.audio_emoji_item_preview_convert_from_small_emoji_padding);
            mMarginMinStart = context.getResources()
                    .getDimensionPixelSize(R.dimen.audio_emoji_item_preview_margin_min_convert_from_small_emoji_start);
            mMarginDivide = context.getResources().getDimensionPixelSize(R.dimen.audio_emoji_item_preview_margin_divide);
        }
        float offSet = context.getResources().getDimensionPixelSize(
                R.dimen.audio_emoji_item_preview_convert_from_small_emoji_offset_from_left);
        // Centres the popup on the anchor plus an offset. For example, anchor x 300, offset 20 and
        // popup width 200 give 300 + 20 - 100 = 220; the halving is integer division, so a width
        // of 201 also subtracts 100.
        points[0] = (int) ((float) points[0] + offSet - mShowViewWidth / NUMBER_VALUE_TWO);
        // points[1] 使得Y刚好在目标View之上
        points[1] = points[1] - mShowViewHeight - mPaddingDistance;

        // Clamps to [mMarginMinStart, screenWidth - width - mMarginMinStart]; with margin 16,
        // screen 1080 and width 200, x stays between 16 and 864.
        if (points[0] < mMarginMinStart) {
            points[0] = mMarginMinStart;
        }
        if (points[0] > mScreenWidth - mShowViewWidth - mMarginMinStart) {
            points[0] = mScreenWidth - mShowViewWidth - mMarginMinStart;
        }
        // Places the triangle cursor mMarginDivide pixels above the bottom of the body view and
        // raises it above its siblings.
        mAudioEmojiCursor.setY(mAudioEmojiItemBodyView.getHeight()
                - mMarginDivide);
        mAudioEmojiCursor.bringToFront();
        mAudioEmojiCursor.invalidate();
        return points;
    }

    /**
     * The sound starts on a background executor when the animation starts, keeping audio setup off
     * the UI thread.
     */
    private Animatable2Compat.AnimationCallback mAudioEmojiPlayCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationStart(Drawable drawable) {
            LogUtils.info(TAG, "onAnimationStart: start audio play");
            ThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    initAndPlay();
                }
            });
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
        }
    };

    private void initAndPlay() {
        // Takes a snapshot of the volatile field so one consistent item is played even if the main
        // thread changes it meanwhile.
        AudioEmojiItemBean audioEmoji = mCurrentPlayAudioEmoji;
        if (audioEmoji != null) {
            GeneralAudioEmojiPlayer.getInstance().initEmoji(audioEmoji).play(mContext,
                    true, mOnAudioFocusListener);
            // If stopPlay or a new preview replaced the current emoji while play was being set up,
            // the item just started is stopped so that no stale sound keeps playing.
            if (mCurrentPlayAudioEmoji != audioEmoji) {
                GeneralAudioEmojiPlayer.getInstance().stop(audioEmoji);
            }
        }
    }

    private volatile boolean isStopPlayer;

    private GeneralAudioEmojiPlayer.OnAudioFocusListener mOnAudioFocusListener =
            new GeneralAudioEmojiPlayer.OnAudioFocusListener() {
        @Override
        public void onFocusLose() {
            // Focus loss is handled on the main thread, where the flag is set under the instance
            // lock before the preview is torn down.
            mMainHandler.post(() -> {
                synchronized (EmojiItemToAudioEmojiItemHelper.this) {
                    isStopPlayer = true;
                }
                stopPlay();
            });
        }

        @Override
        public void onFocusObtain() {
        }
    };

    /**
     * Can be called when nothing is showing; each view and drawable is null-checked. The current
     * fields are cleared before the popup is dismissed, so the dismiss listener's own call to this
     * method finds no current emoji.
     */
    public void stopPlay() {
        LogUtils.info(TAG, "stopPlay");
        isDownloading = false;
        GeneralAudioEmojiPlayer.getInstance().stop(mCurrentPlayAudioEmoji);
        if (mCurrentPlayAudioEmoji != null) {
            LogUtils.info(TAG, "stopPlay audioEmoji = " + mCurrentPlayAudioEmoji.getName());
            mCurrentPlayAudioEmoji = null;
        }
        mCurrentEmojiMessage = null;
        // Unregistering the callback before stopping keeps a later animation start from triggering
        // playback again.
        if (mApngDrawable != null) {
            mApngDrawable.unregisterAnimationCallback(mAudioEmojiPlayCallback);
            mApngDrawable.stop();
            mApngDrawable = null;
        }
        if (mAudioEmojiPopView != null) {
            mAudioEmojiPopView.setVisibility(View.INVISIBLE);
        }
        if (mAudioEmojiItemPopPlayView != null) {
            mAudioEmojiItemPopPlayView.setVisibility(View.INVISIBLE);
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
    }

    /**
     * A null callback is accepted but only logged; sends are then skipped in
     * sendAudioEmojiMessage.
     */
    public void setLayoutCallBack(EmoticonsKeyboard.LayoutCallBack callBack) {
        if (callBack == null) {
            LogUtils.info(TAG, "EmoticonsKeyboard.LayoutCallBack callback is null");
        }
        mLayoutCallBack = callBack;
    }

    private void sendAudioEmojiMessage(EmojiMessageBean audioEmoticonMessageBean) {
        if (mLayoutCallBack == null) {
            LogUtils.info(TAG, " mLayoutCallBack is null");
            return;
        }
        mLayoutCallBack.sendAudioEmojiMessage(audioEmoticonMessageBean);
        // After a send the input field is cleared; setEditText must have been called before a send
        // reaches this line.
        mMessageEditText.setText("");
    }

    /**
     * Repaints the popup colours for a theme change, but only while the popup is showing and the
     * context is still valid.
     */
    public void updatePopViewBackgroundMode(boolean isDarkMode) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            Context context = this.mContext;
            if (ActivityHelper.isValidContext(context)) {
                initShowPopViewBackground(context, isDarkMode);
            }
        }
    }

    public void setEditText(EditText editText) {
        this.mMessageEditText = editText;
    }

    /**
     * isFullScree
     *
     * @return boolean
     */
    public static boolean isFullScree() {
        // Static, so the value is shared across all instances.
        return isFullScree;
    }

    /**
     * setFullScree
     *
     * @param fullScree fullScree
     */
    public static void setFullScree(boolean fullScree) {
        LogUtils.info(TAG, "setFullScree: " + fullScree);
        isFullScree = fullScree;
    }
}
