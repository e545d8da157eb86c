/*
 * A row holder for one group in the selector list. It inflates the group content layout into the
 * base row's stub and keeps the name and arrow views for the adapter to fill.
 */
package com.huawei.himsg.selector.group;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectViewHolder;

/**
 * 用于显示群聊Item的的ViewHolder
 * ViewHolder不负责数据绑定的事，数据与UI的绑定由Adapter去实现
 *
 */
public class GroupSelectViewHolder extends BaseSelectViewHolder {
    private TextView name;
    private View arrow;

    /**
     * 构造方法
     *
     * @param itemView item的根布局
     */
    public GroupSelectViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getArrow() {
        return arrow;
    }

    public TextView getName() {
        return name;
    }

    @Override
    public void initViewHolder(@NonNull View itemView) {
        super.initViewHolder(itemView);

        // The name and arrow views are looked up only after inflation, because they are part of
        // the inflated content layout.
        ViewStub contentStub = itemView.findViewById(R.id.base_select_content);
        contentStub.setLayoutResource(R.layout.msg_group_select_item_content);
        contentStub.inflate();

        name = itemView.findViewById(R.id.group_select_name);
        arrow = itemView.findViewById(R.id.group_select_arrow);
    }

    public void setArrow(View arrow) {
        this.arrow = arrow;
    }

    public void setName(TextView name) {
        this.name = name;
    }
}
