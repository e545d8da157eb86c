/*
 * Shows a search screen for files in a chat, built on the shared search fragment. onCreateView
 * inflates the layout, creates and starts a file-view agent, wires up the result list and the
 * platform search field, and starts a file search with an empty keyword. Each change of the query
 * text runs a new file search and passes the query to the adapter. Results come back through
 * displaySearchResults, which switches between the list and the empty-state layout. A successful
 * download reported by the agent makes the adapter open the file.
 */
package com.huawei.message.setting.search.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.model.FileStatusChangeInfo;
import com.huawei.message.setting.search.adapter.ChatFileSearchAdapter;
import com.huawei.message.setting.search.logic.ChatSearchContract;
import com.huawei.message.setting.search.logic.ChatSearchListItemDivider;
import com.huawei.message.setting.search.model.ChatSearchFileItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * ChatFilesSearchFragment.
 */
public class ChatFilesSearchFragment extends ChatSearchFragment implements SearchView.OnQueryTextListener,
        MessageFileContract.View {
    private static final String TAG = "ChatFilesSearchFragment";

    private static final int SHOW_INPUT_DELAY = 200;

    private MeeTimeSearchView mSearchView;

    private ChatFileSearchAdapter mFileSearchAdapter;

    private RecyclerView mRecyclerSearchListView;

    private ConstraintLayout mNoSearchFilesLayout;

    private EditText mSearchEditText;

    /**
     * Created in onCreateView with this fragment as its view and destroyed in onDestroyView;
     * downloadFile does nothing while it is still null.
     */
    private MessageFileViewAgent mMessageFileAgent;

    @NonNull
    @Override
    public ChatSearchContract.View getContract() {
        return this;
    }

    /**
     * Runs when the keyboard's action key is pressed. A search action on empty or whitespace-only
     * text shows a toast and returns true to consume the event, keeping the keyboard open; for
     * example "  " trims to "". In every other case the keyboard is hidden and false is returned,
     * so the default handling still runs.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            LogUtils.info(TAG, "enter search:" + actionId);
            if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchEditText != null
                    && mSearchEditText.getText() != null
                    && (TextUtils.isEmpty(mSearchEditText.getText().toString()) || TextUtils.isEmpty(
                    mSearchEditText.getText().toString().trim()))) {
                HiToast.showHiTextToast(getActivity(),
                        AppHolder.getInstance().getContext().getResources().getString(R.string.ms_toast_can_not_be_empty));
                return true;
            }
            KeyboardHelper.hideKeyboard(getActivity());
            return false;
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtils.debug(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "Chat Files Search Fragment on Create View ");
        View contentView = inflater.inflate(com.huawei.message.R.layout.im_chat_file_search_fragment, container,
                false);
        // The agent is created here rather than in onCreate, which pairs it with the onDestroy
        // call in onDestroyView, so each new view gets a new agent.
        mMessageFileAgent = new MessageFileViewAgent(this);
        mMessageFileAgent.onCreate();
        LinearLayout searchLayout = contentView.findViewById(com.huawei.message.R.id.search_layout);
        ActivityStartUtils.itemAdjustCurveScreen(getContext(), searchLayout);
        mNoSearchFilesLayout = contentView.findViewById(com.huawei.message.R.id.chat_search_no_files_layout);
        initRecyclerSearchListView(inflater, contentView);
        mSearchView = contentView.findViewById(com.huawei.message.R.id.chat_search_bar);
        // Makes the inner search view span the full width and wrap its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchView.getDelegateSearchView().setLayoutParams(layoutParams);

        // Resolves the id of the platform SearchView's inner text field by name at runtime and
        // uses it to reach that EditText for the filter, hint and listener below.
        int resourceId = mSearchView.getDelegateSearchView().getContext().getResources().
                getIdentifier("android:id/search_src_text", null, null);
        mSearchEditText = mSearchView.getDelegateSearchView().findViewById(resourceId);
        // Caps input at SEARCH_INPUT_LENGTH_LIMIT (100) characters; any characters past that,
        // whether typed or pasted, are dropped.
        mSearchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SEARCH_INPUT_LENGTH_LIMIT)});
        mSearchEditText.setHint(getResources().getString(com.huawei.message.R.string.im_chat_search_file_search));
        mSearchEditText.setOnEditorActionListener(mOnEditorActionListener);
        UiUtils.setMeeTimeSearchViewStyle(mSearchView, mSearchEditText, getContext());
        // This must be set before doFileSearch below. Otherwise the base class's
        // setProgressBarVisibility finds it null and shows no progress bar for the first search.
        mProgressBar = contentView.findViewById(com.huawei.message.R.id.search_progress);

        ImageView backButton = contentView.findViewById(com.huawei.message.R.id.search_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity can be null once the fragment is detached; the click then does
                // nothing.
                Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
            }
        });
        mSearchView.getDelegateSearchView().setOnQueryTextListener(this);
        // Requests file results with an empty keyword as soon as the view exists, before the user
        // types anything.
        doFileSearch("");
        StatusBarUtils.adjustMagicWindow(getContext(), getActivity(), contentView);
        return contentView;
    }

    /**
     * Builds the result list from a vertical linear layout, a custom divider and the file adapter,
     * which is handed this fragment.
     */
    private void initRecyclerSearchListView(LayoutInflater inflater, View contentView) {
        mRecyclerSearchListView = contentView.findViewById(com.huawei.message.R.id.chat_file_search_result);
        mFileSearchAdapter = new ChatFileSearchAdapter(inflater.getContext(), this);
        LinearLayoutManager searchLinearLayoutManager = new LinearLayoutManager(inflater.getContext());
        mRecyclerSearchListView.setLayoutManager(searchLinearLayoutManager);
        mRecyclerSearchListView.addItemDecoration(new ChatSearchListItemDivider(inflater.getContext(),
                DividerItemDecoration.VERTICAL));
        mRecyclerSearchListView.setAdapter(mFileSearchAdapter);
    }

    @Override
    public void displaySearchResults(List<?> searchData) {
        // Null and empty lists are handled alike: the empty-state layout is shown and the adapter
        // gets a new empty list. Otherwise only ChatSearchFileItem entries are kept. For example,
        // three items of which one is another type give two rows, and the empty-state layout is
        // hidden.
        if (Optional.ofNullable(searchData).orElse(new ArrayList<>()).isEmpty()) {
            mNoSearchFilesLayout.setVisibility(View.VISIBLE);
            mFileSearchAdapter.updateFileSearchData(new ArrayList<>());
        } else {
            List<ChatSearchFileItem> list = new ArrayList<>();
            for (Object object : searchData) {
                if (object instanceof ChatSearchFileItem) {
                    list.add((ChatSearchFileItem) object);
                }
            }
            mNoSearchFilesLayout.setVisibility(View.GONE);
            mFileSearchAdapter.updateFileSearchData(list);
        }
    }

    @Override
    public void onDestroyView() {
        if (mMessageFileAgent != null) {
            mMessageFileAgent.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Every change starts a new file search, including deleting back to an empty string. The
        // query is then passed to the adapter together with whether it contains a space; for
        // example, "report 2" passes true.
        if (query == null) {
            return false;
        }
        doFileSearch(query);
        mFileSearchAdapter.setSearchInput(query, query.contains(" "));
        return true;
    }

    /**
     * Upload, download, speed, P2P and state progress callbacks from the agent are accepted here
     * and ignored.
     */
    @Override
    public void onUploadProgressChanged(FileMediaKey key, int progress) {

    }

    @Override
    public void onDownloadProgressChanged(FileMediaKey key, int progress) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSpeedUpdated(long speed, int taskType) {

    }

    @Override
    public void onDownloadStatusChanged(FileStatusChangeInfo fileStatusChangeInfo) {
        LogUtils.debug(TAG, "onDownloadStatusChanged");
        // Only a successful status with an existing adapter opens the file; null info and failures
        // are ignored.
        if (fileStatusChangeInfo != null && mFileSearchAdapter != null && fileStatusChangeInfo.getIsSuccess()) {
            LogUtils.debug(TAG, "isSuccess");
            mFileSearchAdapter.openFile(fileStatusChangeInfo);
        }
    }

    @Override
    public void onP2pProgressChanged(long fileId, double progress, long total, long currentSize) {

    }

    @Override
    public void onStateChanged(long threadId, int taskType) {

    }

    /**
     * To download file
     *
     * @param fileMediaKey file.
     */
    public void downloadFile(@NonNull FileMediaKey fileMediaKey) {
        // Returns early when the agent has not been created yet or the key is null; otherwise it
        // asks the agent presenter's contract to download the file.
        LogUtils.debug(TAG, "downloadFile");
        if (mMessageFileAgent == null || fileMediaKey == null) {
            return;
        }
        mMessageFileAgent.getPresenter().getContract().download(fileMediaKey);
    }
}
