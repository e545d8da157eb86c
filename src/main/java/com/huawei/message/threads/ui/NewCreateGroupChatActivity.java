/*
 * Runs the screen for picking contacts and turns the pick into either a one-to-one chat or a new
 * group chat. onCreate binds a ThreadPresenter and restores or creates the number-choice dialog,
 * and loadFragment hosts the contact list fragment. When the selection ends, onSelectCompleted
 * goes to prepareSingleChat or prepareCreateGroupChat. Single chats open or reuse a thread at
 * once, while group creation runs through the presenter and returns via getContract to
 * handleGroupChatFinished. When the activity was opened from sharing, each path puts its outcome
 * in an activity result instead of opening the chat, and an EventBus avatar-complete event closes
 * the screen.
 */
package com.huawei.message.threads.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.events.GroupAvatarCombineCompleteEvent;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.DevicesUnderNumber;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.contact.ContactSelectActivity;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.threads.logic.ThreadContract;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadView;
import com.huawei.message.threads.ui.numberselect.CreateSingleChatDialogFragment;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建群聊界面
 *
 */
public class NewCreateGroupChatActivity extends ContactSelectActivity implements ThreadView,
        CreateSingleChatDialogFragment.ChatListener {
    /**
     * Extra keys and result codes below make up the activity result that share callers read back.
     */
    private static final String CONTACT_NAME = "contact_name";

    private static final String GROUP_ID = "group_id";

    private static final String GLOBAL_GROUP_ID = "global_group_id";

    /**
     * 共享新建群聊activity 结果码，用于群聊创建成功后设置回调
     */
    private static final int CREATE_GROUP_RESULT = 128;

    private static final String CREATE_SINGLE_CHAT_MEMBER = "create_single_chat_member";

    private static final String IS_ATOMIC_SHARE = "IS_ATOMIC_SHARE";

    /**
     * 共享新建单聊activity 结果码，用于单聊创建成功后设置回调
     */
    private static final int CREATE_SINGLE_RESULT = 129;

    private static final String TAG = NewCreateGroupChatActivity.class.getSimpleName();

    private static final String NEW_CREATE_GROUP_CHAT_FRAGMENT_TAG = "new_create_group_chat_fragment_tag";

    /**
     * Created in onCreate and set to null in onDestroy; group and single chat paths both query
     * through its contract.
     */
    private ThreadPresenter mPresenter;

    private NewCreateGroupChatFragment mFragment;

    /**
     * Peer of the one-to-one chat this screen was opened from; empty when the bundle has none.
     */
    private String mPeerAccountId;

    /**
     * Set by prepareSingleChat and later put into the share result by both single chat builders,
     * so the dialog path through onSelect still sees the member picked earlier.
     */
    private Member mSingleChatMember;

    private boolean mIsFromChatSingle = false;

    private CreateSingleChatDialogFragment mDialogFragment;

    /**
     * Runs super first so mBundle is filled before the two extras are read from it.
     */
    @Override
    public void extractFromBundle() {
        super.extractFromBundle();
        // 单聊对端账号
        mPeerAccountId = BundleHelper.getString(mBundle, "new create group chat peer account id", "");
        // 是否自单聊发起的群聊判断
        mIsFromChatSingle = BundleHelper.getBoolean(mBundle, "from chat single", false);
    }

    @Override
    public boolean settingBackIconShow() {
        return true;
    }

    @Override
    public void onCancel() {
        // do nothing
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    /**
     * Gives the presenter this activity both as its context and as its view, so results arrive
     * through getContract.
     */
    @Override
    public void bindPresenter() {
        mPresenter = new ThreadPresenter(this);
        mPresenter.bindView(this);
    }

    /**
     * The dialog fragment may already exist after the activity is recreated, so it is looked up by
     * tag and reused, and the listener is set again in both cases. EventBus registration is
     * guarded so a second onCreate on the same instance does not register twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setActivityRingDisplayMode(this);
        bindPresenter();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CreateSingleChatDialogFragment.TAG);
        if (fragment instanceof CreateSingleChatDialogFragment) {
            mDialogFragment = (CreateSingleChatDialogFragment) fragment;
        } else {
            mDialogFragment = new CreateSingleChatDialogFragment();
        }
        mDialogFragment.setListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Forces the contact data source, then reuses a fragment restored under the tag or builds the
     * share or plain variant from the same bundle. The listener is set each time because a
     * restored fragment does not keep it, and commitNowAllowingStateLoss makes the fragment
     * attached before this method returns.
     */
    @Override
    public void loadFragment() {
        mConfig.setDataSource(SelectConfig.DataSource.CONTACT);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(NEW_CREATE_GROUP_CHAT_FRAGMENT_TAG);
        if (fragment instanceof NewCreateGroupChatFragment) {
            mFragment = (NewCreateGroupChatFragment) fragment;
        } else {
            if (mConfig.isFromShare()) {
                mFragment = NewCreateGroupChatFromShareFragment.newInstance(mBundle);
            } else {
                mFragment = NewCreateGroupChatFragment.newInstance(mBundle);
            }
        }
        mFragment.setCompleteListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(com.huawei.himsg.R.id.fragment_container, mFragment, NEW_CREATE_GROUP_CHAT_FRAGMENT_TAG);
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public String fragmentTitle() {
        return getResources().getString(R.string.share_page_create_new_group);
    }

    @Override
    public void removeFragmentTitle() {
        if (mFragment != null && mFragment.getMeeTimeToolBar() != null) {
            mFragment.getMeeTimeToolBar().setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one contact means a single chat, unless the screen came from a single chat whose
     * peer is someone other than the current account. Example: from a chat with peer A, picking B
     * alone gives a group of A and B, while with no single chat origin, picking B opens a chat
     * with B.
     */
    @Override
    public void onSelectCompleted(@NonNull List<String> selectedContacts) {
        if (selectedContacts == null || selectedContacts.size() == 0) {
            LogUtils.error(TAG, "no selected contacts");
            return;
        }
        boolean isSingleChat = selectedContacts.size() == 1;
        if (mIsFromChatSingle) {
            isSingleChat = isSingleChat & TextUtils.equals(mPeerAccountId, AccountUtils.getAccountId(this));
        }
        if (isSingleChat) {
            prepareSingleChat();
        } else {
            prepareCreateGroupChat(selectedContacts);
        }
    }

    /**
     * The progress dialog is shown before the request because handleGroupChatFinished or the
     * avatar event later dismisses it.
     */
    private void createGroupChat(List<AccountInfoEntity> selectedContacts) {
        showProgressDialog(getString(R.string.im_creating_group_chat), getString(R.string.im_create_group_chat_time_out));
        mPresenter.getContract().createGroupChat(selectedContacts);
    }

    /**
     * Only the first com id of the chosen number is used, and a number with no devices ends with
     * an error log and nothing opened.
     */
    private void buildSingleChat(Member member, @NonNull DevicesUnderNumber item) {
        AccountInfoEntity accountInfo = new AccountInfoEntity();
        accountInfo.setAccountId(member.getAccountId());
        accountInfo.setPhoneNumber(item.getNormNumber());
        accountInfo.setUserNickName(member.getUserNickName());
        List<String> comIds = item.getComIds();
        if (comIds.size() > 0) {
            createSingleChat(accountInfo, comIds.get(0), member.getName());
        } else {
            LogUtils.error(TAG, "buildSingleChat, no device");
        }
    }

    /**
     * Used for device and watch members, whose chats are found by com id and thread type instead
     * of by account.
     */
    private void buildSingleCustomChat(Member member, int threadType) {
        if (member == null || TextUtils.isEmpty(member.getComId()) || TextUtils.isEmpty(member.getAccountId())) {
            LogUtils.error(TAG, "buildSingleCustomChat, member is empty");
            return;
        }

        ThreadItem threadItem = new ThreadItem();
        threadItem.setContactName(member.getDeviceNickName());
        threadItem.setAccountId(member.getAccountId());
        threadItem.setDeviceType(member.getDeviceType());
        threadItem.setRecipientIds(member.getComId());
        threadItem.setPhoneNumber(member.getNormNumber());
        threadItem.setType(threadType);
        threadItem.setUserNickName(member.getNickName());

        // A match is looked up by number and com id with an empty account id. When a thread
        // exists, its id and recipient ids replace the new values, so the existing conversation
        // opens instead of a duplicate.
        ThreadItem threadFromDb = mPresenter.getContract().queryThreadByComIdAndThreadType(
                member.getNormNumber(), "", member.getComId(), threadType);
        if (threadFromDb != null) {
            LogUtils.info(TAG, "buildSingleCustomChat, thread exists id: " + threadFromDb.getId());
            threadItem.setId(threadFromDb.getId());
            threadItem.setRecipientIds(threadFromDb.getRecipientId());
        }
        setIsStartedByMmsFlag(threadItem);
        // Share callers get the member back with the single chat result code and the chat is not
        // opened; either way the screen finishes.
        if (mConfig.isFromShare()) {
            Intent intent = new Intent();
            intent.putExtra(CREATE_SINGLE_CHAT_MEMBER, mSingleChatMember);
            setResult(CREATE_SINGLE_RESULT, intent);
        } else {
            ActivityStartUtils.startMessageChatActivity(this, threadItem);
        }
        finish();
    }

    /**
     * The analytics event is reported before validation, so it is counted even when the peer has
     * no phone number or account id and the method returns early.
     */
    private void createSingleChat(AccountInfoEntity peerContact, String comId, String name) {
        LinkedHashMap<String, String> properties = new LinkedHashMap<>();
        properties.put("isGroup", "0");
        properties.put("count", "1");
        HaHelper.onEvent("1083", properties);
        if (peerContact == null || TextUtils.isEmpty(peerContact.getPhoneNumber())
                || TextUtils.isEmpty(peerContact.getAccountId())) {
            LogUtils.error(TAG, "createSingleChat, peerContact is empty");
            return;
        }

        ThreadItem threadItem = new ThreadItem();
        threadItem.setContactName(name);
        threadItem.setAccountId(peerContact.getAccountId());
        threadItem.setPhoneNumber(peerContact.getPhoneNumber());
        threadItem.setRecipientIds(comId);
        // Plain chats are matched by phone number and account id with an empty com id and thread
        // type 0.
        ThreadItem threadFromItem = mPresenter.getContract().
                queryThreadByComIdAndThreadType(peerContact.getPhoneNumber(), peerContact.getAccountId(), "", 0);
        if (threadFromItem != null) {
            LogUtils.info(TAG, "createSingleChat, thread exists");
            threadItem.setId(threadFromItem.getId());
            threadItem.setRecipientIds(threadFromItem.getRecipientId());
        }
        setIsStartedByMmsFlag(threadItem);
        if (mConfig.isFromShare()) {
            Intent intent = new Intent();
            intent.putExtra(CREATE_SINGLE_CHAT_MEMBER, mSingleChatMember);
            setResult(CREATE_SINGLE_RESULT, intent);
        } else {
            ActivityStartUtils.startMessageChatActivityFromCreatSingleChat(this, threadItem, mIsFromChatSingle, true);
        }
        finish();
    }

    @Override
    public Activity getViewActivity() {
        return this;
    }

    /**
     * A new listener object is returned on every call, and its group callback goes to this
     * activity's handleGroupChatFinished.
     */
    @Override
    @NonNull
    public ThreadContract.View getContract() {
        return new ThreadContract.View() {
            @Override
            public void createGroupChatFinished(ThreadItem threadItem, int errorCode) {
                NewCreateGroupChatActivity.finishGroupChatCreation(NewCreateGroupChatActivity.this,
                        threadItem, errorCode);
            }

            @Override
            public void synchronizedFinished(boolean executedSync) {
                // do nothing
            }
        };
    }

    public static void finishGroupChatCreation(NewCreateGroupChatActivity activity, ThreadItem threadItem,
        int errorCode) {
        activity.handleGroupChatFinished(threadItem, errorCode);
    }

    /**
     * Outside the share flow, and for every failure, the progress dialog is closed here.
     */
    private void handleGroupChatFinished(ThreadItem threadItem, int errorCode) {
        if (!mConfig.isFromShare() || errorCode == 20402 || threadItem == null) {
            dismissProgressDialog();
        }
        // A share caller keeps the progress dialog up on success, because it is not dismissed
        // here.
        if (errorCode == 20402) {
            HiToast.makeHiText(this,
                    getString(R.string.im_group_tip_manage_create_max_limit, "200"),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (threadItem == null) {
            HiToast.makeHiText(this, getString(R.string.hi_operation_fail_hint), Toast.LENGTH_SHORT).show();
            LogUtils.error(TAG, "handleGroupChatFinished, thread item is empty");
            HaHelper.onReportException("1406");
            return;
        }

        LogUtils.info(TAG, "handleGroupChatFinished, " + threadItem.getId());
        // The member count is reported only when the thread carries a group member list.
        LinkedHashMap<String, String> properties = new LinkedHashMap<>();
        properties.put("isGroup", "1");
        if (threadItem.getGroupMembers() != null) {
            properties.put("count", String.valueOf(threadItem.getGroupMembers().size()));
        }
        HaHelper.onEvent("1083", properties);
        HaHelper.onSuccessEvent("1801");
        setIsStartedByMmsFlag(threadItem);
        // Share callers get the recipient id as the global group id, plus the name and group id.
        // The activity is not finished here, which leaves closing to
        // onGroupAvatarCombineCompleted.
        if (mConfig.isFromShare()) {
            Intent intent = new Intent();
            intent.putExtra(GLOBAL_GROUP_ID, threadItem.getRecipientId());
            intent.putExtra(CONTACT_NAME, threadItem.getContactName());
            intent.putExtra(GROUP_ID, threadItem.getGroupId());
            setResult(CREATE_GROUP_RESULT, intent);
        } else {
            ActivityStartUtils.startMessageChatActivityFromCreatGroupChat(this, threadItem,
                    mIsFromChatSingle, true);
            finish();
        }
    }

    /**
     * Device and watch members take the custom path with types 50 and 70. Others choose by number
     * count: none logs and stops, one builds the chat at once, and several show the dialog whose
     * choice comes back through onSelect.
     */
    private void prepareSingleChat() {
        mSingleChatMember = mFragment.getSingleChatMember();
        if (mSingleChatMember == null) {
            // 理论上不会走到这个分支里来
            return;
        }
        int deviceType = mSingleChatMember.getDeviceType();
        if (ContactMemberUtils.isDeviceMember(deviceType)) {
            buildSingleCustomChat(mSingleChatMember, 50);
            return;
        }

        if (ContactMemberUtils.isWatchMember(deviceType)) {
            buildSingleCustomChat(mSingleChatMember, 70);
            return;
        }

        List<DevicesUnderNumber> numbers = mSingleChatMember.getDevicesUnderNumbers();
        if (numbers.size() == 0) {
            LogUtils.error(TAG, "single chat, no number available");
        } else if (numbers.size() == 1) {
            LogUtils.info(TAG, "single chat, only one number");
            buildSingleChat(mSingleChatMember, numbers.get(0));
        } else {
            LogUtils.info(TAG, "single chat, multiple numbers");
            mDialogFragment.showDialog(getSupportFragmentManager(), mSingleChatMember);
        }
    }

    /**
     * Nick names are matched to contacts by index, so a list of a different length stops the whole
     * creation. When coming from a chat with another account, that peer is put first. Example:
     * peer A with B and C picked gives the list A, B, C.
     */
    private void prepareCreateGroupChat(List<String> selectedContacts) {
        // 联系人多选的时候，可以来拿到这些信息
        List<String> meeTimeNickNames = mFragment.getSelectedNickName();
        if (meeTimeNickNames == null || meeTimeNickNames.size() != selectedContacts.size()) {
            LogUtils.error(TAG, "meeTimeNickNames not valid");
            return;
        }

        List<AccountInfoEntity> contactInfoList = new ArrayList<>();
        if (mIsFromChatSingle && !TextUtils.equals(mPeerAccountId, AccountUtils.getAccountId(this))) {
            AccountInfoEntity peerContactInfo = new AccountInfoEntity();
            peerContactInfo.setAccountId(mPeerAccountId);
            contactInfoList.add(peerContactInfo);
        }
        for (int i = 0; i < selectedContacts.size(); i++) {
            AccountInfoEntity contactInfo = new AccountInfoEntity();
            contactInfo.setAccountId(ContactMemberUtils.getAccountIdFromKey(selectedContacts.get(i)));
            contactInfo.setUserNickName(meeTimeNickNames.get(i));
            contactInfoList.add(contactInfo);
        }

        // The network check runs after the list is built, and a failed check ends the creation
        // with no progress dialog.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }
        createGroupChat(contactInfoList);
    }

    /**
     * 从mms启动时设置会话的进入来源标识
     *
     * @param threadItem 会话对象
     */
    private void setIsStartedByMmsFlag(ThreadItem threadItem) {
        // An "isMms" extra of 1 marks the thread's entry source as 51; any other value leaves it
        // unchanged.
        int from = IntentHelper.getIntExtra(getIntent(), "isMms", 0);
        if (from == 1) {
            threadItem.setEnterFromWhere(51);
        }
    }

    /**
     * Runs on the main thread for any avatar event while registered, closing the progress dialog
     * and the screen; for a share creation that succeeded, this is where the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupAvatarCombineCompleted(GroupAvatarCombineCompleteEvent event) {
        LogUtils.info(TAG, "group avatar combine completed.");
        dismissProgressDialog();
        finish();
    }

    /**
     * The dialog is dismissed with state loss allowed because the activity may already have saved
     * its state, and EventBus is unregistered so events stop reaching a destroyed activity.
     */
    @Override
    public void onDestroy() {
        unbindPresenter();
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        shareBaseHelper.onResume();
    }

    /**
     * Called back by the number-choice dialog with the number the user picked.
     */
    @Override
    public void onSelect(@NonNull Member member, @NonNull DevicesUnderNumber item) {
        buildSingleChat(member, item);
    }
}
