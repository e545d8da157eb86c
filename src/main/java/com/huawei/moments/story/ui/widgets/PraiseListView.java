/*
 * Renders praise entries as the text of one TextView: a praise icon followed by the user names
 * joined with commas, each name a clickable span. setDatas stores the list and rebuilds the text
 * through notifyDataSetChanged. Color and font attributes read at construction style every name.
 * Tapping a name reports that entry's index in the data list to the registered
 * OnItemClickListener.
 */
package com.huawei.moments.story.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.spannable.SpannableClickable;
import com.huawei.moments.story.ui.spannable.StoryMovementMethod;

import java.util.List;

/**
 * 点赞列表控件
 *
 */
public class PraiseListView extends TextView {
    /**
     * May be null, in which case taps on names are ignored. It is read when a tap happens, not
     * when the spans are built, so setting it after setDatas still takes effect.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Text color given to each name span.
     */
    private int itemColor;
    /**
     * Passed to StoryMovementMethod on each rebuild.
     */
    private int itemSelectorColor;
    /**
     * Stays null when the attribute is absent.
     */
    private String itemFontFamily;
    private List<FavortItem> datas;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PraiseListView(Context context) {
        super(context);
        initAttrs(null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs attrs
     */
    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public PraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * getOnItemClickListener
     *
     * @return onItemClickListener
     */
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * setOnItemClickListener
     *
     * @param onItemClickListener onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * OnItemClick
     */
    public interface OnItemClickListener {
        /**
         * onClick
         *
         * @param position 位置
         */
        void onClick(int position);
    }

    /**
     * Colors fall back to the default resources when the attributes are absent; font family may
     * stay null. The one-argument constructor passes null attrs, so the defaults are used.
     */
    private void initAttrs(AttributeSet attrs) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The TypedArray is recycled in finally, so it is released even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = a.getColor(R.styleable.PraiseListView_item_color,
                    getResources().getColor(R.color.msg_praise_item_default));
            itemSelectorColor = a.getColor(R.styleable.PraiseListView_item_selector_color,
                    getResources().getColor(R.color.msg_praise_item_selector_default));
            itemFontFamily = a.getString(R.styleable.PraiseListView_item_font_family);
        } finally {
            a.recycle();
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<FavortItem> getDatas() {
        return datas;
    }

    /**
     * setDatas
     *
     * @param datas datas
     */
    public void setDatas(List<FavortItem> datas) {
        // The list is kept by reference; later edits to it appear only after another
        // notifyDataSetChanged.
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged
     */
    public void notifyDataSetChanged() {
        // A null or empty list yields empty text with no icon.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (datas != null && datas.size() > 0) {
            spannableStringBuilder.append(setImageSpan());
            int len = datas.size();
            boolean hasName = false;
            for (int i = 0; i < len; i++) {
                FavortItem item = datas.get(i);
                // Entries with no item or no user are skipped, but i still counts them: for [A,
                // null, B] the text is the icon, then A, B, and tapping B reports 2.
                if (item == null || item.getUser() == null) {
                    continue;
                }
                // The separator goes before each name after the first one written, so skipped
                // entries leave no stray ", ".
                if (hasName) {
                    spannableStringBuilder.append(", ");
                }
                spannableStringBuilder.append(setClickableSpan(item.getUser().getName(), i));
                hasName = true;
            }
        }
        setText(spannableStringBuilder);
        // A new movement method carrying the selector color is installed on each rebuild.
        setMovementMethod(new StoryMovementMethod(itemSelectorColor));
    }

    private SpannableString setImageSpan() {
        // Two spaces: the image covers only the first, and the second remains as a gap before the
        // first name.
        SpannableString spannableString = new SpannableString("  ");
        // Uses the application context from AppHolder rather than the view's own context.
        ImageSpan span = new ImageSpan(AppHolder.getInstance().getContext(), R.drawable.ic_mt_praise, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @NonNull
    private SpannableString setClickableSpan(String nickname, int position) {
        SpannableString spannableString = new SpannableString(nickname);
        // position is captured for each span, so each name reports its own data index.
        SpannableClickable clickableSpan = new SpannableClickable(itemColor, itemFontFamily) {
            @Override
            public void onClick(View widget) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text added at the span's edges, such as the following ", "
        // separator, out of the clickable range.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
