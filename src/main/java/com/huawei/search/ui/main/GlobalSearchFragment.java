/*
 * Runs the global search screen inside a host activity. Once the contacts permission is granted,
 * it builds the search bar and the home, result, not-found and loading panels, and it sends each
 * query change to an activity-scoped GlobalSearchViewModel. The view model answers through event
 * LiveData. Observers registered under the view lifecycle read each event through
 * getContentIfNotHandled, switch which panel is visible, or start the contact, message, thread and
 * call screens. The view fields are filled lazily and shared by the show/hide helpers, so
 * createViewWithPermission must run before any observer or panel switch touches them. The story
 * listener is added in onStart and removed in onStop, and the EventBus subscription lasts from
 * onCreateView to onDestroy.
 */
package com.huawei.search.ui.main;

import com.huawei.meetime.login.HiCallNoNetworkDialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.hap.welink.DirectoryWeLinkSearch;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.GlobalSearchResultModel;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.data.model.SelectorGroupModel;
import com.huawei.search.data.model.ThreadModel;
import com.huawei.search.story.HiSearchStoryEventDispatcher;
import com.huawei.search.ui.contact.SearchContactsActivity;
import com.huawei.search.ui.main.adapter.GlobalSearchCategoryAdapter;
import com.huawei.search.ui.main.adapter.GlobalSearchResultAdapter;
import com.huawei.search.ui.main.listeners.OnCategoryItemClickListener;
import com.huawei.search.ui.main.listeners.OnResultClickListener;
import com.huawei.search.ui.main.sectionview.ContactSectionView;
import com.huawei.search.ui.main.sectionview.MessageSectionView;
import com.huawei.search.ui.main.sectionview.SearchHistoryView;
import com.huawei.search.ui.main.sectionview.SearchOnlineSectionView;
import com.huawei.search.ui.main.sectionview.ThreadSectionView;
import com.huawei.search.ui.main.sectionview.WeiboNewsView;
import com.huawei.search.ui.main.sectionview.WelinkTextView;
import com.huawei.search.ui.message.SearchMessageActivity;
import com.huawei.search.ui.message.SearchMessageMoreActivity;
import com.huawei.search.ui.thread.SearchThreadsActivity;
import com.huawei.search.utils.ContactUtils;
import com.huawei.search.utils.SearchUtil;
import com.huawei.search.vm.GlobalSearchViewModel;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import events.ContactsRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each click callback below only hands the tapped model or text to the view model. The visible
 * reaction comes back later through one of the events observed in initObserver, never directly
 * from the callback.
 */
public class GlobalSearchFragment extends Fragment
    implements CommonSearchBar.OnTextChangedAndClickListener, OnCategoryItemClickListener, OnResultClickListener,
        HiSearchStoryEventDispatcher.ContactStoryChangedListener {
    private static final String TAG = "GlobalSearchFragment";
    /**
     * The same column count is given to the GridLayoutManager and to GlobalSearchCategoryAdapter,
     * so the two stay in step only while both read this constant.
     */
    private static final int CATEGORY_RECYCLEVIEW_COLUMNS = 3;
    private static final float TITLE_FONT_SIZE = 14.0f;
    /**
     * Caps the category title size. At a system font scale of 1.6 the title is set to 14 × 1.45 =
     * 20.3 dip instead of growing further. At 1.45 or below, the layout's own size is left alone.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    /**
     * Applied to all four relative paddings of the search view, removing any inset it carries by
     * default.
     */
    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * Filled lazily by getViewModel. It is never assigned anywhere else, so every access should go
     * through that method.
     */
    private GlobalSearchViewModel mGlobalSearchViewModel = null;
    private RecyclerView mCategoryRecycleView;
    private RecyclerView mResultRecycleView;
    /**
     * Cached the first time the result list is built. The show/hide helpers toggle this parent
     * rather than the RecyclerView itself.
     */
    private ViewGroup mResultRecycleViewParent;
    /**
     * This stub is inflated once in initNotFountView. After inflation, ViewStub.setVisibility is
     * forwarded to the inflated layout, so showNotFoundView can keep using the stub reference.
     */
    private ViewStub mNotFoundView;
    /**
     * Only ever hidden in this class; every panel switch sets it to GONE.
     */
    private ViewStub mHicallNumberOnlineSearchResultView;
    private CommonSearchBar mCommonSearchBar;
    private MeeTimeSearchView mSearchView;
    private View mCategoryTitle;
    private FrameLayout mHeaderDivider;
    private SearchHistoryView mSearchHistoryView;
    private WeiboNewsView mWeiboNewView;
    private View mRootView;
    /**
     * Counts how many times the accessibility delegate has initialized node info. It is never
     * reset here, so the hover-enter event fires at most once per fragment instance.
     */
    private int mAccessibilityCount = 0;
    /**
     * Bound to the main looper, so the delayed keyboard display and the empty-search toast always
     * run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the previous trimmed query. It is compared in onTextChanged to detect the step from
     * some text to none.
     */
    private String mLastQueryText;
    /**
     * The toast shown when search is pressed with an empty box. It is cancelled on pause, on view
     * destruction and whenever typing moves on.
     */
    private Toast mToast;
    private WelinkTextView mWelinkText;
    // 监听联系人和消息数据库的变化.
    private ContactObserver mContentDbObserver = new ContactObserver(new Handler());
    private ViewStub mLoadingView;
    /**
     * Kept because createViewWithPermission may run later from the permission callback, after
     * onViewCreated has returned, and it still needs the saved state for initSearchViewFocus.
     */
    private Bundle mSavedInstanceState;

    /**
     * Can be called from the story dispatcher or from onStart. It does nothing once detached,
     * because getActivity is then null. The adapter refresh needs an active fragment and a result
     * list holding a GlobalSearchResultAdapter, but the WeLink button update runs even when the
     * fragment is inactive.
     */
    @Override
    public void refreshStory() {
        Optional.ofNullable(getActivity()).ifPresent(activity ->
            activity.runOnUiThread(() -> {
                if (ActivityHelper.isFragmentActive(this)) {
                    if (mResultRecycleView != null
                        && mResultRecycleView.getAdapter() instanceof GlobalSearchResultAdapter) {
                        // 联系人故事发生变化，数据进行刷新.
                        ((GlobalSearchResultAdapter) mResultRecycleView.getAdapter()).refreshContactSectionView();
                    }
                }
                // 更新Welink入口.
                DirectoryWeLinkSearch.shouldShowSearchButton(mWelinkText);
            }));
    }

    /**
     * 搜索栏根据输入内容变化.
     *
     * @param newText 文字
     */
    @Override
    public void onTextChanged(String newText) {
        // The view model always receives the trimmed text, while mWelinkText.saveQuery below
        // receives the raw text.
        String text = newText.trim();
        // Catches whitespace-only input. With "   ", the raw text is non-empty and the trimmed
        // text is empty, so the no-result panel shows and the WeLink text hides without querying.
        // mLastQueryText is left unchanged on this path.
        if (!"".equals(newText) && text.trim().isEmpty()) {
            showNoResultView();
            if (mWelinkText != null) {
                mWelinkText.setVisibility(View.GONE);
            }
            return;
        }
        getViewModel().setCurrentSearchText(text);
        getViewModel().queryTextChange(text);
        mWelinkText.saveQuery(newText);
        // The keyboard is re-shown only on the step from text to empty. For example, clearing "ab"
        // re-shows it, while "" to "" or "a" to "ab" goes to the else branch, which cancels any
        // empty-search toast still on screen.
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(mLastQueryText)) {
            SearchUtil.showKeyboardDelayed(getActivity(), handler, mSearchView);
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
        }
        mLastQueryText = text;
    }

    /**
     * 点击category item.
     *
     * @param categoryType category类型
     */
    @Override
    public void onClick(SearchCategoryType categoryType) {
        // The answer arrives as getOnCategoryItemClickEvent, which initCategoryItemClickEvent
        // turns into an activity start for three category types.
        getViewModel().clickCategoryItem(categoryType);
    }

    /**
     * 点击相应控件. 语音按钮
     *
     * @param searchResultModel 语音点击
     */
    @Override
    public void onVoiceClick(ContactModel searchResultModel) {
        LogUtils.info(TAG, "voice click");
        // The view model turns this into getOnContactItemVoiceClickEvent. initContactClickObserver
        // then calls ContactUtils.startAudioOrVideo with false.
        getViewModel().clickVoice(searchResultModel);
    }

    /**
     * 点击相应控件. 视频
     *
     * @param searchResultModel 视频点击
     */
    @Override
    public void onVideoClick(ContactModel searchResultModel) {
        LogUtils.info(TAG, "video click");
        // Comes back as getOnContactItemVideoClickEvent. That handler is the same as for voice
        // except that it passes true.
        getViewModel().clickVideo(searchResultModel);
    }

    /**
     * 点击相应控件. 消息
     *
     * @param searchResultModel 信息点击
     */
    @Override
    public void onMessageClick(ContactModel searchResultModel) {
        LogUtils.info(TAG, "message click");
        // Comes back as getOnContactItemMessageClickEvent, which opens messaging through
        // ContactUtils.startMessageActivity.
        getViewModel().clickMessage(searchResultModel);
    }

    /**
     * 点击相应控件. 联系人
     *
     * @param searchResultModel 联系人点击
     */
    @Override
    public void onContactItemClick(ContactModel searchResultModel) {
        LogUtils.info(TAG, "contactItem click");
        // Comes back as getOnContactItemClickEvent, which opens the contact detail screen.
        getViewModel().clickContactItem(searchResultModel);
    }

    /**
     * A single message result; the matching event opens the chat through
     * SearchUtil.startMessageChatActivity.
     */
    @Override
    public void onMessageItemClick(MessageModel model) {
        LogUtils.info(TAG, "messageItem click");
        getViewModel().clickMessageItem(model);
    }

    /**
     * Forwarded under the view model's method name clickTreadItem. initThreadClickObserver then
     * opens the thread chat.
     */
    @Override
    public void onThreadItemClick(ThreadModel model) {
        LogUtils.info(TAG, "threadItem click");
        getViewModel().clickTreadItem(model);
    }

    /**
     * 点击搜索历史中的联系人.
     *
     * @param model 联系人
     */
    @Override
    public void onSearchHistoryItemClick(ContactModel model) {
        // The resulting event opens the contact search screen with the model's display name as its
        // query.
        getViewModel().clickSearchHistoryItem(model);
    }

    /**
     * 清除搜索历史.
     */
    @Override
    public void onClearSearchHistory() {
        // Updated history arrives through getSearchHistoryResults and is passed on to
        // SearchHistoryView.updateHistoryView.
        getViewModel().clearSearchHistoryResults();
    }

    @Override
    public void onSearchMoreClick(int position) {
        // Only the position is passed. The view model decides which of the contact, thread or
        // message "more" events observed in initMoreClickObserver follows.
        getViewModel().clickSearchMoreItem(position);
    }

    @Override
    public void onBackClick() {
        // The view model echoes this as getOnBackClickEvent, which calls the activity's
        // onBackPressed when attached.
        getViewModel().clickBack();
    }

    @Override
    public void onExitClick() {
    }

    @Override
    public void onHicallNumberOnlineSearchClick(String searchText) {
        // Hands the typed number to the view model. Its reply comes back through
        // getOnSearchOnlineItemClickEvent and then getOnlineSearchResults.
        getViewModel().clickHicallNumberOnlineSearch(searchText);
    }

    /**
     * Delivered on the main thread. It re-runs the current query only when the event asks for a
     * search, and it stays subscribed from onCreateView until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSearchGlobalResult(ContactsRefreshEvent event) {
        if (event.shouldSearch()) {
            searchGlobal();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The permission check has to run here rather than in onCreateView, because
        // createViewWithPermission looks up children of mRootView. The saved state is stored first
        // because that call reads it.
        super.onViewCreated(view, savedInstanceState);
        this.mSavedInstanceState = savedInstanceState;
        this.checkContactPermission();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "Global search onCreateView");
        mRootView = inflater.inflate(R.layout.hisearch_globalsearch_fragment, container, false);
        // onCreateView runs again whenever the view is recreated, but unregistering happens only
        // in onDestroy. The check stops a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "extra_data_query", the same key used to pass the query to the contact,
            // message and thread search activities.
            outState.putString("extra_data_query", getQuery());
            // 记录页面的多窗口模式.
            SearchUtil.saveLastIsInMultiWindowMode(getActivity(), outState);
        }
    }

    /**
     * Copies isMms=1 from the host activity's launch intent onto an outgoing intent. Any other
     * value, including the default 0, is not copied, and nothing happens while detached.
     */
    private void setStartedByMmsFlag(Intent intent) {
        if (getActivity() == null) {
            return;
        }
        if (IntentHelper.getIntExtra(getActivity().getIntent(), "isMms", 0) == 1) {
            intent.putExtra("isMms", 1);
        }
    }

    @Override
    public void onPause() {
        // Cancels the empty-search toast so it does not stay on screen after the page leaves the
        // foreground.
        super.onPause();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered with the dispatcher singleton while started. refreshStory
        // runs at once to pick up changes made while stopped, and onStop must keep removing the
        // listener so the singleton drops its reference.
        HiSearchStoryEventDispatcher.getInstance().setOnContactStoryChangedListener(this);
        refreshStory();
    }

    @Override
    public void onStop() {
        super.onStop();
        HiSearchStoryEventDispatcher.getInstance().removeStoryChangedListener(this);
    }

    @Override
    public void onDestroy() {
        // The history view's handler and dialog are released before super.onDestroy. EventBus is
        // unregistered afterwards, which balances the registration in onCreateView.
        if (mSearchHistoryView != null) {
            mSearchHistoryView.removeHandler();
            mSearchHistoryView.dismissDialog();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(GlobalSearchFragment.this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the shared observer from both sources it was added to in initContentDbObserver.
        // This is skipped when there is no context.
        Optional.ofNullable(getContext())
            .ifPresent(context -> {
                context.getContentResolver().unregisterContentObserver(mContentDbObserver);
                ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContentDbObserver);
            });
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Uses the host activity as owner, so the instance is shared with anything else in the same
     * activity and survives view recreation. It must first be called while attached, because
     * getActivity is passed straight to the provider.
     */
    private GlobalSearchViewModel getViewModel() {
        if (mGlobalSearchViewModel != null) {
            return mGlobalSearchViewModel;
        }
        mGlobalSearchViewModel = new ViewModelProvider(getActivity()).get(GlobalSearchViewModel.class);
        return mGlobalSearchViewModel;
    }

    /**
     * 获取搜索框输入内容
     *
     * @return 输入内容
     */
    private String getQuery() {
        return SearchUtil.getQuery(mSearchView);
    }

    /**
     * Builds the screen once the permission is held. The order is: search bar and its inner text
     * field, accessibility or focus set-up, the not-found and loading stubs, the home panel, and
     * finally the observers. Observers come last because their handlers switch panels that must
     * already exist.
     */
    private void createViewWithPermission() {
        HwOverScrollLayout overScrollLayout = mRootView.findViewById(R.id.content_scroll_layout);
        overScrollLayout.setBodyChild(mRootView.findViewById(R.id.content_scroll));

        // Both specs are UNSPECIFIED with size 0, so the bar measures at its natural size before
        // SearchUtil.adJustMultiWindowDragBar receives it.
        int specWidthMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeightMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mCommonSearchBar = mRootView.findViewById(R.id.search_bar);
        mCommonSearchBar.measure(specWidthMode, specHeightMode);
        SearchUtil.adJustMultiWindowDragBar(mCommonSearchBar, getActivity());
        mSearchView = mCommonSearchBar.findViewById(R.id.action_bar_search_view);
        mSearchView.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        // The inner search view is forced to full width with wrap-content height and made
        // focusable, so the text field can take input focus.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSearchView.getDelegateSearchView().setLayoutParams(layoutParams);
        mSearchView.getDelegateSearchView().setFocusable(true);
        Resources resources = mSearchView.getDelegateSearchView().getContext().getResources();
        // Resolves the framework id of the SearchView's inner text field by name at runtime. The
        // same id is used below both to style the field and to attach the accessibility delegate.
        int id = resources.getIdentifier("android:id/search_src_text", null, null);
        EditText editText = mSearchView.getDelegateSearchView().findViewById(id);
        handleSearchTextEmptyToast(editText);
        // 无障碍关闭时初始化搜索框焦点，开启时改为设置无障碍代理.
        if (!AppUtils.isAccessibilityEnable(getContext(), true)) {
            // Initial focus is set only when accessibility is off; with it on, the delegate below
            // handles the first announcement instead.
            SearchUtil.initSearchViewFocus(getActivity(), handler, mSearchView, mSavedInstanceState);
        } else {
            AutoCompleteTextView autoCompleteTextView = mSearchView.getDelegateSearchView()
                .findViewById(id);
            autoCompleteTextView.setAccessibilityDelegate(mAccessibilityDelegate);
        }
        mCommonSearchBar.setOnTextChangedListener(this);
        // The not-found stub is inflated here, before showHomeView, so the home switch can hide an
        // already-inflated layout.
        initNotFountView();
        mHicallNumberOnlineSearchResultView = (ViewStub) mRootView.findViewById(R.id.vs_online_search_result);

        mLoadingView = mRootView.findViewById(R.id.loading_viewstub);
        if (mLoadingView != null) {
            // The loading stub starts hidden and is shown only when a loading event carries true.
            mLoadingView.setVisibility(View.GONE);
        }
        showHomeView();
        initObserver();
    }

    /**
     * On the first node-info request for the search field, it sends a hover-enter event so the
     * field is announced. Later requests only get the default behaviour.
     */
    private View.AccessibilityDelegate mAccessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (mAccessibilityCount == 0) {
                mAccessibilityCount++;
                // 发送TYPE_VIEW_HOVER_ENTER无障碍事件
                host.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
    };

    /**
     * With the permission held, the view is built at once. Otherwise the permission screen is
     * shown: a grant builds the view and runs the current query, and a denial finishes the host
     * activity. Until a grant, none of the view fields or observers exist.
     */
    private void checkContactPermission() {
        PermissionManager permissionManager = PermissionManager.getInstance(getActivity());
        List<String> permissionList = PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS;
        boolean check = permissionManager.checkRelationPermission(permissionList);
        if (check) {
            createViewWithPermission();
        } else {
            PermissionManager.getInstance(getActivity())
                .startPermissionActivity(permissionList, false, new CheckPermissionCallback() {
                    @Override
                    public void onGranted() {
                        LogUtils.info(TAG, "onGranted");
                        createViewWithPermission();
                        searchGlobal();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        LogUtils.warn(TAG, "permission grant fail, exit app");
                        Optional.ofNullable(getActivity()).ifPresent(Activity::finish);
                    }
                });
        }
    }

    private void initObserver() {
        // The view lifecycle owner is null when there is no view. In that case nothing is
        // observed, and the database observer is not registered either, because it is set up last
        // in this method.
        final LifecycleOwner lifecycleOwner = getViewLifecycleOwnerLiveData().getValue();
        if (lifecycleOwner == null) {
            LogUtils.error(TAG, "initObserver, lifecycleOwner is null");
            return;
        }

        initShowViewObserver(lifecycleOwner);

        initSearchBarClickObserver(lifecycleOwner);

        initMoreClickObserver(lifecycleOwner);

        initContactClickObserver(lifecycleOwner);

        initMessageClickObserver(lifecycleOwner);

        initThreadClickObserver(lifecycleOwner);

        initSearchOnlineClickObserve(lifecycleOwner);

        initSearchHistoryClickObserver(lifecycleOwner);

        initContentDbObserver();
    }

    private void initSearchBarClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Calls the activity's back handling only while attached; a detached fragment ignores the
        // event.
        getViewModel().getOnBackClickEvent()
            .observe(lifecycleOwner, contentEvent -> contentEvent.getContentIfNotHandled()
                .ifPresent(o -> {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                })
            );
    }

    private void initSearchHistoryClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Opens the contact search screen using the tapped history entry's display name as the
        // query.
        getViewModel().getOnSearchHistoryClickEvent()
            .observe(lifecycleOwner,
                contactModelContentEvent -> contactModelContentEvent.getContentIfNotHandled()
                    .ifPresent(contactModel -> {
                        LogUtils.info(TAG, "search history click");
                        // 点击搜索历史里的联系人.
                        String displayName = contactModel.getDisplayName();
                        startContactActivity(displayName);
                    })
            );
    }

    private void initSearchOnlineClickObserve(@NonNull LifecycleOwner lifecycleOwner) {
        // Starts the online lookup for the received text and clears focus from the search field.
        // The lookup's answer arrives through getOnlineSearchResults in initShowViewObserver.
        getViewModel().getOnSearchOnlineItemClickEvent()
            .observe(lifecycleOwner,
                contentEvent -> contentEvent.getContentIfNotHandled().ifPresent(s -> {
                    LogUtils.info(TAG, "searchOnlineClick");
                    getViewModel().searchHicallNumberOnline(s);
                    mSearchView.getDelegateSearchView().clearFocus();
                })
            );
    }

    private void initShowViewObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Each event here maps to one panel state: results, no result, home, loading, or an online
        // contact. This is the only place view-model state changes the visible panel.
        getViewModel().getSearchResults()
            .observe(lifecycleOwner,
                event -> event.getContentIfNotHandled()
                    .ifPresent(this::observedSearchResult)
            );

        getViewModel().getOnShowNoResultEvent()
            .observe(lifecycleOwner,
                event -> event.getContentIfNotHandled().ifPresent(showNoResult -> {
                    LogUtils.info(TAG, "no result");
                    showNoResultView();
                })
            );

        // Only a true value switches to the home panel; false is logged and otherwise ignored.
        getViewModel().getOnShowHomeViewEvent()
            .observe(lifecycleOwner,
                contentEvent -> contentEvent.getContentIfNotHandled().ifPresent(showHome -> {
                    LogUtils.info(TAG, "show home view:" + showHome);
                    if (showHome) {
                        showHomeView();
                    }
                })
            );

        // Shows the shared no-network dialog through the fragment manager, with this fragment
        // passed along.
        getViewModel().getOnShowNoNetworkDialogEvent()
            .observe(lifecycleOwner,
                contentEvent -> contentEvent.getContentIfNotHandled().ifPresent(show -> {
                    LogUtils.info(TAG, "showNoNetworkDialog:" + show);
                    if (show) {
                        HiCallNoNetworkDialog.showDialog(getFragmentManager(), this);
                    }
                })
            );

        getViewModel().getOnlineSearchResults()
            .observe(lifecycleOwner,
                contentEvent -> contentEvent.getContentIfNotHandled().ifPresent(contactList -> {
                    LogUtils.info(TAG, "searchOnlineResult");
                    showPhoneNumberSearchOnlineView(contactList);
                })
            );

        // Loading is only ever switched on here. It is switched off as a side effect of the other
        // panel switches, which all call showLoadingView(false).
        getViewModel().getOnLoadingEvent().observe(lifecycleOwner, contentEvent ->
            contentEvent.getContentIfNotHandled().ifPresent(show -> {
                LogUtils.info(TAG, "show Loading");
                if (show) {
                    showLoadingView(true);
                }
            }));

        // The header divider is passed along with the results, so the history view can decide the
        // divider's visibility itself.
        getViewModel().getSearchHistoryResults()
            .observe(lifecycleOwner,
                event -> event.getContentIfNotHandled().ifPresent(results -> {
                    if (mSearchHistoryView != null) {
                        mSearchHistoryView.updateHistoryView(results, mHeaderDivider, mSearchHistoryView);
                    }
                })
            );
    }

    /**
     * A null or empty list is only logged and leaves the current panel in place; it does not
     * switch to no-result. Each non-empty list gets a fresh adapter, built with the query in the
     * box at that moment and section views registered for four categories.
     */
    private void observedSearchResult(List<GlobalSearchResultModel> searchResults) {
        if (searchResults == null || searchResults.isEmpty()) {
            LogUtils.error(TAG, "searchResults null");
            return;
        }
        LogUtils.info(TAG, "searchResults " + searchResults.size());
        showResultView();
        String query = getQuery();
        GlobalSearchResultAdapter adapter = new GlobalSearchResultAdapter(
            getContext(), searchResults, new WeakReference<>(this), query);
        adapter.registerSectionView(SearchCategoryType.THREAD, new ThreadSectionView(getContext()));
        adapter.registerSectionView(SearchCategoryType.CONTACT, new ContactSectionView(getContext()));
        adapter.registerSectionView(SearchCategoryType.MESSAGE, new MessageSectionView(getContext()));
        adapter.registerSectionView(SearchCategoryType.ONLINE, new SearchOnlineSectionView(getContext()));
        mResultRecycleView.setAdapter(adapter);
    }

    private void showPhoneNumberSearchOnlineView(List<ContactModel> searchResult) {
        // Falls back to the no-result panel when the list is null, empty or starts with null. Only
        // the first contact is used, and it must carry at least one phone number, because its
        // first number fills both the address and nickName extras.
        if (searchResult == null || searchResult.size() == 0 || searchResult.get(0) == null) {
            showNoResultView();
            return;
        }
        ContactModel contact = searchResult.get(0);
        Intent tempIntent = new Intent();
        tempIntent.putExtra("address", contact.getPhoneNumbers().get(0));
        tempIntent.putExtra("nickName", contact.getPhoneNumbers().get(0));
        tempIntent.putExtra("isFromRcsGroupChat", true);
        tempIntent.putExtra("global_search_dialog_string",
            getString(R.string.hisearch_use_strange_call_connect));
        tempIntent.setClass(Objects.requireNonNull(getContext()), ContactDetailActivity.class);
        // The detail screen opens only for mime type id 2 or 3, and id 2 also sets
        // is_from_global_search. Any other id is logged and nothing opens.
        if (contact.getMimeTypeId() == 3 || contact.getMimeTypeId() == 2) {
            if (contact.getMimeTypeId() == 2) {
                tempIntent.putExtra("is_from_global_search", true);
            }
            ActivityStartHelper.startActivity(Objects.requireNonNull(getContext()), tempIntent);
        } else {
            LogUtils.info(TAG, "unknown type");
        }
    }

    private void initContentDbObserver() {
        // Contact data changes are watched through the proxy API, and the messages URI through the
        // content resolver. Passing true for descendants means changes under child URIs also
        // notify. On either path, ContactObserver.onChange only logs.
        Optional.ofNullable(getContext()).ifPresent(context -> {
            ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContentDbObserver);
            context.getContentResolver().registerContentObserver(
                MessageTable.Messages.CONTENT_URI, true, mContentDbObserver);
        });
    }

    private void initContactClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // The voice and video handlers differ only in the boolean given to startAudioOrVideo:
        // false for voice, true for video.
        getViewModel().getOnContactItemVoiceClickEvent()
            .observe(lifecycleOwner, contactModelContentEvent ->
                contactModelContentEvent.getContentIfNotHandled().ifPresent(contactModel -> {
                    LogUtils.info(TAG, "voiceClick");
                    ContactUtils.startAudioOrVideo(getActivity(), contactModel, false, getFragmentManager());
                }));

        getViewModel().getOnContactItemVideoClickEvent()
            .observe(lifecycleOwner, contactModelContentEvent ->
                contactModelContentEvent.getContentIfNotHandled().ifPresent(contactModel -> {
                    LogUtils.info(TAG, "videoClick");
                    ContactUtils.startAudioOrVideo(getActivity(), contactModel, true, getFragmentManager());
                }));

        getViewModel().getOnContactItemMessageClickEvent()
            .observe(lifecycleOwner, contactModelContentEvent ->
                contactModelContentEvent.getContentIfNotHandled().ifPresent(contactModel -> {
                    LogUtils.info(TAG, "messageClick");
                    ContactUtils.startMessageActivity(getActivity(), contactModel, getFragmentManager());
                }));

        getViewModel().getOnContactItemClickEvent()
            .observe(lifecycleOwner, contactModelContentEvent ->
                contactModelContentEvent.getContentIfNotHandled().ifPresent(contactModel -> {
                    LogUtils.info(TAG, "contactClick");
                    ContactUtils.startContactDetailActivity(getContext(), contactModel);
                }));
    }

    private void initMessageClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // A single message opens its chat directly on the UI thread. A multi-message result is
        // handed to ThreadExecutor, because startMultMessageItem looks up display names before the
        // launch.
        getViewModel().getOnMessageItemClickEvent()
            .observe(lifecycleOwner, messageModelContentEvent ->
                messageModelContentEvent.getContentIfNotHandled().ifPresent(model -> {
                    LogUtils.info(TAG, "messageClick threadId:" + model.getThreadId()
                        + "ThreadType:" + model.getThreadType());
                    SearchUtil.startMessageChatActivity(getActivity(), model);
                }));

        getViewModel().getOnMessageMultiItemClickEvent()
            .observe(lifecycleOwner, messageModelContentEvent ->
                messageModelContentEvent.getContentIfNotHandled().ifPresent(messageModel -> {
                    LogUtils.info(TAG, "messageMultClick threadId " + messageModel.getThreadId());
                    ThreadExecutor.getInstance().execute(() -> startMultMessageItem(messageModel));
                }));
    }

    private void initThreadClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Opens the chat for the tapped thread through SearchUtil.startThreadChatActivity.
        getViewModel().getOnThreadItemClickEvent()
            .observe(lifecycleOwner, threadModelContentEvent ->
                threadModelContentEvent.getContentIfNotHandled().ifPresent(model -> {
                    LogUtils.info(TAG, "threadClick");
                    SearchUtil.startThreadChatActivity(getActivity(), model);
                }));
    }

    private void initMoreClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Each "more" event opens the full list for its category, seeded with whatever is
        // currently in the search box.
        getViewModel().getOnContactMoreClickEvent()
            .observe(lifecycleOwner, contentEvent ->
                contentEvent.getContentIfNotHandled().ifPresent(o -> {
                    LogUtils.info(TAG, "contact more");
                    startContactActivity(getQuery());
                }));

        getViewModel().getOnThreadMoreClickEvent()
            .observe(lifecycleOwner, contentEvent ->
                contentEvent.getContentIfNotHandled().ifPresent(o -> {
                    LogUtils.info(TAG, "thread more");
                    startThreadsActivity(getQuery());
                }));

        getViewModel().getOnMessageMoreClickEvent()
            .observe(lifecycleOwner, contentEvent ->
                contentEvent.getContentIfNotHandled().ifPresent(o -> {
                    LogUtils.info(TAG, "message more");
                    startMessageActivity(getQuery());
                }));
    }

    /**
     * The query travels as "extra_data_query" inside a Bundle under "bundle_args". An empty query,
     * as sent by category clicks, leaves the bundle out entirely.
     */
    private void startContactActivity(String query) {
        Intent intent = new Intent(getActivity(), SearchContactsActivity.class);
        if (!TextUtils.isEmpty(query)) {
            Bundle bundleExtra = new Bundle();
            bundleExtra.putString("extra_data_query", query);
            // startActivity通过bundle传递数据.
            intent.putExtra("bundle_args", bundleExtra);
        }
        ActivityHelper.startActivity(getContext(), intent);
    }

    /**
     * Built like startContactActivity, and additionally copies the isMms flag from the host
     * intent.
     */
    private void startMessageActivity(String query) {
        Intent intent = new Intent(getActivity(), SearchMessageActivity.class);
        if (!TextUtils.isEmpty(query)) {
            Bundle bundleExtra = new Bundle();
            bundleExtra.putString("extra_data_query", query);
            intent.putExtra("bundle_args", bundleExtra);
        }
        setStartedByMmsFlag(intent);
        ActivityHelper.startActivity(getContext(), intent);
    }

    /**
     * Runs on a ThreadExecutor worker and puts threadId into the intent as a String. For service
     * type 7, a missing group model aborts without launching; otherwise the name is the group's
     * name, or its local name when the name is empty.
     */
    private void startMultMessageItem(MessageModel item) {
        Intent intent = new Intent(getActivity(), SearchMessageMoreActivity.class);
        intent.putExtra("threadId", String.valueOf(item.getThreadId()));
        intent.putExtra("searchText", getQuery());
        if (item.getServiceType() == 7) {
            if (item.getSelectorGroupModel() == null) {
                LogUtils.error(TAG, "startMultMessageItem getSelectorGroupModel is null");
                return;
            }
            intent.putExtra("searchName", TextUtils.isEmpty(item.getSelectorGroupModel().getName())
                ? item.getSelectorGroupModel().getLocalName() : item.getSelectorGroupModel().getName());
        } else {
            // For other service types the title depends on the group's thread type: 50 uses
            // getDeviceNameByComId, 40 uses the official account name or "" when none is found,
            // and any other type uses getNameByAccountId. A null group model skips searchName but
            // still launches.
            SelectorGroupModel selectorGroupModel = item.getSelectorGroupModel();
            Optional.ofNullable(selectorGroupModel).ifPresent(model -> {
                String title;
                if (model.getThreadType() == 50) {
                    title = AccountNameUtils.getDeviceNameByComId(model.getRecipientAccountId(),
                        model.getRecipientNumber(), model.getRecipientId(), item.getDeviceType());
                } else if (model.getThreadType() == 40) {
                    OfficialAccountData accountData = OfficialAccountDbManager
                        .queryOfficialAccountById(item.getSenderAccountId()).orElse(null);
                    title = accountData != null ? accountData.getOfficialAccountName() : "";
                } else {
                    title = AccountNameUtils.getNameByAccountId(getActivity(),
                        model.getRecipientAccountId(), model.getId(), true, model.getRecipientNumber());
                }
                intent.putExtra("searchName", title);
            });
        }
        setStartedByMmsFlag(intent);
        // The launch is posted back to the UI thread and is dropped if the fragment has detached
        // in the meantime.
        Optional.ofNullable(getActivity()).ifPresent(activity ->
            activity.runOnUiThread(() -> ActivityHelper.startActivity(getContext(), intent)));
    }

    /**
     * Built like startContactActivity, but targets SearchThreadsActivity.
     */
    private void startThreadsActivity(String query) {
        Intent intent = new Intent(getActivity(), SearchThreadsActivity.class);
        if (!TextUtils.isEmpty(query)) {
            Bundle bundleExtra = new Bundle();
            bundleExtra.putString("extra_data_query", query);
            intent.putExtra("bundle_args", bundleExtra);
        }
        ActivityHelper.startActivity(getContext(), intent);
    }

    private void hideResultView() {
        // The parent is null until the first results arrive, so hiding before then does nothing.
        if (mResultRecycleViewParent != null) {
            mResultRecycleViewParent.setVisibility(View.GONE);
        }
    }

    private void showNotFoundView(boolean show) {
        if (mNotFoundView != null) {
            mNotFoundView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every return to the home panel rebuilds or re-shows the category views and re-queries the
     * search history. It then hides the result, not-found, loading and online panels.
     */
    private void showHomeView() {
        LogUtils.info(TAG, "showIndexUi");
        // The home views are created lazily here, so hideIndexView checks each for null.
        initIndexCategroyViews();
        initCategoryItemClickEvent();
        hideResultView();
        showNotFoundView(false);
        showLoadingView(false);
        hidePhoneNumberOnlineView();
    }

    private void showLoadingView(boolean show) {
        // Showing the loading panel hides the home, result, not-found and online panels. A hide
        // request, with the stub present, only sets the stub to GONE and touches nothing else.
        if (show || mLoadingView == null) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            hideIndexView();
            hideResultView();
            showNotFoundView(false);
            hidePhoneNumberOnlineView();
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showNoResultView() {
        // The order is not-found on, then everything else off; the loading stub is hidden through
        // showLoadingView's else branch.
        showNotFoundView(true);
        hideIndexView();
        hideResultView();
        showLoadingView(false);
        hidePhoneNumberOnlineView();
    }

    private void showResultView() {
        // The result list is set up first so that mResultRecycleViewParent exists and becomes
        // visible before the home panel is hidden.
        initMainResultRecycleView();
        hideIndexView();
        showNotFoundView(false);
        showLoadingView(false);
        hidePhoneNumberOnlineView();
    }

    private void hidePhoneNumberOnlineView() {
        if (mHicallNumberOnlineSearchResultView != null) {
            mHicallNumberOnlineSearchResultView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call finds the list, gives it a vertical layout and a divider, and caches its
     * parent. Later calls only make the parent visible again. It returns early while detached,
     * leaving the list unset.
     */
    private void initMainResultRecycleView() {
        if (getActivity() == null) {
            LogUtils.error(TAG, "initMainResultRecycleView activity null.");
            return;
        }

        // 创建结果列表RecyclerView.
        if (mResultRecycleView == null) {
            mResultRecycleView = mRootView.findViewById(R.id.main_result_recycleview);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mResultRecycleView.setLayoutManager(layoutManager);
            // 添加分割线.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
            Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
            // The divider drawable is replaced only when the resource resolves; otherwise
            // DividerItemDecoration keeps its default.
            if (dividerDrawable != null) {
                itemDecoration.setDrawable(dividerDrawable);
            }
            mResultRecycleView.addItemDecoration(itemDecoration);
            if (mResultRecycleView.getParent() instanceof ViewGroup) {
                mResultRecycleViewParent = (ViewGroup) mResultRecycleView.getParent();
            }
        }
        if (mResultRecycleViewParent != null) {
            mResultRecycleViewParent.setVisibility(View.VISIBLE);
        }
    }

    private void initCategoryItemClickEvent() {
        LifecycleOwner lifecycleOwner = getViewLifecycleOwnerLiveData().getValue();
        if (lifecycleOwner == null) {
            LogUtils.error(TAG, "init click, lifecycleOwner is null");
            return;
        }
        // A new observer is added each time this runs, which is on every showHomeView call. Only
        // CONTACT, THREAD and MESSAGE open a screen, each with an empty query and so with no query
        // bundle; other types are only logged.
        getViewModel().getOnCategoryItemClickEvent()
            .observe(lifecycleOwner,
                contentEvent -> contentEvent.getContentIfNotHandled().ifPresent(categoryType -> {
                    LogUtils.info(TAG, "category item clicked:" + categoryType);
                    switch (categoryType) {
                        case CONTACT:
                            startContactActivity("");
                            break;
                        case THREAD:
                            startThreadsActivity("");
                            break;
                        case MESSAGE:
                            startMessageActivity("");
                            break;
                        default:
                            break;
                    }
                })
            );
    }

    private void hideIndexView() {
        // Hides every home element that has been created so far. Elements never built by
        // initIndexCategroyViews stay null and are skipped.
        if (mCategoryTitle != null) {
            mCategoryTitle.setVisibility(View.GONE);
        }
        if (mCategoryRecycleView != null) {
            mCategoryRecycleView.setVisibility(View.GONE);
        }
        if (mHeaderDivider != null) {
            mHeaderDivider.setVisibility(View.GONE);
        }
        if (mSearchHistoryView != null) {
            mSearchHistoryView.setVisibility(View.GONE);
        }
        if (mWeiboNewView != null) {
            mWeiboNewView.setVisibility(View.GONE);
        }
    }

    /**
     * Each home view is looked up once and then cached; later calls only reset visibility and
     * request the history again.
     */
    private void initIndexCategroyViews() {
        if (mCategoryTitle == null) {
            mCategoryTitle = mRootView.findViewById(R.id.category_title);
            if (mCategoryTitle instanceof TextView) {
                TextView categoryTitle = (TextView) mCategoryTitle;
                float fontScale = DensityUtils.getFontSizeScale();
                if (fontScale > MAX_FONT_SIZE_SCALE) {
                    categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
                }
            }
            SearchUtil.addCurvedSlidePadding(mCategoryTitle);
        }
        if (mCategoryRecycleView == null) {
            mCategoryRecycleView = mRootView.findViewById(R.id.main_category_recycleview);
            // The grid uses a 24dp trailing gap per item, converted to pixels through
            // SearchUtil.getDimensionPixelSize.
            SearchUtil.addCurvedSlidePadding(mCategoryRecycleView);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), CATEGORY_RECYCLEVIEW_COLUMNS);
            mCategoryRecycleView.setLayoutManager(layoutManager);
            mCategoryRecycleView.addItemDecoration(
                new CategorySpacesItemDecoration(SearchUtil.getDimensionPixelSize(getContext(),
                    R.dimen.hisearch_margin_or_padding_24dp)));
            GlobalSearchCategoryAdapter adapter = new GlobalSearchCategoryAdapter(
                getActivity(), CATEGORY_RECYCLEVIEW_COLUMNS, this);
            mCategoryRecycleView.setAdapter(adapter);
        }
        if (mHeaderDivider == null) {
            mHeaderDivider = (FrameLayout) mRootView.findViewById(R.id.header_divider);
        }
        if (mSearchHistoryView == null) {
            mSearchHistoryView = (SearchHistoryView) mRootView.findViewById(R.id.search_history);
            SearchUtil.addCurvedSlidePadding(mSearchHistoryView);
            mSearchHistoryView.setHeaderDivider(mHeaderDivider);
            mSearchHistoryView.setOnItemClickListener(new WeakReference<>(this));
        }
        if (mWeiboNewView == null) {
            mWeiboNewView = (WeiboNewsView) mRootView.findViewById(R.id.weibo_news_view);
        }
        // The header divider and history stay hidden here. They reappear only when history results
        // arrive through getSearchHistoryResults and updateHistoryView decides.
        mCategoryRecycleView.setVisibility(View.VISIBLE);
        mCategoryTitle.setVisibility(View.VISIBLE);
        mHeaderDivider.setVisibility(View.GONE);
        mSearchHistoryView.setVisibility(View.GONE);
        getViewModel().querySearchHistoryList();
        mWeiboNewView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the hint and style, then intercepts editor actions. The search action on an empty field
     * posts a toast and consumes the action. With text present it hides the keyboard and returns
     * false, so default handling continues. Any other action is consumed.
     */
    private void handleSearchTextEmptyToast(EditText searchText) {
        searchText.setHint(getResources().getString(R.string.hisearch_bar_query_hint));
        UiUtils.setMeeTimeSearchViewStyle(mSearchView, searchText, getContext());
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(searchText.getText())) {
                    // Posted with zero delay, so the toast is created after the current input
                    // event finishes, and the reference is stored in mToast for later
                    // cancellation.
                    handler.postDelayed(() -> mToast = SearchUtil.showToastView(getActivity()), 0);
                    return true;
                } else {
                    KeyboardHelper.hideKeyboard(getActivity());
                }
                return false;
            }
            return true;
        });
    }

    /**
     * Re-runs the query from the text currently in the box, without trimming. It is used after a
     * permission grant and on a ContactsRefreshEvent that asks for a search.
     */
    private void searchGlobal() {
        String queryText = getQuery();
        getViewModel().setCurrentSearchText(queryText);
        getViewModel().queryTextChange(queryText);
    }

    private void initNotFountView() {
        // The stub is inflated immediately and then hidden. This way the icon, guideline and
        // WeLink text inside it can be found through mRootView right below.
        mNotFoundView = mRootView.findViewById(R.id.no_result);
        if (mNotFoundView != null) {
            mNotFoundView.inflate();
            mNotFoundView.setVisibility(View.GONE);
        }
        ImageView notFoundImage = mRootView.findViewById(R.id.result_not_found_icon);
        SearchUtil.updateNoFoundIconSize(getActivity(), notFoundImage);
        Guideline guideline = mRootView.findViewById(R.id.guideline);
        SearchUtil.updateGuidelinePercent(getActivity(), guideline);
        // Read later by onTextChanged and refreshStory, and also handed to DirectoryWeLinkSearch.
        mWelinkText = mRootView.findViewById(R.id.not_found_welink);
    }

    /**
     * One instance serves both registrations: as a ContentObserver for the messages URI and as a
     * BaseObserver for the contact proxy. As an inner class it holds a reference to the fragment.
     * onChange only logs the notification.
     */
    public class ContactObserver extends ContentObserver implements BaseObserver {
        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.info(TAG, "content observer onChange");
        }
    }

    /**
     * Puts mSpace pixels on the trailing side of every category cell: the left edge in
     * right-to-left layouts, the right edge otherwise. The other edges keep whatever outRect
     * already holds. With a 24dp space at density 3, each cell gets 72 px on that side.
     */
    public class CategorySpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace = 0;

        public CategorySpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) {
            if (SearchUtil.isRtl()) {
                outRect.left = mSpace;
            } else {
                outRect.right = mSpace;
            }
        }
    }
}
