/*
 * Supplies the rows of the online search result list: setParams and setPhoneNumber provide the
 * items and query, and getView binds each item into a HiContactListItemView. Flags set by the
 * caller choose one of three bindings. The dialpad binding hides the avatar. The MPC binding loads
 * account avatar and nickname asynchronously through AvatarLoader. The default binding adds a
 * subheader on the first row and a directory photo. On a HiCar screen each row also gets this
 * adapter as its in-call check, which shows a toast and reports an active call.
 */
package com.huawei.hicontacts.meetime.hicontacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.meetime.util.AppConfig;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class HiCallOnlineSearchAdapter extends BaseAdapter implements HiContactListItemView.CheckInCallCallback {
    private static final String TAG = HiCallOnlineSearchAdapter.class.getSimpleName();

    /**
     * Initial capacity only; the list starts empty, so getCount is 0 until setParams.
     */
    private static final int HI_CALL_LIST_CAPABILITY = 2;

    private List<HiCallContactListItemParam> mParams = new ArrayList<>(HI_CALL_LIST_CAPABILITY);

    private HiContactListItemView.OnItemClickListener mOnItemClickListener;

    private Context mContext;

    private FragmentManager mFragmentManager;

    private String mPhoneNumber;

    private boolean mIsSearchFromDialpad;

    private boolean mIsSearchFromMpc;

    private ContactPhotoManager mPhotoManager;

    /**
     * Read once when the adapter is built.
     */
    private boolean isSupportMsgFeature = AppConfig.getInstance().isSupportMessageFeature();

    /**
     * Last toast shown by isInCall, handed back to HiCarUtils on the next check.
     */
    private Toast mInCallToastForHiCar = null;

    public HiCallOnlineSearchAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mPhotoManager = ContactPhotoManager.getInstance(context);
    }

    /**
     * The photo is cleared first so a recycled view does not keep the previous row's avatar while
     * AvatarLoader works. The avatar callback uses a generated default image when no path arrives
     * or the message feature is off. The name callback fills the snippet with the formatted
     * nickname.
     */
    private void setItemViewForMpc(HiContactListItemView itemView, HiCallContactListItemParam itemParam) {
        itemView.setQueryString(mPhoneNumber);
        itemView.showOnlineSearchText(mPhoneNumber);
        itemView.showCheckBox();
        itemView.getPhotoView().setImageDrawable(null);
        final AvatarLoader.OnAvatarWithIdAvailableListener avatarIdListener = (accountId,
            path) -> {
            if (TextUtils.isEmpty(path) || !isSupportMsgFeature) {
                // The default avatar request uses the display name plus an identifier derived from
                // the account ID.
                String identifier = NewContactsRepository.getIdentifierByAccountId(accountId);
                ContactPhotoManager.DefaultImageRequest imageRequest =
                    new ContactPhotoManager.DefaultImageRequest(itemParam.getDisplayName(), identifier, true);
                itemView.getPhotoView()
                    .setImageDrawable(ContactPhotoManager.getDefaultAvatarDrawableForContact(mContext.getResources(),
                        imageRequest));
            } else {
                AvatarUtils.setImageViewRoundPhoto(itemView.getPhotoView(), path, accountId, null);
            }
        };
        final AvatarLoader.OnNameAvailableListener listener = (accountNickName) ->
            itemView.setSnippetText(String.format(Locale.ROOT, mContext.getResources().getString(
                R.string.hicontact_detail_nick_name), accountNickName));
        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder().accountId(
            itemParam.getAccountId()).nameListener(listener).idListener(avatarIdListener).build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, TAG);
        // Unlike the other bindings, every MPC row shows a divider, including the last.
        itemView.setDividerVisible(true);
        itemView.setOnItemClickListener(mOnItemClickListener, itemParam);
    }

    @Override
    public int getCount() {
        return mParams == null ? 0 : mParams.size();
    }

    @Override
    public Object getItem(int position) {
        // An unset list or out-of-range position gives a newly built placeholder item instead of
        // null or an exception.
        if (mParams == null || position < 0 || position >= mParams.size()) {
            HashMap<String, String> communicationIDs = new HashMap<>(1);
            return new HiCallContactListItemParam(null, true, 48, -1, false, null, 2, communicationIDs, 0,
                    0L, 0L, null, null, null, null, 0, -1, false, null, new HashMap<>(0),
                    new ArrayList<>(0), "");
        }
        return mParams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are built with the current dialpad flag; a recycled view keeps the flag it was
        // created with.
        View viewItem = convertView;
        if (viewItem == null) {
            viewItem = new HiContactListItemView(mContext, mIsSearchFromDialpad, true);
        }
        // Padding is applied before the type check, so even a foreign view returned unchanged gets
        // it.
        BaseWindow.Companion.setSideRegionSafePadding(viewItem);
        if (!(viewItem instanceof HiContactListItemView)) {
            Log.error(TAG, "getView it is not HiContactListItemView");
            return viewItem;
        }
        if (position >= mParams.size() || position < 0) {
            return viewItem;
        }
        HiCallContactListItemParam item = mParams.get(position);
        HiContactListItemView itemView = (HiContactListItemView) viewItem;
        // The dialpad flag wins over the MPC flag if both are set.
        if (mIsSearchFromDialpad) {
            itemView.setIsDialpadSearchResult(mIsSearchFromDialpad);
            itemView.setQueryString(mPhoneNumber);
            // Hides the divider on the last row: with 3 items, position 2 equals getCount() - 1
            // and gets none.
            itemView.setDividerVisible(position != getCount() - 1);
            if (!HiCarUtils.isInHiCarScreen(mContext)) {
                itemView.setupDetailView();
            }
            itemView.removeBasicInfoMarginStart();
            itemView.showOnlineSearchText(mPhoneNumber);
            itemView.bindItemType(item, mFragmentManager, true);
            itemView.hideAvatarContainer();
        } else if (mIsSearchFromMpc) {
            setItemViewForMpc(itemView, item);
        } else {
            // Only the first row gets the subheader. Its text depends on that row's type:
            // MIMETYPE_HICALL gets the call text, and any other type gets the empty-search text.
            if (position == 0) {
                itemView.setSubHeaderVisible(true, item.getMimetypeId() == HiContactQuery
                        .MIMETYPE_HICALL ? mContext.getString(R.string.call_with_hicall) :
                        mContext.getString(R.string.hicall_online_search_empty));
            }
            itemView.setQueryString(mPhoneNumber);
            itemView.bindItemType(item, mFragmentManager, true);
            itemView.showOnlineSearchText(mPhoneNumber);
            // The placeholder photo is built from the query string with an empty identifier, not
            // from the contact.
            ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest();
            request.displayName = mPhoneNumber;
            request.identifier = "";
            request.isCircular = true;
            mPhotoManager.loadDirectoryPhoto(itemView.getPhotoView(), null, false, 0, request);
            itemView.setDividerVisible(position != getCount() - 1);
        }
        // On a HiCar screen the row registers this adapter as its in-call check and remembers its
        // position.
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            itemView.setCheckInCallCallBack(this);
            itemView.rememberPositionForHiCar(position);
        }
        return viewItem;
    }

    @Override
    public boolean isInCall() {
        // When a call is active, the previous toast goes to HiCarUtils with the message, the
        // returned toast is kept for next time, and true reports the call to the item view.
        if (HiCarUtils.isInCall(mContext)) {
            Optional<Toast> optional = Optional.ofNullable(mInCallToastForHiCar);
            mInCallToastForHiCar = HiCarUtils.showNewToast(mContext,
                optional, R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG).orElse(null);
            return true;
        }
        return false;
    }

    public void setIsSearchFromDialpad(boolean isSearchFromDialpad) {
        mIsSearchFromDialpad = isSearchFromDialpad;
    }

    public void setIsSearchFromMpc(boolean isSearchFromMpc) {
        mIsSearchFromMpc = isSearchFromMpc;
    }

    public void setItemClickListener(HiContactListItemView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setParams(List<HiCallContactListItemParam> params) {
        // Stores the given list itself, not a copy.
        mParams = params;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
}
