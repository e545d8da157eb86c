/*
 * Runs the message search screen. After the contact permissions are held or granted, it builds the
 * search bar, the result list and the not-found stub, then observes the activity-scoped
 * SearchMessagesViewModel for results, visibility flags and click events. Text typed in the bar
 * goes through onTextChanged to the view model, and each result that comes back goes to
 * showMessageResult, which builds a new adapter. A content observer on the messages URI, also
 * registered as a contact-data listener, reruns the current query when that data changes. Item
 * clicks go to the view model, and the click-event observers open the chat or the per-thread
 * results screen.
 */
package com.huawei.search.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.provider.MessageTable;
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
import com.huawei.search.base.common.Event;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.data.model.SelectorGroupModel;
import com.huawei.search.ui.main.CommonSearchBar;
import com.huawei.search.ui.main.RecyclerViewItemDivider;
import com.huawei.search.ui.message.adapter.GroupMessageSearchAdapter;
import com.huawei.search.ui.message.listeners.OnMessageItemClickListener;
import com.huawei.search.ui.message.model.SearchMessageResultModel;
import com.huawei.search.utils.SearchActivityManager;
import com.huawei.search.utils.SearchUtil;
import com.huawei.search.vm.SearchMessagesViewModel;

import java.util.Calendar;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

/**
 * Serves as the search bar's text and click listener and as the adapter's item click listener, and
 * hands each of these callbacks to the view model.
 */
public class SearchMessageFragment extends Fragment implements CommonSearchBar.OnTextChangedAndClickListener,
    OnMessageItemClickListener {
    private static final String TAG = "SearchMessageFragment";

    /**
     * Base title size in dip. It is applied only after multiplying by the cap, and only once the
     * system font scale passes MAX_FONT_SIZE_SCALE: 14 × 1.45 = 20.3 dip.
     */
    private static final float TITLE_FONT_SIZE = 14.0f;

    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * Root inflated in onCreateView. Later setup looks views up from it, because that setup may
     * run from the permission callback.
     */
    private View mView;

    // 搜索条
    private CommonSearchBar mCommonSearchBar;

    // 搜索结果列表组件
    private RecyclerView mMessageRecyclerView;

    // 搜索结果列表适配器
    private GroupMessageSearchAdapter mMessageSearchAdapter;

    // # 暂无匹配结果 组件
    private ViewStub mNotFoundView;

    // 搜索输入组件
    private MeeTimeSearchView mSearchView;

    private TextView titleTv;

    private SearchMessagesViewModel mMessageViewModel;

    /**
     * Kept so that initView, which may run later from the permission callback, can pass the saved
     * state to the search view focus helpers.
     */
    private Bundle mSavedInstanceState;

    /**
     * Current trimmed query. parseQuery seeds it from the arguments and each text change updates
     * it. It is read by the observer requery, by adapter creation and by the more-results launch.
     */
    private String mSearchText;

    /**
     * Value of mSearchText after the previous text change, used to spot the change from a
     * non-empty query to an empty one.
     */
    private String mLastQueryText;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * onChange is delivered there.
     */
    private ContactObserver mMsgDbObserver = new ContactObserver(new Handler());

    /**
     * Last empty-query toast. It is cancelled on pause, on view destruction and when a non-empty
     * query is submitted.
     */
    private Toast mToast;

    /**
     * Main-looper handler used to post the toast and for the delayed focus and keyboard helpers.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Zone captured when the view was built, compared in onResume to decide whether the list must
     * be rebound.
     */
    private TimeZone mTimeZone;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hisearch_search_message_fragment, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before the permission check, because view setup may be put off until the
        // permission screen returns.
        mSavedInstanceState = savedInstanceState;
        // Views and observers are created only once the contact permissions are held; otherwise
        // this waits for the grant callback.
        checkContactPermission();
    }

    @Override
    public void onDestroyView() {
        // Removes the observer from both places initContentDbObserver registered it, so no requery
        // reaches this fragment once its view is gone.
        Optional.ofNullable(getContext()).ifPresent(context -> {
            context.getContentResolver().unregisterContentObserver(mMsgDbObserver);
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mMsgDbObserver);
        });
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the multi-window state in the saved bundle; on recreation that bundle reaches the
        // focus helpers through mSavedInstanceState.
        SearchUtil.saveLastIsInMultiWindowMode(getActivity(), outState);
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
        // The adapter exists only after a first result has been shown, so before that there is
        // nothing to rebind.
        if (mMessageSearchAdapter != null && mTimeZone != getCurrentTimeZone()) {
            LogUtils.info(TAG, "onResume timezone changed.");
            mMessageSearchAdapter.notifyDataSetChanged();
        }
    }

    // 处理权限申请逻辑
    private void checkContactPermission() {
        PermissionManager permissionManager = PermissionManager.getInstance(getActivity());
        // Despite the variable name, this holds the full contact permission list, and the list is
        // checked as a whole.
        List<String> deniedPermissions = PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS;
        if (permissionManager.checkRelationPermission(deniedPermissions)) {
            createViewWithPermission();
            return;
        }
        PermissionManager.getInstance(getActivity()).startPermissionActivity(deniedPermissions, false,
            new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    LogUtils.info(TAG, "startPermissionActivity onGranted");
                    createViewWithPermission();
                    // Reads whatever query the newly built search view now holds and submits it,
                    // so a search starts without waiting for a text change.
                    String query = SearchUtil.getQuery(mSearchView);
                    getMsgViewModel().setCurrentSearchText(query);
                    getMsgViewModel().queryTextChange(query);
                }

                @Override
                public void onDenied(List<String> permission) {
                    LogUtils.warn(TAG, "permission grant fail, exit app");
                    // Without the permissions the screen cannot work, so this activity and the
                    // ones below it in its task are finished.
                    Optional.ofNullable(getActivity()).ifPresent(Activity::finishAffinity);
                }
            });
    }

    private void createViewWithPermission() {
        // Order matters. parseQuery must set mSearchText before initView reads it to prefill the
        // bar, and initObserver and the observers rely on the views that initView looks up.
        parseQuery();
        initView(mView);
        initObserver();
    }

    private TimeZone getCurrentTimeZone() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeZone();
    }

    /**
     * Lazily gets the view model scoped to the host activity, so the same instance survives view
     * recreation. It needs the fragment to be attached, because the provider is built from
     * getActivity().
     */
    private SearchMessagesViewModel getMsgViewModel() {
        if (mMessageViewModel != null) {
            return mMessageViewModel;
        }
        mMessageViewModel = new ViewModelProvider(getActivity()).get(SearchMessagesViewModel.class);
        return mMessageViewModel;
    }

    private void initContentDbObserver() {
        Optional.ofNullable(getContext()).ifPresent(context -> {
            // Passing true also delivers changes to URIs under the messages URI.
            context.getContentResolver().registerContentObserver(MessageTable.Messages.CONTENT_URI, true,
                mMsgDbObserver);
            ObserverMgrProxyApi.create().addContactDataDbChangeListener(mMsgDbObserver);
        });
    }

    private void initMessageClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        // Each event is unwrapped through getContentIfNotHandled and acted on only when its
        // Optional holds an item.
        getMsgViewModel().getOnMultiMsgClickEvent().observe(lifecycleOwner, event -> event.getContentIfNotHandled()
            .ifPresent(item -> {
                LogUtils.info(TAG, "OnMultiMsgClick");
                // Runs on a worker thread, because building the launch extras may query the
                // official-account database or resolve account names. mSearchText is read when the
                // task runs.
                ThreadExecutor.getInstance().execute(() -> startMessageMoreActivity(item, mSearchText));
            }));

        getMsgViewModel().getOnSingleMsgClickEvent().observe(lifecycleOwner, event -> event.getContentIfNotHandled()
            .ifPresent(message -> {
                LogUtils.info(TAG, "OnSingleMsgClick");
                // A single match opens the chat directly, on the observer's thread.
                SearchUtil.startMessageChatActivity(getActivity(), message);
            }));
    }

    private void initNotFoundView() {
        mNotFoundView = mView.findViewById(R.id.result_no_found_view);
        if (mNotFoundView == null) {
            LogUtils.error(TAG, "initNotFoundView mNotFoundView is null");
            return;
        }
        // The stub is inflated up front so that the icon and guideline inside it can be found and
        // sized. It is then hidden until a no-result event shows it.
        mNotFoundView.inflate();
        mNotFoundView.setVisibility(View.GONE);
        ImageView imageView = mView.findViewById(R.id.result_not_found_icon);
        SearchUtil.updateNoFoundIconSize(getActivity(), imageView);
        Guideline guideline = mView.findViewById(R.id.guideline);
        SearchUtil.updateGuidelinePercent(getActivity(), guideline);
    }

    private void initObserver() {
        // Reads the LiveData value instead of calling getViewLifecycleOwner(), which throws when
        // there is no view, so a missing view lifecycle is logged and setup stops.
        LifecycleOwner lifecycleOwner = getViewLifecycleOwnerLiveData().getValue();
        if (lifecycleOwner == null) {
            LogUtils.error(TAG, "initObserver, lifecycleOwner is null");
            return;
        }
        initShowViewObserver(lifecycleOwner);
        initMessageClickObserver(lifecycleOwner);
        initSearchBarClickObserver(lifecycleOwner);
        initContentDbObserver();
    }

    private void initSearchBarClickObserver(@NonNull LifecycleOwner lifecycleOwner) {
        getMsgViewModel().getOnBackClickEvent().observe(lifecycleOwner, event -> event.getContentIfNotHandled()
            .ifPresent(item -> {
                LogUtils.info(TAG, "OnBackClick");
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }));

        getMsgViewModel().getOnExitClickEvent().observe(lifecycleOwner, event -> event.getContentIfNotHandled()
            .ifPresent(item -> {
                LogUtils.info(TAG, "OnExitClick");
                // Exit finishes every activity tracked by the search activity manager, not only
                // this one.
                SearchActivityManager.getInstance().finishAll();
            }));
    }

    private void initShowViewObserver(@NonNull LifecycleOwner lifecycleOwner) {
        getMsgViewModel().getMessageResult().observe(lifecycleOwner, event -> event.getContentIfNotHandled()
            .ifPresent(result -> {
                LogUtils.info(TAG, "get searchResult success");
                showMessageResult(result);
            }));

        getMsgViewModel().getOnShowResultEvent().observe(lifecycleOwner, event -> event.getContentIfNotHandled()
            .ifPresent(isShowResult -> {
                LogUtils.info(TAG, "isShow result view " + isShowResult);
                showResultView(isShowResult);
            }));

        getMsgViewModel().getOnShowNoResultEvent()
            .observe(lifecycleOwner, event -> event.getContentIfNotHandled().ifPresent(isShowNoResult -> {
                LogUtils.info(TAG, "isShow noResult view " + isShowNoResult);
                showNotFoundView(isShowNoResult);
            }));
    }

    private void initView(View view) {
        titleTv = view.findViewById(R.id.search_message_title_view);
        SearchUtil.addCurvedSlidePadding(titleTv);
        mCommonSearchBar = view.findViewById(R.id.common_search_bar);
        mCommonSearchBar.setExitVisibilityState(true);
        mCommonSearchBar.setSearchType(SearchCategoryType.MESSAGE);
        mCommonSearchBar.setOnTextChangedListener(this);
        mCommonSearchBar.setHindText(SearchCategoryType.MESSAGE);
        SearchUtil.adJustMultiWindowDragBar(mCommonSearchBar, getActivity());
        // 主动触发搜索
        mSearchView = mCommonSearchBar.findViewById(R.id.action_bar_search_view);
        // With a prefilled query, the bar is made non-focusable and the text is set and submitted,
        // so results appear without the keyboard popping up. Otherwise the focus helper decides
        // focus and keyboard.
        if (!TextUtils.isEmpty(mSearchText)) {
            // 设置取消获得焦点，实现输入法默认不弹出
            mCommonSearchBar.setFocusable(false);
            mCommonSearchBar.setQueryText(mSearchText, true);
            SearchUtil.initSearchViewFocusInMultiWindowMode(getActivity(), handler, mSearchView, mSavedInstanceState);
        } else {
            SearchUtil.initSearchViewFocus(getActivity(), handler, mSearchView, mSavedInstanceState);
        }
        // Clears the search view's own padding and makes its inner search view full width with
        // wrapped height.
        mSearchView.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
            DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mSearchView.getDelegateSearchView().setLayoutParams(layoutParams);
        EditText editText = mSearchView.getSearchSrcTextView();
        UiUtils.setMeeTimeSearchViewStyle(mSearchView, editText, getContext());
        if (editText != null) {
            // Returning true consumes the action. An empty search shows a toast and keeps the
            // keyboard, and any action other than search is swallowed. A non-empty search hides
            // the keyboard and returns false so that default handling goes on.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                // 键盘搜索按钮响应事件
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(editText.getText())) {
                        // Posted to the main queue instead of shown inline. The toast is created
                        // after the current editor event finishes, and its reference is kept for
                        // later cancellation.
                        handler.postDelayed(() -> {
                            mToast = SearchUtil.showToastView(getActivity());
                        }, 0);
                        return true;
                    } else {
                        KeyboardHelper.hideKeyboard(getActivity());
                        return false;
                    }
                } else {
                    return true;
                }
            });
        }

        // 初始化列表组件
        mMessageRecyclerView = view.findViewById(R.id.message_search_list);
        mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Vertical dividers inset by the start and end padding dimensions.
        mMessageRecyclerView.addItemDecoration(
            new RecyclerViewItemDivider(getActivity(), DividerItemDecoration.VERTICAL,
                getActivity().getResources().getDimensionPixelSize(R.dimen.hisearch_item_divider_start_padding),
                getActivity().getResources().getDimensionPixelSize(R.dimen.hisearch_item_divider_end_padding)));

        initNotFoundView();
        // Baseline for the time zone comparison in onResume.
        mTimeZone = getCurrentTimeZone();
    }

    private void parseQuery() {
        // The argument is optional. An absent or empty value leaves mSearchText unchanged, so
        // initView takes the empty-query focus path.
        String query = BundleHelper.getString(getArguments(), "extra_data_query", "");
        if (!TextUtils.isEmpty(query)) {
            mSearchText = query;
        }
    }

    private void showMessageResult(SearchMessageResultModel result) {
        if (result == null) {
            LogUtils.error(TAG, "showMessageResult result is null");
            return;
        }
        List<MessageModel> messageList = result.getData();
        // An empty list returns early without clearing the current list or title.
        if (messageList == null || messageList.size() <= 0) {
            LogUtils.error(TAG, "showMessageResult result is error");
            return;
        }
        // The title uses getCount() from the result, not the size of the list.
        int messageNums = result.getCount();
        float fontSize = DensityUtils.getFontSizeScale();
        // At a font scale of 1.6, the title is set to 14 × 1.45 = 20.3 dip. At 1.45 or below, the
        // size from the layout is kept.
        if (fontSize > MAX_FONT_SIZE_SCALE) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        titleTv.setText(
            getResources().getQuantityString(R.plurals.hisearch_message_num, messageNums, Integer.valueOf(messageNums)));
        // A new adapter is built for each result and is given the query current at that moment.
        mMessageSearchAdapter = new GroupMessageSearchAdapter(this, mSearchText);
        mMessageRecyclerView.setAdapter(mMessageSearchAdapter);
        mMessageSearchAdapter.setMessageItemList(messageList);
        mMessageSearchAdapter.notifyDataSetChanged();
    }

    private void showNotFoundView(boolean show) {
        if (mNotFoundView != null) {
            mNotFoundView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showResultView(Boolean show) {
        // Title and list are shown or hidden together. Before initView both are null, and the call
        // only logs.
        if (titleTv != null && mMessageRecyclerView != null) {
            if (show) {
                titleTv.setVisibility(View.VISIBLE);
                mMessageRecyclerView.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
                mMessageRecyclerView.setVisibility(View.GONE);
            }
        } else {
            LogUtils.error(TAG, "showResultView is null");
        }
    }

    /**
     * Runs on a worker thread. Builds the extras for the per-thread results screen: the thread id
     * as a string, the query, and a display name chosen by service type and thread type.
     */
    private void startMessageMoreActivity(MessageModel messageModel, String searchText) {
        Intent intent = new Intent(getActivity(), SearchMessageMoreActivity.class);
        intent.putExtra("threadId", String.valueOf(messageModel.getThreadId()));
        intent.putExtra("searchText", searchText);
        // For service type 7, the group's name is used, or its local name when the name is empty.
        if (messageModel.getServiceType() == 7) {
            intent.putExtra("searchName", TextUtils.isEmpty(messageModel.getSelectorGroupModel().getName())
                ? messageModel.getSelectorGroupModel().getLocalName()
                : messageModel.getSelectorGroupModel().getName());
        } else {
            // For other service types, no searchName extra is added when the group model is null.
            Optional.ofNullable(messageModel.getSelectorGroupModel()).ifPresent(model -> {
                String searchName = "";
                // Thread type 50 resolves a device name, 40 uses the sender's official account
                // name (empty when none is found), and any other type resolves a name by account
                // id.
                if (model.getThreadType() == 50) {
                    searchName = AccountNameUtils.getDeviceNameByComId(model.getRecipientAccountId(),
                        model.getRecipientNumber(), model.getRecipientId(), messageModel.getDeviceType());
                } else if (model.getThreadType() == 40) {
                    OfficialAccountData accountData =
                        OfficialAccountDbManager.queryOfficialAccountById(messageModel.getSenderAccountId())
                            .orElse(null);
                    searchName = accountData != null ? accountData.getOfficialAccountName() : "";
                } else {
                    searchName = AccountNameUtils.getNameByAccountId(getActivity(), model.getRecipientAccountId(),
                        model.getId(), true, model.getRecipientNumber());
                }
                intent.putExtra("searchName", searchName);
            });
        }
        // The isMms flag is passed on only when the host activity's own intent carries it with the
        // value 1.
        if (getActivity() != null && IntentHelper.getIntExtra(getActivity().getIntent(), "isMms", 0) == 1) {
            intent.putExtra("isMms", 1);
        }
        ActivityHelper.startActivity(getContext(), intent);
    }

    @Override
    public void onBackClick() {
        getMsgViewModel().clickBack();
    }

    @Override
    public void onExitClick() {
        getMsgViewModel().clickExit();
    }

    @Override
    public void onTextChanged(String newText) {
        // A null text skips straight to recording mLastQueryText.
        if (newText != null) {
            mSearchText = newText.trim();
            // Input made only of spaces, such as "   ", has length 3 but trims to empty. It shows
            // the not-found view and returns without querying, which also leaves mLastQueryText
            // unchanged.
            if (newText.length() != 0 && mSearchText.trim().isEmpty()) {
                showNotFoundView(true);
                return;
            }
            getMsgViewModel().setCurrentSearchText(mSearchText);
            getMsgViewModel().queryTextChange(mSearchText);
            // Clearing the field (empty now, non-empty last time) brings the keyboard back. Any
            // other change cancels a showing empty-query toast.
            if (TextUtils.isEmpty(mSearchText) && !TextUtils.isEmpty(mLastQueryText)) {
                SearchUtil.showKeyboardDelayed(getActivity(), handler, mSearchView);
            } else {
                if (mToast != null) {
                    mToast.cancel();
                }
            }
        }
        // Also runs for null input. Records the value the next change is compared against.
        mLastQueryText = mSearchText;
    }

    @Override
    public void onItemClick(MessageModel messageModel, boolean isMultiMsg) {
        // Handed to the view model instead of launching directly. The launches happen in the
        // click-event observers set up in initMessageClickObserver.
        getMsgViewModel().clickItem(messageModel, isMultiMsg);
    }

    /**
     * Inner class so that it can read mSearchText and the view model. One instance is registered
     * both with the content resolver and as a contact-data listener.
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
            LogUtils.info(TAG, "search message content observer onChange");
            // Reruns the latest query so that open results refresh after message or contact data
            // changes.
            getMsgViewModel().queryTextChange(mSearchText);
        }
    }
}
