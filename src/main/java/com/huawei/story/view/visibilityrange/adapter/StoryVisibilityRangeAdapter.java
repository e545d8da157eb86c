/*
 * Shows one row per account id in a RecyclerView, each with an avatar and a display name, and
 * opens that contact's detail page on tap. Binding looks the name up locally; when none is found,
 * the avatar loader draws the picture and reports a name later through a listener. The name view's
 * tag holds the bound account id. It is the shared state that lets delayed work (the posted
 * truncation or the loader's name callback) see that a recycled row now shows another account and
 * skip its update.
 */
package com.huawei.story.view.visibilityrange.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.story.R;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;
import java.util.Optional;

public class StoryVisibilityRangeAdapter extends RecyclerView.Adapter<StoryVisibilityRangeAdapter.StoryContactsRangeViewHolder> {
    private final Context mContext;

    /**
     * Stored as given, without copying; a null list counts as empty in getItemCount.
     */
    private final List<String> mAccountIdList;

    /**
     * Binds a row. The tag is set first so later asynchronous work can check it. Then either the
     * avatar is loaded with the known name and the name is truncated, or the stale name is cleared
     * and loadContact fills it in. An empty id returns without touching the views.
     */
    private void showUserDetails(StoryContactsRangeViewHolder vh, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        String contactName = AccountNameUtils.getContactNameByAccountId(accountId);
        vh.contactName.setTag(accountId);
        if (TextUtils.isEmpty(contactName)) {
            vh.contactName.setText("");
            loadContact(vh, accountId);
        } else {
            loadAvatar(vh, accountId, contactName);
            setContactName(vh.contactName, contactName);
        }
        // The contact name is looked up again at click time rather than reusing the one found
        // while binding.
        vh.itemView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
                accountInfo.setAccountId(accountId);
                accountInfo.setCurUserNickName(AccountUtils.getMtNickName(mContext));
                accountInfo.setUserNickName(AccountNameUtils.getContactNameByAccountId(accountId));
                accountInfo.setFromOutsideOfGroup(true);
                AccountUtils.gotoContactDetailPage(accountInfo, mContext);
            }

            @Override
            public void onDuplicateClick() {

            }
        });
    }

    private void setContactName(TextView contactName, String personName) {
        // Truncate with an ellipsis once the name no longer fits the available lines
        Object tag = contactName.getTag();
        contactName.post(() -> {
            if (tag != contactName.getTag()) {
                return;
            }
            int maxLines = contactName.getMaxLines();
            // The budget treats all lines as one strip: with 2 max lines and a 300 px measured
            // width it is 600 px, so a name measuring 450 px is shown whole and one measuring 700
            // px is cut.
            int maxLength = maxLines * contactName.getMeasuredWidth();
            if (NumericUtils.convertFloatToInt(contactName.getPaint().measureText(personName)) < maxLength
                || personName.length() <= 0) {
                contactName.setText(personName);
            } else {
                int cutOffIndex = StoryUtils.calculateCutOffIndex(mContext, contactName,
                        personName, "\u2026", maxLength);
                // If the computed index is past the end of the name, the text is left as it was.
                if (cutOffIndex <= personName.length()) {
                    String shortName = personName.substring(0, cutOffIndex) + "\u2026";
                    contactName.setText(shortName);
                }
            }
        });
    }

    private void loadAvatar(StoryContactsRangeViewHolder vh, String accountId, String contactName) {
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(vh.contactAvatar)
                .accountId(accountId)
                .name(contactName)
                .build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, "StoryRange");
    }

    /**
     * With no local name, the request carries an empty name and a listener. The reported name is
     * applied only if it is non-empty and the row's tag still equals this account id, so a
     * recycled row is not overwritten.
     */
    private void loadContact(StoryContactsRangeViewHolder vh, String accountId) {
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(vh.contactAvatar)
                .accountId(accountId)
                .name("")
                .nameListener((contactName) -> {
                    if (!TextUtils.isEmpty(contactName) && accountId.equals(vh.contactName.getTag())) {
                        setContactName(vh.contactName, contactName);
                    }
                })
                .build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, "loadContact");
    }

    public StoryVisibilityRangeAdapter(Context context, List<String> accountIdList) {
        this.mContext = context;
        this.mAccountIdList = accountIdList;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the adapter positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return Optional.ofNullable(mAccountIdList)
                .map(List::size).orElse(0);
    }

    @NonNull
    @Override
    public StoryContactsRangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View convertView = inflater.inflate(R.layout.st_visibility_range_list_item, parent, false);
        return new StoryContactsRangeViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull StoryContactsRangeViewHolder holder, int position) {
        // Nothing is bound when the helper yields no value for the position.
        CollectionHelper.getValueFromList(mAccountIdList, position)
                .ifPresent(accountId -> showUserDetails(holder, accountId));
    }

    /**
     * List item view holder
     *
     */
    public static class StoryContactsRangeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once per holder and reused across binds.
         */
        private final TextView contactName;
        private final ImageView contactAvatar;

        public StoryContactsRangeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contactName = itemView.findViewById(R.id.st_visibility_range_avatar_name);
            this.contactAvatar = itemView.findViewById(R.id.st_visibility_range_avatar_image);
        }
    }


}
