package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.util.AttributeSet;

import huawei.android.widget.ListView;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.ListViewApi;

import java.util.List;

/**
 * Wraps the EMUI ListView; every method except the create calls and the constant getters needs a
 * prior create call.
 */
@ApiDefine(uri = ListViewApi.class)
public class ListViewEmui implements ListViewApi {

    ListView listView;

    @Override
    public android.widget.ListView createListView(Context context) {
        listView = new ListView(context);
        return listView;
    }

    @Override
    public android.widget.ListView createListView(Context context, AttributeSet attrs) {
        listView = new ListView(context, attrs);
        return listView;
    }

    @Override
    public android.widget.ListView createListView(Context context, AttributeSet attrs, int defStyleAttr) {
        listView = new ListView(context, attrs, defStyleAttr);
        return listView;
    }

    @Override
    public android.widget.ListView createListView(Context context, AttributeSet attrs, int defStyleAttr, int styleRes) {
        listView = new ListView(context, attrs, defStyleAttr, styleRes);
        return listView;
    }

    @Override
    public ListView getListView() {
        // Unlike the keyboard list factory, a missing view here throws instead of returning null.
        if (listView != null) {
            return listView;
        }
        throw new IllegalStateException("need to createListView");
    }

    @Override
    public void deleteItemsWithAnimator(List<Object> data, DeleteAnimatorCallback callback) {
        // With a null callback nothing is deleted and no result is reported.
        if (callback != null) {
            // Adapts the vendor callback to the EMUI one; each method only forwards to the
            // callback passed in, which supplies item positions, removes entries and receives the
            // result.
            listView.deleteItemsWithAnimator(data, new ListView.DeleteAnimatorCallback() {
                @Override
                public int getItemPosition(Object entity) {
                    return callback.getItemPosition(entity);
                }

                @Override
                public void remove(Object entity) {
                    callback.remove(entity);
                }

                @Override
                public void notifyResult(boolean result) {
                    callback.notifyResult(result);
                }

                @Override
                public void notifyDataSetChanged() {
                    callback.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void setScrollTopEnable(boolean isEnabled) {
        // Throws NullPointerException if no create call has run yet.
        listView.setScrollTopEnable(isEnabled);
    }

    @Override
    public int choiceModeSingle() {
        // The constants come from the EMUI ListView so callers need not depend on that class
        // directly.
        return ListView.CHOICE_MODE_SINGLE;
    }

    @Override
    public int overScrollAlways() {
        return ListView.OVER_SCROLL_ALWAYS;
    }

    @Override
    public int overScrollNever() {
        return ListView.OVER_SCROLL_NEVER;
    }
}
