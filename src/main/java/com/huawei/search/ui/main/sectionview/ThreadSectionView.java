/*
 * Shows the conversation section of the search results. setSectionData builds a fresh Adapter over
 * the ThreadModel list carried by the GlobalSearchResultModel. Each row is bound by bindHolder,
 * which picks the avatar source and the name text from the thread's integer type, with the query
 * highlighted in the name. The avatar ImageView is tagged with the model it was last bound to, so
 * the background official-account lookup can tell whether its row has since been reused. A row
 * click hands its ThreadModel to the OnResultClickListener in mResultClickListenerWeakReference,
 * if that listener is still reachable.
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
import com.huawei.search.data.model.GlobalSearchResultModel;
import com.huawei.search.data.model.ThreadModel;
import com.huawei.search.ui.main.listeners.OnResultClickListener;
import com.huawei.search.utils.ContactUtils;
import com.huawei.search.utils.SearchUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 搜索结果：会话视图
 *
 */
public class ThreadSectionView extends BaseSectionView {
    private static final String TAG = ThreadSectionView.class.getSimpleName();

    /**
     * Caches the avatar, badge, name, content and time views of one row so binding needs no view
     * lookups; if itemView is null every field stays null.
     */
    public class ThreadSectionViewItemHolder extends RecyclerView.ViewHolder {
        private ImageView mThreadAvatar;
        private ImageView mDeviceTypeBadge;
        private HighlightEllipsizeTextView mThreadName;
        private TextView mChatContent;
        private TextView mChatTime;

        public ThreadSectionViewItemHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                LogUtils.error(TAG, "itemView null");
                return;
            }
            mThreadAvatar = itemView.findViewById(R.id.hs_group_chat_avatar);
            mDeviceTypeBadge = itemView.findViewById(R.id.hs_device_type_badge);
            mThreadName = itemView.findViewById(R.id.hs_group_chat_name);
            mChatContent = itemView.findViewById(R.id.hs_group_chat_content);
            mChatTime = itemView.findViewById(R.id.hs_group_chat_time);
        }
    }

    /**
     * Keeps its own list, filled once from model.getData() in the constructor; a null model or
     * data that is not a List leaves it empty, which gives zero rows.
     */
    public class Adapter extends RecyclerView.Adapter<ThreadSectionViewItemHolder> {
        private GlobalSearchResultModel mGlobalSearchResultModel;
        private String mQuery;
        private List<ThreadModel> mThreadModelList = new ArrayList<>(10);

        public Adapter(GlobalSearchResultModel model, String query) {
            mGlobalSearchResultModel = model;
            mQuery = query;
            if (model == null) {
                return;
            }
            Object objectData = model.getData();
            if (!(objectData instanceof List)) {
                LogUtils.error(TAG, "itemData.getData not list");
                return;
            }
            mThreadModelList.addAll((List<ThreadModel>) objectData);
            LogUtils.info(TAG, "mThreadModelList " + mThreadModelList.size());
        }

        @Override
        public int getItemCount() {
            // Yields the list size, or 0 when the list is null or empty.
            return mThreadModelList != null && mThreadModelList.size() > 0 ? mThreadModelList.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ThreadSectionViewItemHolder threadSectionViewItemHolder, int position) {
            if (mThreadModelList == null || mThreadModelList.size() <= 0) {
                LogUtils.error(TAG, "onBindViewHolder no data");
                return;
            }
            // Rejects positions outside the list so that get() below cannot throw.
            if (position < 0 || position >= mThreadModelList.size()) {
                LogUtils.error(TAG, "position error");
                return;
            }
            ThreadModel threadModel = mThreadModelList.get(position);
            bindHolder(threadSectionViewItemHolder, threadModel, mQuery);
            // This section hides the content and time lines, so a row shows only avatar, name and
            // device badge.
            threadSectionViewItemHolder.mChatContent.setVisibility(View.GONE);
            threadSectionViewItemHolder.mChatTime.setVisibility(View.GONE);
            // A new listener is set on each bind so the click captures this position's
            // threadModel; only onNormalClick acts, and onDuplicateClick is left empty.
            threadSectionViewItemHolder.itemView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    clickThreadItemView(threadModel);
                }
            });
        }

        @NonNull
        @Override
        public ThreadSectionViewItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflating with a null parent drops the layout root's own layout_ params, so full
            // width and the min-height dimension as a fixed height are set explicitly here.
            final View rootView = View.inflate(getContext(), R.layout.hisearch_common_thread_item, null);
            int lowHeight = SearchUtil.getDimensionPixelSize(getContext(), R.dimen.hisearch_item_min_height);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lowHeight));
            rootView.setBackground(getContext().getDrawable(R.drawable.msg_main_press_selector));
            SearchUtil.addCurvedSlidePadding(rootView);
            return new ThreadSectionView.ThreadSectionViewItemHolder(rootView);
        }
    }

    public ThreadSectionView(Context context) {
        super(context);
    }

    public ThreadSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindHolder(ThreadSectionViewItemHolder threadSectionViewItemHolder, ThreadModel threadModel,
        String query) {
        // The tag records which model this avatar belongs to; setOfficialAccountAvatar compares
        // against it by identity before applying a late image.
        threadSectionViewItemHolder.mThreadAvatar.setTag(R.id.hs_group_chat_avatar, threadModel);
        // Cancels any Glide load still pending for this view and shows the default avatar first,
        // so a reused row never keeps the previous thread's image. When the type is null or
        // matches no branch below, this default is all that is shown, and the name view is not
        // written.
        Glide.with(getContext()).clear(threadSectionViewItemHolder.mThreadAvatar);
        threadSectionViewItemHolder.mThreadAvatar.setImageDrawable(
            getContext().getDrawable(R.drawable.ic_hu_default_member_avatar));
        // The type checks are independent ifs. Type 0 requests the account photo, then
        // ContactUtils.setContactPhoto writes to the same view, and the name comes from
        // setThreadName's remark-or-thread-name rule.
        if (threadModel.getType() != null && threadModel.getType() == 0) {
            final AvatarLoader.AvatarRequest singleRequest = new AvatarLoader.AvatarRequest.Builder().view(
                threadSectionViewItemHolder.mThreadAvatar)
                .accountId(threadModel.getAccountId())
                .name("")
                .build();
            AvatarLoader.getInstance(getContext()).loadAccountPhoto(singleRequest, TAG);
            ContactUtils.setContactPhoto(getContext(), threadModel.getAccountId(), threadModel.getContactId(),
                threadModel.getRemarkName(), threadSectionViewItemHolder.mThreadAvatar);
            setThreadName(threadSectionViewItemHolder.mThreadName, threadModel, query);
        }
        // Type 10 takes its avatar from the global group id. The name is the thread name, or the
        // local thread name when the thread name is empty, forced left-to-right and highlighted
        // with the query.
        if (threadModel.getType() != null && threadModel.getType() == 10) {
            String globalGroupId = threadModel.getGlobalGroupId();
            GroupAvatarHelper.getInstance()
                .setGroupAvatar(threadSectionViewItemHolder.mThreadAvatar, 0, globalGroupId, false);
            String contactName = TextUtils.isEmpty(threadModel.getThreadName())
                ? threadModel.getThreadLocalName()
                : threadModel.getThreadName();
            threadSectionViewItemHolder.mThreadName.setQuery(query);
            threadSectionViewItemHolder.mThreadName.setText(
                HighLightTextUtil.highlightText(CaasUtil.forceLeftToRight(contactName), query));
        }
        // Types 50 and 70 load the account photo. Only when DeviceUtil.isSelfDevice accepts the
        // account id are the device type and recipient id added to the request, before build()
        // fixes it.
        if (threadModel.getType() != null && (threadModel.getType() == 50
            || threadModel.getType() == 70)) {
            AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder().view(
                threadSectionViewItemHolder.mThreadAvatar).accountId(threadModel.getAccountId()).name("");
            if (DeviceUtil.isSelfDevice(threadModel.getAccountId())) {
                DeviceAvatarUtils.addDeviceAvatarParams(
                    getContext(), threadModel.getDeviceType(), threadModel.getRecipientId(), builder);
            }
            AvatarLoader.AvatarRequest deviceRequest = builder.build();
            AvatarLoader.getInstance(getContext()).loadAccountPhoto(deviceRequest, TAG);
            threadSectionViewItemHolder.mThreadName.setQuery(query);
            setName(threadSectionViewItemHolder, threadModel, query);
        }

        if (threadModel.getType() != null && threadModel.getType() == 40) {
            // The database lookup runs off the main thread. The image itself is applied later
            // through a post, which skips a recycled row that has been rebound meanwhile.
            ThreadExecutor.getInstance().execute(
                () -> setOfficialAccountAvatar(threadSectionViewItemHolder.mThreadAvatar, threadModel));
            // Unlike the avatar, the name is set at once on the calling thread.
            setThreadName(threadSectionViewItemHolder.mThreadName, threadModel, query);
        }

        // Runs for every type, so the badge shows or hides from the device type and account id
        // even when no branch above matched.
        DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(
            threadSectionViewItemHolder.mDeviceTypeBadge, threadModel.getDeviceType(), threadModel.getAccountId());
    }

    /**
     * Does nothing when no listener reference was set or its target has been collected.
     */
    private void clickThreadItemView(ThreadModel threadModel) {
        if (mResultClickListenerWeakReference != null) {
            OnResultClickListener listener = mResultClickListenerWeakReference.get();
            if (listener != null) {
                listener.onThreadItemClick(threadModel);
            }
        }
    }

    /**
     * Called only from the 50/70 branch. Type 70 inserts the local name into the
     * hicall_device_type_child_watch string; an empty local name gives empty text rather than the
     * string with a blank. Type 50 shows the local name as it is.
     */
    private void setName(ThreadSectionViewItemHolder holder, ThreadModel data, String query) {
        if (data.getType() == 70) {
            String nameText = TextUtils.isEmpty(data.getThreadLocalName())
                ? ""
                : AppHolder.getInstance()
                    .getContext()
                    .getString(R.string.hicall_device_type_child_watch, data.getThreadLocalName());
            holder.mThreadName.setText(
                HighLightTextUtil.highlightText(CaasUtil.forceLeftToRight(nameText), query));
        } else {
            holder.mThreadName.setText(
                HighLightTextUtil.highlightText(CaasUtil.forceLeftToRight(data.getThreadLocalName()), query));
        }
    }

    /**
     * Runs on a ThreadExecutor thread. When the database has no record for the account id, nothing
     * is posted and the default avatar set in bindHolder remains.
     */
    private void setOfficialAccountAvatar(ImageView imageView, ThreadModel model) {
        Optional<OfficialAccountData> data = OfficialAccountDbManager.queryOfficialAccountById(
            model.getAccountId());
        OfficialAccountData accountData = data.orElse(null);
        if (accountData != null && imageView != null) {
            imageView.post(() -> {
                // If the row has been rebound to another model while the query ran, the tag no
                // longer matches and this image is dropped.
                if (imageView.getTag(R.id.hs_group_chat_avatar) != model) {
                    return;
                }
                // Rounds the image through GlideCornerTransform with transform type 1002.
                // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk,
                // and the default avatar stands in while loading.
                GlideTransformItem item = new GlideTransformItem();
                item.setContext(this.getContext());
                item.setTransformType(1002);
                GlideCornerTransform glideCornerTransform = new GlideCornerTransform(item);
                Glide.with(this.getContext())
                    .load(accountData.getUrl())
                    .apply(new RequestOptions().transform(glideCornerTransform))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_hu_default_member_avatar)
                    .into(imageView);
            });
        }
    }

    /**
     * Prefers the remark name when it contains the query, comparing both lower-cased with
     * Locale.ENGLISH; otherwise it uses the thread name.
     */
    private void setThreadName(HighlightEllipsizeTextView textView, ThreadModel model, String query) {
        String remarkName = TextUtils.isEmpty(model.getRemarkName()) ? "" : model.getRemarkName();
        String queryEmpty = TextUtils.isEmpty(query) ? "" : query;
        // Examples: remark "Bob" with query "bo" gives "Bob"; remark "Bob" with query "ann" gives
        // the thread name. An empty remark contains only the empty query, so with a non-empty
        // query it falls back to the thread name, and with an empty query it shows "".
        String result = remarkName.toLowerCase(Locale.ENGLISH).contains(queryEmpty.toLowerCase(Locale.ENGLISH))
            ? remarkName
            : model.getThreadName();
        // The view gets the same null-free query used for highlighting, so its ellipsizing and the
        // highlighted spans agree.
        textView.setQuery(queryEmpty);
        textView.setText(HighLightTextUtil.highlightText(CaasUtil.forceLeftToRight(result), queryEmpty));
    }

    /**
     * Sets the section title on the header, makes it focusable and shows it. If the base class has
     * no header, it only logs.
     */
    private void threadSectionViewInit() {
        if (mHeader == null) {
            LogUtils.error(TAG, "mHeader null");
            return;
        }
        String title = SearchUtil.getStringById(getContext(), R.string.hisearch_thread_title);
        mHeader.setText(title);
        mHeader.setFocusable(true);
        mHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void init(WeakReference<OnResultClickListener> resultClickListenerWeakReference) {
        super.init(resultClickListenerWeakReference);
        threadSectionViewInit();
    }

    @Override
    public void setSectionData(GlobalSearchResultModel data, String query, boolean isPaddingTop) {
        // The base class handles the data first. Each call installs a new Adapter, so earlier rows
        // are replaced rather than merged. A missing recycler or padding view stops here, after
        // the base call.
        super.setSectionData(data, query, isPaddingTop);
        if (mInnerRecyclerView == null || mHeadPaddingTopView == null) {
            LogUtils.error(TAG, "mInnerRecyclerView or mHeader null");
            return;
        }
        // The spacer above the header is shown only when the caller asks for top padding.
        if (isPaddingTop) {
            mHeadPaddingTopView.setVisibility(View.VISIBLE);
        } else {
            mHeadPaddingTopView.setVisibility(View.GONE);
        }
        mInnerRecyclerView.setAdapter(new ThreadSectionView.Adapter(data, query));
    }
}
