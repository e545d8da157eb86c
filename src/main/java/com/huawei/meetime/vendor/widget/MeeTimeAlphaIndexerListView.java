package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.InterceptKeyEventListenerApi;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewApi;

/**
 * MeeTimeAlphaIndexerListView
 *
 */
public class MeeTimeAlphaIndexerListView extends LinearLayout {

    /**
     * Created once per view in the constructor; every public method below forwards to it, so it
     * must be set before any call.
     */
    private final AlphaIndexerListViewApi alphaIndexerListViewApi;

    /**
     * Constructor MeeTimeAlphaIndexerListView
     *
     * @param context Context
     */
    public MeeTimeAlphaIndexerListView(Context context) {
        // This container holds one child, the list view built by the api, and exposes it via
        // getDelegateListView.
        super(context);
        alphaIndexerListViewApi = AlphaIndexerListViewApi.create();
        addView(alphaIndexerListViewApi.createAlphaIndexerListView(context));
    }

    /**
     * Constructor MeeTimeAlphaIndexerListView
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeAlphaIndexerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        alphaIndexerListViewApi = AlphaIndexerListViewApi.create();
        // Attributes are passed on to the inner list view, so XML attributes style both this
        // layout and the child.
        addView(alphaIndexerListViewApi.createAlphaIndexerListView(context, attrs));
    }

    /**
     * Constructor MeeTimeAlphaIndexerListView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public MeeTimeAlphaIndexerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alphaIndexerListViewApi = AlphaIndexerListViewApi.create();
        // There is no four-argument constructor here, unlike the sibling wrappers, so defStyleRes
        // cannot be given.
        addView(alphaIndexerListViewApi.createAlphaIndexerListView(context, attrs, defStyleAttr));

    }

    /**
     * getDelegateListView
     *
     * @return ListView
     */
    public ListView getDelegateListView() {
        // Returns the inner list; callers set adapters and listeners on it rather than on this
        // layout.
        return alphaIndexerListViewApi.getListView();
    }

    /**
     * isBindAlphaView
     *
     * @param listView ListView
     * @return boolean
     */
    public boolean isBindAlphaView(ListView listView) {
        // The answer comes from the api object, so a list view other than the delegate may be
        // checked.
        return alphaIndexerListViewApi.isBindAlphaView(listView);
    }

    /**
     * setAlphaGapMark
     *
     * @param enable boolean
     * @return void
     */
    public void setAlphaGapMark(boolean enable) {
        alphaIndexerListViewApi.setAlphaGapMark(enable);
    }

    /**
     * setDrawAlphaIndexer
     *
     * @param enable boolean
     * @return void
     */
    public void setDrawAlphaIndexer(boolean enable) {
        alphaIndexerListViewApi.setDrawAlphaIndexer(enable);
    }

    /**
     * setFastScrollEnabled
     *
     * @param enable boolean
     * @return void
     */
    public void setFastScrollEnabled(boolean enable) {
        alphaIndexerListViewApi.setFastScrollEnabled(enable);
    }

    /**
     * setIncludeStar
     *
     * @param enable boolean
     * @return void
     */
    public void setIncludeStar(boolean enable) {
        alphaIndexerListViewApi.setIncludeStar(enable);
    }

    /**
     * setInterceptKeyEventListener
     *
     * @param interceptKeyEventListener InterceptKeyEventListenerApi
     * @return void
     */
    public void setInterceptKeyEventListener(InterceptKeyEventListenerApi interceptKeyEventListener) {
        alphaIndexerListViewApi.setInterceptKeyEventListener(interceptKeyEventListener);
    }

    /**
     * setListViewUnderSearchLayoutMark
     *
     * @param isListViewUnderSearchLayout boolean
     * @return void
     */
    public void setListViewUnderSearchLayoutMark(boolean isListViewUnderSearchLayout) {
        alphaIndexerListViewApi.setListViewUnderSearchLayoutMark(isListViewUnderSearchLayout);
    }

    /**
     * setOverLayIndexer
     *
     * @param item int
     * @return void
     */
    public void setOverLayIndexer(int item) {
        // The item value is passed through unchecked; its meaning and range are set by the api.
        alphaIndexerListViewApi.setOverLayIndexer(item);
    }

    /**
     * setOverLayIndexerListener
     *
     * @param listener OnOverLayActionListener
     * @return void
     */
    public void setOverLayIndexerListener(ContactEntryListFragmentApi.OnOverLayActionListener listener) {
        // The listener type comes from the contact fragment api, so callers depend on that
        // interface as well.
        alphaIndexerListViewApi.setOverLayIndexerListener(listener);
    }
}
