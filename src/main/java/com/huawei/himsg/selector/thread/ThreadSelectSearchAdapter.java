/*
 * Turns a thread search result into one list for the selector: matched contacts first, then
 * matched groups, each wrapped in a ThreadSearchResultItem and handed to the base adapter through
 * refreshItems. refreshFromResult must run first to fill the contact and group maps and item
 * lists. Positions below getContactDisplayCount map to contact view type 2, and the next
 * getGroupCount positions map to group view type 3. When groups exist and more than
 * FOLDING_CONTACT_NUMBER contacts match, the contact block starts folded, and a switch in the last
 * shown contact's footer flips isFold and rebuilds the list.
 */
package com.huawei.himsg.selector.thread;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.utils.DeviceAvatarUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSelectAdapter;
import com.huawei.himsg.selector.bean.BaseSelectAdapterParam;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.bean.ThreadQueryResult;
import com.huawei.himsg.selector.bean.ThreadSearchResultItem;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class ThreadSelectSearchAdapter
        extends BaseSelectAdapter<ThreadSearchResultItem, ThreadSelectSearchResultViewHolder> {
    /**
     * Number of contacts shown while the contact block is folded; folding is only enabled when
     * more than this many contacts match and at least one group exists.
     */
    public static final int FOLDING_CONTACT_NUMBER = 3;

    private static final String TAG = "ThreadSelectSearchAdapter";

    /**
     * 联系人列表展示
     */
    protected static final int THREAD_SELECT_CONTACT_VIEW_TYPE = 2;
    /**
     * 群组列表展示
     */
    protected static final int THREAD_SELECT_GROUP_VIEW_TYPE = 3;
    protected AvatarLoader mAvatarLoader;
    protected Drawable mDefaultDrawable;
    protected GroupAvatarHelper mGroupAvatarHelper;
    /**
     * Non-null contact rows in the map's iteration order; refreshItems takes the displayed prefix
     * of this list.
     */
    @NonNull
    protected List<ThreadSearchResultItem> mContactItems;
    /**
     * Starts as an empty LinkedHashMap and is replaced by the result's own map in
     * refreshFromResult, so later order is whatever that map iterates in.
     */
    @NonNull
    protected Map<String, Member> mContacts;
    protected String mFoldHint;
    /**
     * Non-null group rows; all of them are always appended after the shown contacts.
     */
    @NonNull
    protected List<ThreadSearchResultItem> mGroupItems;
    /**
     * getGroupCount counts this map, so group position ranges follow its size.
     */
    @NonNull
    protected Map<String, SelectorGroup> mGroups;
    protected String mShowMoreHint;
    protected String mUserNickNameHead;
    /**
     * isFold says whether only FOLDING_CONTACT_NUMBER contacts are shown; it can only be true
     * after refreshFromResult sets isNeedFold, or after the fold switch is tapped.
     */
    protected boolean isFold;
    protected boolean isNeedFold;

    /**
     * Starts with empty collections so counts and refreshItems work before any result arrives:
     * with isFold false the display count is 0 and subList(0, 0) is empty.
     */
    public ThreadSelectSearchAdapter(@NonNull BaseSelectAdapterParam params) {
        super(params);
        mContacts = new LinkedHashMap<>();
        mGroups = new LinkedHashMap<>();
        mContactItems = new ArrayList<>();
        mGroupItems = new ArrayList<>();
        mAvatarLoader = AvatarLoader.getInstance(mContext);
        mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);
        mGroupAvatarHelper = GroupAvatarHelper.getInstance();
        initConstants();
    }

    private void initConstants() {
        // Formatting with an empty argument leaves only the label part, which highlightNickName
        // places in front of the nickname.
        mUserNickNameHead = mContext.getResources().getString(R.string.msg_search_item_user_nick_name, "");
        mShowMoreHint = mContext.getResources().getString(R.string.msg_select_more);
        mFoldHint = mContext.getResources().getString(R.string.msg_select_hidden);
    }

    /**
     * 获取需要展示的联系人数量
     * @return  联系人展示数量
     */
    public int getContactDisplayCount() {
        // Example: with 5 contacts, folded gives 3 and unfolded gives 5. Folding is only turned on
        // when more than 3 contacts exist, so the subList in refreshItems stays in range.
        return isFold ? FOLDING_CONTACT_NUMBER : mContactItems.size();
    }

    /**
     * 获取联系人显示名称
     * @param contact 联系人成员信息
     * @return 联系人名称
     */
    public String getContactDisplayName(@NonNull Member contact) {
        // A multi-account contact shows its nickname in brackets with a trailing space, so name A
        // and nickname b give "A (b) ".
        if (contact.isMultiAccount()) {
            return contact.getName() + " (" + contact.getUserNickName() + ") ";
        } else {
            return contact.getName();
        }
    }

    /**
     * 获取群组显示数量
     * @return  群组数量
     */
    public int getGroupCount() {
        return mGroups.size();
    }

    /**
     * Header, footer and plain item holders all use the base result holder type; the contact and
     * group subtypes come only from onCreateViewHolder.
     */
    @NonNull
    @Override
    public ThreadSelectSearchResultViewHolder getNewFooterViewHolder(@NonNull View baseView) {
        return new ThreadSelectSearchResultViewHolder(baseView);
    }

    @NonNull
    @Override
    public ThreadSelectSearchResultViewHolder getNewHeaderViewHolder(@NonNull View baseView) {
        return new ThreadSelectSearchResultViewHolder(baseView);
    }

    @NonNull
    @Override
    public ThreadSelectSearchResultViewHolder getNewItemViewHolder(@NonNull View baseView) {
        return new ThreadSelectSearchResultViewHolder(baseView);
    }

    @Override
    public void onBindViewHolder(
            @NonNull ThreadSelectSearchResultViewHolder holder, int position) {
        // Positions without an item bind nothing. The base bind runs first so the contact or group
        // binding below can override what it sets.
        getItemByPosition(position).ifPresent(details -> {
            super.onBindViewHolder(holder, position);
            if (details.isGroup()) {
                // The instanceof guard matters because a holder built by the base adapter for
                // another view type is neither subtype; such rows get only the base bind and the
                // badge.
                if (holder instanceof ThreadSelectGroupSearchResultViewHolder && details.getMatchedGroup() != null) {
                    onBindGroupViewHolder(
                            (ThreadSelectGroupSearchResultViewHolder) holder, details.getMatchedGroup(), position);
                }
            } else {
                if (holder instanceof ThreadSelectContactSearchResultViewHolder && details.getMatchedContact() != null) {
                    onBindContactViewHolder(
                            (ThreadSelectContactSearchResultViewHolder) holder, details.getMatchedContact(), position);
                }
            }

            // Group items are built without a contact, so they keep the UNKNOWN type and an empty
            // account id, and the badge helper decides visibility from those values.
            int deviceType = DeviceTypeEnum.UNKNOWN.value();
            String accountId = "";
            if (details.getMatchedContact() != null) {
                Member member = details.getMatchedContact();
                deviceType = member.getDeviceType();
                accountId = member.getAccountId();
            }

            DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(holder.getDeviceTypeBadge(), deviceType, accountId);
        });
    }

    @NonNull
    @Override
    public ThreadSelectSearchResultViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // Types 2 and 3 share one layout but differ in holder class; -1 and any other type are
        // created by the base adapter.
        switch (viewType) {
            case THREAD_SELECT_CONTACT_VIEW_TYPE:
                return new ThreadSelectContactSearchResultViewHolder(getItemViewFromLayout(parent));
            case THREAD_SELECT_GROUP_VIEW_TYPE:
                return new ThreadSelectGroupSearchResultViewHolder(getItemViewFromLayout(parent));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @NonNull
    @Override
    public View getItemViewFromLayout(@NonNull ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.msg_thread_select_search_result_item, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 contacts shown and 2 groups: positions 0 to 2 give 2, positions 3 and 4
        // give 3, and anything else gives -1.
        if (isContactViewPosition(position)) {
            return THREAD_SELECT_CONTACT_VIEW_TYPE;
        } else if (isGroupViewPosition(position)) {
            return THREAD_SELECT_GROUP_VIEW_TYPE;
        } else {
            return -1;
        }
    }

    @Override
    public String getKeyByPosition(int position) {
        // For a group the key is its global id. For a device or watch member it is a device key
        // from number, contact id, comId and device type. For any other contact it is a number key
        // from number and contact id. A missing item or match yields an empty string.
        return getItemByPosition(position).map(result -> {
            if (result.isGroup()) {
                SelectorGroup group = result.getMatchedGroup();
                if (group == null) {
                    return "";
                }
                return group.getGlobalGroupId();
            } else {
                Member member = result.getMatchedContact();
                if (member == null) {
                    return "";
                }
                if (ContactMemberUtils.isDeviceMember(member.getDeviceType())
                        || ContactMemberUtils.isWatchMember(member.getDeviceType())) {
                    return ContactMemberUtils.toDeviceKey(
                            member.getNormNumber(), member.getContactId(), member.getComId(), member.getDeviceType());
                }
                return ContactMemberUtils.toNumberKey(member.getNormNumber(), member.getContactId());
            }
        }).orElse("");
    }

    /**
     * 群组内容高亮展示
     *
     * @param holder     视图容器
     * @param summary 群组信息
     */
    public void highlightGroup(@NonNull ThreadSelectGroupSearchResultViewHolder holder, @NonNull SelectorGroup summary) {
        // Only a group-name match highlights; a null or other match type leaves the name text
        // untouched here.
        if (summary.getMatchType() == null) {
            return;
        }
        switch (summary.getMatchType()) {
            case GROUP_NAME:
                // Highlight group name.
                if (mHighlightHelper != null) {
                    // An empty group name falls back to the local name for both the shown text and
                    // the match text.
                    if (TextUtils.isEmpty(summary.getName())) {
                        mHighlightHelper.highlightName(
                                holder.getName(), summary.getLocalName(), summary.getLocalName());
                    } else {
                        mHighlightHelper.highlightName(
                                holder.getName(), summary.getName(), summary.getName());
                    }
                }
                break;
            default:
        }
    }

    /**
     * 成员内容高亮展示
     *
     * @param holder     视图容器
     * @param summary 联系人信息
     */
    public void highlightMember(
            @NonNull ThreadSelectContactSearchResultViewHolder holder, @NonNull Member summary) {
        // Each of the three handlers sets the name and number text itself, so a recycled row is
        // refilled; a null or other match type changes nothing here.
        if (summary.getMatchType() == null) {
            return;
        }
        switch (summary.getMatchType()) {
            case CONTACT:
                highlightName(holder, summary);
                break;
            case NUMBER:
                highlightNumber(holder, summary);
                break;
            case USER_NICK_NAME:
                highlightNickName(holder, summary);
                break;
            default:
        }
    }

    /**
     * Contact-name match: hides the nickname row and shows the formatted number. The display name
     * is highlighted with the member's sort key passed as the third argument; without a helper it
     * is set plain.
     */
    public void highlightName(
            @NonNull ThreadSelectContactSearchResultViewHolder holder, @NonNull Member member) {
        // Default view logic.
        holder.getNickNameContainer().setVisibility(View.GONE);
        String number = PhoneNumberUtil.getFormatNumber(member.getNumber());
        holder.getNumber().setText(number);
        holder.getNumber().setVisibility(View.VISIBLE);

        // Highlight name.
        if (mHighlightHelper == null) {
            holder.getName().setText(getContactDisplayName(member));
        } else {
            mHighlightHelper.highlightName(holder.getName(), getContactDisplayName(member), member.getSortKey());
        }
    }

    /**
     * Nickname match: shows the plain name instead of getContactDisplayName, because the nickname
     * is shown in its own row, labelled with mUserNickNameHead and highlighted.
     */
    public void highlightNickName(
            @NonNull ThreadSelectContactSearchResultViewHolder holder, @NonNull Member member) {
        // Default view logic.
        holder.getName().setText(member.getName());
        String number = PhoneNumberUtil.getFormatNumber(member.getNumber());
        holder.getNumber().setText(number);
        holder.getNumber().setVisibility(View.VISIBLE);

        // Highlight user name.
        if (mHighlightHelper == null) {
            return;
        }
        holder.getNickNameContainer().setVisibility(View.VISIBLE);
        holder.getNickNameTag().setText(mUserNickNameHead);
        mHighlightHelper.highlightName(
                holder.getNickName(), member.getUserNickName(), member.getUserNickName());
    }

    /**
     * Number match: highlights the first number from getDevicesUnderNumbers. With no helper, or an
     * empty list, the formatted member number is shown without highlight.
     */
    public void highlightNumber(
            @NonNull ThreadSelectContactSearchResultViewHolder holder, @NonNull Member member) {
        // Default view logic.
        holder.getName().setText(getContactDisplayName(member));
        holder.getNickNameContainer().setVisibility(View.GONE);
        holder.getNumber().setText(PhoneNumberUtil.getFormatNumber(member.getNumber()));
        holder.getNumber().setVisibility(View.VISIBLE);
        if (mHighlightHelper == null) {
            return;
        }

        // Highlight number.
        if (member.getDevicesUnderNumbers().size() > 0) {
            // The highlighted number is formatted the same way as the number already shown.
            String number = PhoneNumberUtil.getFormatNumber(member.getDevicesUnderNumbers().get(0).getNumber());
            mHighlightHelper.highlightNumber(holder.getNumber(), number);
        }
    }

    public boolean isContactViewPosition(int position) {
        // A position counts as a contact row only inside the base adapter's valid range and below
        // getContactDisplayCount.
        return isValidItemPosition(position) && position >= 0 && position < getContactDisplayCount();
    }

    public boolean isGroupViewPosition(int position) {
        // Group positions are offset by the shown contact count, so with 3 shown contacts position
        // 4 is group index 1.
        int validPosition = position - getContactDisplayCount();
        return isValidItemPosition(position) && validPosition >= 0 && validPosition < getGroupCount();
    }

    @Override
    public boolean isShowDivider(int position) {
        // The non-short-circuit & evaluates both sides; the result drops the regular divider under
        // the last shown contact, whose footer carries the fold switch and wide divider instead.
        return super.isShowDivider(position) & (position != getContactDisplayCount() - 1);
    }

    public void onBindContactViewHolder(
            @NonNull ThreadSelectContactSearchResultViewHolder holder, @NonNull Member member, int position) {
        // Header and footer visibility depend on the row's place relative to
        // getContactDisplayCount, so both are reset on every bind of a reused holder.
        refreshContactHeader(holder, position);
        refreshContactFooter(holder, position);
        highlightMember(holder, member);
        refreshContactAvatar(holder.getAvatar(), member);
    }

    public void onBindGroupViewHolder(
            @NonNull ThreadSelectGroupSearchResultViewHolder holder, @NonNull SelectorGroup group, int position) {
        refreshGroupHeader(holder, position);
        refreshGroupFooter(holder, position);
        highlightGroup(holder, group);
        refreshGroupAvatar(holder.getAvatar(), group);
    }

    /**
     * 刷新联系人头像
     * @param avatar  视图容器
     * @param contact 联系人成员信息
     */
    public void refreshContactAvatar(@NonNull ImageView avatar, @NonNull Member contact) {
        // The default avatar is set before loading so a reused view does not keep the previous
        // row's picture; with no loader it stays the default.
        avatar.setImageDrawable(mDefaultDrawable);
        if (mAvatarLoader == null) {
            return;
        }
        AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder()
                .view(avatar)
                .id(String.valueOf(contact.getContactId()))
                .accountId(contact.getAccountId())
                .name(contact.getName());
        // Device avatar parameters are added only for supported device types whose account id
        // DeviceUtil.isSelfDevice accepts.
        if (SmartDeviceUtils.isSupportedDeviceType(contact.getDeviceType()) && DeviceUtil.isSelfDevice(contact.getAccountId())) {
            // 自有设备，添加设备头像参数
            DeviceAvatarUtils.addDeviceAvatarParams(mContext, contact.getDeviceType(), contact.getComId(), builder);
        }

        AvatarLoader.AvatarRequest request = builder.build();
        mAvatarLoader.loadAccountPhoto(request, TAG);
    }

    public void refreshContactFooter(
            @NonNull ThreadSelectContactSearchResultViewHolder holder, int position) {
        // Only the last shown contact carries the footer; every other contact row hides the switch
        // and divider because holders are reused.
        if (position != getContactDisplayCount() - 1) {
            // For not the item in last position, display default view.
            holder.getFoldSwitch().setVisibility(View.GONE);
            holder.getBottomDivider().setVisibility(View.GONE);
            return;
        }
        // The wide divider shows only when group rows follow the contacts.
        holder.getBottomDivider().setVisibility(getGroupCount() == 0 ? View.GONE : View.VISIBLE);

        if (!isNeedFold) {
            // If not need to fold the items, remove the switch.
            holder.getFoldSwitch().setVisibility(View.GONE);
            return;
        }
        holder.getFoldSwitch().setVisibility(View.VISIBLE);
        // Folded shows the show-more text with the unfold arrow; unfolded shows the hide text with
        // the fold arrow.
        if (isFold) {
            holder.getFoldSwitchTitle().setText(mShowMoreHint);
            holder.getFoldSwitchIcon().setImageResource(R.drawable.ic_msg_unfold_arrow);
        } else {
            holder.getFoldSwitchTitle().setText(mFoldHint);
            holder.getFoldSwitchIcon().setImageResource(R.drawable.ic_msg_fold_arrow);
        }
        // The listener is replaced on each bind. A tap rebuilds the list, so with 5 contacts and 2
        // groups it goes from 5 rows to 7 and back.
        holder.getFoldSwitch().setOnClickListener(view -> {
            isFold = !isFold;
            refreshItems();
        });
    }

    public void refreshContactHeader(
            @NonNull ThreadSelectContactSearchResultViewHolder holder, int position) {
        // The contact section header appears only on row 0.
        holder.getBlockHeader().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    public void refreshFromResult(@NonNull ThreadQueryResult result) {
        // Null map values are dropped while building the item lists, and the remaining entries
        // keep the map's order.
        mContacts = result.getContacts();
        mGroups = result.getGroups();
        mContactItems = mContacts.values().stream()
                .filter(Objects::nonNull)
                .map(summary -> {
                    ThreadSearchResultItem details = new ThreadSearchResultItem();
                    details.setGroup(false);
                    details.setMatchedContact(summary);
                    return details;
                }).collect(Collectors.toList());
        mGroupItems = mGroups.values().stream()
                .filter(Objects::nonNull)
                .map(summary -> {
                    ThreadSearchResultItem details = new ThreadSearchResultItem();
                    details.setGroup(true);
                    details.setMatchedGroup(summary);
                    return details;
                }).collect(Collectors.toList());
        // Folding needs groups below the contacts and more than FOLDING_CONTACT_NUMBER contacts: 4
        // contacts and 1 group fold to 3, while 10 contacts and no groups never fold. Each new
        // result starts folded whenever folding applies.
        isNeedFold = mGroups.size() > 0 && mContactItems.size() > FOLDING_CONTACT_NUMBER;
        isFold = isNeedFold;
        refreshItems();
    }

    /**
     * 刷新群组头像
     *
     * @param avatar  群头像
     * @param summary 群组信息
     */
    public void refreshGroupAvatar(@NonNull ImageView avatar, @NonNull SelectorGroup summary) {
        if (mGroupAvatarHelper == null) {
            return;
        }
        // A null member count is passed on as 0.
        mGroupAvatarHelper.setGroupAvatar(avatar,
                summary.getGroupMembersNum() == null ? 0 : summary.getGroupMembersNum(),
                summary.getGlobalGroupId(), true);
    }

    public void refreshGroupFooter(
            @NonNull ThreadSelectGroupSearchResultViewHolder holder, int position) {
        // Group rows never show the fold switch or the wide divider.
        holder.getFoldSwitch().setVisibility(View.GONE);
        holder.getBottomDivider().setVisibility(View.GONE);
    }

    public void refreshGroupHeader(
            @NonNull ThreadSelectGroupSearchResultViewHolder holder, int position) {
        // The group section header shows on the first group row, whose position equals the shown
        // contact count.
        holder.getBlockHeader().setVisibility(position == getContactDisplayCount() ? View.VISIBLE : View.GONE);
    }

    public void refreshItems() {
        List<ThreadSearchResultItem> presentItems = new ArrayList<>();
        // When unfolded, this takes all of mContactItems; folded, it takes FOLDING_CONTACT_NUMBER
        // items, which folding only allows when more non-null contacts exist.
        presentItems.addAll(mContactItems.subList(0, getContactDisplayCount()));
        presentItems.addAll(mGroupItems);
        // The base adapter gets contacts first and then groups, matching the position ranges used
        // by getItemViewType.
        super.refresh(presentItems);
    }
}
