/*
 * Runs the chat input bar for device conversations, switching among text, voice, menu and
 * single-chat layouts and showing a row of tappable command keywords above the edit bar. Keywords
 * come from the device config held by mDeviceChatHelper; each becomes a TextView tagged
 * "keyword|tips", and a tap writes the keyword into the edit text with the tips appended in hint
 * color. mInputtedTips is shared state: while it is set, a selection listener strips the tips once
 * the caret moves, and the contract's getEditTextContent drops them from the returned text. Mode
 * switches set mIsInMenuMode and mTextChatType and then call refreshChatType, which chooses
 * between the keyword frame and the bottom toolbar and forwards the type to the fragment. Most
 * methods use views that initView looks up, so it has to run first.
 */
package com.huawei.message.chat.ui.inputbar;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.device.JsonDeviceConfig;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.MessageBoardFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.OfficialAccountChatFragment;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class DeviceInputBarWidget extends InputBarWidgetHelper {
    private static final String TAG = "DeviceInputBarWidget";

    /**
     * Regex for String.split that matches a literal pipe, the separator between a keyword's
     * display text and its tips in the view tag.
     */
    private static final String SPLIT_CHAR = "\\|";

    /**
     * Trailing marker removed from a tapped keyword before the keyword is written into the edit
     * text.
     */
    private static final String ELLIPSIS_STR = "...";

    /**
     * Keyword text size in dp; addKeywordView and getPaddingWidth convert it to pixels with dp2px
     * and apply it as a pixel size.
     */
    private static final int KEYWORD_TEXT_SIZE = 12;

    private static final int TWICE = 2;

    /**
     * Static accessors that the inner DeviceInputBarContract uses to read and change the widget's
     * tips, keyword views and text chat type.
     */
    private static String getInputtedTips(DeviceInputBarWidget widget) {
        return widget.mInputtedTips;
    }

    private static LinearLayout getKeywordsContainer(DeviceInputBarWidget widget) {
        return widget.mKeywordsContainer;
    }

    private static FrameLayout getKeywordsFrame(DeviceInputBarWidget widget) {
        return widget.mKeywordsFrame;
    }

    private static int getTextChatType(DeviceInputBarWidget widget) {
        return widget.mTextChatType;
    }

    private static void setTextChatType(DeviceInputBarWidget widget, int textChatType) {
        widget.mTextChatType = textChatType;
    }

    private static void showCommandKeywordFor(DeviceInputBarWidget widget) {
        widget.showCommandKeyword();
    }

    /**
     * Attached only while tips follow a command in the edit text (see
     * inputCommandWithHintToEditText); the first caret or selection move removes the tips.
     */
    private MeeTimeEmoticonsEditText.SelectionChangeListener mSelectionChangeListener = (selStart, selEnd) -> {
        LogUtils.info(TAG, "onSelectionChange: selStart = " + selStart + ", selEnd = " + selEnd);
        clearCommandHintIfNeeded();
    };

    private ImageView mCommandHint;

    private DeviceInputBarContract mDeviceInputBarContract;

    /**
     * Tips suffix currently appended after the command in the edit text, or null when there is
     * none; the text is compared against it when the suffix is stripped again.
     */
    private String mInputtedTips;

    private LinearLayout mKeywordsContainer;

    private FrameLayout mKeywordsFrame;

    private ImageView mMenuToTextIcon;

    /**
     * Text chat type last chosen by this widget: showSingleChatBar sets 0, setTextInputModel sets
     * 2 and onToolbarClicked sets 1 or 2.
     */
    private int mTextChatType;

    private View.OnClickListener mKeywordClickListener = v -> {
        // The tag must be a non-empty String, the "keyword|tips" value that addKeywordView stored;
        // any other view is ignored.
        if (v == null || v.getTag() == null || !(v.getTag() instanceof String)) {
            return;
        }
        String keyword = (String) v.getTag();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String[] strings = keyword.split(SPLIT_CHAR);
        // Example: tag "Play music...|name a song" splits into "Play music..." and "name a song";
        // the marker is cut, so "Play music" becomes the command and "name a song" the tips.
        String realKeyword = strings.length > 0 ? strings[0] : "";
        int ellipsisIndex = realKeyword.length() - ELLIPSIS_STR.length();
        // The marker is removed only when the keyword is longer than the marker itself, so a
        // keyword that is just "..." is kept as it is.
        if (realKeyword.endsWith(ELLIPSIS_STR) && ellipsisIndex > 0 && realKeyword.length() > ellipsisIndex) {
            realKeyword = realKeyword.substring(0, realKeyword.length() - ELLIPSIS_STR.length());
        }
        // With no pipe in the tag the tips are null and the command goes into the edit text alone.
        String tips = strings.length > 1 ? strings[1] : null;
        inputCommandWithHintToEditText(realKeyword, tips, true);
        // Reports the tap to analytics with the keyword, after marker removal, as menuTitle; the
        // event id is used as it stands.
        String keyContents = "5042";
        LinkedHashMap<String, String> keyMenu = new LinkedHashMap<>();
        keyMenu.put("menuTitle", realKeyword);
        HaHelper.onEvent(keyContents, keyMenu);
    };


    public DeviceInputBarWidget (@NonNull Context context) {
        super(context);
    }

    public DeviceInputBarWidget (@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds one keyword chip and appends it. The first chip (no children yet) gets a start margin
     * of the horizontal safe padding plus the edge margin; the chip whose index equals
     * keywordsListSize - 1 gets that sum as its end margin, and the others get the divide width.
     * Example: with three keywords the third call sees two children, so 2 == 3 - 1 marks it as the
     * last.
     */
    private void addKeywordView (@NonNull String keyword, @NonNull LinearLayout keywordsContainer, int padding,
            int keywordsListSize) {
        if (TextUtils.isEmpty(keyword)) {
            LogUtils.warn(TAG, "empty keyword");
            return;
        }
        boolean isLastChild = keywordsContainer.getChildCount() == keywordsListSize - 1;
        Context context = keywordsContainer.getContext();
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.getPixelSize(context, R.dimen.command_keyword_view_height));
        int customStart = keywordsContainer.getChildCount() == 0 ? BaseWindow.Companion.getHorizontalSafePadding(
                context) + DensityUtils.getPixelSize(context, R.dimen.command_keyword_edge_margin) : 0;
        int customEnd = isLastChild ? BaseWindow.Companion.getHorizontalSafePadding(context)
                + DensityUtils.getPixelSize(context, R.dimen.command_keyword_edge_margin)
                : DensityUtils.getPixelSize(context, R.dimen.command_keyword_divide_width);
        layoutParams.setMarginStart(customStart);
        layoutParams.setMarginEnd(customEnd);
        tv.setLayoutParams(layoutParams);
        tv.setPadding(padding, tv.getPaddingTop(), padding, tv.getPaddingBottom());
        // The tag keeps the full "keyword|tips" string for the click listener, while the visible
        // text is only the part before the first pipe.
        tv.setTag(keyword);
        tv.setText(keyword.split(SPLIT_CHAR) [0]);
        tv.setContentDescription(tv.getText());
        tv.setTypeface(
                Typeface.create(context.getResources().getString(R.string.emui_text_font_family_medium), Typeface.NORMAL));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.personify_command_keyword_text_color, null));
        tv.setTextSize(COMPLEX_UNIT_PX, DensityUtils.dp2px(context, KEYWORD_TEXT_SIZE));
        tv.setSingleLine(true);
        tv.setBackgroundResource(R.drawable.ic_personify_command_keyword_bg_selector);
        tv.setOnClickListener(mKeywordClickListener);
        keywordsContainer.addView(tv);
    }

    /**
     * Joins command and tips and colors only the tips with the hint color. Example: "Play" + " a
     * song" gives an 11-char string with the span over chars 4 to 11. SPAN_INCLUSIVE_EXCLUSIVE
     * makes text inserted at the span start take the hint color too.
     */
    private SpannableString formatKeyword (String keyword, String tips) {
        SpannableString str = new SpannableString(keyword + tips);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.im_chat_message_edit_hint, null));
        str.setSpan(colorSpan, keyword.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * Works out the horizontal padding per keyword so the chips fill the screen width. The fixed
     * part is twice (safe padding + spanGap), plus one gap between each pair of chips, plus twice
     * wordPadding per chip. Example: width 1080, safe padding 0, spanGap 20, padding 10,
     * wordPadding 16, three keywords measuring 300 in total: fixed = 40 + 20 + 96 = 156, leftover
     * 1080 - 156 - 300 = 624, so each side gets 16 + 624 / 3 / 2 = 120.
     */
    private float getPaddingWidth (@NonNull Context context, @NonNull List<String> keywords, int spanGap, int padding,
            int wordPadding) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String totalKeywords = String.join("", keywords);
        TextView tv = new TextView(context);
        tv.setTypeface(
                Typeface.create(context.getResources().getString(R.string.emui_text_font_family_medium), Typeface.NORMAL));
        tv.setTextSize(COMPLEX_UNIT_PX, DensityUtils.dp2px(context, KEYWORD_TEXT_SIZE));
        float textWidth = tv.getPaint().measureText(totalKeywords);
        int initWidth = (BaseWindow.Companion.getHorizontalSafePadding(context) + spanGap) * 2 + (keywords.size() - 1)
                * padding + keywords.size() * (wordPadding * 2);
        if (textWidth + initWidth <= dm.widthPixels) {
            return wordPadding + ((dm.widthPixels - initWidth - textWidth) / keywords.size()) / TWICE;
        }
        // When all chips do not fit, counts from the first keyword how many fit, each adding its
        // text width, one gap and two wordPaddings, and stops at the first that would pass the
        // screen width.
        initWidth = (BaseWindow.Companion.getHorizontalSafePadding(context) + spanGap) * 2;
        int keywordCount = 0;
        for (String key : keywords) {
            float wString = tv.getPaint().measureText(key);
            float itemLength = initWidth + wString + padding + wordPadding * TWICE;
            if (itemLength > dm.widthPixels) {
                break;
            }
            // The int cast drops the fractional part of each measured width, so small rounding
            // builds up over the loop.
            initWidth = (int) itemLength;
            keywordCount = keywordCount + 1;
        }
        // If not even the first keyword fits, only wordPadding is returned. Otherwise the leftover
        // is split among the chips that fit, using integer division before it is added to
        // wordPadding.
        return keywordCount == 0 ? wordPadding : wordPadding + ((dm.widthPixels - initWidth) / keywordCount) / TWICE;
    }

    /**
     * Chips are added in list order; the divide-width dimension also serves as each chip's
     * horizontal inner padding.
     */
    private void initCommandKeywordsView (@NonNull List<String> keywords, @NonNull LinearLayout keywordsContainer) {
        LogUtils.info(TAG, "initCommandKeywordsView, size = " + keywords.size());
        int gap = DensityUtils.getPixelSize(keywordsContainer.getContext(), R.dimen.command_keyword_divide_width);
        for (String key : keywords) {
            addKeywordView(key, keywordsContainer, gap, keywords.size());
        }
    }

    /**
     * True only when chat-menu support is on, the fragment is present and a DeviceChatFragment,
     * and the device chat helper reports multimedia message support.
     */
    private boolean isShowChatMenu () {
        if (!mIsSupportChatMenu) {
            return false;
        }
        MessageChatFragment fragment = mFragment.get();
        return !(fragment == null || !(fragment instanceof DeviceChatFragment)) && getDeviceChatHelper().isSupportMultiMediaMsg();
    }

    /**
     * Restores a draft into the edit text. Arguments are read before posting, and the post defers
     * the view changes to the view's message queue. Opened from a search result (search_message_id
     * > 0), from a "reply" notification action, or for a group where getUserGroupStatus is false:
     * the text is set without the keyboard. Otherwise the keyboard opens unless the fragment is an
     * official-account chat or the state contains VOICE_STATE or MENU_STATE.
     */
    private void setInputBarWidget (MessageChatFragment fragment, String draft, String state) {
        boolean isFromSearch = BundleHelper.getLong(fragment.getArguments(), "search_message_id", -1L) > 0L;
        boolean isFromNotification = "reply".equals(
                BundleHelper.getString(fragment.getArguments(), "notify_action", ""));
        boolean messageDetailDraft = fragment.isGroup() && !fragment.getUserGroupStatus();
        post(() -> {
            if (isFromSearch || isFromNotification || messageDetailDraft) {
                getContract().setEditTextContent(draft, false);
                if (messageDetailDraft) {
                    refreshInputMaskBarHeight();
                }
            } else {
                // contains() rather than equals(), so a state like "STEALTH_WITH_VOICE_STATE" also
                // counts as voice here and skips setFirstFromInitDraft.
                if (!state.contains("VOICE_STATE")) {
                    getContract().setFirstFromInitDraft();
                }
                boolean showKeyboard = !(fragment instanceof OfficialAccountChatFragment) && !(
                        state.contains("VOICE_STATE") || state.contains("MENU_STATE"));
                getContract().setEditTextContent(draft, showKeyboard);
            }
            // Stealth states are restored only when the chat type is not 2; for the voice variant
            // stealth mode is shown before audio mode.
            if ("STEALTH_WITH_VOICE_STATE".equals(state) && mChatType != 2) {
                getContract().showStealthMode();
                getContract().showAudioMode();
            }
            if ("STEALTH_STATE".equals(state) && mChatType != 2) {
                getContract().showStealthMode();
            }
        });
    }

    /**
     * Only stores the flag; callers follow with refreshChatType or view changes that depend on it.
     */
    private void refreshMenuModel (boolean isShowMenu) {
        mIsInMenuMode = isShowMenu;
    }

    /**
     * Takes effect only when the edit bar container sits in a ConstraintLayout; otherwise the
     * margin stays unchanged. Passing the params back through setLayoutParams applies the new
     * margin.
     */
    private void resetEditContainerBottomMargin (int pixelSize) {
        if (mEditBarContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mEditBarContainer.getLayoutParams();
            layoutParams.bottomMargin = pixelSize;
            mEditBarContainer.setLayoutParams(layoutParams);
        }
    }

    private void showCommandKeyword () {
        // The frame is made visible before the config check, so on the fallback path the frame and
        // the bottom toolbar are both visible.
        mKeywordsFrame.setVisibility(VISIBLE);
        JsonDeviceConfig config = mDeviceChatHelper.getWeldeFenConfig();
        // Falls back to the bottom toolbar when the config is null, its keywords are absent or
        // empty, or the container has not been looked up.
        if (config == null || !config.getKeywords().isPresent() || CollectionHelper.isEmpty(
                config.getKeywords().get()) || mKeywordsContainer == null) {
            LogUtils.warn(TAG, "null config for keywords, show disabled toolbar.");
            mBottomToolbarContainer.setVisibility(VISIBLE);
            return;
        }

        mBottomToolbarContainer.setVisibility(GONE);
        // Clears existing chips first, so repeated calls such as after a configuration change
        // rebuild the row instead of adding duplicates.
        mKeywordsContainer.removeAllViews();
        mKeywordsFrame.setBackgroundResource(R.color.transparent);
        initCommandKeywordsView(config.getKeywords().get(), mKeywordsContainer);
        // Moves the edit bar up by the 16dp dimension to leave room for the keyword row; the hide
        // paths set the margin back to 0.
        resetEditContainerBottomMargin(
                DensityUtils.getPixelSize(mKeywordsContainer.getContext(), R.dimen.im_chat_margin_16dp));
    }

    @Override
    public void changeToStealthMode (boolean animation) {
        // Calls super with false whatever the animation argument, then swaps in the private
        // toolbar and, when the chat menu is shown, the private menu icons.
        super.changeToStealthMode(false);
        mDeviceChatHelper.refreshDeviceChatPrivateToolBar(mExtensionsPanel, mToolbarAdapter);
        if (isShowChatMenu()) {
            mTextToMenuIcon.setImageResource(R.drawable.ic_im_message_official_menu_private);
            mVoiceToMenuIcon.setImageResource(R.drawable.ic_im_message_official_menu_private);
        }
    }

    /**
     * The method to clear command tips in edit text
     * if mInputtedTips is not empty, must do clear.
     */
    public void clearCommandHintIfNeeded () {
        LogUtils.info(TAG, "clearCommandHintIfNeeded");
        // Nothing to do unless tips were put in by inputCommandWithHintToEditText.
        if (TextUtils.isEmpty(mInputtedTips)) {
            return;
        }
        // The listener is removed before setText and setSelection, so those calls do not re-enter
        // this method.
        mSendMessageEditText.setSelectionChangeListener(null);
        String text = mSendMessageEditText.getDelegateEditText().getText().toString();
        // Stripping happens only while the text still ends with the tips; otherwise the text and
        // mInputtedTips are left as they are.
        if (!TextUtils.isEmpty(text) && text.endsWith(mInputtedTips)) {
            LogUtils.info(TAG, "clear command hint.");
            String fomatValue = text.substring(0, text.length() - mInputtedTips.length());
            int selectionStart = mSendMessageEditText.getDelegateEditText().getSelectionStart();

            mSendMessageEditText.getDelegateEditText().setText(fomatValue);
            mInputtedTips = null;
            // The caret is clamped to the shortened text. Example: "Play a song" with tips " a
            // song" and the caret at 9 becomes "Play" with the caret at min(9, 4) = 4.
            mSendMessageEditText.getDelegateEditText().setSelection(Math.min(selectionStart, fomatValue.length()));
        }
    }

    @Override
    public void exitStealthMode () {
        // Restores the normal device toolbar and, when the chat menu is shown, the normal menu
        // icons, reversing changeToStealthMode.
        super.exitStealthMode();
        mDeviceChatHelper.refreshDeviceChatToolBar(mExtensionsPanel, mToolbarAdapter);
        if (isShowChatMenu()) {
            mTextToMenuIcon.setImageResource(R.drawable.ic_im_message_official_menu);
            mVoiceToMenuIcon.setImageResource(R.drawable.ic_im_message_official_menu);
        }
    }

    @Override
    public void exitVoiceMode () {
        super.exitVoiceMode();
        if (isShowChatMenu()) {
            // Leaving voice mode in a chat with menu support also refreshes the toolbar.
            refreshToolbarAutomatically();
        }
    }

    @Override
    public InputBarContract.Widget getContract () {
        // Created on first use and reused afterwards, so every caller shares one
        // DeviceInputBarContract.
        if (mDeviceInputBarContract == null) {
            mDeviceInputBarContract = new DeviceInputBarContract();
        }
        return mDeviceInputBarContract;
    }

    @Override
    public String getThreadInputState() {
        // Menu mode takes priority: a chat of type 2 in menu mode reports MENU_STATE, not
        // COMMAND_STATE; all other cases go to super.
        if (mIsInMenuMode) {
            return "MENU_STATE";
        } else if (mChatType == 2) {
            return "COMMAND_STATE";
        }
        return super.getThreadInputState();
    }

    @Override
    public void hideFullScreenTypeinView () {
        super.hideFullScreenTypeinView();
        // Shows the keyword row again for chat type 2, after showFullScreenView hid it.
        if (mChatType == 2) {
            showCommandKeyword();
        }
    }

    @Override
    public void initDraftMessage (MessageChatFragment fragment, MessageItem item, String state) {
        // Posted to the main handler. Drafts are read from shared preferences under a prefix
        // chosen by fragment type plus the thread id. Fragments of any other type, and empty
        // drafts, leave the edit text untouched.
        mMainHandler.post(() -> {
            if (fragment == null) {
                LogUtils.info(TAG, "fragment is null");
                return;
            }
            String draft = null;
            if (fragment instanceof DeviceChatFragment) {
                draft = SharedPreferencesHelper.getString(fragment.getContext(),
                        "DRAFT_MESSAGE_TYPE_COMMAND:" + fragment.getThreadId(), null);
            } else if (fragment instanceof MessageBoardFragment) {
                draft = SharedPreferencesHelper.getString(fragment.getContext(),
                        "DRAFT_MESSAGE_BOARD:" + fragment.getThreadId(), null);
            }
            if (TextUtils.isEmpty(draft)) {
                return;
            }
            // setInputBarWidget posts once more through the view, so the draft appears after this
            // posted task ends.
            setInputBarWidget(fragment, draft, state);
        });
    }

    public void initView () {
        // Looks up the command hint, keyword views and menu-to-text icon, and wires every mode
        // button and icon to mBtnClickListener; methods that use these views rely on this having
        // run.
        mCommandHint = mRootView.findViewById(R.id.send_command_hint);
        mCommandHint.setVisibility(VISIBLE);
        mMenuToTextBt.setOnClickListener(mBtnClickListener);
        mVoiceToMenuBt.setOnClickListener(mBtnClickListener);
        mTextToMenuBt.setOnClickListener(mBtnClickListener);
        mAudioPhotoMixInputBt.setOnClickListener(mBtnClickListener);
        mTextInputBt.setOnClickListener(mBtnClickListener);
        mVoiceToMenuIcon.setOnClickListener(mBtnClickListener);
        mTextToMenuIcon.setOnClickListener(mBtnClickListener);
        mVoiceInputIcon.setOnClickListener(mBtnClickListener);
        mTextInputIcon.setOnClickListener(mBtnClickListener);
        mDeviceChatHelper.initDeviceChatInputBar(mRootView, mToolbarAdapter);
        mDeviceChatHelper.refreshDeviceChatToolBar(mExtensionsPanel, mToolbarAdapter);
        mKeywordsFrame = mRootView.findViewById(R.id.chat_bottom_command_keywords);
        mKeywordsContainer = mRootView.findViewById(R.id.chat_bottom_command_keywords_container);
        mMenuToTextIcon = mRootView.findViewById(R.id.chat_menu_to_text_icon);
        mMenuToTextIcon.setOnClickListener(mBtnClickListener);
        // Chat type 2 with personification support gets the command icon, command send icon and
        // command edit text style; every other case gets the plain edit text style.
        if (mChatType == 2 && PersonificationUtil.isSupportPersonification()) {
            mMenuToTextIcon.setImageResource(R.drawable.ic_icon_command);
            mSendMessageIcon.setImageResource(R.drawable.ic_im_command_toolbar_send_selector);
            UiUtils.setEmoticonsEditTextCommandStyle(mSendMessageEditText, mSendMessageEditText.getContext());
        } else {
            UiUtils.setEmoticonsEditTextStyle(mSendMessageEditText, mSendMessageEditText.getContext());
        }
    }

    /**
     * The method shows text with formatted tips on edit text
     *
     * @param command a command will be added into edit text
     * @param tips a tips following the command
     * @param isOnlyForDisplay  flag passed on when setting the edit text content
     */
    public void inputCommandWithHintToEditText (@NonNull String command, @Nullable String tips, boolean isOnlyForDisplay) {
        // The old listener is removed first, so replacing the content does not fire
        // clearCommandHintIfNeeded; it is attached again only when new tips are shown.
        mSendMessageEditText.setSelectionChangeListener(null);
        if (command == null) {
            LogUtils.error(TAG, "inputCommandWithHintToEditText, command is null");
            return;
        }
        if (!isDeviceChat || !mIsSupportChatMenu) {
            LogUtils.info(TAG, "current not support input command");
            return;
        }
        // Leaves menu mode or a non-2 text type for the text bar; setTextInputModel also sets
        // mTextChatType to 2.
        if (mIsInMenuMode || mTextChatType != 2) {
            setTextInputModel(true);
        }
        if (TextUtils.isEmpty(tips)) {
            mInputtedTips = null;
            getContract().setEditTextContent(command, isOnlyForDisplay);
        } else {
            mInputtedTips = tips;
            getContract().setEditTextContent(formatKeyword(command, tips), isOnlyForDisplay);
            // The caret goes right after the command, before the tips, so the first move the user
            // makes fires the listener and removes the tips.
            mSendMessageEditText.getDelegateEditText().setSelection(command.length());
            mSendMessageEditText.setSelectionChangeListener(mSelectionChangeListener);
        }
    }

    @Override
    public void refreshChatType (int type) {
        LogUtils.info(TAG, "refreshChatType, newType = " + type + ", mChatType = " + mChatType);
        // Super runs first; then for type 2 with menu support the widget leaves stealth mode,
        // hides the bottom toolbar and shows keywords unless in menu mode. Every other case shows
        // the toolbar, hides keywords and resets the edit bar margin. The fragment is told the new
        // type last.
        super.refreshChatType(type);
        if (type == 2 && mIsSupportChatMenu) {
            if (mIsInStealthMode) {
                exitStealthMode();
            }
            mBottomToolbarContainer.setVisibility(GONE);
            if (mKeywordsFrame != null) {
                if (!mIsInMenuMode) {
                    showCommandKeyword();
                } else {
                    mKeywordsFrame.setVisibility(GONE);
                    resetEditContainerBottomMargin(0);
                }
            }
        } else {
            mBottomToolbarContainer.setVisibility(VISIBLE);
            if (mKeywordsFrame != null) {
                mKeywordsFrame.setVisibility(GONE);
                resetEditContainerBottomMargin(0);
            }
        }
        MessageChatFragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.refreshChatType(type);
        }
    }

    @Override
    public void refreshInputHint (MessageChatFragment fragment) {
        // Only device chats set an input hint, based on the current chat type.
        if (fragment instanceof DeviceChatFragment) {
            fragment.getPersonificationHelper().setInputTextHint(mChatType);
        }
    }

    public void setTextInputModel (boolean showMenuToTextView) {
        // Does nothing unless the chat menu is supported, so mTextChatType and menu mode are left
        // as they were.
        if (!mIsSupportChatMenu) {
            //When not support chat menu, not to set input model.
            return;
        }
        LogUtils.info(TAG, "device chat default input model, last chat type:" + mTextChatType + ", isCommandMode" + showMenuToTextView);
        mMenuInputBar.setVisibility(GONE);
        mAudioPhotoMixInputBt.setVisibility(GONE);
        mTextInputBar.setVisibility(VISIBLE);
        mTextInputBarWithReply.setVisibility(VISIBLE);
        refreshToolbarAutomatically();
        // The argument only decides whether the input hint is refreshed and the command icon set;
        // both branches show the text-to-menu button.
        if (showMenuToTextView && mChatType == 2) {
            MessageChatFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.getPersonificationHelper().refreshInputTextHint("", mChatType);
            }
            LogUtils.info(TAG, "show personification icon");
            mTextToMenuBt.setVisibility(VISIBLE);
            mMenuToTextIcon.setImageResource(R.drawable.ic_icon_command);
        } else {
            LogUtils.info(TAG, "should not show command view, expect command = " + showMenuToTextView);
            mTextToMenuBt.setVisibility(VISIBLE);
        }
        // Always ends in text type 2 outside menu mode, then refreshChatType shows or hides the
        // keyword row for that state.
        mTextChatType = 2;
        refreshMenuModel(false);
        refreshChatType(mTextChatType);
    }

    @Override
    public void showFullScreenView () {
        super.showFullScreenView();
        // The keyword row is hidden while the full-screen input view is shown.
        mKeywordsFrame.setVisibility(GONE);
    }

    public void showSingleChatBar () {
        // Switches to the plain single-chat bar: chat type 0, menu buttons and command hint
        // hidden, keywords hidden with the margin reset, bottom toolbar shown, and the plain send
        // icon and edit text style.
        LogUtils.info(TAG, "show single chat bar");
        mTextToMenuBt.setVisibility(GONE);
        mVoiceToMenuBt.setVisibility(GONE);
        mAudioPhotoMixInputBt.setVisibility(VISIBLE);
        mCommandHint.setVisibility(GONE);
        mTextInputBt.setVisibility(VISIBLE);
        refreshMenuModel(false);
        mTextChatType = 0;
        refreshChatType(mTextChatType);
        mKeywordsFrame.setVisibility(GONE);
        resetEditContainerBottomMargin(0);
        mBottomToolbarContainer.setVisibility(VISIBLE);
        MessageChatFragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.refreshChatType(mTextChatType);
        }
        mSendMessageIcon.setImageResource(R.drawable.ic_im_message_toolbar_send_selector);
        UiUtils.setEmoticonsEditTextStyle(mSendMessageEditText, mSendMessageEditText.getContext());
    }

    public void switchMenuToText () {
        // Menu mode is cleared before refreshChatType(2), so that call shows the keyword row
        // instead of hiding it. The analytics event id is used as it stands.
        refreshMenuModel(false);
        refreshChatType(2);
        mAudioPhotoMixInputBt.setVisibility(GONE);
        mMenuInputBar.setVisibility(GONE);
        mTextInputBar.setVisibility(VISIBLE);
        mTextInputBarWithReply.setVisibility(VISIBLE);
        mTextToMenuBt.setVisibility(VISIBLE);
        if (mExtensionsPanel != null) {
            mExtensionsPanel.onClickEditText();
        }
        HaHelper.onEvent("5043");
    }

    public void switchTextToMenu () {
        // When multimedia messages are not supported, the helper's unsupported message is shown
        // and the bar stays in text mode.
        if (!getDeviceChatHelper().isSupportMultiMediaMsg()) {
            getDeviceChatHelper().unSupportedMtsMsg();
            return;
        }
        MessageChatFragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.getInputBarContract().setAddressedMemberEditFlag(false);
        }
        mTextInputBar.setVisibility(GONE);
        mMenuInputBar.setVisibility(VISIBLE);
        mMenuChatMessageContainer.setVisibility(VISIBLE);
        // The keyboard is hidden only when both the fragment and its activity are present.
        Optional.ofNullable(mFragment.get())
                .map(Fragment::getActivity)
                .ifPresent(KeyboardHelper::hideKeyboard);
        if (mExtensionsPanel.isShowingPanel()) {
            mExtensionsPanel.hideInputPanel();
        }
        mKeywordsFrame.setVisibility(GONE);
        // Menu mode is set before refreshChatType(2), so that call hides the keyword row and
        // resets the edit bar margin.
        refreshMenuModel(true);
        refreshChatType(2);
        HaHelper.onEvent("5009");
    }

    @Override
    public void switchTextToVoice () {
        // Same multimedia gate as switchTextToMenu; the addressed-member edit flag is cleared
        // before voice mode starts.
        if (!getDeviceChatHelper().isSupportMultiMediaMsg()) {
            getDeviceChatHelper().unSupportedMtsMsg();
            return;
        }
        MessageChatFragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.getInputBarContract().setAddressedMemberEditFlag(false);
        }
        changeToVoiceMode();
    }

    public void switchToTextWithoutClick () {
        // Leaves voice mode and shows the plain text layout without the menu button, keywords or
        // command hint; the null checks allow calls before initView.
        exitVoiceMode();
        mTextToMenuBt.setVisibility(GONE);
        mAudioPhotoMixInputBt.setVisibility(VISIBLE);
        if (mKeywordsFrame != null) {
            mKeywordsFrame.setVisibility(GONE);
            resetEditContainerBottomMargin(0);
        }
        if (mCommandHint != null) {
            mCommandHint.setVisibility(GONE);
        }
    }

    public void switchVoiceToMenu () {
        // Returns without any message when multimedia messages are not supported, leaving voice
        // mode as it is.
        if (!getDeviceChatHelper().isSupportMultiMediaMsg()) {
            return;
        }
        mVoiceInputBar.setVisibility(GONE);
        mTextInputBarWithReply.setVisibility(GONE);
        // Voice mode is cleared here directly, not through exitVoiceMode.
        mIsInVoiceMode = false;
        mMenuInputBar.setVisibility(VISIBLE);
        mMenuChatMessageContainer.setVisibility(VISIBLE);
        refreshMenuModel(true);
        refreshChatType(2);
    }

    /**
     * Switches from voice mode to menu mode and hides the menu-to-text button.
     */
    public void switchVoiceToSingleMenu () {
        switchVoiceToMenu();
        mMenuToTextBt.setVisibility(GONE);
    }

    @Override
    public void switchVoiceToText () {
        // After the base switch, hides the menu button, keyword row and command hint and shows the
        // mixed audio/photo button.
        super.switchVoiceToText();
        mTextToMenuBt.setVisibility(GONE);
        mAudioPhotoMixInputBt.setVisibility(VISIBLE);
        if (mKeywordsFrame != null) {
            mKeywordsFrame.setVisibility(GONE);
            resetEditContainerBottomMargin(0);
        }
        if (mCommandHint != null) {
            mCommandHint.setVisibility(GONE);
        }
    }

    /**
     * Contract returned by getContract; it adds tip stripping, menu-mode height handling, keyword
     * rebuilds on configuration change and type updates on toolbar clicks.
     */
    public class DeviceInputBarContract extends InputBarContractForFragment {
        @Override
        public void changeEditTextFocus (boolean isFocus) {
            // Focusing while the text bar is hidden switches to the text model first; the command
            // icon and hint are requested only for chat type 2 outside menu mode.
            if (isFocus && mTextInputBar.getVisibility() != VISIBLE) {
                // focus editText should show text input bar.
                setTextInputModel(mChatType == 2 && !mIsInMenuMode);
            }
            super.changeEditTextFocus(isFocus);
        }

        @Override
        public String getEditTextContent () {
            // Returns the text without the tips suffix. Example: "Play a song" with tips " a song"
            // returns "Play"; if the user changed the end of the text, it is returned unchanged.
            String inputtedText = super.getEditTextContent();
            if (TextUtils.isEmpty(getInputtedTips(DeviceInputBarWidget.this))) {
                return inputtedText;
            }
            if (!TextUtils.isEmpty(inputtedText) && inputtedText.endsWith(getInputtedTips(DeviceInputBarWidget.this))) {
                inputtedText = inputtedText.substring(0,
                        inputtedText.length() - getInputtedTips(DeviceInputBarWidget.this).length());
            }
            return inputtedText;
        }

        @Override
        public int getInputContainerHeightChange () {
            // In menu mode the change is measured on the menu container against the original input
            // container height.
            if (mIsInMenuMode) {
                return mMenuChatMessageContainer.getHeight() - mInputContainerOriginalHeight;
            } else {
                return super.getInputContainerHeightChange();
            }
        }

        @Override
        public void onConfigurationChanged () {
            super.onConfigurationChanged();
            // Rebuilds the keyword row only when it is visible and the chat type is 2, so chip
            // margins and padding are worked out again after the change.
            if (getKeywordsContainer(DeviceInputBarWidget.this) == null
                    || getKeywordsFrame(DeviceInputBarWidget.this).getVisibility() != View.VISIBLE) {
                return;
            }
            if (mChatType == 2) {
                DeviceInputBarWidget.showCommandKeywordFor(DeviceInputBarWidget.this);
            }
        }

        @Override
        public void onToolbarClicked (int chatMode) {
            super.onToolbarClicked(chatMode);
            // Any chat type other than 2 is stored as text type 1; the widget's refreshChatType is
            // then called with the stored value.
            DeviceInputBarWidget.setTextChatType(DeviceInputBarWidget.this, mChatType != 2 ? 1 : 2);
            DeviceInputBarWidget.this.refreshChatType(DeviceInputBarWidget.getTextChatType(DeviceInputBarWidget.this));
        }
    }

    /**
     * Repeated clicks go to onDuplicateClick and are dropped; each mode action is reachable from
     * both its button and its icon id.
     */
    private NoDuplicateClickListener mBtnClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick () {
            // do nothing
        }

        @Override
        public void onNormalClick (View v) {
            if (v == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.chat_menu_to_text || id == R.id.chat_menu_to_text_icon) {
                switchMenuToText();
            } else if (id == R.id.chat_voice_to_menu || id == R.id.chat_voice_to_menu_icon) {
                switchVoiceToMenu();
            } else if (id == R.id.chat_text_to_menu || id == R.id.chat_text_to_menu_icon) {
                switchTextToMenu();
            } else if (id == R.id.chat_message_voice_bt || id == R.id.chat_message_voice_icon) {
                // The voice button is ignored while the chat type is 2.
                if (mChatType != 2) {
                    switchTextToVoice();
                }
            } else if (id == R.id.chat_message_text_bt || id == R.id.chat_message_text_icon) {
                switchVoiceToText();
            } else {
                LogUtils.info(TAG, "unsupported view id.");
            }
        }
    };
}
