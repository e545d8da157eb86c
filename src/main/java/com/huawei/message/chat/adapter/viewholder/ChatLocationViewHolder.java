/*
 * Shows a location message as a map preview, sizes its bubble, and handles taps and long presses
 * on the map. bindViewHolder stores the first file item and position, caches the adapter and sets
 * the bubble size. showLocation then hands the item to MapLocationPreview, builds MapLocationData
 * from its coordinates and installs the callbacks. Finally, a missing local map image triggers a
 * retry download. A tap opens the full preview only from the privacy-check dialog's callback, and
 * only when a host activity is available from the message list or merge-forward adapter. The
 * callbacks read holder fields at click time, so they reflect the most recent bind.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.location.model.MapLocationData;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.location.MapClickCallBack;
import com.huawei.message.chat.ui.location.MapLocationPreview;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

import kotlin.NotImplementedError;

/**
 * Shows a location message with a map preview.
 */
public class ChatLocationViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatLocationViewHolder.class.getSimpleName();

    private MapLocationPreview mMapLocationPreview;

    /**
     * File item of the message currently bound; source of the coordinates, location title and
     * message id used by the preview and callbacks.
     */
    private MessageFileItem mMessageFileItem;

    private RecyclerView.Adapter mAdapter;

    /**
     * Location title, passed along when the full preview is started.
     */
    private String mFileNode;

    /**
     * Adapter position remembered for the long-press float menu.
     */
    private int mPosition;

    private MapLocationData mapLocationData;

    /**
     * Created in the constructor; if creation fails it stays null and map taps then do nothing.
     */
    private LocationPrivacyCheckApi locationPrivacyCheck;

    public ChatLocationViewHolder(@NonNull View itemView) {
        super(itemView);
        LogUtils.info(TAG, "ChatLocationViewHolder");
        mMapLocationPreview = itemView.findViewById(R.id.chat_message_item_location_preview);
        // Creating the API can throw Kotlin's NotImplementedError, which is caught so the holder
        // is still constructed.
        try {
            if (locationPrivacyCheck == null) {
                locationPrivacyCheck = LocationPrivacyCheckApi.create();
            }
        } catch (NotImplementedError error) {
            LogUtils.error(TAG, "ChatLocationViewHolder api create failed.");
        }
    }

    /**
     * Resolves the host activity by adapter type: through the fragment for the message list (null
     * when there is no fragment), through its Optional for the merge-forward preview, and null for
     * any other adapter.
     */
    private Activity getAdapterActivity() {
        Activity activity = null;
        if (mAdapter instanceof MessageListAdapter && ((MessageListAdapter) mAdapter).getFragment() != null) {
            activity = ((MessageListAdapter) mAdapter).getFragment().getActivity();
        }
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Optional<Activity> activityOptional = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            activity = activityOptional.orElse(null);
        }
        return activity;
    }

    private void retryDownloadMapImage(MessageItem messageItem) {
        // Retries only while the media is not expired according to the message date, and only when
        // the file item has no local path yet.
        if (messageItem != null && !CommonUtils.isMediaExpire(messageItem.getDate())) {
            MessageFileItem messageFileItem = messageItem.getFirstMessageFileItem();
            if (messageFileItem != null && TextUtils.isEmpty(messageFileItem.getFileLocalPath())) {
                LogUtils.info(TAG, "setLocationData map image is null, retry download map image");
                RetryDownloadFileUtils.retryWhenFileDisplay(messageFileItem.getMessageId(), messageFileItem.getFileUrl());
            }
        }
    }

    private void setLocationPreviewListener() {
        mMapLocationPreview.setMapClickListener(new MapClickCallBack() {
            @Override
            public void onClickMap() {
                sendHaClick(mMessageItem);
                // In multi-select mode a tap toggles selection by clicking the whole row instead
                // of opening the map.
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                } else if (mAdapter instanceof MessageForwardPreviewAdapter) {
                    LogUtils.info(TAG, "setLocationPreviewListener: onClickMap, not need proc");
                } else {
                    // Repeated fast taps on the same item are dropped.
                    if (isInvalidEventByFastClickSameObject() || mAdapter == null) {
                        return;
                    }
                    Activity adapterActivity = getAdapterActivity();
                    if (adapterActivity == null || locationPrivacyCheck == null) {
                        return;
                    }
                    // The full preview starts only from the dialog's callback, using the location
                    // data and title stored by the last showLocation.
                    locationPrivacyCheck.showPrivacyCheckDialog(adapterActivity, () -> {
                        mMapLocationPreview.startPreviewLocation(mapLocationData, mFileNode, mMessageFileItem);
                    });
                }
            }

            @Override
            public void onLongClickMap() {
                sendHaLongClick(mMessageItem);
                // mMessageFileItem may be null when the holder was rebound to a message without a
                // file item.
                LogUtils.info(TAG, "setLocationPreviewListener: onLongClickMap, and the message id is "
                    + (mMessageFileItem == null ? null : mMessageFileItem.getMessageId()));
                // Long press also toggles selection while multi-select is on; the float menu
                // appears only in the message list.
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                } else if (mAdapter instanceof MessageListAdapter) {
                    ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody, null,
                        mMessageItem.getId(), mPosition);
                } else {
                    LogUtils.info(TAG, "setLocationPreviewListener: onLongClickMap, not need process.");
                }
            }
        });
    }

    /**
     * Width starts at the caller's maximum. Forward previews get a fixed preview height.
     * Elsewhere, on tablets, unfolded foldables or full-expand displays outside a magic window,
     * the width is capped by the location width dimension, and a fixed location height is set. For
     * example, a cap of 800 and a maximum of 600 gives 600.
     */
    private void setMsgBubbleWidth(int msgBubbleMaxWidth) {
        ViewGroup.LayoutParams layoutParams = getMessageBody().getLayoutParams();
        layoutParams.width = msgBubbleMaxWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            Resources res = mContext.getResources();
            layoutParams.height = res
                .getDimensionPixelOffset(R.dimen.im_chat_message_forward_preview_bubble_max_height);
        } else {
            if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                    || DisplayShareUtils.isFullExpandState())
                    && !UiUtils.isInMagicWindow(mContext)) {
                Resources resTablet = mContext.getResources();
                layoutParams.width = Math.min(
                    resTablet.getDimensionPixelOffset(R.dimen.im_message_chat_location_width), msgBubbleMaxWidth);
            }
            Resources res = mContext.getResources();
            layoutParams.height = res.getDimensionPixelOffset(R.dimen.im_message_chat_location_height);
        }
        getMessageBody().setLayoutParams(layoutParams);
    }

    private void showLocation() {
        LogUtils.info(TAG, "showLocation");
        // The adapter is set before the posted tasks, which run later on the UI thread in the
        // order they were queued.
        mMapLocationPreview.setAdapter(mAdapter);
        mMapLocationPreview.post(() -> {
            mMapLocationPreview.setLocationData(mMessageFileItem, 1001);
        });
        if (mIsCheckBoxEnable) {
            // The display mode passed to the preview depends on whether multi-select is on.
            mMapLocationPreview.post(() -> {
                mMapLocationPreview.setLocationData(mMessageFileItem, 1006);
            });
        } else {
            mMapLocationPreview.post(() -> {
                mMapLocationPreview.setLocationData(mMessageFileItem, 1001);
            });
        }
        // A new object is built on every bind so the tap callback uses this message's coordinates.
        mapLocationData = new MapLocationData();
        mapLocationData.setLatitude(mMessageFileItem.getLatitude());
        mapLocationData.setLongitude(mMessageFileItem.getLongitude());
        mFileNode = mMessageFileItem.getLocationTitle();
        setLocationPreviewListener();
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int msgBubbleMaxWidth) {
        // Guarded even though the parameter is annotated @NonNull.
        if (messageItem == null) {
            LogUtils.info(TAG, "bindViewHolder: messageItem is null.");
            return;
        }
        mMessageFileItem = messageItem.getFirstMessageFileItem();
        // A message without a file item binds nothing further, while mMessageFileItem is now null
        // and listeners from an earlier bind stay attached.
        if (mMessageFileItem == null) {
            return;
        }
        mPosition = position;
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        LogUtils.info(TAG, "bindViewHolder: message id is " + messageItem.getId());
        setMsgBubbleWidth(msgBubbleMaxWidth);
        showLocation();
        // Runs after the preview has been given the file item, so the image download is retried
        // for an item already on screen.
        retryDownloadMapImage(messageItem);
    }
}
