/*
 * Lets the user pick group chats, in single or multi-select mode, on top of the shared base
 * selector. initAdapters builds the adapters, onGroupCreateView binds them and starts the first
 * group query, and query results come back through refreshGroups into the main list or, while
 * search text is not blank, into a separate search-result list. In multi-select mode a strip of
 * selected groups and a toolbar finish item are kept in step with mSelectedKeys. Changes to the
 * groups content table and new group avatars both go through onGroupChange, which debounces them
 * on a main-looper handler before re-querying. The observers live from onGroupCreateView to
 * onDestroyView, and selected keys survive recreation through the saved-state bundle.
 */
package com.huawei.himsg.selector.group;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.R;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.selector.base.BaseSelectAdapter;
import com.huawei.himsg.selector.base.BaseSelectCompleteListener;
import com.huawei.himsg.selector.base.BaseSelectFragment;
import com.huawei.himsg.selector.base.BaseSelectRecyclerViewDivider;
import com.huawei.himsg.selector.base.BaseSelectedAdapter;
import com.huawei.himsg.selector.base.BaseSelectedAdapterListener;
import com.huawei.himsg.selector.bean.GroupQueryRequest;
import com.huawei.himsg.selector.bean.GroupSelectAdapterParam;
import com.huawei.himsg.selector.bean.GroupSelectedAdapterParam;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.meetime.vendor.api.widget.SearchViewApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 群聊选择器Fragment
 *
 */
public class GroupSelectFragment extends BaseSelectFragment<SelectorGroup>
        implements BaseSelectedAdapterListener, GroupAvatarLoader.OnGroupAvatarAvailableListener {
    private static final String TAG = "GroupSelectFragment";

    /**
     * Bundle key under which onSaveInstanceState stores the selected keys and restoreSelectedKeys
     * reads them back.
     */
    private static final String GROUP_SELECT_KEY = "group_select_key";

    /**
     * Message code for the debounced refresh; onGroupChange replaces pending ones and
     * onDestroyView removes any left over.
     */
    private static final int UPDATE_GROUP_MSG = 1;

    // 1000 ms
    private static final long UPDATE_DELAY = 1000L;

    /**
     * 查询群聊的请求
     */
    @NonNull
    protected GroupQueryRequest mQueryRequest = new GroupQueryRequest();

    /**
     * 适配器，用于显示和操作选择数据
     */
    protected GroupSelectAdapter mAdapter;

    /**
     * 选中的Item数据适配器，用于显示和控制选中的数据Item
     */
    @Nullable
    protected GroupSelectedAdapter mSelectedAdapter;

    /**
     * 搜索结果适配器，用于显示和操作搜索结果数据
     */
    @Nullable
    protected GroupSelectAdapter mGroupSelectAdapter;

    /**
     * 搜索结果容器布局
     */
    protected View mSearchResultContainerView;

    /**
     * 搜索结果Item recycler view
     */
    protected RecyclerView mSearchResultRecyclerView;

    /**
     * 搜索结果为空是显示
     */
    protected View mSearchEmptyResultView;

    /**
     * 完成选择的回调接口
     */
    @Nullable
    protected BaseSelectCompleteListener mCompleteListener;

    /**
     * 完成的Item
     */
    protected View mFinishItem;

    /**
     * 评判群聊是否有更新的content observer，等群聊数据更新时通知刷新页面数据
     */
    private GroupObserver mGroupObserver;

    /**
     * 上次群聊更新的时间
     */
    private long mLastGroupUpdateTime = 0L;

    /**
     * Runs on the main thread, so the re-query and the adapter updates it leads to happen on the
     * UI thread even when a change is reported from another thread.
     */
    private Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == UPDATE_GROUP_MSG) {
                LogUtils.info(getLogTag(), "handle UPDATE_GROUP_MSG");
                // Re-runs the main list query, and the search too while a search is shown, so both
                // lists reflect the changed group data.
                queryGroups(mQueryRequest, false);
                if (isAtSearch) {
                    searchGroups(mQueryRequest, false);
                }
            }
        }
    };

    /**
     * 产生群聊选择器方法
     * @param arguments 启动fragment单的参数。
     * @return 群聊选择的fragment实例。
     */
    public static GroupSelectFragment newInstance(Bundle arguments) {
        GroupSelectFragment groupSelectFragment = new GroupSelectFragment();
        // With null arguments the fragment starts without arguments, and extractFromArguments then
        // leaves the query request at its defaults.
        if (arguments != null) {
            groupSelectFragment.setArguments(arguments);
        }
        return groupSelectFragment;
    }

    /**
     * 获取日志标签
     * @return 日志标签
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Relies on mAdapter already being built by initAdapters. The search and selected adapters are
     * bound only under the same config conditions that created them, so no null adapter is set
     * here.
     */
    private void onGroupCreateView() {
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refreshHeaderFooterView();

        if (mSelectConfig.isSupportSearch()) {
            mSearchResultRecyclerView.setAdapter(mGroupSelectAdapter);
            if (mSelectConfig.isMultiSelect()) {
                mSelectedRecyclerView.setAdapter(mSelectedAdapter);
            }

            BaseSelectRecyclerViewDivider itemDecorator =
                    new BaseSelectRecyclerViewDivider(mContext,
                            LinearLayout.VERTICAL, mSelectConfig);
            // Marking the divider as a search divider gives the search-result list its own divider
            // style, separate from the main list.
            itemDecorator.setSearch(true);
            mSearchResultRecyclerView.addItemDecoration(itemDecorator);
        }

        // The first query runs before the observers are registered; registration is undone in
        // onDestroyView, so the observers live exactly as long as the view.
        queryGroups(mQueryRequest, true);
        registerObserver();
    }

    /**
     * 刷新所有的Adapter，包括搜索结果适配器
     */
    private void refreshAdapter() {
        LogUtils.info(TAG, "isAtSearch :" + isAtSearch);
        // Only the list on screen is notified. The selected strip is rebuilt from a copy of
        // mSelectedItems, so later changes to the map do not alter the adapter's list.
        if (isAtSearch) {
            if (mGroupSelectAdapter != null) {
                mGroupSelectAdapter.notifyDataSetChanged();
            }
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mSelectedAdapter != null) {
            LogUtils.info(TAG, "mSelectedAdapter is not null");
            mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
        }

        refreshSelectedView();
    }

    /**
     * 刷新选中的列表的视图
     */
    private void refreshSelectedView() {
        // mSelectedAdapter is null unless search and multi-select are both on, and then there is
        // no strip to update.
        if (mSelectedItems == null || mSelectedAdapter == null) {
            LogUtils.info(TAG, "refreshSelectedView return");
            return;
        }
        // The strip is scrolled only when the selection holds more items than the strip's adapter
        // reports.
        if (mSelectedItems.size() > mSelectedAdapter.getItemCount()) {
            scrollPosition();
        }

        setHeadViewVisibility();
    }

    /**
     * 从bundle中恢复已选择的群聊
     * @param savedInstanceState 状态对象
     */
    private void restoreSelectedKeys(Bundle savedInstanceState) {
        // Merges the saved keys into mSelectedKeys without duplicates. For example, current [a]
        // and saved [a, b] give [a, b]. A missing or empty saved list leaves the keys unchanged.
        ArrayList<String> selectKeys =
                BundleHelper.getStringArrayList(savedInstanceState, GROUP_SELECT_KEY);
        if (!CollectionHelper.isEmpty(selectKeys)) {
            if (CollectionHelper.isEmpty(mSelectedKeys)) {
                mSelectedKeys.addAll(selectKeys);
            } else {
                selectKeys.forEach(key -> {
                    if (!mSelectedKeys.contains(key)) {
                        mSelectedKeys.add(key);
                    }
                });
            }
        }
    }

    @Override
    public void clearIm() {
        LogUtils.debug(TAG, "group clearIm");
        // Hides the soft keyboard using the activity window's token; it does nothing when the
        // service is missing or the fragment is detached.
        InputMethodManager imeMgr = mContext.getSystemService(InputMethodManager.class);
        Activity activity = getActivity();
        if (imeMgr != null && activity != null) {
            imeMgr.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void doAfterTextChanged(String text) {
        super.doAfterTextChanged(text);
        onSearchTextChange(text);
    }

    public void exitSearch() {
        // Resets all search state, including the query request's text, so the next main query is
        // not filtered by an old keyword.
        isAtSearch = false;
        mSearchText = "";
        mQueryRequest.setSearchText("");
        mSearchItems.clear();
        if (mAdapter != null) {
            LogUtils.debug(TAG, "exitSearch: refresh group select adapter.");
            mAdapter.notifyDataSetChanged();
        }

        // The main list jumps to the top only when no exit animation is running.
        if (!isToExitSearchAnimation) {
            // recyclerView 跳转到顶部，防止进入搜索前处于中间态
            mLayoutManager.scrollToPosition(0);
        }
        refreshView();
    }

    @Override
    public void extractFromArguments(Bundle arguments) {
        super.extractFromArguments(arguments);
        // Groups are always shown unsorted and from the group source, whatever the base class
        // read. The chairman flag, update-time ordering and group types come from the arguments,
        // and group types are replaced only when a non-empty list is given.
        mSelectConfig.setAlphaSorted(false);
        mSelectConfig.setDataSource(SelectConfig.DataSource.GROUP);
        mQueryRequest.setChairman(
                BundleHelper.getBoolean(arguments, "group select chairman group", false));
        mQueryRequest.setOrderByUpdateTime(
                BundleHelper.getBoolean(arguments,
                        "group select order by update time", false));
        List<Integer> types = BundleHelper.getIntegerArrayList(arguments, "group select group types");
        if (types != null && !types.isEmpty()) {
            mQueryRequest.setGroupTypes(types);
        }
    }

    /**
     * 获取当前已选群ID
     * @return 当前已选群ID
     */
    public long[] getSelectedGroupId() {
        // Null entries are skipped, and the IDs follow the iteration order of mSelectedItems.
        return mSelectedItems.values().stream().filter(Objects::nonNull)
                .mapToLong(SelectorGroup::getId).toArray();
    }

    /**
     * 获取当前已选群名称
     * @return 当前已选群名称
     */
    public List<String> getSelectedGroupName() {
        // Falls back to the local name when the group name is empty. For example, name "" and
        // local name "Team" give "Team".
        return mSelectedItems.values().stream().filter(Objects::nonNull).map(item -> {
            String name = item.getName();
            if (TextUtils.isEmpty(name)) {
                name = item.getLocalName();
            }
            return name;
        }).collect(Collectors.toList());
    }

    @Override
    public void initAdapters() {
        // Adapters are built in tiers: the main adapter always, the search adapter only when
        // search is supported, and the selected-strip adapter only when multi-select is also on.
        // The other two fields can therefore stay null.
        GroupSelectAdapterParam adapterParam = new GroupSelectAdapterParam();
        adapterParam.setContext(mContext);
        adapterParam.setListener(this);
        adapterParam.setConfig(mSelectConfig);
        adapterParam.setGroupTypes(mQueryRequest.getGroupTypes());
        adapterParam.setIsFromGroupSpace(mQueryRequest.isFromGroupSpace());
        mAdapter = new GroupSelectAdapter(adapterParam);
        if (!mSelectConfig.isSupportSearch()) {
            return;
        }

        GroupSelectAdapterParam searchAdapterParam = new GroupSelectAdapterParam();
        searchAdapterParam.setContext(mContext);
        searchAdapterParam.setListener(this);
        searchAdapterParam.setConfig(mSelectConfig);
        searchAdapterParam.setGroupTypes(mQueryRequest.getGroupTypes());
        searchAdapterParam.setIsFromGroupSpace(mQueryRequest.isFromGroupSpace());
        searchAdapterParam.setSearch(true);
        mGroupSelectAdapter = new GroupSelectAdapter(searchAdapterParam);
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }

        GroupSelectedAdapterParam selectedAdapterParam = new GroupSelectedAdapterParam();
        selectedAdapterParam.setContext(mContext);
        selectedAdapterParam.setListener(this);
        selectedAdapterParam.setConfig(mSelectConfig);
        selectedAdapterParam.setGroupTypes(mQueryRequest.getGroupTypes());
        selectedAdapterParam.setOldStyle(false);
        mSelectedAdapter = new GroupSelectedAdapter(selectedAdapterParam);
    }

    @Override
    public void initEmptyView(@NonNull View parentView) {
        // Swaps the base empty-layout stub for the group empty layout. A stub can be inflated only
        // once.
        ViewStub emptyStub = parentView.findViewById(R.id.base_select_empty_layout);
        emptyStub.setLayoutResource(R.layout.msg_group_select_empty_layout);
        emptyStub.inflate();
    }

    @Override
    public void initSearchResultView(@NonNull View parentView) {
        super.initSearchResultView(parentView);
        // The search-result views can be looked up only after this stub is inflated. The
        // empty-result view is added to mCurveAdjustViews, and in single-select mode it is padded
        // down by the search container height.
        ViewStub stub = parentView.findViewById(R.id.search_result_layout);
        stub.setLayoutResource(R.layout.msg_group_select_search_result_layout);
        stub.inflate();
        mSearchResultContainerView = parentView.findViewById(R.id.group_select_search_result_layout);
        mSearchResultRecyclerView = parentView.findViewById(R.id.group_select_search_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mSearchResultRecyclerView.setLayoutManager(layoutManager);
        mSearchEmptyResultView = parentView.findViewById(R.id.group_select_search_empty);
        mCurveAdjustViews.add(mSearchEmptyResultView);
        if (!mSelectConfig.isMultiSelect()) {
            mSearchEmptyResultView.
                    setPaddingRelative(0, mSearchContainerHeight, 0, 0);
        }
    }

    @Override
    public void initSearchView(@NonNull View parentView) {
        super.initSearchView(parentView);
        // Each text change goes to onSearchTextChange. Both callbacks return false, so the search
        // view's default handling still runs, and submitting adds nothing.
        mSeparateSearchView.setOnQueryTextListener(new SearchViewApi.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onSearchTextChange(newText);
                return false;
            }
        });
    }

    @Override
    public void initToolbar(@NonNull View parentView) {
        // The finish action is found through the platform id "android:id/icon2" in the toolbar. If
        // that view is missing, no click handler is set, and refreshToolBar is not called from
        // here.
        if (mSelectConfig.isMultiSelect()) {
            // get menu item
            int id = mToolbar.getContext().getResources()
                    .getIdentifier("android:id/icon2", null, null);
            mFinishItem = mToolbar.findViewById(id);
            if (mFinishItem != null) {
                mFinishItem.setOnClickListener(view -> {
                    if (mCompleteListener != null) {
                        // Hands the listener a copy of the selected keys, so later selection
                        // changes do not alter what it received.
                        mCompleteListener.onSelectCompleted(new ArrayList<>(mSelectedKeys));
                    }
                });
                refreshToolBar();
            }
        }

        refreshTitle();
    }

    @Override
    public boolean isKidWatch(String item) {
        // No group item is treated as a kid watch.
        return false;
    }

    @Override
    public void onAvatarAvailable(List<String> globalGroupId) {
        // An empty or null list is ignored. Any other list triggers a debounced refresh of all
        // groups, whichever IDs it holds.
        if (globalGroupId == null || globalGroupId.size() == 0) {
            return;
        }
        LogUtils.info(TAG, "onAvatarAvailable onChange");
        onGroupChange();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is created here so that it exists before onGroupCreateView registers it;
        // its main-looper handler delivers onChange on the UI thread.
        mGroupObserver = new GroupObserver(new Handler(Looper.getMainLooper()));
        if (savedInstanceState != null) {
            restoreSelectedKeys(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view has to be built first because onGroupCreateView uses its recycler views
        // and config.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        onGroupCreateView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        unregisterObserver();
        // Drops a pending refresh so that no query runs after the view is gone.
        mOnChangeHandler.removeMessages(UPDATE_GROUP_MSG);
        super.onDestroyView();
    }

    /**
     * 群组信息有变化的动作
     */
    public void onGroupChange() {
        // A change within 1000 ms of the previous one cancels the pending refresh, and every
        // change schedules a new one 1000 ms later. For example, changes at 0, 400 and 900 ms give
        // a single refresh at 1900 ms.
        if (SystemClock.uptimeMillis() < mLastGroupUpdateTime + UPDATE_DELAY) {
            mOnChangeHandler.removeMessages(UPDATE_GROUP_MSG);
        }
        mLastGroupUpdateTime = SystemClock.uptimeMillis();
        mOnChangeHandler.sendEmptyMessageDelayed(UPDATE_GROUP_MSG, UPDATE_DELAY);
    }

    @Override
    public void onItemClicked(int position, String key, boolean isSearch) {
        super.onItemClicked(position, key, isSearch);
        // 单选情况下，回调onSelectCompleted
        if (!mSelectConfig.isMultiSelect()) {
            if (mCompleteListener != null) {
                mCompleteListener.onSelectCompleted(mSelectedKeys);
                return;
            }
        }
        refreshAdapter();
        clearSearchFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty selection is saved, and it is saved as a copy.
        List<String> selectedItems = mSelectedKeys;
        if (!CollectionHelper.isEmpty(selectedItems)) {
            outState.putStringArrayList(
                    GROUP_SELECT_KEY, new ArrayList<>(selectedItems));
        }
    }

    @Override
    public void onSearchFocusChange(boolean isFocused) {
        // The base lines change only in multi-select mode. The inactive line stays hidden either
        // way, and only the active line follows the focus.
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        if (isFocused) {
            mSearchBaseLine.setVisibility(View.GONE);
            mSearchBaseLineActive.setVisibility(View.VISIBLE);
        } else {
            mSearchBaseLine.setVisibility(View.GONE);
            mSearchBaseLineActive.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchTextChange(String text) {
        // Blank or whitespace-only text leaves search mode. Otherwise the text is trimmed, so "
        // abc " becomes "abc", is stored in the request and the search adapter's highlight, and
        // starts a new search.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            exitSearch();
            showKeyboard(text);
            return;
        }
        isAtSearch = true;
        mSearchText = text.trim();
        // 更新当前查询条件中的搜索keyword
        mQueryRequest.setSearchText(mSearchText);
        if (mGroupSelectAdapter != null) {
            // 更新当前搜索adapter中对于mSearchKey的关键字
            mGroupSelectAdapter.updateSearchString(mSearchText);
        }
        searchGroups(mQueryRequest, true);
    }

    @Override
    public void onSelectedChange() {
        refreshToolBar();
        refreshTitle();
    }

    @Override
    public void onSelectedItemClicked(String key) {
        // Clicks that arrive while the fragment is not active are ignored, so the selection does
        // not change without the UI being updated.
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        deselectItem(key);
        refreshAdapter();
    }

    /**
     * 刷新群聊数据
     * @param groupItems 将要刷新的群聊数据
     * @param isSearch 是否是查询时触发
     */
    @Override
    public void refreshGroups(Map<String, SelectorGroup> groupItems, boolean isSearch) {
        // 先将所结果更新到群聊列表里面
        super.refreshItems(groupItems, isSearch);

        // Search results update only the search adapter. Main results update the main list, and
        // update the selected strip only outside search, since it is not shown there. refreshView
        // runs in both cases.
        if (isSearch) {
            if (mGroupSelectAdapter != null) {
                mGroupSelectAdapter.refresh(new ArrayList<>(mSearchItems.values()));
            }
        } else {
            if (mAdapter != null) {
                mAdapter.refresh(new ArrayList<>(mItems.values()));
            }
            if (mSelectedAdapter != null && !isAtSearch) {
                mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
            }

            // 刷新选择栏目相关
            refreshSelectedView();
        }

        refreshView();
    }

    /**
     * 设置顶部标题Toolbar的文本值
     */
    public void refreshTitle() {
        // A title set in the config always wins. Otherwise the generic title is shown when nothing
        // is selected or in single-select mode, and a count title otherwise; for example, 3
        // selected keys pick the plural form for 3.
        String title = mSelectConfig.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
            return;
        }

        int selectedSize = mSelectedKeys.size();
        if (selectedSize == 0 || !mSelectConfig.isMultiSelect()) {
            mToolbar.setTitle(mContext.getResources().getString(R.string.msg_group_select_groups));
        } else {
            mToolbar.setTitle(mContext.getResources().getQuantityString
                    (R.plurals.im_chat_message_forward_select_groups, mSelectedKeys.size(), mSelectedKeys.size()));
        }
    }

    /**
     * 刷新标题栏，小于等于0的情况下置灰，否则正常
     */
    public void refreshToolBar() {
        LogUtils.debug(TAG, "refreshToolBar");
        // The finish item is enabled only while at least one key is selected, so an empty
        // selection cannot be completed through it.
        if (mSelectConfig.isMultiSelect() && mFinishItem != null) {
            if (mSelectedKeys.size() > 0) {
                mFinishItem.setEnabled(true);
            } else {
                mFinishItem.setEnabled(false);
            }
        }
    }

    /**
     * 注册群聊和头像的监听，群信息发生变化时，通知页面。
     */
    public void registerObserver() {
        // The avatar listener is added even without a context. The groups URI is observed with its
        // descendants, and a SecurityException is only logged, leaving avatar updates as the only
        // refresh trigger.
        GroupAvatarLoader.getInstance().addGroupAvatarListener(this);
        if (mContext == null) {
            return;
        }
        try {
            if (mGroupObserver != null) {
                mContext.getContentResolver().registerContentObserver(MessageTable.Groups.CONTENT_URI,
                        true, mGroupObserver);
            }
        } catch (SecurityException e) {
            LogUtils.error(TAG, "fail to register observers");
        }
    }

    /**
     * 设置选择完成的回调
     * @param listener 返回选择的数据
     */
    public void setCompleteListener(BaseSelectCompleteListener listener) {
        // A null listener is ignored, so the previous listener stays in place.
        if (listener != null) {
            mCompleteListener = listener;
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // In search mode the search containers are switched too, on top of what the base class
        // does.
        if (isAtSearch) {
            LogUtils.debug(TAG, "group show empty view.");
            mSearchEmptyResultView.setVisibility(View.VISIBLE);
            mSearchResultContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showList() {
        super.showList();
        if (isAtSearch) {
            LogUtils.debug(TAG, "group show list view.");
            mSearchResultContainerView.setVisibility(View.VISIBLE);
            mSearchEmptyResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void syncSelectItem(String key) {
        super.syncSelectItem(key);
        // Keeps the newest selection in view by scrolling the strip to its last entry; for
        // example, 3 selected items scroll to position 2, and none scroll to 0.
        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.scrollToPosition(mSelectedItems.size() - 1);
        } else {
            mSelectedRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * 解除群组数据和群头像的监听
     */
    public void unregisterObserver() {
        // Mirrors registerObserver: the avatar listener is removed even when there is no context
        // to unregister the content observer with.
        GroupAvatarLoader.getInstance().removeGroupAvatarHandler(this);
        if (mContext == null) {
            return;
        }
        if (mGroupObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mGroupObserver);
        }
    }

    /**
     * 群数据变化引起的监听类
     */
    public class GroupObserver extends ContentObserver {
        private GroupObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Any change under the groups URI, including its descendants, leads to a debounced
            // refresh; selfChange is not looked at.
            LogUtils.info(getLogTag(), "GroupObserver onChange");
            onGroupChange();
        }
    }
}
