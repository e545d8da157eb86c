/*
 * Turns an array of group string resource ids and a matching 2D array of child string resource ids
 * into rows of an ExpandableListView for the personal-information collection list. The list has
 * groups[g] as its group titles, and childs[g] holds the children of group g. Group rows are
 * reused through a holder kept in the view tag, while child rows are inflated anew on each call.
 * Arrows and backgrounds change with the expansion state and with the last-child position, so that
 * an expanded group and its children read as one block. Ids are plain positions and are reported
 * as stable.
 */
package com.huawei.meetime.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.R;

/**
 * 个人信息收集清单的可展开列表适配器
 */
public class ExpandableListviewAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ExpandableListviewAdapter.class.getSimpleName();

    private final Context mContext;

    /**
     * childs[g][c] is the string resource id of child c under group g; there must be a row for
     * every group position, since getChildrenCount reads childs[g].length.
     */
    private final int[][] childs;

    /**
     * String resource ids of the group titles; its length is the group count.
     */
    private final int[] groups;

    /**
     * 构造函数
     * @param context context
     * @param groups groups
     * @param childs childs
     */
    public ExpandableListviewAdapter(Context context, int[] groups, int[][] childs) {
        // Both arrays are kept as passed, without copying.
        mContext = context;
        this.childs = childs;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the boxed resource id, not the resolved text.
        return childs[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its index within the group, so it repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // Each call inflates a new child row, so the holder is not stored in a tag or looked up
        // from one.
        ChildViewHolder holder = new ChildViewHolder();
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_collected_child_list,
                parent, false);
        holder.childrenItem = (TextView) convertView.findViewById(R.id.children_item);
        holder.childImage = (ImageView) convertView.findViewById(R.id.child_image);
        holder.personalInfoList = (LinearLayout) convertView.findViewById(R.id.personal_info_list);
        holder.childImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_public_arrow_right));
        holder.childrenItem.setText(mContext.getString(childs[groupPosition][childPosition]));
        // The arrow row's text is described with the group title, and the whole row with the child
        // text.
        holder.childrenItem.setContentDescription(mContext.getString(groups[groupPosition]));
        convertView.setContentDescription(mContext.getString(childs[groupPosition][childPosition]));
        // Only the last child gets the half_bottom background, which closes the block opened by
        // the half_top header of an expanded group.
        if (isLastChild) {
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.half_bottom, null));
        }
        LogUtils.info(TAG, "get child view");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childs[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = new GroupViewHolder();
        // New rows are inflated and tagged with their holder; recycled rows reuse the holder found
        // in their tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_group_list,
                    parent, false);
            holder= new GroupViewHolder();
            holder.parentTextviewId = (TextView) convertView.findViewById(R.id.parent_textView_id);
            holder.parentImage = (ImageView) convertView.findViewById(R.id.parent_image);
            holder.infoCollectedList = (LinearLayout) convertView.findViewById(R.id.hi_info_collected_list);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof GroupViewHolder) {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.parentTextviewId.setText(mContext.getString(groups[groupPosition]));
        holder.parentTextviewId.setContentDescription(mContext.getString(groups[groupPosition]));
        // An expanded group shows an up arrow and the half_top background so it joins its
        // children; a collapsed group shows a down arrow and the full background as a standalone
        // card.
        if (isExpanded) {
            holder.parentImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_public_arrow_up_0));
            holder.infoCollectedList.setBackground(mContext.getResources().getDrawable(R.drawable.half_top, null));
        } else {
            holder.parentImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_public_arrow_down_0));
            holder.infoCollectedList.setBackground(mContext.getResources().getDrawable(R.drawable.full, null));
        }
        LogUtils.info(TAG, "get group view");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while the arrays are unchanged.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be clicked.
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    private static class GroupViewHolder {
        TextView parentTextviewId;
        ImageView parentImage;
        LinearLayout infoCollectedList;
    }

    private static class ChildViewHolder {
        TextView childrenItem;
        ImageView childImage;
        LinearLayout personalInfoList;
    }
}
