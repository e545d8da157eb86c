package com.huawei.search.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.meetime.vendor.api.widget.SearchViewApi;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchCategoryType;

/**
 * The search bar of the search pages: a back button, the search field (id
 * {@code action_bar_search_view}) and an exit button. It passes the typed text and the clicks to
 * its listener.
 */
public class CommonSearchBar extends LinearLayout {
    private final ImageView mBackView;

    private final MeeTimeSearchView mSearchView;

    private final ImageView mExitView;

    private OnTextChangedAndClickListener mListener;

    private SearchCategoryType mSearchType = SearchCategoryType.GLOBAL;

    /**
     * Receives the typed text and the back and exit clicks.
     */
    public interface OnTextChangedAndClickListener {
        void onTextChanged(String queryText);

        void onBackClick();

        void onExitClick();
    }

    public CommonSearchBar(Context context) {
        this(context, null);
    }

    public CommonSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBackView = new ImageView(context);
        mBackView.setImageResource(android.R.drawable.ic_menu_revert);
        mBackView.setContentDescription(context.getString(android.R.string.cancel));
        mBackView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onBackClick();
            }
        });
        addView(mBackView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSearchView = new MeeTimeSearchView(context);
        mSearchView.setId(R.id.action_bar_search_view);
        // A search page's bar: its field stays open with its hint, not folded to an icon.
        mSearchView.getDelegateSearchView().setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(new SearchViewApi.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mListener != null) {
                    mListener.onTextChanged(newText);
                }
                return true;
            }
        });
        addView(mSearchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mExitView = new ImageView(context);
        mExitView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mExitView.setContentDescription(context.getString(android.R.string.cancel));
        mExitView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onExitClick();
            }
        });
        mExitView.setVisibility(GONE);
        addView(mExitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTextChangedListener(OnTextChangedAndClickListener listener) {
        mListener = listener;
    }

    /** Shows or hides the exit button. */
    public void setExitVisibilityState(boolean isVisible) {
        mExitView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /** The category that this bar searches in. */
    public void setSearchType(SearchCategoryType searchType) {
        mSearchType = searchType == null ? SearchCategoryType.GLOBAL : searchType;
    }

    /** The hint of the search field for the category. */
    public void setHindText(SearchCategoryType searchType) {
        mSearchView.setQueryHint(getContext().getString(R.string.hisearch_bar_query_hint));
    }

    /** Puts the text in the search field, and searches it at once when asked. */
    public void setQueryText(String text, boolean isSubmit) {
        mSearchView.setQuery(text, isSubmit);
    }

    @Override
    public void setFocusable(boolean isFocusable) {
        super.setFocusable(isFocusable);
        mSearchView.setFocusable(isFocusable);
    }
}
