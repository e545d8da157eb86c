/*
 * Fills a RecyclerView list in which each MessageModel is one matched message, showing the
 * sender's avatar and name, the matched text and its time. Each bind resets the avatar and name
 * and shows the text and time at once. It then hands the avatar and name lookup to ThreadExecutor,
 * which chooses a device, official-account or contact path from the thread type and posts its view
 * changes back to the UI thread. Every posted change and avatar load first checks that the
 * holder's bound message is still the one the lookup began for, so a recycled row is not
 * overwritten. Clicks always report a single record.
 */
package com.huawei.search.ui.message.adapter;

import android.content.Context;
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
import com.huawei.search.ui.message.listeners.OnMessageItemClickListener;
import com.huawei.search.utils.MessageTimeUtils;
import com.huawei.search.utils.SearchUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;
import java.util.Optional;

/**
 * Unlike the grouped adapter, every bind here does background work, so each result is checked
 * against the holder's current message.
 */
public class GroupMessageSearchMoreAdapter extends RecyclerView.Adapter<GroupMessageSearchMoreAdapter.MessageViewHolder> {
    private static final String TAG = "GroupMessageSearchMoreAdapter";

    /**
     * Called from every row click, so it must be set before rows are clicked.
     */
    private OnMessageItemClickListener mItemClickListener;

    /**
     * Stays null until setMessageItemList runs; the bind guard and getItemCount treat that as
     * empty.
     */
    private List<MessageModel> mMessageModels;

    /**
     * Replaced by the parent's context in onCreateViewHolder and shared by all holders and
     * background lookups.
     */
    private Context mContext = AppHolder.getInstance().getContext();

    // 输入框中的关键字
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

        // message the row is currently bound to
        private volatile MessageModel mBoundMessage;

        /**
         * Looks up the views once per holder so that binds and background callbacks reuse the same
         * views.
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
     * The bound message is written here on the UI thread and read from the executor thread, which
     * is why the holder field is volatile.
     */
    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        // An empty or null list, or a position outside it, only logs a warning and leaves the
        // holder as it was.
        if ((mMessageModels == null) || (mMessageModels.size() == 0)
                || (position < 0) || (position >= mMessageModels.size())) {
            Log.w(TAG, "onBindViewHolder data is Incorrect");
            return;
        }
        // 默认大头像图片
        holder.mBoundMessage = mMessageModels.get(position);
        // A null entry leaves the holder with its old views but with a null bound message, so
        // callbacks still pending for its earlier message drop their results.
        Optional.ofNullable(mMessageModels.get(position)).ifPresent(message -> {
            // Resetting the avatar and name first hides the previous message's values until the
            // background lookup finishes.
            holder.mMessageAvatarView
                .setImageDrawable(mContext.getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar));
            holder.mMessageNameView.setText("");
            // The lookup may read the database, so it runs off the UI thread.
            ThreadExecutor.getInstance().execute(() -> setAvatarAndName(holder, message));
            // Text and time need no lookup, so they are set at once during the bind.
            singleMessageResult(holder, message);
            // 点击事件
            holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    // The flag is always false because each row here is a single message.
                    mItemClickListener.onItemClick(message, false);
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
        // Inflating with the parent's context keeps theme attributes and also replaces the shared
        // mContext.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_common_thread_item, parent, false);
        view.setBackground(mContext.getDrawable(R.drawable.msg_main_press_selector));
        SearchUtil.addCurvedSlidePadding(view);
        return new MessageViewHolder(view);
    }

    public GroupMessageSearchMoreAdapter(OnMessageItemClickListener onItemClickListener, String text) {
        mItemClickListener = onItemClickListener;
        mSearchText = text;
    }

    /**
     * 设置头像，名字
     */
    private void setAvatarAndName(@NonNull MessageViewHolder holder, MessageModel message) {
        // A message with no SelectorGroupModel skips the whole lookup, leaving the default avatar
        // and empty name.
        Optional.ofNullable(message.getSelectorGroupModel())
            .ifPresent(selectorGroupModel -> {
            // The request uses the sender's account id with an empty name, and every branch below
            // builds on it.
            AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder()
                .view(holder.mMessageAvatarView)
                .accountId(message.getSenderAccountId())
                .name("");
            // Starts empty so that the official-account path, when nothing is found, still posts
            // an empty name.
            String accountName = "";
            // Thread type 50 uses the device name only for message type 1; other message types in
            // that thread fall through to the contact path.
            if ((selectorGroupModel.getThreadType() == 50)
                && (message.getType() == 1)) {
                // 昵称
                accountName = AccountNameUtils.getDeviceNameByComId(message.getSenderAccountId(),
                    message.getSenderPhoneNum(),
                    message.getAddress(), message.getDeviceType());

                // Device avatar parameters are added only for a supported device type from one of
                // the user's own accounts.
                if (SmartDeviceUtils.isSupportedDeviceType(message.getDeviceType())
                    && DeviceUtil.isSelfDevice(message.getSenderAccountId())) {
                    DeviceAvatarUtils.addDeviceAvatarParams(mContext, message.getDeviceType(),
                        message.getSenderAccountId(), builder);
                }
                // The check comes after the slow name lookup and before the load, so a rebound
                // holder gets no avatar request.
                if (holder.mBoundMessage != message) {
                    return;
                }
                AvatarLoader.AvatarRequest avatarRequest = builder.build();
                // 调用ui加载头像的接口处理
                AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, "GroupMessageSearchMoreAdapter");
            } else if (selectorGroupModel.getThreadType() == 40) {
                // 公众号
                OfficialAccountData officialAccount = OfficialAccountDbManager.queryOfficialAccountById(message.getSenderAccountId())
                    .orElse(null);
                // The official account is queried before the check, so a stale result is dropped
                // after the query rather than before it.
                if (holder.mBoundMessage != message) {
                    return;
                }
                // setOfficialAvatar posts its own Glide load and checks the bound message again on
                // the UI thread.
                setOfficialAvatar(holder, message, officialAccount);
                // A missing official account gives an empty name.
                accountName = officialAccount != null ? officialAccount.getOfficialAccountName() : "";
            } else {
                // Resolves the contact name from the sender's account id, the thread id, true and
                // the sender's phone number.
                accountName = AccountNameUtils.getNameByAccountId(mContext, message.getSenderAccountId(),
                    selectorGroupModel.getId(),
                    true, message.getSenderPhoneNum());
                // Stops before the avatar load, the name and the badge when the holder now shows
                // another message.
                if (holder.mBoundMessage != message) {
                    return;
                }
                AvatarLoader.AvatarRequest avatarRequest = builder.build();
                // 调用ui加载头像的接口处理
                AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, "GroupMessageSearchMoreAdapter");
            }
            // 在设置名称前，判断控件是否已经被回收，未被回收再进行设置
            TextView nameTextView = holder.mMessageNameView;
            // A null name view skips posting the name, though the badge update below still runs.
            if (nameTextView != null) {
                // The lambda needs an effectively final variable, and accountName is reassigned
                // above, so it is copied here.
                String localAccountName = accountName;
                nameTextView.post(() -> {
                    // Checked again on the UI thread because the holder can be rebound between
                    // posting and running.
                    if ((holder.mMessageNameView == null) || (holder.mBoundMessage != message)) {
                        return;
                    }
                    holder.mMessageNameView.setText(CaasUtil.forceLeftToRight(localAccountName));
                });
            }
            // Posted to the UI thread, like the name.
            holder.itemView.post(() -> {
                // The badge is updated only for the message the lookup began with; a rebound
                // holder keeps its own state.
                if (holder.mBoundMessage != message) {
                    return;
                }
                // Shows or hides the badge from the message's device type and sender account.
                DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(holder.mDeviceTypeBadge,
                    message.getDeviceType(), message.getSenderAccountId());
            });
        });
    }

    /**
     * Runs on the executor thread, and only the posted block touches the view.
     */
    private void setOfficialAvatar(MessageViewHolder holder, MessageModel message, OfficialAccountData officialAccount) {
        ImageView imageView = holder.mMessageAvatarView;
        // A missing account or avatar view leaves the default avatar and logs a warning.
        if ((officialAccount == null) || (imageView == null)) {
            LogUtils.warn(TAG, "setOfficialAvatar: invalid input, return");
            return;
        }
        imageView.post(() -> {
            // Drops the load if the holder was rebound before this block ran.
            if (holder.mBoundMessage != message) {
                return;
            }
            GlideTransformItem item = new GlideTransformItem();
            item.setContext(mContext);
            // The transform type value is passed unchanged to GlideCornerTransform.
            item.setTransformType(1002);
            GlideCornerTransform glideRoundedCornerTransform = new GlideCornerTransform(item);
            // Caches both source and transformed images on disk and shows the default avatar until
            // the URL loads.
            Glide.with(mContext).load(officialAccount.getUrl())
                .apply(new RequestOptions().transform(glideRoundedCornerTransform))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_hu_default_member_avatar)
                .into(imageView);
        });
    }

    /**
     * 发送了1或多条所有相关搜索消息
     */
    private void singleMessageResult(@NonNull MessageViewHolder holder, @NonNull MessageModel message) {
        // 设置搜索后的msg
        SearchUtil.setMessageText(holder.mSearchView, message, mSearchText, false);
        // The query fixed at construction is passed to the view along with the message text.
        holder.mSearchView.setQuery(mSearchText, false);
        // The time view is never hidden in this adapter, so it needs no visibility reset; the date
        // is formatted with style argument 2.
        holder.mTimeView.setText(
            MessageTimeUtils.getTextFormatTime(mContext, message.getDate(), 2));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mMessageModels == null ? 0 : mMessageModels.size();
    }

    /**
     * Keeps the caller's list reference without notifying the RecyclerView.
     */
    public void setMessageItemList(List<MessageModel> messageInfoList) {
        mMessageModels = messageInfoList;
    }
}
