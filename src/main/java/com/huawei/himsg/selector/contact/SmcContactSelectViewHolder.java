/*
 * Holds the text and image views of one contact selector row on top of BaseSelectViewHolder.
 * initViewHolder inflates the row's content layout into the base layout's ViewStub and then looks
 * up the name, nickname container, nickname tag, nickname, number and Meetime icon views.
 * SmcContactSelectAdapter reads these through the getters while binding. The setters let callers
 * replace any of these views.
 */
package com.huawei.himsg.selector.contact;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectViewHolder;

public class SmcContactSelectViewHolder extends BaseSelectViewHolder {
    private TextView name;

    /**
     * nickName layout
     */
    private LinearLayout nickNameContainer;

    private TextView nickNameTag;

    private TextView nickName;

    private TextView number;

    private ImageView meetimeIcon;

    /**
     * The view fields stay null until initViewHolder has run on the item view.
     */
    public SmcContactSelectViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public ImageView getMeetimeIcon() {
        return meetimeIcon;
    }

    public TextView getName() {
        return name;
    }

    public TextView getNickName() {
        return nickName;
    }

    public LinearLayout getNickNameContainer() {
        return nickNameContainer;
    }

    public TextView getNickNameTag() {
        return nickNameTag;
    }

    public TextView getNumber() {
        return number;
    }

    @Override
    public void initViewHolder(@NonNull View itemView) {
        super.initViewHolder(itemView);
        // The layout must be set before inflate(); inflate replaces the stub in the hierarchy, so
        // the content views looked up below exist only after this call.
        ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.base_select_content);
        viewStub.setLayoutResource(R.layout.msg_contact_select_item_content);
        viewStub.inflate();

        this.name = itemView.findViewById(R.id.contact_select_name);
        this.nickNameContainer = itemView.findViewById(R.id.contact_select_nick_container);
        this.nickNameTag = itemView.findViewById(R.id.contact_select_nick_tag);
        this.nickName = itemView.findViewById(R.id.contact_select_nick_name);
        this.number = itemView.findViewById(R.id.contact_select_number);
        // Looked up by an id from the base select layout rather than from the inflated content
        // layout.
        this.meetimeIcon = itemView.findViewById(R.id.base_select_meetime_icon);
    }

    public void setMeetimeIcon(ImageView meetimeIcon) {
        this.meetimeIcon = meetimeIcon;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public void setNickName(TextView nickName) {
        this.nickName = nickName;
    }

    public void setNickNameContainer(LinearLayout nickNameContainer) {
        this.nickNameContainer = nickNameContainer;
    }

    public void setNickNameTag(TextView nickNameTag) {
        this.nickNameTag = nickNameTag;
    }

    public void setNumber(TextView number) {
        this.number = number;
    }
}
