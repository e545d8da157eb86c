/*
 * Drives the conversation search screen. Once the contacts permissions are confirmed, it builds
 * the search bar, the result list and the not-found view, then wires them to an activity-scoped
 * view model. Typed text goes to the view model, which answers through LiveData events that show
 * the home, result or not-found state and deliver the matching threads to a fresh list adapter.
 * Result clicks, back and exit also pass through the view model before the fragment acts on them.
 * A main-thread EventBus subscription re-runs the search on refresh events, and onDestroyView
 * removes the content observers that were registered with the view.
 */
package com.huawei.search.ui.thread;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.model.ThreadModel;
import com.huawei.search.ui.main.CommonSearchBar;
import com.huawei.search.ui.main.RecyclerViewItemDivider;
import com.huawei.search.ui.thread.adapter.SearchThreadsResultAdapter;
import com.huawei.search.ui.thread.listeners.OnThreadItemClickListener;
import com.huawei.search.utils.SearchActivityManager;
import com.huawei.search.utils.SearchUtil;
import com.huawei.search.vm.SearchThreadsViewModel;

import java.util.List;
import java.util.Optional;

import events.ContactsRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话搜索入口Fragment
 *
 */
public class SearchThreadsFragment extends Fragment implements CommonSearchBar.OnTextChangedAndClickListener,
    OnThreadItemClickListener {
    private static final String TAG = "SearchThreadsFragment";

    private static final float SUBHEADER_FONT_SIZE = 14f;

    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * This caps the font scale for the sub-header: with 14 dip it gives at most 14 * 1.45 = 20.3
     * dip.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    private CommonSearchBar mSearchBar;

    private View mView;

    private FragmentActivity mActivity;

    private String mSearchText;

    private RecyclerView mResultRecyclerView;

    private ConstraintLayout mSubHeaderLayout;

    private TextView mSubHeaderText;

    private ViewStub mNotFoundView;

    private Toast mToast;

    /**
     * Bound to the main looper, so posted toasts and delayed keyboard or focus work run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the trimmed text of the previous query sent to the view model; it is used to detect
     * that the user cleared the box.
     */
    private String mLastQueryText;

    private MeeTimeSearchView mSearchView;

    /**
     * Kept from onViewCreated because initView may run later from the permission callback, and the
     * focus helpers in initView need it.
     */
    private Bundle mSavedInstanceState;

    /**
     * Filled lazily by getThreadsViewModel; read it only through that method.
     */
    private SearchThreadsViewModel mSearchThreadsViewModel = null;

    /**
     * Created with the Handler of the thread that constructs the fragment. It is registered in
     * initContentDbObserver and unregistered in onDestroyView.
     */
    private ContactObserver mThreadsDbObserver = new ContactObserver(new Handler());

    /**
     * check contacts permission
     */
    private void checkContactPermission() {
        // If every requested permission is already held, the view is built at once. Otherwise a
        // permission screen is started, and the view is built only from its callback.
        PermissionManager permissionManager = PermissionManager.getInstance(getActivity());
        List<String> permissions = PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS;
        if (permissionManager.checkRelationPermission(permissions)) {
            createViewWithPermission();
            return;
        }
        PermissionManager
            .getInstance(getActivity())
            .startPermissionActivity(permissions, false,
                new CheckPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissionList) {
                        LogUtils.warn(TAG, "permission grant fail, exit app");
                        // On denial, this activity and the ones below it with the same affinity
                        // are finished, so the screen never runs without contacts access.
                        Optional.ofNullable(getActivity()).ifPresent(Activity::finishAffinity);
                    }

                    @Override
                    public void onGranted() {
                        LogUtils.info(TAG, "onGranted");
                        // After a late grant, the view is built and a search runs right away with
                        // whatever text the search view now holds, such as a query preset from the
                        // arguments.
                        createViewWithPermission();
                        searchThreads();
                    }
                });
    }

    private void createViewWithPermission() {
        // Order matters: parseQuery fills mSearchText before initView reads it, and initView sets
        // mActivity, which getThreadsViewModel needs. Observers are attached before showHomeView
        // so that its event hides the result and not-found views.
        parseQuery();
        initView();
        initObserver();
        getThreadsViewModel().showHomeView();
    }

    private SearchThreadsViewModel getThreadsViewModel() {
        if (mSearchThreadsViewModel != null) {
            return mSearchThreadsViewModel;
        }
        // Scoped to the activity, so the instance is shared through that activity's provider and
        // survives configuration changes. mActivity must already have been set by initView.
        mSearchThreadsViewModel = new ViewModelProvider(mActivity).get(SearchThreadsViewModel.class);
        return mSearchThreadsViewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.hisearch_search_thread_layout, container, false);
        // The check avoids registering twice when the view is recreated, since EventBus rejects a
        // second registration of the same subscriber; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        checkContactPermission();
    }

    private void handleSearchTextEmptyToast(EditText editText) {
        UiUtils.setMeeTimeSearchViewStyle(mSearchView, editText, getContext());

        if (editText == null) {
            return;
        }
        // Only the search action is handled specially; any other editor action returns true and is
        // consumed.
        editText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(editText.getText())) {
                    // An empty search shows a toast and consumes the action. Posting with zero
                    // delay runs it after the current event, and the toast is kept so later calls
                    // can cancel it.
                    handler.postDelayed(() -> mToast = SearchUtil.showToastView(getActivity()), 0L);
                    return true;
                } else {
                    // Non-empty text hides the keyboard and returns false, so the default editor
                    // handling still runs.
                    KeyboardHelper.hideKeyboard(getActivity());
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Observer for changes to the message table and to contact data; its onChange only logs.
     */
    public class ContactObserver extends ContentObserver implements BaseObserver {
        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.info(TAG, "search threads content observer onChange");
        }
    }

    private void initContentDbObserver() {
        Optional.ofNullable(getContext()).ifPresent(context -> {
            // notifyForDescendants is true, so changes to any URI under the messages content URI
            // are reported too.
            context.getContentResolver().registerContentObserver(MessageTable.Messages.CONTENT_URI, true,
                mThreadsDbObserver);
            ObserverMgrProxyApi.create().addContactDataDbChangeListener(mThreadsDbObserver);
        });
    }

    private void initNotFountView() {
        mNotFoundView = mView.findViewById(R.id.result_no_found_view);
        if (mNotFoundView == null) {
            LogUtils.error(TAG, "initNotFoundView mNotFoundView is null");
            return;
        }
        // After inflation the stub keeps a reference to the inflated view, so later setVisibility
        // calls on mNotFoundView reach that view. It starts hidden.
        mNotFoundView.inflate();
        mNotFoundView.setVisibility(View.GONE);
        // The icon and the guideline exist only after the stub has been inflated.
        ImageView iconView = mView.findViewById(R.id.result_not_found_icon);
        SearchUtil.updateNoFoundIconSize(mActivity, iconView);
        Guideline guideline = mView.findViewById(R.id.guideline);
        SearchUtil.updateGuidelinePercent(mActivity, guideline);
    }

    private void initObserver() {
        // Uses the view's lifecycle rather than the fragment's, so observers stop when the view is
        // destroyed. The value is null when there is no view, for example if the permission
        // callback arrives after the view is gone.
        LifecycleOwner lifecycleOwner = getViewLifecycleOwnerLiveData().getValue();
        if (lifecycleOwner == null) {
            LogUtils.error(TAG, "initObserver, lifecycleOwner is null");
            return;
        }
        initViewTransformObserver(lifecycleOwner);
        initThreadClickObserver(lifecycleOwner);
        initSearchBarClickObserver(lifecycleOwner);
        initContentDbObserver();
    }

    private void initSearchBarClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Back is forwarded to the activity's own back handling; exit closes all activities
        // tracked by SearchActivityManager.
        getThreadsViewModel().getOnBackClickEvent().observe(lifecycleOwner, event -> {
            event.getContentIfNotHandled().ifPresent(data -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        });

        getThreadsViewModel().getOnExitClickEvent().observe(lifecycleOwner, event -> {
            event.getContentIfNotHandled().ifPresent(data -> SearchActivityManager.getInstance().finishAll());
        });
    }

    private void initThreadClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        getThreadsViewModel().getOnItemClickEvent().observe(lifecycleOwner, event -> {
            // Item clicks arrive here after onItemClick has handed the thread to the view model's
            // clickItem.
            event.getContentIfNotHandled().ifPresent(thread -> startThreadActivity(thread));
        });
    }

    private void initView() {
        mActivity = getActivity();

        mSearchBar = mView.findViewById(R.id.common_search_bar);
        SearchUtil.adJustMultiWindowDragBar(mSearchBar, getActivity());
        mSearchBar.setOnTextChangedListener(this);
        mSearchBar.setExitVisibilityState(true);
        mSearchBar.setSearchType(SearchCategoryType.THREAD);
        mSearchBar.setHindText(SearchCategoryType.THREAD);
        mSearchView = mSearchBar.findViewById(R.id.action_bar_search_view);
        // A query preset through the arguments is filled into the bar, and the bar is made
        // non-focusable; with no preset, the search view gets the default focus setup.
        if (!TextUtils.isEmpty(mSearchText)) {
            mSearchBar.setFocusable(false);
            mSearchBar.setQueryText(mSearchText, true);
            SearchUtil.initSearchViewFocusInMultiWindowMode(getActivity(), handler, mSearchView, mSavedInstanceState);
        } else {
            SearchUtil.initSearchViewFocus(getActivity(), handler, mSearchView, mSavedInstanceState);
        }

        // Zero padding on every side and a full-width delegate view let the search field span the
        // bar.
        mSearchView.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
            DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams delegateSearchViewLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchView.getDelegateSearchView().setLayoutParams(delegateSearchViewLayoutParams);

        handleSearchTextEmptyToast(mSearchView.getSearchSrcTextView());

        mSubHeaderLayout = mView.findViewById(R.id.hisearch_thread_result_sub_header);
        mSubHeaderText = mView.findViewById(R.id.hisearch_result_text);
        // Above a font scale of 1.45, the sub-header is pinned to 20.3 dip, and as a dip size it
        // stops following the system font scale. At or below that scale, the layout's size
        // applies.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUBHEADER_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        SearchUtil.addCurvedSlidePadding(mSubHeaderLayout);
        mResultRecyclerView = mView.findViewById(R.id.hisearch_thread_result_recycler_view);
        // The divider needs the activity's resources, so it is added only when an activity is
        // attached.
        if (mActivity != null) {
            RecyclerViewItemDivider dividerItemDecoration =
                new RecyclerViewItemDivider(mActivity, 1,
                    mActivity.getResources().getDimensionPixelSize(R.dimen.hisearch_item_divider_start_padding),
                    mActivity.getResources().getDimensionPixelSize(R.dimen.hisearch_item_divider_end_padding));
            mResultRecyclerView.addItemDecoration(dividerItemDecoration);
        }

        initNotFountView();
    }

    /**
     * 通知view执行动作的observer
     *
     * @param lifecycleOwner lifecycleOwner
     */
    private void initViewTransformObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // The home event hides both the results and the not-found view, the result and no-result
        // events toggle their own views, and search results rebuild the list.
        getThreadsViewModel().getOnShowHomeViewEvent().observe(lifecycleOwner, event -> event.getContentIfNotHandled()
            .ifPresent(data -> showTheadsSearchHomeView()));

        getThreadsViewModel().getOnShowResultEvent().observe(lifecycleOwner,
            event -> event.getContentIfNotHandled().ifPresent(data -> showResultView(data)));

        getThreadsViewModel()
            .getOnShowNoResultEvent()
            .observe(lifecycleOwner, event -> event.getContentIfNotHandled().ifPresent(data -> showNotFoundView(data)));

        getThreadsViewModel().getSearchResults().observe(lifecycleOwner, event -> event.getContentIfNotHandled()
            .ifPresent(result -> {
                LogUtils.info(TAG, "getSearchResults");
                showThreadResult(result);
            }));
    }

    private void showNotFoundView(boolean show) {
        if (mNotFoundView != null) {
            mNotFoundView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showResultView(boolean show) {
        // Guards against events that arrive before initView has found these views.
        if (mSubHeaderLayout == null || mResultRecyclerView == null) {
            LogUtils.error(TAG, "showResultView is null");
            return;
        }
        if (show) {
            mSubHeaderLayout.setVisibility(View.VISIBLE);
            mResultRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mSubHeaderLayout.setVisibility(View.GONE);
            mResultRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showTheadsSearchHomeView() {
        showResultView(false);
        showNotFoundView(false);
    }

    private void parseQuery() {
        Bundle bundle = getArguments();
        // A missing bundle or key yields the empty default, which leaves mSearchText unchanged
        // (null on first use).
        String text = BundleHelper.getString(bundle, "extra_data_query", "");
        if (!TextUtils.isEmpty(text)) {
            mSearchText = text;
        }
    }

    private void searchThreads() {
        // Reads the search view rather than mSearchText, so refreshes and late grants search for
        // the text on screen. Like onTextChanged, it sets the current text before querying.
        String text = SearchUtil.getQuery(mSearchView);
        getThreadsViewModel().setCurrentSearchText(text);
        getThreadsViewModel().queryTextChange(text);
    }

    private void showThreadResult(List<ThreadModel> list) {
        // A null or empty list returns without touching the views or the adapter.
        if (list == null || list.isEmpty()) {
            LogUtils.error(TAG, "showThreadResult result is null");
            return;
        }
        int count = list.size();
        // The count both picks the plural form and fills it; for example, 3 threads picks the form
        // for 3 and shows 3.
        mSubHeaderText.setText(getResources().getQuantityString(R.plurals.hisearch_thread_num, count, count));

        // Each result gets a new layout manager and adapter, replacing any previous list; the
        // adapter receives the current trimmed search text.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mResultRecyclerView.setLayoutManager(linearLayoutManager);
        SearchThreadsResultAdapter adapter = new SearchThreadsResultAdapter(list, this, getActivity());
        adapter.setSearchText(mSearchText);
        mResultRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(ThreadModel thread) {
        // Not handled here: the view model emits an item-click event, which
        // initThreadClickObserver turns into startThreadActivity.
        getThreadsViewModel().clickItem(thread);
    }

    private void startThreadActivity(ThreadModel seachThreadModel) {
        LogUtils.info(TAG, "startThreadActivity");
        SearchUtil.startThreadChatActivity(getActivity(), seachThreadModel);
    }

    @Override
    public void onTextChanged(String queryText) {
        // mSearchText always holds the trimmed text, while the raw length is still checked below.
        mSearchText = queryText.trim();
        // Whitespace-only input, such as three spaces, has length 3 but is empty after trimming.
        // Only the not-found view is shown, no query is sent, and mLastQueryText stays as it was.
        if (queryText.length() != 0 && mSearchText.trim().isEmpty()) {
            showNotFoundView(true);
            return;
        } else if (TextUtils.isEmpty(mSearchText) && !TextUtils.isEmpty(mLastQueryText)) {
            // only deleted words,does not need to cancel toast,others case need cancel toast
            SearchUtil.showKeyboardDelayed(getActivity(), handler, mSearchView);
        } else if (mToast != null) {
            // Reached for new non-empty text, or for empty text when the previous query was also
            // empty.
            mToast.cancel();
        }

        if (getThreadsViewModel() == null) {
            showResultView(false);
            showNotFoundView(false);
            return;
        }

        // The trimmed text is sent, so "abc " and "abc" produce the same query.
        getThreadsViewModel().setCurrentSearchText(mSearchText);
        getThreadsViewModel().queryTextChange(mSearchText);

        // Recorded only after a query has been sent, so the whitespace-only branch never changes
        // it.
        mLastQueryText = mSearchText;
    }

    @Override
    public void onBackClick() {
        getThreadsViewModel().clickBack();
    }

    @Override
    public void onExitClick() {
        getThreadsViewModel().clickExit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing hides any empty-search toast still on screen.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes both registrations made in initContentDbObserver; this is skipped when no
        // context is left.
        Optional.ofNullable(getContext()).ifPresent(context -> {
            context.getContentResolver().unregisterContentObserver(mThreadsDbObserver);
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mThreadsDbObserver);
        });
        if (EventBus.getDefault().isRegistered(SearchThreadsFragment.this)) {
            EventBus.getDefault().unregister(SearchThreadsFragment.this);
        }
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the multi-window state in the bundle that returns through onViewCreated and is
        // passed to the focus helpers in initView.
        SearchUtil.saveLastIsInMultiWindowMode(getActivity(), outState);
    }

    /**
     * 收到刷新事件后重新搜索会话.
     *
     * @param event EventBus传递的刷新事件.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSearchThreadsResult(ContactsRefreshEvent event) {
        // Runs on the main thread and re-searches with the search view's current text only when
        // the event asks for a refresh.
        if (event.shouldRefresh()) {
            searchThreads();
        }
    }
}
