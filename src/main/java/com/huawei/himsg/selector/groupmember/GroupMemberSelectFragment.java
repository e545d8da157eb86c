/*
 * Drives a screen for picking members of one group, in single- or multi-select mode, on top of
 * BaseSelectFragment<Member>. Arguments supply the group id and circle flag; onCreateView then
 * wires the main list adapter, plus a search-result adapter and, for multi-select, a
 * selected-items strip when search is enabled, runs the first full query and registers change
 * observers. Typed text goes through onSearchTextChange, which either leaves search or runs a
 * filtered query, and result maps come back through refreshMembers into the matching adapter.
 * Contact and group-member database changes funnel into onMemberChange, which debounces them into
 * one delayed full re-query on the main thread. Selection is reported to the complete listener on
 * the first click in single-select mode, or from the toolbar finish icon in multi-select mode.
 */
package com.huawei.himsg.selector.groupmember;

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
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSelectCompleteListener;
import com.huawei.himsg.selector.base.BaseSelectFragment;
import com.huawei.himsg.selector.base.BaseSelectRecyclerViewDivider;
import com.huawei.himsg.selector.base.BaseSelectedAdapterListener;
import com.huawei.himsg.selector.bean.BaseSelectAdapterParam;
import com.huawei.himsg.selector.bean.BaseSelectedAdapterParam;
import com.huawei.himsg.selector.bean.GroupMemberQueryRequest;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.api.widget.SearchViewApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 群组成员选择页面GroupMemberSelectFragment
 */
public class GroupMemberSelectFragment extends BaseSelectFragment<Member>
        implements BaseSelectedAdapterListener {
    private static final String TAG = GroupMemberSelectFragment.class.getSimpleName();

    /**
     * Message code posted on mOnChangeHandler to trigger a debounced full re-query; it is also the
     * code removed in onDestroyView.
     */
    private static final int UPDATE_MEMBER_MSG = 1;

    /**
     * UPDATE_MEMBER_MSG延迟消息时间
     */
    private static final long UPDATE_DELAY = 1000;

    /**
     * 搜索结果显示的View
     */
    protected View mSearchResultContainerView;

    /**
     * 搜索结果RecyclerView
     */
    protected RecyclerView mSearchResultRecyclerView;

    /**
     * 搜索结果为空的View
     */
    protected View mSearchEmptyResultView;

    /**
     * Adapter for search results, built only when the config supports search, so it stays null
     * otherwise.
     */
    @Nullable
    protected GroupMemberSelectAdapter mGroupMemberSelectAdapter;

    /**
     * Adapter for the unfiltered member list; initAdapters always creates it, whatever the config.
     */
    protected GroupMemberSelectAdapter mAdapter;

    /**
     * Adapter for the strip of already selected members; created only when search and multi-select
     * are both enabled, so refreshHeadView returns early in every other mode.
     */
    @Nullable
    protected GroupMemberSelectedAdapter mSelectedAdapter;

    /**
     * Group whose members are listed; read from the arguments with 0 as the default and copied
     * into every query request.
     */
    protected long mGroupId;

    protected boolean isCircle;

    /**
     * Toolbar finish icon used in multi-select mode; stays null if initToolbar cannot find that
     * view, and then no completion click is wired.
     */
    protected View mFinishItem;

    /**
     * Receives the selected keys when selection ends; setCompleteListener ignores null, so once
     * set it cannot be cleared through that method.
     */
    @Nullable
    protected BaseSelectCompleteListener mCompleteListener;

    /**
     * 联系人数据的Observer,用来监听联系人数据变化情况
     */
    private ContactObserver mContactObserver;

    /**
     * Uptime in milliseconds of the last observed member change, used by onMemberChange to decide
     * whether a pending re-query should be replaced.
     */
    private long mLastMemberUpdateTime = 0;

    /**
     * Main-thread handler whose callbacks and messages are all dropped in onDestroyView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 群组成员表的Observer,用来监听群组内成员信息的变化情况
     */
    private GroupMemberObserver mGroupMemberObserver;

    /**
     * A null bundle leaves the fragment without arguments instead of setting an empty bundle.
     */
    public static GroupMemberSelectFragment newInstance(Bundle args) {
        GroupMemberSelectFragment fragment = new GroupMemberSelectFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Only in landscape (rotation 90 or 270) on an unfolded foldable does it stop the toolbars
     * from fitting system windows and instead pad them from the insets; any other case turns
     * fitting back on.
     */
    private void notchScreenAdapter() {
        if (mMeeTimeToolBar == null || mToolbar == null) {
            LogUtils.info(TAG, "notchScreenAdapter meeTimeToolBar or "
                    + "mToolbar is null");
            return;
        }
        int displayRotate = AppUtils.getDisplayRotate(mContext);
        LogUtils.info(TAG, "insets displayRotate:" + displayRotate);
        if ((displayRotate != Surface.ROTATION_180) && (displayRotate != Surface.ROTATION_0)
                && MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
            // The outer bar takes both top and bottom insets as padding, while the inner toolbar
            // below takes only the bottom inset, so the status-bar gap is not added twice.
            mMeeTimeToolBar.setFitsSystemWindows(false);
            mToolbar.setFitsSystemWindows(false);
            mMeeTimeToolBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    mMeeTimeToolBar
                            .setPadding(
                                    0,
                                    insets.getSystemWindowInsetTop(),
                                    0,
                                    insets.getSystemWindowInsetBottom());
                    return insets;
                }
            });
            mToolbar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    mToolbar
                            .setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                    return insets;
                }
            });
        } else {
            mMeeTimeToolBar.setFitsSystemWindows(true);
            mToolbar.setFitsSystemWindows(true);
        }
    }

    /**
     * Order matters: adapters are attached before the first query so its results have somewhere to
     * land, and observers are registered after it so a change during setup simply schedules a
     * later refresh.
     */
    private void onGroupMemberCreateView() {
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refreshHeaderFooterView();
        if (mSelectConfig.isSupportSearch()) {
            // Both adapters are installed only inside this branch, matching initAdapters, which
            // creates them only when search is supported.
            mSearchResultRecyclerView.setAdapter(mGroupMemberSelectAdapter);
            if (mSelectConfig.isMultiSelect()) {
                mSelectedRecyclerView.setAdapter(mSelectedAdapter);
            }
            BaseSelectRecyclerViewDivider searchResultDivider = new BaseSelectRecyclerViewDivider(mContext, LinearLayoutManager.VERTICAL,
                    mSelectConfig);
            searchResultDivider.setSearch(true);
            mSearchResultRecyclerView.addItemDecoration(searchResultDivider);
        }
        // An empty search text asks for the whole member list; the true flag is passed here, while
        // the debounced refresh in mOnChangeHandler passes false.
        queryGroupMembers(buildGroupMemberRequest(""), true);
        registerObserver();
    }

    /**
     * Only the adapter currently on screen is notified: the search adapter while searching,
     * otherwise the main list; the selected strip is refreshed in both cases.
     */
    private void refreshGroupMemberSelectAdapter() {
        LogUtils.info(TAG, "refreshGroupMemberSelectAdapter " + "isAtSearch :" + isAtSearch);
        if (isAtSearch) {
            if (mGroupMemberSelectAdapter != null) {
                mGroupMemberSelectAdapter.notifyDataSetChanged();
            }
        } else {
            if (mAdapter != null) {
                LogUtils.info(TAG, "refreshGroupMemberSelectAdapter " + "mAdapter is not null");
                mAdapter.notifyDataSetChanged();
            }
        }
        refreshHeadView();
    }

    /**
     * Merges keys saved by onSaveInstanceState under the same bundle key; nothing is saved when
     * the selection is empty, so this returns early in that case.
     */
    private void restoreSelectedKeys(@NonNull Bundle savedInstanceState) {
        List<String> selectedKeys = BundleHelper
                .getStringArrayList(savedInstanceState, "contact_select_key");
        if (CollectionHelper.isEmpty(selectedKeys)) {
            return;
        }
        // With nothing selected yet the restored list is taken as is; otherwise only missing keys
        // are appended, e.g. existing [a] plus restored [a, b] gives [a, b].
        if (CollectionHelper.isEmpty(mSelectedKeys)) {
            mSelectedKeys.addAll(selectedKeys);
            return;
        }

        /**
         * 将还原的id补充的到已有id集合中
         */
        selectedKeys.forEach(key -> {
            if (!mSelectedKeys.contains(key)) {
                mSelectedKeys.add(key);
            }
        });
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Callers here pass an empty string for the unfiltered list and the trimmed query while
     * searching.
     */
    public GroupMemberQueryRequest buildGroupMemberRequest(String searchText) {
        GroupMemberQueryRequest request = new GroupMemberQueryRequest();
        request.setGroupId(mGroupId);
        request.setCircle(isCircle);
        request.setSearchText(searchText);
        return request;
    }

    @Override
    public void clearIm() {
        // Hides the soft keyboard through the decor view's window token and returns quietly if the
        // context, the input service or the activity is missing.
        if (mContext == null) {
            return;
        }
        InputMethodManager imm = mContext.getSystemService(InputMethodManager.class);
        Activity activity = getActivity();
        if (imm == null || activity == null) {
            return;
        }
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void doAfterTextChanged(String text) {
        super.doAfterTextChanged(text);
        onSearchTextChange(text);
    }

    /**
     * Resets search state and redraws the full list; the jump to the top is skipped while the
     * exit-search animation runs so the list does not scroll under it.
     */
    public void exitSearch() {
        isAtSearch = false;
        mSearchText = "";
        mSearchItems.clear();
        if (mAdapter != null) {
            LogUtils.debug(TAG, "exitSearch: refresh group member select adapter.");
            mAdapter.notifyDataSetChanged();
        }
        if (!isToExitSearchAnimation) {
            mLayoutManager.scrollToPosition(0);
        }
        refreshView();
    }

    @Override
    public void extractFromArguments(Bundle args) {
        // After the common arguments are read, the data source is forced to members and alphabetic
        // sorting is turned off, whatever the caller passed.
        super.extractFromArguments(args);
        mSelectConfig.setDataSource(SelectConfig.DataSource.MEMBER);
        mSelectConfig.setAlphaSorted(false);
        mGroupId = BundleHelper.getLong(args, "group member select group id", 0);
        isCircle = BundleHelper.getBoolean(args, "group member select is circle", false);
    }

    /**
     * Maps each non-null selected member to its normalized number, in the iteration order of
     * mSelectedItems' values.
     */
    public List<String> getSelectedPhoneNumber() {
        return mSelectedItems.values().stream()
                .filter(Objects::nonNull)
                .map(Member::getNormNumber)
                .collect(Collectors.toList());
    }

    /**
     * Builds a fresh parameter object for each adapter; the search one differs only by
     * setSearch(true), and each early return skips the adapters the config does not need.
     */
    @Override
    public void initAdapters() {
        BaseSelectAdapterParam param = new BaseSelectAdapterParam();
        param.setContext(mContext);
        param.setListener(this);
        param.setConfig(mSelectConfig);
        mAdapter = new GroupMemberSelectAdapter(param);
        if (!mSelectConfig.isSupportSearch()) {
            return;
        }
        param = new BaseSelectAdapterParam();
        param.setContext(mContext);
        param.setListener(this);
        param.setConfig(mSelectConfig);
        param.setSearch(true);
        mGroupMemberSelectAdapter = new GroupMemberSelectAdapter(param);
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }

        BaseSelectedAdapterParam selectedParam = new BaseSelectedAdapterParam();
        selectedParam.setContext(mContext);
        selectedParam.setListener(this);
        selectedParam.setConfig(mSelectConfig);
        selectedParam.setOldStyle(false);
        mSelectedAdapter = new GroupMemberSelectedAdapter(selectedParam);
    }

    @Override
    public void initEmptyView(@NonNull View rootView) {
        ViewStub emptyViewStub = rootView.findViewById(R.id.base_select_empty_layout);
        // The generic empty-view stub is pointed at the group-member layout before inflating,
        // since a ViewStub can be inflated only once.
        emptyViewStub.setLayoutResource(R.layout.msg_group_member_select_empty_layout);
        emptyViewStub.inflate();
    }

    @Override
    public void initSearchResultView(@NonNull View rootView) {
        super.initSearchResultView(rootView);
        ViewStub searchResultViewStub = rootView.findViewById(R.id.search_result_layout);
        searchResultViewStub.setLayoutResource(R.layout.msg_group_member_select_search_result_layout);
        searchResultViewStub.inflate();
        mSearchResultContainerView = rootView.findViewById(R.id.group_member_select_search_result_layout);
        mSearchResultRecyclerView = rootView.findViewById(R.id.group_member_select_search_result_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mSearchResultRecyclerView.setLayoutManager(manager);
        mSearchEmptyResultView = rootView.findViewById(R.id.group_member_select_search_empty);
        // The search empty view joins mCurveAdjustViews; in single-select mode it is also padded
        // down by the search container height.
        mCurveAdjustViews.add(mSearchEmptyResultView);
        if (!mSelectConfig.isMultiSelect()) {
            mSearchEmptyResultView
                    .setPaddingRelative(0, mSearchContainerHeight, 0, 0);
        }
    }

    @Override
    public void initSearchView(@NonNull View rootView) {
        // Cleared before the super call so that setup sees auto focus switched off and the
        // keyboard does not open on entry.
        isNeedAutoRequestFocus = false;
        super.initSearchView(rootView);
        mSeparateSearchView.setOnQueryTextListener(new SearchViewApi.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false from both callbacks leaves the search view's default handling in
                // place; submit does nothing extra because every change already searches.
                onSearchTextChange(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        refreshHeadView();
    }

    @Override
    public void initToolbar(@NonNull View rootView) {
        if (mSelectConfig.isMultiSelect()) {
            // Looks up the platform id for the toolbar's second icon by name; in multi-select mode
            // that view acts as the finish button.
            int idResId = mToolbar.getContext().getResources()
                    .getIdentifier("android:id/icon2", null, null);
            mFinishItem = mToolbar.findViewById(idResId);
            if (mFinishItem != null) {
                mFinishItem.setOnClickListener(view -> {
                    if (mCompleteListener != null) {
                        // Reports the selection only when a listener is set, so a click before
                        // setCompleteListener does nothing.
                        mCompleteListener.onSelectCompleted(mSelectedKeys);
                    }
                });
                refreshToolBarView();
            }
        }
        refreshTitle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without contact permission the user is sent to the main chat tab and the method returns
        // before creating observers, so register and unregister later skip both null observers.
        if (!PermissionManager.getInstance(mContext).checkRelationPermission(
                PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(mContext, true);
            return;
        }
        mContactObserver = new ContactObserver();
        // The group-member observer gets a main-looper handler, so its onChange and the debounce
        // it starts run on the main thread.
        mGroupMemberObserver = new GroupMemberObserver(new Handler(Looper.getMainLooper()));
        if (savedInstanceState != null) {
            restoreSelectedKeys(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must exist before adapters are attached and the toolbars are adjusted, which
        // is why both steps follow the super call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        onGroupMemberCreateView();
        notchScreenAdapter();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Observers are removed and pending debounced updates dropped before the views go away, so
        // no late re-query reaches destroyed views.
        unregisterObserver();
        mOnChangeHandler.removeMessages(UPDATE_MEMBER_MSG);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClicked(int position, String key, boolean selected) {
        super.onItemClicked(position, key, selected);
        LogUtils.info(TAG, "onItemClicked.");
        // Single-select ends selection right away with a copy of the keys; multi-select, or no
        // listener, just redraws and clears search focus.
        if (!mSelectConfig.isMultiSelect() && mCompleteListener != null) {
            mCompleteListener.onSelectCompleted(new ArrayList<>(mSelectedKeys));
        } else {
            refreshGroupMemberSelectAdapter();
            clearSearchFocus();
        }
    }

    /**
     * Debounces bursts of change events into one re-query: a change at 0 ms schedules an update at
     * 1000 ms; a second at 400 ms cancels it and schedules 1400 ms.
     */
    public void onMemberChange() {
        if (SystemClock.uptimeMillis() < mLastMemberUpdateTime + UPDATE_DELAY) {
            mOnChangeHandler.removeMessages(UPDATE_MEMBER_MSG);
        }
        mLastMemberUpdateTime = SystemClock.uptimeMillis();
        mOnChangeHandler.sendEmptyMessageDelayed(UPDATE_MEMBER_MSG, UPDATE_DELAY);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<String> selectedKeys = mSelectedKeys;
        if (!CollectionHelper.isEmpty(selectedKeys)) {
            // Saved as a copy under the same key restoreSelectedKeys reads; an empty selection
            // writes nothing.
            outState.putStringArrayList("contact_select_key", new ArrayList<>(selectedKeys));
        }
    }

    @Override
    public void onSearchFocusChange(boolean focus) {
        // Baselines are changed only in multi-select mode; the plain baseline is always hidden
        // there and the active one follows focus.
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        if (focus) {
            mSearchBaseLineActive.setVisibility(View.VISIBLE);
        } else {
            mSearchBaseLineActive.setVisibility(View.GONE);
        }
        mSearchBaseLine.setVisibility(View.GONE);
    }

    @Override
    public void onSearchTextChange(String value) {
        // Empty or whitespace-only text leaves search; otherwise the trimmed text is used, e.g. "
        // ab " searches for "ab".
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            exitSearch();
            showKeyboard(value);
        } else {
            isAtSearch = true;
            mSearchText = value.trim();
            if (mGroupMemberSelectAdapter != null) {
                // Both the search string and the search text are pushed to the search adapter
                // before the filtered query runs.
                mGroupMemberSelectAdapter.updateSearchString(mSearchText);
                mGroupMemberSelectAdapter.setSearchText(mSearchText);
            }

            /**
             * 搜索时查询群组内成员情况
             */
            searchGroupMembers(buildGroupMemberRequest(mSearchText), true);
        }
    }

    @Override
    public void onSelectedChange() {
        refreshToolBarView();
        refreshTitle();
    }

    @Override
    public void onSelectedItemClicked(String key) {
        // Ignores clicks on the selected strip once the fragment is no longer active, so its views
        // are not touched after detach.
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        deselectItem(key);
        refreshGroupMemberSelectAdapter();
    }

    public void refreshHeadView() {
        if (mSelectedAdapter == null) {
            LogUtils.warn(TAG, "refreshHeadView, adapter is null, return");
            return;
        }
        // The adapter gets a new list copied from the selected map; the strip is shown only when
        // at least one member is selected.
        mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
        if (mSelectedRecyclerView == null) {
            LogUtils.info(TAG, "mSelectedRecyclerView is null, return");
            return;
        }
        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mSelectedRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshMembers(Map<String, Member> items, boolean isSearch) {
        // The common item maps are updated first, then the matching adapter is refreshed from
        // them.
        super.refreshItems(items, isSearch);
        LogUtils.info(TAG, "refreshMembers isSearch:" + isSearch);
        if (isSearch) {
            if (mGroupMemberSelectAdapter != null) {
                mGroupMemberSelectAdapter.refresh(new ArrayList<>(mSearchItems.values()));
            }
        } else {
            if (mAdapter != null) {
                mAdapter.refresh(new ArrayList<>(mItems.values()));
            }
            // The selected strip is refreshed from a full-list result only while not searching.
            if (mSelectedAdapter != null && !isAtSearch) {
                mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
            }
        }
        refreshView();
    }

    public void refreshTitle() {
        // A title from the config always wins; otherwise multi-select shows an empty-selection
        // title or a plural count, e.g. 3 keys selects the quantity form for 3 with 3 as its
        // argument.
        String title = mSelectConfig.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
            return;
        }
        StringBuilder titleString = new StringBuilder();
        if (mSelectConfig.isMultiSelect()) {
            if (mSelectedKeys.size() == 0) {
                titleString.append(getString(R.string.msg_select_empty_title));
            } else {
                titleString.append(getResources().getQuantityString(
                        R.plurals.msg_select_with_number_title, mSelectedKeys.size(),
                        mSelectedKeys.size()));
            }
        } else {
            titleString.append(getString(R.string.msg_select_single_title));
        }
        mToolbar.setTitle(titleString.toString());
    }

    public void refreshToolBarView() {
        // mFinishItem is null when initToolbar did not find the toolbar icon.
        if (mSelectConfig.isMultiSelect() && mFinishItem != null) {
            LogUtils.debug(TAG, "group member isMultiSelect.");
            // The finish icon is enabled only while at least one key is selected.
            if (mSelectedKeys.size() > 0) {
                mFinishItem.setEnabled(true);
            } else {
                mFinishItem.setEnabled(false);
            }
        }
    }

    public void registerObserver() {
        if (mContext == null) {
            LogUtils.error(TAG, "registerObserver, mContext is null");
            return;
        }
        // Both registrations share one try block, so a SecurityException from the contact listener
        // also skips the group-member registration; the error is logged, not rethrown.
        try {
            if (mContactObserver != null) {
                ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
            }
            if (mGroupMemberObserver != null) {
                // The true flag also delivers changes for URIs below the group-members table.
                mContext.getContentResolver().registerContentObserver(MessageTable.GroupMembers.CONTENT_URI,
                        true, mGroupMemberObserver);
            }
        } catch (SecurityException securityException) {
            LogUtils.error(TAG, "fail to register observers");
        }
    }

    public void setCompleteListener(BaseSelectCompleteListener completeListener) {
        if (completeListener != null) {
            mCompleteListener = completeListener;
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (isAtSearch) {
            LogUtils.debug(TAG, "group member show empty view.");
            mSearchEmptyResultView.setVisibility(View.VISIBLE);
            mSearchResultContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showList() {
        super.showList();
        if (isAtSearch) {
            LogUtils.debug(TAG, "group member show list view.");
            mSearchResultContainerView.setVisibility(View.VISIBLE);
            mSearchEmptyResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void syncSelectItem(String key) {
        super.syncSelectItem(key);
        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.scrollToPosition(mSelectedItems.size() - 1);
        } else {
            mSelectedRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Mirrors registerObserver and skips whatever observer was never created.
     */
    public void unregisterObserver() {
        if (mContext == null) {
            return;
        }
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
        }
        if (mGroupMemberObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mGroupMemberObserver);
        }
    }

    /**
     * Forwards any change notification to the shared onMemberChange debounce.
     */
    public class MemberObserver extends ContentObserver {
        private MemberObserver(Handler handle) {
            super(handle);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "MemberObserver onChange");
            onMemberChange();
        }
    }

    /**
     * Registered through the observer proxy for contact database changes and forwarded to the same
     * debounce as the table observers.
     */
    public class ContactObserver implements BaseObserver {
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "ContactObserver onChange");
            onMemberChange();
        }
    }

    public class GroupMemberObserver extends ContentObserver {
        public GroupMemberObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "GroupMemberObserver onChange");
            onMemberChange();
        }
    }

    /**
     * Runs the debounced refresh on the main thread as a full query with empty search text, so
     * search results are not re-queried here.
     */
    private Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == UPDATE_MEMBER_MSG) {
                LogUtils.info(TAG, "handle UPDATE_MEMBER_MSG");
                queryGroupMembers(buildGroupMemberRequest(""), false);
            }
        }
    };
}
