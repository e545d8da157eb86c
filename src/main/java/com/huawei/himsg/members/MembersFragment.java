/*
 * Shows the member grid of a group or a single chat inside a host screen, and routes its add,
 * delete and "show all" actions. Arguments are read once in onCreate, and a MembersPresenter is
 * bound to it. Member fetches run on ThreadExecutor, and their results come back through
 * MembersContractView, which hops to the UI thread before the adapter, header and MemberListener
 * are updated. Group-cache changes, contact-database changes and own-profile events all lead back
 * to fetchUpdatedMembers; contact changes are debounced through mOnChangeHandler. The mReadyToJump
 * flag blocks repeated navigation until onResume clears it.
 */
package com.huawei.himsg.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.R;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.members.deletemember.DeleteMemberSelector;
import com.huawei.himsg.members.invitemember.InviteMemberSelector;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.view.GridDecoration;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.preview.event.RefreshAvatarAndNameEvent;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

import events.ContactsRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MembersFragment extends Fragment implements MembersBaseView, MembersAdapterHelper {
    /**
     * Argument and extra keys: getFromActivity reads them from the fragment arguments, and
     * toAllMembers writes a subset of them into the bundle for MembersActivity.
     */
    public static final String GROUP_ID = "members group ID";

    public static final String IS_GROUP = "members is group";

    public static final String IS_STRANGER = "members is stranger";

    public static final String IS_MEETIME_TEAM = "is meetime team";

    public static final String IS_CHAIRMAN = "members is chairman";

    public static final String PHONE_NUMBER = "members phone number";

    public static final String GROUP_NAME = "members group name";

    public static final String CUR_GROUP_NICKNAME = "cur group nickname";

    public static final String IS_OWNER_CONFIRM = "members invite owner confirm";

    /**
     * The member header is shown only when the limit read from MEMBERS_LIMIT_NUMBER equals exactly
     * this value; any other limit, or no limit, hides it.
     */
    public static final int DEFAULT_MEMBERS_LIMIT_NUMBER = 10;

    public static final String MEMBERS_LIMIT_NUMBER = "members limit number";

    public static final String IS_CIRCLE = "members is circle";

    public static final String GLOBAL_GROUP_ID = "members global group ID";

    public static final String ACCOUNT_ID = "members account id";

    public static final String DEVICE_TYPE = "device_type";

    public static final String MARK_INFO = "members mark info";

    /**
     * The only message `what` used on mOnChangeHandler; each such message triggers
     * fetchUpdatedMembers.
     */
    private static final int UPDATE_MEMBER_MSG = 1;

    private static final String TAG = MembersFragment.class.getSimpleName();

    /**
     * Debounce window in uptime milliseconds for contact-database changes, and also the delay
     * before the resulting fetch runs.
     */
    private static final long UPDATE_DELAY = 1000;

    private static final int VALUE_MULTIPLE_TWO = 2;

    private boolean isGroup;

    private boolean isStranger;

    private boolean isMeeTimeTeam;

    private boolean isChairman;

    private static final int DIVIDER_WIDTH = 4;

    /**
     * Column count, shared by the GridLayoutManager and the GridDecoration so that the spacing
     * matches the layout.
     */
    private static final int SPAN_PER_LINE = 5;

    /**
     * Request codes that onActivityResult uses to tell the invite selector result apart from the
     * delete selector result.
     */
    private static final int ADD_MEMBER_REQUEST_CODE = 1;

    private static final int DELETE_MEMBER_REQUEST_CODE = 2;

    /**
     * Maximum selection counts passed to the invite and delete selectors.
     */
    private static final int INVITE_NUMBER_LIMIT = 40;

    private static final int DELETE_NUMBER_LIMIT = 40;

    /**
     * Total member count reported by the presenter, shown in the header; it is stored separately
     * from mMembers, whose size may differ when a limit applies.
     */
    private int mMemberNumber;

    /**
     * Null means no limit; getFromActivity maps any non-positive argument to null, and getLimit
     * maps null back to 0.
     */
    @Nullable
    private Integer mLimitNumber = null;

    private long mGroupId;

    /**
     * 群全局id
     * 只有群需要，单聊没有
     */
    private String mGlobalGroupId;
    private String mGroupName;

    /**
     * 当前群昵称
     */
    private String mCurGroupNickname;

    private View mView;

    private RecyclerView mRecyclerView;

    private TextView mHeaderView;

    private HwSubHeader mHeaderContainer;

    private MembersAdapter mAdapter;

    private MembersPresenter mPresenter;

    private ContactObserver mContactObserver;

    private CreateGroupListener mCreateGroupListener;

    private View mShowMoreView;

    private MemberListener mListener;

    private View mWideDivider;

    private Context mContext;

    /**
     * Set when a navigation starts and cleared in onResume, so repeated taps before the new screen
     * appears are ignored.
     */
    private boolean mReadyToJump;

    private boolean isCircle;

    /**
     * Uptime of the last contact-database change, compared against UPDATE_DELAY in updateOnChange.
     */
    private long mLastUpdateTime = 0;

    /**
     * 单聊字段
     */
    private String mAccountId;
    private String mPhoneNum;
    /**
     * Last member list delivered by refreshMembers; it is null until the first fetch completes,
     * which makes isAllowDelete false until then.
     */
    private List<Member> mMembers;
    private int mDeviceType;
    /**
     * Filled only by setDeviceParameters; onCreate copies them into the adapter, so they reach the
     * adapter only if set before onCreate runs.
     */
    private int mThreadType;
    private String mComId;

    /**
     * Called when the avatar loader has a name for a key; the adapter refreshes only the entry for
     * that key.
     */
    private AvatarLoader.OnNameAvailableListener listener = s -> {
        if (mAdapter != null) {
            mAdapter.refreshAvatar(s);
        }
    };

    /**
     * Group-cache changes post the update message at once, with no debounce, unlike contact
     * changes, which go through updateOnChange.
     */
    private final Observer mGroupMemberObserver = (observable, o) -> {
        LogUtils.info(TAG, "GroupMemberObserver onChange");
        this.mOnChangeHandler.sendEmptyMessage(UPDATE_MEMBER_MSG);
    };

    public MembersFragment() {

    }

    /**
     * Factory that attaches the bundle as arguments; getFromActivity later reads every setting
     * from it with defaults.
     */
    public static MembersFragment newInstance(Bundle bundle) {
        MembersFragment membersFragment = new MembersFragment();
        membersFragment.setArguments(bundle);
        return membersFragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The available width can change on rotation or when a foldable device opens, so the card
        // width is recomputed.
        super.onConfigurationChanged(newConfig);
        if (mView != null) {
            adjustPadAndFoldScreen(mView);
        }
    }

    /**
     * Sizes only the single-chat card; for groups the layout is left as inflated. In the
     * non-eight-column case the width is the screen width less twice the card start margin, and
     * less twice more on curved screens; for example, a width of 1080 with a margin of 24 gives
     * 1032, or 984 when curved.
     */
    private void adjustPadAndFoldScreen(View view) {
        if (!isGroup) {
            View cardView = view.findViewById(R.id.member_list_recycler_card_view);
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            if (UiUtils.isEightColumn(mContext)) {
                MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
                messageColumnUtils.init(getContext(), 1001);
                layoutParams.width = messageColumnUtils.getWidth(2006);
            } else {
                int screenWidth =
                        UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext) -
                                (2 * mContext.getResources().getDimensionPixelOffset(
                                        R.dimen.emui_dimens_card_start)) - (UiUtils.isCurvedSide() ?
                                        (2 * mContext.getResources()
                                                .getDimensionPixelOffset(
                                                        R.dimen.emui_dimens_card_start)) : 0);
                layoutParams.width = screenWidth;
            }
            cardView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Without the contact permission the fragment sends the user to the main chat tab and
        // returns early, leaving the presenter and adapter unset; fetchUpdatedMembers then does
        // nothing, because mPresenter is null.
        if (!PermissionManager.getInstance(mContext)
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(mContext, true);
            return;
        }
        getFromActivity();
        bindPresenter();
        mContactObserver = new ContactObserver();
        mAdapter = new MembersAdapter(this, mContext);
        mAdapter.changeGroupName(mGroupName);
        mAdapter.changeGroupMemberNickName(mCurGroupNickname);
        // The initial mark info comes straight from the arguments; it is not kept in a field.
        Bundle bundle = getArguments();
        String initialMarkInfo = BundleHelper.getString(bundle, MARK_INFO, "");
        mAdapter.setSingleChatMarkInfo(initialMarkInfo);
        mAdapter.setOfficialParameters(mAccountId);
        mAdapter.setDeviceParameters(mThreadType, mComId);
    }

    private void getFromActivity() {
        Bundle bundle = getArguments();
        // Missing IS_GROUP defaults to group mode, so a bundle without it is treated as a group.
        isGroup = BundleHelper.getBoolean(bundle, IS_GROUP, true);
        isStranger = BundleHelper.getBoolean(bundle, IS_STRANGER, false);
        isMeeTimeTeam = BundleHelper.getBoolean(bundle, IS_MEETIME_TEAM, false);
        mDeviceType = BundleHelper.getInt(bundle, DEVICE_TYPE, DeviceTypeEnum.UNKNOWN.value());
        if (isGroup) {
            isChairman = BundleHelper.getBoolean(bundle, IS_CHAIRMAN, false);
            mGroupId = BundleHelper.getLong(bundle, GROUP_ID, 0);
            mGlobalGroupId = BundleHelper.getString(bundle, GLOBAL_GROUP_ID, "");
            // For example, a limit of 0 or -3 becomes null, meaning unlimited, while 10 is kept
            // and also turns the header on.
            int limit = BundleHelper.getInt(bundle, MEMBERS_LIMIT_NUMBER, 0);
            mLimitNumber = (limit <= 0 ? null : limit);
            isCircle = BundleHelper.getBoolean(bundle, IS_CIRCLE, false);
        } else {
            // In single-chat mode the group fields keep their defaults, so mGroupId stays 0 and
            // mGlobalGroupId stays null.
            mAccountId = BundleHelper.getString(bundle, ACCOUNT_ID, "");
            mPhoneNum = BundleHelper.getString(bundle, PHONE_NUMBER, "");
        }

        // Only the length of the phone number is logged, never its digits.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            LogUtils.info(TAG, String.valueOf(mPhoneNum.length()));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Groups and single chats inflate different layouts, but both must contain the header,
        // recycler, card and show-all views looked up below.
        if (isGroup) {
            mView = inflater.inflate(R.layout.msg_member_manager_group_fragment, container, false);
        } else {
            mView = inflater.inflate(R.layout.msg_member_manager_fragment, container, false);
        }
        initHeader(mView);

        mRecyclerView = mView.findViewById(R.id.member_list_recycler_view);
        // Fixed size tells RecyclerView that adapter changes do not resize the list itself, which
        // avoids relayout of the parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridDecoration(SPAN_PER_LINE,
                DensityUtils.dp2px(mContext, DIVIDER_WIDTH)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, SPAN_PER_LINE);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        adjustPadAndFoldScreen(mView);
        mShowMoreView = mView.findViewById(R.id.show_all_member_list);
        mShowMoreView.setOnClickListener(v -> toAllMembers());
        TextView titleView = (TextView) mView.findViewById(R.id.show_all_member_list_title);
        titleView.setText(getString(isCircle ? R.string.msg_show_more_family_group_members
                : R.string.msg_show_more_group_members));
        // Registers for EventBus events such as onRefreshAvatar; the matching unregister happens
        // in unregisterObserver during onDestroyView.
        EventUtils.eventBusRegister(this);
        AvatarLoader.getInstance(mContext).addAvatarListener(listener);
        return mView;
    }

    private void initHeader(@NonNull View view) {
        mHeaderContainer = view.findViewById(R.id.member_header);
        // Adjusts the header item for curved screens before its title view is read.
        ActivityStartUtils.itemAdjustCurveScreen(mContext, mHeaderContainer);
        mHeaderView = mHeaderContainer.findViewById(R.id.hwsubheader_title_left);
        mHeaderView.setAllCaps(true);
        mWideDivider = view.findViewById(R.id.member_header_divider);
        refreshHeader();
    }

    private void refreshHeader() {
        // With a limit of 10 and 37 members, the header formats 37 into the string; any other
        // limit hides both the header and the divider.
        if (mLimitNumber != null && mLimitNumber == DEFAULT_MEMBERS_LIMIT_NUMBER) {
            String info = getString(isCircle ? R.string.msg_all_family_group_members_title :
                    R.string.msg_member_management_header);
            // Formats with the default locale when the device-language check passes, and otherwise
            // with Locale.ROOT.
            mHeaderView.setText(ContentUtils.isDeviceUsingAlLanguage() ?
                    String.format(info, mMemberNumber) :
                    String.format(Locale.ROOT, info, mMemberNumber));
            mHeaderContainer.setVisibility(View.VISIBLE);
            mWideDivider.setVisibility(View.VISIBLE);
        } else {
            mHeaderContainer.setVisibility(View.GONE);
            mWideDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 当消息数据或者联系人数据库变化的时候，查询群成员变化更新到群成员界面。
     */
    private final Handler mOnChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages are handled on the main looper, so fetchUpdatedMembers always starts on the
            // UI thread and then hands its work to the executor.
            if (msg.what == UPDATE_MEMBER_MSG) {
                LogUtils.info(TAG, "handle UPDATE_MEMBER_MSG");
                fetchUpdatedMembers();
            }
        }
    };

    /**
     * Debounces bursts of contact changes. With changes at t=0, 400 and 900 ms, the pending
     * message is removed at 400 and at 900 and then sent again, so one fetch runs near 1900 ms. A
     * change more than 1000 ms after the previous one leaves the earlier message queued.
     */
    private void updateOnChange() {
        if (SystemClock.uptimeMillis() < mLastUpdateTime + UPDATE_DELAY) {
            mOnChangeHandler.removeMessages(UPDATE_MEMBER_MSG);
        }
        mLastUpdateTime = SystemClock.uptimeMillis();
        mOnChangeHandler.sendEmptyMessageDelayed(UPDATE_MEMBER_MSG, UPDATE_DELAY);
    }

    private void registerObserver() {
        // Before onCreate sets mContext there is nothing to register against.
        if (mContext == null) {
            return;
        }
        try {
            // Only groups listen to the group cache; both modes listen for contact-database
            // changes.
            if (isGroup) {
                GroupCache.getInstance().registerGroupObserver(mGroupMemberObserver);
            }
            if (mContactObserver != null) {
                ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
            }
        } catch (SecurityException e) {
            LogUtils.error(TAG, "fail to register observer");
        }
    }

    private void unregisterObserver() {
        if (mContext == null) {
            return;
        }
        // The group observer is removed even in single-chat mode, where it was never added.
        GroupCache.getInstance().unRegisterGroupObserver(mGroupMemberObserver);
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches once right away, then registers, so later changes trigger further fetches.
        fetchUpdatedMembers();
        registerObserver();
    }

    @Override
    public void onDestroyView() {
        // Observers are removed first and pending update messages are cleared, so that no fetch
        // starts after the view is gone; the presenter is unbound after that.
        unregisterObserver();
        mOnChangeHandler.removeMessages(UPDATE_MEMBER_MSG);
        unbindPresenter();
        AvatarLoader.getInstance(mContext).removeAvatarHandler(listener);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread; the changed profile is the current user's own, so only that
     * account's cell is refreshed before the listener is told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAvatar(RefreshAvatarAndNameEvent event) {
        LogUtils.info(TAG, "Self nick name or avatar changed");
        if (mAdapter != null) {
            String myAccount = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            mAdapter.refreshAvatar(myAccount);
        }
        // 自己的信息变化时通知监听者
        if (mListener != null) {
            mListener.onSelfInfoChange();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen re-enables add, delete and show-all navigation.
        mReadyToJump = false;
    }

    @Override
    public void bindPresenter() {
        mPresenter = new MembersPresenter();
        // The presenter gets this fragment as its view and reaches the UI through getContract.
        mPresenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    @NonNull
    @Override
    public MembersContract.View getContract() {
        // Returns a new adapter object on each call; it holds no state and delegates to the
        // enclosing fragment.
        return new MembersContractView();
    }

    public void fetchUpdatedMembers() {
        // Does nothing when no presenter is bound, for example after the permission check failed
        // in onCreate.
        if (mPresenter == null) {
            return;
        }
        // Skips the fetch when the fragment is no longer active, for example when a delayed
        // message arrives late.
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        if (isGroup) {
            MembersQueryRequest request = new MembersQueryRequest();
            request.setGroupId(mGroupId);
            request.setCircle(isCircle);
            // A null limit is passed through as is, so the presenter receives no limit.
            request.setLimit(mLimitNumber);
            ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().fetchMembers(request));
        } else {
            // When the thread type is 50 and the chat account equals the value from
            // SharedPreferencesUtils.getHmsInfo, members are fetched by account and mComId instead
            // of by account info.
            if (mThreadType == 50 &&
                    mAccountId.equals(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()))) {
                ThreadExecutor.getInstance().execute(() ->
                        mPresenter.getContract().fetchDeviceMembersByComId(mAccountId, mComId));
            } else {
                // Otherwise a one-element list is built from the single chat's account, phone
                // number and device type.
                List<AccountInfoEntity> single = new ArrayList<>();
                AccountInfoEntity accountInfoEntity = new AccountInfoEntity();
                accountInfoEntity.setAccountId(mAccountId);
                accountInfoEntity.setPhoneNumber(mPhoneNum);
                accountInfoEntity.setDeviceType(mDeviceType);
                single.add(accountInfoEntity);
                ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().fetchMembersByAccountInfo(single));
            }
        }
    }

    @Override
    public int getLimit() {
        return (mLimitNumber != null) ? mLimitNumber : 0;
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNum;
    }

    @Override
    public boolean isAllowAdd() {
        // Groups always allow adding; a single chat allows it only for a non-stranger whose device
        // type is neither smart TV nor watch.
        return isGroup || (!isStranger && mDeviceType != DeviceTypeEnum.SMART_TV.value()
                && mDeviceType != DeviceTypeEnum.WATCH.value());
    }

    @Override
    public boolean isAllowDelete() {
        // Requires chairman rights in a group and more than one member in the last fetched list,
        // so a chairman who is alone cannot delete.
        return isChairman && isGroup && mMembers != null && mMembers.size() > 1;
    }

    @Override
    public boolean isGroup() {
        return isGroup;
    }

    @Override
    public boolean isMeetTimeTeam() {
        return isMeeTimeTeam;
    }

    @Override
    public void addMember() {
        // An ignored tap records no analytics event, because the guard runs before HaHelper.
        if (mReadyToJump) {
            return;
        }
        if (isGroup) {
            if (isCircle) {
                HaHelper.onEvent("1218");
            } else {
                HaHelper.onEvent("1140");
            }
            mReadyToJump = true;
            // Opens the invite selector with smart TVs and watches hidden, multi-select, search
            // and alphabetical order, capped at 40 picks; the result arrives in onActivityResult
            // under ADD_MEMBER_REQUEST_CODE.
            InviteMemberSelector.create(this)
                    .setOwnerConfirm(isOwnerConfirm())
                    .setCircle(isCircle)
                    .setGroupId(mGroupId)
                    .setSmartTvHide(true)
                    .setWatchHide(true)
                    .setMultiSelect(true)
                    .setSupportSearch(true)
                    .setAlphaSorted(true)
                    .setLimitNumber(INVITE_NUMBER_LIMIT)
                    .startForResult(ADD_MEMBER_REQUEST_CODE);
        } else {
            HaHelper.onEvent("1106");
            // In a single chat, adding a member is delegated to the CreateGroupListener; without
            // one the tap still records analytics but does not set mReadyToJump.
            if (mCreateGroupListener != null) {
                mReadyToJump = true;
                mCreateGroupListener.createGroup();
            }
        }
    }

    private boolean isOwnerConfirm() {
        // True only for a non-chairman whose listener reports that invites need confirmation.
        return mListener != null && !isChairman && mListener.isInviteConfirm();
    }

    @Override
    public void deleteMember() {
        if (mReadyToJump) {
            return;
        }
        // Unlike addMember, there is no group check here; callers are expected to offer delete
        // only when isAllowDelete is true.
        if (isCircle) {
            HaHelper.onEvent("1247");
        } else {
            HaHelper.onEvent("1143");
        }
        mReadyToJump = true;
        DeleteMemberSelector.create(this)
                .setGroupId(mGroupId)
                .setCircle(isCircle)
                .setSupportSearch(true)
                .setMultiSelect(true)
                .setLimitNumber(DELETE_NUMBER_LIMIT)
                .startForResult(DELETE_MEMBER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled selections, and results without extras, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bundle extras = IntentHelper.getExtras(data).orElse(null);
        if (data == null || extras == null) {
            return;
        }
        switch (requestCode) {
            case ADD_MEMBER_REQUEST_CODE:
                inviteMembers(data);
                break;
            case DELETE_MEMBER_REQUEST_CODE:
                deleteMembers(data);
                break;
            default:
        }
    }

    private void inviteMembers(Intent data) {
        // The two lists are read in parallel by index: entry i of each describes the same selected
        // contact.
        ArrayList<String> selectedAccountIds =
                IntentHelper.getStringArrayListExtra(data, "contact select account id");
        ArrayList<String> selectedMeeTimeNickName = IntentHelper.getStringArrayListExtra(data,
                "contact select MeeTime nick name");

        // Nothing is sent if either list is missing or no presenter is bound.
        if (mPresenter == null || selectedAccountIds == null || selectedMeeTimeNickName == null) {
            return;
        }

        List<AccountInfoEntity> inviteUserList = getInviteUserList(selectedAccountIds, selectedMeeTimeNickName);
        LinkedHashMap<String, String> inviteNumberMap = new LinkedHashMap<>();

        // "count" is the number invited and "num" is the current member count; "num" is left out
        // before the first fetch, while mMembers is still null.
        inviteNumberMap.put("count", String.valueOf(inviteUserList.size()));
        if (mMembers != null) {
            inviteNumberMap.put("num", String.valueOf(mMembers.size()));
        }
        if (isCircle) {
            HaHelper.onEvent("1246", inviteNumberMap);
        } else {
            HaHelper.onEvent("1141", inviteNumberMap);
        }
        LogUtils.info(TAG, "invite members " + inviteUserList.size());
        // The invite reason defaults to an empty string when the selector did not provide one.
        String inviteReason = IntentHelper
                .getStringExtra(data, "invite group member select invite reason")
                .orElse("");
        MembersOperationRequest request = new MembersOperationRequest();
        request.setGroupUserInfoList(inviteUserList);
        request.setGlobalGroupId(mGlobalGroupId);
        request.setInviteReason(inviteReason);
        // The invite runs off the UI thread; its outcome returns through updateWhenActionFinished.
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().inviteMember(request));
    }

    private void deleteMembers(Intent data) {
        // Delete results use the generic selector key, and each entry is an account id.
        ArrayList<String> deletedAccountIds = IntentHelper.getStringArrayListExtra(data,
                "base select selected keys");

        if (mPresenter == null || deletedAccountIds == null) {
            return;
        }

        List<AccountInfoEntity> deleteUserList = getDeleteUserList(deletedAccountIds);

        LogUtils.info(TAG, "delete members " + deleteUserList.size());
        MembersOperationRequest request = new MembersOperationRequest();
        request.setGroupUserInfoList(deleteUserList);
        request.setGlobalGroupId(mGlobalGroupId);
        // The kick request carries only account ids and the global group id, and runs off the UI
        // thread like the invite.
        ThreadExecutor.getInstance().execute(() -> mPresenter.getContract().kickMember(request));
    }

    @NonNull
    private List<AccountInfoEntity> getInviteUserList(@NonNull List<String> selectedAccountIds,
            @NonNull List<String> selectedMeeTimeNames) {
        List<AccountInfoEntity> users = new ArrayList<>();
        // One entity per selected account; when the nickname list yields no value at an index,
        // that user's nickname stays unset.
        for (int i = 0; i < selectedAccountIds.size(); i++) {
            AccountInfoEntity userInfo = new AccountInfoEntity();
            CollectionHelper.getValueFromList(selectedAccountIds, i).ifPresent(userInfo::setAccountId);
            CollectionHelper.getValueFromList(selectedMeeTimeNames, i).ifPresent(userInfo::setUserNickName);
            users.add(userInfo);
        }
        return users;
    }

    @NonNull
    private List<AccountInfoEntity> getDeleteUserList(@NonNull List<String> selectedAccountIds) {
        List<AccountInfoEntity> users = new ArrayList<>();
        // Builds entities holding only the account id, in selection order.
        for (int i = 0; i < selectedAccountIds.size(); i++) {
            AccountInfoEntity userInfo = new AccountInfoEntity();
            CollectionHelper.getValueFromList(selectedAccountIds, i).ifPresent(userInfo::setAccountId);
            users.add(userInfo);
        }
        return users;
    }

    @Override
    public void showMore(boolean isShow) {
        if (mShowMoreView != null) {
            // Called with the show-all decision; it is safe before onCreateView because of the
            // null check.
            mShowMoreView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void changeGroupName(String groupName) {
        // Kept in a field so that toAllMembers passes the latest name even if it changed after
        // onCreate.
        mGroupName = groupName;
        if (mAdapter != null) {
            mAdapter.changeGroupName(groupName);
        }
    }

    public void setCreateGroupListener(CreateGroupListener listener) {
        // Null is ignored, so an existing listener cannot be cleared this way.
        if (listener != null) {
            mCreateGroupListener = listener;
        }
    }

    public void setDeviceParameters(int type, String comId) {
        mThreadType = type;
        mComId = comId;
    }

    public void setDisableToJump(boolean isJump) {
        // Lets the host block, or re-allow, navigation from this fragment.
        mReadyToJump = isJump;
    }

    public void changeChairman(boolean chairman) {
        // Uses mAdapter without a null check, so it must only be called after onCreate has created
        // the adapter; the adapter re-reads permissions through its helper methods.
        isChairman = chairman;
        mAdapter.update();
    }

    /**
     * 更新当前界面成员昵称
     *
     * @param alias 新昵称
     */
    public void updateAlias(String alias) {
        // Kept in a field so that toAllMembers also forwards the new nickname.
        mCurGroupNickname = alias;
        if (mAdapter != null) {
            mAdapter.changeGroupMemberNickName(mCurGroupNickname);
        }
    }

    public void setMemberListener(MemberListener listener) {
        // Null is ignored, so the listener cannot be cleared.
        if (listener != null) {
            mListener = listener;
        }
    }

    /**
     * 进入查看所有成员界面
     *
     */
    public void toAllMembers() {
        // The analytics event is recorded before the jump guard, so every tap is counted even when
        // the navigation is suppressed.
        if (isCircle) {
            HaHelper.onEvent("1217");
        } else {
            HaHelper.onEvent("1136");
        }
        // 防止点击速度过快导致跳转多次
        if (mReadyToJump) {
            return;
        }
        mReadyToJump = true;
        // The bundle uses the same keys this fragment reads, so MembersActivity gets the current
        // chairman, circle, ids, confirm, name and nickname state.
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CHAIRMAN, isChairman);
        bundle.putBoolean(IS_CIRCLE, isCircle);
        bundle.putString(GLOBAL_GROUP_ID, mGlobalGroupId);
        bundle.putLong(GROUP_ID, mGroupId);
        bundle.putBoolean(IS_OWNER_CONFIRM, isOwnerConfirm());
        bundle.putString(GROUP_NAME, mGroupName);
        bundle.putString(CUR_GROUP_NICKNAME, mCurGroupNickname);
        Intent intent = new Intent(mContext, MembersActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(mContext, intent);
    }

    private void refreshMembers(int memberNumber, @NonNull List<Member> members) {
        // Results can arrive after the fragment is detached; they are dropped rather than touching
        // views.
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.error(TAG, "refreshMembers, fragment is not attached anymore.");
            return;
        }
        mMembers = members;
        mMemberNumber = memberNumber;
        // The list is stored before the adapter refresh, so isAllowDelete, which the adapter may
        // query, sees the new size.
        mAdapter.refresh(members);
        if (mListener != null) {
            mListener.onMembersFetched(mMemberNumber, mMembers);
        }
        // The header is refreshed last so that it shows the new mMemberNumber.
        refreshHeader();
    }

    private void refreshWhenActionFinished(@NonNull MembersActionResponse response) {
        if (!ActivityHelper.isFragmentActive(this)) {
            LogUtils.error(TAG, "refreshWhenActionFinished, fragment is inactive");
            return;
        }
        // On success, the only follow-up is the invitee-confirm check; there is no success toast.
        if (response.isSucceed()) {
            needInviteeConfirm(response);
        } else {
            // Status codes 20501 and 20503 show the function-unavailable toast, and every other
            // failure shows the generic failure toast.
            if (response.getStatusCode() == 20501 ||
                    response.getStatusCode() == 20503) {
                HiToast.makeHiText(mContext,
                        getString(R.string.im_chat_function_is_unavailable), Toast.LENGTH_SHORT).show();
            } else {
                HiToast.makeHiText(mContext, getString(R.string.hi_operation_fail_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void needInviteeConfirm(MembersActionResponse response) {
        // Fires only for an invite action that returned a non-empty server message while a
        // listener is set.
        if (response.getActionCode() == MembersActionResponse.MembersActionCode.INVITE &&
                !TextUtils.isEmpty(response.getMsgFromServer()) && mListener != null) {
            mListener.onNeedInviteeConfirm(response.getMsgFromServer());
        }
    }

    /**
     * Host callbacks for fetched members, the invite-confirm setting, invitee confirmation and
     * changes to the user's own profile; this fragment only calls them on the UI thread.
     */
    public interface MemberListener {
        /**
         * 获取到群成员的消息
         *
         * @param memberNumber 群成员的个数
         * @param members 群成员Array
         */
        void onMembersFetched(int memberNumber, List<Member> members);

        /**
         * 获取好友邀请确认状态
         * @return 是否需要有确认
         */
        boolean isInviteConfirm();

        /**
         * 好友需要确认
         * @param owner 服务端返回的信息
         */
        void onNeedInviteeConfirm(String owner);

        /**
         * 自己名字发生改变时回调
         */
        void onSelfInfoChange();
    }
    
    /**
     * Implemented by the host to start group creation from a single chat's add button.
     */
    public interface CreateGroupListener {
        void createGroup();
    }

    /**
     * 联系人数据库观察类
     */
    public class ContactObserver implements BaseObserver {

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.info(TAG, "ContactObserver onChange");
            // Goes through the debounce, so bursts of contact-database writes produce a single
            // fetch.
            updateOnChange();
        }
    }

    /**
     * Because {@link MembersContract} is play with {@link MembersPresenter},
     * not with {@link MembersFragment}, so views here have access to the activity.
     * It can be dangerous. So we should check every part of code touching the activity.
     */
    public class MembersContractView implements MembersContract.View {

        @Override
        public void showMembers(int memberNumber, @NonNull List<Member> members) {
            // The presenter may call back after detach, so a null activity drops the result.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Presenter callbacks arrive on executor threads, so view updates are posted to the UI
            // thread.
            activity.runOnUiThread(() -> refreshMembers(memberNumber, members));
        }

        @Override
        public void updateWhenActionFinished(@NonNull MembersActionResponse response) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> refreshWhenActionFinished(response));

            // Posted right away on the calling thread, even while refreshWhenActionFinished is
            // still queued, and posted whether the action succeeded or failed.
            ContactsRefreshEvent event = new ContactsRefreshEvent(false, true, false);
            EventBus.getDefault().post(event);
        }
    }
}
