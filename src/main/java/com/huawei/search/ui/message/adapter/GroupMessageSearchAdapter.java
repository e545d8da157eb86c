/*
 * Fills a RecyclerView list of message search results, one row per MessageModel from the list
 * passed to setMessageItemList. Each bind resets the recycled row to a default avatar, an empty
 * name and a hidden badge. It then fills the avatar and name by service type, and fills the body
 * either with a record count or with the matched text and its time. Service type 8 rows look up
 * their name on ThreadExecutor and post the results back to the views, checked against the
 * holder's bound message. Row clicks go to the constructor's listener, with a flag telling whether
 * the row stands for more than one record.
 */
package com.huawei.search.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.AppHolder;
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
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.data.model.SelectorGroupModel;
import com.huawei.search.ui.message.listeners.OnMessageItemClickListener;
import com.huawei.search.utils.MessageTimeUtils;
import com.huawei.search.utils.SearchUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;
import java.util.Optional;

/**
 * Every bind runs on the UI thread except the service type 8 lookup, which runs on a background
 * thread and must post its view changes.
 */
public class GroupMessageSearchAdapter extends RecyclerView.Adapter<GroupMessageSearchAdapter.MessageViewHolder> {
    private static final String TAG = "GroupMessageSearchAdapter";

    /**
     * Called from every row click, so it must not be null once rows can be clicked.
     */
    private OnMessageItemClickListener mItemClickListener;

    /**
     * Holds the caller's list as given; it stays null until setMessageItemList is called, and the
     * bind guard and getItemCount treat null as empty.
     */
    private List<MessageModel> mMessageModels;

    /**
     * Starts as the application context and is replaced by the parent view's context in
     * onCreateViewHolder; all holders share this one field.
     */
    private Context mContext = AppHolder.getInstance().getContext();

    private GroupAvatarHelper mGroupAvatarHelper = GroupAvatarHelper.getInstance();

    // 输入框的关键字
    private String mSearchText;

    /**
     * view holder
     *
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        // name
        private TextView mMessageNameView;

        // avatar
        private ImageView mMessageAvatarView;

        // device type badge
        private ImageView mDeviceTypeBadge;

        // search info
        private HighlightEllipsizeTextView mSearchView;

        // time
        private TextView mTimeView;

        // message currently bound to this holder
        private MessageModel mBoundMessage;

        /**
         * Looks up the views once per holder, so binds reuse them instead of searching the layout
         * again.
         */
        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            mMessageNameView = itemView.findViewById(R.id.hs_group_chat_name);
            mMessageAvatarView = itemView.findViewById(R.id.hs_group_chat_avatar);
            mDeviceTypeBadge = itemView.findViewById(R.id.hs_device_type_badge);
            mSearchView = itemView.findViewById(R.id.hs_group_chat_content);
            mTimeView = itemView.findViewById(R.id.hs_group_chat_time);
        }
    }

    /**
     * Holders are recycled, so every field set here has to be reset first, or a row would keep an
     * avatar, name or badge from its earlier message.
     */
    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        // An empty or null list, or a position outside it, leaves the holder as it was and only
        // logs a warning.
        if ((mMessageModels == null) || (mMessageModels.size() == 0)
                || (position < 0) || (position >= mMessageModels.size())) {
            Log.w(TAG, "onBindViewHolder data is Incorrect");
            return;
        }
        // 单体的image view默认加个头像图片
        Optional.ofNullable(mMessageModels.get(position)).ifPresent(message -> {
            // The default avatar, empty name and hidden badge are set before the branch by service
            // type, because the service type 8 path fills them in later and the other paths can
            // skip filling them.
            holder.mMessageAvatarView
                .setImageDrawable(mContext.getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar));
            holder.mMessageNameView.setText("");
            holder.mDeviceTypeBadge.setVisibility(View.GONE);
            // Recording the message lets the posted callbacks in setSmcAvatarAndName drop their
            // results if the holder has been rebound in the meantime.
            holder.mBoundMessage = message;
            // 加载头像和名称
            if (message.getServiceType() == 7) {
                // 群聊
                Optional.ofNullable(message.getSelectorGroupModel()).ifPresent(selectorGroupModel -> {
                    // The group name falls back to the local name when the server name is null or
                    // empty.
                    mGroupAvatarHelper.setGroupAvatar(holder.mMessageAvatarView,
                        0,
                        selectorGroupModel.getGlobalGroupId(), false);
                    holder.mMessageNameView.setText(CaasUtil.forceLeftToRight(
                        TextUtils.isEmpty(selectorGroupModel.getName()) ? selectorGroupModel.getLocalName()
                        : selectorGroupModel.getName()));
                });
            } else if (message.getServiceType() == 8) {
                // 公众号
                ThreadExecutor.getInstance().execute(() -> setSmcAvatarAndName(holder, message));
            } else {
                // A row with no SelectorGroupModel keeps the default avatar and empty name.
                Optional.ofNullable(message.getSelectorGroupModel()).ifPresent(selectorGroupModel -> {
                    setSingleChatAvatar(holder, selectorGroupModel, message);
                });
            }

            // A count of 2 or more shows the number of matching records; 0 or 1 shows the matched
            // text and its time.
            if (message.getCount() > 1) {
                multiMessageResult(holder, message);
            } else {
                singleMessageResult(holder, message);
            }

            // 点击事件
            holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    // The second argument is true only for rows that stand for several records,
                    // matching the layout chosen above.
                    mItemClickListener.onItemClick(message, message.getCount() > 1);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        });
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent's context keeps theme attributes; this also overwrites the
        // shared mContext used by later binds.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_common_thread_item, parent, false);
        view.setBackground(mContext.getDrawable(R.drawable.msg_main_press_selector));
        // Each new row gets the press selector background and curved-screen padding once, at
        // creation.
        SearchUtil.addCurvedSlidePadding(view);
        return new MessageViewHolder(view);
    }

    /**
     * 发送了多少条,群聊消息
     */
    private void multiMessageResult(@NonNull MessageViewHolder holder, @NonNull MessageModel message) {
        // For a count of 3, getQuantityString picks the plural form for 3 and puts 3 into its
        // format argument.
        int count = message.getCount();
        holder.mSearchView.setText(mContext.getResources()
            .getQuantityString(R.plurals.hisearch_related_chat_records, count, count));
        // The time is hidden here and shown again in singleMessageResult, since a holder can move
        // between the two kinds of row.
        holder.mTimeView.setVisibility(View.GONE);
    }

    /**
     * 是否单聊，设置头像和名称
     */
    private void setSingleChatAvatar(MessageViewHolder holder, SelectorGroupModel selectorGroupModel, MessageModel message) {
        // The request uses the recipient's account id with an empty name.
        AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder()
            .view(holder.mMessageAvatarView)
            .accountId(selectorGroupModel.getRecipientAccountId())
            .name("");

        // Device avatar parameters are added only when the device type is supported and the
        // recipient account is one of the user's own devices; otherwise the request stays a plain
        // account photo.
        if (SmartDeviceUtils.isSupportedDeviceType(message.getDeviceType())
            && DeviceUtil.isSelfDevice(selectorGroupModel.getRecipientAccountId())) {
            DeviceAvatarUtils.addDeviceAvatarParams(mContext, message.getDeviceType(),
                selectorGroupModel.getRecipientId(), builder);
        }
        AvatarLoader.AvatarRequest avatarRequest = builder.build();
        // 调用ui加载头像的接口处理
        AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, "GroupMessageSearchAdapter");
        // 昵称名称
        String accountName = "";
        // Thread types 50 and 70 name the row after the device, and every other type uses the
        // account's contact name.
        int threadType = selectorGroupModel.getThreadType();
        // 会话类型50和70使用设备名称
        if ((threadType != 50) && (threadType != 70)) {
            // Passes the thread id, true and the recipient number along with the account id to
            // resolve the display name.
            accountName = AccountNameUtils.getNameByAccountId(mContext, selectorGroupModel.getRecipientAccountId(),
                selectorGroupModel.getId(),
                true, selectorGroupModel.getRecipientNumber());
        } else {
            accountName = AccountNameUtils.getDeviceNameByComId(selectorGroupModel.getRecipientAccountId(),
                selectorGroupModel.getRecipientNumber(),
                selectorGroupModel.getRecipientId(), message.getDeviceType());
        }
        // The name is wrapped by CaasUtil.forceLeftToRight before display, the same as in the
        // other paths.
        holder.mMessageNameView.setText(CaasUtil.forceLeftToRight(accountName));
        // Runs after the AvatarLoader request on the same ImageView, passing the resolved name.
        SearchUtil.setContactPhoto(mContext, selectorGroupModel, accountName, holder.mMessageAvatarView);
        // Badge visibility depends on the device type and recipient account; the GONE set during
        // bind stays unless this changes it.
        DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(holder.mDeviceTypeBadge,
            message.getDeviceType(), selectorGroupModel.getRecipientAccountId());
    }

    /**
     * 公众号设置头像和名字
     */
    private void setSmcAvatarAndName(MessageViewHolder holder, MessageModel message) {
        // Runs on a ThreadExecutor thread, so it may only read data here; view changes are posted.
        String accountId = message.getSenderAccountId();
        // An empty sender id ends the lookup, leaving the default avatar and empty name from bind.
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.warn(TAG, "invalid accountId, return");
            return;
        }
        // A missing database row becomes null, which gives an empty name and no avatar load.
        OfficialAccountData officialAccount = OfficialAccountDbManager.queryOfficialAccountById(accountId)
            .orElse(null);
        String accountName = officialAccount != null ? officialAccount.getOfficialAccountName() : "";
        // The Glide load is posted only when an account was found; otherwise the default avatar
        // stays.
        if ((officialAccount != null) && (holder.mMessageAvatarView != null)) {
            holder.mMessageAvatarView.post(() -> {
                // Skips the load if the holder was rebound to another message while the database
                // query ran.
                if (holder.mBoundMessage != message) {
                    return;
                }
                GlideTransformItem item = new GlideTransformItem();
                item.setContext(mContext);
                // The transform type value is passed through unchanged to GlideCornerTransform.
                item.setTransformType(1002);
                GlideCornerTransform glideRoundedCornerTransform = new GlideCornerTransform(item);
                // Caches both source and transformed images on disk and shows the default avatar
                // until the URL loads.
                Glide.with(mContext).load(officialAccount.getUrl())
                    .apply(new RequestOptions().transform(glideRoundedCornerTransform))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_hu_default_member_avatar)
                    .into(holder.mMessageAvatarView);
            });
        }
        // 在后台线程中调用，名称需在UI线程设置
        holder.mMessageNameView.post(() -> {
            // The name is set only if the holder still shows the message the lookup was started
            // for.
            if (holder.mBoundMessage == message) {
                holder.mMessageNameView.setText(CaasUtil.forceLeftToRight(accountName));
            }
        });
    }

    /**
     * 发送了一条群聊消息
     */
    private void singleMessageResult(@NonNull MessageViewHolder holder, @NonNull MessageModel message) {
        // 设置搜索后的msg
        SearchUtil.setMessageText(holder.mSearchView, message, mSearchText, false);
        // The query given to the constructor is passed to the view along with the message text.
        holder.mSearchView.setQuery(mSearchText, false);
        // Makes the time visible again in case this holder last showed a multi-record row, which
        // hides it.
        holder.mTimeView.setVisibility(View.VISIBLE);
        // The time comes from the message date, formatted by MessageTimeUtils with the style
        // argument 2.
        holder.mTimeView.setText(
            MessageTimeUtils.getTextFormatTime(mContext, message.getDate(), 2));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mMessageModels == null ? 0 : mMessageModels.size();
    }

    /**
     * The search text is fixed for the adapter's lifetime; a new query needs a new adapter.
     */
    public GroupMessageSearchAdapter(OnMessageItemClickListener onItemClickListener, String text) {
        mItemClickListener = onItemClickListener;
        mSearchText = text;
    }

    /**
     * Stores the reference only; nothing here calls a notify method, so the list view is not
     * refreshed by this call alone.
     */
    public void setMessageItemList(List<MessageModel> messageInfoList) {
        mMessageModels = messageInfoList;
    }
}
