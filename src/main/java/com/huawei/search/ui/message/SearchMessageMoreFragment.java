/*
 * Shows the full list of message search results for one conversation thread, taking its thread id,
 * starting query and display name from the fragment arguments. Setup is gated on contacts
 * permission: onViewCreated runs checkContactPermission, which builds the view and wires observers
 * at once or after the permission screen grants access. Text typed in the common search bar is
 * trimmed and pushed into an activity-scoped SearchMessagesMoreViewModel, whose LiveData events
 * then drive the result list, the not-found view, the title and navigation. A content observer on
 * the messages table and the contact data listener re-run the current query on data changes until
 * onDestroyView unregisters them.
 */
package com.huawei.search.ui.message;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.huawei.search.base.common.Event;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.ui.main.CommonSearchBar;
import com.huawei.search.ui.main.RecyclerViewItemDivider;
import com.huawei.search.ui.message.adapter.GroupMessageSearchMoreAdapter;
import com.huawei.search.ui.message.listeners.OnMessageItemClickListener;
import com.huawei.search.utils.SearchActivityManager;
import com.huawei.search.utils.SearchUtil;
import com.huawei.search.vm.SearchMessagesMoreViewModel;

import java.util.List;
import java.util.Optional;

public class SearchMessageMoreFragment extends Fragment implements CommonSearchBar.OnTextChangedAndClickListener,
        OnMessageItemClickListener {
    private static final String TAG = "SearchMessageMoreFragment";

    /**
     * Upper bound on the system font scale used for the title; above it the title is pinned to 14
     * × 1.45 = 20.3 dip, a size that no longer grows with the user's font setting.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * Applied to all four sides of the search view so it sits flush inside the search bar.
     */
    private static final int DEFAULT_PADDING_VALUE = 0;

    private static final float TITLE_FONT_SIZE = 14.0f;

    private View mView;

    private RecyclerView mMsgMoreRecyclerView;

    private SearchMessagesMoreViewModel mMsgMoreViewModel = null;

    private GroupMessageSearchMoreAdapter mMessageSearchAdapter;

    private CommonSearchBar mCommonSearchBar;

    private MeeTimeSearchView mSearchView;

    /**
     * Stays 0 when the "threadId" argument is missing or not a number, because the parse failure
     * is only logged.
     */
    private long mThreadId = 0;

    /**
     * Holds the trimmed query; it is seeded from the "searchText" argument and re-read by the
     * content observer when data changes.
     */
    private String mSearchText;

    /**
     * Formatted into the title string by showTitleText, both for the zero-count and the plural
     * form.
     */
    private String mSearchName;

    private TextView mTitleTextView;

    /**
     * Registered in initContentDbObserver both as a ContentObserver and as a contact data
     * listener; both registrations are removed in onDestroyView.
     */
    private ContactObserver mMoreContentDbObserver = new ContactObserver(new Handler());

    /**
     * Previous trimmed query, compared in onTextChanged to detect a query going from non-empty to
     * empty.
     */
    private String mLastQueryText;

    private ViewStub mNotFoundView;

    /**
     * Kept because initView may run later than onViewCreated, from the permission callback, and
     * still needs the restored state for search view focus.
     */
    private Bundle mSavedInstanceState;

    /**
     * Main-thread handler used for delayed keyboard display and for posting the empty-search
     * toast.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Toast mToast;

    /**
     * Serves both change sources: message table changes through ContentObserver and contact data
     * changes through BaseObserver. Either one re-runs the query with the last trimmed search
     * text.
     */
    public class ContactObserver extends ContentObserver implements BaseObserver {
        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.info(TAG, "message more content observer onChange");
            // Uses the stored mSearchText rather than reading the search view, so the refresh
            // repeats the last query the fragment accepted.
            getMoreViewModel().queryTextChange(mSearchText);
        }
    }

    @Override
    public void onBackClick() {
        getMoreViewModel().clickBack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hisearch_search_message_more_fragment, container, false);
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Unregistration runs only while a context is available.
        Optional.ofNullable(getContext()).ifPresent(
                context -> {
                    context.getContentResolver().unregisterContentObserver(mMoreContentDbObserver);
                    ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mMoreContentDbObserver);
                });
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onExitClick() {
        getMoreViewModel().clickExit();
    }

    @Override
    public void onItemClick(MessageModel messageModel, boolean isInMultiWindowMode) {
        // Item clicks are ignored while the activity is in multi-window mode.
        if (!isInMultiWindowMode) {
            getMoreViewModel().clickItem(messageModel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records the current multi-window state in the saved bundle alongside the standard
        // fragment state.
        SearchUtil.saveLastIsInMultiWindowMode(getActivity(), outState);
    }

    @Override
    public void onTextChanged(String text) {
        // A null text is ignored, leaving the current query and results unchanged.
        if (text == null) {
            return;
        }
        // delete leading and trailing blanks of each query text
        mSearchText = text.trim();
        // Input made only of blanks, e.g. "   ", trims to "" while the raw text is non-empty; the
        // not-found view is shown and no query is sent, and mLastQueryText is left as it was.
        if (text.length() != 0 && mSearchText.trim().isEmpty()) {
            showNotFoundView(true);
            return;
        }
        // The current text is set on the view model before the query is started.
        getMoreViewModel().setCurrentSearchText(mSearchText);
        getMoreViewModel().queryTextChange(mSearchText);
        // When the query has just been cleared, e.g. "abc" then "", the keyboard is shown again
        // after a delay; for any other change a pending empty-search toast is cancelled.
        if (TextUtils.isEmpty(mSearchText) && !TextUtils.isEmpty(mLastQueryText)) {
            SearchUtil.showKeyboardDelayed(getActivity(), handler, mSearchView);
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
        }
        mLastQueryText = mSearchText;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved for initView, which may run only after the permission screen returns.
        mSavedInstanceState = savedInstanceState;
        checkContactPermission();
    }

    /**
     * With contacts permission already granted the view is built straight away; otherwise the
     * permission activity is started and the build happens in onGranted. If permission is denied,
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity.
     */
    private void checkContactPermission() {
        if (PermissionManager.getInstance(getActivity()).checkRelationPermission(
                PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS)) {
            createViewWithPermission();
        } else {
            PermissionManager.getInstance(getActivity()).startPermissionActivity(
                    PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS, false,
                    new CheckPermissionCallback() {
                        @Override
                        public void onGranted() {
                            LogUtils.info(TAG, "onGranted");
                            createViewForFragment(SearchMessageMoreFragment.this);
                            // Read after createViewForFragment, because mSearchView is only
                            // assigned by initView; the query is then re-run with whatever text
                            // the search view holds.
                            String querText = SearchUtil.getQuery(getSearchView(SearchMessageMoreFragment.this));
                            obtainMoreViewModel(SearchMessageMoreFragment.this).setCurrentSearchText(
                                    querText);
                            obtainMoreViewModel(SearchMessageMoreFragment.this).queryTextChange(querText);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            LogUtils.warn(TAG, "permission grant fail, exit app");
                            Optional.ofNullable(getActivity())
                                    .ifPresent(Activity::finishAffinity);
                        }
                    });
        }
    }

    private void createViewWithPermission() {
        Bundle arguments = getArguments();
        // An empty or non-numeric "threadId" throws NumberFormatException, leaving mThreadId at
        // its previous value.
        try {
            mThreadId = Long.parseLong(BundleHelper.getString(arguments, "threadId", ""));
        } catch (NumberFormatException err) {
            LogUtils.warn(TAG, "NumberFormatException");
        }

        mSearchText = BundleHelper.getString(arguments, "searchText", "");
        mSearchName = BundleHelper.getString(arguments, "searchName", "");
        // initView must come first: initObserver uses mCommonSearchBar, which initView assigns.
        initView(mView);
        initObserver();
    }

    private void initContentDbObserver() {
        Optional.ofNullable(getContext()).ifPresent(context -> {
            context.getContentResolver().registerContentObserver(MessageTable.Messages.CONTENT_URI, true,
                    mMoreContentDbObserver);
            ObserverMgrProxyApi.create().addContactDataDbChangeListener(mMoreContentDbObserver);
        });
    }

    /**
     * The stub is inflated at once and hidden, so later showNotFoundView calls only toggle
     * visibility; once inflated, ViewStub.setVisibility applies to the inflated view. The icon
     * size and guideline inside it are adjusted here as well.
     */
    private void initNotFoundView() {
        mNotFoundView = mView.findViewById(R.id.result_no_found_view);
        if (mNotFoundView == null) {
            LogUtils.error(TAG, "initNotFoundView mNotFoundView is null");
            return;
        }
        mNotFoundView.inflate();
        mNotFoundView.setVisibility(View.GONE);
        ImageView iconView = mView.findViewById(R.id.result_not_found_icon);
        SearchUtil.updateNoFoundIconSize(getActivity(), iconView);
        Guideline guideline = mView.findViewById(R.id.guideline);
        SearchUtil.updateGuidelinePercent(getActivity(), guideline);
    }

    /**
     * Passes the thread id to the view model and the initial text to the search bar before any
     * observer is attached.
     */
    private void initObserver() {
        SearchMessagesMoreViewModel moreViewModel = getMoreViewModel();
        moreViewModel.setThreadId(mThreadId);
        mCommonSearchBar.setQueryText(mSearchText, true);
        // The view lifecycle owner is null when no view exists; in that case no LiveData observers
        // and no database observers are registered.
        LifecycleOwner lifecycleOwner = getViewLifecycleOwnerLiveData().getValue();
        if (lifecycleOwner == null) {
            LogUtils.error(TAG, "initObserver, lifecycleOwner is null");
            return;
        }
        initShowViewObserver(lifecycleOwner);
        initSingleMessageItemClickEventObserver(lifecycleOwner);
        initSearchBarClickObserver(lifecycleOwner);
        initContentDbObserver();
    }

    private void initSearchBarClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Each navigation event is unwrapped with getContentIfNotHandled and acts only when that
        // yields content; back is routed to the activity's onBackPressed and exit closes all
        // search activities.
        getMoreViewModel().getOnBackClickEvent().observe(lifecycleOwner, event -> {
            event.getContentIfNotHandled().ifPresent(content -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        });
        getMoreViewModel().getOnExitClickEvent().observe(lifecycleOwner, event -> {
            event.getContentIfNotHandled().ifPresent(content -> SearchActivityManager.getInstance().finishAll());
        });
    }

    private void initShowViewObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Result list, result visibility and not-found visibility each arrive as separate events
        // and are applied independently.
        getMoreViewModel().getMessageList().observe(lifecycleOwner, event -> {
            event.getContentIfNotHandled().ifPresent(messages -> {
                LogUtils.info(TAG, "getMessageList success");
                showMessageResult(messages);
            });
        });

        getMoreViewModel().getOnShowResultEvent().observe(lifecycleOwner, event -> {
            event.getContentIfNotHandled().ifPresent(isShow -> {
                LogUtils.info(TAG, "isShow result view " + isShow);
                showResultView(isShow);
            });
        });

        getMoreViewModel().getOnShowNoResultEvent().observe(lifecycleOwner, event -> {
            event.getContentIfNotHandled().ifPresent(isShowNoResult -> {
                LogUtils.info(TAG, "isShow noResult view " + isShowNoResult);
                showNotFoundView(isShowNoResult);
            });
        });

        // Observed directly, not through an Event wrapper, so the title is set from the latest
        // count whenever the observer becomes active.
        getMoreViewModel().getTitleSize().observe(lifecycleOwner, titleNum -> {
            LogUtils.info(TAG, "getTitleNum " + titleNum);
            showTitleText(titleNum);
        });
    }

    private void initSingleMessageItemClickEventObserver(@NonNull LifecycleOwner lifecycleOwner) {
        getMoreViewModel().getOnSingleMsgClickEvent().observe(lifecycleOwner, messageModelEvent -> {
            messageModelEvent.getContentIfNotHandled().ifPresent(messageModel -> {
                LogUtils.info(TAG, "singleMessageItemClick");
                SearchUtil.startMessageChatActivity(getActivity(), messageModel);
            });
        });
    }

    private void initView(View view) {
        mTitleTextView = view.findViewById(R.id.search_message_more_title_view);
        // DensityUtils font scale is compared with the cap; at or below it the title keeps its
        // layout size.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        SearchUtil.addCurvedSlidePadding(mTitleTextView);
        mTitleTextView.setVisibility(View.VISIBLE);
        mCommonSearchBar = view.findViewById(R.id.common_search_bar);
        SearchUtil.adJustMultiWindowDragBar(mCommonSearchBar, getActivity());
        mCommonSearchBar.setExitVisibilityState(true);
        mCommonSearchBar.setSearchType(SearchCategoryType.MESSAGE);
        mCommonSearchBar.setOnTextChangedListener(this);
        mCommonSearchBar.setHindText(SearchCategoryType.MESSAGE);
        mSearchView = mCommonSearchBar.findViewById(R.id.action_bar_search_view);
        // A prefilled query uses the multi-window focus variant, an empty one the normal focus
        // setup; both receive the saved state.
        if (!TextUtils.isEmpty(mSearchText)) {
            SearchUtil.initSearchViewFocusInMultiWindowMode(getActivity(), handler, mSearchView, mSavedInstanceState);
        } else {
            SearchUtil.initSearchViewFocus(getActivity(), handler, mSearchView, mSavedInstanceState);
        }

        mSearchView.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSearchView.getDelegateSearchView().setLayoutParams(layoutParam);
        EditText searchSrcText = mSearchView.getSearchSrcTextView();
        UiUtils.setMeeTimeSearchViewStyle(mSearchView, searchSrcText, getContext());
        if (searchSrcText != null) {
            // For the search action, empty text posts a toast and consumes the action, while
            // non-empty text hides the keyboard and returns false so default handling still runs.
            // Any other action is consumed.
            searchSrcText.setOnEditorActionListener((view1, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // show toast if search text is empty
                    if (TextUtils.isEmpty(searchSrcText.getText())) {
                        // Posting with zero delay shows the toast after the current key handling
                        // finishes; the toast is kept so it can be cancelled later.
                        handler.postDelayed(() -> {
                            mToast = SearchUtil.showToastView(getActivity());
                        }, 0L);
                        return true;
                    }
                    KeyboardHelper.hideKeyboard(getActivity());
                    return false;
                }
                return true;
            });
        }
        mMsgMoreRecyclerView = view.findViewById(R.id.message_search_more_list);
        mMsgMoreRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Vertical divider inset by the start and end padding dimensions.
        mMsgMoreRecyclerView.addItemDecoration(new RecyclerViewItemDivider(getActivity(), LinearLayoutManager.VERTICAL,
                getActivity().getResources().getDimensionPixelSize(R.dimen.hisearch_item_divider_start_padding),
                getActivity().getResources().getDimensionPixelSize(R.dimen.hisearch_item_divider_end_padding)));
        initNotFoundView();
    }

    /**
     * Lazily fetched and cached; scoped to the hosting activity, so it outlives this fragment's
     * view and needs an attached activity on first use.
     */
    private SearchMessagesMoreViewModel getMoreViewModel() {
        if (mMsgMoreViewModel != null) {
            return mMsgMoreViewModel;
        }
        mMsgMoreViewModel = new ViewModelProvider(getActivity()).get(SearchMessagesMoreViewModel.class);
        return mMsgMoreViewModel;
    }

    /**
     * A null or empty list leaves the current adapter and rows untouched; showing no results is
     * handled by the separate not-found event.
     */
    private void showMessageResult(List<MessageModel> messageModelList) {
        if (messageModelList == null || messageModelList.isEmpty()) {
            LogUtils.error(TAG, "showMessageResult result is null");
            return;
        }
        // A fresh adapter is built for each result set and receives the query text current at that
        // moment.
        mMessageSearchAdapter = new GroupMessageSearchMoreAdapter(this, mSearchText);
        mMsgMoreRecyclerView.setAdapter(mMessageSearchAdapter);
        mMessageSearchAdapter.setMessageItemList(messageModelList);
        mMessageSearchAdapter.notifyDataSetChanged();
    }

    private void showNotFoundView(boolean isShow) {
        if (mNotFoundView != null) {
            mNotFoundView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showResultView(Boolean isShow) {
        if (mMsgMoreRecyclerView == null) {
            LogUtils.error(TAG, "showResultView is null");
            return;
        }
        if (isShow) {
            mMsgMoreRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mMsgMoreRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A count of 0 uses the default title with the name; any other count picks the plural form for
     * that count, e.g. 3 gives the "other" form in English with name and 3. A hover-enter
     * accessibility event is sent afterwards to notify accessibility services of the new title.
     */
    private void showTitleText(int titleNum) {
        String titleString;
        if (titleNum == 0) {
            titleString =
                    getResources().getString(R.string.hisearch_message_more_default, mSearchName);
        } else {
            titleString = getResources()
                    .getQuantityString(R.plurals.hisearch_message_more_num, titleNum, mSearchName, titleNum);
        }
        mTitleTextView.setText(titleString);
        mTitleTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * Static accessors give the permission callback access to private state; this one returns the
     * trimmed query.
     */
    public static String getSearchText(SearchMessageMoreFragment fragment) {
        return fragment.mSearchText;
    }

    public static MeeTimeSearchView getSearchView(SearchMessageMoreFragment fragment) {
        return fragment.mSearchView;
    }

    /**
     * Reads the arguments, builds the view and wires all observers; checkContactPermission calls
     * it once on either path.
     */
    public static void createViewForFragment(SearchMessageMoreFragment fragment) {
        fragment.createViewWithPermission();
    }

    public static SearchMessagesMoreViewModel obtainMoreViewModel(SearchMessageMoreFragment fragment) {
        return fragment.getMoreViewModel();
    }
}
