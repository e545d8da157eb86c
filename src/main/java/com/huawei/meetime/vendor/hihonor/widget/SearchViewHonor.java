/*
 * Builds Honor SearchView instances for the SearchViewApi interface and forwards query, hint,
 * listener and text-field calls to the most recently built one. Each createSearchView overload
 * constructs the view, gives it a generated id and stores it in hwSearchView. A create call must
 * therefore come before the forwarding methods, which dereference that field directly.
 * getSearchView logs an error and returns null when nothing has been created yet.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.hihonor.android.widget.SearchView;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.SearchViewApi;

/**
 * SearchView
 */
@ApiDefine(uri = SearchViewApi.class)
public class SearchViewHonor implements SearchViewApi {
    private static final String TAG = "SearchViewHonor";

    /**
     * Holds the last view built by any createSearchView overload. A new create call replaces it,
     * and every other method works on this one instance.
     */
    SearchView hwSearchView;

    @Override
    public android.widget.SearchView createSearchView(Context context) {
        hwSearchView = new SearchView(context);
        // A generated id does not clash with other ids handed out by View.generateViewId.
        hwSearchView.setId(View.generateViewId());
        return hwSearchView;
    }

    @Override
    public android.widget.SearchView createSearchView(Context context, AttributeSet attrs) {
        hwSearchView = new SearchView(context, attrs);
        hwSearchView.setId(View.generateViewId());
        return hwSearchView;
    }

    @Override
    public android.widget.SearchView createSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        hwSearchView = new SearchView(context, attrs, defStyleAttr);
        hwSearchView.setId(View.generateViewId());
        return hwSearchView;
    }

    @Override
    public android.widget.SearchView createSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        hwSearchView = new SearchView(context, attrs, defStyleAttr, defStyleRes);
        hwSearchView.setId(View.generateViewId());
        return hwSearchView;
    }

    @Override
    public android.widget.SearchView getSearchView() {
        if (hwSearchView == null) {
            Log.e(TAG, "need to create hwSearchView.");
        }
        return hwSearchView;
    }


    @Override
    public void setQuery(CharSequence query, boolean submit) {
        hwSearchView.setQuery(query, submit);
    }

    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        // Wraps the API listener in a platform OnQueryTextListener. Both callbacks pass their text
        // through and return the API listener's boolean, which tells the SearchView whether the
        // event was handled. The listener must be non-null, because the callbacks call it without
        // a check.
        hwSearchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
    }

    @Override
    public void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener) {
        hwSearchView.setOnQueryTextFocusChangeListener(listener);
    }

    @Override
    public EditText getSearchSrcTextView() {
        return hwSearchView.getSearchSrcTextView();
    }

    @Override
    public void setQueryHint(CharSequence hint) {
        hwSearchView.setQueryHint(hint);
    }

    @Override
    public void setHandleViewIndicatorColor(int color) {

    }
}
