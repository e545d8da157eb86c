/*
 * Adapts a contact picker for a message edit-and-send page. It restores the selection from saved
 * state or from intent extras, and records a selection time for each selected key. It anchors the
 * list, search results and index bar under the search bar. On finish it sends the selected members
 * as JSON to SmcMessageChatActivity. onCreate restores saved keys and sets isSaveMembers before
 * onCreateView reads intent extras, so a saved selection takes precedence over the intent's
 * members. The select, deselect and sync hooks keep pickedTimes aligned with mSelectedKeys.
 */
package app.selector.edit;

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
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.bean.ContactSelectAdapterParam;
import com.huawei.himsg.selector.bean.ContactSelectedAdapterParam;
import com.huawei.himsg.selector.contact.SmcContactSelectAdapter;
import com.huawei.himsg.selector.contact.SmcContactSelectFragment;
import com.huawei.himsg.selector.contact.SmcContactSelectedAdapter;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import smc2.SmcEncryptor;

public class SmcContactSelectEditFragment extends SmcContactSelectFragment {
    public static final String logTag = "m";

    /**
     * Set in onCreate from the "is_save_members" flag, which onSaveInstanceState writes only for a
     * non-empty selection; when true, restoreFromIntentExtras skips the intent so the saved
     * selection is not merged with the intent's member list.
     */
    public boolean isSaveMembers = false;
    /**
     * Opaque bundle taken from the "smc_edit_page_data" extra and passed back unchanged under the
     * same key in sendSelectedToChat; if it was never set, null is put.
     */
    public Bundle editPageData = null;

    // Selection time per selected key
    @NonNull
    public Map<String, String> pickedTimes = new LinkedHashMap<>();

    /**
     * Reused on each layout pass; clone overwrites its previous contents.
     */
    public ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Only onChanged is overridden, so only full dataset notifications toggle the selected strip;
     * the chips are refreshed before the strip is shown again.
     */
    public RecyclerView.AdapterDataObserver selectedAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (mSelectedAdapter == null || mSelectedAdapter.getItemCount() == 0) {
                mSelectedRecyclerView.setVisibility(View.GONE);
            } else {
                updateMemberChips();
                mSelectedRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A null bundle leaves the fragment's arguments unset.
     */
    public static SmcContactSelectEditFragment newInstance2(Bundle bundle) {
        SmcContactSelectEditFragment result = new SmcContactSelectEditFragment();
        if (bundle != null) {
            result.setArguments(bundle);
        }
        return result;
    }

    /**
     * Pins the tops of the main list, search results and index bar to the bottom of the search
     * container and clears their padding. When the root is not a ConstraintLayout, it logs and
     * returns before the observer is registered. The observer is registered only if
     * mSelectedAdapter exists, which initAdapters creates only for searchable multi-select
     * configs.
     */
    public final void adaptCapsulesContainerHeight() {
        if (!(rootView instanceof ConstraintLayout)) {
            LogUtils.error("adaptCapsulesContainerHeightChange fail");
            return;
        }
        // Cloning the root's current constraints first means applyTo keeps every other constraint
        // and changes only these three top anchors.
        constraintSet.clone((ConstraintLayout) rootView);
        constraintSet.connect(mMainContainer.getId(), ConstraintSet.TOP, mSearchContainer.getId(),
            ConstraintSet.BOTTOM, 0);
        constraintSet.connect(mSearchResultContainer.getId(), ConstraintSet.TOP, mSearchContainer.getId(),
            ConstraintSet.BOTTOM, 0);
        constraintSet.connect(mAlphaIndexerContainer.getId(), ConstraintSet.TOP, mSearchContainer.getId(),
            ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo((ConstraintLayout) rootView);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mSearchResultContainer.setPaddingRelative(0, 0, 0, 0);
        if (mSelectedAdapter == null) {
            return;
        }
        mSelectedAdapter.registerAdapterDataObserver(selectedAdapterObserver);
    }

    /**
     * Reads the edit page bundle first and then the member JSON; it does nothing when saved state
     * was restored or there is no host activity or intent.
     */
    public final void restoreFromIntentExtras() {
        if (isSaveMembers) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        IntentHelper.getBundleExtra(intent, "smc_edit_page_data").ifPresent(bundle -> setEditPageData(bundle));
        IntentHelper.getStringExtra(intent, "members").ifPresent(memberStr -> restoreMembersFromJson(memberStr));
    }

    /**
     * Empties only the selected keys and items lists.
     */
    public final void clearSelection() {
        mSelectedKeys.clear();
        mSelectedItems.clear();
    }

    public final void setEditPageData(Bundle bundle) {
        editPageData = bundle;
    }

    /**
     * Gson needs the TypeToken to recover the generic List<Member> type, which erasure would
     * otherwise lose. Null members are skipped. Each key comes from the normalized number plus the
     * contact id, and duplicates are dropped. Only keys are added here; the Member objects are
     * resolved later through mItems.
     */
    public final void restoreMembersFromJson(String memberStr) {
        java.lang.reflect.Type type = new TypeToken<List<Member>>() {
        }.getType();
        List<Member> members = JsonUtils.fromJson(memberStr, type);
        if (members == null) {
            return;
        }
        LogUtils.error(logTag, "size = " + members.size());
        for (Member temp : members) {
            if (temp == null) {
                continue;
            }
            String key = ContactMemberUtils.toNumberKey(temp.getNormNumber(), temp.getContactId());
            if (!mSelectedKeys.contains(key)) {
                mSelectedKeys.add(key);
            }
        }
        updateMemberChips();
    }

    /**
     * getMeasuredHeight is 0 before the first layout pass, which is why initSearchResultView calls
     * this through post.
     */
    public final void recordSearchContainerHeight() {
        mSearchContainerHeight = mSearchContainer.getMeasuredHeight();
    }

    /**
     * Keeps mSelectedKeys free of duplicates while preserving list order.
     */
    public final void addSelectedKey(String key) {
        if (!mSelectedKeys.contains(key)) {
            mSelectedKeys.add(key);
        }
    }

    public final void resetScrollPosition() {
        mLayoutManager.scrollToPosition(0);
    }

    public final void resetListScroll() {
        mLayoutManager.scrollToPosition(0);
    }

    /**
     * A linear contains on the key list.
     */
    public final boolean isKeySelected(Map.Entry<String, String> stringStringEntry) {
        return mSelectedKeys.contains(stringStringEntry.getKey());
    }

    public final void sendSelectedToChat() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // A detached fragment has no activity, so nothing is sent.
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), SmcMessageChatActivity.class);
            intent.putExtra("thread_type", 90);
            // Members are serialized from getSelectedItems, so keys with no loaded Member are not
            // sent.
            intent.putExtra("members", JsonUtils.toJson(getSelectedItems()));
            intent.putExtra("smc_edit_page_data", editPageData);
            boolean isNeedFinish = SharedPreferencesUtils.getBoolean(getContext(), "smc_send_page_save_data");
            LogUtils.info(logTag, "isNeedFinish: " + isNeedFinish);
            // When the preference flag is set, the intent goes back as result code 200 and the
            // host activity finishes. Otherwise the chat activity is started and the flag is reset
            // to false.
            if (isNeedFinish) {
                getActivity().setResult(200, intent);
                getActivity().finish();
            } else {
                ActivityHelper.startActivity(getActivity(), intent);
                SharedPreferencesUtils.put(getContext(), "smc_send_page_save_data", false);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.error("Class not found.");
        }
    }

    public final void refreshToolbarAndTitle() {
        refreshToolBar();
        refreshTitle();
    }

    /**
     * Runs after super so the size check compares against the keys as they stand after super's
     * handling. The time list pairs with the keys by index: keys [a, b] with times ["10", "20"]
     * give {a=10, b=20}. A missing list or a size mismatch leaves pickedTimes untouched.
     */
    @Override
    public void extractFromArguments(Bundle bundle) {
        super.extractFromArguments(bundle);
        boolean isRewardEnabled = SmcEncryptor.getInstance().isRewardEnabled();
        LogUtils.info(logTag, "isVendorMsgEnabled= " + isRewardEnabled);
        mQueryRequest.setIsQueryAll(isRewardEnabled);
        mQueryRequest.setIsSmcQuery(true);

        List<String> preSelectTime = BundleHelper.getStringArrayList(bundle, "picked contacts time");
        if (preSelectTime == null) {
            LogUtils.error(logTag, "extractFromArguments, preSelectTime is null");
            return;
        }
        if (preSelectTime.size() != mSelectedKeys.size()) {
            LogUtils.error(logTag, "extractFromArguments, preSelectTime size is not equal mSelectedKeys");
            return;
        }
        for (int i = 0; i < mSelectedKeys.size(); i++) {
            // An absent value at index i falls back to the empty string.
            pickedTimes.put(mSelectedKeys.get(i), CollectionHelper.getValueFromList(preSelectTime, i ).orElse(""));
        }
    }

    /**
     * Keeps the order of mSelectedKeys and drops keys that have no entry in mItems, such as keys
     * restored from JSON before contacts load.
     */
    public final List<Member> getSelectedItems() {
        List<Member> result = new ArrayList<>();
        for (String key : mSelectedKeys) {
            Member member = mItems.get(key);
            if (member != null) {
                result.add(member);
            }
        }
        return result;
    }

    /**
     * Builds the adapters in nested stages. The search adapter is created only when search is
     * supported, and the selected-members adapter only when search is supported and multi-select
     * is enabled; each early return skips every later stage.
     */
    @Override
    public void initAdapters() {
        ContactSelectAdapterParam contactSelectAdapterParam = new ContactSelectAdapterParam();
        contactSelectAdapterParam.setContext(mContext);
        contactSelectAdapterParam.setListener(this);
        contactSelectAdapterParam.setConfig(mSelectConfig);
        contactSelectAdapterParam.setContactLevel(mContactLevel);
        mAdapter = new SmcContactSelectAdapter(contactSelectAdapterParam);
        if (!mSelectConfig.isSupportSearch()) {
            return;
        }

        ContactSelectAdapterParam smcContactSelectAdapterParam = new ContactSelectAdapterParam();
        smcContactSelectAdapterParam.setContext(mContext);
        smcContactSelectAdapterParam.setListener(this);
        smcContactSelectAdapterParam.setConfig(mSelectConfig);
        smcContactSelectAdapterParam.setSearch(true);
        smcContactSelectAdapterParam.setContactLevel(mContactLevel);
        mSmcContactSelectAdapter = new SmcContactSelectAdapter(smcContactSelectAdapterParam);
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }

        ContactSelectedAdapterParam contactSelectedAdapterParam = new ContactSelectedAdapterParam();
        contactSelectedAdapterParam.setContext(mContext);
        contactSelectedAdapterParam.setListener(this);
        contactSelectedAdapterParam.setConfig(mSelectConfig);
        contactSelectedAdapterParam.setContactLevel(mContactLevel);
        mSelectedAdapter = new SmcContactSelectedAdapter(contactSelectedAdapterParam);
    }

    /**
     * The empty body, with no super call, means no footer is built here.
     */
    @Override
    public void initFooterView(@Nullable ViewGroup container) {
    }

    @Override
    public void initSearchResultView(@NonNull View view) {
        // Only multi-select schedules the height measurement; single-select below pads with
        // whatever mSearchContainerHeight currently holds.
        if (mSelectConfig.isMultiSelect()) {
            mSearchContainer.post(() -> {
                recordSearchContainerHeight();
            });
        }
        ViewStub viewStub = view.findViewById(R.id.search_result_layout);
        // The layout resource must be set before inflate; the lookups below find views that exist
        // only after inflation.
        viewStub.setLayoutResource(R.layout.msg_contact_select_search_result_layout);
        viewStub.inflate();
        mSearchResultContainerView = view.findViewById(R.id.contact_select_search_result_layout);
        mSearchResultRecyclerView = view.findViewById(R.id.contact_select_search_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mSearchResultRecyclerView.setLayoutManager(layoutManager);
        mSearchEmptyResultView = view.findViewById(R.id.contact_select_search_empty);
        mCurveAdjustViews.add(mSearchEmptyResultView);
        if (!mSelectConfig.isMultiSelect()) {
            mSearchEmptyResultView.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
        }
    }

    @Override
    public void initSearchView(@NonNull View view) {
        // Cleared before super so the parent's search setup sees focus disabled; the constraints
        // are adjusted after super has set up the search views.
        isNeedAutoRequestFocus = false;
        super.initSearchView(view);
        adaptCapsulesContainerHeight();
    }

    @Override
    public void initToolbar(@NonNull View view) {
        LogUtils.info(logTag, "initToolbar.");
        LayoutInflater.from(getActivity()).inflate(com.huawei.message.R.layout.im_chat_message_forward_toolbar_send_button, null);
        // Resolves the framework id "android:id/icon2" at runtime and binds the send action to the
        // view with that id.
        int finishIconId = mToolbar.getContext().getResources().getIdentifier("android:id/icon2", null, null);
        mFinishItem = mToolbar.findViewById(finishIconId);
        mFinishItem.setOnClickListener(v -> {
            sendSelectedToChat();
        });
        refreshToolbarAndTitle();
    }

    @Override
    public void onCancelAnimationEnd() {
        // Clears the animation flag and resets the index bar margins; the main list returns to the
        // top when the list is not showing.
        isInSearchAnimation = false;
        updateAlphaIndexerWithSearchView(true);
        if (!isShowingList) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSearchTopPosition(true);
        // In single-select mode, completing a pick sends at once, and the selection is cleared
        // unless the config is a pinch chat. Saved state is restored afterwards, so saved keys
        // survive this clearing.
        if (!mSelectConfig.isMultiSelect()) {
            setCompleteListener(selectedList -> sendSelectedToChat());
            if (!mSelectConfig.isPinchChat()) {
                clearSelection();
            }
        }
        if (savedInstanceState != null) {
            restoreSelectedKeys(savedInstanceState);
            isSaveMembers = savedInstanceState.getBoolean("is_save_members");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after onCreate has set isSaveMembers, so intent members load only when nothing was
        // restored from saved state.
        restoreFromIntentExtras();
        return view;
    }

    @Override
    public void onItemClicked(int viewId, String number, boolean shouldShow) {
        super.onItemClicked(viewId, number, shouldShow);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        List<String> selectedKeys = mSelectedKeys;
        // Only a non-empty selection is saved; otherwise "is_save_members" is absent, and
        // Bundle.getBoolean returns false for it in onCreate.
        if (!CollectionHelper.isEmpty(selectedKeys)) {
            // putStringArrayList requires an ArrayList, hence the copy.
            bundle.putStringArrayList("contact_select_key", new ArrayList<>(selectedKeys));
            bundle.putBoolean("is_save_members", true);
        }
    }

    @Override
    public void onSearchFocusChange(boolean shouldShow) {
        super.onSearchFocusChange(shouldShow);
        // For multi-select, both search underlines are hidden after super has updated them.
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        mSearchBaseLine.setVisibility(View.GONE);
        mSearchBaseLineActive.setVisibility(View.GONE);
    }

    @Override
    public void onSearchTextChange(String queryStr) {
        super.onSearchTextChange(queryStr);
    }

    @Override
    public void refreshContacts(Map<String, Member> smcMembers, boolean paramBoolean) {
        super.refreshContacts(smcMembers, paramBoolean);
        LogUtils.info(logTag, "refreshContacts smcMembers size = " + smcMembers.size());
        // The toolbar is refreshed only when paramBoolean is false.
        if (!paramBoolean) {
            refreshToolBar();
        }
    }

    @Override
    public void refreshTitle() {
        // Fills the string resource's format argument with an empty string.
        mToolbar.setTitle(
            mContext.getResources().getString(com.huawei.message.R.string.im_message_toolbar_input_hint, ""));
    }

    public final void restoreSelectedKeys(Bundle bundle) {
        ArrayList<String> selectedKeys = BundleHelper.getStringArrayList(bundle,"contact_select_key");
        if (!CollectionHelper.isEmpty(selectedKeys)) {
            // An empty current selection takes all saved keys in bulk; otherwise keys merge one by
            // one without duplicates, e.g. current [a] plus saved [a, b] gives [a, b].
            if (CollectionHelper.isEmpty(mSelectedKeys)) {
                mSelectedKeys.addAll(selectedKeys);
            } else {
                selectedKeys.forEach(key -> {
                    addSelectedKey(key);
                });
            }
        }
    }

    @Override
    public void showEmptyView() {
        showMainView();
        // Outside search, the search bar is shown and the index bar hidden; then either a scroll
        // reset is posted or the running search animation is exited, never both.
        if (!isAtSearch) {
            mSearchContainer.setVisibility(View.VISIBLE);
            mAlphaIndexerContainer.setVisibility(View.GONE);
            if (!isInSearchAnimation) {
                mSearchContainer.post(() -> resetScrollPosition());
            }
            if (isInSearchAnimation) {
                mSearchAnimationUtil.exitSearchAnimation();
            }
        }
        mEmptyView.setVisibility(View.VISIBLE);
        // During search, the "no results" view replaces the result list.
        if (isAtSearch) {
            mSearchEmptyResultView.setVisibility(View.VISIBLE);
            mSearchResultContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showList() {
        updateSearchView();
        // Scroll resets only outside search, with no pending contact change, search supported and
        // no animation running; the flag below is cleared on every call.
        if (!isAtSearch && !isContactsChanged && mSelectConfig.isSupportSearch() && !isInSearchAnimation) {
            mSearchContainer.post(() -> resetListScroll());
        }
        isContactsChanged = false;
        mEmptyView.setVisibility(View.GONE);
        if (isAtSearch) {
            mSearchResultContainerView.setVisibility(View.VISIBLE);
            mSearchEmptyResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMoreTipsAboutContacts() {
    }

    @Override
    public void syncDataFromSelectedKeys() {
        super.syncDataFromSelectedKeys();
        // Rebuilds pickedTimes so only currently selected keys keep their times, in their original
        // order. The merge function never fires because map keys are unique. A new map replaces
        // the field.
        pickedTimes = pickedTimes.entrySet().stream()
                .filter(Objects::nonNull)
                .filter(stringStringEntry -> isKeySelected(stringStringEntry))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (s, s2) -> s, LinkedHashMap::new));

    }

    @Override
    public void syncDeselectItem(String key, int position) {
        super.syncDeselectItem(key, position);
        // Drops the time together with the key.
        pickedTimes.remove(key);
    }

    @Override
    public void syncSelectItem(String key) {
        super.syncSelectItem(key);
        // Stamps milliseconds since boot from uptimeMillis; after a deselect removed the key, a
        // reselect appends it at the end of the linked map.
        pickedTimes.put(key, String.valueOf(SystemClock.uptimeMillis()));
    }

    @Override
    public void updateAlphaIndexerWithSearchView(boolean isNotSearching) {
        // Ignores its parameter and zeroes the index bar margins, but only when its params are
        // ConstraintLayout params.
        ViewGroup.LayoutParams layoutparams = mAlphaIndexerContainer.getLayoutParams();
        if (layoutparams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layoutparams;
            layoutParams.setMargins(0, 0, 0, 0);
            mAlphaIndexerContainer.setLayoutParams(layoutParams);
        }
    }
}
