/*
 * Model layer of the media screen: it passes load requests to a MediaLoader bound to one thread
 * and carries out deletions through MessageDbManager. Both delete paths first turn media items
 * into minimal MessageItem objects holding only an id, a thread id and a read flag. Load results
 * go straight to the listener the presenter supplies.
 */
package com.huawei.himsg.media.logic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.huawei.base.mvp.BaseModel;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.media.model.MediaItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.AccountUtils;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Custom media model.
 *
 */
public class MediaModel extends BaseModel<MediaPresenter, MediaContract.Model> implements MediaContract.Model {
    private Context mContext;

    private MediaLoader mMediaLoader;

    /**
     * Creates the model with a media loader for the given thread.
     *
     * @param context context
     * @param threadId thread id
     * @param presenter Presenter.
     * @param manager loader manager
     */
    public MediaModel(Context context, long threadId, MediaPresenter presenter, LoaderManager manager) {
        super(presenter);
        mContext = context;
        mMediaLoader = new MediaLoader(context, threadId, manager);
    }

    @NonNull
    @Override
    public MediaContract.Model getContract() {
        return this;
    }

    /**
     * An input that is not a MediaItem yields a MessageItem with nothing set, so the output list
     * keeps the same length and order as the input.
     */
    private MessageItem getMessage(Object object) {
        MessageItem messageItem = new MessageItem();
        if (object instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) object;
            messageItem.setId(mediaItem.getId());
            messageItem.setRead(1);
            messageItem.setThreadId(mediaItem.getThreadId());
        }
        return messageItem;
    }

    private List<MessageItem> getMessageList(List<?> mediaItems) {
        return mediaItems.stream().map(object -> getMessage(object)).collect(Collectors.toList());
    }

    @Override
    public void deleteMedias(List<MediaItem> mediaItems) {
        if (mediaItems == null || mediaItems.isEmpty()) {
            return;
        }
        String userId = AccountUtils.getAccountId(mContext);
        // The current account id is passed along with both the original media list and its
        // converted messages.
        MessageDbManager.getInstance().deleteFileFromDB(mediaItems, userId, getMessageList(mediaItems));
    }

    @Override
    public void deleteMessages(List<?> mediaItems) {
        // Only the first element's type is checked. Its thread id is then used for the whole
        // batch, so all items must belong to one thread.
        if (mediaItems == null || mediaItems.isEmpty() || !(mediaItems.get(0) instanceof MediaItem)) {
            return;
        }
        List<MessageItem> messages = getMessageList(mediaItems);
        long threadId = ((MediaItem) mediaItems.get(0)).getThreadId();
        List<Long> messageList = messages.stream().mapToLong(MessageItem::getId).boxed().collect(Collectors.toList());
        int delCount = MessageDbManager.getInstance().deleteMessagesFromDb(messageList, Collections.emptySet(), threadId);
        // insertEmptyMessageIntoDb runs for the thread only when at least one row was deleted;
        // with zero deletions the thread is left untouched.
        if (delCount > 0) {
            MessageDbManager.getInstance().insertEmptyMessageIntoDb(threadId);
        }
    }

    @Override
    public void loadMedia(MediaContract.Model.OnLoadFinishedListener callbacks) {
        mMediaLoader.load(callbacks);
    }
}
