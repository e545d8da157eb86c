/*
 * Base row holder for the thread list. It keeps the context, presenter, click callback and
 * older-person mode flag given at construction, and caches child views by id. Subclasses bind data
 * through the two abstract `onBindViewHolder` overloads: one plain, one that also wires touch and
 * swipe callbacks. Long clicks go through a shared listener, which reads the adapter position from
 * the view tag and hands it to the click callback.
 */
package com.huawei.message.threads.adapter.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.huawei.hiuikit.SwipeLayout;
import com.huawei.message.R;
import com.huawei.message.threads.adapter.IViewHolderClickCallback;
import com.huawei.message.threads.adapter.TouchOrGestureEventCallBack;
import com.huawei.message.threads.logic.ThreadPresenter;

import java.util.Optional;

public abstract class BaseThreadViewHolder<T> extends RecyclerView.ViewHolder {
    private static final String TAG = BaseThreadViewHolder.class.getSimpleName();
    /**
     * 存放子视图的缓存
     */
    protected SparseArray<View> mViews = new SparseArray<>(0);

    /**
     * 当前会话的原始数据
     */
    protected T mCurrentData;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * BaseThreadViewHolder的线程前端presenter
     */
    protected ThreadPresenter mPresenter;

    /**
     * 触摸及手势事件回调
     */
    protected TouchOrGestureEventCallBack touchOrGestureEventCallBack;

    /**
     * 长按监听
     */
    protected final View.OnLongClickListener longClickListener = view -> {
        // The bound position must be stored as an Integer tag on the clicked view. Any other tag,
        // or none, leaves the long click unconsumed.
        if (view.getTag() instanceof Integer) {
            int pos = (int) view.getTag();
            return this.viewHolderClickCallback.processThreadListOnLongClick(pos);
        }
        return false;
    };

    /**
     * Swipe container of the row. Subclasses assign it; this class never sets it.
     */
    protected SwipeLayout mSwipeLayout;
    /**
     * Read once at construction, so a mode change only affects holders created afterwards.
     */
    protected boolean mOlderPersonMode;
    protected IViewHolderClickCallback viewHolderClickCallback;

    /**
     * Leaves context, presenter and callbacks null. Only the four-argument constructor fills them.
     */
    public BaseThreadViewHolder(@NonNull View itemView) {

        super(itemView);
    }

    /**
     * 构造函数
     *
     * @param itemView 会话视图
     * @param context 上下文
     * @param presenter 前端presenter
     * @param viewHolderClickCallback ViewHolde点击事件的回调
     */
    public BaseThreadViewHolder(@NonNull View itemView, @NonNull Context context,
        @NonNull ThreadPresenter presenter, IViewHolderClickCallback viewHolderClickCallback) {
        this(itemView);
        this.mContext = context;
        this.mPresenter = presenter;
        // Same mode check the holder factory uses to pick the layout, so the holder and the
        // inflated layout agree.
        this.mOlderPersonMode = UiUtils.adapterOlderPersonMode();
        this.viewHolderClickCallback = viewHolderClickCallback;
    }

    /**
     * 根据id获取子视图
     *
     * @param viewId 视图id
     * @param <E> 视图类型
     * @return 子视图的Optional
     */
    @SuppressWarnings("unchecked")
    public <E> Optional<E> getView(int viewId) {
        if (mViews == null) {
            return Optional.empty();
        }

        // Checks the cache first, so repeated binds skip the view-tree search. On a miss the
        // result of `findViewById` is cached, and so is a null result.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        if (view != null) {
            try {
                // The cast is unchecked, because `E` is not known at run time. The caller's
                // expected type is taken on trust.
                return Optional.of((E) view);
            } catch (ClassCastException e) {
                LogUtils.info(TAG, "class cast exception");
                return Optional.empty();
            }

        }
        // Reached when no view with this id exists in the item layout.
        return Optional.empty();
    }

    /**
     * 父类的会话数据处理
     *
     * @param data ThreadItem 会话数据
     * @param position 会话位置
     * @param showDivider button divider show flag
     */
    public abstract void onBindViewHolder(T data, int position, boolean showDivider);

    /**
     * 其他监听，触摸，快速滑动
     *
     * @param data ThreadItem 会话数据
     * @param position 会话位置
     * @param showDivider button divider show flag
     * @param flyOutCallback fly out callback
     * @param swipeListener swipeListener
     */
    public abstract void onBindViewHolder(T data, int position, boolean showDivider,
        TouchOrGestureEventCallBack flyOutCallback, SwipeLayout.SwipeListener swipeListener);

    /**
     * 是否显示listItem底部上的divider
     *
     * @param shouldShowDivider 是否
     */
    public void setDivider(boolean shouldShowDivider) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space. Layouts without this
        // divider id are left alone.
        getView(R.id.message_main_item_divider)
            .ifPresent(divider -> ((View) divider).setVisibility(shouldShowDivider ? View.VISIBLE : View.GONE));
    }
}
