/*
 * Shows one statically tracked activation prompt as a dialog fragment that wraps a CornerDialog
 * built from an inflated layout. The static show method replaces any previous instance and stores
 * the scene flag and dismiss callback; onCreateDialog then builds the dialog and sizes the button,
 * picture, scroll area and window for large, multi-window or phone layouts. The turn-on button
 * locks the dialog and reports ACTION_TURN_ON to Activator. A dismissal the dialog makes itself
 * reports ACTION_REFUSE before the callback runs once. doDismiss and isShowDialogFromAnotherTask
 * act on the same static instance under the class lock.
 */
package com.huawei.redpacket.activator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.TypefaceSpan;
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.redpacket.R;
import com.huawei.redpacket.utils.CornerDialog;

/**
 * Activator dialog.
 */
public class ActivatorDialog extends BaseDialogFragment {
    /**
     * Action codes passed to Activator.onDialogAction: 0 when the user taps turn on, 1 when the
     * dialog closed itself while a callback was set.
     */
    public static final int ACTION_TURN_ON = 0;
    public static final int ACTION_REFUSE = 1;

    private static final String TAG = ActivatorDialog.class.getSimpleName();

    private static final int COLUMN_4 = 4;
    /**
     * Intent actions handed to LoginUtils.startPrivacyActivity when the matching link in the tip
     * text is tapped.
     */
    private static final String ACTION_HI_CALL_SERVICE_AND_PRIVACY =
            "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY";
    private static final String ACTION_HI_CALL_USER_PROTOCOL =
            "android.huawei.action.HI_CALL_USER_PROTOCOL";
    /**
     * Fixed button text size used when the font scale exceeds MAX_FONT_SIZE_SCALE: 16 + 2 * 8 = 32
     * dip.
     */
    private static final int SUBTITLE_FONT_SIZE = 16;
    private static final int MAX_FONT_SIZE_SCALE = 2;
    /**
     * Width cap in dp for a tablet in magic-window mode, multiplied by screen density; at density
     * 2.0 it is 600 px.
     */
    private static final int MAX_DIALOG_WINDOW_WIDTH_IN_PAD_MAGIC_MODE = 300;
    /**
     * Share of the screen height that updateScrollMaxHeight starts its height budget from.
     */
    private static final float MAX_HEIGHT_SCALE = 0.9f;
    /**
     * The instance all static methods act on; each show call replaces it and doDismiss clears it.
     */
    private static ActivatorDialog sActivatorDialog;
    private Context mContext;
    private CornerDialog mCornerDialog;
    private Button mTurnOn;
    private Button mTurnOnLater;
    private ImageView mTipPic;
    /**
     * Picks the dialog style in onCreateDialog and is compared in isShowDialogFromAnotherTask.
     */
    private boolean mIsCallCase;
    private ScrollView mScrollView;
    /**
     * True means the dialog closed on its own (later button, back, outside touch), so onDismiss
     * reports a refusal; the static dismiss paths set it false first so their closes report none.
     */
    private boolean isDismissedSelf = true;

    /**
     * Called once with 0 in onDismiss and then cleared, so a repeated dismiss does not call it
     * again.
     */
    private CornerDialog.DialogDismissCallback mCallback = null;

    private View.OnClickListener mBtnLaterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCornerDialog != null) {
                LogUtils.info(TAG, "Refuse, mCornerDialog do dismiss now.");
                // Set again before dismissing so onDismiss counts this close as a refusal.
                isDismissedSelf = true;
                mCornerDialog.dismiss();
            }
        }
    };

    private View.OnClickListener mBtnTurnOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.info(TAG, "mBtnTurnOnListener. onClick, active it now");
            if (mCornerDialog != null) {
                // The dialog can no longer be cancelled and both buttons are disabled while
                // activation runs; nothing in this class enables them again, so the dialog stays
                // until a dismiss call closes it.
                mCornerDialog.setCancelable(false);
                mCornerDialog.setCanceledOnTouchOutside(false);
                mTurnOnLater.setEnabled(false);
                mTurnOn.setEnabled(false);
            } else {
                LogUtils.warn(TAG, "mBtnTurnOnListener. mCornerDialog is null");
            }
            // Reported even when mCornerDialog is null.
            Activator.getInstance().onDialogAction(ACTION_TURN_ON);
        }
    };

    /**
     * 隐藏激活弹窗
     *
     * @param isDismissedSelf 为true时即使弹窗未显示也执行隐藏
     */
    public static synchronized void doDismiss(boolean isDismissedSelf) {
        // Closes the tracked dialog when the argument is true or the dialog is showing, marking it
        // as not self-dismissed so onDismiss sends no refusal. The static reference is dropped
        // whenever one exists, whether or not anything was closed.
        LogUtils.info(TAG, "sActivatorDialog, doDismiss, sActivatorDialog is "
                + ((sActivatorDialog == null) ? "null" : "not null"));
        if (sActivatorDialog != null) {
            if (sActivatorDialog.mCornerDialog != null  && (isDismissedSelf
                    || sActivatorDialog.mCornerDialog.isShowing())) {
                // Cleared before dismiss because the dismiss leads to onDismiss, which reads this
                // flag.
                sActivatorDialog.isDismissedSelf = false;
                sActivatorDialog.mCornerDialog.dismiss();
                sActivatorDialog.mCornerDialog = null;
            }

            // After this, isShowDialogFromAnotherTask returns false and the next show starts
            // without a previous instance.
            sActivatorDialog = null;
        }
    }

    /**
     * Closes only a dialog that is currently showing.
     */
    public static synchronized void doDismiss() {
        doDismiss(false);
    }

    private int getNavBarHeight() {
        // Gives 0 when no navigation bar exists, so nothing is subtracted for it.
        return (AppUtils.isNavigationBarExist(mContext) ? AppUtils.getNavigationHeight(mContext, false)
                : 0);
    }

    private int getScreenHeight() {
        int screenHeight = UiUtils.getScreenHeight(mContext, true);
        // In magic-window mode the magic-window height replaces the full screen height.
        return UiUtils.isInMagicWindow(mContext) ? UiUtils.getScreenHeightForMagic(mContext) : screenHeight;
    }

    /**
     * 判断已有弹窗是否属于另一场景
     *
     * @param isCallCase 是否通话场景
     * @return 已有弹窗且场景不同时返回true
     */
    public static synchronized boolean isShowDialogFromAnotherTask(boolean isCallCase) {
        // True only when a tracked instance with a built CornerDialog exists and its scene flag
        // differs from the argument; false when nothing is tracked.
        return sActivatorDialog != null
                && sActivatorDialog.mCornerDialog != null
                && sActivatorDialog.mIsCallCase != isCallCase;
    }

    /**
     * 设置说明文案超链接
     *
     * @param view View
     */
    private void setTipDetail(TextView view) {
        // The message is formatted with only the privacy label inserted; each label is then found
        // with indexOf and turned into a clickable medium-weight span.
        String privacyText = mContext.getString(R.string.hicall_service_and_privacy);
        String protocolText = mContext.getString(R.string.hicall_user_protocol);
        String tipDetailMsg = mContext.getString(R.string.im_message_red_packet_activator_authorize_update,
                privacyText);
        SpannableString notificationSpannableString = new SpannableString(tipDetailMsg);

        int privacyPosition = tipDetailMsg.indexOf(mContext.getString(R.string.hicall_service_and_privacy));
        // indexOf gives -1 when the label is absent, in which case no span is added; only the
        // first occurrence is linked.
        if (privacyPosition != -1) {
            NoUnderLineSpan privacyClickSpan = new NoUnderLineSpan(mContext) {
                @Override
                public void onClick(@NonNull View widget) {
                    LoginUtils.startPrivacyActivity(ActivatorDialog.this.mContext,
                            ACTION_HI_CALL_SERVICE_AND_PRIVACY, false, true);
                }
            };
            notificationSpannableString.setSpan(privacyClickSpan, privacyPosition,
                    privacyPosition + mContext.getString(R.string.hicall_service_and_privacy).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TypefaceSpan privacyStyleSpan = new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(),
                    Typeface.NORMAL));
            notificationSpannableString.setSpan(privacyStyleSpan, privacyPosition,
                    privacyPosition + privacyText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int protocolPosition = tipDetailMsg.indexOf(
                mContext.getString(R.string.hicall_user_protocol));
        // The protocol label is linked only if the formatted message happens to contain it.
        if (protocolPosition != -1) {
            NoUnderLineSpan protocolClickSpan = new NoUnderLineSpan(mContext) {
                @Override
                public void onClick(@NonNull View widget) {
                    LoginUtils.startPrivacyActivity(ActivatorDialog.this.mContext,
                            ACTION_HI_CALL_USER_PROTOCOL, false, true);
                }
            };
            notificationSpannableString.setSpan(protocolClickSpan, protocolPosition,
                    protocolPosition + mContext.getString(R.string.hicall_user_protocol).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TypefaceSpan protocolStyleSpan = new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(),
                    Typeface.NORMAL));
            notificationSpannableString.setSpan(protocolStyleSpan, protocolPosition,
                    protocolPosition + protocolText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(notificationSpannableString);
        view.setHighlightColor(mContext.getColor(R.color.emui_clickeffic_default_color));
        // LinkMovementMethod is what routes taps to the spans' onClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTipPicWidth() {
        if (mTipPic == null) {
            return;
        }

        // Only on tablets, unfolded foldables or full-expand displays outside magic-window mode
        // does the picture become a square sized from MessageColumnUtils.
        if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                || DisplayShareUtils.isFullExpandState()) && !UiUtils.isInMagicWindow(mContext)) {
            MessageColumnUtils instance = MessageColumnUtils.getInstance();
            instance.init(mContext, 1001);
            ViewGroup.LayoutParams layoutParams = mTipPic.getLayoutParams();
            layoutParams.width = instance.getWidth(2007);
            layoutParams.height = instance.getWidth(2007);
            mTipPic.setLayoutParams(layoutParams);
            LogUtils.info(TAG + " mAlertDialog", "mTipPic.width: " + layoutParams.width);
        }
    }

    /**
     * 激活弹窗显示
     *
     * @param fragmentManager fragmentManager
     * @param callback callback
     */
    public static synchronized void show(FragmentManager fragmentManager,
            CornerDialog.DialogDismissCallback callback, boolean isCallCase) {
        // A previous dialog that is still showing is closed without reporting refusal; a new
        // fragment is always created, so at most one is tracked. The scene flag and callback are
        // stored before show because onCreateDialog and onDismiss read them.
        LogUtils.info(TAG, "showDialog. sActivatorDialog");
        if (sActivatorDialog != null) {
            LogUtils.error(TAG, "sActivatorDialog is not null");
            if (sActivatorDialog.mCornerDialog != null && sActivatorDialog.mCornerDialog.isShowing()) {
                sActivatorDialog.isDismissedSelf = false;
                sActivatorDialog.mCornerDialog.dismiss();
                sActivatorDialog.mCornerDialog = null;
            }
        }

        sActivatorDialog = new ActivatorDialog();
        sActivatorDialog.mIsCallCase = isCallCase;
        sActivatorDialog.mCallback = callback;
        sActivatorDialog.show(fragmentManager, TAG);
    }

    private void updateScrollMaxHeight() {
        LogUtils.info(TAG, "updateScrollMaxHeight.");
        // Does nothing unless the dialog is showing, so the call from onCreateDialog, which runs
        // before the dialog is shown, has no effect; posting to the scroll view lets getHeight
        // read the laid-out height.
        if (mCornerDialog != null && mCornerDialog.isShowing()  && mScrollView != null) {
            mScrollView.post(() -> {
                if (mContext == null) {
                    LogUtils.error(TAG, "context is null");
                    return;
                }
                Resources res = mContext.getResources();
                if (res == null) {
                    LogUtils.error(TAG, "res is null");
                    return;
                }
                // The picture width falls back to a dimension, becomes window width minus two 24dp
                // margins when a window exists, and becomes the column width on large layouts.
                int picWidth = res.getDimensionPixelOffset(R.dimen.im_chat_tip_pic_default_height);
                if (mCornerDialog != null) {
                    Window window = mCornerDialog.getWindow();
                    if (window != null) {
                        picWidth = window.getAttributes().width
                                - 2 * res.getDimensionPixelOffset(R.dimen.im_chat_margin_24dp);
                        LogUtils.info(TAG + " mAlertDialog", "picWidth: " + picWidth);
                    }
                }

                if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                    || DisplayShareUtils.isFullExpandState()) && !UiUtils.isInMagicWindow(mContext)) {
                    MessageColumnUtils instance = MessageColumnUtils.getInstance();
                    instance.init(mContext, 1001);
                    picWidth = instance.getWidth(2007);
                    LogUtils.info(TAG + " mAlertDialog", "IS_TABLET picWidth: " + picWidth);
                }

                // Budget is 90% of screen height minus status bar, navigation bar, two headline
                // text sizes, four 24dp margins, the turn-on button and the picture height
                // (picWidth). Example: 0.9 * 2400 = 2160, minus 100, 0, 2 * 40, 4 * 60, 120 and
                // 800 gives 820.
                int maxHeight = (int) (MAX_HEIGHT_SCALE * getScreenHeight())
                        - AppUtils.getStatusBarHeight(mContext)
                        - getNavBarHeight()
                        - 2 * res.getDimensionPixelOffset(R.dimen.emui_text_size_headline8)
                        - 4 * res.getDimensionPixelOffset(R.dimen.im_chat_margin_24dp)
                        - res.getDimensionPixelOffset(R.dimen.im_chat_turn_on) - picWidth;
                int height = mScrollView.getHeight();
                LogUtils.info(TAG + " mAlertDialog", "height: " + height + " maxHeight:" + maxHeight);
                // The scroll view is only ever shrunk; a shorter one keeps its height.
                if (height > maxHeight) {
                    ViewGroup.LayoutParams layoutParams = mScrollView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    mScrollView.setLayoutParams(layoutParams);
                    LogUtils.info(TAG + " mAlertDialog", "mScrollView.height: " + maxHeight);
                }
            });
        }
    }

    private void updateWindowLayout() {
        // Needs both an activity and a built dialog, else returns without change.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mCornerDialog == null) {
            return;
        }
        Window window = mCornerDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Multi-window and large layouts centre a dialog four columns wide; phones get a
        // bottom-anchored dialog with 12dp side margins.
        if (UiUtils.isInMultiWindowMode(activity) || VendorUtils.IS_TABLET
                || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                || DisplayShareUtils.isFullExpandState()) {
            int dialogWidth;
            // 四栏宽度
            int columnWidth = UiUtils.getColumnsWidth(mContext, COLUMN_4);
            // Only tablets in magic-window mode cap the column width at 300dp scaled by density.
            if (VendorUtils.IS_TABLET && UiUtils.isInMagicWindow(mContext)) {
                if (columnWidth > (DensityUtils.getScreenDensity(mContext) * MAX_DIALOG_WINDOW_WIDTH_IN_PAD_MAGIC_MODE)) {
                    dialogWidth = (int) (DensityUtils.getScreenDensity(mContext) * MAX_DIALOG_WINDOW_WIDTH_IN_PAD_MAGIC_MODE);
                } else {
                    dialogWidth = columnWidth;
                }
            } else {
                dialogWidth = columnWidth;
            }
            lp.gravity = Gravity.CENTER;
            lp.width = dialogWidth;
        } else {
            int margin = getResources().getDimensionPixelOffset(R.dimen.red_packet_margin_12dp);
            // Example: screen width 1080 with a 36 px margin gives 1080 - 72 = 1008.
            lp.width = UiUtils.getScreenWidthWithoutSideWidth(getContext()) - 2 * margin;
            lp.gravity = Gravity.BOTTOM;
            // Lifts the bottom-anchored dialog 12dp above the bottom edge.
            lp.y = getResources().getDimensionPixelOffset(R.dimen.red_packet_margin_12dp);
        }
        window.setAttributes(lp);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Dialog alertDialog = getDialog();
        LogUtils.info(TAG, "onConfigurationChanged alertDialog : " + alertDialog);
        // Both height and width depend on screen metrics, so they are recomputed on rotation,
        // folding or window-mode changes.
        updateScrollMaxHeight();
        updateWindowLayout();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateDialog.");
        // The span, sizing and layout helpers all read mContext, so it must be set before they
        // run.
        mContext = getContext();
        FragmentActivity activity = getActivity();
        // Without an activity the fragment dismisses itself and returns a plain dialog.
        if (activity == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.im_card_active_red_packet_tip, null);

        mTipPic = dialogView.findViewById(R.id.tip_pic);

        mTurnOn = dialogView.findViewById(R.id.turn_on);
        mTurnOn.setOnClickListener(mBtnTurnOnListener);

        mTurnOnLater = dialogView.findViewById(R.id.turn_on_later);
        mTurnOnLater.setOnClickListener(mBtnLaterListener);
        // The same large-layout test widens the turn-on button to the column width.
        if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
            || DisplayShareUtils.isFullExpandState()) && !UiUtils.isInMagicWindow(mContext)) {
            MessageColumnUtils instance = MessageColumnUtils.getInstance();
            instance.init(mContext, 1001);
            ViewGroup.LayoutParams layoutParams = mTurnOn.getLayoutParams();
            layoutParams.width = instance.getWidth(2007);
            mTurnOn.setLayoutParams(layoutParams);
        }
        float fontSizeScale = DensityUtils.getFontSizeScale();
        LogUtils.info(TAG, "fontSizeScale:" + fontSizeScale);
        // Dip units ignore the font scale, so above scale 2 the button text stays at 32 dip.
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            mTurnOnLater.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUBTITLE_FONT_SIZE + MAX_FONT_SIZE_SCALE * 8);
            mTurnOn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUBTITLE_FONT_SIZE + MAX_FONT_SIZE_SCALE * 8);
        }

        TextView tipDetail = dialogView.findViewById(R.id.tip_detail);
        setTipDetail(tipDetail);
        setTipPicWidth();

        mScrollView = dialogView.findViewById(R.id.tip_rp_scrollview);

        // Call-scene dialogs use the video call style.
        mCornerDialog = new CornerDialog(mContext, dialogView,
            mIsCallCase ? R.style.video_call_dialog_style : R.style.corner_dialog);
        updateScrollMaxHeight();
        updateWindowLayout();
        return mCornerDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // A refusal is reported only when a callback was supplied and the dialog closed itself;
        // the callback then fires once with 0.
        super.onDismiss(dialog);
        if (mCallback != null) {
            if (isDismissedSelf) {
                LogUtils.info("dismiss by myself, we need notify Activator.");
                Activator.getInstance().onDialogAction(ACTION_REFUSE);
            }
            mCallback.onDismiss(0);
            mCallback = null;
        }
    }
}
