/*
 * Maps a thread model to a view type and back to a holder. The view type it returns is itself a
 * layout resource id, chosen by whether older-person mode is on. Either of the two layout ids
 * yields the same SMS-folder holder class.
 */
package com.huawei.message.threads.adapter.viewholder;

import android.view.View;

import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.threads.model.SmsFolderThreadModel;

/**
 * threadViewHolder工厂的实现
 *
 */
public class ThreadViewHolderFactoryImpl implements IThreadViewHolderFactory {
    private final static int SMS_FOLDER_THREAD_VIEW_HOLDER_LAYOUT
        = R.layout.im_message_thread_main_list_item;
    private final static int SMS_FOLDER_THREAD_VIEW_HOLDER_ELDERLY_ORIENTED_LAYOUT
        = R.layout.im_message_thread_main_list_item_adapter_older;

    @Override
    public BaseThreadViewHolder createViewHolder(int viewType, View view) {
        // Both layouts share one holder class, so the mode only changes the layout used.
        if (viewType == SMS_FOLDER_THREAD_VIEW_HOLDER_LAYOUT
            || viewType == SMS_FOLDER_THREAD_VIEW_HOLDER_ELDERLY_ORIENTED_LAYOUT) {
            BaseThreadViewHolder vh = new SmsFolderThreadViewHolder(view);
            return vh;
        }
        // Any view type this factory did not produce gets null.
        return null;
    }

    @Override
    public int type(SmsFolderThreadModel data) {
        // The data argument is not used. Only the global mode decides, so every item in one pass
        // gets the same type.
        if (UiUtils.adapterOlderPersonMode()) {
            return SMS_FOLDER_THREAD_VIEW_HOLDER_ELDERLY_ORIENTED_LAYOUT;
        } else {
            return SMS_FOLDER_THREAD_VIEW_HOLDER_LAYOUT;
        }
    }
}
