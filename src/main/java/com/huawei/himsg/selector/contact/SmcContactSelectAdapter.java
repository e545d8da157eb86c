/*
 * Binds Member rows of a contact picker list into SmcContactSelectViewHolder views, on top of the
 * selection handling in BaseSelectAdapter. For each position, onBindViewHolder lets the base class
 * bind first. It then fills name and number either plainly through displayContact or, during a
 * search with a match type, through the highlight methods, and loads the avatar through
 * refreshAvatar. Consecutive rows with the same contact id share one visible avatar, badge and
 * name. Rows whose key the listener reports as disabled show a selection-limit toast when their
 * select area is tapped. The contact level set at construction decides both the key format and
 * whether numbers appear in highlighted rows.
 */
package com.huawei.himsg.selector.contact;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.DevicesUnderNumber;
import com.huawei.himsg.selector.base.BaseSelectAdapter;
import com.huawei.himsg.selector.bean.ContactSelectAdapterParam;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.ContactPhotoManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SmcContactSelectAdapter extends BaseSelectAdapter<Member, SmcContactSelectViewHolder> {
    /**
     * Used both as the quantity that picks the plural form and as its format argument, so the
     * toast reads the limit as 4.
     */
    private static final int SELECT_LIMIT = 4;

    /**
     * Field initializers run after super(param) returns, so mContext must already be set by the
     * base constructor when this and the next field are built.
     */
    protected AvatarLoader mAvatarLoader = AvatarLoader.getInstance(mContext);

    /**
     * Placeholder set on every avatar view before any photo load, so a recycled row never keeps
     * the previous contact's picture.
     */
    protected Drawable mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);

    @NonNull
    protected ContactSelector.ContactLevel mContactLevel;

    /**
     * Resolved once with an empty format argument and reused as the tag text for every nickname
     * match.
     */
    private String mUserNickNameHead;

    /**
     * All three view types use the same holder class.
     */
    @NonNull
    @Override
    public SmcContactSelectViewHolder getNewFooterViewHolder(@NonNull View itemView) {
        return new SmcContactSelectViewHolder(itemView);
    }

    @NonNull
    @Override
    public SmcContactSelectViewHolder getNewHeaderViewHolder(@NonNull View itemView) {
        return new SmcContactSelectViewHolder(itemView);
    }

    @NonNull
    @Override
    public SmcContactSelectViewHolder getNewItemViewHolder(@NonNull View itemView) {
        return new SmcContactSelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SmcContactSelectViewHolder holder, int position) {
        // Binds nothing when the position has no item.
        getItemByPosition(position).ifPresent(member -> {
            // The base bind runs first, so the text and visibility set below override whatever it
            // sets.
            super.onBindViewHolder(holder, position);

            refreshAlphaLabel(holder, position);

            // Highlighting needs both search mode and a match type; a search result without a
            // match type is shown like a normal row.
            if (isSearch && member.getMatchType() != null) {
                highlightMember(holder, member);
            } else {
                displayContact(holder, member);
            }

            refreshAvatar(holder.getAvatar(), member);
            // The Meetime icon is shown only for members with a non-empty account id.
            if (TextUtils.isEmpty(member.getAccountId())) {
                holder.getMeetimeIcon().setVisibility(View.GONE);
            } else {
                holder.getMeetimeIcon().setVisibility(View.VISIBLE);
            }
            // Visibility is reset to visible on every bind because holders are recycled; the
            // previous-row check below may hide these views again. When there is no earlier item,
            // this visible state stays.
            holder.getAvatar().setVisibility(View.VISIBLE);
            holder.getDeviceTypeBadge().setVisibility(View.VISIBLE);
            holder.getName().setVisibility(View.VISIBLE);

            // Hide avatar, badge and name when the previous item belongs to the same contact
            getItemByPosition(position - 1).ifPresent(upMember -> {
                // Consecutive rows with the same contact id form one group, for example two
                // devices of one contact, so only the first row of the group shows avatar, badge
                // and name.
                if (upMember.getContactId() == member.getContactId()) {
                    holder.getAvatar().setVisibility(View.GONE);
                    holder.getDeviceTypeBadge().setVisibility(View.GONE);
                    holder.getName().setVisibility(View.GONE);
                } else {
                    holder.getAvatar().setVisibility(View.VISIBLE);
                    holder.getDeviceTypeBadge().setVisibility(View.VISIBLE);
                    holder.getName().setVisibility(View.VISIBLE);
                }
            });

            // Same key format that the listener uses to decide whether this row can still be
            // selected.
            String key = getKeyByPosition(position);

            // Items that cannot be selected show the selection limit when clicked
            if (!mListener.isEnabled(key)) {
                holder.getSelectArea().setOnClickListener(v -> {
                    HiToast.makeHiText(AppHolder.getInstance().getContext(),
                            mContext.getResources().getQuantityString(R.plurals.im_message_select_limit,
                            SELECT_LIMIT, SELECT_LIMIT), Toast.LENGTH_SHORT).show();
                });
                // Making the checkbox non-clickable leaves the select area's toast listener as the
                // only reaction to a tap on a disabled row.
                holder.getCheckBox().setClickable(false);
            }
        });
    }

    public SmcContactSelectAdapter(@NonNull ContactSelectAdapterParam param) {
        super(param);

        // Taken from the parameter after super(param), so it is still unset while the base
        // constructor runs.
        mContactLevel = param.getContactLevel();

        mUserNickNameHead = mContext.getResources().getString(R.string.msg_search_item_user_nick_name, "");
    }

    /**
     * Loads the contact's local photo into the view.
     *
     * @param imageView avatar view
     * @param member member whose photo is loaded
     * @return whether the photo was set and the stream closed cleanly
     */
    private boolean setContactPhoto(@NonNull ImageView imageView, @NonNull Member member) {
        // Opens the stored photo of the contact identified by member.getContactId() through the
        // contacts provider.
        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, member.getContactId()));
        if (inputStream == null) {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.error("inputStream close error");
                }
            }
            return false;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (null != bitmap) {
                // The decoded bitmap is rounded before display; when decoding yields null, the
                // method falls through to false after the stream is closed.
                bitmap = ContactPhotoManager.createRoundPhoto(bitmap);
                imageView.setImageBitmap(bitmap);
                return true;
            }
        } finally {
            // The stream is closed on every path after it opened. A close failure returns false
            // from the finally block, which replaces an earlier true.
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.error("inputStream close error");
                return false;
            }
        }
        return false;
    }

    /**
     * Plain binding used outside search: the display name and number are always shown, and the
     * nickname container is not touched.
     */
    public void displayContact(@NonNull SmcContactSelectViewHolder viewHolder, @NonNull Member member) {
        String displayName = getContactDisplayName(member);
        viewHolder.getName().setText(displayName);
        viewHolder.getNumber().setText(member.getNumber());
        viewHolder.getNumber().setVisibility(View.VISIBLE);
    }

    /**
     * Hook that supplies the name text for displayContact, highlightName and highlightNumber;
     * subclasses can override it to change all three at once.
     */
    public String getContactDisplayName(@NonNull Member member) {
        return member.getName();
    }

    /**
     * Device members always get a device key from number, contact id, com id and device type,
     * whatever the contact level. Other members get a number key at NUMBER_CONTACT level and an
     * account key otherwise. A position without an item yields an empty string.
     */
    @Override
    public String getKeyByPosition(int position) {
        return getItemByPosition(position).map(item -> {
            if (ContactMemberUtils.isDeviceMember(item.getDeviceType())) {
                return ContactMemberUtils.toDeviceKey(item.getNormNumber(), item.getContactId(),
                        item.getComId(), item.getDeviceType());
            }

            if (mContactLevel == ContactSelector.ContactLevel.NUMBER_CONTACT) {
                return ContactMemberUtils.toNumberKey(item.getNormNumber(), item.getContactId());
            }
            return ContactMemberUtils.toAccountKey(item.getAccountId(), item.getContactId());
        }).orElse("");
    }

    /**
     * Dispatches on the match type. Any other type sets no name or number text in this pass,
     * leaving what the base bind or an earlier bind left.
     */
    public void highlightMember(@NonNull SmcContactSelectViewHolder viewHolder, @NonNull Member member) {
        if (member.getMatchType() == null) {
            return;
        }

        switch (member.getMatchType()) {
            case CONTACT:
                highlightName(viewHolder, member);
                break;
            case USER_NICK_NAME:
                highlightNickName(viewHolder, member);
                break;
            case NUMBER:
                highlightNumber(viewHolder, member);
                break;
            default:
                break;
        }
    }

    /**
     * The nickname line is always hidden for a name match. The name is highlighted against the
     * member's sort key when a highlight helper exists, and shown as plain text otherwise.
     */
    public void highlightName(@NonNull SmcContactSelectViewHolder viewHolder, @NonNull Member member) {
        viewHolder.getNickNameContainer().setVisibility(View.GONE);

        if (mContactLevel == ContactSelector.ContactLevel.NUMBER_CONTACT) {
            viewHolder.getNumber().setText(member.getNumber());
            viewHolder.getNumber().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getNumber().setVisibility(View.GONE);
        }

        if (mHighlightHelper == null) {
            viewHolder.getName().setText(getContactDisplayName(member));
        } else {
            mHighlightHelper.highlightName(viewHolder.getName(), getContactDisplayName(member),
                    member.getSortKey());
        }
    }

    /**
     * The name is always plain text here. Without a highlight helper, the nickname container's
     * visibility is left as it was, so the nickname is only shown when a helper can highlight it.
     */
    public void highlightNickName(@NonNull SmcContactSelectViewHolder viewHolder, @NonNull Member member) {
        viewHolder.getName().setText(member.getName());

        if (mContactLevel == ContactSelector.ContactLevel.NUMBER_CONTACT) {
            viewHolder.getNumber().setText(member.getNumber());
            viewHolder.getNumber().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getNumber().setVisibility(View.GONE);
        }

        if (mHighlightHelper == null) {
            return;
        }

        viewHolder.getNickNameContainer().setVisibility(View.VISIBLE);

        viewHolder.getNickNameTag().setText(mUserNickNameHead);
        // The nickname serves as both the shown text and the match key passed to the helper.
        mHighlightHelper.highlightName(viewHolder.getNickName(), member.getUserNickName(),
                member.getUserNickName());
    }

    /**
     * The number line is always visible for a number match, and the nickname line is hidden.
     */
    public void highlightNumber(@NonNull SmcContactSelectViewHolder viewHolder, @NonNull Member member) {
        viewHolder.getName().setText(getContactDisplayName(member));

        viewHolder.getNickNameContainer().setVisibility(View.GONE);
        viewHolder.getNumber().setText(member.getNumber());
        viewHolder.getNumber().setVisibility(View.VISIBLE);

        if (mHighlightHelper == null) {
            return;
        }

        // Only the first device number is highlighted; with an empty list the member's number is
        // shown without highlight.
        List<DevicesUnderNumber> devicesUnderNumbers = member.getDevicesUnderNumbers();
        if (devicesUnderNumbers.size() > 0) {
            DevicesUnderNumber devicesUnderNumber = devicesUnderNumbers.get(0);
            // A null first entry ends the method, leaving the member's number unhighlighted.
            if (devicesUnderNumber == null) {
                return;
            }
            // Replaces the highlighted text with the first device's number, so the shown number
            // can differ from member.getNumber() set above.
            mHighlightHelper.highlightNumber(viewHolder.getNumber(), devicesUnderNumber.getNumber());
        }
    }

    /**
     * Without a loader the default drawable stays. Members without a main account id try the local
     * contact photo first and fall back to loadSmall. Members with one always load the account
     * photo.
     */
    public void refreshAvatar(@NonNull ImageView view, @NonNull Member member) {
        view.setImageDrawable(mDefaultDrawable);

        if (mAvatarLoader == null) {
            return;
        }

        if (TextUtils.isEmpty(member.getMainAccountId())) {
            if (setContactPhoto(view, member)) {
                return;
            }

            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                    .view(view)
                    .name(member.getName())
                    .id(String.valueOf(member.getContactId()))
                    .contactType(1)
                    .photoId(0L)
                    .build();
            mAvatarLoader.loadSmall(request);
        } else {
            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                    .view(view)
                    .id(String.valueOf(member.getContactId()))
                    .accountId(member.getMainAccountId())
                    .name(member.getName())
                    .build();

            mAvatarLoader.loadAccountPhoto(request, "smcAdapterContact");
        }
    }
}
