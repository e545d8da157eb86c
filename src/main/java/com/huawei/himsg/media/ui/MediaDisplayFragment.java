/*
 * Shows a chat thread's images and videos in a four-column grid with full-width date headers, and
 * lets the user select items to save, forward or delete. onCreate reads the thread settings from
 * the launching intent, either as one JSON config or as separate extras, then binds a
 * MediaPresenter. onCreateView builds the grid and asks the presenter to load, and the results
 * come back through displayMedia. MediaListAdapter keeps the selection; after each change the
 * title and bottom menu are refreshed from it through updateBottomState, and reset returns both to
 * browsing mode. Download-complete events update single grid items, and setDeleteResult reports
 * deletions to the calling activity.
 */
package com.huawei.himsg.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.R;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.dialog.MessageForwardSelectDialog;
import com.huawei.himsg.media.MediaDisplayConfig;
import com.huawei.himsg.media.logic.MediaContract;
import com.huawei.himsg.media.logic.MediaPresenter;
import com.huawei.himsg.media.model.MediaItem;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.MediaHelper;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.drag.entrance.MessageDragPreview;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Media Gridview fragment
 */
public class MediaDisplayFragment extends Fragment
        implements BaseView<MediaPresenter, MediaContract.View>, MediaContract.View {
    /**
     * 群组渠道/单聊
     */
    public static final String IS_GROUP = "is_group";

    /**
     * 群组ID
     */
    public static final String GROUP_ID = "group ID";

    /**
     * THREAD_ID
     */
    public static final String THREAD_ID = "thread_id";

    /**
     * Intent extra holding a JSON-serialized MediaDisplayConfig; when present it takes precedence
     * over the individual extras read in onCreate.
     */
    public static final String CONFIG = "config";

    /**
     * Intent extra flag that decides whether the adapter gets a select-mode listener at all;
     * without it, long-press selection never reaches this fragment.
     */
    public static final String SELECT_MODE = "select_mode";

    private static final String TAG = "MediaDisplayFragment";

    /**
     * Default thread id used when neither the config nor the extras supply one.
     */
    public static final int EMPTY_THREAD_ID = 0;

    /**
     * 照片显示的列数
     */
    public static final int SPAN_COUNT = 4;

    /**
     * Result-intent extra key set by setDeleteResult to tell the caller whether every media item
     * was deleted.
     */
    private static final String DELETE_ALL = "delete all";

    protected boolean isGroup = false;

    /**
     * Read only from the JSON config; when true, updateBottomState keeps forwarding disabled and
     * the preview uses the watch-device action set.
     */
    protected boolean isWatch = false;

    protected long groupId;

    /**
     * Span taken by a single media cell, so four cells fill one row of SPAN_COUNT columns.
     */
    private static final int SPAN_COUNT_TIME_LAPSE = 1;

    /**
     * Gap between grid cells in dp, converted to pixels for MediaGridDecoration when the list is
     * built.
     */
    private static final int MEDIA_ITEM_SPACE = 2;

    /**
     * Core and maximum thread counts for the temporary pool that savePhoto creates for each batch
     * of saves.
     */
    private static final int SAVE_MEDIA_CORE_THREADS = 5;

    private static final int SAVE_MEDIA_MAX_THREADS = 10;

    /** 转发模式 */
    private static final String FORWARD_MODE = "forward_mode";

    /** 单条转发标识 */
    private static final int FORWARD_MODE_INDIVIDUAL = 0;

    /** 合并转发标识 */
    private static final int FORWARD_MODE_MERGE = 1;

    /**
     * Forward screen, started by class name through reflection, so a missing class only logs an
     * error in messageForward.
     */
    private static final String FORWARD_ACTIVITY = "com.huawei.message.chat.ui.forward.MessageForwardSelectActivity";

    /**
     * Upper limits on selected items for one-by-one and merged forwarding; for example, 101
     * selected items in either mode show a toast instead of forwarding.
     */
    private static final int MAX_ONEBYONE_NUMBER = 100;

    private static final int MAX_COMBINE_NUMBER = 100;

    public static final String FORWARD_MEDIA_KEY_LIST = "forward_media_key_list";

    /**
     * Holds the grid data and the selection state; most bottom-menu handlers read the selected
     * lists from it.
     */
    private MediaListAdapter mMediaListAdapter;

    private GridLayoutManager mGridLayoutManager;

    private TextView mSelectOrNot;

    private TextView mToolbarTitle;

    private LinearLayout mBottomMenu;

    private RelativeLayout mBottomDelete;

    private RelativeLayout mBottomSelectAll;

    private RelativeLayout mBottomUnSelectAll;

    private RelativeLayout mBottomForward;

    private RelativeLayout mBottomSave;

    private ImageView mBottomSaveImg;

    private ImageView mBottomForwardImg;

    private ImageView mBottomDeleteImg;

    /**
     * Thread whose media is shown; it must be set in onCreate before bindPresenter, because the
     * presenter is built with it.
     */
    private long mThreadId = EMPTY_THREAD_ID;

    private ConstraintLayout mNoMediaContent;

    protected ProgressBar mProgressBar;

    private RecyclerView mMediaSearchListView;

    private ConstraintLayout mToolBarLayout;

    private MediaPresenter mMediaGridViewPresenter;

    /**
     * Set from the intent in onCreate; read once in initRecyclerSearchListView to decide whether
     * selection is wired up.
     */
    private boolean mIsEnableSelectMode = false;

    /**
     * Set to the hosting activity in onCreate; later code uses it for resources, toasts and
     * permissions.
     */
    private Context mContext;

    /**
     * Receives the mode chosen in the forward dialog and checks the selection size against that
     * mode's limit before forwarding.
     */
    private MessageForwardSelectDialog.Listener mForwardListener = new MessageForwardSelectDialog.Listener() {
        @Override
        public void onChooseComplete(int mode) {
            // The adapter is created in onCreateView, so a callback arriving before the view
            // exists is ignored.
            if (mMediaListAdapter == null) {
                return;
            }
            if (mode == FORWARD_MODE_INDIVIDUAL
                && mMediaListAdapter.getSelectedItemList().size() > MAX_ONEBYONE_NUMBER) {
                HiToast.makeHiText(mContext, mContext.getResources()
                    .getQuantityString(R.plurals.msg_forward_onebyone_number,
                        MAX_ONEBYONE_NUMBER, MAX_ONEBYONE_NUMBER), Toast.LENGTH_SHORT).show();
            } else if (mode == FORWARD_MODE_MERGE
                && mMediaListAdapter.getSelectedItemList().size() > MAX_COMBINE_NUMBER) {
                HiToast.makeHiText(mContext,
                    R.string.msg_forward_combine_number, Toast.LENGTH_SHORT).show();
            } else {
                // Within the limit for the chosen mode, so the selected items are handed on to the
                // forward screen.
                messageForward(mode);
            }
        }
    };

    @Override
    @NonNull
    public MediaContract.View getContract() {
        return this;
    }

    /**
     * Requests the preview permissions before saving; both outcomes leave select mode through
     * resetState.
     */
    private void checkPermission() {
        PermissionManager.getInstance(mContext).requestRelatedPermissions(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions) {
                LogUtils.error(TAG, "permission grant fail, toast fail");
                String toastFail = mContext.getResources().getString(R.string.ms_toast_save_failed);
                resetState();
                HiToast.makeHiText(mContext, toastFail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted() {
                // savePhoto copies the selection before resetState clears it, so the save still
                // covers every chosen item.
                savePhoto();
                resetState();
            }
        });
    }

    /**
     * Converts a grid item into the MediaEntity form the drag preview expects, copying path,
     * thumbnail, duration, size and date, and storing the media key as JSON so it can serve as the
     * entity id.
     */
    private MediaEntity getMediaEntity(MediaItem mediaItem) {
        MediaEntity photoEntity = new MediaEntity.Builder().build();
        photoEntity.setPath(mediaItem.getPath());
        photoEntity.setVideo(mediaItem.isVideo());
        photoEntity.setThumbPath(mediaItem.getThumbPath());
        photoEntity.setDuration(mediaItem.getDuration());
        photoEntity.setMediaType(MediaHelper.getMediaTypeByContentType(mediaItem.getMediaType()));
        photoEntity.setMediaId(JsonUtils.toJson(mediaItem.getMediaKey()));
        photoEntity.setIsFullImg(mediaItem.isFullImg());
        photoEntity.setSize(mediaItem.getSize());
        photoEntity.setDate(mediaItem.getDate());
        // Only entities whose mapped media type is 1 get their pixel dimensions read from the file
        // on disk.
        if (photoEntity.getMediaType() == 1) {
            Size imageSize = CaptureUtils.getImageSize(mediaItem.getPath());
            photoEntity.setWidth(imageSize.getWidth());
            photoEntity.setHeight(imageSize.getHeight());
        }
        // Keeps the entity's default share state unless the item has message type 4 or is a P2P
        // media message, in which case the state is forced to 1.
        int state = photoEntity.getSendToFriendState();
        state = mediaItem.getMessageType() == 4
            || MediaHelper.isP2pMediaMessage(mediaItem.getMediaType())
            ? 1 : state;
        photoEntity.setSendToFriendState(state);
        return photoEntity;
    }

    /**
     * Looks up the bottom action bar, which starts hidden until select mode is entered, then
     * attaches its click handlers.
     */
    private void initBottomMenu(View root) {
        mBottomMenu = root.findViewById(R.id.bottom_navigation_view);
        mBottomMenu.setVisibility(View.GONE);
        mBottomDelete = root.findViewById(R.id.menu_delete);
        mBottomSelectAll = root.findViewById(R.id.menu_select_all);
        mBottomUnSelectAll = root.findViewById(R.id.menu_un_select_all);
        mBottomForward = root.findViewById(R.id.menu_forward);
        mBottomSave = root.findViewById(R.id.menu_save);
        mBottomSaveImg = root.findViewById(R.id.menu_save_icon);
        mBottomForwardImg = root.findViewById(R.id.menu_forward_icon);
        mBottomDeleteImg = root.findViewById(R.id.menu_delete_icon);
        initClick();
    }

    private void initClick() {
        setDeleteOnClick();
        mBottomForward.setOnClickListener(v -> onForwardClick());
        // Select-all marks every item, swaps the button for unselect-all and lets the adapter
        // decide whether the new selection can be forwarded.
        mBottomSelectAll.setOnClickListener(v -> {
            mMediaListAdapter.setSelectAll(true);
            mBottomSelectAll.setVisibility(View.GONE);
            mBottomUnSelectAll.setVisibility(View.VISIBLE);
            updateBottomState(mMediaListAdapter.getForwardEnable());
        });
        // Unselect-all clears the selection, so forwarding is passed as false and
        // updateBottomState disables every action.
        mBottomUnSelectAll.setOnClickListener(v -> {
            mMediaListAdapter.setSelectAll(false);
            mBottomSelectAll.setVisibility(View.VISIBLE);
            mBottomUnSelectAll.setVisibility(View.GONE);
            updateBottomState(false);
        });
        setSaveOnClick();
    }

    /**
     * The top menu item acts as the exit from select mode; it stays hidden and unclickable until
     * updateMenu shows it.
     */
    private void initMenu(View root) {
        mSelectOrNot = root.findViewById(R.id.menu_select);
        mSelectOrNot.setVisibility(View.GONE);
        mSelectOrNot.setOnClickListener(v -> reset());
        mSelectOrNot.setClickable(false);
    }

    /**
     * Builds the grid: creates the adapter, wires selection callbacks only when select mode is
     * allowed, and sets a grid layout whose span lookup lets headers fill a whole row.
     */
    private void initRecyclerSearchListView(LayoutInflater inflater, View root) {
        LogUtils.info(TAG, "initRecyclerSearchListView called ");
        mMediaSearchListView = root.findViewById(R.id.media_search_result_list);
        mMediaListAdapter = new MediaListAdapter(inflater.getContext(), this);
        if (mIsEnableSelectMode) {
            MediaListAdapter.OnSelectModeEnableListener selectModeEnableListener =
                new MediaListAdapter.OnSelectModeEnableListener() {
                    @Override
                    public void onSelectModeEnable() {
                        enterSelectMode();
                    }

                    @Override
                    public void onSelectOneMore(boolean forwardEnable) {
                        updateBottomState(forwardEnable);
                    }
                };
            mMediaListAdapter.setEnableSelectModeListener(selectModeEnableListener);
        }
        mGridLayoutManager = new GridLayoutManager(inflater.getContext(), SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 日期标题占满整行，媒体项各占一列
                return mMediaListAdapter.getItemViewType(position) == 0 ? SPAN_COUNT : SPAN_COUNT_TIME_LAPSE;
            }
        });
        mMediaSearchListView.setHasFixedSize(true);
        mMediaSearchListView.setLayoutManager(mGridLayoutManager);
        mMediaSearchListView.addItemDecoration(new MediaGridDecoration(SPAN_COUNT,
            DensityUtils.dp2px(inflater.getContext(), MEDIA_ITEM_SPACE)));
        mMediaSearchListView.setAdapter(mMediaListAdapter);
        LogUtils.info(TAG, "initRecyclerSearchListView exit ");
    }

    /**
     * Switches the screen into select mode: shows the bottom bar, puts the selected count in the
     * title, starts from select-all with every action disabled, and shows the exit menu item.
     */
    private void initSelectMode() {
        mBottomMenu.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(getResources().getQuantityString(R.plurals.msg_select_with_number_title,
            mMediaListAdapter.getSelectedItemList().size(), mMediaListAdapter.getSelectedItemList().size()));
        mBottomUnSelectAll.setVisibility(View.GONE);
        mBottomSelectAll.setVisibility(View.VISIBLE);
        updateBottomState(false);
        updateMenu(View.VISIBLE);
    }

    /**
     * Leaves select mode: the adapter drops its selection, the bottom bar hides and the title
     * returns to the default media heading.
     */
    private void reset() {
        mMediaListAdapter.reset();
        mBottomMenu.setVisibility(View.GONE);
        mToolbarTitle.setText(R.string.msg_media_view_image_video);
        updateMenu(View.GONE);
    }

    /**
     * Copies the selection on the calling thread, then saves the files in the background so the UI
     * thread is not blocked.
     */
    private void savePhoto() {
        List<MediaItem> selectedPhotoList = new ArrayList<>(mMediaListAdapter.getSelectedItemList());
        ThreadExecutor.getInstance().execute(() -> {
            long start = System.currentTimeMillis();
            // A new pool is created for each save batch and shut down once every result has been
            // collected.
            ThreadPoolExecutor executor = ThreadExecutor.getInstance()
                    .createNewPool(SAVE_MEDIA_CORE_THREADS, SAVE_MEDIA_MAX_THREADS,
                            selectedPhotoList.size());
            CompletionService<Integer> completionService = new ExecutorCompletionService<>(executor);
            int count = 0;
            int sum = 0;
            for (int i = 0; i < selectedPhotoList.size(); i++) {
                MediaItem photo = selectedPhotoList.get(i);
                if (photo == null) {
                    continue;
                }
                count++;
                // The item's index in the copied list is passed as the file name for the saved
                // copy.
                String name = String.valueOf(i);
                completionService.submit(() -> {
                    return FileUtils.saveMedia(mContext, photo.getPath(), FileHelper.MEDIA_SAVE_RELATIVE_PATH,
                            photo.isVideo(), name)
                            ? 1
                            : 0;
                });
            }
            // Takes exactly as many results as tasks were submitted, in completion order; a failed
            // or interrupted task is logged and adds nothing to the success count.
            for (int j = 0; j < count; j++) {
                try {
                    sum += completionService.take().get();
                } catch (ExecutionException | InterruptedException e) {
                    LogUtils.error(TAG, "initClick: exception:");
                }
            }
            executor.shutdown();
            int finalSum = sum;
            LogUtils.info(TAG,
                    "initClick: sum:" + count + ",successCount" + finalSum
                            + ", cost:" + (System.currentTimeMillis() - start));
            // Results are shown on the UI thread, and only if the fragment is still active,
            // because the activity may have closed while files were being saved.
            Optional.ofNullable(getActivity()).ifPresent(a -> a.runOnUiThread(() -> {
                if (!ActivityHelper.isFragmentActive(this) || mContext == null) {
                    return;
                }
                // Example: three items with two saved gives sum 2 of 3, so the partial-success
                // dialog shows; zero saved shows the all-failed text; all three saved shows a
                // toast with the gallery path.
                if (finalSum == selectedPhotoList.size()) {
                    String savedPath = FileUtils.getSavedGalleryPath(mContext, FileHelper.MEDIA_SAVE_RELATIVE_PATH);
                    HiToast.makeHiText(mContext, savedPath, Toast.LENGTH_SHORT).show();
                } else {
                    String message = finalSum == 0
                            ? mContext.getResources().getString(R.string.msg_save_failed_all)
                            : mContext.getResources().getString(R.string.msg_save_success_partially);
                    showDialog(message);
                }
            }));
        });
    }

    /**
     * Delete asks for confirmation first; on confirm it splits the selection into message-backed
     * and photo-backed items so the presenter can delete each kind its own way.
     */
    private void setDeleteOnClick() {
        mBottomDelete.setOnClickListener(view -> {
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                new String[] {null, mContext.getString(R.string.im_chat_message_delete_content),
                    mContext.getString(android.R.string.ok), mContext.getString(
                    android.R.string.cancel)},
                getFragmentManager(), new GeneralAlertDialogFragment.Listener() {
                    @Override
                    public void onCancel() {
                        LogUtils.info(TAG, "msg delete cancel.");
                    }

                    @Override
                    public void onConfirm() {
                        mMediaListAdapter.getSelectedList();
                        List<MediaItem> selectedItemList = mMediaListAdapter.getSelectedMessageList();
                        List<MediaItem> selectedPhotoList = mMediaListAdapter.getSelectedPhotoList();
                        if (selectedItemList != null && selectedItemList.size() > 0) {
                            mMediaGridViewPresenter.getContract().deleteMessages(selectedItemList);
                        }
                        if (selectedItemList != null && selectedPhotoList.size() > 0) {
                            mMediaGridViewPresenter.getContract().deleteMedias(selectedPhotoList);
                        }
                        // After the presenter calls, the adapter drops the deleted items; if none
                        // are left, the empty-state view replaces the grid.
                        mMediaListAdapter.delete();
                        if (mMediaListAdapter.isDeleteAll()) {
                            mNoMediaContent.setVisibility(View.VISIBLE);
                        }
                        resetState();
                    }
                });
        });
    }

    /**
     * With the permission already granted, saving and resetting happen at once; otherwise
     * checkPermission does both from its callback.
     */
    private void setSaveOnClick() {
        mBottomSave.setOnClickListener(view -> {
            if (!PermissionManager.getInstance(mContext)
                .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
                checkPermission();
            } else {
                savePhoto();
                reset();
            }
        });
    }

    /**
     * Sends the selected items' media keys, as JSON, plus the chosen mode to the forward activity,
     * then leaves select mode.
     */
    private void messageForward(int mode) {
        try {
            List<MediaItem> selectedItemList = mMediaListAdapter.getSelectedItemList();
            FragmentActivity activity = getActivity();
            if (selectedItemList == null || selectedItemList.size() == 0 || activity == null) {
                return;
            }
            // Drops P2P file messages and items with message type 4 before collecting media keys,
            // so those items are never forwarded.
            List<?> mediaKeyList = selectedItemList.stream().filter(
                item -> !FileHelper.isP2pFileMessage(item.getMediaType()) && item.getMessageType()
                    != 4).map(MediaItem::getMediaKey).collect(
                Collectors.toList());
            Bundle argument = new Bundle();
            argument.putString(FORWARD_MEDIA_KEY_LIST, JsonUtils.toJson(mediaKeyList));
            argument.putInt(FORWARD_MODE, mode);
            Intent intent = new Intent(
                activity, Class.forName(FORWARD_ACTIVITY));
            intent.putExtras(argument);
            ActivityHelper.startActivity(activity, intent);
            reset();
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "initBottomMenu: ClassNotFoundException");
        }
    }

    /**
     * The forward dialog is offered only the one-by-one option; the choice comes back through
     * mForwardListener.
     */
    private void onForwardClick() {
        CharSequence[] states = {getString(R.string.msg_forward_preview_mode_onebyone)};
        MessageForwardSelectDialog.showDialog(states, getFragmentManager(), mForwardListener);
    }

    /**
     * Shows an information dialog with a single acknowledge button; both callbacks are empty
     * because dismissing needs no further action.
     */
    private void showDialog(String dialogContent) {
        GeneralAlertDialogFragment.showDialog(new String[] {null, dialogContent,
            mContext.getString(R.string.msg_dialog_button_known), null}, getFragmentManager(),
            new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }
            });
    }

    private void enterSelectMode() {
        initSelectMode();
    }

    /**
     * Save and delete are enabled whenever at least one item is selected; forward follows the
     * adapter's flag but stays off on watch devices.
     */
    private void updateBottomState(boolean forwardEnable) {
        boolean enable = mMediaListAdapter.getSelectedItemList().size() > 0;
        mBottomSaveImg.setEnabled(enable);
        mBottomForwardImg.setEnabled(isWatch ? false : forwardEnable);
        mBottomDeleteImg.setEnabled(enable);
        mBottomSave.setClickable(enable);
        mBottomForward.setClickable(isWatch ? false : forwardEnable);
        mBottomDelete.setClickable(enable);
        mToolbarTitle.setText(getResources().getQuantityString(R.plurals.msg_select_with_number_title,
            mMediaListAdapter.getSelectedItemList().size(), mMediaListAdapter.getSelectedItemList().size()));
        // Example: with ten media items and nine selected, select-all stays visible; once all ten
        // are selected, unselect-all replaces it.
        if (mMediaListAdapter.getMediaItemSize() > mMediaListAdapter.getSelectedItemList().size()) {
            mBottomSelectAll.setVisibility(View.VISIBLE);
            mBottomUnSelectAll.setVisibility(View.GONE);
        } else {
            mBottomSelectAll.setVisibility(View.GONE);
            mBottomUnSelectAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility and clickability of the exit menu item are kept in step, so a hidden item cannot
     * take clicks.
     */
    private void updateMenu(int visible) {
        mSelectOrNot.setVisibility(visible);
        if (visible == View.VISIBLE) {
            mSelectOrNot.setClickable(true);
        } else {
            mSelectOrNot.setClickable(false);
        }
    }

    private void resetState() {
        reset();
    }

    /**
     * Opens the full-screen preview at the tapped item; only media entries are passed, so the
     * tapped list index has to be turned into an index among those entries.
     */
    private void videoPreview(List<MediaItem> photoList, int position) {
        int firstItem = mGridLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mGridLayoutManager.findLastVisibleItemPosition();
        int newPos = 0;
        List<MediaEntity> photos = new ArrayList<>();
        Map<String, Rect> rectMap = new HashMap<>();
        for (int i = 0; i < photoList.size(); i++) {
            MediaItem item = photoList.get(i);
            if (item == null || item.isDateType()) {
                continue;
            }
            // Example: for a list of date, a, b, date, c and tap position 4, photos already holds
            // a and b, so newPos becomes 2; a tap on a date entry leaves newPos at 0.
            if (position == i) {
                newPos = photos.size();
            }
            photos.add(getMediaEntity(item));
            // Start rectangles are recorded only for cells that are on screen, keyed by the JSON
            // media key, using the list index as the layout position.
            if (i >= firstItem && i <= lastItem) {
                View view = mGridLayoutManager.findViewByPosition(i);
                Rect rect = UiUtils.getLocation(view);
                rectMap.put(JsonUtils.toJson(item.getMediaKey()), rect);
            }
        }
        // Also catches a list that held only dates or nulls, where photos is empty and newPos 0 is
        // out of range.
        if (newPos < 0 || newPos >= photos.size()) {
            LogUtils.error(TAG, "IndexOutOfBoundsException.");
            return;
        }
        MessageDragPreview.create(this).setDialogAction(
                isWatch ? ChatUtils.getWatchDeviceActions(mContext)
                        : ChatUtils.getActionsNoLocate(mContext, photos.get(newPos)))
                .setPhotos(photos).setInitialRects(rectMap).setInitialPosition(newPos)
                .setFlagChatMedia(1).setControlled(true)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH).start();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Turns off the activity transition animation so the preview's own opening animation is
        // the only one shown.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 打开预览界面
     *
     * @param photoList 要预览的媒体列表
     * @param position 选中的位置
     */
    public void clickItem(List<MediaItem> photoList, final int position) {
        // Returns without opening a preview for a null or empty list or a negative position.
        if (photoList == null || photoList.size() == 0 || position < 0 || position > photoList.size()) {
            return;
        }
        videoPreview(photoList, position);
    }

    /**
     * Receives the loaded media, hides the spinner, and switches between the empty-state view and
     * the grid.
     */
    @Override
    public void displayMedia(List<MediaItem> media) {
        LogUtils.info(TAG, "displayMedia called");
        setProgressBarVisibility(false);
        if (media == null || media.isEmpty()) {
            mNoMediaContent.setVisibility(View.VISIBLE);
            // An empty list is still passed to the adapter so that items from an earlier load are
            // cleared.
            mMediaListAdapter.updateMediaList(new ArrayList<>());
        } else {
            mNoMediaContent.setVisibility(View.GONE);
            mMediaListAdapter.updateMediaList(media);
        }
        LogUtils.info(TAG, "displaySearchResults exit");
    }

    /**
     * 加载图片和视频数据
     */
    public void loadMediaList() {
        LogUtils.info(TAG, "loadMediaList called");
        mMediaGridViewPresenter.getContract().loadMedia();
        setProgressBarVisibility(true);
        LogUtils.info(TAG, "loadMediaList exit");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reads the thread settings before bindPresenter, because the presenter is built with
     * mThreadId; also registers for download events, which onDestroy undoes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "OnCreate");
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.error(TAG, "Null activity");
            return;
        }
        mContext = activity;
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogUtils.error(TAG, "Null intent");
            return;
        }
        Bundle intentData = IntentHelper.getExtras(intent).orElse(new Bundle());
        if (intentData != null) {
            String config = BundleHelper.getString(intentData, CONFIG, "");
            // Without a JSON config, each setting comes from its own extra; isWatch has no such
            // extra and keeps its default.
            if (TextUtils.isEmpty(config)) {
                mThreadId = BundleHelper.getLong(intentData, THREAD_ID, EMPTY_THREAD_ID);
                isGroup = BundleHelper.getBoolean(intentData, IS_GROUP, false);
                groupId = BundleHelper.getLong(intentData, GROUP_ID, 0L);
                mIsEnableSelectMode = BundleHelper.getBoolean(intentData, SELECT_MODE, false);
            } else {
                MediaDisplayConfig mediaConfig = JsonUtils.fromJson(config, MediaDisplayConfig.class);
                // If the config cannot be parsed, onCreate returns here, before binding the
                // presenter or registering for events.
                if (mediaConfig == null) {
                    return;
                }
                mThreadId = mediaConfig.getThreadId();
                isGroup = mediaConfig.isGroup();
                isWatch = mediaConfig.isWatch();
                groupId = mediaConfig.getGroupId();
                mIsEnableSelectMode = mediaConfig.isSupportSelect();
            }
        }
        bindPresenter();
        EventUtils.eventBusRegister(this);
    }

    /**
     * Inflates the layout and wires the grid, toolbar and menus; the progress bar is looked up
     * before loadMediaList so the loading spinner can show.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView called ");
        View root = inflater.inflate(R.layout.msg_media_display_fragment, container, false);
        mNoMediaContent = root.findViewById(R.id.no_media_layout);
        initRecyclerSearchListView(inflater, root);
        mToolBarLayout = root.findViewById(R.id.tool_bar_layout);
        ActivityStartUtils.itemAdjustCurveScreen(getContext(), mToolBarLayout);
        View iconView = root.findViewById(R.id.msg_top_back_bt);
        mToolbarTitle = root.findViewById(R.id.msg_top_title);
        mToolbarTitle.setText(R.string.msg_media_view_image_video);
        // The toolbar back icon acts like the system back button when the fragment still has an
        // activity.
        iconView.setOnClickListener(v -> Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed));
        mProgressBar = root.findViewById(R.id.search_progress);
        initBottomMenu(root);
        initMenu(root);
        loadMediaList();
        LogUtils.info(TAG, "onCreateView exit ");
        StatusBarUtils.adjustMagicWindow(mContext, getActivity(), root);
        return root;
    }

    /**
     * Releases the presenter and the EventBus registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        unbindPresenter();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadCompleteEvent downloadCompleteEvent) {
        if (downloadCompleteEvent == null) {
            LogUtils.warn(TAG, "onGetMessage: null");
            return;
        }
        FileMediaKey fileMediaKey = JsonUtils.fromJson(downloadCompleteEvent.getOriginalId(), FileMediaKey.class);
        // Downloads whose key has file type "videoFrameType" are skipped, so those files are not
        // applied to grid items.
        if (fileMediaKey != null && "videoFrameType".equals(fileMediaKey.getFileType())) {
            LogUtils.info(TAG, "updateMedia: file type is frame");
            return;
        }
        LogUtils.info(TAG, "onGetMessage: message: " + downloadCompleteEvent.getOriginalId()
            + ",statusCode:" + downloadCompleteEvent.getStateCode());
        // Finds the grid item whose id matches the event's original id and gives it the downloaded
        // file path.
        mMediaListAdapter.updateMedia(downloadCompleteEvent.getOriginalId(), downloadCompleteEvent.getPath());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reports deletions to the launching activity; nothing is set when no item was deleted or the
     * fragment is detached.
     */
    public void setDeleteResult() {
        Activity activity = getActivity();
        if (mMediaListAdapter.getDeletedItemList().size() == 0 || activity == null) {
            return;
        }
        Intent intent = new Intent();
        boolean deleteAll = mMediaListAdapter.isDeleteAll();
        intent.putExtra(DELETE_ALL, deleteAll);
        List<String> selectedList = mMediaListAdapter.getDeletedItemList();
        // The deleted ids are attached only when some items remain and the list is an ArrayList,
        // since the string-list intent extra takes that type.
        if (!deleteAll && selectedList instanceof ArrayList) {
            intent.putStringArrayListExtra("selected media", (ArrayList) selectedList);
        }
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Creates the presenter once, using the application context, the current thread id and this
     * fragment's LoaderManager, then attaches this view to it.
     */
    @Override
    public void bindPresenter() {
        if (getActivity() == null) {
            LogUtils.error(TAG, "Null activity");
            return;
        }
        if (mMediaGridViewPresenter == null) {
            mMediaGridViewPresenter = new MediaPresenter(getActivity().getApplicationContext(),
                    mThreadId, LoaderManager.getInstance(this));
            mMediaGridViewPresenter.bindView(this);
        }
    }

    /**
     * Detaches the view and drops the presenter so a later bindPresenter would build a new one.
     */
    @Override
    public void unbindPresenter() {
        if (mMediaGridViewPresenter != null) {
            mMediaGridViewPresenter.unBindView();
            mMediaGridViewPresenter = null;
        }
    }

    /**
     * 设置进度条是否显示
     *
     * @param isVisible 是否显示进度条
     */
    public void setProgressBarVisibility(boolean isVisible) {
        View progress = mProgressBar;
        if (progress == null) {
            return;
        }
        if (isVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
