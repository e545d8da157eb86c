/*
 * Lists audio output modes as rows with an icon, a name, a check button and a divider. The rows
 * split the RecyclerView's height evenly between two. The entity list passed to the constructor is
 * shared and changed in place: tapping a row's check button clears the selected flag on every
 * entity, sets it on the tapped one, and rebinds all rows. It then reports the choice to the
 * FoldOuterAudioSelectedInterface listener. The check button reacts on touch down instead of
 * waiting for the finger to lift.
 */
package com.huawei.hicallmanager.foldscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.ViewUtils;

import java.util.List;

public class FoldOuterScreenAudioAdapter
        extends RecyclerView.Adapter<FoldOuterScreenAudioAdapter.FoldOuterScreenAudioHolder> {
    private static final String TAG = "FoldOuterScreenAudioAdapter";
    private static final int ITEM_COUNT = 2;

    private Context mContext;

    private List<AudioModeEntity> mAudioDevice;

    private FoldOuterAudioSelectedInterface mFoldOuterAudioSelectedInterface;

    public FoldOuterScreenAudioAdapter(
            @NonNull Context context,
            List<AudioModeEntity> audioDevice,
            FoldOuterAudioSelectedInterface foldOuterAudioSelectedInterface) {
        mContext = context;
        mAudioDevice = audioDevice;
        mFoldOuterAudioSelectedInterface = foldOuterAudioSelectedInterface;
    }

    /**
     * A row is left unbound when the holder lacks its image, text or check button, when the
     * position is past the list's end, or when the entity is null. An empty name leaves the text
     * view as it was.
     */
    private void bindData(FoldOuterScreenAudioHolder holder, int position) {
        if (isNullItemView(holder)) {
            return;
        }
        if (mAudioDevice == null || position >= mAudioDevice.size()) {
            return;
        }
        AudioModeEntity entity = mAudioDevice.get(position);
        if (entity == null) {
            return;
        }
        holder.getFoldAudioImage(holder).setImageResource(entity.getAudioIcon());
        if (!TextUtils.isEmpty(entity.getAudioName())) {
            holder.getFoldAudioText(holder).setText(entity.getAudioName());
        }

        if (entity.isSelected()) {
            holder.getCheckButton(holder).setSelected(true);
        } else {
            holder.getCheckButton(holder).setSelected(false);
        }
        // Only the last row hides its divider, so with two entities, position 1 has none and
        // position 0 shows one.
        if (position == getItemCount() - 1) {
            holder.getDivider(holder).setVisibility(View.GONE);
        } else {
            holder.getDivider(holder).setVisibility(View.VISIBLE);
        }
        // 按下时即触发点击
        ViewUtils.setViewOnTouchListener(holder.getCheckButton(holder), (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.performClick();
            }
            return false;
        });
        // The listener captures this row's entity, so the selection follows the list element
        // rather than the recycled holder. notifyDataSetChanged rebinds every row so all check
        // states match the list.
        ViewUtils.setViewOnClickListener(holder.getCheckButton(holder), (v) -> {
            for (int i = 0; i < mAudioDevice.size(); i++) {
                if (mAudioDevice.get(i) != null) {
                    mAudioDevice.get(i).setSelected(false);
                }
            }
            entity.setSelected(true);
            notifyDataSetChanged();
            if (mFoldOuterAudioSelectedInterface != null) {
                mFoldOuterAudioSelectedInterface.audioSelected(entity);
            }
        });
    }

    private boolean isNullItemView(FoldOuterScreenAudioHolder holder) {
        return holder == null || holder.getFoldAudioImage(holder) == null
                || holder.getFoldAudioText(holder) == null
                || holder.getCheckButton(holder) == null;
    }

    @NonNull
    @Override
    public FoldOuterScreenAudioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_fold_outer_screen_audio,
                parent, false);
        final FoldOuterScreenAudioHolder holder = new FoldOuterScreenAudioHolder(view);
        // Each row gets half the parent's current height by integer division, so a 601 px parent
        // gives 300 px rows. A parent not yet laid out reports 0, which gives rows of height 0.
        final int parentHeight = parent.getHeight();
        final int childHeight = parentHeight / ITEM_COUNT;
        if (holder.itemView != null && holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().height = childHeight;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FoldOuterScreenAudioHolder holder, int position) {
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        // The count comes directly from the list passed in, so that list must not be null when
        // RecyclerView asks for it.
        return mAudioDevice.size();
    }

    public class FoldOuterScreenAudioHolder extends RecyclerView.ViewHolder {

        private ImageView foldAudioImage;

        private TextView foldAudioText;

        private ImageButton checkButton;

        private View mDivider;

        /**
         * These accessors read the fields of the holder passed in, not of the instance they are
         * called on.
         */
        public static ImageButton getCheckButton(FoldOuterScreenAudioHolder holder) {
            return holder.checkButton;
        }

        public static ImageView getFoldAudioImage(FoldOuterScreenAudioHolder holder) {
            return holder.foldAudioImage;
        }

        public static TextView getFoldAudioText(FoldOuterScreenAudioHolder holder) {
            return holder.foldAudioText;
        }

        public static View getDivider(FoldOuterScreenAudioHolder holder) {
            return holder.mDivider;
        }

        /**
         * A view that is missing from the layout is stored as null; a missing image, text or check
         * button makes bindData skip the row.
         */
        public FoldOuterScreenAudioHolder(@NonNull View itemView) {
            super(itemView);
            foldAudioImage = itemView.findViewById(R.id.imagebutton_fold_audio);
            foldAudioText = itemView.findViewById(R.id.text_old_audio);
            checkButton = itemView.findViewById(R.id.check_button);
            mDivider = itemView.findViewById(R.id.fold_outer_audio_divider);
        }
    }
}
