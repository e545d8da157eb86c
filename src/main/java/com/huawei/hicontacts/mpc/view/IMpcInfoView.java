package com.huawei.hicontacts.mpc.view;

import com.huawei.hicontacts.widget.PagingGroupScrollView;

/**
 * {@link IMpcInfoView} is a view that is designed to hold interaction between view
 * and other presenters.
 */
public interface IMpcInfoView {
    /**
     * The values below are read by the child detail fragment in its onCreate, before its presenter
     * is built.
     */
    PagingGroupScrollView getPagingScrollView();

    String getCallsId();

    String getParticipantsDigest();

    String getGlobalGroupId();
}
