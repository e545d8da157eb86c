/*
 * Builds the contacts section of a global search result list. Each row is one contact, with a
 * group title, a highlighted name, an optional phone line, an avatar, a device badge, a story ring
 * and call, video and message icons. setSectionData gives the inner RecyclerView a new Adapter
 * built from the section's model list and the search keyword. Every row's clicks go back through
 * the listener weak reference. init must run before rows bind, because the highlight helper that
 * every bind uses is created there.
 */
package com.huawei.search.ui.main.sectionview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.HiContactListItemViewHelper;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.widget.MeeTimeTextView;
import com.huawei.search.R;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.GlobalSearchResultModel;
import com.huawei.search.ui.main.listeners.OnResultClickListener;
import com.huawei.search.utils.ContactNameHighlightHelper;
import com.huawei.search.utils.SearchUtil;
import com.huawei.search.utils.StoryRingUtils;

import avatar.photo.AvatarPhotoLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分类条目
 *
 */
public class ContactSectionView extends BaseSectionView {
    private static final String TAG = ContactSectionView.class.getSimpleName();
    /**
     * Regular expression for Unicode category C characters (control, format, private-use and
     * similar). bindAvatar strips them from cached user names before using a name as the avatar's
     * display name.
     */
    private static final String REGULAR_EXPRESSION = "\\p{C}";

    //字体缩放到这个比例的时候，更新联系人第一行标题的大小
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    //标题的字体大小
    private static final float TITLE_FONT_SIZE = 14.0f;

    /**
     * 高亮逻辑帮助类
     */
    private ContactNameHighlightHelper mHighlightHelper;

    /**
     * The constructors only delegate to BaseSectionView; all section setup happens later in init.
     */
    public ContactSectionView(Context context) {
        super(context);
    }

    public ContactSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the section header and creates the highlight helper that is shared by every row of
     * every adapter this view builds. When mHeader is null it logs and returns before the helper
     * is created.
     */
    private void contactSectionViewInit() {
        if (mHeader == null) {
            LogUtils.error(TAG, "mHeader null");
            return;
        }
        // The header is hidden because each row shows its own group title through
        // showContactItemTitle.
        mHeader.setVisibility(View.GONE);
        mHighlightHelper = new ContactNameHighlightHelper(getContext());
    }

    @Override
    public void init(WeakReference<OnResultClickListener> listenerWeakReference) {
        // The base init runs first, then the local setup; mHighlightHelper exists only after this
        // call.
        super.init(listenerWeakReference);
        contactSectionViewInit();
    }

    /**
     * Rebinds every row of the current adapter without rebuilding it. Nothing happens when there
     * is no inner RecyclerView or no adapter yet.
     */
    public void refreshList() {
        if (mInnerRecyclerView != null) {
            RecyclerView.Adapter adapter = mInnerRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setSectionData(GlobalSearchResultModel data, String keyWord, boolean showMoreText) {
        // The base class handles the shared section data first. A fresh Adapter then replaces any
        // previous one on each call.
        super.setSectionData(data, keyWord, showMoreText);
        if (mInnerRecyclerView == null) {
            LogUtils.error(TAG, "mInnerRecyclerView null");
            return;
        }
        // The top spacer is hidden here, just as the header is hidden in init.
        mHeadPaddingTopView.setVisibility(View.GONE);
        // The keyword is captured per adapter; rows use it both to highlight names and to choose
        // which phone number to show.
        Adapter adapter = new Adapter(data, keyWord);
        mInnerRecyclerView.setAdapter(adapter);
    }

    /**
     * Holds one row's views, looked up once per inflated view. The static getters take the holder
     * as an argument and return whatever was found, or null when the constructor returned early.
     */
    public static class ContactSectionViewItemHolder extends RecyclerView.ViewHolder {
        /**
         * A single zero value is used for all four padding sides of the name and number views.
         */
        private static final int DEFAULT_PADDING_VALUE = 0;
        private ViewGroup mContentConstraintLayout;
        /**
         * top padding 8dp
         */
        private View mHeadPaddingTopView;
        /**
         * 联系人section分类每个联系人item title
         */
        private TextView mTitle;
        /**
         * 联系人头像
         */
        private ImageView mIcon;

        /**
         * 联系人头像上的设备类型角标
         */
        private ImageView mDeviceTypeBadge;

        /**
         * 联系人名字
         */
        private MeeTimeTextView mPersonName;
        /**
         * 联系人电话号码
         */
        private MeeTimeTextView mContent;

        /**
         * 视频小图标
         */
        private ImageView mVideo;
        /**
         * 音频
         */
        private ImageView mVoice;
        /**
         * 消息
         */
        private ImageView mMessage;

        private RingView mStoryRing;

        public ContactSectionViewItemHolder(@NonNull View itemView) {
            super(itemView);
            // With a null itemView, every field stays null and each getter below returns null.
            if (itemView == null) {
                LogUtils.error(TAG, "itemView null");
                return;
            }

            mContentConstraintLayout = itemView.findViewById(R.id.content);
            mHeadPaddingTopView = itemView.findViewById(R.id.contact_dp8_view);
            mTitle = itemView.findViewById(R.id.tv_title);
            mIcon = itemView.findViewById(R.id.hs_iv_chat_portrait);
            mDeviceTypeBadge = itemView.findViewById(R.id.hs_device_type_badge);
            mPersonName = itemView.findViewById(R.id.hs_tv_name);
            // Removes the composite view's own padding so that its inner text view sits flush with
            // the row.
            mPersonName.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                    DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
            LinearLayout.LayoutParams namePrams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same LayoutParams instance is given to both delegate text views (name and
            // number), so a change to it affects both.
            mPersonName.getDelegateTextView().setLayoutParams(namePrams);
            mContent = itemView.findViewById(R.id.hs_tv_content);
            mContent.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                    DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
            mContent.getDelegateTextView().setLayoutParams(namePrams);
            mVideo = itemView.findViewById(R.id.hs_iv_video);
            mVoice = itemView.findViewById(R.id.hs_iv_voice);
            mMessage = itemView.findViewById(R.id.hs_iv_message);
            mStoryRing = itemView.findViewById(R.id.hs_story_ring);
            // The story ring starts hidden; StoryRingUtils.bindStoryView decides its state for
            // each row.
            mStoryRing.setVisibility(View.GONE);
        }

        /**
         * Returns the clickable content area; setClickListener attaches the row click to this
         * view.
         */
        public static ViewGroup getContentLayout(ContactSectionViewItemHolder holder) {
            return holder.mContentConstraintLayout;
        }

        public static TextView getTitle(ContactSectionViewItemHolder holder) {
            return holder.mTitle;
        }

        public static ImageView getIcon(ContactSectionViewItemHolder holder) {
            return holder.mIcon;
        }

        public static ImageView getDeviceTypeBadge(ContactSectionViewItemHolder holder) {
            return holder.mDeviceTypeBadge;
        }

        public static MeeTimeTextView getPersonName(ContactSectionViewItemHolder holder) {
            return holder.mPersonName;
        }

        public static MeeTimeTextView getContent(ContactSectionViewItemHolder holder) {
            return holder.mContent;
        }

        public static ImageView getVideo(ContactSectionViewItemHolder holder) {
            return holder.mVideo;
        }

        public static ImageView getVoice(ContactSectionViewItemHolder holder) {
            return holder.mVoice;
        }

        public static ImageView getMessage(ContactSectionViewItemHolder holder) {
            return holder.mMessage;
        }

        public static RingView getStoryRing(ContactSectionViewItemHolder holder) {
            return holder.mStoryRing;
        }
    }

    /**
     * An inner (non-static) class, so it reads the outer view's context, mHighlightHelper and
     * mResultClickListenerWeakReference.
     */
    public class Adapter extends RecyclerView.Adapter<ContactSectionViewItemHolder> {
        private GlobalSearchResultModel mContactModel;
        private String mQuery;
        /**
         * The capacity of 10 is only a sizing hint; the list grows as needed.
         */
        private List<ContactModel> mContactModelList = new ArrayList<>(10);

        public Adapter(GlobalSearchResultModel itemData, String query) {
            mContactModel = itemData;
            mQuery = query;

            // A null itemData leaves the list empty, so getItemCount returns 0 and no rows are
            // drawn.
            if (mContactModel != null) {
                Object contactList = mContactModel.getData();
                if (contactList instanceof List) {
                    // The cast is unchecked. Elements are copied into this adapter's own list, so
                    // adding to or removing from the source list later does not change the rows.
                    mContactModelList.addAll((List<ContactModel>) contactList);
                } else {
                    LogUtils.error(TAG, "itemData.getData not list");
                    return;
                }

                LogUtils.info(TAG, "mContactModelList " + mContactModelList.size());
            }
        }

        @NonNull
        @Override
        public ContactSectionViewItemHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int viewType) {
            View view;
            // When space is crowded, the large row layout is inflated; the two layouts must share
            // the view ids that the holder looks up.
            if (SearchUtil.isSpaceCrowded(getContext())) {
                // Inflating with a null parent drops the root's XML layout parameters, which is
                // why explicit MATCH_PARENT/WRAP_CONTENT parameters are set below.
                view = View.inflate(getContext(), R.layout.hisearch_globalsearch_innercontact_item_large, null);
            } else {
                view = View.inflate(getContext(), R.layout.hisearch_globalsearch_innercontact_item, null);
            }

            // The minimum height comes from a dimension resource and is applied to the content
            // view, not the root, so the title line adds to the height.
            int contentHeight = SearchUtil.getDimensionPixelSize(getContext(), R.dimen.hisearch_item_min_height);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            View contentView = view.findViewById(R.id.content);
            // The press selector goes on the content view, the same view that receives the row
            // click, so the title line does not show pressed feedback.
            contentView.setBackground(getContext().getDrawable(R.drawable.msg_main_press_selector));
            contentView.setMinimumHeight(contentHeight);
            // Curved-edge padding is applied to both the content area and the title so they stay
            // aligned.
            SearchUtil.addCurvedSlidePadding(contentView);
            SearchUtil.addCurvedSlidePadding(view.findViewById(R.id.tv_title));
            return new ContactSectionViewItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ContactSectionViewItemHolder holder, int position) {
            // With no data, the row is left as it was inflated or last bound.
            if (mContactModelList == null || mContactModelList.size() <= 0) {
                LogUtils.error(TAG, "onBindViewHolder no data");
                return;
            }
            // An out-of-range position is logged and ignored rather than allowed to throw.
            if (!(position >= 0 && position < mContactModelList.size())) {
                LogUtils.error(TAG, "position error");
                return;
            }

            ContactModel model = mContactModelList.get(position);

            // 设置语音、视频、消息图标的显示
            bindAudioAndVideo(holder, model);

            // The group title depends on flags in the model; see showContactItemTitle.
            showContactItemTitle(holder, model);

            // Defaults to the display name; for a watch device it is replaced below, but only
            // while the context is active.
            String nameText = model.getDisplayName();

            // The search string is reset on every bind because the helper is shared. Both the
            // query and the name pass through forceLeftToRight, so the highlight compares text in
            // the same direction-marked form.
            mHighlightHelper.setSearchString(CaasUtil.forceLeftToRight(mQuery));
            if (ContactSectionViewItemHolder.getPersonName(holder) != null) {
                Context context = getContext();
                // A watch row shows a device name derived from the account id and formatted phone
                // number instead of the contact's display name.
                if (model.getDeviceType() == DeviceTypeEnum.WATCH.value() && ActivityHelper.isContextActive(context)) {
                    nameText = SearchUtil.getWatchDeviceName(context, model.getAccountId(), model.getFormatPhoneNumber());
                }
                // The sort key is passed along with the text to the highlighter. Only the name
                // line uses the watch name; bindAvatar still receives getDisplayName.
                mHighlightHelper.highlight(ContactSectionViewItemHolder.getPersonName(holder).getDelegateTextView(), CaasUtil.forceLeftToRight(nameText), model.getSortKey());
            }

            // Fills or hides the second line; it is shown only for phone-number matches.
            bindPhoneNumber(holder, model);

            // 绑定联系人头像
            bindAvatar(ContactSectionViewItemHolder.getIcon(holder), model, model.getDisplayName());
            // 绑定联系人设备类型图标
            setDeviceTypeBadgeVisibility(ContactSectionViewItemHolder.getDeviceTypeBadge(holder), model);
            // The story ring's visibility and content are decided per model, over the holder's
            // initial hidden state.
            StoryRingUtils.bindStoryView(ContactSectionViewItemHolder.getStoryRing(holder), model);
            // Listeners are rebound on every bind so that a recycled holder fires with this row's
            // model, not the one it showed before.
            setClickListener(holder, model);
        }

        /**
         * The badge shows only when typeIcon returns a positive value for the device type;
         * otherwise it is hidden, so a recycled row never keeps an old badge.
         */
        private void setDeviceTypeBadgeVisibility(ImageView view, ContactModel model) {
            if (view == null || model == null) {
                return;
            }

            if (HiContactListItemViewHelper.typeIcon(model.getDeviceType()) > 0) {
                view.setVisibility(View.VISIBLE);
                ViewUtil.setDeviceAvatar(
                        view,
                        ContactPhotoManager.convertDeviceComIdIdentifier(model.getAccountId()),
                        model.getDeviceType());
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * A row click reaches onContactItemClick only while the listener reference is set and not
         * cleared; otherwise it is dropped. Repeated clicks go to the empty onDuplicateClick and
         * are ignored.
         */
        private void setClickListener(ContactSectionViewItemHolder holder, ContactModel contactModel) {
            // 设置item视图的点击事件
            ContactSectionViewItemHolder.getContentLayout(holder).setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (mResultClickListenerWeakReference != null) {
                        OnResultClickListener clickListener = mResultClickListenerWeakReference.get();
                        if (clickListener != null) {
                            clickListener.onContactItemClick(contactModel);
                        }
                    }
                }

                @Override
                public void onDuplicateClick() {

                }
            });
            // The icon buttons are wired next, then the avatar's own click handling through
            // StoryRingUtils.
            setContactItemClickListener(holder, contactModel);
            StoryRingUtils.initAvatarClickListner(getContext(), ContactSectionViewItemHolder.getIcon(holder), contactModel);
        }

        /**
         * Bit value 1 of the device profile sets voice support and bit value 2 sets video. For
         * example, profile 3 shows both icons, profile 2 shows only video, and profile 0 shows
         * neither. Message support comes separately from msgProfile.
         */
        private void bindAudioAndVideo(@NonNull ContactSectionViewItemHolder holder, ContactModel model) {
            int profile = model.getDeviceProfile();
            boolean isSupportMessage = SearchUtil.isSupportMessage(model.getMsgProfile());
            boolean isSupportVoice = (profile & 1) != 0;
            boolean isSupportVideo = (profile & 2) != 0;
            // Mime type 3 uses the profile bits. Every other type shows only the plain call icon
            // (unless on a Wi-Fi-only tablet) and hides video and message.
            if (model.getMimeTypeId() == 3) {
                // 是否支持语音
                if (isSupportVoice) {
                    ContactSectionViewItemHolder.getVoice(holder).setVisibility(View.VISIBLE);
                    // The voice image is set again on each bind because the other branch gives the
                    // same view a different image.
                    ContactSectionViewItemHolder.getVoice(holder).setImageResource(R.drawable.contacts_hicall_voice);
                } else {
                    ContactSectionViewItemHolder.getVoice(holder).setVisibility(View.GONE);
                }
                // 是否支持视频
                if (isSupportVideo) {
                    ContactSectionViewItemHolder.getVideo(holder).setVisibility(View.VISIBLE);
                } else {
                    ContactSectionViewItemHolder.getVideo(holder).setVisibility(View.GONE);
                }
                // 是否支持消息
                if (isSupportMessage) {
                    ContactSectionViewItemHolder.getMessage(holder).setVisibility(View.VISIBLE);
                    // Device type 7 gets one accessibility description for the message icon; every
                    // other type gets the chat action description.
                    String description = (model.getDeviceType() == 7)
                            ? getResources().getString(R.string.hicall_message_content_description)
                            : getResources().getString(R.string.contacts_detail_meetime_chat_action);
                    ContactSectionViewItemHolder.getMessage(holder).setContentDescription(description);
                } else {
                    LogUtils.info(TAG, "bindAudioAndVideo msgProfile = " + model.getMsgProfile());
                    ContactSectionViewItemHolder.getMessage(holder).setVisibility(View.GONE);
                }
            } else {
                // wifi版平板不显示语音通话图标
                if (CommonUtilMethods.IS_WIFIONLY_TABLET) {
                    ContactSectionViewItemHolder.getVoice(holder).setVisibility(View.GONE);
                } else {
                    ContactSectionViewItemHolder.getVoice(holder).setVisibility(View.VISIBLE);
                }
                // Video and message are always hidden for non-type-3 contacts, whatever their
                // profile bits.
                ContactSectionViewItemHolder.getVideo(holder).setVisibility(View.GONE);
                ContactSectionViewItemHolder.getMessage(holder).setVisibility(View.GONE);
                // 普通通话图标
                ContactSectionViewItemHolder.getVoice(holder)
                        .setImageResource(R.drawable.contacts_call_normal);
                // The accessibility text for the plain call icon is set only in this branch.
                ContactSectionViewItemHolder.getVoice(holder).setContentDescription(
                        getContext().getResources().getText(R.string.call_other));
            }
        }

        /**
         * The number line is shown only when the match type is 48; for any other match type it is
         * hidden and nothing else is done.
         */
        private void bindPhoneNumber(@NonNull ContactSectionViewItemHolder holder, ContactModel model) {
            if (model.getMatchType() != 48L) {
                ContactSectionViewItemHolder.getContent(holder).setVisibility(View.GONE);
                return;
            }

            List<String> phoneNumbers;
            // Mime type 3 contacts take their number from the dedicated number list; others use
            // the ordinary phone numbers.
            if (model.getMimeTypeId() == 3) {
                // hicall联系人取hicall号码
                phoneNumbers = model.getHicallPhoneNumbers();
            } else {
                phoneNumbers = model.getPhoneNumbers();
            }

            // When the number list is null or empty the phone line is hidden as well.
            if (phoneNumbers != null && phoneNumbers.size() > 0) {
                // getPriorityPhone picks one number from the list, guided by the query, so the
                // shown number can differ from the first in the list.
                String phoneNumber = SearchUtil.getPriorityPhone(mQuery, phoneNumbers);
                // 联系人电话匹配结果
                phoneNumber = CaasUtil.forceLeftToRight(phoneNumber);
                // The left-to-right mark is added and then removed before formatting, and the
                // number is formatted for the device's current country ISO.
                phoneNumber = CommonContactsUtils.formatPhoneNumber(
                        CaasUtil.removeLeftToRightEmbedTag(phoneNumber), null,
                        CommonContactsUtils.getCurrentCountryIso(getContext()), getContext());
                // An empty formatted number hides the content view and returns.
                if (TextUtils.isEmpty(phoneNumber)) {
                    // 电话号码格式化无结果时，不进行显示
                    ContactSectionViewItemHolder.getContent(holder).setVisibility(View.GONE);
                    return;
                }
                // The line is made visible before highlighting, using the same sort key as the
                // name.
                ContactSectionViewItemHolder.getContent(holder).setVisibility(View.VISIBLE);
                if (ContactSectionViewItemHolder.getContent(holder) != null) {
                    mHighlightHelper.highlight(
                        ContactSectionViewItemHolder.getContent(holder).getDelegateTextView(),
                        phoneNumber,
                        model.getSortKey());
                }
            } else {
                ContactSectionViewItemHolder.getContent(holder).setVisibility(View.GONE);
            }
        }

        /**
         * The default member avatar is set first so that a recycled row never shows the previous
         * contact's picture while the real avatar loads. A stored avatar path for the account is
         * used when present; otherwise a default-image request is built.
         */
        private void bindAvatar(ImageView imageView, @NonNull ContactModel model, String displayName) {
            // 绑定联系人头像
            imageView.setImageDrawable(
                getContext().getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar));
            // An empty string here means that no stored avatar path was found; the branch below
            // tests exactly that.
            String avatarIdentifier = "";
            String accountId = model.getAccountId();

            if (!TextUtils.isEmpty(accountId)) {
                String avatarPhotoPath = AvatarPhotoLoader.getInstance().getAvatarPhotoPath(accountId);
                if (!TextUtils.isEmpty(avatarPhotoPath)) {
                    avatarIdentifier = avatarPhotoPath;
                }
            }
            if (!TextUtils.isEmpty(avatarIdentifier)) {
                // With a path found, no default request is passed.
                ContactListPhotoUtils.setOfficialAccountAvatar(getContext(),
                    avatarIdentifier, imageView,null);
            } else {
                ContactPhotoManager.DefaultImageRequest request =
                    new ContactPhotoManager.DefaultImageRequest();
                // Both branches start from displayName. Only for a non-private device type can a
                // non-empty cached user name, stripped of category C characters, replace it.
                if (HiCallUtils.Companion.isDevicePrivate(model.getDeviceType())) {
                    request.displayName = displayName;
                } else {
                    request.displayName = displayName;
                    ContactCache.getInstance().getUser(model.getAccountId(), false).ifPresent(contactUser -> {
                        if (!TextUtils.isEmpty(contactUser.getName())) {
                            request.displayName = contactUser.getName().replaceAll(REGULAR_EXPRESSION, "");
                        }
                    });
                }
                // The request's identifier comes from the local contact id, and the placeholder is
                // drawn circular.
                request.identifier = ContactPhotoManager.
                    convertContactIdToLocal(model.getContactId());
                request.isCircular = true;
                // avatarIdentifier is empty on this path, so the request supplies what is drawn.
                ContactListPhotoUtils.setOfficialAccountAvatar(getContext(),
                    avatarIdentifier, imageView, request);
            }
        }

        /**
         * Each of the three icons forwards to its own callback (voice, video, message) with the
         * same weak-reference checks and duplicate-click handling as the row click.
         */
        private void setContactItemClickListener(
            ContactSectionViewItemHolder contactSectionViewItemHolder, ContactModel contactModel) {
            // 音频通话icon点击，音频通话
            ContactSectionViewItemHolder.getVoice(contactSectionViewItemHolder)
                .setOnClickListener(
                    new NoDuplicateClickListener() {
                        @Override
                        public void onNormalClick(View v) {
                            if (mResultClickListenerWeakReference != null) {
                                OnResultClickListener clickListener =
                                    mResultClickListenerWeakReference.get();
                                if (clickListener != null) {
                                    clickListener.onVoiceClick(contactModel);
                                }
                            }
                        }

                        @Override
                        public void onDuplicateClick() {

                        }
                    });

            // 视频通话icon点击，调用视频通话
            ContactSectionViewItemHolder.getVideo(contactSectionViewItemHolder)
                .setOnClickListener(
                    new NoDuplicateClickListener() {
                        @Override
                        public void onNormalClick(View v) {
                            if (mResultClickListenerWeakReference != null) {
                                OnResultClickListener clickListener =
                                    mResultClickListenerWeakReference.get();
                                if (clickListener != null) {
                                    clickListener.onVideoClick(contactModel);
                                }
                            }
                        }

                        @Override
                        public void onDuplicateClick() {

                        }
                    });

            // 消息icon点击，发送消息
            ContactSectionViewItemHolder.getMessage(contactSectionViewItemHolder)
                .setOnClickListener(
                    new NoDuplicateClickListener() {
                        @Override
                        public void onNormalClick(View v) {
                            if (mResultClickListenerWeakReference != null) {
                                OnResultClickListener clickListener =
                                    mResultClickListenerWeakReference.get();
                                if (clickListener != null) {
                                    clickListener.onMessageClick(contactModel);
                                }
                            }
                        }

                        @Override
                        public void onDuplicateClick() {

                        }
                    });
        }

        /**
         * Returns 0 for a null or empty list, otherwise its size, matching the guards in
         * onBindViewHolder.
         */
        @Override
        public int getItemCount() {
            if (mContactModelList == null || mContactModelList.size() <= 0) {
                return 0;
            }
            return mContactModelList.size();
        }

        /**
         * Above a font scale of 1.45, the title size is fixed at 14 × 1.45 = 20.3 in dip. A dip
         * size does not follow the font scale, so the title stops growing past that point.
         */
        private void showContactItemTitle(ContactSectionViewItemHolder holder, ContactModel contactModel) {
            if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
                ContactSectionViewItemHolder.getTitle(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            }
            // isFirstMineTypeNew is checked before isFirstPhoneContact, so a row flagged both ways
            // gets the first title. Rows that are not first in their group hide the title.
            if (contactModel.isFirstMineTypeNew()) {
                ContactSectionViewItemHolder.getTitle(holder).setText(SearchUtil.getStringById(getContext(), R.string.hisearch_contatct_with_hi_dsca));
                ContactSectionViewItemHolder.getTitle(holder).setVisibility(View.VISIBLE);
            } else if (contactModel.isFirstPhoneContact()) {
                ContactSectionViewItemHolder.getTitle(holder).setText(SearchUtil.getStringById(getContext(), R.string.hisearch_contatct_with_call));
                ContactSectionViewItemHolder.getTitle(holder).setVisibility(View.VISIBLE);
            } else {
                ContactSectionViewItemHolder.getTitle(holder).setVisibility(View.GONE);
            }
        }
    }
}
