/*
 * Abstract dialog fragment that asks the user to confirm a forward before sending. The preview
 * shows a title that names the single recipient or says there are several, a row of recipient
 * avatars, an optional mode line, a message list that subclasses fill through setContents, and an
 * optional notes box. setForwardMessage supplies the recipients, and onCreateDialog then builds
 * the config, the view, the AlertDialog and its buttons, in that order. The list height is
 * recomputed on every layout change and configuration change from the screen, keyboard and other
 * views' heights, and the list width is cached in shared preferences. Button clicks run previewOk
 * or previewCancel, then the optional finish callback.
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
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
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
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 转发预览消息
 *
 */
public abstract class ChatPickPreviewFromFaFragment extends BaseDialogFragment {
    /** PREVIEW_RECYCLER_VIEW_WIDTH */
    public static final String PREVIEW_RECYCLER_VIEW_WIDTH = "preview_recycler_view_width";

    /** COLUMN_FOUR */
    private static final int COLUMN_FOUR = 4;
    /** COLUMN_SIX */
    private static final int COLUMN_SIX = 6;
    /** COLUMN_EIGHT */
    private static final int COLUMN_EIGHT = 8;
    /** TAG */
    public static final String TAG = "ChatPickPreviewFromFaFragment";

    /** mSelectUserList */
    private List<Member> mSelectUserList = new ArrayList<>();
    /** mSelectGroupList */
    private List<SelectorGroup> mSelectGroupList = new ArrayList<>();
    /** mSelectOrderKeys */
    private List<String> mSelectOrderKeys = new ArrayList<>();

    /** mIsButtonOverLap */
    private boolean mIsButtonOverLap = false;

    /**
     * forward message
     */
    protected ForwardMessage mForwardMessage = new ForwardMessage();

    /**
     * Preview dialog config
     */
    protected PreviewDialogConfig mConfig = new PreviewDialogConfig();

    /** mAlertDialog */
    private AlertDialog mAlertDialog;

    /** mFinishCallback */
    private PreviewFinishCallback mFinishCallback;

    /** PREVIEW_DENSITY */
    private static final String PREVIEW_DENSITY = "preview_density";

    /** context */
    private Context mContext;

    /**
     * Dialog title view
     */
    private TextView mTitleView;

    /**
     * Content type view
     */
    private TextView mModeTextView;

    /**
     * Content list
     */
    private RecyclerView mContentList;

    /**
     * Notes of forward
     */
    private MeeTimeEmoticonsEditText mNotesText;

    /**
     * View of dialog to show
     */
    private View mContentRootView;

    /**
     * key board height
     */
    private int mKeyBoardHeight;

    /** mContentListWidth */
    private int mContentListWidth;

    /** mIsKeyBoardShow */
    private boolean mIsKeyBoardShow = false;

    /** MAX_INPUT_LEGTH */
    private static final int MAX_INPUT_LEGTH = 5574;

    /** mIsHasAddNote */
    protected boolean mIsHasAddNote = true;

    /** SELECTED_ONE */
    private static final int SELECTED_ONE = 1;

    /** SELECTED_EMPTY */
    private static final int SELECTED_EMPTY = 0;

    /** mDialogChangedListener */
    private View.OnLayoutChangeListener mDialogChangedListener = (view, newLeft, newTop, newRight, newBottom, oldLeft,
            oldTop, oldRight, oldBottom) -> {
        // Runs on every layout change of the dialog root, for example when the soft keyboard opens
        // or closes. The keyboard height read here chooses the branch taken in
        // updateContentListHeight.
        int heightScreen = getScreenHeight();
        int keyboardHeight = KeyboardHelper.getSoftKeyboardHeight(ChatPickPreviewFromFaFragment.this);
        LogUtils.info(TAG, "mDialogChangedListener newTop:" + newTop + " newBottom:" + newBottom + " oldTop:" + oldTop
                + " oldBottom:" + oldBottom + " heightScreen:" + heightScreen + " keyboardHeight:" + keyboardHeight);
        mKeyBoardHeight = keyboardHeight;
        // A keyboard height of zero means the keyboard is hidden. previewCancel also clears this
        // flag.
        mIsKeyBoardShow = keyboardHeight > 0;
        updateContentListHeight();
    };

    /** mLastContentListMaxHeight */
    protected int mLastContentListMaxHeight;

    /** SCALING_RATIO_NUMERATOR */
    private static final int SCALING_RATIO_NUMERATOR = 4;
    /** SCALING_RATIO_DENOMINATOR */
    private static final int SCALING_RATIO_DENOMINATOR = 5;

    /** mNotesTextFilter */
    private InputFilter mNotesTextFilter = (source, start, end, dest, dstart, dend) -> {
        // keep is how many chars of the inserted text still fit: the cap minus the text that
        // survives the replacement. For example, with 5570 chars in dest, nothing selected and 10
        // chars typed, keep is 4.
        int keep = MAX_INPUT_LEGTH - (dest.length() - (dend - dstart));
        // No room is left, so the whole insertion is rejected.
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            // Everything fits, so null lets the framework insert the source unchanged.
            return null; // keep original
        } else {
            // keep becomes an end index into source; in the example above, start 0 gives an end of
            // 4.
            keep += start;
            // Cutting right after a high surrogate would split a surrogate pair, so the cut moves
            // back one char. If that leaves nothing, the insertion is rejected.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    };

    // 测量并保存contentList的宽度
    private void setContentListWidth() {
        // Measures the width again and then hands the list to setContents.
        setContentListWidth(true);
    }

    private void setContentListWidth(boolean isSetContent) {
        // Posted so the width is read after the list has been laid out, because a read before
        // layout gives 0. The saved preference is read later by showContentType,
        // calculateFixedHeight and later dialogs.
        mContentList.post(() -> {
            mContentListWidth = mContentList.getWidth();
            if (isSetContent) {
                setContents(mContentList);
            }
            SharedPreferencesHelper.put(mContext, PREVIEW_RECYCLER_VIEW_WIDTH, mContentListWidth);
        });
    }

    /**
     * Sums the pixel heights of everything in the dialog except the message list, so that
     * updateContentListHeight can give the list what remains. Before the dialog shows, heights
     * come from an unconstrained measure; after it shows, they come from the laid-out views.
     */
    private int calculateFixedHeight() {
        int titleTextWidth = getViewWidth(mTitleView);
        int titleTextHeight = getViewHeight(mTitleView);
        int sharedWidth = (int) SharedPreferencesHelper.getInt(mContext, PREVIEW_RECYCLER_VIEW_WIDTH, 0);
        // A title at least as wide as the stored list width is counted as two lines, unless the
        // buttons are stacked.
        if ((titleTextWidth >= sharedWidth) && !mIsButtonOverLap) {
            // 标题太长需要换两行的时候
            titleTextHeight = titleTextHeight * 2;
        }

        int modeTextHeight = getViewHeight(mModeTextView);
        // The mode line has an 8dp margin on each side. When it is hidden, one margin is dropped
        // and its height counts as zero; at 3 px per dp that is 48 px shown and 24 px hidden.
        int modeTextMarginHeight =
                mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp) * 2;
        if (!PreviewDialogConfig.isShowContentType(mConfig)) {
            modeTextMarginHeight -=
                    mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_8dp);
            modeTextHeight = 0;
        }
        int enterTextHeight = getViewHeight(mNotesText.getDelegateEditText());
        // The notes box uses the same scheme, with 10dp margins.
        int enterTextMarginHeight =
                mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_10dp) * 2;
        if (!PreviewDialogConfig.isShowNotesEditView(mConfig)) {
            enterTextMarginHeight -=
                    mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_10dp);
            enterTextHeight = 0;
        }

        int buttonHeight = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_message_forward_preview_button_layout_height);
        // Stacked buttons, detected in the show listener, take two button rows.
        if (mIsButtonOverLap) {
            buttonHeight = buttonHeight * 2;
        }
        // The added 1 is the divider line. The two 16dp margins surround the avatar row, whose
        // height is msg_selected_item_size.
        return mContext.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start)
                + titleTextHeight
                + mContext.getResources().getDimensionPixelOffset(R.dimen.msg_selected_item_size)
                + mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_16dp) * 2
                + 1 // 分割线
                + modeTextHeight // 是否存在现实这条预览
                + modeTextMarginHeight
                + enterTextHeight
                + enterTextMarginHeight
                + buttonHeight;
    }

    private String ellipsizeForwardText(String source) {
        // Picks the hint's width budget by display density proportion: above 1 the small width,
        // below 1 the large width, exactly 1 the default width. The text is then cut to fit that
        // width on one line.
        int width = getResources().getDimensionPixelOffset(R.dimen.im_forward_text_width);
        float ratio = AppUtils.getDenSityProportion();
        if (ratio > 1) {
            width = getResources().getDimensionPixelOffset(R.dimen.im_forward_text_width_small);
        } else if (ratio < 1) {
            width = getResources().getDimensionPixelOffset(R.dimen.im_forward_text_width_large);
        } else {
            LogUtils.warn(TAG, "show forward text in default density");
        }
        return AppUtils.ellipsizeString(source, width, 1, null);
    }

    private String ellipsizePreviewString(String source) {
        // Uses the same density choice as ellipsizeForwardText, but with the preview widths, for
        // the single recipient's name under the title.
        int width = getResources().getDimensionPixelOffset(R.dimen.im_pick_preview_width);
        float ratio = AppUtils.getDenSityProportion();
        if (ratio > 1) {
            width = getResources().getDimensionPixelOffset(R.dimen.im_pick_preview_width_small);
        } else if (ratio < 1) {
            width = getResources().getDimensionPixelOffset(R.dimen.im_pick_preview_width_large);
        } else {
            LogUtils.warn(TAG, "show preview dialog in default density");
        }

        return AppUtils.ellipsizeString(source, width, SELECTED_EMPTY, null);
    }

    // 导航栏高度
    private int getNavBarHeight() {
        // Returns 0 when no navigation bar is present, so the bar costs no height.
        if (AppUtils.isNavigationBarExist(mContext)) {
            return AppUtils.getNavigationHeight(mContext, false);
        }
        return 0;
    }

    private int getScreenHeight() {
        int screenHeight = UiUtils.getScreenHeight(mContext, true);
        // In a magic window, the window's own height replaces the full screen height.
        if (UiUtils.isInMagicWindow(mContext)) {
            screenHeight = UiUtils.getScreenHeightForMagic(mContext);
        }
        return screenHeight;
    }

    private int getViewHeight(View view) {
        // Once the dialog is showing, the laid-out size is used. Before that, measure(0, 0) passes
        // an UNSPECIFIED spec, so the view reports its natural size.
        if ((mAlertDialog != null) && mAlertDialog.isShowing()) {
            return view.getHeight();
        } else {
            view.measure(0, 0);
            return view.getMeasuredHeight();
        }
    }

    private int getViewWidth(View view) {
        // Uses the same showing / not-yet-showing split as getViewHeight, here for the title
        // width.
        if ((mAlertDialog != null) && mAlertDialog.isShowing()) {
            return view.getWidth();
        } else {
            view.measure(0, 0);
            return mTitleView.getMeasuredWidth();
        }
    }

    private void initAlertDialog() {
        // Button titles come from mConfig, so setConfig must already have run.
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                PreviewDialogConfig.getPositiveBtnTitle(mConfig), this::onPositiveButtonClicked);
        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                PreviewDialogConfig.getNegativeBtnTitle(mConfig), this::onNegativeButtonClicked);
        // Runs after the dialog is shown, because the buttons exist only then; button colouring
        // and the stacking check happen here. It leaves early when the fragment is no longer
        // active.
        mAlertDialog.setOnShowListener(dialog -> {
            FragmentActivity context = getActivity();
            if ((context == null) || (!ActivityHelper.isFragmentActive(this))) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.basic_theme_color));
            mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.basic_theme_color));

            // 判断确定取消按钮是否会重叠
            if (mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getBottom() != mAlertDialog
                    .getButton(AlertDialog.BUTTON_NEGATIVE).getBottom()) {
                mIsButtonOverLap = true;
            }
        });
    }

    private void onNegativeButtonClicked(DialogInterface dialog, int which) {
        previewCancel(dialog);
    }

    private void onPositiveButtonClicked(DialogInterface dialog, int which) {
        // The subclass hook runs first, then the callback's onOk if a callback was set.
        previewOk(dialog);
        if (mFinishCallback != null) {
            mFinishCallback.onOk();
        }
    }

    private void setAlertDialogWidth() {
        // Without a window there is nothing to size.
        Window alertWindow = mAlertDialog.getWindow();
        if (alertWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = alertWindow.getAttributes();
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        int columnCount = hwColumnSystem.getTotalColumnCount();
        // Width follows the column grid. With 8 columns it is six columns plus 12dp on each side;
        // with 4 columns it is the magic-window screen width minus the side width. Any other count
        // keeps the current width, but the attributes are still written back.
        switch (columnCount) {
            case COLUMN_EIGHT: {
                layoutParams.width =
                        (int) hwColumnSystem.getColumnWidth(COLUMN_SIX) + mContext.getResources().getDimensionPixelOffset(
                                R.dimen.im_chat_margin_12dp) * 2;
                break;
            }
            case COLUMN_FOUR: {
                layoutParams.width = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
                break;
            }
            default:
                LogUtils.warn(TAG, "totalColumnCount:" + columnCount);
        }
        alertWindow.setAttributes(layoutParams);
    }

    private void updateContentListHeight() {
        // Returns when there is no context, because onCreateDialog sets mContext and every
        // measurement below needs its resources.
        if (mContext == null) {
            return;
        }
        Resources resources = mContext.getResources();
        // Usable height is the screen minus the status bar and the navigation bar. For example, a
        // 2400 px screen with a 100 px status bar and a 100 px navigation bar gives 2200.
        int heightAvailable = getScreenHeight() - AppUtils.getStatusBarHeight(mContext) - getNavBarHeight();
        int height = 0;
        // On a folded screen in a magic window, one third of the magic-window height and a 16dp
        // margin are taken off.
        if (UiUtils.isFoldScreen(mContext) && UiUtils.isInMagicWindow(mContext)) {
            height = heightAvailable - (UiUtils.getScreenHeightForMagic(mContext) / 3);
            height = height - resources.getDimensionPixelOffset(R.dimen.im_chat_margin_16dp);
        } else {
            if (!mIsKeyBoardShow) {
                // 键盘未弹起：平板或折叠屏展开时取4/5高度，否则去掉头像高度后取4/5高度
                if ((MessageColumnUtils.IS_TABLET) || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                    height = SCALING_RATIO_NUMERATOR * heightAvailable / SCALING_RATIO_DENOMINATOR;
                } else {
                    height = SCALING_RATIO_NUMERATOR * (heightAvailable - resources.getDimensionPixelOffset(
                            R.dimen.msg_selected_item_size)) / SCALING_RATIO_DENOMINATOR;
                }
            } else {
                // With the keyboard up, tablets and unfolded folds still take four fifths and
                // other phones take the full height. The keyboard height and a 16dp margin then
                // come off.
                if (MessageColumnUtils.IS_TABLET) {
                    height = SCALING_RATIO_NUMERATOR * heightAvailable / SCALING_RATIO_DENOMINATOR;
                } else {
                    if (MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                        height = SCALING_RATIO_NUMERATOR * heightAvailable / SCALING_RATIO_DENOMINATOR;
                    } else {
                        height = heightAvailable;
                    }
                }
                height = height - mKeyBoardHeight;
                height = height - resources.getDimensionPixelOffset(R.dimen.im_chat_margin_16dp);
            }
        }
        // This is what the other views leave for the list. It can be zero or negative on small
        // screens; the clamp below handles that.
        int contentListMaxHeight = height - calculateFixedHeight();

        int heightMinRecyclerView = resources.getDimensionPixelOffset(
                R.dimen.im_chat_message_forward_preview_recycler_min_height);
        int heightMaxRecyclerView = resources.getDimensionPixelOffset(
                R.dimen.im_chat_message_forward_preview_recycler_max_height);

        // Clamped into the min..max dimension range, so the list never shrinks below the minimum
        // or grows past the maximum.
        int finalRecyclerViewHeight = Math.max(contentListMaxHeight, heightMinRecyclerView);
        finalRecyclerViewHeight = Math.min(finalRecyclerViewHeight, heightMaxRecyclerView);

        LogUtils.info(TAG, "updateContentListHeight"
                + " heightAvailable:" + heightAvailable
                + " height:" + height
                + " heightMinRecyclerView:" + heightMinRecyclerView
                + "  heightMaxRecyclerView:" + heightMaxRecyclerView
                + "  mContentListMaxHeight:" + contentListMaxHeight
                + " finalRecyclerViewHeight" + finalRecyclerViewHeight);

        // 只有高度变化的时候才需要修改高度
        if (finalRecyclerViewHeight != mContentList.getHeight()) {
            // setLayoutParams requests a new layout, which can fire the root's layout listener
            // again, so an unchanged height skips it.
            ViewGroup.LayoutParams layoutParams = mContentList.getLayoutParams();
            layoutParams.height = finalRecyclerViewHeight;
            mContentList.setLayoutParams(layoutParams);
        }

        // 窗口大小的调整需要放在这里，需要所有的view的高度最终确定后再设置
        setAlertDialogWidth();
    }

    /**
     * Get dialog view
     *
     * @return dialog root View
     */
    public View getDialogContentView() {
        // Inflated without a parent; the dialog builder attaches it later.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.im_chat_pick_preview_fragment, null);
        mNotesText = view.findViewById(R.id.im_chat_msg_notes);
        // The filter caps the notes at MAX_INPUT_LEGTH chars and never splits a surrogate pair.
        mNotesText.getDelegateEditText().setFilters(new InputFilter[]{mNotesTextFilter});
        UiUtils.setEmoticonsEditTextStyle(mNotesText, getContext());

        String sendTo = "";
        // A named hint is used only for exactly one recipient: one user and no group, or one group
        // and no user. Any other mix, a null entry or an empty name falls back to the generic
        // hint.
        if ((mSelectUserList.size() == SELECTED_ONE) && (mSelectGroupList.size() == SELECTED_EMPTY)) {
            if (mSelectUserList.get(0) != null) {
                sendTo = mSelectUserList.get(0).getName();
            }
        } else if ((mSelectUserList.size() == SELECTED_EMPTY) && (mSelectGroupList.size() == SELECTED_ONE)) {
            if (mSelectGroupList.get(0) != null) {
                sendTo = mSelectGroupList.get(0).getName();
            }
        }
        if (!TextUtils.isEmpty(sendTo)) {
            // Newlines in a name are flattened so the hint stays on its line.
            sendTo = sendTo.replace("\n", " ");
            String showText = getResources().getString(R.string.im_chat_forward_leave_hint, sendTo);
            String abbreviateText = ellipsizeForwardText(showText);
            // If the one-line cut left the text whole, the hint is set in a post after the edit
            // text's layout, using a middle multi-line ellipsis that needs the measured view.
            // Otherwise the one-line cut text is used at once.
            if (abbreviateText.equals(showText)) {
                mNotesText.getDelegateEditText().post(() -> {
                    mNotesText.getDelegateEditText().setHint(
                            AppUtils.ellipsizeMiddleWithMultiLine(mNotesText.getDelegateEditText(), showText));
                });
            } else {
                mNotesText.getDelegateEditText().setHint(abbreviateText);
            }
        } else {
            mNotesText.getDelegateEditText().setHint(
                    getResources().getString(R.string.im_chat_forward_leave_message_hint));
        }

        // Call order matters. These calls assign mTitleView, mModeTextView and mContentList, which
        // the height code reads later, and showNotesEditView relies on mNotesText assigned above.
        showDialogTitle(view);
        showAllPickedChatAvatar(view);
        showContentType(view);
        showContentTitle(view);
        showContentList(view);
        showNotesEditView(view);
        return view;
    }

    /**
     * 获取备注内容
     *
     * @return 输入的备注信息
     */
    public String getNotes() {
        // Whitespace-only input counts as no notes and yields "". Any other input is returned
        // untrimmed.
        if (TextUtils.isEmpty(mNotesText.getDelegateEditText().getText())
                || TextUtils.isEmpty(mNotesText.getDelegateEditText().getText().toString().trim())) {
            return "";
        } else {
            return mNotesText.getDelegateEditText().getText().toString();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        // Screen size or density may have changed, so the list height is recomputed and the width
        // is measured and stored again, without calling setContents a second time.
        updateContentListHeight();
        setContentListWidth(false);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Every helper reads mContext, so it is set first.
        mContext = getContext();
        // Starts with the keyboard hidden and pan mode set on the host activity's window.
        Optional.ofNullable(getActivity().getWindow()).ifPresent(window -> {
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        });

        // Initiate the configuration
        setConfig(mConfig);

        // Get the theme ID.
        int themeEmuiDialogAlert = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, themeEmuiDialogAlert);

        // Get the dialog content view.
        mContentRootView = getDialogContentView();
        // The view must be built after setConfig, because every show* method reads mConfig.
        builder.setView(mContentRootView);

        // Initiate dialog window.
        mAlertDialog = builder.create();
        // The listener is attached only after the dialog exists, and onDestroyView removes it.
        mContentRootView.addOnLayoutChangeListener(mDialogChangedListener);
        initAlertDialog();
        // The first height pass runs before the dialog shows, so view sizes come from measure(0,
        // 0).
        updateContentListHeight();
        return mAlertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the default values of these two protected fields. onCancel then fires whenever
        // a callback is set, so it runs on every destruction, including after onOk.
        mLastContentListMaxHeight = 0;
        mIsHasAddNote = true;
        if (mFinishCallback != null) {
            mFinishCallback.onCancel();
        }
    }

    @Override
    public void onDestroyView() {
        if (mContentRootView != null) {
            // Detached here so the listener stops reaching into views that are going away.
            mContentRootView.removeOnLayoutChangeListener(mDialogChangedListener);
        }

        super.onDestroyView();
    }

    /**
     * Preview cancel
     *
     * @param dialog dialog need to be cancel.
     */
    public void previewCancel(@NonNull DialogInterface dialog) {
        LogUtils.info(TAG, "previewCancel of base class");
        // Base behaviour clears the keyboard flag and closes the dialog.
        mIsKeyBoardShow = false;
        dialog.dismiss();
    }

    /**
     * Preview ok
     *
     * @param dialog dialog need to be ok.
     */
    public void previewOk(DialogInterface dialog) {
        // The base version only logs. The positive button calls it before the callback's onOk.
        LogUtils.info(TAG, "previewOk of base class ");
    }

    /**
     * Set config
     *
     * @param previewDialogConfig config need's setting
     */
    public void setConfig(@NonNull PreviewDialogConfig previewDialogConfig) {
        // Overwrites both button titles, both recipient titles and all five flags with the
        // forward-preview defaults. contentType and contentTitle are left as they are.
        // onCreateDialog calls this before building the view.
        previewDialogConfig.setNegativeBtnTitle(getString(android.R.string.cancel));
        previewDialogConfig.setPositiveBtnTitle(getString(R.string.im_chat_msg_forward_send));
        previewDialogConfig.setSendSingleTitle(getString(R.string.im_chat_pick_preview_to_single_title));
        previewDialogConfig.setSendMoreTitle(getString(R.string.im_chat_pick_preview_to_more_title));
        previewDialogConfig.setShowContentType(true);
        previewDialogConfig.setShowContentTitle(true);
        previewDialogConfig.setShowContentList(true);
        previewDialogConfig.setWrapContentHeightListView(false);
        previewDialogConfig.setShowNotesEditView(true);
    }

    /**
     * 设置消息内容列表
     *
     * @param contentList 消息列表
     */
    public void setContents(RecyclerView contentList) {
        // Base hook with no action. It receives the list once a width is known: at once, or from
        // the posted width measurement.
        LogUtils.info(TAG, "setContents of base class with no action");
    }

    /**
     * 设置完成后的回调函数
     *
     * @param finishCallback 设置完成后的回调函数
     */
    public void setFinishCallback(PreviewFinishCallback finishCallback) {
        // The stored callback gets onOk after a positive click and onCancel in onDestroy.
        mFinishCallback = finishCallback;
    }

    /**
     * 设置需要被转发的消息
     *
     * @param forwardMessage 转发消息体
     */
    public void setForwardMessage(ForwardMessage forwardMessage) {
        // A null message is ignored, and a null list inside it keeps the previous list. The lists
        // are read when the dialog view is built, so set them before onCreateDialog.
        if (forwardMessage != null) {
            mForwardMessage = forwardMessage;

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
     * 展示所有选中的成员
     *
     * @param avatarView 头像的父类View
     */
    public void showAllPickedChatAvatar(View avatarView) {
        // These are separate cursors into the user and group lists. Each order key advances only
        // the cursor of its kind, so avatars appear in selection order while each list is read in
        // its own order.
        int userIndex = SELECTED_EMPTY;
        int groupIndex = SELECTED_EMPTY;
        // The keys must equal the two lists in total count; otherwise no avatar is shown.
        if (mSelectOrderKeys.size() != mSelectUserList.size() + mSelectGroupList.size()) {
            LogUtils.info(TAG, "select error order size:" + mSelectOrderKeys.size() + ", user size:" + mSelectUserList.size() + ", group size:" + mSelectGroupList.size());
            return;
        }
        for (int index = SELECTED_EMPTY; index < mSelectOrderKeys.size(); index++) {
            String orderKey = CollectionHelper.getValueFromList(mSelectOrderKeys, index).orElse("");
            // Empty keys are skipped without advancing either cursor.
            if (TextUtils.isEmpty(orderKey)) {
                continue;
            }
            String telephoneNumber = ContactMemberUtils.getNumberFromKey(orderKey);
            String comId = ContactMemberUtils.getNumberAndComIdFromKey(orderKey);
            // A key that yields a phone number or a comId is a user; any other key is a group. For
            // example, keys [user, group, user] show user 0, group 0 and user 1 with order indexes
            // 0, 1 and 2.
            if (!TextUtils.isEmpty(telephoneNumber) || !TextUtils.isEmpty(comId)) {
                showPickedChatAvatar(avatarView, userIndex, false, index);
                userIndex++;
            } else {
                showPickedChatAvatar(avatarView, groupIndex, true, index);
                groupIndex++;
            }
        }
    }

    /**
     * 设置转发消息列表
     *
     * @param view 消息列表
     */
    public void showContentList(@NonNull View view) {
        mContentList = view.findViewById(R.id.im_chat_msg_content_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mContentList.setLayoutManager(linearLayoutManager);
        // The divider is applied only when the drawable is non-null. It is added before the
        // visibility check, so the list gets it even when hidden.
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(mContext,
                linearLayoutManager.getOrientation());
        Drawable verticalDivider = mContext.getResources().getDrawable(R.drawable.ic_msg_divider, null);
        if (verticalDivider != null) {
            verticalDecoration.setDrawable(verticalDivider);
            mContentList.addItemDecoration(verticalDecoration);
        }

        // When the list is hidden, setContents is never called.
        if (!PreviewDialogConfig.isShowContentList(mConfig)) {
            mContentList.setVisibility(View.GONE);
            return;
        }

        // When configured, wrap-content replaces the layout height, but updateContentListHeight
        // may set a fixed height later.
        if (PreviewDialogConfig.isWrapContentHeightListView(mConfig)) {
            ViewGroup.LayoutParams layoutParams = mContentList.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContentList.setLayoutParams(layoutParams);
        }
        mContentList.setVisibility(View.VISIBLE);

        // 当接口在zoom和恢复之间切换的时候，密度会发生变化
        float spDensity = SharedPreferencesHelper.getFloat(mContext, PREVIEW_DENSITY, 0f);
        // The stored density defaults to 0, so the first run always counts as a change. A null
        // context gives a density of 1.0.
        float currentDensity = Optional.ofNullable(mContext).map(Context::getResources)
                .map(resources -> resources.getDisplayMetrics().density).orElse(1.0f);
        // A density change makes the stored width stale. The new density is saved, and the width
        // is measured again after layout, with setContents called then.
        if (!MathUtils.equal(spDensity, currentDensity)) {
            // 此时界面dialog可能已经打开，需要重新设置contentViews的宽度
            SharedPreferencesHelper.put(mContext, PREVIEW_DENSITY, currentDensity);
            setContentListWidth();
        } else {
            // With the same density, the width comes from the field or else from preferences. Only
            // when both are 0 is the list measured first; otherwise setContents runs now.
            if (mContentListWidth == 0) {
                mContentListWidth = SharedPreferencesHelper.getInt(mContext, PREVIEW_RECYCLER_VIEW_WIDTH, 0);
            }
            if (mContentListWidth == 0) {
                setContentListWidth();
            } else {
                setContents(mContentList);
            }
        }
    }

    /**
     * 设置转发内容标题
     *
     * @param view 根据配置项显示或隐藏消息标题
     */
    public void showContentTitle(@NonNull View view) {
        TextView textView = view.findViewById(R.id.im_chat_msg_content_title);
        // A hidden title gets no text. A shown title takes its text from mConfig's contentTitle.
        if (!PreviewDialogConfig.isShowContentTitle(mConfig)) {
            textView.setVisibility(View.GONE);
            return;
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(PreviewDialogConfig.getContentTitle(mConfig));
    }

    /**
     * 设置消息模式（合并或者逐条）
     *
     * @param view 消息模式
     */
    public void showContentType(@NonNull View view) {
        mModeTextView = view.findViewById(R.id.im_chat_msg_content_type);
        if (!PreviewDialogConfig.isShowContentType(mConfig)) {
            mModeTextView.setVisibility(View.GONE);
            return;
        } else {
            mModeTextView.setVisibility(View.VISIBLE);
        }
        mModeTextView.setText(PreviewDialogConfig.getContentType(mConfig));
        // The max width is the stored list width, which is 0 before any measurement.
        int modeWidth = (int) SharedPreferencesHelper.getInt(mContext, PREVIEW_RECYCLER_VIEW_WIDTH, 0);
        mModeTextView.setMaxWidth(modeWidth);
        // Forward mode 0 selects the one-by-one wording and any other value the combined wording.
        // This text is set after the config's content type.
        if (mForwardMessage.getForwardMode() == 0) {
            mModeTextView.setText(getString(R.string.im_chat_forward_preview_mode_onebyone_1, ""));
        } else {
            mModeTextView.setText(getString(R.string.im_chat_forward_preview_mode_combine_1, ""));
        }
    }

    /**
     * 设置dialog标题
     *
     * @param view 根据用户选择设置dialog标题
     */
    public void showDialogTitle(@NonNull View view) {
        // The name line starts hidden and is shown only for exactly one recipient.
        mTitleView = view.findViewById(R.id.im_chat_msg_header_title);
        TextView pickedNameView = view.findViewById(R.id.im_chat_msg_picked_name);
        pickedNameView.setVisibility(View.GONE);
        int memberCount = mSelectUserList.size();
        int groupCount = mSelectGroupList.size();
        // Two or more recipients, in any mix, get the multi-recipient title and no name.
        if ((memberCount + groupCount) > 1) {
            // 选中多个成员或者群组的组合
            mTitleView.setText(PreviewDialogConfig.getSendMoreTitle(mConfig));
            return;
        }

        // 只选中了一个
        mTitleView.setText(PreviewDialogConfig.getSendSingleTitle(mConfig));
        if (memberCount == SELECTED_ONE) {
            CollectionHelper.getValueFromList(mSelectUserList, SELECTED_EMPTY).ifPresent(member -> {
                pickedNameView.setText(ellipsizePreviewString(member.getName()));
            });
        } else if (groupCount == SELECTED_ONE) {
            CollectionHelper.getValueFromList(mSelectGroupList, SELECTED_EMPTY).ifPresent(selectorGroup -> {
                // A group with an empty name shows its local name instead.
                if (TextUtils.isEmpty(selectorGroup.getName())) {
                    pickedNameView.setText(ellipsizePreviewString(selectorGroup.getLocalName()));
                } else {
                    pickedNameView.setText(ellipsizePreviewString(selectorGroup.getName()));
                }
            });
        } else {
            // With no recipient at all, the single title stays and the name stays hidden.
            return;
        }

        pickedNameView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示备注编辑框
     *
     * @param view 根据配置项显示或隐藏留言框
     */
    public void showNotesEditView(View view) {
        // The wrapper and its inner edit text are toggled together.
        if (PreviewDialogConfig.isShowNotesEditView(mConfig)) {
            mNotesText.setVisibility(View.VISIBLE);
            mNotesText.getDelegateEditText().setVisibility(View.VISIBLE);
        } else {
            mNotesText.setVisibility(View.GONE);
            mNotesText.getDelegateEditText().setVisibility(View.GONE);
        }
    }

    /**
     * 设置单个成员的头像、群组的头像
     *
     * @param view    头像View
     * @param index   头像数组索引
     * @param isGroup false:成员 true:群组
     * @param orderIndex 原始图标位置
     */
    public void showPickedChatAvatar(@NonNull View view, int index, boolean isGroup, int orderIndex) {
        // Each call inflates a new header item and appends it, so calling twice for one recipient
        // shows two avatars.
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_base_header_item, null);
        ImageView avatar = convertView.findViewById(com.huawei.himsg.R.id.base_avatar);
        ImageView deviceBadge = convertView.findViewById(com.huawei.himsg.R.id.base_device_type_badge);
        if (!isGroup) {
            CollectionHelper.getValueFromList(mSelectUserList, index).ifPresent(member -> {
                AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder()
                        .id(String.valueOf(member.getContactId()))
                        .accountId(member.getAccountId()).name(member.getName()).view(avatar);
                // Device avatar parameters are added only for a supported device type on the
                // user's own account.
                if (SmartDeviceUtils.isSupportedDeviceType(member.getDeviceType()) && DeviceUtil.isSelfDevice(
                        member.getAccountId())) {
                    DeviceAvatarUtils.addDeviceAvatarParams(
                            mContext, member.getDeviceType(), member.getComId(), builder);
                }
                AvatarLoader.AvatarRequest request = builder.build();
                AvatarLoader.getInstance(mContext).loadAccountPhoto(request, TAG);
                convertView.setContentDescription(member.getName());
                DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(deviceBadge, member.getDeviceType(),
                        member.getAccountId());
            });
        } else {
            CollectionHelper.getValueFromList(mSelectGroupList, index).ifPresent(selectorGroup -> {
                // A null member count is passed as 0.
                Optional.ofNullable(mContext).ifPresent(context -> GroupAvatarHelper.getInstance()
                        .setGroupAvatar(avatar, selectorGroup.getGroupMembersNum() == null
                                ? 0 : selectorGroup.getGroupMembersNum(), selectorGroup.getGlobalGroupId(), true));
                convertView.setContentDescription(selectorGroup.getName());
            });
        }

        ViewGroup viewParent = null;
        ViewParent parentView = convertView.getParent();
        if (parentView instanceof ViewGroup) {
            viewParent = (ViewGroup) parentView;
        }
        if (viewParent != null) {
            viewParent.removeView(convertView);
        }
        // The tag records the avatar's position in the selection order.
        convertView.setTag(Integer.valueOf(orderIndex));
        LinearLayout baseLayoutView = view.findViewById(R.id.im_chat_msg_picked_photo);
        // Items are appended to the avatar row in call order.
        baseLayoutView.addView(convertView);
    }

    /**
     * 预览设置
     */
    public static class PreviewDialogConfig {
        /**
         * The fragment reads these settings through static accessors. Defaults show the type,
         * title, list and notes with a fixed-height list; setConfig fills in the button and
         * recipient titles.
         */
        private String contentType;
        private String contentTitle;
        private String negativeBtnTitle;
        private String positiveBtnTitle;
        private String sendSingleTitle;
        private String sendMoreTitle;
        private boolean isShowContentType = true;
        private boolean isShowContentTitle = true;
        private boolean isShowContentList = true;
        private boolean isWrapContentHeightListView = false;
        private boolean isShowNotesEditView = true;

        /**
         * Whether to show message type
         *
         * @param config param
         * @return isShowContentType
         */
        public static boolean isShowContentType(PreviewDialogConfig config) {
            // Each accessor takes the config as an argument, so a null config throws
            // NullPointerException.
            return config.isShowContentType;
        }

        /**
         * Whether to show message content title in the middle of dialog.
         *
         * @param config params config.
         * @return isShowContentTitle
         */
        public static boolean isShowContentTitle(PreviewDialogConfig config) {
            return config.isShowContentTitle;
        }

        /**
         * Whether to show message content.
         *
         * @param config params config.
         * @return isShowContentList
         */
        public static boolean isShowContentList(PreviewDialogConfig config) {
            return config.isShowContentList;
        }

        /**
         * Whether wrap content of list view.
         *
         * @param config params config.
         * @return isWrapContentHeightListView
         */
        public static boolean isWrapContentHeightListView(PreviewDialogConfig config) {
            return config.isWrapContentHeightListView;
        }

        /**
         * Whether to show edit text view for notes.
         *
         * @param config params config.
         * @return isShowNotesEditView
         */
        public static boolean isShowNotesEditView(PreviewDialogConfig config) {
            return config.isShowNotesEditView;
        }

        /**
         * Get content type
         *
         * @param config params config.
         * @return contentType
         */
        public static String getContentType(PreviewDialogConfig config) {
            // contentType and contentTitle have no default, and setConfig leaves them unset, so
            // they stay null unless a caller sets them.
            return config.contentType;
        }

        /**
         * Get content title
         *
         * @param config params config.
         * @return contentTitle
         */
        public static String getContentTitle(PreviewDialogConfig config) {
            return config.contentTitle;
        }

        /**
         * Get negative button title
         *
         * @param config params config.
         * @return negativeBtnTitle
         */
        public static String getNegativeBtnTitle(PreviewDialogConfig config) {
            // initAlertDialog reads the two button titles when it creates the buttons.
            return config.negativeBtnTitle;
        }

        /**
         * Get positive button title.
         *
         * @param config params config.
         * @return positiveBtnTitle
         */
        public static String getPositiveBtnTitle(PreviewDialogConfig config) {
            return config.positiveBtnTitle;
        }

        /**
         * Get send single title.
         *
         * @param config params config.
         * @return sendSingleTitle
         */
        public static String getSendSingleTitle(PreviewDialogConfig config) {
            // showDialogTitle chooses between the single and the multi-recipient title by
            // recipient count.
            return config.sendSingleTitle;
        }

        /**
         * Get send more title
         *
         * @param config params config.
         * @return sendMoreTitle
         */
        public static String getSendMoreTitle(PreviewDialogConfig config) {
            return config.sendMoreTitle;
        }

        /**
         * Set content type
         *
         * @param contentType content type
         */
        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        /**
         * Set content title.
         *
         * @param contentTitle content title
         */
        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        /**
         * Set negative button title
         *
         * @param negativeBtnTitle negative button title
         */
        public void setNegativeBtnTitle(String negativeBtnTitle) {
            this.negativeBtnTitle = negativeBtnTitle;
        }

        /**
         * set positive button title
         *
         * @param positiveBtnTitle positive button title
         */
        public void setPositiveBtnTitle(String positiveBtnTitle) {
            this.positiveBtnTitle = positiveBtnTitle;
        }

        /**
         * Set send single title
         *
         * @param sendSingleTitle send single title
         */
        public void setSendSingleTitle(String sendSingleTitle) {
            this.sendSingleTitle = sendSingleTitle;
        }

        /**
         * Set send more title
         *
         * @param sendMoreTitle send more title
         */
        public void setSendMoreTitle(String sendMoreTitle) {
            this.sendMoreTitle = sendMoreTitle;
        }

        /**
         * Set show content type
         *
         * @param showContentType show content type
         */
        public void setShowContentType(boolean showContentType) {
            // Flags are applied when the dialog view is built. isShowContentType and
            // isShowNotesEditView are also read on every height update in calculateFixedHeight.
            isShowContentType = showContentType;
        }

        /**
         * Set show content title
         *
         * @param showContentTitle show content title
         */
        public void setShowContentTitle(boolean showContentTitle) {
            isShowContentTitle = showContentTitle;
        }

        /**
         * Whether to show message content
         *
         * @param showContentList show content list
         */
        public void setShowContentList(boolean showContentList) {
            isShowContentList = showContentList;
        }

        /**
         * Whether to wrap content height of list view
         *
         * @param wrapContentHeightListView wrap content height of list view
         */
        public void setWrapContentHeightListView(boolean wrapContentHeightListView) {
            // When true, showContentList switches the list to wrap-content height.
            isWrapContentHeightListView = wrapContentHeightListView;
        }

        /**
         * Whether to show message notes
         *
         * @param showNotesEditView show notes edit view
         */
        public void setShowNotesEditView(boolean showNotesEditView) {
            isShowNotesEditView = showNotesEditView;
        }
    }

    /**
     * PreviewFinishCallback
     */
    public interface PreviewFinishCallback {
        /**
         * The preview is confirmed.
         */
        default void onOk() {
        }

        /**
         * The preview is canceled
         */
        default void onCancel() {
        }
    }
}
