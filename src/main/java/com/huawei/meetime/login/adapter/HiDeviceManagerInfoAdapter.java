/*
 * Shows a list of signed-in device records as rows with a name, a last-login time, a divider and
 * an arrow. The constructor and setDeviceManagerInfoList both replace the owned list and call
 * notifyDataSetChanged, and onBindViewHolder then fills each row from getDeviceName and
 * getLoginTime. When mIsContactSyncSetting is true, rows become read-only and show only the name.
 * In normal mode, taps are forwarded to the listener type declared by
 * HiDeviceManagerGroupInfoAdapter, along with the record and its position. The nested holder looks
 * up the row's child views once, and the adapter reaches them through static getters.
 */
package com.huawei.meetime.login.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.meetime.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 登录设备管理列表页面
 *
 */
public class HiDeviceManagerInfoAdapter extends RecyclerView.Adapter<HiDeviceManagerInfoAdapter.DeviceManagerInfoViewHolder> {
    /**
     * Read on every bind; the setter does not notify, so a change only shows on rows bound after
     * it is made.
     */
    private boolean mIsContactSyncSetting = false;
    /**
     * Holds copies of the caller's references, so later edits to the caller's list do not appear
     * until setDeviceManagerInfoList is called again.
     */
    private final List<DeviceManagerInfo> mData = new ArrayList<>();
    private Context mContext;
    private HiDeviceManagerGroupInfoAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * 设备管理信息列表构造函数
     *
     * @param context          context
     * @param onItemClickListener   点击条目详情回调接口
     */
    public HiDeviceManagerInfoAdapter(@Nullable Context context,
                                      HiDeviceManagerGroupInfoAdapter.OnItemClickListener onItemClickListener,
                                      List<DeviceManagerInfo> deviceManagerInfos) {
        mData.clear();
        mContext = context;
        mOnItemClickListener = onItemClickListener;
        // The list argument must not be null, since ArrayList.addAll throws NullPointerException
        // on null.
        mData.addAll(deviceManagerInfos);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public DeviceManagerInfoViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hi_device_manager_info_item, parent, false);
        return new DeviceManagerInfoViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceManagerInfoViewHolder holder, int position) {
        // The row is bound only when the helper yields a value for this position.
        CollectionHelper.getValueFromList(mData, position).ifPresent(deviceManagerInfo -> {
            // Both branches set the divider's visibility because holders are recycled. The first
            // row has no line above it, and every later row shows one.
            if (position == 0) {
                DeviceManagerInfoViewHolder.getListDivider(holder).setVisibility(View.GONE);
            } else {
                DeviceManagerInfoViewHolder.getListDivider(holder).setVisibility(View.VISIBLE);
            }
            String deviceName = getDeviceName(mContext, deviceManagerInfo);
            DeviceManagerInfoViewHolder.getDeviceNameView(holder).setText(deviceName);
            // Contact-sync mode makes the row neither focusable nor clickable and hides the time
            // and the arrow, leaving only the device name.
            if (mIsContactSyncSetting) {
                DeviceManagerInfoViewHolder.getDeviceManagerParent(holder).setFocusable(false);
                DeviceManagerInfoViewHolder.getDeviceManagerParent(holder).setClickable(false);
                DeviceManagerInfoViewHolder.getDeviceLoginTime(holder).setVisibility(View.GONE);
                DeviceManagerInfoViewHolder.getArrow(holder).setVisibility(View.GONE);
            } else {
                String loginTime = getLoginTime(mContext, deviceManagerInfo);
                DeviceManagerInfoViewHolder.getDeviceLoginTime(holder).setText(loginTime);
                // NoDuplicateClickListener sends a normal tap to onNormalClick and a repeated tap
                // to onDuplicateClick, which is empty, so a repeated tap does nothing here.
                DeviceManagerInfoViewHolder.getDeviceManagerParent(holder)
                        .setOnClickListener(new NoDuplicateClickListener() {
                            @Override
                            public void onNormalClick(View view) {
                                // The constructor accepts any listener, so a null one simply
                                // disables tap handling.
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onItemClickListener(deviceManagerInfo, position);
                                }
                            }

                            @Override
                            public void onDuplicateClick() {
                            }
                        });
            }
        });
    }

    /**
     * 获取设备名
     *
     * @param context 上下文
     * @param deviceManagerInfo 设备管理信息实体
     * @return 设备名
     */
    public String getDeviceName(Context context, DeviceManagerInfo deviceManagerInfo) {
        // Returns an empty string rather than throwing when either argument is null.
        if (context == null || deviceManagerInfo == null) {
            return "";
        }
        String deviceName = deviceManagerInfo.getDeviceName();
        // Only the value 1 marks the current device. For example, name "Phone" with 1 is passed as
        // the argument of the current-device string resource, while any other value returns
        // "Phone" unchanged.
        boolean isCurrentDevice =  deviceManagerInfo.getCurrentDevice() == 1;
        Resources resources = context.getResources();

        if (isCurrentDevice && resources != null) {
            return resources.getString(R.string.setting_device_manager_current_device, deviceName);
        }

        return deviceName;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 获取登录时间
     *
     * @param context 上下文
     * @param deviceManagerInfo 设备管理信息实体
     * @return 登录时间
     */
    public String getLoginTime(Context context, DeviceManagerInfo deviceManagerInfo) {
        // Falls back to an empty string when either argument is null.
        String defaultLoginTime = "";

        if (context == null || deviceManagerInfo == null) {
            return defaultLoginTime;
        }

        StringBuilder loginTimeBuilder = new StringBuilder();
        Formatter loginTimeFormatter = new Formatter(loginTimeBuilder, Locale.getDefault());

        // The same timestamp is passed as both start and end, so the range covers a single moment.
        // The flags ask for date, year and time together.
        return HwDateUtils.formatChinaDateRange(context, loginTimeFormatter,
                deviceManagerInfo.getLatestLoginTime(), deviceManagerInfo.getLatestLoginTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    public void setContactSyncSetting(boolean isContactSyncSetting) {
        this.mIsContactSyncSetting = isContactSyncSetting;
    }

    /**
     * Replaces the whole list and rebinds every row; a null argument throws in addAll.
     */
    public void setDeviceManagerInfoList(List<DeviceManagerInfo> deviceManagerInfoList) {
        mData.clear();
        mData.addAll(deviceManagerInfoList);
        notifyDataSetChanged();
    }

    /**
     * 设备管理-设备存根
     *
     */
    public static class DeviceManagerInfoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each field is looked up once per inflated row, so binding does not search the view tree
         * again.
         */
        private LinearLayout mDeviceManagerParent;
        private View mListDivider;
        private TextView mDeviceNameView;
        private TextView mDeviceLoginTime;
        private View mArraw;

        /**
         * 设备管理-设备存根
         *
         * @param itemView 存根item
         */
        public DeviceManagerInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            mDeviceManagerParent = itemView.findViewById(R.id.ly_device_container);
            mListDivider = itemView.findViewById(R.id.list_divider);
            mDeviceNameView = itemView.findViewById(R.id.device_name);
            mDeviceLoginTime = itemView.findViewById(R.id.device_login_time);
            mArraw = itemView.findViewById(R.id.device_item_arrow);
        }

        public static View getArrow(DeviceManagerInfoViewHolder holder) {
            return holder.mArraw;
        }

        public static TextView getDeviceLoginTime(DeviceManagerInfoViewHolder holder) {
            return holder.mDeviceLoginTime;
        }

        public static LinearLayout getDeviceManagerParent(DeviceManagerInfoViewHolder holder) {
            return holder.mDeviceManagerParent;
        }

        public static TextView getDeviceNameView(DeviceManagerInfoViewHolder holder) {
            return holder.mDeviceNameView;
        }

        public static View getListDivider(DeviceManagerInfoViewHolder holder) {
            return holder.mListDivider;
        }
    }
}
