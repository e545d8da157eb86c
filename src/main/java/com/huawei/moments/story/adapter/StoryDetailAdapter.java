/*
 * Binds a list of MediaEntity items to RecyclerView rows, each showing a rounded image and an
 * optional note. setData supplies the list, and setImageView supplies the RecyclerView used to
 * locate on-screen image rectangles and triggers a full refresh. The RecyclerView then drives
 * getItemCount, onCreateViewHolder and onBindViewHolder. Binding loads the image with Glide and
 * shows or hides the note area based on the note text. Tapping the image opens a DragPreview over
 * the hosting Activity with send and save actions, and long-pressing the note forwards the
 * position and text view to the registered listener.
 */
package com.huawei.moments.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.moments.R;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.action.SendToFriendsAction;
import com.huawei.preview.drag.entrance.DragPreview;
import com.huawei.utils.CommonUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Keeps the list handed to setData by reference, so the row count always follows that list's
 * current size.
 */
public class StoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type: getItemViewType returns it for every position, and onCreateViewHolder
     * ignores viewType.
     */
    private static final int ITEM_TYPE_IMAGE_AND_NOTES = 0;

    /**
     * Class name handed to SendToFriendsAction, together with "moment" and ACTION_SEND_MULTIPLE.
     */
    private static final String SHARE_ACTIVITY = "com.huawei.message.chat.ui.share.ShareToChatActivity";

    private static final String TAG = "StoryDetailAdapter";

    /**
     * Used for resources and Glide requests, and in previewImage to find the Activity that
     * launches the preview.
     */
    private Context mContext;
    /**
     * Null until setData is called; until then getItemCount reports 0, so no rows are bound.
     */
    private List<MediaEntity> photoUrls;

    /**
     * Optional; when it is null, a long press on a note is still consumed but nothing is
     * forwarded.
     */
    private OnNoteLongClickListener mOnNoteLongClickListener;

    // 标签长按的监听
    public interface OnNoteLongClickListener {
        /**
         * Receives the position captured at bind time and the inner edit text that holds the note.
         */
        void onItemLongClick(int position, TextView textView);
    }

    /**
     * previewImage passes this RecyclerView to StoryCommonUtils to compute the initial rectangles
     * handed to the preview.
     */
    private RecyclerView imageView;

    public StoryDetailAdapter(@NonNull Context context) {
        this.mContext = context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View contentView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.mt_edit_graphic_item, parent, false);
        return new ImageNoteHolder(contentView);
    }

    private void bindImageNodeHolder(@NonNull ImageNoteHolder holder, int position) {
        // 加载并显示图片和标签数据
        CollectionHelper.getValueFromList(photoUrls, position).ifPresent(item -> {
            // The note text is set before setNotesLayout runs, because that method decides
            // visibility by reading this same text back.
            holder.editContentView.getDelegateEditText().setText(item.getNotes());
            // The delete icon in the shared layout is always hidden here, so rows are view-only.
            holder.imageDelView.setVisibility(View.GONE);
            setNotesLayout(holder);
            int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_conner_radius);
            RoundedCorners roundedCorners = new RoundedCorners(radius);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.color.emui_primary_inverse)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
            String url = item.getPath();
            // GIFs are scaled with FitCenter and then rounded; other images only get rounded
            // corners.
            if (CommonUtils.isGifFile(item, true)) {
                requestOptions.transform(new FitCenter(), roundedCorners);
            } else {
                requestOptions.transform(roundedCorners);
            }
            // Uses the original path when it is a valid local file, and falls back to the
            // thumbnail path otherwise.
            String loadUrl = CommonUtils.isValidLocalPath(url) ? url : item.getThumbPath();
            // Skips only the Glide request when ActivityHelper reports the context as invalid; the
            // rest of the binding still runs.
            if (ActivityHelper.isValidContext(mContext)) {
                Glide.with(mContext)
                    .load(loadUrl)
                    .apply(requestOptions)
                    .into(holder.imageView);
            }
        });
        // Taps routed to the empty onDuplicateClick are dropped; only onNormalClick opens the
        // preview.
        holder.imageView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View v) {
                // Uses the position captured when this holder was bound, not the holder's current
                // adapter position.
                previewImage(photoUrls, position, v);
            }
        });
        holder.editContentView.setOnLongClickListener(v -> {
            if (mOnNoteLongClickListener != null) {
                mOnNoteLongClickListener.onItemLongClick(position, holder.editContentView.getDelegateEditText());
            }
            // Returns true, so the long press is consumed even when no listener is set.
            return true;
        });
    }

    /**
     * A null context yields an empty map. LinkedHashMap keeps insertion order, so the send action,
     * keyed by its localized label, comes before the save action.
     */
    private Map<String, Action> getActions(Context context) {
        if (context == null) {
            return Collections.emptyMap();
        }
        Map<String, Action> actionMap = new LinkedHashMap<>();
        SendToFriendsAction sendAction = new SendToFriendsAction(SHARE_ACTIVITY, "moment",
                Intent.ACTION_SEND_MULTIPLE);
        actionMap.put(context.getResources().getString(R.string.im_preview_send_to_others), sendAction);

        // 第二个是“存储到本地”
        Action saveAction = new SaveAction();
        actionMap.put("", saveAction);
        return actionMap;
    }

    /**
     * A preview needs a non-null view, an Activity behind mContext and an item at position; if any
     * of these is missing, the method returns without a preview.
     */
    private void previewImage(List<MediaEntity> photos, int position, View view) {
        if (view == null) {
            return;
        }
        Activity activity;
        // Activity is checked first because an Activity is itself a ContextWrapper. Only one level
        // of wrapping is unwrapped, so a doubly wrapped context returns early.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else if (mContext instanceof ContextWrapper) {
            Context activityContext = ((ContextWrapper) mContext).getBaseContext();
            if (activityContext instanceof Activity) {
                activity = (Activity) activityContext;
            } else {
                return;
            }
        } else {
            return;
        }
        Optional<MediaEntity> currentPhoto = CollectionHelper.getValueFromList(photos, position);
        if (!currentPhoto.isPresent()) {
            return;
        }
        int cornerRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_conner_radius);
        boolean isInMultiWindow = UiUtils.isInMultiWindowMode(activity);
        // Initial rectangles come from the photoUrls field and imageView, while setPhotos uses the
        // photos argument; the only caller passes photoUrls, so both refer to the same list.
        DragPreview.create(activity)
            .setPhotos(photos)
            .setInitialRects(
                StoryCommonUtils.getPath2InitialPos(photoUrls, imageView, true, isInMultiWindow))
            .setInitialPosition(position)
            .setDialogAction(getActions(mContext))
            .setExitRadius(cornerRadius)
            .start();
        //去掉预览界面的进入动画
        activity.overridePendingTransition(0,0);
    }

    @Override
    public void onBindViewHolder(
        @NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ImageNoteHolder rows are bound; any other holder type is left untouched.
        if (holder instanceof ImageNoteHolder) {
            bindImageNodeHolder((ImageNoteHolder) holder, position);
        }
    }

    /**
     * Both branches set visibility because holders are recycled: a row that showed a note must be
     * hidden again when it is rebound with empty text.
     */
    private void setNotesLayout(ImageNoteHolder holder) {
        if (TextUtils.isEmpty(holder.editContentView.getDelegateEditText().getText().toString())) {
            // 如果无标签文字
            holder.editNotesLayout.setVisibility(View.GONE);

        } else {
            // 如果有标签文字
            holder.editNotesLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams notesLayoutParams = holder.editNotesLayout.getLayoutParams();
            notesLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.editNotesLayout.setLayoutParams(notesLayoutParams);
            ViewGroup.LayoutParams deletLayoutParams = holder.editContentView.getLayoutParams();
            deletLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.editContentView.setLayoutParams(deletLayoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield 0, which also skips the log line.
        if (photoUrls == null || photoUrls.size() == 0) {
            return 0;
        }
        LogUtils.info(TAG, "getItemCount: " + photoUrls.size());
        return photoUrls.size();
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.info(TAG, "getItemViewType: position = " + position);
        return ITEM_TYPE_IMAGE_AND_NOTES;
    }

    /**
     * Replaces the list reference without notifying. The refresh comes from setImageView's
     * notifyDataSetChanged or from the caller, so setData should be called first.
     */
    public void setData(@NonNull List<MediaEntity> photoUrls) {
        this.photoUrls = photoUrls;
    }

    /**
     * Stores the RecyclerView used for preview positions and also triggers a full rebind of every
     * row.
     */
    public void setImageView(RecyclerView imageView) {
        this.imageView = imageView;
        notifyDataSetChanged();
    }

    public void setOnNoteLongClickListener(OnNoteLongClickListener onNoteLongClickListener) {
        this.mOnNoteLongClickListener = onNoteLongClickListener;
    }

    public class ImageNoteHolder extends RecyclerView.ViewHolder {
        ImageView imageDelView;
        ImageView imageView;
        MeeTimeStoryInputEditText editContentView;
        View editNotesLayout;

        public ImageNoteHolder(@NonNull View contentView) {
            super(contentView);
            imageView = contentView.findViewById(R.id.edit_graphic_item_image);
            imageDelView = contentView.findViewById(R.id.edit_graphic_item_image_delete);
            editContentView = contentView.findViewById(R.id.edit_graphic_item_contents);
            // Clears the backgrounds of both the wrapper and its inner edit text, so the note
            // shows without the input field's default background.
            editContentView.setBackground(null);
            editContentView.getDelegateEditText().setBackground(null);
            editNotesLayout = contentView.findViewById(R.id.edit_graphic_item_notes_layout);
        }
    }
}
