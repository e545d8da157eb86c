package com.huawei.himsg.selector.groupmember;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectViewHolder;
import com.huawei.himsg.view.HighlightEllipsizeTextView;

/**
 * ViewHolder of a group member item in the group member selector
 * <p>
 * GroupMemberSelectViewHolder adds:
 * name is the group member name
 * nickNameView, nickName and nickNameTag show the group member nick name
 */

public class GroupMemberSelectViewHolder extends BaseSelectViewHolder {
    private HighlightEllipsizeTextView name;
    private LinearLayout nickNameView;
    private TextView nickName;
    private TextView nickNameTag;

    /**
     * constructor
     *
     * @param view item view
     */
    public GroupMemberSelectViewHolder(@NonNull View view) {
        super(view);
    }

    /**
     * init ViewHolder view
     *
     * @param view item view
     */
    @Override
    public void initViewHolder(@NonNull View view) {
        super.initViewHolder(view);

        // The content area is a ViewStub; it must be inflated before the findViewById calls below,
        // or they return null because the ids live in the inflated layout.
        ViewStub stub = (ViewStub) view.findViewById(R.id.base_select_content);
        stub.setLayoutResource(R.layout.msg_group_member_select_item_content);
        stub.inflate();

        // These lookups depend on msg_group_member_select_item_content defining these ids; the
        // fields stay null until initViewHolder has run.
        name = view.findViewById(R.id.group_member_select_name);
        nickNameView = view.findViewById(R.id.group_member_select_nick_container);
        nickName = view.findViewById(R.id.group_member_select_nick_name);
        nickNameTag = view.findViewById(R.id.group_member_select_nick_tag);
    }

    /**
     * get the view in ViewHolder which represents the group member name
     *
     * @return HighlightEllipsize view of group member name
     */
    public HighlightEllipsizeTextView getName() {
        return name;
    }

    /**
     * get the nick name view linear layout
     *
     * @return nickNameView
     */
    public LinearLayout getNickNameView() {
        return nickNameView;
    }

    /**
     * get the view in ViewHolder which represents the group member nick name
     *
     * @return TextView of group member nick name
     */
    public TextView getNickName() {
        return nickName;
    }

    /**
     * get the view in ViewHolder which represents the group member nick name tag
     *
     * @return TextView of group member nick name tag
     */
    public TextView getNickNameTag() {
        return nickNameTag;
    }

    /**
     * set the view in ViewHolder which represents the group member name
     *
     * @param name HighlightEllipsize view of group member name
     */
    public void setName(HighlightEllipsizeTextView name) {
        this.name = name;
    }
}
