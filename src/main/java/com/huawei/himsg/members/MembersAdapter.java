/*
 * Shows a conversation's members as avatar tiles, followed by optional add and remove tiles, and
 * opens member or device details on tap. Callers pass a list to refresh. That calls update, which
 * caps the shown count by the helper's limit, places the add and remove tiles through calPos and
 * rebinds everything. onBindViewHolder then sends positions below mDisplayedMemberNum to member
 * binding and the rest to the operation tiles. The setters for device, official account, group
 * name, nickname and mark info only store state, which the bind and click paths read later.
 */
package com.huawei.himsg.members;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.DeviceBgColorUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {
    /**
     * Marks mAddPos, mDeletePos and lookup results as absent; no adapter position equals it, so
     * the onBind comparisons never match.
     */
    private static final int INVALID_INDEX = -1;

    private static final String TAG = MembersAdapter.class.getSimpleName();

    private static final int RADIUS_DEGREE = 90;

    /**
     * Extra tiles (add and remove) added to the member count when update sizes the recycled-view
     * pool.
     */
    private static final int NUMBER_OF_DEFAULT_ICONS = 2;

    private static final int VALUE_MULTIPLE_TWO = 2;

    private static final int VALUE_MULTIPLE_FIVE = 5;

    private static final int POSITIO_FOUR = 4;

    /**
     * Held by reference from refresh; may hold more entries than are displayed, and its full size
     * feeds the analytics count and the pool size.
     */
    private @NonNull  List<Member> mMembers = new ArrayList<>();

    private Context mContext;

    private @NonNull MembersAdapterHelper mHelper;

    private AvatarLoader mAvatarLoader;

    /**
     * Maximum tile count, read once from the helper in init; zero or negative means no cap in
     * update.
     */
    private int mLimit;

    /**
     * Adapter position of the add tile: mDisplayedMemberNum when adding is allowed, else
     * INVALID_INDEX; set by calPos.
     */
    private int mAddPos = INVALID_INDEX;

    /**
     * Adapter position of the remove tile. With add allowed and 3 members shown it is 4; with add
     * not allowed it is mDisplayedMemberNum.
     */
    private int mDeletePos = INVALID_INDEX;

    /**
     * Number of members occupying the leading positions; set by update and never larger than
     * mMembers.size().
     */
    private int mDisplayedMemberNum;

    /**
     * True when update hid some members; forwarded to helper.showMore and checked before logging
     * the add-tap event.
     */
    private boolean mIsShowMore;

    private String mComId;

    private String mPeerAccountId;

    /**
     * Set by setDeviceParameters; 50 marks a one-to-one chat with a device, which hides the add
     * and remove tiles and binds the current user's tile as the device.
     */
    private int mThreadType;

    /**
     * Read once in init; when true every member tile shows the official account and no add or
     * remove tiles are counted.
     */
    private boolean isMeeTimeTeam;

    /**
     * Current user's account id, read in init and compared against members to choose device
     * binding, the self nickname and the self detail page.
     */
    private String mCurAccountId;

    private String mNickName;

    private String mGroupName;

    private String mMarkInfo;

    private RecyclerView mRecyclerView;

    /**
     * Placeholder loaded once in init and shown until AvatarLoader supplies a photo.
     */
    private Drawable mDefaultDrawable;

    /**
     * 成员头像、设备角标和名称的viewHolder
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        ImageView deviceTypeBadge;

        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar_view);
            deviceTypeBadge = (ImageView) itemView.findViewById(R.id.avatar_view_device_type_badge);
            name = (TextView) itemView.findViewById(R.id.member_name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Members fill positions 0 to mDisplayedMemberNum - 1; any later position is an add or
        // remove tile.
        if (position < mDisplayedMemberNum) {
            bindMemberView(holder, position);
        } else {
            bindOperationView(holder, position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Group chats inflate a different item layout; both layouts must contain the three ids
        // ViewHolder looks up.
        if (mHelper.isGroup()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.msg_member_group_item, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.msg_member_item, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Runs init at once, so the helper must already return its limit and team flag; those two
     * values are not read again later.
     */
    public MembersAdapter(@NonNull MembersAdapterHelper helper, @NonNull Context context) {
        mHelper = helper;
        mContext = context;
        init();
    }

    private void bindDeviceView(@NonNull MembersAdapter.ViewHolder holder) {
        // Looks up the device by the id from setDeviceParameters; with no cached device the holder
        // is left as it was.
        SmartDevice device = DeviceInfoCache.getInstance().getDeviceByComId(mComId).orElse(null);
        if (null == device) {
            LogUtils.error(TAG, "Device is null.");
            return;
        }
        int resId = DeviceUtil.getPhotoId(device.getDeviceType());
        // Only a positive resource id gets an icon, drawn as a tinted bitmap over a background
        // chosen by comId.
        if (resId > 0) {
            Bitmap bitmap = BitmapUtil.getTintBitmap(mContext, resId).orElse(null);
            if (null != bitmap) {
                holder.avatar.setImageBitmap(bitmap);

                Drawable drawable = DeviceBgColorUtils.getDeviceBgDrawable(mContext, mComId);
                holder.avatar.setBackground(drawable);
            }
        }
        holder.name.setVisibility(View.VISIBLE);
        String deviceName = device.getDeviceNickName();
        if (!TextUtils.isEmpty(deviceName)) {
            holder.name.setText(deviceName);
        } else {
            // Cleared explicitly so a reused holder does not show an earlier name.
            holder.name.setText("");
        }

        // Only the user's own bound device opens the detail screen; other devices get no click
        // listener here.
        if (!device.isMyDevice()) {
            LogUtils.error(TAG, "Device is unbind.");
            return;
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setComponent(
                        new ComponentName(
                                mContext, "com.huawei.hicontacts.meetime.detail.DeviceDetailActivity"));
                intent.putExtra("extra_deviceComId", mComId);
                intent.putExtra("EXTRA_CALL_LOG_NUMBER", mComId);
                intent.putExtra("extra_device_type", device.getDeviceType());
                // NEW_TASK allows the start from a non-activity context, and CLEAR_TOP reuses a
                // detail screen already in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityHelper.startActivity(mContext, intent);
            }
        });
    }

    private void bindMemberView(@NonNull ViewHolder holder, int position) {
        // Out-of-range positions and null entries bind nothing.
        if (position < 0 || position >= mMembers.size()) {
            return;
        }
        Member member = mMembers.get(position);
        if (member == null) {
            return;
        }
        // Checked before any per-member data, so a team view shows only the official account
        // whatever member sits at this position.
        if (isMeeTimeTeam) {
            setOfficialSettingsAvatar(holder);
            return;
        }
        // 线程类型50：与设备的单聊
        if (mThreadType == 50
                && mCurAccountId.equals(member.getAccountId())) {
            bindDeviceView(holder);
            return;
        }
        String userNickName;
        // The user's own tile with an empty member nickname takes the locally stored MeeTime
        // nickname; every other member uses getName.
        if (usingSelfUserNickName(member)) {
            userNickName = HiSharedPreferencesUtils.getMtNickName(mContext);
        } else {
            userNickName = member.getName();
        }
        holder.name.setVisibility(View.VISIBLE);
        holder.avatar.setContentDescription(userNickName);
        // Avatar first, then name: setMemberName writes the label, and the avatar loader's name
        // callback only fills it in when userNickName is empty.
        setMemberAvatar(holder.avatar, holder.name, member, userNickName);
        setMemberName(holder, member, userNickName);
        DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(holder.deviceTypeBadge, member.getDeviceType(), member.getAccountId());
    }

    private void bindOperationView(@NonNull ViewHolder holder, int position) {
        int avatarId;
        // Operation tiles never show a name.
        holder.name.setVisibility(View.GONE);
        if (position == mAddPos) {
            avatarId = R.drawable.ic_msg_members_add;
            // The listener is set on every bind because a holder can move between member and
            // operation positions.
            holder.avatar.setOnClickListener(view -> {
                // Logs an analytics event with the full member count, and only when some members
                // are hidden.
                if (mIsShowMore) {
                    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                    map.put("num", String.valueOf(mMembers.size()));
                    HaHelper.onEvent("1142", map);
                }
                mHelper.addMember();
            });
            holder.avatar.setContentDescription(mContext.getResources().getText(R.string.add_new_members));
        } else if (position == mDeletePos) {
            avatarId = R.drawable.ic_msg_members_minus;
            holder.avatar.setOnClickListener(view -> mHelper.deleteMember());
            holder.avatar.setContentDescription(mContext.getResources().getText(R.string.remove_members));
        } else { // never happen
            return;
        }
        // A non-null tag means an earlier image load used this view; Glide.clear cancels it and
        // the image is blanked so that load cannot later overwrite the icon.
        if (null != holder.avatar.getTag()) {
            Glide.with(holder.avatar.getContext()).clear(holder.avatar);
            holder.avatar.setImageResource(0);
        }
        // The tag is reset so the next bind as an operation tile skips the clear.
        holder.avatar.setTag(null);
        holder.avatar.setImageResource(avatarId);
    }

    private void calPos() {
        // Called from update after mDisplayedMemberNum is set; for example, 5 members shown with
        // adding allowed puts the add tile at 5.
        mAddPos = mHelper.isAllowAdd() ? mDisplayedMemberNum : INVALID_INDEX;
        // Follows the add tile when present, otherwise takes the first slot after the members.
        mDeletePos = mHelper.isAllowDelete() ? mDisplayedMemberNum + (mHelper.isAllowAdd() ? 1 : 0) : INVALID_INDEX;
    }

    private void circleRequestOptions(RequestOptions options) {
        // Rounds all four corners with radius RADIUS_DEGREE, applied after CenterCrop so the image
        // fills the view before rounding.
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(RADIUS_DEGREE);
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(glideTransformItem);
        glideCornerTransform.setRoundCorner(true, true, true, true);
        options.transform(new CenterCrop(), glideCornerTransform);
    }

    /**
     * 关闭RecyclerView默认动画
     */
    private void closeDefaultAnimator() {
        // Zero durations and no change animations make notifyItemChanged and notifyDataSetChanged
        // redraw tiles in place without fades; a null RecyclerView or animator is skipped.
        Optional.ofNullable(mRecyclerView)
                .map(RecyclerView::getItemAnimator)
                .ifPresent(itemAnimator -> {
                    itemAnimator.setAddDuration(0);
                    itemAnimator.setChangeDuration(0);
                    itemAnimator.setMoveDuration(0);
                    itemAnimator.setRemoveDuration(0);

                    if (itemAnimator instanceof SimpleItemAnimator) {
                        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                    }
                });
    }

    /**
     * Returns the list index of the first member with a matching account id, or -1 for an empty
     * list, an empty id or no match; members occupy the first adapter positions, so refreshAvatar
     * uses the index as the position.
     */
    private int getPosByAccountId(String accountId) {
        if (CollectionHelper.isEmpty(mMembers) || TextUtils.isEmpty(accountId)) {
            return -1;
        }

        Member item = mMembers.stream()
                .filter(member -> accountId.equals(member.getAccountId()))
                .findFirst()
                .orElse(null);
        if (item != null) {
            return mMembers.indexOf(item);
        }
        return -1;
    }

    private void init() {
        // The limit and team flag are cached here, so later helper changes to them are not seen;
        // add and delete permissions are read fresh on each use.
        mLimit = mHelper.getLimit();
        isMeeTimeTeam = mHelper.isMeetTimeTeam();
        mAvatarLoader = AvatarLoader.getInstance(mContext);
        mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);
        mCurAccountId = AccountUtils.getAccountId(mContext);
    }

    private void refreshOfficialAvatar(ViewHolder holder, String accountAvatar, String account) {
        // Caches all variants on disk, shows the default member avatar on failure and rounds the
        // image through circleRequestOptions.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.drawable.ic_hu_default_member_avatar);
        circleRequestOptions(options);
        Glide.with(mContext).load(accountAvatar).apply(options).into(holder.avatar);
        // The tile's name becomes the official account name.
        holder.name.setText(account);
    }

    private void setMemberAvatar(ImageView avatar, TextView name, Member member, String userNickName) {
        // Taps reach the detail page through onNormalClick; onDuplicateClick does nothing.
        avatar.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                toMemberDetail(member.getAccountId(), member.getName());
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        // The placeholder is set only when the view has no image, so a rebind keeps the photo
        // already shown while the loader runs.
        if (avatar.getDrawable() == null) {
            avatar.setImageDrawable(mDefaultDrawable);
        }
        if (null == mAvatarLoader) {
            return;
        }
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(avatar)
                .id(String.valueOf(member.getContactId()))
                .accountId(member.getAccountId())
                .name(userNickName)
                .scenario(AvatarConstants.ScenarioEnum.QUERY_CONTACTS_UNKNOWN.value())
                .nameListener((userNickName2) -> {
                    if (!TextUtils.isEmpty(userNickName)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(userNickName2)) {
                        name.setText(userNickName2);
                    }
                })
                .build();
        mAvatarLoader.loadAccountPhotoNotify(request, "setMemberAvatar");
    }

    /**
     * For device types 13, 5 and 7 the name is rewritten into a formatted device label, falling
     * back to the number when there is no nickname. The Member keeps its original name afterwards.
     */
    private void setMemberName(@NonNull ViewHolder holder, Member member, String userNickName) {
        String originalName = member.getName();
        switch (member.getDeviceType()) {
            case 13:
                device_multi_dev_vision(userNickName, member);
                break;
            case 5:
                device_multi_dev_child_watch(userNickName, member);
                break;
            case 7:
                member.setName(
                        mContext.getString(
                                R.string.device_chat_other_tv,
                                TextUtils.isEmpty(userNickName) ? member.getNumber() : userNickName));
                break;
            default:
                break;
        }
        // Reads back the label the switch wrote, then restores the original name so later binds
        // format from the unchanged value; for example, type 7 with an empty nickname shows the TV
        // label filled with the number.
        String displayName = member.getName();
        member.setName(originalName);
        if (!TextUtils.isEmpty(displayName)) {
            holder.name.setText(displayName);
        } else {
            holder.name.setText("");
        }
    }

    /**
     * Writes the child-watch label into the member's name; setMemberName reads it back and then
     * restores the original.
     */
    private void device_multi_dev_child_watch(String userNickName, Member member) {
        member.setName(
                mContext.getString(
                        R.string.hicall_device_type_child_watch,
                        TextUtils.isEmpty(userNickName) ? member.getNumber() : userNickName));
    }

    /**
     * Same pattern as the child-watch helper, using the study-vision label.
     */
    private void device_multi_dev_vision(String userNickName, Member member) {
        member.setName(
                mContext.getString(
                        R.string.hicall_device_name_study_vision,
                        TextUtils.isEmpty(userNickName) ? member.getNumber() : userNickName));
    }

    private void setOfficialSettingsAvatar(@NonNull ViewHolder holder) {
        // The database query runs on a background executor. The UI update is posted back only when
        // the URL is non-empty and the context is a FragmentActivity; otherwise the tile keeps its
        // current content.
        ThreadExecutor.getInstance().execute(() -> {
            OfficialAccountDbManager.queryOfficialAccountById(mPeerAccountId).ifPresent(data -> {
                String accountAvatar = data.getUrl();
                String account = data.getOfficialAccountName();
                if (!TextUtils.isEmpty(data.getUrl()) && mContext instanceof FragmentActivity) {
                    ((FragmentActivity) mContext).runOnUiThread(() -> refreshOfficialAvatar(holder, accountAvatar, account));
                }
            });
        });
    }

    private void toMemberDetail(String accountId, String userNickName) {
        // Logs an analytics event on every tap, before choosing the destination.
        HaHelper.onEvent("1137");
        // The user's own account opens the story screen in the MeeTime package; every other member
        // goes to the contact detail page.
        if (!TextUtils.isEmpty(mCurAccountId) && mCurAccountId.equals(accountId)) {
            LogUtils.info(TAG, "go current user detail");
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.huawei.moments.story.ui.UserStoryActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage("com.huawei.meetime");
            LocationFeatureInstallUtils.startActivity(mContext, intent);
            return;
        }
        AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
        accountInfo.setAccountId(accountId);
        accountInfo.setUserNickName(userNickName);
        accountInfo.setGroupName(mGroupName);
        accountInfo.setCurUserNickName(mNickName);
        // The helper's phone number is attached only outside group chats.
        if (!mHelper.isGroup()) {
            String phone = mHelper.getPhoneNumber();
            accountInfo.setPhoneNumber(phone);
        }
        accountInfo.setMarkInfo(mMarkInfo);
        AccountUtils.gotoContactDetailPage(mContext, accountInfo, mHelper.isGroup());
    }

    private boolean usingSelfUserNickName(Member member) {
        // True only for the current user's own entry with no member nickname.
        return TextUtils.equals(mCurAccountId, member.getAccountId())
                && TextUtils.isEmpty(member.getNickName());
    }

    /**
     * 修改群成员昵称刷新
     *
     * @param nick new nick.
     */
    public void changeGroupMemberNickName(String nick) {
        // Only stored; sent as the current user's nickname the next time a member detail page
        // opens.
        mNickName = nick;
    }

    /**
     * 刷新群名
     *
     * @param groupName Refreshe group name
     */
    public void changeGroupName(String groupName) {
        // Only stored; passed as the group name to the contact detail page.
        mGroupName = groupName;
    }

    @Override
    public int getItemCount() {
        // A zero or negative displayed count gives an empty list, so no add or remove tiles appear
        // either.
        if (mDisplayedMemberNum <= 0) {
            return 0;
        }

        // 异人预览成员界面, 只能看, 不能进行增减操作
        if (isMeeTimeTeam) {
            return mDisplayedMemberNum;
        }

        // 设备界面，不需要增减操作
        if (mThreadType == 50) {
            return mDisplayedMemberNum;
        }
        // Members plus one tile for each allowed action; for example, 8 members with both actions
        // allowed give 10 items, with add at 8 and remove at 9.
        return mDisplayedMemberNum + (mHelper.isAllowAdd() ? 1 : 0) + (mHelper.isAllowDelete() ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Saved before closeDefaultAnimator, which reads it; update later uses it to size the
        // recycled-view pool.
        mRecyclerView = recyclerView;
        closeDefaultAnimator();
    }

    public void refresh(List<Member> members) {
        // A null list becomes empty; otherwise the caller's list is kept by reference, so later
        // changes to it show up on the next update.
        if (members == null) {
            mMembers = new ArrayList<>();
        } else {
            mMembers = members;
        }
        update();
    }

    /**
     * 刷新指定账号成员的头像
     */
    public void refreshAvatar(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "Invalid accountId");
            return;
        }

        int position = getPosByAccountId(accountId);
        LogUtils.info(TAG, "Refresh avatar position " + position);
        // Accounts not in the list are ignored.
        if (position == INVALID_INDEX) {
            LogUtils.error(TAG, "Invalid position " + position);
            return;
        }
        // notifyItemChanged is posted to the UI thread so refreshAvatar can be called from another
        // thread; with a non-activity context nothing is refreshed.
        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).runOnUiThread(() -> notifyItemChanged(position));
        }
    }

    public void setDeviceParameters(int threadType, String comId) {
        // Thread type 50 switches the adapter to device-chat mode, and comId selects the device
        // for bindDeviceView.
        mThreadType = threadType;
        mComId = comId;
    }

    public void setOfficialParameters(String peerAccountId) {
        // Account queried by setOfficialSettingsAvatar for the team tile.
        mPeerAccountId = peerAccountId;
    }

    public void setSingleChatMarkInfo(String markInfo) {
        // Forwarded as the mark info on the contact detail page.
        mMarkInfo = markInfo;
    }

    /**
     * 更新限制，添加/删除按钮状态
     */
    public void update() {
        // Recomputes the shown count and tile positions from mLimit, then rebinds all items.
        mIsShowMore = false;
        if (mLimit > 0) {
            // One slot of the limit is always reserved, and a second when removal is allowed; for
            // example, limit 10 with removal allowed shows 8 members, and with 12 members the
            // other 4 are hidden and mIsShowMore becomes true.
            int maxShownCount = mLimit - 1;
            if (mHelper.isAllowDelete()) {
                maxShownCount = mLimit - VALUE_MULTIPLE_TWO;
            }
            if (mMembers.size() > maxShownCount) {
                mDisplayedMemberNum = maxShownCount;
                calPos();
                mIsShowMore = true;
            } else {
                mDisplayedMemberNum = mMembers.size();
                calPos();
            }
        } else {
            mDisplayedMemberNum = mMembers.size();
            calPos();
        }
        // The helper is told on every update whether members were cut off.
        mHelper.showMore(mIsShowMore);

        if (null != mRecyclerView){
            // All items use the default view type 0, so the pool is sized to hold every member
            // plus the two operation tiles.
            mRecyclerView.getRecycledViewPool()
                    .setMaxRecycledViews(0, mMembers.size() + NUMBER_OF_DEFAULT_ICONS);
        }
        // Full rebind, because the item count and both tile positions can change at once.
        notifyDataSetChanged();
    }
}
