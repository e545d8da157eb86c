package com.huawei.caas.message.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Defines table and column names for the cloud messaging content provider.
 *
 */
public final class HiImTables {
    /**
     * Fallback authority, used only when nothing non-empty has been set before the first call to
     * getAuthority().
     */
    private static final String AUTHORITY_DEFAULT = "com.huawei.meetime.board.hiim";
    /**
     * Guards the write to sAuthority so that two racing setAuthority() calls cannot both succeed;
     * reads in getAuthority() are not synchronized.
     */
    private static final Object LOCK = new Object();

    /**
     * Write-once: after the first non-empty value is stored it is never replaced, so all URIs
     * built below share one authority for the life of the process.
     */
    private static String sAuthority;

    /**
     * Get the cloud messaging content provider authority used by
     * HiIm core component.
     * @return Authority.
     */
    public static String getAuthority() {
        // A lazy default: if nothing has been set yet, the default is installed here. After this
        // any later setAuthority() call is ignored, so a custom authority must be set before the
        // first URI is built.
        if (TextUtils.isEmpty(sAuthority)) {
            setAuthority(AUTHORITY_DEFAULT);
        }
        return sAuthority;
    }

    /**
     * Get the HiIm core component database reset tables uri.
     * @return URI of reset tables.
     * @hide
     */
    public static Uri getResetTableUri() {
        return Uri.parse("content://" + getAuthority() + "/reset-tables");
    }

    /**
     * Set the cloud messaging content provider authority used by
     * HiIm core component.
     * @param authority Authority used by HiIm core component.
     * @hide
     */
    public static void setAuthority(String authority) {
        // The check and the assignment happen under one lock so the write-once rule holds across
        // threads.
        synchronized (LOCK) {
            // Ignores null or empty input and any call after a value is set; the method gives no
            // signal that a value was dropped.
            if (TextUtils.isEmpty(sAuthority) && !TextUtils.isEmpty(authority)) {
                sAuthority = authority;
            }
        }
    }

    /**
     * Holds only constants and static helpers, so no instances are allowed.
     */
    private HiImTables() {
    }

    /**
     * Common Threads Columns
     *
     */
    public static class ThreadsColumns implements BaseColumns {

        /**
         * The date the message was received
         * <P>Type: BIGINT</P>
         */
        public static final String DATE = "date";

        /**
         * Indicates whether all messages of the thread have been read
         * <P>Type: INTEGER</P>
         */
        public static final String READ = "read";

        /**
         * Indicates whether this thread contains any attachments
         * <P>Type: INTEGER</P>
         */
        public static final String HAS_ATTACHMENT = "has_attachment";

        /**
         * The thread type
         * <P>Type: INTEGER</P>
         * @see MessagesColumns#MESSAGE_TYPE_ALL
         * @see MessagesColumns#MESSAGE_TYPE_INBOX
         * @see MessagesColumns#MESSAGE_TYPE_SENT
         * @see MessagesColumns#MESSAGE_TYPE_OUTBOX
         * @see MessagesColumns#MESSAGE_TYPE_DRAFT
         */
        public static final String TYPE = "type";

        /**
         * The recipient ids of the thread, separated by spaces
         * <P>Type: TEXT</P>
         */
        public static final String RECIPIENT_IDS = "recipient_ids";

        /**
         * The character encoding of the snippets for display (MessageDisplay)
         * <p>Type: INTEGER</p>
         */
        public static final String SNIPPET_CHARSET = "snippet_cs";

        /**
         * The snippet text of the thread
         * <P>Type: TEXT</P>
         */
        public static final String SNIPPET = "snippet";

        /**
         * The needed information to handle sent or received messages
         * <P>Type: TEXT</P>
         */
        public static final String SNIPPET_STATUS = "snippet_status";

        /**
         * The number of messages in the thread
         * <P>Type: INTEGER</P>
         */
        public static final String MESSAGE_COUNT = "message_count";

        /**
         * The number of unread messages in the thread
         * <P>Type: INTEGER</P>
         */
        public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";

        /**
         * The number of error messages in the thread
         * <P>Type: INTEGER</P>
         */
        public static final String ERROR = "error";

        /**
         * The thread priority
         * <P>Type: INTEGER</P>
         */
        public static final String PRIORITY = "priority";

        /**
         * Indicates whether the thread has been archived or not
         * <P>Type: INTEGER</P>
         */
        public static final String ARCHIVED = "archived";

        /**
         * The device tel number that use instead of IMSI
         * <P>Type: TEXT</P>
         */
        public static final String OWNER_ACCOUNT = "owner_account";

        // Don't allow creating instances
        private ThreadsColumns() {
        }
    }

    /**
     * Messages Columns.
     */
    public static class MessagesColumns implements BaseColumns {

        /**
         * The address of sender or receiver
         * <P>Type: TEXT</P>
         */
        public static final String ADDRESS = "address";

        /**
         * The source address of subject.
         * <P>Type: TEXT</P>
         */
        public static final String PERSON = "person";

        /**
         * The subject of a mms
         * <P>Type: TEXT</P>
         */
        public static final String SUBJECT = "subject";

        /**
         * The date the message was received
         * <P>Type: BIGINT</P>
         */
        public static final String DATE = "date";

        /**
         * The date the message was sent
         * <P>Type: BIGINT</P>
         */
        public static final String DATE_SENT = "date_sent";

        /**
         * The status of message, used for sms
         * <P>Type: INTEGER</P>
         * @see #STATUS_NONE
         * @see #STATUS_COMPLETE
         * @see #STATUS_PENDING
         * @see #STATUS_FAILED
         */
        public static final String STATUS = "status";

        /**
         * Returns the protocol identifier
         * <P>Type: INTEGER</P>
         */
        public static final String PROTOCOL = "protocol";

        /**
         * The error code of the message
         * <P>Type: INTEGER</P>
         */
        public static final String ERROR_CODE = "error_code";

        /**
         * Returns true if message has been locked to not be deleted
         * <P>Type: INTEGER</P>
         */
        public static final String LOCKED = "locked";

        /**
         * Returns true if message has been read
         * <P>Type: INTEGER</P>
         */
        public static final String READ = "read";

        /**
         * Returns the service center address
         * <P>Type: TEXT</P>
         */
        public static final String SERVICE_CENTER = "service_center";

        /**
         * The type of the message: All, Inbox, Sent, Draft, Outbox, Failed
         * <P>Type: INTEGER</P>
         * @see #MESSAGE_TYPE_ALL
         * @see #MESSAGE_TYPE_INBOX
         * @see #MESSAGE_TYPE_SENT
         * @see #MESSAGE_TYPE_DRAFT
         * @see #MESSAGE_TYPE_OUTBOX
         * @see #MESSAGE_TYPE_FAILED
         */
        public static final String TYPE = "type";

        /**
         * The thread ID of the message
         * <P>Type: INTEGER</P>
         */
        public static final String THREAD_ID = "thread_id";

        /**
         * Returns true if has been seen
         * <P>Type: INTEGER</P>
         */
        public static final String SEEN = "seen";

        /**
         * The device type of the message
         * <P>Type: INTEGER</P>
         * @see #DEVICE_TYPE_NORMAL
         * @see #DEVICE_TYPE_SPEAKER
         * @see #DEVICE_TYPE_TV
         */
        public static final String DEVICE_TYPE = "device_type";

        /**
         * The global message id
         * <P>Type: TEXT</P>
         */
        public static final String GLOBAL_MSG_ID = "global_msg_id";

        /**
         * MIME content type of the part
         * <P>Type: TEXT</P>
         */
        public static final String CONTENT_TYPE = "content_type";

        /**
         * The body of the message
         * <P>Type: TEXT</P>
         */
        public static final String BODY = "body";

        /**
         * The message sequence id from cloud
         * <P>Type: INTEGER</P>
         * @hide
         */
        public static final String MSG_SEQ = "msg_seq";

        /**
         * The related number from the recipients in a gc,
         * indicate the number that sending the message
         * <P>Type: string</P>
         * @hide
         */
        public static final String RELATED_NUMBER = "related_number";

        /**
         * The message type of sending the message successfully
         */
        public static final int STATUS_COMPLETE = 0;

        /**
         * The status code for message delivered
         */
        public static final int STATUS_DELIVERED = 1;

        /**
         * The status code for message displayed
         */
        public static final int STATUS_DISPLAYED = 2;

        /**
         * The status code for message revoked
         */
        public static final int STATUS_REVOKED = 3;

        /**
         * The status code for message not delivered
         */
        public static final int STATUS_NONE = -1;

        /**
         * The status code for message pending
         */
        public static final int STATUS_PENDING = 32;

        /**
         * The status code for message sending failed
         */
        public static final int STATUS_FAILED = 64;

        /**
         * The default message type (All)
         */
        public static final int MESSAGE_TYPE_ALL = 0;

        /**
         * Message type: inbox
         */
        public static final int MESSAGE_TYPE_INBOX = 1;

        /**
         * Message type: sent messages
         */
        public static final int MESSAGE_TYPE_SENT = 2;

        /**
         * Message type: drafts
         */
        public static final int MESSAGE_TYPE_DRAFT = 3;

        /**
         * Message type: outbox
         */
        public static final int MESSAGE_TYPE_OUTBOX = 4;

        /**
         * Message type: failed outgoing message
         */
        public static final int MESSAGE_TYPE_FAILED = 5;

        /**
         * Message type: queued to send later
         */
        public static final int MESSAGE_TYPE_QUEUED = 6;

        /**
         * Message device type: tv
         */
        public static final int DEVICE_TYPE_TV = 3;

        /**
         * Message device type: speaker
         */
        public static final int DEVICE_TYPE_SPEAKER = 2;

        /**
         * Message device type: normal
         */
        public static final int DEVICE_TYPE_NORMAL = 1;

        /**
         * Message content-type: text
         */
        public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;

        /**
         * Message content-type: emotions
         */
        public static final int MESSAGE_CONTENT_TYPE_EMOTIONS = 6;

        /**
         * Message content-type: picture
         */
        public static final int MESSAGE_CONTENT_TYPE_PICTURE = 4;

        /**
         * Message content-type: audio
         */
        public static final int MESSAGE_CONTENT_TYPE_AUDIO = 2;

        /**
         * Message content-type: video
         */
        public static final int MESSAGE_CONTENT_TYPE_VIDEO = 3;

        /**
         * Message content-type: location
         */
        public static final int MESSAGE_CONTENT_TYPE_LOCATION = 7;

        /**
         * Message content-type: file
         */
        public static final int MESSAGE_CONTENT_TYPE_FILE = 5;

        /**
         * Message content-type: vCard
         */
        public static final int MESSAGE_CONTENT_TYPE_VCARD = 8;

        // Don't allow creating instances
        private MessagesColumns() {
        }
    }

    /**
     * Messages table.
     *
     */
    public static final class Messages extends MessagesColumns {

        /**
         * Group 2 of NAME_ADDR_EMAIL_PATTERN is the part inside the angle brackets; group 1 is the
         * display name.
         */
        private static final int ADDR_EMAIL_INDEX = 2;

        /**
         * Table name of messages.
         * @hide
         */
        public static final String TABLE_NAME = "messages";

        /**
         * Table name of messages by using join query.
         * @hide
         */
        public static final String JOIN_FT_TABLE_NAME = "messages_join_ft";

        public static final Pattern NAME_ADDR_EMAIL_PATTERN =
            Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

        /**
         * Extract addr-spec from name-addr
         * @param address may be address or name-addr
         * @return an address
         * @hide
         */
        public static String extractAddrSpec(String address) {
            // matches() needs the whole input to fit the pattern, so a bare address falls through
            // and is returned unchanged. A null address throws here, because the method has no
            // null check.
            Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);
            if (match.matches()) {
                return match.group(ADDR_EMAIL_INDEX);
            }
            return address;
        }

        /**
         * Check whether it is a valid email address.
         * @param address email address.
         * @return true, it is a valid email address.
         * @hide
         */
        public static boolean isEmailAddress(String address) {
            // Rejects null and "" before extractAddrSpec, which would throw on null.
            if (TextUtils.isEmpty(address)) {
                return false;
            }
            String s = extractAddrSpec(address);
            // Patterns.EMAIL_ADDRESS with matches() needs the whole string to be one address, with
            // no extra text around it.
            return Patterns.EMAIL_ADDRESS.matcher(s).matches();
        }

        /**
         * Check whether it is a valid phone number.
         * @param address phone number.
         * @return true, it is a valid phone number.
         * @hide
         */
        public static boolean isPhoneNumber(String address) {
            // Null and empty input count as not a phone number instead of throwing.
            if (TextUtils.isEmpty(address)) {
                return false;
            }
            // Only the whole string is tested; a number inside a name-addr is not extracted first,
            // unlike isEmailAddress.
            return Patterns.PHONE.matcher(address).matches();
        }

        /**
         * Unread, read Messages content provider path.
         * @return the messages path.
         * @hide
         */
        public static Uri getContentUri() {
            // The root path with a trailing slash, separate from the "/messages" URI built by
            // getAllContentUri().
            return Uri.parse("content://" + getAuthority() + "/");
        }

        /**
         * All Messages content provider path.
         * @return the path of all messages.
         */
        public static Uri getAllContentUri() {
            // Uses TABLE_NAME as the path segment, so renaming the table also changes this URI.
            return Uri.parse("content://" + getAuthority() + "/" + TABLE_NAME);
        }

        // Don't allow creating instances
        private Messages() {
        }
    }

    /**
     * Queued messages table.
     *
     */
    public static final class Queued extends MessagesColumns {
        /**
         * Queued messages content provider path.
         * @hide
         */
        public static Uri getContentUri() {
            // Path "/queued" under the same write-once authority.
            return Uri.parse("content://" + getAuthority() + "/queued");
        }

        // Don't allow creating instances
        private Queued() {
        }
    }

    /**
     * Draft messages table.
     *
     */
    public static final class Draft extends MessagesColumns {
        /**
         * Draft messages content provider path.
         * @hide
         */
        public static Uri getContentUri() {
            // Path "/draft" under the same write-once authority.
            return Uri.parse("content://" + getAuthority() + "/draft");
        }

        // Don't allow creating instances
        private Draft() {
        }
    }

    /**
     * Outbox messages table.
     *
     */
    public static final class Outbox extends MessagesColumns {
        /**
         * Outbox messages content provider path.
         * @hide
         */
        public static Uri getContentUri() {
            // Path "/outbox" under the same write-once authority.
            return Uri.parse("content://" + getAuthority() + "/outbox");
        }

        // Don't allow creating instances
        private Outbox() {
        }
    }

    /**
     * Sent messages table.
     *
     */
    public static final class Sent extends MessagesColumns {
        /**
         * Sent messages content provider path.
         * @hide
         */
        public static Uri getContentUri() {
            // Path "/sent" under the same write-once authority.
            return Uri.parse("content://" + getAuthority() + "/sent");
        }

        // Don't allow creating instances
        private Sent() {
        }
    }

    /**
     * The Inbox table.
     *
     */
    public static final class Inbox extends MessagesColumns {
        /**
         * The content:// URI for this table.
         * @hide
         */
        public static Uri getContentUri() {
            // Path "/inbox" under the same write-once authority.
            return Uri.parse("content://" + getAuthority() + "/inbox");
        }

        // Don't allow creating instances
        private Inbox() {
        }
    }

    /**
     * Canonical addresses.
     *
     */
    public static class CanonicalAddressesColumns implements BaseColumns {

        /**
         * The address
         * <P>Type: TEXT</P>
         */
        public static final String ADDRESS = "address";

        /**
         * Frequently used addresses
         * <P>Type: INTEGER</P>
         */
        public static final String RECENT = "recent";

        // Don't allow creating instances
        private CanonicalAddressesColumns() {
        }
    }

    /**
     * The Canonical addresses Table.
     *
     */
    public static final class CanonicalAddresses extends CanonicalAddressesColumns {
        /**
         * Table name of canonical addresses.
         * @hide
         */
        public static final String TABLE_NAME = "canonical_addresses";

        /**
         * The content:// URI for this table.
         * @hide
         */
        public static Uri getContentUri() {
            // The path uses a hyphen ("canonical-addresses"), while TABLE_NAME uses an underscore.
            return Uri.parse("content://" + getAuthority() + "/canonical-addresses");
        }

        /**
         * Public, unlike the private constructors of the other column classes.
         */
        public CanonicalAddresses() {
        }
    }

    /**
     * Message Threads.
     *
     */
    public static final class Threads extends ThreadsColumns {
        /**
         * Default Thread type.
         * @hide
         */
        public static final int COMMON_THREAD = 0;

        /**
         * Group-chat thread type.
         * @hide
         */
        public static final int GROUPCHAT_THREAD = 10;

        /**
         * Apply phone number thread type.
         * @hide
         */
        public static final int APPLY_PHONE_NUMBER_THREAD = 20;

        /**
         * Message board thread type.
         * @hide
         */
        public static final int MESSAGEBOARD_THREAD = 30;

        /**
         * Conversations table.
         * @hide
         */
        public static final String TABLE_NAME = "threads";

        /**
         * The content:// style URL for this table
         * @hide
         */
        public static Uri getConversationsContentUri() {
            // Path "/conversations", which differs from TABLE_NAME "threads".
            return Uri.parse("content://" + getAuthority() + "/conversations");
        }

        /**
         * The content:// style URL for this table
         * @hide
         */
        public static Uri getThreadIdContentUri() {
            // Path "/threadID" under the same authority.
            return Uri.parse("content://" + getAuthority() + "/threadID");
        }

        /**
         * Public constructor, so this table class can be instantiated.
         */
        public Threads() {
        }
    }

    /**
     * Config columns.
     *
     */
    public static class ConfigColumns implements BaseColumns {

        /**
         * The key name of the configuration
         * <P>Type: TEXT</P>
         */
        public static final String KEY = "key";

        /**
         * The integer value of the configuration
         * <P>Type: INT</P>
         */
        public static final String INT_VALUE = "int_value";

        /**
         * The string value of the configuration
         * <P>Type: TEXT</P>
         */
        public static final String STR_VALUE = "str_value";

        // Don't allow creating instances
        private ConfigColumns() {
        }
    }

    /**
     * The Config Table.
     *
     */
    public static final class Config extends ConfigColumns {
        /**
         * Last synced message sequence id
         * @hide
         */
        public static final String KEY_LAST_MSG_SEQ = "last_msg_seq";

        /**
         * The latest message sequence id perceived by this user (all messages
         * with seq from KEY_LAST_MSG_SEQ to this seq has been read)
         * @hide
         */
        public static final String KEY_READ_MSG_SEQ = "read_msg_seq";

        /**
         * Initial msg seq value
         * @hide
         */
        public static final long INITIAL_VALUE_MSG_SEQ = -1;

        /**
         * Config Table name
         * @hide
         */
        public static final String TABLE_NAME = "config";

        /**
         * The content:// style URL for lastMsgSeq value
         * @hide
         */
        public static Uri getLastMsgSeqContentUri() {
            // A sub-path of "/config" that addresses the KEY_LAST_MSG_SEQ entry.
            return Uri.parse("content://" + getAuthority() + "/config/lastMsgSeq");
        }

        /**
         * The content:// style URL for readMsgSeq value
         * @hide
         */
        public static Uri getReadMsgSeqContentUri() {
            // A sub-path of "/config" that addresses the KEY_READ_MSG_SEQ entry.
            return Uri.parse("content://" + getAuthority() + "/config/readMsgSeq");
        }

        /**
         * Public constructor, so this table class can be instantiated.
         */
        public Config() {
        }
    }

    /**
     * FileTransfer columns.
     *
     */
    public static class FileTransferColumns implements BaseColumns {

        /**
         * The primary key of Messages table
         * <P>Type: INTEGER</P>
         */
        public static final String MESSAGE_ID = "message_id";

        /**
         * The global-transfer-id of file
         * <P>Type: TEXT</P>
         */
        public static final String GLOBAL_TRANSFER_ID = "global_transfer_id";

        /**
         * The uri of file
         * <P>Type: TEXT</P>
         */
        public static final String FILE_URI = "file_uri";

        /**
         * The external local path of file
         * <P>Type: TEXT</P>
         */
        public static final String FILE_LOCAL_PATH = "file_local_path";

        /**
         * The external local path of file thumb
         * <P>Type: TEXT</P>
         */
        public static final String THUMB_LOCAL_PATH = "thumb_local_path";

        /**
         * The uri of thumb file
         * <P>Type: TEXT</P>
         */
        public static final String THUMB_URI = "thumb_uri";

        /**
         * Size in bytes of file
         * <P>Type: LONG</P>
         */
        public static final String FILE_SIZE = "file_size";

        /**
         * Data length of file transfered
         * <P>Type: LONG</P>
         */
        public static final String TRANSFER_SIZE = "transfer_size";

        /**
         * The name of file
         * <P>Type: TEXT</P>
         */
        public static final String FILE_NAME = "file_name";

        /**
         * The the width of the image file.
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_WIDTH = "file_width";

        /**
         * The the height of the image file.
         * <P>Type: INTEGER</P>
         */
        public static final String FILE_HEIGHT = "file_height";

        /**
         * The the width of the thumbnail image file.
         * <P>Type: INTEGER</P>
         */
        public static final String THUMB_WIDTH = "thumb_width";

        /**
         * The the height of the thumbnail image file.
         * <P>Type: INTEGER</P>
         */
        public static final String THUMB_HEIGHT = "thumb_height";

        /**
         * Transer status
         * <P>Type: INTEGER</P>
         * @see #TRANSFER_STATUS_NONE
         * @see #TRANSFER_STATUS_COMPLETE
         * @see #TRANSFER_STATUS_OFFLINE
         * @see #TRANSFER_STATUS_TIMEOUT
         * @see #TRANSFER_STATUS_ONGOING
         * @see #TRANSFER_STATUS_FAILED
         */
        public static final String TRANSFER_STATUS = "transfer_status";

        /**
         * latitude of geolocation.
         * <P>Type: TEXT</P>
         */
        public static final String LATITUDE = "latitude";

        /**
         * longitude of geolocation.
         * <P>Type: TEXT</P>
         */
        public static final String LONGITUDE = "longitude";

        /**
         * the duration of audio or video
         * <P>Type: TEXT</P>
         */
        public static final String FILE_DURATION = "file_duration";

        /**
         * The sound wave which is used to draw a end-to-end spectrum
         * in the chat dialog view for audio
         * <P>Type: TEXT</P>
         */
        public static final String FILE_SOUND_WAVE = "file_sound_wave";

        /**
         * The transfer status of no context.
         */
        public static final int TRANSFER_STATUS_NONE = -1;

        /**
         * The transfer status of complete
         */
        public static final int TRANSFER_STATUS_COMPLETE = 0;

        /**
         * The transfer status of ungoing
         */
        public static final int TRANSFER_STATUS_ONGOING = 32;

        /**
         * The transfer status of offline
         */
        public static final int TRANSFER_STATUS_OFFLINE = 8;

        /**
         * The transfer status of timeout
         */
        public static final int TRANSFER_STATUS_TIMEOUT = 16;

        /**
         * The transfer status of failed
         */
        public static final int TRANSFER_STATUS_FAILED = 64;

        // Don't allow creating instances
        private FileTransferColumns() {
        }
    }

    /**
     * The FileTransfer Table.
     *
     */
    public static final class FileTransfer extends FileTransferColumns {
        /**
         * Table name of FileTransfer
         * @hide
         */
        public static final String TABLE_NAME = "file_transfer";

        /**
         * The content:// style URL for this table
         * @hide
         */
        public static Uri getContentUri() {
            // The path uses a hyphen ("file-transfer"), while TABLE_NAME uses an underscore.
            return Uri.parse("content://" + getAuthority() + "/file-transfer");
        }

        /**
         * Public constructor, so this table class can be instantiated.
         */
        public FileTransfer() {
        }
    }
}
