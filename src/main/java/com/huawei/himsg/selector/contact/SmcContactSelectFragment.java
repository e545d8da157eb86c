/*
 * Implements a contact picker screen on top of a generic selection fragment keyed by string member
 * keys. It can pick by account, by phone number or by device. Arguments configure a query request;
 * adapters are built for the full list, the search results and the selected strip; and
 * onCreateView runs the first query only once contact permission is held. Clicks flow through
 * duplicate and smart TV checks before the base selection logic updates mSelectedKeys and
 * mSelectedItems, and the sync hooks mirror each key into per-kind sets. Contact database changes
 * are coalesced through a main-thread handler into one delayed requery.
 */
package com.huawei.himsg.selector.contact;

import android.app.Activity;
import android.content.res.Resources;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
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
 * Acts as its own adapter listener, so the list, search and selected adapters all call back into
 * onItemClicked, onSelectedItemClicked, isEnabled and isSelected here.
 */
public class SmcContactSelectFragment extends BaseSelectFragment<Member> implements BaseSelectedAdapterListener {
    private static final String TAG = SmcContactSelectFragment.class.getSimpleName();

    /**
     * Upper bound on selected items before updateMemberChips disables the multi-line search input.
     */
    private static final int MAX_CHIPS_LINES = 4;
    private static final int OTHER_VIEW_WIDTH_DP = 44;
    private static final boolean IS_SUPPORT_CAPSULE = false;

    /**
     * Message code that handleChangeMessage reacts to; every other message code is ignored.
     */
    protected static final int UPDATE_CONTACT_MSG = 1;
    /**
     * Quiet period in milliseconds that onContactChange waits after the latest contact change
     * before requerying.
     */
    protected static final long UPDATE_DELAY = 2000;

    /**
     * Adapter for the full contact list; it is always created by initAdapters and attached in
     * onContactCreateView.
     */
    protected SmcContactSelectAdapter mAdapter;
    /**
     * Adapter for search results; it is only non-null when the config supports search.
     */
    protected @Nullable SmcContactSelectAdapter mSmcContactSelectAdapter;
    /**
     * Adapter for the strip of selected members; it is only non-null when search is supported and
     * multi-select is on.
     */
    protected @Nullable SmcContactSelectedAdapter mSelectedAdapter;
    protected @Nullable BaseSelectCompleteListener mCompleteListener;

    /**
     * These three sets hold the account ID, number or number-and-comId part of each selected key,
     * so that different keys for the same person or device can be detected as duplicates in
     * isRepeatedContact.
     */
    protected Set<String> mSelectedAccountIds = new LinkedHashSet<>();
    protected Set<String> mSelectedNumbers = new LinkedHashSet<>();
    protected Set<String> mSelectedDeviceKeys = new LinkedHashSet<>();

    protected View mSearchEmptyResultView;
    protected View mSearchResultContainerView;
    protected RecyclerView mSearchResultRecyclerView;

    protected View mBottomView;
    protected View mFinishItem;

    /**
     * Shared query state: extractFromArguments fills in level and filters, and the search methods
     * set or clear its search text before each query.
     */
    protected @Nullable ContactQueryRequest mQueryRequest = new ContactQueryRequest();
    protected @Nullable ContactLevel mContactLevel = ContactLevel.ACCOUNT_CONTACT;
    /**
     * Account IDs that arrive already chosen; at account level, their keys report as selected and
     * disabled, so the user cannot toggle them.
     */
    protected List<String> mPreSelectAccountIdList = new ArrayList<>();

    /**
     * Drives getFooterViews: the filtered-contacts tip is added as a footer only while this is
     * true, and it is true while the full list is non-empty.
     */
    protected boolean isShowTipAboutContactFiltered = false;
    /**
     * Set when a database change triggers a requery.
     */
    protected boolean isContactsChanged = false;

    /**
     * SharedPreferences key recording that the one-time filtered-contacts dialog has already been
     * shown.
     */
    private static final String FIRST_TO_HINT_ALREADY_FILTERED = "first use suggest contacts already filtered";

    private ContactObserver mContactObserver;

    /**
     * Bound to the main looper, so delayed update messages run queries on the UI thread whichever
     * thread the observer fires on.
     */
    protected Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            handleChangeMessage(msg);
        }
    };

    private ViewGroup mMemberChipsContainer;
    private ScrollView mChipsScrollContainer;

    /**
     * Lets the search-focus analytics event fire once; selecting or deselecting an item re-arms
     * it.
     */
    private boolean isHaFocus = true;
    /**
     * Uptime in milliseconds of the most recent contact change, used by onContactChange to decide
     * whether a pending update should be pushed back.
     */
    private long mLastContactUpdateTime = 0L;

    /**
     * Arguments are only attached when non-null, so a null bundle leaves the fragment with the
     * base class defaults.
     */
    public static SmcContactSelectFragment newInstance(Bundle args) {
        SmcContactSelectFragment fragment = new SmcContactSelectFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Keeps smart TV devices from being mixed with other members, based on the first selected key.
     * With no selection, or an empty first key, every key is enabled. If the first key is a smart
     * TV, only already-selected keys stay enabled, so just deselection is possible. Otherwise any
     * key whose device type is smart TV is disabled. For example, with a phone contact selected
     * first, a TV key returns false and another phone contact returns true.
     */
    private boolean isSelectContactEnabled(String key) {
        boolean isContactEnabled = true;
        int size = mSelectedKeys.size();
        if (size > 0 && !TextUtils.isEmpty(mSelectedKeys.get(0))) {
            if (ContactMemberUtils.getDeviceTypeFromKey(mSelectedKeys.get(0))
                    == DeviceTypeEnum.SMART_TV.value()) {
                isContactEnabled = mSelectedKeys.contains(key);
            } else if (ContactMemberUtils.getDeviceTypeFromKey(key)
                    == DeviceTypeEnum.SMART_TV.value()) {
                isContactEnabled = false;
            }
        }
        return isContactEnabled;
    }

    /**
     * Asks for the audio permissions for pinch chat; both outcomes are only logged, and selection
     * goes on either way.
     */
    private void checkAudioPermission() {
        PermissionManager.getInstance(mContext)
                .requestRelatedPermissions(PermissionContactsUtil.AUDIO_REQUEST_PERMISSIONS,
                new CheckPermissionCallback() {
            @Override
            public void onGranted() {
                LogUtils.info(TAG, "checkAudioPermission: onGranted.");
            }

            @Override
            public void onDenied(List<String> list) {
                LogUtils.info(TAG, "checkAudioPermission: onDenied.");
            }
        });
    }

    @Override
    public void extractFromArguments(Bundle args) {
        super.extractFromArguments(args);
        mSelectConfig.setDataSource(SelectConfig.DataSource.CONTACT);

        List<String> accountIdList = BundleHelper.getStringArrayList(args,
                "contact select preselect account id list");
        if (accountIdList != null) {
            mPreSelectAccountIdList = accountIdList;
        }

        ContactLevel contactLevel = BundleHelper.getParcelable(args, "contact select contact level",
                ContactLevel.ACCOUNT_CONTACT);
        if (contactLevel != null) {
            mContactLevel = contactLevel;
        }

        boolean smartTvHide = BundleHelper.getBoolean(args, "contact select smart tv hide", false);
        boolean allowMyself = BundleHelper.getBoolean(args, "contact select allow myself", false);
        boolean showDevice = BundleHelper.getBoolean(args, "contact select device show", true);
        // The level must be set here as well as in the field, because queries read it from the
        // request and not from the fragment.
        mQueryRequest.setContactLevel(mContactLevel);
        mQueryRequest.setAllowMyself(allowMyself);
        mQueryRequest.setSmartTvHide(smartTvHide);
        mQueryRequest.setShowDevice(showDevice);
    }

    @Override
    public void initAdapters() {
        ContactSelectAdapterParam param = new ContactSelectAdapterParam();
        param.setContext(mContext);
        param.setListener(this);
        param.setConfig(mSelectConfig);
        param.setContactLevel(mContactLevel);
        mAdapter = new SmcContactSelectAdapter(param);
        if (mSelectConfig.isSupportSearch()) {
            ContactSelectAdapterParam searchParam = new ContactSelectAdapterParam();
            searchParam.setContext(mContext);
            searchParam.setListener(this);
            searchParam.setConfig(mSelectConfig);
            searchParam.setSearch(true);
            searchParam.setContactLevel(mContactLevel);
            mSmcContactSelectAdapter = new SmcContactSelectAdapter(searchParam);
            if (mSelectConfig.isMultiSelect()) {
                ContactSelectedAdapterParam selectedParam = new ContactSelectedAdapterParam();
                selectedParam.setContext(mContext);
                selectedParam.setListener(this);
                selectedParam.setConfig(mSelectConfig);
                selectedParam.setContactLevel(mContactLevel);
                mSelectedAdapter = new SmcContactSelectedAdapter(selectedParam);
            }
        }
    }

    @Override
    public void initToolbar(@NonNull View rootView) {
        if (mSelectConfig.isMultiSelect()) {
            Resources res = mToolbar.getContext().getResources();
            int navIconId2 = res.getIdentifier("android:id/icon2", null, null);
            mFinishItem = mToolbar.findViewById(navIconId2);
            if (mFinishItem != null) {
                mFinishItem.setOnClickListener((v -> onCompleteSelection()));
                refreshToolBar();
            }
        }
        refreshTitle();
    }

    @Override
    public void initSearchView(@NonNull View rootView) {
        super.initSearchView(rootView);
        mSearchBaseLine.setVisibility(View.GONE);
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
    public void initSearchResultView(@NonNull View rootView) {
        super.initSearchResultView(rootView);
        mSearchResultContainerView = rootView.findViewById(R.id.contact_select_search_result_layout);
        ViewStub searchResultStub = rootView.findViewById(R.id.search_result_layout);
        searchResultStub.setLayoutResource(R.layout.msg_contact_select_search_result_layout);
        searchResultStub.inflate();
        mSearchResultRecyclerView = rootView.findViewById(R.id.contact_select_search_result_list);
        RecyclerView.LayoutManager searchLayoutManager = new LinearLayoutManager(mContext);
        mSearchResultRecyclerView.setLayoutManager(searchLayoutManager);
        mSearchEmptyResultView = rootView.findViewById(R.id.contact_select_search_empty);
        mCurveAdjustViews.add(mSearchEmptyResultView);
        if (!mSelectConfig.isMultiSelect()) {
            mSearchEmptyResultView.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
        }
    }

    @Override
    public void initEmptyView(@NonNull View rootView) {
        ViewStub stub = rootView.findViewById(R.id.base_select_empty_layout);
        stub.setLayoutResource(R.layout.msg_contact_select_empty_layout_smc);
        stub.inflate();
    }

    @Override
    public void initFooterView(@Nullable ViewGroup parent) {
        mBottomView = LayoutInflater.from(mContext).inflate(R.layout.msg_contact_select_bottom_layout, parent,
                false);
        View filteredTip = mBottomView.findViewById(R.id.contact_select_tip);
        mCurveAdjustViews.add(filteredTip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        mContactObserver = new ContactObserver();

        if (savedInstanceState != null) {
            restoreSelectedKeys(savedInstanceState);
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Without contact permission, the user is sent to the main chat tab and no adapter is
        // attached, no query runs and no observer is registered. The chips container lookups still
        // run in both cases.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        boolean isGranted = PermissionManager.getInstance(mContext)
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
        if (!isGranted) {
            MainPageUtils.goToMainChatTab(mContext, true);
        } else {
            onContactCreateView();

            if (mSelectConfig.isPinchChat()) {
                checkAudioPermission();
            }
        }

        mMemberChipsContainer = rootView.findViewById(R.id.chips_container);
        mChipsScrollContainer = rootView.findViewById(R.id.chips_scrollable_container);
        return view;
    }

    @Override
    public void onDestroyView() {
        unregisterObserver();
        mOnChangeHandler.removeMessages(UPDATE_CONTACT_MSG);
        super.onDestroyView();
    }

    @Override
    public void onSearchFocusChange(boolean hasFocus) {
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        if (hasFocus) {
            if (isHaFocus) {
                isHaFocus = false;
                HaHelper.onEvent("1208");
            }
            mSearchBaseLine.setVisibility(View.GONE);
            mSearchBaseLineActive.setVisibility(View.VISIBLE);
        } else {
            mSearchBaseLine.setVisibility(View.VISIBLE);
            mSearchBaseLineActive.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearSelected() {
        mSelectedNumbers.clear();
        mSelectedAccountIds.clear();
        mSelectedDeviceKeys.clear();
        super.clearSelected();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!CollectionHelper.isEmpty(mSelectedKeys)) {
            List<String> selectedKeysCopy = mSelectedKeys;
            ArrayList<String> keys = new ArrayList<>(selectedKeysCopy);
            outState.putStringArrayList("contact_select_key", keys);
        }
    }

    /**
     * The finish button is enabled only while at least one key is selected. Single-select mode, or
     * a toolbar without the finish view, leaves it untouched.
     */
    public void refreshToolBar() {
        if (mSelectConfig.isMultiSelect()) {
            LogUtils.debug(TAG, "smc contact isMultiSelect.");
            if (mFinishItem == null) {
                return;
            }
            if (mSelectedKeys.size() > 0) {
                mFinishItem.setEnabled(true);
            } else {
                mFinishItem.setEnabled(false);
            }
        }
    }

    /**
     * A title given in the config always wins. Otherwise multi-select shows the empty title with
     * no selection, or the plural title formatted with the count; for example, 3 selected keys
     * pick the plural form for 3 and fill in 3. Single-select always shows the single title.
     */
    public void refreshTitle() {
        String specifiedTitle = mSelectConfig.getTitle();
        if (!TextUtils.isEmpty(specifiedTitle)) {
            mToolbar.setTitle(specifiedTitle);
            return;
        }

        StringBuilder titleRes = new StringBuilder();
        if (mSelectConfig.isMultiSelect()) {
            if (mSelectedKeys.size() == 0) {
                titleRes.append(getString(R.string.msg_select_empty_title));
            } else {
                int titleNum = mSelectedKeys.size();
                Resources resources = getResources();
                String titleFormat = resources.getQuantityString(
                        R.plurals.msg_select_with_number_title, titleNum, mSelectedKeys.size());
                titleRes.append(titleFormat);
            }
        } else {
            titleRes.append(getString(R.string.msg_select_single_title));
        }
        mToolbar.setTitle(titleRes.toString());
    }

    @Override
    public void onSearchTextChange(String searchContacts) {
        if (TextUtils.isEmpty(searchContacts) || TextUtils.isEmpty(searchContacts.trim())) {
            exitSearch();
            showKeyboard(searchContacts);
        } else {
            mSearchText = searchContacts.trim();
            isAtSearch = true;
            mQueryRequest.setSearchText(mSearchText);
            if (mSmcContactSelectAdapter != null) {
                mSmcContactSelectAdapter.updateSearchString(mSearchText);
            }
            searchContacts(mQueryRequest, true);
        }
    }

    /**
     * Resets search mode and its text in both the fragment and the request, drops cached search
     * items, and redraws the full list. The list jumps back to the top unless an exit-search
     * animation is in progress.
     */
    public void exitSearch() {
        LogUtils.debug(TAG, "exitSearch.");
        isAtSearch = false;
        mSearchText = "";
        mQueryRequest.setSearchText("");
        mSearchItems.clear();

        if (mAdapter != null) {
            LogUtils.debug(TAG, "exitSearch: refresh smc contact select adapter.");
            mAdapter.notifyDataSetChanged();
        }

        if (!isToExitSearchAnimation) {
            mLayoutManager.scrollToPosition(0);
        }

        refreshView();
    }

    /**
     * Names of the selected members in mSelectedItems order; null members are skipped, but a
     * member with a null name still yields a null entry.
     */
    public List<String> getSelectedName() {
        return mSelectedItems.values().stream().filter(Objects::nonNull).map(Member::getName)
            .collect(Collectors.toList());
    }

    public List<String> getSelectedNickName() {
        return mSelectedItems.values().stream().filter(Objects::nonNull).map(Member::getUserNickName)
                .collect(Collectors.toList());
    }

    /**
     * At account level each key is reduced to its account ID, and keys without one are dropped. At
     * other levels the raw keys are returned as a new list.
     */
    public List<String> getSelectedAccountIds() {
        if (mContactLevel == ContactLevel.ACCOUNT_CONTACT) {
            return mSelectedKeys.stream().map(ContactMemberUtils::getAccountIdFromKey)
                .filter(Objects::nonNull).collect(Collectors.toList());
        } else {
            return new ArrayList<>(mSelectedKeys);
        }
    }

    /**
     * A null listener is ignored, so it cannot replace one that is already set.
     */
    public void setCompleteListener(BaseSelectCompleteListener listener) {
        if (listener != null) {
            this.mCompleteListener = listener;
        }
    }

    /**
     * Passes the live mSelectedKeys list itself, not a copy.
     */
    public void onCompleteSelection() {
        if (mCompleteListener != null) {
            mCompleteListener.onSelectCompleted(mSelectedKeys);
        }
    }

    @Override
    public void onItemClicked(int position, String key, boolean isSelected) {
        if (stopHandlingClick(position, key, isSelected)) {
            if (isAtSearch) {
                if (mSmcContactSelectAdapter != null) {
                    mSmcContactSelectAdapter.notifyItemChanged(position);
                }
            } else {
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(position);
                }
            }
            LogUtils.info(TAG, "isPinchChat :" + mSelectConfig.isPinchChat());
            if (!mSelectConfig.isPinchChat()) {
                return;
            }
        }

        super.onItemClicked(position, key, isSelected);
        if (!mSelectConfig.isMultiSelect() && mCompleteListener != null) {
            mCompleteListener.onSelectCompleted(new ArrayList<>(mSelectedKeys));
            return;
        }

        if (isAtSearch) {
            if (mSmcContactSelectAdapter != null) {
                LogUtils.info(TAG, "mSmcContactSelectAdapter is not null");
                mSmcContactSelectAdapter.notifyDataSetChanged();
            }
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mSelectedAdapter != null) {
            mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
        }
        // Scrolls the selected strip to its newest entry, or to the start when nothing is
        // selected.
        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.scrollToPosition(mSelectedItems.size() - 1);
        } else {
            mSelectedRecyclerView.scrollToPosition(0);
        }
        updateMemberChips();
    }

    @Override
    public void showList() {
        super.showList();
        if (isAtSearch) {
            LogUtils.debug(TAG, "smc contact show list view.");
            mSearchResultContainerView.setVisibility(View.VISIBLE);
            mSearchEmptyResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (isAtSearch) {
            LogUtils.debug(TAG, "smc contact show empty view.");
            mSearchEmptyResultView.setVisibility(View.VISIBLE);
            mSearchResultContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectedItemClicked(String key) {
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        deselectItem(key);
        if (isAtSearch) {
            if (mSmcContactSelectAdapter != null) {
                mSmcContactSelectAdapter.notifyDataSetChanged();
            } else {
                LogUtils.info(TAG, "mSmcContactSelectAdapter is null");
            }
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mSelectedAdapter != null) {
            mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
        }
        updateMemberChips();
    }

    @Override
    public void refreshContacts(Map<String, Member> items, boolean isSearch) {
        super.refreshItems(items, isSearch);
        LogUtils.info(TAG, "isSearch :" + isSearch);
        if (isSearch) {
            if (mSmcContactSelectAdapter != null) {
                LinkedHashMap<String, String> value = new LinkedHashMap<>();
                value.put("count", String.valueOf(mSearchItems.size()));
                HaHelper.onEvent("1209", value);
                mSmcContactSelectAdapter.refresh(new ArrayList<>(mSearchItems.values()));
            }
        } else {
            showMoreTipsAboutContacts();
            if (mAdapter != null) {
                LogUtils.info(TAG, "mAdapter is not null");
                mAdapter.refresh(new ArrayList<>(mItems.values()));
            }
            if (mSelectedAdapter != null && !isAtSearch) {
                LogUtils.info(TAG, "mSelectedAdapter is not null");
                mSelectedAdapter.refresh(new ArrayList<>(mSelectedItems.values()));
            }
        }
        refreshView();
    }

    public void showMoreTipsAboutContacts() {
        // The explanatory dialog appears at most once per install, and only when the list has
        // contacts; the preference is written right after it is shown. The footer flag is
        // recomputed on every call, and the adapter rebuilds its footer to match.
        if (mItems.size() > 0
            && !SharedPreferencesHelper.getBoolean(mContext, FIRST_TO_HINT_ALREADY_FILTERED, false)) {
            showConfirmDialog(mContext.getString(R.string.msg_select_contact_filter_hint));
            SharedPreferencesHelper.put(mContext, FIRST_TO_HINT_ALREADY_FILTERED, true);
        }

        isShowTipAboutContactFiltered = mItems.size() > 0;
        if (mAdapter != null) {
            LogUtils.info(TAG, "mAdapter is not null");
            mAdapter.refreshFooterView();
        }
    }

    @Override
    public void syncDeselectItem(String key, int position) {
        super.syncDeselectItem(key, position);
        if (ContactMemberUtils.isDeviceMember(ContactMemberUtils.getDeviceTypeFromKey(key))) {
            mSelectedDeviceKeys.remove(ContactMemberUtils.getNumberAndComIdFromKey(key));
        } else if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
            mSelectedNumbers.remove(ContactMemberUtils.getNumberFromKey(key));
        } else {
            mSelectedAccountIds.remove(ContactMemberUtils.getAccountIdFromKey(key));
        }
        isHaFocus = true;
        HaHelper.onEvent("1212");
    }

    @Override
    public void syncSelectItem(String key) {
        super.syncSelectItem(key);
        if (ContactMemberUtils.isDeviceMember(ContactMemberUtils.getDeviceTypeFromKey(key))) {
            mSelectedDeviceKeys.add(ContactMemberUtils.getNumberAndComIdFromKey(key));
        } else if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
            mSelectedNumbers.add(ContactMemberUtils.getNumberFromKey(key));
        } else {
            mSelectedAccountIds.add(ContactMemberUtils.getAccountIdFromKey(key));
        }
        isHaFocus = true;
        HaHelper.onEvent("1211");

        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.scrollToPosition(mSelectedItems.size() - 1);
        } else {
            mSelectedRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onSelectedChange() {
        refreshToolBar();
        refreshTitle();
    }

    @Override
    public @NonNull List<View> getFooterViews() {
        mFooterViews.clear();
        if (isShowTipAboutContactFiltered) {
            mFooterViews.add(mBottomView);
        }
        return mFooterViews;
    }

    @Override
    public void syncDataFromSelectedKeys() {
        super.syncDataFromSelectedKeys();
        mSelectedDeviceKeys.clear();
        mSelectedNumbers.clear();
        mSelectedAccountIds.clear();

        for (String key : mSelectedKeys) {
            if (key == null) {
                continue;
            }
            if (ContactMemberUtils.isDeviceMember(ContactMemberUtils.getDeviceTypeFromKey(key))) {
                mSelectedDeviceKeys.add(ContactMemberUtils.getNumberAndComIdFromKey(key));
            } else if (this.mContactLevel == ContactLevel.NUMBER_CONTACT) {
                mSelectedNumbers.add(ContactMemberUtils.getNumberFromKey(key));
            } else {
                mSelectedAccountIds.add(ContactMemberUtils.getAccountIdFromKey(key));
            }
        }
    }

    @Override
    public boolean isEnabled(String key) {
        if (mSelectedKeys.size() >= mSelectConfig.getLimitNumber()) {
            return mSelectedKeys.contains(key);
        }
        boolean isPreselectExist = mContactLevel == ContactLevel.ACCOUNT_CONTACT
                && mPreSelectAccountIdList.contains(ContactMemberUtils.getAccountIdFromKey(key));
        boolean isContactEnabled = true;
        if (AppConfig.getInstance().isSupportSmartTvMsg() && mContactLevel == ContactLevel.ACCOUNT_CONTACT) {
            isContactEnabled = isSelectContactEnabled(key);
        }

        return !mDisabledKeys.contains(key) && !isPreselectExist && isContactEnabled;
    }

    @Override
    public boolean isSelected(String key) {
        boolean isPreselectExist = mContactLevel == ContactLevel.ACCOUNT_CONTACT
                && mPreSelectAccountIdList.contains(ContactMemberUtils.getAccountIdFromKey(key));

        return super.isSelected(key) || isPreselectExist;
    }

    /**
     * Compares the identity part of the key, chosen with the same branches as syncSelectItem,
     * against the parts already selected. A toast is shown for a duplicate except in pinch chat.
     */
    public boolean isRepeatedContact(String key) {
        boolean isRepeated;
        if (ContactMemberUtils.isDeviceMember(ContactMemberUtils.getDeviceTypeFromKey(key))) {
            isRepeated = mSelectedDeviceKeys.contains(ContactMemberUtils.getNumberAndComIdFromKey(key));
        } else if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
            isRepeated = mSelectedNumbers.contains(ContactMemberUtils.getNumberFromKey(key));
        } else {
            isRepeated = mSelectedAccountIds.contains(ContactMemberUtils.getAccountIdFromKey(key));
        }

        if (isRepeated && !mSelectConfig.isPinchChat()) {
            HiToast.makeHiText(mContext, R.string.msg_toast_remove_duplicate_contact,
                            Toast.LENGTH_SHORT).show();
        }

        return isRepeated;
    }

    /**
     * Only an attempt to select is checked, and the duplicate toast can appear only then;
     * deselecting is never blocked.
     */
    public boolean stopHandlingClick(int position, String key, boolean isSelected) {
        return isSelected && isRepeatedContact(key);
    }

    @Override
    public void clearIm() {
        LogUtils.debug(TAG, "sms contact clearIm");
        InputMethodManager imm = mContext.getSystemService(InputMethodManager.class);
        Activity currentActivity = this.getActivity();
        if (imm != null && currentActivity != null) {
            View view = currentActivity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void doAfterTextChanged(String searchContacts) {
        super.doAfterTextChanged(searchContacts);
        onSearchTextChange(searchContacts);
    }

    // Coalesces bursts of contact database changes into one delayed update message.
    public void onContactChange() {
        // For example, a change at t=0 schedules an update for 2000. A second change at t=500
        // falls inside the window, so the pending message is removed and a new one is scheduled
        // for 2500. A steady stream of changes less than UPDATE_DELAY apart keeps postponing the
        // requery.
        if (SystemClock.uptimeMillis() < mLastContactUpdateTime + UPDATE_DELAY) {
            mOnChangeHandler.removeMessages(UPDATE_CONTACT_MSG);
        }
        mLastContactUpdateTime = SystemClock.uptimeMillis();
        mOnChangeHandler.sendEmptyMessageDelayed(UPDATE_CONTACT_MSG, UPDATE_DELAY);
    }

    public void handleChangeMessage(@NonNull Message msg) {
        // Requeries the full list and, while searching, also the search results, so both views
        // reflect the changed database.
        if (msg.what == UPDATE_CONTACT_MSG) {
            LogUtils.info(TAG, "handle update contact msg");
            isContactsChanged = true;
            queryContacts(mQueryRequest, false);
            if (isAtSearch) {
                searchContacts(mQueryRequest, false);
            }
        }
    }

    /**
     * mAdapter and, when enabled, the search and selected adapters must already exist from
     * initAdapters. The alpha indexer is told how many header views there are, so that positions
     * line up. The selected strip starts hidden. The first query runs before observer
     * registration, so later database changes trigger requeries.
     */
    public void onContactCreateView() {
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.refreshHeaderFooterView();

        if (mSelectConfig.isAlphaSorted()) {
            mAlphaIndexController = new HiAlphaIndexRecyclerViewController(mAlphaIndexerView,
                    mRecyclerView, mAdapter.getAlphaIndexHelper());
            mAlphaIndexController.setHeaderViewCount(mHeaderViews.size());
            mAlphaIndexController.setOnListen();
        }
        if (mSelectConfig.isSupportSearch()) {
            mSearchResultRecyclerView.setAdapter(mSmcContactSelectAdapter);
            if (mSelectConfig.isMultiSelect()) {
                mSelectedRecyclerView.setAdapter(mSelectedAdapter);
                mSelectedRecyclerView.setVisibility(View.GONE);
            }
            BaseSelectRecyclerViewDivider divider = new BaseSelectRecyclerViewDivider(mContext,
                1, mSelectConfig);
            divider.setSearch(true);
            mSearchResultRecyclerView.addItemDecoration(divider);
        }
        LogUtils.info(TAG, "enter queryContacts");
        queryContacts(mQueryRequest, true);
        registerObserver();
    }

    /**
     * Registration is skipped without a context. A SecurityException from the observer service is
     * only logged, so the screen works without live updates.
     */
    public void registerObserver() {
        if (mContext == null) {
            return;
        }
        try {
            if (mContactObserver != null) {
                ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
            }
        } catch (SecurityException e) {
            LogUtils.error(TAG, "fail to register observers!");
        }
    }

    public void unregisterObserver() {
        // Mirrors registerObserver, but does not catch a SecurityException.
        if (mContext == null) {
            return;
        }
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
        }
    }

    /**
     * Merges saved keys into the current selection without adding any key twice; nothing changes
     * when the saved list is missing or empty.
     */
    private void restoreSelectedKeys(Bundle savedState) {
        List<String> configSelectedKeys = BundleHelper.getStringArrayList(savedState, "contact_select_key");
        if (CollectionHelper.isEmpty(configSelectedKeys)) {
            return;
        }
        if (CollectionHelper.isEmpty(mSelectedKeys)) {
            mSelectedKeys.addAll(configSelectedKeys);
        } else {
            configSelectedKeys.forEach(s -> {
                if (!mSelectedKeys.contains(s)) {
                    mSelectedKeys.add(s);
                }
            });
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * The multi-line search input is enabled only while fewer than MAX_CHIPS_LINES items are
     * selected; for example, 4 selected items disable it.
     */
    public void updateMemberChips() {
        mSearchMultTextView.setEnabled(mSelectedItems.size() < MAX_CHIPS_LINES);
    }

    private void setupChipView(final String key, View chip) {
        View cancelBtn = chip.findViewById(R.id.chips_cancel);
        final int visibility = cancelBtn.getVisibility();
        cancelBtn.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        cancelBtn.setOnClickListener((v) -> {
            onSelectedItemClicked(key);
        });
    }

    private void removeAllMemberChips() {
        if (mMemberChipsContainer != null) {
            mMemberChipsContainer.removeAllViews();
        }
    }

    private void limitChipMaxWidth(TextView chipsText) {
        final int originWidth = mMemberChipsContainer.getWidth();
        final int chipsTextMaxWidth = originWidth - DensityUtils.dp2px(getContext(), OTHER_VIEW_WIDTH_DP);
        chipsText.setMaxWidth(chipsTextMaxWidth);
        LogUtils.info(TAG, "originWidth: " + originWidth);
    }

    public static class MyCheckPermissionCallback implements CheckPermissionCallback {
        @Override
        public void onGranted() {
            LogUtils.info(TAG, "checkAudioPermission: onGranted.");
        }

        @Override
        public void onDenied(List<String> list) {
            LogUtils.info(TAG, "checkAudioPermission: onDenied.");
        }
    }

    /**
     * Forwards each contact database change to onContactChange, which batches them on the
     * main-thread handler.
     */
    public class ContactObserver implements BaseObserver {
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(getLogTag(), "ContactObserver onChange.");
            onContactChange();
        }
    }
}
