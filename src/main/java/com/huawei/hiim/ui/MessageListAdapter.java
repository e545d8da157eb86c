/*
 * Binds a cursor of chat messages to list rows, with the column indexes following PROJECTIONS
 * order. Each row's MessageItem is built once per message id and kept in an LRU cache; later binds
 * only refresh its status. A second map keeps message dates by cursor position so bindView can
 * decide whether a row starts a new day and shows a time header. Both caches are cleared on every
 * content change, and the registered listener is told afterwards.
 */
package com.huawei.hiim.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.hiim.R;
import com.huawei.hiim.ui.data.MessageItem;
import com.huawei.hiim.ui.view.MessageListItem;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * MessageListAdapter
 *
 */
public class MessageListAdapter extends CursorAdapter {
    /**
     * id
     */
    public static final int COLUMN_ID = 0;

    /**
     * thread id
     */
    public static final int COLUMN_THREAD_ID = 1;

    /**
     * address
     */
    public static final int COLUMN_MESSAGE_ADDRESS = 2;

    /**
     * subject
     */
    public static final int COLUMN_MESSAGE_SUBJECT = 3;

    /**
     * body
     */
    public static final int COLUMN_MESSAGE_BODY = 4;

    /**
     * content type
     */
    public static final int COLUMN_MESSAGE_CONTENT_TYPE = 5;

    /**
     * date
     */
    public static final int COLUMN_MESSAGE_DATE = 6;

    /**
     * date sent
     */
    public static final int COLUMN_MESSAGE_DATE_SENT = 7;

    /**
     * read
     */
    public static final int COLUMN_MESSAGE_READ = 8;

    /**
     * type
     */
    public static final int COLUMN_MESSAGE_TYPE = 9;

    /**
     * status
     */
    public static final int COLUMN_MESSAGE_STATUS = 10;

    /**
     * locked
     */
    public static final int COLUMN_MESSAGE_LOCKED = 11;

    /**
     * error code
     */
    public static final int COLUMN_MESSAGE_ERROR_CODE = 12;

    /**
     * file path
     */
    public static final int COLUMN_MESSAGE_FILE_PATH = 13;

    /**
     * duration
     */
    public static final int COLUMN_MESSAGE_DURATION = 14;

    /**
     * audio wave
     */
    public static final int COLUMN_MESSAGE_AUDIO_WAVE = 15;

    /**
     * item view type count
     */
    public static final int ITEM_TYPE_COUNT = 2;

    /**
     * income message item view
     */
    public static final int ITEM_TYPE_INCOMING_MESSAGE = 0;

    /**
     * outcome message item view
     */
    public static final int ITEM_TYPE_OUTGOING_MESSAGE = 1;

    /**
     * sort by date.
     */
    public static final String SORT_BY_DATE = "date asc";

    /**
     * projections
     */
    static final String[] PROJECTIONS = {"_id",
            "thread_id", "address",
            "subject", "body",
            "content_type", "date",
            "date_sent", "read",
            "type", "status", "locked",
            "error_code", "file_local_path",
            "file_duration", "file_sound_wave"};

    private static final String TAG = "MessageListAdapter";

    /**
     * Bounds the item cache and sets the initial capacity of the timestamp map.
     */
    private static final int MSG_ITEM_CACHE_SIZE = 500;

    /**
     * Returned for positions without a cursor row, and marks a date not yet known in
     * needShowTimePhase.
     */
    private static final long INVALID_VALUE = -1;

    private final MessageItemCache mMessageItemCache;
    private OnMessageListChangedListener mOnMessageListChangedListener;
    /**
     * Set by MessageListView to its choice mode and handed to every bound row.
     */
    private int mCurrentListMode;
    private LayoutInflater mInflater;
    private MessageAdapterHolder mHolder;

    private Context mContext;

    // Map from message position to timestamp, used as a cache
    private Map<Integer, Long> mMessageTimeStampMap = new HashMap<>(MSG_ITEM_CACHE_SIZE);

    /**
     * MessageListAdapter
     *
     * @param context context
     * @param cursor  cursor
     * @param holder  MessageAdapterHolder
     */
    public MessageListAdapter(@NonNull Context context, Cursor cursor,
                              @NonNull MessageAdapterHolder holder) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes changes to the cursor's data call onContentChanged,
        // which empties the caches.
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        mContext = context;
        mInflater = context.getSystemService(LayoutInflater.class);
        mHolder = holder;
        mMessageItemCache = new MessageItemCache();
    }

    /**
     * setOnMessageListChangedListener
     *
     * @param listener OnMessageListChangedListener
     */
    public void setOnMessageListChangedListener(OnMessageListChangedListener listener) {
        mOnMessageListChangedListener = listener;
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        // Items are keyed by id and dates by position, and a change can shift both, so the caches
        // are refilled lazily on the next binds.
        mMessageItemCache.evictAll();
        mMessageTimeStampMap.clear();
        if (mOnMessageListChangedListener != null) {
            mOnMessageListChangedListener.onMessageListChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof Cursor) {
            return getItemViewType((Cursor) item);
        }
        // -1 marks a position without a cursor item.
        return -1;
    }

    private int getItemViewType(Cursor cursor) {
        if (cursor == null) {
            return -1;
        }

        int type = cursor.getInt(COLUMN_MESSAGE_TYPE);
        // Type 0 or 1 maps to the incoming row type; any other value, e.g. 2, is treated as
        // outgoing.
        if (type != 0 && type != 1) {
            return ITEM_TYPE_OUTGOING_MESSAGE;
        }
        return ITEM_TYPE_INCOMING_MESSAGE;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int resource = R.layout.hi_im_message_list_item_send;
        View view = mInflater.inflate(resource, parent, false);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views of another class or a missing cursor are skipped instead of cast.
        if (!(view instanceof MessageListItem) || cursor == null) {
            Log.w(TAG, "bindView, invalid view type");
            return;
        }
        int position = cursor.getPosition();
        MessageItem msgItem = getCachedMessageItemOrCreateNew(cursor, position);
        MessageListItem listItem = (MessageListItem) view;
        // Has to run while the cursor is on this row; needShowTimePhase moves it and then moves it
        // back to position.
        listItem.setShowTimePhase(needShowTimePhase(cursor, position));
        listItem.bind(msgItem, position, mCurrentListMode, mHolder.getMsgListItemHodler());
    }

    /**
     * A cache miss reads the full row and records its date by position; a hit reuses the item and
     * re-reads only its status, so changes to other columns of a cached message appear only after
     * onContentChanged clears the cache.
     */
    private MessageItem getCachedMessageItemOrCreateNew(Cursor cursor, int cursorPos) {
        long msgId = cursor.getLong(COLUMN_ID);
        MessageItem msgItem = mMessageItemCache.get(msgId);
        if (msgItem == null) {
            msgItem = createMessageItem(cursor);
            mMessageItemCache.put(msgId, msgItem);
            // Records the date under this row's position for needShowTimePhase.
            mMessageTimeStampMap.put(cursorPos, msgItem.getDate());
        } else {
            updateMsgItem(msgItem, cursor);
        }
        return msgItem;
    }

    private MessageItem createMessageItem(Cursor cursor) {
        MessageItem msgItem = new MessageItem(mContext);
        msgItem.setMsgId(cursor.getLong(COLUMN_ID));
        msgItem.setAddress(cursor.getString(COLUMN_MESSAGE_ADDRESS));
        msgItem.setSubject(cursor.getString(COLUMN_MESSAGE_SUBJECT));
        msgItem.setBody(cursor.getString(COLUMN_MESSAGE_BODY));
        msgItem.setContentType(cursor.getInt(COLUMN_MESSAGE_CONTENT_TYPE));
        msgItem.setDate(cursor.getLong(COLUMN_MESSAGE_DATE));
        msgItem.setDateSent(cursor.getLong(COLUMN_MESSAGE_DATE_SENT));
        msgItem.setRead(cursor.getInt(COLUMN_MESSAGE_READ));
        msgItem.setType(cursor.getInt(COLUMN_MESSAGE_TYPE));
        msgItem.setStatus(cursor.getInt(COLUMN_MESSAGE_STATUS));
        msgItem.setLocked(cursor.getInt(COLUMN_MESSAGE_LOCKED));
        msgItem.setErrorCode(cursor.getInt(COLUMN_MESSAGE_ERROR_CODE));
        msgItem.setFilePath(cursor.getString(COLUMN_MESSAGE_FILE_PATH));
        msgItem.setDuration(cursor.getInt(COLUMN_MESSAGE_DURATION));
        return msgItem;
    }

    private void updateMsgItem(MessageItem msgItem, Cursor cursor) {
        // only update msg status
        msgItem.setStatus(CursorHelperKt.getIntSafely(cursor, COLUMN_MESSAGE_STATUS, -1));
    }

    private long getMessageDate(Cursor cursor) {
        return cursor.getLong(COLUMN_MESSAGE_DATE);
    }

    /**
     * Compares the calendar year and day of this row with the row above it. A previous date not
     * yet cached is read from the cursor, and the cursor is moved back so the caller's row stays
     * current. An unknown date on either side shows the header, so row 0, having no previous row,
     * always shows one. E.g. times on day 365 of one year and day 1 of the next differ in year and
     * give true; two times on the same day give false.
     */
    private boolean needShowTimePhase(Cursor cursor, int position) {
        long curMsgDate = mMessageTimeStampMap.containsKey(position)?
                mMessageTimeStampMap.get(position) : INVALID_VALUE;

        long prevMsgDate = mMessageTimeStampMap.containsKey(position - 1)?
                mMessageTimeStampMap.get(position - 1) : INVALID_VALUE;

        if (prevMsgDate == INVALID_VALUE && (position - 1 >= 0) && cursor.moveToPosition(position - 1)) {
            prevMsgDate = getMessageDate(cursor);
            mMessageTimeStampMap.put(position - 1, prevMsgDate);
            cursor.moveToPosition(position);
        }

        if (curMsgDate < 0 || prevMsgDate < 0) {
            return true;
        }
        // Calendar uses the device's default time zone, so the day boundary is local midnight.
        Calendar curTime = Calendar.getInstance();
        curTime.setTimeInMillis(curMsgDate);

        int curYear = curTime.get(Calendar.YEAR);
        int curDay = curTime.get(Calendar.DAY_OF_YEAR);

        curTime.setTimeInMillis(prevMsgDate);
        int preYear = curTime.get(Calendar.YEAR);
        int preDay = curTime.get(Calendar.DAY_OF_YEAR);
        return curYear != preYear || curDay != preDay;
    }

    /**
     * setCurrentLvMode
     *
     * @param mode current list view mode
     */
    public void setCurrentLvMode(int mode) {
        mCurrentListMode = mode;
    }

    /**
     * Reads the id straight from the cursor, not from the item cache; -1 when the position has no
     * row.
     */
    public long getMessageItemId(int position) {
        Object item = getItem(position);
        if (item instanceof Cursor) {
            return ((Cursor) item).getLong(COLUMN_ID);
        }
        return INVALID_VALUE;
    }

    public String getMessageItemBody(int position) {
        Object item = getItem(position);
        if (item instanceof Cursor) {
            return ((Cursor) item).getString(COLUMN_MESSAGE_BODY);
        }
        return null;
    }

    /**
     * Gathers every position whose status is not 3; the result suits MessageListView.selectItems,
     * which checks exactly these positions and unchecks the rest.
     */
    public Set<Integer> getAllMessagesPositionSet() {
        int itemCount = getCount();
        Set<Integer> positionSet = new HashSet<>(itemCount);
        for (int i = 0; i < itemCount; i++) {
            Object item = getItem(i);
            if (item instanceof Cursor
                    && ((Cursor) item).getInt(COLUMN_MESSAGE_STATUS) != 3) {
                positionSet.add(i);
            }
        }
        return positionSet;
    }

    @Override
    public int getViewTypeCount() {
        // Covers both values getItemViewType returns for real rows, so ListView can recycle views
        // by type.
        return ITEM_TYPE_COUNT;
    }

    /**
     * MessageAdapterHolder
     */
    public interface MessageAdapterHolder {
        /**
         * getMsgListItemHodler
         */
        MessageListItem.MessageListItemHodler getMsgListItemHodler();
    }

    /**
     * MessageItemCache, LRU cache
     */
    protected static class MessageItemCache extends LruCache<Long, MessageItem> {
        /**
         * LruCache's default sizeOf counts each entry as 1, so at most 500 message items are held.
         */
        public MessageItemCache() {
            super(MSG_ITEM_CACHE_SIZE);
        }
    }

    /**
     * OnMessageListChangedListener
     */
    public interface OnMessageListChangedListener {
        /**
         * onMessageListChanged
         */
        void onMessageListChanged();
    }
}
