/*
 * Base RecyclerView holder for one entry in a user's story timeline, where entries are grouped
 * under a day label and under a year divider when the year changes. The constructor lets the
 * subclass fill dynamic_view_stub and then looks up the date views. The date and year checks take
 * the full list and the entry's position. The year check, showDynamicDate and hideDynamicTime also
 * record their outcome in flags that isYearShowing and isDateShowing read back. Days and years are
 * compared as strings formatted in the device's default time zone.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.moments.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * story viewholder基类
 *
 */
public abstract class BaseUserStoryViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "BaseUserStoryViewHolder";

    private TextView dateDay;

    private TextView dateMonth;

    private LinearLayout dateYearContainer;

    private TextView dateYear;

    private RelativeLayout dynamicDateContainer;

    private ConstraintLayout dynamicContentContainer;

    private int viewType;

    private boolean mIsDateShowing;

    private boolean mIsYearShowing;

    public BaseUserStoryViewHolder(@NonNull View itemView, int viewType, Context context) {
        super(itemView);
        this.viewType = viewType;
        // Subclass inflation runs first, so the date fields are still null inside initSubView.
        // Subclass fields with initializers are assigned only after this constructor returns.
        initSubView(viewType, itemView.findViewById(R.id.dynamic_view_stub), context);

        dateYearContainer = itemView.findViewById(R.id.dynamic_item_date_year_container);
        dateYear = itemView.findViewById(R.id.dynamic_item_date_year_content);
        dateDay = itemView.findViewById(R.id.dynamic_item_day);
        dateMonth = itemView.findViewById(R.id.dynamic_item_month);
        dynamicDateContainer = itemView.findViewById(R.id.dynamic_item_date_container);
        dynamicContentContainer = itemView.findViewById(R.id.dynamic_content_container);
    }

    public abstract void initSubView(int viewType, ViewStub viewStub, Context context);

    /**
     * 判断是否需要展示时间View
     *
     * @param storyItems      story items
     * @param storyItemPos    story item position
     * @param isOneStoryInDay 是否是只有一条Story
     * @return true,展示时间View;false,不展示
     */
    public boolean checkIfShowDate(List<StoryItem> storyItems, int storyItemPos,
                                   boolean isOneStoryInDay) {
        // A null or empty list, or an out-of-range position, means no date label.
        if (storyItems == null || storyItems.isEmpty() || storyItemPos < 0
                || storyItemPos >= storyItems.size()) {
            return false;
        }
        // A later item shows the date only when its calendar day differs from the previous item's.
        // Comparing yyyy-MM-dd strings ignores the time of day: two items a minute apart on either
        // side of local midnight return true, while morning and evening items of the same day
        // return false. The first item shows the date unless it was created today; an item from
        // today shows it only when isOneStoryInDay is true.
        if (storyItemPos > 0) {
            Optional<StoryItem> previousStoryItemOpt =
                    CollectionHelper.getValueFromList(storyItems, storyItemPos - 1);
            Optional<StoryItem> currentStoryItemOpt =
                    CollectionHelper.getValueFromList(storyItems, storyItemPos);
            if (!previousStoryItemOpt.isPresent() || !currentStoryItemOpt.isPresent()) {
                return false;
            }
            Date formerDate = new Date(previousStoryItemOpt.get().getCreateTime());
            Date creationDate = new Date(currentStoryItemOpt.get().getCreateTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return !sdf.format(formerDate).equals(sdf.format(creationDate));
        } else {
            //if current(first) story is not today ,it should show Date View
            //the second is if is only one story and today,it should show Date View
            return !checkIsToday(storyItems, storyItemPos) || isOneStoryInDay;
        }
    }

    /**
     * Uses the same bounds rule as checkIfShowDate, but every return path also stores its result
     * in mIsYearShowing. isYearShowing therefore reflects the most recent call on this holder.
     */
    public boolean checkIfShowYearDivider(List<StoryItem> storyItems, int storyItemPos) {
        if (storyItems == null || storyItems.isEmpty() || storyItemPos < 0
                || storyItemPos >= storyItems.size()) {
            mIsYearShowing = false;
            return false;
        }
        // One formatter serves both branches, and only the four-digit year is compared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

        // For a later item, the divider appears only when the previous item's year string differs
        // from this one's. This can happen for items just minutes apart across midnight at a year
        // boundary.
        if (storyItemPos > 0) {
            Optional<StoryItem> previousStoryItemOpt =
                    CollectionHelper.getValueFromList(storyItems, storyItemPos - 1);
            Optional<StoryItem> currentStoryItemOpt =
                    CollectionHelper.getValueFromList(storyItems, storyItemPos);

            if (!previousStoryItemOpt.isPresent() || !currentStoryItemOpt.isPresent()) {
                mIsYearShowing = false;
                return false;
            }
            Date formerDate = new Date(previousStoryItemOpt.get().getCreateTime());
            Date creationDate = new Date(currentStoryItemOpt.get().getCreateTime());
            if (sdf.format(formerDate).equals(sdf.format(creationDate))) {
                mIsYearShowing = false;
                return false;
            } else {
                mIsYearShowing = true;
                return true;
            }
        } else {
            //如果是当天的第一条朋友圈,不显示年
            if (checkIsToday(storyItems, storyItemPos)) {
                mIsYearShowing = false;
                return false;
            }

            // For a first item that is not from today, the divider appears only when its year
            // differs from the current year, taken at call time. The long timestamp is accepted
            // because DateFormat.format treats a Number as milliseconds.
            long cuerruntTime = new Date().getTime();
            Optional<StoryItem> itemOpt = CollectionHelper.getValueFromList(storyItems, storyItemPos);
            if (!itemOpt.isPresent()) {
                mIsYearShowing = false;
                return false;
            }
            long nextItemTime = new Date(itemOpt.get().getCreateTime()).getTime();

            //如果两个朋友圈同属今年,不显示年
            if (sdf.format(new Date(nextItemTime))
                    .equals(sdf.format(cuerruntTime))) {
                mIsYearShowing = false;
                return false;
            } else {
                mIsYearShowing = true;
                return true;
            }
        }
    }

    /**
     * True when the item at the position formats to the same yyyy-MM-dd string as the current
     * moment, both in the default time zone. There is no separate bounds check here, and an absent
     * item gives false.
     */
    public boolean checkIsToday(List<StoryItem> storyItems, int storyItemPos) {
        Optional<StoryItem> currentStoryItemOpt =
                CollectionHelper.getValueFromList(storyItems, storyItemPos);
        if (!currentStoryItemOpt.isPresent()) {
            return false;
        }
        Date creationDate = new Date(currentStoryItemOpt.get().getCreateTime());
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(creationDate).equals(sdf.format(today));
    }

    /**
     * 显示story dynamicDate
     *
     * @param day   dynamic day
     * @param month dynamic month
     */
    public void showDynamicDate(String day, String month) {
        // Sets the flag that isDateShowing reads back. This method expects
        // dynamic_item_date_container, dynamic_item_day and dynamic_item_month in the item layout,
        // because none of them is null-checked.
        mIsDateShowing = true;
        dynamicDateContainer.setVisibility(View.VISIBLE);
        dateDay.setText(day);
        dateMonth.setText(month);
    }

    /**
     * 隐藏日期
     */
    public void hideDynamicTime() {
        // GONE removes the date block from layout as well as from sight, and clearing the flag
        // makes isDateShowing report false.
        mIsDateShowing = false;
        dynamicDateContainer.setVisibility(View.GONE);
    }

    public TextView getDateDay() {
        return dateDay;
    }

    public TextView getDateMonth() {
        return dateMonth;
    }

    public LinearLayout getDateYearContainer() {
        return dateYearContainer;
    }

    public TextView getDateYear() {
        return dateYear;
    }

    public RelativeLayout getDynamicDateContainer() {
        return dynamicDateContainer;
    }

    public ConstraintLayout getDynamicContentContainer() {
        return dynamicContentContainer;
    }

    /**
     * Changed only by showDynamicDate and hideDynamicTime; it stays false until one of them runs.
     */
    public boolean isDateShowing() {
        return mIsDateShowing;
    }

    /**
     * Set only by checkIfShowYearDivider; it stays false until that method first runs.
     */
    public boolean isYearShowing() {
        return mIsYearShowing;
    }
}
