/*
 * Runs the screen for joining a private group: it shows the two-character auth code as images, a
 * five-column grid of members, and a join button. onCreate checks the contacts permission and
 * starts loading contacts into mAllUsers. onCreateView builds the UI, reads the code and group id
 * from the arguments, and asks the presenter to listen for new members; membership updates refresh
 * the grid. A join click sends the request, and processJoinPrivateGroupResponse either opens the
 * group chat or re-enables joining. onDestroyView stops listening and quits the temporary group
 * unless a join was started.
 */
package com.huawei.message.chat.group.privategroup.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.cache.DataLoadCallBack;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.processor.NewGroupProcessor;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.view.GridDecoration;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.message.R;
import com.huawei.message.chat.group.privategroup.adapter.PrivateGroupRecyclerViewAdapter;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Join private group fragment.
 * 
 */
public class JoinPrivateGroupFragment extends PrivateGroupFragment implements View.OnClickListener {
    private static final String TAG = JoinPrivateGroupFragment.class.getSimpleName();

    private static final int GRID_SIZE = 5;

    private static final int DIVIDER_WIDTH = 4;

    /**
     * Number of code characters shown; it matches the two image slots added in
     * initInputPinImageViews.
     */
    private static final int MAX_PASSWORD_LENGTH = 2;

    /**
     * Slot i shows code character i, so the order of the adds in initInputPinImageViews decides
     * which view gets which character.
     */
    private final List<ImageView> mPasswordViews = new ArrayList<>();

    private RecyclerView mGroupListRecyclerView;

    private PrivateGroupRecyclerViewAdapter mAdapter;

    private GroupInfoEntity newGroupEntity;

    private Context mContext;

    private HwButton mJoinButton;

    private String mGroupId;

    /**
     * Set when a join request goes out. It blocks repeat clicks and stops onDestroyView from
     * quitting the group; a failed response sets it back to false.
     */
    private boolean isJoinedGroup;

    /**
     * Join private group fragment.
     * 
     * @return fragment.
     */
    public static JoinPrivateGroupFragment newInstance() {
        return new JoinPrivateGroupFragment();
    }

    /**
     * Slot 0 is added before slot 1, which gives the index order that setPinImageView relies on.
     */
    private void initInputPinImageViews(View viewInflated) {
        initPasswordImageViewI(viewInflated, R.id.pwd_input_0);
        initPasswordImageViewI(viewInflated, R.id.pwd_input_1);
    }

    private void initPasswordImageViewI(View viewInflated, int viewId) {
        ImageView imageViewPassword = viewInflated.findViewById(viewId);
        mPasswordViews.add(imageViewPassword);
    }

    private void initUi(View view) {
        initInputPinImageViews(view);
        mJoinButton = view.findViewById(R.id.button_join_group);
        mJoinButton.setOnClickListener(this);
        mGroupListRecyclerView = view.findViewById(R.id.join_group_list_recycler);
        // Item spacing is 4 dp converted to pixels for this context, over the same five columns as
        // the layout manager.
        mGroupListRecyclerView.addItemDecoration(new GridDecoration(GRID_SIZE, DensityUtils.dp2px(mContext, DIVIDER_WIDTH)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, GRID_SIZE);
        mAdapter = new PrivateGroupRecyclerViewAdapter(mContext);
        mGroupListRecyclerView.setLayoutManager(gridLayoutManager);
        mGroupListRecyclerView.setHasFixedSize(true);
        mGroupListRecyclerView.setAdapter(mAdapter);
        // Shows any members passed through setGroupData before the view was created; a null entity
        // returns at once and leaves the grid empty.
        onGroupMembershipChange(newGroupEntity);
        View perView = view.findViewById(R.id.ll_private_group_auth_code);
        Optional.ofNullable(getActivity()).ifPresent(activty -> {
            BaseWindow.Companion.setWholeViewSafePadding(activty, perView);
        });
    }

    private void loadGroupDetails() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys fall back to an empty string, so no code images are changed and
            // mGroupId is empty.
            setPinImageView(BundleHelper.getString(arguments, "AUTHCODE", ""));
            mGroupId = BundleHelper.getString(arguments, "KEY_GROUP_ID", "");
        }
    }

    /**
     * Sets the image only when the list lookup yields a view for that index.
     */
    private void setImage(int index, int drawable) {
        CollectionHelper.getValueFromList(mPasswordViews, index).ifPresent(textView -> textView.setImageResource(drawable));
    }

    /**
     * Reads only the first two characters, and only when the code has at least two. For "37", slot
     * 0 gets image3 and slot 1 gets image7. '0' or a non-digit is logged and leaves that slot
     * unchanged, and a shorter code changes nothing.
     */
    private void setPinImageView(String pin) {
        if (!TextUtils.isEmpty(pin) && pin.length() >= MAX_PASSWORD_LENGTH) {
            for (int i = 0; i < MAX_PASSWORD_LENGTH; i++) {
                final char keyChar = pin.charAt(i);
                switch (keyChar) {
                    case '1':
                        setImage(i, R.drawable.ic_im_privategroup_image1);
                        break;
                    case '2':
                        setImage(i, R.drawable.ic_im_privategroup_image2);
                        break;
                    case '3':
                        setImage(i, R.drawable.ic_im_privategroup_image3);
                        break;
                    case '4':
                        setImage(i, R.drawable.ic_im_privategroup_image4);
                        break;
                    case '5':
                        setImage(i, R.drawable.ic_im_privategroup_image5);
                        break;
                    case '6':
                        setImage(i, R.drawable.ic_im_privategroup_image6);
                        break;
                    case '7':
                        setImage(i, R.drawable.ic_im_privategroup_image7);
                        break;
                    case '8':
                        setImage(i, R.drawable.ic_im_privategroup_image8);
                        break;
                    case '9':
                        setImage(i, R.drawable.ic_im_privategroup_image9);
                        break;
                    default:
                        LogUtils.info(TAG, "Invalid character");
                        break;
                }
            }
        }
    }

    @Override
    public void locationUpdated() {}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (activity instanceof PrivateGroupActivity) {
                ((PrivateGroupActivity) activity).adjustMargin();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_join_group) {
            // A join is already in progress, so further clicks are ignored.
            if (isJoinedGroup) {
                return;
            }
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                LogUtils.info(TAG, "Internet unavailable");
                HiToast.makeHiText(mContext, R.string.im_message_no_network_warning, 0).show();
            } else {
                // If no presenter is available, nothing is sent and isJoinedGroup stays false.
                getPresenterContract().ifPresent(presenter -> {
                    isJoinedGroup = true;
                    showProgressDialog(
                            mContext,
                            mContext.getResources().getString(R.string.im_private_group_enter_message),
                            mContext.getResources().getString(R.string.im_private_group_agree_join_failed));
                    // Listening for members stops before the join request is sent.
                    presenter.stopListenForNewMembers();
                    presenter.joinPrivateGroup(mGroupId);
                });
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        mContext = getContext();
        // Without the contacts permission, the app returns to the main chat tab and contacts are
        // not loaded, so getUserList builds every member from account data.
        if (!PermissionManager.getInstance(mContext).checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(mContext, true);
            return;
        }
        // Contacts arrive through a callback and may land after the first grid refresh; earlier
        // refreshes use the account fields instead.
        initAllUser();
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_private_group_join_fragment, container, false);
        initUi(view);
        // mGroupId is set here, after initUi, and before the listener call below uses it.
        loadGroupDetails();
        isJoinedGroup = false;
        // Must follow loadGroupDetails, because the presenter gets mGroupId from the arguments.
        getPresenterContract().ifPresent(presenter -> presenter.listenForNewMembers(newGroupEntity, mGroupId));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        getPresenterContract().ifPresent(presenter -> {
            presenter.stopListenForNewMembers();
            // If no join was started (for example the user left, or the last join failed), the
            // temporary group is quit.
            if (!isJoinedGroup) {
                presenter.quitTemporaryGroup(mGroupId);
            }
        });
        super.onDestroyView();
    }

    @Override
    public void onGroupMembershipChange(GroupInfoEntity groupInfoEntity) {
        if (groupInfoEntity == null) {
            return;
        }
        super.onGroupMembershipChange(groupInfoEntity);
        final FragmentActivity activity = getActivity();
        // The user list is built on the calling thread, and only the adapter refresh is posted to
        // the UI thread.
        if (activity != null && groupInfoEntity.getGroupUserInfoList() != null) {
            final List<User> userList = getUserList(groupInfoEntity.getGroupUserInfoList());
            activity.runOnUiThread(() -> mAdapter.refresh(userList));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "enter onStop");
        dismissProgressDialog();
    }

    @Override
    public void processJoinPrivateGroupResponse(int resultCode, GetUserGroupInfoRespEntity getUserGroupInfoRespEntity) {
        final FragmentActivity activity = getActivity();
        // Success needs code 200 and a non-empty group list. Only the first group in the list is
        // used.
        if (resultCode == 200 && getUserGroupInfoRespEntity != null
            && getUserGroupInfoRespEntity.getGroupInfoList() != null && !getUserGroupInfoRespEntity.getGroupInfoList().isEmpty()) {
            final GroupInfoEntity getGroupNew = getUserGroupInfoRespEntity.getGroupInfoList().get(0);
            final String groupId = getGroupNew != null ? getGroupNew.getGroupId() : null;
            LogUtils.info(TAG, "processJoinPrivateGroupResponse.");
            // An empty or missing group id finishes the activity without opening a chat.
            if (TextUtils.isEmpty(groupId)) {
                LogUtils.info(TAG, "create group failed.");
                ActivityHelper.finishActivityNotAnimate(activity);
                return;
            }
            // A group with no name gets a local name through NewGroupProcessor.
            if (TextUtils.isEmpty(getGroupNew.getGroupName())) {
                NewGroupProcessor.getInstance().initGroupLocalName(groupId);
            }
            handleGroupChat(activity, groupId);
        } else if (ActivityHelper.isActivityActive(activity)) {
            activity.runOnUiThread(() -> {
                Context context = getContext();
                if (context != null) {
                    HiToast.makeHiText(context, R.string.im_private_group_agree_join_failed, 0).show();
                    isJoinedGroup = false;
                }
            });
        }
        // The progress dialog is dismissed on success and on failure, even when handleGroupChat
        // returned early.
        if (activity != null) {
            activity.runOnUiThread(() -> dismissProgressDialog());
        }
    }

    public void setGroupData(GroupInfoEntity newGroupInfo) {
        this.newGroupEntity = newGroupInfo;
    }

    /**
     * Keeps the member order and skips null entries. A cached contact for the account id is used
     * when present; otherwise a User is built from the id, phone number and group nickname.
     */
    private List<User> getUserList(List<AccountInfoEntity> group) {
        List<User> users = new ArrayList<>(1);
        for (AccountInfoEntity person : group) {
            if (person == null) {
                continue;
            }
            User user = mAllUsers.get(person.getAccountId());
            if (user != null) {
                users.add(user);
            } else {
                User member = new User();
                member.setId(person.getAccountId());
                member.setNumber(person.getPhoneNumber());
                member.setName(person.getGroupNickName());
                users.add(member);
            }
        }
        return users;
    }

    /**
     * Gets or creates the thread id for the group id, then queries the thread by global group id.
     * If no thread is found it returns, leaving the activity open. Otherwise, on the UI thread, it
     * finishes the activity and then opens the chat.
     */
    private void handleGroupChat(Activity activty, String groupId) {
        long threadId = MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(),
                groupId, "", "", 10);
        LogUtils.info(TAG, "handleGroupChat getOrCreateThreadId threadId:" + threadId);
        Optional<ThreadItem> thread = MessageDbManager.getInstance().queryThreadByGlobalGroupId(groupId);
        ThreadItem threadItem = thread.orElse(null);
        if (threadItem == null) {
            return;
        }
        LogUtils.info(TAG, "create threadItem end");
        ActivityHelper.runOnUiThread(activty, () -> {
            ActivityHelper.finishActivityWithoutAnim(activty);
            handleGroupChatFinished(threadItem);
        });
    }

    /**
     * Starts the chat with mContext, the context captured in onCreate, because the activity has
     * already been told to finish.
     */
    private void handleGroupChatFinished(ThreadItem threadItem) {
        if (threadItem == null) {
            LogUtils.error(TAG, "handleGroupChatFinished, thread item is empty");
            return;
        }
        ActivityStartUtils.startMessageChatActivity(mContext, threadItem);
    }

    /**
     * Written by the contact-load callback and read by getUserList; ConcurrentHashMap lets these
     * happen without extra locking.
     */
    private ConcurrentHashMap<String, User> mAllUsers = new ConcurrentHashMap<>();

    private void initAllUser() {
        ContactCache.getInstance().getAllUser(null, true, false, new DataLoadCallBack<Map<String, User>>() {
            @Override
            public void syncCallBackData(boolean auto, Optional<Map<String, User>> status) {
                status.ifPresent(map -> mAllUsers.putAll(map));
            }
        });
    }
}
