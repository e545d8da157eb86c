package com.huawei.hicontacts.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.widget.AlphaIndexerListAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * BaseListAdapter.
 *
 * @param <T> Original data type.
 */
public abstract class BaseListAdapter<T> extends AlphaIndexerListAdapter {
    protected static final String NAME_FORMAT = "%s(%s)";

    protected final FragmentManager mFragmentManager;
    protected String mSearchString;
    protected boolean mIsSearchMode;
    protected ContactPhotoManager mPhotoManager;

    /**
     * Never null once constructed, because setData swaps a null argument for an empty list.
     */
    private ArrayList<T> mDatas;
    /**
     * Null when there is no search; getLowerCaseQueryString then returns an empty array instead.
     */
    private char[] mLowerCaseQueryStrings;

    /**
     * Initialize {@link BaseListAdapter}.
     *
     * @param context       Context.
     * @param fragmentManager Fragment manager.
     * @param datas         Data to be shown in the list.
     * @param isSearchMode  True if it is in search mode.
     */
    public BaseListAdapter(Context context, FragmentManager fragmentManager, ArrayList<T> datas,
            boolean isSearchMode) {
        super(context);
        mFragmentManager = fragmentManager;
        mIsSearchMode = isSearchMode;
        // Uses mContext, which the superclass constructor sets, so this must come after
        // super(context).
        mPhotoManager = ContactPhotoManager.getInstance(mContext);
        setData(datas);
    }

    @Override
    public int getCount() {
        // mDatas is never null after the constructor, so this guard only matters if getCount runs
        // during super(context).
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Get {@link #mDatas}.
     *
     * @return {@link #mDatas}
     */
    public final ArrayList<T> getData() {
        return mDatas;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields the boxed Integer 0 rather than null, so callers casting
        // to T must check the position first.
        return position < mDatas.size() && position >= 0 ? mDatas.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gets search query in lower case.
     *
     * @return search query in lower case.
     */
    public char[] getLowerCaseQueryString() {
        if (mLowerCaseQueryStrings != null) {
            // Returns a copy so callers cannot change the stored query through the array they get
            // back.
            char[] lowerCaseQueryStrings = new char[mLowerCaseQueryStrings.length];
            System.arraycopy(mLowerCaseQueryStrings, 0, lowerCaseQueryStrings, 0,
                    mLowerCaseQueryStrings.length);
            return lowerCaseQueryStrings;
        }
        return new char[0];
    }

    /**
     * Set {@link #mDatas}.
     *
     * @param datas Datas to be shown in the list.
     */
    public final void setData(final ArrayList<T> datas) {
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            // Keeps the caller's list itself, so later changes to that list show up in the
            // adapter.
            mDatas = datas;
        }
    }

    /**
     * Sets character filter string.
     *
     * @param search Character filter string.
     */
    public void setSearchString(String search) {
        mSearchString = search;
        // Locale.ROOT keeps lowercasing the same on every device locale; an empty or null search
        // clears the query entirely.
        mLowerCaseQueryStrings = TextUtils.isEmpty(search)
                ? null : mSearchString.toLowerCase(Locale.ROOT).toCharArray();
    }
}
