/*
 * Builds the launch request for the contact selector that opens NewCreateGroupChatActivity. Every
 * constructor chains to the two-argument one, which fixes the data source to CONTACT.
 * setContactLevel pins the level to ACCOUNT_CONTACT. The peer account id and the from-single-chat
 * flag are set through fluent setters and written into the launch bundle by loadBundle.
 */
package com.huawei.message.threads.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.contact.ContactSelector;

public class NewCreateGroupChatSelector extends ContactSelector {
    private static final String TAG = NewCreateGroupChatSelector.class.getSimpleName();

    /**
     * Bundle key under which loadBundle stores the peer account id.
     */
    public static final String PEER_ACCOUNT_ID = "new create group chat peer account id";

    /**
     * Bundle key under which loadBundle stores the from-single-chat flag.
     */
    public static final String FROM_CHAT_SINGLE = "from chat single";

    private boolean mIsFromChatSingle;

    private String mPeerAccountId;
    /**
     * NewCreateGroupChatSelector
     *
     * @param activity activity
     */
    public NewCreateGroupChatSelector(@NonNull Activity activity) {
        // The activity-only path passes a null fragment to the main constructor.
        this(activity, null);
    }

    /**
     * create
     *
     * @param activity activity
     * @return NewCreateGroupChatSelector
     */
    public static NewCreateGroupChatSelector create(@NonNull Activity activity) {
        return new NewCreateGroupChatSelector(activity);
    }

    /**
     * NewCreateGroupChatSelector
     *
     * @param fragment fragment
     */
    public NewCreateGroupChatSelector(@NonNull Fragment fragment) {
        this(fragment.getActivity(), fragment);
    }

    /**
     * create
     *
     * @param fragment fragment
     * @return NewCreateGroupChatSelector
     */
    public static NewCreateGroupChatSelector create(@NonNull Fragment fragment) {
        return new NewCreateGroupChatSelector(fragment);
    }

    @Override
    public NewCreateGroupChatSelector setContactLevel(@NonNull ContactLevel level) {
        // The argument is ignored; the level is always ACCOUNT_CONTACT.
        mContactLevel = ContactLevel.ACCOUNT_CONTACT;
        return this;
    }

    public NewCreateGroupChatSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);
        // Set after super so that it replaces whatever data source the base constructor
        // configured.
        mConfig.setDataSource(SelectConfig.DataSource.CONTACT);
    }

    @Override
    public Class<?> getTargetActivity() {
        return NewCreateGroupChatActivity.class;
    }

    @Override
    public void loadBundle(@NonNull Bundle bundle) {
        super.loadBundle(bundle);
        // These extras are added after super fills the bundle. If the setters were never called,
        // the id is written as null and the flag as false.
        bundle.putString(PEER_ACCOUNT_ID, mPeerAccountId);
        bundle.putBoolean(FROM_CHAT_SINGLE, mIsFromChatSingle);
    }

    /**
     * set Is From Chat Single
     *
     * @param isFromChat isFromChatSingle
     * @return NewCreateGroupChatSelector
     */
    public NewCreateGroupChatSelector setIsFromChatSingle(boolean isFromChat) {
        mIsFromChatSingle = isFromChat;
        return this;
    }

    /**
     * set Peer AccountId
     *
     * @param peerAccountId String
     * @return NewCreateGroupChatSelector
     */
    public NewCreateGroupChatSelector setPeerAccountId(String peerAccountId) {
        mPeerAccountId = peerAccountId;
        return this;
    }
}
