/*
 * Backs the blocked-contacts list: each row is inflated fresh and bound with a name (a formatted
 * number for strangers), an avatar, an account icon and a checkbox that is visible only in select
 * mode. Checked state lives in a map keyed by row position. The checkbox's change listener writes
 * to it, isAllCheck reads it, and the activity saves and restores it through getIsCheckMap and
 * setIsCheckMap. Outside select mode a row click opens contact detail, and inside it the click
 * toggles the checkbox, with check changes and long clicks passed to the listener interfaces. The
 * adapter registers with BlackListEditSelectedRepo and rebinds all rows when the selection there
 * changes.
 */
package com.huawei.hicontacts.blacklist.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.blacklist.edit.BlackListEditSelectedRepo;
import com.huawei.hicontacts.compatibility.NumberLocationLoader;
import com.huawei.hicontacts.model.account.AccountsDataManager;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.BlackHiCallContactListItemParam;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.GeoUtil;
import com.huawei.hicontacts.widget.AlphaIndexerListAdapter;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.vendor.api.utils.PhoneNumberUtilApi;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import avatar.photo.AvatarPhotoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlackListAdapter extends AlphaIndexerListAdapter
        implements BlackListEditSelectedRepo.ChipSelectionChangeListener {
    private static final String TAG = BlackListAdapter.class.getSimpleName();

    private ArrayList<BlackHiCallContactListItemParam> mDatas;

    /**
     * This and the other row view fields point at whichever row was bound most recently, so they
     * are only valid during a bindView call.
     */
    private ImageView mHicallContactAvatar;

    private TextView mHicallContactName;

    private ImageView mIicallIcon;

    private TextView mHicallItemHeaderText;

    private View mContactInfoLayout;

    private View mDividerView;

    /**
     * Maps row position to checked. The change listener keeps only true entries, while
     * initAllCheck can also store false, and a missing key counts as unchecked.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    // Check the item selection page
    private boolean isSelectPage = false;

    private ContactPhotoManager mPhotoManager;

    private ItemLongChangeListener mItemLongChangeListener;

    private ItemCheckChangeListener mItemCheckChangeListener;

    private AccountsDataManager mAccountDataLoader;

    /**
     * Registration with the shared repository means onSelectionChanged will call
     * notifyDataSetChanged on this adapter.
     */
    public BlackListAdapter(Context context, ArrayList<BlackHiCallContactListItemParam> datas) {
        super(context);
        mPhotoManager = ContactPhotoManager.getInstance(mContext);
        setData(datas);
        notifyDataSetChanged();
        BlackListEditSelectedRepo.INSTANCE.registerDataObserver(this);
    }

    /**
     * getCount
     *
     * @return count
     */
    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns the boxed Integer 0, so getView's instanceof check
        // leaves that row unbound.
        if (position < mDatas.size() && position >= 0) {
            return mDatas.get(position);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, matching how isCheckMap keys its entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and every call inflates a new row view that bindView then fills.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.hicall_black_list_item, null);
        if (getItem(position) instanceof BlackHiCallContactListItemParam) {
            bindView(itemView, (BlackHiCallContactListItemParam) getItem(position), position);
        }
        return itemView;
    }

    private void bindCheckboxView(View itemView, BlackHiCallContactListItemParam data, int position) {
        HwCheckBox mBlickListCheckbox = (HwCheckBox) itemView.findViewById(R.id.pick_blick_list_checkbox);
        FrameLayout blickListCheckboxContainer = (FrameLayout) itemView.findViewById(R.id.pick_blick_list_checkbox_container);

        // GONE outside select mode removes the checkbox space, so the name shifts left.
        if (isSelectPage) {
            blickListCheckboxContainer.setVisibility(View.VISIBLE);
        } else {
            blickListCheckboxContainer.setVisibility(View.GONE);
        }

        // Listeners are attached before setChecked runs below, so restoring a row's state re-fires
        // the change listener. That write-back keeps isCheckMap consistent: true re-puts the key
        // and false removes it.
        setPickOnChanged(data, position, mBlickListCheckbox);
        // Strangers store their number in the display name, which is formatted against the current
        // country ISO. forceLeftToRight keeps digits ordered in right-to-left locales.
        String fullNum =
                data.isStranger()
                        ? PhoneNumberUtilApi.create()
                                .getFormatNumber(mContext, data.getDisplayName(), GeoUtil.getCurrentCountryIso(mContext))
                        : data.getDisplayName();
        final String showFullNum = FormatUtils.forceLeftToRight(fullNum);
        mHicallContactName.setText(showFullNum);
        final Uri contactUri = ContactsContract.Contacts.getLookupUri(data.getId(), data.getLookup());
        mContactInfoLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The unformatted fullNum is passed along rather than showFullNum.
                dispatchItemClick(BlackListAdapter.this, contactUri, data, fullNum, mBlickListCheckbox);
            }

            @Override
            public void onDuplicateClick() {
            }
        });

        Boolean isCheckObject = isCheckMap.get(position);
        if (isCheckObject != null) {
            mBlickListCheckbox.setChecked(isCheckObject);
        } else {
            mBlickListCheckbox.setChecked(false);
        }
    }

    /**
     * dispatchItemClick
     *
     * @param adapter adapter
     * @param contactUri contactUri
     * @param data data
     * @param showFullNum showFullNum
     * @param blickListCheckbox blickListCheckbox
     */
    public static void dispatchItemClick(BlackListAdapter adapter, Uri contactUri,
        BlackHiCallContactListItemParam data, String showFullNum, HwCheckBox blickListCheckbox) {
        adapter.layoutSetOnClickListener(contactUri, data, showFullNum, blickListCheckbox);
    }

    /**
     * The result depends on the select mode at click time, not at bind time.
     */
    private void layoutSetOnClickListener(
            Uri contactUri, BlackHiCallContactListItemParam data, String showFullNum, HwCheckBox blickListCheckbox) {
        if (!isSelectPage) {
            viewContact(contactUri, data.getPhotoId() > 0, showFullNum, data.getDisplayName());
        } else {
            LogUtils.warn("click item.");
            // Toggling the checkbox fires the change listener, which updates isCheckMap before the
            // item listener is told.
            blickListCheckbox.setChecked(!blickListCheckbox.isChecked());
            if (mItemCheckChangeListener != null) {
                mItemCheckChangeListener.onItemCheckChangeListener(data, blickListCheckbox);
            }
        }
    }

    /**
     * bindView
     *
     * @param itemView itemView
     * @param dataObject dataObject
     * @param position position
     */
    private void bindView(View itemView, BlackHiCallContactListItemParam dataObject, int position) {
        if (itemView == null || dataObject == null) {
            LogUtils.error(TAG, "itemView is null or data is null");
            return;
        }
        // These lookups must come first because every helper below works through the row fields
        // they set.
        mHicallContactAvatar = (ImageView) itemView.findViewById(R.id.hicall_contacts_avatar);
        mHicallContactName = (TextView) itemView.findViewById(R.id.hicall_contact_name);
        mHicallItemHeaderText = (TextView) itemView.findViewById(R.id.hicall_item_header_text);
        mContactInfoLayout = itemView.findViewById(R.id.contact_item_layout);
        mIicallIcon = (ImageView) itemView.findViewById(R.id.hicontact_icon);
        mDividerView = itemView.findViewById(R.id.divider);
        setHorizontalSafeDistance();
        bindCheckboxView(itemView, dataObject, position);
        bindAccountInfo(dataObject);
        bindPhoto(dataObject);
        mContactInfoLayout.setOnLongClickListener(view -> {
            mItemLongChangeListener.onItemLongChangeListener();
            return true;
        });
    }

    private void bindPhoto(BlackHiCallContactListItemParam data) {
        // Avatar priority is an account id first (avatar path, with a generated default as
        // fallback), then the meetime photo URI, then a generated default drawable.
        if (!TextUtils.isEmpty(data.getAccountId())) {
            String lastUrlPath = AvatarPhotoLoader.getInstance().getAvatarPhotoPath(data.getAccountId());
            ContactPhotoManager.DefaultImageRequest defaultImageRequest = new ContactPhotoManager.DefaultImageRequest(
                data.getDisplayName(), ContactPhotoManager.convertContactIdToLocal(data.getId()), true);
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext, lastUrlPath, getPhotoView(),
                defaultImageRequest);
        } else if (!TextUtils.isEmpty(data.getMeetimephotoUri())) {
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext, data.getMeetimephotoUri(), getPhotoView(), null);
        } else {
            loadDefaultImg(data);
        }
    }

    private void loadDefaultImg(BlackHiCallContactListItemParam data) {
        final ContactPhotoManager.DefaultImageRequest
            defaultImageRequest = new ContactPhotoManager.DefaultImageRequest(data.getDisplayName(),
                ContactPhotoManager.convertContactIdToLocal(data.getId()), true);
        // The default avatar is built from the display name and the local contact id.
        getPhotoView().setImageDrawable(
                ContactPhotoManager.getDefaultAvatarDrawableForContact(mContext.getResources(), defaultImageRequest));
    }

    private void setPickOnChanged(
            final BlackHiCallContactListItemParam data, final int currentPosition, final HwCheckBox mBlickListCheckbox) {
        // A click on the checkbox itself only notifies the item listener, because the checkbox
        // toggles its own state and the change listener below records it.
        mBlickListCheckbox.setOnClickListener(view -> {
            if (mItemCheckChangeListener != null) {
                mItemCheckChangeListener.onItemCheckChangeListener(data, mBlickListCheckbox);
            }
        });

        mBlickListCheckbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                isCheckMap.put(currentPosition, isChecked);
            } else {
                isCheckMap.remove(currentPosition);
            }
        });
    }

    /**
     * A null list becomes an empty list, and a non-null list is kept by reference. isCheckMap is
     * not cleared, so old positions stay in it after new data is set.
     */
    public final void setData(ArrayList<BlackHiCallContactListItemParam> datas) {
        if (datas == null) {
            this.mDatas = new ArrayList<BlackHiCallContactListItemParam>();
        } else {
            this.mDatas = datas;
        }
    }

    /**
     * viewContact
     *
     * @param lookupUri lookupUri
     * @param isHasPhoto isHasPhoto
     * @param mformatedNumber mformatedNumber
     * @param number number
     */
    private void viewContact(
            Uri lookupUri, boolean isHasPhoto, final String mformatedNumber, final String number) {
        Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri);
        intent.setClass(mContext, ContactDetailActivity.class);
        // A null Uri takes the number-only branch: the intent carries the geo location, the
        // formatted number and the raw display-name value as the number.
        if (lookupUri != null) {
            intent.putExtra("EXTRA_URI_CONTACT_ID", CommonUtilMethods.getContactIdFromUri(lookupUri));
            intent.putExtra("EXTRA_LIST_TO_DETAIL_URI", lookupUri.toString());
            intent.putExtra("EXTRA_CONTACT_WITH_PHOTO", isHasPhoto);
        } else {
            intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", true);
            intent.putExtra("EXTRA_CALL_LOG_GEO", NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, number));
            intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", mformatedNumber);
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", number);
            intent.putExtra("INTENT_FROM_DIALER", true);
        }
        // The detail screen starts only when the context is an Activity, with the request code
        // that makes BlackListActivity refresh on return.
        if (mContext instanceof Activity) {
            ActivityStartHelper.startActivityForResult((Activity) mContext, intent,
                    BlackListActivity.ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * bindAccountInfo
     *
     * @param hiCallContactListItemParam hiCallContactListItemParam
     */
    public void bindAccountInfo(BlackHiCallContactListItemParam hiCallContactListItemParam) {
        long contactId = hiCallContactListItemParam.getId();
        // A negative id marks a stranger, which gets no account icon update.
        if (contactId >= 0) {
            // The profile caller account information need not display.
            if (ContactsContract.isProfileId(contactId)) {
                return;
            }
            Bitmap[] rs = getAccountDataManager().getAccountData(contactId);
            if (rs.length > 0) {
                // Each array entry sets the icon in turn, so the last entry decides what is
                // finally shown. For example, {bitmap, null} ends with the icon GONE.
                for (int i = 0; i < rs.length; i++) {
                    Bitmap bitmap = rs[i];
                    if (bitmap != null) {
                        mIicallIcon.setVisibility(View.VISIBLE);
                        mIicallIcon.setImageBitmap(bitmap);
                    } else {
                        mIicallIcon.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            LogUtils.warn("The contact is a stranger.");
        }
    }

    /**
     * Only the flag is stored. Rows pick it up the next time they are bound.
     */
    public void changedSelectPage(boolean isSelectPage) {
        this.isSelectPage = isSelectPage;
    }

    public boolean isAllCheck() {
        // An empty list reports false. For three rows with {0:true, 2:true}, row 1 is missing and
        // counts as false, so the result is false.
        boolean isAllCheck = false;
        if (mDatas != null && mDatas.size() > 0) {
            isAllCheck = true;
            for (int i = 0; i < mDatas.size(); i++) {
                Boolean isCheckObject = isCheckMap.get(i);
                if (isCheckObject == null) {
                    isCheckObject = false;
                }
                isAllCheck &= isCheckObject;
            }
        }
        return isAllCheck;
    }

    /**
     * An entry is written for every current position, so false entries are stored explicitly
     * rather than removed.
     */
    public void initAllCheck(boolean isAllCheck) {
        for (int i = 0; i < mDatas.size(); i++) {
            isCheckMap.put(i, isAllCheck);
        }
    }

    public void setItemLongChangeListener(ItemLongChangeListener itemLongChangeListener) {
        this.mItemLongChangeListener = itemLongChangeListener;
    }

    public void setItemCheckChangeListener(ItemCheckChangeListener itemCheckChangeListener) {
        this.mItemCheckChangeListener = itemCheckChangeListener;
    }

    public void setAccountDataLoader(AccountsDataManager accountDataLoader) {
        this.mAccountDataLoader = accountDataLoader;
    }

    public AccountsDataManager getAccountDataManager() {
        return this.mAccountDataLoader;
    }

    /**
     * setHorizontalSafeDistance
     */
    public void setHorizontalSafeDistance() {
        // Side safe padding is applied to the current row's content, header and divider so they
        // stay clear of curved or notched screen edges.
        BaseWindow.Companion.setSideRegionSafePadding(mContactInfoLayout);
        BaseWindow.Companion.setSideRegionSafePadding(mHicallItemHeaderText);
        BaseWindow.Companion.setSideRegionSafePadding(mDividerView);
    }

    public interface ItemLongChangeListener {
        void onItemLongChangeListener();
    }

    public interface ItemCheckChangeListener {
        void onItemCheckChangeListener(BlackHiCallContactListItemParam data, HwCheckBox checkBox);
    }

    @Override
    public void onSelectionChanged() {
        notifyDataSetChanged();
    }

    public ArrayList<BlackHiCallContactListItemParam> getDatas() {
        return mDatas;
    }

    public ImageView getPhotoView() {
        return mHicallContactAvatar;
    }

    public Map<Integer, Boolean> getIsCheckMap() {
        return isCheckMap;
    }

    /**
     * The map is replaced by reference. Restored state should use the same position keys as the
     * current data.
     */
    public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
        this.isCheckMap = isCheckMap;
    }
}
