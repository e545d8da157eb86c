package com.huawei.caas.messages.engine.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * Table columns for message table
 *
 */
public final class MessageTable {

    /**
     * Unread flag for message
     */
    public static final int UN_READ = 0;

    /**
     * Has read flag for message
     */
    public static final int HAS_READ = 1;

    /**
     * visible to all
     */
    public static final int VISIBLE_ALL = 0;

    /**
     * visible only self
     */
    public static final int VISIBLE_ONLY_SELF = 1;

    /**
     * The URI authority shared by every content URI built in this class. It is written at most
     * once, inside setAuthority, and stays non-empty from then on. Nothing in this class clears
     * it, so the first non-empty value stays for the life of the process.
     */
    private static String sAuthority;

    /**
     * Monitor for the check-then-assign in setAuthority. Without it, two threads could both see an
     * empty authority and both assign, and the value that stays would depend on timing.
     */
    private static final Object LOCK = new Object();

    /**
     * Fallback authority that getAuthority stores when no authority has been set before the first
     * URI is built. Once stored, it blocks any later setAuthority call, because setAuthority only
     * assigns while the field is empty.
     */
    private static final String AUTHORITY_DEFAULT = "com.huawei.meetime.messages";

    private static final String CONTENT_SCHEME = "content://";

    /**
     * Only holds constants and static helpers, so it is never instantiated.
     */
    private MessageTable() {}

    /**
     * Sets the authority once; later calls are ignored
     *
     * @param authority the URI authority
     */
    public static void setAuthority(String authority) {
        // The emptiness check and the assignment must run under the same lock, so that only the
        // first non-empty value ever sticks.
        synchronized (LOCK) {
            // Assigns only when nothing is stored yet and the argument is non-empty. A null or
            // empty argument is ignored. Any call after a value is stored, including a different
            // authority, is also ignored. Call this before anything reads getAuthority, since even
            // the first read stores the default.
            if (TextUtils.isEmpty(sAuthority) && !TextUtils.isEmpty(authority)) {
                // From here on the authority is fixed. Static URI constants built in the nested
                // table classes keep whatever value was stored when each class was first loaded.
                sAuthority = authority;
            }
        }
    }

    /**
     * getAuthority
     *
     * @return the URI authority
     */
    public static String getAuthority() {
        // This check runs outside the lock. Two threads may both see an empty field, but
        // setAuthority re-checks under the lock, so only one value is ever stored.
        if (TextUtils.isEmpty(sAuthority)) {
            // Storing the default here, rather than just returning it, makes every later read
            // agree with URIs already built. It also means a setAuthority call made after this
            // point has no effect.
            setAuthority(AUTHORITY_DEFAULT);
        }
        // Never empty after the step above, because either an earlier call stored a non-empty
        // value or the default was just stored.
        return sAuthority;
    }

    /**
     * get reset story table's uri
     * @return Uri
     */
    public static Uri getResetStoryTableUri() {
        // Built fresh on each call, so it reflects the authority stored at the time of the call,
        // unlike the static CONTENT_URI fields of the nested classes.
        return Uri.parse(CONTENT_SCHEME + getAuthority() + "/reset_tables/story");
    }

    /**
     * get reset table's uri
     * @return Uri
     */
    public static Uri getResetTableUri() {
        return Uri.parse(CONTENT_SCHEME + getAuthority() + "/reset_tables");
    }

    /**
     * Columns for messages table
     *
     */
    public static class MessagesColumns implements BaseColumns {
        /**
         * Unique ID for the message thread. The thread ID is a refer column to COLUMN_ID of
         * threads table.
         *
         * <P>Type: INTEGER</P>
         */
        public static final String THREAD_ID = "thread_id";

        /**
         * The address of the sender or the recipient of the message
         *
         * <P>Type: TEXT</P>
         */
        public static final String ADDRESS = "address";

        /**
         * The date the message was received
         *
         * <P>Type: LONG</P>
         */
        public static final String DATE = "date";

        /**
         * The date the message was sent
         *
         * <P>Type: LONG</P>
         */
        public static final String DATE_SENT = "date_sent";

        /**
         * Has the message been seen by the user? The value is one of the following integers:
         * - STATUS_SEEN
         * - STATUS_UNSEEN
         *
         * <P>Type: INTEGER</P>
         */
        public static final String SEEN = "seen";

        /**
         * Has the message been read? The value is one of the following integers:
         * - STATUS_READ
         * - STATUS_UNREAD
         *
         * <P>Type: INTEGER</P>
         */
        public static final String READ = "read";

        /**
         * Display acknowledgement status of the message
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DISPLAY_ACK_STATUS = "display_ack_status";

        /**
         * Delivery acknowledgement status of the message
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DELIVERY_ACK_STATUS = "delivery_ack_status";

        /**
         * The body of the message
         *
         * <P>Type: TEXT</P>
         */
        public static final String BODY = "body";

        /**
         * The account ID of the sender of the message
         *
         * <P>Type: TEXT</P>
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * The type of the message
         * - MESSAGE_TYPE_ALL: all the messages
         * - MESSAGE_TYPE_INBOX
         * - MESSAGE_TYPE_SENT
         * - MESSAGE_TYPE_DRAFT
         * - MESSAGE_TYPE_FAILED
         * - MESSAGE_TYPE_QUEUED
         * - MESSAGE_TYPE_COMMENTS
         *
         * <P>Type: INTEGER</P>
         */
        public static final String TYPE = "type";

        /**
         * The delivery send type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String SEND_TYPE = "send_type";

        /**
         * The current status of the message
         *
         * <P>Type: INTEGER</P>
         */
        public static final String STATUS = "status";

        /**
         * Some extra information of the message.
         *
         * <P>Type: TEXT</P>
         */
        public static final String EXTRA_MSG = "extra_msg";

        /**
         * Reserved field 1.
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DATA1 = "data1";

        /**
         * Reserved field 2.
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DATA2 = "data2";

        /**
         * Reserved field 3.
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DATA3 = "data3";

        /**
         * Global message id of the quoted message
         *
         * <P>Type: TEXT</P>
         */
        public static final String QUOTED_GLOBAL_MSG_ID = "quoted_global_msg_id";

        /**
         * Apply id
         *
         * <P>Type: TEXT</P>
         */
        public static final String APPLY_ID = "apply_id";

        /**
         * Device type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DEVICE_TYPE = "device_type";

        /**
         * SMC message number
         *
         * <P>Type: TEXT</P>
         */
        public static final String SMC_MSG_NUMBER = "smc_msg_number";

        /**
         * Message control
         *
         * <P>Type: TEXT</P>
         */
        public static final String MSG_CONTROL = "msg_ctrl";

        /**
         * Message sequence
         *
         * <P>Type: INTEGER</P>
         */
        public static final String MSG_SEQ = "msg_seq";

        /**
         * Message config
         *
         * <P>Type: INTEGER</P>
         */
        public static final String MSG_CONFIG = "msg_config";

        /**
         * Extended parameters
         *
         * <P>Type: TEXT</P>
         */
        public static final String EXT_PARAMS = "ext_params";

        /**
         * Notify control
         *
         * <P>Type: TEXT</P>
         */
        public static final String NOTIFY_CONTROL = "notify_control";

        /**
         * Beidou reply message status.
         *
         * <P>Type: INTEGER</P>
         */
        public static final String BEIDOU_REPLY_MSG_STATUS = "beidou_reply_msg_status";

        /**
         * Beidou reply transfered datetime.
         *
         * <P>Type: INTEGER</P>
         */
        public static final String BEIDOU_REPLY_DATE = "beidou_reply_date";

        /**
         * Global Message ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String GLOBAL_MSG_ID = "global_msg_id";

        /**
         * Content type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String CONTENT_TYPE = "content_type";

        /**
         * Beidou msg id
         *
         * <P>Type: TEXT</P>
         */
        public static final String BEIDOU_MSG_ID = "beidou_msg_id";

        /**
         * protocal type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String PROTOCOL = "protocol";

        /**
         * receive account ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String RECV_ACCOUNT_ID = "recv_account_id";

        /**
         * receive address
         *
         * <P>Type: TEXT</P>
         */
        public static final String RECV_ADDRESS = "recv_address";

        /**
         * beidou repeat hash
         *
         * <P>Type: TEXT</P>
         */
        public static final String BEIDOU_REPEAT_HASH = "beidou_repeat_hash";

        /**
         * beidou repeat count
         *
         * <P>Type: INTEGER</P>
         */
        public static final String BEIDOU_REPEAT_COUNT = "beidou_repeat_count";

        /**
         * signature information
         *
         * <P>Type: TEXT</P>
         */
        public static final String MSG_SIGNATURE = "msg_signature";

        /**
         * public key signature
         *
         * <P>Type: TEXT</P>
         */
        public static final String PUB_KEY_SIGNATURE = "pub_key_signature";

        /**
         * at member list
         *
         * <P>Type: TEXT</P>
         */
        public static final String AT_MEMBER_LIST = "at_member_list";

        /**
         * chat type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String CHAT_TYPE = "chat_type";

        /**
         * message service type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String MSG_SERVICE_TYPE = "msg_service_type";

        /**
         * global story ID plus comment ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String MSG_STORY_COMMENT_ID = "story_comment_id";

        /**
         * global story ID plus topic ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String MSG_STORY_TOPIC_ID = "story_topic_id";

        /**
         * receive number
         *
         * <P>Type: TEXT</P>
         */
        public static final String RECV_NUMBER = "recv_number";

        /**
         * message options
         *
         * <P>Type: INTEGER</P>
         */
        public static final String MSG_OPT = "msg_opt";

        /**
         * full text search operation information
         *
         * <P>Type: TEXT</P>
         */
        public static final String FTS_OP_INFO = "fts_op_info";

        /**
         * voice translation
         *
         * <P>Type: TEXT</P>
         */
        public static final String VOICE_TRANSLATION = "voice_translation";

        /**
         * Message error code
         *
         * <P>Type: INTEGER</P>
         */
        public static final String ERROR_CODE = "error_code";

        /**
         * Number
         */
        public static final String NUMBER = "number";

        /**
         * None status
         */
        public static final int STATUS_NONE = -1;

        /**
         * message unread
         */
        public static final int STATUS_UNREAD = 0;

        /**
         * message read
         */
        public static final int STATUS_READ = 1;

        /**
         * message unseen
         */
        public static final int STATUS_UNSEEN = 0;

        /**
         * message seen
         */
        public static final int STATUS_SEEN = 1;

        /**
         * message revoked
         */
        public static final int STATUS_REVOKED = 3;

        /**
         * message deleted
         */
        public static final int STATUS_DELETED = 5;

        /**
         * message has been temporarily read.
         */
        public static final int STATUS_LOCAL_READ = 2;

        /**
         * Message has been displayed
         */
        public static final int STATUS_DISPLAYED = 2;

        /**
         * Message has been deliverred
         */
        public static final int STATUS_DELIVERED = 1;

        /**
         * message has not been displayed
         */
        public static final int STATUS_UNDISPLAYED = 4;

        /**
         * Message complete.
         */
        public static final int STATUS_COMPLETE = 0;

        /**
         * message has not been delivered to receiver
         */
        public static final int STATUS_PENDING = 32;

        /**
         * message being delivered failure from sender
         */
        public static final int STATUS_FAILED = 64;

        /**
         * Stranger chat
         */
        public static final int STATUS_STRANGER = 3;

        /**
         * The message's types
         */
        public static final int MESSAGE_TYPE_ALL    = 0;

        /**
         * Inbox message
         */
        public static final int MESSAGE_TYPE_INBOX = 1;

        /**
         * Sent message
         */
        public static final int MESSAGE_TYPE_SENT = 2;

        /**
         * Draft message
         */
        public static final int MESSAGE_TYPE_DRAFT = 3;

        /**
         *  Outgoing message that failed to send
         */
        public static final int MESSAGE_TYPE_FAILED = 4;

        /**
         *  Message waiting to be sent
         */
        public static final int MESSAGE_TYPE_QUEUED = 5;

        /**
         * Message whose attachment download failed
         */
        public static final int MESSAGE_TYPE_DOWNLOAD_FAIL = 6;

        /**
         * Message that is comment
         */
        public static final int MESSAGE_TYPE_COMMENTS = 7;

        /**
         *  System notice
         */
        public static final int MESSAGE_CONTENT_TYPE_SYSTEM_NOTICE = 0;

        /**
         *  Text
         */
        public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;

        /**
         *  Audio
         */
        public static final int MESSAGE_CONTENT_TYPE_AUDIO = 2;

        /**
         *  Video
         */
        public static final int MESSAGE_CONTENT_TYPE_VIDEO = 3;

        /**
         *  Picture
         */
        public static final int MESSAGE_CONTENT_TYPE_PICTURE = 4;

        /**
         *  File
         */
        public static final int MESSAGE_CONTENT_TYPE_FILE = 5;

        /**
         *  Emotions
         */
        public static final int MESSAGE_CONTENT_TYPE_EMOTIONS = 6;

        /**
         *  Location
         */
        public static final int MESSAGE_CONTENT_TYPE_LOCATION = 7;

        /**
         *  Merge Forward
         */
        public static final int MESSAGE_CONTENT_TYPE_MERGE_FORWARD = 12;

        /**
         * Peer To Peer File
         */
        public static final int MESSAGE_CONTENT_TYPE_P2P_FILE = 25;

        /**
         * Peer To Peer Video
         */
        public static final int MESSAGE_CONTENT_TYPE_P2P_VIDEO = 26;

        /**
         * Personification card
         */
        public static final int MESSAGE_CONTENT_TYPE_PERSONIFICATION_CARD = 29;

        /**
         * Long Video card
         */
        public static final int MESSAGE_CONTENT_TYPE_LONG_VIDEO_CARD = 30;

        /**
         * individial forward
         */
        public static final int MESSAGE_CONTENT_TYPE_INDIVIDIAL_FORWARD = 11;

        /**
         *  vCard
         */
        public static final int MESSAGE_CONTENT_TYPE_VCARD = 13;

        /**
         * Share Product
         */
        public static final int MESSAGE_CONTENT_TYPE_SHARE_PRODUCT = 15;

        /**
         * Share Quick Video
         */
        public static final int MESSAGE_CONTENT_TYPE_SHARE_QUICK_VIDEO = 16;

        /**
         * Share Web
         */
        public static final int MESSAGE_CONTENT_TYPE_SHARE_WEB = 17;

        /**
         * Share Music
         */
        public static final int MESSAGE_CONTENT_TYPE_SHARE_MUSIC = 18;

        /**
         * Multimedia Message
         */
        public static final int MESSAGE_CONTENT_TYPE_MULTI_MEDIA_MSG = 21;

        /**
         * content_template_msg
         */
        public static final int MESSAGE_CONTENT_TYPE_CONTENT_TEMPLATE_MSG = 22;

        /**
         * hiDrive file
         */
        public static final int MESSAGE_CONTENT_TYPE_HIDRIVE_FILE = 27;

        /**
         * hiDrive video
         */
        public static final int MESSAGE_CONTENT_TYPE_HIDRIVE_VIDEO = 28;
    }

    /**
     * Contact messages table <br>
     * <P>Type: TABLE</P>
     *
     */
    public static final class Messages extends MessagesColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/messages");

        /**
         * The content:// style URL for message info
         */
        public static final Uri MESSAGE_INFO_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/messageinfo");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "messages";

        /**
         * this is table name for messages and files
         */
        public static final String VIEW_NAME = "messages_file_view";

        /**
         * The content:// style URL for the messages and files view
         */
        public static final Uri MESSAGE_FILE_VIEW = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/" + VIEW_NAME);

        /**
         * message id
         */
        public static final String MESSAGE_ID = "message_id";

        /**
         * message date
         */
        public static final String MESSAGE_DATE = "message_date";

        /**
         * message type
         */
        public static final String MESSAGE_TYPE = "message_type";
    }

    /**
     * Inbox table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Inbox extends MessagesColumns {
        /**
         * get in content URI for inbox table
         */
        public static Uri getContentUri() {
            // Built on every call rather than cached in a static field, so the URI follows the
            // stored authority even if this class was loaded early.
            return Uri.parse(CONTENT_SCHEME + getAuthority() + "/inbox");
        }
    }

    /**
     * Sent table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Sent extends MessagesColumns {
        /**
         * get sent content URI for Sent table
         */
        public static Uri getContentUri() {
            // Built per call like the other getContentUri methods. The path "/sent" must match
            // what the provider side expects for sent messages.
            return Uri.parse(CONTENT_SCHEME + getAuthority() + "/sent");
        }
    }

    /**
     * Draft table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Draft extends MessagesColumns {
        /**
         * get draft content URI for draft table
         */
        public static Uri getContentUri() {
            // Built per call from the current authority. The path is "/draft".
            return Uri.parse(CONTENT_SCHEME + getAuthority() + "/draft");
        }
    }

    /**
     * Queued table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Queued extends MessagesColumns {
        /**
         * get queued content URI for queued table
         */
        public static Uri getContentUri() {
            // Built per call from the current authority. The path is "/queued".
            return Uri.parse(CONTENT_SCHEME + getAuthority() + "/queued");
        }
    }

    /**
     * Columns for threads table
     */
    public static class ThreadsColumns implements BaseColumns {
        /**
         * The ids of recipients of the message
         *
         * <P>Type: TEXT</P>
         */
        public static final String RECIPIENT_IDS = "recipient_ids";

        /**
         * The account ID of the recipient
         *
         * <P>Type: TEXT</P>
         */
        public static final String RECIPIENT_ACCOUNT_ID = "recipient_account_id";

        /**
         * The device type of the recipient
         *
         * <P>Type: INTEGER</P>
         */
        public static final String RECIPIENT_DEVICE_TYPE = "recipient_device_type";

        /**
         * The priority of the thread
         *
         * <P>Type: INTEGER</P>
         */
        public static final String PRIORITY = "priority";

        /**
         * The thread tag of the thread
         *
         * <P>Type: INTEGER</P>
         */
        public static final String THREAD_TAG = "thread_tag";

        /**
         * The thread config of the thread
         *
         * <P>Type: INTEGER</P>
         */
        public static final String THREAD_CONFIG = "thread_config";

        /**
         * The date when the recipient changes
         *
         * <P>Type: LONG</P>
         */
        public static final String DATE = "date";

        /**
         * Indicates whether the messages in a thread have been read<br>
         * The value is one of following integers: UN_READ, HAS_READ
         * <P>Type: INTEGER</P>
         */
        public static final String READ = "read";

        /**
         * Stick time of a thread
         *
         * <P>Type: LONG</P>
         */
        public static final String STICK_TIME = "stick_time";

        /**
         * The message count of a thread
         *
         * <P>Type: LONG</P>
         */
        public static final String MESSAGE_COUNT = "message_count";

        /**
         * The unread message count of a thread
         *
         * <P>Type: LONG</P>
         */
        public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";

        /**
         * The phone number of the recipient
         *
         * <P>Type: TEXT</P>
         */
        public static final String RECIPIENT_NUMBER = "recipient_number";

        /**
         * Thread error
         *
         * <P>Type: Int</P>
         */
        public static final String ERROR = "error";

        /**
         * Whether the thread has attachments.
         *
         * <P>Type: Boolean</P>
         */
        public static final String HAS_ATTACHMENT = "has_attachment";

        /**
         * thread last modified time with millisecond format
         */
        public static final String THREAD_LAST_MODIFIED_TIME = "last_modified";

        /**
         * the type for threads
         *
         * <P>Type: INTEGER</P>
         */
        public static final String TYPE = "type";
    }

    /**
     * Threads table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Threads extends ThreadsColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/threads");

        /**
         * Uri for new threadId
         */
        public static final Uri NEW_THREAD_CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/newThread");

        /**
         * Uri for query threadId
         */
        public static final Uri QUERY_THREAD_ID_CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/queryThreadId");

        /**
         * The content:// style URL for newest msg uri
         */
        public static final Uri NEWEST_MSG_CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/newestMsg");

        /**
         * Uri for getting threadId
         */
        public static final Uri GET_THREADID_CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/getThreadId");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "threads";

        /**
         * this is table name for threads and latest messages
         */
        public static final String NEWEST_MSG_VIEW_NAME = "newest_msg_view";

        /**
         * this is view name for threads and groups
         */
        public static final String THREADS_GROUPS_VIEW_NAME = "threads_groups_view";

        /**
         * The content:// style URL for this table
         */
        public static final Uri THREADS_GROUPS_CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/threads_groups_view");

        /**
         * normal thread id
         */
        public static final int COMMON_THREAD = 0;

        /**
         * Group chat thread id
         */
        public static final int GROUPCHAT_THREAD = 10;

        /**
         * Apply Phone number Thread id
         */
        public static final int APPLY_PHONE_NUMBER_THREAD = 20;

        /**
         * Messageboard thread id
         */
        public static final int MESSAGEBOARD_THREAD = 30;

        /**
         * Not Show thread id
         */
        public static final int NOT_SHOW_THREAD = 60;

        /**
         * Is Watch thread id
         */
        public static final int WATCH_THREAD = 70;

        /**
         * The content:// style URL for app_custom_query table
         */
        public static final Uri QUERY_APP_CUSTOM_CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/app_custom_query");

        /**
         * A2P message thread id.
         */
        public static final int MESSAGE_A2P_THREAD = 40;

        /**
         * Device Info thread id
         */
        public static final int DEVICECHAT_THREAD = 50;
    }

    /**
     * Columns for FileTransfer table
     */
    public static class FileTransferColumns implements BaseColumns {
        /**
         * The message id
         *
         * <P>Type: INTEGER</P>
         */
        public static final String MESSAGE_ID = "message_id";

        /**
         * Global file transfer id
         *
         * <P>Type: TEXT</P>
         */
        public static final String GLOBAL_TRANSFER_ID = "global_transfer_id";

        /**
         * The file id
         */
        public static final String FILE_ID = "file_id";

        /**
         * The file name with extension
         *
         * <P>Type: TEXT</P>
         */
        public static final String FILE_NAME = "file_name";

        /**
         * The file size
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_SIZE = "file_size";

        /**
         * The file source type: local or received
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_SOURCE_TYPE = "file_source_type";

        /**
         * The media type: video/music/photo, used for media search
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_MEDIA_TYPE = "file_media_type";

        /**
         * The file Play Status
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_PLAY_STATUS = "file_play_status";

        /**
         * The file Play Time:milliseconds
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_PLAY_TIME = "file_play_time";

        /**
         * The local path
         *
         * <P>Type: TEXT</P>
         */
        public static final String FILE_LOCAL_PATH = "file_local_path";

        /**
         * The local local thumb path
         *
         * <P>Type: TEXT</P>
         */
        public static final String THUMB_LOCAL_PATH = "thumb_local_path";

        /**
         * The remote URI, server download id, send phase
         *
         * <P>Type: TEXT</P>
         */
        public static final String FILE_URI = "file_uri";

        /**
         * The remote URI, server thumb download id, send phase
         *
         * <P>Type: TEXT</P>
         */
        public static final String THUMB_URI = "thumb_uri";

        /**
         * The file downloading status: success, failed, ongoing, pending
         *
         * <P>Type: INTEGER</P>
         */
        public static final String TRANSFER_STATUS = "transfer_status";

        /**
         * The transferred size
         *
         * <P>Type: LONG</P>
         */
        public static final String TRANSFER_SIZE = "transfer_size";

        /**
         * File Media Type, used for media search
         *
         * <P>Type: INTEGER</P>
         */
        public static final String SHARE_FILE_TYPE = "share_file_type";

        /**
         * Key used for media resource
         *
         * <P>Type: TEXT</P>
         */
        public static final String AES_KEY = "aes_key";

        /**
         * Hash code of file
         *
         * <P>Type: TEXT</P>
         */
        public static final String FILE_HASH_CODE = "file_hash_code";

        /**
         * Hash code of zipped file
         *
         * <P>Type: TEXT</P>
         */
        public static final String COMPRESSED_HASH_CODE = "compressed_hash_code";

        /**
         * Hash code of thumb
         *
         * <P>Type: TEXT</P>
         */
        public static final String THUMB_HASH_CODE = "thumb_hash_code";

        /**
         * Local file config
         *
         * <P>Type: TEXT</P>
         */
        public static final String FILE_LOCAL_CONFIG = "file_local_config";

        /**
         * Short audio or video file duration
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_DURATION = "file_duration";

        /**
         * Short video file width
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_WIDTH = "file_width";

        /**
         * Short video file height
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_HEIGHT = "file_height";

        /**
         * video thumb width
         *
         * <P>Type: INTEGER</P>
         */
        public static final String THUMB_WIDTH = "thumb_width";

        /**
         * video thumb height
         *
         * <P>Type: INTEGER</P>
         */
        public static final String THUMB_HEIGHT = "thumb_height";

        /**
         * voice sound wave
         *
         * <P>Type: TEXT</P>
         */
        public static final String FILE_SOUND_WAVE = "file_sound_wave";

        /**
         * Children file information
         *
         * <P>Type: TEXT</P>
         */
        public static final String CHILDREN_FILES = "children_files";

        /**
         * same file uploaded hash
         *
         * <P>Type: TEXT</P>
         */
        public static final String REAL_SENT_HASH = "real_sent_hash";

        /**
         * laitude
         *
         * <P>Type: DOUBLE</P>
         */
        public static final String LATITUDE = "latitude";

        /**
         * longitude
         *
         * <P>Type: DOUBLE</P>
         */
        public static final String LONGITUDE = "longitude";

        /**
         * file display index
         *
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_DISPLAY_INDEX = "file_display_index";

        /**
         * file note
         *
         * <P>Type: TEXT</P>
         */
        public static final String FILE_NOTE = "file_note";
    }

    /**
     * FileTransfer table<br>
     * <P>Type: TABLE</P>
     */
    public static final class FileTransfer extends FileTransferColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/fileTransfer");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "file_transfer";

        /**
         * this is the application file ID, as the data will be merged ,need to
         * know it is of which file it belongs to
         */
        public static final String FILE_ID = "file_id";

        /**
         * no transfer status
         */
        public static final int TRANSFER_STATUS_NONE = -1;

        /**
         * download or upload complete
         */
        public static final int TRANSFER_STATUS_COMPLETE = 0;

        /**
         * download or upload waiting for resend
         */
        public static final int TRANSFER_STATUS_RESENDING = 0x01;

        /**
         * waiting for downloading or upload while offline
         */
        public static final int TRANSFER_STATUS_OFFLINE = 0x08;

        /**
         * waiting for downloading or upload while timouted
         */
        public static final int TRANSFER_STATUS_TIMEOUT = 0x10;

        /**
         * downloading or uploading
         */
        public static final int TRANSFER_STATUS_ONGOING = 0x20;

        /**
         * download or upload failed
         */
        public static final int TRANSFER_STATUS_FAILED = 0x40;
    }

    /**
     * Columns for Share table
     */
    public static class ShareColumns implements BaseColumns {
        /**
         * The message id
         *
         * <P>Type: INTEGER</P>
         */
        public static final String MESSAGE_ID = "message_id";

        /**
         * share title
         *
         * <P>Type: TEXT</P>
         */
        public static final String SHARE_TITLE = "share_title";

        /**
         * the url for sharing
         *
         * <P>Type: TEXT</P>
         */
        public static final String SHARE_URL = "share_url";

        /**
         * template ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String TEMPLATE_ID = "template_id";

        /**
         * video url
         *
         * <P>Type: TEXT</P>
         */
        public static final String QUICK_PLAY_URL = "quick_play_url";

        /**
         * introduction
         *
         * <P>Type: TEXT</P>
         */
        public static final String INTRODUCTION = "introduction";
    }

    /**
     * Share table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Share extends ShareColumns {
        /**
         * The content:// style URL for this table
         */
        public static Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/share");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "share";
    }

    /**
     * Columns for OfficialAccount table<br>
     */
    public static class OfficialAccountColumns implements BaseColumns {
        /**
         * The official account id
         *
         * <P>Type: TEXT</P>
         */
        public static final String OFFICIAL_ACCOUNT_ID = "official_account_id";

        /**
         * The official account name
         *
         * <P>Type: TEXT</P>
         */
        public static final String OFFICIAL_ACCOUNT_NAME = "official_account_name";

        /**
         * The official account type
         *
         * <P>Type: INT</P>
         */
        public static final String OFFICIAL_ACCOUNT_TYPE = "official_account_type";

        /**
         * The official account identity
         *
         * <P>Type: INT</P>
         */
        public static final String OFFICIAL_ACCOUNT_IDENTITY = "official_account_identity";

        /**
         * The official account description
         *
         * <P>Type: TEXT</P>
         */
        public static final String OFFICIAL_ACCOUNT_DESC = "official_account_desc";

        /**
         * The enable status of official account
         *
         * <P>Type: INT</P>
         */
        public static final String ENABLE_STATUS = "enable_status";

        /**
         * The url of official account description
         *
         * <P>Type: TEXT</P>
         */
        public static final String URL = "url";

        /**
         * The bind status of official account
         *
         * <P>Type: INT</P>
         */
        public static final String BIND_STATUS = "bind_status";

        /**
         * The bind type of official account
         *
         * <P>Type: INT</P>
         */
        public static final String BIND_TYPE = "bind_type";

        /**
         * The official account number
         *
         * <P>Type: TEXT</P>
         */
        public static final String OFFICIAL_ACCOUNT_NO = "official_account_no";

        /**
         * The company id
         *
         * <P>Type: Text</P>
         */
        public static final String COM_ID = "com_id";

        /**
         * The media id
         *
         * <P>Type: Text</P>
         */
        public static final String MEDIA_ID = "media_id";

        /**
         * The last update time
         *
         * <P>Type: INTEGER</P>
         */
        public static final String UPDATE_TIME = "update_time";

        /**
         * The menu info
         *
         * <P>Type: TEXT</P>
         */
        public static final String MENU_INFO = "menu_info";

        /**
         * The headers info
         *
         * <P>Type: TEXT</P>
         */
        public static final String HEADERS = "headers";

        /**
         * The version of the menu
         *
         * <P>Type: INTEGER</P>
         */
        public static final String VERSION = "version";

        /**
         * The suffix of the media
         *
         * <P>Type: STRING</P>
         */
        public static final String MEDIA_SUFFIX = "media_suffix";

        /**
         * The extend info of the media
         *
         * <P>Type: STRING</P>
         */
        public static final String EXTEND_INFO = "extend_info";
    }

    /**
     * OfficialAccount table<br>
     * <P>Type: TABLE</P>
     */
    public static final class OfficialAccount extends OfficialAccountColumns {
        /**
         * The content:// style URL for official account table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/official_account");
        /**
         * official_account
         */
        public static final String TABLE_NAME = "official_account";
    }

    /**
     * CommonRecordsColumns table<br>
     * <P>Type: TABLE</P>
     */
    public static class CommonRecordsColumns implements BaseColumns {
        /**
         * The type of this line of data
         *
         * <P>Type: INTEGER</P>
         */
        public static final String TYPE = "type";

        /**
         * The operation tag of this line of data
         *
         * <P>Type: TEXT</P>
         */
        public static final String TAG = "tag";

        /**
         * An account Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * The time stamp
         *
         * <P>Type: INTEGER</P>
         */
        public static final String TIME_STAMP = "time_stamp";

        /**
         * Status description of this line of data
         *
         * <P>Type: TEXT</P>
         */
        public static final String BODY = "body";

        /**
         * A group Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String GROUP_ID = "group_id";

        /**
         * An message Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String MESSAGE_ID = "message_id";

        /**
         * An story Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String STORY_ID = "story_id";

        /**
         * Extended data field type
         *
         * <P>Type: TEXT</P>
         */
        public static final String DATA_TEXT = "data_text";

        /**
         * Extended data field type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DATA_INTEGER = "date_integer";
    }

    /**
     * Common records table <br>
     * <P>Type: TABLE</P>
     *
     */
    public static class CommonRecords extends CommonRecordsColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/common_records");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "common_records";

        /**
         * this is for CommonRecords table type. it is for invalid user.
         */
        public static final String TYPE_INVALID_USER = "type_invalid_user";
    }

    /**
     * Comment Columns table<br>
     * <P>Type: TABLE</P>
     */
    public static class CommentColumns implements BaseColumns {
        /**
         * The comment Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String COMMENT_ID = "comment_id";

        /**
         * The story Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String STORY_ID = "story_id";

        /**
         * The topic Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String TOPIC_ID = "topic_id";

        /**
         * The publish Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String PUBLISH_ID = "publish_id";

        /**
         * The related tag
         *
         * <P>Type: Integer</P>
         */
        public static final String RELATED_TAG = "related_tag";

        /**
         * The text of this line of data
         *
         * <P>Type: TEXT</P>
         */
        public static final String DATA_TEXT = "data_text";

        /**
         * The integer number of this line of data
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DATA_INTEGER = "data_integer";

        /**
         * The type of this line of data
         *
         * <P>Type: INTEGER</P>
         */
        public static final String COMMENT_TYPE = "comment_type";

        /**
         * The state id of this line of data
         *
         * <P>Type: INTEGER</P>
         */
        public static final String STATUS = "status";

        /**
         * The create time
         *
         * <P>Type: INTEGER</P>
         */
        public static final String CREATE_TIME = "create_time";

        /**
         * The account Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * The relay account ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String RELAY_ACCOUNT_ID = "relay_account_id";

        /**
         * The meta data path
         *
         * <P>Type: TEXT</P>
         */
        public static final String META_DATA_PATH = "meta_data_path";

        /**
         * The publish type
         *
         * <P>Type: TEXT</P>
         */
        public static final String PUBLISH_TYPE = "publish_type";

        /**
         * The group id list
         */
        public static final String GROUP_ID_LIST = "group_id_list";

        /**
         * This column represent whether the published information has read or not
         *
         * <P>Type: INTEGER(0/1)</P>
         */
        public static final String READ = "read";
    }

    /**
     * Comment table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Comment extends CommentColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/comment");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "comment";

        /**
         * this is the time int columns for comment
         */
        public static final String COMMENT_CREATETIME = "comment_createTime";

        /**
         * this is the read int columns for comment
         */
        public static final String COMMENT_READ = "comment_read";
    }

    /**
     * File comment cache columns<br>
     * <P>Type: TABLE</P>
     */
    public static class FileCommentCacheColumns implements BaseColumns {
        /**
         * The account Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * the file display id
         *
         * <P>Type: TEXT</P>
         */
        public static final String FILE_DISPLAY_ID = "file_display_id";

        /**
         * the create time
         *
         * <P>Type: LONG</P>
         */
        public static final String CREATE_TIME = "create_time";

        /**
         * global msg id
         * <P>Type: TEXT</P>
         */
        public static final String GLOBAL_MSG_ID = "global_msg_id";
    }

    /**
     * The file comment cache table<br>
     * <P>Type: TABLE</P>
     */
    public static final class FileCommentCache extends FileCommentCacheColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/fileCommentCache");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "file_comment_cache";
    }

    /**
     * File comment columns<br>
     * <P>Type: TABLE</P>
     */
    public static class FileCommentColumns implements BaseColumns {
        /**
         * The account Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * the file id
         *
         * <P>Type: LONG</P>
         */
        public static final String FILE_ID = "file_id";

        /**
         * the message id of the file comment
         *
         * <P>Type: TEXT</P>
         */
        public static final String MESSAGE_ID = "message_id";

        /**
         * the read status
         *
         * <P>Type: INT</P>
         */
        public static final String READ = "read";

        /**
         * the create time
         *
         * <P>Type: LONG</P>
         */
        public static final String CREATE_TIME = "create_time";
    }

    /**
     * The file comment table<br>
     * <P>Type: TABLE</P>
     */
    public static final class FileComment extends FileCommentColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/fileComment");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "file_comment";

        /**
         * defines the default document file id
         */
        public static final int DEFAULT_FILE_ID = -1;
    }

    /**
     * The Dynamic table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Dynamic extends CommentColumns {
        /**
         * The topic list ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String TOPIC_LIST_ID = "topic_list_id";

        /**
         * The begin topic ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String BEGIN_TOPIC_ID = "begin_topic_id";

        /**
         * The end topic ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String END_TOPIC_ID = "end_topic_id";

        /**
         * The type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String TYPE = "type";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/dynamic");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "dynamic";
    }

    /**
     * User emoticon columns<br>
     */
    public static class UserEmoticonColumns implements BaseColumns {
        /**
         * The account Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * the create time
         */
        public static final String CREATE_TIME = "create_time";

        /**
         * native file
         */
        public static final String NATIVE_FILE = "native_file";

        /**
         * native thumb file
         */
        public static final String NATIVE_THUMBFILE = "native_thumbfile";

        /**
         * origin file path
         */
        public static final String ORIGIN_FILEPATH = "origin_filepath";

        /**
         * origin media id
         */
        public static final String ORIGIN_MEDIAID = "origin_mediaid";

        /**
         * thumb file path
         */
        public static final String THUMB_FILEPATH = "thumb_filepath";

        /**
         * thumb media id
         */
        public static final String THUMB_MEDIAID = "thumb_mediaid";
    }

    /**
     * User emoticon table<br>
     * <P>Type: TABLE</P>
     */
    public static class UserEmoticon extends UserEmoticonColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/emoticon");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "emoticon";
    }

    /**
     * Group Columns table<br>
     * <P>Type: TABLE</P>
     */
    public static class GroupsColumns implements BaseColumns {
        /**
         * The group name
         *
         * <P>Type: TEXT</P>
         */
        public static final String NAME = "name";

        /**
         * The group ID
         *
         * <P>Type: TEXT</P>
         */
        public static final String GLOBAL_GROUP_ID = "global_group_id";

        /**
         * Group type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String TYPE = "type";

        /**
         * Group nick name
         *
         * <P>Type: TEXT</P>
         */
        public static final String GROUP_NICK_NAME = "group_nick_name";

        /**
         * Group Capacity
         *
         * <P>Type: INTEGER</P>
         */
        public static final String CAPACITY_LIST = "capacityList";

        /**
         * The QR code path
         *
         * <P>Type: TEXT</P>
         */
        public static final String QRCODE = "qrcode";

        /**
         * The QR code expiry time
         *
         * <P>Type: INTEGER</P>
         */
        public static final String QRCODE_EXPIRYTIME = "qrcode_expirytime";

        /**
         * The GroupChat Announcement
         *
         * <P>Type: TEXT</P>
         */
        public static final String ANNOUNCEMENT = "announcement";

        /**
         * The group Status
         * 0:normal.1:disband
         *
         * <P>Type: INTEGER</P>
         */
        public static final String STATUS = "status";

        /**
         * The group update time
         *
         * <P>Type: INTEGER</P>
         */
        public static final String UPDATE_TIME = "update_time";

        /**
         * The count of story belongs to the group
         * <P>Type: INTEGER</P>
         */
        public static final String GROUP_STORY_COUNT = "group_story_count";

        /**
         * group command data
         *
         * <P>Type: INTEGER</P>
         */
        public static final String GROUP_COMMAND = "command";

        /**
         * group description
         *
         * <P>Type: TEXT</P>
         */
        public static final String DESCRIPTION = "description";

        /**
         * group tag
         *
         * <P>Type: TEXT</P>
         */
        public static final String GROUP_TAG = "group_tag";

        /**
         * group meta data path
         *
         * <P>Type: TEXT</P>
         */
        public static final String META_DATA_PATH = "meta_data_path";

        /**
         * the logo file version
         *
         * <P>Type: TEXT</P>
         */
        public static final String LOGO_VERSION = "logo_version";

        /**
         * define the event active start time, used for face to face group
         *
         * <P>Type: Long</P>
         */
        public static final String START_TIME = "startTime";

        /**
         * define the event active end time, used for face to face group
         *
         * <P>Type: Long</P>
         */
        public static final String END_TIME = "endTime";

        /**
         * define the event local group name
         *
         * <P>Type: Text</P>
         */
        public static final String LOCAL_NAME = "local_name";

        /**
         * define the group Manager UID
         *
         * <P>Type: Text</P>
         */
        public static final String GROUP_MANAGER_UID = "group_manager_uid";

        /**
         * define the group stick time
         *
         * <P>Type: Long</P>
         */
        public static final String STICK_TIME = "stick_time";

        /**
         * define the group open apps
         */
        public static final String OPEN_APPS = "open_apps";

        /**
         * define the group feature
         *
         * <P>Type: INTEGER</P>
         */
        public static final String GROUP_FEATURE = "group_feature";

        /**
         * define the group current version
         *
         * <P>Type: INTEGER</P>
         */
        public static final String GROUP_CURRENT_VERSION = "group_current_version";

        /**
         * define the group last version
         *
         * <P>Type: INTEGER</P>
         */
        public static final String GROUP_LAST_VERSION = "group_last_version";

        /**
         * The group nickname is chairman confirmed.
         */
        public static final int NEED_CHAIRMAN_CONFIRM = 1;

        /**
         * A group is at the top of the list.
         */
        public static final int STICK_THREAD = 2;

        /**
         * A group is not disturbed.
         */
        public static final int NOT_DISTURB = 1;

        /**
         * A group is saved.
         */
        public static final int SAVED_TO_CONTACTS = 4;

        /**
         * A group is onscreen.
         */
        public static final int ON_SCREEN_NAMES = 8;
    }

    /**
     * IMGroups table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Groups extends GroupsColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/groups");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "groups";

        /**
         * The group id for column.
         *
         * <P>Type: TEXT</P>
         */
        public static final String GROUP_ID = "group_id";

        /**
         * this is view name for layout
         */
        public static final String GROUP_STORY_VIEW = "newest_group_view";

        /**
         * this is view name for layout
         */
        public static final String VIEW_NAME = "group_members_view";

        /**
         * this is newest story time for layout.
         */
        public static final String NEWEST_STORY_TIME = "newest_story_time";

        /**
         * GROUP_STORY_VIEW_URI
         */
        public static final Uri GROUP_STORY_VIEW_URI = Uri
            .parse(CONTENT_SCHEME + getAuthority()
                + "/" + GROUP_STORY_VIEW);

        /**
         * GROUP_MEMBERS_VIEW_URI
         */
        public static final Uri GROUP_MEMBERS_VIEW_URI = Uri
            .parse(CONTENT_SCHEME + getAuthority()
                + "/" + VIEW_NAME);

        /**
         * Common group.
         */
        public static final int COMMON_GROUP = 0;

        /**
         * Family group.
         */
        public static final int FAMILY_GROUP = 1;

        /**
         * Face to face group.
         */
        public static final int FACE_TO_FACE_GROUP = 2;

        /**
         * Children watch group.
         */
        public static final int CHILDREN_WATCH_GROUP = 4;

        /**
         * The group Status normal
         *
         * <P>Type: INTEGER</P>
         */
        public static final int GROUP_STATUS_NORMAL = 0;


        /**
         * The group Status disbanded
         *
         * <P>Type: INTEGER</P>
         */
        public static final int GROUP_STATUS_DISBAND = 1;
    }

    /**
     * IMMembers Columns table <br>
     * <P>Type: TABLE</P>
     *
     */
    public static class GroupMembersColumns implements BaseColumns {
        /**
         * communication member number
         *
         * <P>Type: TEXT</P>
         */
        public static final String NUMBER = "number";

        /**
         * communication member com_id
         *
         * <P>Type: TEXT</P>
         */
        public static final String COM_ID = "com_id";

        /**
         * communication member Nick name
         *
         * <P>Type: TEXT</P>
         */
        public static final String USER_NICK_NAME = "user_nick_name";

        /**
         * communication member nick name
         *
         * <P>Type: TEXT</P>
         */
        public static final String NICK_NAME = "nick_name";

        /**
         * communication member address
         *
         * <P>Type: TEXT</P>
         */
        public static final String ADDRESS = "address";

        /**
         * group Id
         *
         * <P>Type: TEXT</P>
         */
        public static final String GROUP_ID = "group_id";

        /**
         * Whether is chairman in group<br/>
         * Value 0 means if it is a common member,Value 1 means it is a
         * superadmin,Value 2 means it is admin<br/>
         * <P>Type: INTEGER</P>
         */
        public static final String IS_CHAIRMAN = "is_chairman";

        /**
         * flag for me
         * 1 means me.
         *
         * <P>Type: INTEGER</P>
         */
        public static final String IS_ME = "is_me";

        /**
         * device type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DEVICE_TYPE = "device_type";
    }

    /**
     * IMMembers table<br>
     * <P>Type: TABLE</P>
     */
    public static final class GroupMembers extends GroupMembersColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/members");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "group_members";
    }

    /**
     * Story Columns table <br>
     * <P>Type: TABLE</P>
     *
     */
    public static class StoryColumns implements BaseColumns {
        /**
         * Story id.
         *
         * <P>Type: TEXT</P>
         */
        public static final String PUBLISH_ID = "publish_id";

        /**
         * comment topic id
         *
         * <P>Type: TEXT</P>
         */
        public static final String TOPIC_ID = "topic_id";

        /**
         * topic type
         *
         * <P>Type: TEXT</P>
         */
        public static final String TOPIC_TYPE = "topic_type";

        /**
         * TimeStamp at which story was received.
         *
         * <P>Type: INTEGER</P>
         */
        public static final String CREATE_TIME = "create_time";

        /**
         * The data text of this line of data
         *
         * <P>Type: TEXT</P>
         */
        public static final String DATA_TEXT = "data_text";

        /**
         * The data integer of this line of data
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DATA_INTEGER = "data_integer";

        /**
         * publish type: publish status, text-0,photo-1,video-2,document-3
         * or invalid-4
         *
         * <P>Type: INTEGER</P>
         */
        public static final String PUBLISH_TYPE = "publish_type";

        /**
         * publish data
         */
        public static final String PUBLISH_DATA = "publish_data";

        /**
         * indicate publish success or fail value is <br/>
         * 0: publishing;<br/>
         * 1: publish failed, 2:publish success;<br/>
         *
         * <P>Type: INTEGER</P>
         */
        public static final String PUBLISH_STATUS = "publish_status";

        /**
         * The sender id.
         *
         * <P>Type: TEXT</P>
         */
        public static final String USER_ID = "user_id";

        /**
         * Device id
         */
        public static final String DEVICE_ID = "device_id";

        /**
         * Device type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DEVICE_TYPE = "device_type";

        /**
         * Operation type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String OPT_TYPE = "opt_type";

        /**
         * Display type
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DISPLAY_TYPE = "display_type";

        /**
         * Policy, this column is useful only for story activity remind tag, if
         * story type is story activity remind tag ,this column would
         * not be null
         *
         * <P>Type: INTEGER</P>
         */
        public static final String POLICY = "policy";

        /**
         * Reminder times, this column is useful only for story activity remind
         * tag ,if story type is story activity remind tag, this column would
         * not be null
         *
         * <P>Type: INTEGER</P>
         */
        public static final String VIEW_TIMES = "view_times";

        /**
         * Display Interval
         *
         * <P>Type: INTEGER</P>
         */
        public static final String DISPLAY_DURATION = "display_duration";

        /**
         * The extra contents of this line of data
         *
         * <P>Type: STRING</P>
         */
        public static final String EXTRA_CONTENTS = "extras_contents";

        /**
         * Remind tag
         *
         * <P>Type: STRING</P>
         */
        public static final String REMIND_TAG = "remind_tag";

        /**
         * Contact ids
         */
        public static final String CONTACTS_IDS = "contact_ids";

        /**
         * A flag indicating whether this topic is being seen. The story has two
         * states, seen and unseen. Each state is represented by an integer.
         * When we receive a new story, we should set the story's SEEN
         * flag as UNSEEN. After the topic activity finishes, we should set the
         * story's SEEN flag as STATUS_SEEN.<br/>
         * Value is <br/>
         * 0: UNSEEN;<br/>
         * 1: SEEN;<br/>
         *
         * <P>Type: INTEGER</P>
         */
        public static final String READ = "read";

        /**
         * flag for me
         *
         * <P>Type: INTEGER</P>
         */
        public static final String IS_ME = "is_me";

        /**
         * global group id
         */
        public static final String GLOBAL_GROUP_ID = "global_group_id";

        /**
         * The meta data path
         *
         * <P>Type: TEXT</P>
         */
        public static final String META_DATA_PATH = "meta_data_path";
    }

    /**
     * Story table<br>
     * <P>Type: TABLE</P>
     */
    public static final class Story extends StoryColumns {
        /**
         * The content:// style URI for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/story");

        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "story";

        /**
         * this is view name for layout
         */
        public static final String VIEW_NAME = "story_comment_view";

        /**
         * this is comment time for layout.
         */
        public static final String STORY_CREATETIME = "story_createTime";

        /**
         * this is comment read for layout.
         */
        public static final String STORY_READ = "story_read";
    }

    /**
     * Columns for app config table
     */
    public static class ConfigColumns implements BaseColumns {
        /**
         * The key of this line of data
         *
         * <P>Type: TEXT</P>
         */
        public static final String KEY = "key";

        /**
         * The integer of this line of data
         *
         * <P>Type: INTEGER</P>
         */
        public static final String INT_VALUE = "int_value";

        /**
         * The string of this line of data
         *
         * <P>Type: TEXT</P>
         */
        public static final String STR_VALUE = "str_value";
    }

    /**
     * App config table
     */
    public static final class Config extends ConfigColumns {
        /**
         * initial value for message sequence key
         */
        public static final long INITIAL_VALUE_MSG_SEQ = -1;
        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "config";

        /**
         * table uri
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_SCHEME
            + getAuthority() + "/" + TABLE_NAME);

        /**
         * last device id key
         */
        public static final String KEY_LAST_DEVICE_ID = "last_device_id";

        /**
         * last message sequence key
         */
        public static final String KEY_LAST_MSG_SEQ = "last_msg_seq";

        /**
         * read message sequence key
         */
        public static final String KEY_READ_MSG_SEQ = "read_msg_seq";

        /**
         * content uri for last msg sequence
         */
        public static final Uri LAST_MSG_SEQ_CONTENT_URI = Uri
            .parse(CONTENT_SCHEME + getAuthority() + "/"
                + TABLE_NAME + "/lastMsgSeq");

        /**
         * content uri for setting last msg sequence
         */
        public static final Uri SET_LAST_MSG_SEQ_CONTENT_URI = Uri
            .parse(CONTENT_SCHEME + getAuthority() + "/"
                + TABLE_NAME + "/lastMsgSeq" + "/*");

        /**
         * content uri for read msg sequence
         */
        public static final Uri READ_MSG_SEQ_CONTENT_URI = Uri
            .parse(CONTENT_SCHEME + getAuthority() + "/"
                + TABLE_NAME + "/readMsgSeq");
    }

    /**
     * Fragment table columns
     */
    public static final class Fragment {
        /**
         * this is table name for layout
         */
        public static final String TABLE_NAME = "fragment";

        /**
         * Message sequence column
         */
        public static final String MSG_SEQ = "msg_seq";

        /**
         * Source message id column
         */
        public static final String SOURCE_MSG_ID = "source_msg_id";

        /**
         * Global message id column
         */
        public static final String GLOBAL_MSG_ID = "global_msg_id";

        /**
         * Fragment file size column
         */
        public static final String FRG_FILE_SIZE = "frg_file_size";

        /**
         * Fragment offset column
         */
        public static final String FRG_OFFSET = "frg_offset";

        /**
         * Fragment message content column
         */
        public static final String MSG_CONTENT = "msg_content";

        /**
         * Fragment size column
         */
        public static final String FRG_SIZE = "frg_size";

        /**
         * Fragment timestamp column
         */
        public static final String FRG_TIMESTAMP = "frg_timestamp";

        /**
         * get content uri for fragment
         *
         * @return Uri for fragment
         */
        public static Uri getContentUri() {
            return Uri.parse(CONTENT_SCHEME + getAuthority() + "/"
                + TABLE_NAME);
        }
    }
}
