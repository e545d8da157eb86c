/*
 * Binds Member rows for the contact selection list. onBindViewHolder either highlights the part of
 * the member that a search matched (name, number or user nickname) or shows the plain name and
 * number. It then loads the avatar, sets the device badge and disables rows whose member is not
 * valid. mContactLevel decides whether the number row is shown and which key getKeyByPosition
 * builds. Header and footer rows get ContactHeadFootViewHolder.
 */
package com.huawei.himsg.selector.contact;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.DevicesUnderNumber;
import com.huawei.himsg.model.User;
import com.huawei.himsg.selector.base.BaseSelectAdapter;
import com.huawei.himsg.selector.bean.ContactSelectAdapterParam;
import com.huawei.himsg.selector.contact.ContactSelector.ContactLevel;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;

public class ContactSelectAdapter extends BaseSelectAdapter<Member, ContactSelectViewHolder> {
    /**
     * The field initializer runs after the superclass constructor and needs mContext to be set
     * there. It is the placeholder avatar shown until the photo loads.
     */
    protected Drawable mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);
    @NonNull
    protected ContactLevel mContactLevel;
    /**
     * Label read once in the constructor; highlightNickName puts it in the nickname tag.
     */
    private String mUserNickNameHead;

    @NonNull
    @Override
    public ContactSelectViewHolder getNewItemViewHolder(@NonNull View itemView) {
        return new ContactSelectViewHolder(itemView);
    }

    @NonNull
    @Override
    public ContactSelectViewHolder getNewHeaderViewHolder(@NonNull View itemView) {
        return new ContactHeadFootViewHolder(itemView);
    }

    @NonNull
    @Override
    public ContactSelectViewHolder getNewFooterViewHolder(@NonNull View itemView) {
        return new ContactHeadFootViewHolder(itemView);
    }

    public ContactSelectAdapter(@NonNull ContactSelectAdapterParam param) {
        super(param);
        mContactLevel = param.getContactLevel();
        mUserNickNameHead = mContext.getResources().getString(R.string.msg_search_item_user_nick_name, "");

    }

    @Override
    public void onBindViewHolder(@NonNull ContactSelectViewHolder holder, int position) {
        // A position with no item is skipped entirely, including the base binding.
        getItemByPosition(position).ifPresent(member -> {
            super.onBindViewHolder(holder, position);
            refreshAlphaLabel(holder, position);
            // Highlighting is used only in search mode and only when the member records how it
            // matched.
            if (isSearch && member.getMatchType() != null) {
                highlightMember(holder, member);
            } else {
                displayContact(holder, member);
            }
            refreshAvatar(holder.getAvatar(), member);
            DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(
                holder.getDeviceTypeBadge(), member.getDeviceType(), member.getComId());
            // Invalid members are still drawn, but the holder is disabled after all other binding.
            if (!member.isMemberValid()) {
                holder.disableHolder();
            }
        });
    }

    /**
     * Name sent with the avatar request. For a smart TV member whose account is cached in
     * ContactCache with a non-empty name, that cached name replaces member.getName().
     */
    private String getRemarkName(Member member) {
        String memberName = member.getName();
        if (member.getDeviceType() == DeviceTypeEnum.SMART_TV.value()
                && ContactCache.getInstance().getUser(member.getAccountId(), false).isPresent()) {
            String remarkName = ContactCache.getInstance().getUser(member.getAccountId(), false)
                    .get().getName();
            if (!TextUtils.isEmpty(remarkName)) {
                memberName = remarkName;
            }
        }
        return memberName;
    }

    /**
     * 显示联系人
     *
     * @param holder ContactSelectViewHolder
     * @param member 成员
     */
    public void displayContact(@NonNull ContactSelectViewHolder holder, @NonNull Member member) {
        String name = getContactDisplayName(member);
        holder.getName().setText(name);
        holder.getNickNameContainer().setVisibility(View.GONE);
        // The number row is shown only at number level; at account level it is hidden.
        if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
            String formatNumber = PhoneNumberUtil.getFormatNumber(member.getNumber());
            holder.getNumber().setText(formatNumber);
            holder.getNumber().setVisibility(View.VISIBLE);
        } else {
            holder.getNumber().setVisibility(View.GONE);
        }
    }

    /**
     * 获取成员显示名称
     *
     * @param member 成员
     * @return 显示名称
     */
    public String getContactDisplayName(@NonNull Member member) {
        // The smart TV check comes before the multi-account check. Example: a TV member named Den
        // with nickname Box gives "Den (Box) ", with a trailing space. A null nickname gives the
        // name alone.
        if (DeviceTypeEnum.SMART_TV.value() == member.getDeviceType()) {
            StringBuilder builder = new StringBuilder();
            builder.append(member.getName());
            if (member.getNickName() != null) {
                builder.append(" (");
                builder.append(member.getNickName());
                builder.append(") ");
            }
            return builder.toString();
        } else if (member.isMultiAccount()) {
            StringBuilder builder = new StringBuilder();
            builder.append(member.getName());
            if (member.getUserNickName() != null) {
                builder.append(" (");
                builder.append(member.getUserNickName());
                builder.append(") ");
            }
            return builder.toString();
        } else {
            return member.getName();
        }
    }

    @Override
    public String getKeyByPosition(int position) {
        // Device and watch members are keyed by normalized number, contact ID, comId and device
        // type at any level. Other members use the normalized number at NUMBER_CONTACT level and
        // the account ID otherwise, each with the contact ID. A position without an item gives an
        // empty string.
        return getItemByPosition(position).map(member -> {
            String key;
            if (ContactMemberUtils.isDeviceMember(member.getDeviceType())
                    || ContactMemberUtils.isWatchMember(member.getDeviceType())) {
                key = ContactMemberUtils.toDeviceKey(member.getNormNumber(), member.getContactId(),
                        member.getComId(), member.getDeviceType());
            } else {
                key = mContactLevel == ContactLevel.NUMBER_CONTACT
                        ? ContactMemberUtils.toNumberKey(member.getNormNumber(), member.getContactId())
                        : ContactMemberUtils.toAccountKey(member.getAccountId(), member.getContactId());
            }
            return key;
        }).orElse("");
    }

    /**
     * 点亮搜索结果
     *
     * @param holder ContactSelectViewHolder
     * @param member 成员
     */
    public void highlightMember(@NonNull ContactSelectViewHolder holder, @NonNull Member member) {
        // Repeats the caller's check so the switch never gets null, which would throw
        // NullPointerException.
        if (member.getMatchType() == null) {
            return;
        }
        switch (member.getMatchType()) {
            case CONTACT:
                highlightName(holder, member);
                break;
            case NUMBER:
                highlightNumber(holder, member);
                break;
            case USER_NICK_NAME:
                highlightNickName(holder, member);
                break;
            // Other match types set no name or number text here.
            default:
                break;
        }
    }

    public void highlightName(@NonNull ContactSelectViewHolder holder, @NonNull Member member) {
        holder.getNickNameContainer().setVisibility(View.GONE);
        if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
            String formatNumber = PhoneNumberUtil.getFormatNumber(member.getNumber());
            holder.getNumber().setText(formatNumber);
            holder.getNumber().setVisibility(View.VISIBLE);
        } else {
            holder.getNumber().setVisibility(View.GONE);
        }
        // Without a highlight helper the display name is set unmarked. With a helper it marks the
        // match using the member's sort key.
        if (mHighlightHelper == null) {
            holder.getName().setText(getContactDisplayName(member));
        } else {
            mHighlightHelper.highlightName(holder.getName(), getContactDisplayName(member), member.getSortKey());
        }
    }

    public void highlightNickName(@NonNull ContactSelectViewHolder holder, @NonNull Member member) {
        // Uses the plain name without the nickname suffix, because the nickname gets its own row
        // below.
        holder.getName().setText(member.getName());
        if (mContactLevel == ContactLevel.NUMBER_CONTACT) {
            String formatNumber = PhoneNumberUtil.getFormatNumber(member.getNumber());
            holder.getNumber().setText(formatNumber);
            holder.getNumber().setVisibility(View.VISIBLE);
        } else {
            holder.getNumber().setVisibility(View.GONE);
        }
        // Without a helper the method returns before making the nickname row visible.
        if (mHighlightHelper == null) {
            return;
        }
        holder.getNickNameContainer().setVisibility(View.VISIBLE);
        holder.getNickNameTag().setText(mUserNickNameHead);
        // The user nickname is passed both as the text and as the match key.
        mHighlightHelper.highlightName(holder.getNickName(), member.getUserNickName(), member.getUserNickName());
    }

    public void highlightNumber(@NonNull ContactSelectViewHolder holder, @NonNull Member member) {
        holder.getName().setText(getContactDisplayName(member));
        holder.getNickNameContainer().setVisibility(View.GONE);
        // On a number match the number row is shown at either contact level.
        holder.getNumber().setText(PhoneNumberUtil.getFormatNumber(member.getNumber()));
        holder.getNumber().setVisibility(View.VISIBLE);
        if (mHighlightHelper == null) {
            return;
        }
        List<DevicesUnderNumber> devicesUnderNumbers = member.getDevicesUnderNumbers();
        // Only the first device number is shown and highlighted; with an empty list the member's
        // number is shown without highlight.
        if (devicesUnderNumbers.size() > 0) {
            DevicesUnderNumber devicesUnderNumber = devicesUnderNumbers.get(0);
            if (devicesUnderNumber != null) {
                String formatNumber = PhoneNumberUtil.getFormatNumber(devicesUnderNumber.getNumber());
                mHighlightHelper.highlightNumber(holder.getNumber(), formatNumber);
            }
        }
    }

    /**
     * 刷新头像
     *
     * @param avatar imageView
     * @param member 成员
     */
    public void refreshAvatar(@NonNull ImageView avatar, @NonNull Member member) {
        // The placeholder is set first, so the view shows the default avatar rather than an
        // earlier row's image until loading completes.
        avatar.setImageDrawable(mDefaultDrawable);
        String remarkStr = getRemarkName(member);

        // The request is keyed by the contact ID as a string and by the account ID, with the name
        // from getRemarkName.
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(avatar)
                .id(String.valueOf(member.getContactId()))
                .accountId(member.getAccountId())
                .name(remarkStr).build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, "refreshAvatar");
    }
}
