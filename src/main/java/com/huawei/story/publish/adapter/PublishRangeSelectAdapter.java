/*
 * Drives a list of publish-range rows (all contacts, only share with, share with all except) in
 * which exactly one row is checked, like a radio group. The checked index lives in mPosition. A
 * tap on a row, or on its radio area, first hands the old index to the fragment, then stores the
 * new index and tells the UpdateRange listener. It then either opens a multi-select contact picker
 * or changes which row descriptions are highlighted through each entity's color flag.
 * onBindViewHolder reads mPosition and those flags, so every state change ends in a rebind;
 * setChooseContactsDesc and refreshItem let callers rewrite a row's description and highlight.
 */
package com.huawei.story.publish.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.story.R;
import com.huawei.story.publish.model.PublishRangeEntity;
import com.huawei.story.publish.ui.PublishStoryFragment;
import com.huawei.story.utils.StoryCommonUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * Adapter for publish story range selection screen
 */
public class PublishRangeSelectAdapter extends RecyclerView.Adapter<PublishRangeSelectAdapter.ViewHolder> {
    private static final String TAG = "PublishRangeSelectAdapter";

    /**
     * Row indexes of the three range options. The same values are compared with adapter positions
     * and reused as view types.
     */
    private static final int CHOOSE_ALL_CONTACTS = 0;

    private static final int CHOOSE_CONTACT_ONLY_SHARE_WITH = 1;

    private static final int CHOOSE_CONTACT_ONLY_SHARE_EXCEPT = 2;

    private List<PublishRangeEntity> mRangeList;

    /**
     * Held weakly. Click paths skip their fragment work when the fragment reference has been
     * cleared.
     */
    private WeakReference<Context> mContext;

    /**
     * Index of the checked row. It starts on the all-contacts row and setChooseContactsDesc sets
     * it back to 0 when given an empty description.
     */
    private int mPosition = CHOOSE_ALL_CONTACTS;

    private UpdateRange mRangeUpdater;

    private WeakReference<PublishStoryFragment> mPublishStoryFragment;

    /**
     * Uptime of the last accepted click, shared by both click listeners so row taps and radio-area
     * taps are throttled together; -1 means no click yet.
     */
    private long mPreClickTime = -1;

    public PublishRangeSelectAdapter(@NonNull final Context context,
            @NonNull final PublishStoryFragment storyFragment, @NonNull List<PublishRangeEntity> rangeList) {
        this.mContext = new WeakReference<>(context);
        this.mPublishStoryFragment = new WeakReference<>(storyFragment);
        this.mRangeList = rangeList;
    }

    @Override
    public int getItemCount() {
        if (mRangeList == null) {
            return 0;
        } else {
            return mRangeList.size();
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Only index 2 gets its own type; every other row, including row 0, reports type 1, which
        // lets onCreateViewHolder swap the radio drawable for row 2 alone.
        return (position == CHOOSE_CONTACT_ONLY_SHARE_EXCEPT) ? CHOOSE_CONTACT_ONLY_SHARE_EXCEPT
                : CHOOSE_CONTACT_ONLY_SHARE_WITH;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.st_publish_radio_button_layout, parent, false);

        final ViewHolder holder = new ViewHolder(itemView);

        if (viewType == CHOOSE_CONTACT_ONLY_SHARE_EXCEPT) {
            ViewHolder.getRadio(holder).setButtonDrawable(R.drawable.st_radio_btn_selector);
        }

        ViewHolder.getItemView(holder).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info("duplicate click");
            }

            @Override
            public void onNormalClick(View view) {
                // StoryCommonUtil.isLimiteClick decides from the shared timestamp whether this
                // click is dropped before any state changes.
                if (StoryCommonUtil.isLimiteClick(mPreClickTime)) {
                    return;
                }
                mPreClickTime = SystemClock.uptimeMillis();
                // The old index is handed over before mPosition is overwritten, so the fragment
                // receives the range that was checked before this tap.
                Optional.ofNullable(mPublishStoryFragment.get())
                    .ifPresent(
                        publishStoryFragment -> publishStoryFragment.setPreviousSelectedRange(mPosition));
                mPosition = holder.getAdapterPosition();
                if (mRangeUpdater != null) {
                    mRangeUpdater.updateSelectedRange(mPosition);
                }

                // Unlike the radio-area listener, a tap on the row always opens the picker for
                // rows 1 and 2, even when contacts are already stored for that range.
                if (mPosition == CHOOSE_CONTACT_ONLY_SHARE_WITH
                    || mPosition == CHOOSE_CONTACT_ONLY_SHARE_EXCEPT) {
                    selectContacts(PublishRangeSelectAdapter.this.mPosition);
                }

                // Choosing all contacts clears the highlight on both contact-range rows.
                if (mPosition == CHOOSE_ALL_CONTACTS) {
                    resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_WITH, false);
                    resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_EXCEPT, false);
                }

                // A full rebind is needed because the check mark moves from the old row to the new
                // one.
                notifyDataSetChanged();
            }
        });

        // The radio area gets its own listener with different branching; see
        // setRadioClickListener.
        setRadioClickListener(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Context currentContext = mContext.get();
        // With no context or no data, the holder is left untouched and keeps whatever a previous
        // bind put there.
        if (currentContext == null || mRangeList == null || mRangeList.size() == 0) {
            return;
        }

        // getValueFromList yields an Optional, and the body runs only when an entity is present
        // for this position.
        CollectionHelper.getValueFromList(this.mRangeList, position).ifPresent(rangeEntity -> {
            if (AppUtils.isDeviceUsingRtlLanguage(currentContext)) {
                ViewHolder.getRangeDescription(holder).setGravity(Gravity.END);
            }

            ViewHolder.getRangeDescription(holder).setText(rangeEntity.getRangeDescription());
            ViewHolder.getRangeTitle(holder).setText(rangeEntity.getRangeTitle());
            ViewHolder.getAvatar(holder)
                .setImageDrawable(currentContext.getResources().getDrawable(rangeEntity.getAvatarId(), null));

            // Exactly the row whose position equals mPosition is checked, and every other row is
            // unchecked.
            if (position == mPosition) {
                ViewHolder.getRadio(holder).setChecked(true);
            } else {
                ViewHolder.getRadio(holder).setChecked(false);
            }

            // A set flag paints row 1 green and row 2 red, and any other row is only logged. A
            // cleared flag restores the secondary text color, so clearing the flag alone undoes a
            // highlight on the next bind.
            if (rangeEntity.isSetColor()) {
                if (position == CHOOSE_CONTACT_ONLY_SHARE_WITH) {
                    ViewHolder.getRangeDescription(holder)
                        .setTextColor(currentContext.getResources().getColor(R.color.color_green, null));
                } else if (position == CHOOSE_CONTACT_ONLY_SHARE_EXCEPT) {
                    ViewHolder.getRangeDescription(holder)
                        .setTextColor(currentContext.getResources().getColor(R.color.emui_functional_red, null));
                } else {
                    LogUtils.info(TAG, "position not matched to set color");
                }
            } else {
                ViewHolder.getRangeDescription(holder)
                    .setTextColor(currentContext.getResources().getColor(R.color.emui_color_text_secondary, null));
            }
            // The divider is shown for every row but the last: with 3 rows, positions 0 and 1 get
            // one. It is never hidden here, so the last row relies on the layout's own visibility.
            if (position < mRangeList.size() - 1) {
                ViewHolder.getDividerView(holder).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * get current selected position in Range selection screen
     *
     * @return int
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * set current selected position in Range selection screen
     *
     * @param position int
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * set/update specified range item description
     *
     * @param title string
     * @param position int
     */
    public void refreshItem(String title, int position) {
        // Clears the highlight on the given row. A non-empty title becomes its description; an
        // empty or null title restores the default prompt for row 1 or 2, and row 0 keeps its
        // text. Only that one row is rebound.
        CollectionHelper.getValueFromList(this.mRangeList, position).ifPresent(range -> {
            Optional.ofNullable(mContext).ifPresent(context -> {
                range.setSetColor(false);
                if (!TextUtils.isEmpty(title)) {
                    range.setRangeDescription(title);
                } else {
                    if (position == CHOOSE_CONTACT_ONLY_SHARE_WITH) {
                        range.setRangeDescription(context.get().getString(R.string.st_publish_choose_contacts_desc));
                    } else if (position == CHOOSE_CONTACT_ONLY_SHARE_EXCEPT) {
                        range.setRangeDescription(context.get().getString(R.string.st_publish_except_selected_desc));
                    } else {
                        LogUtils.info(TAG, "position not matched to set Range Description");
                    }
                }
                notifyItemChanged(position);
            });
        });
    }

    /**
     * set "choose contact" for only share with/except description
     *
     * @param desc String
     */
    public void setChooseContactsDesc(final String desc) {
        // Acts on the currently checked row. For example, with mPosition 2 and an empty desc, row
        // 2 gets the except prompt and loses its highlight, mPosition becomes 0, and the rebind
        // checks the all-contacts row.
        Optional<PublishRangeEntity> rangeEntity = CollectionHelper.getValueFromList(this.mRangeList, mPosition);
        if (!TextUtils.isEmpty(desc)) {
            // A non-empty description highlights the checked row and clears the other
            // contact-range row, so at most one of the two is highlighted.
            rangeEntity.ifPresent(range -> {
                range.setRangeDescription(desc);
                range.setSetColor(true);
                if (mPosition == CHOOSE_CONTACT_ONLY_SHARE_WITH) {
                    resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_EXCEPT, false);
                } else if (mPosition == CHOOSE_CONTACT_ONLY_SHARE_EXCEPT) {
                    resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_WITH, false);
                } else {
                    LogUtils.info(TAG, "position not matched to reset Range selector");
                }

            });
        } else {
            rangeEntity.ifPresent(range -> {
                Optional.ofNullable(mContext).ifPresent(context -> {
                    if (mPosition == CHOOSE_CONTACT_ONLY_SHARE_WITH) {
                        range.setRangeDescription(context.get().getString(R.string.st_publish_choose_contacts_desc));
                    } else if (mPosition == CHOOSE_CONTACT_ONLY_SHARE_EXCEPT) {
                        range.setRangeDescription(context.get().getString(R.string.st_publish_except_selected_desc));
                    } else {
                        LogUtils.info(TAG, "position not matched to set Range Description");
                    }
                    range.setSetColor(false);
                });
                // With no contacts described, selection falls back to the all-contacts row.
                mPosition = 0;
            });
        }
        notifyDataSetChanged();
    }

    /**
     * The preamble matches the row listener. Row 0 clears both highlights. Row 1 goes through
     * chooseContactOnly. Row 2 opens the picker only when no except IDs are stored; otherwise it
     * re-highlights row 2 and clears row 1 without opening the picker.
     */
    private void setRadioClickListener(@NonNull final ViewHolder holder) {
        ViewHolder.getPublishRadioLayout(holder).setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info("duplicate click");
            }

            @Override
            public void onNormalClick(View view) {
                if (StoryCommonUtil.isLimiteClick(mPreClickTime)) {
                    return;
                }
                mPreClickTime = SystemClock.uptimeMillis();
                Optional.ofNullable(mPublishStoryFragment.get())
                    .ifPresent(
                        publishStoryFragment -> publishStoryFragment.setPreviousSelectedRange(mPosition));
                mPosition = holder.getAdapterPosition();
                if (mRangeUpdater != null) {
                    mRangeUpdater.updateSelectedRange(mPosition);
                }

                switch (mPosition) {
                    case CHOOSE_ALL_CONTACTS:
                        resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_WITH, false);
                        resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_EXCEPT, false);
                        break;
                    case CHOOSE_CONTACT_ONLY_SHARE_WITH:
                        chooseContactOnly();
                        break;
                    case CHOOSE_CONTACT_ONLY_SHARE_EXCEPT:
                        Optional.ofNullable(mPublishStoryFragment.get()).ifPresent(publishStoryFragment -> {
                            if (publishStoryFragment.getContactExceptSelectedIds().isEmpty()) {
                                selectContacts(mPosition);
                            } else {
                                resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_WITH, false);
                                resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_EXCEPT, true);
                            }
                        });
                        break;
                    default:
                        LogUtils.info(TAG, "Should not reach here");
                        break;
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirror of the row-2 radio branch for row 1: the picker opens only when the fragment holds no
     * share-with IDs, otherwise the highlights switch to row 1.
     */
    private void chooseContactOnly() {
        Optional.ofNullable(mPublishStoryFragment.get()).ifPresent(options -> {
            if (options.getContactOnlyShareWithIdsIds().isEmpty()) {
                selectContacts(mPosition);
            } else {
                resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_WITH, true);
                resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_EXCEPT, false);
            }
        });
    }

    /**
     * Set whether the description of the range item at the given position is highlighted
     */
    private void resetRangeDescColor(final int position, final boolean isPublishRangeChange) {
        // Only flips the entity flag; the view changes on the next bind, which every caller in
        // this adapter triggers through notifyDataSetChanged.
        CollectionHelper.getValueFromList(this.mRangeList, position).ifPresent(entity -> {
            entity.setSetColor(isPublishRangeChange);
        });
    }

    /**
     * The preselected IDs come from the fragment for that range. When the list is non-empty, that
     * row is highlighted and the other is cleared before the picker launches.
     */
    private void selectContacts(final int position) {
        Optional.ofNullable(mPublishStoryFragment.get()).ifPresent(publishStoryFragment -> {
            List<String> selectedUserIds;
            //Show highlight if has selected contacts
            if (position == CHOOSE_CONTACT_ONLY_SHARE_EXCEPT) {
                selectedUserIds = publishStoryFragment.getContactExceptSelectedIds();
                if (!selectedUserIds.isEmpty()) {
                    resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_EXCEPT, true);
                    resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_WITH, false);
                }
            } else {
                selectedUserIds = publishStoryFragment.getContactOnlyShareWithIdsIds();
                if (!selectedUserIds.isEmpty()) {
                    resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_WITH, true);
                    resetRangeDescColor(CHOOSE_CONTACT_ONLY_SHARE_EXCEPT, false);
                }
            }
            // The picker allows several selections up to 500 contacts, is searchable,
            // alphabetically sorted and hides smart TV entries. The row index is passed to
            // startForResult, so each launch carries which range it is for.
            ContactSelector contactSelector = ContactSelector.create(publishStoryFragment);
            contactSelector.setSmartTvHide(true);
            contactSelector.setMultiSelect(true)
                .setEnablePreselect(true)
                .setLimitNumber(500)
                .setPreselectList(selectedUserIds)
                .setSupportSearch(true)
                .setAlphaSorted(true)
                .startForResult(position);
        });
    }

    /**
     * Caches the row's child views, which the adapter reaches through static getters. Its itemView
     * field hides RecyclerView.ViewHolder.itemView and holds the range_item child, so the row
     * click listener sits on that child rather than on the root view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;

        private View dividerView;

        private ConstraintLayout mPublishRadioLayout;

        private TextView mRangeDescription;

        private TextView mRangeTitle;

        private RadioButton radio;

        private View itemView;

        public ViewHolder(@NonNull View view) {
            super(view);
            avatar = view.findViewById(R.id.contact_iv);
            mRangeTitle = view.findViewById(R.id.title_tv);
            mRangeDescription = view.findViewById(R.id.contact_range_desc);
            radio = view.findViewById(R.id.radio_btn);
            dividerView = view.findViewById(R.id.item_divider);
            mPublishRadioLayout = view.findViewById(R.id.radio_btn_lyt);
            itemView = view.findViewById(R.id.range_item);
        }

        public static ImageView getAvatar(ViewHolder holder) {
            return holder.avatar;
        }

        public static View getDividerView(ViewHolder holder) {
            return holder.dividerView;
        }

        public static View getItemView(ViewHolder holder) {
            return holder.itemView;
        }

        public static ConstraintLayout getPublishRadioLayout(ViewHolder holder) {
            return holder.mPublishRadioLayout;
        }

        public static TextView getRangeDescription(ViewHolder holder) {
            return holder.mRangeDescription;
        }

        public static TextView getRangeTitle(ViewHolder holder) {
            return holder.mRangeTitle;
        }

        public static RadioButton getRadio(ViewHolder holder) {
            return holder.radio;
        }
    }

    /**
     * Receives the newly checked index after each accepted click, before any picker is opened.
     */
    public interface UpdateRange {
        void updateSelectedRange(final int selectedPosition);
    }

    /**
     * Set update range listener
     *
     * @param rangeUpdater UpdateRange
     */
    public void setRangeUpdater(UpdateRange rangeUpdater) {
        this.mRangeUpdater = rangeUpdater;
    }
}
