/*
 * Binds an official account to a nickname TextView and an avatar ImageView. Glide fetches the
 * avatar from the account URL with full disk caching, centre-crops it and rounds all four corners,
 * showing a default avatar as placeholder and on error, while the name is set directly. A request
 * listener tied to the account ID forwards load failures to a caller-supplied LoadListener, which
 * it reaches only through a weak reference.
 */
package com.huawei.himsg.story.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 官方账号详情加载适配类
 *
 */
public class OfficialAccountDetailsLoader {
    private static final String TAG = "OfficialAccountDetailsLoader";
    private static final int RADIUS_DEGREE = 90;

    public static String getTag() {
        return TAG;
    }

    /**
     * 加载官方账号详情
     *
     * @param nickName          昵称
     * @param headImage         头像
     * @param context           上下文
     * @param officialAccount   官方账号信息
     * @param detailsLoadListener   详情加载监听
     */
    public static void loadOfficialAccountDetails(TextView nickName, ImageView headImage,
                                                  Context context, OfficialAccountData officialAccount,
                                                  LoadListener detailsLoadListener) {
        // Any missing view or account, or an unusable context, ends the call before a Glide
        // request starts, leaving both views unchanged.
        if (nickName == null || headImage == null || !ActivityHelper.isValidContext(context) ||
            officialAccount == null) {
            return;
        }

        // 自定义加载流程
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        int defaultAvatar = R.drawable.ic_hu_default_member_avatar;
        options.error(defaultAvatar).placeholder(defaultAvatar);
        GlideTransformItem transformItem = new GlideTransformItem();
        transformItem.setContext(context);
        transformItem.setTransformType(1001);
        transformItem.setRadius(RADIUS_DEGREE);
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(transformItem);
        glideCornerTransform.setRoundCorner(true, true,
            true, true);
        // Crop runs first, so the corners are rounded on the bitmap already fitted to the view's
        // bounds.
        options.transform(new CenterCrop(), glideCornerTransform);

        String avatarUrl = officialAccount.getUrl();
        Glide.with(context)
            .load(avatarUrl)
            .apply(options)
            .listener(new OfficialImageRequestListener<>(officialAccount.getOfficialAccountId(), detailsLoadListener))
            .into(headImage);
        String accountName = officialAccount.getOfficialAccountName();
        if (!TextUtils.isEmpty(accountName)) {
            nickName.setText(accountName);
        } else {
            // Setting empty text rather than skipping clears a name left in the view from an
            // earlier binding.
            nickName.setText("");
        }
    }

    /**
     * 官方账号image加载请求
     *
     * @param <T> 加载泛型
     */
    public static class OfficialImageRequestListener<T> implements RequestListener<T> {
        private final String accountId;
        /**
         * Weak so that a pending Glide request does not keep the listener reachable; once it has
         * been collected, a failure is only logged.
         */
        private final WeakReference<LoadListener> loadListenerWeakReference;

        public OfficialImageRequestListener(String accountId, LoadListener loadListener) {
            this.accountId = accountId;
            this.loadListenerWeakReference = new WeakReference<>(loadListener);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                    Target<T> target, boolean isFirstResource) {
            LogUtils.info(TAG, "onLoadFailed");
            Optional.ofNullable(loadListenerWeakReference.get())
                .ifPresent(listener -> listener.onLoadFailed(accountId));
            // Returning false lets Glide go on to show the error drawable in the target.
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target,
                                       DataSource dataSource, boolean isFirstResource) {
            LogUtils.info(TAG, "onResourceReady");
            // Returning false lets Glide put the loaded image into the ImageView as usual.
            return false;
        }
    }

    /**
     * 官方账号详情加载监听
     *
     */
    public interface LoadListener {
        /**
         * 加载失败回调
         *
         * @param accountId   官方账号id
         */
        void onLoadFailed(String accountId);
    }
}
