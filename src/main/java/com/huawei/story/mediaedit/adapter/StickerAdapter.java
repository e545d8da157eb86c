/*
 * Lays out sticker choices in a RecyclerView, inflating each sticker's own layout into a shared
 * container row and passing the sticker type and its view to a click listener. Time stickers get a
 * Runnable, stored on the holder, that rewrites the clock text on the main thread every
 * REFRESH_TIME_INTERVAL milliseconds. Date stickers are filled once at bind time. Each bind first
 * cancels the holder's previous refresher, so a recycled row does not keep updating a view it no
 * longer shows.
 */
package com.huawei.story.mediaedit.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.story.R;
import com.huawei.story.mediaedit.model.StickersModel;
import com.huawei.story.mediaedit.utils.photoeditor.PhotoEditorUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    /**
     * Sticker type codes compared against getStickerType(). Only time and date get extra setup
     * here; temperature and location fall through to the default branch.
     */
    public static final int VIEW_TYPE_TIME = 1;
    public static final int VIEW_TYPE_DATE = 2;
    public static final int VIEW_TYPE_TEMPERATURE = 3;
    public static final int VIEW_TYPE_LOCATION = 4;
    /**
     * Delay in milliseconds between clock refreshes, as passed to Handler.postDelayed.
     */
    private static final int REFRESH_TIME_INTERVAL = 300;
    private WeakReference<Activity> mActivity;
    private List<StickersModel> mStickers;
    private OnStickerClickListener mOnStickerClickListener;
    /**
     * Bound to the main Looper so refresh runnables update views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public StickerAdapter(List<StickersModel> stickers, @NonNull Activity activity) {
        mActivity = new WeakReference<>(activity);
        mStickers = stickers;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View stickerContainerItem = LayoutInflater.from(mActivity.get()).inflate(R.layout.st_edit_story_sticker_container_list_item, parent, false);
        return new StickerViewHolder(stickerContainerItem);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        // Cancelling happens before any early return, so even a row that ends up unbound stops its
        // old clock updates.
        mHandler.removeCallbacks(holder.timeRefresher);
        holder.timeRefresher = null;
        Activity activity = mActivity.get();
        if (mStickers == null || activity == null) {
            return;
        }
        // The inflater comes from the live Activity; if the Activity is gone or the service is not
        // a LayoutInflater, the row is left as it is.
        Object inflaterService = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(inflaterService instanceof LayoutInflater)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) inflaterService;
        CollectionHelper.getValueFromList(mStickers, position).ifPresent(sticker ->{
            // Inflated against the container only to get layout parameters; it is attached further
            // down, after the container is emptied.
            final View stickersListItem = inflater.inflate(sticker.getStickerView(), StickerViewHolder.getStickerContainer(holder), false);
            final int stickerType = sticker.getStickerType();
            switch (stickerType) {
                case VIEW_TYPE_TIME: {
                    final TextView timeTextView = stickersListItem.findViewById(R.id.time_text_view);
                    // This runnable reposts itself until the holder is bound again or the Activity
                    // is finishing.
                    holder.timeRefresher = new Runnable() {
                        @Override
                        public void run() {
                            Activity current = mActivity.get();
                            if (current == null || current.isFinishing()) {
                                return;
                            }
                            timeTextView.setText(PhotoEditorUtils.getCurrentTime());
                            mHandler.postDelayed(this, REFRESH_TIME_INTERVAL);
                        }
                    };
                    // Posted at once so the first time shows immediately; each run then schedules
                    // the next one 300 ms later.
                    mHandler.post(holder.timeRefresher);
                    break;
                }
                case VIEW_TYPE_DATE: {
                    TextView dateTextView = stickersListItem.findViewById(R.id.date_text_view);
                    TextView monthTextView = stickersListItem.findViewById(R.id.month_text_view);
                    // Element 0 of getCurrentDate() goes to the day view and element 1 to the
                    // month view; Locale.ROOT makes the upper-casing independent of the device
                    // language.
                    dateTextView.setText(PhotoEditorUtils.getCurrentDate()[0]);
                    monthTextView.setText(PhotoEditorUtils.getCurrentDate()[1].toUpperCase(Locale.ROOT));
                    break;
                }
                default:
                    break;
            }
            // The container is cleared first, so a recycled holder shows only this sticker view.
            StickerViewHolder.getStickerContainer(holder).removeAllViews();
            StickerViewHolder.getStickerContainer(holder).addView(stickersListItem);
            // The type captured at bind time is passed with the clicked view, so the listener can
            // tell which sticker kind was chosen.
            stickersListItem.setOnClickListener(view ->{
                if(mOnStickerClickListener != null){
                    mOnStickerClickListener.onStickerClickListener(stickerType, view);
                }
            });

        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, which matches the early return in onBindViewHolder.
        if (mStickers == null) {
            return 0;
        }
        return mStickers.size();
    }

    /**
     * {@link OnStickerClickListener}
     *
     * @param pOnStickerClickListener
     *     of type {@link OnStickerClickListener}
     */
    public void setOnStickerClickListener(OnStickerClickListener pOnStickerClickListener) {
        mOnStickerClickListener = pOnStickerClickListener;
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout stickerContainer;
        /**
         * Clock refresher for this row's time sticker, or null when the row shows another sticker
         * or has not been bound.
         */
        private Runnable timeRefresher;

        public StickerViewHolder(View pItemView) {
            super(pItemView);
            stickerContainer = pItemView.findViewById(R.id.sticker_container);
        }

        public static LinearLayout getStickerContainer(StickerViewHolder stickerViewHolder) {
            return stickerViewHolder.stickerContainer;
        }
    }

    public interface OnStickerClickListener {
        void onStickerClickListener(int stickerType, View stickerView);
    }
}
