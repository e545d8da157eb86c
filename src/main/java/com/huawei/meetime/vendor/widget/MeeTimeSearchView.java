package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.huawei.meetime.vendor.api.widget.SearchViewApi;

/**
 * This view provide a view to search view used in meetime
 */
public class MeeTimeSearchView extends LinearLayout {
    /**
     * Initialised after super() returns, so it is ready before addView in each constructor.
     */
    private final SearchViewApi searchViewApi = SearchViewApi.create();

    public MeeTimeSearchView(Context context) {
        super(context);
        // Every constructor hands its own arguments to the API, so the built view sees the same
        // attrs and style as this wrapper.
        addView(searchViewApi.createSearchView(context));
    }

    public MeeTimeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(searchViewApi.createSearchView(context, attrs));

    }

    public MeeTimeSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(searchViewApi.createSearchView(context, attrs, defStyleAttr));

    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21 on, so this
     * constructor cannot be used below that.
     */
    public MeeTimeSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addView(searchViewApi.createSearchView(context, attrs, defStyleAttr, defStyleRes));

    }


    /**
     * To get the delegate search view
     *
     * @return SearchView
     */
    public SearchView getDelegateSearchView() {
       return searchViewApi.getSearchView();
    }

    /**
     * To get the search source edit view
     *
     * @return EditText
     */
    public EditText getSearchSrcTextView() {
        return searchViewApi.getSearchSrcTextView();
    }

    /**
     * To set the color for handle view indicator
     *
     * @param color the color
     */
    public void setHandleViewIndicatorColor(final int color) {
        searchViewApi.setHandleViewIndicatorColor(color);
    }

    /**
     * To set the setOnQueryTextFocusChangeListener
     *
     * @param listener the OnFocusChangeListener
     */
    public void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener) {
        searchViewApi.setOnQueryTextFocusChangeListener(listener);
    }

    /**
     * To set the setOnQueryTextListener
     *
     * @param listener the OnQueryTextListener
     */
    public void setOnQueryTextListener(final SearchViewApi.OnQueryTextListener listener) {
        // This takes SearchViewApi.OnQueryTextListener, not SearchView.OnQueryTextListener. A
        // listener of the platform type will not compile here.
        searchViewApi.setOnQueryTextListener(listener);
    }

    /**
     * To set the setQuery
     *
     * @param query the CharSequence text
     * @param submit the boolean flag
     */
    public void setQuery(CharSequence query, boolean submit) {
        // Both arguments go to the API unchanged, so what submit triggers is decided there.
        searchViewApi.setQuery(query, submit);
    }

    /**
     * To set the setQueryHint
     *
     * @param hint the CharSequence text
     */
    public void setQueryHint(CharSequence hint) {
        searchViewApi.setQueryHint(hint);
    }
}
