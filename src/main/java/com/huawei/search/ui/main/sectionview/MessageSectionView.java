/*
 * Shows the message part of a global search result: a header with a fixed title above an inner
 * RecyclerView, whose adapter is rebuilt from each GlobalSearchResultModel passed to
 * setSectionData. init has to run before setSectionData, because it sets the header and fetches
 * the group avatar helper that the adapter uses for group chat rows. Each row is bound by service
 * type: group chats get a group avatar and name, and official-account messages look up account
 * data on an executor and post the avatar and name back to the views. Other messages load a
 * single-contact avatar and name. Clicks go to the listener that the base class holds through a
 * weak reference.
 */
package com.huawei.search.ui.main.sectionview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.utils.DeviceAvatarUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.view.HighlightEllipsizeTextView;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.search.R;
import com.huawei.search.data.model.GlobalSearchResultModel;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.data.model.SelectorGroupModel;
import com.huawei.search.ui.main.listeners.OnResultClickListener;
import com.huawei.search.utils.MessageTimeUtils;
import com.huawei.search.utils.SearchUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Message Search Result Display Layout
 */
public class MessageSectionView extends BaseSectionView {
    /**
     * Used as the log tag and also as the tag passed to AvatarLoader when loading single-chat
     * photos.
     */
    private static final String TAG = MessageSectionView.class.getSimpleName();

    /**
     * Assigned in messageSectionViewInit and used only when binding group chat rows (service type
     * 7); it stays null until init has run with a header present.
     */
    private GroupAvatarHelper mGroupAvatarHelper;

    /**
     * constructor
     *
     * @param context context
     */
    public MessageSectionView(Context context) {
        super(context);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public MessageSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public MessageSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the base setup first so that mHeader and the other inherited views exist, then applies
     * the message-specific header and helper.
     */
    @Override
    public void init(WeakReference<OnResultClickListener> resultClickListenerWeakReference) {
        super.init(resultClickListenerWeakReference);
        messageSectionViewInit();
    }

    private void messageSectionViewInit() {
        // Returning here also skips fetching the group avatar helper, so mGroupAvatarHelper stays
        // null as well as the title being unset.
        if (null == mHeader) {
            LogUtils.error(TAG, "mHeader null");
            return;
        }

        String headerTitle = SearchUtil.getStringById(getContext(), R.string.hisearch_message_title);
        mHeader.setText(headerTitle);
        mHeader.setVisibility(VISIBLE);
        mGroupAvatarHelper = GroupAvatarHelper.getInstance();
    }

    /**
     * Each call builds a fresh adapter rather than updating the current one, so rows from the
     * previous result are dropped as soon as the new adapter is set.
     */
    @Override
    public void setSectionData(GlobalSearchResultModel itemData, String query, boolean isTopPadding) {
        super.setSectionData(itemData, query, isTopPadding);

        // Checked after super.setSectionData so the base class has already handled the data before
        // this method bails out on missing views.
        if (null == mInnerRecyclerView || null == mHeadPaddingTopView) {
            LogUtils.error(TAG, "mInnerRecyclerView or mHeadPaddingTopView null");
            return;
        }

        if (isTopPadding) {
            mHeadPaddingTopView.setVisibility(VISIBLE);
        } else {
            mHeadPaddingTopView.setVisibility(GONE);
        }

        // The adapter copies the model's list in its constructor, so later changes to that list
        // are not reflected until setSectionData is called again.
        Adapter adapter = new Adapter(itemData, query);
        mInnerRecyclerView.setAdapter(adapter);
    }

    /**
     * Message Bundled Data Adapter
     */
    public class Adapter extends RecyclerView.Adapter<MessageSectionViewItemHolder> {
        /**
         * Holds this adapter's own copy of the result list; it stays empty when the model is null
         * or its data is not a List, and getItemCount then reports zero.
         */
        private List<MessageModel> mMessageModelList = new ArrayList<>(10);
        private GlobalSearchResultModel mGlobalSearchResultModel;

        private String mQuery;

        /**
         * constructor
         *
         * @param globalSearchResultModel globalSearchResultModel
         * @param query query
         */
        public Adapter(GlobalSearchResultModel globalSearchResultModel, String query) {
            mGlobalSearchResultModel = globalSearchResultModel;
            mQuery = query;

            // A null model leaves mQuery set but the row list empty.
            if (null != mGlobalSearchResultModel) {
                Object data = mGlobalSearchResultModel.getData();

                // Only the List type is checked; the elements are assumed to be MessageModel,
                // since the cast below is unchecked.
                if (!(data instanceof List)) {
                    LogUtils.error(TAG, "itemData.getData not list");
                    return;
                }
                List<MessageModel> messageModelList = (List<MessageModel>) data;
                mMessageModelList.addAll(messageModelList);
                LogUtils.info(TAG, "mMessageModelList " + mMessageModelList.size());
            }
        }

        @Override
        public int getItemCount() {
            if (null != mMessageModelList && mMessageModelList.size() > 0) {
                return mMessageModelList.size();
            }

            return 0;
        }

        /**
         * Each holder uses the shared thread item layout, with a press-state background and
         * curved-screen side padding applied before it is wrapped.
         */
        @NonNull
        @Override
        public MessageSectionViewItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // inflate item layout
            View mainView = View.inflate(getContext(), R.layout.hisearch_common_thread_item, null);
            // The layout is inflated with a null root, so no layout params come from the XML;
            // without these the row would not take the full width.
            mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            mainView.setBackground(getContext().getDrawable(R.drawable.msg_main_press_selector));

            SearchUtil.addCurvedSlidePadding(mainView);
            return new MessageSectionViewItemHolder(mainView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MessageSectionViewItemHolder holder, final int position) {
            // Rejects an out-of-range position, so a stale bind after the list changes logs an
            // error instead of throwing from get.
            if (null == mMessageModelList
                || mMessageModelList.size() <= 0
                || position < 0
                || position >= mMessageModelList.size()) {
                LogUtils.error(TAG, "onBindViewHolder params error");
                return;
            }

            final MessageModel messageModel = mMessageModelList.get(position);
            Optional.ofNullable(messageModel).ifPresent(message -> {
                // Holders are recycled, so the badge is reset for every row; only the single-chat
                // path can make it visible again.
                MessageSectionViewItemHolder.getDeviceTypeBadge(holder).setVisibility(GONE);
                // The bound message is stored on the avatar view so that the asynchronous
                // official-account callbacks can compare it by identity and drop results meant for
                // an earlier binding of this recycled holder.
                MessageSectionViewItemHolder.getMessageAvatarView(holder).setTag(R.id.hs_group_chat_avatar, message);
                // service type 7: group chat, 8: official account (SMC) message
                if (message.getServiceType() == 7) {
                    // The group avatar is resolved by the helper from the global group id, and the
                    // name falls back to the local name when the group name is empty.
                    Optional.ofNullable(messageModel.getSelectorGroupModel()).ifPresent(selectorGroup -> {
                        mGroupAvatarHelper.setGroupAvatar(MessageSectionViewItemHolder.getMessageAvatarView(holder),
                            0, selectorGroup.getGlobalGroupId(), false);

                        String chatName =
                            TextUtils.isEmpty(selectorGroup.getName())
                                ? selectorGroup.getLocalName() : selectorGroup.getName();
                        MessageSectionViewItemHolder.getMessageNameView(holder).setText(CaasUtil.forceLeftToRight(chatName));
                    });
                } else if (message.getServiceType() == 8) {
                    // The official account lookup hits the database, so it runs on the executor;
                    // the avatar load and the name text are then posted back to the view's thread.
                    ThreadExecutor.getInstance().execute(() -> setSmcMessageAvatar(holder, message));
                } else {
                    // Any service type other than 7 or 8 is treated as a single chat, and it is
                    // drawn only when a selector group model is present.
                    Optional.ofNullable(messageModel.getSelectorGroupModel()).ifPresent(selectorGroup -> {
                        setSingleChatAvatar(holder, selectorGroup, messageModel);
                    });
                }
                // Runs for every non-null message whatever its service type, so the content and
                // time views are always refreshed on bind.
                handleMessageCount(holder, message);
            });

            // A new listener is set on each bind and captures this position's messageModel, so a
            // recycled row always reports the message it currently shows; onDuplicateClick is
            // empty, so only onNormalClick forwards anything.
            holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    // The weak reference may be null or cleared, and in either case the click does
                    // nothing.
                    if (null != mResultClickListenerWeakReference) {
                        OnResultClickListener onResultClickListener = mResultClickListenerWeakReference.get();
                        if (null != onResultClickListener) {
                            onResultClickListener.onMessageItemClick(messageModel);
                        }
                    }
                }
            });
        }

        /**
         * A count above one shows a plural summary and hides the time; for example, a count of 3
         * picks the plural form for 3 and formats it with 3. A count of one or less shows the
         * highlighted message text with its formatted date instead.
         */
        private void handleMessageCount(@NonNull MessageSectionViewItemHolder holder, @NonNull MessageModel message) {
            int messageCount = message.getCount();
            if (messageCount > 1) {
                MessageSectionViewItemHolder.getSearchView(holder).setText(getContext().getResources().getQuantityString(
                    R.plurals.hisearch_related_chat_records, messageCount, messageCount));
                MessageSectionViewItemHolder.getTimeView(holder).setVisibility(GONE);
            } else {
                SearchUtil.setMessageText(MessageSectionViewItemHolder.getSearchView(holder), message, mQuery, false);
                // Sets the query on the highlight view after the text so that the matching part
                // can be marked against the new content.
                MessageSectionViewItemHolder.getSearchView(holder).setQuery(mQuery, false);
                MessageSectionViewItemHolder.getTimeView(holder).setVisibility(VISIBLE);
                MessageSectionViewItemHolder.getTimeView(holder).setText(MessageTimeUtils.getTextFormatTime(
                    getContext(), message.getDate(), 2));
            }
        }

        /**
         * Builds the avatar request from the recipient account id with an empty name. Device
         * avatar parameters are added only when the message's device type is supported and the
         * recipient account is one of the user's own devices.
         */
        private void setSingleChatAvatar(MessageSectionViewItemHolder holder, SelectorGroupModel selectorGroup, MessageModel message) {
            AvatarLoader.AvatarRequest.Builder builder =
                new AvatarLoader.AvatarRequest.Builder()
                    .view(MessageSectionViewItemHolder.getMessageAvatarView(holder))
                    .accountId(selectorGroup.getRecipientAccountId())
                    .name("");
            if (SmartDeviceUtils.isSupportedDeviceType(message.getDeviceType())
                && DeviceUtil.isSelfDevice(selectorGroup.getRecipientAccountId())) {
                DeviceAvatarUtils.addDeviceAvatarParams(getContext(),
                    message.getDeviceType(), selectorGroup.getRecipientId(), builder);
            }
            AvatarLoader.AvatarRequest request = builder.build();
            AvatarLoader.getInstance(getContext())
                .loadAccountPhoto(request, TAG);

            String nickName;
            // Thread types 50 and 70 take their display name from the device-name lookup; every
            // other thread type uses the account-name lookup with the thread id and recipient
            // number.
            if (selectorGroup.getThreadType() == 50 || selectorGroup.getThreadType() == 70) {
                nickName = AccountNameUtils.getDeviceNameByComId(selectorGroup
                    .getRecipientAccountId(), selectorGroup.getRecipientNumber(),
                    selectorGroup.getRecipientId(), message.getDeviceType());
            } else {
                nickName = AccountNameUtils.getNameByAccountId(getContext(),
                    selectorGroup.getRecipientAccountId(),
                    selectorGroup.getId(), true, selectorGroup.getRecipientNumber());
            }
            MessageSectionViewItemHolder.getMessageNameView(holder).setText(CaasUtil.forceLeftToRight(nickName));
            // Called after the AvatarLoader request on the same image view, now with the resolved
            // nickname.
            SearchUtil.setContactPhoto(getContext(), selectorGroup, nickName, MessageSectionViewItemHolder.getMessageAvatarView(holder));
            // Decides whether the badge that bind reset to GONE is shown again, based on the
            // device type and recipient account.
            DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(MessageSectionViewItemHolder.getDeviceTypeBadge(holder),
                message.getDeviceType(), selectorGroup.getRecipientAccountId());
        }

        /**
         * Runs on the ThreadExecutor, not the UI thread, so every view change is posted back
         * through the views. An empty sender account id returns before anything is posted, leaving
         * the views as they were.
         */
        private void setSmcMessageAvatar(MessageSectionViewItemHolder holder, MessageModel message) {
            String accountId = message.getSenderAccountId();
            if (TextUtils.isEmpty(accountId)) {
                LogUtils.warn(TAG, "invalid accountId, return");
                return;
            }
            // The database lookup yields an empty Optional for an unknown account, which becomes
            // null here.
            OfficialAccountData data = OfficialAccountDbManager
                .queryOfficialAccountById(accountId)
                .orElse(null);
            if (null != data) {
                if (null != MessageSectionViewItemHolder.getMessageAvatarView(holder)) {
                    MessageSectionViewItemHolder.getMessageAvatarView(holder).post(() -> {
                        // If the holder has since been rebound to another message, the tag no
                        // longer matches and this stale avatar load is skipped.
                        if (MessageSectionViewItemHolder.getMessageAvatarView(holder).getTag(R.id.hs_group_chat_avatar) != message) {
                            return;
                        }
                        GlideTransformItem item = new GlideTransformItem();
                        item.setContext(getContext());
                        item.setTransformType(1002);
                        GlideCornerTransform transform = new GlideCornerTransform(item);
                        // Loads the account's image URL with a corner transform and all disk
                        // caching, showing the default member avatar until it arrives.
                        Glide.with(getContext())
                            .load(data.getUrl())
                            .apply(new RequestOptions().transform(transform))
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_hu_default_member_avatar)
                            .into(MessageSectionViewItemHolder.getMessageAvatarView(holder));
                    });
                }
            }
            // An unknown account still posts an empty name, so the row's old name is cleared when
            // the tag still matches.
            String name = (data != null) ? data.getOfficialAccountName() : "";
            MessageSectionViewItemHolder.getMessageNameView(holder).post(() -> {
                if (MessageSectionViewItemHolder.getMessageAvatarView(holder).getTag(R.id.hs_group_chat_avatar) == message) {
                    MessageSectionViewItemHolder.getMessageNameView(holder).setText(CaasUtil.forceLeftToRight(name));
                }
            });
        }
    }

    /**
     * Message Bundled Data Holder
     */
    public static class MessageSectionViewItemHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder in the constructor and left null if itemView is null.
         */
        private TextView mMessageNameView;
        private ImageView mMessageAvatarView;
        private ImageView mDeviceTypeBadge;
        private HighlightEllipsizeTextView mSearchView;
        private TextView mTimeView;

        /**
         * constructor
         *
         * @param itemView itemView
         */
        public MessageSectionViewItemHolder(@NonNull View itemView) {
            // The null check runs after super has already received itemView; when it returns early
            // all five view fields stay null.
            super(itemView);

            if (null == itemView) {
                LogUtils.error(TAG, "itemView null");
                return;
            }
            mMessageNameView = itemView.findViewById(R.id.hs_group_chat_name);
            mMessageAvatarView = itemView.findViewById(R.id.hs_group_chat_avatar);
            mDeviceTypeBadge = itemView.findViewById(R.id.hs_device_type_badge);
            mSearchView = itemView.findViewById(R.id.hs_group_chat_content);
            mTimeView = itemView.findViewById(R.id.hs_group_chat_time);
        }


        /**
         * Static accessors let the adapter reach the holder's private views without instance
         * getters.
         */
        public static TextView getMessageNameView(MessageSectionViewItemHolder holder) {
            return holder.mMessageNameView;
        }

        public static ImageView getMessageAvatarView(MessageSectionViewItemHolder holder) {
            return holder.mMessageAvatarView;
        }

        public static ImageView getDeviceTypeBadge(MessageSectionViewItemHolder holder) {
            return holder.mDeviceTypeBadge;
        }

        public static HighlightEllipsizeTextView getSearchView(MessageSectionViewItemHolder holder) {
            return holder.mSearchView;
        }

        public static TextView getTimeView(MessageSectionViewItemHolder holder) {
            return holder.mTimeView;
        }
    }

}
