/*
 * Declares a search view contract with four factory overloads returning a platform SearchView,
 * query and listener setters for the held view and access to its text field. Query text events
 * arrive through the nested OnQueryTextListener rather than the platform one.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * For instance SearchView.
 */
public interface SearchViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static SearchViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", SearchViewApi.class);
    }

    SearchView createSearchView(Context context);

    SearchView createSearchView(Context context, AttributeSet attrs);

    SearchView createSearchView(Context context, AttributeSet attrs, int defStyle);

    SearchView createSearchView(Context context, AttributeSet attrs, int defStyle, int defStyleRes);

    void setQueryHint(CharSequence hint);

    /**
     * Takes the nested OnQueryTextListener, so a platform SearchView.OnQueryTextListener cannot be
     * passed even though the two have the same methods.
     */
    void setOnQueryTextListener(OnQueryTextListener listener);

    SearchView getSearchView();

    /**
     * The submit flag decides whether setting the text also counts as a submission, as with
     * SearchView.setQuery.
     */
    void setQuery(CharSequence query, boolean submit);

    void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener);

    /**
     * Returns the text field as EditText, so callers can set its properties directly.
     */
    EditText getSearchSrcTextView();

    void setHandleViewIndicatorColor(int color);

    /**
     * Has the same two callbacks as the platform listener but is a separate type; an adapter is
     * needed to bridge them.
     */
    interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
