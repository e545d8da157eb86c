/*
 * Shows the messages found by a text search inside one chat thread as a RecyclerView list: each
 * row gets an avatar, a sender name, a date and the snippet with the search string highlighted,
 * and tapping a row opens the chat at that message. The owner first sets the thread details
 * (thread type, recipient or group data, search input, fragment), then calls
 * updateSearchMessageData, which stores the list, records its size as the item count and
 * refreshes. Binding works out the name and avatar by thread type and by whether the snippet is a
 * card response. Click handling builds a ThreadItem from the setter-supplied state, so the setters
 * must run before rows are tapped.
 */
package com.huawei.message.setting.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.utils.DeviceAvatarUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.DeviceBgColorUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.message.R;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.setting.search.logic.SearchHighlighter;
import com.huawei.message.setting.search.model.ChatSearchTextItem;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;
import java.util.Optional;

public class ChatTextSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Thread type written into the ThreadItem for group chats, replacing mThreadType on that path.
     */
    private static final int THREAD_TYPE_GROUP = 10;
    private static final String TAG = ChatTextSearchAdapter.class.getSimpleName();
    private Context mContext;
    private SearchHighlighter mSearchHighlighter;
    /**
     * Size of the list at the last non-null update, and the value getItemCount returns; it stays 0
     * until the first such update.
     */
    private int mTotalSearchMessageCount;
    private List<ChatSearchTextItem> mSearchMessageList;
    private String mSearchString;
    private boolean mIsInputHasSpace;
    private Fragment mFragment;
    private String mThreadName;
    private long mGroupId;
    private String mPhoneNumber;
    private String mAccountId;
    private String mComId;
    private boolean isGroup;
    private boolean mIsLocalName;
    private String mGlobalGroupId;
    /**
     * Thread id fixed at construction and copied into every ThreadItem opened from a row.
     */
    private final long mThreadId;
    private int mThreadType;
    private StoryLaunchInfo mStoryLaunchInfo;
    private int mDeviceType;

    /**
     * 多条搜索适配器的构造函数
     *
     * @param context 上下文
     * @param threadId 会话id
     */
    public ChatTextSearchAdapter(@NonNull Context context, long threadId) {
        mContext = context;
        mSearchHighlighter = new SearchHighlighter();

        mThreadId = threadId;
    }

    /**
     * Looks up the row's five views once, when the holder is created, so binding does not repeat
     * the findViewById calls.
     */
    public static class ChatSearchViewHolder extends RecyclerView.ViewHolder {
        ImageView mContactAvatar;
        ImageView mDeviceTypeBadge;
        TextView mContactName;
        TextView mMessage;
        TextView mDate;

        public ChatSearchViewHolder(View itemView) {
            super(itemView);

            mContactAvatar = itemView.findViewById(R.id.list_item_avatar_image);
            mDeviceTypeBadge = itemView.findViewById(R.id.avatar_view_device_type_badge);
            mContactName = itemView.findViewById(R.id.list_item_member_name);
            mMessage = itemView.findViewById(R.id.list_item_message_content);
            mDate = itemView.findViewById(R.id.list_item_message_date);
        }
    }

    /**
     * Starts from the item's own contact name and changes it only in official account threads
     * (type 40), using the cached data for mAccountId. The official name is used only when the
     * item's name is empty and the item's account id equals the thread's. For example, name ""
     * with matching ids gives the official account name. As a side effect it stores the account
     * type on the item, which handleChatItemClick later reads.
     */
    private String getAccountName(ChatSearchTextItem searchTextItem) {
        String accountName = searchTextItem.getContactName();
        // 40: 公众号会话
        if (mThreadType == 40) {
            OfficialAccountData accountData = OfficialAccountMenuManager.getInstance()
                    .getOfficialCacheMap(mAccountId)
                    .orElse(null);
            if (accountData != null) {
                if (TextUtils.isEmpty(accountName) && TextUtils.equals(mAccountId, searchTextItem.getAccountId())) {
                    accountName = accountData.getOfficialAccountName();
                }

                searchTextItem.setThreadAccountType(accountData.getOfficialAccountType());
            }
        }
        return accountName;
    }

    private void handleChatItemClick(ChatSearchTextItem searchingItem) {
        ThreadItem threadItem = new ThreadItem();
        threadItem.setId(mThreadId);
        threadItem.setGroupId(mGroupId);
        threadItem.setContactName(mThreadName);
        threadItem.setSearchTextMessageId(searchingItem.getSearchMessageId());
        threadItem.setLocalName(mIsLocalName);

        // The group path sends the global group id and type 10, and skips the account, phone,
        // device and story fields that the single-chat path sets.
        if (isGroup) {
            threadItem.setRecipientIds(mGlobalGroupId);
            threadItem.setType(THREAD_TYPE_GROUP);
        } else {
            threadItem.setRecipientIds(mComId);
            threadItem.setType(mThreadType);

            if (mThreadType == 40) {
                threadItem.setAccountType(searchingItem.getThreadAccountType());
            }
            threadItem.setDeviceType(mDeviceType);
            // Chat type 1 is set only when the message board is supported for this comId and
            // device type.
            if (PersonificationUtil.isSupportMessageBoard(mComId, mDeviceType)) {
                threadItem.setChatType(1);
            }
            threadItem.setContactName(mThreadName);
            threadItem.setAccountId(mAccountId);
            threadItem.setPhoneNumber(mPhoneNumber);
            threadItem.setStoryLaunchInfo(mStoryLaunchInfo);
        }
        // The keyboard is hidden only when a fragment was supplied; the chat activity is started
        // either way.
        if (mFragment != null) {
            KeyboardHelper.hideKeyboard(mFragment.getActivity());
        }
        threadItem.setEnterFromWhere(53);
        ActivityStartUtils.startMessageChatActivity(mContext, threadItem, false);
    }

    /**
     * Tags the view with the account id and asks AvatarLoader for the photo by account id and
     * name. Device avatar parameters are added only when the name came from a device, the device
     * type is supported and the account is the user's own device.
     */
    private void loadAccountPhoto(ImageView avatarImageView, ChatSearchTextItem chatSearchText,
            boolean isDeviceName) {
        AvatarLoader loader = AvatarLoader.getInstance(mContext);
        avatarImageView.setTag(chatSearchText.getAccountId());
        AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder()
                .view(avatarImageView)
                .accountId(chatSearchText.getAccountId())
                .name(chatSearchText.getContactName());
        if (isDeviceName) {
            if (SmartDeviceUtils.isSupportedDeviceType(chatSearchText.getDeviceType())
                    && DeviceUtil.isSelfDevice(chatSearchText.getAccountId())) {
                DeviceAvatarUtils.addDeviceAvatarParams(mContext, chatSearchText.getDeviceType(),
                        chatSearchText.getAddress(), builder);
            }
        }
        loader.loadAccountPhoto(builder.build(), TAG);
    }

    /**
     * Sets the background colour chosen for mComId, then the tinted bitmap for photoId. When no
     * bitmap is produced, the view's current image is left as it is.
     */
    private void setDeviceAvatar(ImageView deviceImageView, int photoId) {
        if (deviceImageView != null) {
            deviceImageView.setBackground(DeviceBgColorUtils.getDeviceBgDrawable(mContext, mComId));

            Bitmap deviceAvatar = BitmapUtil.getTintBitmap(mContext, photoId)
                    .orElse(null);
            if (deviceAvatar != null) {
                deviceImageView.setImageBitmap(deviceAvatar);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mTotalSearchMessageCount;
    }

    /**
     * True for every position but the last. For a count of 3, positions 0 and 1 give true and 2
     * gives false; with a count of 0, no non-negative position gives true.
     */
    public boolean isShowDivider(int position) {
        return position < getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatSearchViewHolder) {
            ChatSearchViewHolder chatSearchViewHolder = (ChatSearchViewHolder) holder;

            // When the lookup returns no item, binding stops and the row keeps whatever it showed
            // before.
            Optional<ChatSearchTextItem> chatTextItemOptional = CollectionHelper
                    .getValueFromList(mSearchMessageList,
                            position);
            if (!chatTextItemOptional.isPresent()) {
                return;
            }
            ChatSearchTextItem chatSearchText = chatTextItemOptional.get();
            boolean isDeviceName = false;
            String contactName = getAccountName(chatSearchText);
            String searchText = chatSearchText.getSnippet();
            // 50: 智能设备会话
            if (mThreadType == 50) {
                int deviceType = chatSearchText.getType();
                if (deviceType == 1) {
                    contactName = AccountNameUtils.getDeviceNameByComId(chatSearchText.getAccountId(),
                            chatSearchText.getPhoneNumber(),
                            chatSearchText.getAddress(),
                            chatSearchText.getDeviceType());
                    isDeviceName = true;
                }
            }
            // 回复卡片信息的显示
            if (PersonificationUtil.isJsCardResponse(chatSearchText.getSnippet())) {
                DeviceResponse jsCardMessageData = JsonUtils.fromJson(
                        chatSearchText.getSnippet(), DeviceResponse.class);
                if (mThreadType == 50) {
                    if (jsCardMessageData != null) {
                        contactName = jsCardMessageData.getDeviceNickName();
                        searchText = jsCardMessageData.getResponseText();
                    }
                    setDeviceAvatar(chatSearchViewHolder.mContactAvatar,
                            (int) chatSearchText.getPhotoId());
                } else {
                    if (jsCardMessageData != null) {
                        searchText = jsCardMessageData.getResponseText();
                    }
                    loadAccountPhoto(chatSearchViewHolder.mContactAvatar, chatSearchText, isDeviceName);
                }
            } else {
                loadAccountPhoto(chatSearchViewHolder.mContactAvatar, chatSearchText, isDeviceName);
            }

            DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(chatSearchViewHolder.mDeviceTypeBadge,
                    chatSearchText.getDeviceType(), chatSearchText.getAccountId());

            chatSearchViewHolder.mContactName.setText(contactName);
            chatSearchViewHolder.mDate.setText(MessageDateUtils.getTextFormatTime(mContext,
                    chatSearchText.getDate(), 2));
            // The snippet is highlighted against the current search string. If no highlighted text
            // is returned, null is passed on to the emoticon formatter.
            SpannableStringBuilder spannableStringBuilder = mSearchHighlighter.getHighlightText(searchText,
                    mSearchString).orElse(null);
            SpannableString spannableString = EmoticonsKeyboard
                    .formatSpanableStr(mContext, chatSearchViewHolder.mMessage, spannableStringBuilder);
            chatSearchViewHolder.mMessage.setText(spannableString);

            // The listener is set again on every bind, so a recycled row opens the message it now
            // shows.
            chatSearchViewHolder.itemView.setOnClickListener(v -> handleChatItemClick(chatSearchText));

        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The inner layout is
        // then adjusted for curved screens before the holder is built.
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_chat_search_list_item,
                parent, false);
        View itemLayout = view.findViewById(R.id.message_thread_main_list_item_layout);
        ActivityStartUtils.itemAdjustCurveScreen(mContext, itemLayout);
        return new ChatSearchViewHolder(view);
    }

    public void setChatThreadName(String chatThreadName) {
        mThreadName = chatThreadName;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * 设置群数据
     *
     * @param isGroup 当前是否是群
     * @param groupId 群id，非global groupId
     * @param globalGroupId 全局群id
     */
    public void setGroupData(boolean isGroup, long groupId, String globalGroupId) {
        // This flag decides whether handleChatItemClick takes the group path or the single-chat
        // path.
        this.isGroup = isGroup;
        mGroupId = groupId;
        mGlobalGroupId = globalGroupId;
    }

    public void setIsLocalName(boolean isLocalName) {
        mIsLocalName = isLocalName;
    }

    /**
     * accountId keys the official account lookup and the name comparison; comId becomes the
     * single-chat recipient and also sets the device background and the message board check.
     */
    public void setRecipientData(String phoneNumber, String accountId, String comId) {
        mPhoneNumber = phoneNumber;
        mAccountId = accountId;
        mComId = comId;
    }

    /**
     * 设置输入相关的内容：搜索字符串，输入中是否包含空格。
     *
     * @param input 输入框原始内容
     * @param isInputHasSpace 输入框内容是否包含空格
     */
    public void setSearchInput(String input, boolean isInputHasSpace) {
        // The string is read on each bind, so changing it has no visible effect until the rows are
        // bound again, for example through updateSearchMessageData.
        mSearchString = input;
        mIsInputHasSpace = isInputHasSpace;
    }

    public void setStoryLaunchInfo(StoryLaunchInfo storyLaunchInfo) {
        mStoryLaunchInfo = storyLaunchInfo;
    }

    /**
     * Values 40 (official account) and 50 (smart device) change how names, avatars and the opened
     * ThreadItem are built.
     */
    public void setThreadType(int threadType) {
        mThreadType = threadType;
    }

    /**
     * 多条搜索数据更新
     *
     * @param searchMessageList 当前搜索到的消息列表数据
     */
    public void updateSearchMessageData(List<ChatSearchTextItem> searchMessageList) {
        // A null list is ignored, so the previous list and count stay in place.
        if (searchMessageList == null) {
            return;
        }

        mSearchMessageList = searchMessageList;
        // The count is taken once here; changes made to the list afterwards are not reflected in
        // getItemCount until this method runs again.
        mTotalSearchMessageCount = mSearchMessageList.size();
        notifyDataSetChanged();

        LogUtils.info(TAG, "mTotalSearchMessageCount=" + mTotalSearchMessageCount);
    }

}
