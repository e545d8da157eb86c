/*
 * Drives the list where a post's visibility scope is chosen. Row 0 is a panel that summarizes the
 * scope of the last publish, and rows 1 to 5 are radio rows. A row click turns the row index into
 * a policy number and reports it to the fragment and to analytics. It also opens the contact or
 * circle picker where needed, and the public setters take the chosen ids and names back in. The
 * current row (mPosition), the policy (mPrivatePolicy) and the selection lists are shared between
 * binding, click handlers and background lookups, and the fragment is held weakly so callbacks are
 * skipped once it is gone.
 */
package com.huawei.moments.publish.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.User;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.circleselect.CircleSelector;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.ui.PublishFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Builds two holder types: a panel holder for row 0 and a radio-row holder for all later rows.
 */
public class PublishPolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = PublishPolicyAdapter.class.getSimpleName();
    /**
     * Row indices of the radio rows. Some code also compares policy numbers against them as plain
     * integers, so their values must stay as they are.
     */
    private static final int GROUP_POSITION = 1;
    private static final int CONTACT_POSITION = 2;
    private static final int CONTACTS_CHOOSE_POSITION = 3;
    private static final int EXCEPT_SELECTED_POSITION = 4;
    private static final int MYSELF_POSITION = 5;
    /**
     * The view type is chosen only by position: row 0 is always the last-publish panel.
     */
    private static final int VIEW_TYPE_PUBLISH_POLICY = 0;
    private static final int VIEW_TYPE_LAST_PUBLISH = 1;
    /**
     * Base text sizes for title and details, multiplied by the font scale in initFontSize.
     */
    private static final int POLICY_TITLE_SIZE = 16;
    private static final int POLICY_DETAIL_SIZE = 14;

    /**
     * Adapter position of the checked row; -1 means no row is checked.
     */
    private int mPosition = -1;
    /**
     * Policy number matching mPosition. setPrivatePolicy and updatePolicy convert between the two,
     * for example policy 2 is row 1.
     */
    private int mPrivatePolicy;
    private PublishPolicyEntity mLastPreviousEntity;
    private Context mContext;
    private List<PublishPolicyEntity> dataSet = new ArrayList<>();
    /**
     * Last publish data of the bound panel entity. It is read by the panel click listener and
     * changed by the background lookups.
     */
    private PublishData mPublishData;
    /**
     * Weak, so the adapter does not keep a closed fragment alive; every use goes through Optional
     * and does nothing once it is cleared.
     */
    private WeakReference<PublishFragment> mFragment;

    /**
     * Display names resolved in the background for the last publish, copied into the selection
     * lists when the panel is tapped.
     */
    private List<String> mPreviousGroupNameList;
    private List<String> mPreviousContactNameList;
    /**
     * Id and name lists for the group, except and contact rows. Names are shown in row details and
     * ids are passed to pickers as preselection.
     */
    private List<String> mSelectedGroupIds;
    private List<String> mSelectedGroupNames;
    private List<String> mSelectedExceptIds;
    private List<String> mSelectedExceptNames;
    private List<String> mSelectedContactIds;
    private List<String> mSelectedContactNames;

    public PublishPolicyAdapter(@NonNull Context context, @NonNull PublishFragment fragment) {
        mContext = context;
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if ((viewType == VIEW_TYPE_LAST_PUBLISH)) {
            return createPanelViewHolder(parent);
        } else {
            return createSelectItemViewHolder(parent);
        }
    }

    @NonNull
    private RecyclerView.ViewHolder createPanelViewHolder(@NonNull ViewGroup parent) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mt_publish_previous_list, parent, false);
        return new PanelViewHolder(view);
    }

    @NonNull
    private RecyclerView.ViewHolder createSelectItemViewHolder(@NonNull ViewGroup parent) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mt_publish_policy_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // The listener is set on the holder's own itemView field, which is the inner view with id
        // publish_policy_item, not the inflated root.
        viewHolder.itemView.setOnClickListener(clickedView -> {
            // If the holder is no longer attached, getAdapterPosition returns -1, and updatePolicy
            // then falls into its default branch and reports -1.
            mPosition = viewHolder.getAdapterPosition();
            // The except row uses its own radio drawable once it is checked; onBinderViewHolder
            // sets the same drawable again on rebind.
            if (mPosition == EXCEPT_SELECTED_POSITION) {
                viewHolder.radio.setButtonDrawable(R.drawable.publish_policy_radio_btn_selector);
            }

            // Must run before the pickers open, so the fragment already holds the new policy when
            // a picker result comes back.
            updatePolicy();

            if (mPosition == GROUP_POSITION) {
                getSelectGroup();
            }

            // Both contact rows share one picker, and the position decides which id list is
            // preselected.
            if (mPosition == CONTACTS_CHOOSE_POSITION || mPosition == EXCEPT_SELECTED_POSITION) {
                getSelectContacts(mPosition);
            }
            // Rebinds all rows so the old radio is unchecked and the details text is refreshed.
            notifyDataSetChanged();
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against a bind before setDatas or with a stale position.
        if (dataSet == null || dataSet.size() == 0) {
            return;
        }
        if (position < 0 || position >= dataSet.size()) {
            return;
        }
        // Dispatches on the holder class that onCreateViewHolder made for this position.
        if (holder instanceof PanelViewHolder) {
            onBinderPanelHolder((PanelViewHolder) holder, position);
        } else if (holder instanceof ViewHolder) {
            onBinderViewHolder((ViewHolder) holder, position);
        } else {
            LogUtils.info(TAG, "error view holder for publish policy");
        }
    }

    private void onBinderPanelHolder(PanelViewHolder holder, int position) {
        CollectionHelper.getValueFromList(dataSet, position).ifPresent(entity -> {
            // The panel reads only getLastPublishData of its entity. A null value means there is
            // no earlier publish, and the panel is collapsed.
            mPublishData = entity.getLastPublishData();
            if (mPublishData != null) {
                showPreviousContactsSelected(holder);
                showPreviousGroupSelected(holder);
                setPanelViewOnClickListener(holder);
            } else {
                // Collapses the row so no blank space is left at the top of the list.
                hidePerviousPanel(holder);
            }
        });
    }

    /**
     * NoDuplicateClickListener routes rapid repeat taps to onDuplicateClick, which only logs them.
     */
    private void setPanelViewOnClickListener(PanelViewHolder holder) {
        holder.panelView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Moves the check to the row matching the last policy, for example policy 4 checks
                // row 3.
                setPrivatePolicy(mPublishData.getPrivatePolicy());
                // The constants serve here as policy numbers: 5 fills the contact lists, 4 the
                // except lists and 2 the group lists. The ids come from the publish data and the
                // names from the background lookup, so the names are null if that lookup has not
                // finished.
                if (mPrivatePolicy == EXCEPT_SELECTED_POSITION) {
                    mSelectedContactIds = mPublishData.getContactsSelectIdList();
                    mSelectedContactNames = mPreviousContactNameList;
                } else if (mPrivatePolicy == MYSELF_POSITION) {
                    mSelectedExceptIds = mPublishData.getContactsSelectIdList();
                    mSelectedExceptNames = mPreviousContactNameList;
                } else if (mPrivatePolicy == CONTACT_POSITION) {
                    mSelectedGroupIds = mPublishData.getGroupIdList();
                    mSelectedGroupNames = mPreviousGroupNameList;
                } else {
                    LogUtils.info(TAG, "no previous selected");
                }
                // Hands the whole last publish plus resolved names to the fragment so it can copy
                // the earlier scope.
                Optional.ofNullable(mFragment.get())
                        .ifPresent(fragment -> fragment.updatePublishData(mPublishData,
                                mPreviousGroupNameList, mPreviousContactNameList));
                notifyDataSetChanged();
            }

            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "onDuplicateClick");
            }
        });
    }

    /**
     * May be called from a worker thread, so the view change is posted to the UI thread through
     * the fragment's activity. An empty string changes nothing, so the panel keeps its earlier
     * visibility.
     */
    private void setPanelText(PanelViewHolder holder, String showString) {
        Optional.ofNullable(mFragment.get()).map(fragment -> fragment.getActivity())
                .ifPresent(activity ->
                activity.runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(showString)) {
                        holder.panelView.setVisibility(View.VISIBLE);
                        holder.selectionView.setVisibility(View.VISIBLE);
                        holder.selectionView.setText(showString);
                    }
                }));
    }

    /**
     * Zero size together with GONE keeps the recycled row from taking space; setting only GONE
     * would leave its layout height in the list.
     */
    private void hidePerviousPanel(PanelViewHolder holder) {
        if (!(holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams lParams =
                (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The width and height change takes effect only through setLayoutParams below.
        lParams.width = 0;
        lParams.height = 0;
        holder.itemView.setVisibility(View.GONE);
        holder.itemView.setLayoutParams(lParams);
    }

    /**
     * Only policies 4 and 5 store contacts; the other policies return and leave the panel to the
     * group path.
     */
    private void showPreviousContactsSelected(PanelViewHolder holder) {
        if (mPublishData.getPrivatePolicy() != EXCEPT_SELECTED_POSITION
                && mPublishData.getPrivatePolicy() != MYSELF_POSITION) {
            return;
        }

        // Captured before the worker runs. The stream below reads it, while setContactsList
        // replaces the stored list.
        List<String> contactsNameList = mPublishData.getContactsList();
        // Contact lookup runs off the UI thread, and results come back through runOnUiThread.
        ThreadExecutor.getInstance().execute(() -> {
            Map<String, User> userMap = ContactCache.getInstance()
                    .getAllUser(contactsNameList, true).orElse(Collections.emptyMap());
            // Maps each stored entry to the found user's id and drops entries with no user or an
            // empty id. For example, three entries with one unknown give a list of two ids.
            List<String> tmpIdList = contactsNameList.stream()
                    .filter(Objects::nonNull)
                    .map(uid -> {
                        User user = userMap.get(uid);
                        return user != null ? user.getId() : "";
                    })
                    .filter(name -> !TextUtils.isEmpty(name))
                    .collect(Collectors.toList());
            // Rewrites the publish data so a later panel tap passes only contacts that still
            // resolve.
            mPublishData.setContactsList(tmpIdList);

            // Uses the user's name, or the nickname when the name is empty, and drops unknown
            // users, so names may be fewer than stored entries.
            mPreviousContactNameList = contactsNameList.stream().filter(Objects::nonNull)
                    .map(uid -> {
                        User user = userMap.get(uid);
                        return user != null
                                ? (!TextUtils.isEmpty(user.getName()) ? user.getName() :
                                user.getNickName()) : "";
                    })
                    .filter(name -> !TextUtils.isEmpty(name))
                    .collect(Collectors.toList());
            // No resolvable names means nothing to show, so the panel is collapsed instead.
            if (mPreviousContactNameList != null && mPreviousContactNameList.size() > 0) {
                String showString;
                if (mPublishData.getPrivatePolicy() == EXCEPT_SELECTED_POSITION) {
                    showString = mContext.getString(R.string.mt_publish_last_choice_choose,
                            TextUtils.join(", ", mPreviousContactNameList));
                } else if (mPublishData.getPrivatePolicy() == MYSELF_POSITION) {
                    showString = mContext.getString(R.string.mt_publish_last_choice_except,
                            TextUtils.join(", ", mPreviousContactNameList));
                } else {
                    LogUtils.info(TAG, "last selected is not contact user");
                    showString = "";
                }
                setPanelText(holder, showString);
            } else {
                // Collapsing touches views, so it is posted to the UI thread like the text update.
                Optional.ofNullable(mFragment.get()).map(fragment -> fragment.getActivity())
                        .ifPresent(activity ->
                        activity.runOnUiThread(() -> hidePerviousPanel(holder)));
            }
        });
    }

    /**
     * Only policy 2 stores groups.
     */
    private void showPreviousGroupSelected(PanelViewHolder holder) {
        if (mPublishData.getPrivatePolicy() != CONTACT_POSITION) {
            return;
        }

        // Captured before the worker runs, since the setter below replaces the stored list.
        List<String> groupIdList = mPublishData.getGroupIdList();
        ThreadExecutor.getInstance().execute(() -> {
            List<Group> groupList = new ArrayList<>();
            // One batch query returns groups keyed by id, and the loop keeps the stored order.
            Map<String, Group> allGroupsMap = GroupDbHelper.queryAllGroup(groupIdList);
            for (String groupId : groupIdList) {
                Group group = allGroupsMap.get(groupId);
                // Groups missing from the result, or with status 1, are left out of both the ids
                // and the names.
                if (group != null && group.getStatus() != 1) {
                    groupList.add(group);
                }
            }

            // When no group passes, neither the stored ids nor the name list is replaced.
            if (groupList.size() > 0) {
                List<String> tmpGroupList = groupList.stream().filter(Objects::nonNull)
                        .map(Group::getGlobalGroupId)
                        .collect(Collectors.toList());
                mPublishData.setGroupIdList(tmpGroupList);

                // Uses the group name, or the local name when the name is empty; the order matches
                // tmpGroupList.
                mPreviousGroupNameList =
                        groupList.stream().filter(Objects::nonNull)
                                .map(group -> TextUtils.isEmpty(group.getName())
                                        ? group.getLocalName() : group.getName())
                                .collect(Collectors.toList());
            }

            // Whatever name list exists at this point decides between showing text and collapsing
            // the panel.
            if (mPreviousGroupNameList != null && mPreviousGroupNameList.size() > 0) {
                setPanelText(holder, mContext.getString(R.string.mt_publish_last_choice_group_space,
                        TextUtils.join(", ", mPreviousGroupNameList)));
            } else {
                Optional.ofNullable(mFragment.get()).map(fragment -> fragment.getActivity())
                        .ifPresent(activity ->
                        activity.runOnUiThread(() -> hidePerviousPanel(holder)));
            }
        });
    }

    /**
     * Binds a radio row: title, sizes, margins, details text, icon, divider and check state.
     */
    private void onBinderViewHolder(@NonNull ViewHolder holder, int position) {
        PublishPolicyEntity entity = dataSet.get(position);
        holder.policyNameView.setText(entity.getPolicyName());
        // Sizes are set again on every bind, so a change in font scale shows once rows are
        // rebound.
        initFontSize(holder.policyNameView, POLICY_TITLE_SIZE);
        initFontSize(holder.policyDetailsView, POLICY_DETAIL_SIZE);
        // Taller font scales get larger vertical margins around the text block.
        adjustTextSizeByMagin(holder.contentView);

        setPolicyDetails(holder, position, entity);

        // Each entity supplies its own icon resource id.
        holder.avatar
                .setImageDrawable(mContext.getResources().getDrawable(entity.getPolicyAvatarId()));

        // Every row except the last gets a divider. The last row hides it, so a recycled holder
        // bound to the last row shows no divider.
        if (position < dataSet.size() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // Rows other than mPosition are unchecked here, so a recycled holder does not keep an old
        // check.
        if (position == mPosition) {
            holder.radio.setChecked(true);
            // The except row uses publish_policy_radio_btn_selector, and every other checked row
            // uses hi_radio_btn_selector.
            if (mPosition == EXCEPT_SELECTED_POSITION) {
                holder.radio.setButtonDrawable(R.drawable.publish_policy_radio_btn_selector);
            } else {
                holder.radio.setButtonDrawable(R.drawable.hi_radio_btn_selector);
            }
        } else {
            holder.radio.setChecked(false);
        }
    }

    /**
     * Rows with a selection show the joined names in a highlight color, and rows without one show
     * the entity's default details text.
     */
    private void setPolicyDetails(@NonNull ViewHolder holder, int position,
            PublishPolicyEntity entity) {
        // Group names are joined with ", ". For example, ["A", "B"] shows as "A, B".
        if (position == GROUP_POSITION) {
            if (mSelectedGroupNames != null && !mSelectedGroupNames.isEmpty()) {
                holder.policyDetailsView
                        .setTextColor(mContext.getResources()
                                .getColor(R.color.publish_policy_select_group_info_background,
                                        null));
                holder.policyDetailsView.setText(
                        TextUtils.join(", ", mSelectedGroupNames));
            } else {
                holder.policyDetailsView.setTextColor(
                        mContext.getResources().getColor(R.color.emui_color_text_secondary, null));
                holder.policyDetailsView.setText(entity.getPolicyDetails());
            }
        } else if (position == CONTACTS_CHOOSE_POSITION) {
            if (!CollectionHelper.isEmpty(mSelectedContactNames)) {
                holder.policyDetailsView
                        .setTextColor(mContext.getResources()
                                .getColor(R.color.publish_policy_select_group_info_background,
                                        null));
                holder.policyDetailsView.setText(
                        TextUtils.join(", ", mSelectedContactNames));
            } else {
                holder.policyDetailsView.setTextColor(
                        mContext.getResources().getColor(R.color.emui_color_text_secondary, null));
                holder.policyDetailsView.setText(entity.getPolicyDetails());
            }
        } else if (position == EXCEPT_SELECTED_POSITION) {
            // Excepted names are drawn in the red color, unlike the chosen contacts on row 3.
            if (!CollectionHelper.isEmpty(mSelectedExceptNames)) {
                holder.policyDetailsView.setTextColor(mContext.getResources().getColor(
                        R.color.mt_color_red, null));
                holder.policyDetailsView.setText(TextUtils.join(", ", mSelectedExceptNames));
            } else {
                holder.policyDetailsView.setTextColor(
                        mContext.getResources().getColor(R.color.emui_color_text_secondary, null));
                holder.policyDetailsView.setText(entity.getPolicyDetails());
            }
        } else {
            holder.policyDetailsView.setTextColor(
                    mContext.getResources().getColor(R.color.emui_color_text_secondary, null));
            holder.policyDetailsView.setText(entity.getPolicyDetails());
        }
    }

    /**
     * Sets the policy entries shown by this adapter
     */
    public void setDatas(List<PublishPolicyEntity> datas) {
        // A null argument keeps the current list. Otherwise the given list is kept by reference,
        // not copied.
        if (datas == null) {
            return;
        }
        // The entity at index 0 must be the panel entry, since getItemViewType gives position 0
        // the panel type.
        dataSet = datas;
        notifyDataSetChanged();
    }

    /**
     * Selects the list position matching the given visibility policy
     */
    public void setPrivatePolicy(int privatePolicy) {
        // Maps policy to row: 1 to 2, 2 to 1, 3 to 5, 4 to 3 and 5 to 4. Any other value clears
        // the check with -1. It does not rebind, so callers call notifyDataSetChanged.
        mPrivatePolicy = privatePolicy;
        switch (mPrivatePolicy) {
            case 1:
                mPosition = CONTACT_POSITION;
                break;
            case 2:
                mPosition = GROUP_POSITION;
                break;
            case 3:
                mPosition = MYSELF_POSITION;
                break;
            case 4:
                mPosition = CONTACTS_CHOOSE_POSITION;
                break;
            case 5:
                mPosition = EXCEPT_SELECTED_POSITION;
                break;
            default:
                mPosition = -1;
                LogUtils.error(TAG, "default policy:" + mPrivatePolicy);
                break;
        }
    }

    /**
     * Reverse of setPrivatePolicy: the row index becomes the policy number and is reported to
     * analytics and the fragment.
     */
    private void updatePolicy() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Each case also sets a selectType value for the event. For example, row 3 gives policy 4
        // and selectType "3".
        switch (mPosition) {
            case 1:
                mPrivatePolicy = 2;
                map.put("selectType", "0");
                break;
            case 2:
                mPrivatePolicy = 1;
                map.put("selectType", "1");
                break;
            case 3:
                mPrivatePolicy = 4;
                map.put("selectType", "3");
                break;
            case 4:
                mPrivatePolicy = 5;
                map.put("selectType", "4");
                break;
            case 5:
                mPrivatePolicy = 3;
                map.put("selectType", "2");
                break;
            default:
                mPrivatePolicy = -1;
                LogUtils.error(TAG, "default policy:" + mPrivatePolicy);
                break;
        }
        // The event is sent even in the default case, with an empty map.
        HaHelper.onEvent("1282", map);
        // The fragment receives the number, including -1 when no row is valid.
        Optional.ofNullable(mFragment.get()).ifPresent(fragment ->
                fragment.updatePolicy(mPrivatePolicy));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind happens.
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs on every call, and RecyclerView asks this during each layout pass.
        LogUtils.info(TAG, "getItemViewType: position = " + position);
        // Records whichever entity carries last publish data; this runs for every position asked
        // about.
        if (dataSet != null) {
            PublishPolicyEntity entity = dataSet.get(position);
            if (entity.getLastPublishData() != null) {
                mLastPreviousEntity = entity;
            }
        }

        // Row 0 is the panel regardless of what its entity holds.
        if (position == 0) {
            return VIEW_TYPE_LAST_PUBLISH;
        } else {
            return VIEW_TYPE_PUBLISH_POLICY;
        }
    }

    /**
     * Only ConstraintLayout params are changed; any other params keep their margins.
     */
    private void adjustTextSizeByMagin(ConstraintLayout view) {
        if (view == null) {
            return;
        }
        // Compared by exact float equality, so only the scales 1.75, 2 and 3.2 get their own
        // margins and any other value uses the default dimension.
        float scale = DensityUtils.getFontSizeScale();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            // Top and bottom margins use the same dimension in each branch, so the text stays
            // vertically centered.
            if (scale == 1.75f) {
                layoutParams.topMargin =
                        mContext.getResources().getDimensionPixelOffset(
                                R.dimen.mt_publish_scope_item_top_margin_1st);
                layoutParams.bottomMargin =
                        mContext.getResources().getDimensionPixelOffset(
                                R.dimen.mt_publish_scope_item_top_margin_1st);
            } else if (scale == 2f) {
                layoutParams.topMargin =
                        mContext.getResources().getDimensionPixelOffset(
                                R.dimen.mt_publish_scope_item_vertical_margin_2nd);
                layoutParams.bottomMargin =
                        mContext.getResources().getDimensionPixelOffset(
                                R.dimen.mt_publish_scope_item_vertical_margin_2nd);
            } else if (scale == 3.2f) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(
                        R.dimen.mt_publish_scope_item_vertical_margin_3rd);
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelOffset(
                        R.dimen.mt_publish_scope_item_vertical_margin_3rd);
            } else {
                layoutParams.topMargin =
                        mContext.getResources().getDimensionPixelOffset(
                                R.dimen.mt_publish_scope_item_top_margin);
                layoutParams.bottomMargin =
                        mContext.getResources().getDimensionPixelOffset(
                                R.dimen.mt_publish_scope_item_top_margin);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * At scales 1.75, 2 and 3.2 the size is set in dip times the scale. For example, the 16 title
     * at scale 2 gives 32dip.
     */
    private static void initFontSize(TextView textView, float size) {
        if (textView == null) {
            return;
        }
        // Any other scale takes the plain setTextSize branch, which uses sp units, so the system
        // applies the font scale itself.
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale == 3.2f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * 3.2f);
        } else if (fontSizeScale == 2f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * 2f);
        } else if (fontSizeScale == 1.75f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * 1.75f);
        } else {
            textView.setTextSize(size);
        }
    }

    /**
     * These setters only store the lists and do not rebind, so callers call notifyDataSetChanged
     * to show new names.
     */
    public void setSelectedGroupIds(List<String> selectedGroupIds) {
        mSelectedGroupIds = selectedGroupIds;
    }

    public void setSelectedGroupNames(List<String> selectedGroupNames) {
        mSelectedGroupNames = selectedGroupNames;
    }

    public void setSelectedExceptIds(List<String> selectedExceptIds) {
        mSelectedExceptIds = selectedExceptIds;
    }

    public void setSelectedExceptNames(List<String> selectedExceptNames) {
        mSelectedExceptNames = selectedExceptNames;
    }

    public void setSelectedContactIds(List<String> selectedContactIds) {
        mSelectedContactIds = selectedContactIds;
    }

    public void setSelectedContactNames(List<String> selectedContactNames) {
        mSelectedContactNames = selectedContactNames;
    }

    /**
     * Opens the multi-select contact picker, with up to 500 entries, preselecting the ids stored
     * for the given row.
     */
    public void getSelectContacts(int position) {
        List<String> preselectList = new ArrayList<>();
        // Row 3 preselects chosen contacts and row 4 preselects excepted contacts; any other row
        // keeps an empty list.
        if (position == CONTACTS_CHOOSE_POSITION) {
            preselectList = mSelectedContactIds;
        }
        if (position == EXCEPT_SELECTED_POSITION) {
            preselectList = mSelectedExceptIds;
        }
        // Copied to a final local so the lambda below can capture it.
        List<String> selectedList = preselectList;
        // Starts the picker from the fragment with request code 700, and nothing is opened once
        // the fragment is gone.
        Optional.ofNullable(mFragment.get()).ifPresent(fragment ->
                ContactSelector.create(fragment)
                        .setSmartTvHide(true)
                        .setShowDevice(false)
                        .setAlphaSorted(true)
                        .setEnablePreselect(true)
                        .setPreselectList(selectedList)
                        .setMultiSelect(true)
                        .setSupportSearch(true)
                        .setLimitNumber(500)
                        .startForResult(700));
    }

    /**
     * Opens the circle picker in publish mode, ordered by update time, with up to 10 picks and the
     * stored group ids preselected. It also uses request code 700.
     */
    public void getSelectGroup() {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment ->
                CircleSelector.create(fragment)
                        .setScene(CircleSelector.Scene.PUBLISH)
                        .setOrderByUpdateTime(true)
                        .setEnablePreselect(true)
                        .setPreselectList(mSelectedGroupIds)
                        .setMultiSelect(true)
                        .setSupportSearch(true)
                        .setLimitNumber(10)
                        .startForResult(700));
    }

    /**
     * Holds the panel container, whose taps reuse the last scope, and the text view listing the
     * earlier recipients.
     */
    public static class PanelViewHolder extends RecyclerView.ViewHolder {
        private View panelView;
        private TextView selectionView;

        public PanelViewHolder(@NonNull View itemView) {
            super(itemView);
            panelView = itemView.findViewById(R.id.mt_publish_pref_panel);
            selectionView = itemView.findViewById(R.id.mt_publish_pref_list);
        }
    }

    /**
     * Caches a radio row's views so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private ConstraintLayout contentView;
        private TextView policyNameView;
        private TextView policyDetailsView;
        private RadioButton radio;
        private View dividerView;
        /**
         * Hides the base class itemView; access through a ViewHolder-typed reference gets this
         * inner view, found by id, instead of the inflated root.
         */
        private View itemView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.policy_avatar);
            this.contentView = itemView.findViewById(R.id.policy_select_content);
            this.policyNameView = itemView.findViewById(R.id.policy_select_title);
            this.policyDetailsView = itemView.findViewById(R.id.policy_select_details);
            this.radio = itemView.findViewById(R.id.policy_radio_button);
            this.dividerView = itemView.findViewById(R.id.publish_policy_divider);
            this.itemView = itemView.findViewById(R.id.publish_policy_item);
        }
    }
}
