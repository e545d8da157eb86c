/*
 * Creates AlphaIndexerPinnedHeaderListView instances and passes the index settings on to one of
 * them. Each create call gives the new list a generated id and stores it, replacing any list made
 * before, so the setters that follow act only on the latest list. Before any create call, every
 * setter only logs an error and getListView returns null. isBindAlphaView checks the list it is
 * given, whichever object made it.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.InterceptKeyEventListenerApi;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewApi;

/**
 * Makes lists with an alphabet index (AlphaIndexerPinnedHeaderListView, whose headers are simply
 * not pinned here); the index calls go to the view made last.
 */
@ApiDefine(uri = AlphaIndexerListViewApi.class)
public class AlphaIndexerListViewEmui implements AlphaIndexerListViewApi {
    private static final String TAG = "AlphaIndexerListView";

    /**
     * The latest list made by this object, read by every setter. It is null until a create call.
     */
    AlphaIndexerPinnedHeaderListView listView;

    @Override
    public ListView createAlphaIndexerListView(Context context) {
        return remember(new AlphaIndexerPinnedHeaderListView(context));
    }

    @Override
    public ListView createAlphaIndexerListView(Context context, AttributeSet attrs) {
        return remember(new AlphaIndexerPinnedHeaderListView(context, attrs));
    }

    @Override
    public ListView createAlphaIndexerListView(Context context, AttributeSet attrs, int defStyle) {
        return remember(new AlphaIndexerPinnedHeaderListView(context, attrs, defStyle));
    }

    private ListView remember(AlphaIndexerPinnedHeaderListView view) {
        // View.generateViewId gives each list a distinct id that does not clash with the ids built
        // from resources.
        view.setId(View.generateViewId());
        listView = view;
        return view;
    }

    @Override
    public void setDrawAlphaIndexer(boolean drawAlphaIndexer) {
        // Each setter passes its value on only when a list exists. Otherwise hasView logs and the
        // value is dropped.
        if (hasView()) {
            listView.setDrawAlphaIndexer(drawAlphaIndexer);
        }
    }

    @Override
    public void setIncludeStar(boolean includeStar) {
        if (hasView()) {
            listView.setIncludeStar(includeStar);
        }
    }

    @Override
    public void setFastScrollEnabled(boolean isEnable) {
        if (hasView()) {
            listView.setFastScrollEnabled(isEnable);
        }
    }

    @Override
    public void setAlphaGapMark(boolean mark) {
        if (hasView()) {
            listView.setAlphaGapMark(mark);
        }
    }

    @Override
    public void setOverLayIndexer(int position) {
        if (hasView()) {
            listView.setOverLayIndexer(position);
        }
    }

    @Override
    public void setOverLayIndexerListener(ContactEntryListFragmentApi.OnOverLayActionListener listener) {
        if (hasView()) {
            listView.setOverLayIndexerListener(listener);
        }
    }

    /**
     * Key events reach the listener first; those it takes do not reach the list.
     */
    @Override
    public void setInterceptKeyEventListener(InterceptKeyEventListenerApi listener) {
        if (hasView()) {
            // The key listener ignores the view and key code and returns what onInterceptKeyEvent
            // returns. A true result marks the key as handled. A null listener clears the list's
            // key listener.
            listView.setOnKeyListener(listener == null ? null
                : (view, keyCode, event) -> listener.onInterceptKeyEvent(event));
        }
    }

    @Override
    public boolean isBindAlphaView(ListView view) {
        // True for any list of the type made here, including one created by another instance of
        // this class.
        return view instanceof AlphaIndexerPinnedHeaderListView;
    }

    @Override
    public void setListViewUnderSearchLayoutMark(boolean mark) {
        if (hasView()) {
            listView.setListViewUnderSearchLayoutMark(mark);
        }
    }

    @Override
    public ListView getListView() {
        // hasView is called only for its log line, and the stored list is returned even when it is
        // null.
        hasView();
        return listView;
    }

    /**
     * Logs an error when no list has been made yet, and tells the caller whether it may use
     * listView.
     */
    private boolean hasView() {
        if (listView == null) {
            Log.e(TAG, "need to create alphaIndexerListView");
            return false;
        }
        return true;
    }
}
