package com.huawei.meetime.location.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.meetime.location.R;
import com.huawei.meetime.vendor.ApiFactory;

/**
 * 地图位置分享fragment
 * 继承需重写onWindowFocusChanged,setMsgId
 */
public abstract class AbstractMapLocationFragment extends Fragment {

    /**
     * 创建地图位置消息Fragment.
     *
     * @param contractSink Feature层需要实现的回调
     * @return the hi map location fragment
     */
    public static AbstractMapLocationFragment create(ContractSink contractSink) {
        // The concrete subclass comes from whatever implementation ApiFactory has registered under
        // "LocationFeature" for FactoryApi; this class never constructs one itself, and the sink
        // is handed straight through to that factory.
        return ApiFactory.create("LocationFeature", FactoryApi.class).create(contractSink);
    }

    /**
     * 窗口焦点变化回调
     *
     * @param hasFocus 窗口是否获得焦点
     */
    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * 设置消息id
     *
     * @param messageId 消息id
     */
    public abstract void setMsgId(long messageId);

    /**
     * Only inflates the shared layout; subclasses add map behaviour on top of it. attachToRoot is
     * false because the fragment manager attaches the returned view to the container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Passing container supplies layout params without attaching, so the view is not added
        // twice.
        return inflater.inflate(R.layout.im_message_map_location_fragment, container, false);
    }

    /**
     * 回调
     */
    public interface ContractSink {
        /**
         * 跳转到网络设置页
         *
         * @param context context
         */
        void navigateToNetworkSettings(@NonNull Context context);

        /**
         * 判断是否需要展示撤销消息弹框
         *
         * @param messageId 消息id
         * @param activity 承载fragment的activity
         * @return 是否需要展示撤销消息弹框
         */
        boolean needShowRevokeDialog(long messageId, @NonNull FragmentActivity activity);

        /**
         * 保存地图截屏图片为本地缓存
         *
         * @param bitmap 要进行保存的图片
         * @param context 上下文
         * @param savedPath 文件存储路径
         * @return 存储成功的缓存图片的文件路径
         */
        String saveMapScreenShotBitmap(@NonNull Bitmap bitmap, @NonNull Context context, @NonNull String savedPath);

        /**
         * 地图搜索点击处理
         *
         * @param context 地图位置消息fragment
         * @param hasFocus 是否有焦点
         */
        void handleMapSearch(@NonNull Fragment context, boolean hasFocus);
    }

    /**
     * 加载fragment工厂
     */
    public interface FactoryApi {
        /**
         * 创建方法
         *
         * @param sink 回调
         * @return 创建的Fragment
         */
        @NonNull
        AbstractMapLocationFragment create(@NonNull ContractSink sink);
    }
}
