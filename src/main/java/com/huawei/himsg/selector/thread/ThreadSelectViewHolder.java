/*
 * Row holder for a plain thread selection item: it fills the base layout's content stub with the
 * name and number layout and keeps those two text views for binding.
 */
package com.huawei.himsg.selector.thread;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectViewHolder;

public class ThreadSelectViewHolder extends BaseSelectViewHolder {
    private TextView name;
    private TextView number;

    public ThreadSelectViewHolder(@NonNull View baseView) {
        super(baseView);
    }

    public TextView getName() {
        return name;
    }

    public TextView getNumber() {
        return number;
    }

    @Override
    public void initViewHolder(@NonNull View baseView) {
        super.initViewHolder(baseView);

        // A ViewStub can be inflated only once, so this setup expects a freshly created base view.
        ViewStub stub = baseView.findViewById(R.id.base_select_content);
        stub.setLayoutResource(R.layout.msg_thread_select_item_content);
        stub.inflate();

        // Name and number are looked up after inflation because they live in the inflated content
        // layout.
        name = baseView.findViewById(R.id.thread_select_name);
        number = baseView.findViewById(R.id.thread_select_number);
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public void setNumber(TextView number) {
        this.number = number;
    }
}
