/*
 * Drives the editing list for a graphic post. Row 0 holds the post text. Each following row shows
 * one picture from the PublishData media list with its own note field. A final row offers adding
 * pictures until 27 are present. TitleWatcher and ContentWatcher write typed text straight back
 * into the shared PublishData, so that object holds the latest edits without a separate save step.
 * Adapter positions run one ahead of media indexes because of the leading text row. Preview,
 * delete and add clicks are forwarded to EditGraphicFragment. The list stays empty until setData
 * supplies a PublishData.
 */
package com.huawei.moments.publish.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.util.SpanStringUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.moments.R;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.ui.EditGraphicFragment;
import com.huawei.moments.story.utils.UrlUtils;
import com.huawei.utils.CommonUtils;

import java.util.List;
import java.util.Optional;

public class EditGraphicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "EditGraphicAdapter";

    private static final int ITEM_TYPE_CONTENT_TITLE = 0;
    private static final int ITEM_TYPE_IMAGE_ADD_BUTTON = 2;
    private static final int ITEM_TYPE_IMAGE_AND_NOTES = 1;
    /**
     * Rows besides the pictures. At the 27-picture limit only the text row is added. Otherwise the
     * text row and the add-button row are both added.
     */
    private static final int EXTRA_ITEM_NUM_WITH_MAX_IMAGES = 1;
    private static final int EXTRA_ITEM_NUM_WITH_NO_IMAGES = 2;
    private static final int ITEM_TYPE_IMAGE_DOUBLE_PADDING = 2;

    /**
     * The layout dimensions and Glide requests in this class are resolved against this context.
     */
    private Context mContext;
    /**
     * The same PublishData object is read while binding and written by both text watchers, so
     * edits land in it directly.
     */
    private PublishData mData;

    /**
     * Set on each bind of the text row. It stays null before the first bind, which is why
     * getContentsTitle falls back to an empty string.
     */
    private EditText mEditText;
    private EditGraphicFragment mFragment;

    /**
     * Records the new start of any watched span change whose new range is empty. This keeps the
     * last collapsed cursor position so a rebind of the text row can restore it.
     */
    final SpanWatcher watcher = new SpanWatcher() {
        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        }

        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
            if (nstart == nend) {
                lastCusorPosition = nstart;
            }
        }

    };

    /**
     * Ensures that only the first bind with non-null contents puts the cursor at the end of the
     * text. Later binds restore lastCusorPosition instead.
     */
    private boolean isFirstSetCur = false;

    /**
     * Written only by the span watcher and read when the text row is rebound. It starts at 0.
     */
    private int lastCusorPosition = 0;

    public EditGraphicAdapter(@NonNull Context context, @NonNull EditGraphicFragment fra) {
        mContext = context;
        mFragment = fra;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getContentsTitle() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        }

        return "";
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }

        // Example: 3 pictures give 5 rows (text, three pictures, add button). 27 pictures give 28
        // rows, and the add-button row is dropped.
        List<MediaEntity> list = mData.getMediaList();
        if (list == null) {
            return 0;
        }

        LogUtils.info(TAG, "getItemCount: " + list.size());

        // 最大支持27张图片
        if (list.size() == 27) {
            return list.size() + EXTRA_ITEM_NUM_WITH_MAX_IMAGES;
        } else {
            return list.size() + EXTRA_ITEM_NUM_WITH_NO_IMAGES;
        }
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.info(TAG, "getItemViewType: position = " + position);
        if (position == 0) {
            // 标题
            return ITEM_TYPE_CONTENT_TITLE;
        }

        // With 3 pictures, positions 1 to 3 are picture rows and position 4 is the add button.
        // With 27 pictures, position 28 is never requested because getItemCount stops at 28 rows.
        if (mData != null && mData.getMediaList() != null) {
            // 图片个数：mediaList.size()，则itemCount=mediaList.size()+2
            if (position == mData.getMediaList().size() + 1) {
                // 添加更多图片item，图片最少0张
                return ITEM_TYPE_IMAGE_ADD_BUTTON;
            } else {
                // 图片及备注 item
                return ITEM_TYPE_IMAGE_AND_NOTES;
            }
        }

        // 图片及备注 item
        return ITEM_TYPE_IMAGE_AND_NOTES;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mData == null) {
            return;
        }

        if (holder instanceof ContentTitleHold) {
            // The bound EditText is kept so that getContentsTitle and TitleWatcher can read it
            // later.
            mEditText = ((ContentTitleHold)holder).editTitleView.getDelegateEditText();
            mEditText.addTextChangedListener(new TitleWatcher());
            String text = mData.getContents();
            // Non-empty contents are formatted with emoticon spans and URL formatting before
            // display. Empty or null contents are set as they are.
            if (!TextUtils.isEmpty(text)) {
                // setText fires TitleWatcher. It writes the text back into mData and reattaches
                // the span watcher over the new text.
                mEditText.setText(UrlUtils.formatUrlString(EmoticonsKeyboard
                        .formatSpanableStr(mContext, mEditText,mData.getContents())));
            } else {
                mEditText.setText(text);
            }

            // The first bind puts the cursor after the last character of the raw contents. Any
            // later bind, or a first bind with null contents, uses the last recorded cursor
            // position.
            if (!isFirstSetCur && text != null) {
                mEditText.setSelection(text.length());
                isFirstSetCur = true;
            } else {
                mEditText.setSelection(lastCusorPosition);
            }
            return;
        }
        if (holder instanceof ImageAddBtnHold) {
            ImageAddBtnHold hold = (ImageAddBtnHold) holder;
            if (mData.getMediaList() == null) {
                return;
            }
            // Below 27 pictures the button is shown and wired to the fragment. At 27 it is hidden,
            // matching the row count that already leaves it out.
            if (mData.getMediaList().size() < 27) {
                hold.imageAddView.setVisibility(View.VISIBLE);
                hold.imageAddView.setOnClickListener(new ImageAddOnClickListener());
            } else {
                hold.imageAddView.setVisibility(View.GONE);
            }
            return;
        }
        if (holder instanceof ImageNoteHolder) {
            bindImageNodeHolder((ImageNoteHolder) holder, position);
        }
    }

    private void bindImageNodeHolder(@NonNull ImageNoteHolder holder, int position) {
        // Holders are recycled, so each holder gets one ContentWatcher on its first bind. Only the
        // position is refreshed on later binds.
        if (holder.contentWatcher == null) {
            holder.contentWatcher = new ContentWatcher(position, holder.editContentView.getDelegateEditText());
        }

        holder.contentWatcher.setPosition(position);
        holder.editContentView.getDelegateEditText().addTextChangedListener(holder.contentWatcher);

        // getPosition subtracts one, so adapter position 1 maps to media index 0. The preview and
        // delete clicks below use this index.
        int mediaIndex = holder.contentWatcher.getPosition();
        int titleWidth = UiUtils.getScreenWidth(mContext);
        int imgHeight = UiUtils.getScreenHeight(mContext);

        // For example, a 1080 px screen with offsets 48, 24 and 40 gives an image width of 1080 -
        // (48 + 48) - 40 = 944 px.
        int contentWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
        int extWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_publish_edit_graphic_margin_top);
        int orderNumWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_publish_edit_graphic_width);

        // 图片宽度：屏幕宽度 - 左右外边距 - 左右内边距 - 序号宽度
        int imgWidth = titleWidth - (contentWidth + extWidth * ITEM_TYPE_IMAGE_DOUBLE_PADDING) - orderNumWidth;

        CollectionHelper.getValueFromList(mData.getMediaList(), mediaIndex)
                .ifPresent(mediaEntity -> {
                    // The watcher is already attached at this point. Setting the notes here runs
                    // ContentWatcher, which writes the same notes back, or an empty string when
                    // they are only whitespace.
                    holder.editContentView.getDelegateEditText().setText(mediaEntity.getNotes());

                    int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_conner_radius);
                    RoundedCorners roundedCorners = new RoundedCorners(radius);

                    RequestOptions options = new RequestOptions()
                            .placeholder(R.color.emui_color_bg)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    String filePath = mediaEntity.getPath();
                    // A picture that is long on its height is bounded by the image width and
                    // screen height with rounded corners only. A picture that is long on its width
                    // keeps its own height with fit-center. All others are fitted inside the width
                    // and screen height.
                    if (CommonUtils.isLongPhotoOnHeight(mediaEntity)) {
                        options.override(imgWidth, imgHeight)
                                .transform(roundedCorners);
                    } else if (CommonUtils.isLongPhotoOnWidth(mediaEntity)) {
                        options.override(imgWidth, mediaEntity.getHeight()).transform(new FitCenter(), roundedCorners);
                    } else {
                        options.override(imgWidth, imgHeight).transform(new FitCenter(), roundedCorners);
                    }

                    // When the full path is empty, the thumbnail path is loaded instead.
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = mediaEntity.getThumbPath();
                    }

                    // Loading is skipped when ActivityHelper reports the context as not valid.
                    if (ActivityHelper.isValidContext(mContext)) {
                        Glide.with(mContext).load(filePath).apply(options).into(holder.imageView);
                    }
                });

        holder.imageView.setOnClickListener(new ImagePreviewOnClickListener(mediaIndex));
        // Delete passes the zero-based media index, not the adapter position.
        holder.imageDelView.setOnClickListener(view -> mFragment.imageDelete(mediaIndex));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates the text row and type 1 a picture row. Any other type falls through to
        // the add-button row.
        if (viewType == ITEM_TYPE_CONTENT_TITLE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mt_edit_graphic_item_content_title, parent, false);
            return new ContentTitleHold(itemView);
        }

        if (viewType == ITEM_TYPE_IMAGE_AND_NOTES) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mt_edit_graphic_item, parent, false);
            return new ImageNoteHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mt_edit_graphic_item_image_add_button, parent, false);
        return new ImageAddBtnHold(itemView);
    }

    /**
     * Replaces the data object that both watchers write into, then rebinds every row.
     */
    public void setData(PublishData data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Previews the picture at the media index fixed when the row was bound. onDuplicateClick is
     * empty, so repeated clicks reported by the base class do nothing.
     */
    public class ImagePreviewOnClickListener extends NoDuplicateClickListener {
        private int position;

        public ImagePreviewOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onNormalClick(View view) {
            mFragment.imagePreview(position, view);
        }

        @Override
        public void onDuplicateClick() {
        }
    }

    public class ImageAddOnClickListener extends NoDuplicateClickListener {
        private ImageAddOnClickListener() {
        }

        @Override
        public void onNormalClick(View view) {
            mFragment.imageAdd();
        }

        @Override
        public void onDuplicateClick() {
        }
    }


    public class ImageAddBtnHold extends RecyclerView.ViewHolder {
        View imageAddView;

        public ImageAddBtnHold(@NonNull View itemView) {
            super(itemView);

            imageAddView = itemView.findViewById(R.id.image_add);
            // The bottom margin is applied only when the button's layout params support margins.
            // Otherwise the inflated layout is kept unchanged.
            if (imageAddView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) imageAddView.getLayoutParams();
                int bottomMargin = (int) mContext.getResources()
                        .getDimension(R.dimen.mt_publish_edit_graphic_recycler_padding);
                layoutParams.bottomMargin = bottomMargin;
                imageAddView.setLayoutParams(layoutParams);
            }
        }
    }

    public class ImageNoteHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView imageDelView;
        MeeTimeStoryInputEditText editContentView;

        ContentWatcher contentWatcher;

        public ImageNoteHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.edit_graphic_item_image);
            imageDelView = itemView.findViewById(R.id.edit_graphic_item_image_delete);
            editContentView = itemView.findViewById(R.id.edit_graphic_item_contents);
            editContentView.setBackground(null);
            UiUtils.setStoryInputEditTextStyle(editContentView, mContext);
            // Stays null until the first bind creates a watcher for this holder.
            contentWatcher = null;
        }
    }

    public class ContentTitleHold extends RecyclerView.ViewHolder {
        MeeTimeStoryInputEditText editTitleView;
        EditText mEditText;

        public ContentTitleHold(@NonNull View itemView) {
            super(itemView);
            editTitleView = itemView.findViewById(R.id.edit_graphic_item_contents_title);
            editTitleView.setBackground(null);
            UiUtils.setStoryInputEditTextStyle(editTitleView, mContext);
            mEditText = editTitleView.getDelegateEditText();
        }
    }

    public class TitleWatcher implements TextWatcher {
        private TitleWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Whitespace-only text is stored as an empty string. The span watcher is then set over
            // the stored contents' length, which is 0 in that case. Setting an already attached
            // span only moves its range.
            if (editable == null) {
                return;
            }

            if (TextUtils.isEmpty(editable.toString().trim())) {
                mData.setContents("");
            } else {
                mData.setContents(editable.toString());
            }
            Spannable spannable = mEditText.getText();
            spannable.setSpan(watcher, 0, mData.getContents().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    }

    /**
     * 编辑文本监听
     */
    public class ContentWatcher implements TextWatcher {
        private int position;

        private EditText editText;

        public ContentWatcher(int position, EditText editText) {
            this.position = position;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The entity is looked up at the zero-based index on every change. If CollectionHelper
            // yields no entity for that index, the edit is not stored.
            if (editable == null || mData == null)  {
                return;
            }
            Optional<MediaEntity> edit = CollectionHelper.getValueFromList(mData.getMediaList(), getPosition());
            edit.ifPresent(mediaEntity -> {
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    mediaEntity.setNotes("");
                } else {
                    mediaEntity.setNotes(editable.toString());
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        public int getPosition() {
            return position - 1;
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // Empty text skips the length check.
            String text = sequence.toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // Over 2000 chars: the inserted text (a single typed char or a multi-char paste) is
            // removed at its insert point, keeping the original text on both sides of it.
            if (editText.length() > 2000) {
                // Example: typing one character at index 10 of a 2000-character note gives start
                // 10 and count 1. Removing substring 10 to 11 restores 2000 characters and puts
                // the cursor back at 10.
                int selectionAdd = start;
                int insertEnd = start + count;

                if (text.length() > 0 && insertEnd <= text.length()) {
                    String pasteTxt = text.substring(0, selectionAdd) + text.substring(insertEnd);
                    // This setText runs the watcher again. The new length is not above 2000, so
                    // that pass does not trim or toast.
                    editText.setText(SpanStringUtils.getEmojiContent(mContext, editText, pasteTxt));
                    editText.setSelection(selectionAdd);
                }
                // The toast is shown whenever the limit is exceeded, even when the range check
                // above skips trimming.
                HiToast.makeHiText(mContext, R.string.publish_edit_length_limit, Toast.LENGTH_SHORT).show();
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
