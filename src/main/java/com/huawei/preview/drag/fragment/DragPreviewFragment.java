/*
 * Full-screen drag preview whose clicks arrive as FullImageClickEvent on the EventBus main thread:
 * a single click goes back and a long click builds and shows the action dialog for the media at
 * mCurrentPos. onCreate stores the config that handleLongClickDialog and refreshLongClickItems
 * read, so long clicks need onCreate to have run first. refreshLongClickItems keeps only save and
 * send-to-friend actions and writes them as parallel item and action lists into inherited fields.
 * showDialogForce then uses the media's send-to-friend state to show the dialog as is, drop the
 * send-to-friend item first, or request the state and defer. implementCustomAction reports the
 * chosen action together with the media type.
 */
package com.huawei.preview.drag.fragment;

import static com.huawei.preview.drag.util.PreviewConstants.LONG_CLICK;
import static com.huawei.preview.drag.util.PreviewConstants.SINGLE_CLICK;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.action.SendToFriendsAction;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.event.FullImageClickEvent;
import com.huawei.preview.event.SendToFriendStateReqEvent;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.PreviewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拖拽预览通用fragment
 */
public class DragPreviewFragment extends BaseDragPreviewFragment {
    private static final String TAG = "DragPreviewFragment";

    /**
     * 延时更新当前菜单及菜单项handler标识
     */
    private static final int UPDATE_SEND_TO_FRIEND_STATE = 0;

    /**
     * 延时长按转发状态请求时间
     */
    private static final long TIME_PERIOD = 300L;

    /**
     * Reset to false in showDialogForce each time a SendToFriendStateReqEvent is posted.
     */
    private AtomicBoolean isSendToFriendStateRefreshed = new AtomicBoolean(false);

    /**
     * Set in onCreate from getConfig() and holds the dialog actions keyed by name;
     * handleLongClickDialog reads it directly, so long clicks must come after onCreate.
     */
    private DragPreviewConfig mConfig;

    /**
     * EventBus delivers this on the main thread; SINGLE_CLICK (1) backs out, LONG_CLICK (2) opens
     * the dialog, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(FullImageClickEvent event) {
        if (event == null) {
            LogUtils.error(TAG, "onClickEvent error");
            return;
        }
        int clickEvent = event.getClickEvent();
        LogUtils.info(TAG, "onClickEvent :" + clickEvent);
        switch (clickEvent) {
            case SINGLE_CLICK:
                onBackPressed();
                break;
            case LONG_CLICK:
                handleLongClickDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public Class getConfigClass() {
        return DragPreviewConfig.class;
    }

    @Override
    public boolean handleLongClickDialog() {
        // With no dialog actions configured, no dialog is built and the long press is reported as
        // not handled.
        if (CollectionHelper.isEmpty(mConfig.getDialogActions())) {
            return false;
        }

        // When no entity is found for mCurrentPos, the press is still consumed (true) but no
        // dialog opens.
        MediaEntity mediaEntity = CollectionHelper.getValueFromList(mPhotos, mCurrentPos).orElse(null);
        if (mediaEntity == null) {
            LogUtils.error(TAG, "show: invalid media");
            return true;
        }

        // For a media that PreviewUtils.isDownload reports, only an error log is added before the
        // same refresh-then-show steps below.
        if (PreviewUtils.isDownload(mediaEntity)) {
            LogUtils.error(TAG, "not perform click");
            refreshLongClickItems(mediaEntity);
            showDialogForce(false, mediaEntity);
            return true;
        }

        // The item lists must be rebuilt before showDialogForce, because that method may strip the
        // send-to-friend item from them.
        refreshLongClickItems(mediaEntity);
        showDialogForce(false, mediaEntity);

        return true;
    }

    /**
     * Chooses by getSendToFriendState: 0 shows every built item, and 1 removes the send-to-friend
     * item first. For 2 it either removes the item (isForce) or posts a SendToFriendStateReqEvent
     * with the media id and queues UPDATE_SEND_TO_FRIEND_STATE on mHandler after TIME_PERIOD (300
     * ms), showing nothing now. Any other state does nothing.
     */
    private void showDialogForce(boolean isForce, MediaEntity mediaEntity) {
        switch (mediaEntity.getSendToFriendState()) {
            case 0:
                showDialog(mediaEntity, null);
                break;
            case 1:
                removeSendToFriendItem();
                showDialog(mediaEntity, null);
                break;
            case 2:
                if (isForce) {
                    removeSendToFriendItem();
                    showDialog(mediaEntity, null);
                } else {
                    isSendToFriendStateRefreshed.set(false);
                    EventBus.getDefault().post(new SendToFriendStateReqEvent(mediaEntity.getMediaId()));
                    mHandler.sendEmptyMessageDelayed(UPDATE_SEND_TO_FRIEND_STATE, TIME_PERIOD);
                }
                break;
        }
    }

    /**
     * Walks the dialog actions in map order and keeps only SaveAction and SendToFriendsAction
     * entries, so other action types never appear. A save entry is labelled with getSaveHint()
     * instead of its key. A send-to-friend entry keeps its key and is also kept in
     * mSendToFriendItem as a name-action pair. The two lists stay index-aligned: a map {save,
     * send} yields items [saveHint, send] and actions [SaveAction, SendToFriendsAction]. A null or
     * empty map leaves both lists empty.
     */
    private void refreshLongClickItems(MediaEntity mediaEntity) {
        List<CharSequence> items = new ArrayList<>();
        List<Action> actions = new ArrayList<>();

        Map<String, Action> viewerActions = mConfig.getDialogActions();

        if (viewerActions != null && viewerActions.size() > 0) {
            for (Map.Entry<String, Action> entry : viewerActions.entrySet()) {
                String name = entry.getKey();
                Action action = viewerActions.get(name);
                if (action instanceof SaveAction) {
                    name = getSaveHint();
                    items.add(name);
                    actions.add(action);
                }

                if (action instanceof SendToFriendsAction) {
                    mSendToFriendItem = new Pair<>(name, action);
                    items.add(name);
                    actions.add(action);
                }
            }
        }

        // The previous lists are replaced, not appended to, so each long press starts from the
        // current config.
        mCurActionList = actions;
        mCurItemsList = items;
    }

    @Override
    public View initRootView(@NonNull LayoutInflater inflater, ViewGroup container) {
        // Passing false as the last argument returns the inflated view without attaching it to the
        // container.
        return inflater.inflate(R.layout.ms_photo_preview_drag_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar(true);
        mConfig = getConfig();
        setMediaSaveRelativePath(CaptureUtils.MEDIA_SAVE_RELATIVE_PATH);
    }

    @Override
    public void implementCustomAction(Action action, MediaEntity mediaEntity) {
        if (action instanceof SendToFriendsAction) {
            LinkedHashMap<String, String> hwEventMap = new LinkedHashMap<>();
            hwEventMap.put("GROUP_STORY_MEDIA_TYPE_SEND_FRIEND", String.valueOf(mediaEntity.getMediaType()));
            HaHelper.onEvent("1327", hwEventMap);
        }
        if (action instanceof SaveAction) {
            LinkedHashMap<String, String> hwEventMap = new LinkedHashMap<>();
            hwEventMap.put("GROUP_STORY_MEDIA_TYPE_SAVE", String.valueOf(mediaEntity.getMediaType()));
            HaHelper.onEvent("1326", hwEventMap);
        }
    }
}
