/*
 * Holds the views of one contact row in the thread selector's search results. initViewHolder fills
 * the base item's content stub with the contact layout, then finds the name, nick name container,
 * nick name tag, nick name and number views. It also labels the block title as contacts when the
 * base class provides one. The setters replace the views that were found.
 */
package com.huawei.himsg.selector.thread;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;

/**
 * ViewHolder of a contact search result in the thread selector
 * <p>
 * ThreadSelectContactSearchResultViewHolder adds:
 * name, nick name views and number of the contact
 *
 */
public class ThreadSelectContactSearchResultViewHolder extends ThreadSelectSearchResultViewHolder {
    private TextView name;
    private LinearLayout nickNameContainer;
    private TextView nickNameTag;
    private TextView nickName;
    private TextView number;

    /**
     * constructor
     *
     * @param view item view
     */
    public ThreadSelectContactSearchResultViewHolder(@NonNull View view) {
        super(view);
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
    public void initViewHolder(@NonNull View view) {
        // The superclass runs first because it provides inherited fields such as blockTitle, which
        // are used below.
        super.initViewHolder(view);

        // A ViewStub removes itself once inflated, so this lookup only finds it the first time a
        // view is initialised.
        ViewStub stub = (ViewStub) view.findViewById(R.id.base_select_content);
        stub.setLayoutResource(R.layout.msg_contact_select_item_content);
        stub.inflate();

        // These IDs belong to the contact layout, so the lookups must come after inflate().
        name = view.findViewById(R.id.contact_select_name);
        nickNameContainer = view.findViewById(R.id.contact_select_nick_container);
        nickNameTag = view.findViewById(R.id.contact_select_nick_tag);
        nickName = view.findViewById(R.id.contact_select_nick_name);
        number = view.findViewById(R.id.contact_select_number);
        // blockTitle can be null here, so the contacts heading is set only when it exists.
        if (blockTitle != null) {
            blockTitle.setText(R.string.msg_title_contacts);
        }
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
