/*
 * Static helpers for a chat screen's message input bar, covering @-mention handling, sizing,
 * sending, reply previews and the toolbar. For @-mentions, the text after the nearest "@" is found
 * and checked against group members and the user's own devices, and a confirmed match is deleted
 * from the edit text as a whole. Hint text is fitted to the available width and input line counts
 * to the available height. Text sends pass a blank check, and in comment-reply mode a check that
 * the story comment still exists. The reply preview area is filled for each kind of quoted
 * message, with quoted voice messages switching between side-by-side and stacked constraint
 * layouts. Two static collections are shared across calls: sGroupUserMap, which updateGroupUserMap
 * fills and isGroupMember reads, and sChatExpansionToolList, which refreshToolBar and
 * refreshPrivateToolBar rebuild and getChatExpansionToolList hands out.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EmojiReader;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.SpannedGridLookup;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.AddressedMemberItem;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageMediaAdapter;
import com.huawei.message.chat.adapter.MessageToolbarAdapter;
import com.huawei.message.chat.model.ChatToolbarItem;
import com.huawei.message.chat.ui.GroupChatFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.audio.AudioPlayView;
import com.huawei.message.chat.ui.inputbar.ExtensionsPanel;
import com.huawei.message.chat.ui.inputbar.ExtensionsPanelType;
import com.huawei.message.chat.ui.inputbar.InputBarWidget;
import com.huawei.message.chat.ui.inputbar.ToolsFragment;
import com.huawei.message.chat.ui.location.MapLocationActivity;
import com.huawei.message.personification.utils.DeviceChatHelper;
import com.huawei.message.selector.DeviceAndGroupMemberSelectActivity;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.user.avatar.AvatarLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * 消息输入栏相关的辅助方法
 */
public class MessageInputBarHelper {
    /**
     * Appended to a hint that calculateCutOffIndex has cut short; its measured width is reserved
     * up front when computing the cut point, so the result plus these dots still fits the field.
     */
    public static final String INPUT_HINT_ELLIPSIS_STRING = "...";

    private static final String TAG = "MessageInputBarHelper";

    /**
     * The height of toast offset
     */
    private static final int TOAST_Y_OFFSET = 200;

    /**
     * Passed to the bottom reply grid adapter in initiateMultiImageAdapter as the most thumbnails
     * it shows for a quoted multi-image message.
     */
    private static final int MAX_SHOW_NUMBER = 9;

    /**
     * Shared by the spanned layout manager, its span lookup and the media adapter, so all three
     * agree on how many columns the quoted image grid has.
     */
    private static final int SPAN_COUNT = 6;

    /**
     * Upper bound of the line counts autoAdjustMaxEditLinesInMagic accepts as given;
     * calcMaxLinesNum also returns it when any argument is null.
     */
    private static final int MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT = 6;

    /**
     * Fallback max line count used by autoAdjustMaxEditLinesInMagic whenever the computed count is
     * zero, negative or above six.
     */
    private static final int MAX_DISPLAY_INPUT_LINES_IN_LAND_LARGER_FONTSIZE = 4;

    /**
     * Intent extra key under which a parcelable list of selected items is read by
     * getSelectItemsFromExtras.
     */
    private static final String KEY_SELECT_ITEM_LIST = "select-item-list";

    /**
     * Platform line separator; it is stripped out of an @ name before the name is looked up as a
     * group member.
     */
    private static final String SYMBOL_LINE_BREAK = System.lineSeparator();

    /**
     * deleteAtGroupMember only tries whole-mention deletion when the character at the cursor
     * position equals this single space.
     */
    private static final String SYMBOL_SPACE = " ";

    /**
     * Request code for the member selection screen that specificMemberAddress starts from the
     * activity.
     */
    private static final int REQUEST_CODE_SPECIFIC_MEMBER_ADDRESS = 105;

    /**
     * Request code for the map location screen that startLocationActivity starts from the
     * fragment.
     */
    private static final int REQUEST_CODE_CHOOSE_LOCATION = 106;

    // 用于匹配@名称的群用户
    private static Map<String, User> sGroupUserMap = new HashMap<>();

    // 聊天输入区扩展区域组件列表
    private static ArrayList<ChatToolbarItem> sChatExpansionToolList = new ArrayList<>();

    /**
     * Private so the class can't be instantiated; every member is static.
     */
    private MessageInputBarHelper() {

    }

    /**
     * Builds the part of the reply audio constraint set shared by both layouts. The container is
     * pinned to its parent's top, bottom and start with its width frozen and its height wrapping
     * content. The name is tied to the parent's top and the player's bottom to the container's
     * bottom. Callers add the direction-specific links and then apply the set. If any view is null
     * it returns an empty set, though both callers have already checked for null.
     */
    @NonNull
    private static ConstraintSet initReplyAudioLayout(TextView replyAudioName, AudioPlayView rpAudioPlayer,
        ConstraintLayout container) {
        ConstraintSet replyLayout = new ConstraintSet();
        if (rpAudioPlayer == null || container == null || replyAudioName == null) {
            return replyLayout;
        }
        // Cloning first copies the constraints of every child, so views not touched here keep
        // their positions; clear then resets only the container's own entry before it is
        // re-pinned.
        replyLayout.clone(container);
        replyLayout.clear(container.getId());
        // Freezes the container at its current pixel width, so switching layouts reflows the
        // children without resizing the box; this needs the container to have been laid out
        // already.
        replyLayout.constrainWidth(container.getId(), container.getWidth());
        replyLayout.constrainHeight(container.getId(), ConstraintSet.WRAP_CONTENT);
        replyLayout.connect(container.getId(), ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.TOP);
        replyLayout.connect(container.getId(), ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.BOTTOM);
        replyLayout.connect(container.getId(), ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.START);
        replyLayout.connect(replyAudioName.getId(), ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.TOP);
        replyLayout.connect(rpAudioPlayer.getId(), ConstraintSet.BOTTOM, container.getId(), ConstraintSet.BOTTOM);
        return replyLayout;
    }

    /**
     * Stacked layout with the name above the player and the player's start aligned to the name's
     * start. The player gets a top margin of half margin_m and no start margin; for example, a
     * 16px margin_m gives an 8px gap. Ends by making the player visible again, because
     * isShouldChange may have hidden it while the layout was pending.
     */
    private static void changeReplyAudioLayoutUpToDown(TextView replyAudioName, AudioPlayView rpAudioPlayer,
        ConstraintLayout container) {
        if (rpAudioPlayer == null || container == null || replyAudioName == null) {
            return;
        }
        ConstraintSet replyLayout = initReplyAudioLayout(replyAudioName, rpAudioPlayer, container);
        final int marginMsg = replyAudioName.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        replyLayout.connect(replyAudioName.getId(), ConstraintSet.BOTTOM, rpAudioPlayer.getId(), ConstraintSet.TOP);
        replyLayout.connect(replyAudioName.getId(), ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.START);
        replyLayout.connect(rpAudioPlayer.getId(), ConstraintSet.TOP, replyAudioName.getId(), ConstraintSet.BOTTOM);
        replyLayout.connect(rpAudioPlayer.getId(), ConstraintSet.START, replyAudioName.getId(), ConstraintSet.START);
        replyLayout.setMargin(rpAudioPlayer.getId(), ConstraintSet.TOP, marginMsg / 2);
        replyLayout.setMargin(rpAudioPlayer.getId(), ConstraintSet.START, 0);
        replyLayout.applyTo(container);
        rpAudioPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * Side-by-side layout: the name spans the parent from top to bottom, and the player sits to
     * the name's end with a margin_m gap and zero top margin. The player is made visible again
     * afterwards, as in the stacked variant.
     */
    private static void changeReplyAudioLayoutLeftToRight(TextView replyAudioName, AudioPlayView rpAudioPlayer,
        ConstraintLayout container) {
        if (rpAudioPlayer == null || container == null || replyAudioName == null) {
            return;
        }
        ConstraintSet replyLayout = initReplyAudioLayout(replyAudioName, rpAudioPlayer, container);
        final int marginMsg = replyAudioName.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        replyLayout.connect(replyAudioName.getId(), ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.BOTTOM);
        replyLayout.connect(replyAudioName.getId(), ConstraintSet.START, ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.START);
        replyLayout.connect(rpAudioPlayer.getId(), ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.TOP);
        replyLayout.connect(rpAudioPlayer.getId(), ConstraintSet.START, replyAudioName.getId(),
                ConstraintSet.END);
        replyLayout.setMargin(rpAudioPlayer.getId(), ConstraintSet.TOP, 0);
        replyLayout.setMargin(rpAudioPlayer.getId(), ConstraintSet.START, marginMsg);
        replyLayout.applyTo(container);
        rpAudioPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * 删除输入框中光标前的@成员内容
     *
     * @param editText 输入框
     * @param process 待检测字符串
     * @param position 当前光标所指具体位置
     * @param groupId 群id
     * @param addressedMembers ec群成员
     *
     * @return at的nearest字符串
     */
    public static String deleteAtGroupMember(EditText editText, String process, int position, long groupId,
        Map<String, AddressedMemberItem> addressedMembers) {
        // Position may equal the length here, but then the one-character read below is null and
        // the method returns "", so only a position pointing at a real character can lead to
        // deletion.
        if (editText == null || TextUtils.isEmpty(process) || process.length() < position) {
            return "";
        }
        // Whole-mention deletion is considered only when the character at position is a space.
        // Example: process "hi @Tom " with position 7 reads " ", and getAtNearestString returns
        // "Tom" (between the "@" at 3 and position 7).
        boolean isSpaceSpan = SYMBOL_SPACE.equals(getTextChangedString(process, position, 1));
        String atName = isSpaceSpan ? getAtNearestString(process, position) : null;
        if (atName == null) {
            return "";
        }
        // Line breaks are removed before the member lookup. If nothing is left, no deletion
        // happens, but atName is still returned to the caller.
        String memberName = atName.replace(SYMBOL_LINE_BREAK, "");
        if (!TextUtils.isEmpty(memberName)) {
            // Index of the "@" itself: in the example, 7 - 3 - 1 = 3, so the delete below removes
            // "@Tom" and keeps the space at position 7.
            int start = position - atName.length() - 1;
            boolean isSpecificMember = isGroupMember(editText.getContext(), memberName, groupId, addressedMembers);
            String text = editText.getText() == null ? null : editText.getText().toString();
            // 设备名也按整体删除
            boolean isDeviceName = DeviceInfoCache.getInstance().isMyDeviceName(atName);
            // Operator precedence makes this (member && text non-null && the edit text's first
            // position characters end with atName) OR isDeviceName. A name matching one of the
            // user's own devices is therefore deleted without the text check.
            if ((isSpecificMember
                    && text != null)
                    && ((text.length() >= position && text.substring(0, position).endsWith(atName)))
                    || isDeviceName) {
                editText.getText().delete(start, position);
            }
        }
        // Returned whenever an "@" was found before the space, even if nothing was deleted;
        // deleteAtNearestContent can take it to drop a matching selected device.
        return atName;
    }

    /**
     * 移除昵称与给定名称相同的已选设备
     *
     * @param deviceName 设备名
     * @param deviceChatHelper deviceChatHelper
     */
    public static void deleteAtNearestContent(String deviceName, @NonNull DeviceChatHelper deviceChatHelper) {
        // An empty name leaves the selection unchanged. Otherwise only one device whose nickname
        // equals the name is removed (findAny), even if several share that nickname.
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        List<SmartDevice> deviceList = DeviceInfoCache.getInstance().getMyDeviceList();
        deviceList.stream().filter(device -> deviceName.equals(device.getDeviceNickName()))
            .findAny()
            .ifPresent(device -> deviceChatHelper.removeSelectedDeviceComId(device.getDeviceComId()));
    }

    /**
     * calculate the inputText hint value, only measured ,not adapter.
     *
     * @param editText the edit text
     * @param value the hint value
     *
     * @return the result value
     */
    public static String calculateCutOffIndex(TextView editText, String value) {
        // Shortens a hint to fit the edit text's measured width on one line, ending it with "...".
        // Widths are accumulated per emoji-aware node so that an emoji is never split. Null or
        // empty input gives "".
        if (editText == null || TextUtils.isEmpty(value)) {
            LogUtils.info("calculateCutOffIndex: the editText is null or hint value is empty");
            return "";
        }
        EmojiReader emo = EmojiReader.INSTANCE;
        // EmojiReader splits the text into nodes, each either an emoji sequence or plain text with
        // a start index and length; a null result is treated like empty input.
        if (emo.analyzeText(value) == null) {
            LogUtils.info("calculateCutOffIndex: the editText is null or hint value is empty");
            return "";
        }
        // Uses the measured width, so it must run after layout. With a width of 0 the budget goes
        // negative, the first node already exceeds it, and the result is just the prefix plus
        // "...".
        int maxWidth = editText.getMeasuredWidth();
        Paint textPaint = editText.getPaint();
        int maxEllipsisWidth = (int) (maxWidth - textPaint.measureText(INPUT_HINT_ELLIPSIS_STRING));
        String prefixString = "";
        Context context = AppHolder.getInstance().getContext();
        // When AppUtils reports the Ur or Ug language, the input hint string formatted with an
        // empty argument becomes a prefix. Its width comes out of the budget and it is prepended
        // to any cut result.
        if (AppUtils.isDeviceUsingUrOrUgLanguage(context)) {
            prefixString = context.getResources().getString(R.string.im_message_toolbar_input_hint, "");
            maxEllipsisWidth = (int) (maxEllipsisWidth - textPaint.measureText(prefixString));
        }
        int currentWidth = 0;
        // Each node's width is added to a running total until the total reaches the budget; a null
        // node is skipped.
        for (EmojiReader.Node emojiNode : emo.analyzeText(value)) {
            if (emojiNode == null) {
                continue;
            }
            float rawText = textPaint
                    .measureText(value.substring(emojiNode.getStartIndex(),
                            emojiNode.getStartIndex() + emojiNode.getLength()));
            // Emoji are drawn as scaled images, so their text width is multiplied by
            // AppUtils.getEmojiImgScale() to estimate the space they take.
            float width = emojiNode.isEmoji() ? rawText * AppUtils.getEmojiImgScale() : rawText;
            LogUtils.info("calculateCutOffIndex:current width " + width
                    + ",total width " + currentWidth
                    + ",current start index" + emojiNode.getStartIndex()
                    + ",max width " + maxEllipsisWidth);
            float total = width + currentWidth;
            // Example: width 300 and "..." measuring 12 give a budget of 288. With three nodes of
            // 100 each, the running total is 200 after two nodes, the third brings it to 300 ≥
            // 288, and the cut happens at the third node's start index.
            if (NumericUtils.convertFloatToInt(total) >= maxEllipsisWidth) {
                int startIndex = emojiNode.getStartIndex();
                String result = prefixString + value.substring(0, startIndex) + INPUT_HINT_ELLIPSIS_STRING;
                float length = textPaint.measureText(result);
                // Safety pass: while the whole string, including prefix and dots, is still wider
                // than the full width, the string is rebuilt and then startIndex is decremented.
                // The returned string is therefore the last one measured, and the loop stops at
                // index 0.
                while (NumericUtils.convertFloatToInt(length) > maxWidth && startIndex > 0) {
                    result = prefixString + value.substring(0, startIndex) + INPUT_HINT_ELLIPSIS_STRING;
                    length = textPaint.measureText(result);
                    startIndex--;
                }
                LogUtils.info(TAG, "calculateCutOffIndex the result hint width:" + length);
                return result;
            }
            // The running total is truncated to int at every step, so small fractions are dropped
            // between nodes.
            currentWidth = (int) total;
        }
        // Text that fits entirely is returned unchanged, without the Ur/Ug prefix and without
        // dots.
        return value;
    }

    /**
     * 发送文本消息，内容为空白时提示
     *
     * @param targetFragment 目标fragment
     * @param text 文本内容
     * @return 是否已发送
     */
    public static boolean sendTextMessage(WeakReference<MessageChatFragment> targetFragment, String text) {
        // Returns false for a null reference, a cleared fragment or null text. True only means the
        // text was handed on; in comment-reply mode the actual send happens later on the UI
        // thread.
        if (targetFragment == null) {
            return false;
        }
        MessageChatFragment messageChatFragment = targetFragment.get();
        if (messageChatFragment == null) {
            return false;
        }
        if (text == null) {
            return false;
        }
        // Text that is empty after trimming is not sent; a short toast is shown instead and the
        // method returns false.
        if (!TextUtils.isEmpty(text.trim())) {
            handleSendMessage(messageChatFragment, text);
            return true;
        } else {
            FragmentActivity activity = messageChatFragment.getActivity();
            if (activity != null) {
                Toast tips = HiToast.makeHiText(
                        activity,
                        R.string.im_single_chat_empty_tip,
                        Toast.LENGTH_SHORT);
                // The toast is flagged through HiToast to show for all users before it is
                // displayed.
                HiToast.setToastPrivateFlagShowForAllUsers(tips);
                tips.show();
            }
        }
        return false;
    }

    private static void handleSendMessage(MessageChatFragment messageChatFragment, String text) {
        // 评论回复模式下先在子线程检查评论是否已删除，再回到主线程发送
        if (messageChatFragment.isInCommentReplyMode()) {
            // The comment lookup is a database query, so it runs on the ThreadExecutor; the send
            // itself is then posted back to the activity's UI thread.
            ThreadExecutor.getInstance().execute(() -> {
                Bundle arguments = messageChatFragment.getArguments();
                String storyCommentId = BundleHelper.getString(arguments, "storyCommentId", "");
                if (isCommentDeleted(storyCommentId)) {
                    LogUtils.info(TAG, "handleSendMessage deleted comment");
                    // When the comment is gone, its id and content are blanked in the fragment's
                    // arguments and set back on the fragment, so later reads of these keys see
                    // empty values.
                    arguments.putString("storyCommentId", "");
                    arguments.putString("storyCommentContent", "");
                    messageChatFragment.setArguments(arguments);
                }
                // If the fragment has lost its activity by the time the query finishes, the
                // message is not sent at all.
                Optional.ofNullable(messageChatFragment.getActivity()).ifPresent(activity -> {
                    activity.runOnUiThread(() -> {
                        handleSendMessageInternal(messageChatFragment, text);
                    });
                });
            });
        } else {
            handleSendMessageInternal(messageChatFragment, text);
        }
    }

    private static void handleSendMessageInternal(MessageChatFragment messageChatFragment, String text) {
        // The input bar contract performs the send. The analytics event then fires only when both
        // the thread type is 50 and the chat type is 2.
        messageChatFragment.getInputBarContract().onClickSendMessage(text);
        if (messageChatFragment.getThreadType() == 50
                && messageChatFragment.getChatType() == 2) {
            HaHelper.onEvent("5010");
        }
    }

    /**
     * isCommentDeleted
     *
     * @param storyCommentId storyCommentId
     * @return return
     */
    private static boolean isCommentDeleted(String storyCommentId) {
        // A comment counts as deleted when no row exists for the id or when its status is 2; any
        // other status means it still exists.
        CommentItem commentItem = StoryDbManager.getInstance()
                .queryCommentDataByCommentId(storyCommentId)
                .orElse(null);
        if (commentItem == null
                || commentItem.getStatus() == 2) {
            return true;
        }
        return false;
    }

    /**
     * update edit text and set cursor position.
     *
     * @param fromView view
     * @param toView view
     */
    public static void updateFullScreenEditText(Context context,
            MeeTimeEmoticonsEditText fromView,
            MeeTimeEmoticonsEditText toView) {
        // Copies the text from one emoticon edit text to another, for example into the full-screen
        // input box. Emoticon names are re-rendered as spans at a 1.65 scale, and the source's
        // cursor position carries over.
        if (context == null || fromView == null || toView == null) {
            LogUtils.warn("MessageInputBarHelper", "updateFullScreenEditText failed");
            return;
        }
        // Nothing is copied when the source text is null, and the target then doesn't request
        // focus either.
        if (fromView.getDelegateEditText().getText() != null) {
            SpannableString text = EmoticonsKeyboard.formatSpanableStr(
                    context,
                    fromView.getDelegateEditText(),
                    fromView.getDelegateEditText().getText().toString(),
                    1.65f);
            toView.getDelegateEditText().setText(text);
            // The cursor is set only for non-empty text. The index comes from the source, which
            // holds the same characters, so it falls within the copied text.
            if (!TextUtils.isEmpty(text)) {
                toView.getDelegateEditText().setSelection(fromView.getDelegateEditText().getSelectionStart());
            }
            toView.requestFocus();
        }
    }

    /**
     * reset edit text normal height
     *
     * @param emoticonsEditText editText
     */
    public static void setEditTextNormalHeight(Context context, MeeTimeEmoticonsEditText emoticonsEditText) {
        if (context == null || emoticonsEditText == null || emoticonsEditText.getDelegateEditText() == null) {
            LogUtils.error(TAG, "setEditTextNormalHeight, params is null");
            return;
        }
        // Posted to the edit text's queue so getLineCount reflects the laid-out text rather than a
        // stale or zero count.
        emoticonsEditText.getDelegateEditText().post(() -> {
            ViewGroup.LayoutParams params = emoticonsEditText.getLayoutParams();
            // Only a child of a ConstraintLayout is adjusted; with any other params type, nothing
            // changes.
            if (params instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams editLayoutParams = (ConstraintLayout.LayoutParams) params;
                editLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                int lineCount = emoticonsEditText.getDelegateEditText().getLineCount();
                LogUtils.info(TAG, "setEditTextNormalHeight,getLineCount: " + lineCount);
                // Multi-line input gets 6dp top and bottom margins; a single line (or zero lines)
                // gets no margins, so the field is centred tightly in the bar.
                if (lineCount > 1) {
                    editLayoutParams.bottomMargin = context.getResources().
                        getDimensionPixelOffset(R.dimen.im_chat_margin_6dp);
                    editLayoutParams.topMargin = context.getResources().
                        getDimensionPixelOffset(R.dimen.im_chat_margin_6dp);
                } else {
                    editLayoutParams.bottomMargin = 0;
                    editLayoutParams.topMargin = 0;
                }
                emoticonsEditText.setLayoutParams(editLayoutParams);
            }
        });
    }

    /**
     * check read storage permission.
     *
     * @param permissionRunnable function of run
     */
    public static void checkReadStoragePermission(@NonNull Runnable permissionRunnable) {
        // Runs the runnable right away if the preview permissions are already granted, or after
        // the user grants them. On denial it only logs, and the runnable is dropped.
        if (permissionRunnable == null) {
            LogUtils.info("checkReadStoragePermission: runnable is null!");
            return;
        }
        // Both the check and the request go through the application context held by AppHolder, not
        // an activity.
        if (!PermissionManager.getInstance(AppHolder.getInstance().getContext())
                .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
            PermissionManager.getInstance(AppHolder.getInstance().getContext())
                    .requestRelatedPermissions(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS,
                            new CheckPermissionCallback() {
                            @Override
                            public void onGranted() {
                                LogUtils.info("checkReadStoragePermission: run runnable function.");
                                permissionRunnable.run();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                LogUtils.info("checkReadStoragePermission: the read storage "
                                        + "permissions is denied.");
                            }
                        });
        } else {
            LogUtils.info("checkReadStoragePermission: the read storage "
                    + "permissions we have already");
            permissionRunnable.run();
        }
    }

    /**
     * whether given text is media type.
     *
     * @param mediaType messageContentType
     *
     * @return whether it is a media type
     */
    public static boolean isMediaType(int mediaType) {
        // True only for content types 3, 4, 6 and 21; every other value, including 0 and
        // negatives, returns false.
        if (mediaType != 3
                && mediaType != 4
                && mediaType != 6
                && mediaType != 21) {
            return false;
        }
        return true;
    }

    /**
     * Writes the addressed-member editing flag into the fragment behind the split-screen input
     * bar. Nothing happens if there is no split bar or it has no fragment.
     */
    public static void setSplitAddressedMemberEditFlag(boolean status) {
        InputBarWidget splitInputBarWidget = ThreadSplitScreenHelper.getSplitInputBarWidget();
        if (splitInputBarWidget == null) {
            return;
        }
        if (splitInputBarWidget.getMessageChatFragment() != null) {
            splitInputBarWidget.getMessageChatFragment().getInputBarContract().setAddressedMemberEditFlag(status);
        }
    }

    /**
     * Reads the same flag from the split-screen input bar's fragment, and returns false whenever
     * that bar or its fragment is missing.
     */
    public static boolean getSplitAddressedMemberEditFlag() {
        InputBarWidget splitInputBarWidget = ThreadSplitScreenHelper.getSplitInputBarWidget();
        if (splitInputBarWidget == null) {
            return false;
        }
        if (splitInputBarWidget.getMessageChatFragment() != null) {
            return splitInputBarWidget.getMessageChatFragment().getInputBarContract().getAddressedMemberEditFlag();
        }
        return false;
    }

    /**
     * 特定成员地址
     *
     * @param fragment  messageChatFragment
     * @param startText text
     */
    public static void specificMemberAddress(MessageChatFragment fragment, String startText) {
        // Opens the single-select member picker for @-addressing in a group chat. It returns
        // without action for a missing fragment or activity, a non-positive group id, or while an
        // addressed-member edit is already in progress.
        if (fragment == null) {
            LogUtils.warn(TAG, "specificMemberAddress.fragment is null.");
            return;
        }

        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            LogUtils.warn(TAG, "specificMemberAddress.activity is null.");
            return;
        }

        // 折叠屏上@功能暂不可用时，本次只恢复可用状态
        if (fragment instanceof GroupChatFragment && UiUtils.isFoldScreen(activity)) {
            GroupChatFragment chatFragment = (GroupChatFragment)fragment;
            if (!chatFragment.isSpecificAtAvailable()) {
                chatFragment.setSpecificAtAvailable(true);
                LogUtils.warn(TAG, "specificMemberAddress is not available");
                return;
            }
        }

        long groupId = fragment.getInputBarContract().getChatBasicInfo().getGroupId();
        // A group id of zero or below means the chat has no group to pick members from.
        if (groupId <= 0) {
            LogUtils.warn(TAG, "specificMemberAddress.groupId is invalid.");
            return;
        }

        //更新分屏时状态
        if (ThreadSplitScreenHelper.isUpdateSplitStatus(fragment)) {
            setSplitAddressedMemberEditFlag(true);
        }

        // 如果处在编辑中，那么直接跳过，不再重复处理
        if (!fragment.getInputBarContract().getAddressedMemberEditFlag()) {
            // Marked before the picker is launched and only when no edit is in progress, so a
            // repeated tap doesn't stack a second picker.
            fragment.setAddressArgument(true);
            if (UiUtils.isInMagicWindow(fragment.getContext())) {
                fragment.getInputBarContract().setWindowTouchState();
            }
            // 用于指定地址的群成员列表
            SelectConfig config = new SelectConfig();
            config.setInvokeMode(SelectConfig.InvokeMode.LOOP);
            config.setDataSource(SelectConfig.DataSource.MEMBER);
            config.setMultiSelect(false);
            config.setSupportSearch(true);
            config.setTitle(activity.getString(R.string.im_group_chat_specific_member_select_title));
            // Extra string handed to the picker is the text typed so far followed by "@". For
            // example, "hello " becomes "hello @".
            config.setExtraString(startText + "@");

            Bundle bundle = new Bundle();
            // The select config travels as JSON, next to the group id and the unfolded state,
            // under string keys that the picker reads.
            bundle.putString("base select config", JsonUtils.toJson(config));
            bundle.putLong("group member select group id", groupId);
            bundle.putBoolean("group member select is unfolded", MessageColumnUtils
                    .isFoldScreenAndUnfolded(activity));
            Intent openDevices = new Intent(activity, DeviceAndGroupMemberSelectActivity.class);
            // SINGLE_TOP makes an existing picker instance at the top of the stack get reused
            // instead of a second one being created.
            openDevices.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openDevices.putExtras(bundle);
            LogUtils.info(TAG, "start DeviceAndGroupMemberSelectActivity ForResult");

            // Started from the activity rather than the fragment, with the request code
            // REQUEST_CODE_SPECIFIC_MEMBER_ADDRESS.
            ActivityHelper.startActivityForResult(activity, openDevices,
                    REQUEST_CODE_SPECIFIC_MEMBER_ADDRESS);
        }
    }

    /**
     * 判断当前文字是否是群成员@字段
     *
     * @param context 上下文
     * @param name   名称
     * @param groupId 群id
     * @param addressedMembers ec群成员
     * @return boolean true: 判断成功，false：失败
     */
    public static boolean isGroupMember(Context context, String name, long groupId,
        Map<String, AddressedMemberItem> addressedMembers) {
        // Checks the sources below in order and returns true on the first match. An empty name or
        // a group id of zero or below returns false without any lookup.
        if (TextUtils.isEmpty(name)) {
            LogUtils.info("name is null");
            return false;
        }

        if (groupId <= 0) {
            LogUtils.info("Invalid group id");
            return false;
        }

        // Members already addressed in this input (the map passed in) match on their display name.
        if (addressedMembers != null) {
            for (AddressedMemberItem item : addressedMembers.values()) {
                if (item != null && name.equals(item.getName())) {
                    return true;
                }
            }
        }

        // Synchronous database query on the calling thread; a missing result is treated as an
        // empty list.
        List<GroupMember> list = GroupDbManager.getInstance().queryGroupMembersById(groupId)
            .orElse(Collections.emptyList());
        for (GroupMember groupMember : list) {
            // A stored member matches on its user nickname, its nickname, or the phone number as
            // returned by LogUtils.toLogSafePhoneNumber, not the raw number.
            if (groupMember != null && (
                name.equals(groupMember.getUserNickName()) || name.equals(groupMember.getNickName())
                    || name.equals(LogUtils.toLogSafePhoneNumber(groupMember.getPhoneNum())))) {
                return true;
            }
        }
        // Next, the avatar loader's own group member check is used, but only when a context was
        // given.
        if (context != null && AvatarLoader.getInstance(context).isGroupMember(name)) {
            return true;
        }
        // Last, the cached sGroupUserMap is searched, comparing each user's number in its
        // toLogSafePhoneNumber form.
        if (sGroupUserMap.values() != null && sGroupUserMap.values().size() != 0) {
            for (User user : sGroupUserMap.values()) {
                if (user != null && name.equals(LogUtils.toLogSafePhoneNumber(user.getNumber()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void handleSendImageEmoticon(MessageChatFragment messageChatFragment,
            InputBarWidget inputBarWidget,
            MediaEntity entity) {
        // Analytics are recorded and the image emoticon is sent, then the list scrolls to the
        // bottom and full-screen typing is exited. Nothing happens without a fragment, its context
        // or the widget.
        if (messageChatFragment == null
                || messageChatFragment.getContext() == null
                || inputBarWidget == null) {
            return;
        }
        //表情
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
        // LinkedHashMap keeps the keys in insertion order for the event payload: message type "6"
        // and group flag "1" or "0".
        valueMap.put("messageType", String.valueOf(6));
        valueMap.put("isGroup", messageChatFragment.isGroup() ? "1" : "0");
        // In stealth mode the burning state is added and event 1036 is logged; otherwise event
        // 1016 is logged without that key.
        if (inputBarWidget.getContract().isInStealthMode()) {
            valueMap.put("is_burning",
                messageChatFragment.isInBurningMode() ? "on" : "off");
            HaHelper.onEvent("1036", valueMap);
        } else {
            HaHelper.onEvent("1016", valueMap);
        }
        // MessageFileHelper is a shared singleton. The new message item and group flag are set
        // right before handleEmoticonImgResult, so it reads the values from this call.
        MessageFileHelper instance = MessageFileHelper.getInstance();
        MessageItem messageItem = messageChatFragment.createMessageObj("");
        instance.setMessageItem(messageItem);
        instance.setIsGroup(messageChatFragment.isGroup());
        instance.handleEmoticonImgResult(entity);
        messageChatFragment.getInputBarContract().scrollMessageViewToBottom();
        // Sending an emoticon from full-screen typing returns the input bar to its normal mode.
        if (inputBarWidget.getContract().isFullScreenTypein()) {
            inputBarWidget.getContract().quitFullScreenModeTypein();
        }
    }

    /**
     * 选择文件
     *
     * @param messageChatFragment messageChatFragment
     */
    public static void selectFile(MessageChatFragment messageChatFragment) {
        // Does nothing unless the fragment is active, since the picker result has to come back to
        // it.
        if (!ActivityHelper.isFragmentActive(messageChatFragment)) {
            return;
        }
        Intent pick = new Intent("hidisk.intent.action.PICK");
        List<ResolveInfo> resolveList =
                AppHolder.getInstance().getContext().getPackageManager()
                        .queryIntentActivities(pick, 0);
        // Exactly one handler for the custom pick action means that app is used: up to 9 files,
        // request code 102. With zero or several handlers, the system picker for any openable
        // local file is used with request code 101.
        if (resolveList.size() == 1) {
            LogUtils.info(TAG, "selectFile through third app");
            pick.putExtra("key_pick_type", "");
            pick.putExtra("key_pick_num", 9);
            ActivityHelper.startActivityForResult(messageChatFragment, pick, 102);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("*/*");
            ActivityHelper.startActivityForResult(messageChatFragment, intent, 101);
        }
    }

    /**
     * 设置输入栏其他图标的可用性
     *
     * @param isOpen   true 可用， false 不可用
     * @param voice    按钮
     * @param addressSpecificIv addressSpecificIv
     * @param audioEditModel audioEditModel
     * @param bottomShade bottomShade
     */
    public static void setEnableInputBarOtherIcons(boolean isOpen, View voice, ImageView addressSpecificIv,
                                                   View audioEditModel, View bottomShade) {
        // All or nothing: if any of the four views is null, none of them is enabled or disabled.
        if (voice == null || addressSpecificIv == null || audioEditModel == null || bottomShade == null) {
            return;
        }
        voice.setEnabled(isOpen);
        addressSpecificIv.setEnabled(isOpen);
        audioEditModel.setEnabled(isOpen);
        bottomShade.setEnabled(isOpen);
    }

    /**
     * 判断功能区是否全屏显示
     *
     * @param panel 功能区
     * @return false-没有全屏显示 true-全屏显示中
     */
    public static boolean isInFullScreenMode(View panel) {
        // Only VISIBLE counts; both INVISIBLE and GONE report false, as does a null panel.
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * 对RecyclerView Adapter设置引用消息的多图数据
     *
     * @param adapter      adapter
     * @param messageItem  messageItem
     * @param onItemClickListener 图片点击监听
     */
    public static void showMedias(MessageMediaAdapter adapter,
            MessageItem messageItem,
            GridImageAdapter.OnItemClickListener onItemClickListener) {
        // Builds MediaEntity rows for a quoted multi-file message and pushes them into the
        // adapter. Null arguments or an empty file list leave the adapter untouched.
        if (messageItem == null || adapter == null || onItemClickListener == null) {
            return;
        }
        List<MessageFileItem> fileItems = messageItem.getMessageFileItems();
        if (fileItems == null || fileItems.size() == 0) {
            LogUtils.warn("MessageInputBarHelper", "media message file list is empty");
            return;
        }
        int mediaType = MessageMediaHelper.getMediaTypeByContentType(messageItem.getContentType());
        // For media type 3 the thumbnail is preferred, falling back to the original file; every
        // other type prefers the original.
        boolean isThumbPath = (mediaType == 3);
        int size = fileItems.size();
        List<MediaEntity> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MessageFileItem fileItem = fileItems.get(i);
            String loadUrl = "";
            if (fileItem != null) {
                if (isThumbPath) {
                    loadUrl = fileItem.getThumbOrOrigFilePath();
                } else {
                    loadUrl = fileItem.getOrigOrThumbFilePath();
                }
                // Content type 29 always uses the local thumbnail. If the item lacks one, it is
                // read from the database by message id and stored back on the file item, so later
                // calls skip the query.
                if (messageItem.getContentType() == 29) {
                    loadUrl = fileItem.getThumbLocalPath();
                    if (TextUtils.isEmpty(loadUrl)) {
                        MessageDbManager messageDbManager = MessageDbManager.getInstance();
                        loadUrl = messageDbManager.queryThumbLocalPathByMsgId(messageItem.getId());
                        fileItem.setThumbLocalPath(loadUrl);
                    }
                }
                LogUtils.info(TAG, "showMedias: message id is "
                        + fileItem.getMessageId()
                        + "mediaType:"
                        + messageItem.getContentType());
                // Null file items are skipped, so the list can be shorter than the message's file
                // count.
                list.add(getLoadMediaEntity(fileItem, loadUrl, messageItem.getContentType()));
            }
        }
        setShowMediasData(adapter, list, messageItem, onItemClickListener);
    }

    /**
     * 通过文件项内容得到MediaEntity
     *
     * @param messageFileItem 消息文件项
     * @param url 加载路径
     * @param mediaType 消息内容类型
     * @return MediaEntity
     */
    public static MediaEntity getLoadMediaEntity(MessageFileItem messageFileItem,
            String url,
            int mediaType) {
        // Maps one file item to a display entity. The url becomes the thumb path, and the file's
        // local path, media key, duration and full-image flag are copied over. A null file item
        // yields empty path and id, zero duration and no full-image flag.
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        // 需要加载的缩略图或者原始图
        mediaEntity.setThumbPath(url);
        // 文件本地路径
        mediaEntity.setPath(messageFileItem == null
                ? "" : messageFileItem.getFileLocalPath());
        // The third argument is a message content type and is converted here to a media type.
        mediaEntity.setMediaType(MessageMediaHelper.getMediaTypeByContentType(mediaType));
        mediaEntity.setMediaId(messageFileItem == null ? "" : messageFileItem.getMediaKeyId());
        mediaEntity.setNotes(null);
        mediaEntity.setDuration(messageFileItem == null ? 0L : messageFileItem.getFileDuration());
        // Full-image flag is true only when the share file type is 3.
        mediaEntity.setIsFullImg(messageFileItem != null && messageFileItem.getShareFileType() == 3);
        return mediaEntity;
    }

    /**
     * 构造多图
     *
     * @param messageMediaAdapter adapter
     * @param messageItem messageItem
     * @param onItemClickListener 图片点击监听
     */
    private static void setShowMediasData(MessageMediaAdapter messageMediaAdapter,
            List<MediaEntity> list, MessageItem messageItem,
            GridImageAdapter.OnItemClickListener onItemClickListener) {
        LogUtils.info(TAG, "setShowMediasData");
        // The show type (4) is set before the list so the adapter has its mode when it binds.
        // notifyDataSetChanged then redraws every item.
        messageMediaAdapter.setMessageShowType(4);
        messageMediaAdapter.setList(list);
        messageMediaAdapter.setOnItemClickListener(onItemClickListener);
        messageMediaAdapter.setMessageItem(messageItem);
        messageMediaAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化adapter
     *
     * @param context             context
     * @param messageChatFragment messageChatFragment
     * @param recyclerView        recyclerView
     * @return Optional<MessageMediaAdapter>
     */
    public static Optional<MessageMediaAdapter> initiateMultiImageAdapter(@NonNull Context context,
            @NonNull MessageChatFragment messageChatFragment,
            @NonNull RecyclerView recyclerView) {
        // Sets up the reply preview grid of six square-celled columns and returns the adapter to
        // fill later with showMedias. It returns empty if any argument is null, despite the
        // NonNull markers.
        if (context == null || messageChatFragment == null || recyclerView == null) {
            return Optional.empty();
        }
        // Nested scrolling is turned off so the small grid doesn't take scroll gestures from the
        // surrounding layout.
        recyclerView.setNestedScrollingEnabled(false);
        SpannedGridLayoutManager layoutManager = new SpannedGridLayoutManager(
                SPAN_COUNT, 1.0F);
        // The lookup holds the same manager and span count, and the manager is then told to use
        // it, so cell sizing and span assignment share one setup.
        SpannedGridLookup spanLookup = new SpannedGridLookup(
                SPAN_COUNT, layoutManager, false);
        layoutManager.setSpanLookup(spanLookup);
        recyclerView.setLayoutManager(layoutManager);
        int messageImageWidth = messageChatFragment.getResources()
                .getDimensionPixelOffset(R.dimen.im_message_chat_bottom_reply_multi_image_width);
        // The manager and the adapter both get the same reply image width, so cell size and image
        // size match.
        layoutManager.setPreviewWidth(messageImageWidth);
        MessageMediaAdapter messageMediaAdapter = new MessageMediaAdapter(context,
                messageImageWidth, SPAN_COUNT, GridImageAdapter.GridType.BOTTOM_REPLY);
        messageMediaAdapter.setRadius(messageChatFragment.getResources()
                .getDimensionPixelSize(R.dimen.im_message_chat_bottom_reply_image_radius));
        int imageSpace = messageChatFragment.getResources()
                .getDimensionPixelSize(R.dimen.im_message_chat_bottom_reply_multi_image_padding);
        messageMediaAdapter.setPadding(imageSpace);
        // The decoration spacing equals the adapter padding, which keeps gaps even between cells.
        // Each call adds another decoration to the RecyclerView.
        recyclerView.addItemDecoration(new SpanGridDecoration(imageSpace));
        messageMediaAdapter.setMaxShowNumber(MAX_SHOW_NUMBER);
        recyclerView.setAdapter(messageMediaAdapter);
        return Optional.of(messageMediaAdapter);
    }

    /**
     * 获取at最近的字符串
     *
     * @param process process
     * @param position position
     * @return return
     */
    public static String getAtNearestString(String process, int position) {
        // Requires position to be less than the length. lastIndexOf searches backward from
        // position, inclusive, and the text between that "@" and position is returned. Example:
        // "a@bob c" with position 5 gives "bob". An "@" exactly at position gives "", and no "@"
        // gives null.
        if (!TextUtils.isEmpty(process) && process.length() > position) {
            int lastPosition = process.lastIndexOf("@", position);
            return lastPosition < 0 ? null : process.substring(lastPosition + 1, position);
        }
        return null;
    }

    /**
     * 截取发生变化的字符串
     *
     * @param text text
     * @param start start
     * @param count count
     * @return 变化的字符串，无效时返回null
     */
    public static String getTextChangedString(String text, int start, int count) {
        // Returns the count characters starting at start. Example: ("abc", 1, 1) gives "b", while
        // ("abc", 3, 1) gives null because end 4 exceeds the length. Empty text, a count of zero
        // or less, or a negative start also give null.
        if (TextUtils.isEmpty(text) || count <= 0 || start < 0) {
            return null;
        }
        int end = count + start;
        if (text.length() < end) {
            return null;
        }
        return text.substring(start, end);
    }

    /**
     * 位置落在表情名[xxx]之中时，校正到表情名的起始位置
     *
     * @param formatText 文本
     * @param position 位置
     * @param length 查找起点
     * @return int
     */
    public static int updatePositionIfEmoji(String formatText, int position, int length) {
        // A null or empty text returns position unchanged. length must not exceed position, since
        // the substring below needs that order.
        if (formatText == null || formatText.isEmpty()) {
            return position;
        }
        // The search for "[" is made in formatText from length to position; the index found is
        // relative to that substring, so it is shifted by length to index into formatText.
        String rangeStr = formatText.length() > position ? formatText.substring(length, position) : "";
        // Example: "hi[smile]x" with length 0 and position 5 gives the range "hi[sm" and finds "["
        // at 2; adding length gives 2 in the full text.
        int emojiPositionStart = rangeStr.lastIndexOf('[');
        if (emojiPositionStart < 0 || emojiPositionStart >= rangeStr.length()) {
            return position;
        }
        emojiPositionStart += length;
        int emojiPositionEnd = formatText.indexOf(']', emojiPositionStart);
        // Moves back only if the closing bracket is at or after position, meaning position falls
        // inside the bracketed name. In the example, "]" is at 8 ≥ 5, the name is "[smile]", and 2
        // is returned when isEmojiName accepts it.
        if (emojiPositionEnd >= position && emojiPositionEnd < formatText.length()) {
            String emojiName = formatText.substring(emojiPositionStart, emojiPositionEnd + 1);
            if (EmoticonsKeyboard.isEmojiName(emojiName)) {
                return emojiPositionStart;
            }
        }
        return position;
    }

    /**
     * 刷新全屏输入时的表情图标
     *
     * @param show 是否私密模式
     * @param extensionsPanel extensionsPanel
     * @param stickerIv stickerIv
     */
    public static void refreshFullScreenStickIcon(boolean show, ExtensionsPanel extensionsPanel, ImageView stickerIv) {
        // In private mode the private emoji icon always wins. Otherwise the highlighted icon shows
        // while the sticker panel is open and the plain icon when it isn't.
        if (extensionsPanel== null || stickerIv == null) {
            return;
        }
        if (show) {
            stickerIv.setImageResource(R.drawable.ic_im_message_toolbar_emoji_private);
        } else {
            if (extensionsPanel.getCurrentShowingPanelType() != ExtensionsPanelType.STICKER) {
                stickerIv.setImageResource(R.drawable.ic_im_message_toolbar_emoji);
            } else {
                stickerIv.setImageResource(R.drawable.ic_im_message_toolbar_emoji_on);
            }
        }
    }

    /**
     * showStealthTip
     *
     * @param emoticonsEditText emoticonsEditText
     * @param fullScreenInputBox fullScreenInputBox
     * @param messageChatFragment messageChatFragment
     */
    public static void showStealthTip(View emoticonsEditText,
            View fullScreenInputBox, InputBarWidget inputBarWidget,
            GuideTipsPresenter guideTipsPresenter,
            MessageChatFragment messageChatFragment) {
        // Tip status 0 combined with isShowStealthTips false means the tip is not to be shown, so
        // the method returns early, as it also does when the fragment, its activity or the widget
        // is missing.
        int tipsStatus = GuideTipsPresenterKt.getStealthTipsShowStatus(AppHolder.getInstance().getContext());
        LogUtils.info("showStealthTip tipsStatus:" + tipsStatus);
        if ((!GuideTipsPresenterKt.isShowStealthTips(AppHolder.getInstance().getContext()) && tipsStatus == 0)
                || messageChatFragment == null || messageChatFragment.getActivity() == null
                || inputBarWidget == null) {
            LogUtils.info("showStealthTip: invalid parameter or "
                    + "the stealth guide tip has already showed");
            return;
        }
        // During full-screen typing the tip is anchored to the full-screen box instead of the
        // normal edit text.
        if (inputBarWidget.getContract().isFullScreenTypein()) {
            emoticonsEditText = fullScreenInputBox;
        }
        if (emoticonsEditText == null) {
            LogUtils.info("showStealthTip: anchor view is null");
            return;
        }
        TextView editText = inputBarWidget.getContract().getCurrentInputEditText();
        if (editText == null) {
            LogUtils.info("showStealthTip: input edit text is null");
            return;
        }
        // The cursor is hidden while the tip is up. If the presenter turns out to be null below,
        // the cursor stays hidden.
        editText.setCursorVisible(false);
        // The keyboard counts as shown when its computed height is nonzero. It is hidden first,
        // and this state is captured so the tip's dismissal can restore it.
        final boolean isKeyboardShown = KeyboardHelper.computeCurrentKeyboardHeight(messageChatFragment
                .getActivity()) != 0;
        if (isKeyboardShown) {
            KeyboardHelper.hideKeyboard(messageChatFragment.getActivity());
        }

        // Status 2 goes straight to the burning tips. Otherwise the stealth tip is shown after the
        // panel's interval when the keyboard was just hidden, or at once, and the status is then
        // recorded as 1.
        if (tipsStatus == 2) {
            messageChatFragment.getInputBarContract().showBurningTips();
        } else {
            final View anchorView = emoticonsEditText;
            anchorView.postDelayed(() -> {
                if (guideTipsPresenter == null) {
                    return;
                }
                // Dismissing the tip calls restoreKeyboard with the captured state, so the
                // keyboard comes back only if it was open before.
                guideTipsPresenter.setStealthView(anchorView, 2,
                        () -> inputBarWidget.restoreKeyboard(isKeyboardShown));
                guideTipsPresenter.start();
                GuideTipsPresenterKt.setStealthTipsShowStatus(messageChatFragment.getActivity(), 1);
                guideTipsPresenter.setStealthTipsOnClick(() -> messageChatFragment
                        .getInputBarContract().showBurningTips());
            }, isKeyboardShown ? ExtensionsPanel.getIntervalsTimes() : 0L);
        }
    }

    /**
     * executeStop
     *
     * @param guideTipsPresenter guideTipsPresenter
     * @param deviceChatHelper deviceChatHelper
     */
    public static void executeStop(GuideTipsPresenter guideTipsPresenter, DeviceChatHelper deviceChatHelper) {
        // Each part is stopped on its own: a missing presenter is logged and does not prevent
        // hiding the device float window, and the reverse.
        if (guideTipsPresenter != null) {
            guideTipsPresenter.stop();
        } else {
            LogUtils.error(TAG, "executeStop, guideTipsPresenter is null");
        }
        if (deviceChatHelper != null) {
            deviceChatHelper.hideFloatWindow();
        } else {
            LogUtils.error(TAG, "executeStop, deviceChatHelper is null");
        }
    }

    /**
     * 切换私密模式时更新窗口标志和导航栏颜色
     *
     * @param fragment fragment
     * @param isStealthMode 是否私密模式
     */
    public static void changeStealthModeFlag(MessageChatFragment fragment, boolean isStealthMode) {
        // Returns unless the fragment is active and has an activity with a window.
        if (!ActivityHelper.isFragmentActive(fragment) || fragment.getActivity() == null
                || fragment.getActivity().getWindow() == null) {
            return;
        }
        Window window = fragment.getActivity().getWindow();
        // The private window flag call receives the negation of the stealth state.
        UiUtils.addPrivateFlag(window, !isStealthMode);
        Context activity = fragment.getActivity();
        // In night mode the navigation bar color is left alone; otherwise it is black in stealth
        // mode and the extensions background color otherwise.
        if (!com.huawei.utils.CommonUtils.isNightMode(activity)) {
            window.setNavigationBarColor(activity.getColor(isStealthMode ? R.color.im_bottom_toolbar_color_black
                    : R.color.im_chat_bottom_extensions_container_bg));
        }
    }

    /**
     * 启动位置界面activity
     *
     * @param chatFragment       chatFragment
     * @param isPrivacyModeInput 是否私密模式
     */
    public static void startLocationActivity(MessageChatFragment chatFragment, boolean isPrivacyModeInput) {
        LogUtils.info(TAG, "startLocationActivity");
        if (chatFragment == null || chatFragment.getContext() == null) {
            return;
        }
        // In a magic window the input bar's window touch state is set before the map screen is
        // launched, the same step specificMemberAddress takes.
        if (UiUtils.isInMagicWindow(chatFragment.getContext())) {
            chatFragment.getInputBarContract().setWindowTouchState();
        }
        Intent locationIntent = new Intent(chatFragment.getContext(), MapLocationActivity.class);
        locationIntent.putExtra("extra_op", 1);
        locationIntent.putExtra("stealth_location", isPrivacyModeInput);
        // Launched from the fragment through the location feature install helper, with op 1 and
        // the stealth flag as extras, using REQUEST_CODE_CHOOSE_LOCATION.
        LocationFeatureInstallUtils.startActivityForResult(chatFragment, locationIntent, REQUEST_CODE_CHOOSE_LOCATION);
    }

    /**
     * 按可显示行数调整输入框最大行数
     *
     * @param keyboardHeight keyboardHeight
     * @param pos 可显示行数
     * @param emoticonsEditText emoticonsEditText
     * @param inputBarWidget inputBarWidget
     */
    public static void autoAdjustMaxEditLinesInMagic(int keyboardHeight, int pos,
            MeeTimeEmoticonsEditText emoticonsEditText,
            InputBarWidget inputBarWidget) {
        if (emoticonsEditText == null || inputBarWidget == null) {
            return;
        }
        // A count from 1 to 6 is used as is. Anything else, such as 0 or a negative result from
        // calcMaxLinesNum, or 8, falls back to 4. The bar width is adjusted before the edit text's
        // max lines, with the same count.
        if (pos > 0 && pos <= MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT) {
            inputBarWidget.changeInputBarWidth(keyboardHeight, pos);
            emoticonsEditText.getDelegateEditText().setMaxLines(pos);
        } else {
            inputBarWidget.changeInputBarWidth(keyboardHeight, MAX_DISPLAY_INPUT_LINES_IN_LAND_LARGER_FONTSIZE);
            emoticonsEditText.getDelegateEditText().setMaxLines(MAX_DISPLAY_INPUT_LINES_IN_LAND_LARGER_FONTSIZE);
        }
    }

    /**
     * 根据屏幕剩余高度计算输入框可显示的最大行数
     *
     * @param context context
     * @param keyboardHeight keyboardHeight
     * @param emoticonsEditText emoticonsEditText
     * @param occupiedView 占用高度的控件
     * @param editContainer 带上下边距的输入控件
     * @return 最大行数
     */
    public static int calcMaxLinesNum(Context context, int keyboardHeight, MeeTimeEmoticonsEditText emoticonsEditText,
            View occupiedView, View editContainer) {
        // Divides the vertical space left over by the height of one text line.
        if (context == null || emoticonsEditText == null || occupiedView == null || editContainer == null) {
            LogUtils.error(TAG, "calcMaxLinesNum, params is null.");
            return MAX_DISPLAY_INPUT_LINES_IN_EDITTEXT;
        }
        int screenHeight = UiUtils.getScreenHeight(context);
        int statusBarHeight = UiUtils.getStatusBarHeight(context);
        int occupiedHeight = occupiedView.getHeight();
        int navigationHeight = AppUtils.isNavigationBarExist(context)
                ? AppUtils.getNavigationHeight(context, false) : 0;
        int marginHeight = 0;
        ViewGroup.LayoutParams params = editContainer.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            // Margins count only when the container sits in a ConstraintLayout: its top and bottom
            // margins plus two margin_m paddings.
            marginHeight = layoutParams.topMargin + layoutParams.bottomMargin
                    + context.getResources().getDimensionPixelOffset(R.dimen.margin_m) * 2;
        }
        // Example: screen 2400 − status bar 100 − no navigation bar − keyboard 900 − occupied 600
        // − margins 56 leaves 744.
        int availableHeight = screenHeight - statusBarHeight - navigationHeight - keyboardHeight
                - occupiedHeight - marginHeight;
        Paint.FontMetricsInt fontMetrics = emoticonsEditText.getDelegateEditText().getPaint().getFontMetricsInt();
        // Line height is descent − ascent from the edit text's paint. With 48px lines, 744 / 48
        // gives 15 by integer division. When the space is negative the result is zero or negative,
        // which autoAdjustMaxEditLinesInMagic replaces with 4.
        return availableHeight / (fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * 设置全屏输入时输入栏父布局的高度
     *
     * @param height 高度
     * @param inputBarWidget inputBarWidget
     */
    public static void setWidgetHeightForFullScreenTypein(int height, InputBarWidget inputBarWidget) {
        if (inputBarWidget == null) {
            return;
        }
        // Only a FrameLayout parent is resized; with any other parent type the call does nothing.
        ViewParent parent = inputBarWidget.getParent();
        if (parent instanceof FrameLayout) {
            View parentView = (FrameLayout) parent;
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
            layoutParams.height = height;
            parentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 调整曲面屏安全边距
     *
     * @param rootView 根布局
     */
    public static void adjustCurveScreen(View rootView) {
        // Safe padding is added across the whole back button and input bar, while the toolbar only
        // gets side-region padding.
        if (rootView == null) {
            return;
        }
        View backView = rootView.findViewById(R.id.full_screen_back);
        View inputMessageBar = rootView.findViewById(R.id.full_screen_input_message_bar);
        View toolbar = rootView.findViewById(R.id.full_screen_toolbar);
        BaseWindow.Companion companion = BaseWindow.Companion;
        companion.setWholeViewSafePadding(AppHolder.getInstance().getContext(), backView);
        companion.setWholeViewSafePadding(AppHolder.getInstance().getContext(), inputMessageBar);
        companion.addSideRegionSafePadding(toolbar);
    }

    /**
     * 更新群用户信息
     *
     * @param users 群用户
     * @param isUserExistedNow 为false时只清空
     */
    public static void updateGroupUserMap(Map<String, User> users, boolean isUserExistedNow) {
        // A null map leaves the cache unchanged. Otherwise the cache is always cleared, and it is
        // refilled from the given map only when isUserExistedNow is true.
        if (users == null) {
            return;
        }
        sGroupUserMap.clear();
        if (isUserExistedNow) {
            // putAll copies the entries, so later changes to the caller's map don't reach the
            // cache, though the User objects themselves are shared.
            sGroupUserMap.putAll(users);
        }
    }

    /**
     * Always returns a list and never null: it is empty when there are no extras, the key is
     * missing, or the stored list is null or empty.
     */
    private static List<Parcelable> getSelectItemsFromExtras(@NonNull Intent intent) {
        LogUtils.info(TAG, "getSelectItemsFromExtras");
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(KEY_SELECT_ITEM_LIST)) {
            LogUtils.warn(TAG, "getSelectItemsFromExtras:extras is null" + " or extras not contain items.");
            return Collections.emptyList();
        }
        List<Parcelable> parcelableList = extras.getParcelableArrayList(KEY_SELECT_ITEM_LIST);
        if (CollectionHelper.isEmpty(parcelableList)) {
            LogUtils.warn(TAG, "getSelectItemsFromExtras:parcelableList is empty.");
            parcelableList = Collections.emptyList();
        }
        return parcelableList;
    }

    public static boolean isHasItemsFromExtras(@NonNull Intent intent) {
        LogUtils.info(TAG, "isHasItemsFromExtras");
        try {
            // True if at least one non-null item is present; a ClassCastException while reading is
            // treated as having no items.
            return getSelectItemsFromExtras(intent).stream()
                    .anyMatch(Objects::nonNull);
        } catch (ClassCastException e) {
            LogUtils.error(TAG, "class cast exception.");
            return false;
        }
    }

    /**
     * Only Uri entries of the selected list are kept, each turned into a clip item. The result is
     * empty when there are none.
     */
    public static Optional<ClipData> constructClipDataFromExtras(@NonNull Intent intent) {
        LogUtils.info(TAG, "constructClipDataFromExtras");
        List<ClipData.Item> items = new ArrayList<>();
        List<String> mimeTypes = new ArrayList<>();
        getSelectItemsFromExtras(intent)
                .forEach(
                        parcelable -> {
                            if (parcelable instanceof Uri) {
                                items.add(new ClipData.Item((Uri) parcelable));
                                // One text/uri-list MIME type is added per Uri, so the description
                                // repeats the same type once for every item.
                                mimeTypes.add(ClipDescription.MIMETYPE_TEXT_URILIST);
                            }
                        });
        ClipDescription clipDescription = new ClipDescription("",
                mimeTypes.toArray(new String[0]));
        if (items.size() == 0) {
            LogUtils.warn(TAG, "constructClipDataFromExtras:clipDataItems is null.");
            return Optional.empty();
        }
        // ClipData takes its first item in the constructor; the remaining items are appended in
        // their original order.
        ClipData clipData = new ClipData(clipDescription, items.get(0));
        items.stream()
                .skip(1)
                .forEach(clipData::addItem);
        return Optional.of(clipData);
    }

    /**
     * replyTextmessage
     *
     * @param sender sender
     * @param messageItem messageItem
     * @param imgView imgView
     * @param replyContentTxt replyContentTxt
     */
    public static void messageReplyForText(String sender, MessageItem messageItem, TextView imgView,
            TextView replyContentTxt, View allReplyContent) {
        // The sender is shown in imgView, capped at the reply user name max width. The quoted body
        // is rendered with emoticon spans, and the reply area is shown only when the body is
        // non-empty.
        if (messageItem == null || imgView == null || replyContentTxt == null || allReplyContent == null) {
            return;
        }
        if (!TextUtils.isEmpty(sender)) {
            imgView.setMaxWidth(imgView.getResources().
                    getDimensionPixelSize(R.dimen.im_message_chat_bottom_reply_user_name_max_width));
            imgView.setText(sender);
        }

        //显示填充
        String body = messageItem.getBody();
        if (TextUtils.isEmpty(body)) {
            LogUtils.info("MessageInputBarHelper", "Text content is empty for reply");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        SpannableString spannableString = EmoticonsKeyboard.formatSpanableStr(context,
                replyContentTxt, body);
        replyContentTxt.setText(spannableString);
        allReplyContent.setVisibility(View.VISIBLE);
    }

    /**
     * 按引用用户名最大宽度省略名称
     *
     * @param name 名称
     * @param resources resources
     * @return 省略后的名称
     */
    public static String ellipsizeReplyName(String name, Resources resources) {
        // Empty names or null resources are returned unchanged. Otherwise a new Paint at caption
        // text size measures the name, which is cut to the same max width used for the reply name
        // view.
        if (TextUtils.isEmpty(name) || resources == null) {
            return name;
        }
        int maxWidth = resources.getDimensionPixelOffset(R.dimen.im_message_chat_bottom_reply_user_name_max_width);
        int textSize = resources.getDimensionPixelOffset(R.dimen.emui_text_size_caption);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return AppUtils.ellipsizeUserContactName(name, maxWidth, paint);
    }

    /**
     * 评论回复文本
     *
     * @param sender sender
     * @param messageItem m
     * @param imgView img
     * @param replyContentTxt tt
     * @param allReplyContent all
     */
    public static void messageCommentReplyForText(String sender, MessageItem messageItem, TextView imgView,
        TextView replyContentTxt, View allReplyContent) {
        // Same steps as messageReplyForText, but the name width is unlimited (Integer.MAX_VALUE)
        // and the comment body is shown instead of the message body.
        if (messageItem == null || imgView == null || replyContentTxt == null || allReplyContent == null) {
            return;
        }
        if (!TextUtils.isEmpty(sender)) {
            imgView.setMaxWidth(Integer.MAX_VALUE);
            imgView.setText(sender);
        }

        //显示填充
        String body = messageItem.getCommentBody();
        if (TextUtils.isEmpty(body)) {
            LogUtils.info(TAG, "Text content is empty for reply");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        SpannableString spannableString = EmoticonsKeyboard.formatSpanableStr(context,
            replyContentTxt, body);
        replyContentTxt.setText(spannableString);
        allReplyContent.setVisibility(View.VISIBLE);
    }

    /**
     * 私聊页面引用语音消息
     *
     * @param messageItem         消息
     * @param rpAudioPlayer       播放view
     * @param container           播放view 所在的布局
     * @param fragment            fragment
     * @param value               名称
     */
    public static void messageReplyForAudio(MessageItem messageItem, AudioPlayView rpAudioPlayer,
            ConstraintLayout container, MessageChatFragment fragment, String value) {
        // Fills the quoted voice preview, then chooses between side-by-side and stacked layouts
        // from the measured widths of the name and the player. The fragment must still be active,
        // both now and when the posted check runs.
        if (messageItem == null || rpAudioPlayer == null || container == null
                || !ActivityHelper.isFragmentActive(fragment)) {
            return;
        }
        TextView replyAudioName = container.findViewById(R.id.im_chat_message_reply_audio_name);
        if (replyAudioName == null || TextUtils.isEmpty(value)) {
            return;
        }
        // The previous name is saved before it is overwritten, so isShouldChange can compare the
        // old and new name widths.
        String oldText = replyAudioName.getText() != null ? replyAudioName.getText().toString() : "";
        replyAudioName.setText(value);
        AudioPlayViewData viewData = MessageChatHelper.getAudioPlayViewDataByMessageItem(messageItem, true)
                .orElse(null);
        // Without play data it returns with the new name already set, but the container is not
        // made visible.
        if (viewData == null) {
            return;
        }
        // The quoted player is for display only: it takes no clicks and can't be activated.
        rpAudioPlayer.setClickable(false);
        rpAudioPlayer.initPlayViewData(viewData, messageItem);
        rpAudioPlayer.setActivateEnable(false);
        container.setVisibility(View.VISIBLE);
        // Skips the relayout when the old and new names fall on the same side of the fit threshold
        // and the new one fits.
        boolean shouldChange = isShouldChange(oldText, value, replyAudioName, rpAudioPlayer, container);
        if (!shouldChange) {
            LogUtils.info(TAG, "messageReplyForAudio: should not change the layout");
            return;
        }
        // Posted so the widths read below are measured values after layout, not zeros.
        container.post(() -> {
            if (!ActivityHelper.isFragmentActive(fragment)) {
                return;
            }
            int constraintWidth = container.getWidth();
            int audioViewWidth = rpAudioPlayer.getWidth();
            int nameWidth = replyAudioName.getWidth();
            final int marginMsg = container.getResources().getDimensionPixelOffset(R.dimen.margin_m);
            LogUtils.info(TAG, "messageReplyForAudio: audio width:"
                    + audioViewWidth
                    + "_"
                    + nameWidth);
            // Example: container 600, player 300, name 250 and margin 16 give 582, which is not
            // less than 600, so the layout is side by side. With a name of 280 it is 612, so the
            // views stack and the list scrolls to the bottom.
            if (constraintWidth < audioViewWidth + nameWidth + marginMsg * 2) {
                changeReplyAudioLayoutUpToDown(replyAudioName, rpAudioPlayer, container);
                fragment.getInputBarContract().scrollMessageViewToBottom();
            } else {
                changeReplyAudioLayoutLeftToRight(replyAudioName, rpAudioPlayer, container);
            }
        });
    }

    /**
     * Decides whether messageReplyForAudio must run its posted relayout, and hides the player
     * meanwhile when the layout will change.
     */
    private static boolean isShouldChange(String oldText, String value, TextView nameText,
        AudioPlayView audioPlayView, ConstraintLayout container) {
        // 根据新旧名称宽度判断语音引用布局是否需要重新调整
        if (audioPlayView == null || container == null || nameText == null || container.getResources() == null) {
            return false;
        }
        int constraintWidth = container.getWidth();
        // Width 0 means the container hasn't been laid out yet. The player is hidden and true is
        // returned, so the posted pass measures and picks a layout.
        if (constraintWidth == 0) {
            audioPlayView.setVisibility(View.INVISIBLE);
            return true;
        }
        // With no old or no new name there is nothing to compare, and no relayout happens.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(oldText)) {
            return false;
        }
        final int marginMsg = container.getResources().getDimensionPixelOffset(R.dimen.margin_m);
        final int maxNameWidth = container.getResources().getDimensionPixelOffset(
            R.dimen.im_message_chat_bottom_reply_user_name_max_width);
        // Both names are measured with the view's paint and capped at the max name width, matching
        // how the name view is limited on screen.
        int nameWidth = NumericUtils.convertFloatToInt(nameText.getPaint().measureText(oldText));
        int nWidth = NumericUtils.convertFloatToInt(nameText.getPaint().measureText(value));
        int constraintWidth2 = container.getWidth();
        int audioWidth = audioPlayView.getViewWidth();
        int scaleNameWidth = Math.min(nameWidth, maxNameWidth);
        int scaleNWidth = Math.min(nWidth, maxNameWidth);
        int audioViewWidth = audioPlayView.getWidth();
        // The old fit uses the player's current width and the new fit uses its view width.
        int widthA = scaleNameWidth + audioViewWidth;
        int widthB = scaleNWidth + audioWidth;
        boolean isShouldChange = constraintWidth2 < widthA + marginMsg * 2;
        boolean isShouldChange2 = constraintWidth2 < widthB + marginMsg * 2;
        // Example: container 600, margin 16, player 300. An old name of 200 gives 532 and fits; a
        // new name of 280 gives 612 and doesn't. The fit changes, so the player is hidden and true
        // is returned.
        boolean isChange = isShouldChange != isShouldChange2;
        if (!isChange) {
            audioPlayView.setVisibility(isShouldChange2 ? View.INVISIBLE : View.VISIBLE);
        } else {
            audioPlayView.setVisibility(View.INVISIBLE);
        }

        // True when the fit flips or the new name doesn't fit. The hidden player becomes visible
        // again when either layout method applies its set.
        return isChange || isShouldChange2;
    }

    /**
     * restore single line state
     *
     * @param messageItem messageItem
     * @param replyAudioName replyAudioName
     * @param replyAudioPlayer replyAudioPlayer
     * @param replyAudioContainer replyAudioContainer
     */
    public static void restoreReplyAudioSingleLine(MessageItem messageItem, TextView replyAudioName,
        AudioPlayView replyAudioPlayer, ConstraintLayout replyAudioContainer) {
        // Applies only to content type 2 and resets the quoted voice preview to the side-by-side
        // layout.
        if (messageItem == null || messageItem.getContentType() != 2
            || replyAudioPlayer == null || replyAudioContainer == null || replyAudioName == null) {
            return;
        }
        changeReplyAudioLayoutLeftToRight(replyAudioName, replyAudioPlayer, replyAudioContainer);
    }

    /**
     * replyAudioEmoji
     *
     * @param context context
     * @param messageItem messageItem
     * @param replyAudioEmojiContainer replyAudioEmojiContainer
     * @param replyAudioEmoji replyAudioEmoji
     */
    public static void messageReplyForAudioEmoji(Context context, MessageItem messageItem,
        View replyAudioEmojiContainer, ImageView replyAudioEmoji) {
        // Loads the audio emoji image and label for a quoted message whose body parses into an
        // emoji bean; nothing happens without a valid context or a bean.
        if (replyAudioEmojiContainer == null || replyAudioEmoji == null || messageItem == null) {
            return;
        }
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        Optional.ofNullable(AudioEmojiMessageUtils.obtainEmojiMessageBean(messageItem.getBody()))
            .ifPresent(emojiBean -> EmojiIconsManager.getInstance().obtainAudioEmojiItem(
                new EmojiIconsManager.ObtainAudioEmojiCallback(emojiBean.getType(), emojiBean.getThumbName()) {
                    @Override
                    public void obtain(AudioEmojiItemBean audioEmojiItemBean) {
                        // Only an item that has an image is shown. The name is the Chinese one in
                        // the China area and the English one elsewhere, falling back to the
                        // generic name when that is empty.
                        if (audioEmojiItemBean != null && audioEmojiItemBean.isExistImage()) {
                            String localizedName = com.huawei.emoticons.util.CommonUtils.isChinaArea()
                                    ? audioEmojiItemBean.getZhName() : audioEmojiItemBean.getEnName();
                            String replyContentDesc = TextUtils.isEmpty(localizedName)
                                    ? audioEmojiItemBean.getName() : localizedName;
                            // 切换到主线程
                            if (context instanceof Activity) {
                                ((Activity)context).runOnUiThread(() -> {
                                    // The UI update runs only when the context is an Activity;
                                    // with any other context the callback shows nothing.
                                    replyAudioEmoji.setContentDescription(replyContentDesc);
                                    showReplyAudioEmoji(context, replyAudioEmojiContainer,
                                            replyAudioEmoji, audioEmojiItemBean.getImage());
                                });
                            }
                        }
                    }
                }));
    }

    /**
     * Public entry point that loads the image into the reply view from a file path.
     */
    public static void showReplyAudioEmoji(Context context, View replyAudioEmojiContainer,
        ImageView replyAudioEmoji, String path) {
        loadReplyAudioEmoji(context, replyAudioEmojiContainer, replyAudioEmoji, path);
    }

    private static void loadReplyAudioEmoji(@NonNull Context context, @NonNull View replyAudioEmojiContainer,
        @NonNull ImageView replyAudioEmoji, @NonNull String path) {
        // The container is shown first. An APNG file is decoded straight from the path, and any
        // other image goes through Glide. If the context is no longer active, the container is set
        // back to INVISIBLE.
        replyAudioEmojiContainer.setVisibility(View.VISIBLE);
        if (APNGParser.isAPNG(path)) {
            replyAudioEmoji.setImageDrawable(APNGDrawable.fromFile(path));
        } else {
            if (!ActivityHelper.isContextActive(context)) {
                replyAudioEmojiContainer.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(context).load(path).into(replyAudioEmoji);
            }
        }
    }

    /**
     * replyFileText
     *
     * @param sender sender
     * @param messageItem messageItem
     * @param replyContentTxt replyContentTxt
     * @param imgView imgView
     */
    public static void messageReplyForFileToText(@NonNull String sender,
        MessageItem messageItem, @NonNull TextView imgView, @NonNull TextView replyContentTxt) {
        // The first file item is required. Its name is shown only when non-null, otherwise the
        // reply text keeps whatever it held before.
        if (messageItem == null || imgView == null || replyContentTxt == null
            || messageItem.getFirstMessageFileItem() == null) {
            return;
        }
        imgView.setText(sender);
        if (messageItem.getFirstMessageFileItem().getFileName() != null) {
            replyContentTxt.setText(messageItem.getFirstMessageFileItem().getFileName());
        }
    }

    /**
     * replyFileIcon
     *
     * @param replyFileIcon replyFileIcon
     * @param messageItem messageItem
     * @param replyFileContainer replyFileContainer
     */
    public static void messageReplyForFileToView(@NonNull ImageView replyFileIcon,
        MessageItem messageItem, @NonNull View replyFileContainer) {
        if (messageItem == null || replyFileIcon == null || replyFileContainer == null) {
            return;
        }
        // The icon resource is chosen by FileHelper.MimeType from the first file item's file name.
        int resId = FileHelper.MimeType.getFileAvatarResId(messageItem.getFirstMessageFileItem().getFileName());
        replyFileIcon.setImageResource(resId);
        replyFileContainer.setVisibility(View.VISIBLE);
    }

    /**
     * replyHttp
     *
     * @param sender sender
     * @param imgView imgView
     * @param replyTitleTxt replyTitleTxt
     * @param replyContentTxt replyContentTxt
     * @param messageItem messageItem
     */
    public static void messageReplyForHttp(@NonNull String sender,
           @NonNull TextView imgView, @NonNull TextView replyTitleTxt,
           @NonNull TextView replyContentTxt, MessageItem messageItem) {
        if (messageItem == null || imgView == null || replyTitleTxt == null
                || replyContentTxt == null) {
            return;
        }
        // The sender goes in imgView, the share title in the title view and the message body in
        // the content view.
        imgView.setText(sender);
        replyTitleTxt.setText(messageItem.getShareTitle());
        replyContentTxt.setText(messageItem.getBody());
    }

    // 02 分享相关

    /**
     * 官方图文分享 引用消息
     */
    public static void messageReplyForOfficialTeletext(@NonNull Context context, MessageItem messageItem,
        TextView replyContentTxt, ImageView replyOfficialTeletextImg) {
        if (context == null || replyContentTxt == null || messageItem == null || replyOfficialTeletextImg == null) {
            LogUtils.warn("MessageInputBarHelper", "fail reply official teletext");
            return;
        }
        // 显示
        replyContentTxt.setText(messageItem.getShareTitle());
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        // The image loads only when a first file item exists and the context is valid, preferring
        // the original file over the thumbnail.
        if (fileItem != null && ActivityHelper.isValidContext(context)) {
            String path = fileItem.getOrigOrThumbFilePath();
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.error(R.drawable.ic_msg_http_default);
            initRequestOptions(context, options);
            Glide.with(context).load(path).apply(options).into(replyOfficialTeletextImg);
        }
    }

    /**
     * Corner transform type 1001 at the icon corner radius, with all four corners rounded.
     * CenterCrop runs first and the rounding second, because Glide applies the transforms in the
     * order given.
     */
    private static void initRequestOptions(Context context, RequestOptions options) {
        GlideTransformItem transformItem = new GlideTransformItem();
        transformItem.setContext(context);
        transformItem.setTransformType(1001);
        transformItem.setRadius(context.getResources().getDimensionPixelSize(R.dimen.emui_corner_radius_icon));
        GlideCornerTransform transformation = new GlideCornerTransform(transformItem);
        transformation.setRoundCorner(true, true, true, true);
        options.transform(new CenterCrop(), transformation);
    }

    /**
     * 其他App 分享 引用消息
     */
    public static void messageReplyForWebShare(Context context, String shareTip, MessageItem messageItem,
        TextView replyContentTxt, View shareContainer) {
        // The share tip goes in the text view. MessageShareCardHelper fills the container with the
        // web share card, and the container is then shown.
        if (messageItem == null || context == null || shareContainer == null || replyContentTxt == null) {
            return;
        }
        replyContentTxt.setText(shareTip);
        MessageShareCardHelper.showBottomReplyWebSharedCard(context, messageItem, shareContainer);
        shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 原子服务 分享 引用消息
     */
    public static void messageReplyForAtomicService(Context context, String shareTip, MessageItem messageItem,
        TextView replyContentTxt, View shareContainer) {
        // Same pattern as the web share reply, with the container filled by the atomic service
        // card.
        if (messageItem == null || context == null || shareContainer == null || replyContentTxt == null) {
            return;
        }
        replyContentTxt.setText(shareTip);
        MessageShareCardHelper.showAtomicService(context, messageItem, shareContainer);
        shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 原子表单 分享 引用消息
     */
    public static void messageReplyForAtomicForm(Context context, String shareTip, MessageItem messageItem,
        TextView replyContentTxt, View shareContainer) {
        // Same pattern, with the container filled by the atomic form card.
        if (messageItem == null || context == null || shareContainer == null || replyContentTxt == null) {
            return;
        }
        replyContentTxt.setText(shareTip);
        MessageShareCardHelper.showAtomicForm(context, messageItem, shareContainer);
        shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 短视频 分享 引用消息
     */
    public static void messageReplyForShortVideoShare(@NonNull Context appContext, @NonNull String shareTip,
        @NonNull MessageItem messageItem, @NonNull TextView replyContentTxt, @NonNull View shareContainer) {
        // No null checks here: every argument is marked NonNull and used directly.
        replyContentTxt.setText(shareTip);
        MessageShareCardHelper.showShortVideoSharedCard(appContext, messageItem, shareContainer);
        shareContainer.setVisibility(View.VISIBLE);
    }
    /**
     * 长视频 分享 引用消息
     */
    public static void messageReplyForLongVideoShare(@NonNull Context appContext, @NonNull String shareTip,
        MessageItem messageItem, @NonNull TextView replyContentTxt, @NonNull View shareContainer) {
        // Only the message is checked; the other arguments are NonNull.
        if (messageItem == null) {
            return;
        }
        replyContentTxt.setText(shareTip);
        MessageShareCardHelper.showLongVideoSharedCard(appContext, messageItem, shareContainer);
        shareContainer.setVisibility(View.VISIBLE);
    }


    /**
     * 商品 分享 引用消息
     */
    public static void messageReplyForProductShare(@NonNull Context appContext, @NonNull String shareTip,
        MessageItem messageItem, @NonNull TextView replyContentTxt, @NonNull View shareContainer) {
        // Same pattern as the video replies, with the container filled by the bottom reply product
        // card.
        if (messageItem == null) {
            return;
        }
        replyContentTxt.setText(shareTip);
        MessageShareCardHelper.showBottomReplyProductSharedCard(appContext, messageItem, shareContainer);
        shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 音乐 分享 引用消息
     */
    public static void messageReplyForMusicShare(@NonNull Context appContext, @NonNull String shareTip,
        MessageItem messageItem, @NonNull TextView replyContentTxt, @NonNull View shareContainer) {
        // Sets the music card and then its background before the container is shown.
        if (messageItem == null) {
            return;
        }
        replyContentTxt.setText(shareTip);
        MessageShareCardHelper.showMusicSharedCard(appContext, messageItem, shareContainer);
        MessageShareCardHelper.setMusicCardBackground(appContext, messageItem, shareContainer);
        shareContainer.setVisibility(View.VISIBLE);
    }

    // 02 分享相关 End

    /**
     * messageReplyForLocation
     *
     * @param sender sender
     * @param messageChatFragmentWeakReference messageChatFragmentWeakReference
     * @param messageItem messageItem
     * @param replyContentTxt replyContentTxt
     * @param replyContentImg replyContentImg
     */
    public static void messageReplyForLocation(@NonNull String sender,
        @NonNull WeakReference<MessageChatFragment> messageChatFragmentWeakReference,
        MessageItem messageItem, @NonNull TextView replyContentTxt, @NonNull ImageView replyContentImg) {
        // Shows the location thumbnail from the first file item, preferring the original over the
        // thumbnail. An empty path returns before even the sender text is set.
        if (messageChatFragmentWeakReference == null || messageItem == null
                || replyContentTxt == null || replyContentImg == null) {
            return;
        }
        MessageChatFragment messageChatFragment = messageChatFragmentWeakReference.get();
        if (messageChatFragment == null) {
            LogUtils.warn(TAG, "messageReplyForLocation. Bound fragment is null.");
            return;
        }
        String thumbFile = messageItem.getFirstMessageFileItem().getOrigOrThumbFilePath();
        if (TextUtils.isEmpty(thumbFile)) {
            return;
        }
        replyContentTxt.setText(sender);
        // When the fragment isn't added, no options exist and no image is loaded, although the
        // sender text is already set.
        RequestOptions options = getGlideDisplayOptions(messageChatFragment).orElse(null);
        if (options != null) {
            // Glide.with(fragment) ties the load to the fragment's lifecycle, so it stops when the
            // fragment is destroyed.
            Glide.with(messageChatFragment)
                    .load(thumbFile)
                    .apply(options)
                    .into(replyContentImg);
        }
    }

    /**
     * messageReplyForLocation
     * 显示回复位置信息
     *
     * @param messageChatFragmentWeakReference messageChatFragmentWeakReference
     * @param thumbUri thumbUri
     * @param containerView containerView
     * @param replyContentImg replyContentImg
     */
    public static void messageReplyForLocation(WeakReference<MessageChatFragment> messageChatFragmentWeakReference,
        String thumbUri, View containerView, ImageView replyContentImg) {
        // Loads a thumbnail from a given uri instead of from the message. The container becomes
        // visible only if options could be built and the load was started.
        if (messageChatFragmentWeakReference == null || TextUtils.isEmpty(thumbUri) || containerView == null
            || replyContentImg == null) {
            return;
        }
        MessageChatFragment messageChatFragment = messageChatFragmentWeakReference.get();
        if (messageChatFragment == null) {
            LogUtils.warn(TAG, "messageReplyForLocation. Bound fragment is null.");
            return;
        }
        RequestOptions options = getGlideDisplayOptions(messageChatFragment).orElse(null);
        if (options != null) {
            Glide.with(messageChatFragment)
                .load(thumbUri)
                .apply(options)
                .into(replyContentImg);
            containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 构造引用图片的Glide加载选项
     * @param messageChatFragment fragment
     * @return RequestOptions
     */
    public static Optional<RequestOptions> getGlideDisplayOptions(MessageChatFragment messageChatFragment) {
        // Returns empty when the fragment isn't added, since its resources are read below.
        if (!messageChatFragment.isAdded()) {
            return Optional.empty();
        }
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.drawable.ic_ms_temp_image_placeholder);
        GlideTransformItem transItem = new GlideTransformItem();
        // The transform gets the fragment's context only when one is available.
        Optional.ofNullable(messageChatFragment.getContext()).ifPresent(transItem::setContext);
        transItem.setTransformType(1001);
        int imageCornerRadius = messageChatFragment.getResources()
                .getDimensionPixelSize(R.dimen.im_message_chat_bottom_reply_image_radius);
        int strokeWidth = messageChatFragment.getResources()
                .getDimensionPixelSize(R.dimen.im_message_chat_image_border_width);
        int strokeColor = messageChatFragment.getResources()
                .getColor(R.color.im_chat_message_image_border, null);
        transItem.setRadius(imageCornerRadius);
        transItem.setBorderWidth(strokeWidth);
        transItem.setBorderColor(strokeColor);
        GlideCornerTransform transformation = new GlideCornerTransform(transItem);
        transformation.setRoundCorner(true, true, true, true);
        // The constant signature is part of the cache key, so bordered and rounded results are
        // cached apart from the same path loaded with other transforms.
        options.signature(new ObjectKey("signature_type_message_normal"));
        options.transform(transformation);
        return Optional.of(options);
    }

    /**
     * pauseAudioPlay
     *
     * @param messageChatFragmentWeakReference messageChatFragmentWeakReference
     */
    public static void pauseAudioPlay(WeakReference<MessageChatFragment> messageChatFragmentWeakReference) {
        // Pauses playback through the input bar contract 500 ms later; a null or cleared reference
        // does nothing.
        if (messageChatFragmentWeakReference == null) {
            return;
        }
        Optional.ofNullable(messageChatFragmentWeakReference.get()).ifPresent(
                messageChatFragment -> {
                    // new Handler() binds to the calling thread's Looper, so this must be called
                    // on a thread that has one, in practice the UI thread. The lambda keeps the
                    // fragment referenced until it runs.
                    Handler h = new Handler();
                    h.postDelayed(
                        () -> messageChatFragment.getInputBarContract().pauseAudioPlay(), 500);
                }
        );
    }

    /**
     * 普通私聊及群聊刷新聊天底部扩展区域组件
     *
     * @param messageChatFragment messageChatFragment
     * @param isWatchDevice isWatchDevice
     * @param extensionsPanel extensionsPanel
     * @param messageToolbarAdapter messageToolbarAdapter
     */
    public static void refreshToolBar(MessageChatFragment messageChatFragment, boolean isWatchDevice,
            ExtensionsPanel extensionsPanel,
            MessageToolbarAdapter messageToolbarAdapter) {
        // Rebuilds both the visible toolbar and the shared expansion list for a normal chat.
        // Thread type 0 is treated as the main thread and type 40 as an opinion thread.
        if (messageChatFragment == null || extensionsPanel == null || messageToolbarAdapter == null) {
            return;
        }
        boolean isMainThread = messageChatFragment.getThreadType() == 0;
        boolean isOpinionThread = messageChatFragment.getThreadType() == 40;
        Context context = AppHolder.getInstance().getContext();
        boolean isSingleAndMainThread = false;
        // 主话题时判断对方是否为自己
        if (isMainThread) {
            // On the main thread, the chat is checked for being with the user's own account by
            // comparing the account id with the peer's.
            isSingleAndMainThread = TextUtils.equals(AccountUtils.getAccountId(context),
                    messageChatFragment.getPeerAccountId());
        }
        // isWatchDevice is passed in the position of refreshToolbarList's
        // isSingleChatAndMainThread parameter, so it decides whether item 1 is added.
        List<ChatToolbarItem> groupToolbarList = refreshToolbarList(context, messageChatFragment, extensionsPanel,
                isWatchDevice, isOpinionThread);
        sChatExpansionToolList.clear();
        // The expansion list is cleared and always starts with item 8.
        sChatExpansionToolList.add(ChatToolBarHelper.buildToolItem(context, 8));
        // When the CompileType check passes or the reported version code is at least 21,
        // one-to-one chats get toolbar item 3 and group chats get expansion item 9.
        if (CompileType.isHonor() || EmuiVersionUtil.getEmuiVersionCode() >= 21) {
            if (!messageChatFragment.isGroup()) {
                groupToolbarList.add(ChatToolBarHelper.buildToolItem(
                        context, 3));
            } else {
                sChatExpansionToolList.add(ChatToolBarHelper.buildToolItem(
                        context, 9));
            }
        }

        // Opinion threads end with toolbar item 6 and return early. In that case the expansion
        // list keeps items 8 and possibly 9, and the stealth mode reset below is skipped.
        if (isOpinionThread) {
            groupToolbarList.add(ChatToolBarHelper.buildToolItem(
                    context, 6));
            messageToolbarAdapter.refresh(groupToolbarList);
            return;
        } else {
            groupToolbarList.add(ChatToolBarHelper.buildToolItem(
                    context, 5));
            sChatExpansionToolList.add(ChatToolBarHelper.buildToolItem(
                context, 10));
            // Item 7 is added only for a group chat, or for the main thread with someone other
            // than oneself, and only when AppConfig supports it.
            if ((!isMainThread || isSingleAndMainThread) && !messageChatFragment.isGroup()) {
                //不是主话题或者是和自己沟通的话题，则不展示
            } else if (!AppConfig.getInstance().getSupportRedPkt()) {
                //不支持红包功能
            } else {
                sChatExpansionToolList.add(ChatToolBarHelper.buildToolItem(
                    context, 7));
            }
        }
        messageToolbarAdapter.refresh(groupToolbarList);
        // The last step on the normal path resets ToolsFragment's stealth mode to off.
        ToolsFragment.setStealthMode(false);
    }

    /**
     * Base toolbar: item 0; item 1 for groups or when the flag is set; item 2 except in opinion
     * threads; then item 4, in its selected form while the sticker panel is showing.
     */
    private static List<ChatToolbarItem> refreshToolbarList(Context context,
            MessageChatFragment messageChatFragment, ExtensionsPanel extensionsPanel,
            boolean isSingleChatAndMainThread, boolean isOpinionThread) {
        List<ChatToolbarItem> groupToolbarList = new ArrayList<>();
        groupToolbarList.add(ChatToolBarHelper.buildToolItem(context, 0));
        if (messageChatFragment.isGroup() || isSingleChatAndMainThread) {
            groupToolbarList.add(ChatToolBarHelper.buildToolItem(context, 1));
        }
        if (!isOpinionThread) {
            groupToolbarList.add(ChatToolBarHelper.buildToolItem(context, 2));
        }
        // add sticker
        if (extensionsPanel.getCurrentShowingPanelType() == ExtensionsPanelType.STICKER) {
            // The selected sticker entry is built by hand with the selected image, so the icon
            // stays highlighted while the sticker panel is open.
            groupToolbarList.add(new ChatToolbarItem(4,
                    ChatToolBarHelper.STICKER_IMAGE_SELECTED,
                    context.getString(R.string.im_thread_list_item_content_type_face)));
        } else {
            groupToolbarList.add(ChatToolBarHelper.buildToolItem(context,
                    4));
        }
        return groupToolbarList;
    }

    /**
     * 手表侧单聊聊天底部扩展区域组件
     *
     * @param panel panel
     * @param messageToolbarAdapter messageToolbarAdapter
     */
    public static void refreshWatchChatToolBar(ExtensionsPanel panel,
            MessageToolbarAdapter messageToolbarAdapter) {
        // Watch chats get only items 0 and 4. The panel is checked for null but not otherwise
        // used, and the expansion list is left unchanged.
        if (panel == null || messageToolbarAdapter == null) {
            LogUtils.warn(TAG, "refreshWatchChatToolBar:extensionsPanel or toolbarAdapter is null.");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        List<ChatToolbarItem> groupToolbarList = new ArrayList<>();
        groupToolbarList.add(ChatToolBarHelper.buildToolItem(context, 0));
        groupToolbarList.add(ChatToolBarHelper.buildToolItem(context, 4));
        messageToolbarAdapter.refresh(groupToolbarList);
    }

    /**
     * 恢复上次的引用状态，比如草稿
     *
     * @param fragment fragment
     * @param isHardKeyHide isHardKeyHide
     */
    public static void restoreReplyStateByDraftQuoteGlobalMsgId(@NonNull MessageChatFragment fragment,
        boolean isHardKeyHide) {
        // Restores a quoted reply saved with a draft. It is skipped in comment-reply mode, when
        // there is no quote id, or when the hard key hid it.
        if (fragment == null) {
            return;
        }
        if (fragment.isInCommentReplyMode()) {
            LogUtils.info(TAG, "restoreReplyStateByDraftQuoteGlobalMsgId : Comment reply mode ");
            return;
        }
        String quoteGlobalMsgId = fragment.getQuoteGlobalMsgId();
        if (TextUtils.isEmpty(quoteGlobalMsgId) || isHardKeyHide) {
            return;
        }
        // Runs only if the fragment has a list adapter. The adapter returns the list position for
        // the quote id, and messageReply opens the reply there with false as its second argument.
        fragment.getMessageListAdapter().ifPresent(messageListAdapter -> {
            int position = messageListAdapter.getQuoteGlobalMsgItemPosition(quoteGlobalMsgId);
            fragment.messageReply(position, false);
        });
    }

    /**
     * 获取扩展区域组件列表
     *
     * @return 扩展区域组件列表
     */
    public static List<ChatToolbarItem> getChatExpansionToolList() {
        // Returns the live static list, not a copy. Later refresh calls clear and refill this same
        // object, so anyone holding it sees those changes.
        return sChatExpansionToolList;
    }

    /**
     * 刷新私密模式toolbar
     *
     * @param messageToolbarAdapter messageToolbarAdapter
     */
    public static void refreshPrivateToolBar(MessageToolbarAdapter messageToolbarAdapter) {
        // Private-mode toolbar built from the white items 0, 2 and 4.
        if (messageToolbarAdapter == null) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        List<ChatToolbarItem> groupToolbarList = new ArrayList<>();
        groupToolbarList.add(ChatToolBarHelper.buildWhiteToolItem(context, 0));
        groupToolbarList.add(ChatToolBarHelper.buildWhiteToolItem(context, 2));
        groupToolbarList.add(ChatToolBarHelper.buildWhiteToolItem(context, 4));
        // This is the opposite of the condition in refreshToolBar: the older path adds item 6,
        // refreshes and returns, leaving the expansion list as it was.
        if (!CompileType.isHonor() && EmuiVersionUtil.getEmuiVersionCode() < 21) {
            groupToolbarList.add(ChatToolBarHelper.buildWhiteToolItem(
                    context, 6));
            messageToolbarAdapter.refresh(groupToolbarList);
            return;
        }
        // The newer path adds items 3 and 5 and then replaces the expansion list with white items
        // 11 and 12.
        groupToolbarList.add(ChatToolBarHelper.buildWhiteToolItem(
                context, 3));
        groupToolbarList.add(ChatToolBarHelper.buildWhiteToolItem(
                context, 5));
        messageToolbarAdapter.refresh(groupToolbarList);
        sChatExpansionToolList.clear();
        sChatExpansionToolList.add(ChatToolBarHelper.buildWhiteToolItem(context, 11));
        sChatExpansionToolList.add(ChatToolBarHelper.buildWhiteToolItem(context, 12));
    }

    /**
     * TextWatcher that only records the text as it was before each change; the other two callbacks
     * do nothing. getBeforeContent is null until the first change.
     */
    public static class InputBarWatcher implements TextWatcher {
        private String mBeforeContent;

        /**
         * onTextChanged
         *
         * @param s s
         * @param start start
         * @param before before
         * @param count count
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * beforeTextChanged
         *
         * @param s s
         * @param start start
         * @param count count
         * @param after after
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // s is the live Editable that is about to change, so toString takes a snapshot of the
            // text as it is now.
            mBeforeContent = s.toString();
        }

        /**
         * afterTextChanged
         *
         * @param s s
         */
        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * getBeforeContent
         *
         * @return return
         */
        public String getBeforeContent() {
            return mBeforeContent;
        }
    }
}
