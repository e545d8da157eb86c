/*
 * Binds a list of thread search results to rows that each show an avatar, a highlighted name and a
 * device-type badge, and forwards row clicks to a listener. onCreateViewHolder inflates the row
 * and ThreadViewHolder finds its views. onBindViewHolder then calls bindThreadName, which picks
 * the avatar source and the name by the result's type. The search text comes from setSearchText
 * and is read at bind time, so it should be set before rows are bound or rebound. The avatar view
 * is tagged with its ThreadModel, so the asynchronous avatar load for type 40 can tell whether the
 * view still shows the same result.
 */
package com.huawei.search.ui.thread.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.huawei.himsg.device.utils.DeviceAvatarUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.utils.HighLightTextUtil;
import com.huawei.himsg.view.HighlightEllipsizeTextView;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.search.R;
import com.huawei.search.data.model.ThreadModel;
import com.huawei.search.ui.thread.listeners.OnThreadItemClickListener;
import com.huawei.search.utils.ContactUtils;
import com.huawei.search.utils.SearchUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * search result thread list adapter
 */
public class SearchThreadsResultAdapter extends RecyclerView.Adapter<SearchThreadsResultAdapter.ThreadViewHolder> {

    /**
     * Used both as the log tag and as the tag passed with AvatarLoader requests.
     */
    private static final String TAG = "SearchThreadsResultAdapter";

    /**
     * Read only while binding, so a new value reaches only rows bound after the change.
     */
    private String mSearchText;

    private Context mContext;
    /**
     * Never null after construction: a null argument becomes an empty immutable list.
     */
    private List<ThreadModel> mThreadResultList;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnThreadItemClickListener mOnItemClickListener;

    public SearchThreadsResultAdapter(List<ThreadModel> result, OnThreadItemClickListener listener,
        Context context) {
        mThreadResultList = result;
        if (mThreadResultList == null) {
            mThreadResultList = Collections.emptyList();
        }
        mOnItemClickListener = listener;
        mContext = context;
        notifyDataSetChanged();
    }

    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
    }

    @NonNull
    @Override
    public ThreadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hisearch_common_thread_item,
            parent, false);
        // 点击按压效果
        view.setBackground(mContext.getDrawable(R.drawable.msg_main_press_selector));
        SearchUtil.addCurvedSlidePadding(view);
        return new ThreadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreadViewHolder holder, int position) {
        // Guards the list index: with 3 results, only positions 0 to 2 bind, and position 3 logs
        // and leaves the holder showing whatever it held before.
        if (position < 0 || position > mThreadResultList.size() - 1) {
            LogUtils.error(TAG, "onBindViewHolder position out of range " + position);
            return;
        }
        ThreadModel result = mThreadResultList.get(position);
        // A null entry is logged and its row keeps its previous contents.
        if (result == null) {
            LogUtils.error(TAG, "onBindViewHolder result is null");
            return;
        }
        bindThreadName(holder, result);
        // Content and time are hidden on every row, so each result shows only avatar, name and
        // badge.
        holder.mChatContent.setVisibility(View.GONE);
        holder.mChatTime.setVisibility(View.GONE);
        // Clicks routed to onDuplicateClick are ignored because that method is empty.
        holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the model captured at bind time rather than looking it up by position
                    // when the click happens.
                    mOnItemClickListener.onItemClick(result);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Every row is first reset to the default avatar, so a recycled view never keeps the previous
     * row's image. The view is then tagged with this model and the type-specific branch runs. Only
     * types 0, 10, 40, 50 and 70 set an avatar and name, but the badge at the end is updated for
     * every type.
     */
    private void bindThreadName(ThreadViewHolder holder, ThreadModel result) {
        holder.mThreadAvatar.setImageDrawable(mContext.getDrawable(R.drawable.ic_hu_default_member_avatar));
        // The tag key is the avatar's view id. setOfficialAccountAvatar compares against this tag
        // to drop stale loads.
        holder.mThreadAvatar.setTag(R.id.hs_group_chat_avatar, result);
        // getType returns a nullable Integer, so it is null-checked before comparing, to avoid an
        // unboxing exception.
        if (result.getType() != null && result.getType() == 0) {
            // 加载人员头像
            AvatarLoader.getInstance(mContext).loadAccountPhoto(new AvatarLoader.AvatarRequest.Builder()
                    .view(holder.mThreadAvatar)
                    .accountId(result.getAccountId())
                    .name("")   // 头像缺省图走默认逻辑
                    .build(),
                TAG);
            // Normalised to "" so that the toLowerCase call below can't hit null.
            String remarkName = TextUtils.isEmpty(result.getRemarkName()) ? "" : result.getRemarkName();
            ContactUtils.setContactPhoto(mContext, result.getAccountId(),
                result.getContactId(), remarkName, holder.mThreadAvatar);

            // 加载聊天名称
            String searchText = TextUtils.isEmpty(mSearchText) ? "" : mSearchText;
            // Shows the remark name when it contains the query, ignoring case, and the thread name
            // otherwise. For example, remark "Ann Lee" with query "lee" shows "Ann Lee", while
            // query "bob" shows the thread name. An empty query matches any remark, so the remark
            // name (possibly "") is chosen.
            String chatName = remarkName.toLowerCase(Locale.ENGLISH).contains(searchText.toLowerCase(Locale.ENGLISH))
                ? remarkName : result.getThreadName();
            // The view gets the same query string that is used for the highlight spans below.
            holder.mThreadName.setQuery(searchText);
            holder.mThreadName.setText(HighLightTextUtil.highlightText(CaasUtil.forceLeftToRight(chatName),
                searchText));
        }

        // The thread name is preferred, and the local name is used only when the thread name is
        // null or empty.
        if (result.getType() != null && result.getType() == 10) {
            // 加载群组头像
            GroupAvatarHelper.getInstance()
                .setGroupAvatar(holder.mThreadAvatar, 0, result.getGlobalGroupId(), false);

            // 加载群组名称
            String chatName = TextUtils.isEmpty(result.getThreadName())
                ? result.getThreadLocalName() : result.getThreadName();
            holder.mThreadName.setQuery(mSearchText);
            holder.mThreadName.setText(HighLightTextUtil.highlightText(CaasUtil.forceLeftToRight(chatName),
                mSearchText));
        }

        // Types 50 and 70 share the avatar path. They differ only in how setDeviceName formats the
        // name.
        if (result.getType() != null
            && (result.getType() == 50
            || result.getType() == 70)) {
            // 加载人员头像
            AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder()
                .view(holder.mThreadAvatar)
                .accountId(result.getAccountId())
                .name(""); // 头像缺省图走默认逻辑
            // Device-specific avatar parameters are added to the request only when the account is
            // the user's own device.
            if (DeviceUtil.isSelfDevice(result.getAccountId())) {
                DeviceAvatarUtils.addDeviceAvatarParams(mContext, result.getDeviceType(),
                    result.getRecipientId(), builder);
            }
            AvatarLoader.getInstance(mContext).loadAccountPhoto(builder.build(), TAG);

            // 加载设备名称
            holder.mThreadName.setQuery(mSearchText);
            setDeviceName(holder, result);
        }

        // The database lookup for this avatar runs on a ThreadExecutor thread, so the default
        // avatar set above shows until it finishes.
        if (result.getType() != null && result.getType() == 40) {
            holder.mThreadName.setQuery(mSearchText);

            // 加载公众号头像（异步）
            ThreadExecutor.getInstance()
                .execute(() -> setOfficialAccountAvatar(holder.mThreadAvatar,result));

            // 加载公众号名称
            holder.mThreadName.setText(HighLightTextUtil
                .highlightText(CaasUtil.forceLeftToRight(result.getThreadLocalName()), mSearchText));
        }
        // Runs for every result type, after any type branch.
        DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(holder.mDeviceTypeBadge,
            result.getDeviceType(), result.getAccountId());
    }

    /**
     * For type 70 the local name is inserted into a string resource. An empty local name yields ""
     * instead of a formatted label. Any other type shows the local name as is.
     */
    private void setDeviceName(ThreadViewHolder holder, ThreadModel result) {
        // 儿童手表名称带设备类型显示
        if (result.getType() == 70) {
            String watchName = TextUtils.isEmpty(result.getThreadLocalName())
                ? "" : AppHolder.getInstance().getContext()
                    .getString(R.string.hicall_device_type_child_watch, result.getThreadLocalName());
            holder.mThreadName.setText(HighLightTextUtil.highlightText(CaasUtil.forceLeftToRight(watchName),
                mSearchText));
        } else {
            holder.mThreadName.setText(HighLightTextUtil
                .highlightText(CaasUtil.forceLeftToRight(result.getThreadLocalName()), mSearchText));
        }
    }

    /**
     * Runs off the main thread: it queries the account record there, then posts the Glide load to
     * the view's thread. If no record is found, or the view is null, the default avatar stays.
     */
    private void setOfficialAccountAvatar(ImageView imageView, ThreadModel result) {
        // 查询公众号数据，在主线程加载头像
        Optional<OfficialAccountData> officialDataOptional = OfficialAccountDbManager
            .queryOfficialAccountById(result.getAccountId());
        OfficialAccountData officialData = officialDataOptional.orElse(null);
        if (officialData == null || imageView == null) {
            return;
        }
        // A recycled view may already belong to another row when this runs; the load is skipped
        // unless the view is still bound to this thread.
        imageView.post(() -> {
            if (imageView.getTag(R.id.hs_group_chat_avatar) != result) {
                return;
            }
            // 处理头像
            GlideTransformItem transformItem = new GlideTransformItem();
            transformItem.setContext(mContext);
            // The corner transform is built from an item that carries the context and this
            // transform type, and is applied through RequestOptions.
            transformItem.setTransformType(1002);
            GlideCornerTransform transform = new GlideCornerTransform(transformItem);
            RequestOptions placeholderR = (new RequestOptions()).transform(transform);

            // DiskCacheStrategy.ALL keeps both the downloaded data and the transformed image on
            // disk. The default avatar shows as a placeholder while the load runs.
            Glide.with(mContext)
                    .load(officialData.getUrl())
                    .apply(placeholderR)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_hu_default_member_avatar).into(imageView);
        });
    }

    @Override
    public int getItemCount() {
        return mThreadResultList.size();
    }

    /**
     * Looks up each row view once when the row is inflated, so binding does not search the
     * hierarchy again. The name view is a HighlightEllipsizeTextView that also receives the query
     * through setQuery.
     */
    public class ThreadViewHolder extends RecyclerView.ViewHolder {
        ImageView mThreadAvatar;
        ImageView mDeviceTypeBadge;
        HighlightEllipsizeTextView mThreadName;
        TextView mChatContent;
        TextView mChatTime;
        public ThreadViewHolder(View itemView) {
            super(itemView);
            mThreadAvatar = itemView.findViewById(R.id.hs_group_chat_avatar);
            mDeviceTypeBadge = itemView.findViewById(R.id.hs_device_type_badge);
            mThreadName = itemView.findViewById(R.id.hs_group_chat_name);
            mChatContent = itemView.findViewById(R.id.hs_group_chat_content);
            mChatTime = itemView.findViewById(R.id.hs_group_chat_time);
        }
    }
}
