/*
 * Feeds a RecyclerView with a list of SmartDevice rows for picking a device. The constructor first
 * moves the last used device, as reported by DeviceInfoCache, to the head of the list and
 * remembers whether it did so; onBindViewHolder then shows the recently used label on row zero
 * only in that case. getItemViewType tags rows as top, middle or bottom so that onCreateViewHolder
 * can pick a separate single-chat layout for each kind of row. Dialog rows and rows outside single
 * chat use one layout each. setFromDialog should be called before rows are created, as it changes
 * both the layout and the icon.
 */
package com.huawei.himsg.device.selector;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;

import java.util.List;

public class DeviceSelectAdapter extends RecyclerView.Adapter<DeviceSelectViewHolder> {
    private static final String TAG = DeviceSelectAdapter.class.getSimpleName();
    /**
     * With fewer devices than this, the list order is left alone and no row is marked as recently
     * used.
     */
    private static final int DEVICE_COUNT_AT_LEAST = 2;
    private static final int VIEW_TYPE_TOP = 0;
    private static final int VIEW_TYPE_MIDDLE = 1;
    private static final int VIEW_TYPE_BOTTOM = 2;

    private boolean mFromDialog;
    /**
     * The same list object the caller passed in, already reordered by preprocessData; it is not
     * copied here.
     */
    private List<SmartDevice> mDeviceList;
    private boolean mIsSingleChat;
    /**
     * True only when preprocessData moved the last used device to index zero.
     */
    private boolean mMarkRecentUse;

    private OnItemClickListener mOnItemClickListener;

    @Override
    public void onBindViewHolder(@NonNull DeviceSelectViewHolder holder, int position) {
        if (mDeviceList.size() == 0) {
            LogUtils.error(TAG, "onBindViewHolder mDeviceList is null!");
            return;
        }
        // Views are reused across rows, so the label is hidden explicitly for every other
        // position.
        if (mMarkRecentUse && position == 0) {
            holder.setRecentlyUseVisibility(View.VISIBLE);
        } else {
            holder.setRecentlyUseVisibility(View.GONE);
        }

        // Dialog rows all show the same generic icon; other rows map the device type to a drawable
        // and keep the previous image when no id above zero comes back.
        if (mFromDialog) {
            holder.setDeviceImage(R.drawable.ic_im_chat_choice_equipment);
        } else {
            SmartDevice device = mDeviceList.get(position);
            if (device == null) {
                LogUtils.error(TAG, "Device is null.");
                return;
            }
            int resId = DeviceUtil.getDeviceSelectPhotoId(device.getDeviceType());
            if (resId > 0) {
                holder.setDeviceImage(resId);
            }
        }

        holder.setDeviceName(mDeviceList.get(position).getDeviceNickName());

        // The position is read at click time with getAdapterPosition, so the listener gets the
        // current index even if rows moved after binding; each bind replaces the listener on a
        // recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.info(TAG, "onCreateViewHolder : viewType is " + viewType);
        View view;
        if (mFromDialog) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.msg_device_select_dialog_item, parent, false);
        } else {
            if (mIsSingleChat) {
                // A single device gets its own corner layout whatever its view type.
                if (mDeviceList.size() == 1) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.msg_single_chat_device_select_corner_item, parent, false);
                } else {
                    // The layout depends on the view type of the bound position: the first row
                    // gets the top layout, the last row the bottom one and the others the middle
                    // one.
                    if (viewType == VIEW_TYPE_TOP) {
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.msg_single_chat_device_select_top_item, parent, false);
                    } else {
                        if (viewType == VIEW_TYPE_BOTTOM) {
                            view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.msg_single_chat_device_select_bottom_item, parent, false);
                        } else {
                            view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.msg_single_chat_device_select_item, parent, false);
                        }
                    }
                }
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.msg_device_select_item, parent, false);
            }
        }
        DeviceSelectViewHolder deviceSelectViewHolder = new DeviceSelectViewHolder(view);
        return deviceSelectViewHolder;
    }

    public DeviceSelectAdapter(@NonNull List<SmartDevice> deviceList, boolean isSingleChat) {
        // preprocessData runs before the field is set and reorders deviceList in place, so the
        // caller's list changes too.
        mMarkRecentUse = preprocessData(deviceList);
        mDeviceList = deviceList;
        mIsSingleChat = isSingleChat;
    }

    /**
     * Returns null until setOnItemClickListener has been called.
     */
    public static OnItemClickListener getOnItemClickListener(DeviceSelectAdapter deviceSelectAdapter) {
        return deviceSelectAdapter.mOnItemClickListener;
    }

    /**
     * Example: for devices [A, B, C] with C as last used, the list becomes [C, A, B] and the
     * result is true; a missing or empty id, or no match, returns false and leaves the order as
     * is.
     */
    private boolean preprocessData(List<SmartDevice> deviceList) {
        if (deviceList == null || deviceList.size() < DEVICE_COUNT_AT_LEAST) {
            return false;
        }

        String deviceId = DeviceInfoCache.getInstance().getLastUsedDeviceId();

        LogUtils.info(TAG, "preprocessData");
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        SmartDevice recentlyUsedDevice = null;
        for (int i = 0; i < deviceList.size(); i++) {
            SmartDevice device = deviceList.get(i);
            if (deviceId.equals(device.getDeviceId())) {
                // Breaking right after the removal means the index shift never skips an element;
                // only the first match is moved.
                deviceList.remove(i);
                recentlyUsedDevice = device;
                break;
            }
        }

        if (recentlyUsedDevice != null) {
            deviceList.add(0, recentlyUsedDevice);
            return true;
        }

        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with four devices: positions 0 to 3 give TOP, MIDDLE, MIDDLE, BOTTOM; a single
        // device is TOP.
        if (position == 0) {
            return VIEW_TYPE_TOP;
        }
        return position == mDeviceList.size() - 1 ? VIEW_TYPE_BOTTOM : VIEW_TYPE_MIDDLE;
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    /**
     * isShowDivider
     *
     * @param pos pos
     * @return is show divider or not
     */
    public boolean isShowDivider(int pos) {
        // Read by DeviceSelectRecyclerViewDivider for each visible child position.
        return pos < mDeviceList.size();
    }

    public void setFromDialog(boolean fromDialog) {
        this.mFromDialog = fromDialog;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
