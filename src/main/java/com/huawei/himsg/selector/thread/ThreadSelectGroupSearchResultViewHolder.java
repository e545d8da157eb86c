package com.huawei.himsg.selector.thread;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;

/**
 * ViewHolder of a group chat search result in the thread selector
 * <p>
 * ThreadSelectGroupSearchResultViewHolder adds:
 * name is the group name
 *
 */
public class ThreadSelectGroupSearchResultViewHolder extends ThreadSelectSearchResultViewHolder {
    private TextView name;

    /**
     * constructor
     *
     * @param view item view
     */
    public ThreadSelectGroupSearchResultViewHolder(@NonNull View view) {
        super(view);
    }

    public TextView getName() {
        return name;
    }

    @Override
    public void initViewHolder(@NonNull View view) {
        super.initViewHolder(view);

        // Inflated before the name lookup, which only exists in the group content layout.
        ViewStub stub = (ViewStub) view.findViewById(R.id.base_select_content);
        stub.setLayoutResource(R.layout.msg_group_select_item_content);
        stub.inflate();

        name = view.findViewById(R.id.group_select_name);
        // Only set when the base holder provides a block title view.
        if (blockTitle != null) {
            blockTitle.setText(R.string.msg_title_group_chat);
        }
    }

    public void setName(TextView name) {
        this.name = name;
    }
}
