/*
 * Shows a picker of message threads (single contacts, devices and groups) for adding contacts to a
 * conversation, with optional search and multi-select. Selection state lives in parallel
 * structures: the base class's selected keys and items, plus numbers, device keys, members and
 * groups kept here. These let duplicates be detected and let selected chips be rebuilt after a
 * state restore. The view is created in onCreateView, which binds adapters, runs the first query
 * and registers a content observer on the threads table. Observer changes are debounced through a
 * main-looper handler into a re-query, and onDestroyView unregisters the observer and drops any
 * pending re-query.
 */
package com.huawei.himsg.selector.thread;

import android.app.Activity;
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
import android.widget.Toast;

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
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSelectCompleteListener;
import com.huawei.himsg.selector.base.BaseSelectFragment;
import com.huawei.himsg.selector.base.BaseSelectRecyclerViewDivider;
import com.huawei.himsg.selector.base.BaseSelectedAdapterListener;
import com.huawei.himsg.selector.bean.BaseSelectAdapterParam;
import com.huawei.himsg.selector.bean.BaseSelectedAdapterParam;
import com.huawei.himsg.selector.bean.ContactQueryRequest;
import com.huawei.himsg.selector.bean.GroupQueryRequest;
import com.huawei.himsg.selector.bean.ParcelableThreadMap;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.bean.SelectorThread;
import com.huawei.himsg.selector.bean.ThreadQueryRequest;
import com.huawei.himsg.selector.bean.ThreadQueryResult;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.vendor.api.widget.SearchViewApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息添加联系人会话选择界面
 */
public class ThreadSelectFragment extends BaseSelectFragment<SelectorThread> implements BaseSelectedAdapterListener {
    /**
     * Debounce window in uptime milliseconds; a thread-table change re-queries only after this
     * long with no newer change.
     */
    private static final long UPDATE_DELAY = 1000;
    private static final int UPDATE_THREAD_MSG = 1;
    private static final String TAG = ThreadSelectFragment.class.getSimpleName();
    private static final String SELECTED_GROUPS = "selectedGroups";
    private static final String SELECTED_MEMBERS = "selectedMembers";
    private static final String CONTACT_SELECT_KEY = "contact_select_key";

    /**
     * Main list adapter; created in initAdapters whatever the search and multi-select settings
     * are.
     */
    @Nullable
    protected ThreadSelectAdapter mThreadSelectAdapter;

    /**
     * Only created when the config supports search, so it stays null otherwise and every use
     * checks it.
     */
    @Nullable
    protected ThreadSelectSearchAdapter mSearchAdapter;

    /**
     * Only created when search is supported and multi-select is on; it drives the strip of
     * selected chips.
     */
    @Nullable
    protected ThreadSelectedAdapter mSelectedAdapter;

    /**
     * Receives the selected keys: at once on a click in single-select mode, and from initToolbar
     * when the finish item is found.
     */
    @Nullable
    protected BaseSelectCompleteListener mCompleteListener;

    protected RecyclerView mSearchResultRecyclerView;

    protected View mSearchResultContainerView;

    protected View mThreadSearchEmptyResultView;

    protected View mFinishItem;

    /**
     * When true, refreshSelectedHead leaves the selected strip's visibility unchanged.
     */
    protected boolean isFromShareToActivity = false;

    protected boolean mIsFromSendCard;

    protected boolean mIsFromRequestCard;

    protected int mCardContactNumLimit;

    /**
     * Numbers taken from single-chat keys, so a second key with the same number can be spotted by
     * isRepeatedContact.
     */
    @NonNull
    protected Set<String> mSelectedNumbers = new LinkedHashSet<>();

    /**
     * Number-and-com-id values taken from device-chat keys, used the same way as mSelectedNumbers
     * for device threads.
     */
    @NonNull
    protected Set<String> mSelectedDeviceKeys = new LinkedHashSet<>();

    @NonNull
    protected ThreadQueryRequest mQueryRequest = new ThreadQueryRequest();

    /**
     * Member data per selected contact or device key; syncDataFromSelectedKeys rebuilds selected
     * items from it, and it is saved across recreation.
     */
    @NonNull
    protected Map<String, Member> mSelectedMembers = new LinkedHashMap<>();

    /**
     * Group data per selected group key, saved and restored like mSelectedMembers.
     */
    @NonNull
    protected Map<String, SelectorGroup> mSelectedGroups = new LinkedHashMap<>();

    /**
     * Latest query result; in search mode its contacts and groups maps are looked up by key when
     * an item is selected.
     */
    @NonNull
    protected ThreadQueryResult mThreadSearchResult = new ThreadQueryResult();

    /**
     * Uptime of the last observer change, compared in onThreadChange to decide whether a pending
     * re-query is replaced.
     */
    private long mLastThreadUpdateTime = 0;

    private ThreadObserver mThreadObserver;

    /**
     * Runs on the main looper so queries and adapter updates happen on the UI thread; it
     * re-queries the full list and, if a search is active, repeats the current search too.
     */
    private Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == UPDATE_THREAD_MSG) {
                LogUtils.info(TAG, "handle UPDATE_THREAD_MSG");
                queryThreads(false);
                if (isAtSearch) {
                    searchThreads(mQueryRequest, false);
                }
            }
        }
    };

    /**
     * A null bundle leaves the fragment without arguments.
     */
    public static ThreadSelectFragment newInstance(Bundle bundle) {
        ThreadSelectFragment selectFragment = new ThreadSelectFragment();
        if (bundle != null) {
            selectFragment.setArguments(bundle);
        }
        return selectFragment;
    }

    /**
     * 设置发送卡片过来的联系人数目限制
     *
     * @param num 限制数目
     */
    public void setmCardContactNumLimit(int num) {
        mCardContactNumLimit = num;
    }

    /**
     * 标识发送卡片过来的会话选择页面
     *
     * @param fromSendCard 是否从发送卡片过来
     */
    public void setmIsFromSendCard(boolean fromSendCard) {
        mIsFromSendCard = fromSendCard;
    }

    /**
     * 标识从请求卡片跳转过来的会话选择页面
     *
     * @param fromRequestCard 是否从请求卡片过来
     */
    public void setmIsFromRequestCard(boolean fromRequestCard) {
        mIsFromRequestCard = fromRequestCard;
    }

    @Override
    public void extractFromArguments(Bundle arguments) {
        // A null bundle skips all setup, including the base class's, so the config and query
        // request keep their defaults.
        if (arguments == null) {
            LogUtils.error(TAG, "ThreadSelectFragment extractFromArguments bundle is null!");
            return;
        }
        super.extractFromArguments(arguments);
        mSelectConfig.setDataSource(SelectConfig.DataSource.THREAD);
        // 不按字母排序
        mSelectConfig.setAlphaSorted(false);
        // 初始化查询参数
        ContactQueryRequest contactQueryRequest = new ContactQueryRequest();
        // Contact lookups include the user's own number and work at number level, so single-chat
        // keys carry a number that ContactMemberUtils can extract.
        contactQueryRequest.setAllowMyself(true);
        contactQueryRequest.setContactLevel(ContactSelector.ContactLevel.NUMBER_CONTACT);
        mQueryRequest.setContactRequest(contactQueryRequest);
        // 群组查询参数设置
        GroupQueryRequest groupQueryRequest = new GroupQueryRequest();
        // Groups are ordered by update time, in line with the thread list not being sorted
        // alphabetically.
        groupQueryRequest.setOrderByUpdateTime(true);
        mQueryRequest.setGroupRequest(groupQueryRequest);
    }

    @Override
    public void initAdapters() {
        // All adapters share this fragment as listener and the same config; creation stops early
        // when search or multi-select is off.
        BaseSelectAdapterParam params = new BaseSelectAdapterParam();
        params.setContext(mContext);
        params.setListener(this);
        params.setConfig(mSelectConfig);
        mThreadSelectAdapter = new ThreadSelectAdapter(params);

        if (!mSelectConfig.isSupportSearch()) {
            return;
        }
        BaseSelectAdapterParam searchParams = new BaseSelectAdapterParam();
        searchParams.setContext(mContext);
        searchParams.setListener(this);
        searchParams.setConfig(mSelectConfig);
        // Marks this adapter as the search variant so it renders search results rather than the
        // thread list.
        searchParams.setSearch(true);
        mSearchAdapter = new ThreadSelectSearchAdapter(searchParams);

        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        BaseSelectedAdapterParam selectedParam = new BaseSelectedAdapterParam();
        selectedParam.setContext(mContext);
        selectedParam.setListener(this);
        selectedParam.setConfig(mSelectConfig);
        // Selects the newer chip style for the selected-items strip.
        selectedParam.setOldStyle(false);
        mSelectedAdapter = new ThreadSelectedAdapter(selectedParam);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is created here but only registered once the view exists, in
        // onThreadCreateView.
        mThreadObserver = new ThreadObserver(new Handler(Looper.getMainLooper()));
        if (savedInstanceState != null) {
            // 恢复选择数据
            restoreSelectedKeys(savedInstanceState);
            restoreSelectedGroups(savedInstanceState);
            restoreSelectedMembers(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view is built, because it binds adapters to recycler views created
        // by the base class and the stubs.
        onThreadCreateView();
        return rootView;
    }

    @Override
    public void initEmptyView(@NonNull View rootView) {
        LogUtils.info(TAG, "initEmptyView.");
        // Replaces the base empty-state stub with the thread-specific empty layout.
        ViewStub searchStub = rootView.findViewById(R.id.base_select_empty_layout);
        searchStub.setLayoutResource(R.layout.msg_thread_select_empty_layout);
        searchStub.inflate();
    }

    @Override
    public void initSearchResultView(@NonNull View rootView) {
        super.initSearchResultView(rootView);
        ViewStub searchStub = rootView.findViewById(R.id.search_result_layout);
        searchStub.setLayoutResource(R.layout.msg_thread_select_search_result_layout);
        searchStub.inflate();
        // These views exist only after the stub is inflated, so the lookups must come after
        // inflate.
        mSearchResultContainerView = rootView.findViewById(R.id.thread_select_search_result_layout);
        mSearchResultRecyclerView = rootView.findViewById(R.id.thread_select_search_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mSearchResultRecyclerView.setLayoutManager(layoutManager);
        mThreadSearchEmptyResultView = rootView.findViewById(R.id.thread_select_search_empty);

        // Registers the empty-result view with the base class's list of views it adjusts.
        mCurveAdjustViews.add(mThreadSearchEmptyResultView);
        if (!mSelectConfig.isMultiSelect()) {
            // In single-select mode the empty result is padded down by the search bar height so it
            // is not hidden behind it.
            mThreadSearchEmptyResultView.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
        }
    }

    @Override
    public void onSearchFocusChange(boolean hasFocus) {
        // Baselines are only changed in multi-select mode; there the active line follows focus and
        // the plain line is always hidden.
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        if (hasFocus) {
            mSearchBaseLineActive.setVisibility(View.VISIBLE);
        } else {
            mSearchBaseLineActive.setVisibility(View.GONE);
        }
        mSearchBaseLine.setVisibility(View.GONE);
    }

    @Override
    public void initToolbar(@NonNull View rootView) {
        if (mSelectConfig.isMultiSelect() && mSelectConfig.isShowFinishItem()) {
            // Looks up the framework's icon2 id by name to find the toolbar's finish button; a
            // zero or unmatched id leaves mFinishItem null and skips this block.
            int finishItemId = mToolbar.getContext().getResources().getIdentifier("android:id/icon2", null,
                    null);
            mFinishItem = mToolbar.findViewById(finishItemId);
            if (mFinishItem != null) {
                LogUtils.info(TAG, "initToolbar mFinishItem is not null");
                if (mCompleteListener != null) {
                    LogUtils.info(TAG, "initToolbar mCompleteListener is not null");
                    // Reports the current selection once the finish item is found, passing a new
                    // list built from the selected keys.
                    mCompleteListener.onSelectCompleted(new ArrayList<>(mSelectedKeys));
                }
                refreshToolBar();
            }
        }
        refreshTitle();
    }

    @Override
    public void initSearchView(@NonNull View rootView) {
        super.initSearchView(rootView);
        // Text changes go straight to onSearchTextChange; returning false from both callbacks
        // leaves default search-view behaviour in place.
        mSeparateSearchView.setOnQueryTextListener(new SearchViewApi.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                ThreadSelectFragment.this.onSearchTextChange(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    @Override
    public void onSearchTextChange(String newText) {
        // Empty or all-blank input, such as "   ", leaves search mode and hands the raw text to
        // showKeyboard instead of querying.
        if (TextUtils.isEmpty(newText) || TextUtils.isEmpty(newText.trim())) {
            exitSearch();
            showKeyboard(newText);
            return;
        }
        isAtSearch = true;
        // 如果输入搜索字符串带空格，去掉空格
        mSearchText = newText.trim();
        mQueryRequest.setSearchText(mSearchText);
        if (mSearchAdapter != null) {
            mSearchAdapter.updateSearchString(mSearchText);
        }
        // The second argument is true here and false in the handler's re-run; only the search path
        // in the base class uses it.
        searchThreads(mQueryRequest, true);
    }

    @Override
    public void doAfterTextChanged(String newText) {
        // The base class handles the text first, then this class starts or leaves the search.
        super.doAfterTextChanged(newText);
        onSearchTextChange(newText);
    }

    private void onThreadCreateView() {
        // mThreadSelectAdapter is set by initAdapters before views are built, so it is not null
        // here.
        mRecyclerView.setAdapter(mThreadSelectAdapter);
        mThreadSelectAdapter.refreshHeaderFooterView();
        if (mSelectConfig.isSupportSearch()) {
            mSearchResultRecyclerView.setAdapter(mSearchAdapter);
            if (mSelectConfig.isMultiSelect()) {
                // The selected strip gets its adapter only in multi-select, matching when
                // initAdapters created it.
                mSelectedRecyclerView.setAdapter(mSelectedAdapter);
            }
            // The search list gets its own divider, flagged as the search variant.
            BaseSelectRecyclerViewDivider decoration = new BaseSelectRecyclerViewDivider(mContext, LinearLayoutManager.VERTICAL, mSelectConfig);
            decoration.setSearch(true);
            mSearchResultRecyclerView.addItemDecoration(decoration);
        }
        // Initial full query with true as the second argument, while observer-driven re-queries
        // pass false; the observer is registered after it.
        queryThreads(true);
        registerObserver();
    }

    /**
     * Notifies whichever list is on screen, then always rebuilds the selected strip from
     * mSelectedItems in insertion order.
     */
    private void refreshAdapter() {
        if (isAtSearch) {
            if (mSearchAdapter != null) {
                mSearchAdapter.notifyDataSetChanged();
            }
        } else {
            if (mThreadSelectAdapter != null) {
                mThreadSelectAdapter.notifyDataSetChanged();
            }
        }
        if (mSelectedAdapter != null) {
            mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
        }
        refreshSelectedHead();
    }

    private void refreshSelectedHead() {
        if (isFromShareToActivity) {
            return;
        }
        if (mSelectedRecyclerView == null) {
            LogUtils.info(TAG, "refreshSelectedHead mSelectedRecyclerView is null, return");
            return;
        }
        // The strip is shown only while something is selected, so an empty selection collapses it.
        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mSelectedRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<String> selectedKeys = mSelectedKeys;
        // One map holds both groups and members and is stored under both keys, so each restore
        // method reads its own part from the same object.
        ParcelableThreadMap parcelableThreadMap = new ParcelableThreadMap();
        parcelableThreadMap.setSelectedGroups(mSelectedGroups);
        parcelableThreadMap.setSelectedMembers(mSelectedMembers);
        outState.putParcelable(SELECTED_GROUPS, parcelableThreadMap);
        outState.putParcelable(SELECTED_MEMBERS, parcelableThreadMap);
        // 保存已经选择的数据
        if (!CollectionHelper.isEmpty(selectedKeys)) {
            outState.putStringArrayList(CONTACT_SELECT_KEY, new ArrayList<>(selectedKeys));
        }
    }

    private void restoreSelectedGroups(Bundle savedInstanceState) {
        LogUtils.info(TAG, "restoreSelectedGroups.");
        ParcelableThreadMap selectedGroupsSet = BundleHelper.getParcelable(savedInstanceState, SELECTED_GROUPS, null);
        if (selectedGroupsSet == null) {
            return;
        }
        Map<String, SelectorGroup> selectedGroups = selectedGroupsSet.getSelectedGroups();
        if (CollectionHelper.isEmpty(selectedGroups)) {
            return;
        }
        // If nothing is held yet all saved groups are added; otherwise entries already present win
        // and only new keys are added.
        if (CollectionHelper.isEmpty(mSelectedGroups)) {
            mSelectedGroups.putAll(selectedGroups);
        } else {
            for (Map.Entry<String, SelectorGroup> selectedGroup : selectedGroups.entrySet()) {
                String key = selectedGroup.getKey();
                SelectorGroup value = selectedGroup.getValue();
                if (!mSelectedGroups.containsKey(key)) {
                    mSelectedGroups.put(key, value);
                }
            }
        }
    }

    private void restoreSelectedKeys(Bundle savedInstanceState) {
        List<String> selectedKeys = BundleHelper.getStringArrayList(savedInstanceState, CONTACT_SELECT_KEY);
        if (CollectionHelper.isEmpty(selectedKeys)) {
            return;
        }
        // Same merge rule as for groups: existing keys stay and saved ones are appended only when
        // absent, so no key appears twice.
        if (CollectionHelper.isEmpty(mSelectedKeys)) {
            mSelectedKeys.addAll(selectedKeys);
        } else {
            selectedKeys.forEach(key ->  {
                if (!mSelectedKeys.contains(key)) {
                    mSelectedKeys.add(key);
                }
            });
        }
    }

    private void restoreSelectedMembers(Bundle savedInstanceState) {
        ParcelableThreadMap selectedMembersSet = BundleHelper.getParcelable(savedInstanceState, SELECTED_MEMBERS, null);
        if (selectedMembersSet == null) {
            return;
        }
        Map<String, Member> selectedMembers = selectedMembersSet.getSelectedMembers();
        if (CollectionHelper.isEmpty(selectedMembers)) {
            return;
        }
        // Same merge rule as for groups, keyed by the selection key.
        if (CollectionHelper.isEmpty(mSelectedMembers)) {
            mSelectedMembers.putAll(selectedMembers);
        } else {
            for (Map.Entry<String, Member> selectedMember : selectedMembers.entrySet()) {
                String key = selectedMember.getKey();
                Member value = selectedMember.getValue();
                if (!mSelectedMembers.containsKey(key)) {
                    mSelectedMembers.put(key, value);
                }
            }
        }
    }

    /**
     * Clears the search text both here and in the query request, so a later observer re-query does
     * not search again.
     */
    public void exitSearch() {
        isAtSearch = false;
        mSearchText = "";
        mQueryRequest.setSearchText("");
        mSearchItems.clear();
        if (mThreadSelectAdapter != null) {
            mThreadSelectAdapter.notifyDataSetChanged();
        }
        // Jumps to the top only when no exit animation is running.
        if (isToExitSearchAnimation == false) {
            mLayoutManager.scrollToPosition(0);
        }
        refreshView();
    }

    @Override
    public void clearSelected() {
        // Clears this class's parallel collections before the base class clears its own keys and
        // items.
        mSelectedDeviceKeys.clear();
        mSelectedNumbers.clear();
        mSelectedGroups.clear();
        mSelectedMembers.clear();
        super.clearSelected();
    }

    @Override
    public void clearIm() {
        // Hides the soft keyboard using the activity's decor-view window token; skipped if either
        // the service or the activity is missing.
        InputMethodManager imm = mContext.getSystemService(InputMethodManager.class);
        Activity activity = getActivity();
        if (imm != null && activity != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onSelectedChange() {
        // Called when the selection changes so the finish button and the count in the title follow
        // it.
        refreshToolBar();
        refreshTitle();
    }

    @Override
    public int getSearchItemCount() {
        // Counts contacts and groups in the search result, for example 2 contacts and 1 group give
        // 3; threads in the result are not counted.
        return mThreadSearchResult.getContacts().size() + mThreadSearchResult.getGroups().size();
    }

    @Override
    public void syncSelectItem(String key) {
        // 如果是联系人
        if (isSingleChatThreadByKey(key)) {
            mSelectedNumbers.add(ContactMemberUtils.getNumberFromKey(key));
            // In search mode the item is built from the search result's contact; if the key is
            // absent there, an empty SelectorThread and a null member are stored under it.
            if (isAtSearch) {
                SelectorThread selectorThread = new SelectorThread();
                Member member = mThreadSearchResult.getContacts().get(key);
                if (member != null) {
                    // Marks the selected contact as able to receive messages before its data is
                    // copied into the chip.
                    member.setContactMsgAbility(true);
                    selectorThread.copyFromMember(member);
                }
                mSelectedMembers.put(key, member);
                mSelectedItems.put(key, selectorThread);
            } else {
                // Outside search the list item already exists, so a member is built from it for
                // later restore.
                SelectorThread selectorThread = mItems.get(key);
                if (selectorThread != null) {
                    Member member = new Member(false, "");
                    member.copyFromSelectorThread(selectorThread);
                    mSelectedMembers.put(key, member);
                }
                mSelectedItems.put(key, selectorThread);
            }
        } else if (isDeviceChatThreadByKey(key)) {
            selectDeviceItem(key);
        } else {
            // Groups follow the same two paths: from search results or rebuilt from the listed
            // thread.
            if (isAtSearch) {
                SelectorThread selectorThread = new SelectorThread();
                SelectorGroup group = mThreadSearchResult.getGroups().get(key);
                selectorThread.copyFromSelectorGroup(group);
                mSelectedGroups.put(key, group);
                mSelectedItems.put(key, selectorThread);
            } else {
                SelectorThread selectorThread = mItems.get(key);
                if (selectorThread != null) {
                    SelectorGroup group = new SelectorGroup();
                    group.copyFromSelectorThread(selectorThread);
                    mSelectedGroups.put(key, group);
                }
                mSelectedItems.put(key, selectorThread);
            }
        }

        refreshSelectedHead();
        // Scrolls the strip to the newest chip, for example position 2 when three items are
        // selected.
        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.scrollToPosition(mSelectedItems.size() - 1);
        } else {
            mSelectedRecyclerView.scrollToPosition(0);
        }
    }


    /**
     * 处理设备输入选择
     *
     * @param key key
     */
    private void selectDeviceItem(String key) {
        // Records the device's number and com id so the same device under another key counts as a
        // duplicate.
        mSelectedDeviceKeys.add(ContactMemberUtils.getNumberAndComIdFromKey(key));
        if (isAtSearch) {
            SelectorThread selectorThread = new SelectorThread();
            Member member = mThreadSearchResult.getContacts().get(key);
            if (member != null) {
                member.setContactMsgAbility(true);
                selectorThread.copyFromDeviceMember(member);
            }
            mSelectedMembers.put(key, member);
            mSelectedItems.put(key, selectorThread);
        } else {
            SelectorThread selectorThread = mItems.get(key);
            if (selectorThread != null) {
                Member member = new Member(false, "");
                member.copyFromSelectorThread(selectorThread);
                // A device thread with contact id 0 has no saved contact, so its message ability
                // is turned off.
                if (member.getContactId() == 0) {
                    member.setContactMsgAbility(false);
                }
                mSelectedMembers.put(key, member);
            }
            mSelectedItems.put(key, selectorThread);
        }
        refreshSelectedHead();
    }

    @Override
    public void syncDeselectItem(String key, int position) {
        // Base bookkeeping is removed first, then the matching entries from this class's
        // collections, using the same key classification as selection.
        super.syncDeselectItem(key, position);
        if (isSingleChatThreadByKey(key)) {
            mSelectedNumbers.remove(ContactMemberUtils.getNumberFromKey(key));
            mSelectedMembers.remove(key);
        } else if (isDeviceChatThreadByKey(key)) {
            mSelectedDeviceKeys.remove(ContactMemberUtils.getNumberAndComIdFromKey(key));
            mSelectedMembers.remove(key);
        } else {
            mSelectedGroups.remove(key);
        }
    }

    @Override
    public void showList() {
        // In search mode the search result container is shown and its empty view hidden, on top of
        // the base behaviour.
        super.showList();
        if (isAtSearch) {
            mSearchResultContainerView.setVisibility(View.VISIBLE);
            mThreadSearchEmptyResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // The reverse of showList: in search mode the empty-result view replaces the result list.
        super.showEmptyView();
        if (isAtSearch) {
            mThreadSearchEmptyResultView.setVisibility(View.VISIBLE);
            mSearchResultContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds selected items in the order of mSelectedKeys from the stored members and groups,
     * recomputing the number and device-key sets along the way.
     */
    @Override
    public void syncDataFromSelectedKeys() {
        mSelectedDeviceKeys.clear();
        mSelectedNumbers.clear();
        mSelectedItems.clear();
        for (String key : mSelectedKeys) {
            // Null keys are skipped, since extracting a number from them would not classify them.
            if (key == null) {
                continue;
            }
            if (isSingleChatThreadByKey(key)) {
                mSelectedNumbers.add(ContactMemberUtils.getNumberFromKey(key));
                SelectorThread selectorThread = new SelectorThread();
                selectorThread.copyFromMember(mSelectedMembers.get(key));
                mSelectedItems.put(key, selectorThread);
            } else if (isDeviceChatThreadByKey(key)) {
                mSelectedDeviceKeys.add(ContactMemberUtils.getNumberAndComIdFromKey(key));
                SelectorThread selectorThread = new SelectorThread();
                selectorThread.copyFromDeviceMember(mSelectedMembers.get(key));
                mSelectedItems.put(key, selectorThread);
            } else {
                SelectorThread selectorThread = new SelectorThread();
                selectorThread.copyFromSelectorGroup(mSelectedGroups.get(key));
                mSelectedItems.put(key, selectorThread);
            }
        }
        if (mSelectedAdapter != null) {
            mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
        }
        refreshSelectedHead();
    }

    @Override
    public boolean isKidWatch(String key) {
        // True only when the listed item exists and its device type equals the watch value; the
        // config flags are only logged.
        boolean isKidWatch = mItems != null
                && mItems.get(key) != null
                && mItems.get(key).getDeviceType() == DeviceTypeEnum.WATCH.value();
        LogUtils.info(TAG, "isKidWatch:" + isKidWatch
                + " hasUnsupport:" + mSelectConfig.hasUnsupportWatchMessage()
                + " isMatchKidwatchLength:" + mSelectConfig .isMatchKidwatchLength());
        return isKidWatch;
    }

    /**
     * 判断会话是否为联系人聊天
     *
     * @param key key
     * @return boolean
     */
    public boolean isSingleChatThreadByKey(String key) {
        // A key is a single chat exactly when a non-empty number can be extracted from it.
        return !TextUtils.isEmpty(ContactMemberUtils.getNumberFromKey(key));
    }

    /**
     * 判断会话是否为设备聊天
     *
     * @param key key
     * @return boolean
     */
    public boolean isDeviceChatThreadByKey(String key) {
        // A key is a device chat when a non-empty number-and-com-id can be extracted; callers test
        // isSingleChatThreadByKey first.
        return !TextUtils.isEmpty(ContactMemberUtils.getNumberAndComIdFromKey(key));
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onItemClicked(int pos, String key, boolean isKid) {
        // A click on a thread whose number or device is already selected under another key is
        // dropped before selection changes.
        if (isRepeatedContact(pos, key)) {
            return;
        }
        super.onItemClicked(pos, key, isKid);
        // 如果是单选模式
        if (!mSelectConfig.isMultiSelect() && mCompleteListener != null) {
            // 选择完成回调
            mCompleteListener.onSelectCompleted(mSelectedKeys);
            return;
        }

        refreshAdapter();
        clearSearchFocus();
    }

    public boolean isRepeatedContact(int pos, String key) {
        // An already-selected key is never a repeat, so clicking it again goes on to deselect
        // normally.
        if (mSelectedKeys.contains(key)) {
            return false;
        }
        boolean selected = false;
        if (isSingleChatThreadByKey(key)) {
            selected = mSelectedNumbers.contains(ContactMemberUtils.getNumberFromKey(key));
        } else if (isDeviceChatThreadByKey(key)) {
            selected = mSelectedDeviceKeys.contains(ContactMemberUtils.getNumberAndComIdFromKey(key));
        }
        // The clicked row is redrawn so its checkbox reverts, and a toast reports the duplicate.
        if (selected) {
            if (isAtSearch) {
                if (mSearchAdapter != null) {
                    mSearchAdapter.notifyItemChanged(pos);
                }
            } else {
                if (mThreadSelectAdapter != null) {
                    mThreadSelectAdapter.notifyItemChanged(pos);
                }
            }
            HiToast.makeHiText(mContext, R.string.msg_toast_remove_duplicate_contact, Toast.LENGTH_SHORT).show();
        }
        return selected;
    }

    @Override
    public void onSelectedItemClicked(String key) {
        // Ignores chip clicks once the fragment is no longer active, since deselecting touches
        // views.
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        deselectItem(key);
        refreshAdapter();
    }

    public void setCompleteListener(BaseSelectCompleteListener listener) {
        // A null listener is ignored, so an earlier listener stays in place.
        if (listener != null) {
            mCompleteListener = listener;
        }
    }

    public void onThreadChange() {
        // A change within UPDATE_DELAY of the previous one cancels the pending re-query; for
        // changes at 0, 400 and 900 ms only one query runs, at 1900 ms.
        if (SystemClock.uptimeMillis() < mLastThreadUpdateTime + UPDATE_DELAY) {
            mOnChangeHandler.removeMessages(UPDATE_THREAD_MSG);
        }
        mLastThreadUpdateTime = SystemClock.uptimeMillis();
        mOnChangeHandler.sendEmptyMessageDelayed(UPDATE_THREAD_MSG, UPDATE_DELAY);
    }

    public void registerObserver() {
        if (mContext == null) {
            return;
        }
        // Registration can be refused with a SecurityException, which is logged and leaves the
        // list without live updates.
        try {
            if (mThreadObserver != null) {
                // Watches the threads URI including descendant URIs, so changes under it also
                // trigger a re-query.
                mContext.getContentResolver()
                        .registerContentObserver(MessageTable.Threads.CONTENT_URI, true, mThreadObserver);
            }
        } catch (SecurityException e) {
            LogUtils.error(TAG, "fail to register observers");
        }
    }

    public void unregisterObserver() {
        if (mContext == null) {
            LogUtils.info(TAG, "mContext is null");
            return;
        }
        if (mThreadObserver != null) {
            // Pairs with registerObserver; called from onDestroyView before the views go away.
            mContext.getContentResolver().unregisterContentObserver(mThreadObserver);
        }
    }

    /**
     * 刷新会话数据
     *
     * @param result 查询结果
     */
    @Override
    public void refreshThreads(@NonNull ThreadQueryResult result) {
        // The result is kept so later selections in search mode can look up its contacts and
        // groups.
        mThreadSearchResult = result;
        super.refreshItems(result.getThreads(), result.isSearch(), true);
        // When opened for sending or requesting a card, only single-chat keys are kept, in their
        // order; for example keys A (contact), G (group), B (contact) become A, B.
        if (mIsFromSendCard || mIsFromRequestCard) {
            Map<String, SelectorThread> map = new LinkedHashMap<>();
            for (Map.Entry entry : mItems.entrySet()) {
                if (isSingleChatThreadByKey((String) entry.getKey())) {
                    map.put((String) entry.getKey(), mItems.get(entry.getKey()));
                }
            }
            mItems.clear();
            mItems.putAll(map);
        }

        // Search results go to the search adapter only; the main list and selected strip are
        // refreshed only for a non-search result.
        if (result.isSearch()) {
            if (mSearchAdapter != null) {
                mSearchAdapter.refreshFromResult(result);
            }
        } else {
            LogUtils.info(TAG, "refreshThreads result.isSearch: " + result.isSearch());
            if (mThreadSelectAdapter != null) {
                mThreadSelectAdapter.refresh(new ArrayList<>(mItems.values()));
            }
            // The selected strip is refreshed here only outside search mode.
            if (mSelectedAdapter != null && !isAtSearch) {
                mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
            }
            refreshSelectedHead();
        }
        refreshView();
    }

    public void refreshToolBar() {
        // mFinishItem is used only in multi-select mode, and only if it was found in
        // initToolbar.
        if (!mSelectConfig.isMultiSelect() || mFinishItem == null) {
            return;
        }
        // The finish button is enabled exactly while at least one key is selected.
        if (mSelectedKeys.size() > 0) {
            mFinishItem.setEnabled(true);
        } else {
            mFinishItem.setEnabled(false);
        }
    }

    public void refreshTitle() {
        // A title from the config always wins over the generated one.
        String title = mSelectConfig.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
            return;
        }
        StringBuilder titleBuilder = new StringBuilder();
        if (mSelectConfig.isMultiSelect()) {
            if (mSelectedKeys.size() == 0) {
                titleBuilder.append(getString(R.string.msg_select_empty_title));
            } else {
                // For example with 3 keys selected, the plural form for 3 is chosen and formatted
                // with 3.
                titleBuilder.append(getResources().getQuantityString(R.plurals.msg_select_with_number_title,
                        mSelectedKeys.size(), mSelectedKeys.size()));
            }
        } else {
            titleBuilder.append(getString(R.string.msg_select_single_title));
        }
        mToolbar.setTitle(titleBuilder.toString());
    }

    @Override
    public void onDestroyView() {
        // Stops observer callbacks and drops any queued re-query so no query runs against
        // destroyed views.
        unregisterObserver();
        mOnChangeHandler.removeMessages(UPDATE_THREAD_MSG);
        super.onDestroyView();
    }

    /**
     * Observer for the threads table; each change notification is handed to onThreadChange for
     * debouncing.
     */
    public class ThreadObserver extends ContentObserver {

        /**
         * The handler passed in decides the thread that onChange runs on; onCreate supplies one on
         * the main looper.
         */
        private ThreadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "ThreadObserver onChange");
            onThreadChange();
        }
    }
}
