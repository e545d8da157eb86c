/*
 * Provides the view holder for header and footer rows, reusing the member holder type so the
 * adapter can return either.
 */
package com.huawei.himsg.selector.groupmember;

import android.view.View;

import androidx.annotation.NonNull;

public class GroupMemberHeadFootViewHolder extends GroupMemberSelectViewHolder {

    /**
     * Constructor
     *
     * @param itemView Item view
     */
    public GroupMemberHeadFootViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The empty body means no child views are looked up or bound for these rows.
     */
    @Override
    public void initViewHolder(@NonNull View itemView) {
    }
}
