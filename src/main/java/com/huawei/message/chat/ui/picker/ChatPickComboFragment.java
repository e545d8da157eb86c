/*
 * Lets the user choose chats (contacts, devices and groups) to forward or share content to, on top
 * of the selection state kept by ThreadSelectFragment. The contacts and group header entries open
 * ChatPickBottomActivity; prepareSubPickBundle sends it the current picks with their selection
 * times, and onActivityResult merges what comes back through updateSelectedContacts or
 * updateSelectedGroups. notifySelectedChange then orders the keys by selection time and refreshes
 * both lists. mChatSelectedTime holds one timestamp per selected key, is pruned whenever the
 * selection changes, and is saved as JSON across recreation. Every completion path ends in
 * pickFinished, which hands members, groups and keys to the OnPickFinishedListener.
 */
package com.huawei.message.chat.ui.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.thread.ThreadSelectFragment;
import com.huawei.himsg.story.event.ShareStoryEvent;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.message.chat.ui.share.ChatPickBottomActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转发消息选人界面
 *
 */
public class ChatPickComboFragment extends ThreadSelectFragment implements ChatPickMainActivity.OnPreviewDialogListener {
    private static final String TAG = ChatPickComboFragment.class.getSimpleName();

    /**
     * Request code for the contacts sub-picker; onActivityResult switches on it to route the
     * returned bundle to updateSelectedContacts.
     */
    private static final int RESULT_CODE_PICK_CONTACTS = 100;

    /**
     * Request code for the group sub-picker, used when gotoChatPickActivity is called with 1.
     */
    private static final int RESULT_CODE_PICK_GROUPS = 101;

    /**
     * Bundle key for the JSON form of mChatSelectedTime, written in onSaveInstanceState and read
     * back by restoreSelectedTime in onCreate.
     */
    private static final String SELECTED_TIME_STR = "selected_time_str";

    /**
     * Shared log fragment appended after the member count in the size logs.
     */
    private static final String LOG_GROUPS_SIZE = ", groups size: ";

    private static final String LOG_CONTACT_SIZE = ", members size: ";

    /**
     * Argument key that forwards mIsAtomicShare to the sub-picker.
     */
    private static final String IS_ATOMIC_SHARE = "IS_ATOMIC_SHARE";

    /**
     * 带标签的Header
     */
    private HwSubHeader labelDiscoveryContainer;

    /**
     * 添加到私密空间
     */
    private View mSelectStoryView;

    /**
     * 添加到发现
     */
    private View mSelectDiscoveryView;

    /**
     * 添加到发现图标
     */
    private ImageView mShareDiscoveryIconView;

    /**
     * 添加到发现
     */
    private ImageView mShareDiscoveryImageView;

    /**
     * 添加到发现
     */
    private TextView mShareDiscoveryTextView;

    /**
     * 私密空间分割线
     */
    private View mStoryDivider;

    /**
     * 分享到分割线
     */
    private View mShareDivider;

    /**
     * 发送按钮
     */
    private HwButton mSendButton;

    /**
     * IsFromFa 情况下，无消息按钮需要绘制
     */
    protected boolean mIsFromFa;

    /**
     * 是否存在手表不支持的消息
     */
    protected boolean hasUnsupportWatchMessage = false;

    /**
     * 内容长度是否符合发送规定
     */
    protected boolean isLengthLegal = true;

    /**
     * 选择完成回调
     */
    public interface OnPickFinishedListener {
        /**
         * 结果回调
         *
         * @param members 单聊
         * @param groups 群聊
         * @param keyList key集合
         */
        void onPicked(List<Member> members, List<SelectorGroup> groups, List<String> keyList);
    }

    /**
     * Set by ChatPickMainActivity through onPreviewShow and saved in instance state, so onResume
     * can tell that a preview was open before recreation.
     */
    private boolean isPreviewShow;
    /**
     * True only when onCreate received a saved state; this keeps onResume from finishing on a
     * first, normal start.
     */
    private boolean isSaved;

    /**
     * Maps each selected key to its selection time. After syncSelectTime the entries are in
     * ascending time order, and mSelectedKeys is rebuilt from that order.
     */
    @NonNull
    private Map<String, Long> mChatSelectedTime = new LinkedHashMap<>();

    /**
     * Receiver of the final picks; while it is null, pickFinished does nothing.
     */
    private OnPickFinishedListener mPickFinishedListener;

    /**
     * With a null bundle no arguments are set, so every BundleHelper lookup on getArguments falls
     * back to its default value (false for all the flags here).
     */
    public static ChatPickComboFragment newInstance(Bundle bundle) {
        ChatPickComboFragment fragment = new ChatPickComboFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Sets up only the "recent" title from contactsLabelHeader: its text, a size in pixels taken
     * from the body2 dimension, and visibility.
     */
    private void initLabelHeader(HwSubHeader contactsLabelHeader, HwSubHeader shareLabelHeader) {
        /* 最近 Label */
        TextView title = contactsLabelHeader.findViewById(R.id.hwsubheader_title_left);
        // When fonts are scaled above 1.0, 6dp margins are added above and below the title. This
        // only happens if its layout params are LinearLayout params; other params are left
        // unchanged.
        if (DensityUtils.getFontSizeScale() > 1.0f) {
            int marginPadding6 = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_6dp);
            ViewGroup.LayoutParams titleLayoutParams = title.getLayoutParams();
            if (titleLayoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayoutParams;
                params.setMargins(0, marginPadding6, 0, marginPadding6);
                title.setLayoutParams(params);
            }
        }
        title.setText(R.string.im_chat_message_forward_select_recent);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.emui_text_size_body2));
        title.setVisibility(View.VISIBLE);
    }

    /**
     * True only for a key in mSelectedMembers whose member carries the contact-message-ability
     * flag. updateSelectedContacts sets that flag on members returned by the contacts sub-picker,
     * so this separates those from members picked in the list itself. Group keys and unknown keys
     * give false.
     */
    private boolean isContactWithMsgAbility(String key) {
        Member member = mSelectedMembers.get(key);
        if (member == null) {
            return false;
        }
        return member.isContactMsgAbility();
    }

    @Override
    public void initSearchView(@NonNull View view) {
        // 禁止搜索框自动请求焦点
        isNeedAutoRequestFocus = false;
        // The flag is cleared before super runs so that the superclass setup already sees that no
        // automatic focus is wanted.
        super.initSearchView(view);
    }

    /**
     * Must run after any bulk change to members or groups. syncSelectTime first rebuilds
     * mSelectedKeys in time order, then syncDataFromSelectedKeys reconciles the superclass data
     * with those keys and trims the time map, and only then are the callbacks and adapters
     * refreshed.
     */
    private void notifySelectedChange() {
        syncSelectTime();
        syncDataFromSelectedKeys();
        onSelectedChange();
        // 找到对面的选人列表，更新选中状态
        Optional.ofNullable(mThreadSelectAdapter)
            .ifPresent(RecyclerView.Adapter::notifyDataSetChanged);
        // 用新的 List 刷新已选中成员列表
        Optional.ofNullable(mSelectedAdapter)
            .ifPresent(selectedItemAdapter -> selectedItemAdapter
                .refresh(new ArrayList<>(mSelectedItems.values())));
        // Scrolls the selected strip to its last entry so the newest pick is visible, or back to
        // the start when nothing is selected.
        if (mSelectedItems.size() > 0) {
            mSelectedRecyclerView.scrollToPosition(mSelectedItems.size() - 1);
        } else {
            mSelectedRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * One handler serves the "without set", contacts and group entries, dispatching on the view
     * id. Repeated clicks go to onDuplicateClick, which is empty, so they have no effect.
     */
    private void registOnClickListener(@NonNull View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (view == null) {
                    return;
                }
                int id = view.getId();
                // This entry exists only in the fa header. It delivers the current picks and then
                // closes the host activity.
                if (id == R.id.im_chat_msg_without_set) {
                    if (getActivity() != null) {
                        pickFinished();
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                } else if (id == R.id.im_chat_msg_forward_select_contacts_layout) {
                    // 若点击了【联系人】按钮
                    gotoChatPickActivity(0, false);
                } else if (id == R.id.im_chat_msg_forward_select_group_layout) {
                    // Groups cannot be opened while a GIF or file is flagged in the arguments; a
                    // toast shows the limit instead. These are the same checks selectItem applies
                    // to non-single-chat keys.
                    if (isP2pGifSelected()) {
                        HiToast.makeHiText(mContext, mContext.getString(R.string.ms_toast_gif_cannot_exceed_size,
                            SelectUtils.formatSize(32L)), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isP2pSelected()) {
                        HiToast.makeHiText(mContext, mContext.getString(R.string.im_message_chat_content_type_file_size,
                            100), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 若点击了【群聊】按钮
                    gotoChatPickActivity(1, false);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });

    }

    /**
     * A missing or empty string, or JSON that parses to a null or empty map, leaves the current
     * map unchanged.
     */
    private void restoreSelectedTime(Bundle savedInstanceState) {
        String selectedTimeJsonStr = BundleHelper.getString(savedInstanceState, SELECTED_TIME_STR, "");
        if (!TextUtils.isEmpty(selectedTimeJsonStr)) {
            Map<String, Long> chatSelectedTime =
                JsonUtils.fromJson(selectedTimeJsonStr, new TypeToken<Map<String, Long>>() {
                }.getType());
            if (!CollectionHelper.isEmpty(chatSelectedTime)) {
                mChatSelectedTime = chatSelectedTime;
            }
        }
    }

    /**
     * Keeps the time map and mSelectedKeys consistent with members plus groups. First it drops
     * times whose key is in neither map. If any selected item still lacks a time, the sizes differ
     * and the keys are rebuilt with every time set to 0: members {a,b}, groups {g}, times
     * {a:5,g:3} gives 2 ≠ 3, so the keys become [a,b,g], all with time 0. Otherwise the entries
     * are sorted by time.
     */
    private void syncSelectTime() {
        //过滤掉已经不在 mSelectedMembers 里的
        mChatSelectedTime = mChatSelectedTime.entrySet().stream().filter(Objects::nonNull)
            .filter(chatSelected -> (mSelectedMembers.containsKey(chatSelected.getKey())
                || mSelectedGroups.containsKey(chatSelected.getKey())))
            .collect(
                Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (l, l1) -> l, LinkedHashMap::new));

        if (mChatSelectedTime.size() != (mSelectedMembers.size() + mSelectedGroups.size())) {
            LogUtils.error(TAG, "notifySelectedChange, mChatSelectedTime size is incorrect");
            mSelectedKeys.clear();
            mSelectedKeys.addAll(mSelectedMembers.keySet());
            mSelectedKeys.addAll(mSelectedGroups.keySet());
            //时间不准确使用0L
            mChatSelectedTime = mSelectedKeys.stream().filter(Objects::nonNull)
                .collect(Collectors.toMap(s -> s, s -> 0L, (l, l1) -> l, LinkedHashMap::new));
        } else {
            // Sort example: {a:5,b:9,g:3} becomes g,a,b, and mSelectedKeys becomes [g,a,b], so the
            // oldest pick comes first.
            List<Map.Entry<String, Long>> mapList = new ArrayList<>(mChatSelectedTime.entrySet());
            mapList.sort((entry, entry1) -> {
                long value1 = entry == null ? 0L : entry.getValue();
                long value2 = entry1 == null ? 0L : entry1.getValue();
                return Long.compare(value1, value2);
            });
            mChatSelectedTime = mapList.stream().filter(Objects::nonNull)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (l, l1) -> l, LinkedHashMap::new));

            // mSelectedKeys is replaced by a new list rather than filled in place.
            mSelectedKeys = new ArrayList<>(mChatSelectedTime.keySet());
        }
    }

    /**
     * Only multi-select shows a send button. It is enabled exactly when at least one key is
     * selected.
     */
    private void updateBtnStatus() {
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        if (mSendButton == null) {
            return;
        }
        if (mSelectedKeys.size() != 0) {
            mSendButton.setEnabled(true);
        } else {
            mSendButton.setEnabled(false);
        }
    }

    /**
     * 通过contactsBundle来更新页面和sdk的已选中的数据
     *
     * @param contactsBundle 存放选中联系人的数据
     */
    private void updateSelectedContacts(Bundle contactsBundle) {
        String contactStr = BundleHelper.getString(contactsBundle, "picked_contacts", "");
        if (TextUtils.isEmpty(contactStr)) {
            LogUtils.error(TAG, "updateSelectedContacts, contactStr is empty");
            return;
        }
        List<Member> contacts = JsonUtils.fromJson(contactStr,
            new ChatPickActivity.ContactsTypeToken().getType());
        if (contacts == null) {
            LogUtils.error(TAG, "updateSelectedContacts, contacts is null");
            return;
        }

        List<String> userSelectTimeList = BundleHelper.getStringArrayList(contactsBundle, "picked contacts time");
        if (userSelectTimeList == null || contacts.size() != userSelectTimeList.size()) {
            LogUtils.error(TAG, "updateSelectedContacts, select time invalid");
            return;
        }
        // 移除选中项中有消息能力的联系人
        mSelectedMembers = mSelectedMembers.entrySet().stream().filter(Objects::nonNull)
            .filter(member -> member.getKey() != null && member.getValue() != null)
            .filter(userMember -> !isContactWithMsgAbility(userMember.getKey()))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (member1, member2) -> member1,
                LinkedHashMap::new));
        // 添加新的选中用户
        for (int i = 0; i < contacts.size(); i++) {
            Member member = contacts.get(i);
            if (member == null) {
                continue;
            }
            String globalMemberId;
            // Device and watch members are keyed by number, contact id, comId and device type; all
            // other members are keyed by number and contact id only.
            if (ContactMemberUtils.isDeviceMember(member.getDeviceType())
                || ContactMemberUtils.isWatchMember(member.getDeviceType())) {
                globalMemberId = ContactMemberUtils.toDeviceKey(member.getNormNumber(),
                    member.getContactId(), member.getComId(), member.getDeviceType());
            } else {
                globalMemberId = ContactMemberUtils.toNumberKey(member.getNormNumber(),
                    member.getContactId());
            }
            // The flag marks this member as owned by the contacts sub-picker. The next return
            // replaces it, and prepareSubPickBundle sends it back as a picked contact.
            member.setContactMsgAbility(true);
            mSelectedMembers.put(globalMemberId, member);
            // The time at the same index is used; a missing or unparsable value becomes 0, so that
            // contact sorts before every stamped pick.
            long selectTime = NumericUtils.parseLong(
                CollectionHelper.getValueFromList(userSelectTimeList, i).orElse(""), 0L);
            //存储联系人的选择时间
            mChatSelectedTime.put(globalMemberId, selectTime);
        }
        // 通知页面选中历史变化
        notifySelectedChange();
        LogUtils.info(TAG, "updateSelectedContacts, members size: "
            + mSelectedMembers.size() + LOG_GROUPS_SIZE + mSelectedGroups.size());
    }

    /**
     * Unlike contacts, the returned list replaces all groups. It needs "picked_groups" as JSON and
     * "picked groups time" of the same length, or nothing changes.
     */
    private void updateSelectedGroups(Bundle groupsBundle) {
        String groupStr = BundleHelper.getString(groupsBundle, "picked_groups", "");
        if (TextUtils.isEmpty(groupStr)) {
            LogUtils.error(TAG, "updateSelectedGroups, groupStr is empty");
            return;
        }
        List<SelectorGroup> groups = JsonUtils.fromJson(groupStr,
            new ChatPickActivity.GroupsTypeToken().getType());
        if (groups == null) {
            LogUtils.error(TAG, "updateSelectedGroups, groups is null");
            return;
        }
        List<String> userGroupSelectTimeList = BundleHelper.getStringArrayList(groupsBundle, "picked groups time");
        if (userGroupSelectTimeList == null || groups.size() != userGroupSelectTimeList.size()) {
            LogUtils.error(TAG, "updateSelectedGroups, select time invalid");
            return;
        }
        // Times of groups that were removed stay in the map until syncSelectTime, run inside
        // notifySelectedChange, filters them out.
        mSelectedGroups.clear();

        for (int i = 0; i < groups.size(); i++) {
            SelectorGroup group = groups.get(i);
            if (group == null) {
                continue;
            }
            // Entries sharing a global group id overwrite each other; the last one wins for both
            // the group and its time.
            String globalGroupId = group.getGlobalGroupId();
            mSelectedGroups.put(globalGroupId, group);
            long selectTime = NumericUtils.parseLong(
                CollectionHelper.getValueFromList(userGroupSelectTimeList, i).orElse(""), 0L);
            //存储群组的选择时间
            mChatSelectedTime.put(globalGroupId, selectTime);
        }
        notifySelectedChange();
        LogUtils.info(TAG, "updateSelectedGroups, members size: "
            + mSelectedMembers.size() + LOG_GROUPS_SIZE + mSelectedGroups.size());
    }

    /**
     * 清空已经选择的内容
     */
    public void clearPickedItems() {
        clearSelected();
        onSelectedChange();
    }

    @Override
    public void clearSelected() {
        // The time map is cleared before super so no stale times remain for later picks.
        mChatSelectedTime.clear();
        super.clearSelected();
    }

    @Override
    public void extractFromArguments(Bundle arguments) {
        super.extractFromArguments(arguments);
        hasUnsupportWatchMessage =
            BundleHelper.getBoolean(arguments, "has_unsupport_watch_message", false);
        isLengthLegal =
            BundleHelper.getBoolean(arguments, "is_forwatd_text_length_legal", false);
        LogUtils.info(TAG,
            "hasUnsupportWatchMessage:" + hasUnsupportWatchMessage + " isLengthLegal:" + isLengthLegal);
    }

    /**
     * Shows the spacer above the empty view and sets its height from a fixed dimension.
     */
    public void getViewHeight(@NonNull View view) {
        View emptyDistanceView = view.findViewById(R.id.msg_select_margin_top_disdance);
        emptyDistanceView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams distanceParams = emptyDistanceView.getLayoutParams();
        /* 设置空页面控件的顶部距离 */
        distanceParams.height = mContext.getResources()
            .getDimensionPixelSize(R.dimen.im_chat_msg_empty_margin_top_dimen295);
    }

    /**
     * 跳转到 ChatPickBottomActivity
     *
     * @param requestCode 选择内容类型，1 为群聊，否则为联系人
     * @param isFromShare 是否来自分享
     */
    public void gotoChatPickActivity(int requestCode, boolean isFromShare) {
        Bundle args = new Bundle();
        args.putBoolean("pick_mode", mSelectConfig.isMultiSelect());
        args.putBoolean("show_finish",
            mSelectConfig.isShowFinishItem());
        args.putInt("content_type", requestCode);
        args.putInt("cardContactNumLimit", mCardContactNumLimit);
        args.putBoolean("isFromSendCard", mIsFromSendCard);
        args.putBoolean("isFromRequestCard", mIsFromRequestCard);
        args.putBoolean("is_from_share", isFromShare);
        args.putBoolean(IS_ATOMIC_SHARE, mIsAtomicShare);
        prepareSubPickBundle(args);
        Intent selectIntent = new Intent(mContext, ChatPickBottomActivity.class);
        // The share flag is sent twice: as the FROM_SHARE extra and as is_from_share inside the
        // bundle.
        selectIntent.putExtra("FROM_SHARE", isFromShare);
        selectIntent.putExtras(args);
        LogUtils.info(TAG, "gotoChatPickActivity, members size: "
            + mSelectedMembers.size() + LOG_GROUPS_SIZE + mSelectedGroups.size() + ", content: "
            + requestCode + ", isMultiSelect: "
            + mSelectConfig.isMultiSelect() + "isShowFinishItem = " + mSelectConfig.isShowFinishItem()
            + ", isFromShare = " + isFromShare);

        ActivityHelper
            .startActivityForResult(this, selectIntent,
                requestCode == 1 ? RESULT_CODE_PICK_GROUPS : RESULT_CODE_PICK_CONTACTS);
    }

    @Override
    public void initEmptyView(@NonNull View view) {
        // Swaps the generic empty stub for the message layout, inflates it, and then sizes the
        // spacer through getViewHeight.
        ViewStub emptyStub = view.findViewById(R.id.base_select_empty_layout);
        emptyStub.setLayoutResource(R.layout.msg_thread_select_empty_layout);
        emptyStub.inflate();
        getViewHeight(view);
    }

    @Override
    public void initHeaderView(@Nullable ViewGroup viewGroup) {
        View headerView;
        mIsFromFa = BundleHelper.getBoolean(getArguments(), "is_from_fa", false);
        if (mIsFromFa) {
            /* fa "无消息"样式 */
            headerView =
                LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_from_fa_forward_select, viewGroup, false);
            registOnClickListener(headerView.findViewById(R.id.im_chat_msg_without_set));
        } else {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_forward_select, viewGroup, false);
        }

        View contactsLayout = headerView.findViewById(R.id.im_chat_msg_forward_select_contacts_layout);
        View groupLayout = headerView.findViewById(R.id.im_chat_msg_forward_select_group_layout);
        if (mIsFromSendCard || mIsFromRequestCard) {
            groupLayout.setVisibility(View.GONE);
        }
        registOnClickListener(contactsLayout);
        registOnClickListener(groupLayout);

        /* 私密空间 */
        mSelectStoryView = headerView.findViewById(R.id.im_chat_msg_forward_select_story_layout);

        /* 添加到发现 */
        mSelectDiscoveryView = headerView.findViewById(R.id.im_chat_msg_forward_select_discovery_layout);

        /* 添加到发现 */
        mShareDiscoveryIconView = headerView.findViewById(R.id.im_chat_msg_forward_select_discovery_icon);

        /* 添加到发现 */
        mShareDiscoveryImageView = headerView.findViewById(R.id.im_chat_msg_forward_select_discovery_image);

        /* 添加到发现 */
        mShareDiscoveryTextView = headerView.findViewById(R.id.im_chat_msg_forward_select_discovery);
        mStoryDivider = headerView.findViewById(R.id.im_chat_msg_forward_select_story_divider);
        mShareDivider = headerView.findViewById(R.id.im_chat_msg_forward_select_share_divider);
        mCurveAdjustViews.add(mSelectStoryView);
        mCurveAdjustViews.add(mSelectDiscoveryView);

        HwSubHeader contactsLabelHeader = headerView.findViewById(R.id.im_chat_msg_forward_select_recent_label_header);
        labelDiscoveryContainer = headerView.findViewById(R.id.im_chat_msg_forward_select_discovery_label_header);
        initLabelHeader(contactsLabelHeader, labelDiscoveryContainer);
        // The header is handed to the superclass through mHeaderViews, and its parts are added to
        // mCurveAdjustViews.
        mHeaderViews.add(headerView);

        /* 添加需要调整的header视图 */
        mCurveAdjustViews.add(contactsLayout);
        mCurveAdjustViews.add(groupLayout);
        mCurveAdjustViews.add(contactsLabelHeader);
        mCurveAdjustViews.add(labelDiscoveryContainer);
        View divider1 = headerView.findViewById(R.id.im_chat_msg_forward_select_contacts_divider);
        // This is the same view id as mShareDivider, looked up a second time.
        View dividerDiscovery = headerView.findViewById(R.id.im_chat_msg_forward_select_share_divider);
        mCurveAdjustViews.add(divider1);
        mCurveAdjustViews.add(dividerDiscovery);

    }

    @Override
    public void initToolbar(@NonNull View view) {
        LogUtils.info(TAG, "initToolbar.");
        mSendButton =
            (HwButton) LayoutInflater.from(getActivity())
                .inflate(R.layout.im_chat_message_forward_toolbar_send_button, null)
                .findViewById(R.id.im_chat_message_forward_send_btn);
        if (mSelectConfig.isMultiSelect()) {
            mSendButton.setText(mContext.getString(R.string.im_chat_msg_forward_send));
            mSendButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    pickFinished();
                }

                @Override
                public void onDuplicateClick() {
                }
            });
            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached from its inflated root first.
            ViewParent sendParent = mSendButton.getParent();
            if (sendParent instanceof ViewGroup) {
                ViewGroup sendParentGroup = (ViewGroup) sendParent;
                sendParentGroup.removeView(mSendButton);
            }
            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end));
            // -1 is RelativeLayout.TRUE, which switches the rule on.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            RelativeLayout toolbarContainerLayout = view.findViewById(R.id.toolbar_container_layout);
            int buttonMaxWidth = ViewHolderHelper.getButtonMaxWidth(mContext);
            mSendButton.setMaxWidth(buttonMaxWidth);
            toolbarContainerLayout.addView(mSendButton, layoutParams);
            mCurveAdjustViews.add(toolbarContainerLayout);
            ViewHolderHelper.setToolbarPadding(mContext, mSendButton, mToolbar);
        } else {
            mSendButton.setVisibility(View.GONE);
        }
        refreshToolBar();
        refreshTitle();
    }

    /**
     * Each of these flags comes from the arguments and is false when the key is absent.
     */
    public boolean isP2pGifSelected() {
        return BundleHelper.getBoolean(getArguments(), "is p2p gif selected", false);
    }

    public boolean isP2pSelected() {
        return BundleHelper.getBoolean(getArguments(), "is p2p file selected", false);
    }

    public boolean isP2pVideoSelected() {
        return BundleHelper.getBoolean(getArguments(), "is p2p video selected", false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Results other than RESULT_OK are ignored. Missing extras become an empty bundle, which the
     * update methods log and reject. In single-select, finding any member or group afterwards
     * finishes the pick at once.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult. resultCode: " + resultCode + ", requestCode: " + requestCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bundle bundle = IntentHelper.getExtras(data).orElse(new Bundle());
        switch (requestCode) {
            case RESULT_CODE_PICK_CONTACTS:
                updateSelectedContacts(bundle);
                break;
            case RESULT_CODE_PICK_GROUPS:
                updateSelectedGroups(bundle);
                break;
            default:
                LogUtils.info(TAG, "onActivityResult default. requestCode: " + requestCode);
                break;
        }
        if (!mSelectConfig.isMultiSelect() && (!mSelectedMembers.isEmpty() || !mSelectedGroups.isEmpty())) {
            pickFinished();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ChatPickMainActivity) {
            ((ChatPickMainActivity) context).setOnPreviewDialogListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mSelectConfig.isMultiSelect()) {
            setCompleteListener(thread -> pickFinished());
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
        if (savedInstanceState != null) {
            isPreviewShow = BundleHelper.getBoolean(savedInstanceState, "is_preview_show", false);
            isSaved = true;
        }
        restoreSelectedTime(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration done in onCreate, so events stop once the
        // fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPreviewShow(boolean show) {
        // Called by ChatPickMainActivity, to which onAttach registered this fragment.
        isPreviewShow = show;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面恢复时若预览仍在显示，直接完成选择
        if (isSaved && isPreviewShow) {
            pickFinished();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two values are exactly what onCreate reads back: the preview flag and the time map
        // as JSON.
        outState.putBoolean("is_preview_show", isPreviewShow);
        outState.putString(SELECTED_TIME_STR, JsonUtils.toJson(mChatSelectedTime));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStoryEventAvailable(ShareStoryEvent event) {
        if (event == null || !AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }

        if (event.getShareStatus() == 1) {
            /* 分享成功 */
            ActivityHelper.finishActivity(getActivity());
        }
    }

    /**
     * Copies the member and group values, but passes mSelectedKeys itself. If any selected watch
     * member is present while isLengthLegal is false, a toast is shown and the listener is not
     * called. Null members are skipped.
     */
    public void pickFinished() {
        if (mPickFinishedListener != null) {
            List<Member> members = new ArrayList<>(mSelectedMembers.values());
            for (Member member : members) {
                if (member == null) {
                    continue;
                }
                if (member.getDeviceType() == DeviceTypeEnum.WATCH.value() && !isLengthLegal) {
                    String toastTextStr = mContext.getString(R.string.im_chat_forward_watch_txt_exceed, 200);
                    HiToast.showHiTextToast(mContext, toastTextStr);
                    return;
                }
            }
            List<SelectorGroup> groups = new ArrayList<>(mSelectedGroups.values());
            mPickFinishedListener.onPicked(members, groups, mSelectedKeys);
        }
    }

    /**
     * 准备传递到下一界面 bunlde
     *
     * @param bundle 待传递 bundle
     */
    public void prepareSubPickBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<String> contacts = new ArrayList<>();
        ArrayList<String> groups = new ArrayList<>();
        for (String globalThreadId : mSelectedKeys) {
            if (globalThreadId == null) {
                continue;
            }
            if (isSingleChatThreadByKey(globalThreadId) || isDeviceChatThreadByKey(globalThreadId)) {
                if (isContactWithMsgAbility(globalThreadId)) {
                    contacts.add(globalThreadId);
                }
            } else {
                groups.add(globalThreadId);
            }
        }
        // Counts selected members not sent as contacts, such as b in the example.
        int pickedStrangerCount = mSelectedMembers.keySet().size() - contacts.size();
        bundle.putStringArrayList("picked_contacts", contacts);
        bundle.putInt("picked stranger number", pickedStrangerCount);
        bundle.putStringArrayList("picked contacts time", contacts.stream().map(key -> {
            Long value = mChatSelectedTime.get(key);
            if (value == null) {
                value = 0L;
            }
            return String.valueOf(value);
        }).collect(Collectors.toCollection(ArrayList::new)));
        bundle.putStringArrayList("picked_groups", groups);
        bundle.putStringArrayList("picked groups time", groups.stream().map(key -> {
            Long value = mChatSelectedTime.get(key);
            if (value == null) {
                value = 0L;
            }
            return String.valueOf(value);
        }).collect(Collectors.toCollection(ArrayList::new)));
        bundle.putBoolean("has_unsupport_watch_message", hasUnsupportWatchMessage);
        // The watch and length flags are passed on unchanged, under the same keys
        // extractFromArguments reads.
        bundle.putBoolean("is_forwatd_text_length_legal", isLengthLegal);
    }

    @Override
    public void refreshTitle() {
        if (mSelectedKeys.size() == 0) {
            mToolbar.setTitle(mContext.getResources()
                .getString(R.string.im_chat_message_forward_select_chat_title));
        } else {
            mToolbar.setTitle(
                mContext.getResources().getQuantityString(R.plurals.im_chat_message_forward_select_chat,
                    mSelectedKeys.size(), mSelectedKeys.size()));
        }
    }

    @Override
    public void refreshToolBar() {
        updateBtnStatus();
    }

    @Override
    public void registerObserver() {
        /* 转发不关注接口的回调 */
    }

    @Override
    public void selectItem(String globalThreadId) {
        if (!isSingleChatThreadByKey(globalThreadId) && isP2pGifSelected()) {
            HiToast.makeHiText(mContext, mContext.getString(R.string.ms_toast_gif_cannot_exceed_size,
                SelectUtils.formatSize(32L)), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isSingleChatThreadByKey(globalThreadId) && isP2pSelected()) {
            HiToast.makeHiText(mContext, mContext.getString(R.string.im_message_chat_content_type_file_size,
                100), Toast.LENGTH_SHORT).show();
            return;
        }
        super.selectItem(globalThreadId);
    }

    public void setOnPickFinishedListener(OnPickFinishedListener listener) {
        mPickFinishedListener = listener;
    }

    @Override
    public void syncDataFromSelectedKeys() {
        super.syncDataFromSelectedKeys();
        //过滤掉已经不在 mSelectedKeys 里的
        mChatSelectedTime = mChatSelectedTime.entrySet().stream().filter(Objects::nonNull)
            .filter(chatSelected -> mSelectedKeys.contains(chatSelected.getKey()))
            .collect(
                Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (l, l1) -> l, LinkedHashMap::new));
    }

    @Override
    public void syncDeselectItem(String globalThreadId, int position) {
        super.syncDeselectItem(globalThreadId, position);
        // Removing the time here keeps the map in step with single deselections made in the list.
        mChatSelectedTime.remove(globalThreadId);
    }

    @Override
    public void syncSelectItem(String globalThreadId) {
        super.syncSelectItem(globalThreadId);
        // uptimeMillis only increases while the device stays on, so a later pick sorts after an
        // earlier one in syncSelectTime.
        mChatSelectedTime.put(globalThreadId, SystemClock.uptimeMillis());
    }
}
