/*
 * Declares a list contract with four factory overloads, a scroll-to-top switch, animated deletion
 * and accessors that return mode constants as ints. Animated deletion reports back through
 * DeleteAnimatorCallback, which lets the implementation look up positions, remove items, refresh
 * the adapter and give a final outcome.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.List;

/**
 * to create ListView.
 */
public interface ListViewApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static ListViewApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", ListViewApi.class);
    }

    ListView createListView(Context context);

    ListView createListView(Context context, AttributeSet attrs);

    ListView createListView(Context context, AttributeSet attrs, int defStyle);

    ListView createListView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes);

    ListView getListView();

    void setScrollTopEnable(boolean enable);

    /**
     * Java generics are invariant, so a List<String> cannot be passed here; callers need a
     * List<Object>.
     */
    void deleteItemsWithAnimator(List<Object> objects, DeleteAnimatorCallback callback);

    /**
     * These three return the mode values as ints from the implementation, so callers take them
     * from here rather than writing the numbers in.
     */
    int overScrollNever();

    int overScrollAlways();

    int choiceModeSingle();

    /**
     * Use for list view deleteItemsWithAnimator.
     */
    interface DeleteAnimatorCallback {

        int getItemPosition(Object item);

        void notifyDataSetChanged();

        void remove(Object item);

        /**
         * Receives a single boolean outcome once the deletion finishes.
         */
        void notifyResult(boolean noError);
    }
}
