/*
 * Shows one shared location from a message in the stealth view and opens a full map when it is
 * tapped. onCreateView inflates the layout and then runs three steps in order: initView finds and
 * restyles the preview, extractMessage parses the message JSON from the fragment arguments into
 * messageItem and its first file item, and handleLocationView binds that item to the preview. A
 * click must pass a revoke check and a privacy dialog before startPreviewLocation launches
 * MapLocationActivity with the item's coordinates. refreshView later rebinds the preview from
 * messageItem.
 */
package com.huawei.message.chat.ui.stealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.ui.location.MapLocationActivity;
import com.huawei.message.chat.ui.location.MapLocationPreview;
import com.huawei.message.chat.utils.MessageChatHelper;

import java.util.Optional;

/**
 * Inherits messageItem and the refreshView hook from StealthBaseFragment, and keeps the message's
 * first file item separately in mMessageFileItem.
 */
public class StealthLocationFragment extends StealthBaseFragment {
    private static final String TAG = "StealthLocationFragment";

    private View view;
    /**
     * Stays null when the argument JSON is empty. If JSON is present but parses to null or has no
     * first file item, this becomes an empty MessageFileItem, so handleLocationView still binds
     * the preview.
     */
    private MessageFileItem mMessageFileItem;
    private MapLocationPreview mMapLocationPreview;
    /**
     * Created once in the constructor and reused by every click's privacy dialog.
     */
    private final LocationPrivacyCheckApi locationPrivacyCheck;

    public StealthLocationFragment() {
        super();
        this.locationPrivacyCheck = LocationPrivacyCheckApi.create();
    }

    private void extractMessage() {
        // An empty string skips parsing and leaves both messageItem and mMessageFileItem
        // unchanged.
        String msgJsonString = BundleHelper.getString(getArguments(), "stealth_info_message", "");
        if (!TextUtils.isEmpty(msgJsonString)) {
            messageItem = JsonUtils.fromJson(msgJsonString, MessageItem.class);
            mMessageFileItem = Optional.ofNullable(messageItem)
                    .map(MessageItem::getFirstMessageFileItem)
                    .orElse(new MessageFileItem());
        }
    }

    private void handleLocationView() {
        // Without an item the preview keeps its layout visibility and gets no click listener.
        if (mMessageFileItem == null) {
            LogUtils.warn(TAG, "handleLocationView mMessageFileItem is null");
            return;
        }
        mMapLocationPreview.setVisibility(View.VISIBLE);
        // This adapter holds no rows (getItemCount returns 0). Here it only carries the entry from
        // the media key's JSON form to the local file path, which setAdapter hands to the preview.
        MessageBaseAdapter messageAdapter = new MessageLocationAdapter();
        messageAdapter.getMessagePathMap()
                .put(JsonUtils.toJson(mMessageFileItem.getMediaKey()), mMessageFileItem.getFileLocalPath());
        mMapLocationPreview.setAdapter(messageAdapter);
        // 1004 is passed through as is, and refreshView passes the same value.
        mMapLocationPreview.setLocationData(mMessageFileItem, 1004);
        mMapLocationPreview.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                FragmentActivity activity = getActivity();
                // Stops if the fragment is detached, or if the helper reports that this message
                // needs the revoke dialog.
                if (activity == null || MessageChatHelper.needShowRevokeDialog(getMessageFileItem().getMessageId(),
                        activity)) {
                    return;
                }
                // startPreviewLocation is handed to the privacy dialog as its callback instead of
                // being called directly.
                getLocationPrivacyCheck().showPrivacyCheckDialog(activity, () -> startPreviewLocation());
            }

            @Override
            public void onDuplicateClick() {
                // Repeated clicks are ignored.
            }
        });
    }

    private void initView() {
        this.mMapLocationPreview = view.findViewById(R.id.stealth_message_location_preview);
        // Restyling needs the activity for drawables and colors, so a detached fragment keeps the
        // layout defaults. The restyling also hides the dark-mode mask.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            mMapLocationPreview.findViewById(R.id.chat_message_location_preview_layout)
                    .setBackground(activity.getDrawable(R.drawable.ic_im_stealth_location_background));
            ((TextView) mMapLocationPreview.findViewById(R.id.chat_message_item_location_address_title))
                    .setTextColor(activity.getColor(R.color.hi_undark_text_color_primary));
            ((TextView) mMapLocationPreview.findViewById(R.id.chat_message_item_location_sub_address))
                    .setTextColor(activity.getColor(R.color.hi_undark_text_color_secondary));
            ((FrameLayout) mMapLocationPreview.findViewById(R.id.chat_message_location_dark_mode_mask))
                    .setVisibility(View.GONE);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "StealthTextFragment Fragment onCreateView");
        // Inflated without attaching, because the fragment's container attaches the view itself.
        view = inflater.inflate(R.layout.im_stealth_info_location_layout, container, false);
        initView();
        // Runs after initView and before handleLocationView, which needs both the preview and
        // mMessageFileItem.
        extractMessage();
        handleLocationView();
        return view;
    }

    private void startPreviewLocation() {
        if (mMessageFileItem == null) {
            LogUtils.warn(TAG, "startPreviewLocation messageFileItem is null");
            return;
        }

        Intent intent = new Intent(getActivity(), MapLocationActivity.class);
        intent.putExtra("extra_op", 2);
        // Reads the same item that handleLocationView bound, so the map opens at the place shown
        // in the preview.
        final double latitude = mMessageFileItem.getLatitude();
        final double longitude = mMessageFileItem.getLongitude();
        final String fileNote = mMessageFileItem.getLocationTitle();

        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("file_note", fileNote);
        intent.putExtra("stealth_location", true);
        intent.putExtra("intent_msg_id", mMessageFileItem.getMessageId());
        LocationFeatureInstallUtils.startActivityForResult(getActivity(), intent, 3000);
    }

    @Override
    public void refreshView() {
        // Reads messageItem rather than mMessageFileItem. It does nothing when the message or its
        // first file item is absent, and it never updates mMessageFileItem, so clicks keep using
        // the item from extractMessage.
        Optional.ofNullable(messageItem).map(MessageItem::getFirstMessageFileItem)
                .ifPresent(messageFileItem -> {
                    mMapLocationPreview.setLocationData(messageFileItem, 1004);
                });
    }

    /**
     * Read from the anonymous click listener for the message id.
     */
    private MessageFileItem getMessageFileItem() {
        return mMessageFileItem;
    }

    private LocationPrivacyCheckApi getLocationPrivacyCheck() {
        return locationPrivacyCheck;
    }

    /**
     * Binds nothing and reports zero items. It exists so handleLocationView can give the preview a
     * MessageBaseAdapter together with its path map.
     */
    public static class MessageLocationAdapter extends MessageBaseAdapter {
        @Override
        public void onBindViewHolder(@NonNull ChatBaseViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }
}
