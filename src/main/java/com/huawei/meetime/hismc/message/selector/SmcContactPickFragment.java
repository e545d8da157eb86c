/*
 * Lets the user pick contacts for an SMC message and hands them to the SMC chat screen, building
 * on the shared contact-select fragment. The selection lives in the inherited mSelectedKeys. It is
 * seeded from saved state or from the launching intent's "members" JSON. The sync callbacks keep
 * mSmcSelectedTime in step with it by adding uptime stamps on select and dropping keys on
 * deselect. Layout overrides place the main list, the search results and the alpha indexer below
 * the search container, and an adapter observer shows or hides the chip row.
 * pickSmcContactsFinished turns the keys into Member objects and, depending on a shared-preference
 * flag, either returns them as an activity result or starts the chat activity.
 */
package com.huawei.meetime.hismc.message.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.bean.ContactSelectAdapterParam;
import com.huawei.himsg.selector.bean.ContactSelectedAdapterParam;
import com.huawei.himsg.selector.contact.SmcContactSelectAdapter;
import com.huawei.himsg.selector.contact.SmcContactSelectFragment;
import com.huawei.himsg.selector.contact.SmcContactSelectedAdapter;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.meetime.hismc.framework.security.SmcEncryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * SMC 联系人选择界面
 *
 */
public class SmcContactPickFragment extends SmcContactSelectFragment {
    private static final String TAG = SmcContactPickFragment.class.getSimpleName();

    /**
     * The class is resolved by name through Class.forName only when picking finishes. If it cannot
     * be loaded, the ClassNotFoundException is only logged and nothing is returned or started.
     */
    private static final String SMC_MESSAGE_CHAT_ACTIVITY_CLASS = "com.huawei.meetime.hismc.message.chat.ui"
            + ".SmcMessageChatActivity";

    /**
     * Sent to the chat activity as the "thread_type" extra.
     */
    private static final int THREAD_TYPE_SMC = 90;

    /**
     * Passed to setResult when the "smc_send_page_save_data" preference asks this screen to finish
     * rather than open a new one.
     */
    private static final int RESULT_CODE = 200;

    /**
     * Key used both for the incoming intent extra, a JSON list of Member, and for the outgoing
     * extra built from the current selection.
     */
    private static final String SMC_MEMBERS = "members";

    /**
     * Saved-state key that is written as true only when onSaveInstanceState stored a non-empty
     * selection.
     */
    private static final String IS_SAVE_MEMBERS = "is_save_members";

    /**
     * When true, bindDatas skips the intent members, so members the user removed before the
     * fragment was recreated are not added back.
     */
    private boolean isSaveMembers = false;

    /**
     * Taken unchanged from the intent's "smc_edit_page_data" extra and forwarded on the chat
     * intent; it stays null if that extra is absent.
     */
    private Bundle mSmcEditPageData;

    /**
     * Maps a contact key to the time it was picked, stored as a string. LinkedHashMap keeps the
     * order in which keys were first added.
     */
    private Map<String, String> mSmcSelectedTime = new LinkedHashMap<>();

    /**
     * Reused by adaptCapsulesContainerHeightChange, which first clones the root layout's current
     * constraints into it.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Registered only on a non-null selected adapter, which exists only in multi-select search
     * setups. Only onChanged is overridden, so item-range notifications do not change the chip
     * row's visibility.
     */
    private RecyclerView.AdapterDataObserver adapterDataChangeObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (mSelectedAdapter == null || 0 == mSelectedAdapter.getItemCount()) {
                        mSelectedRecyclerView.setVisibility(View.GONE);
                    } else {
                        updateMemberChips();
                        mSelectedRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            };

    /**
     * The adapters are built in tiers. The main list adapter is always built, the search adapter
     * only when search is supported, and the selected-chip adapter only when multi-select is also
     * on. Later code checks mSelectedAdapter for null for this reason.
     */
    @Override
    public void initAdapters() {
        ContactSelectAdapterParam param = new ContactSelectAdapterParam();
        param.setContext(mContext);
        param.setListener(this);
        param.setConfig(mSelectConfig);
        param.setContactLevel(mContactLevel);
        mAdapter = new SmcContactSelectAdapter(param);
        if (!mSelectConfig.isSupportSearch()) {
            return;
        }
        ContactSelectAdapterParam searchParam = new ContactSelectAdapterParam();
        searchParam.setContext(mContext);
        searchParam.setListener(this);
        searchParam.setConfig(mSelectConfig);
        // The search adapter's parameters differ from the main list's only by this search flag.
        searchParam.setSearch(true);
        searchParam.setContactLevel(mContactLevel);
        mSmcContactSelectAdapter = new SmcContactSelectAdapter(searchParam);
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        ContactSelectedAdapterParam selectedParam = new ContactSelectedAdapterParam();
        selectedParam.setContext(mContext);
        selectedParam.setListener(this);
        selectedParam.setConfig(mSelectConfig);
        selectedParam.setContactLevel(mContactLevel);
        mSelectedAdapter = new SmcContactSelectedAdapter(selectedParam);
    }

    /**
     * 创建方法
     *
     * @param args 参数
     * @return SmcContactPickFragment
     */
    public static SmcContactPickFragment newInstance(Bundle args) {
        // When args is null, no arguments are set on the new fragment.
        SmcContactPickFragment fragment = new SmcContactPickFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSearchTopPosition(true);
        // In single-select, the completion callback ignores the contactInfos it receives and
        // finishes from mSelectedKeys. Unless this is a pinch chat, earlier picks are cleared so
        // the single choice starts from an empty selection.
        if (!mSelectConfig.isMultiSelect()) {
            // 单选情况下完成选择后，直接返回联系人数据
            setCompleteListener(contactInfos -> pickSmcContactsFinished());
            if (!mSelectConfig.isPinchChat()) {
                clearSmcPickedItems();
            }
        }
        // This runs after the single-select clear, so keys saved before recreation survive it.
        if (savedInstanceState != null) {
            restoreSelectedKeys(savedInstanceState);
            isSaveMembers = savedInstanceState.getBoolean(IS_SAVE_MEMBERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Intent members are merged only after the base view exists, so updateMemberChips has
        // views to work on.
        bindDatas();
        return view;
    }

    /**
     * Merges the members passed in the activity intent into the selection. Each non-null member
     * becomes a key made from its normalized number and contact id, and a key is appended only if
     * it is absent. For example, a JSON list holding the same member twice adds one key. The
     * method does nothing if state was restored, if there is no activity or intent, or if the JSON
     * does not parse to a list.
     */
    private void bindDatas() {
        if (isSaveMembers) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent appCompatActivityIntent = activity.getIntent();
        if (appCompatActivityIntent == null) {
            return;
        }

        IntentHelper.getBundleExtra(appCompatActivityIntent, "smc_edit_page_data")
                .ifPresent(
                        smcEditPageBundle -> {
                            mSmcEditPageData = smcEditPageBundle;
                        });
        IntentHelper.getStringExtra(appCompatActivityIntent, SMC_MEMBERS).ifPresent(membersStr -> {
            List<Member> selectedMembers =
                    JsonUtils.fromJson(membersStr, new TypeToken<List<Member>>() {
                    }.getType());
            if (selectedMembers == null) {
                return;
            }
            LogUtils.error(TAG, "size = " + selectedMembers.size());
            for (Member member : selectedMembers) {
                if (member == null) {
                    continue;
                }
                String contactKey = ContactMemberUtils.toNumberKey(member.getNormNumber(),
                        member.getContactId());
                if (!mSelectedKeys.contains(contactKey)) {
                    mSelectedKeys.add(contactKey);
                }
            }
            updateMemberChips();
        });
    }

    @Override
    public void onSearchFocusChange(boolean isFocus) {
        super.onSearchFocusChange(isFocus);
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        mSearchBaseLine.setVisibility(View.GONE);
        mSearchBaseLineActive.setVisibility(View.GONE);
    }

    @Override
    public void onItemClicked(int positionType, String key, boolean isSmcType) {
        super.onItemClicked(positionType, key, isSmcType);
    }

    @Override
    public void onSearchTextChange(String text) {
        super.onSearchTextChange(text);
    }

    /**
     * Saved keys are appended in saved order and only when missing, so keys already selected keep
     * their positions. For example, current [a] plus saved [b, a] gives [a, b]. An empty or
     * missing saved list leaves the selection unchanged.
     */
    private void restoreSelectedKeys(@NonNull final Bundle savedInstanceState) {
        List<String> keys = BundleHelper.getStringArrayList(savedInstanceState, "contact_select_key");
        if (CollectionHelper.isEmpty(keys)) {
            return;
        }
        if (CollectionHelper.isEmpty(mSelectedKeys)) {
            mSelectedKeys.addAll(keys);
        } else {
            keys.forEach(selectKey -> {
                if (!mSelectedKeys.contains(selectKey)) {
                    mSelectedKeys.add(selectKey);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        List<String> selectedKeys = mSelectedKeys;
        if (!CollectionHelper.isEmpty(selectedKeys)) {
            // putStringArrayList needs an ArrayList, so the keys are copied into one.
            outState.putStringArrayList("contact_select_key", new ArrayList<>(selectedKeys));
            outState.putBoolean(IS_SAVE_MEMBERS, true);
        }
    }

    @Override
    public void extractFromArguments(final Bundle bundle) {
        super.extractFromArguments(bundle);

        boolean isVendorMsgEnabled = SmcEncryptor.getInstance().isVendorMsgEnabled();
        LogUtils.info(TAG, "isVendorMsgEnabled= " + isVendorMsgEnabled);

        // 开启厂商消息时查询全部联系人
        mQueryRequest.setIsQueryAll(isVendorMsgEnabled);
        // The SMC query flag is set whether or not vendor messages are enabled.
        mQueryRequest.setIsSmcQuery(true);
        List<String> preSelectedTime = BundleHelper.getStringArrayList(bundle, "picked contacts time");
        if (preSelectedTime == null) {
            LogUtils.error(TAG, "extractFromArguments, preSelectTime is null");
            return;
        }

        if (preSelectedTime.size() != mSelectedKeys.size()) {
            LogUtils.error(TAG, "extractFromArguments, preSelectTime size is not equal mSelectedKeys");
            return;
        }
        for (int index = 0; index < mSelectedKeys.size(); index++) {
            mSmcSelectedTime.put(mSelectedKeys.get(index),
                    CollectionHelper.getValueFromList(preSelectedTime, index).orElse(""));
        }
    }

    @Override
    public void initToolbar(View view) {
        LogUtils.info(TAG, "initToolbar.");
        LayoutInflater.from(getActivity()).inflate(R.layout.im_chat_message_forward_toolbar_send_button, null);
        String imgViewIdName = "android:id/icon2";
        int imgViewId =
                mToolbar.getContext().getResources().getIdentifier(imgViewIdName, null, null);
        mFinishItem = mToolbar.findViewById(imgViewId);
        mFinishItem.setOnClickListener(view1 -> pickSmcContactsFinished());
        refreshToolbarAndTitle();
    }

    private void refreshToolbarAndTitle() {
        refreshToolBar();
        refreshTitle();
    }

    @Override
    public void syncSelectItem(String key) {
        super.syncSelectItem(key);
        mSmcSelectedTime.put(key, String.valueOf(SystemClock.uptimeMillis()));
    }

    @Override
    public void syncDeselectItem(String key, int itemPosition) {
        super.syncDeselectItem(key, itemPosition);
        mSmcSelectedTime.remove(key);
    }

    @Override
    public void syncDataFromSelectedKeys() {
        super.syncDataFromSelectedKeys();
        mSmcSelectedTime = mSmcSelectedTime
                .entrySet()
                .stream()
                .filter(entry -> Objects.nonNull(entry))
                .filter(entry -> {
                    return mSelectedKeys.contains(entry.getKey());
                })
                .collect(Collectors.toMap(entry -> {
                    return entry.getKey();
                }, Map.Entry::getValue, (value1, value2) -> {
                    return value1;
                }, LinkedHashMap::new));
    }

    @Override
    public void refreshTitle() {
        mToolbar.setTitle(mContext.getResources().getString(R.string.im_message_toolbar_input_hint, ""));
    }

    @Override
    public void refreshContacts(Map<String, Member> members, boolean needRecoverItemList) {
        super.refreshContacts(members, needRecoverItemList);
        LogUtils.info(TAG, "refreshContacts smcMembers size = " + members.size());
        if (!needRecoverItemList) {
            refreshToolBar();
        }
    }

    @Override
    public void onCancelAnimationEnd() {
        isInSearchAnimation = false;
        updateAlphaIndexerWithSearchView(true);
        if (!isShowingList) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void initSearchView(View view) {
        // Auto focus is turned off before the base search view setup, and the constraints are
        // rewired after it so the search views exist.
        isNeedAutoRequestFocus = false;
        super.initSearchView(view);
        adaptCapsulesContainerHeightChange();
    }

    @Override
    public void initFooterView(ViewGroup view) {

    }

    @Override
    public void showEmptyView() {
        showMainView();
        if (!isAtSearch) {
            mSearchContainer.setVisibility(View.VISIBLE);
            mAlphaIndexerContainer.setVisibility(View.GONE);
            // 初始化列表时会清空原有列表，因此需要滑动到最顶部。
            if (!isInSearchAnimation) {
                mSearchContainer.post(() -> mLayoutManager.scrollToPosition(0));
            }
            if (isInSearchAnimation) {
                mSearchAnimationUtil.exitSearchAnimation();
            }
        }
        mEmptyView.setVisibility(View.VISIBLE);
        if (isAtSearch) {
            mSearchEmptyResultView.setVisibility(View.VISIBLE);
            mSearchResultContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initSearchResultView(View view) {
        if (mSelectConfig.isMultiSelect()) {
            mSearchContainer.post(() -> {
                mSearchContainerHeight = mSearchContainer.getMeasuredHeight();
            });
        }
        ViewStub searchResultStub = view.findViewById(com.huawei.himsg.R.id.search_result_layout);
        searchResultStub.setLayoutResource(com.huawei.himsg.R.layout.msg_contact_select_search_result_layout);
        // The stub must be inflated before the inflated result ids below can be found; a ViewStub
        // can be inflated only once.
        searchResultStub.inflate();
        mSearchResultContainerView = view.findViewById(com.huawei.himsg.R.id.contact_select_search_result_layout);
        mSearchResultRecyclerView = view.findViewById(com.huawei.himsg.R.id.contact_select_search_result_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mSearchResultRecyclerView.setLayoutManager(linearLayoutManager);
        mSearchEmptyResultView = view.findViewById(com.huawei.himsg.R.id.contact_select_search_empty);
        mCurveAdjustViews.add(mSearchEmptyResultView);
        if (mSelectConfig.isMultiSelect()) {
            return;
        }
        mSearchEmptyResultView.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
    }

    @Override
    public void showList() {
        updateSearchView();
        if (!isAtSearch && mSelectConfig.isSupportSearch()) {
            // 初始化列表时会清空原有列表，因此需要滑动到最顶部,如从搜索恢复到列表态的时候，不走以下代码
            if (!isInSearchAnimation) {
                mSearchContainer.post(() -> mLayoutManager.scrollToPosition(0));
            }
        }
        mEmptyView.setVisibility(View.GONE);
        if (isAtSearch) {
            mSearchResultContainerView.setVisibility(View.VISIBLE);
            mSearchEmptyResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAlphaIndexerWithSearchView(boolean isFirstLoadList) {
        ViewGroup.LayoutParams layoutParams = mAlphaIndexerContainer.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
            constraintParams.setMargins(0, 0, 0, 0);
            mAlphaIndexerContainer.setLayoutParams(constraintParams);
        }
    }

    /**
     * The main list, the search results and the alpha indexer are each pinned top-to-bottom of the
     * search container. The constraints are cloned first so that their other constraints stay in
     * place. Paddings are then zeroed because the containers now start below the search box, and
     * the chip observer is attached if the selected adapter exists.
     */
    private void adaptCapsulesContainerHeightChange() {
        if (!(rootView instanceof ConstraintLayout)) {
            LogUtils.error("adaptCapsulesContainerHeightChange fail");
            return;
        }
        // 调整布局
        constraintSet.clone((ConstraintLayout) rootView);
        constraintSet.connect(
                mMainContainer.getId(), ConstraintSet.TOP, mSearchContainer.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(mSearchResultContainer.getId(), ConstraintSet.TOP, mSearchContainer.getId(),
                ConstraintSet.BOTTOM, 0);
        constraintSet.connect(mAlphaIndexerContainer.getId(), ConstraintSet.TOP, mSearchContainer.getId(),
                ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo((ConstraintLayout) rootView);

        // 重置内边距
        mRecyclerView.setPadding(0, 0, 0, 0);
        mSearchResultContainer.setPaddingRelative(0, 0, 0, 0);
        if (mSelectedAdapter == null) {
            return;
        }
        mSelectedAdapter.registerAdapterDataObserver(adapterDataChangeObserver);
    }

    /**
     * Sends the selected members as JSON, the thread type and the edit-page bundle. If the
     * preference flag is true, the intent becomes this activity's result and the activity
     * finishes. Otherwise the chat activity is started and the flag is written as false. Nothing
     * happens when the fragment has no activity.
     */
    private void pickSmcContactsFinished() {
        try {
            if (getActivity() == null) {
                return;
            }
            Intent smcMessageChatActivityIntent =
                    new Intent(getActivity(), Class.forName(SMC_MESSAGE_CHAT_ACTIVITY_CLASS));
            smcMessageChatActivityIntent.putExtra("thread_type", THREAD_TYPE_SMC);
            smcMessageChatActivityIntent.putExtra(SMC_MEMBERS, JsonUtils.toJson(getSelectedItems()));
            smcMessageChatActivityIntent.putExtra("smc_edit_page_data", mSmcEditPageData);
            boolean isNeedFinish =
                    SharedPreferencesUtils.getBoolean(getContext(), "smc_send_page_save_data");
            LogUtils.info(TAG, "isNeedFinish: " + isNeedFinish);
            if (isNeedFinish) {
                getActivity().setResult(RESULT_CODE, smcMessageChatActivityIntent);
                getActivity().finish();
            } else {
                ActivityHelper.startActivity(getActivity(), smcMessageChatActivityIntent);
                SharedPreferencesUtils.put(getContext(), "smc_send_page_save_data", false);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found.");
        }
    }

    @Override
    public void showMoreTipsAboutContacts() {}

    /**
     * Keys are mapped to Member objects through mItems in selection order. Keys without a loaded
     * member are skipped, so the list can be shorter than mSelectedKeys.
     */
    private List<Member> getSelectedItems() {
        List<Member> selected = new ArrayList<>();
        for (String selectedKey : mSelectedKeys) {
            Member member = mItems.get(selectedKey);
            if (member == null) {
                continue;
            }
            selected.add(member);
        }
        return selected;
    }

    private void clearSmcPickedItems() {
        // Both the keys and the selected items are cleared, so the two stay consistent.
        mSelectedKeys.clear();
        mSelectedItems.clear();
    }
}
