/*
 * Binds rows of the group member selection list. Each item row is bound by the base adapter first,
 * then gets its name and avatar here. In search mode the name is highlighted according to which
 * member field matched, using mSearchText from setSearchText. Header and footer rows use a holder
 * that binds nothing. Rows are keyed by account id, falling back to com id.
 */
package com.huawei.himsg.selector.groupmember;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSelectAdapter;
import com.huawei.himsg.selector.bean.BaseSelectAdapterParam;
import com.huawei.himsg.utils.DeviceBgColorUtils;
import com.huawei.himsg.utils.HighLightTextUtil;
import com.huawei.user.avatar.AvatarLoader;

/**
 * Adapter for selecting group members
 */
public class GroupMemberSelectAdapter extends BaseSelectAdapter<Member, GroupMemberSelectViewHolder> {
    protected AvatarLoader mAvatarLoader = AvatarLoader.getInstance(mContext);
    protected Drawable mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);
    /**
     * Label shown before a matched group nick name, built by formatting the resource with an empty
     * argument.
     */
    protected String mGroupNickNameHead =
            mContext.getResources().getString(R.string.msg_search_item_nick_name, "");
    /**
     * Label shared by user nick name and device nick name matches.
     */
    private String mUserNickNameHead =
            mContext.getResources().getString(R.string.msg_search_item_user_nick_name, "");
    /**
     * Stays null until setSearchText is called, so highlighting before that has no query.
     */
    private String mSearchText;

    @Override
    @NonNull
    public GroupMemberSelectViewHolder getNewHeaderViewHolder(@NonNull View view) {
        return new GroupMemberHeadFootViewHolder(view);
    }

    @Override
    @NonNull
    public GroupMemberSelectViewHolder getNewItemViewHolder(@NonNull View view) {
        return new GroupMemberSelectViewHolder(view);
    }

    @Override
    @NonNull
    public GroupMemberSelectViewHolder getNewFooterViewHolder(@NonNull View view) {
        return new GroupMemberHeadFootViewHolder(view);
    }

    /**
     * Constructor
     *
     * @param baseSelectAdapterParam Parameter
     */
    public GroupMemberSelectAdapter(@NonNull BaseSelectAdapterParam baseSelectAdapterParam) {
        super(baseSelectAdapterParam);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupMemberSelectViewHolder holder, final int position) {
        // A position with no item is skipped entirely, including the base binding.
        getItemByPosition(position).ifPresent(item -> {
            super.onBindViewHolder(holder, position);
            // Highlighting needs both search mode and a recorded match type; otherwise the plain
            // name is shown.
            if (isSearch && item.getMatchType() != null) {
                highlightMember(holder, item);
            } else {
                holder.getName().setText(item.getName());
            }
            // The avatar is refreshed for every bound item, highlighted or not.
            refreshAvatar(holder.getAvatar(), item);
        });
    }

    @Override
    public String getKeyByPosition(int position) {
        // A null account id maps to an empty string. For example, account id a1 gives key a1,
        // while a missing or empty account id gives the com id, or an empty key if that is missing
        // too.
        String key = getItemByPosition(position).map(Member::getAccountId).orElse("");
        return key.isEmpty() ? getItemByPosition(position).map(Member::getComId).orElse("") : key;
    }

    public void highlightMember(@NonNull GroupMemberSelectViewHolder holder, @NonNull Member member) {
        if (member.getMatchType() == null) {
            return;
        }
        // The match type decides which text is highlighted; any other type sets no text here.
        switch (member.getMatchType()) {
            case CONTACT:
                highlightName(holder, member);
                break;
            case GROUP_NICK_NAME:
                highlightNickName(holder, member.getName(), member.getNickName(), mGroupNickNameHead);
                break;
            case USER_NICK_NAME:
                highlightNickName(holder, member.getName(), member.getUserNickName(), mUserNickNameHead);
                break;
            case DEVICE_NICK_NAME:
                highlightNickName(holder, member.getName(), member.getDeviceNickName(), mUserNickNameHead);
                break;
            default:
                break;
        }
    }

    public void highlightName(@NonNull GroupMemberSelectViewHolder holder, @NonNull Member member) {
        SpannableStringBuilder name = HighLightTextUtil.highlightText(member.getName(), mSearchText);
        holder.getName().setQuery(mSearchText);
        holder.getName().setText(name);
        // The nick name line is hidden because the matched text is the name itself.
        holder.getNickNameView().setVisibility(View.GONE);
    }

    public void highlightNickName(@NonNull GroupMemberSelectViewHolder holder, String name, String nickName,
            String head) {
        // If the matched nick name equals the display name it is shown once, highlighted, in the
        // name line; otherwise the plain name stays and the label plus highlighted nick name
        // appear in the separate nick name line.
        if (TextUtils.equals(name, nickName)) {
            SpannableStringBuilder highlightedName = HighLightTextUtil.highlightText(nickName, mSearchText);
            holder.getName().setQuery(mSearchText);
            holder.getName().setText(highlightedName);
            holder.getNickNameView().setVisibility(View.GONE);
        } else {
            SpannableStringBuilder highlightedNickName = HighLightTextUtil.highlightText(nickName, mSearchText);
            holder.getName().setQuery(mSearchText);
            holder.getName().setText(name);
            holder.getNickNameView().setVisibility(View.VISIBLE);
            holder.getNickNameTag().setText(head);
            holder.getNickName().setText(highlightedNickName);
        }
    }

    public void refreshAvatar(@NonNull ImageView avatar, @NonNull Member member) {
        // Resetting to the default image and clearing the background first means a reused view
        // never keeps a previous member's avatar.
        avatar.setImageDrawable(mDefaultDrawable);
        avatar.setBackground(null);
        // Without a loader the default avatar remains.
        if (mAvatarLoader == null) {
            return;
        }
        // Members with no account id get a tinted bitmap from their device photo id and a
        // background chosen by com id; if no bitmap is produced, the default stays.
        if (member.getAccountId() == null) {
            Bitmap bitmap = BitmapUtil.getTintBitmap(mContext, (int) member.getDevicePhotoId()).orElse(null);
            if (bitmap != null) {
                avatar.setImageBitmap(bitmap);
                avatar.setBackground(DeviceBgColorUtils.getDeviceBgDrawable(mContext, member.getComId()));
            }
            return;
        }
        // The request identifies the member by contact id as a string together with the account id
        // and name.
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .id(String.valueOf(member.getContactId()))
                .accountId(member.getAccountId())
                .name(member.getName())
                .view(avatar)
                .build();
        mAvatarLoader.loadAccountPhoto(request, "groupMember");
    }

    /**
     * Takes effect on rows bound afterwards, since highlighting reads this field during binding.
     */
    public void setSearchText(String formatArgs) {
        mSearchText = formatArgs;
    }
}
