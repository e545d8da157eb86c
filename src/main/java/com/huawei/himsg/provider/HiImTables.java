package com.huawei.himsg.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Table names, column names and content uris of the HiIm database.
 */
public final class HiImTables {
    private static final String AUTHORITY_DEFAULT = "com.huawei.meetime.board.hiim";

    private static final Object LOCK = new Object();

    private static String sAuthority;

    private HiImTables() {
    }

    /**
     * Returns the content provider authority, falling back to the default one when none is set.
     *
     * @return uri String
     */
    public static String getAuthority() {
        // The authority is set once: the first non-empty value wins and later calls to
        // setAuthority are ignored, so a custom authority must be set before any uri getter or
        // this method runs, or the default is fixed for the life of the process.
        if (TextUtils.isEmpty(sAuthority)) {
            setAuthority(AUTHORITY_DEFAULT);
        }
        return sAuthority;
    }

    /**
     * Built on every call from the current authority, so the result follows whichever authority
     * was fixed first.
     */
    public static Uri getResetTableUri() {
        return Uri.parse("content://" + getAuthority() + "/reset-tables");
    }

    public static void setAuthority(String authority) {
        synchronized (LOCK) {
            // Both checks run under the lock, so two threads racing to set the authority cannot
            // both succeed; an empty or null argument never clears or replaces the stored value.
            if (TextUtils.isEmpty(sAuthority) && !TextUtils.isEmpty(authority)) {
                sAuthority = authority;
            }
        }
    }

    /**
     * Used for storing sms, mms and other types : message transmission
     */
    public static class MessagesColumns implements BaseColumns {
        /**
         * Message sequence number.
         */
        public static final String MSG_SEQ = "msg_seq";
        /**
         * The thread this message belongs to.<br>
         * Type: INTEGER
         */
        public static final String THREAD_ID = "thread_id";

        /**
         * Global id of the message.
         */
        public static final String GLOBAL_MSG_ID = "global_msg_id";
        /**
         * The client provided timestamp for when the message arrived at the
         * server side.<br>
         * Type: INTEGER (long)
         */
        public static final String DATE = "date";
        /**
         * Has the message been read?<br>
         * Type: INTEGER (boolean)
         */
        public static final String READ = "read";
        /**
         * Has the message been seen by the user? The "seen" flag determines
         * whether we need to show any notification of incoming messages.
         * <P>
         * Type: INTEGER (boolean)
         * </P>
         */
        public static final String SEEN = "seen";
        /**
         * The value can be one of following value : <UL>
         * <LI>{@link #MESSAGE_TYPE_ALL}</LI>
         * <LI>{@link #MESSAGE_TYPE_INBOX}</LI>
         * <LI>{@link #MESSAGE_TYPE_SENT}</LI>
         * <LI>{@link #MESSAGE_TYPE_DRAFT}</LI>
         * <LI>{@link #MESSAGE_TYPE_OUTBOX}</LI>
         * <LI>{@link #MESSAGE_TYPE_FAILED}</LI>
         * <LI>{@link #MESSAGE_TYPE_QUEUED}</LI>
         * </UL>
         */
        public static final String TYPE = "type";
        /**
         * The "status" value for an SMS messageThe standard
         * TextBasedSmsColumns.STATUS_COMPLETE, the value is 0. The standard
         * TextBasedSmsColumns.STATUS_FAILED, the value is 64. The standard
         * TextBasedSmsColumns.STATUS_NONE, the value is -1.
         */
        public static final String STATUS = "status";
        /**
         * The thread address for an available SMS messageThe values in this
         * column can be one or more phone numbers, depending upon the thread
         * type An email
         */
        public static final String ADDRESS = "address";
        /**
         * The person address for an available SMS messageThis is the reverse
         * lookup result of the thread address
         */
        public static final String PERSON = "person";
        /**
         * The related number address for an available MMS message
         */
        public static final String RELATED_NUMBER = "related_number";
        /**
         * The service center number for an available MMS message
         */
        public static final String SERVICE_CENTER = "service_center";
        /**
         * The subject of an MMS message
         */
        public static final String SUBJECT = "subject";
        /**
         * The body of the message
         */
        public static final String BODY = "body";
        /**
         * The content-type of an MMS message
         */
        public static final String CONTENT_TYPE = "content_type";
        /**
         * Has the message been locked?<br>
         * Type: INTEGER (boolean)
         */
        public static final String LOCKED = "locked";
        /**
         * Error code associated with sending or receiving this message
         */
        public static final String ERROR_CODE = "error_code";

        /**
         * Protocol of the message.
         */
        public static final String PROTOCOL = "protocol";

        public static final String DEVICE_TYPE = "device_type";

        /**
         * The client provided timestamp for when the message was sent.<br>
         * Type: INTEGER (long)
         */
        public static final String DATE_SENT = "date_sent";

        /**
         * Message type: all messages.
         */
        public static final int MESSAGE_TYPE_ALL = 0;
        /**
         * Message type: inbox.
         */
        public static final int MESSAGE_TYPE_INBOX = 1;
        /**
         * Message type: sent messages.
         */
        public static final int MESSAGE_TYPE_SENT = 2;
        /**
         * Message type: drafts.
         */
        public static final int MESSAGE_TYPE_DRAFT = 3;
        /**
         * Message type: outbox.
         */
        public static final int MESSAGE_TYPE_OUTBOX = 4;
        /**
         * Message type: failed outgoing message.
         */
        public static final int MESSAGE_TYPE_FAILED = 5;
        /**
         * Message type: queued to send later.
         */
        public static final int MESSAGE_TYPE_QUEUED = 6;
        /**
         * Message status property: none.
         */
        public static final int STATUS_NONE = -1;
        /**
         * Message status property: complete.
         */
        public static final int STATUS_COMPLETE = 0;
        /**
         * Message status property: delivered.
         */
        public static final int STATUS_DELIVERED = 1;
        /**
         * Message status property: displayed.
         */
        public static final int STATUS_DISPLAYED = 2;
        /**
         * Message status property: Revoke message.
         */
        public static final int STATUS_REVOKED = 3;
        /**
         * Message status property: pending.
         */
        public static final int STATUS_PENDING = 0x20;
        /**
         * Message status property: failed.
         */
        public static final int STATUS_FAILED = 0x40;
        /**
         * Message content types.
         */
        public static final int MESSAGE_CONTENT_TYPE_TEXT = 1;
        public static final int MESSAGE_CONTENT_TYPE_AUDIO = 2;
        public static final int MESSAGE_CONTENT_TYPE_VIDEO = 3;
        public static final int MESSAGE_CONTENT_TYPE_PICTURE = 4;
        public static final int MESSAGE_CONTENT_TYPE_FILE = 5;
        public static final int MESSAGE_CONTENT_TYPE_EMOTIONS = 6;
        public static final int MESSAGE_CONTENT_TYPE_LOCATION = 7;
        public static final int MESSAGE_CONTENT_TYPE_VCARD = 8;
        // multi-screen device types
        public static final int DEVICE_TYPE_NORMAL = 1;
        public static final int DEVICE_TYPE_SPEAKER = 2;
        public static final int DEVICE_TYPE_TV = 3;

        private MessagesColumns() {
        }
    }

    /**
     * inbox = SMS + MMS (incoming)
     */
    public static final class Inbox extends MessagesColumns {
        private Inbox() {
        }

        /**
         * Each message-box class differs only in the path segment appended to the shared
         * authority.
         */
        public static Uri getContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/inbox");
        }
    }

    /**
     * sent = SMS + MMS (outgoing)
     */
    public static final class Sent extends MessagesColumns {
        private Sent() {
        }

        public static Uri getContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/sent");
        }
    }

    /**
     * draft = SMS + MMS (messages not yet sent)
     */
    public static final class Draft extends MessagesColumns {
        private Draft() {
        }

        public static Uri getContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/draft");
        }
    }

    /**
     * outbox = SMS (not yet sent)
     */
    public static final class Outbox extends MessagesColumns {
        private Outbox() {
        }

        public static Uri getContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/outbox");
        }
    }

    /**
     * Queued messages are read through their own path segment.
     */
    public static final class Queued extends MessagesColumns {
        private Queued() {
        }

        public static Uri getContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/queued");
        }
    }

    /**
     * Columns come from MessagesColumns; this class adds the table names and address helpers.
     */
    public static final class Messages extends MessagesColumns {
        public static final String TABLE_NAME = "messages";

        public static final String JOIN_FT_TABLE_NAME = "messages_join_ft";

        public static final Pattern NAME_ADDR_EMAIL_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
        /**
         * Group index of the angle-bracket part of the name-address pattern; group 1 is the
         * display name.
         */
        private static final int ADDR_EMAIL_INDEX = 2;

        private Messages() {
        }

        public static Uri getAllContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/messages");
        }

        /**
         * Points at the provider root with a trailing slash, unlike the other uris, which all name
         * a path segment.
         */
        public static Uri getContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/");
        }

        /**
         * Return true if the string is an email address.
         *
         * @param address String to check.
         * @return true if the argument is an email address.
         */
        public static boolean isEmailAddress(String address) {
            // Empty or null input is rejected here because the pattern matcher below would throw
            // on null.
            if (TextUtils.isEmpty(address)) {
                return false;
            }
            // The address part is pulled out first so a "name <address>" form is judged on its
            // address alone; input not in that form is checked as given.
            String addrSpec = extractAddrSpec(address);
            Matcher match = Patterns.EMAIL_ADDRESS.matcher(addrSpec);
            return match.matches();
        }

        /**
         * Returns true if the address is a phone number.
         *
         * @param phoneNumber the phone number string to check
         * @return true if phoneNumber is a phone number
         */
        public static boolean isPhoneNumber(String phoneNumber) {
            // Empty or null input returns false before the matcher, which would throw on null.
            if (TextUtils.isEmpty(phoneNumber)) {
                return false;
            }
            return Patterns.PHONE.matcher(phoneNumber).matches();
        }

        /**
         * Examine the input address and return the address part of a "name &lt;address&gt;" form,
         * or the input itself if it is not in that form.
         *
         * @param address input address to be checked
         * @return the address part if the input matched the name-address form, the input otherwise
         */
        public static String extractAddrSpec(String address) {
            // The match must cover the whole string; text before or after the angle-bracket form
            // makes this return the input unchanged.
            Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);
            if (match.matches()) {
                return match.group(ADDR_EMAIL_INDEX);
            }
            return address;
        }

    }


    /**
     * All thread-related.
     */
    public static final class Threads extends ThreadsColumns {
        /**
         * Thread type values stored in the type column; they are spaced by ten and must stay
         * unchanged once rows exist.
         */
        public final static int COMMON_THREAD = 0;
        public final static int GROUPCHAT_THREAD = 10;
        public final static int APPLY_PHONE_NUMBER_THREAD = 20;
        public final static int MESSAGEBOARD_THREAD = 30;

        public static final String TABLE_NAME = "threads";

        public Threads() {
        }

        public static Uri getConversationsContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/conversations");
        }

        public static Uri getThreadIdContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/threadID");
        }
    }

    /**
     * Shared column names for the threads table.
     */
    public static class ThreadsColumns implements BaseColumns {

        /**
         * The date of the most recent message in the thread.<br>
         * Type: INTEGER (long)
         */
        public static final String DATE = "date";
        /**
         * A summary of the most recent message in the thread.<br>
         * Type: TEXT
         */
        public static final String SNIPPET = "snippet";
        /**
         * The charset of the snippet.<br>
         * Type: INTEGER
         */
        public static final String SNIPPET_CHARSET = "snippet_cs";
        /**
         * Whether the thread has an attachment.<br>
         * Type: INTEGER (boolean)
         */
        public static final String HAS_ATTACHMENT = "has_attachment";
        public static final String ERROR = "error";
        /**
         * Read state of the thread.<br>
         * Type: INTEGER
         */
        public static final String READ = "read";
        /**
         * The type of this thread, one of the thread type constants of {@link Threads}.
         */
        public static final String TYPE = "type";
        /**
         * The IDs of the recipients of the message, in no particular order.
         */
        public static final String RECIPIENT_IDS = "recipient_ids";

        /**
         * The status of the most recent message in the thread.
         */
        public static final String SNIPPET_STATUS = "snippet_status";
        /**
         * The priority of the thread.
         */
        public static final String PRIORITY = "priority";
        /**
         * The column to store owner account.
         */
        public static final String OWNER_ACCOUNT = "owner_account";

        /**
         * The number of messages in the thread,include read and unread messages
         */
        public static final String MESSAGE_COUNT = "message_count";

        /**
         * The number of unread messages in the thread
         */
        public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";

        /**
         * Whether the thread is archived.<br>
         * Type: INTEGER (boolean)
         */
        public static final String ARCHIVED = "archived";

        private ThreadsColumns() {
        }
    }


    /**
     * Recipient addresses (email addresses for MMS, phone numbers for SMS)
     * for each thread.
     */
    public static final class CanonicalAddresses extends CanonicalAddressesColumns {
        public static final String TABLE_NAME = "canonical_addresses";

        public CanonicalAddresses() {
        }

        public static Uri getContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/canonical-addresses");
        }
    }

    /**
     * Columns for the "canonical_addresses" table used by MMS and SMS.
     */
    public static class CanonicalAddressesColumns implements BaseColumns {
        /**
         * Canonical address.
         */
        public static final String ADDRESS = "address";

        /**
         * Whether it is recent.
         */
        public static final String RECENT = "recent";

        private CanonicalAddressesColumns() {
        }
    }

    public static final class Config extends ConfigColumns {
        /**
         * A sequence value of -1 marks that no message sequence has been stored yet.
         */
        public static final long INITIAL_VALUE_MSG_SEQ = -1L;

        /**
         * Keys stored in the key column of the config table.
         */
        public static final String KEY_LAST_MSG_SEQ = "last_msg_seq";

        public static final String KEY_READ_MSG_SEQ = "read_msg_seq";

        public static final String TABLE_NAME = "config";

        public Config() {
        }

        /**
         * The last and read sequences each have their own path under config.
         */
        public static Uri getLastMsgSeqContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/config/lastMsgSeq");
        }

        public static Uri getReadMsgSeqContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/config/readMsgSeq");
        }
    }

    /**
     * Each config row holds a key with either a string or an integer value.
     */
    public static class ConfigColumns implements BaseColumns {
        /**
         * Key of the config entry.
         */
        public static final String KEY = "key";

        /**
         * String value of the config entry.
         */
        public static final String STR_VALUE = "str_value";
        /**
         * Integer value of the config entry.
         */
        public static final String INT_VALUE = "int_value";

        private ConfigColumns() {
        }
    }

    public static final class FileTransfer extends FileTransferColumns {
        public static final String TABLE_NAME = "file_transfer";

        public FileTransfer() {
        }

        public static Uri getContentUri() {
            return Uri.parse("content://" + HiImTables.getAuthority() + "/file-transfer");
        }
    }

    public static class FileTransferColumns implements BaseColumns {
        /**
         * Id of the IM message
         *
         * @see #MESSAGE_ID
         */
        @SuppressWarnings("MemberName")
        public static final String MESSAGE_ID = "message_id";

        /**
         * local file path for transfer message
         *
         * @see #FILE_LOCAL_PATH
         */
        @SuppressWarnings("MemberName")
        public static final String FILE_LOCAL_PATH = "file_local_path";

        /**
         * local file path for transfer message's thumb picture
         *
         * @see #THUMB_LOCAL_PATH
         */
        @SuppressWarnings("MemberName")
        public static final String THUMB_LOCAL_PATH = "thumb_local_path";

        /**
         * File duration of an audio or a video file.
         *
         * @see #FILE_DURATION
         */
        public static final String FILE_DURATION = "file_duration";


        /**
         * File width of an audio or a video file.
         *
         * @see #FILE_WIDTH
         */
        public static final String FILE_WIDTH = "file_width";

        /**
         * File height of an audio or a video file.
         *
         * @see #FILE_HEIGHT
         */
        public static final String FILE_HEIGHT = "file_height";

        /**
         * File size of a file, unit is bytes.
         *
         * @see #FILE_SIZE
         */
        public static final String FILE_SIZE = "file_size";


        /**
         * File transfer size of a file, unit is bytes.
         *
         * @see #TRANSFER_SIZE
         */
        public static final String TRANSFER_SIZE = "transfer_size";

        /**
         * File name of a file.
         *
         * @see #FILE_NAME
         */
        public static final String FILE_NAME = "file_name";


        @SuppressWarnings("MemberName")
        public static final String TRANSFER_STATUS = "transfer_status";

        /**
         * Transfer status values; timeout, ongoing and failed use separate bits above 8.
         */
        public static final int TRANSFER_STATUS_NONE = -1;
        public static final int TRANSFER_STATUS_COMPLETE = 0;
        public static final int TRANSFER_STATUS_OFFLINE = 8;
        public static final int TRANSFER_STATUS_TIMEOUT = 0x10;
        public static final int TRANSFER_STATUS_ONGOING = 0x20;
        public static final int TRANSFER_STATUS_FAILED = 0x40;

        @SuppressWarnings("MemberName")
        public static final String FILE_URI = "file_uri";

        /**
         * Used for Thumb picture uri of the transferred file in public cloud
         */
        @SuppressWarnings("MemberName")
        public static final String THUMB_URI = "thumb_uri";

        /**
         * Thumb picture width of the transferred file in public cloud
         */
        @SuppressWarnings("MemberName")
        public static final String THUMB_WIDTH = "thumb_width";

        /**
         * Thumb picture height of the transferred file in public cloud
         */
        @SuppressWarnings("MemberName")
        public static final String THUMB_HEIGHT = "thumb_height";

        /**
         * File sound wave of the transferred file in public cloud.
         * Note: Just used by Audio.
         */
        public static final String FILE_SOUND_WAVE = "file_sound_wave";

        /**
         * Coordinates stored for a shared location.
         */
        @SuppressWarnings("MemberName")
        public static final String LATITUDE = "latitude";
        @SuppressWarnings("MemberName")
        public static final String LONGITUDE = "longitude";

        /**
         * Uniquely identifies the transfer record.
         *
         * @see #GLOBAL_TRANSFER_ID
         */
        public static final String GLOBAL_TRANSFER_ID = "global_transfer_id";

        private FileTransferColumns() {
        }
    }
}
