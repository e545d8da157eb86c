package com.huawei.caas.messages.engine.common.cache.disk.base;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A journal based LRU cache on the filesystem whose files are spread over a grid of
 * {@code directoryNum * directoryNum} sub directories.
 *
 * </p>
 *
 * Keys carry a directory key (characters 2 to 34 of the key); all keys sharing a directory key
 * are stored in the same sub directory. The cache is trimmed either by total size in bytes or,
 * if {@code isLimitByDirKeyNum} is set, by the number of directory keys.
 */
public class DiskDirLruCache implements Closeable {
    /**
     * Magic string in the journal header.
     */
    private static final String MAGIC = "libcore.io.DiskLruCache";

    /**
     * Journal format version.
     */
    private static final String VERSION_1 = "1";

    /**
     * Output stream that discards everything written to it.
     */
    private static final OutputStream NULL_OUTPUT_STREAM = new OutputStream() {
        @Override
        public void write(int b) throws IOException {

        }
    };

    /**
     * Cache journal.
     */
    private static final String JOURNAL_FILE = "journal";

    /**
     * Cache journal temporary.
     */
    private static final String JOURNAL_FILE_TEMP = "journal.tmp";

    /**
     * Cache journal backup.
     */
    private static final String JOURNAL_FILE_BACKUP = "journal.bkp";

    /**
     * Result of indexOf when the first space is missing.
     */
    private static final int FIRST_SPACE = -1;

    /**
     * Sha256 index in fileKey.
     */
    private static final int SHA256_INDEX_IN_FILEKEY = 2;

    /**
     * Sha256 end index in fileKey.
     */
    private static final int SHA256_ENDINDEX_IN_FILEKEY = 34;

    /**
     * Result of indexOf when the third space is missing.
     */
    private static final int THIRD_SPACE = -1;

    /**
     * Pattern that valid keys must match.
     */
    private static final Pattern LEGAL_KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,120}");

    /**
     * Tag.
     */
    private static final String TAG = "DiskLruCache";

    /**
     * CLEAN.
     */
    private static final String CLEAN = "CLEAN";

    /**
     * DIRTY.
     */
    private static final String DIRTY = "DIRTY";

    /**
     * REMOVE.
     */
    private static final String REMOVE = "REMOVE";

    /**
     * READ.
     */
    private static final String READ = "READ";

    /**
     * Key pattern.
     */
    private static final String STRING_KEY_PATTERN = "[a-z0-9_-]{1,120}";

    /**
     * Line separator.
     */
    private static final String LINE_SPACE = System.lineSeparator();

    /**
     * Executor service.
     */
    private static final ThreadPoolExecutor EXECUTOR_SERVICE = new ThreadPoolExecutor(0, 1, 60L,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Number of redundant journal operations from which the journal may be rebuilt.
     */
    private static final int REDUNDANT_OP_THRESHOLD = 2000;

    /**
     * Length of the file type prefix of a key.
     */
    private static final int FILE_TYPE = 2;

    /**
     * Dir file key length.
     */
    private static final int DIRKEY_LENGTH = 32;

    /**
     * LOCK.
     */
    private static final Object LOCK = new Object();

    /**
     * Directory.
     */
    private final File directory;

    /**
     * Journal file.
     */
    private final File journalFile;

    /**
     * Temporary journal file used while rebuilding.
     */
    private final File journalFileTmp;

    /**
     * Backup of the journal file.
     */
    private final File journalFileBackup;

    /**
     * Application version written to the journal header.
     */
    private final int appVersion;

    /**
     * Maximum size in bytes, or maximum number of directory keys.
     */
    private long maxSize;

    /**
     * Total bytes of the stored files.
     */
    private long size = 0;

    /**
     * Number of sub directories per level.
     */
    private final int directoryNum;

    /**
     * File key to entry, in access order.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    /**
     * Dirkey to DirectoryEntry that is a directory , for delete a complete directory, delete all fileKey
     * of this directory Maps dirkey(sha_code) to directory.
     */
    private final LinkedHashMap<String, DirectoryEntry> dirKeyIndexEntries =
        new LinkedHashMap<String, DirectoryEntry>(0, 0.75f, false);

    /**
     * Mapping of the directory's entries and directory, includes all directory and fileKey in this directory.
     */
    private final LinkedHashMap<Integer, DirectoryEntry> dirLruOrderEntries =
        new LinkedHashMap<Integer, DirectoryEntry>(0, 0.75f, true);

    /**
     * Whether the cache is limited by the number of directory keys instead of bytes.
     */
    private boolean isLimitByDirKeyNum = false;

    /**
     * Trims the cache and rebuilds the journal in the background.
     */
    private final Callable<Void> cleanupCallable = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            synchronized (DiskDirLruCache.this) {
                if (journalWriter == null) {
                    return null; // Closed.
                }
                trimToSize();
                Log.i("DiskLruCache", "call() trimToSize");
                if (journalRebuildRequired()) {
                    rebuildJournal();
                    // The new journal holds one line per live entry, so the redundant count
                    // restarts.
                    redundantOpCount = 0;
                }
                return null;
            }
        }
    };

    /**
     * Journal writer; null when the cache is closed.
     */
    private Writer journalWriter;

    /**
     * Number of journal lines that do not describe the current state of an entry.
     */
    private int redundantOpCount;

    private DiskDirLruCache(File directory, int appVersion, int directoryNum, long maxSize,
        boolean isLimitByDirKeyNum) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.journalFileBackup = new File(directory, JOURNAL_FILE_BACKUP);
        this.maxSize = maxSize;
        this.isLimitByDirKeyNum = isLimitByDirKeyNum;
        this.directoryNum = directoryNum;
        for (int i = 0; i < directoryNum; i++) {
            for (int j = 0; j < directoryNum; j++) {
                // Keys are inserted column by column: with directoryNum 2 the order is 0, 2, 1, 3.
                // Because the map is in access order, edit gives a new directory key to the first,
                // least recently touched, entry.
                int indexDir = j * directoryNum + i;
                DirectoryEntry dirEntry = new DirectoryEntry(indexDir);
                dirLruOrderEntries.put(indexDir, dirEntry);
            }
        }
    }

    /**
     * Throws if the cache has been closed.
     */
    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Finishes an edit: on success the dirty file becomes the clean file, otherwise the dirty file
     * is deleted. The result is written to the journal.
     */
    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }

        if (success && !entry.isReadable) {
            if (!editor.isWritten) {
                editor.abort();
                throw new IllegalStateException("Newly created entry didn't create value");
            }

            // A never committed entry whose dirty file was never created is aborted instead, which
            // drops it and journals REMOVE.
            if (!entry.getDirtyFile().exists()) {
                editor.abort();
                return;
            }
        }

        File dirtyFile = entry.getDirtyFile();
        if (success) {
            if (dirtyFile.exists()) {
                File cleanFile = entry.getCleanFile();
                if (!dirtyFile.renameTo(cleanFile)) {
                    Log.e(TAG, "completeEdit rename to failed.");
                }
                long oldLength = entry.length;
                entry.length = cleanFile.length();
                // Example: replacing a 100 byte value with a 250 byte one raises size by 150.
                size = size - oldLength + cleanFile.length();
            }
        } else {
            deleteIfExists(dirtyFile);
        }
        // The DIRTY line written by edit is now superseded, so it counts as redundant.
        redundantOpCount++;
        entry.currentEditor = null;
        // A committed entry survives an aborted edit with its old clean file; only a never
        // committed entry is removed.
        if (entry.isReadable | success) {
            entry.isReadable = true;
            // getLength supplies the leading space, giving for example "CLEAN 5 <key> 1024".
            journalWriter.write(CLEAN + " " + entry.dir + " " + entry.key + entry.getLength() + LINE_SPACE);
        } else {
            lruEntries.remove(entry.key);
            Log.e(TAG, "completeEdit() remove(entry.key) " + entry.key);
            journalWriter.write(REMOVE + " " + entry.dir + " " + entry.key + LINE_SPACE);
            removeKeyFromDir(entry.dir, entry.key, entry.getDirKey());
        }
        journalWriter.flush();
    }

    private static void deleteIfExists(File file) throws IOException {
        if (!file.exists()) {
            return;
        }

        if (!FileUtils.safetyDelete(file)) {
            throw new IOException();
        }
    }

    private static String inputStreamToString(InputStream inputStream) throws IOException {
        return Util.readFully(new InputStreamReader(inputStream, Util.UTF_8));
    }

    private boolean journalRebuildRequired() {
        // Both conditions must hold. With 2500 entries a rebuild waits for 2500 redundant lines;
        // with 100 entries it waits for 2000.
        return redundantOpCount >= REDUNDANT_OP_THRESHOLD && redundantOpCount >= lruEntries.size();
    }

    /**
     * Opens the cache in {@code directory}, creating it if no valid journal exists.
     *
     * @param directory the cache directory.
     * @param appVersion the application version stored in the journal header.
     * @param directoryNum number of sub directories per level.
     * @param maxSize maximum bytes, or maximum number of directory keys if {@code isLimitByDirKeyNum}.
     * @param isLimitByDirKeyNum whether limited by directory num.
     * @return new instance for ${@code DiskDirLruCache}.
     * @throws IOException if reading or writing the cache directory fails.
     */
    public static DiskDirLruCache open(File directory, int appVersion, int directoryNum, long maxSize,
        boolean isLimitByDirKeyNum) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (directoryNum <= 0) {
            throw new IllegalArgumentException("directoryNum <= 0");
        }
        if (directory == null) {
            throw new IllegalArgumentException("directory is null");
        }

        // If a bkp file exists, use it instead.
        File backupFile = new File(directory, JOURNAL_FILE_BACKUP);
        if (backupFile.exists()) {
            File journalFile = new File(directory, JOURNAL_FILE);
            // If journal file also exists just delete backup file.
            if (journalFile.exists()) {
                // With both present, the rebuild had finished installing the journal, so the
                // backup is stale.
                if (!FileUtils.safetyDelete(backupFile)) {
                    Log.e(TAG, "DiskLruCache open backupFile delete error.");
                }
            } else {
                // A backup without a journal means a rebuild stopped after moving the journal
                // aside, so the backup is promoted.
                renameTo(backupFile, journalFile, false);
            }
        }

        // Prefer to pick up where we left off.
        DiskDirLruCache cache = new DiskDirLruCache(directory, appVersion, directoryNum, maxSize, isLimitByDirKeyNum);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                return cache;
            } catch (IOException journalIsCorrupt) {
                Log.e(TAG, "DiskLruCache " + directory + " is corrupt, removing");
                // delete closes the partly read cache and removes every file in the directory.
                cache.delete();
            }
        }

        // Create a new empty cache.
        if (!directory.mkdirs()) {
            Log.e(TAG, "DiskLruCache directory mkdir failed.");
        }
        // A fresh instance is built because the failed one still holds entries from the partial
        // replay.
        cache = new DiskDirLruCache(directory, appVersion, directoryNum, maxSize, isLimitByDirKeyNum);
        cache.rebuildJournal();
        return cache;
    }

    /**
     * Computes the initial size and drops entries that were left dirty.
     */
    private synchronized void processJournal() throws IOException {
        // A temporary journal left by an interrupted rebuild is discarded.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            // Only entries without a pending edit count toward size.
            if (entry.currentEditor == null) {
                size += entry.length;
            } else {
                entry.currentEditor = null;
                deleteIfExists(entry.getCleanFile());
                deleteIfExists(entry.getDirtyFile());
                i.remove();
                removeKeyFromDir(entry.dir, entry.key, entry.getDirKey());
            }
        }
    }

    /**
     * Reads the journal header and replays its lines.
     */
    private synchronized void readJournal() throws IOException {
        StrictLineReader reader = null;
        try {
            reader = new StrictLineReader(new FileInputStream(journalFile), Util.US_ASCII);
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String blank = reader.readLine();
            // The header must match this appVersion exactly. A journal from another app version is
            // rejected as corrupt, and open then wipes the directory.
            if (!MAGIC.equals(magic) || !VERSION_1.equals(version) || !Integer.toString(appVersion)
                .equals(appVersionString) || !"".equals(blank)) {
                throw new IOException(
                    "unexpected journal header: [" + magic + ", " + version + ", " + blank + "]");
            }

            int lineCount = 0;
            while (true) {
                try {
                    readJournalLine(reader.readLine());
                    lineCount++;
                } catch (EOFException endOfJournal) {
                    break;
                }
            }
            // Every line beyond one per live entry is redundant: 10 lines for 4 live entries gives
            // 6.
            redundantOpCount = lineCount - lruEntries.size();

            // If the journal ended on an unterminated line, rebuild it.
            if (reader.hasUnterminatedLine()) {
                rebuildJournal();
            } else {
                journalWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(journalFile, true), Util.US_ASCII));
            }
        } finally {
            Util.closeQuietly(reader);
        }
    }

    private void readJournalLine(String line) throws IOException {
        int firstSpace = line.indexOf(' ');
        if (firstSpace == FIRST_SPACE) {
            throw new IOException("unexpected journal line: " + line);
        }

        int keyBegin = firstSpace + 1;
        int dir = 0;
        int secondSpace = line.indexOf(' ', keyBegin);

        try {
            dir = Integer
                .parseInt(TextUtils.isEmpty(line) || keyBegin > secondSpace ? line : line.substring(keyBegin,
                    secondSpace));
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException");
        }
        keyBegin = secondSpace + 1;

        String key;
        String dirKey;
        // Lines read "OP dir key"; only CLEAN adds " length". A third space therefore marks a
        // CLEAN line.
        int thirdSpace = line.indexOf(' ', keyBegin);
        if (thirdSpace == THIRD_SPACE) {
            key = TextUtils.isEmpty(line) || line.length() < keyBegin ? line : line.substring(keyBegin);
            // Example: a key of two type characters followed by 32 hex characters yields those 32
            // characters (indices 2 to 33) as dirKey. A key shorter than 34 characters is its own
            // dirKey.
            dirKey = TextUtils.isEmpty(key) || key.length() < SHA256_ENDINDEX_IN_FILEKEY ? key
                : key.substring(SHA256_INDEX_IN_FILEKEY, SHA256_ENDINDEX_IN_FILEKEY);
            // REMOVE
            if (firstSpace == REMOVE.length() && line.startsWith(REMOVE)) {
                Entry entry = lruEntries.remove(key);
                Log.e(TAG, "readJournalLine() remove(fileKey) " + key);
                if (entry != null) {
                    removeKeyFromDir(entry.dir, key, dirKey);
                }
                return;
            }
        } else {
            key = TextUtils.isEmpty(line) || keyBegin > thirdSpace ? line : line.substring(keyBegin, thirdSpace);
            dirKey = TextUtils.isEmpty(key) || key.length() < SHA256_ENDINDEX_IN_FILEKEY ? key
                : key.substring(SHA256_INDEX_IN_FILEKEY, SHA256_ENDINDEX_IN_FILEKEY);
        }

        // This get also touches access order, so replaying the journal restores directory recency.
        DirectoryEntry dirEntry = dirLruOrderEntries.get(dir);
        // The first journal line seen for a directory key fixes its directory. removeKeyFromDir
        // ignores later lines whose dir differs.
        if (!dirKeyIndexEntries.containsKey(dirKey)) {
            dirKeyIndexEntries.put(dirKey, dirEntry);
        }

        // get moves an existing entry to the end of access order, which is how READ lines replay
        // recency.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key, dir, dirEntry.dirPath);
            lruEntries.put(key, entry);
            Log.e(TAG, "readJournalLine() lruEntries(fileKey) " + key);
            dirEntry.entries.put(key, entry);
        }

        // CLEAN
        if (thirdSpace != THIRD_SPACE && firstSpace == CLEAN.length() && line.startsWith(CLEAN)) {
            String parts = TextUtils.isEmpty(line) || thirdSpace < 0 ? line : line.substring(thirdSpace + 1);
            entry.isReadable = true;
            entry.currentEditor = null;
            // A non-numeric length throws IOException, which open treats as a corrupt journal.
            entry.setLength(parts);
        } else if (thirdSpace == THIRD_SPACE && firstSpace == DIRTY.length() && line.startsWith(DIRTY)) {
            // An entry still holding an editor after replay had a DIRTY line with no later CLEAN
            // or REMOVE. processJournal deletes its files.
            entry.currentEditor = new Editor(entry);
        } else if (thirdSpace == THIRD_SPACE && firstSpace == READ.length() && line.startsWith(READ)) {
            // This work was already done by calling lruEntries.get().
            Log.e(TAG, "This work was already done by calling lruEntries.get()");
        } else {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Writes a new journal without redundant lines and replaces the current one.
     */
    private synchronized void rebuildJournal() throws IOException {
        // The old writer is closed first because its file is about to be renamed and replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }

        Writer writer = new BufferedWriter(
            new OutputStreamWriter(new FileOutputStream(journalFileTmp), Util.US_ASCII));
        try {
            writer.write(MAGIC);
            writer.write(LINE_SPACE);
            writer.write(VERSION_1);
            writer.write(LINE_SPACE);
            writer.write(Integer.toString(appVersion));
            writer.write(LINE_SPACE);
            writer.write(LINE_SPACE);

            // Values are written in access order, so replaying the new journal restores the same
            // LRU order. Entries still being edited are written as DIRTY, so a crash before commit
            // makes the next open discard them.
            for (Entry entry : lruEntries.values()) {
                if (entry == null) {
                    continue;
                }
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + " " + entry.dir + " " + entry.key + LINE_SPACE);
                } else {
                    writer.write(CLEAN + " " + entry.dir + " " + entry.key + entry.getLength() + LINE_SPACE);
                }
            }
        } finally {
            Util.closeQuietly(writer);
        }

        // Rename order matters. The current journal becomes the backup, then the temporary file
        // becomes the journal. If the process stops in between, only the backup remains and open
        // promotes it back.
        if (journalFile.exists()) {
            renameTo(journalFile, journalFileBackup, true);
        }
        renameTo(journalFileTmp, journalFile, false);
        if (!FileUtils.safetyDelete(journalFileBackup)) {
            Log.e(TAG, "journalFileBackup delete failed.");
        }
        journalWriter = new BufferedWriter(
            new OutputStreamWriter(new FileOutputStream(journalFile, true), Util.US_ASCII));
    }

    /**
     * Removes a file key from its directory and drops the directory key once no file key uses it.
     */
    private void removeKeyFromDir(int dir, String key, String dirKey) {
        DirectoryEntry removeEntry = dirKeyIndexEntries.get(dirKey);
        Log.d(TAG, "removeKeyFormDir dir=" + dir + ", fileKey=" + key + ", dirKey=" + dirKey + ", "
            + (removeEntry == null ? "null" : removeEntry.toString()));
        // A different dir means this directory key is indexed to another directory, so nothing is
        // changed.
        if (removeEntry == null || dir != removeEntry.dir) {
            return;
        } else {
            removeEntry.entries.remove(key);
            // Several directory keys can share one directory. The key stays indexed while any
            // remaining entry there still carries it.
            for (Entry entry : removeEntry.entries.values()) {
                if (entry != null && TextUtils.equals(entry.getDirKey(), dirKey)) {
                    return;
                }
            }
            dirKeyIndexEntries.remove(dirKey);
        }
    }

    /**
     * Renames {@code from} to {@code to}, optionally deleting {@code to} first.
     */
    private static void renameTo(File from, File to, boolean deleteDestination) throws IOException {
        if (deleteDestination) {
            deleteIfExists(to);
        }
        if (!from.renameTo(to)) {
            throw new IOException();
        }
    }

    /**
     * Evicts least recently used entries until the cache is within {@code maxSize}.
     */
    private void trimToSize() throws IOException {
        if (isLimitByDirKeyNum) {
            // Each pass evicts every file key of the least recently used entry's directory key, so
            // one pass can free many entries.
            while (dirKeyIndexEntries.size() > maxSize) {
                Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
                Log.e(TAG, "trimToSize() lruEntries removeDirKey() " + toEvict.getValue().getDirKey());
                removeDirKey(toEvict.getValue().getDirKey());
            }
        } else {
            // Each pass evicts the single least recently used entry until size fits.
            while (size > maxSize) {
                Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
                remove(toEvict.getKey());
                Log.e(TAG, "trimToSize() lruEntries.remove((key) " + toEvict.getKey());
            }
        }
    }

    private void validateDirKey(String key) {
        if (TextUtils.isEmpty(key) || key.length() < DIRKEY_LENGTH) {
            throw new IllegalArgumentException("dirKeys is empty or value length < 32");
        }
        Matcher matcher = LEGAL_KEY_PATTERN.matcher(key);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("dirKeys must match regex " + STRING_KEY_PATTERN);
        }
    }

    /**
     * Checks that a file key is at least 34 characters long and matches {@code [a-z0-9_-]{1,120}}.
     */
    private void validateKey(String key) {
        if (TextUtils.isEmpty(key) || key.length() < SHA256_ENDINDEX_IN_FILEKEY) {
            throw new IllegalArgumentException("dirKeys is empty or value length < 34");
        }
        Matcher matcher = LEGAL_KEY_PATTERN.matcher(key);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("keys must match regex " + STRING_KEY_PATTERN);
        }
    }

    /**
     * Schedules a background cleanup if the cache is over its limit or the journal needs rebuilding.
     */
    public synchronized void cleanUpStoryLruJournalAndFile() {
        // The limit is compared in bytes, or in directory keys when isLimitByDirKeyNum is set.
        long tmpSize = !isLimitByDirKeyNum ? size : dirKeyIndexEntries.size();
        Log.i(TAG, "cleanUpStoryLruJournalAndFile tmpSize:" + tmpSize + ", maxSize:" + maxSize);
        if (tmpSize > maxSize || journalRebuildRequired()) {
            // The pool has no core threads, at most one thread and an unbounded queue. Cleanups
            // therefore run one at a time on one thread, which exits after 60 idle seconds;
            // repeated calls queue repeated cleanups.
            EXECUTOR_SERVICE.submit(cleanupCallable);
        }
    }

    /**
     * Aborts all edits in progress, trims the cache and closes the journal.
     */
    @Override
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return; // Already closed.
        }
        // The values are copied because aborting a never committed entry removes it from
        // lruEntries while the loop runs.
        for (Entry entry : new ArrayList<>(lruEntries.values())) {
            if (entry == null) {
                continue;
            }
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        // Trimming happens before the writer closes because evictions append REMOVE lines.
        trimToSize();
        Log.e(TAG, "close() trimToSize ");
        journalWriter.close();
        journalWriter = null;
    }

    /**
     * Closes the cache and deletes all of its files.
     */
    public void delete() throws IOException {
        // After delete the instance is closed and cannot be reused.
        close();
        Util.deleteContents(directory);
    }

    /**
     * Deletes all files of the cache directory.
     */
    public void deleteContents() throws IOException {
        // The cache stays open and its in-memory entries are kept.
        Util.deleteContents(directory);
    }

    /**
     * Returns an editor for {@code key}, or null if another edit is in progress or the journal
     * cannot be written.
     */
    public synchronized Editor edit(String key) {
        checkNotClosed();
        validateKey(key);

        String dirKey =
            !TextUtils.isEmpty(key) && key.length() >= SHA256_ENDINDEX_IN_FILEKEY ? key.substring(
                SHA256_INDEX_IN_FILEKEY, SHA256_ENDINDEX_IN_FILEKEY) : key;
        DirectoryEntry dirEntry = dirKeyIndexEntries.get(dirKey);
        if (dirEntry == null) {
            // Iterating does not change access order, so this picks the least recently touched
            // directory. The get below moves it to the end, so the next unseen directory key lands
            // in another directory. A directory key that is already indexed always reuses its
            // directory, which keeps all its file keys together.
            dirEntry = dirLruOrderEntries.values().iterator().next();
            dirKeyIndexEntries.put(dirKey, dirEntry);
        }

        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key, dirEntry.dir, dirEntry.dirPath);
            lruEntries.put(key, entry);
            Log.e(TAG, "edit() lruEntries entry == null so put key " + key);
            dirEntry.entries.put(key, entry);
        } else if (entry.currentEditor != null) {
            // Only one editor per key may exist at a time.
            return null; // Another edit is in progress.
        } else {
            Log.d(TAG, "Do nothing in this case.");
        }

        // Touch the directory to update its access order.
        dirLruOrderEntries.get(dirEntry.dir);

        Editor editor = new Editor(entry);
        entry.currentEditor = editor;

        // Flush the journal before creating files to prevent file leaks.
        try {
            journalWriter.write(DIRTY + " " + entry.dir + " " + key + LINE_SPACE);
            journalWriter.flush();
            // The editor is returned only after DIRTY is flushed. If writing fails, null is
            // returned.
            return editor;
        } catch (IOException ioe) {
            entry.currentEditor = null;
            Log.e(TAG, "journalWriter failed when do edit");
        }
        return null;
    }

    /**
     * Trims the cache and flushes the journal.
     */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
        Log.e(TAG, "flush() trimToSize ");
        journalWriter.flush();
    }

    /**
     * Returns a snapshot of the entry for {@code key}, or null if it is missing or not readable.
     */
    public synchronized Snapshot get(String key) {
        Log.i(TAG, "Snapshot get begin to get");
        checkNotClosed();
        validateKey(key);
        // get moves this key to most recently used.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            Log.e(TAG, "Snapshot get lruEntries entry == null so return null ");
            return null;
        }
        if (!entry.isReadable) {
            Log.e(TAG, "Snapshot get !entry.readable so return null Entry is " + entry);
            return null;
        }

        // Check that the clean file can be opened.
        FileInputStream in = null;
        // The file is opened only to check it can be read and is closed at once. The snapshot
        // keeps just the path, so the file can still disappear later.
        try {
            in = new FileInputStream(entry.getCleanFile());
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException return null");
            return null;
        } finally {
            if (in == null) {
                Util.closeQuietly(in);
            }
        }
        Util.closeQuietly(in);

        redundantOpCount++;
        try {
            // The READ line is appended but not flushed; it reaches disk with a later flush or
            // commit.
            journalWriter.append(READ).append(' ')
                .append(String.valueOf(entry.dir))
                .append(' ')
                .append(key)
                .append(LINE_SPACE);
        } catch (IOException ioe) {
            // The counter is rolled back so it matches the lines actually written.
            redundantOpCount--;
            Log.e(TAG, "journalWriter failed when do get for ");
            return null;
        }

        File file = entry.getCleanFile();
        return new Snapshot(key, file, entry.length);
    }

    /**
     * Returns whether a cleanup task is running or queued.
     */
    public boolean isCleanTaskWorking() {
        boolean isNotIdle = false;
        if (EXECUTOR_SERVICE.getActiveCount() != 0 || EXECUTOR_SERVICE.getQueue().size() > 0) {
            isNotIdle = true;
        }
        Log.i(TAG, "isCleanTaskWorking : " + isNotIdle);
        return isNotIdle;
    }

    /**
     * Returns whether the cache has been closed.
     */
    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    /**
     * Removes the entry for {@code key} if it exists and is not being edited.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);

        // The directory is touched even though an entry under edit is not removed.
        if (entry != null && entry.currentEditor != null) {
            dirLruOrderEntries.get(entry.dir);
        }

        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        File file = entry.getCleanFile();
        // A clean file that is already missing still counts as removed.
        if (!file.exists() || FileUtils.safetyDelete(file)) {
            size -= entry.length;
            entry.length = 0;
            redundantOpCount++;
            journalWriter.append(REMOVE)
                .append(' ')
                .append(String.valueOf(entry.dir))
                .append(' ')
                .append(key)
                .append(LINE_SPACE);
            lruEntries.remove(key);
            Log.e(TAG, "remove lruEntries.remove((key) " + key);
            removeKeyFromDir(entry.dir, key, entry.getDirKey());
            // Rebuild the journal in the background when needed.
            if (journalRebuildRequired()) {
                Future<Void> future = EXECUTOR_SERVICE.submit(cleanupCallable);
                Log.d(TAG, "remove submit future:" + String.valueOf(future));
            }
            return true;
        }
        // If deletion fails, the entry, size and journal stay unchanged.
        throw new IOException("failed to delete " + file);
    }

    /**
     * Removes all entries whose directory key is {@code dirKey}.
     */
    public synchronized boolean removeDirKey(String dirKey) throws IOException {
        checkNotClosed();
        validateDirKey(dirKey);
        DirectoryEntry dirEntry = dirKeyIndexEntries.get(dirKey);
        if (dirEntry == null) {
            return false;
        }
        Iterator<Map.Entry<String, Entry>> iterator = new ArrayList<>(dirEntry.entries.entrySet()).iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next().getValue();
            // Only entries carrying this directory key are removed; other directory keys sharing
            // the directory stay.
            if (TextUtils.equals(entry.getDirKey(), dirKey)) {
                if (entry.currentEditor != null) {
                    File dirtyFile = entry.getDirtyFile();
                    entry.currentEditor.abort();
                    if (!dirtyFile.exists() || FileUtils.safetyDelete(dirtyFile)) {
                        entry.currentEditor = null;
                    } else {
                        throw new IOException("failed to delete dirty " + dirtyFile);
                    }
                }
                if (entry.currentEditor == null) {
                    File cleanFile = entry.getCleanFile();
                    if (cleanFile.exists() && !FileUtils.safetyDelete(cleanFile)) {
                        throw new IOException("failed to delete clean " + cleanFile);
                    }
                    size -= entry.length;
                    entry.length = 0L;
                }
                redundantOpCount++;
                journalWriter.append(REMOVE)
                    .append(' ')
                    .append(String.valueOf(entry.dir))
                    .append(' ')
                    .append(entry.key)
                    .append(LINE_SPACE);
                lruEntries.remove(entry.key);
                Log.e(TAG, "removeDirKey lruEntries.remove(entry.key) " + entry.key);
                iterator.remove();
                dirEntry.entries.remove(entry.key);
            }
        }
        dirKeyIndexEntries.remove(dirKey);
        // Rebuild the journal in the background when needed.
        if (journalRebuildRequired()) {
            Future<Void> future = EXECUTOR_SERVICE.submit(cleanupCallable);
            Log.d(TAG, "removeDirKey submit future:" + String.valueOf(future));
        }
        return true;
    }

    /**
     * A cached file.
     */
    public static final class Entry {
        private final String key;

        /**
         * First two characters of the key, selecting the file name prefix.
         */
        private String fileType;

        /**
         * Length of the clean file in bytes.
         */
        private long length;

        /**
         * Path of the directory holding the file.
         */
        private String dirPath;

        /**
         * Index of the directory holding the file.
         */
        private int dir;

        /**
         * True if the entry has been committed at least once.
         */
        private boolean isReadable;
        /**
         * The ongoing edit, or {@code null} if the entry is not being edited.
         */
        private Editor currentEditor;

        private Entry(String key, int dir, String dirPath) {
            this.key = key;
            // The two leading characters choose the file name prefix through CacheFileType.
            this.fileType =
                !TextUtils.isEmpty(key) && key.length() >= FILE_TYPE ? key.substring(0, FILE_TYPE) : key;
            this.dir = dir;
            this.dirPath = dirPath;
            // Creating an Entry makes its directory on disk, including during journal replay.
            parseDirectory();
        }

        private IOException invalidLengths(String strings) throws IOException {
            throw new IOException("invalidLengths: " + strings);
        }

        private void parseDirectory() {
            File filePath = new File(dirPath);
            if (!(filePath.exists() || filePath.mkdirs())) {
                Log.e(TAG, "parseDirectory file mkdir failed.");
            }
        }

        private void setLength(String value) throws IOException {
            try {
                length = Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw invalidLengths(value);
            }
        }

        public File getCleanFile() {
            return new File(dirPath, CacheFileType.getCacheFileType(fileType).getPrefix() + key);
        }

        public String getDirKey() {
            return !TextUtils.isEmpty(key) && key.length() >= SHA256_ENDINDEX_IN_FILEKEY ? key.substring(
                SHA256_INDEX_IN_FILEKEY, SHA256_ENDINDEX_IN_FILEKEY) : key;
        }

        public File getDirtyFile() {
            // The dirty file sits beside the clean file with a ".tmp" suffix, so the commit rename
            // stays within one directory.
            return new File(dirPath, CacheFileType.getCacheFileType(fileType).getPrefix() + key + ".tmp");
        }

        public String getLength() {
            // The leading space lets callers append this straight after the key, giving "key
            // 1024".
            return new StringBuilder(8).append(' ').append(this.length).toString();
        }

        @Override
        public String toString() {
            return "Entry{" + "key='" + this.key + '\'' + ", length=" + this.length + ", readable="
                + this.isReadable + ", currentEditor=" + this.currentEditor + ", fileType=" + this.fileType
                + ", dirPath='" + MoreStrings.toSafeString(this.dirPath) + '\'' + ", dir="
                + MoreStrings.toSafeString(this.dir) + '}';
        }
    }

    /**
     * A sub directory and the entries stored in it.
     */
    public final class DirectoryEntry {
        private final Map<String, Entry> entries = new HashMap<>(0);
        /**
         * File num.
         */
        private final int dir;
        /**
         * Directory file path, calculated by DIR property.
         */
        private String dirPath;

        private DirectoryEntry(int dir) {
            this.dir = dir;
            this.dirPath = directory.getPath();
            if (dir >= 0) {
                String h0 = Integer.toHexString(dir / directoryNum);
                String h1 = Integer.toHexString(dir % directoryNum);
                // Example: dir 31 with directoryNum 16 gives h0 "1" and h1 "f", so the path is
                // directory/1/f.
                this.dirPath = dirPath + File.separator + h0 + File.separator + h1;
            }
        }

        @Override
        public String toString() {
            return super.toString() + "DirectoryEntry{" + ", dir=" + MoreStrings.toSafeString(this.dir)
                + ", dirPath='" + MoreStrings.toSafeString(this.dirPath) + '\'' + ", entries=" + this.entries
                + '}';
        }
    }

    /**
     * A snapshot of a cached file.
     */
    public final class Snapshot {
        private final String key;

        /**
         * The clean file.
         */
        private final File file;

        /**
         * Length of the file in bytes.
         */
        private final long length;

        private Snapshot(String key, File file, long length) {
            this.key = key;
            this.file = file;
            this.length = length;
        }

        /**
         * Returns an editor for this snapshot's key, or null if another edit is in progress.
         */
        public Editor edit() throws IOException {
            return DiskDirLruCache.this.edit(key);
        }

        /**
         * Returns file path.
         */
        public String getDir() {
            String dir = null;
            try {
                // Returns the canonical path of the clean file itself, or null when the file is
                // null or canonicalisation fails.
                dir = this.file != null ? this.file.getCanonicalPath() : dir;
            } catch (IOException e) {
                Log.e(TAG, "file path not exist.");
                return null;
            }
            return dir;
        }

        /**
         * Returns file.
         */
        public File getFile() {
            return file;
        }

        /**
         * Returns the length of the file in bytes.
         */
        public long getLength() {
            return length;
        }
    }

    public final class Editor {

        private final Entry entry;

        /**
         * Whether a value has been written.
         */
        private boolean isWritten;

        /**
         * Whether the edit has been committed.
         */
        private boolean isCommitted;

        /**
         * Whether writing to the output stream failed.
         */
        private boolean isHasErrors;

        private Editor(Entry entry) {
            this.entry = entry;
            // A never committed entry starts with isWritten true; a committed one is only marked
            // in newOutputStream.
            this.isWritten = !entry.isReadable;
        }

        /**
         * Aborts this edit.
         */
        public void abort() throws IOException {
            // Deletes the dirty file. A never committed entry is removed and journaled as REMOVE.
            completeEdit(this, false);
        }

        /**
         * Aborts this edit unless it has been committed.
         */
        public void abortUnlessCommitted() {
            // Safe to call in a finally block after commit, where a second completeEdit would
            // throw IllegalStateException.
            if (!isCommitted) {
                try {
                    abort();
                } catch (IOException ignored) {
                    Log.e(TAG, "abortUnlessCommitted fail ignored");
                }
            }
        }

        /**
         * Commits this edit, or removes the entry if writing failed.
         */
        public void commit() throws IOException {
            if (isHasErrors) {
                completeEdit(this, false);
                // For a committed entry the abort keeps the old file and this remove deletes it.
                // For a new entry the abort has already dropped it, and remove returns false.
                remove(entry.key); // The edit failed; delete the entry.
                Log.e(TAG, "commit() lentry.key");
            } else {
                completeEdit(this, true);
            }
            isCommitted = true;
        }

        /**
         * Returns a path to save the cache in.
         */
        public String getDirPath() {
            String dirPath = null;
            dirPath = entry != null ? entry.dirPath : dirPath;
            return dirPath;
        }

        /**
         * Returns a stream reading the last committed value, or null if there is none.
         */
        public InputStream newInputStream() throws IOException {
            synchronized (LOCK) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                if (!entry.isReadable) {
                    return null;
                }
                try {
                    return new FileInputStream(entry.getCleanFile());
                } catch (FileNotFoundException e) {
                    return null;
                }
            }
        }

        /**
         * Returns a stream writing the new value. Write errors are recorded and make
         * {@link #commit} remove the entry.
         */
        public OutputStream newOutputStream() throws IOException {
            synchronized (LOCK) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                if (!entry.isReadable) {
                    isWritten = true;
                }
                File dirtyFile = entry.getDirtyFile();
                FileOutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException e) {
                    // Attempt to recreate the cache directory.
                    File dirFile = new File(entry.dirPath);
                    if (!dirFile.mkdirs()) {
                        Log.e(TAG, "newOutputStream file mkdirs failed.");
                    }

                    try {
                        // If this retry fails too, writes are discarded without setting
                        // isHasErrors. No dirty file then exists, so commit keeps a committed
                        // entry's old value and drops a new entry.
                        outputStream = new FileOutputStream(dirtyFile);
                    } catch (FileNotFoundException e2) {
                        // Unable to recover; discard the written data.
                        return NULL_OUTPUT_STREAM;
                    }
                }
                return new FaultHidingOutputStream(outputStream);
            }
        }

        /**
         * Writes {@code value} as UTF-8.
         */
        public void set(String value) throws IOException {
            Writer writer = null;
            try {
                writer = new OutputStreamWriter(newOutputStream(), Util.UTF_8);
                writer.write(value);
            } finally {
                // Closing the writer closes the wrapped stream; a failure there sets isHasErrors
                // instead of throwing.
                Util.closeQuietly(writer);
            }
        }

        /**
         * Output stream that records IO errors instead of throwing them.
         */
        public class FaultHidingOutputStream extends FilterOutputStream {

            private FaultHidingOutputStream(OutputStream out) {
                super(out);
            }

            /**
             * IOExceptions become isHasErrors, so commit removes the entry instead of publishing a
             * partial file.
             */
            @Override
            public void write(int oneByte) {
                try {
                    out.write(oneByte);
                } catch (IOException e) {
                    isHasErrors = true;
                }
            }

            @Override
            public void write(byte[] buffer, int offset, int length) {
                try {
                    // Passing the array through avoids FilterOutputStream writing it byte by byte.
                    out.write(buffer, offset, length);
                } catch (IOException e) {
                    isHasErrors = true;
                }
            }

            @Override
            public void close() {
                try {
                    out.close();
                } catch (IOException e) {
                    isHasErrors = true;
                }
            }

            @Override
            public void flush() {
                try {
                    out.flush();
                } catch (IOException e) {
                    isHasErrors = true;
                }
            }
        }
    }
}
