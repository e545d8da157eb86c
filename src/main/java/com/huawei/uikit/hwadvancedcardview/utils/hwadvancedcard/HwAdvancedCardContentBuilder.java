package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Base builder that subclasses extend to supply card content.
 */
public class HwAdvancedCardContentBuilder {
    protected int mContentType;

    protected LayoutInflater mInflater;

    protected Context mContext;

    protected View mContentView;

    /**
     * HwAdvancedCardContentBuilder constructor
     *
     * @param context The context
     */
    public HwAdvancedCardContentBuilder(@NonNull Context context) {
        this.mContext = context;
        // The inflater is taken once from the context given at construction.
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Content type
     *
     * @param type content type.
     */
    public void setContentType(int type) {
        mContentType = type;
    }

    /**
     * Get content type
     *
     * @return View content type.
     */
    public int getContentType() {
        return mContentType;
    }

    /**
     * Build the content view
     *
     * @return the content view, null by default
     */
    public View build() {
        // Returns no view unless a subclass overrides this.
        return null;
    }

    /**
     * Inflate content view
     */
    public void inflateContent() {

    }
}
