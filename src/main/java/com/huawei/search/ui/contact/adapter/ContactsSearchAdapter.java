/*
 * Shows contact search results in a RecyclerView as a mix of section title rows and contact rows.
 * setDate replaces the data, keeps the raw search text and passes a left-to-right form of it to
 * the highlight helper, then asks for a full rebind. getItemViewType takes each row's type from
 * its model's data type, and onCreateViewHolder maps -1 to a title holder and every other value to
 * a content holder. Binding a contact row fills in the highlighted name, an optional phone number,
 * the call, video and message buttons, the avatar, the story ring, the click handlers and the
 * device badge. Clicks go to whatever listener setOnClickListener last stored, and that field is
 * read at click time.
 */
package com.huawei.search.ui.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import avatar.photo.AvatarPhotoLoader;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.hap.welink.DirectoryWeLinkSearch;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.HiContactListItemViewHelper;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.widget.MeeTimeTextView;
import com.huawei.search.R;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.ContactsSearchResultModel;
import com.huawei.search.ui.contact.listeners.OnItemAndContentClickListener;
import com.huawei.search.ui.main.sectionview.WelinkTextView;
import com.huawei.search.utils.ContactNameHighlightHelper;
import com.huawei.search.utils.SearchUtil;
import com.huawei.search.utils.StoryRingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ContactsSearchAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ContactsSearchAdapter";
    private static final float TITLE_FONT_SIZE = 14.0f;
    /**
     * When the system font scale exceeds this cap, the title text is pinned at TITLE_FONT_SIZE
     * times the cap, so 14 x 1.45 = 20.3 dip. Below the cap the layout's own size is left alone.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    private static final int LIST_DEFAULT_SIZE = 10;
    private final ContactNameHighlightHelper mContactNameHighlightHelper;
    /**
     * On the non-tablet path of setDate this field is the caller's own list object, so later
     * changes the caller makes to that list show up here.
     */
    private List<ContactsSearchResultModel<ContactModel>> mContactModels;
    private Context mContext;
    /**
     * Raw search text from the last setDate, used to pick which phone number to show and saved
     * into the WeLink view on the last row.
     */
    private String mSearchText;
    private ContactPhotoManager mPhotoManager;
    /**
     * Stays null until setOnClickListener is called; every click handler checks for null when the
     * click happens, so clicks before then are ignored.
     */
    private OnItemAndContentClickListener mListener;
    /**
     * Starts with an empty list, so getItemCount returns 0 until setDate supplies data.
     */
    public ContactsSearchAdapter(Context context) {
        mContext = context;
        mContactModels = new ArrayList<>(LIST_DEFAULT_SIZE);
        mPhotoManager = ContactPhotoManager.getInstance(mContext);
        mContactNameHighlightHelper = new ContactNameHighlightHelper(context);
    }

    @Override
    public int getItemCount() {
        return mContactModels == null ? 0 : mContactModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list falls back to the RecyclerView default of 0, which
        // onCreateViewHolder treats as a content row.
        if (mContactModels.size() > position) {
            return mContactModels.get(position).getDataType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is expected to come from RecyclerView within getItemCount, so get() stays
        // in range; a null entry leaves the recycled holder as it was last bound.
        ContactsSearchResultModel<ContactModel> data = mContactModels.get(position);
        if (data == null) {
            return;
        }

        if (holder instanceof ContactsSearchTitleViewHolder) {
            ContactsSearchTitleViewHolder titleViewHolder = (ContactsSearchTitleViewHolder) holder;
            // Both title strings are loaded, and the model's mime type id picks one: 3 takes the
            // first, any other value the second.
            String videoTitle = mContext.getResources().getString(R.string.hisearch_contatct_with_hi_dsca);
            String phoneTitle = mContext.getResources().getString(R.string.hisearch_contatct_with_call);
            float scaleFontSize = DensityUtils.getFontSizeScale();
            if (scaleFontSize > MAX_FONT_SIZE_SCALE) {
                ContactsSearchTitleViewHolder.getTvTitle(titleViewHolder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            }
            ContactsSearchTitleViewHolder.getTvTitle(titleViewHolder).setText(data.getMimeTypeId() == 3 ? videoTitle : phoneTitle);
        } else if (holder instanceof ContactsSearchContentViewHolder) {
            ContactsSearchContentViewHolder viewHolder = (ContactsSearchContentViewHolder) holder;
            bindSearchContent(viewHolder, data.getData());
            // A divider appears only when the model asks for one and the row is not the last. With
            // five rows, position 4 never shows a divider.
            if (data.isHaveDivider() && position != mContactModels.size() - 1) {
                ContactsSearchContentViewHolder.getDivider(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ContactsSearchContentViewHolder.getDivider(viewHolder).setVisibility(View.GONE);
            }
            // Holders are recycled, so every bind sets the WeLink button's visibility explicitly.
            // It is hidden unless DirectoryWeLinkSearch allows the button and the row is the last
            // one.
            if (!DirectoryWeLinkSearch.shouldShowSearchButton(ContactsSearchContentViewHolder.getWelinkTextView(viewHolder)) || position != mContactModels.size() - 1) {
                ContactsSearchContentViewHolder.getWelinkTextView(viewHolder).setVisibility(View.GONE);
            } else {
                // the WeLink search button is only shown on the last item
                ContactsSearchContentViewHolder.getWelinkTextView(viewHolder).setVisibility(View.VISIBLE);
                // Hands the current search text to the button so the view holds the query that
                // produced this list.
                ContactsSearchContentViewHolder.getWelinkTextView(viewHolder).saveQuery(mSearchText);
            }
        } else {
            // Neither holder type matched, so nothing is bound and the row keeps its inflated
            // state.
            LogUtils.error(TAG, "other state");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 is the data type that title models report through getItemViewType. Any other value,
        // including the default 0, gets a contact row layout.
        if (viewType == -1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_contact_title_item, parent, false);
            SearchUtil.addCurvedSlidePadding(view);
            return new ContactsSearchTitleViewHolder(view);
        }
        View view;
        // The layout is chosen when the holder is created, not at each bind, so a change in
        // crowding affects only holders created afterwards.
        if (SearchUtil.isSpaceCrowded(mContext)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_common_contact_item_large, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_common_contact_item, parent, false);
        }
        // Both row kinds get the curved-edge padding, so titles and contacts line up.
        SearchUtil.addCurvedSlidePadding(view);
        return new ContactsSearchContentViewHolder(view);
    }

    /**
     * Rebinds every row without changing the data, for example after photos or profiles change
     * elsewhere.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * setlist
     *
     * @param list        list
     * @param searchWords searchWords
     */
    public void setDate(List<ContactsSearchResultModel<ContactModel>> list, String searchWords) {
        // Empties whichever list is held right now; after an earlier non-tablet call, that is the
        // list object passed in then.
        mContactModels.clear();
        // On a wifi-only tablet only rows with mime type id 3 or 2 are kept, so ids [1, 3, 2]
        // become [3, 2]. This path reads list.size(), so list must not be null here.
        if (CommonUtilMethods.IS_WIFIONLY_TABLET) {
            for (int i = 0; i < list.size(); i++) {
                ContactsSearchResultModel<ContactModel> model = list.get(i);
                if (model.getMimeTypeId() == 3 || model.getMimeTypeId() == 2) {
                    mContactModels.add(model);
                }
            }
        } else {
            // Stores the reference itself with no filtering or copy.
            mContactModels = list;
        }
        mSearchText = searchWords;
        // The helper gets a left-to-right form of the words, while mSearchText keeps them as
        // passed.
        mContactNameHighlightHelper.setSearchString(CaasUtil.forceLeftToRight(searchWords));
        notifyDataSetChanged();
    }

    /**
     * set listener
     *
     * @param listener listener
     */
    public void setOnClickListener(OnItemAndContentClickListener listener) {
        mListener = listener;
    }

    /**
     * content item
     */
    public static class ContactsSearchContentViewHolder extends RecyclerView.ViewHolder {
        private static final int DEFAULT_PADDING_VALUE = 0;
        private MeeTimeTextView mTvName;
        private MeeTimeTextView mTvContent;
        private ImageView mIvVoice;
        private ImageView mIvVideo;
        private ImageView mMessage;
        private ImageView mAvatar;
        private ImageView mDeviceTypeBadge;
        private ConstraintLayout mContactItem;
        private RingView mStoryRing;
        private View mDivider;
        private WelinkTextView mWelinkTextView;

        private ContactsSearchContentViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.hs_tv_name);
            mTvName.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
            // A single LayoutParams instance is applied to both the name and the content delegate
            // views.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTvName.getDelegateTextView().setLayoutParams(params);
            mTvContent = itemView.findViewById(R.id.hs_tv_content);
            mTvContent.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
            mTvContent.getDelegateTextView().setLayoutParams(params);
            mIvVideo = itemView.findViewById(R.id.hs_iv_video);
            mIvVoice = itemView.findViewById(R.id.hs_iv_voice);
            mMessage = itemView.findViewById(R.id.hs_iv_message);
            mAvatar = itemView.findViewById(R.id.hs_iv_chat_portrait);
            mDeviceTypeBadge = itemView.findViewById(R.id.hs_device_type_badge);
            mDivider = itemView.findViewById(R.id.under_line);
            mStoryRing = itemView.findViewById(R.id.hs_story_ring);
            mStoryRing.setVisibility(View.GONE);
            mWelinkTextView = itemView.findViewById(R.id.contact_item_welink);
            mWelinkTextView.setVisibility(View.GONE);
            mContactItem = itemView.findViewById(R.id.contact_item);
        }

        /**
         * The accessors are static and take the holder as an argument; the adapter reaches every
         * child view through them.
         */
        public static ImageView getAvatar(ContactsSearchContentViewHolder holder) {
            return holder.mAvatar;
        }

        public static ConstraintLayout getContactItem(ContactsSearchContentViewHolder holder) {
            return holder.mContactItem;
        }

        public static WelinkTextView getWelinkTextView(ContactsSearchContentViewHolder holder) {
            return holder.mWelinkTextView;
        }

        public static ImageView getDeviceTypeBadge(ContactsSearchContentViewHolder holder) {
            return holder.mDeviceTypeBadge;
        }

        public static View getDivider(ContactsSearchContentViewHolder holder) {
            return holder.mDivider;
        }

        public static ImageView getIvVideo(ContactsSearchContentViewHolder holder) {
            return holder.mIvVideo;
        }

        public static ImageView getIvVoice(ContactsSearchContentViewHolder holder) {
            return holder.mIvVoice;
        }

        public static ImageView getMessage(ContactsSearchContentViewHolder holder) {
            return holder.mMessage;
        }

        public static RingView getStoryRing(ContactsSearchContentViewHolder holder) {
            return holder.mStoryRing;
        }

        public static MeeTimeTextView getTvContent(ContactsSearchContentViewHolder holder) {
            return holder.mTvContent;
        }

        public static MeeTimeTextView getTvName(ContactsSearchContentViewHolder holder) {
            return holder.mTvName;
        }
    }

    /**
     * title
     */
    public static class ContactsSearchTitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title text view that onBindViewHolder fills with one of the two section titles.
         */
        private TextView mTvTitle;

        /**
         * Private like the content holder's constructor, so holders are created only through
         * onCreateViewHolder.
         */
        private ContactsSearchTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }

        public static TextView getTvTitle(ContactsSearchTitleViewHolder holder) {
            return holder.mTvTitle;
        }
    }

    /**
     * A null model binds nothing, so the row keeps whatever the previous bind set. Otherwise the
     * steps fill each part of the row, and each step sets its own views' visibility because
     * holders are reused.
     */
    private void bindSearchContent(ContactsSearchContentViewHolder holder, ContactModel data) {
        Optional.ofNullable(data).ifPresent(contactModel -> {
            if (ContactsSearchContentViewHolder.getTvName(holder) != null) {
                String name = contactModel.getDisplayName();
                // For a watch device the display name is replaced by a name that SearchUtil builds
                // from the account id and formatted number. The avatar below still uses the plain
                // display name.
                if (data.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
                    name = SearchUtil.getWatchDeviceName(mContext, data.getAccountId(), data.getFormatPhoneNumber());
                }
                // The highlight helper marks the parts of the name that match the search string it
                // got in setDate, using the model's sort key.
                mContactNameHighlightHelper.highlight(ContactsSearchContentViewHolder.getTvName(holder).getDelegateTextView(), CaasUtil.forceLeftToRight(name),
                        contactModel.getSortKey());
            }
            bindPhoneNumber(holder, contactModel);
            bindAudioAndVideo(holder, contactModel);
            bindAvatar(ContactsSearchContentViewHolder.getAvatar(holder), contactModel, contactModel.getDisplayName());
            StoryRingUtils.bindStoryView(ContactsSearchContentViewHolder.getStoryRing(holder), contactModel);
            initClickEvent(holder, contactModel);
            setDeviceTypeBadgeVisibility(holder, contactModel);
        });
    }

    /**
     * Attaches new listeners on every bind so each one captures this row's model rather than one
     * from an earlier use of the holder. A tap on the whole row goes to onItemClick, and avatar
     * taps are handled by StoryRingUtils.
     */
    private void initClickEvent(ContactsSearchContentViewHolder holder, ContactModel data) {
        ContactsSearchContentViewHolder.getContactItem(holder).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Repeated taps reported through onDuplicateClick are dropped, so each tap
                // normally reaches the listener once.
                if (mListener != null) {
                    mListener.onItemClick(data);
                    LogUtils.error(TAG, "onItemClick");
                }
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
        setContactItemClickListener(holder, data);
        StoryRingUtils.initAvatarClickListner(mContext, ContactsSearchContentViewHolder.getAvatar(holder), data);
    }

    /**
     * Wires the voice, video and message buttons to their matching listener callbacks. Each reads
     * mListener at tap time and passes the model captured at bind.
     */
    private void setContactItemClickListener(ContactsSearchContentViewHolder holder, ContactModel data) {
        ContactsSearchContentViewHolder.getIvVoice(holder).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mListener != null) {
                    mListener.onItemVoiceClick(data);
                    LogUtils.info(TAG, "onItemVoiceClick");
                }
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
        ContactsSearchContentViewHolder.getIvVideo(holder).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mListener != null) {
                    mListener.onItemVideoClick(data);
                    LogUtils.info(TAG, "onItemVideoClick");
                }
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });

        ContactsSearchContentViewHolder.getMessage(holder).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mListener != null) {
                    mListener.onItemMessageClick(data);
                    LogUtils.info(TAG, "onItemMessageClick");
                }
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
    }

    /**
     * Shows the badge only when HiContactListItemViewHelper has an icon resource (id above 0) for
     * the device type, and hides it otherwise. Missing views or data leave it untouched.
     */
    private void setDeviceTypeBadgeVisibility(ContactsSearchContentViewHolder holder, ContactModel data) {
        // Set the device icon
        if (holder == null || ContactsSearchContentViewHolder.getDeviceTypeBadge(holder) == null || data == null) {
            return;
        }
        int typeIconResId = HiContactListItemViewHelper.typeIcon(data.getDeviceType());
        if (typeIconResId > 0) {
            ContactsSearchContentViewHolder.getDeviceTypeBadge(holder).setVisibility(View.VISIBLE);
            // The badge image is loaded by a device identity derived from the account id, together
            // with the device type.
            String deviceIdentity = ContactPhotoManager.convertDeviceComIdIdentifier(data.getAccountId());
            ViewUtil.setDeviceAvatar(ContactsSearchContentViewHolder.getDeviceTypeBadge(holder),
                    deviceIdentity, data.getDeviceType());
        } else {
            ContactsSearchContentViewHolder.getDeviceTypeBadge(holder).setVisibility(View.GONE);
        }
    }

    private void bindPhoneNumber(ContactsSearchContentViewHolder holder, ContactModel contactModel) {
        // Only this match type shows a phone number under the name; for every other match type the
        // content line is hidden.
        if (contactModel.getMatchType() == 48L) {
            List<String> numbers;
            // Rows with mime type id 3 pick from their hicall numbers, all others from their phone
            // numbers. An empty or null list hides the content view.
            if (contactModel.getMimeTypeId() == 3) {
                numbers = contactModel.getHicallPhoneNumbers();
            } else {
                numbers = contactModel.getPhoneNumbers();
            }
            if (numbers == null || numbers.size() <= 0) {
                ContactsSearchContentViewHolder.getTvContent(holder).setVisibility(View.GONE);
                return;
            }
            // SearchUtil picks one number from the list using the search text. That number goes
            // through the two CaasUtil direction helpers in this order, then is formatted for the
            // current country ISO.
            String targetNumber = SearchUtil.getPriorityPhone(mSearchText, numbers);
            targetNumber = CaasUtil.forceLeftToRight(targetNumber);
            targetNumber = CaasUtil.removeLeftToRightEmbedTag(targetNumber);
            String format = CommonContactsUtils.formatPhoneNumber(targetNumber, null,
                    CommonContactsUtils.getCurrentCountryIso(mContext), mContext);
            // When formatting yields nothing, the content view is hidden.
            if (TextUtils.isEmpty(format)) {
                ContactsSearchContentViewHolder.getTvContent(holder).setVisibility(View.GONE);
                return;
            }
            // Set visible before highlighting because an earlier bind of this holder may have
            // hidden it.
            ContactsSearchContentViewHolder.getTvContent(holder).setVisibility(View.VISIBLE);
            if (ContactsSearchContentViewHolder.getTvContent(holder) != null) {
                // The formatted number is highlighted against the same search string as the name,
                // using the sort key.
                mContactNameHighlightHelper.highlight(ContactsSearchContentViewHolder.getTvContent(holder).getDelegateTextView(), format, contactModel.getSortKey());
            }
        } else {
            ContactsSearchContentViewHolder.getTvContent(holder).setVisibility(View.GONE);
        }
    }

    /**
     * The default member avatar is set first so a reused view never keeps the previous contact's
     * picture while the new one loads.
     */
    private void bindAvatar(ImageView ivAva, @NonNull ContactModel contactModel, String name) {
        ivAva.setImageDrawable(mContext.getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar));
        String accountId = contactModel.getAccountId();
        // An empty account id skips the lookup, and a null path is turned into an empty one, so
        // both cases take the default-request branch.
        String avatarPath = TextUtils.isEmpty(accountId) ? "" : AvatarPhotoLoader.getInstance().getAvatarPhotoPath(accountId);
        avatarPath = avatarPath == null ? "" : avatarPath;
        if (!TextUtils.isEmpty(avatarPath)) {
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext, avatarPath, ivAva, null);
        } else {
            // With no stored avatar, the loader gets a circular default-image request built from
            // the name and a local identifier converted from the contact id.
            ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest();
            request.displayName = name;
            request.identifier = ContactPhotoManager.convertContactIdToLocal(contactModel.getContactId());
            request.isCircular = true;
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext, avatarPath, ivAva, request);
        }
    }

    private void bindAudioAndVideo(ContactsSearchContentViewHolder holder, ContactModel data) {
        int deviceProfile = data.getDeviceProfile();
        // bit 1: voice supported, bit 2: video supported
        boolean isSupportVoice = (deviceProfile & 1) != 0;
        boolean isSupportVideo = (deviceProfile & 2) != 0;
        // Message support comes from a separate profile value, checked by SearchUtil.
        boolean isSupportMessage = SearchUtil.isSupportMessage(data.getMsgProfile());
        // For mime type id 3 each button follows its own capability flag; with a profile of 3,
        // voice and video both show.
        if (data.getMimeTypeId() == 3) {
            //HICALL
            if (isSupportVoice) {
                ContactsSearchContentViewHolder.getIvVoice(holder).setVisibility(View.VISIBLE);
                ContactsSearchContentViewHolder.getIvVoice(holder).setImageResource(R.drawable.contacts_hicall_voice);
            } else {
                ContactsSearchContentViewHolder.getIvVoice(holder).setVisibility(View.GONE);
            }
            if (isSupportVideo) {
                ContactsSearchContentViewHolder.getIvVideo(holder).setVisibility(View.VISIBLE);
            } else {
                ContactsSearchContentViewHolder.getIvVideo(holder).setVisibility(View.GONE);
            }
            if (isSupportMessage) {
                ContactsSearchContentViewHolder.getMessage(holder).setVisibility(View.VISIBLE);
                // Device type 7 gets a different accessibility description for the message button;
                // the icon stays the same.
                if (data.getDeviceType() == 7) {
                    ContactsSearchContentViewHolder.getMessage(holder).setContentDescription(mContext.getResources().getString(R.string.hicall_message_content_description));
                } else {
                    ContactsSearchContentViewHolder.getMessage(holder).setContentDescription(mContext.getResources().getString(R.string.contacts_detail_meetime_chat_action));
                }
            } else {
                ContactsSearchContentViewHolder.getMessage(holder).setVisibility(View.GONE);
            }
        } else {
            //PHONE
            ContactsSearchContentViewHolder.getIvVideo(holder).setVisibility(View.GONE);
            // The phone branch shows only the voice button, hidden on wifi-only tablets. Its icon
            // and description are reset because the same view may still hold the hicall icon from
            // an earlier bind.
            ContactsSearchContentViewHolder.getIvVoice(holder).setVisibility(CommonUtilMethods.IS_WIFIONLY_TABLET ? View.GONE : View.VISIBLE);
            ContactsSearchContentViewHolder.getMessage(holder).setVisibility(View.GONE);
            ContactsSearchContentViewHolder.getIvVoice(holder).setImageResource(R.drawable.contacts_call_normal);
            ContactsSearchContentViewHolder.getIvVoice(holder).setContentDescription(mContext.getResources().getText(R.string.call_other));
        }
    }
}
