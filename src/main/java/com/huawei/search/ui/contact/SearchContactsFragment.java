/*
 * Shows a contact search screen and relays user actions through an activity-scoped
 * SearchContactsViewModel. Text from the search bar and clicks on list items go to the view model
 * as calls. The view model sends results, visibility flags and navigation requests back as
 * LiveData events, which this fragment turns into list updates, screen launches and history
 * writes. Observers are attached only once contact permissions are held; if the user denies them,
 * the whole activity task is finished. A query passed in the arguments prefills the bar, and an
 * EventBus refresh event or a story change re-runs the search or redraws the list.
 */
package com.huawei.search.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicontacts.hap.welink.DirectoryWeLinkSearch;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.local.HistorySearchRepository;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.ContactsSearchResultModel;
import com.huawei.search.story.HiSearchStoryEventDispatcher;
import com.huawei.search.ui.contact.adapter.ContactsSearchAdapter;
import com.huawei.search.ui.contact.listeners.OnItemAndContentClickListener;
import com.huawei.search.ui.main.CommonSearchBar;
import com.huawei.search.ui.main.sectionview.WelinkTextView;
import com.huawei.search.utils.ContactUtils;
import com.huawei.search.utils.SearchActivityManager;
import com.huawei.search.utils.SearchUtil;
import com.huawei.search.vm.SearchContactsViewModel;

import java.util.List;
import java.util.Optional;

import events.ContactsRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索功能 - 联系人界面
 *
 */
public class SearchContactsFragment extends Fragment
        implements CommonSearchBar.OnTextChangedAndClickListener, OnItemAndContentClickListener,
        HiSearchStoryEventDispatcher.ContactStoryChangedListener {
    private static final int DEFAULT_PADDING_VALUE = 0;
    private static final String TAG = "SearchContactsFragment";
    private CommonSearchBar mSearchBar;
    private MeeTimeSearchView mSearchView;
    private String mSearchText;
    private String mLastQueryText;
    private RecyclerView mRvContacts;
    private ContactsSearchAdapter mContactsSearchAdapter;
    /**
     * Bound to the main looper so that delayed keyboard, focus and toast work posted from here
     * runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last toast shown for an empty IME search; it is cancelled on pause, on view
     * destruction and when typing makes it stale.
     */
    private Toast mToast;
    private ViewStub mNotFoundView;
    private Context mContext;
    private WelinkTextView mWeLinkText;
    private View mView;
    private SearchContactsViewModel mSearchContactsViewModel;

    // 监听联系人数据库变化接口
    private BaseObserver mContactsDbObserver = new BaseObserver() {
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "content observer onChange");
        }
    };

    /**
     * Checks the contact permission set first. If it is already granted, the view is set up right
     * away. If not, the permission screen decides: a grant sets up the view and also runs a search
     * with the current search view text, while a denial finishes the activity and its task
     * affinity.
     */
    private void checkContactPermission() {
        PermissionManager permissionManager = PermissionManager.getInstance(getActivity());
        List<String> permissions = PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS;
        if (permissionManager.checkRelationPermission(permissions)) {
            createViewWithPermission();
        } else {
            PermissionManager.getInstance(getActivity()).
                    startPermissionActivity(permissions, false, new CheckPermissionCallback() {
                        @Override
                        public void onDenied(List<String> list) {
                            LogUtils.warn(TAG, "permission grant fail, exit app");
                            Optional.ofNullable(getActivity()).ifPresent(Activity::finishAffinity);
                        }

                        @Override
                        public void onGranted() {
                            LogUtils.info(TAG, "onGranted");
                            createViewWithPermission();
                            searchContacts();
                        }
                    });
        }
    }

    /**
     * Re-reads the preset query, then attaches all observers. The observers need the view
     * lifecycle owner, so this must run after the view exists.
     */
    private void createViewWithPermission() {
        parseQuery();
        initObserver();
    }

    /**
     * Caches the view model on first use. Because it is scoped to the activity, every fragment of
     * that activity that asks for this class gets the same instance.
     */
    private SearchContactsViewModel getContactsViewModel() {
        if (mSearchContactsViewModel != null) {
            return mSearchContactsViewModel;
        }

        mSearchContactsViewModel = new ViewModelProvider(getActivity()).get(SearchContactsViewModel.class);
        return mSearchContactsViewModel;
    }

    /**
     * Each of the four click events opens its screen first and then records the contact in search
     * history on a background thread. A handler acts only when getContentIfNotHandled yields a
     * value.
     */
    private void initContactClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        getContactsViewModel().getOnItemClickEvent().observe(lifecycleOwner, listEvent -> listEvent.getContentIfNotHandled().ifPresent((it) -> {
            ContactUtils.startContactDetailActivity(mContext, it);
            ThreadExecutor.getInstance().execute(() -> {
                HistorySearchRepository.getInstance().putNewSearch(it.getDisplayName(), 0, it.getContactId());
            });
        }));

        getContactsViewModel().getOnItemVideoClickEvent().observe(lifecycleOwner, listEvent -> listEvent.getContentIfNotHandled().ifPresent((it) -> {
            ContactUtils.startAudioOrVideo(getActivity(), it, true, getFragmentManager());
            ThreadExecutor.getInstance().execute(() -> {
                HistorySearchRepository.getInstance().putNewSearch(it.getDisplayName(), 0, it.getContactId());

            });
        }));

        getContactsViewModel().getOnItemVoiceClickEvent().observe(lifecycleOwner, listEvent -> listEvent.getContentIfNotHandled().ifPresent((it) -> {
            ContactUtils.startAudioOrVideo(getActivity(), it, false, getFragmentManager());
            ThreadExecutor.getInstance().execute(() -> {
                HistorySearchRepository.getInstance().putNewSearch(it.getDisplayName(), 0, it.getContactId());

            });
        }));

        getContactsViewModel().getOnItemMessageClickEvent().observe(lifecycleOwner, listEvent -> listEvent.getContentIfNotHandled().ifPresent((it) -> {
            ContactUtils.startMessageActivity(getActivity(), it, getFragmentManager());
            ThreadExecutor.getInstance().execute(() -> {
                HistorySearchRepository.getInstance().putNewSearch(it.getDisplayName(), 0, it.getContactId());
            });
        }));
    }

    private void initContactDbObserver() {
        ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactsDbObserver);
    }

    /**
     * Returns early and leaves mNotFoundView or mWeLinkText unset if the root view or stub is
     * missing; showNotFoundView already checks for null.
     */
    private void initNotFoundView() {
        if (mView == null) {
            LogUtils.error(TAG, "initNotFoundView mView is null");
            return;
        }
        mNotFoundView = mView.findViewById(R.id.result_no_found_view);
        if (mNotFoundView == null) {
            LogUtils.error(TAG, "initNotFoundView mNotFoundView is null");
            return;
        }
        // Inflating replaces the stub, so the icon, guideline and WeLink views can only be found
        // after this call. The not-found view then starts hidden until a no-result event arrives.
        mNotFoundView.inflate();
        mNotFoundView.setVisibility(View.GONE);
        ImageView imgNotFound = mView.findViewById(R.id.result_not_found_icon);
        SearchUtil.updateNoFoundIconSize(getActivity(), imgNotFound);
        Guideline guideline = mView.findViewById(R.id.guideline);
        SearchUtil.updateGuidelinePercent(getActivity(), guideline);
        mWeLinkText = mView.findViewById(R.id.not_found_welink);
        DirectoryWeLinkSearch.shouldShowSearchButton(mWeLinkText);
    }

    /**
     * If the view lifecycle owner is not available, no observers are attached and no results or
     * navigation events will reach this fragment.
     */
    private void initObserver() {
        LifecycleOwner lifecycleOwner = getViewLifecycleOwnerLiveData().getValue();
        if (lifecycleOwner == null) {
            LogUtils.error(TAG, "initObserver, lifecycleOwner is null");
            return;
        }

        initShowViewObserver(lifecycleOwner);
        initContactClickObserver(lifecycleOwner);
        initSearchBarClickObserver(lifecycleOwner);
        // Unlike the LiveData observers, this listener is not tied to a lifecycle, so
        // onDestroyView removes it by hand.
        initContactDbObserver();
    }

    private void initSearchBarClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        getContactsViewModel().getOnExitClickEvent().observe(lifecycleOwner, listEvent ->
                listEvent.getContentIfNotHandled().ifPresent((model) -> {
                    // Exit closes every activity held by SearchActivityManager, while back only
                    // acts on this fragment's own activity.
                    SearchActivityManager.getInstance().finishAll();
                }));

        getContactsViewModel().getOnBackClickEvent().observe(lifecycleOwner, listEvent ->
                listEvent.getContentIfNotHandled().ifPresent((model) -> {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }));
    }

    private void initShowViewObserver(@NonNull LifecycleOwner lifecycleOwner) {
        getContactsViewModel().getSearchResults().observe(lifecycleOwner, groupEvent -> {
                    groupEvent.getContentIfNotHandled()
                            .ifPresent(result -> showResult(result));
                }
        );

        getContactsViewModel().getOnShowResultEvent().observe(lifecycleOwner, booleanEventEvent ->
                booleanEventEvent.getContentIfNotHandled().ifPresent((show) -> {
                    showResultView(show);
                }));

        getContactsViewModel().getOnShowNoResultEvent().observe(lifecycleOwner, booleanEventEvent ->
                booleanEventEvent.getContentIfNotHandled().ifPresent((show) -> {
                    showNotFoundView(show);
                }));
    }

    private void parseQuery() {
        // Reads "extra_data_query" with an empty default. An empty or missing value keeps whatever
        // mSearchText already holds, so calling this again cannot clear it.
        String query = BundleHelper.getString(getArguments(), "extra_data_query", "");
        if (!TextUtils.isEmpty(query)) {
            mSearchText = query;
        }
    }

    /**
     * Takes the query from the search view rather than from mSearchText. This lets refresh events
     * and a late permission grant search again with exactly what the user sees.
     */
    private void searchContacts() {
        String query = SearchUtil.getQuery(mSearchView);
        getContactsViewModel().setCurrentSearchText(query);
        getContactsViewModel().queryTextChange(query);
    }

    private void showNotFoundView(boolean show) {
        if (mNotFoundView != null) {
            mNotFoundView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null result list is ignored. Otherwise the list jumps back to the top, because
     * DEFAULT_PADDING_VALUE is 0 here and is used as a position, and then the adapter gets the
     * data along with the current search text.
     */
    private void showResult(List<ContactsSearchResultModel<ContactModel>> data) {
        if(data == null) {
            return;
        }
        mRvContacts.scrollToPosition(DEFAULT_PADDING_VALUE);
        mContactsSearchAdapter.setDate(data, mSearchText);
    }

    private void showResultView(boolean show) {
        if (mRvContacts == null) {
            LogUtils.error(TAG, "showResultView is null");
            return;
        }
        if (show) {
            mRvContacts.setVisibility(View.VISIBLE);
        } else {
            mRvContacts.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackClick() {
        getContactsViewModel().clickBack();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        parseQuery();
        // The check prevents a second registration, since onCreateView registers again as well.
        // That second call is the one that matters after onDestroyView has unregistered and the
        // view is being rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.hisearch_search_contacts_fragment, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Undoes registrations made while the view was alive: the contacts data listener, the
        // EventBus subscription and any toast still on screen.
        ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactsDbObserver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onExitClick() {
        getContactsViewModel().clickExit();
    }

    @Override
    public void onItemClick(ContactModel contactModel) {
        getContactsViewModel().clickItem(contactModel);
    }

    @Override
    public void onItemMessageClick(ContactModel contactModel) {
        getContactsViewModel().clickItemMessage(contactModel);
    }

    @Override
    public void onItemVideoClick(ContactModel contactModel) {
        getContactsViewModel().clickItemVideo(contactModel);
    }

    @Override
    public void onItemVoiceClick(ContactModel contactModel) {
        getContactsViewModel().clickItemVoice(contactModel);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on each resume so that story changes made while the fragment was
        // stopped show up.
        refreshStory();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        SearchUtil.saveLastIsInMultiWindowMode(getActivity(), outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Story callbacks are registered only between onStart and onStop, so refreshStory is not
        // called through this listener while the fragment is stopped.
        HiSearchStoryEventDispatcher.getInstance().setOnContactStoryChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HiSearchStoryEventDispatcher.getInstance().removeStoryChangedListener(this);
    }

    /**
     * The raw text is kept for the length check, while the trimmed text is used for the search.
     * For example, "  ab " searches for "ab", but "   " shows the not-found view, hides the WeLink
     * entry and returns without querying or updating mLastQueryText.
     */
    @Override
    public void onTextChanged(String queryText) {
        mSearchText = queryText.trim();

        if (queryText.length() != 0 && mSearchText.trim().isEmpty()) {
            showNotFoundView(true);
            if (mWeLinkText != null) {
                mWeLinkText.setVisibility(View.GONE);
            }
            return;
        }
        getContactsViewModel().setCurrentSearchText(mSearchText);
        getContactsViewModel().queryTextChange(mSearchText);
        mWeLinkText.saveQuery(mSearchText);
        // The keyboard is shown again only when the text has just been cleared. Going from "ab" to
        // "" triggers it, but "" to "" does not. Any other change cancels a pending empty-search
        // toast.
        if (TextUtils.isEmpty(mSearchText) && !TextUtils.isEmpty(mLastQueryText)) {
            SearchUtil.showKeyboardDelayed(getActivity(), handler, mSearchView);
        } else if (mToast != null) {
            mToast.cancel();
        }
        // Records this query so the next call can tell whether the field has just been cleared.
        mLastQueryText = mSearchText;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the search bar and list are set up. When permission is already held,
        // observers are attached here and the list views are assigned a few lines later.
        checkContactPermission();
        mSearchBar = view.findViewById(R.id.common_search_bar);
        SearchUtil.adJustMultiWindowDragBar(mSearchBar, getActivity());
        mSearchView = mSearchBar.findViewById(R.id.action_bar_search_view);
        mSearchView.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchView.getDelegateSearchView().setLayoutParams(params);
        EditText searchSrcTextView = mSearchView.getSearchSrcTextView();
        UiUtils.setMeeTimeSearchViewStyle(mSearchView, searchSrcTextView, getContext());
        if (searchSrcTextView != null) {
            // For the search IME action with text present, the keyboard is hidden and the event is
            // left unconsumed. With empty text, the event is consumed and a toast is posted with
            // no delay, since DEFAULT_PADDING_VALUE is 0. Every other action is consumed as well.
            searchSrcTextView.setOnEditorActionListener((v, specialActionId, event) -> {
                if (specialActionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchSrcTextView.getText())) {
                        KeyboardHelper.hideKeyboard(getActivity());
                        return false;
                    }
                    handler.postDelayed(() -> {
                        mToast = SearchUtil.showToastView(getActivity());
                    }, DEFAULT_PADDING_VALUE);
                }
                return true;
            });
        }

        mRvContacts = view.findViewById(R.id.rv_contacts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvContacts.setLayoutManager(layoutManager);
        mSearchBar.setSearchType(SearchCategoryType.CONTACT);
        mSearchBar.setHindText(SearchCategoryType.CONTACT);
        mSearchBar.setOnTextChangedListener(SearchContactsFragment.this);
        mContactsSearchAdapter = new ContactsSearchAdapter(mContext);
        mContactsSearchAdapter.setOnClickListener(this);
        mRvContacts.setAdapter(mContactsSearchAdapter);
        // Before a preset query is set, whose search saves the query in the not-found view's WeLink
        // entry; it looks up views from mView and inflates the stub only once.
        initNotFoundView();
        // With a preset query, the bar stops taking focus and phone numbers are formatted before
        // being shown. Passing false to setQueryText is followed by focus handling specific to
        // multi-window mode. Without a preset query, the normal focus setup runs.
        if (!TextUtils.isEmpty(mSearchText)) {
            mSearchBar.setFocusable(false);
            String queryText = ContactsUtils.isPhoneNumber(mSearchText) ? LoginUtils.getFormatStringForMirror(mSearchText) : mSearchText;
            mSearchBar.setQueryText(queryText, false);
            SearchUtil.initSearchViewFocusInMultiWindowMode(getActivity(), handler, mSearchView, savedInstanceState);
        } else {
            SearchUtil.initSearchViewFocus(getActivity(), handler, mSearchView, savedInstanceState);
        }
    }

    /**
     * Can be reached from onResume or from the story dispatcher. It hops to the UI thread and only
     * touches the adapter when the fragment is still active and the adapter has been created.
     */
    @Override
    public void refreshStory() {
        Optional.ofNullable(getActivity()).ifPresent((act) -> {
            act.runOnUiThread(() -> {
                if (ActivityHelper.isFragmentActive(this) && mContactsSearchAdapter != null) {
                    mContactsSearchAdapter.refreshList();
                }
            });
        });
    }

    /**
     * EventBus delivers this on the main thread. A refresh that is flagged as needed repeats the
     * search with the text currently shown in the search view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSearchContactsResult(ContactsRefreshEvent event) {
        if (event.shouldRefresh()) {
            searchContacts();
        }
    }
}
