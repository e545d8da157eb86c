/*
 * Renders a chat card message and its action buttons inside a list row, and resolves helpers from
 * whichever adapter hosts the row. bindViewHolder first parses the card JSON from the message's
 * first file, caching it by message id. It then sets the bubble state and compares a fingerprint
 * tag on the card body. Only a new tag or a window-mode change resets the row and calls
 * bindViewHolderInternal, which subclasses fill in. setAdapter must run before binding, because
 * almost every branch tests mAdapter's type: chat list, forward preview or merge-forward preview.
 * Action buttons get an ActionMsg as their view tag, which onClick later reads back to dispatch
 * the action.
 */
package com.huawei.message.personification.template;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.ActionMsg;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.hiuikit.widget.BubbleLayout;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.personification.template.jscard.JsCardData;
import com.huawei.message.personification.utils.ActionUtil;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.personification.view.CardContainerLayout;
import com.huawei.utils.CommonUtils;

import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card base viewholder
 *
 */
public class CardBaseViewHolder extends ChatBaseViewHolder {
    /**
     * MaxGridCount is 6.
     */
    public static final int CARD_GRID_COUNT_SIX = 6;
    /**
     * The rest of the fields are shared state between the bind steps. mLastMsgItem and mCardData
     * cache the last parse, and mShouldShowBubbleView records the last bubble decision.
     */
    private static final String TAG = "CardBaseViewHolder";
    /**
     * Divisor that splits the available width evenly between the two action buttons.
     */
    private static final int ACTION_BUTTON_DIV = 2;
    /**
     * Gap between the two action buttons in dp, converted to pixels before it is subtracted in
     * setActionButtonMaxWidth.
     */
    private static final int DISTANCE_BETWEN_ACTION_BUTTON = 8;
    protected FrameLayout mCardFrame;
    protected BubbleLayout mBubbleView;
    protected CardContainerLayout mCardBody;
    protected TextView mCardActionBtn;
    protected TextView mCardActionBtnSec;
    protected TextView mRobotResponseText;
    /**
     * Set only through setAdapter; its runtime type selects the host (chat list, forward preview
     * or merge preview) for almost every branch below.
     */
    protected RecyclerView.Adapter mAdapter;
    protected boolean mIsShowVideoPlayIcon;
    /**
     * Message whose file was last parsed; with a non-null mCardData it lets parseMsgDataIfNeeded
     * skip re-reading the same message.
     */
    protected MessageItem mLastMsgItem;
    protected JsCardData mCardData;
    protected boolean mShouldShowBubbleView;
    protected Resources mResources;
    protected boolean mIsNightMode;
    private TextView mNickNameLabel;
    /**
     * Fixed at construction for this row layout; setDeviceNameLabel requires both this and the
     * per-call flag to be true.
     */
    private boolean mIsReceivedMsg;
    /**
     * Handles action URLs raised from inside the rendered card. It ignores them while multi-select
     * check boxes are on or the chat list's floating menu is open. Only the one scheme tested
     * below is routed to the chat fragment's helper; any other scheme is silently dropped.
     */
    private ActionUtil.ActionEventListener mActionEventListener = new ActionUtil.ActionEventListener() {
        @Override
        public void processAction(@NonNull String actionUrl) {
            if (mIsCheckBoxEnable) {
                return;
            }

            RecyclerView.Adapter adapter = mAdapter;
            if (adapter instanceof MessageListAdapter && ((MessageListAdapter) adapter).isFloatMenuShow()) {
                return;
            }

            Uri uri = Uri.parse(actionUrl);
            if (TextUtils.equals(uri.getScheme(), "meeTime")) {
                getMessageChatFragment().ifPresent(
                    messageChatFragment -> messageChatFragment.getPersonificationHelper().processMeeTimeAction(uri));
            }
        }
    };

    /**
     * Check it need to show card action button or not
     *
     * @param actionsJson actions json
     */
    public void checkIfNeedToShowActionBtn(@Nullable String actionsJson) {
        // Parses the JSON array into ActionMsg objects; the two buttons use at most the first two
        // entries.
        List<ActionMsg> actionMsgList = JsonUtils.fromJsonArray(actionsJson, ActionMsg.class);
        // A missing, malformed or empty actions string hides both buttons.
        if (CollectionHelper.isEmpty(actionMsgList)) {
            mCardActionBtn.setVisibility(View.GONE);
            mCardActionBtnSec.setVisibility(View.GONE);
            LogUtils.info(TAG, "empty list");
            return;
        }
        // A non-empty list continues into the overload that decides visibility and binds the tags.
        checkIfNeedToShowActionBtn(actionMsgList);
    }

    /**
     * Check it need to show card action button or not
     *
     * @param actionsMsgList action list
     */
    public void checkIfNeedToShowActionBtn(@NonNull List<ActionMsg> actionsMsgList) {
        LogUtils.info(TAG, "checkActionIsNeedToShow");

        // Buttons are hidden in multi-select mode, for forwarded card messages and outside the
        // main chat list, so previews never show clickable actions.
        if (mIsCheckBoxEnable || PersonificationUtil.isForwardPersonificationMsg(mMessageItem)
            || !(mAdapter instanceof MessageListAdapter)) {
            mCardActionBtn.setVisibility(View.GONE);
            mCardActionBtnSec.setVisibility(View.GONE);
            LogUtils.info(TAG, "empty actions");
            return;
        }

        LogUtils.info(TAG, "show action btn");
        // Re-attaches the same listener set in initBaseView; onClick depends on the ActionMsg tag
        // set below, not on the listener.
        mCardActionBtn.setOnClickListener(this::onClick);
        // In a device chat whose fragment does not support the chat menu, a first action named
        // exactly like the help-command string is hidden. Its text and tag are still set below.
        if (((MessageListAdapter) mAdapter).getFragment() instanceof DeviceChatFragment
            && !((MessageListAdapter) mAdapter).getFragment().isSupportChatMenu()
            && TextUtils.equals(mContext.getString(R.string.im_device_chat_help_command_zh),
            actionsMsgList.get(0).getActionName())) {
            mCardActionBtn.setVisibility(View.GONE);
        } else {
            mCardActionBtn.setVisibility(View.VISIBLE);
        }
        // Only the first button's label is upper-cased; the second keeps the action name as given.
        mCardActionBtn.setText(actionsMsgList.get(0).getActionName().toUpperCase());
        // Storing the ActionMsg as the view tag is what lets onClick recover the action later; a
        // view without an ActionMsg tag does nothing on click.
        mCardActionBtn.setTag(actionsMsgList.get(0));
        // A second button appears only when the list holds two or more actions; any entries after
        // the second are ignored.
        if (actionsMsgList.size() > 1) {
            mCardActionBtnSec.setOnClickListener(this::onClick);
            mCardActionBtnSec.setVisibility(View.VISIBLE);
            mCardActionBtnSec.setText(actionsMsgList.get(1).getActionName());
            mCardActionBtnSec.setTag(actionsMsgList.get(1));
        } else {
            mCardActionBtnSec.setVisibility(View.GONE);
        }

    }

    /**
     * Card base viewholder construction function
     *
     * @param item constructure item
     * @param isReceivedMsg is receive message or not
     * @param isChattingWithDevice is chatting with device or not
     */
    public CardBaseViewHolder(@NonNull View item, boolean isReceivedMsg, boolean isChattingWithDevice) {
        super(item);
        mIsReceivedMsg = isReceivedMsg;
        mIsChattingWithDevice = isChattingWithDevice;
        // mResources and the views must be ready before any width or bind method runs; the
        // night-mode flag is captured once here and becomes part of the view tag.
        mResources = mContext.getResources();
        initBaseView();
        mIsNightMode = CommonUtils.isNightMode(mContext);
    }

    /**
     * Chooses the avatar source. Forwarded card messages use the default photo. In a device chat
     * outside the two preview adapters, the photo comes from the chat fragment's comId; nothing is
     * set if there is no chat fragment. All other cases use the default.
     */
    private void bindPhotoInternal(MessageItem mItem) {
        if (PersonificationUtil.isForwardPersonificationMsg(mItem)) {
            super.bindPhoto(mItem);
        } else if (mIsChattingWithDevice && !(mAdapter instanceof MessageForwardPreviewAdapter
            || mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            getMessageChatFragment()
                .ifPresent(messageChatFragment -> setPhotoForDeviceChat(messageChatFragment.getComId()));
        } else {
            super.bindPhoto(mItem);
        }
    }

    /**
     * Looks up every view once per holder and wires both action buttons to onClick. Later code
     * assumes these lookups succeeded, except for the nickname label, which is null-checked.
     */
    private void initBaseView() {
        mCardFrame = (FrameLayout) itemView.findViewById(R.id.im_chat_message_item_card_area);
        mCardBody = (CardContainerLayout) itemView.findViewById(R.id.im_chat_message_item_js_container);
        mRobotResponseText = (TextView) itemView.findViewById(R.id.chat_message_item_text);
        mCardActionBtn = (TextView) itemView.findViewById(R.id.im_chat_message_item_card_action_btn);
        mCardActionBtn.setOnClickListener(this::onClick);
        mCardActionBtnSec = (TextView) itemView.findViewById(R.id.im_chat_message_item_card_action_btn_sec);
        mCardActionBtnSec.setOnClickListener(this::onClick);
        mBubbleView = (BubbleLayout) itemView.findViewById(R.id.chat_message_item_card_bubble_layout);
        mNickNameLabel = (TextView) itemView.findViewById(R.id.chat_message_item_nick_name_label);
    }

    /**
     * Shows the smart-device badge next to the nickname, only for received messages shown in the
     * two preview adapters. The chat list, and forward preview in mode 0, leave the label as
     * setNickName already hid it.
     */
    private void setDeviceNameLabel(@NonNull MessageItem item, boolean isReceivedMessage) {
        LogUtils.debug(TAG, "personification setDeviceNameLabel");

        if (!isReceivedMessage || !mIsReceivedMsg || (mAdapter instanceof MessageListAdapter)
            || (mAdapter instanceof MessageForwardPreviewAdapter
            && ((MessageForwardPreviewAdapter) mAdapter).getForwardMode() == 0)) {
            return;
        }

        // Starts from hidden so any adapter other than the two preview types leaves the label
        // gone.
        int nickNameLabelVisibility = View.GONE;
        if (mAdapter instanceof MessageForwardPreviewAdapter || mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            // Content type 29 is decided by whether it is an original card in a device chat; every
            // other type is decided by whether its device type is supported.
            boolean isShowDeviceName = (item.getContentType() == 29)
                ? DeviceChatMsgUtils.isOriginalCardInDeviceChat(item)
                    : SmartDeviceUtils.isSupportedDeviceType(item.getDeviceType());
            nickNameLabelVisibility = isShowDeviceName ? View.VISIBLE : View.GONE;
        }
        setNickNameLabelVisible(
            nickNameLabelVisibility, R.drawable.bg_smart_device, R.string.device_chat_smart_device);
    }

    /**
     * Background and text are applied only when showing, so hiding never touches them; a layout
     * without the label view makes this a no-op.
     */
    private void setNickNameLabelVisible(int visibility, int backgroundResource, int textResource) {
        if (mNickNameLabel == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            mNickNameLabel.setBackgroundResource(backgroundResource);
            mNickNameLabel.setText(textResource);
        }
        mNickNameLabel.setVisibility(visibility);
    }

    /**
     * Bind photo
     *
     * @param messageItem message object
     */
    @Override
    public void bindPhoto(MessageItem messageItem) {
        LogUtils.info(TAG, "bindPhoto");
        // The device label on the avatar is always cleared first, so a recycled row does not keep
        // the previous message's label.
        mAvatarDeviceLabel.setVisibility(View.GONE);
        // Forward preview in mode 0 always takes the default avatar and skips the device-chat
        // branch in bindPhotoInternal.
        if (mAdapter instanceof MessageForwardPreviewAdapter
            && ((MessageForwardPreviewAdapter) mAdapter).getForwardMode() == 0) {
            super.bindPhoto(messageItem);
        } else {
            bindPhotoInternal(messageItem);
        }
    }

    /**
     * Bind view holder
     *
     * @param messageItem message object
     * @param position data loaction
     * @param multiChooseState message is checked or not
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int multiChooseState) {
        LogUtils.info(TAG, "bindViewHolder");

        // Parsing must come first: preUpdateItemViewState reads mCardData and
        // mIsShowVideoPlayIcon, which this call sets.
        parseMsgDataIfNeeded(messageItem);

        // update item view state before staring js performance
        preUpdateItemViewState(messageItem);

        // Rebinding is skipped only when the window modes are unchanged and the card tag still
        // matches. isCardContentChanged also stores the new tag as a side effect.
        if (!isInMagicWindowChanged() && !isCardContentChanged(messageItem) && !isInMultiWindowModeChanged()) {
            LogUtils.info(TAG, "same data, no need refresh. msgId = " + messageItem.getId());
            return;
        }

        // if card not correct, need reset item view status
        LogUtils.info(TAG, "new msg. msgId = " + messageItem.getId());
        // Hides the bubble before the subclass binds, so a recycled row never shows a stale play
        // hint.
        resetItemViewState();
        bindViewHolderInternal(messageItem, position, multiChooseState);
    }

    /**
     * Bind view holder
     *
     * @param messageItem message object
     * @param position data loaction
     * @param multiChooseState message is checked or not
     */
    public void bindViewHolderInternal(@NonNull MessageItem messageItem, int position, int multiChooseState) {
    }

    /**
     * Method to generate the fingerprinter when inflate views. It can showed
     * the uniquely identified, acroding to which cache the holded objects
     *
     * @param messageItem related message related information
     * @return fingerprint info
     */
    @NonNull
    public String generateViewTag(@NonNull MessageItem messageItem) {
        // Builds the fingerprint by concatenating id, file name, whether the local path is empty,
        // night mode and check-box state. For example, id 42 with file "a.json" stored locally,
        // day mode and no check boxes gives "42a.jsonfalsefalsefalse". A message with no file
        // gives an empty name plus "true". A finished download therefore flips the tag and forces
        // a rebind.
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        String fileName = fileItem == null ? "" : fileItem.getFileName();
        String filePath = fileItem != null ? fileItem.getFileLocalPath() : "";
        String isFileNull = "" + TextUtils.isEmpty(filePath);
        return messageItem.getId() + fileName + isFileNull + mIsNightMode + mIsCheckBoxEnable;
    }

    /**
     * Get event listener object
     *
     * @return ActionUtil.ActionEventListener event listener
     */
    public ActionUtil.ActionEventListener getEventListener() {
        return mActionEventListener;
    }

    /**
     * To get fragment manager
     *
     * @return suppliedFragmentManager
     */
    public Optional<FragmentManager> getFragmentManager() {
        // Merge preview takes the manager from its hosting activity when it is the merge-forward
        // preview activity. Every other adapter goes through the chat fragment. An unknown host or
        // missing activity yields an empty Optional.
        FragmentManager fragmentManager;
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Optional<Activity> activityOptional = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            Activity activity = activityOptional.isPresent() ? activityOptional.get() : null;
            fragmentManager = activity instanceof MessageMergeForwardPreviewActivity
                ? ((MessageMergeForwardPreviewActivity) activity).getSupportFragmentManager()
                : null;
        } else {
            Optional<MessageChatFragment> messageChatFragmentOptional = getMessageChatFragment();
            fragmentManager = messageChatFragmentOptional.isPresent()
                ? messageChatFragmentOptional.get().getFragmentManager()
                : null;
        }
        return Optional.ofNullable(fragmentManager);
    }

    /**
     * To get MessageChatFragment
     *
     * @return MessageChatFragment
     */
    public Optional<MessageChatFragment> getMessageChatFragment() {
        // Only the main chat list adapter can supply a chat fragment; both preview adapters always
        // get an empty Optional here.
        if (mAdapter instanceof MessageListAdapter) {
            return Optional.ofNullable(((MessageListAdapter) mAdapter).getFragment());
        }
        return Optional.empty();
    }

    /**
     * To get msgForwardPreviewCardMaxWidth
     *
     * @return msgForwardPreviewCardMaxWidth
     */
    public int getMsgForwardPreviewCardMaxWidth() {
        // Stored preview list width minus both side paddings, one avatar width and the body start
        // margin. For example 1080 - 2*24 - (120 + 12) = 900 px. With no stored width the starting
        // value is 0, so the result is negative.
        int maxWidth = SharedPreferencesHelper.getInt(mContext, "preview_recycler_view_width", 0)
            - 2 * (mResources.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding))
            - (mResources.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
            + mResources.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start));
        return maxWidth;
    }

    /**
     * To get msgForwardPreviewCardMaxWidth for magic window
     *
     * @return msgForwardPreviewCardMaxWidth
     */
    public int getMsgForwardPreviewCardMaxWidthForMagicWindow() {
        // Same as the method above but subtracts two avatar widths, so with the same numbers 1080
        // - 48 - (240 + 12) = 780 px.
        int maxWidth = SharedPreferencesHelper.getInt(mContext, "preview_recycler_view_width", 0)
            - 2 * (mResources.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding))
            - (2 * mResources.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
            + mResources.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start));
        return maxWidth;
    }

    /**
     * To get suppliedPersonificationHelper
     *
     * @return suppliedPersonificationHelper
     */
    public Optional<PersonificationHelper> getPersonificationHelper() {
        // Resolves the helper the same way as getFragmentManager: the merge preview activity for
        // the merge adapter, the chat fragment otherwise, and empty when neither is available.
        PersonificationHelper personificationHelper;
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Activity activity = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity().orElse(null);
            personificationHelper = activity instanceof MessageMergeForwardPreviewActivity
                ? ((MessageMergeForwardPreviewActivity) activity).getPersonificationHelper()
                : null;
        } else {
            Optional<MessageChatFragment> messageChatFragmentOptional = getMessageChatFragment();
            personificationHelper = messageChatFragmentOptional.isPresent()
                ? messageChatFragmentOptional.get().getPersonificationHelper()
                : null;
        }

        return Optional.ofNullable(personificationHelper);
    }

    /**
     * Determine the content which is shown is changed or not
     *
     * @param messageItem message object
     * @return If updated need rebind send boolean or not
     */
    public boolean isCardContentChanged(@NonNull MessageItem messageItem) {
        // Compares against the tag stored by the previous call and replaces it when different, so
        // a second call with the same message returns false.
        Object currTag = mCardBody.getTag();
        String newTag = generateViewTag(messageItem);
        if (!newTag.equals(currTag)) {
            LogUtils.info(TAG, "tag changed, new tag = " + newTag);
            mCardBody.setTag(newTag);
            return true;
        }
        return false;
    }

    /**
     * Action button click listener to process action with different action url
     *
     * @param v view object
     */
    public void onClick(View v) {
        // The action is read from the clicked button's own tag; the view id decides only which
        // handler runs.
        Object tag = v.getTag();

        // Views without an ActionMsg tag, such as a button that never went through
        // checkIfNeedToShowActionBtn, are ignored.
        if (!(tag instanceof ActionMsg)) {
            return;
        }
        ActionMsg action = (ActionMsg) tag;

        // An action with an empty URL is dropped before parsing, so the Uri below is never built
        // from an empty string.
        if (TextUtils.isEmpty(action.getUrl())) {
            LogUtils.info(TAG, "click action btn, null action url.");
            return;
        }
        Uri uri = Uri.parse(action.getUrl());

        if (v.getId() == R.id.im_chat_message_item_card_action_btn) {
            LogUtils.info(TAG, "click action btn, scheme = " + uri.getScheme());
            // The first button sends the scheme tested here to the helper, when one can be
            // resolved. Any other scheme goes to ActionUtil with the action's package name.
            if (TextUtils.equals(uri.getScheme(), "meeTime")) {
                getPersonificationHelper().ifPresent(
                    personificationHelper -> personificationHelper.processMeeTimeAction(uri));
            } else {
                ActionUtil.processAction(action.getPackageName(), uri);
            }
        } else if (v.getId() == R.id.im_chat_message_item_card_action_btn_sec) {
            // The second button always goes to the call action with false, whatever its URL
            // scheme, and only when a helper is available.
            getPersonificationHelper().ifPresent(
                personificationHelper -> personificationHelper.processMeeTimeCallAction(mContext, uri, false));
        } else {
            LogUtils.info(TAG, "click action btn, invalid view tag = " + tag);
        }
    }

    /**
     * Resource recycle method
     */
    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");

        if (mCardBody != null) {
            // Clears the views rendered into the card container so they are released with the row.
            mCardBody.removeAllViews();
        }
    }

    /**
     * Parse message info from JSON
     *
     * @param msgItem message item
     */
    public void parseMsgDataIfNeeded(@NonNull MessageItem msgItem) {
        // The cache is reused only when the same message id was parsed and produced card data.
        // After a failed parse or a started download mCardData is null, so the next bind reads the
        // file again.
        boolean isMsgItemUnChanged = mLastMsgItem != null && mLastMsgItem.getId() == msgItem.getId()
                && mCardData != null;
        if (isMsgItemUnChanged) {
            LogUtils.info(TAG, "message item unchanged, no need do parse.");
            return;
        }

        // Clears the previous card first, so every early return below leaves mCardData null.
        mCardData = null;
        mLastMsgItem = msgItem;

        Optional<MessageChatFragment> messageFragment = getMessageChatFragment();
        // Outside the chat list there is no fragment, so an empty comId is passed when deciding
        // the video play icon.
        String orgComId = messageFragment.isPresent() ? messageFragment.get().getComId() : "";

        mIsShowVideoPlayIcon = PersonificationUtil.isShowVideoPlayIcon(mIsChattingWithDevice, orgComId);

        MessageFileItem fileItem = msgItem.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.warn(TAG, "null file info.");
            return;
        }
        String fileJsonInfo = FileUtil.readFile(fileItem.getFileLocalPath());

        // An empty or unreadable file starts a download and leaves the card unparsed. The retry
        // happens on a later bind, as explained at the cache check.
        if (TextUtils.isEmpty(fileJsonInfo)) {
            LogUtils.info(TAG, "file content is empty, start download!");
            startDownloadFile(fileItem);
            return;
        } else if (fileJsonInfo.length() <= 2) {
            LogUtils.warn(TAG, "invalid file content.");
            return;
        }

        // Gson maps the JSON straight onto JsCardData; the block below covers the case where that
        // mapping produced no cardParams.
        mCardData = GsonUtils.toBean(fileJsonInfo, JsCardData.class);
        // parse template card info
        if (mCardData != null && mCardData.getCardParams() == null && fileJsonInfo.contains("cardParams")) {
            try {
                JSONObject cardJson = new JSONObject(fileJsonInfo);
                mCardData.setCardId(cardJson.optString("jsTemplateId"));
                mCardData.setCardUrl(cardJson.optString("jsUrl"));
                String jsParameters = cardJson.optString("jsParameters");
                if (!TextUtils.isEmpty(jsParameters)) {
                    mCardData.setCardParams(new JSONObject(jsParameters).optJSONObject("cardParams"));
                }
            } catch (JSONException e) {
                LogUtils.error(TAG, "parse file content json exception");
                mCardData = null;
            }
        }
        // Called even when mCardData is null, for example after the JSON fallback failed.
        PersonificationUtil.updateTemplateInfo(mContext, mCardData);
    }

    /**
     * Pre update itemview state before parsing js card data
     *
     * @param item msg
     */
    public void preUpdateItemViewState(@NonNull MessageItem item) {
        // Only the hidden case is applied here: the bubble is hidden and, in the chat list, card
        // body clicks are re-enabled. The visible case is left to the caller.
        mShouldShowBubbleView = shouldShowBubbleView(item);

        if (!mShouldShowBubbleView) {
            Optional.ofNullable(mBubbleView).ifPresent(bubbleLayout -> {
                bubbleLayout.setVisibility(View.GONE);
                if (mAdapter instanceof MessageListAdapter) {
                    mCardBody.setDisableClick(false);
                }
            });
        }
    }

    /**
     * Hide the bubble view
     */
    public void resetItemViewState() {
        // Always hides the bubble; a layout without a bubble view makes this a no-op.
        Optional.ofNullable(mBubbleView).ifPresent(bubbleLayout -> bubbleLayout.setVisibility(View.GONE));
    }

    /**
     * Set action button max width
     *
     * @param maxWidth max width value
     */
    public void setActionButtonMaxWidth(int maxWidth) {
        if (mContext == null) {
            return;
        }
        // Subtracts the gap and halves the rest. For example, maxWidth 600 with 8 dp = 24 px gives
        // (600 - 24) / 2 = 288 px for each button.
        int btnWidth = (maxWidth - DensityUtils.dp2px(mContext, DISTANCE_BETWEN_ACTION_BUTTON))
                / ACTION_BUTTON_DIV;
        mCardActionBtn.setMaxWidth(btnWidth);
        mCardActionBtnSec.setMaxWidth(btnWidth);
    }

    /**
     * Set adapter data info
     *
     * @param adapter Adapter object
     */
    @Override
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Kept locally, as well as passed to the superclass, because every adapter-type test in
        // this class reads mAdapter.
        this.mAdapter = adapter;
    }

    /**
     * Set avatar listener
     *
     * @param comId   contact friend comId
     * @param nickName nick name
     * @param group group info
     */
    @Override
    public void setAvatarClickListener(String comId, String nickName, Group group) {
        // Nothing is set until a message is bound; outside device chats the default avatar
        // listener is used.
        if (mMessageItem == null) {
            LogUtils.info(TAG, "setAvatarClickListener, but null message item");
            return;
        }

        if (!mIsChattingWithDevice) {
            super.setAvatarClickListener(comId, nickName, group);
            return;
        }

        // In a device chat, only the chat list gets the device avatar listener, using the
        // fragment's comId. The passed-in comId is ignored, and preview adapters get no listener.
        if (mAdapter instanceof MessageListAdapter) {
            String equipmentComId = ((MessageListAdapter) mAdapter).getFragment().getComId();
            setDeviceAvatarClickListener(equipmentComId);
        }
    }

    /**
     * Set card body click listener, does nothing by default.
     *
     * @param position message item position.
     */
    public void setCardBodyClickListener(int position) {
    }

    /**
     * Set Message Status
     *
     * @param messageItem message object
     */
    @Override
    public void setMessageStatus(MessageItem messageItem) {
        // Original cards in a device chat never show the send-failure icon; only the sending
        // progress is updated, and the default status handling is skipped.
        if (mIsChattingWithDevice && DeviceChatMsgUtils.isOriginalCardInDeviceChat(messageItem)) {
            ImageView errorImageView = getSendFailImage();
            if (errorImageView != null) {
                errorImageView.setVisibility(View.GONE);
            }
            setMessageSendingProgressVisibility(messageItem);
            return;
        }
        super.setMessageStatus(messageItem);
    }

    /**
     * Set message bubble width
     *
     * @param bubbleWidth bubble width
     */
    public void setMsgBubbleWidth(int bubbleWidth) {
        // Limits only the text reply view; the card frame width is set separately in
        // updateCardWidth.
        mRobotResponseText.setMaxWidth(bubbleWidth);
    }

    /**
     * Set nick name
     *
     * @param name nick name info
     * @param messageItem message object
     * @param isAllowModifyDeviceName is allow modify device name
     */
    @Override
    public void setNickName(@NonNull MessageItem messageItem, String name, boolean isAllowModifyDeviceName) {
        if (mNickNameLabel != null) {
            // Hides the label before the superclass sets the name, so it stays hidden unless
            // setDeviceNameLabel turns it on. The third argument is passed on as the
            // received-message flag.
            mNickNameLabel.setVisibility(View.GONE);
        }
        super.setNickName(messageItem, name, isAllowModifyDeviceName);
        setDeviceNameLabel(messageItem, isAllowModifyDeviceName);
    }

    /**
     * Determine if the UI is visible, will use in play video card
     *
     * @param item message object
     * @return boolean if the UI is visible
     */
    public boolean shouldShowBubbleView(MessageItem item) {
        if (item == null) {
            return false;
        }

        // The play-hint bubble needs four things: the chat list adapter, the hint preference left
        // at its default true, this item being the adapter's last video card, and parsed card
        // data. Then it follows mIsShowVideoPlayIcon; every other case returns false.
        if (mAdapter instanceof MessageListAdapter) {
            boolean shouldShow = SharedPreferencesHelper.getBoolean(mContext,
                    "show_js_card_play_hint", true);
            if (!shouldShow) {
                return false;
            }

            if (((MessageListAdapter) mAdapter).getLastCardItem("JS_CARD_VIDEO")
                    == item.getId() && mCardData != null) {
                return mIsShowVideoPlayIcon;
            }
        }
        return false;
    }

    /**
     * Use to inform the constructed js business card whether to occupy the entire screen.
     *
     * @return true,occupy the entire screen;false,do not occupy.
     */
    public boolean shouldShowWideCard() {
        // Wide cards apply only in a device chat, to content type 29 messages that are not
        // forwarded personification cards; a null current message gives false.
        return mIsChattingWithDevice && mMessageItem != null
            && mMessageItem.getContentType() == 29
            && !DeviceChatMsgUtils.isForwardPersonificationCard(mMessageItem);
    }

    /**
     * Show sending status
     */
    @Override
    public void showDeliveryStatusView() {
        // Device chats never show the delivery status view.
        if (mIsChattingWithDevice) {
            return;
        }

        super.showDeliveryStatusView();
    }

    /**
     * Start download file
     *
     * @param fileItem file info
     */
    public void startDownloadFile(MessageFileItem fileItem) {
        if (fileItem == null) {
            return;
        }

        // Routes the download to the chat fragment for the main list, or to the merge preview
        // activity when that is the host. Forward preview and unknown adapters only log, and the
        // card stays unparsed.
        FileMediaKey mediaKey = fileItem.getMediaKey();
        LogUtils.info(TAG, "startDownloadFile, " + mediaKey.formatLogInfo());

        if (mAdapter instanceof MessageListAdapter) {
            ((MessageListAdapter) mAdapter).getFragment().downloadFile(mediaKey);
        } else if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Optional<Activity> opt = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            if (!opt.isPresent()) {
                LogUtils.error(TAG, "startDownloadFile. Get activity error");
                return;
            }
            Activity activity = opt.get();
            if (activity instanceof MessageMergeForwardPreviewActivity) {
                ((MessageMergeForwardPreviewActivity) activity).downloadFile(mediaKey);
            }
        } else {
            LogUtils.info(TAG, "invalid adapter");
        }
    }

    /**
     * Update card widget
     *
     * @param isUpdateSelfAdaptive  is self adaptive card
     * @param isEnableCardStyle whether card style is enable or not
     * @param realCardWidth actual card width value
     * @return actual card width value
     */
    public int updateCardWidth(boolean isUpdateSelfAdaptive, boolean isEnableCardStyle, int realCardWidth) {
        // Applies the given width to the card frame. With card style enabled and constraint
        // params, it also sets the top and start margins. The start margin is read even when it is
        // not used. The return value is always realCardWidth.
        ViewGroup.LayoutParams lp = mCardFrame.getLayoutParams();
        int startMargin = mResources.getDimensionPixelSize(R.dimen.pad_device_chat_card_margin_start);
        lp.width = realCardWidth;
        // if card style enabled, adjust the margin
        if (isEnableCardStyle && lp instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams newLp = (ConstraintLayout.LayoutParams) lp;
            newLp.topMargin = mResources.getDimensionPixelOffset(R.dimen.movie_card_margin_top);
            newLp.setMarginStart(startMargin);
            mCardFrame.setLayoutParams(newLp);
        } else {
            mCardFrame.setLayoutParams(lp);
        }
        return lp.width;
    }
}
