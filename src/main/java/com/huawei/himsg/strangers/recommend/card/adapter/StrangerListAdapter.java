/*
 * Turns a list of StrangersEntity records into recommendation cards plus an optional trailing
 * "view more" card, picking the holder type from each entity's RecommendViewType ordinal.
 * updateRecommendation replaces the whole list, and item count, ids, view types, binding and
 * hasMoreData all read that one list. Binding wires card clicks to open stranger details, the
 * close button and the name listener to deleteRecommend, and a context menu to a stop-recommend
 * confirmation dialog, each calling back into the StrangerViewInterface held weakly. One shared
 * click timestamp throttles every launch, and touch listeners shrink a card on press and restore
 * it on release.
 */
package com.huawei.himsg.strangers.recommend.card.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.R;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.recommend.card.ui.StrangerViewInterface;
import com.huawei.himsg.strangers.util.RecommendViewType;
import com.huawei.himsg.strangers.util.StrangerRecommendAnimationHelper;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.user.avatar.AvatarLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Adapter for stranger recommend view
 */
public class StrangerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A pressed card scales from full size down to 96% and grows back to full size when the finger
     * lifts or the gesture is cancelled.
     */
    private static final float SCALE_MIN_VALUE = 0.96f;
    private static final float SCALE_MAX_VALUE = 1.0f;
    private Context mContext;
    private List<StrangersEntity> mData;
    /**
     * Held weakly, so every callback goes through getViewReference and does nothing once the
     * referenced view is gone.
     */
    private WeakReference<StrangerViewInterface> mRecommendView;
    /**
     * Pixel width available for the name, computed as the card width minus the 12dp padding on
     * both sides; for example, a 300px card with 36px padding leaves 228px.
     */
    private int mTextWidth;
    /**
     * Uptime of the last accepted click, shared by all cards and the view-more card, so a click on
     * one card can throttle a quick click on another through isLimitClick.
     */
    private long mClickInterval;

    public StrangerListAdapter(StrangerViewInterface view, Context context) {
        mRecommendView = new WeakReference<>(view);
        mContext = context;
        mData = new ArrayList<>();
        final int paddingStart = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_margin_12dp);
        mTextWidth = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.msg_st_recommend_card_width) - paddingStart * 2;
    }

    /**
     * Returns false so the touch still reaches the click, long-press and context-menu handling;
     * only the scale animation is added on top.
     */
    private static boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                StrangerRecommendAnimationHelper.doScaleAnimation(view, SCALE_MAX_VALUE, SCALE_MIN_VALUE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                StrangerRecommendAnimationHelper.doScaleAnimation(view, SCALE_MIN_VALUE, SCALE_MAX_VALUE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the account id's hash when it is present, otherwise from the entity's own
        // hashCode, and the raw position is used only when no entity exists at that index.
        StrangersEntity entity = CollectionHelper.getValueFromList(mData, position).orElse(null);
        if (entity != null) {
            return !TextUtils.isEmpty(entity.getAccountId())
                    ? entity.getAccountId().hashCode()
                    : entity.hashCode();
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        StrangersEntity entity = CollectionHelper.getValueFromList(mData, position).orElse(null);
        // The ordinal is what onCreateViewHolder compares against VIEW_MORE_ITEM, so any other
        // type, and a missing entity (0), inflates a normal card.
        return entity != null ? entity.getViewType().ordinal() : 0;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A name at least as wide as mTextWidth is cut at the index StoryUtils computes and gets "…"
     * appended; for example, a 20-character name with a cutoff of 12 shows its first 12 characters
     * plus "…". A cutoff of 0, or one not below the name's length, leaves the text view unchanged.
     */
    private void setContactName(HwTextView contactName, String name) {
        int nameWidth = NumericUtils.convertFloatToInt(contactName.getPaint().measureText(name));
        if (nameWidth >= mTextWidth) {
            final int cutOffIndex = StoryUtils.calculateCutOffIndex(mContext, contactName, name, "…",
                    mTextWidth);
            if (name.length() > cutOffIndex && cutOffIndex > 0) {
                contactName.setText(name.substring(0, cutOffIndex) + "…");
            }
        } else {
            contactName.setText(name);
        }
    }

    private Optional<StrangerViewInterface> getViewReference() {
        if (mRecommendView != null) {
            return Optional.ofNullable(mRecommendView.get());
        }
        return Optional.empty();
    }

    /**
     * Unwraps ContextWrapper layers until it finds a FragmentActivity and returns empty when the
     * chain ends without one, in which case no dialog is shown.
     */
    private Optional<FragmentManager> getFragmentManager() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return Optional.ofNullable(((FragmentActivity) context).getSupportFragmentManager());
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return Optional.empty();
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * The synchronous lookup by account id wins over the entity's stored name. The chosen name is
     * written back into the entity so the async listener can compare against it and only redraw
     * when the loaded name differs.
     */
    private void loadNameAndPhoto(RecommendViewHolder viewHolder, final StrangersEntity entity) {
        AvatarLoader loader = AvatarLoader.getInstance(mContext);
        String name = loader.loadAccountNameSync(entity.getAccountId());
        if (TextUtils.isEmpty(name)) {
            name = entity.getName();
        }
        if (!TextUtils.isEmpty(name)) {
            entity.setName(name);
            setContactName(viewHolder.name, name);
        }

        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(viewHolder.avatar)
                .id(StrangerRecommendUtils.getIdentifierForNoNameProfile(entity.getAccountId()))
                .accountId(entity.getAccountId())
                .name(name)
                .nameListener(newName -> {
                    // An empty name from the loader removes this card from the recommendations
                    // entirely.
                    if (TextUtils.isEmpty(newName)) {
                        getViewReference().ifPresent(view -> view.deleteRecommend(entity));
                    } else if (!TextUtils.equals(entity.getName(), newName)) {
                        entity.setName(newName);
                        setContactName(viewHolder.name, newName);
                    }
                })
                .build();
        loader.loadAccountPhoto(request, "strangerList");
    }

    /**
     * Writes are skipped for indexes outside the array, so a wrong index cannot throw.
     */
    private void initDialogString(String[] dialogStrings, int pos, String content) {
        if ((pos >= 0) && (pos < dialogStrings.length)) {
            dialogStrings[pos] = content;
        }
    }

    private void showStopRecommendDialog(final StrangersEntity strangersEntity) {
        // Slot 0 is left null; slots 1 to 3 hold the message, the confirm label and the cancel
        // label, in that order.
        String[] dialogString = new String[4];
        initDialogString(dialogString, 1, getString(R.string.msg_st_stop_recommend_dialog_msg));
        initDialogString(dialogString, 2, getString(R.string.msg_st_stop_recommend_dialog_ok));
        initDialogString(dialogString, 3, getString(android.R.string.cancel));

        getFragmentManager().ifPresent(manager -> {
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(dialogString, manager,
                    new GeneralAlertDialogFragment.Listener() {
                        @Override
                        public void onConfirm() {
                            // Stopping a recommendation needs the network. Without it, a
                            // network-disabled check dialog is shown instead, and the
                            // recommendation stays.
                            if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
                                HaHelper.onEvent("1666");
                                getViewReference().ifPresent(view -> view.stopRecommend(strangersEntity));
                            } else {
                                getFragmentManager().ifPresent(
                                        subManager -> CommonUtilMethods.showFragment(subManager,
                                                HiCallCheckDialog.newInstance("NetWorkDisableNormal"),
                                                "HiCallCheckDialog"));
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtils.info("StrangerRecommend", "Dialog cancelled");
                            HaHelper.onEvent("1667");
                        }
                    });
        });
    }

    /**
     * Returns a copy, so callers cannot change the adapter's list without going through
     * updateRecommendation.
     */
    public List<StrangersEntity> getData() {
        return new ArrayList<>(mData);
    }

    /**
     * The first item gets maxPaddingStart, the last gets maxPaddingEnd, and every other side gets
     * 4dp; a single item gets both outer margins. Recycled views may carry old margins, so this
     * runs on every bind.
     */
    private void updateMargin(View itemView, int pos) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            int start = pos == 0 ? R.dimen.maxPaddingStart : R.dimen.im_chat_margin_4dp;
            int end = pos == getItemCount() - 1 ? R.dimen.maxPaddingEnd : R.dimen.im_chat_margin_4dp;
            marginLayoutParams.setMarginStart(mContext.getResources().getDimensionPixelOffset(start));
            marginLayoutParams.setMarginEnd(mContext.getResources().getDimensionPixelOffset(end));
            itemView.setLayoutParams(marginLayoutParams);
        }
    }

    private void updateLoadMoreViewHeight(View itemView) {
        // Posted so it runs after the current layout pass. The view-more card takes the recycler
        // view's height when the view is still reachable, or the card-height dimension otherwise.
        itemView.post(() -> {
            int recommendHeight = getViewReference().map(StrangerViewInterface::getRecyclerViewHeight)
                    .orElse(mContext.getResources().getDimensionPixelSize(R.dimen.msg_st_recommend_card_height));
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = recommendHeight;
            itemView.setLayoutParams(params);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == RecommendViewType.VIEW_MORE_ITEM.ordinal()) {
            return new LoadMoreViewHolder(
                    inflater.inflate(R.layout.msg_st_stranger_recommend_load_more_view, parent, false));
        } else {
            return new RecommendViewHolder(
                    inflater.inflate(R.layout.msg_st_stranger_recommend_card_item_view, parent, false));
        }
    }

    private void bindCardTypeView(RecommendViewHolder viewHolder, StrangersEntity strangersEntity) {
        String cardType = StrangerRecommendUtils
                .getCardTypeDesc(mContext, strangersEntity.getType(), strangersEntity.getReceivedTime());
        viewHolder.cardType.setText(cardType);
    }

    /**
     * Listeners are reassigned on every bind, so a recycled holder never keeps callbacks for its
     * previous entity.
     */
    private void bindRecommendView(RecommendViewHolder viewHolder, final StrangersEntity entity, final int pos) {
        loadNameAndPhoto(viewHolder, entity);
        bindCardTypeView(viewHolder, entity);

        viewHolder.addButton.setOnClickListener(view -> {
            // The add button shares the card-wide throttle and also logs an analytics event before
            // opening the details screen.
            if (!StrangerRecommendUtils.isLimitClick(mClickInterval)) {
                mClickInterval = SystemClock.uptimeMillis();
                HaHelper.onEvent("1661");
                StrangerRecommendUtils.launchStrangerDetailsActivity(mContext, entity);
            }
        });

        viewHolder.closeButtonLayout.setOnClickListener(view -> {
            HaHelper.onEvent("1662");
            getViewReference().ifPresent(view1 -> view1.deleteRecommend(entity));
        });

        viewHolder.itemView.setOnCreateContextMenuListener(
                (menu, v, menuInfo) -> menu.add(R.string.msg_st_stop_recommend_menu)
                        .setOnMenuItemClickListener(menuItem -> {
                            // The entity is looked up again at menu-click time by the bound
                            // position, so the dialog acts on whatever entry currently sits there.
                            // Entries without an account id get no dialog.
                            CollectionHelper.getValueFromList(mData, pos).ifPresent(strangersEntity -> {
                                if (!TextUtils.isEmpty(strangersEntity.getAccountId())) {
                                    HaHelper.onEvent("1665");
                                    showStopRecommendDialog(strangersEntity);
                                }
                            });
                            return true;
                        }));

        viewHolder.itemView.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));

        // The add button's presses animate the whole card rather than the button alone.
        viewHolder.addButton.setOnTouchListener(
                (view, motionEvent) -> onTouch(viewHolder.itemView, motionEvent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A position with no entity binds nothing.
        CollectionHelper.getValueFromList(mData, position).ifPresent(strangersEntity -> {
            if (holder instanceof RecommendViewHolder) {
                RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
                // Tapping anywhere on a card opens the same details screen as the add button,
                // under the same throttle.
                viewHolder.itemView.setOnClickListener(view -> {
                    if (!StrangerRecommendUtils.isLimitClick(mClickInterval)) {
                        mClickInterval = SystemClock.uptimeMillis();
                        StrangerRecommendUtils.launchStrangerDetailsActivity(mContext, strangersEntity);
                    }
                });
                bindRecommendView(viewHolder, strangersEntity, position);
                updateMargin(viewHolder.itemView, position);
            } else if (holder instanceof LoadMoreViewHolder) {
                LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
                viewHolder.viewMoreText.setText(
                        getString(R.string.msg_st_recommend_view_more).toUpperCase(Locale.ROOT));
                viewHolder.itemView.setOnClickListener(view -> getViewReference().ifPresent(strangerView -> {
                    if (!StrangerRecommendUtils.isLimitClick(mClickInterval)) {
                        HaHelper.onEvent("1900");
                        mClickInterval = SystemClock.uptimeMillis();
                        // The suggestion screen is launched with the view's cached data rather
                        // than this adapter's list.
                        StrangerRecommendUtils.launchSuggestionActivity(mContext, strangerView.getCachedData());
                    }
                }));
                updateLoadMoreViewHeight(viewHolder.itemView);
                updateMargin(viewHolder.itemView, position);
                viewHolder.itemView.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
            } else {
                LogUtils.error("StrangerRecommend", "Unknown view holder type.");
            }
        });
    }

    /**
     * Reports whether the last entry is the view-more item; when no entity is returned for the
     * last index, the result is false.
     */
    public boolean hasMoreData() {
        return CollectionHelper.getValueFromList(mData, getItemCount() - 1)
                .map(entity -> entity.getViewType() == RecommendViewType.VIEW_MORE_ITEM)
                .orElse(false);
    }

    /**
     * Update item data
     *
     * @param strangersList New data list to be used to set item value
     */
    public void updateRecommendation(List<StrangersEntity> strangersList) {
        // Clearing first means a null or empty input leaves the adapter empty.
        // notifyDataSetChanged then rebinds every holder, which also refreshes the first and last
        // margins.
        mData.clear();
        if (!CollectionHelper.isEmpty(strangersList)) {
            mData.addAll(strangersList);
        }
        notifyDataSetChanged();
    }

    /**
     * Static RecommendView holder to record View references
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated layout and reused on every rebind of this holder.
         */
        private final ImageView avatar;
        private final HwTextView name;
        private final View closeButtonLayout;
        private final HwTextView cardType;
        private final HwButton addButton;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar_image);
            closeButtonLayout = itemView.findViewById(R.id.close);
            name = itemView.findViewById(R.id.name);
            cardType = itemView.findViewById(R.id.card_type);
            addButton = itemView.findViewById(R.id.add_button);
        }
    }

    /**
     * Static LoadMoreViewHolder to record View references
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        /**
         * Its text is set in upper case on each bind, using Locale.ROOT so the result does not
         * depend on the device language.
         */
        private final HwTextView viewMoreText;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            viewMoreText = itemView.findViewById(R.id.view_more_text);
        }
    }
}
