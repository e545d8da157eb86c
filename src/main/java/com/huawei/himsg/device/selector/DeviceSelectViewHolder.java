/*
 * Holds one device row and looks up its image, name and recently used label views by id once, in
 * the constructor. The adapter's setters then fill these views without searching again. Layouts
 * that lack the label leave its field null, and setRecentlyUseVisibility then does nothing.
 */
package com.huawei.himsg.device.selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.utils.DeviceBgColorUtils;

public class DeviceSelectViewHolder extends RecyclerView.ViewHolder {

    private TextView mDeviceName;
    private ImageView mDeviceImage;
    private TextView mDeviceRecentlyUse;
    private Context mContext;

    /**
     * DeviceSelectViewHolder
     *
     * @param itemView item
     */
    public DeviceSelectViewHolder(@NonNull View itemView) {
        super(itemView);
        // Context kept for building tinted bitmaps and background drawables.
        mContext = itemView.getContext();
        mDeviceImage = itemView.findViewById(R.id.device_image);
        mDeviceName = itemView.findViewById(R.id.device_name);
        mDeviceRecentlyUse = itemView.findViewById(R.id.device_recently_use);
    }

    public void setDeviceImage(int resId) {
        mDeviceImage.setImageResource(resId);
    }

    /**
     * setDeviceImageBackground
     *
     * @param text text
     */
    public void setDeviceImageBackground(String text) {
        // The background drawable is chosen by DeviceBgColorUtils from the given text.
        mDeviceImage.setBackground(DeviceBgColorUtils.getDeviceBgDrawable(mContext, text));
    }

    public void setDeviceName(String deviceName) {
        mDeviceName.setText(deviceName);
    }

    /**
     * setRecentlyUseVisibility
     *
     * @param visibility visibility
     */
    public void setRecentlyUseVisibility(int visibility) {
        if (mDeviceRecentlyUse != null) {
            mDeviceRecentlyUse.setVisibility(visibility);
        }
    }

    /**
     * setTintDeviceImage
     *
     * @param resId resId
     */
    public void setTintDeviceImage(int resId) {
        Bitmap bitmap = BitmapUtil.getTintBitmap(mContext, resId).orElse(null);
        // When no tinted bitmap is produced, the image shown before stays in place.
        if (bitmap != null) {
            mDeviceImage.setImageBitmap(bitmap);
        }
    }
}
