/*
 * Backs a RecyclerView of circle groups in one of two layouts. VERTICAL is a full list with a
 * "create" head row at position 0. HORIZONTAL is a discovery strip that ends in a tile which
 * either creates a moment or opens the full selector. mAllGroupList is the source list, and
 * mDataSet is the displayed copy after any search filter. Two ContentObservers, registered in the
 * constructor and running on the main looper, reload from GroupDbManager for their own layout.
 * Avatars are cached in SharedPreferences as file paths keyed by global group id; missing ones are
 * fetched through HwStoryManager, and GroupAvatarResponseCallback writes the paths back and
 * refreshes the list.
 */
package com.huawei.moments.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.circleselect.CircleSelector;
import com.huawei.moments.create.ui.EditMomentsActivity;
import com.huawei.moments.story.ui.GroupStoryActivity;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "GroupListAdapter";

    private static final float HALF = 2;

    /**
     * Number of head rows before the first group in VERTICAL mode; it is subtracted from the
     * adapter position to get the mDataSet index.
     */
    private static final int VIEW_HEAD_SIZE = 1;

    private static final int VIEW_TYPE_HEAD = 1;

    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Returned for both the VERTICAL head and the HORIZONTAL trailing tile; onCreateViewHolder
     * treats every type other than VIEW_TYPE_ITEM as that extra row.
     */
    private static final int VIEW_TYPE_FOOT = 3;

    // 发现页面最大群聊显示数量为3个
    private static final int DISP_GROUP_MAX_COUNT = 3;

    private static final int QUERY_GROUP_IMAGE_RESP_ENTITY = 21;

    /**
     * Read only when a head holder is inflated, so changing it affects only heads created
     * afterwards.
     */
    private boolean isHideGroupListHead = false;

    /**
     * HORIZONTAL cap: once mDataSet holds at least this many groups, item positions from
     * maxShowGroupNum - 1 onward are collapsed and the tail tile switches to "more". It defaults
     * to 0 until setMaxShowGroupNum is called.
     */
    private int maxShowGroupNum;

    // 当前页面类型，为3时不响应群数据变化
    private int mStoryPageType = 0;

    // 所有家庭群列表
    private List<Group> mAllGroupList;

    // 展示列表数据
    private List<Group> mDataSet;

    // 搜索时的关键词
    private String mSearchText;

    private RecyclerView mGroupListView;

    private View mEmptyHeadView;

    /**
     * Starts as the application context and is replaced by the parent's context in
     * onCreateViewHolder; toAllCircle only acts when this is an Activity.
     */
    private Context mContext;

    private DisplayType mDisplayType;

    /**
     * Handles VERTICAL lists outside page type 3. It reloads every circle group and then rebuilds
     * mDataSet either as a full copy or from the current search, so an open search stays applied
     * after a data change. An empty query result leaves both lists empty.
     */
    private final ContentObserver groupObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (mDisplayType != DisplayType.HORIZONTAL && mStoryPageType != 3) {
                mAllGroupList = GroupDbManager.getInstance().queryAllCircleGroupList().orElse(null);
                if (mAllGroupList == null) {
                    mAllGroupList = new ArrayList<>();
                    mDataSet = new ArrayList<>();
                }
                if (TextUtils.isEmpty(mSearchText)) {
                    resetSelectView();
                } else {
                    setSearchResultView(matchGroup(mSearchText));
                }
                setHeadViewVisible();
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Handles HORIZONTAL lists only. It reloads the docked groups, shows all of them, and calls
     * initGroupImage so newly docked groups get their avatars fetched.
     */
    private final ContentObserver newestGroupObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (mDisplayType == DisplayType.HORIZONTAL) {
                mAllGroupList = GroupDbManager.getInstance().queryDockedCircleGroupList().orElse(null);
                if (mAllGroupList == null) {
                    mAllGroupList = new ArrayList<>();
                    mDataSet = new ArrayList<>();
                }
                resetSelectView();
                setHeadViewVisible();
                initGroupImage();
            }
        }
    };

    /**
     * Kept weak so neither the adapter nor the avatar callback holds the fragment alive; it is
     * used for the restriction dialog's activity and for posting the refresh to the UI thread.
     */
    private WeakReference<Fragment> fragmentWeakReference;

    /**
     * mAllGroupList keeps the caller's list by reference, while mDataSet is a separate copy, so
     * filtering never changes the caller's list. Both observers are registered here and must be
     * released with unregisterContentObserver.
     */
    public GroupListAdapter(List<Group> allGroupList, DisplayType displayType, Fragment fragment) {
        mContext = AppHolder.getInstance().getContext();
        fragmentWeakReference = new WeakReference<>(fragment);
        if (allGroupList != null) {
            mAllGroupList = allGroupList;
            mDataSet = new ArrayList<>(allGroupList);
        } else {
            mAllGroupList = new ArrayList<>();
            mDataSet = new ArrayList<>();
        }
        mDisplayType = displayType;

        GroupDbManager.getInstance().registerGroupObserver(groupObserver);
        GroupDbManager.getInstance().registerNewestGroupObserver(newestGroupObserver);
    }

    /**
     * 最多显示的群聊数量
     *
     * @param num 最多显示的群聊数量
     */
    public void setMaxShowGroupNum(int num) {
        this.maxShowGroupNum = num;
    }

    /**
     * 注销群数据监听器
     */
    public void unregisterContentObserver() {
        GroupDbManager.getInstance().unregisterGroupObserver(groupObserver);
        GroupDbManager.getInstance().unRegisterNewestGroupObserver(newestGroupObserver);
    }

    /**
     * 设置当前页面类型
     */
    public void setStoryPageType(int storyPageType) {
        this.mStoryPageType = storyPageType;
    }

    /**
     * Collects the ids of non-null groups whose cached path is not a valid image according to
     * FileUtils.isValidImg. Groups with a usable cache are skipped, so a refresh only requests
     * avatars that are missing.
     */
    public void initGroupImage() {
        List<String> downloadList = new ArrayList<>();
        for (Group group : mDataSet) {
            if (group == null) {
                continue;
            }
            String result = SharedPreferencesHelper.getString(
                AppHolder.getInstance().getContext(), group.getGlobalGroupId(), "");
            if (FileUtils.isValidImg(result)) {
                continue;
            }
            // 本地无有效缓存，需要下载
            downloadList.add(group.getGlobalGroupId());
        }
        downloadGroupImage(downloadList, fragmentWeakReference);
    }

    /**
     * 下载群聊图像
     *
     * @param downloadList 群聊id列表
     */
    private void downloadGroupImage(List<String> downloadList, WeakReference<Fragment> fragmentWeakReference) {
        // An empty list sends no request, which is the usual case once every avatar is cached.
        if (downloadList.isEmpty()) {
            return;
        }
        QueryGroupImageEntity queryGroupImageEntity = new QueryGroupImageEntity();
        // Each group id gets its own entry that asks for image type 1 only.
        queryGroupImageEntity.setGroupList(downloadList.stream().map(groupId -> {
            QueryGroupImageIdEntity queryGroupImageIdEntity = new QueryGroupImageIdEntity();
            queryGroupImageIdEntity.setImageTypeList(new int[] {1});
            queryGroupImageIdEntity.setGroupId(groupId);
            return queryGroupImageIdEntity;
        }).collect(Collectors.toList()));
        queryGroupImageEntity.setDeviceType(AccountUtils.getDeviceType());
        // The returned int is only logged; the images themselves arrive later in
        // GroupAvatarResponseCallback.onSuccess.
        int result = HwStoryManager.queryGroupImage(queryGroupImageEntity,
            new GroupAvatarResponseCallback(this, fragmentWeakReference));
        LogUtils.i(TAG, "query group avatar result: " + result);
    }

    /**
     * getmDataSet
     *
     * @return mDataSet
     */
    public List<Group> getmDataSet() {
        return mDataSet;
    }

    /**
     * 是否隐藏群聊列表头部
     *
     * @param isHideGroupListHead 是否隐藏
     */
    public void setHideGroupListHead(boolean isHideGroupListHead) {
        this.isHideGroupListHead = isHideGroupListHead;
    }

    public boolean getIsHideGroupListHead() {
        return isHideGroupListHead;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // From here on, mContext is the context of the hosting view, so click handlers can start
        // activities from it and cast it to Activity.
        mContext = parent.getContext();
        if (viewType == VIEW_TYPE_ITEM) {
            // 若为垂直方向，则为次页面，否则为首页
            View View = (mDisplayType == DisplayType.VERTICAL)
                ? LayoutInflater.from(mContext).inflate(R.layout.mt_group_list_item, parent, false)
                : LayoutInflater.from(mContext).inflate(R.layout.mt_discovery_group_list_item, parent, false);
            return new ItemViewHolder(View);
        } else {
            // Every type that is not VIEW_TYPE_ITEM reaches this branch, including VIEW_TYPE_FOOT,
            // which getItemViewType returns for the extra row.
            if (mDisplayType == DisplayType.VERTICAL) {
                View headview = (isHideGroupListHead)
                    ? LayoutInflater.from(mContext).inflate(R.layout.mt_empty_group_list_head, parent, false)
                    : LayoutInflater.from(mContext).inflate(R.layout.mt_group_list_head, parent, false);
                return new HeadViewHolder(headview);
            } else {
                // 首页显示头
                View headView = LayoutInflater.from(mContext).inflate(
                    R.layout.mt_discovery_group_list_head, parent, false);
                return new DiscoveryHeadViewHolder(headView);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The extra row sits at position 0 in VERTICAL mode and at the last position in HORIZONTAL
        // mode, matching getItemViewType.
        if (mDisplayType == DisplayType.VERTICAL && position == 0) {
            setViewHolderListener(holder);
        } else if (mDisplayType == DisplayType.HORIZONTAL && position == getItemCount() - 1) {
            setDiscoveryHeadListener(holder);
        } else {
            // 首页显示
            if (mDisplayType == DisplayType.HORIZONTAL && position >= maxShowGroupNum - 1 &&
                mDataSet.size() >= maxShowGroupNum) {
                hideOrShowItemView(holder, true);
                return;
            }

            int actualPosition = position;
            if (mDisplayType == DisplayType.VERTICAL) {
                actualPosition = position - VIEW_HEAD_SIZE;
            }
            // The Optional is empty when the index is out of range. In that case the name is left
            // unchanged, the unread dot is hidden, the placeholder is loaded, and a click does
            // nothing.
            Optional<Group> group = CollectionHelper.getValueFromList(mDataSet, actualPosition);
            if (mDisplayType == DisplayType.HORIZONTAL) {
                // Recycled holders may have been collapsed for an earlier position, so their size
                // and visibility are restored before binding.
                hideOrShowItemView(holder, false);
            }
            if (!(holder instanceof ItemViewHolder)) {
                return;
            }
            // 普通群聊item,填充群聊字段
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // 群聊名称
            group.ifPresent(value -> itemViewHolder.textView.setText(value.getName()));
            if (mDisplayType == DisplayType.HORIZONTAL) {
                if (!group.isPresent() || !group.get().getHasUnreadItem()) {
                    itemViewHolder.tipsView.setVisibility(View.GONE);
                } else {
                    itemViewHolder.tipsView.setVisibility(View.VISIBLE);
                }
            }
            RequestOptions requestOptions = initRequestOptions();
            // 设置群图片
            String result = null;
            // Any non-empty cached path is loaded here without the isValidImg check that
            // initGroupImage applies.
            if (group.isPresent()) {
                result = SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(),
                    group.get().getGlobalGroupId(), "");
            }
            // Glide is only called while the context is still valid.
            if (ActivityHelper.isValidContext(mContext)) {
                if (!TextUtils.isEmpty(result)) {
                    LogUtils.i(TAG, "the head cache already exist");
                    Glide.with(mContext).load(result).apply(requestOptions).dontAnimate().into(itemViewHolder.imageView);
                } else {
                    Glide.with(mContext).load(R.drawable.mt_shape_discovery_group_bg)
                        .apply(requestOptions).dontAnimate().into(itemViewHolder.imageView);
                }
            }

            // 群聊item点击事件
            itemViewHolder.createGroupWrapper.setOnClickListener(view -> group.ifPresent(value -> setGroupWrapperListener(value)));
        }
    }

    /**
     * With fewer groups than maxShowGroupNum, the tile creates a moment. In that case the
     * restriction dialog appears only when ReportHelper returns a non-empty reason and the
     * fragment is still held. Otherwise the tile opens the full circle selector.
     */
    private void setDiscoveryHeadListener(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof DiscoveryHeadViewHolder)) {
            return;
        }

        DiscoveryHeadViewHolder headViewHolder = (DiscoveryHeadViewHolder) holder;
        LogUtils.i(TAG, "discovery head group");
        // 设置图标
        if (mDataSet.size() < maxShowGroupNum) {
            headViewHolder.imageView.setImageDrawable(
                mContext.getDrawable(R.drawable.ic_mt_image_add_shape));
            headViewHolder.textView.setText(mContext.getText(R.string.msg_moments_create_title));
            headViewHolder.itemView.setOnClickListener(view -> {
                String reason = ReportHelper.getUserRestrictString(mContext);
                if (!TextUtils.isEmpty(reason) && fragmentWeakReference.get() != null) {
                    GeneralAlertDialogFragment.showRestrictDialog(fragmentWeakReference.get().getActivity(), reason);
                } else {
                    Intent intent = new Intent(mContext, EditMomentsActivity.class);
                    ActivityHelper.startActivity(mContext, intent);
                }
            });
        } else {
            headViewHolder.imageView.setImageDrawable(
                mContext.getDrawable(R.drawable.ic_mt_discovery_more_group));
            headViewHolder.textView.setText(mContext.getText(R.string.msg_discovery_group_head));
            headViewHolder.itemView.setOnClickListener(view -> toAllCircle());
        }
    }

    /**
     * Opens the selector in single-select mode for all circles, ordered by update time, with
     * search on and request code 0; nothing happens unless mContext is an Activity.
     */
    private void toAllCircle() {
        if (mContext instanceof Activity) {
            // 选择器选择模式，单选模式
            CircleSelector.create((Activity) mContext)
                .setScene(CircleSelector.Scene.ALL)
                .setOrderByUpdateTime(true)
                .setMultiSelect(false)
                .setSupportSearch(true)
                .setShowProgressBar(false)
                .startForResult(0);
        }
    }

    /**
     * Members and apps are filled in before the group is serialized into the "group_content"
     * extra, so they travel to the story screen inside the JSON.
     */
    private void setGroupWrapperListener(Group group) {
        HaHelper.onEvent("1188");
        GroupDataManager.fillGroupMembersAndApps(group);
        Intent intent = new Intent(mContext, GroupStoryActivity.class);
        intent.putExtra("group_content", JsonUtils.toJson(group));
        // 跳转到群动态页面
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * Setting GONE alone would still leave the row's layout params in place, so the size is also
     * zeroed when hiding. Showing restores a wrap-content width and a match-parent height.
     */
    private void hideOrShowItemView(@NonNull RecyclerView.ViewHolder holder, boolean shouldHide) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (shouldHide) {
            holder.itemView.setVisibility(View.GONE);
            layoutParams.width = 0;
            layoutParams.height = 0;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.itemView.setLayoutParams(layoutParams);
    }

    @NotNull
    private RequestOptions initRequestOptions() {
        // 群图片圆角
        int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_group_pic_conner_radius);
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setRadius(radius);
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setBorderWidth(
            mContext.getResources().getDimensionPixelSize(R.dimen.mt_story_image_border_width));
        glideTransformItem.setBorderColor(
            mContext.getResources().getColor(R.color.mt_story_image_border_color, null));
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(glideTransformItem);
        glideCornerTransform.setRoundCorner(true, true, true, true);

        return new RequestOptions().transform(new CenterCrop(), glideCornerTransform)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.mt_shape_discovery_group_bg);
    }

    /**
     * The VERTICAL head opens the moment editor; NoDuplicateClickListener routes rapid repeat taps
     * to onDuplicateClick, which does nothing, so only one editor is started.
     */
    private void setViewHolderListener(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeadViewHolder) {
            // 创建群聊按钮点击事件,增加点击防抖机制
            LogUtils.i(TAG, "header view");
            ((HeadViewHolder) holder).createGroupWrapper.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                protected void onNormalClick(View view) {
                    HaHelper.onEvent("1189");
                    Intent intent = new Intent(mContext, EditMomentsActivity.class);
                    ActivityHelper.startActivity(mContext, intent);
                }

                @Override
                protected void onDuplicateClick() {
                }
            });
        }
    }

    /**
     * Only two types are ever returned: VIEW_TYPE_FOOT for the extra row and VIEW_TYPE_ITEM for
     * everything else.
     */
    @Override
    public int getItemViewType(int position) {
        // 头部/首页尾部标识
        if ((mDisplayType == DisplayType.VERTICAL && position == 0) ||
            (mDisplayType == DisplayType.HORIZONTAL && position == getItemCount() - 1)) {
            return VIEW_TYPE_FOOT;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // There is always one extra row, so an empty mDataSet still yields a count of 1 and the
        // head or tile is shown.
        return mDataSet.size() + 1;
    }

    /**
     * 设置搜索的群关键字
     *
     * @param searchText 搜索文字
     */
    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    /**
     * 是否显示分割线
     *
     * @param position 位置
     */
    public boolean isShowDivider(int position) {
        // True for every position except the last; with 3 groups the count is 4, so positions 0 to
        // 2 return true.
        return position < getItemCount() - 1;
    }

    /**
     * 重置为全部群列表
     */
    public void resetSelectView() {
        // A new copy is made so that later in-place changes in setSearchResultView never reach
        // mAllGroupList.
        mDataSet = new ArrayList<>(mAllGroupList);
        notifyDataSetChanged();
    }

    /**
     * 设置搜索结果面板，刷新搜索结果
     *
     * @param list 搜索结果
     */
    public void setSearchResultView(List<Group> list) {
        // Both branches change mDataSet in place; a null or empty result leaves the display with
        // only the extra row.
        if (list == null || list.isEmpty()) {
            // 群聊搜索无搜索结果
            mDataSet.clear();
            notifyDataSetChanged();
        } else {
            mDataSet.clear();
            mDataSet.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置空列表视图和群列表视图
     *
     * @param emptyView 空列表视图
     * @param listView 群列表视图
     */
    public void setHeadViewValue(View emptyView, RecyclerView listView) {
        mEmptyHeadView = emptyView;
        mGroupListView = listView;
    }

    /**
     * Does nothing until setHeadViewValue has supplied both views. After that it shows the empty
     * view when mDataSet is empty and shows the list otherwise.
     */
    private void setHeadViewVisible() {
        if (mEmptyHeadView == null || mGroupListView == null) {
            return;
        }
        if (mDataSet.isEmpty()) {
            mEmptyHeadView.setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.GONE);
        } else {
            mEmptyHeadView.setVisibility(View.GONE);
            mGroupListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取搜索结果
     *
     * @param searchText 搜索文本
     */
    public List<Group> matchGroup(String searchText) {
        // Empty search text returns mAllGroupList itself rather than a copy.
        if (TextUtils.isEmpty(searchText)) {
            return mAllGroupList;
        }
        // Matching is a case-insensitive substring test under Locale.ROOT, and null groups and
        // groups without a name are skipped. For example, "fam" matches a group named "My Family".
        searchText = searchText.toLowerCase(Locale.ROOT);
        List<Group> result = new ArrayList<>();
        for (Group group : mAllGroupList) {
            if (group == null) {
                continue;
            }
            String groupName = group.getName();
            if (TextUtils.isEmpty(groupName)) {
                continue;
            }
            groupName = groupName.toLowerCase(Locale.ROOT);
            if (groupName.contains(searchText)) {
                result.add(group);
            }
        }
        return result;
    }

    public interface HeadViewClickListener extends View.OnClickListener {
        @Override
        void onClick(View view);
    }

    /**
     * 列表头部viewHolder
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private final View createGroupWrapper;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole head row is the click target.
            createGroupWrapper = itemView;
        }
    }

    /**
     * 首页页面列表查看全部viewHolder
     */
    public class DiscoveryHeadViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        private final TextView textView;

        public DiscoveryHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.group_item_head_action);
            textView = itemView.findViewById(R.id.view_description);
        }
    }

    /**
     * 列表Item，包含群聊群头、群聊名称和未读标识
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View createGroupWrapper;

        private final ImageView imageView;

        private final TextView textView;

        private final ImageView tipsView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            createGroupWrapper = itemView;
            imageView = itemView.findViewById(R.id.group_head);
            textView = itemView.findViewById(R.id.group_name);
            tipsView = itemView.findViewById(R.id.dynamics_flag);
        }

        /**
         * Reports whether the unread dot is currently visible, which onBindViewHolder only sets in
         * HORIZONTAL mode.
         */
        public Boolean isShowTipsView() {
            return tipsView.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * 群列表显示方向
     */
    public enum DisplayType {
        HORIZONTAL, VERTICAL
    }

    /**
     * Holds the adapter strongly and the fragment weakly. It runs on whatever thread
     * HwStoryManager calls back on, which is why the refresh is posted to the UI thread.
     */
    public static class GroupAvatarResponseCallback extends MsgRequestCallback<List<StoryFileRespEntity>> {
        private GroupListAdapter adapter;

        private WeakReference<Fragment> fragmentWeakReference;

        GroupAvatarResponseCallback(GroupListAdapter adapter, WeakReference<Fragment> fragmentWeakReference) {
            this.adapter = adapter;
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void onSuccess(int requestId, List<StoryFileRespEntity> entity) {
            if (adapter == null) {
                return;
            }
            LogUtils.w(TAG, "item count is " + adapter.getItemCount());
            if (entity == null || entity.size() == 0) {
                return;
            }

            // Global group ids in mDataSet must be unique, because Collectors.toMap throws
            // IllegalStateException when it meets a duplicate key.
            Map<String, Group> groupMap =
                adapter.getmDataSet().stream().collect(Collectors.toMap(Group::getGlobalGroupId, group -> group));
            for (StoryFileRespEntity fileRespEntity : entity) {
                if (fileRespEntity == null) {
                    continue;
                }
                // 本地文件路径无效
                if (!CommonUtils.isValidLocalPath(fileRespEntity.getFilePath())) {
                    continue;
                }
                String groupId = fileRespEntity.getGroupId();
                if (groupMap.containsKey(groupId)) {
                    Group group = groupMap.get(groupId);
                    Optional.ofNullable(group).ifPresent(value -> {
                        // Both the in-memory group and the SharedPreferences cache are updated,
                        // and the cache is what onBindViewHolder and initGroupImage read.
                        value.setOriginAvatar(fileRespEntity.getFilePath());
                        SharedPreferencesHelper.put(
                            AppHolder.getInstance().getContext(), groupId, fileRespEntity.getFilePath());
                    });
                }
            }
            // If the fragment or its activity is gone, no refresh happens, but the paths are
            // already cached, so the next bind shows the avatars.
            if (fragmentWeakReference != null) {
                Optional.ofNullable(fragmentWeakReference.get())
                    .flatMap(fragment -> Optional.ofNullable(fragment.getActivity()))
                    .ifPresent(fragmentActivity -> fragmentActivity.runOnUiThread(() -> adapter.notifyDataSetChanged()));
            }
        }

        @Override
        public void onFailure(int requestId, String errMsg) {
            // Only logs: since nothing is cached for these groups, the next initGroupImage call
            // requests them again.
            LogUtils.i(TAG, "get group avatar failed, error code:" + requestId);
        }
    }
}
