package com.huawei.himsg.selector.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.selector.bean.SelectConfig;

/**
 * base item view holder when use BaseSelectedAdapter
 */
public class BaseSelectedViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "BaseSelectedViewHolder";

    /**
     * config who hold this view
     */
    @NonNull
    protected SelectConfig mConfig;

    /**
     * avatar view
     */
    protected ImageView mAvatar;

    /**
     * device type badge view
     */
    protected ImageView mDeviceTypeBadge;

    /**
     * avatar divider view
     */
    protected View mDivider;

    /**
     * name view
     */
    protected TextView mName;

    /**
     * cancel button view
     */
    protected ImageView mCancelBtn;

    /**
     * Construct a new holder
     *
     * @param view item view
     * @param config define base select config
     */
    public BaseSelectedViewHolder(@NonNull View view, @NonNull SelectConfig config) {
        super(view);
        mConfig = config;
        // The holder is still built when search or multi-select is off; the mismatch is only
        // logged.
        if (!config.isSupportSearch() || !config.isMultiSelect()) {
            LogUtils.info(TAG, "should not enter");
        }
        initBaseSelectedViewHolder(view);
    }

    /**
     * Any view id missing from the layout leaves the matching field null; callers such as
     * bindBaseViewHolder use the avatar, divider and cancel views without null checks.
     */
    private void initBaseSelectedViewHolder(@NonNull View view) {
        mAvatar = view.findViewById(R.id.base_selected_avatar);
        mDeviceTypeBadge = view.findViewById(R.id.base_selected_device_type_badge);
        mDivider = view.findViewById(R.id.base_selected_avatar_divider);
        mName = view.findViewById(R.id.base_selected_name);
        mCancelBtn = view.findViewById(R.id.chips_cancel);
    }

    /**
     * get avatar view which use for show avatar info
     *
     * @return avatar view
     */
    public ImageView getAvatar() {
        return mAvatar;
    }

    /**
     * get device type badge view.
     *
     * @return deviceype badge view
     */
    public ImageView getDeviceTypeBadge() {
        return mDeviceTypeBadge;
    }

    /**
     * get avatar divider view
     *
     * @return divider view
     */
    public View getDivider() {
        return mDivider;
    }

    /**
     * get name text view
     *
     * @return name text view
     */
    public TextView getNameTextView() {
        return mName;
    }

    /**
     * The setters below replace the looked-up views, for subclasses whose layouts use other ids.
     */
    public ImageView getCancelBtn() {
        return mCancelBtn;
    }

    public void setAvatar(ImageView avatar) {
        this.mAvatar = avatar;
    }

    public void setDeviceTypeBadge(ImageView deviceTypeBadge) {
        this.mDeviceTypeBadge = deviceTypeBadge;
    }

    public void setDivider(View divider) {
        this.mDivider = divider;
    }

    public void setNameTextView(TextView nameTextView) {
        this.mName = nameTextView;
    }

    public void setCancelBtn(ImageView cancelImage) {
        this.mCancelBtn = cancelImage;
    }
}
