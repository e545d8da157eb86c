/*
 * Creates a huawei.android.widget.SearchView through one of four constructor overloads, gives it a
 * freshly generated view id, and keeps it in hwSearchView so the remaining SearchViewApi methods
 * can act on it. Every create call overwrites that field, so query, hint, listener and color calls
 * target the most recently created view. getSearchView and setHandleViewIndicatorColor log an
 * error when nothing was created yet. The other setters and getSearchSrcTextView dereference the
 * field directly and need a create call first.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.SearchViewApi;

import huawei.android.widget.SearchView;

@ApiDefine(uri = SearchViewApi.class)
public class SearchViewEmui implements SearchViewApi {
    private static final String TAG = "SearchView";
    /**
     * Holds the last view returned by any createSearchView overload; null until one is called.
     */
    SearchView hwSearchView;

    @Override
    public android.widget.SearchView createSearchView(Context context) {
        hwSearchView = new SearchView(context);
        // A generated id lets the platform tell this view apart, for example when it saves and
        // restores view state.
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
    public EditText getSearchSrcTextView() {
        // Throws NullPointerException when no createSearchView call came first.
        return hwSearchView.getSearchSrcTextView();
    }

    @Override
    public android.widget.SearchView getSearchView() {
        if (hwSearchView == null) {
            // Only logs; the null is still returned to the caller.
            Log.e(TAG, "need to create hwSearchView.");
        }
        return hwSearchView;
    }

    @Override
    public void setHandleViewIndicatorColor(int color) {
            if (hwSearchView != null) {
                hwSearchView.setHandleViewIndicatorColor(color);
            } else {
                Log.e("SearchView", "need init before setHandleViewIndicatorColor.");
            }
    }

    @Override
    public void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener) {
       hwSearchView.setOnQueryTextFocusChangeListener(listener);
    }

    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        // Adapts the API listener to the platform interface and passes each callback's boolean
        // result through unchanged. The listener is captured as given, so a null one fails on the
        // first query event rather than here.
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
    public void setQuery(CharSequence query, boolean submit) {
        hwSearchView.setQuery(query, submit);
    }

    @Override
    public void setQueryHint(CharSequence hint) {
        hwSearchView.setQueryHint(hint);
    }
}
