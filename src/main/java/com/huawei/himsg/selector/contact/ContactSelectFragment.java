/*
 * Runs a contact picker screen on top of the shared select fragment base. It copies options from
 * the fragment arguments into one query request, fills the full contact list from that request,
 * and fills a separate search list when search text is entered. The base class holds the selected
 * keys. Next to them this class keeps three sets: device number-and-comId parts, phone numbers and
 * account ids. These sets are updated in syncSelectItem, syncDeselectItem and
 * syncDataFromSelectedKeys, and isRepeatedContact uses them to refuse picking the same person
 * twice. Contact database changes arrive through ContactObserver and are debounced on a
 * main-looper handler before the lists are queried again. Completion goes to an optional listener:
 * at once on a single-select click, or through the toolbar finish item in multi-select mode.
 */
package com.huawei.himsg.selector.contact;

import static com.huawei.himsg.utils.ContactMemberUtils.getAccountIdFromKey;
import static com.huawei.himsg.utils.ContactMemberUtils.getDeviceTypeFromKey;
import static com.huawei.himsg.utils.ContactMemberUtils.getNumberAndComIdFromKey;
import static com.huawei.himsg.utils.ContactMemberUtils.getNumberFromKey;
import static com.huawei.himsg.utils.ContactMemberUtils.isDeviceMember;

import android.app.Activity;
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
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSelectCompleteListener;
import com.huawei.himsg.selector.base.BaseSelectFragment;
import com.huawei.himsg.selector.base.BaseSelectRecyclerViewDivider;
import com.huawei.himsg.selector.base.BaseSelectedAdapterListener;
import com.huawei.himsg.selector.bean.ContactQueryRequest;
import com.huawei.himsg.selector.bean.ContactSelectAdapterParam;
import com.huawei.himsg.selector.bean.ContactSelectedAdapterParam;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.contact.ContactSelector.ContactLevel;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexRecyclerViewController;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.api.widget.SearchViewApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 联系人选择选人界面。
 */
public class ContactSelectFragment extends BaseSelectFragment<Member> implements BaseSelectedAdapterListener {
    /**
     * Shared-preferences key, not shown to the user, that records that the one-time filter hint
     * dialog has been shown; showMoreTipsAboutContacts reads it and sets it to true.
     */
    protected static final String FIRST_TO_HINT_ALREADY_FILTERED =
        "first use suggest contacts already filtered";
    /**
     * The what value of the debounced update message, the only one handleChangeMessage acts on.
     */
    protected static final int UPDATE_CONTACT_MSG = 1;
    /**
     * Debounce window in milliseconds: onContactChange uses it both as the send delay and as the
     * span in which a pending update is replaced by a new one.
     */
    protected static final long UPDATE_DELAY = 1000;
    private static final String TAG = ContactSelectFragment.class.getSimpleName();
    /**
     * Adapter for the full contact list; search results use mContactSelectAdapter instead, which
     * stays null when the config does not support search.
     */
    protected ContactSelectAdapter mAdapter;

    @Nullable
    protected BaseSelectCompleteListener mCompleteListener;

    @Nullable
    protected ContactSelectAdapter mContactSelectAdapter;

    /**
     * Toolbar view looked up only in multi-select mode; refreshToolBar enables it only while at
     * least one key is selected.
     */
    protected View mFinishItem;

    /**
     * Footer view built in initFooterView; getFooterViews adds it only while
     * isShowTipAboutContactFiltered is true.
     */
    protected View mListBottomView;

    protected View mSearchEmptyResultView;

    protected View mSearchResultContainerView;

    protected RecyclerView mSearchResultRecyclerView;

    @Nullable
    protected ContactSelectedAdapter mSelectedAdapter;

    @NonNull
    protected Set<String> mSelectedAccountIds = new LinkedHashSet<>();

    /**
     * Account ids given in the arguments that count as already chosen: at account level isSelected
     * reports them as selected and isEnabled reports them as disabled, so the user cannot toggle
     * them.
     */
    @NonNull
    protected List<String> mPreSelectAccountIdList = new ArrayList<>();

    /**
     * Phone numbers of selected non-device items, filled only when the level is NUMBER_CONTACT.
     */
    @NonNull
    protected Set<String> mSelectedNumbers = new LinkedHashSet<>();

    /**
     * Number-and-comId parts of selected device items, filled at every level, so devices are
     * compared by that value rather than by account.
     */
    @NonNull
    protected Set<String> mSelectedDeviceKeys = new LinkedHashSet<>();

    /**
     * One request object reused for every query: extractFromArguments sets its filters once, and
     * doSearch and exitSearch change only its search text.
     */
    @NonNull
    protected ContactQueryRequest mQueryRequest = new ContactQueryRequest();

    @NonNull
    protected ContactLevel mContactLevel = ContactLevel.ACCOUNT_CONTACT;

    /**
     * Set by showMoreTipsAboutContacts to whether the list has any items, and read by
     * getFooterViews to decide if the bottom tip is shown.
     */
    protected boolean isShowTipAboutContactFiltered = false;

    /**
     * Bound to the main looper, so debounced updates run on the UI thread; onDestroyView removes
     * pending updates so no query runs after the view is gone.
     */
    protected Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            handleChangeMessage(message);
        }
    };
    /**
     * Lets the search-focus analytics event fire once; syncSelectItem and syncDeselectItem set it
     * back to true so the next focus reports again.
     */
    private boolean mIsHaFocus = true;
    /**
     * Set by requestSearchEditTextFocus and used once in initSearchView, which resets it after
     * requesting focus.
     */
    private boolean isNeedActiveSearch = false;
    private ContactObserver mContactObserver;
    /**
     * Uptime in milliseconds of the last contact change notification, compared in onContactChange
     * against the debounce window.
     */
    private long mLastContactUpdateTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When args is null, no arguments are set, and the base class then reads its options from a
     * null bundle.
     */
    public static ContactSelectFragment newInstance(Bundle args) {
        ContactSelectFragment fragment = new ContactSelectFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Refreshes whichever list is showing as a whole, because a click can change the enabled state
     * of many rows (limit reached, smart TV or watch rule). It then redraws the selected-members
     * header and drops search focus.
     */
    private void adapterRefresh() {
        if (isAtSearch) {
            // 更新搜索界面
            if (mContactSelectAdapter != null) {
                mContactSelectAdapter.notifyDataSetChanged();
            }
        } else {
            // 更新联系人界面
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        refreshHeadView();
        clearSearchFocus();
    }

    /**
     * Requests the audio permission set for pinch chat; the callback only logs, so neither grant
     * nor denial changes what this screen does.
     */
    private void checkAudioPermission() {
        CheckPermissionCallback callback = new MyCheckPermissionCallback();
        PermissionManager permissionManager = PermissionManager.getInstance(mContext);
        permissionManager.requestRelatedPermissions(PermissionContactsUtil.AUDIO_REQUEST_PERMISSIONS, callback);
    }

    /**
     * Empty or whitespace-only text leaves search mode and calls showKeyboard. Otherwise the
     * trimmed text is stored in the field and the request, passed to the search adapter for
     * matching, and searched. For example, "  ann " searches "ann". strFrom is used only for
     * logging.
     */
    private void doSearch(String strText, String strFrom) {
        LogUtils.info(TAG, "doSearch strFrom:" + strFrom);
        if (TextUtils.isEmpty(strText) || TextUtils.isEmpty(strText.trim())) {
            exitSearch();
            showKeyboard(strText);
        } else {
            isAtSearch = true;
            mSearchText = strText.trim();
            mQueryRequest.setSearchText(mSearchText);
            if (mContactSelectAdapter != null) {
                mContactSelectAdapter.updateSearchString(mSearchText);
            }
            searchContacts(mQueryRequest, true);
        }
    }

    /**
     * Stops smart TVs and watches from being mixed with other contacts. If the first selected key
     * is a TV or watch, only keys already selected stay enabled, so they can be deselected but
     * nothing new added. If the first key is anything else, TV and watch keys are disabled. With
     * no selection, or an empty first key, every key passes. Example: first pick is a watch, so an
     * unselected phone contact returns false.
     */
    private boolean isSelectContactEnabled(String key) {
        boolean isEnable = true;
        if (mSelectedKeys.size() > 0) {
            String firstSelectedKey = mSelectedKeys.get(0);
            if (TextUtils.isEmpty(firstSelectedKey)) {
                return true;
            }
            if (getDeviceTypeFromKey(firstSelectedKey) == DeviceTypeEnum.SMART_TV.value()
                || getDeviceTypeFromKey(firstSelectedKey) == DeviceTypeEnum.WATCH.value()) {
                isEnable = mSelectedKeys.contains(key);
            } else if (getDeviceTypeFromKey(key) == DeviceTypeEnum.SMART_TV.value()
                || getDeviceTypeFromKey(key) == DeviceTypeEnum.WATCH.value()) {
                isEnable = false;
            }
        }
        return isEnable;
    }

    /**
     * Merges saved keys into mSelectedKeys. When the list is empty it copies them all; otherwise
     * it appends only keys not already present, keeping the existing order and avoiding duplicate
     * selections.
     */
    private void restoreSelectedKeys(Bundle args) {
        ArrayList<String> selectedKeys = BundleHelper.getStringArrayList(args, "contact_select_key");
        if (!CollectionHelper.isEmpty(selectedKeys)) {
            if (CollectionHelper.isEmpty(mSelectedKeys)) {
                mSelectedKeys.addAll(selectedKeys);
            } else {
                selectedKeys.forEach(key -> {
                    if (!mSelectedKeys.contains(key)) {
                        mSelectedKeys.add(key);
                    }
                });
            }
        }
    }

    @Override
    public void clearIm() {
        LogUtils.info(TAG, "enter clearIm");
        // Hiding needs the input method service and a live activity whose decor view supplies the
        // window token; if either is missing, nothing happens.
        InputMethodManager imm = mContext.getSystemService(InputMethodManager.class);
        Activity activity = getActivity();
        if (imm != null && activity != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void clearSelected() {
        // The three lookup sets are cleared before the base clears its keys, so no set keeps
        // entries for keys that are no longer selected.
        mSelectedNumbers.clear();
        mSelectedAccountIds.clear();
        mSelectedDeviceKeys.clear();
        super.clearSelected();
    }

    @Override
    public void doAfterTextChanged(String string) {
        super.doAfterTextChanged(string);
        LogUtils.info(TAG, "doAfterTextChanged isClicked" + isClicked);
        doSearch(string, "doAfterTextChanged");
    }

    /**
     * Resets search text in both the field and the request, so the next debounced update does not
     * filter the full list. It then clears search results and redraws the normal list, scrolling
     * it to the top unless the exit animation flag is set.
     */
    public void exitSearch() {
        isAtSearch = false;
        mSearchText = "";
        mQueryRequest.setSearchText(mSearchText);
        mSearchItems.clear();
        if (mAdapter != null) {
            LogUtils.debug(TAG, "exitSearch: refresh contact select adapter.");
            mAdapter.notifyDataSetChanged();
        }
        if (!isToExitSearchAnimation) {
            mLayoutManager.scrollToPosition(0);
        }
        refreshView();
    }

    @Override
    public void extractFromArguments(Bundle args) {
        super.extractFromArguments(args);
        mSelectConfig.setDataSource(SelectConfig.DataSource.CONTACT);

        ArrayList<String> preselectIdList = BundleHelper.getStringArrayList(args,
                "contact select preselect account id list");
        if (preselectIdList != null) {
            mPreSelectAccountIdList = preselectIdList;
        }

        ContactLevel level = BundleHelper.getParcelable(
                args, "contact select contact level", ContactLevel.ACCOUNT_CONTACT);
        if (level != null) {
            mContactLevel = level;
        }

        boolean entityMyself = BundleHelper.getBoolean(args, "contact select allow myself", false);
        boolean hideSmartTv = BundleHelper.getBoolean(args, "contact select smart tv hide", false);
        boolean hideWatch = BundleHelper.getBoolean(args, "contact_select_watch_hide", false);
        boolean showDevice = BundleHelper.getBoolean(args, "contact select device show", true);
        mQueryRequest.setContactLevel(mContactLevel);
        mQueryRequest.setAllowMyself(entityMyself);
        mQueryRequest.setSmartTvHide(!AppConfig.getInstance().isSupportSmartTvMsg() || hideSmartTv);
        mQueryRequest.setWatchHide(!AppConfig.getInstance().isSupportWatchMsg() || hideWatch);
        mQueryRequest.setShowDevice(showDevice);
    }

    @NonNull
    @Override
    public List<View> getFooterViews() {
        // The list is rebuilt on every call, so the footer appears or disappears according to the
        // current flag.
        mFooterViews.clear();
        if (isShowTipAboutContactFiltered) {
            mFooterViews.add(mListBottomView);
        }
        return mFooterViews;
    }

    /*
     * 获取已选中联系人账号id的字符串列表。
     */
    public List<String> getSelectedAccountIds() {
        // At account level each key is mapped to its account id, and keys with no id are dropped,
        // so the result can be shorter than the selection. At other levels the raw keys are
        // returned in a new list.
        if (mContactLevel == ContactLevel.ACCOUNT_CONTACT) {
            return mSelectedKeys.stream()
                .map(ContactMemberUtils::getAccountIdFromKey)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        } else {
            return new ArrayList<>(mSelectedKeys);
        }
    }

    /*
     * 获取已选中联系人名称。
     */
    public List<String> getSelectedName() {
        // Names follow the order of the selected-items map; null members are skipped, but a
        // member's null name is kept in the list.
        return mSelectedItems.values().stream()
            .filter(Objects::nonNull)
            .map(Member::getName)
            .collect(Collectors.toList());
    }

    /*
     * 获取已选中联系人昵称。
     */
    public List<String> getSelectedNickName() {
        return mSelectedItems.values().stream()
            .filter(Objects::nonNull)
            .map(Member::getUserNickName)
            .collect(Collectors.toList());
    }

    /**
     * The full list is always queried again on an update; the search list is queried again only
     * while search mode is on, so results stay current with the contact database.
     */
    public void handleChangeMessage(@NonNull Message msg) {
        if (msg.what == UPDATE_CONTACT_MSG) {
            LogUtils.info(TAG, "handle UPDATE_CONTACT_MSG");
            queryContacts(mQueryRequest, false);
            if (isAtSearch) {
                searchContacts(mQueryRequest, false);
            }
        }
    }

    @Override
    public void initAdapters() {
        // init normal adapter.
        ContactSelectAdapterParam selectAdapterParam = new ContactSelectAdapterParam();
        selectAdapterParam.setContext(mContext);
        selectAdapterParam.setListener(this);
        selectAdapterParam.setConfig(mSelectConfig);
        selectAdapterParam.setContactLevel(mContactLevel);

        mAdapter = new ContactSelectAdapter(selectAdapterParam);

        if (!mSelectConfig.isSupportSearch()) {
            return;
        }
        // init search adapter.
        ContactSelectAdapterParam searchAdapterParam = new ContactSelectAdapterParam();
        searchAdapterParam.setContext(mContext);
        searchAdapterParam.setListener(this);
        searchAdapterParam.setConfig(mSelectConfig);
        searchAdapterParam.setSearch(true);
        searchAdapterParam.setContactLevel(mContactLevel);

        mContactSelectAdapter = new ContactSelectAdapter(searchAdapterParam);

        if (!mSelectConfig.isMultiSelect()) {
            return;
        }

        // init selected adapter.
        ContactSelectedAdapterParam selectedAdapterParam = new ContactSelectedAdapterParam();
        selectedAdapterParam.setContext(mContext);
        selectedAdapterParam.setListener(this);
        selectedAdapterParam.setConfig(mSelectConfig);
        selectedAdapterParam.setContactLevel(mContactLevel);
        selectedAdapterParam.setOldStyle(false);

        mSelectedAdapter = new ContactSelectedAdapter(selectedAdapterParam);
    }

    @Override
    public void initEmptyView(@NonNull View root) {
        // Swaps the base layout's empty stub for this screen's own empty layout before inflating
        // it; a ViewStub can be inflated only once.
        ViewStub emptyViewStub = root.findViewById(R.id.base_select_empty_layout);
        emptyViewStub.setLayoutResource(R.layout.msg_contact_select_empty_layout);
        emptyViewStub.inflate();
    }

    /**
     * init footer view.
     *
     * @param footerView footer view.
     */
    @Override
    public void initFooterView(@Nullable ViewGroup footerView) {
        // Inflated without attaching it to footerView, because getFooterViews adds it to the list
        // later; its text view joins the views adjusted for curved screens.
        mListBottomView = LayoutInflater.from(mContext)
            .inflate(R.layout.msg_contact_select_bottom_layout, footerView, false);
        View bottomTextView = mListBottomView.findViewById(R.id.contact_select_tip);
        mCurveAdjustViews.add(bottomTextView);
    }

    @Override
    public void initSearchResultView(@NonNull View root) {
        super.initSearchResultView(root);
        // Fills the search stub with this screen's result layout and gives the result list a
        // vertical linear layout manager before any adapter is set in onContactCreateView.
        ViewStub searchViewStub = root.findViewById(R.id.search_result_layout);
        searchViewStub.setLayoutResource(R.layout.msg_contact_select_search_result_layout);
        searchViewStub.inflate();

        mSearchResultContainerView = root.findViewById(R.id.contact_select_search_result_layout);
        mSearchResultRecyclerView = root.findViewById(R.id.contact_select_search_result_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mSearchResultRecyclerView.setLayoutManager(linearLayoutManager);

        mSearchEmptyResultView = root.findViewById(R.id.contact_select_search_empty);
        mCurveAdjustViews.add(mSearchEmptyResultView);

        // In single-select mode the empty-result view is padded down by the search container
        // height so it does not sit under the search bar.
        if (!mSelectConfig.isMultiSelect()) {
            mSearchEmptyResultView.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
        }
    }

    @Override
    public void initSearchView(@NonNull View root) {
        // Automatic focus is turned off before the base builds the search view, so focus is only
        // requested when requestSearchEditTextFocus asked for it.
        isNeedAutoRequestFocus = false;
        super.initSearchView(root);

        // Every text change is forwarded to onSearchTextChange; both callbacks return false, so
        // the search view keeps its default handling, and submit does nothing extra.
        mSeparateSearchView.setOnQueryTextListener(new SearchViewApi.OnQueryTextListener() {
            // called while search bar content being input.
            @Override
            public boolean onQueryTextChange(String query) {
                LogUtils.info(TAG, "initSearchView onQueryTextChange.");
                onSearchTextChange(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        LogUtils.info(TAG, "initSearchView isNeedActiveSearch :" + isNeedActiveSearch);
        if (isNeedActiveSearch) {
            isNeedActiveSearch = false;
            if (mMultSearchView != null) {
                LogUtils.info(TAG, "requestFocus mMultSearchView is not null");
                mMultSearchView.getDelegateSearchView().requestFocus();
            }
        }
    }

    /**
     * 初始化Toolbar.
     */
    @Override
    public void initToolbar(@NonNull View root) {
        // The finish item is found through the platform id android:id/icon2 resolved at runtime;
        // if the toolbar has no such view, multi-select has no finish action here, and the title
        // is refreshed in every case.
        if (mSelectConfig.isMultiSelect()) {
            int resId = mToolbar.getContext().getResources().getIdentifier("android:id/icon2", null, null);
            mFinishItem = mToolbar.findViewById(resId);
            if (mFinishItem != null) {
                mFinishItem.setOnClickListener(itemView -> onCompleteSelection());
                refreshToolBar();
            }
        }
        refreshTitle();
    }

    /**
     * Once the limit is reached, only keys already selected stay enabled, so they can still be
     * deselected. Below the limit, a key is disabled if it is in mDisabledKeys, if its account is
     * preselected, or if the TV and watch rule blocks it; the last two checks apply only at
     * account level. Example: limit 3 with 3 selected means any unselected key returns false.
     */
    @Override
    public boolean isEnabled(String key) {
        if (mSelectedKeys.size() >= mSelectConfig.getLimitNumber()) {
            return mSelectedKeys.contains(key);
        }
        boolean isEnabledAccount = false;
        boolean isAbleSelect = true;
        if (mContactLevel == ContactLevel.ACCOUNT_CONTACT) {
            String accountId = getAccountIdFromKey(key);
            isEnabledAccount = mPreSelectAccountIdList.contains(accountId);
            isAbleSelect = isSelectContactEnabled(key);
        }
        return !mDisabledKeys.contains(key) && !isEnabledAccount && isAbleSelect;
    }

    @Override
    public boolean isKidWatch(String key) {
        // True only when the key is in the current items and its device type is watch; the two
        // config flags are only logged and do not change the result.
        boolean isKidWatch = (mItems != null && mItems.get(key) != null
            && mItems.get(key).getDeviceType() == DeviceTypeEnum.WATCH.value());
        LogUtils.info(TAG, "isKidWatch:" + isKidWatch + " hasUnsupport:" + mSelectConfig.hasUnsupportWatchMessage()
            + " isMatchKidwatchLength:" + mSelectConfig.isMatchKidwatchLength());
        return isKidWatch;
    }

    /**
     * The set checked depends on the key. Device keys are compared by number-and-comId, keys at
     * number level by number, and all others by account id. At account level, two keys for the
     * same account therefore count as duplicates. A toast is shown for a duplicate unless the
     * config is pinch chat.
     */
    public boolean isRepeatedContact(String key) {
        boolean contains;
        if (isDeviceMember(ContactMemberUtils.getDeviceTypeFromKey(key))) {
            // device item, contains with number。
            contains = mSelectedDeviceKeys.contains(getNumberAndComIdFromKey(key));
        } else if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
            // number item, contains with number。
            contains = mSelectedNumbers.contains(getNumberFromKey(key));
        } else {
            // none device item, contains with account id.
            contains = mSelectedAccountIds.contains(getAccountIdFromKey(key));
        }
        if (contains && !mSelectConfig.isPinchChat()) {
            HiToast.makeHiText(mContext, R.string.msg_toast_remove_duplicate_contact, Toast.LENGTH_SHORT).show();
        }
        return contains;
    }

    @Override
    public boolean isSelected(String key) {
        // Preselected accounts report as selected even though they are not in the base's keys, so
        // their rows show as checked.
        boolean isPreSelectAccount = false;
        if (mContactLevel == ContactLevel.ACCOUNT_CONTACT) {
            String accountId = getAccountIdFromKey(key);
            isPreSelectAccount = mPreSelectAccountIdList.contains(accountId);
        }
        return super.isSelected(key) || isPreSelectAccount;
    }

    public void onCompleteSelection() {
        // Hands the listener mSelectedKeys itself, whereas the single-select path in onItemClicked
        // passes a copy.
        if (mCompleteListener != null)
            mCompleteListener.onSelectCompleted(mSelectedKeys);
    }

    public void onContactChange() {
        // Debounce: a change within UPDATE_DELAY of the previous one removes the pending update,
        // and every change schedules a new one UPDATE_DELAY later. Example: changes at 0, 400 and
        // 800 ms give a single query at 1800 ms.
        if (SystemClock.uptimeMillis() < mLastContactUpdateTime + UPDATE_DELAY) {
            mOnChangeHandler.removeMessages(UPDATE_CONTACT_MSG);
        }
        mLastContactUpdateTime = SystemClock.uptimeMillis();
        mOnChangeHandler.sendEmptyMessageDelayed(UPDATE_CONTACT_MSG, UPDATE_DELAY);
    }

    public void onContactCreateView() {
        // Adapters must be attached before the first query so results have somewhere to go. The
        // alpha indexer is told the header count so index positions skip header rows. The search
        // list's divider is marked for search.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refreshHeaderFooterView();
        if (mSelectConfig.isAlphaSorted()) {
            mAlphaIndexController = new HiAlphaIndexRecyclerViewController(
                mAlphaIndexerView, mRecyclerView, mAdapter.getAlphaIndexHelper());
            mAlphaIndexController.setHeaderViewCount(mHeaderViews.size());
            mAlphaIndexController.setOnListen();
        }
        if (mSelectConfig.isSupportSearch()) {
            mSearchResultRecyclerView.setAdapter(mContactSelectAdapter);
            if (mSelectConfig.isMultiSelect()) {
                mSelectedRecyclerView.setAdapter(mSelectedAdapter);
            }
            BaseSelectRecyclerViewDivider itemDecoration =
                new BaseSelectRecyclerViewDivider(mContext, RecyclerView.VERTICAL, mSelectConfig);
            itemDecoration.setSearch(true);
            mSearchResultRecyclerView.addItemDecoration(itemDecoration);
        }
        // Contacts are queried first and then the database observer is registered, so later
        // changes trigger debounced updates.
        queryContacts(mQueryRequest, true);
        registerObserver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is created here, before onCreateView registers it and before onDestroyView
        // removes it.
        mContactObserver = new ContactObserver();
        if (savedInstanceState != null) {
            restoreSelectedKeys(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        CommonNotchMethods.adjustPceScreenLayout(getActivity(), view);
        BaseWindow.Companion.setSideRegionSafePadding(view);
        PermissionManager permissionManager = PermissionManager.getInstance(mContext);
        // Without contacts permission the user is sent to the main chat tab and no list is set up
        // or queried; with it, pinch chat also requests audio permission.
        if (!permissionManager.checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            MainPageUtils.goToMainChatTab(mContext, true);
        } else {
            onContactCreateView();

            if (mSelectConfig.isPinchChat()) {
                checkAudioPermission();
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The observer is removed first, then any pending debounced update, so no query or refresh
        // runs against a destroyed view.
        unregisterObserver();
        mOnChangeHandler.removeMessages(UPDATE_CONTACT_MSG);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 通讯录列表点击响应.
     *
     * @param position    点击位置
     * @param key         选中的条目
     * @param checkedNext 是否要选中
     */
    @Override
    public void onItemClicked(int position, String key, boolean checkedNext) {
        LogUtils.info(TAG, "onItemClicked:" + isAtSearch);
        isClicked = true;
        // A select click on a duplicate is blocked: the row is redrawn to undo its checked look,
        // and unless the config is pinch chat, handling stops there. In pinch chat the click goes
        // on to the base selection.
        if (stopHandlingClick(position, key, checkedNext)) {
            if (isAtSearch) {
                if (mContactSelectAdapter != null) {
                    mContactSelectAdapter.notifyItemChanged(position);
                }
            } else {
                if (mAdapter != null) {
                    LogUtils.info(TAG, "mAdapter is not null.");
                    mAdapter.notifyItemChanged(position);
                }
            }
            if (!mSelectConfig.isPinchChat()) {
                return;
            }
        }

        // Deselecting from the list clears any pending ready-to-delete mark, so the member is not
        // left half-deleted in the header if selected again.
        if (!checkedNext) {
            Member member = mSelectedItems.get(key);
            if (member != null) {
                member.setReadyToDel(false);
            }
        }
        super.onItemClicked(position, key, checkedNext);

        // In single-select mode with a listener, the selection is reported as a copy and the
        // method returns before any list refresh.
        if (!mSelectConfig.isMultiSelect()) {
            if (mCompleteListener != null) {
                mCompleteListener.onSelectCompleted(new ArrayList<>(mSelectedKeys));
                return;
            }
        }
        adapterRefresh();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when nothing is selected; restoreSelectedKeys reads the same key in
        // onCreate.
        List<String> selectedIds = mSelectedKeys;
        if (!CollectionHelper.isEmpty(selectedIds)) {
            outState.putStringArrayList("contact_select_key", new ArrayList<>(selectedIds));
        }
    }

    @Override
    public void onSearchFocusChange(boolean hasFocus) {
        // Only multi-select mode has the baseline views touched here. The first focus sends the
        // analytics event once until a select or deselect sets mIsHaFocus again; focus shows the
        // active baseline, and losing focus hides both.
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        if (hasFocus) {
            if (mIsHaFocus) {
                mIsHaFocus = false;
                HaHelper.onEvent("1208");
            }
            mSearchBaseLine.setVisibility(View.GONE);
            mSearchBaseLineActive.setVisibility(View.VISIBLE);
        } else {
            mSearchBaseLine.setVisibility(View.GONE);
            mSearchBaseLineActive.setVisibility(View.GONE);
        }
    }

    /**
     * 通讯录搜索响应.
     *
     * @param strText 搜索框输入的文本
     */
    @Override
    public void onSearchTextChange(String strText) {
        doSearch(strText, "onSearchTextChange");
    }

    @Override
    public void onSelectedChange() {
        refreshToolBar();
        refreshTitle();
    }

    @Override
    public void onSelectedItemClicked(String key) {
        // Removing a member from the header takes two taps: the first marks it ready to delete,
        // and the second deselects it, refreshes the lists and clears the mark. Taps after the
        // fragment is inactive, or on unknown keys, are ignored.
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        Member item = mSelectedItems.get(key);
        if (item == null) {
            LogUtils.info(TAG, "invalid key: " + key);
            return;
        }
        if (item.getReadyToDel()) {
            deselectItem(key);
            adapterRefresh();
            item.setReadyToDel(false);
        } else {
            item.setReadyToDel(true);
        }
    }

    @Override
    public void refreshContacts(Map<String, Member> items, boolean isFromSearch) {
        // Search results report their count to analytics and replace the search list. A full-list
        // result updates the filter hint and footer, replaces the main list, and redraws the
        // header only outside search mode. Both paths end in refreshView.
        super.refreshItems(items, isFromSearch);
        if (isFromSearch) {
            if (mContactSelectAdapter != null) {
                LinkedHashMap<String, String> param = new LinkedHashMap<>();
                int count = mSearchItems.size();
                param.put("count", String.valueOf(count));
                HaHelper.onEvent("1209", param);
                mContactSelectAdapter.refresh(new ArrayList<>(mSearchItems.values()));
            }
        } else {
            showMoreTipsAboutContacts();
            if (mAdapter != null) {
                mAdapter.refresh(new ArrayList<>(mItems.values()));
            }
            if (mSelectedAdapter != null) {
                if (!isAtSearch) {
                    refreshHeadView();
                }
            }
        }

        refreshView();
    }

    public void refreshHeadView() {
        LogUtils.info(TAG, "refreshHeadView.");
        if (mSelectedItems == null || mSelectedAdapter == null) {
            LogUtils.info(TAG, "refreshHeadView return");
            return;
        }

        // 只支持新增和移除。
        if (mSelectedItems.size() > mSelectedAdapter.getItemCount()) {
            mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
            scrollPosition();
        } else {
            mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
        }
        setHeadViewVisibility();
    }

    public void refreshTitle() {
        // A configured title always wins. Otherwise multi-select shows an empty-selection title or
        // a plural title with the count, for example one built from 3 for three keys, and
        // single-select shows a fixed title.
        String title = mSelectConfig.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (mSelectConfig.isMultiSelect()) {
            if (mSelectedKeys.size() == 0) {
                builder.append(getString(R.string.msg_select_empty_title));
            } else {
                String selectString = getResources().getQuantityString(
                    R.plurals.msg_select_with_number_title, 
                    mSelectedKeys.size(), 
                    mSelectedKeys.size());
                builder.append(selectString);
            }
        } else {
            builder.append(getString(R.string.msg_select_single_title));
        }
        mToolbar.setTitle(builder.toString());
    }

    public void refreshToolBar() {
        // Only acts in multi-select mode when the finish item exists, keeping it disabled while no
        // key is selected.
        if (mSelectConfig.isMultiSelect() && mFinishItem != null) {
            LogUtils.info(TAG, "isMultiSelect = true");
            if (mSelectedKeys.size() > 0) {
                mFinishItem.setEnabled(true);
            } else {
                mFinishItem.setEnabled(false);
            }
        }
    }

    public void registerObserver() {
        if (mContext == null) {
            return;
        }
        // A SecurityException from registration is logged and swallowed, so the screen still works
        // but will not follow later contact changes.
        try {
            if (mContactObserver != null) {
                ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
            }
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "fail to register observers");
        }
    }

    public void requestSearchEditTextFocus(boolean isNeedActiveSearch) {
        LogUtils.info(TAG, "isNeedActive:" + isNeedActiveSearch);
        // Only records the request; initSearchView acts on it when the search view is built, so
        // this must be called before then to have effect.
        this.isNeedActiveSearch = isNeedActiveSearch;
    }

    public void setCompleteListener(BaseSelectCompleteListener listener) {
        // A null listener is ignored, and any listener set earlier stays in place.
        if (listener != null) {
            mCompleteListener = listener;
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        LogUtils.info(TAG, "showEmptyView isAtSearch:" + isAtSearch);
        // In search mode an empty result hides the search list container and shows the search
        // empty view, on top of the base empty handling.
        if (isAtSearch) {
            mSearchResultContainerView.setVisibility(View.GONE);
            mSearchEmptyResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showList() {
        super.showList();
        LogUtils.info(TAG, "showList isAtSearch:" + isAtSearch);
        // In search mode, results make the search list container visible and hide the empty view,
        // reversing showEmptyView.
        if (isAtSearch) {
            mSearchResultContainerView.setVisibility(View.VISIBLE);
            mSearchEmptyResultView.setVisibility(View.GONE);
        }
    }

    public void showMoreTipsAboutContacts() {
        // The confirm dialog appears at most once per preferences store, the first time the list
        // is non-empty; the footer tip flag, in contrast, follows the current item count on every
        // refresh.
        if (mItems.size() > 0
            && !SharedPreferencesHelper.getBoolean(mContext, FIRST_TO_HINT_ALREADY_FILTERED, false)) {
            LogUtils.info(TAG, "requestFocus showMoreTipsAboutContacts");
            String filtGoupHint = mContext.getString(R.string.msg_select_contact_filter_hint);
            showConfirmDialog(filtGoupHint);
            SharedPreferencesHelper.put(mContext, FIRST_TO_HINT_ALREADY_FILTERED, true);
        }
        isShowTipAboutContactFiltered = mItems.size() > 0;
        if (mAdapter != null) {
            mAdapter.refreshFooterView();
        }
    }

    /**
     * 点击多选的列表条目时，若为重复联系人则不予选中.
     *
     * @param position    列表选中位置
     * @param key         选中的条目
     * @param checkedNext 是否要选中
     * @return 点击无效
     */
    public boolean stopHandlingClick(int position, String key, boolean checkedNext) {
        // Deselect clicks are never blocked, so only a select click can be refused as a duplicate.
        if (!checkedNext) {
            return false;
        }
        return isRepeatedContact(key);
    }

    @Override
    public void syncDataFromSelectedKeys() {
        // Rebuilds all three lookup sets from mSelectedKeys after the base syncs its data, using
        // the same device, number and account split as isRepeatedContact; null keys are skipped.
        super.syncDataFromSelectedKeys();
        mSelectedDeviceKeys.clear();
        mSelectedNumbers.clear();
        mSelectedAccountIds.clear();

        for (String key : mSelectedKeys) {
            if (key == null) {
                continue;
            }
            if (isDeviceMember(getDeviceTypeFromKey(key))) {
                // device item, adding with number.
                mSelectedDeviceKeys.add(getNumberAndComIdFromKey(key));
            } else {
                if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
                    // number contact item, adding with number.
                    mSelectedNumbers.add(getNumberFromKey(key));
                } else {
                    // none device item, adding with account id.
                    mSelectedAccountIds.add(getAccountIdFromKey(key));
                }
            }
        }
    }

    @Override
    public void syncDeselectItem(String key, int position) {
        // Removes the key's device, number or account entry by the same rule used when it was
        // added, sets the focus event to fire again and logs a deselect event.
        super.syncDeselectItem(key, position);
        if (isDeviceMember(getDeviceTypeFromKey(key))) {
            // device item, removing with number.
            mSelectedDeviceKeys.remove(getNumberAndComIdFromKey(key));
        } else {
            if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
                // number item, removing with number.
                mSelectedNumbers.remove(getNumberFromKey(key));
            } else {
                // none device item, removing with account id.
                mSelectedAccountIds.remove(getAccountIdFromKey(key));
            }
        }
        mIsHaFocus = true;
        HaHelper.onEvent("1212");
    }

    @Override
    public void syncSelectItem(String key) {
        // Adds the key's device, number or account entry, sets the focus event to fire again, logs
        // a select event, and scrolls the header to the last selected member, or to the top when
        // the map is empty.
        super.syncSelectItem(key);
        if (isDeviceMember(getDeviceTypeFromKey(key))) {
            // device item, adding with number.
            mSelectedDeviceKeys.add(getNumberAndComIdFromKey(key));
        } else {
            if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
                // number item, adding with number.
                mSelectedNumbers.add(getNumberFromKey(key));
            } else {
                // none device item, adding with account id.
                mSelectedAccountIds.add(getAccountIdFromKey(key));
            }
        }
        mIsHaFocus = true;
        HaHelper.onEvent("1211");
        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.scrollToPosition(mSelectedItems.size() - 1);
        } else {
            mSelectedRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Skipped when there is no context or observer, which mirrors the checks in registerObserver.
     */
    public void unregisterObserver() {
        if (mContext == null) {
            return;
        }
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
        }
    }

    /**
     * Permission callback that only logs the result, leaving the screen unchanged.
     */
    public static class MyCheckPermissionCallback implements CheckPermissionCallback {
        @Override
        public void onDenied(List<String> permissions) {
            LogUtils.info(TAG, "check AudioPermission onDenied");
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "check AudioPermission onGranted");
        }
    }

    /**
     * 联系人数据库监听器.
     */
    public class ContactObserver implements BaseObserver {
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "ContactObserver onChange");
            onContactChange();
        }
    }
}
