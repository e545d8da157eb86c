package com.huawei.search.data.local;

import android.net.Uri;

/**
 * The query model of content provider.
 */
public class ContentProviderQueryModel {
    private String mSelection;

    private String mSortOrder;

    private String[] mProjection;

    private String[] mSelectionArgs;

    private Uri mUri;

    /**
     * Content provide query model.
     */
    public ContentProviderQueryModel() {
        // All fields stay null; the array getters still return empty arrays, never null.
        this(null, null, null, null, null);
    }

    /**
     * Content provide query model.
     *
     * @param uri uri
     * @param projection projection
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param sortOrder sortOrder
     */
    public ContentProviderQueryModel(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        mUri = uri;
        mSelection = selection;
        mSortOrder = sortOrder;
        // Arrays are copied on the way in so later changes to the caller's array do not reach this
        // model.
        if (projection != null) {
            mProjection = projection.clone();
        }
        if (selectionArgs != null) {
            mSelectionArgs = selectionArgs.clone();
        }
    }

    /**
     * get projection
     *
     * @return projection
     */
    public String[] getProjection() {
        // Returns a copy, or an empty array when unset, so callers never get null or the internal
        // array.
        return mProjection != null ? mProjection.clone() : new String[0];
    }

    /**
     * get selection
     *
     * @return selection
     */
    public String getSelection() {
        return mSelection;
    }

    /**
     * get selectionArgs
     *
     * @return selectionArgs
     */
    public String[] getSelectionArgs() {
        return mSelectionArgs != null ? mSelectionArgs.clone() : new String[0];
    }

    /**
     * get sortOrder
     *
     * @return sortOrder
     */
    public String getSortOrder() {
        return mSortOrder;
    }

    /**
     * get uri
     *
     * @return uri
     */
    public Uri getUri() {
        return mUri;
    }
}
