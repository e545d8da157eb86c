/*
 * Backs a multi-select list of message threads for batch deletion. updateThreadList loads the
 * rows, dropping id 0, and derives the selectable subset without folder threads. Selection lives
 * in selectedThreadList and is changed by the view holders' click callback, by selectAll and by
 * setSelectedThreadList. Selection-only changes are pushed with the ONLY_CHECKBOX payload, so the
 * payload bind just refreshes checkboxes, while other binds redraw the whole row. Callers read the
 * result as thread ids through getSelectedThreadIdList or getSelectedThreadIds.
 */
package com.huawei.message.threads.ui.threadsbatchdelete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

class ThreadsBatchDeleteAdapter extends RecyclerView.Adapter<ThreadItemViewHolder> {
    private static final String TAG = ThreadsBatchDeleteAdapter.class.getSimpleName();
    /**
     * Payload marker passed to notifyItemRangeChanged; when it is the first payload, binding only
     * updates the checkbox instead of redrawing the row.
     */
    private static final String ONLY_CHECKBOX = "only_update_checkbox";

    private final WeakReference<Context> mContextRef;
    private final Runnable onSelectChange;

    /**
     * Selected rows; membership relies on ThreadItem's equals and hashCode, so the set holds each
     * equal item once.
     */
    private final Set<ThreadItem> selectedThreadList = new HashSet<>();
    /**
     * Every displayed row, in display order; adapter positions index straight into this list.
     */
    private final List<ThreadItem> allThreadList = new ArrayList<>();
    /**
     * Subset of allThreadList that may be selected; folder threads are left out each time it is
     * rebuilt.
     */
    private final List<ThreadItem> canSelectThreadList = new ArrayList<>();

    /**
     * Shared by every view holder this adapter creates; each select or unselect edits
     * selectedThreadList, ignoring null items, and then runs onSelectChange, if one was given, so
     * the owner can react to the new selection.
     */
    private final ThreadItemViewHolder.OnClickCallback onViewHolderClickCallback =
            new ThreadItemViewHolder.OnClickCallback() {
        @Override
        public void onSelect(ThreadItem threadItem) {
            // A null item is logged as id 0.
            LogUtils.info(TAG, "select " + Optional.ofNullable(threadItem).map(ThreadItem::getId).orElse(0L));
            Optional.ofNullable(threadItem).ifPresent(selectedThreadList::add);
            Optional.ofNullable(onSelectChange).ifPresent(Runnable::run);
        }

        @Override
        public void onUnSelect(ThreadItem threadItem) {
            LogUtils.info(TAG, "unselect " + Optional.ofNullable(threadItem).map(ThreadItem::getId).orElse(0L));
            Optional.ofNullable(threadItem).ifPresent(selectedThreadList::remove);
            Optional.ofNullable(onSelectChange).ifPresent(Runnable::run);
        }
    };

    public ThreadsBatchDeleteAdapter(WeakReference<Context> ref, Runnable onSelectChange) {
        mContextRef = ref;
        this.onSelectChange = onSelectChange;
    }

    @NonNull
    @Override
    public ThreadItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.info(TAG, "onCreateViewHolder viewType : " + viewType);
        View itemView;
        // The row layout depends on UiUtils.adapterOlderPersonMode at the moment a holder is
        // created; holders already created keep their layout.
        if (UiUtils.adapterOlderPersonMode()) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_message_thread_main_batch_delete_list_item_adapter_older,
                            parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_message_thread_main_batch_delete_list_item, parent, false);
        }
        return new ThreadItemViewHolder(itemView, mContextRef, onViewHolderClickCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreadItemViewHolder holder, int position) {
        Optional<ThreadItem> item = CollectionHelper.getValueFromList(allThreadList, position);
        LogUtils.debug(TAG, "bind pos:" + position + " thread id:" +
                item.map(ThreadItem::getId).orElse(0L));

        // The view refresh runs even when the position has no item, so a holder past the data is
        // hidden; the checkbox state comes from whether the item is in selectedThreadList.
        bindThreadItemView(holder, position);
        item.ifPresent(it -> holder.bindViewHolder(it, position, selectedThreadList.contains(it)));
    }

    @Override
    public void onBindViewHolder(@NonNull ThreadItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is checked; with no payloads the default empty string forces a
        // full bind, as does any other payload.
        Object payload = CollectionHelper.getValueFromList(payloads, 0).orElse("");
        if (!ONLY_CHECKBOX.equals(payload)) {
            onBindViewHolder(holder, position);
            return;
        }

        Optional<ThreadItem> item = CollectionHelper.getValueFromList(allThreadList, position);
        LogUtils.debug(TAG, "pos:" + position + " thread id:" +
                item.map(ThreadItem::getId).orElse(0L));

        item.ifPresent(it -> holder.updateCheckBoxStatus(selectedThreadList.contains(it)));
    }

    @Override
    public int getItemCount() {
        return allThreadList.size();
    }

    /**
     * Ids come out in set iteration order, which is not the display order.
     */
    public List<Long> getSelectedThreadIdList() {
        return selectedThreadList.stream()
                .filter(Objects::nonNull)
                .map(ThreadItem::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public long[] getSelectedThreadIds() {
        return selectedThreadList.stream()
                .filter(Objects::nonNull)
                .mapToLong(ThreadItem::getId)
                .filter(Objects::nonNull)
                .toArray();
    }

    /**
     * Compares against selectable threads only, so folder threads never count; with no selectable
     * threads at all it returns true.
     */
    public boolean isAllItemSelected() {
        return selectedThreadList.containsAll(canSelectThreadList);
    }

    public boolean isAnyItemSelected() {
        return !selectedThreadList.isEmpty();
    }

    public void selectAll(boolean isSelectAll) {
        LogUtils.info(TAG, "select all: " + isSelectAll);
        // Clearing first means the selection ends either empty or equal to every selectable
        // thread, depending on the argument.
        selectedThreadList.clear();
        if (!isSelectAll) {
            selectedThreadList.addAll(canSelectThreadList);
        }

        // Every row, folder rows included, gets a checkbox-only rebind.
        notifyItemRangeChanged(0, allThreadList.size(), ONLY_CHECKBOX);
    }

    /**
     * Adds to the current selection without clearing it: selectable threads whose id is in
     * selectedIdList join the set, and ids matching no selectable thread are ignored. When either
     * list is empty nothing happens, not even a refresh.
     */
    public void setSelectedThreadList(List<Long> selectedIdList) {
        if (CollectionHelper.isEmpty(selectedIdList) || CollectionHelper.isEmpty(canSelectThreadList)) {
            return;
        }

        for (ThreadItem item : canSelectThreadList) {
            if (item == null) {
                continue;
            }

            if (selectedIdList.contains(item.getId())) {
                selectedThreadList.add(item);
            }
        }

        notifyItemRangeChanged(0, allThreadList.size(), ONLY_CHECKBOX);
    }

    public void updateThreadList(List<ThreadItem> threadItemList) {
        if (threadItemList == null) {
            LogUtils.warn(TAG, "null threadItemList");
            return;
        }
        allThreadList.clear();
        // Threads with id 0 are dropped, so they are never shown or selected; for example incoming
        // ids 5, 0 and 7 leave two rows.
        allThreadList.addAll(threadItemList.stream()
                .filter(item -> item.getId() != 0)
                .collect(Collectors.toList()));

        // Rebuilt after allThreadList so folder threads are never selectable; selectedThreadList
        // keeps only threads that are still selectable, matched by id.
        Set<Long> selectedIds = new HashSet<>(getSelectedThreadIdList());
        canSelectThreadList.clear();
        canSelectThreadList.addAll(allThreadList.stream()
                .filter(item -> !ThreadUtils.isFolderThread(item))
                .collect(Collectors.toList()));
        // Replacing the set with the new list's objects keeps selectedThreadList a subset of
        // canSelectThreadList, which isAllItemSelected's containsAll depends on.
        selectedThreadList.clear();
        selectedThreadList.addAll(canSelectThreadList.stream()
                .filter(item -> selectedIds.contains(item.getId()))
                .collect(Collectors.toList()));

        LogUtils.info(TAG, "threadList size:" + threadItemList.size()
                + "allThread size:" + allThreadList.size());
        // A full refresh, since rows may have been added, removed or reordered.
        notifyDataSetChanged();
    }

    /**
     * refresh all views in a item.
     *
     * @param threadViewHolder the threadViewHolder
     * @param position position to bind
     */
    private void bindThreadItemView(
            @NonNull ThreadItemViewHolder threadViewHolder, int position) {
        // Hide holders that lie beyond the current data.
        if ((position >= allThreadList.size())) {
            threadViewHolder.itemView.setVisibility(View.GONE);
            return;
        }
        View divider = threadViewHolder.itemView.findViewById(
                R.id.message_main_item_divider);
        // The last row shows no divider below it.
        if (position == allThreadList.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        threadViewHolder.itemView.setVisibility(View.VISIBLE);
        threadViewHolder.reset(position);
        ThreadItem threadItem = allThreadList.get(position);
        if (threadItem == null) {
            return;
        }
        // The item's read-logo flag is cleared before holderSetProperty calls setReadLogo.
        threadItem.setShowedReadLogo(false);
        holderSetProperty(threadViewHolder, threadItem);
        threadViewHolder.setMemberAddressUpdate(threadItem);
    }

    private void holderSetProperty(@NonNull ThreadItemViewHolder threadViewHolder,
                                   @NonNull ThreadItem threadItem) {
        threadViewHolder.setThreadEntryArrow(threadItem);
        threadViewHolder.setMsgStatus(threadItem);
        threadViewHolder.setMsgContentPreView(threadItem);
        threadViewHolder.setReadLogo(threadItem);

        threadViewHolder.setMsgContactName(threadItem);
        threadViewHolder.setContactName(threadItem);
        threadViewHolder.setAvatar(threadItem);
    }
}
