/*
 * Shows contact search results in a RecyclerView, one row per ContactModel in mContactModels. Rows
 * are inflated in one of two layouts depending on whether the screen is crowded. Each bind then
 * fills the row's first phone number, voice and video icons, avatar and icon click handlers from
 * that row's model. Icon clicks reach an OnResultClickListener held by weak reference, so they are
 * dropped once it has been collected. getItemCount and onBindViewHolder both read mContactModels,
 * which setDate swaps before forcing a full rebind.
 */
package com.huawei.search.ui.contact.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.ScreenUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.search.R;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.ui.main.listeners.OnResultClickListener;
import com.huawei.search.utils.ContactUtils;
import com.huawei.search.utils.SearchUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 联系人检索结果
 *
 */
public class ContactsOnlineSearchAdapter extends RecyclerView.Adapter{
    private static final String TAG = "ContactsSearchAdapter";

    private Context mContext;

    private ContactPhotoManager mPhotoManager;

    /**
     * Holds the caller's list by reference and may be null; getItemCount and onBindViewHolder
     * treat null as empty. Any change to the list needs a notify call before the view reflects it.
     */
    private List<ContactModel> mContactModels;

    /**
     * Held weakly so the adapter does not keep the listener alive. Each click reads it again and
     * does nothing if it is gone.
     */
    private WeakReference<OnResultClickListener> mListener;

    public ContactsOnlineSearchAdapter(Context context,
                                       WeakReference<OnResultClickListener> listener,
                                       List<ContactModel> data) {
        this.mContext = context;
        this.mContactModels = data;
        // Obtained once here and reused for every avatar load.
        this.mPhotoManager = ContactPhotoManager.getInstance(this.mContext);
        this.mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View localInflateView;
        if (ScreenUtils.isSpaceCrowded(mContext)) {
            localInflateView = LayoutInflater.from(mContext)
                    .inflate(R.layout.hisearch_online_search_item_large, viewGroup, false);
        } else {
            localInflateView = LayoutInflater.from(mContext)
                .inflate(R.layout.hisearch_online_search_item, viewGroup, false);
        }
        SearchUtil.addCurvedSlidePadding(localInflateView);
        return new ContactsOnlineSearchViewHolder(localInflateView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Skips positions outside the current list, which can happen if the list changed without a
        // notify. For a skipped or null entry the recycled holder keeps whatever it last showed.
        if (mContactModels == null || position >= mContactModels.size()) {
            return;
        }
        ContactModel data = mContactModels.get(position);
        if (data == null) {
            return;
        }

        if (viewHolder instanceof ContactsOnlineSearchViewHolder) {
            ContactsOnlineSearchViewHolder holder = (ContactsOnlineSearchViewHolder) viewHolder;
            bindSearchContent(holder, data);
        } else {
            LogUtils.e(TAG, "other state");
        }
    }

    private void bindSearchContent(ContactsOnlineSearchViewHolder holder,
                                      ContactModel data) {
        List<String> hicallPhoneNumbers = null;
        // Mime type id 3 reads getHicallPhoneNumbers and any other id reads getPhoneNumbers. The
        // same test selects the icon rules in bindAudioAndVideo.
        if (data.getMimeTypeId() == 3) {
            hicallPhoneNumbers = data.getHicallPhoneNumbers();
        } else {
            hicallPhoneNumbers = data.getPhoneNumbers();
        }

        // Only the first number is shown. With no numbers, mTvContent is cleared.
        holder.mTvContent.setText("");
        if (hicallPhoneNumbers != null && hicallPhoneNumbers.size() > 0) {
            // If the converted number is null, the text stays cleared and visibility and colour
            // stay as the layout or an earlier bind left them.
            String phoneNumber = CaasUtil.forceLeftToRight(hicallPhoneNumbers.get(0));
            if (phoneNumber != null) {
                holder.mTvContent.setText(phoneNumber);
                holder.mTvContent.setVisibility(View.VISIBLE);
                holder.mTvContent.setTextColor(0xFF41BA41);
            }
        }

        // 语音视频icon设置
        bindAudioAndVideo(holder, data);

        bindAvatar(holder.mAvatar, data, data.getDisplayName());

        initClickEvent(holder, data);
    }

    private void bindAudioAndVideo(ContactsOnlineSearchViewHolder holder,
                                   ContactModel data) {
        int deviceProfile = data.getDeviceProfile();
        // bit 0: voice call capable, bit 1: video call capable
        boolean voiceOnline = (deviceProfile & 1) != 0;
        boolean videoOnline = (deviceProfile & 2) != 0;
        // For mime type 3 the icons follow the bits: deviceProfile 3 shows both, 2 shows only
        // video and 0 hides both. Other models always show the call icon with a content
        // description and never the video icon.
        if (data.getMimeTypeId() == 3) {
            if (voiceOnline) {
                holder.mIvVoice.setVisibility(View.VISIBLE);
                holder.mIvVoice.setImageResource(R.drawable.ic_hi_search_contacts_voice);
            } else {
                holder.mIvVoice.setVisibility(View.GONE);
            }
            if (videoOnline) {
                holder.mIvVideo.setVisibility(View.VISIBLE);
            } else {
                holder.mIvVideo.setVisibility(View.GONE);
            }
        } else {
            holder.mIvVideo.setVisibility(View.GONE);
            holder.mIvVoice.setVisibility(View.VISIBLE);
            holder.mIvVoice.setImageResource(R.drawable.ic_hisearch_contacts_call_normal);
            holder.mIvVoice.setContentDescription(mContext.getResources()
                    .getText(R.string.call_other));
        }

    }

    /**
     * Runs on every bind and replaces the recycled holder's previous listeners, so a click always
     * carries this row's data. Clicks routed to onDuplicateClick do nothing because both overrides
     * are empty.
     */
    private void initClickEvent(ContactsOnlineSearchViewHolder holder, ContactModel data) {
        holder.mIvVoice.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                OnResultClickListener listener = mListener.get();
                if (listener != null) {
                    listener.onVoiceClick(data);
                    LogUtils.e(TAG, "onItemVoiceClick");
                }
            }

            @Override
            protected void onDuplicateClick() {

            }
        });

        holder.mIvVideo.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                OnResultClickListener listener = mListener.get();
                if (listener != null) {
                    listener.onVideoClick(data);
                    LogUtils.e(TAG, "onItemVideoClick");
                }
            }

            @Override
            protected void onDuplicateClick() {

            }
        });
    }

    private void bindAvatar(ImageView avatar, @NonNull ContactModel data, String displayName) {
        // 先显示默认头像
        avatar.setImageDrawable(mContext.getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar));
        // Resetting to the default first keeps a recycled row from showing the previous contact's
        // picture while the load runs. A photo id above 0 loads the stored thumbnail; 0 or a
        // negative id takes the directory path, whose default request is built from the display
        // name and the local form of the contact id and drawn circular.
        long photoId = data.getPhotoId();
        if (photoId > 0) {
            mPhotoManager.loadThumbnail(avatar, photoId, false, null, 2);
        } else {
            // 有头像url时加载url，否则采用默认头像
            ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                    new ContactPhotoManager.DefaultImageRequest();
            defaultImageRequest.displayName = displayName;
            defaultImageRequest.identifier =
                    ContactPhotoManager.convertContactIdToLocal(data.getContactId());
            defaultImageRequest.isCircular = true;

            // A null or empty photo uri becomes a null Uri, which leaves the default request to
            // supply the image.
            Uri uri = TextUtils.isEmpty(data.getPhotoUri()) ? null :Uri.parse(data.getPhotoUri());
            mPhotoManager.loadDirectoryPhoto(avatar,
                    uri,
                    false,
                    0,
                    defaultImageRequest);
        }
    }

    @Override
    public int getItemCount() {
        return mContactModels == null ? 0 : mContactModels.size();
    }

    /**
     * Swaps the list reference before notifyDataSetChanged, so the rebind and getItemCount read
     * the new list; passing null empties the view.
     */
    public void setDate(List<ContactModel> data, String queryText) {
        this.mContactModels = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up its four views once per inflated row, so binds avoid repeated findViewById calls.
     */
    private static class ContactsOnlineSearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvVideo;
        private ImageView mIvVoice;
        private ImageView mAvatar;
        private TextView mTvContent;


        private ContactsOnlineSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.hs_tv_content);
            mIvVideo = itemView.findViewById(R.id.hs_iv_video);
            mIvVoice = itemView.findViewById(R.id.hs_iv_voice);
            mAvatar = itemView.findViewById(R.id.hs_iv_chat_portrait);
        }
    }
}
