/*
 * A group picker fragment used by QueryGroupChatActivity. It places the search bar at the top,
 * keeps the search field from grabbing focus automatically, and exposes show and hide calls for
 * the inherited progress view while the activity looks up the chosen group.
 */
package com.huawei.message.threads.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.himsg.selector.group.GroupSelectFragment;

/**
 * QueryGroupChatFragment
 */
public class QueryGroupChatFragment extends GroupSelectFragment {
    private static final String TAG = QueryGroupChatFragment.class.getSimpleName();

    /**
     * newInstance
     *
     * @param bundle bundle
     * @return QueryGroupChatFragment
     */
    public static QueryGroupChatFragment newInstance(Bundle bundle) {
        QueryGroupChatFragment fragment = new QueryGroupChatFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate so the top search position is applied on top of its setup.
        setSearchTopPosition(true);
    }

    @Override
    public void initSearchView(@NonNull View view) {
        // Cleared before super.initSearchView so the flag is already false while the search view
        // is set up.
        isNeedAutoRequestFocus = false;
        super.initSearchView(view);
    }

    /**
     * showProgressBar
     */
    public void showProgressBar() {
        // mProgressView comes from the parent fragment; the activity calls this when a selection
        // starts.
        mProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * hiddenProgressBar
     */
    public void hiddenProgressBar() {
        mProgressView.setVisibility(View.GONE);
    }
}
