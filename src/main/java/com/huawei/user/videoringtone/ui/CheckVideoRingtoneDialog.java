/*
 * Shows a prompt dialog that invites the user to turn on video ringtones, with turn-on and
 * turn-on-later buttons. onCreateDialog inflates the layout and sizes the button and tip picture
 * for tablets and unfolded foldables. It then builds and shows an AlertDialog through
 * initDialogWindow, and updateScrollMaxHeight clamps the scroll area once the dialog is laid out.
 * Either button reports the choice to HaHelper under EVENT_VIDEO_RINGTONE_CARD and then dismisses
 * the dialog; turn-on also starts VideoRingtoneActivity. Any dismissal sets the VideoRingtoneUtils
 * prompt flag to true and finishes the host activity.
 */
package com.huawei.user.videoringtone.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.user.videoringtone.ha.VideoRingtoneHaEvent;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * 视频彩铃设置弹窗
 */
public class CheckVideoRingtoneDialog extends BaseDialogFragment {
    /**
     * Serves both as the log tag and as the fragment tag in show, so a FragmentManager lookup by
     * TAG finds the dialog.
     */
    public static final String TAG = CheckVideoRingtoneDialog.class.getSimpleName();

    /**
     * Multipliers in the scroll height calculation: TWO counts the side margins and the headline
     * text size twice, and FOUR counts four 24dp margins.
     */
    private static final int TWO = 2;

    private static final int FOUR = 4;

    /**
     * A title that lays out on more lines than this is shrunk to TITLE_FONT_SIZE dp.
     */
    private static final int LINE_ONE = 1;

    private static final float TITLE_FONT_SIZE = 16.0f;

    /**
     * Created in initDialogWindow and returned from onCreateDialog. onDestroy dismisses it and
     * sets it to null, so posted code must check it for null.
     */
    private AlertDialog mAlertDialog;

    private ScrollView mScrollView;

    private ImageView mTipPic;

    /**
     * The host activity, assigned in onCreateDialog; it is null before then, or when the fragment
     * had no activity at that point.
     */
    private Context mContext;

    /**
     * Handles both buttons, and repeated clicks go to onDuplicateClick, which does nothing. Only
     * the turn-on and turn-on-later IDs add a SELECT_TYPE entry. Any other ID logs an error and
     * sends no analytics event, but the dialog is still dismissed.
     */
    private NoDuplicateClickListener mBtnClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
            if (id == R.id.turn_on) {
                LogUtils.info(TAG, VideoRingtoneHaEvent.EventValue.TURN_ON_LATER);
                extraMap.put(VideoRingtoneHaEvent.EventKey.SELECT_TYPE, VideoRingtoneHaEvent.EventValue.TURN_ON);
                Intent intent = new Intent();
                intent.setClassName(mContext, VideoRingtoneActivity.class.getName());
                // CLEAR_TOP clears any activities above an existing VideoRingtoneActivity in the
                // target task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityHelper.startActivity(mContext, intent);
            } else if (id == R.id.turn_on_later) {
                LogUtils.info(TAG, VideoRingtoneHaEvent.EventValue.TURN_ON_LATER);
                extraMap.put(VideoRingtoneHaEvent.EventKey.SELECT_TYPE, VideoRingtoneHaEvent.EventValue.TURN_ON_LATER);
            } else {
                LogUtils.error(TAG, "id is invalid");
            }
            if (extraMap.containsKey(VideoRingtoneHaEvent.EventKey.SELECT_TYPE)) {
                HaHelper.onEvent(VideoRingtoneHaEvent.EVENT_VIDEO_RINGTONE_CARD, extraMap);
            }
            // Dismissing triggers onDismiss, which sets the prompt flag and finishes the host
            // activity.
            dismissAllowingStateLoss();
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * On tablets and unfolded foldables outside magic window mode, makes the tip picture a square
     * whose side is the column width; on other devices the layout's own size stays. On those same
     * devices updateScrollMaxHeight subtracts that column width, which here is also the picture
     * height.
     */
    private void setTipPicWidth() {
        if (mTipPic == null) {
            return;
        }
        boolean isFoldTabletOrUnfolded = MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(
            mContext);
        if (isFoldTabletOrUnfolded && !UiUtils.isInMagicWindow(mContext)) {
            MessageColumnUtils columnUtils = MessageColumnUtils.getInstance();
            columnUtils.init(mContext, 1001);
            ViewGroup.LayoutParams lp = mTipPic.getLayoutParams();
            lp.width = columnUtils.getWidth(2007);
            lp.height = columnUtils.getWidth(2007);
            mTipPic.setLayoutParams(lp);
            LogUtils.info(TAG, "mTipPic.width: " + lp.width);
        }
    }

    /**
     * Creates the AlertDialog from the builder and shows it centred at wrap-content size. The
     * window attributes and the blur removal are applied before show; the translucent status flag
     * is cleared and the full-screen layout flags are set after show. Tapping outside the dialog
     * does not dismiss it.
     */
    private void initDialogWindow(View view, AlertDialog.Builder builder) {
        LogUtils.info(TAG, "initDialogWindow.");
        mAlertDialog = builder.setView(view).create();
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        turnOffBlurring(window);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Uses the magic-window height when the app runs in magic window mode, and otherwise the
     * height from UiUtils.getScreenHeight.
     */
    private int getScreenHeight() {
        int screenHeight = UiUtils.getScreenHeight(mContext, true);
        if (UiUtils.isInMagicWindow(mContext)) {
            screenHeight = UiUtils.getScreenHeightForMagic(mContext);
        }
        return screenHeight;
    }

    /**
     * Returns zero when there is no navigation bar, so maxHeight then subtracts nothing for it.
     */
    private int getNavBarHeight() {
        int navBarHeight = 0;
        if (AppUtils.isNavigationBarExist(mContext)) {
            navBarHeight = AppUtils.getNavigationHeight(mContext, false);
        }
        return navBarHeight;
    }

    /**
     * Caps the scroll view height so the dialog fits on screen, and returns early unless the
     * dialog is showing and the scroll view exists. The work is posted so that it runs after
     * layout, when getHeight and the decor view width hold real values. It checks mAlertDialog
     * again because onDestroy may have set it to null in the meantime.
     */
    private void updateScrollMaxHeight() {
        LogUtils.info(TAG, "updateScrollMaxHeight.");
        if (mAlertDialog == null || !mAlertDialog.isShowing() || mScrollView == null) {
            return;
        }
        mScrollView.post(() -> {
            if (mContext == null) {
                LogUtils.error(TAG, "context is null");
                return;
            }
            Resources resources = mContext.getResources();
            if (resources == null) {
                LogUtils.error(TAG, "resources is null");
                return;
            }
            int picWidth = resources.getDimensionPixelOffset(R.dimen.hu_video_ringtone_dialog_default_height);
            if (mAlertDialog != null) {
                Window window = mAlertDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attr = window.getAttributes();
                    int margin24 = resources.getDimensionPixelOffset(R.dimen.hu_video_ringtone_margin_24dp);
                    // Takes the window width minus both side margins; for example, a width of 1000
                    // with a margin of 72 gives 856. With WRAP_CONTENT set, attr.width is
                    // negative, so the laid-out decor view width is used instead.
                    int windowWidth = attr.width > 0 ? attr.width : window.getDecorView().getWidth();
                    picWidth = windowWidth - (TWO * margin24);
                    LogUtils.info(TAG, "picWidth: " + picWidth);
                }
            }
            // On tablets and unfolded foldables outside magic window mode, the column width
            // replaces the computed width, matching the square picture set by setTipPicWidth.
            if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext))
                && !UiUtils.isInMagicWindow(mContext)) {
                MessageColumnUtils msgColumnUtils = MessageColumnUtils.getInstance();
                msgColumnUtils.init(mContext, 1001);
                picWidth = msgColumnUtils.getWidth(2007);
                LogUtils.info(TAG, "IS_TABLET picWidth: " + picWidth);
            }

            // Subtracts from the screen height the status bar, the navigation bar, two headline
            // text sizes, four 24dp margins, the turn-on button height and the picture width. For
            // example, 2340 − 100 − 0 − 2×48 − 4×72 − 120 − 856 leaves 880.
            int maxHeight = getScreenHeight() - AppUtils.getStatusBarHeight(mContext)
                - getNavBarHeight() - TWO * resources.getDimensionPixelOffset(R.dimen.emui_text_size_headline8)
                - FOUR * resources.getDimensionPixelOffset(R.dimen.hu_video_ringtone_margin_24dp)
                - resources.getDimensionPixelOffset(R.dimen.hu_video_ringtone_turn_on_height)
                - picWidth;
            final int height = mScrollView.getHeight();
            LogUtils.info(TAG, "height: " + height + " maxHeight:" + maxHeight);
            // Only ever shrinks the view. With the 880 example, a height of 1000 becomes 880,
            // while a height of 700 stays as it is.
            if (height > maxHeight) {
                ViewGroup.LayoutParams layoutParams = mScrollView.getLayoutParams();
                layoutParams.height = maxHeight;
                mScrollView.setLayoutParams(layoutParams);
                LogUtils.info(TAG, "mScrollView.height: " + maxHeight);
            }
        });
    }

    /**
     * On EMUI 11 and later, clears the blur-behind flag through WindowManagerApi and writes the
     * attributes back; earlier versions are left unchanged.
     */
    private void turnOffBlurring(Window window) {
        int versionSdkInt = BuildConstant.VERSION_EMUI_SDK_INT;
        if (versionSdkInt >= BuildConstant.VERSION_CODES_EMUI_11_0) {
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowManagerApi windowManagerApi = WindowManagerApi.create();
            windowManagerApi.clearHwBlurBehindFlag(lp);
            window.setAttributes(lp);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without an activity the default dialog is returned, and none of the views or listeners
        // are set up.
        mContext = getActivity();
        if (mContext == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // 构建弹窗视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.hi_check_ring_show_layout, null);
        mTipPic = (ImageView) view.findViewById(R.id.tip_pic);
        final Button turnOnBtn = (Button) view.findViewById(R.id.turn_on);
        turnOnBtn.setOnClickListener(mBtnClickListener);
        boolean isFoldTabletOrUnfolded = MessageColumnUtils.IS_TABLET
            || MessageColumnUtils.isFoldScreenAndUnfolded(mContext);
        // Widens the turn-on button to the column width on tablets and unfolded foldables outside
        // magic window mode.
        if (isFoldTabletOrUnfolded && !UiUtils.isInMagicWindow(mContext)) {
            MessageColumnUtils columnUtils = MessageColumnUtils.getInstance();
            columnUtils.init(mContext, 1001);
            ViewGroup.LayoutParams lp = turnOnBtn.getLayoutParams();
            lp.width = columnUtils.getWidth(2007);
            turnOnBtn.setLayoutParams(lp);
        }
        final HwButton turnOnLater = (HwButton) view.findViewById(R.id.turn_on_later);
        turnOnLater.setOnClickListener(mBtnClickListener);
        final TextView tipTitle = (TextView) view.findViewById(R.id.tip_title);
        // The line count is only known after layout, so the check is posted; a title on two or
        // more lines is set to 16dp.
        tipTitle.post(() -> {
            if (tipTitle.getLineCount() > LINE_ONE) {
                // 设置title的字号
                tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE);
            }
        });
        setTipPicWidth();
        mScrollView = (ScrollView) view.findViewById(R.id.tip_scrollview);
        int themeId = R.style.ServiceDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, themeId);
        // 展示弹窗
        initDialogWindow(view, builder);
        // Must come after initDialogWindow, because it returns early unless mAlertDialog exists
        // and is showing.
        updateScrollMaxHeight();

        return mAlertDialog;
    }

    /**
     * Dismisses and drops the AlertDialog, then dismisses the fragment while allowing state loss,
     * so the dismissal does not fail after the state has been saved.
     */
    @Override
    public void onDestroy() {
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = null;
        }
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * Every dismissal, from a button or otherwise, sets the prompt flag to true using the stored
     * context and finishes the host activity if one is still attached.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        VideoRingtoneUtils.setKeyIsPromptVideoRingTone(mContext, true);
        Optional.ofNullable(getActivity()).ifPresent(ActivityHelper::finishActivity);
    }

    /**
     * 显示视频彩铃设置弹窗
     *
     * @param manager fm
     */
    public void show(FragmentManager manager) {
        // Creates a new instance and shows it under TAG; the instance this is called on is not
        // itself shown.
        CheckVideoRingtoneDialog checkVideoRingtoneDialog = new CheckVideoRingtoneDialog();
        checkVideoRingtoneDialog.show(manager, TAG);
    }
}
