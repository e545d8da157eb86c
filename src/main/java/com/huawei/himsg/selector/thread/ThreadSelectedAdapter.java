/*
 * Shows the already-selected conversation threads in a thread selector and turns each one into a
 * view holder, an avatar, a device badge and a string key. The base adapter supplies the context,
 * the config and the two filter colours used here. Group threads get their picture from the group
 * avatar helper, while single contacts get a default picture and then a request to the avatar
 * loader. The key built in getKeyByPosition uses the same group, device and number split as the
 * avatar code.
 */
package com.huawei.himsg.selector.thread;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.utils.DeviceAvatarUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.selector.base.BaseSearchViewHolder;
import com.huawei.himsg.selector.base.BaseSelectedAdapter;
import com.huawei.himsg.selector.base.BaseSelectedViewHolder;
import com.huawei.himsg.selector.bean.BaseSelectedAdapterParam;
import com.huawei.himsg.selector.bean.SelectorThread;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.user.avatar.AvatarLoader;

/**
 * 线程选择列表已选item数据
 *
 */

public class ThreadSelectedAdapter extends BaseSelectedAdapter<SelectorThread, BaseSelectedViewHolder> {
    /* 头像加载器 */
    protected AvatarLoader mAvatarLoader = AvatarLoader.getInstance(mContext);
    /* 默认联系人头像 */
    protected Drawable mDefaultDrawable = mContext.getDrawable(
        R.drawable.ic_hu_default_member_avatar);
    /**
     * Shared helper for group pictures; refreshAvatar stops early when it is null, so no content
     * description is set in that case.
     */
    protected GroupAvatarHelper mGroupAvatarHelper = GroupAvatarHelper.getInstance();

    @NonNull
    @Override
    public BaseSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the search bar header; type 2 and every other type inflate the same
        // selected-item layout.
        switch (viewType) {
            case 1:
                // 会话列表搜索栏布局
                View  headView = LayoutInflater.from(mContext).inflate(R.layout.msg_base_search_view_item, parent, false);
                BaseSearchViewHolder baseSearchViewHolder = new BaseSearchViewHolder(headView, mConfig);
                return baseSearchViewHolder;
            case 2:
                View bottomView = LayoutInflater.from(mContext).inflate(R.layout.msg_base_selected_item, parent, false);
                BaseSelectedViewHolder baseSelectedViewHolder2 = new BaseSelectedViewHolder(bottomView, mConfig);
                return baseSelectedViewHolder2;
            default:
                View view = LayoutInflater.from(mContext).inflate(R.layout.msg_base_selected_item, parent, false);
                BaseSelectedViewHolder baseSelectedViewHolder = new BaseSelectedViewHolder(view, mConfig);
                return baseSelectedViewHolder;
        }
    }

    /**
     * 刷新联系人/群聊头像图标
     *
     * @param imageView 显示头像的控件
     * @param thread 要显示的联系人
     * @param isRequest 与 isAboutToDel 同时为真时使用删除颜色
     */
    @Override
    public void refreshAvatar(@NonNull ImageView imageView, @NonNull SelectorThread thread, boolean isRequest) {
        // The filter is applied before the group check, so the delete colour shows even if a later
        // early return skips the picture.
        imageView.setColorFilter((isRequest && isAboutToDel) ? mDelColor : mNormColor);
        // Group threads are keyed by recipient id, while single contacts are keyed by contact id
        // and account id.
        if (ThreadUtils.isGroupThread(thread.getType())) {
            if (mGroupAvatarHelper == null) {
                return;
            }
            String recipientId = thread.getRecipientId();
            mGroupAvatarHelper.setGroupAvatar(imageView, 0, recipientId, true);
        } else {
            // Sets the default picture first, so it stays in place when there is no loader or the
            // loader does not replace it.
            imageView.setImageDrawable(mDefaultDrawable);
            if (mAvatarLoader == null) {
                return;
            }
            // The numeric contact id is passed to the loader as text, so contact 42 becomes "42".
            String contactId = String.valueOf(thread.getContactId());
            AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder()
                    .view(imageView)
                    .id(contactId)
                    .accountId(thread.getAccountId())
                    .name(thread.getName());
            // Device avatar parameters are added only when the device type is supported and the
            // account belongs to this device.
            if (SmartDeviceUtils.isSupportedDeviceType(thread.getDeviceType())
                && DeviceUtil.isSelfDevice(thread.getAccountId())) {
                DeviceAvatarUtils.addDeviceAvatarParams(mContext, thread.getDeviceType(),
                    thread.getRecipientId(), builder);
            }
            AvatarLoader.AvatarRequest request = builder.build();
            mAvatarLoader.loadAccountPhoto(request, "ThreadSelected");
        }
        // Reached only when the helper or loader exists, so both early returns leave the
        // description unset.
        imageView.setContentDescription(thread.getName());
    }

    /**
     * 显示/隐藏设备图标
     */
    @Override
    public void setDeviceTypeBadgeVisibility(ImageView badgeView, SelectorThread thread) {
        // A null thread is handed to the base class with null, and the thread's fields are never
        // read.
        if (thread == null) {
            super.setDeviceTypeBadgeVisibility(badgeView, null);
        } else {
            DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(badgeView, thread.getDeviceType(), thread.getAccountId());
        }
    }

    public ThreadSelectedAdapter(@NonNull BaseSelectedAdapterParam param) {
        super(param);
    }

    @Override
    public String getKeyByPosition(int position) {
        // A group gives its recipient id, a device or watch member gives a device key, and any
        // other contact gives a number key. A position with no item gives "".
        return getItemByPosition(position)
            .map(item -> {
               if (ThreadUtils.isGroupThread(item.getType())) {
                return item.getRecipientId();
               } else {
                if (ContactMemberUtils.isDeviceMember(item.getDeviceType())
                    || ContactMemberUtils.isWatchMember(item.getDeviceType())) {
                   return ContactMemberUtils.toDeviceKey(item.getNormNumber(), item.getContactId(),
                       item.getRecipientId(), item.getDeviceType());
                } else {
                   return ContactMemberUtils.toNumberKey(item.getNormNumber(), item.getContactId());
                }
               }
            })
            .orElse("");
    }
}
