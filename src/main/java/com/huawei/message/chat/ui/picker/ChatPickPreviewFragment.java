/*
 * Shows, as an alert dialog, a preview of content about to be sent to the picked users and groups:
 * a title, a row of avatars, a content-type line, a content list, an optional notes box and
 * cancel/send buttons. A caller sets the forward message, callback and flags, then calls show().
 * onCreateDialog fills mConfig through setConfig, builds the view, wires the buttons and registers
 * a global layout listener. Each layout pass or configuration change recomputes the list height
 * from the screen, the keyboard and the fixed parts, and the dialog width from the column count.
 * Subclasses plug in through setConfig, setContents, previewOk and previewCancel.
 */
package com.huawei.message.chat.ui.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.utils.DeviceAvatarUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.forward.MessageForwardPreviewFragment;
import com.huawei.message.chat.ui.share.ShareToChartPreviewFragment;
import com.huawei.message.chat.utils.AtomicShareHaEventHelper;
import com.huawei.message.chat.utils.MessageAtomicShareUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * PickPreviewFragment
 */
public abstract class ChatPickPreviewFragment extends BaseDialogFragment {
    /**
     * TAG
     */
    public static final String TAG = "ChatPickPreviewFragment";
    /**
     * Column counts the column system may report (four, eight, twelve). Six and eight are also
     * passed to getColumnWidth as the number of columns the dialog or list spans.
     */
    private static final int COLUMN_FOUR = 4;
    private static final int COLUMN_SIX = 6;
    private static final int COLUMN_EIGHT = 8;
    private static final int COLUMN_TWELVE = 12;
    /**
     * Heights on tablets and unfolded screens, and the phone height without keyboard, are scaled
     * by NUMERATOR/DENOMINATOR, that is 4/5. For example 2000 px becomes 1600 px, and integer
     * division drops any remainder.
     */
    private static final int SCALING_RATIO_DENOMINATOR = 5;
    private static final int SCALING_RATIO_NUMERATOR = 4;
    /**
     * Upper bound, in UTF-16 chars, that mNotesTextFilter enforces on the notes text.
     */
    private static final int MAX_INPUT_LEGTH = 5574;
    /**
     * Compared with the list sizes in getDialogContentView to decide whether the hint names a
     * single recipient.
     */
    private static final int SELECTED_EMPTY = 0;
    private static final int SELECTED_ONE = 1;
    /**
     * mContext
     */
    private Context mContext;
    /**
     * mConfig
     */
    protected PreviewDialogConfig mConfig = new PreviewDialogConfig();
    /**
     * mForwardMessage
     */
    protected ForwardMessage mForwardMessage = new ForwardMessage();
    /**
     * mIsFromSweepTask
     */
    protected boolean mIsFromSweepTask;
    /**
     * mIsFromSendCard
     */
    protected boolean mIsFromSendCard;
    /**
     * mIsHasAddNote
     */
    protected boolean mIsHasAddNote = true;
    /**
     * mLastContentListMaxHeight
     */
    protected int mLastContentListMaxHeight;
    /**
     * mTaskId
     */
    protected int mTaskId;

    /**
     * Built in onCreateDialog. While it is null, setAndShowDialog does nothing. While it is not
     * showing, getViewHeight and getViewWidth measure views instead of reading their laid-out
     * sizes.
     */
    private AlertDialog mAlertDialog;
    /**
     * The RecyclerView found by showContentList. updateContentListHeight rewrites its layout
     * height and setPreviewRecyclerViewWidth its width.
     */
    private RecyclerView mContentList;
    private View mContentRootView;
    /**
     * Called after the built-in button handling: onCancel after the dialog is dismissed, and onOk
     * only once the atomic-share image check passes.
     */
    private PreviewFinishCallback mFinishCallback;
    private MeeTimeEmoticonsEditText mNotesText;
    private TextView mModeTextView;
    private TextView mTitleView;
    /**
     * setForwardMessage replaces it with the forward message's list when that list is non-null.
     * The empty default lets size checks run before any message is set.
     */
    private List<Member> mSelectUserList = new ArrayList<>();
    private List<SelectorGroup> mSelectGroupList = new ArrayList<>();
    /**
     * Keys in the order the user picked recipients. showAllPickedChatAvatar draws avatars only
     * when their count equals users plus groups.
     */
    private List<String> mSelectOrderKeys = new ArrayList<>();
    /**
     * Set from the keyboard height on each global layout. It selects the keyboard branch of
     * updateContentListHeight, and previewCancel clears it.
     */
    private boolean mIsKeyBoardShow = false;
    private int mKeyBoardHeight;
    /**
     * Set in the dialog's show listener when the two buttons' bottoms differ, meaning they sit on
     * separate rows. calculateFixedHeight then counts the button row twice. Once true, it stays
     * true for this instance.
     */
    private boolean mIsButtonOverLap = false;
    /**
     * True after a successful show() and false after onDismiss; isShown() exposes it.
     */
    private boolean mIsShown = false;
    /**
     * Width of the content list, read in a posted runnable after layout; it is zero until then.
     */
    private int mContentListWidth;

    /**
     * Runs on every global layout of the activity's decor view, including when the keyboard opens
     * or closes. It reads the keyboard height, updates the flag and stored height, then resizes
     * the dialog. onCreateDialog registers it and onDestroyView removes it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LogUtils.info(TAG, "OnGlobalLayoutListener.onGlobalLayout()");
            // The fragment can be detached while the listener is still registered, and then there
            // is no activity to measure the keyboard from.
            if (getActivity() == null) {
                return;
            }
            final int heightKeyBoard = KeyboardHelper.getSoftKeyboardHeight(getActivity());
            LogUtils.info(TAG, "globalLayoutListener heightKeyBoard:" + heightKeyBoard);
            // A height of 0 means the keyboard is hidden, and any positive value means it is
            // shown.
            mIsKeyBoardShow = heightKeyBoard > 0;
            if (mKeyBoardHeight != heightKeyBoard) {
                mKeyBoardHeight = heightKeyBoard;
            }
            setAndShowDialog();
        }
    };

    /**
     * Handles the cancel button. It dismisses through previewCancel, which subclasses can
     * override, reports the cancel events, then notifies the callback.
     */
    private void onNegativeButtonClicked(DialogInterface dialog, int button) {
        previewCancel(dialog);
        AtomicShareHaEventHelper.reportShareCancel();
        AtomicShareHaEventHelper.reportOpShareEvent(1, "user cancel share");
        if (mFinishCallback != null) {
            mFinishCallback.onCancel();
        }
    }

    /**
     * Handles the send button. When the atomic share image check fails, it returns before
     * previewOk and before the callback, because the check has already shown a failure toast and
     * finished the activity.
     */
    private void onPositiveButtonClicked(DialogInterface dialog, int button) {
        if (!checkAtomicShareImageValid()) {
            AtomicShareHaEventHelper.reportOpShareEvent(2, "atomic share image invalid");
            return;
        }
        // The subclass performs the actual send in previewOk before the send is reported and the
        // callback's onOk runs.
        previewOk(dialog);
        AtomicShareHaEventHelper.reportShareSend(mForwardMessage.getShareInfo().getInfoType());
        AtomicShareHaEventHelper.reportOpShareEvent(0, "");
        if (mFinishCallback != null) {
            mFinishCallback.onOk();
        }
    }

    /**
     * Before the dialog shows, views have no layout size yet. The view is therefore measured with
     * a 0 spec, which is MeasureSpec.UNSPECIFIED with size 0, so it reports its natural size. Once
     * the dialog shows, the laid-out height is used.
     */
    private int getViewHeight(View view) {
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            view.measure(0, 0);
            return view.getMeasuredHeight();
        }
        return view.getHeight();
    }

    /**
     * Width counterpart of getViewHeight, with the same measure-before-show rule.
     */
    private int getViewWidth(View view) {
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            view.measure(0, 0);
            return view.getMeasuredWidth();
        }
        return view.getWidth();
    }

    /**
     * Resizes the list height and the dialog width together. It is called from onCreateDialog, the
     * global layout listener and onConfigurationChanged, and does nothing until mAlertDialog
     * exists.
     */
    private void setAndShowDialog() {
        if (mAlertDialog == null) {
            LogUtils.warn(TAG, "alertDialog is null.");
            return;
        }
        updateContentListHeight();
        setAlertDialogWidth();
    }

    /**
     * Works out the height the whole dialog may take, subtracts the fixed parts from
     * calculateFixedHeight, and clamps the rest between the minimum and maximum recycler
     * dimensions to get the list height.
     */
    private void updateContentListHeight() {
        if (mContext == null) {
            return;
        }
        Resources res = mContext.getResources();
        // Usable height excludes the status bar and, when one exists, the navigation bar.
        int screenHeight = getScreenHeight() - AppUtils.getStatusBarHeight(mContext) - getNavBarHeight();
        int height;
        // On a fold screen in a magic window, a third of the magic-window height and a 16dp margin
        // are removed from the usable height.
        if (UiUtils.isFoldScreen(mContext) && UiUtils.isInMagicWindow(mContext)) {
            height = screenHeight - UiUtils.getScreenHeightForMagic(mContext) / 3 -
                res.getDimensionPixelOffset(R.dimen.im_chat_margin_16dp);
            LogUtils.info(TAG, "isFoldScreen&&isInMagicWindow height:" + height);
        } else if (mIsKeyBoardShow) {
            int heightWithoutKeyboard = screenHeight;
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                heightWithoutKeyboard = screenHeight * SCALING_RATIO_NUMERATOR / SCALING_RATIO_DENOMINATOR;
                LogUtils.info(TAG, "IS_TABLET&&isFoldScreenAndUnfolded height:" + heightWithoutKeyboard);
            }
            height = heightWithoutKeyboard - mKeyBoardHeight -
                res.getDimensionPixelOffset(R.dimen.im_chat_margin_16dp);
            LogUtils.info(TAG, "mIsKeyBoardShow:" + mIsKeyBoardShow + " height:" + height);
        } else {
            // Keyboard hidden: a tablet or unfolded screen takes 4/5 of the height. A phone first
            // removes one selected-item size, so 2000 with a 120 px item gives (1880 × 4) / 5 =
            // 1504.
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                height = screenHeight * SCALING_RATIO_NUMERATOR / SCALING_RATIO_DENOMINATOR;
            } else {
                height = ((screenHeight - res.getDimensionPixelOffset(R.dimen.msg_selected_item_size)) *
                    SCALING_RATIO_NUMERATOR / SCALING_RATIO_DENOMINATOR);
            }
            LogUtils.info(TAG, "mIsKeyBoardShow:" + mIsKeyBoardShow + " height:" + height);
        }
        // Clamp example with a minimum of 100 and a maximum of 400: a remaining 300 stays 300, 600
        // becomes 400, and a negative value becomes 100, so the list never drops below the
        // minimum.
        int contentListMaxHeight = height - calculateFixedHeight();
        int heightMinRecyclerView = res.getDimensionPixelOffset(R.dimen.im_chat_message_forward_preview_recycler_min_height);
        int heightMaxRecyclerView = res.getDimensionPixelOffset(R.dimen.im_chat_message_forward_preview_recycler_max_height);
        int finalRecyclerViewHeight = Math.min(Math.max(contentListMaxHeight, heightMinRecyclerView), heightMaxRecyclerView);
        LogUtils.info(TAG, "updateContentListHeight heightAvailable:" + screenHeight + " height:" + height +
                " heightMinRecyclerView:" + heightMinRecyclerView + "  heightMaxRecyclerView:" + heightMaxRecyclerView +
                "  mContentListMaxHeight:" + contentListMaxHeight + " finalRecyclerViewHeight" + finalRecyclerViewHeight);
        // New layout params are written only when the height changes. setLayoutParams requests a
        // layout, which would fire the global layout listener again, so equal heights stop the
        // cycle.
        if (finalRecyclerViewHeight != mContentList.getHeight()) {
            final ViewGroup.LayoutParams layoutParams = mContentList.getLayoutParams();
            layoutParams.height = finalRecyclerViewHeight;
            mContentList.setLayoutParams(layoutParams);
        }
    }

    /**
     * Adds up every part of the dialog that is not the content list. When the content type is
     * hidden, the mode line counts as 0 and only one 8dp padding remains. When the notes are
     * hidden, only one 10dp padding remains. The button row counts twice when the buttons are
     * stacked.
     */
    private int calculateFixedHeight() {
        // Title and mode heights come from getViewHeight. Before the dialog shows they are
        // measured sizes; afterwards they are real sizes.
        int titleHeight = getViewHeight(mTitleView);
        int modeTextViewHeight = getViewHeight(mModeTextView);
        // Two 8dp paddings surround the mode line. At 24 px each, that is 48 when the line is
        // shown and 24 when it is hidden.
        int modePadding = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp) * 2;
        if (!PreviewDialogConfig.isShowContentType(mConfig)) {
            modeTextViewHeight = 0;
            modePadding -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);
        }
        // The notes height is taken from the inner edit text, not from the emoticons wrapper.
        int noteHeight = getViewHeight(mNotesText.getDelegateEditText());
        int notePadding = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_10dp) * 2;
        if (!PreviewDialogConfig.isShowNotesEditView(mConfig)) {
            noteHeight = 0;
            notePadding -= mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_10dp);
        }
        int btnHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_message_forward_preview_button_layout_height);
        if (mIsButtonOverLap) {
            btnHeight = btnHeight * 2;
        }
        // The avatar row is counted as one selected-item height plus 16dp above and below.
        int paddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
        int photoHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.msg_selected_item_size);
        int photoPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_16dp) * 2;
        // One pixel is reserved for the list divider.
        int listDividerHeight = 1;
        LogUtils.info(TAG, "paddingTop:" + paddingTop + " titleHeight:" + titleHeight + " photoHeight:" + photoHeight +
                "  photoPadding:" + photoPadding + " listDividerHeight:" + listDividerHeight + " modeTextViewHeight:" +
                modeTextViewHeight + " modePadding:" + modePadding + " noteHeight:" + noteHeight + " notePadding:" +
                notePadding + " btnHeight:" + btnHeight);
        int sum = paddingTop + titleHeight + photoHeight + photoPadding + listDividerHeight +
                modeTextViewHeight + modePadding + noteHeight + notePadding + btnHeight;
        LogUtils.info(TAG, "sum:" + sum);
        return sum;
    }

    /**
     * Inside a magic window, the magic-window height replaces the full screen height.
     */
    private int getScreenHeight() {
        int screenHeight = UiUtils.getScreenHeight(mContext, true);
        return UiUtils.isInMagicWindow(mContext) ? UiUtils.getScreenHeightForMagic(mContext) : screenHeight;
    }

    /**
     * Returns 0 when no navigation bar exists, so nothing is subtracted for it.
     */
    private int getNavBarHeight() {
        return AppUtils.isNavigationBarExist(mContext) ? AppUtils.getNavigationHeight(mContext, false) : 0;
    }

    /**
     * Outside touches do not cancel the dialog. The button titles come from mConfig, so setConfig
     * must run first. The show listener tints the buttons and detects whether they are stacked.
     */
    private void initDialog() {
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, PreviewDialogConfig.getNegativeBtnTitle(mConfig),
                (dialog, which) -> onNegativeButtonClicked(dialog, which));
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, PreviewDialogConfig.getPositiveBtnTitle(mConfig),
                (dialog, which) -> onPositiveButtonClicked(dialog, which));
        mAlertDialog.setOnShowListener(dialog -> {
            final FragmentActivity activity = getActivity();
            // The dialog can show after the fragment stops being active; in that case the buttons
            // are left untouched.
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                    setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                    setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
            // Side-by-side buttons share a bottom edge. Different bottoms mean the buttons sit on
            // stacked rows, and calculateFixedHeight then reserves twice the button height.
            final int buttonBottom = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getBottom();
            final int negativeBottom = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getBottom();
            if (negativeBottom != buttonBottom) {
                mIsButtonOverLap = true;
            }
        });
    }

    /**
     * Sets the window width from the column count. Four columns use the screen width without side
     * width. Eight columns use six column widths plus two 12dp margins. Twelve columns use eight
     * column widths plus two 12dp margins. Any other count keeps the current width.
     */
    private void setAlertDialogWidth() {
        final Window window = mAlertDialog.getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams attributes = window.getAttributes();
        final HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        switch (totalColumnCount) {
            case COLUMN_FOUR: {
                attributes.width = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
                break;
            }
            case COLUMN_EIGHT: {
                attributes.width = (int) hwColumnSystem.getColumnWidth(COLUMN_SIX) +
                        mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_12dp) * 2;
                break;
            }
            case COLUMN_TWELVE: {
                attributes.width = (int) hwColumnSystem.getColumnWidth(COLUMN_EIGHT) +
                        mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_12dp) * 2;
                break;
            }
            default: {
                LogUtils.warn(TAG, "totalColumnCount:" + totalColumnCount);
                break;
            }
        }
        window.setAttributes(attributes);
    }

    /**
     * Picks a width dimension by display density proportion: small above 1, large below 1, default
     * at exactly 1. It then ellipsizes the text to that width. It is used for the single picked
     * name under the title.
     */
    private String ellipsizePreviewString(String forwardText) {
        int forwardTextWidth = getResources().getDimensionPixelOffset(
                R.dimen.im_pick_preview_width);
        float density = AppUtils.getDenSityProportion();
        if (density > 1) {
            forwardTextWidth = getResources().getDimensionPixelOffset(R.dimen.im_pick_preview_width_small);
        } else if (density < 1) {
            forwardTextWidth = getResources().getDimensionPixelOffset(R.dimen.im_pick_preview_width_large);
        } else {
            LogUtils.warn(TAG, "show preview dialog in default density");
        }
        return AppUtils.ellipsizeString(forwardText, forwardTextWidth, 0, null);
    }

    /**
     * Uses the same density-based width choice as ellipsizePreviewString, but with the
     * forward-text dimensions and a different mode argument. It is used for the notes hint.
     */
    private String ellipsizeForwardText(String forwardText) {
        int forwardTextWidth = getResources().getDimensionPixelOffset(
                R.dimen.im_forward_text_width);
        float density = AppUtils.getDenSityProportion();
        if (density > 1) {
            forwardTextWidth = getResources().getDimensionPixelOffset(R.dimen.im_forward_text_width_small);
        } else if (density < 1) {
            forwardTextWidth = getResources().getDimensionPixelOffset(R.dimen.im_forward_text_width_large);
        } else {
            LogUtils.warn(TAG, "show forward text in default density");
        }
        return AppUtils.ellipsizeString(forwardText, forwardTextWidth, 1, null);
    }

    /**
     * getDialogContentView
     *
     * @return View
     */
    public View getDialogContentView() {
        // Inflated without a parent; the dialog builder attaches it later through setView.
        final View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.im_chat_pick_preview_fragment, null);

        mNotesText = contentView.findViewById(R.id.im_chat_msg_notes);
        mNotesText.setBackground(null);
        // The filter caps the notes at MAX_INPUT_LEGTH chars.
        mNotesText.getDelegateEditText().setFilters(new InputFilter[]{mNotesTextFilter});

        UiUtils.setEmoticonsEditTextStyle(mNotesText, getContext());

        // The hint names the recipient only when exactly one user and no group, or exactly one
        // group and no user, was picked. A null entry or an empty name falls back to the generic
        // hint.
        String leaveText = "";
        if (mSelectUserList.size() == SELECTED_ONE && mSelectGroupList.size() == SELECTED_EMPTY) {
            leaveText = mSelectUserList.get(0) == null ? "" : mSelectUserList.get(0).getName();
        } else if (mSelectUserList.size() == SELECTED_EMPTY && mSelectGroupList.size() == SELECTED_ONE) {
            leaveText = mSelectGroupList.get(0) == null ? "" : mSelectGroupList.get(0).getName();
        }

        if (!TextUtils.isEmpty(leaveText)) {
            leaveText = getResources().getString(R.string.im_chat_forward_leave_hint,
                    leaveText.replace("\n", " "));
            String showText = ellipsizeForwardText(leaveText);
            // If the single-line ellipsis left the text unchanged, a multi-line middle ellipsis is
            // applied in a posted runnable, after the edit text has been laid out and has a width.
            if (showText.equals(leaveText)) {
                final String finalLeaveText = leaveText;
                mNotesText.getDelegateEditText().post(() -> mNotesText.getDelegateEditText()
                        .setHint(AppUtils.ellipsizeMiddleWithMultiLine(
                        mNotesText.getDelegateEditText(), finalLeaveText)));
            } else {
                mNotesText.getDelegateEditText().setHint(showText);
            }
        } else {
            mNotesText.getDelegateEditText()
                .setHint(getResources().getString(R.string.im_chat_forward_leave_message_hint));
        }

        // Order matters. These calls set mTitleView, mModeTextView and mContentList, which
        // updateContentListHeight and calculateFixedHeight read later. showNotesEditView relies on
        // mNotesText, found above.
        showDialogTitle(contentView);
        showAllPickedChatAvatar(contentView);
        showContentType(contentView);
        showContentTitle(contentView);
        showContentList(contentView);
        showNotesEditView(contentView);
        return contentView;
    }

    /**
     * Limits the notes text like a length filter but never splits a surrogate pair. Example: dest
     * holds 5570 chars and nothing is replaced, so keep = 5574 − 5570 = 4, and pasting "abcdef"
     * yields "abcd". If the fourth char were a high surrogate, keep drops to 3 and only "abc" is
     * kept. If dropping it leaves nothing, "" is returned.
     */
    private InputFilter mNotesTextFilter = (source, start, end, dest, dstart, dend) -> {
        // The replaced range, dend − dstart, is removed from the current length before the
        // remaining room is computed.
        int keep = MAX_INPUT_LEGTH
                - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    };

    /**
     * get Notes
     *
     * @return notes string
     */
    public String getNotes() {
        // Returns the full text, spaces included, only when it holds something besides whitespace.
        // Empty or whitespace-only notes give "".
        if (!TextUtils.isEmpty(mNotesText.getDelegateEditText().getText())) {
            if (!TextUtils.isEmpty(mNotesText.getDelegateEditText().getText().toString().trim())) {
                return mNotesText.getDelegateEditText().getText().toString();
            }
        }
        return "";
    }

    /**
     * isShown
     *
     * @return boolean
     */
    public boolean isShown() {
        return mIsShown;
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a rotation or resize, the dialog is resized first, then the list. Forward previews
        // rebind all items, while other previews re-read the list width after layout. The list
        // width is then set from the new column count, and share previews are refreshed.
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        setAndShowDialog();
        if (mContentList == null) {
            LogUtils.warn(TAG, "contentList is null.");
            return;
        }
        if (this instanceof MessageForwardPreviewFragment) {
            mContentList.getAdapter().notifyDataSetChanged();
        } else {
            setContentListWidth(false);
        }
        setPreviewRecyclerViewWidth();
        justRefreshList();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // mContext must be set first, because setConfig, view building and sizing all read it.
        mContext = getContext();
        // Keeps the keyboard hidden when the dialog opens, and pans the window rather than
        // resizing it when the keyboard appears.
        Optional.ofNullable(getActivity().getWindow()).ifPresent(window -> window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN));
        // Fills mConfig before the view and buttons read it. A subclass override can change the
        // titles and which sections are shown.
        setConfig(mConfig);
        // The dialog theme is looked up by name at runtime; getIdentifier returns 0 if that name
        // is not found.
        int emuiAlertId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, emuiAlertId);
        mContentRootView = getDialogContentView();
        builder.setView(mContentRootView);
        mAlertDialog = builder.create();
        initDialog();
        if (getActivity() != null) {
            // Paired with the removal in onDestroyView.
            getActivity().getWindow().getDecorView().getViewTreeObserver().
                    addOnGlobalLayoutListener(mGlobalLayoutListener);
            WindowManagerApi.create().addSecurityTag(getActivity().getWindow());
        }
        // The first sizing happens before the dialog shows, so getViewHeight measures the views
        // rather than reading laid-out sizes.
        setAndShowDialog();
        return mAlertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the two protected fields back to their initial values, 0 and true.
        mLastContentListMaxHeight = 0;
        mIsHasAddNote = true;
    }

    @Override
    public void onDestroyView() {
        // The listener is attached to the activity's decor view, which outlives this fragment's
        // view, so it is removed here.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().
                    removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mIsShown = false;
        super.onDismiss(dialog);
    }

    /**
     * previewCancel
     *
     * @param dialog dialog
     */
    public void previewCancel(@NonNull DialogInterface dialog) {
        LogUtils.info(TAG, "previewCancel of base class with dismiss dialog");
        // Cleared so that a later height computation does not subtract a keyboard height that no
        // longer applies.
        mIsKeyBoardShow = false;
        dialog.dismiss();
    }

    /**
     * previewOk
     *
     * @param dialog dialog
     */
    public void previewOk(DialogInterface dialog) {
        // Hook for subclasses to act on send; the base only logs.
        LogUtils.info(TAG, "previewOk of base class with no action");
    }

    /**
     * setConfig
     *
     * @param config config
     */
    public void setConfig(@NonNull PreviewDialogConfig config) {
        // Fills every title and visibility flag with defaults: cancel and send button titles,
        // single and multi recipient titles, all sections shown, and a list height that does not
        // wrap content. The content title and type are left as they were.
        config.setNegativeBtnTitle(getString(android.R.string.cancel));
        config.setPositiveBtnTitle(getString(R.string.im_chat_msg_forward_send));
        config.setSendSingleTitle(getString(R.string.im_chat_pick_preview_to_single_title));
        config.setSendMoreTitle(getString(R.string.im_chat_pick_preview_to_more_title));
        config.setShowContentType(true);
        config.setShowContentTitle(true);
        config.setShowContentList(true);
        config.setWrapContentHeightListView(false);
        config.setShowNotesEditView(true);
    }

    /**
     * setContents
     *
     * @param contentList contentList
     */
    public void setContents(RecyclerView contentList) {
        // Hook for subclasses to attach an adapter. showContentList calls it once the list is
        // visible, and setContentListWidth calls it when asked to.
        LogUtils.info(TAG, "setContents of base class with no action");
    }

    /**
     * setFinishCallback
     *
     * @param finishCallback finishCallback
     */
    public void setFinishCallback(PreviewFinishCallback finishCallback) {
        this.mFinishCallback = finishCallback;
    }

    /**
     * setForwardMessage
     *
     * @param forwardMessage forwardMessage
     */
    public void setForwardMessage(ForwardMessage forwardMessage) {
        // A null message is ignored and the current message and lists are kept. For each list, a
        // null from the message keeps the previous list.
        if (forwardMessage != null) {
            this.mForwardMessage = forwardMessage;
            if (mForwardMessage.getUserList() != null) {
                mSelectUserList = mForwardMessage.getUserList();
            }
            if (mForwardMessage.getGroupList() != null) {
                mSelectGroupList = mForwardMessage.getGroupList();
            }
            if (mForwardMessage.getSelectOrderKeys() != null) {
                mSelectOrderKeys = mForwardMessage.getSelectOrderKeys();
            }
        }
    }

    /**
     * setmIsFromSweepTask
     *
     * @param isFromSweetTask isFromSweetTask
     */
    public void setmIsFromSweepTask(boolean isFromSweetTask) {
        this.mIsFromSweepTask = isFromSweetTask;
    }

    /**
     * setmIsFromSendCard
     *
     * @param isFromSendCard isFromSendCard
     */
    public void setmIsFromSendCard(boolean isFromSendCard) {
        this.mIsFromSendCard = isFromSendCard;
    }

    /**
     * setmTaskId
     *
     * @param taskId taskId
     */
    public void setmTaskId(int taskId) {
        this.mTaskId = taskId;
    }

    /**
     * show
     *
     * @param manager manager
     * @param tag tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager or an empty tag is logged and the method returns without showing, leaving
        // isShown false.
        if (manager == null || TextUtils.isEmpty(tag)) {
            LogUtils.error(TAG, "params is null or empty");
            return;
        }
        try {
            // Removes this fragment from the manager in its own transaction, committed allowing
            // state loss, before showing it again.
            FragmentTransaction ftaction = manager.beginTransaction();
            ftaction.remove(this);
            ftaction.commitAllowingStateLoss();
            super.show(manager, tag);
            // Set only when super.show did not throw; an IllegalStateException leaves the flag
            // unchanged.
            mIsShown = true;
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "changeFragment, execute pending transaction failed");
        }
    }

    /**
     * showAllPickedChatAvatar
     *
     * @param contentView contentView
     */
    public void showAllPickedChatAvatar(View contentView) {
        // Walks the order keys in picked order. Each key goes to the user list or the group list
        // with its own running index, and the view is tagged with the overall position. Example:
        // keys user, group, user give user 0 with tag 0, group 0 with tag 1, and user 1 with tag
        // 2. Empty keys are skipped without advancing either index.
        int userIndex = 0, groupIndex = 0;
        if (mSelectOrderKeys.size() == mSelectUserList.size() + mSelectGroupList.size()) {
            for (int i = 0; i < mSelectOrderKeys.size(); i++) {
                String orderKey = CollectionHelper.getValueFromList(mSelectOrderKeys, i).orElse("");
                if (!TextUtils.isEmpty(orderKey)) {
                    String key;
                    // A key is treated as a user when either a number or a number-plus-comId can
                    // be extracted from it; otherwise it is treated as a group.
                    key = ContactMemberUtils.getNumberFromKey(orderKey);
                    if (TextUtils.isEmpty(key)) {
                        key = ContactMemberUtils.getNumberAndComIdFromKey(orderKey);
                    }
                    if (!TextUtils.isEmpty(key)) {
                        showPickedChatAvatar(contentView, userIndex, false, i);
                        userIndex++;
                    } else {
                        showPickedChatAvatar(contentView, groupIndex, true, i);
                        groupIndex++;
                    }
                }
            }
        } else {
            // When the counts disagree, no avatar is added at all, and only the three sizes are
            // logged.
            LogUtils.info(TAG, "select error order size:" + mSelectOrderKeys.size() + ", user size:"
                    + mSelectUserList.size() + ", group size:" + mSelectGroupList.size());
        }
    }

    /**
     * showContentList
     *
     * @param contentView contentView
     */
    public void showContentList(@NonNull View contentView) {
        // Sets up the list with a vertical linear layout manager and adds the divider decoration
        // only when the drawable loads. The list is then hidden or shown according to mConfig.
        mContentList = contentView.findViewById(R.id.im_chat_msg_content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mContentList.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, layoutManager.getOrientation());
        final Drawable divider = mContext.getResources().getDrawable(R.drawable.ic_msg_divider, null);
        if (divider != null) {
            itemDecoration.setDrawable(divider);
            mContentList.addItemDecoration(itemDecoration);
        }
        if (!PreviewDialogConfig.isShowContentList(mConfig)) {
            mContentList.setVisibility(View.GONE);
        } else {
            // Wrap-content height replaces the height given in the layout file.
            if (PreviewDialogConfig.isWrapContentHeightListView(mConfig)) {
                ViewGroup.LayoutParams layoutParams = mContentList.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContentList.setLayoutParams(layoutParams);
            }
            mContentList.setVisibility(View.VISIBLE);
            // Contents are attached before the width is set, so the adapter exists when later
            // refreshes call notifyDataSetChanged.
            setContents(mContentList);
            setPreviewRecyclerViewWidth();
        }
    }

    /**
     * Only ShareToChartPreviewFragment instances refresh. The width is read after layout, and no
     * rebind happens once the fragment has no context.
     */
    private void justRefreshList() {
        if (mContentList == null) {
            LogUtils.warn(TAG, "setContentListWidth:contentList is null.");
            return;
        }
        if (!(this instanceof ShareToChartPreviewFragment)) {
            return;
        }
        mContentList.post(() -> {
            mContentListWidth = mContentList.getWidth();
            Optional.ofNullable(getContext()).ifPresent(
                    context -> mContentList.getAdapter().notifyDataSetChanged());
        });
    }

    /**
     * Reads the list width after the next layout. When isNeedChangePic is true, it also reruns
     * setContents with that width known.
     */
    private void setContentListWidth(boolean isNeedChangePic) {
        if (mContentList == null) {
            LogUtils.warn(TAG, "setContentListWidth:contentList is null.");
            return;
        }
        mContentList.post(() -> {
            mContentListWidth = mContentList.getWidth();
            if (isNeedChangePic) {
                setContents(mContentList);
            }
        });
    }

    /**
     * Applied only when the list's parent supplies FrameLayout params; other params types keep
     * their width.
     */
    private void setPreviewRecyclerViewWidth() {
        if (mContentList == null) {
            LogUtils.warn(TAG, "setPreviewRecyclerViewWidth:recyclerList is null.");
            return;
        }
        final ViewGroup.LayoutParams layoutParams = mContentList.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.width = getPreviewRecyclerViewWidth();
            mContentList.setLayoutParams(params);
        }
    }

    /**
     * List width by column count. Four columns: screen width without sides, minus two 24dp and two
     * 12dp margins. Eight columns: six column widths minus two 24dp. Twelve columns: eight column
     * widths minus two 24dp. Any other count gives 0.
     */
    private int getPreviewRecyclerViewWidth() {
        int totalWidth;
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        Resources resources = mContext.getResources();
        switch (totalColumnCount) {
            case COLUMN_FOUR:
                totalWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext)
                        - resources.getDimensionPixelOffset(R.dimen.im_chat_margin_24dp) * 2
                        - resources.getDimensionPixelOffset(R.dimen.im_chat_margin_12dp) * 2;
                break;
            case COLUMN_EIGHT: {
                int magicAndIntroductionWidth = resources
                        .getDimensionPixelOffset(R.dimen.im_chat_margin_24dp);
                totalWidth = (int) hwColumnSystem.getColumnWidth(COLUMN_SIX) - magicAndIntroductionWidth * 2;
                break;
            }
            case COLUMN_TWELVE: {
                int magicAndIntroductionWidth = resources
                        .getDimensionPixelOffset(R.dimen.im_chat_margin_24dp);
                totalWidth = (int) hwColumnSystem.getColumnWidth(COLUMN_EIGHT) - magicAndIntroductionWidth * 2;
                break;
            }
            default:
                totalWidth = 0;
                LogUtils.warn(TAG, "totalColumnCount:" + totalColumnCount);
                break;
        }
        return totalWidth;
    }

    /**
     * showContentTitle
     *
     * @param contentView contentView
     */
    public void showContentTitle(@NonNull View contentView) {
        // The title text comes from mConfig's content title, which setConfig does not fill.
        TextView titleView = contentView.findViewById(R.id.im_chat_msg_content_title);
        if (!PreviewDialogConfig.isShowContentTitle(mConfig)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(PreviewDialogConfig.getContentTitle(mConfig));
        }
    }

    /**
     * showContentType
     *
     * @param contentView contentView
     */
    public void showContentType(@NonNull View contentView) {
        // mModeTextView is kept for calculateFixedHeight. The text finally shown depends on the
        // forward mode: 0 shows the one-by-one label, and any other value shows the combined
        // label.
        mModeTextView = contentView.findViewById(R.id.im_chat_msg_content_type);
        if (!PreviewDialogConfig.isShowContentType(mConfig)) {
            mModeTextView.setVisibility(View.GONE);
        } else {
            mModeTextView.setVisibility(View.VISIBLE);
            mModeTextView.setText(PreviewDialogConfig.getContentType(mConfig));
            if (mForwardMessage.getForwardMode() == 0) {
                mModeTextView.setText(
                        getString(R.string.im_chat_forward_preview_mode_onebyone_1, ""));
            } else {
                mModeTextView.setText(
                        getString(R.string.im_chat_forward_preview_mode_combine_1, ""));
            }
        }
    }

    /**
     * showDialogTitle
     *
     * @param contentView contentView
     */
    public void showDialogTitle(@NonNull View contentView) {
        LogUtils.info(TAG, "showDialogTitle.");
        // mTitleView is kept because calculateFixedHeight reads its height.
        mTitleView = contentView.findViewById(R.id.im_chat_msg_header_title);
        TextView pickedNameView = contentView.findViewById(R.id.im_chat_msg_picked_name);
        pickedNameView.setVisibility(View.GONE);
        int userListCount = mSelectUserList.size();
        int groupListCount = mSelectGroupList.size();
        // More than one recipient in total gets the multi title and no name. Otherwise the single
        // title is used, with the name shown below for exactly one user or exactly one group.
        if (userListCount + groupListCount > 1) {
            mTitleView.setText(PreviewDialogConfig.getSendMoreTitle(mConfig));
        } else {
            mTitleView.setText(PreviewDialogConfig.getSendSingleTitle(mConfig));
            if (userListCount == 1) {
                CollectionHelper.getValueFromList(mSelectUserList, 0).ifPresent(
                        user -> pickedNameView.setText(ellipsizePreviewString(user.getName())));
            } else if (groupListCount == 1) {
                CollectionHelper.getValueFromList(mSelectGroupList, 0).ifPresent(group -> {
                            // A group with an empty name falls back to its local name.
                            if (TextUtils.isEmpty(group.getName())) {
                                final String showName = ellipsizePreviewString(group.getLocalName());
                                pickedNameView.setText(showName);
                                LogUtils.info(TAG, "group name is empty, use show name, len: "
                                        + (TextUtils.isEmpty(showName) ? 0 : showName.length()));
                            } else {
                                final String name = ellipsizePreviewString(group.getName());
                                pickedNameView.setText(name);
                                LogUtils.info(TAG, "group name len: "
                                        + (TextUtils.isEmpty(name) ? 0 : name.length()));
                            }
                        }
                );
            } else {
                // With no recipient at all, the name view stays hidden.
                return;
            }
            pickedNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * showNotesEditView
     *
     * @param contentView contentView
     */
    public void showNotesEditView(View contentView) {
        // Both the wrapper and its inner edit text are toggled. calculateFixedHeight counts the
        // inner height and both paddings only when the notes are shown.
        if (!PreviewDialogConfig.isShowNotesEditView(mConfig)) {
            mNotesText.setVisibility(View.GONE);
            mNotesText.getDelegateEditText().setVisibility(View.GONE);
        } else {
            mNotesText.setVisibility(View.VISIBLE);
            mNotesText.getDelegateEditText().setVisibility(View.VISIBLE);
        }
    }

    /**
     * showPickedChatAvatar
     *
     * @param contentView contentView
     * @param index index
     * @param isGroup isGroup
     * @param totalChoiceIndex totalChoiceIndex
     */
    public void showPickedChatAvatar(@NonNull View contentView, int index, boolean isGroup, int totalChoiceIndex) {
        // Inflates one avatar cell for the user or group at index in its own list. If the index is
        // past the end of that list, the cell is still added, with no avatar loaded.
        final View headerItemView = LayoutInflater.from(getActivity()).
                inflate(R.layout.msg_base_header_item, null);
        final ImageView avatarView = headerItemView.findViewById(com.huawei.himsg.R.id.base_avatar);
        final ImageView badge = headerItemView.findViewById(com.huawei.himsg.R.id.base_device_type_badge);
        if (!isGroup) {
            CollectionHelper.getValueFromList(mSelectUserList, index).ifPresent(user -> {
                AvatarLoader.AvatarRequest.Builder params = new AvatarLoader.AvatarRequest.Builder()
                        .id(String.valueOf(user.getContactId()))
                        .accountId(user.getAccountId())
                        .name(user.getName())
                        .view(avatarView);
                // Device avatar parameters are added only for supported device types that belong
                // to the device's own account.
                if (SmartDeviceUtils.isSupportedDeviceType(user.getDeviceType())
                        && DeviceUtil.isSelfDevice(user.getAccountId())) {
                    DeviceAvatarUtils.addDeviceAvatarParams(mContext, user.getDeviceType(), user.getComId(), params);
                }
                AvatarLoader.AvatarRequest avatarRequest = params.build();
                AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, TAG);
                headerItemView.setContentDescription(user.getName());
                DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(badge, user.getDeviceType(), user.getAccountId());
            });
        } else {
            CollectionHelper.getValueFromList(mSelectGroupList, index).ifPresent(
                    group -> {
                        // A null member count is passed as 0, and the group avatar is set only
                        // while mContext is non-null.
                        Optional.ofNullable(mContext).ifPresent(ctx -> GroupAvatarHelper.getInstance().
                                setGroupAvatar(avatarView, group.getGroupMembersNum() == null ? 0 :
                                        group.getGroupMembersNum(), group.getGlobalGroupId(), true));
                        headerItemView.setContentDescription(group.getName());
                    });
        }
        // Because of Android's View control,
        // once the view is added to the Group, it can no longer be added to other groups.
        if (headerItemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerItemView.getParent()).removeView(headerItemView);
        }
        // The tag holds the overall pick position, not the index within the user or group list.
        headerItemView.setTag(totalChoiceIndex);
        ((LinearLayout) contentView.findViewById(R.id.im_chat_msg_picked_photo)).addView(headerItemView);
    }

    /**
     * PreviewFinishCallback
     */
    public interface PreviewFinishCallback {
        /**
         * onOk
         */
        default void onOk() {
            // do nothing
        }

        /**
         * onCancel
         */
        default void onCancel() {
            // do nothing
        }
    }

    /**
     * PreviewDialogConfig
     */
    public static class PreviewDialogConfig {
        /**
         * Content title and type stay null unless a caller sets them, since setConfig does not.
         */
        private String contentTitle;
        private String contentType;
        private String negativeBtnTitle;
        private String positiveBtnTitle;
        private String sendMoreTitle;
        private String sendSingleTitle;
        /**
         * All sections default to shown and the list to a fixed height; every string field stays
         * null until set.
         */
        private boolean isShowContentType = true;
        private boolean isShowContentTitle = true;
        private boolean isShowContentList = true;
        private boolean isShowNotesEditView = true;
        private boolean isWrapContentHeightListView = false;

        /**
         * The getters are static and take the config as an argument, so callers pass mConfig; a
         * null config throws NullPointerException.
         */
        public static String getContentTitle(PreviewDialogConfig config) {
            return config.contentTitle;
        }

        public static String getContentType(PreviewDialogConfig config) {
            return config.contentType;
        }

        public static boolean isShowContentList(PreviewDialogConfig config) {
            return config.isShowContentList;
        }

        public static boolean isShowContentTitle(PreviewDialogConfig config) {
            return config.isShowContentTitle;
        }

        public static boolean isShowContentType(PreviewDialogConfig config) {
            return config.isShowContentType;
        }

        public static boolean isShowNotesEditView(PreviewDialogConfig config) {
            return config.isShowNotesEditView;
        }

        public static boolean isWrapContentHeightListView(PreviewDialogConfig config) {
            return config.isWrapContentHeightListView;
        }

        public static String getNegativeBtnTitle(PreviewDialogConfig config) {
            return config.negativeBtnTitle;
        }

        public static String getPositiveBtnTitle(PreviewDialogConfig config) {
            return config.positiveBtnTitle;
        }

        public static String getSendMoreTitle(PreviewDialogConfig config) {
            return config.sendMoreTitle;
        }

        public static String getSendSingleTitle(PreviewDialogConfig config) {
            return config.sendSingleTitle;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setNegativeBtnTitle(String negativeBtnTitle) {
            this.negativeBtnTitle = negativeBtnTitle;
        }

        public void setPositiveBtnTitle(String positiveBtnTitle) {
            this.positiveBtnTitle = positiveBtnTitle;
        }

        public void setSendMoreTitle(String sendMoreTitle) {
            this.sendMoreTitle = sendMoreTitle;
        }

        public void setSendSingleTitle(String sendSingleTitle) {
            this.sendSingleTitle = sendSingleTitle;
        }

        public void setShowContentList(boolean isShowContentList) {
            this.isShowContentList = isShowContentList;
        }

        public void setShowContentTitle(boolean isShowContentTitle) {
            this.isShowContentTitle = isShowContentTitle;
        }

        public void setShowContentType(boolean isShowContentType) {
            this.isShowContentType = isShowContentType;
        }

        public void setShowNotesEditView(boolean showNotesEditView) {
            this.isShowNotesEditView = showNotesEditView;
        }

        public void setWrapContentHeightListView(boolean isWrapContentHeightListView) {
            this.isWrapContentHeightListView = isWrapContentHeightListView;
        }
    }

    /**
     * check the received content valid, include atomic
     *
     */
    private boolean checkAtomicShareImageValid() {
        // Only atomic shares are checked; a message without share info, or of another type,
        // passes. The image path comes from the service icon, but a form's preview path replaces
        // it whenever form info exists. An empty path or an invalid file shows a failure toast,
        // finishes the activity, and returns false.
        ShareInfo shareInfo;
        if (mForwardMessage.getShareInfo() == null) {
            return true;
        }
        shareInfo = mForwardMessage.getShareInfo();
        if (!MessageAtomicShareUtils.isAtomicShare(shareInfo.getInfoType())) {
            return true;
        }
        String imagePath = "";
        if (shareInfo.getAtomicServiceInfo() != null) {
            imagePath = shareInfo.getAtomicServiceInfo().getIcon();
        }
        if (shareInfo.getAtomicFormInfo() != null) {
            imagePath = shareInfo.getAtomicFormInfo().getPrevViewPath();
        }
        if (TextUtils.isEmpty(imagePath) || !FileUtils.isFileValid(imagePath)) {
            LogUtils.error(TAG, "atomic share image is invalid");
            HiToast.showHiTextToast(mContext, mContext.getResources().getString(R.string.msg_share_failed));
            ActivityHelper.finishActivity(getActivity());
            return false;
        }
        return true;
    }
}
