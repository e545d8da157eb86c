/*
 * Builds the first page of a search inside a chat. onCreateView hands the inherited chat fields to
 * a ChatTextSearchAdapter and wires up the search bar, the back button and the files entry. Each
 * query change passes the keyword to the adapter and starts doTextSearch. The displaySearchResults
 * override keeps only the text items and toggles the no-result view.
 */
package com.huawei.message.setting.search.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;
import com.huawei.message.setting.search.adapter.ChatTextSearchAdapter;
import com.huawei.message.setting.search.logic.ChatSearchListItemDivider;
import com.huawei.message.setting.search.model.ChatSearchTextItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Search in a chat, first page: the messages whose text holds the keyword; its files entry opens
 * the file search of the same chat.
 */
public class ChatTextSearchFragment extends ChatSearchFragment implements SearchView.OnQueryTextListener {
    private static final String TAG = "ChatTextSearchFragment";

    private ChatTextSearchAdapter mTextSearchAdapter;

    private TextView mNoResultView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.im_chat_text_search_fragment, container, false);
        mProgressBar = contentView.findViewById(R.id.chat_text_search_progress);
        mNoResultView = contentView.findViewById(R.id.chat_text_search_no_result);
        RecyclerView resultView = contentView.findViewById(R.id.chat_text_search_result);
        // The setters below pass the values the inherited chat fields hold when the view is
        // created.
        mTextSearchAdapter = new ChatTextSearchAdapter(inflater.getContext(), mThreadId);
        mTextSearchAdapter.setFragment(this);
        mTextSearchAdapter.setGroupData(mIsGroup, mGroupId, mGlobalGroupId);
        mTextSearchAdapter.setRecipientData(mPhoneNumber, mAccountId, mComId);
        mTextSearchAdapter.setThreadType(mThreadType);
        mTextSearchAdapter.setDeviceType(mDeviceType);
        mTextSearchAdapter.setChatThreadName(mContactName);
        mTextSearchAdapter.setStoryLaunchInfo(mStoryLaunchInfo);
        resultView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        resultView.addItemDecoration(new ChatSearchListItemDivider(inflater.getContext(),
                DividerItemDecoration.VERTICAL));
        resultView.setAdapter(mTextSearchAdapter);

        SearchView searchView = contentView.findViewById(R.id.chat_text_search_bar);
        // SearchView exposes no getter for its text field, so the framework's search_src_text id
        // is looked up by name. If that lookup finds no view, the null check skips the length
        // limit.
        int editTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = searchView.findViewById(editTextId);
        if (searchEditText != null) {
            // LengthFilter cuts typed or pasted input at SEARCH_INPUT_LENGTH_LIMIT characters.
            searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SEARCH_INPUT_LENGTH_LIMIT)});
        }
        searchView.setOnQueryTextListener(this);
        contentView.findViewById(R.id.chat_text_search_back).setOnClickListener(
                view -> Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed));
        contentView.findViewById(R.id.chat_text_search_files).setOnClickListener(view -> showFileSearch());
        return contentView;
    }

    private void showFileSearch() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ChatFilesSearchFragment fragment = new ChatFilesSearchFragment();
        // replace with addToBackStack(null) lets back pop the file search and return to this page.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_fragment_container, fragment, ChatFilesSearchFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void displaySearchResults(List<?> searchData) {
        // Keeps only ChatSearchTextItem entries and turns a null list into an empty one. For
        // example, two text items and one other object give two rows.
        List<ChatSearchTextItem> list = new ArrayList<>();
        if (searchData != null) {
            for (Object object : searchData) {
                if (object instanceof ChatSearchTextItem) {
                    list.add((ChatSearchTextItem) object);
                }
            }
        }
        LogUtils.info(TAG, "displaySearchResults size: " + list.size());
        mNoResultView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        mTextSearchAdapter.updateSearchMessageData(list);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling, since searching already
        // runs on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (query == null) {
            return false;
        }
        // The adapter gets the raw query, and whether it holds a space, before the blank check, so
        // it is updated for a blank query too.
        mTextSearchAdapter.setSearchInput(query, query.contains(" "));
        // A blank query such as three spaces clears the list without searching. It then hides the
        // no-result text that the empty list had just shown.
        if (query.trim().isEmpty()) {
            displaySearchResults(null);
            mNoResultView.setVisibility(View.GONE);
            return true;
        }
        doTextSearch(query);
        return true;
    }
}
