/*
 * Row holder for contact selection items. After the base setup, initViewHolder inflates
 * msg_contact_select_item_content into the base_select_content stub. It then keeps the name,
 * nickname container, nickname tag, nickname and number views that ContactSelectAdapter writes
 * into during binding. The setters let these references be replaced.
 */
package com.huawei.himsg.selector.contact;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectViewHolder;

public class ContactSelectViewHolder extends BaseSelectViewHolder {
    private TextView name;
    private LinearLayout nickNameContainer;
    private TextView nickNameTag;
    private TextView nickName;
    private TextView number;

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public LinearLayout getNickNameContainer() {
        return nickNameContainer;
    }

    public void setNickNameContainer(LinearLayout nickNameContainer) {
        this.nickNameContainer = nickNameContainer;
    }

    public TextView getNickNameTag() {
        return nickNameTag;
    }

    public void setNickNameTag(TextView nickNameTag) {
        this.nickNameTag = nickNameTag;
    }

    public TextView getNickName() {
        return nickName;
    }

    public void setNickName(TextView nickName) {
        this.nickName = nickName;
    }

    public TextView getNumber() {
        return number;
    }

    public void setNumber(TextView number) {
        this.number = number;
    }

    public ContactSelectViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViewHolder(@NonNull View itemView) {
        super.initViewHolder(itemView);
        // The stub must be inflated before the lookups below, because the content views exist only
        // after inflation. A ViewStub can be inflated just once, so a second call on the same item
        // view would throw IllegalStateException.
        ViewStub stub = (ViewStub) itemView.findViewById(R.id.base_select_content);
        stub.setLayoutResource(R.layout.msg_contact_select_item_content);
        stub.inflate();
        name = itemView.findViewById(R.id.contact_select_name);
        nickNameContainer = itemView.findViewById(R.id.contact_select_nick_container);
        nickNameTag = itemView.findViewById(R.id.contact_select_nick_tag);
        nickName = itemView.findViewById(R.id.contact_select_nick_name);
        number = itemView.findViewById(R.id.contact_select_number);
    }
}
