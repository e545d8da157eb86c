/*
 * Shows the official helper accounts as cards in a RecyclerView. putManagerMap replaces the owned
 * list and triggers a full rebind. For each row, onBindViewHolder resets the holder, fills it,
 * attaches a click handler and may then hide it. A card is hidden when BeidouMsgHelper reports the
 * account as a Beidou account and SmcHelperApi disallows the feature display. Taps go to the
 * listener given to setOnItemClickListener, which must be set before rows can be tapped, because
 * the handler calls it directly.
 */
package com.huawei.meetime.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.utils.BeidouMsgHelper;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.R;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 登录后MeeTime的小助手管理列表页面
 *
 */
public class HiMeeTimeHelperManagerAdapter extends RecyclerView.Adapter<MeetimeHelperViewHolder> {
    private static final String TAG = "HiMeeTimeHelperManagerAdapter";

    private List<OfficialAccountData> mMeeTimeHelperList;

    private Context mContext;

    /**
     * Set through setOnItemClickListener and called from every row's click handler.
     */
    private OnItemClickListener mOnItemClickListener;

    public HiMeeTimeHelperManagerAdapter(Context context) {
        mMeeTimeHelperList = new ArrayList<OfficialAccountData>();
        mContext = context;
    }

    /**
     * 设置Item点击回调
     *
     * @param onItemClickListener 点击回调接口
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MeetimeHelperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hi_meetime_helper_manager_info_item, parent, false);
        // Safe padding is applied to each inflated row using the adapter's context, not the
        // parent's.
        BaseWindow.Companion.setWholeViewSafePadding(mContext, inflate);
        return new MeetimeHelperViewHolder(inflate, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull MeetimeHelperViewHolder holder, int position) {
        // Out-of-range or missing entries become null, and the following Optional binds only when
        // a value exists.
        OfficialAccountData accountData = CollectionHelper.getValueFromList(mMeeTimeHelperList, position).orElse(null);
        Optional.ofNullable(accountData).ifPresent(data -> {
            LogUtils.info(TAG, "position is " + position);
            LogUtils.info(TAG, "accountData.name is " + data.getOfficialAccountName());
            // Reset must come first because holders are recycled: a card hidden or filled for
            // another account would otherwise keep that state.
            holder.reset();
            holder.setProperty(data);
            holder.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    LogUtils.info(TAG, "onNormalClick");
                    mOnItemClickListener.onItemClickListener(data, position);
                }

                @Override
                public void onDuplicateClick() {
                    /* 此函数不用改写 */
                }
            });
            // Checked last so that hiding overrides the visibility restored by reset; the hidden
            // card is set to GONE and takes no space.
            if (BeidouMsgHelper.getInstance().isBeidouAccount(data) &&
                    !SmcHelperApi.create().isAllowSmcFeatureDisplay()) {
                LogUtils.info(TAG, "beidou TRS closed!");
                holder.hide();

            }
        });
    }

    @Override
    public int getItemCount() {
        return mMeeTimeHelperList != null ? mMeeTimeHelperList.size() : 0;
    }

    /**
     * 新加官方小助手
     *
     * @param accounts 官方账号列表
     */
    public void putManagerMap(List<OfficialAccountData> accounts) {
        // The list is cleared before copying, so a null or empty argument leaves an empty list.
        // For example, three accounts give three rows after the notify.
        if (mMeeTimeHelperList == null) {
            return;
        }
        mMeeTimeHelperList.clear();
        if (!CollectionHelper.isEmpty(accounts)) {
            LogUtils.info(TAG, "meetime helper list size is " + accounts.size());
            accounts.forEach(managerInfo -> mMeeTimeHelperList.add(managerInfo));
        }
        notifyDataSetChanged();
    }

    /**
     * 小助手列表点击回调接口
     *
     */
    public interface OnItemClickListener {
        /**
         * item点击回调函数
         *
         * @param account 官方账号对象
         * @param pos 位置
         */
        void onItemClickListener(OfficialAccountData account, int pos);
    }
}
