/*
 * Creates AlphaIndexerPinnedHeaderListView lists and passes the pinned-header queries and settings
 * on to the newest one. Each create call assigns a generated id and replaces the stored list.
 * Without a list, the queries give fallback values: ListView.INVALID_POSITION for a position, and
 * 0 for the header count and the heights. The setters then only log an error.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerPinnedHeaderListViewApi;

/**
 * Makes AlphaIndexerPinnedHeaderListViews (pinned headers and an alphabet index); the header calls go to the view made last, as with the other list
 * factories of this layer.
 */
@ApiDefine(uri = AlphaIndexerPinnedHeaderListViewApi.class)
public class AlphaIndexerPinnedHeaderListViewEmui implements AlphaIndexerPinnedHeaderListViewApi {
    private static final String TAG = "AlphaIndexerPinnedHeaderListView";

    /**
     * Typed as the base PinnedHeaderListView because every call here uses only its header methods.
     * It is null until a create call.
     */
    PinnedHeaderListView listView;

    @Override
    public ListView createAlphaIndexerPinnedHeaderListView(Context context) {
        return remember(new AlphaIndexerPinnedHeaderListView(context));
    }

    @Override
    public ListView createAlphaIndexerPinnedHeaderListView(Context context, AttributeSet attrs) {
        return remember(new AlphaIndexerPinnedHeaderListView(context, attrs));
    }

    @Override
    public ListView createAlphaIndexerPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        return remember(new AlphaIndexerPinnedHeaderListView(context, attrs, defStyle));
    }

    private ListView remember(PinnedHeaderListView view) {
        view.setId(View.generateViewId());
        listView = view;
        return view;
    }

    @Override
    public int getPositionAt(int y) {
        // Without a list, this gives INVALID_POSITION (-1), which is distinct from any real
        // position.
        return hasView() ? listView.getPositionAt(y) : ListView.INVALID_POSITION;
    }

    @Override
    public int getHeaderViewsCount() {
        // Without a list, 0 is returned, as for a list that has no header rows.
        return hasView() ? listView.getHeaderViewsCount() : 0;
    }

    @Override
    public int getTotalTopPinnedHeaderHeight() {
        // A missing list counts as having no pinned headers, so both height queries fall back to
        // 0.
        return hasView() ? listView.getTotalTopPinnedHeaderHeight() : 0;
    }

    @Override
    public int getPinnedHeaderHeight(int viewIndex) {
        return hasView() ? listView.getPinnedHeaderHeight(viewIndex) : 0;
    }

    @Override
    public void setFadingHeader(int position, int y, boolean fade) {
        if (hasView()) {
            listView.setFadingHeader(position, y, fade);
        }
    }

    @Override
    public void setHeaderPinnedAtBottom(int position, int y, boolean fromPrevious) {
        if (hasView()) {
            listView.setHeaderPinnedAtBottom(position, y, fromPrevious);
        }
    }

    @Override
    public void setHeaderPinnedAtTop(int position, int y, boolean fromPrevious) {
        if (hasView()) {
            listView.setHeaderPinnedAtTop(position, y, fromPrevious);
        }
    }

    @Override
    public void setHeaderInvisible(int position, boolean visible) {
        if (hasView()) {
            listView.setHeaderInvisible(position, visible);
        }
    }

    @Override
    public ListView getListView() {
        // hasView is called only for its log, and a null list is still returned.
        hasView();
        return listView;
    }

    private boolean hasView() {
        if (listView == null) {
            Log.e(TAG, "need to create alphaIndexerPinnedHeaderListView");
            return false;
        }
        return true;
    }
}
