/*
 * Binds one official helper account into a card holding an avatar and a name. setProperty shows a
 * default avatar first. It then either loads the account's URL through Glide or, when the URL is
 * empty, looks the account up by id on ThreadExecutor and applies any URL it finds back on the UI
 * thread. mBindGeneration discards such late lookups once the holder has been bound to another
 * account. The adapter calls reset, setProperty, setOnClickListener and hide, in that order.
 */
package com.huawei.meetime.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.meetime.R;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;

/**
 * 官方账号holder
 *
 */
public class MeetimeHelperViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "MeetimeHelperViewHolder";

    private HwAdvancedCardView mCardView;
    private ImageView avatar;
    private TextView desc;
    private Context mContext;
    /**
     * Passed to GlideCornerTransform as the corner radius.
     */
    private static final int RADIUS_DEGREE = 90;
    /**
     * Raised on each setProperty call; a background lookup keeps the value it saw. For example,
     * binding account A gives 1, and recycling to B gives 2, so A's late result sees 1 ≠ 2 and is
     * dropped.
     */
    private int mBindGeneration;

    public MeetimeHelperViewHolder(@NonNull View itemView, @NonNull Context context) {
        super(itemView);
        this.mContext = context;
        this.mCardView = itemView.findViewById(R.id.hi_meetime_helper_item);
        avatar = itemView.findViewById(R.id.meetime_helper_avatar);
        desc = itemView.findViewById(R.id.meetime_helper_description);
    }

    /**
     * 将小助手设置为不可见
     */
    public void hide() {
        if (mCardView != null){
            // GONE removes the card from layout entirely, not just from view.
            mCardView.setVisibility(View.GONE);
        }
    }

    /**
     * 重置显示状态
     */
    public void reset() {
        // Undoes hide and clears the name text, so the next bind starts from a visible, empty
        // card.
        if (mCardView != null){
            mCardView.setVisibility(View.VISIBLE);
        }
        if (avatar != null) {
            avatar.setVisibility(View.VISIBLE);
        }
        if (desc != null) {
            desc.setVisibility(View.VISIBLE);
            desc.setText("");
        }
    }

    /**
     * 设置item点击事件
     *
     * @param listener 监听器
     */
    public void setOnClickListener(NoDuplicateClickListener listener) {
        // A null listener is only logged, so any listener set earlier stays attached.
        if (listener == null) {
            LogUtils.warn(TAG, "listener is null");
        } else if (mCardView != null) {
            mCardView.setOnClickListener(listener);
        }
    }

    /**
     * 设置带参数
     *
     * @param account 实例
     */
    public void setProperty(@NonNull OfficialAccountData account) {
        // Does nothing when a view or the context is missing, leaving the card as reset left it.
        if (desc == null || avatar == null || mContext == null) {
            return;
        }
        desc.setText(account.getOfficialAccountName());
        // The default image is shown at once, so a recycled card never keeps the previous
        // account's avatar while a load is pending.
        avatar.setImageDrawable(mContext.getDrawable(R.drawable.ic_hu_default_member_avatar));
        String url = account.getUrl();
        // Incremented before branching, so the URL path also invalidates any lookup still pending
        // from an earlier bind.
        final int generation = ++mBindGeneration;
        // 没有图片、设置默认图标，如果从服务器同步后有图标，则重新查在
        if (!TextUtils.isEmpty(url)) {
            setOfficialAccountAvatar(url);
        } else {
            // The database query runs off the main thread. Its result is applied only when the
            // context is a FragmentActivity; otherwise the default avatar stays.
            ThreadExecutor.getInstance().execute(() -> {
                // 用官方账号id去查询官方账号身份
                OfficialAccountDbManager.queryOfficialAccountById(account.getOfficialAccountId())
                    .ifPresent(officialAccountResult -> {
                        String urlResult = officialAccountResult.getUrl();
                        // 有图片，更新图片
                        if (!TextUtils.isEmpty(urlResult)
                                && mContext instanceof FragmentActivity) {
                            ((FragmentActivity) mContext).runOnUiThread(() -> {
                                // Compared on the UI thread, where setProperty also updates the
                                // counter.
                                if (generation == mBindGeneration) {
                                    setOfficialAccountAvatar(urlResult);
                                }
                            });
                        }
                    });
            });
        }
    }

    /**
     * 设置头像
     */
    private void setOfficialAccountAvatar(String url) {
        // All decoded and source data are cached on disk, and a failed load falls back to the
        // default avatar.
        RequestOptions apply = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.ic_hu_default_member_avatar);

        GlideTransformItem item = new GlideTransformItem();
        item.setContext(mContext);
        item.setTransformType(1001);
        item.setRadius(RADIUS_DEGREE);
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(item);
        glideCornerTransform.setRoundCorner(true, true, true, true);
        // CenterCrop runs before the corner transform, so the image fills the view and is then
        // rounded on all four corners.
        apply.transform(new CenterCrop(), glideCornerTransform);
        // Loading into the same ImageView replaces any earlier Glide request on that view.
        Glide.with(mContext)
            .load(url)
            .apply(apply)
            .into(avatar);
    }
}
